/*
 * Lets the user send U coins to a recipient whose phone number arrives in the "givephone" intent
 * extra. On start it makes two signed POST requests: one checks the recipient (getuser) and one
 * loads the user's own balance into umoney (pc). A text watcher limits the amount field and
 * enables the send button only for a nonzero amount. Tapping send checks the amount against
 * umoney, asks for confirmation and posts the transfer. On success it opens the success screen,
 * then returns result 3 to its own caller.
 */
package com.soltara.uplus.activity.myinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.GetUserBean;
import com.soltara.uplus.bean.GiveUmoneyBeen;
import com.soltara.uplus.bean.UserInfoBeen;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.StringUtils;
import com.soltara.uplus.utils.UICustomDialog2;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * Screen for confirming a U coin gift, driven by BaseActivity's initView, initData, setListener
 * and baseOnClick hooks.
 */
public class GiveUmoneyCheck extends BaseActivity {
    private TextView tv_my_giveubi2;
    private TextView tv_giveubi_content;
    private EditText et_giveubi_num;
    private String givephone;
    private TextView tv_head_layout_title;
    private Dialog loadingDialog;
    /**
     * Sendable balance from the personal info response; it stays 0 until that asynchronous reply
     * arrives, so any positive amount is rejected before then.
     */
    private float umoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_give_umoney_check);
        superData = new Object();
        // Views must be bound before initData writes the title text and before setListener
        // attaches handlers to them.
        initView();
        initData();
        setListener();

    }

    @Override
    protected void initView() {
        tv_my_giveubi2 = (TextView) findViewById(R.id.tv_my_giveubi2);
        tv_giveubi_content = (TextView) findViewById(R.id.tv_giveubi_content);
        et_giveubi_num = (EditText) findViewById(R.id.et_giveubi_num);
        tv_head_layout_title = (TextView) findViewById(R.id.tv_head_layout_title);

    }

    @Override
    protected void setListener() {
        tv_my_giveubi2.setOnClickListener(this);
        et_giveubi_num.addTextChangedListener(watcher);
    }

    @Override
    protected void initData() {
        initTitle("赠送U币", true, false);
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
        // 受赠人用户名
        givephone = getIntent().getStringExtra("givephone");
        LogUtils.log_e("givephone", givephone);
        // The header shows the recipient's number as formatted by NumberUtils.getstatrtphone, not
        // the raw extra.
        tv_head_layout_title.setText(NumberUtils.getstatrtphone(givephone));
        // Both requests run in parallel with no ordering between their replies.
        requestGetUserData();
        getUserInfo();
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_giveubi2:
                // The watcher keeps the button disabled for empty or zero input, so the text
                // normally parses here.
                float giveubi = Float.valueOf(et_giveubi_num.getText().toString().trim());
                // Compares against the cached balance, so a reply of 12.5 rejects 13 but allows
                // 12.5.
                if (giveubi > umoney) {
                    ToastUtil.show(GiveUmoneyCheck.this, "输入U币超出个人拥有数量！");
                } else if(giveubi != 0){
                    final UICustomDialog2 dialog = new UICustomDialog2(GiveUmoneyCheck.this, "确定赠送？");
                    dialog.setCancelButton(R.string.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.hide();
                        }
                    });
                    dialog.setOkButton(R.string.dialog_commit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The transfer request starts before the dialog is hidden; its result
                            // is handled later in getUmoneyData.
                            giveUmoney();
                            dialog.hide();
                        }
                    });
                    dialog.show();

                }
                break;
        }
    }


    /**
     * Runs after every edit. Edits to the Editable made inside afterTextChanged fire the watcher
     * again, so each trim is checked once more on the shortened text.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable str) {
            // 整数部分最多4位，小数部分最多2位
            int ind = str.toString().indexOf('.');
            if (ind != -1) {
                // More than two digits after the point drops the last typed character, e.g.
                // "1.234" becomes "1.23".
                if ((str.length() - 1 - ind) > 2) {
                    str.delete(str.length() - 1, str.length());
                }
                // An integer part longer than four digits loses the digits from index 4 up to the
                // point, e.g. "12345.6" becomes "1234.6".
                if (ind > 4) {
                    str.delete(4, ind);
                }
            } else {
                int l = str.length();
                if(l > 4){
                    // Without a point, a fifth digit is removed, e.g. "12345" becomes "1234".
                    str.delete(str.length() - 1, str.length());
                }
            }
            if (str.toString().startsWith(".")) {
                str.insert(0, "0.");
            }
            // Strips a leading zero that is not followed by a point, e.g. "05" becomes "5".
            if (str.toString().startsWith("0") && str.toString().length() > 1 && !str.toString().startsWith("0.")) {
                str.delete(0, 1);
            }
            // The button is enabled only when the text is non-empty, does not end with a point,
            // and parses to a nonzero value.
            if (!StringUtils.isNull(et_giveubi_num.getText().toString().trim()) && !".".equals(str.charAt(str.length() - 1) + "")) {
                if (Float.valueOf(et_giveubi_num.getText().toString().trim()) == 0) {
                    tv_my_giveubi2.setEnabled(false);
                } else {
                    tv_my_giveubi2.setEnabled(true);
                }
            } else {
                tv_my_giveubi2.setEnabled(false);
            }
        }

    };

    /**
     * @Description 赠送U币
     */
    private void giveUmoney() {
        // Without a network connection only a toast is shown and no request is sent.
        if (NetUtils.isOpenNetWork(GiveUmoneyCheck.this)) {
            loadingDialog.show();
            // The amount is sent as the trimmed text from the field, not the parsed float. The
            // signature is an MD5 over the listed values joined in this exact order, so adding,
            // removing or reordering a parameter also requires changing the digest input.
            OkHttpUtils.post().url("https://app1.service.example:448/app_interface/2.x/2.1.4/getmoney.php")
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("getusername", givephone)
                    .addParams("getumoney", et_giveubi_num.getText().toString().trim())
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature",
                            MD5.md5("SIGN_SALT_PLACEHOLDER"
                                    + SharePreferenceUtils.getString(this, "phone")
                                    + SharePreferenceUtils.getString(this, "loginkey")
                                    + givephone + et_giveubi_num.getText().toString().trim()
                                    + "Android" + NumberUtils.getAppVersionName(this)
                                    + CommonUtils.getBackTime()))
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    // The loading dialog is dismissed on both the success and error paths. An
                    // error shows no message to the user.
                    loadingDialog.dismiss();
                    LogUtils.log_e("赠送U币成功getmoney", response);
                    getUmoneyData(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    loadingDialog.dismiss();
                }

            });
        } else {
            ToastUtil.show(GiveUmoneyCheck.this, R.string.make_you_net);
        }
    }

    /**
     * @Description 处理赠送返回结果
     */
    private void getUmoneyData(String response) {
        // A null bean means the response could not be parsed into GiveUmoneyBeen. Code "1" is
        // success; any other code shows the server's detail text.
        GiveUmoneyBeen giveu = JsonUtils.getBeanFromJson(response, GiveUmoneyBeen.class);
        if (giveu == null) {
            ToastUtil.show(GiveUmoneyCheck.this, R.string.service_error);
        } else if (giveu.getCode().equals("1")) {
            Intent intent = new Intent(GiveUmoneyCheck.this, GiveUmoneyCheckSucess.class);
            // Request code 3 links this launch to the check in onActivityResult.
            startActivityForResult(intent, 3);
        } else {
            ToastUtil.show(GiveUmoneyCheck.this, giveu.getDetail());
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any return from the success screen ends this screen
        // and passes result 3 back to whoever opened it.
        if (requestCode == 3) {
            setResult(3);
            finish();
        }
    }

    /**
     * @Description 获取赠送用户信息接口
     */
    private void requestGetUserData() {
        if (NetUtils.isOpenNetWork(GiveUmoneyCheck.this)) {
            // Verifies the recipient. Its signature uses the same field order as the transfer
            // request, without the amount.
            OkHttpUtils.post().url("https://app1.service.example:448/app_interface/2.x/2.1.4/getuser.php")
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("getusername", givephone)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature",
                            MD5.md5("SIGN_SALT_PLACEHOLDER"
                                    + SharePreferenceUtils.getString(this, "phone")
                                    + SharePreferenceUtils.getString(this, "loginkey")
                                    + givephone
                                    + "Android"
                                    + NumberUtils.getAppVersionName(this)
                                    + CommonUtils.getBackTime())).build()
                    .execute(new StringCallback() {

                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("获取赠送用户数据getuser", response);
                            processUserData(response);

                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.show(GiveUmoneyCheck.this, R.string.service_error);
                        }

                    });
        } else {
            ToastUtil.show(GiveUmoneyCheck.this, R.string.make_you_net);
        }
    }

    /**
     * @Description 对获取赠送用户返回数据进行处理
     */
    private void processUserData(String response) {
        final GetUserBean getUserBean = JsonUtils.getBeanFromJson(response, GetUserBean.class);
        // An unparsable reply or any code other than "1" blocks the gift. The dialog's only button
        // closes this screen.
        if (getUserBean == null || !getUserBean.getCode().equals("1")) {
            final UICustomDialog2 dialog = new UICustomDialog2(GiveUmoneyCheck.this,
                    getUserBean == null ? getString(R.string.service_error) : getUserBean.getDetail(), "2");
            dialog.setCancelButton(R.string.dialog_commit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                    dialog.hide();
                }
            });
            dialog.show();
        }

    }

    /**
     * @Description 个人信息接口
     */
    public void getUserInfo() {
        if (NetUtils.isOpenNetWork(GiveUmoneyCheck.this)) {
            // Loads the sender's own account data. The signature covers only the credentials,
            // platform and app version.
            OkHttpUtils.post().url("https://app1.service.example:448/app_interface/2.x/2.1.4/pc.php")
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature",
                            MD5.md5("SIGN_SALT_PLACEHOLDER"
                                    + SharePreferenceUtils.getString(this, "phone")
                                    + SharePreferenceUtils.getString(this, "loginkey")
                                    + "Android"
                                    + NumberUtils.getAppVersionName(this)
                                    + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("获取个人信息成功", response);

                            getUserInfoData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.show(GiveUmoneyCheck.this, R.string.service_error);
                        }

                    });
        } else {
            ToastUtil.show(GiveUmoneyCheck.this, R.string.make_you_net);
        }
    }

    /**
     * @Description 处理个人数据返回的数据
     */
    protected void getUserInfoData(String response) {
        UserInfoBeen userInfo = JsonUtils.getBeanFromJson(response, UserInfoBeen.class);
        if (userInfo == null) {
            ToastUtil.show(GiveUmoneyCheck.this, R.string.service_error);
        } else if (userInfo.getCode().equals("1")) {
            // Stores the balance from getUmoney_on. The label shows the float's string form with 元
            // appended, e.g. 10 is displayed as "10.0元".
            umoney = Float.valueOf(userInfo.getUmoney_on());
            tv_giveubi_content.setText(umoney + "元");
        } else {
            ToastUtil.show(GiveUmoneyCheck.this, userInfo.getDetail());
        }
    }
}
