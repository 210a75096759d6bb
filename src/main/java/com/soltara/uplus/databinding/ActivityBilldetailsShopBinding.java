/*
 * Binds one BillNotesDetileListBean to seven text views of a shop bill. It also looks up an image,
 * a QR-code layout and a return-home layout but never writes to them, leaving them to code that
 * holds the binding. A bit mask shared by setBilldetails, invalidateAll and executeBindings marks
 * pending work: 0x1 for a replaced bean and 0x2 for a full refresh. Each bind copies and clears
 * the mask under the lock and, if either bit was set, copies station name, price, paid amounts,
 * pay type, order number and time from the bean into the views.
 */
package com.soltara.uplus.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltara.uplus.BR;
import com.soltara.uplus.R;
import com.soltara.uplus.bean.BillNotesDetileListBean;

/*
    GENERATED CLASS
    Binding of layout/activity_billdetails_shop, variable billdetails (BillNotesDetileListBean)
 */
public class ActivityBilldetailsShopBinding extends ViewDataBinding {

    // views
    public final ImageView ivBilldetailsShop;
    public final TextView tvBilldetailsStationName;
    public final TextView tvBilldetailsPrice;
    public final TextView tvBilldetailsUbMoney;
    public final TextView tvBilldetailsXjMoney;
    public final TextView tvBilldetailsPaytype;
    public final TextView tvBilldetailsOrdernum;
    public final TextView tvBilldetailsAddtime;
    /**
     * Only found by id; nothing here shows, hides or fills these two layouts, so they keep their
     * inflated state unless a holder of the binding changes them.
     */
    public final RelativeLayout qrCodeLayout;
    public final LinearLayout returnHomeLayout;
    // variables
    private BillNotesDetileListBean mBilldetails;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityBilldetailsShopBinding(DataBindingComponent bindingComponent, View root) {
        // A local field count of zero, so onFieldChange is never consulted for observable data.
        super(bindingComponent, root, 0);
        this.ivBilldetailsShop = (ImageView) root.findViewById(R.id.iv_billdetails_shop);
        this.tvBilldetailsStationName = (TextView) root.findViewById(R.id.tv_billdetails_station_name);
        this.tvBilldetailsPrice = (TextView) root.findViewById(R.id.tv_billdetails_price);
        this.tvBilldetailsUbMoney = (TextView) root.findViewById(R.id.tv_billdetails_ub_money);
        this.tvBilldetailsXjMoney = (TextView) root.findViewById(R.id.tv_billdetails_xj_money);
        this.tvBilldetailsPaytype = (TextView) root.findViewById(R.id.tv_billdetails_paytype);
        this.tvBilldetailsOrdernum = (TextView) root.findViewById(R.id.tv_billdetails_ordernum);
        this.tvBilldetailsAddtime = (TextView) root.findViewById(R.id.tv_billdetails_addtime);
        this.qrCodeLayout = (RelativeLayout) root.findViewById(R.id.qr_code_layout);
        this.returnHomeLayout = (LinearLayout) root.findViewById(R.id.return_home_layout);
        setRootTag(root);
        // Replaces the initial all-ones mask with 0x2 and requests the first bind.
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.billdetails) {
            // Casts without a check; passing another type under this id throws.
            setBilldetails((BillNotesDetileListBean) variable);
            return true;
        }
        return false;
    }

    public void setBilldetails(BillNotesDetileListBean billdetails) {
        // Stored first, then marked dirty under the lock, so the bind that this bit triggers reads
        // the new bean.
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
            // Taking and zeroing the mask in one locked step keeps a concurrent setBilldetails
            // from being erased.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BillNotesDetileListBean billdetails = mBilldetails;
        String billdetailsStationName = null;
        String billdetailsPrice = null;
        String billdetailsUbMoney = null;
        String billdetailsXjMoney = null;
        String billdetailsPaytype = null;
        String billdetailsOrdernum = null;
        String billdetailsAddtime = null;

        // Example: invalidateAll leaves 0x2, and 0x2 & 0x3 is nonzero, so the views are rewritten
        // even when the bean is unchanged.
        if ((dirtyFlags & 0x3L) != 0) {
            // With no bean, all seven views receive null text.
            if (billdetails != null) {
                billdetailsStationName = billdetails.getStation_name();
                billdetailsPrice = billdetails.getPrice();
                billdetailsUbMoney = billdetails.getUb_money();
                billdetailsXjMoney = billdetails.getXj_money();
                billdetailsPaytype = billdetails.getPaytype();
                billdetailsOrdernum = billdetails.getOrdernum();
                billdetailsAddtime = billdetails.getAddtime();
            }
            this.tvBilldetailsStationName.setText(billdetailsStationName);
            this.tvBilldetailsPrice.setText(billdetailsPrice);
            this.tvBilldetailsUbMoney.setText(billdetailsUbMoney);
            this.tvBilldetailsXjMoney.setText(billdetailsXjMoney);
            this.tvBilldetailsPaytype.setText(billdetailsPaytype);
            this.tvBilldetailsOrdernum.setText(billdetailsOrdernum);
            this.tvBilldetailsAddtime.setText(billdetailsAddtime);
        }
    }
}
