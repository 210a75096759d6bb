/*
 * Binds one BillNotesDetileListBean to eight text views showing phone, money, paid amounts, pay
 * type, state, order number and time, with each view found once by id in the constructor.
 * setBilldetails and invalidateAll set bits in a shared mask and queue a rebind. executeBindings
 * takes and clears the mask under the lock, then writes the bean's values into the views when bit
 * 0x1 or 0x2 is set.
 */
package com.soltara.uplus.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.soltara.uplus.BR;
import com.soltara.uplus.R;
import com.soltara.uplus.bean.BillNotesDetileListBean;

/*
    GENERATED CLASS
    Binding of layout/activity_billdetails_phone, variable billdetails (BillNotesDetileListBean)
 */
public class ActivityBilldetailsPhoneBinding extends ViewDataBinding {

    // views
    public final TextView tvBilldetailsPhone;
    public final TextView tvBilldetailsMoney;
    public final TextView tvBilldetailsUbMoney;
    public final TextView tvBilldetailsXjMoney;
    public final TextView tvBilldetailsPaytype;
    public final TextView tvBilldetailsState;
    public final TextView tvBilldetailsOrdernum;
    public final TextView tvBilldetailsAddtime;
    // variables
    private BillNotesDetileListBean mBilldetails;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityBilldetailsPhoneBinding(DataBindingComponent bindingComponent, View root) {
        // No observable fields are registered, so changes made through the bean's own setters are
        // not shown until setBilldetails or invalidateAll is called again.
        super(bindingComponent, root, 0);
        this.tvBilldetailsPhone = (TextView) root.findViewById(R.id.tv_billdetails_phone);
        this.tvBilldetailsMoney = (TextView) root.findViewById(R.id.tv_billdetails_money);
        this.tvBilldetailsUbMoney = (TextView) root.findViewById(R.id.tv_billdetails_ub_money);
        this.tvBilldetailsXjMoney = (TextView) root.findViewById(R.id.tv_billdetails_xj_money);
        this.tvBilldetailsPaytype = (TextView) root.findViewById(R.id.tv_billdetails_paytype);
        this.tvBilldetailsState = (TextView) root.findViewById(R.id.tv_billdetails_state);
        this.tvBilldetailsOrdernum = (TextView) root.findViewById(R.id.tv_billdetails_ordernum);
        this.tvBilldetailsAddtime = (TextView) root.findViewById(R.id.tv_billdetails_addtime);
        setRootTag(root);
        // Construction ends with mask 0x2 and a queued bind, so the first pass runs with whatever
        // bean is set by then, or with null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero mask counts as pending, whichever bit it holds.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the billdetails id is accepted; false tells the caller the variable is unknown to
        // this layout.
        if (variableId == BR.billdetails) {
            setBilldetails((BillNotesDetileListBean) variable);
            return true;
        }
        return false;
    }

    public void setBilldetails(BillNotesDetileListBean billdetails) {
        this.mBilldetails = billdetails;
        // Locked because executeBindings reads and clears the same mask; the OR keeps a 0x2 that
        // is already pending.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.billdetails);
        super.requestRebind();
    }

    public BillNotesDetileListBean getBilldetails() {
        return mBilldetails;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot, then clear under the lock; any bit set after this block stays in the mask
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BillNotesDetileListBean billdetails = mBilldetails;
        String billdetailsPhone = null;
        String billdetailsMoney = null;
        String billdetailsUbMoney = null;
        String billdetailsXjMoney = null;
        String billdetailsPaytype = null;
        String billdetailsState = null;
        String billdetailsOrdernum = null;
        String billdetailsAddtime = null;

        // Both bits lead to the same full write; there is no per-field check, so all eight views
        // are set each time.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null bean writes null to all eight views, blanking them.
            if (billdetails != null) {
                billdetailsPhone = billdetails.getPhone();
                billdetailsMoney = billdetails.getMoney();
                billdetailsUbMoney = billdetails.getUb_money();
                billdetailsXjMoney = billdetails.getXj_money();
                billdetailsPaytype = billdetails.getPaytype();
                billdetailsState = billdetails.getState();
                billdetailsOrdernum = billdetails.getOrdernum();
                billdetailsAddtime = billdetails.getAddtime();
            }
            this.tvBilldetailsPhone.setText(billdetailsPhone);
            this.tvBilldetailsMoney.setText(billdetailsMoney);
            this.tvBilldetailsUbMoney.setText(billdetailsUbMoney);
            this.tvBilldetailsXjMoney.setText(billdetailsXjMoney);
            this.tvBilldetailsPaytype.setText(billdetailsPaytype);
            this.tvBilldetailsState.setText(billdetailsState);
            this.tvBilldetailsOrdernum.setText(billdetailsOrdernum);
            this.tvBilldetailsAddtime.setText(billdetailsAddtime);
        }
    }
}
