/*
 * Edits a delivery address for a shop's order and looks up its postage. The shop comes from the
 * "shopid" intent extra, and the form asks for name, phone, province, city and street address. On
 * confirm, the form checks that name, phone and street address are filled in and copies all five
 * fields into members. It then posts a postage request signed with the stored phone and login key.
 * When the server answers with code "1", the activity returns all five fields plus the integer
 * postage to its caller under result code 1 and closes; any other code shows the server's detail
 * text.
 */
package com.soltara.uplus.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.PostageBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.AdderssPopWindow;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class Address4Hotcommodity extends BaseActivity {
    private EditText et_name_address4hotcommodity;
    private EditText et_phone_address4hotcommodity;
    private EditText et_province_address4hotcommodity;
    private EditText et_city_address4hotcommodity;
    private EditText et_address_address4hotcommodity;
    private Button bt_ok_address4hotcommodity;
    private String shopid;
    /**
     * Postage in whole units from the last successful lookup; 0 until one succeeds.
     */
    private int postage=0;
    private TextView tv_head_layout_back;
    private AdderssPopWindow showdetail;
    /**
     * Fields copied from the form before the request, because the async response builds the result
     * intent from them.
     */
    private String name;
    private String phone;
    private String province;
    private String city;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_address4hotcommodity);
        superData = new Object();
        shopid = getIntent().getStringExtra("shopid");
        // Views are looked up before setListener, which attaches click handlers to them.
        initView();
        initData();
        setListener();
    }


    @Override
    protected void initView() {
        tv_head_layout_back = (TextView) findViewById(R.id.tv_head_layout_back);
        bt_ok_address4hotcommodity = (Button) findViewById(R.id.bt_ok_address4hotcommodity);
        et_name_address4hotcommodity = (EditText) findViewById(R.id.et_name_address4hotcommodity);
        et_phone_address4hotcommodity = (EditText) findViewById(R.id.et_phone_address4hotcommodity);
        et_province_address4hotcommodity = (EditText) findViewById(R.id.et_province_address4hotcommodity);
        et_city_address4hotcommodity = (EditText) findViewById(R.id.et_city_address4hotcommodity);
        et_address_address4hotcommodity = (EditText) findViewById(R.id.et_address_address4hotcommodity);
    }

    @Override
    protected void setListener() {
        bt_ok_address4hotcommodity.setOnClickListener(this);
        tv_head_layout_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initTitle("编辑地址", true, true);
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok_address4hotcommodity:
                // Province and city are not checked here, so they can be sent to the server empty.
                if (!TextUtils.isEmpty(et_name_address4hotcommodity.getText()) && !TextUtils.isEmpty
                        (et_phone_address4hotcommodity.getText()) && !TextUtils
                        .isEmpty(et_address_address4hotcommodity.getText())) {
                    name = et_name_address4hotcommodity.getText().toString();
                    phone = et_phone_address4hotcommodity.getText().toString();
                    province = et_province_address4hotcommodity.getText().toString();
                    city = et_city_address4hotcommodity.getText().toString();
                    address = et_address_address4hotcommodity.getText().toString();
                    // The form's values are stored before the call because the response handler
                    // reads them later.
                    getPostage();
                } else {
                    ToastUtil.show(this, "请输入完整信息");
                }
                break;
            case R.id.tv_head_layout_back:
              this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取邮费信息
     */
    protected void getPostage() {
        LogUtils.log_e("获取邮费信息成功", shopid + province + city);
        if (NetUtils.isOpenNetWork(Address4Hotcommodity.this)) {
            // No loading dialog is shown; a failed request only shows a service-error toast.
            OkHttpUtils
                    .post()
                    .url("https://app1.api-host.example:448/api_interface/2.x/2.1.4/cityexpress.php")
                    .addParams("username", SharePreferenceUtils.getString(Address4Hotcommodity.this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(Address4Hotcommodity.this, "loginkey"))
                    .addParams("shop_id", shopid)
                    .addParams("parent_name", province)
                    .addParams("city_name", city)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(Address4Hotcommodity.this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGNATURE_KEY_PLACEHOLDER" + SharePreferenceUtils.getString
                            (Address4Hotcommodity.this, "phone") +
                            SharePreferenceUtils.getString(Address4Hotcommodity.this, "loginkey") + shopid
                            + province + city + "Android"
                            + NumberUtils.getAppVersionName(Address4Hotcommodity.this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.show(Address4Hotcommodity.this, R.string.service_error);
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("获取邮费信息成功", response);
                            getPostageData(response);
                        }
                    });
        } else {
            ToastUtil.show(Address4Hotcommodity.this, R.string.make_you_net);
        }
    }

    protected void getPostageData(String response) {
        PostageBean postageBean = JsonUtils.getBeanFromJson(response, PostageBean.class);
        // Here success is the code "1"; any other code leaves the screen open and shows
        // getDetail() as a toast.
        if (postageBean.getCode().equals("1")) {
            // The money string must be a whole number: "12" gives 12, while "12.5" throws
            // NumberFormatException.
            postage = Integer.valueOf(postageBean.getMoney());
            Intent intent = new Intent();
            intent.putExtra("name",name);
            intent.putExtra("phone",phone);
            intent.putExtra("province",province);
            intent.putExtra("city",city);
            intent.putExtra("address",address);
            intent.putExtra("postage",postage);
            // The result code is 1, not RESULT_OK (-1), so the caller's onActivityResult must
            // check for 1 to read these extras.
            Address4Hotcommodity.this.setResult(1,intent);
            finish();

        } else {
            ToastUtil.show(Address4Hotcommodity.this, postageBean.getDetail());
        }
    }

    /**
     * Dims or restores the whole window by changing the alpha in the window's layout params and
     * applying them again with setAttributes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        getWindow().setAttributes(lp);
    }

}
