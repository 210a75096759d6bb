/*
 * Lets the user choose who receives U coins, by typing an 11-digit phone number or picking a
 * contact, then asks the server about that number before moving on. A valid answer opens
 * GiveUmoneyCheck for confirmation. A 403 answer opens a sharing dialog built from card data that
 * requestQrData fetched at startup and stored in title, content and html5url. Contact picking goes
 * through a runtime permission check on API 23 and above, then the system picker, whose result
 * onActivityResult writes into the input field. The shared flag, set when the user shares from the
 * dialog, makes the next onActivityResult call do nothing.
 */
package com.soltara.uplus.activity.myinfo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.GetUserBean;
import com.soltara.uplus.bean.QrDataPictureBeen;
import com.soltara.uplus.iinterface.MySendUInterface;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.UICustomDialog;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class GiveUmoney extends BaseActivity {

    private TextView tv_my_giveubi;
    private ImageView tv_giveubi_phonebook;
    private EditText et_giveubi_phone_num;
    /**
     * Filled by getQrData from the qrcode response and null until it arrives, which is why the 403
     * branch tests all three before showing the dialog.
     */
    private String title, content, html5url;//个人名片数据
    /**
     * Set by the share callback and cleared by onActivityResult, which then skips contact and
     * result handling for that one call.
     */
    private boolean shared;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏系统标题栏
        setContentView(R.layout.activity_give_umoney);
        superData = new Object();
        // Views must be found before setListener attaches to them, and initData starts the network
        // request that fills the card fields.
        initView();
        initData();
        setListener();
    }


    @Override
    protected void initView() {
        tv_my_giveubi = (TextView) findViewById(R.id.tv_my_giveubi);
        tv_giveubi_phonebook = (ImageView) findViewById(R.id.tv_giveubi_phonebook);
        et_giveubi_phone_num = (EditText) findViewById(R.id.et_giveubi_phone_num);

    }

    @Override
    protected void setListener() {
        tv_my_giveubi.setOnClickListener(this);
        tv_giveubi_phonebook.setOnClickListener(this);
        et_giveubi_phone_num.addTextChangedListener(watcher);
    }

    @Override
    protected void initData() {
        initTitle("赠送U币", true, false);
        // The card data is requested at creation so it is usually present by the time a 403 reply
        // can come back.
        requestQrData();
    }

    //编辑框监听事件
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
            // The send view is enabled only at exactly 11 characters, counted without trimming: 10
            // digits leave it disabled, and a pasted 12-digit string disables it again.
            if (et_giveubi_phone_num.getText().toString().length() == 11) {
                tv_my_giveubi.setEnabled(true);
            } else
                tv_my_giveubi.setEnabled(false);
        }
    };

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_giveubi://赠送U币
                // The checks run in order (empty, not a phone number, the user's own number stored
                // under "phone"), and only input that passes all three reaches the server request.
                if (TextUtils.isEmpty(et_giveubi_phone_num.getText().toString().trim())) {
                    ToastUtil.show(this, "您还没有填写手机号呦~");
                } else if (!CommonUtils.isPhoneNum(et_giveubi_phone_num.getText().toString().trim())) {
                    ToastUtil.show(this, "手机号有误");
                } else if (SharePreferenceUtils.getString(this, "phone").equals(et_giveubi_phone_num.getText().toString().trim())) {
                    ToastUtil.show(this, "您输入的是自己手机号呀！");
                } else {
                    requestGetUserData(et_giveubi_phone_num.getText().toString().trim());

                }
                break;
            case R.id.tv_giveubi_phonebook://选择联系人
                // On API 23 and above READ_CONTACTS must be granted at runtime before the picker
                // can be used; older versions go straight to the picker.
                if (Build.VERSION.SDK_INT >= 23) {
                    checkPermission();
                } else {
                    getContact();
                }
                break;

        }
    }

    private void getContact() {
        // The quick-click guard stops two pickers opening from a double tap.
        if (!PventQuickClick.isFastDoubleClick()) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Passed to requestPermissions; the result comes back asynchronously in
     * onRequestPermissionsResult under request code 1000.
     */
    private static String[] PERMISSIONS_CONTACTS = {Manifest.permission.READ_CONTACTS};

    private void checkPermission() {
        int checkSelfPermission = ActivityCompat.checkSelfPermission(GiveUmoney.this, Manifest.permission.READ_CONTACTS);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(GiveUmoney.this, PERMISSIONS_CONTACTS, 1000);
        } else {
            getContact();
        }
    }

    //权限监听接口
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //如果请求被取消，则结果数组为空
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 1000:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContact();
                } else {
                    // After a denial, a false result here means the system will not show the
                    // prompt again, so only the app settings page can grant the permission, hence
                    // the dialog.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(GiveUmoney.this, permissions[0]);
                    if (showRationale) {
                        //权限请求失败，但没有禁止再次弹出
                    } else {
                        showDialog();
                    }

                }
                break;
            default:
                break;
        }
    }

    private void showDialog() {

        final UICustomDialog dialog = new UICustomDialog(GiveUmoney.this, "权限设置", "请手动设置相关权限，否则无法使用选择联系人功能", "1");
        dialog.setCancelButton(R.string.dialog_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a "package:" URI from this app's package name so the settings screen
                // opens on this app's own details page.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 1001);

                dialog.hide();
            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch consumes the flag so only the single result that follows a share is ignored.
        if (shared) {
            shared = !shared;
        } else {
            String phoneNumbe = "";
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                @SuppressWarnings("deprecation")
                Cursor c = managedQuery(contactData, null, null, null, null);
                c.moveToFirst();
                phoneNumbe = getContactPhone(c);
                // Spaces are stripped so a stored "138 1234 5678" becomes "13812345678". That is
                // 11 characters, so the watcher enables the send view once setText runs.
                phoneNumbe = phoneNumbe.replaceAll(" ", "");
                et_giveubi_phone_num.setText(phoneNumbe);
                // Putting the cursor at the end of the text lets the user keep editing after the
                // number is filled in.
                et_giveubi_phone_num.setSelection(et_giveubi_phone_num.length());
            }
            // Request code 3 comes from GiveUmoneyCheck. Whatever its result code, this screen
            // passes result 3 back to its caller and closes.
            if (requestCode == 3) {
                setResult(3);
                finish();
            }
        }
    }


    /**
     * 获取赠送用户数据
     */
    private void requestGetUserData(final String givePhone) {
        if (TextUtils.isEmpty(givePhone)) {
            ToastUtil.show(this, "您还没有填写手机号呦~");
        } else if (!NetUtils.isOpenNetWork(this)) {
            ToastUtil.show(this, R.string.make_you_net);
        } else {
            // The signature is an MD5 of a fixed prefix followed by phone, loginkey, the
            // recipient, "Android", the app version and CommonUtils.getBackTime(). The timestamp
            // parameter comes from a separate call, CommonUtils.get5Time().
            OkHttpUtils.post()
                    .url("https://app1.api-host.example:448/api_interface/2.x/2.1.4/getuser.php")//获取用户接口
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("getusername", givePhone)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGN_SALT_PLACEHOLDER" + SharePreferenceUtils.getString(this, "phone")
                            + SharePreferenceUtils.getString(this, "loginkey") +
                            givePhone + "Android" + NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body is dropped without any message to the user.
                            if (!TextUtils.isEmpty(response)) {
                                LogUtils.log_e("获取赠送用户数据getuser", response);
                                processUserData(response);
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.show(GiveUmoney.this, R.string.service_error);
                        }
                    });
        }
    }

    /**
     * 处理获取用户接口的返回结果
     * 1-跳转到赠送确认页
     * 403-弹出个人名片分享框
     */
    private void processUserData(@NonNull String response) {
        // If the JSON does not parse, nothing happens. Codes other than "1" and "403" also have no
        // handler.
        GetUserBean getUserBean = JsonUtils.getBeanFromJson(response, GetUserBean.class);
        final Intent intent = new Intent(this, GiveUmoneyCheck.class);
        if (getUserBean != null) {
            switch (getUserBean.getCode()) {
                case "1":
                    // The number is read again from the input field when the response arrives, not
                    // taken from the value that was sent.
                    intent.putExtra("givephone", et_giveubi_phone_num.getText().toString().trim());
                    // Request code 3 is what lets onActivityResult recognise the return from the
                    // confirmation screen and close this one.
                    startActivityForResult(intent, 3);
                    break;

                case "403":
                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(html5url)) {

                        // The dialog calls share when the user shares; setting the flag here makes
                        // the following onActivityResult ignore whatever that share returns.
                        MySendUInterface mySendUInterface = new MySendUInterface() {
                            @Override
                            public void share(View view) {
                                shared = true;
                            }
                        };

                        PromptManager.mySendUDialog(this, content, title, html5url, mySendUInterface);
                    } else {
                        // This is reached when the qrcode request failed or has not returned yet,
                        // because its fields are still null.
                        ToastUtil.show(this, "还未获取到您的个人名片，请稍后再试");
                    }
                    break;


            }
        }
    }


    /**
     * 后台获取二维码
     */
    private void requestQrData() {
        // Without a network connection the card data is never loaded, so a later 403 reply can
        // only lead to the toast in processUserData.
        if (!NetUtils.isOpenNetWork(this)) {
            ToastUtil.show(this, R.string.make_you_net);
        } else {
            OkHttpUtils.post()
                    .url("https://app1.api-host.example:448/api_interface/2.x/2.1.4/qrcode.php")//二维码图片接口
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGN_SALT_PLACEHOLDER" + SharePreferenceUtils.getString(this, "phone")
                            + SharePreferenceUtils.getString(this, "loginkey")
                            + "Android" + NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime())).build()
                    .execute(new StringCallback() {
                                 // Failures are ignored silently; the card fields stay null.
                                 @Override
                                 public void onError(Request request, Exception e) {

                                 }

                                 @Override
                                 public void onResponse(String response) {
                                     if (!TextUtils.isEmpty(response)) {
                                         LogUtils.log_e("二维码图片有了", response);
                                         getQrData(response);
                                     }
                                 }
                             }
                    );

        }
    }


    private void getQrData(String response) {
        QrDataPictureBeen qrpocture = JsonUtils.getBeanFromJson(response, QrDataPictureBeen.class);
        // The three card fields are copied whatever the response code is; only the log line
        // depends on code "1".
        if (qrpocture != null) {
            title = qrpocture.getFx_title();
            content = qrpocture.getFx_content();
            html5url = qrpocture.getFx_html5url();
            if (qrpocture.getCode().equals("1"))
                LogUtils.log_e("二维码地址", qrpocture.getFx_url());
        }
    }


    //查询用户手机号
    private String getContactPhone(Cursor cursor) {
        // HAS_PHONE_NUMBER holds a count flag, and zero skips the phone lookup so "" is returned.
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER); //读联系人表列
        int phoneNum = cursor.getInt(phoneColumn);
        String phoneResult = "";
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人phone的cursor
            Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (phones.moveToFirst()) {
                // Each row overwrites phoneResult, so the last row wins: for a contact with a home
                // and a mobile number, the second row returned is the one used.
                while (!phones.isAfterLast()) {
                    int index = phones.getColumnIndex(Phone.NUMBER);
                    int typeindex = phones.getColumnIndex(Phone.TYPE);  //type 为2的字段存储的是手机号码
                    int phone_type = phones.getInt(typeindex);
                    String phoneNumber = phones.getString(index);
                    phoneResult = phoneNumber;
                    phones.moveToNext();
                }
            }
            // The phone cursor is closed here because it came from getContentResolver().query
            // rather than managedQuery.
            if (!phones.isClosed()) {
                phones.close();
            }
        }
        // An empty result clears the input field in onActivityResult, which leaves the send view
        // disabled.
        return phoneResult;
    }

}
