/*
 * Shows the detail page of one order. The intent extras supply the order number, type, state and
 * image URL, and the type ("3", "4", "5" or "6") picks the data-binding layout and later the
 * binding that receives the first entry of the detail list. onCreate runs initView to set the
 * layout, setListener to build the loading dialog, then initData to post the signed detail
 * request. The parsed response stays in billNotesDetileBean for the QR click and dialog. For type
 * "3" a cancel request can be posted, and success triggers a fresh detail request so the cancel
 * controls follow the server.
 */
package com.soltara.uplus.activity.myinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.zxing.WriterException;
import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.BillNotesDetileBean;
import com.soltara.uplus.bean.BillNotesDetileListBean;
import com.soltara.uplus.bean.CancellationOrderBean;
import com.soltara.uplus.databinding.ActivityBilldetailsCouponBinding;
import com.soltara.uplus.databinding.ActivityBilldetailsGoodsBinding;
import com.soltara.uplus.databinding.ActivityBilldetailsPhoneBinding;
import com.soltara.uplus.databinding.ActivityBilldetailsShopBinding;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.DimensionUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PicassoUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zxing.encoding.EncodingHandler;

public class BillDetails extends BaseActivity {

    private Activity mActivity;
    ViewDataBinding binding;
    /**
     * Latest parsed detail response, replaced by each call of processBillNotesDetile; it is null
     * until the first response is parsed, which is why the QR click checks it.
     */
    private BillNotesDetileBean billNotesDetileBean;
    /**
     * Read once from the intent extras in initView; type selects the layout and the binding cast,
     * and is also sent, and signed, with the detail request.
     */
    private String odd_number, type,state,imgurl;
    /**
     * Built in setListener, after initView, and shown only by cancellationOrder; the detail
     * request runs without it.
     */
    private Dialog loadingDialog;
    private ImageView ivBilldetailsGoods;
    private ImageView ivBilldetailsShop;
    /**
     * This and qrCodeLayout are bound only when type is "3", and processBillNotesDetile touches
     * them only in that case.
     */
    private LinearLayout returnHomeLayout;
    private ImageView shopCommodity;
    private RelativeLayout qrCodeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        superData = new Object();
        mActivity = this;
        // initView must run first because it sets the content view through DataBindingUtil and
        // stores binding, which processBillNotesDetile casts once the detail request answers.
        initView();
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        odd_number = getIntent().getStringExtra("odd_number");
        type = getIntent().getStringExtra("type");
        state = getIntent().getStringExtra("state");
        imgurl = getIntent().getStringExtra("imgurl");
            // Each case both sets the content view and stores the generated binding; any other
            // type leaves binding null with no layout set, and processBillNotesDetile then binds
            // nothing.
            switch (type) {
                case "5": //优惠券
                    binding = DataBindingUtil.setContentView(this, R.layout.activity_billdetails_coupon);
                    break;
                case "4": //超值商品
                    binding = DataBindingUtil.setContentView(this, R.layout.activity_billdetails_goods);
                    ivBilldetailsGoods = ((ActivityBilldetailsGoodsBinding) binding).ivBilldetailsGoods;
                    // The goods and shop layouts load the image from the imgurl extra straight
                    // away, before any detail data arrives.
                    PicassoUtils.UrlInfoImage(mActivity, imgurl, ivBilldetailsGoods);
                    break;
                case "3": //超市优购
                    binding = DataBindingUtil.setContentView(this, R.layout.activity_billdetails_shop);
                    ivBilldetailsShop = ((ActivityBilldetailsShopBinding) binding).ivBilldetailsShop;
                    qrCodeLayout = ((ActivityBilldetailsShopBinding) binding).qrCodeLayout;
                    returnHomeLayout = ((ActivityBilldetailsShopBinding) binding).returnHomeLayout;
                    qrCodeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog opens only once a detail response with code "1" has been
                            // parsed, since showDialog reads the first list entry of that bean;
                            // processBillNotesDetile also turns clickability off when the order
                            // cannot be cancelled.
                            if (billNotesDetileBean != null && "1".equals(billNotesDetileBean.getCode())) {
                                showDialog();
                            }
                        }
                    });
                    PicassoUtils.UrlInfoImage(mActivity, imgurl, ivBilldetailsShop);
                    // returnHomeLayout acts as the cancel button; its visibility is set from the
                    // cancel flag of the detail entry.
                    returnHomeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //取消订单
                            cancellationOrder();
                        }
                    });

                    break;
                case "6": //U话费
                    binding = DataBindingUtil.setContentView(this, R.layout.activity_billdetails_phone);
                    break;
                default:

                    break;
            }
        initTitle("订单详情", true, false);
    }

    @Override
    protected void setListener() {
        loadingDialog= PromptManager.PaymentLoadingDialog(this,getResources().getString(R.string.loading_dialog));
    }
    private void cancellationOrder(){

        // Without a network only a toast is shown and the loading dialog never opens.
        if (NetUtils.isOpenNetWork(mActivity)) {
            loadingDialog.show();
            // certificate_id carries the same order number as the detail request. The signature is
            // the MD5 of the salt, phone, order number, "Android", app version and
            // CommonUtils.getBackTime() joined in that order, while the timestamp field is filled
            // from CommonUtils.get5Time().
            OkHttpUtils.post()
                    .url("https://app1.deals-api.example:448/deals_interface/2.x/2.1.4/Business/cancel_order.php")
                    .addParams("osName", "Android")
                    .addParams("certificate_id",odd_number)
                    .addParams("username",SharePreferenceUtils.getString(mActivity,"phone"))
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGN_SALT" + SharePreferenceUtils.getString(mActivity, "phone")+odd_number+"Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("tag",response);
                            // The dialog is dismissed before parsing so it closes on every reply,
                            // including ones that do not parse.
                            loadingDialog.dismiss();
                            CancellationOrderBean cancellationOrderBean=JsonUtils.getBeanFromJson(response, CancellationOrderBean.class);
                            if (cancellationOrderBean == null) {
                                ToastUtil.show(mActivity, R.string.service_error);
                            } else if (cancellationOrderBean.getCode().equals("1")){
                                requestBillNotesDetile(odd_number);
                            }else {
                                // Any other code shows the message carried in the response's data
                                // object.
                                ToastUtil.show(mActivity,cancellationOrderBean.getData().getMsg());
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            loadingDialog.dismiss();
                            ToastUtil.show(mActivity, R.string.service_error);

                        }
                    });
        } else {
            ToastUtil.show(mActivity, R.string.make_you_net);
        }
    }
    @Override
    protected void initData() {
        // First detail load; no loading dialog is shown for it.
        requestBillNotesDetile(odd_number);
    }

    @Override
    protected void baseOnClick(View v) {

    }

    /**
     * 请求详情
     */
    private void requestBillNotesDetile(String odd_number) {

        if (NetUtils.isOpenNetWork(mActivity)) {
            // Signed like the cancel request but with loginkey and type added: salt, phone,
            // loginkey, order number, type, "Android", app version and the back time, in that
            // order.
            OkHttpUtils.post()
                    .url("https://app1.deals-api.example:448/deals_interface/2.x/2.1.4/detailsdetail.php")
                    .addParams("username", SharePreferenceUtils.getString(mActivity, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(mActivity, "loginkey"))
                    .addParams("odd_number",odd_number)
                    .addParams("type", type)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGN_SALT" + SharePreferenceUtils.getString(mActivity, "phone") + SharePreferenceUtils.getString(mActivity, "loginkey") + odd_number + type + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("账单详情detailsdetail", response);
                            // Parsing and binding happen in this callback, so the bound views
                            // change only after the response arrives.
                            processBillNotesDetile(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // A failed request only shows a toast; billNotesDetileBean keeps its
                            // earlier value.
                            ToastUtil.show(mActivity, R.string.service_error);
                        }
                    });
        } else {
            ToastUtil.show(mActivity, R.string.make_you_net);
        }
    }

    /**
     * 处理详情
     */
    private void processBillNotesDetile(String response) {
        // The field is replaced even when parsing yields null, so an unparsable reply also stops
        // the QR click from opening the dialog.
        billNotesDetileBean = JsonUtils.getBeanFromJson(response, BillNotesDetileBean.class);
        // Only code "1" binds data, and every case uses only the first entry of the list.
        if (billNotesDetileBean != null && billNotesDetileBean.getCode().equals("1")) {
            switch (type) {
                case "5"://优惠券
                    ((ActivityBilldetailsCouponBinding) binding).setBilldetails(billNotesDetileBean.getList().get(0));
                    break;
                case "4"://超值商品
                    ((ActivityBilldetailsGoodsBinding) binding).setBilldetails(billNotesDetileBean.getList().get(0));
                    break;
                case "3"://超市优购
                    // Example: cancel "1" shows the cancel layout and makes the QR layout
                    // clickable; "0", null or any other value hides the cancel layout and stops QR
                    // clicks.
                    if ("1".equals(billNotesDetileBean.getList().get(0).getCancel())){
                        //可以取消
                        returnHomeLayout.setVisibility(View.VISIBLE);
                        qrCodeLayout.setClickable(true);
                    }else{
                        returnHomeLayout.setVisibility(View.GONE);
                        qrCodeLayout.setClickable(false);
                    }
                    ((ActivityBilldetailsShopBinding) binding).setBilldetails(billNotesDetileBean.getList().get(0));
                    break;
                case "6"://U话费
                    ((ActivityBilldetailsPhoneBinding) binding).setBilldetails(billNotesDetileBean.getList().get(0));
                    break;
            }
        }
    }
    private void showDialog() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View layout = inflater.inflate(R.layout.qr_code_dialog, null, false);
        ImageView qr_code_img = (ImageView) layout.findViewById(R.id.qr_code_img);
        // Reads the first list entry of the bean stored by the most recent detail response.
        String qrCode = billNotesDetileBean.getList().get(0).getQr_code();
        try {
            // If encoding throws WriterException the stack trace is printed and the dialog below
            // still opens with an empty image.
            Bitmap mBitmap = EncodingHandler.createQRCode(qrCode, DimensionUtils.dip2px(mActivity,140));
            qr_code_img.setImageBitmap(mBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        //创建weightDialog并显示
        AlertDialog weightDialog = new AlertDialog.Builder(mActivity, R.style.newPassword_qrcode)
                .setView(layout)
                .create();
        // Each click builds and shows a new dialog with the newPassword_qrcode style; no reference
        // to it is kept.
        weightDialog.show();
    }
}
