/*
 * Shows the entries returned by the abouts endpoint in a list that pages with pull gestures, and
 * switches to an empty-state layout when the server answers with a non-success code. onCreate
 * looks up the views, builds the adapter over the shared list and fires the first request.
 * Pull-down and pull-up callbacks reset or advance the page counter and call requestData again.
 * The isload flag, set by whichever gesture started the request, tells getAbouts whether to
 * replace or append rows. It also tells the failure paths whether to roll the page counter back.
 */
package com.soltara.uplus.activity.myinfo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.adapter.baseadapter.AboutsAdapter;
import com.soltara.uplus.bean.AboutsBean;
import com.soltara.uplus.bean.AboutsListBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.PullToRefreshLayout;
import com.soltara.uplus.view.pullableview.PullableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class SystemInfo extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refresh_view;
    private PullableListView lv_list;
    private LinearLayout ll_nosystem_content;
    private Dialog loadingDialog;

    private AboutsAdapter adapter;
    /**
     * Backing list shared with the adapter; getAbouts clears or appends to this same instance in
     * place, then asks the adapter to redraw it.
     */
    private ArrayList<AboutsListBean> list;
    /**
     * One-based page number sent with each request. onLoadMore raises it before calling, and
     * failure paths lower it again, so a failed load-more from page 1 to 2 leaves it at 1.
     */
    private int page = 1;
    /**
     * True while the pending request is a load-more that appends rows. False for the first load
     * and for pull-down refresh, which replace rows.
     */
    private boolean isload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_system_info);
        superData = new Object();
        // Order matters: initData sets the adapter on lv_list and setListener registers on
        // refresh_view, both of which initView must look up first.
        initView();
        initData();
        setListener();
    }


    @Override
    protected void initView() {
        refresh_view = (PullToRefreshLayout) findViewById(R.id.system_refresh_view);
        lv_list = (PullableListView) findViewById(R.id.system_content_view);
        ll_nosystem_content = (LinearLayout) findViewById(R.id.ll_nosystem_content);

    }

    @Override
    protected void setListener() {

        refresh_view.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        initTitle("系统通知", true, false);
        // The dialog has to exist before requestData runs, because requestData shows it as soon as
        // the network is available.
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
        list = new ArrayList<AboutsListBean>();
        adapter = new AboutsAdapter(list, this);
        lv_list.setAdapter(adapter);
        // The first request runs with isload false and page 1, so its rows replace the empty list.
        requestData();
    }

    @Override
    protected void baseOnClick(View v) {

    }

    private void requestData() {

        // When the network check fails, no request is sent and the loading dialog is never shown;
        // only the pull indicators are stopped.
        if (NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            // The signature is an MD5 over a fixed prefix, the OS name, the app version and
            // CommonUtils.getBackTime(). The page number is sent as a parameter but is not part of
            // the hash.
            OkHttpUtils.post().url("https://app1.vendor-api.example:448/app_interface/2.x/2.1.4/abouts.php")
                    .addParams("page", page + "")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGNATURE_SALT" + "Android" + NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            loadingDialog.dismiss();
                            // Both the refresh and the load-more indicator are finished with
                            // SUCCEED whichever gesture started the request, so the one that is
                            // spinning stops.
                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            LogUtils.log_e("系统通知abouts", response);
                            getAbouts(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            loadingDialog.dismiss();
                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            // Undoing the increment from onLoadMore makes the next pull-up ask for
                            // the same page again.
                            if (isload) {
                                page--;
                            }
                            ToastUtil.show(SystemInfo.this, R.string.service_error);
                        }
                    });
        } else {
            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            if (isload) {
                page--;
            }
            ToastUtil.show(SystemInfo.this, R.string.make_you_net);
        }
    }

    private void getAbouts(String response) {
        AboutsBean aboutsBean = JsonUtils.getBeanFromJson(response, AboutsBean.class);
        // Only the code "1" counts as success; rows are replaced or appended only when the list in
        // the reply is not null.
        if ("1".equals(aboutsBean.getCode())) {
            if (aboutsBean.getList() != null) {
                if (!isload) {
                    list.clear();
                }
                list.addAll(aboutsBean.getList());
                adapter.notifyData(list);
            }
            // Page is the total page count from the server. For example, page 3 of 3 turns pull-up
            // off, while page 1 of 3 keeps it on.
            int mpager = Integer.valueOf(aboutsBean.getPage());
            if (page >= mpager) {
                lv_list.setcanPullUp(false);
            } else {
                lv_list.setcanPullUp(true);

            }
        } else {
            // Any other code hides the whole pull-to-refresh area and shows the empty-state layout
            // instead.
            refresh_view.setVisibility(View.GONE);
            ll_nosystem_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh restarts from page 1 and marks the request as a replacing load.
        isload = false;
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more asks for the next page and marks the reply to be appended.
        isload = true;
        page++;
        requestData();

    }
}
