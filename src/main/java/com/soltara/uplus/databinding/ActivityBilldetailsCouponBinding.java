/*
 * Binds one BillNotesDetileListBean to seven text views, each found once by id in the constructor.
 * A long bit mask records pending work: bit 0x1 means the bean was replaced and bit 0x2 means a
 * full refresh was requested. Setting the bean or invalidating schedules a rebind. executeBindings
 * later reads and clears the mask under the lock, then copies the bean's getter values into the
 * views if either bit was set.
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
    Binding of layout/activity_billdetails_coupon, variable billdetails (BillNotesDetileListBean)
 */
public class ActivityBilldetailsCouponBinding extends ViewDataBinding {

    // views
    public final TextView tvBilldetailsStationName;
    public final TextView tvBilldetailsMoney;
    public final TextView tvBilldetailsUbMoney;
    public final TextView tvBilldetailsXjMoney;
    public final TextView tvBilldetailsPaytype;
    public final TextView tvBilldetailsOrdernum;
    public final TextView tvBilldetailsAddtime;
    // variables
    private BillNotesDetileListBean mBilldetails;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityBilldetailsCouponBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument is the number of observed local fields; zero matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0);
        this.tvBilldetailsStationName = (TextView) root.findViewById(R.id.tv_billdetails_station_name);
        this.tvBilldetailsMoney = (TextView) root.findViewById(R.id.tv_billdetails_money);
        this.tvBilldetailsUbMoney = (TextView) root.findViewById(R.id.tv_billdetails_ub_money);
        this.tvBilldetailsXjMoney = (TextView) root.findViewById(R.id.tv_billdetails_xj_money);
        this.tvBilldetailsPaytype = (TextView) root.findViewById(R.id.tv_billdetails_paytype);
        this.tvBilldetailsOrdernum = (TextView) root.findViewById(R.id.tv_billdetails_ordernum);
        this.tvBilldetailsAddtime = (TextView) root.findViewById(R.id.tv_billdetails_addtime);
        // setRootTag ties this binding to its root view; invalidateAll then replaces the all-ones
        // start value with 0x2 and queues the first bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 is dropped; this is harmless because 0x2
            // alone passes the 0x3 test and the bind reads the current bean.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false, telling the caller this layout has no such variable; a value
        // of the wrong type under this id fails the cast.
        if (variableId == BR.billdetails) {
            setBilldetails((BillNotesDetileListBean) variable);
            return true;
        }
        return false;
    }

    public void setBilldetails(BillNotesDetileListBean billdetails) {
        // The field is written before the bit is set, so the bind triggered by this bit reads the
        // new bean.
        this.mBilldetails = billdetails;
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
            // Copy and clear under the lock, so a setBilldetails arriving during a bind sets a
            // fresh bit that the next pass sees instead of having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BillNotesDetileListBean billdetails = mBilldetails;
        String billdetailsStationName = null;
        String billdetailsMoney = null;
        String billdetailsUbMoney = null;
        String billdetailsXjMoney = null;
        String billdetailsPaytype = null;
        String billdetailsOrdernum = null;
        String billdetailsAddtime = null;

        // 0x3 covers both bits: the mask is 0x2 after invalidateAll and has 0x1 after
        // setBilldetails, while a mask of 0 draws nothing.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null bean leaves every local null, so all seven views get null text and are
            // blanked.
            if (billdetails != null) {
                billdetailsStationName = billdetails.getStation_name();
                billdetailsMoney = billdetails.getMoney();
                billdetailsUbMoney = billdetails.getUb_money();
                billdetailsXjMoney = billdetails.getXj_money();
                billdetailsPaytype = billdetails.getPaytype();
                billdetailsOrdernum = billdetails.getOrdernum();
                billdetailsAddtime = billdetails.getAddtime();
            }
            this.tvBilldetailsStationName.setText(billdetailsStationName);
            this.tvBilldetailsMoney.setText(billdetailsMoney);
            this.tvBilldetailsUbMoney.setText(billdetailsUbMoney);
            this.tvBilldetailsXjMoney.setText(billdetailsXjMoney);
            this.tvBilldetailsPaytype.setText(billdetailsPaytype);
            this.tvBilldetailsOrdernum.setText(billdetailsOrdernum);
            this.tvBilldetailsAddtime.setText(billdetailsAddtime);
        }
    }
}
