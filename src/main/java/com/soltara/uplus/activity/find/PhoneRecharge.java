/*
 * Lets the user top up a phone from an in-app balance. On creation it asks the server for the
 * user's balance, and only on code "1" does it chain a second request for the list of top-up
 * amounts, which feeds the grid. The user types an 11-digit number or picks a contact, then taps a
 * grid cell. That stores the index and the cell's umoney, and check() enables the exchange button
 * only when both are present. Tapping the button passes the number, amount and balance on to
 * PayPhoneChargeActivity. getphonemoney posts an exchange and opens PhoneRechageNotes for a
 * result, and a 200 result finishes this screen.
 */
package com.soltara.uplus.activity.find;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.adapter.baseadapter.PhoneRechageGridViewAdapter;
import com.soltara.uplus.bean.PhoneMoneyBeen;
import com.soltara.uplus.bean.PhoneubBeen;
import com.soltara.uplus.bean.PhoneubListBeen;
import com.soltara.uplus.bean.UserInfoBeen;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class PhoneRecharge extends BaseActivity implements GridView.OnItemClickListener {
    private PhoneRechageGridViewAdapter  mAdapter;
    private GridView gridview_phonerecharge;
    /**
     * -1 means no amount is chosen yet. Both check() and the exchange button test it, and only
     * onItemClick sets it.
     */
    private int selectedIndex = -1;
    private TextView tv_phone_duihuan,tv_phone_umoney;
    private EditText et_phone_num;
    private TextView tv_address_book;

    private Dialog loadingDialog;

    /**
     * Only gives the adapter its initial, empty data; the server rows arrive later through
     * notifyData with phoneList.
     */
    ArrayList<PhoneubListBeen>mList = new ArrayList<>();
    private ArrayList<PhoneubListBeen>phoneList;
    /**
     * umoney of the chosen grid row, sent on as "money", "numberprice" and the receipt's "umoney".
     * It stays null until the first grid click.
     */
    private String huafei;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_phone_rechage);
        superData = new Object();
        initView();
        setListener();
        initData();
        // Safe after initData even though the adapter is built last: initData only starts an
        // asynchronous request, and the first use of mAdapter, in PhoneubData, waits for two
        // server replies.
        setAdapter();
    }

    private void setAdapter() {
         mAdapter = new PhoneRechageGridViewAdapter(this, mList);
        gridview_phonerecharge.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        initTitle("手机充值",true,false);
        tv_phone_duihuan = (TextView) findViewById(R.id.tv_phone_duihuan);
        tv_phone_umoney = (TextView) findViewById(R.id.tv_phone_umoney);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        tv_address_book = (TextView) findViewById(R.id.tv_address_book);
        gridview_phonerecharge = (GridView) findViewById(R.id.gridview_phonerecharge);
    }

    @Override
    protected void setListener() {
        tv_phone_duihuan.setOnClickListener(this);
        tv_address_book.setOnClickListener(this);
        gridview_phonerecharge.setOnItemClickListener(this);
        et_phone_num.addTextChangedListener(watcher);
    }
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, including setText from the contact picker, so the button state
            // always matches the current text.
            check();

        }
    };
    @Override
    protected void initData() {
        phoneList = new ArrayList<>();
        // One dialog serves all three requests; each request shows it before posting, and both of
        // its callbacks dismiss it.
        loadingDialog= PromptManager.PaymentLoadingDialog(this,
                getResources().getString(R.string.loading_dialog));
        getUserInfo();
        gridview_phonerecharge.setSelector(new ColorDrawable(Color.TRANSPARENT));//去掉选中背景
    }

    @Override
    protected void baseOnClick(View v) {
         switch (v.getId()){
             case R.id.tv_address_book:
                 // A click that follows too soon after the previous one is ignored, so a double
                 // tap cannot open two contact pickers or two payment screens.
                 if(!PventQuickClick.isFastDoubleClick()){
                     Intent intent = new Intent(Intent.ACTION_PICK,
                             android.provider.ContactsContract.Contacts.CONTENT_URI);
                     startActivityForResult(intent, 1);
                 }
                 break;
             case  R.id.tv_phone_duihuan:
                 if(!PventQuickClick.isFastDoubleClick()) {
                     // The checks run in order (empty, then invalid format, then no amount
                     // selected), and only the first failing one is reported.
                     if (StringUtils.isNull(et_phone_num.getText().toString().trim())) {
                         ToastUtil.show(PhoneRecharge.this, "请输入手机号");
                     } else if (!CommonUtils.isPhoneNum(et_phone_num.getText().toString().trim())) {
                         ToastUtil.show(PhoneRecharge.this, "手机号有误");
                     } else if (selectedIndex == -1) {
                         ToastUtil.show(PhoneRecharge.this, "请选择需要兑换的话费金额");
                     } else {
                         Intent intent = new Intent(PhoneRecharge.this, PayPhoneChargeActivity.class);
                         intent.putExtra("phone_num", et_phone_num.getText().toString().trim());
                         intent.putExtra("money", huafei);
                         // Passes the balance as displayed text, which getUserInfoData set to the
                         // server value or to "0".
                         intent.putExtra("UBmoney", tv_phone_umoney.getText().toString());
                         startActivity(intent);
                     }
                 }
                 break;
         }
    }
    private void check(){
        // The length test counts the raw text, spaces included, so "138 0013 8000" (13 characters)
        // keeps the button disabled; the click handler then trims the text and checks the format
        // more strictly.
        if (et_phone_num.getText().toString().length()==11 && (selectedIndex>-1)){
            tv_phone_duihuan.setEnabled(true);
            tv_phone_duihuan.setTextColor(getResources().getColor(R.color. text_item_phonerecharge));
        }else{
            tv_phone_duihuan.setEnabled(false);
            tv_phone_duihuan.setTextColor(getResources().getColor(R.color.common_text_color4));
        }
    }


   /**
    * Sends the exchange request: the signature is an MD5 of a fixed prefix followed by the
    * username, loginkey, number, amount, OS name and app version, in the order they are posted,
    * ending with a time value.
    */
   private void getphonemoney() {
        if(NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            OkHttpUtils.post()
                    .url("https://app1.service.example:448/api_interface/2.x/2.1.4/phonemoney.php")
                    .addParams("username", SharePreferenceUtils.getString(this,"phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this,"loginkey"))
                    .addParams("number",et_phone_num.getText().toString().trim())
                    .addParams("numberprice",huafei)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp",CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGN_SALT"+
                            SharePreferenceUtils.getString(this,"phone")
                            +SharePreferenceUtils.getString(this,"loginkey")
                            + et_phone_num.getText().toString().trim()
                            + huafei
                            +"Android"
                            + NumberUtils.getAppVersionName(this)
                            +CommonUtils.getBackTime()
                        ))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                                   // Unlike the other two callbacks, this one does not check that
                                   // the activity still exists before touching the dialog.
                                   loadingDialog.dismiss();
                                    LogUtils.log_e("兑换成功数据",response);
                                    getphonemoneyData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            loadingDialog.dismiss();
                            ToastUtil.show(PhoneRecharge.this, R.string.service_error);
                        }
                    });

        }
        else {
            ToastUtil.show(this, R.string.make_you_net);

        }
    }


    private void getphonemoneyData(String response) {
        PhoneMoneyBeen phoneMoney = JsonUtils.getBeanFromJson(response, PhoneMoneyBeen.class);
        // Only code "1" leads to the receipt. The amount shown there is huafei, the chosen value,
        // not a field of the response.
        if(phoneMoney.getCode().equals("1")){
            Intent intent = new Intent(this,PhoneRechageNotes.class);
            intent.putExtra("deltime",phoneMoney.getDeltime());
            intent.putExtra("order",phoneMoney.getOrder());
            intent.putExtra("umoney",huafei);
            // Request code 100 is not tested in onActivityResult; the receipt's result code 200
            // alone makes this screen finish.
            startActivityForResult(intent,100);

        }else if (phoneMoney.getCode().equals("401")){
            // 401, 402 and every other code end the same way, with a toast of the server's detail
            // text.
            ToastUtil.show(PhoneRecharge.this,phoneMoney.getDetail());
        }else if (phoneMoney.getCode().equals("402")){
            ToastUtil.show(PhoneRecharge.this,phoneMoney.getDetail());
        }
        else {
            ToastUtil.show(PhoneRecharge.this, phoneMoney.getDetail());
        }
    }


    /**
     * 获取用户UB币个人信息
     */
    private void getUserInfo() {
        // Without a network only a toast appears, and the amount list is never requested, because
        // getPhoneub is reached only from a successful reply here.
        if(NetUtils.isOpenNetWork(this)) {
                loadingDialog.show();
                OkHttpUtils.post()
                        .url("https://app1.service.example:448/api_interface/2.x/2.1.4/pc.php")
                        .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                        .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                        .addParams("osName", "Android")
                        .addParams("appVersion", NumberUtils.getAppVersionName(this))
                        .addParams("timestamp",CommonUtils.get5Time())
                        .addParams("signature", MD5.md5("YOUR_SIGN_SALT"+
                                SharePreferenceUtils.getString(this,"phone")
                                +SharePreferenceUtils.getString(this,"loginkey")
                                +"Android"
                                + NumberUtils.getAppVersionName(this)
                                + CommonUtils.getBackTime()))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response) {
                                // Replies that arrive after the screen has gone are dropped, so
                                // the dialog and views are not touched.
                                if(MyApplication.isActivityExist(PhoneRecharge.this)) {
                                    loadingDialog.dismiss();
                                    LogUtils.log_e("获取个人信息成功", response);
                                    getUserInfoData(response);
                                }
                            }
                            @Override
                            public void onError(Request request, Exception e) {
                                if(MyApplication.isActivityExist(PhoneRecharge.this)) {
                                    loadingDialog.dismiss();
                                    ToastUtil.show(PhoneRecharge.this, R.string.service_error);
                                }
                            }
                        });
        }
        else{
            ToastUtil.show(this, R.string.make_you_net);
        }
    }
    private void getUserInfoData(String response) {
        UserInfoBeen userInfo = JsonUtils.getBeanFromJson(response, UserInfoBeen.class);

        // Code "1" shows the balance and loads the amounts; "0" and any other unlisted code show 0
        // and the server message; "205" sends the user to Login and closes this screen.
        if(userInfo.getCode().equals("1")){
            tv_phone_umoney.setText(userInfo.getUmoney());
            getPhoneub();
        }else if(userInfo.getCode().equals("0")){
            tv_phone_umoney.setText("0");
            ToastUtil.show(PhoneRecharge.this,userInfo.getDetail());
        }else if (userInfo.getCode().equals("205")){
            Intent intent = new Intent(this,Login.class);
            startActivity(intent);
            finish();

        }else {
            tv_phone_umoney.setText("0");
            ToastUtil.show(PhoneRecharge.this,userInfo.getDetail());

        }

    }
    /**
     * 得到话费兑换的比例
     */
    private void getPhoneub() {
        if (NetUtils.isOpenNetWork(this)) {//判断网络
            // Checks again that the screen still exists, because this call is made from the
            // previous request's callback.
            if(MyApplication.isActivityExist(this)) {
                loadingDialog.show();
                OkHttpUtils.post()
                        .url("https://app1.service.example:448/api_interface/2.x/2.1.4/phoneub.php")
                        .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                        .addParams("osName", "Android")
                        .addParams("appVersion", NumberUtils.getAppVersionName(this))
                        .addParams("timestamp", CommonUtils.get5Time())
                        .addParams("signature", MD5.md5("YOUR_SIGN_SALT" +
                                SharePreferenceUtils.getString(this, "phone")
                                + "Android"
                                + NumberUtils.getAppVersionName(this)
                                + CommonUtils.getBackTime()))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response) {
                                if (MyApplication.isActivityExist(PhoneRecharge.this)) {
                                    loadingDialog.dismiss();
                                    LogUtils.log_e("话费兑换比例成数据", response);
                                    PhoneubData(response);
                                }
                            }
                            @Override
                            public void onError(Request request, Exception e) {
                                if (MyApplication.isActivityExist(PhoneRecharge.this)) {
                                    loadingDialog.dismiss();
                                    ToastUtil.show(PhoneRecharge.this, R.string.service_error);
                                }
                            }
                        });
            }
        }else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }
    private void PhoneubData(String response) {
        // On code "1" the list is replaced rather than appended, so a repeated load cannot
        // duplicate cells. On failure the old rows and selection stay.
        PhoneubBeen phoneub = JsonUtils.getBeanFromJson(response, PhoneubBeen.class);
        if (phoneub.getCode().equals("1")){
            phoneList.clear();
            phoneList.addAll(phoneub.getList());
            mAdapter.notifyData(phoneList);
        }
        else {
            ToastUtil.show(this, "没有获取到话费数据，请刷新");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:

                // Request 1 is the contact picker. A cancelled pick returns a result other than
                // RESULT_OK and leaves the field unchanged.
                if(resultCode==RESULT_OK){
                    Uri contactData = data.getData();
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    // The picked contact URI points at a single contact, so its one row is read.
                    c.moveToFirst();
                    String contactPhone = getContactPhone(c);
                    // Removes spaces, so a contact saved as "138 0013 8000" fills in as 11 digits
                    // and can pass check().
                    String phoneNum = contactPhone.replaceAll(" ","");
                    et_phone_num.setText(phoneNum);
                    // Moves the cursor to the end of the inserted number so further typing
                    // appends.
                    et_phone_num.setSelection(et_phone_num.length());
                }
                break;
        }
        // Tested for every request code: whichever screen launched for a result returns 200, this
        // one finishes as well.
        if(resultCode==200){
            finish();
        }
    }
    private String getContactPhone(Cursor cursor) {

        // HAS_PHONE_NUMBER is read as an int; a contact with none skips the lookup and gets "".
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneCount = cursor.getInt(phoneColumn);
        String phoneResult="";
        if (phoneCount > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人电话的cursor
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactId},
                    null);
            if (phone.moveToFirst()) {
                // Every row overwrites phoneResult, so for a contact with a home and a mobile
                // number only the number in the last row is returned.
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    phoneResult = phone.getString(index);
                }
            }
            // The cursor is closed whether or not it had a row.
            if (!phone.isClosed()) {
                phone.close();
            }
        }
        return phoneResult;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes phoneList, so phoneList must hold the same rows, in the same order, as
        // the grid shows.
        selectedIndex = position;
        mAdapter.setSeclection(position);
        mAdapter.notifyDataSetChanged();
        // Reading the amount here, rather than at button time, means a later reload of phoneList
        // does not change an amount already chosen.
        huafei = phoneList.get(position).getUmoney();
        // A number already typed plus this first selection is what enables the exchange button.
        check();
    }
}
