/*
 * Resolves data-binding layouts for four bill-details screens. getLayoutId turns a root view tag
 * such as "layout/activity_billdetails_goods_0" into its layout resource id, and getDataBinder
 * builds the matching binding class from that id. convertBrIdToString gives the names of the two
 * BR ids. An unknown tag gives 0 and an unknown layout or id gives null, so a caller gets no
 * binding rather than an exception.
 */
package android.databinding;

import android.view.View;

import com.soltara.uplus.R;
import com.soltara.uplus.databinding.ActivityBilldetailsCouponBinding;
import com.soltara.uplus.databinding.ActivityBilldetailsGoodsBinding;
import com.soltara.uplus.databinding.ActivityBilldetailsPhoneBinding;
import com.soltara.uplus.databinding.ActivityBilldetailsShopBinding;

/*
    GENERATED CLASS
    Maps the four data-binding layouts to their binding classes (called by DataBindingUtil)
 */
public class DataBinderMapper {

    public static final int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * Compares layoutId with each of the four layout ids in turn and builds the binding for the
     * first match; any other id returns null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_billdetails_coupon) {
            return new ActivityBilldetailsCouponBinding(bindingComponent, view);
        } else if (layoutId == R.layout.activity_billdetails_goods) {
            return new ActivityBilldetailsGoodsBinding(bindingComponent, view);
        } else if (layoutId == R.layout.activity_billdetails_phone) {
            return new ActivityBilldetailsPhoneBinding(bindingComponent, view);
        } else if (layoutId == R.layout.activity_billdetails_shop) {
            return new ActivityBilldetailsShopBinding(bindingComponent, view);
        }
        return null;
    }

    /**
     * Always returns null whatever the views or layout id, so none of the layouts can be bound
     * from several root views.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // 没有多根布局(merge)的绑定
        return null;
    }

    public int getLayoutId(String tag) {
        // A null tag returns 0 up front because a switch on a null String throws
        // NullPointerException.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_billdetails_coupon_0":
                return R.layout.activity_billdetails_coupon;
            case "layout/activity_billdetails_goods_0":
                return R.layout.activity_billdetails_goods;
            case "layout/activity_billdetails_phone_0":
                return R.layout.activity_billdetails_phone;
            case "layout/activity_billdetails_shop_0":
                return R.layout.activity_billdetails_shop;
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        switch (id) {
            case com.soltara.uplus.BR._all:
                return "_all";
            case com.soltara.uplus.BR.billdetails:
                return "billdetails";
        }
        return null;
    }
}
