/*
 * Form that gathers three vehicle text fields and a two-way type choice, then hands them to
 * SelectWzListActivity. On start it posts a signed lookup for the stored phone, and a code "200"
 * reply prefills any fields the server has values for. The two check boxes act as a radio pair:
 * every click and prefill path leaves exactly one of them checked. On submit, cb_min_car maps to
 * lstype "2" and cb_max_car to "1".
 */
package com.soltara.uplus.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.SelectBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class SelectWzActivity extends BaseActivity {
    private CheckBox cb_min_car,cb_max_car;
    private TextView tv_wz;
    /**
     * Alias of this, needed inside the anonymous callbacks, where this would refer to the callback
     * object.
     */
    private Activity mActivity;
    private EditText et_sel_carnum,et_sel_carfa,et_sel_carjia;
    private String lstype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_wz);
        superData = new Object();
       mActivity = this;
        initView();
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        initTitle("违章查询",true,false);
        cb_min_car = (CheckBox) findViewById(R.id.cb_min_car);
        cb_max_car = (CheckBox) findViewById(R.id.cb_max_car);
        et_sel_carnum = (EditText) findViewById(R.id.et_sel_carnum);
        et_sel_carfa = (EditText) findViewById(R.id.et_sel_carfa);
        et_sel_carjia = (EditText) findViewById(R.id.et_sel_carjia);
        tv_wz = (TextView) findViewById(R.id.tv_wz);

    }

    @Override
    protected void setListener() {
        cb_min_car.setOnClickListener(this);
        cb_max_car.setOnClickListener(this);
        tv_wz.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Default choice, so lstype resolves to "2" unless the server reply or the user picks the
        // other box.
        cb_min_car.setChecked(true);
        requestData();
    }

    /**
     * Sends phone, OS name, version, timestamp and a signature over prefix, phone, "Android",
     * version and getBackTime(); no loginkey is sent or signed here.
     */
    private void requestData() {
        if(NetUtils.isOpenNetWork(mActivity)){
            OkHttpUtils.post()
                    .url("https://app1.shop-backend.example:448/app_interface/2.x/2.1.4/Small/lst.php")
                    .addParams("username", SharePreferenceUtils.getString(mActivity,"phone"))
                    .addParams("osName","Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + SharePreferenceUtils.getString(mActivity,"phone") +
                            "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("Small/lst.php",response);
                            processData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // On failure the form stays as it is, with cb_min_car checked and the
                            // fields empty, and a service error toast appears.
                            ToastUtil.show(mActivity,R.string.service_error);
                        }
                    });
        }else{
            ToastUtil.show(mActivity,R.string.make_you_net);
        }
    }

    /**
     * Prefills from a code "200" reply, skipping sentinel values. carnumber is skipped when it is
     * "1", while lstype, engineno and frameno are skipped when they are "0", so those fields keep
     * whatever they held.
     */
    private void processData(String response) {
        SelectBean sb = JsonUtils.getBeanFromJson(response,SelectBean.class);
        if(sb.getCode().equals("200")){
            if(!sb.getList().getCarnumber().equals("1")){
                et_sel_carnum.setText(sb.getList().getCarnumber());
            }
            // Example: lstype "2" checks cb_min_car; "1" or any other value except "0" checks
            // cb_max_car; "0" leaves the default from initData.
            if(!sb.getList().getLstype().equals("0")){
             if(sb.getList().getLstype().equals("2")){
                 cb_min_car.setChecked(true);
                 cb_max_car.setChecked(false);
             }else {
                 cb_max_car.setChecked(true);
                 cb_min_car.setChecked(false);
             }
            }
            if(!sb.getList().getEngineno().equals("0")){
               et_sel_carfa.setText(sb.getList().getEngineno());
            }
            if(!sb.getList().getFrameno().equals("0")){
              et_sel_carjia.setText(sb.getList().getFrameno());
            }
        }else{
            ToastUtil.show(mActivity,sb.getDetail());
        }
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()){
            // A CheckBox toggles itself before the click listener runs, so tapping an already
            // checked box would clear it; forcing both states here keeps exactly one checked.
            case R.id.cb_max_car:
                cb_max_car.setChecked(true);
                cb_min_car.setChecked(false);
                break;
            case R.id.cb_min_car:
                cb_min_car.setChecked(true);
                cb_max_car.setChecked(false);
                break;
            case R.id.tv_wz:
                // Checks run in field order and stop at the first empty one, so only one prompt
                // appears per tap; whitespace-only text counts as filled.
                if(TextUtils.isEmpty(et_sel_carnum.getText().toString())){
                    ToastUtil.show(mActivity,"请输入车牌号");
                }else if(TextUtils.isEmpty(et_sel_carfa.getText().toString())){
                    ToastUtil.show(mActivity,"请输入发动机号");
                }else if(TextUtils.isEmpty(et_sel_carjia.getText().toString())){
                    ToastUtil.show(mActivity,"请输入车架号");
                }else{
                    // Maps the checked box to the lstype value sent on: cb_min_car gives "2",
                    // otherwise "1".
                    if(cb_min_car.isChecked()){
                        lstype = "2";
                    }else{
                        lstype = "1";
                    }
                    Intent intent = new Intent(mActivity,SelectWzListActivity.class);
                    // Extra keys must match those read in SelectWzListActivity.initData, and the
                    // values are sent exactly as typed, without trimming.
                    intent.putExtra("lstype",lstype);
                    intent.putExtra("carnumber",et_sel_carnum.getText().toString());
                    intent.putExtra("engineno",et_sel_carfa.getText().toString());
                    intent.putExtra("frameno",et_sel_carjia.getText().toString());
                    startActivity(intent);
                }
                break;

        }
    }
}
