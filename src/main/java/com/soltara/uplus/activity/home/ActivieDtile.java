/*
 * Shows the activity-centre list: it posts a signed request for activities, appends the returned
 * items to a ListView, and opens a web page for the tapped item. onCreate removes the title bar,
 * sets the layout, then runs initView, initData and setListener. initData creates the loading
 * dialog and the adapter before it sends the request, so both exist when the callback runs. The
 * detail list is shared with the adapter and indexed directly by click position. Any response code
 * other than "1" hides the list and shows the empty-state layout instead.
 */
package com.soltara.uplus.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.WebForActive;
import com.soltara.uplus.adapter.baseadapter.ActivieAdapter;
import com.soltara.uplus.bean.ActivieBean;
import com.soltara.uplus.bean.ActivieListBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class ActivieDtile extends BaseActivity implements AdapterView.OnItemClickListener {
    private Activity mActivity;
    /**
     * Same list the adapter was built with; getResult only adds to it and nothing clears it.
     */
    private ArrayList<ActivieBean> detail;
    private ListView lv_activie_activity;
    private ActivieAdapter adapter;
    private Dialog loadingDialog;
    private LinearLayout ll_noactivity_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_activie_dtile);
        mActivity = this;
        superData = new Object();
        initView();
        initData();
        setListener();
    }

    @Override
    protected void initView() {
        lv_activie_activity = (ListView) findViewById(R.id.lv_activie_activity);
        ll_noactivity_content = (LinearLayout) findViewById(R.id.ll_noactivity_content);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        initTitle("活动中心", true, false);
        loadingDialog = PromptManager.PaymentLoadingDialog(mActivity,
                getResources().getString(R.string.loading_dialog));
        detail = new ArrayList<>();
        adapter = new ActivieAdapter(detail, this);
        lv_activie_activity.setAdapter(adapter);
        requestData();
        lv_activie_activity.setOnItemClickListener(this);
    }

    private void requestData() {
        if (NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            String username;
            // A missing or empty stored phone is sent as "0", and that same value goes into the
            // signature, so guests and signed-in users share one request path.
            if (TextUtils.isEmpty(SharePreferenceUtils.getString(mActivity, "phone"))) {
                username = "0";
            } else {
                username = SharePreferenceUtils.getString(mActivity, "phone");
            }
            OkHttpUtils.post().url("https://api.shop.example:448/app_interface/2.x/2.1.4/activity.php")
                    .addParams("type", "2")
                    .addParams("username", username)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGN_SALT_PLACEHOLDER2"
                            + username + "Android" + NumberUtils.getAppVersionName(mActivity)
                            + CommonUtils.getBackTime()))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onResponse(String response) {
                    loadingDialog.dismiss();
                    LogUtils.log_e("活动数据activity", response);
                    getResult(response);
                }
            });
        } else {
            ToastUtil.show(mActivity, R.string.make_you_net);
        }
    }

    /**
     * Code "1" appends the returned list to detail; a null list is skipped, and an empty one
     * leaves the list visible but blank. Codes "205" and "2" and any other value all hide the list
     * and show ll_noactivity_content.
     */
    private void getResult(String response) {
        ActivieListBean activieList = JsonUtils.getBeanFromJson(response, ActivieListBean.class);
        if (activieList.getCode().equals("1")) {
            //加载数据成功
            if (activieList.getList() != null) {
                // This appends rather than replaces; requestData is called only from initData, so
                // the list is filled once per screen.
                detail.addAll(activieList.getList());
                adapter.notifyData(detail);
            }
        } else if (activieList.getCode().equals("205")) {
            lv_activie_activity.setVisibility(View.GONE);
            ll_noactivity_content.setVisibility(View.VISIBLE);
        } else if (activieList.getCode().equals("2")) {
            lv_activie_activity.setVisibility(View.GONE);
            ll_noactivity_content.setVisibility(View.VISIBLE);
        } else {
            lv_activie_activity.setVisibility(View.GONE);
            ll_noactivity_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void baseOnClick(View v) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight onto detail because no header is added to the ListView.
        ActivieBean activieBean = detail.get(position);
        String url = activieBean.getUrl();//获得url地址
        Intent intent = new Intent(mActivity, WebForActive.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "活动详情");
        intent.putExtra("id", activieBean.getId());
        intent.putExtra("actititle", activieBean.getActivity());
        intent.putExtra("addtime", activieBean.getAddtime());
        intent.putExtra("content", activieBean.getContent());
        intent.putExtra("imgurl", activieBean.getImgurl());
        // type and share are passed as strings, so the receiving screen must read them with
        // getStringExtra.
        intent.putExtra("type", "3");
        intent.putExtra("share", "1");
        startActivity(intent);
    }
}
