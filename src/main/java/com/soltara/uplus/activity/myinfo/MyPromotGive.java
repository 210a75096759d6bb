/*
 * Lets the user hand one coupon to another phone number. initData reads the coupon's id, price,
 * title and time from the launching intent and shows them. The recipient number is typed or picked
 * from contacts, and the give button checks it before opening MyPromotGiveCheck with the same
 * extras under request code 1. Whatever that screen returns, onActivityResult sets result 3 and
 * closes this one, so the screens unwind together. requestGetUserData and requestQrData post
 * signed requests whose replies go to processUserData and getQrData, and the 403 branch shows the
 * share text that getQrData stored.
 */
package com.soltara.uplus.activity.myinfo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.GetUserBean;
import com.soltara.uplus.bean.QrDataPictureBeen;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.StringUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.EditTextWithDelete;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 赠送优惠券
 * 
 */
public class MyPromotGive extends BaseActivity {

    private TextView tv_my_promot;
    private ImageView tv_giveubi_phonebook;
    private TextView tv_money_youhui1;
    private TextView tv_money_youhui2;
    private TextView tv_coupon_give_title;
    private EditTextWithDelete et_findpsw_phone;
    private TextView tv_outtime_youhuijuan2;

    private String outtime;
    private String price;
    private String couponid;
    private String coupontitle;
    private String time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android fixes the window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_promot_give);
        superData = new Object();
        // initView must run first, because initData writes into the views it looks up and
        // setListener attaches to them; either one running earlier would dereference null fields.
        initView();
        initData();
        setListener();

    }

    @Override
    protected void initView() {
        tv_outtime_youhuijuan2 = (TextView) findViewById(R.id.tv_outtime_youhuijuan2);
        tv_money_youhui2 = (TextView) findViewById(R.id.tv_money_youhui2);
        tv_money_youhui1 = (TextView) findViewById(R.id.tv_money_youhui1);
        tv_my_promot = (TextView) findViewById(R.id.tv_my_promot);
        tv_coupon_give_title = (TextView) findViewById(R.id.tv_coupon_give_title);
        et_findpsw_phone = (EditTextWithDelete) findViewById(R.id.et_findpsw_phone);
        tv_giveubi_phonebook = (ImageView) findViewById(R.id.tv_giveubi_phonebook);

    }

    @Override
    protected void setListener() {
        et_findpsw_phone.addTextChangedListener(watcher);
        tv_my_promot.setOnClickListener(this);
        tv_giveubi_phonebook.setOnClickListener(this);
    }


    /**
     * Enables the give button on every edit, even one that empties the field. Nothing in this
     * class disables it again, so the checks in baseOnClick are what stop bad input.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 输入内容变化后启用赠送按钮
            tv_my_promot.setEnabled(true);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Handles the getuser reply from requestGetUserData. Code "1" opens the confirmation screen
     * with the same extras the give button sends, under request code 1. Code "403" shows the share
     * dialog from content, title and html5url, which stay null until getQrData has run. Any other
     * code is ignored.
     */
    private void processUserData(String response) {
        GetUserBean getUserBean = JsonUtils.getBeanFromJson(response, GetUserBean.class);
        if (getUserBean.getCode().equals("1")) {
            Intent intent = new Intent(MyPromotGive.this, MyPromotGiveCheck.class);
            intent.putExtra("givephone", et_findpsw_phone.getText().toString().trim());
            // 优惠券时间
            intent.putExtra("outtime", outtime);
            // 优惠券价格
            intent.putExtra("price", price);
            // 优惠券ID
            intent.putExtra("couponid", couponid);
            intent.putExtra("title",coupontitle);
            intent.putExtra("time",time);
            // Request code 1 is the code onActivityResult treats as the end of the flow.
            startActivityForResult(intent, 1);
        } else if (getUserBean.getCode().equals("403")) {
            PromptManager.mySendUDialog(MyPromotGive.this, content, title, html5url, null);
        }
    }

    @Override
    protected void initData() {
        initTitle("赠送优惠券", true, false);
        Intent intent = getIntent();
        // 优惠券时间
        outtime = intent.getStringExtra("outtime");
        // 优惠券价格
        price = intent.getStringExtra("price");
        // 优惠券ID
        couponid = intent.getStringExtra("couponid");
        coupontitle=intent.getStringExtra("title");
        time=intent.getStringExtra("time");

        LogUtils.log_e("需要赠送优惠券数据", "outtime" + outtime + "price" + price + "couponid" + couponid);
        tv_coupon_give_title.setText(coupontitle);
        tv_outtime_youhuijuan2.setText(time);
        // Splits price at its first dot and keeps the dot on the left part, so "10.50" gives "10."
        // and "50". With no dot, indexOf is -1, so the left part is empty and the right is the
        // whole price: "8" gives "" and "8". A null price throws here, so the launching intent
        // must carry one.
        String money1=price.substring(0, price.indexOf(".") + 1);
        String money2= price.substring(price.indexOf(".") + 1, price.length());
        tv_money_youhui1.setText(money1);
        tv_money_youhui2.setText(money2);

    }

    @Override
    protected void baseOnClick(View v) {
        Intent mintent;
        switch (v.getId()) {
            // 从手机联系人中选择号码
            case R.id.tv_giveubi_phonebook:
                // Launches the contact picker only when PventQuickClick.isFastDoubleClick()
                // returns false. The chosen contact comes back to onActivityResult under request
                // code 2.
                if(!PventQuickClick.isFastDoubleClick()) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);

                    startActivityForResult(intent, 2);
                }

                break;
            case R.id.tv_my_promot:
                // The three checks run in order, and each stops at its first failure with a toast:
                // empty input, then a number CommonUtils.isPhoneNum rejects, then the user's own
                // number as saved under the "phone" preference. Only input that passes all three
                // reaches the confirmation screen.
                if (StringUtils.isNull(et_findpsw_phone.getText().toString().trim())) {
                    ToastUtil.show(MyPromotGive.this, "请输入手机号");
                    return;
                }
                if (!CommonUtils.isPhoneNum(et_findpsw_phone.getText().toString().trim())) {
                    ToastUtil.show(MyPromotGive.this, "您输入的手机号码有误");
                    return;
                }
                if (et_findpsw_phone.getText().toString().trim().equals(SharePreferenceUtils.getString(this, "phone"))) {
                    ToastUtil.show(MyPromotGive.this, "不能输入自己手机号");
                    return;
                }
                // These are the same extras processUserData sends, so both routes into
                // MyPromotGiveCheck carry identical data, with the recipient number trimmed.
                if(!PventQuickClick.isFastDoubleClick()) {
                    mintent = new Intent(MyPromotGive.this, MyPromotGiveCheck.class);
                    mintent.putExtra("givephone", et_findpsw_phone.getText().toString().trim());
                    // 优惠券时间
                    mintent.putExtra("outtime", outtime);
                    // 优惠券价格
                    mintent.putExtra("price", price);
                    // 优惠券ID
                    mintent.putExtra("couponid", couponid);
                    mintent.putExtra("title",coupontitle);
                    mintent.putExtra("time",time);
                    startActivityForResult(mintent, 1);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return under request code 1 closes this screen with result 3, whatever resultCode
        // says, so backing out of the confirmation screen also closes this one.
        if (requestCode == 1) {
            setResult(3);
            finish();
        }

        // 处理联系人选择结果
        if (resultCode == RESULT_OK && requestCode == 2) {
            Uri contactData = data.getData();

            // moveToFirst puts the cursor on the picked contact's row so getContactPhone can read
            // its HAS_PHONE_NUMBER and _ID columns.
            Cursor c = managedQuery(contactData, null, null, null, null);
            c.moveToFirst();
            // 通过getContactPhone()获得联系人的电话
            String PhoneNum = getContactPhone(c);
            // Only spaces are removed. Other separators such as dashes stay in the field and go
            // through the same checks in baseOnClick.
            PhoneNum=PhoneNum.replaceAll(" ","");
            et_findpsw_phone.setText(PhoneNum);
        }
    }

    /**
     * Returns one number for the contact under the cursor, or "" when HAS_PHONE_NUMBER is 0. It
     * queries the phone table by contact id and walks every row, overwriting phoneResult each
     * time, so a contact with several numbers yields the last row the provider returns.
     */
    private String getContactPhone(Cursor cursor) {
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String phoneResult = "";
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人电话的cursor
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (phone.moveToFirst()) {
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    phone.getInt(typeindex);
                    String phoneNumber = phone.getString(index);
                    phoneResult = phoneNumber;
                }
                if (!phone.isClosed()) {
                    phone.close();
                }
            }
        }
        return phoneResult;
    }

    private void checkOppositeRegister(String giveusername) {
        requestGetUserData(giveusername);
    }

    /**
     * Posts the sender's saved phone and loginkey with the recipient as getusername, and hands the
     * reply to processUserData. The signature is the MD5 of a fixed prefix followed by phone,
     * loginkey, recipient, "Android", app version and CommonUtils.getBackTime(), in that order.
     * Without a network it only shows a toast.
     */
    private void requestGetUserData(String giveusername) {
        if (NetUtils.isOpenNetWork(MyPromotGive.this)) {
            OkHttpUtils.post().url("https://app1.service.example:448/api_interface/2.x/2.1.4/getuser.php").addParams("username", SharePreferenceUtils.getString(MyPromotGive.this, "phone")).addParams("loginkey", SharePreferenceUtils.getString(MyPromotGive.this, "loginkey")).addParams("getusername", giveusername).addParams("osName", "Android").addParams("appVersion", NumberUtils.getAppVersionName(MyPromotGive.this)).addParams("timestamp", CommonUtils.get5Time()).addParams("signature",
                    MD5.md5("SIGN_SALT_PLACEHOLDER" + SharePreferenceUtils.getString(MyPromotGive.this, "phone") + SharePreferenceUtils.getString(MyPromotGive.this, "loginkey") + giveusername + "Android" + NumberUtils.getAppVersionName(MyPromotGive.this) + CommonUtils.getBackTime())).build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtils.log_e("获取赠送用户数据getuser", response);
                    processUserData(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    // A transport failure shows the generic service error, and no reply is parsed.
                    ToastUtil.show(MyPromotGive.this, R.string.service_error);
                }


            });
        } else {
            ToastUtil.show(MyPromotGive.this, R.string.make_you_net);
        }
    }
    /**
     * Share dialog text and link, filled only by getQrData and read only by the 403 branch of
     * processUserData.
     */
    private String title;
    private String content;
    private String html5url;
    /**
     * Same request shape as requestGetUserData without getusername, so the signature leaves it out
     * too. A reply goes to getQrData, and errors are dropped without a message.
     */
    private void requestQrData() {
        if (NetUtils.isOpenNetWork(MyPromotGive.this)) {
            OkHttpUtils.
                    post()
                    .url("https://app1.service.example:448/api_interface/2.x/2.1.4/qrcode.php")
                    .addParams("username", SharePreferenceUtils.getString(MyPromotGive.this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(MyPromotGive.this, "loginkey"))
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(MyPromotGive.this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature",
                            MD5.md5("SIGN_SALT_PLACEHOLDER" + SharePreferenceUtils.getString(MyPromotGive.this, "phone") + SharePreferenceUtils.getString(MyPromotGive.this, "loginkey") + "Android" + NumberUtils.getAppVersionName(MyPromotGive.this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("二维码图片有了", response);
                            getQrData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                        }


                    });
        } else {
            ToastUtil.show(MyPromotGive.this, R.string.make_you_net);
        }
    }

    /**
     * Stores the share fields before looking at the code, so a reply whose code is not "1" still
     * overwrites them. Only the logging of getFx_url depends on success.
     */
    private void getQrData(String response) {
        QrDataPictureBeen qrpocture = JsonUtils.getBeanFromJson(response, QrDataPictureBeen.class);
        title = qrpocture.getFx_title();
        content = qrpocture.getFx_content();
        html5url = qrpocture.getFx_html5url();

        if (qrpocture.getCode().equals("1")) {
          LogUtils.log_e("二维码地址",qrpocture.getFx_url());
        }

    }

}
