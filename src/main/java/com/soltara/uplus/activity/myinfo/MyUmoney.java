/*
 * Shows the user's U-coin records as a paged list with pull-to-refresh and pull-up loading. page
 * and isload are shared by the gestures, the request and the response parser. A refresh resets to
 * page 1 and replaces the list, while loading more moves to the next page and appends to it. A
 * failed load-more steps page back so the same page is asked for again. A reply with code "1"
 * fills the list and decides from the total page count whether pull-up stays enabled. Any other
 * code hides the list and shows the empty view.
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
import com.soltara.uplus.adapter.baseadapter.UbiNotesAdapter;
import com.soltara.uplus.bean.UbiNotesCodeBeen;
import com.soltara.uplus.bean.UbiNotesListBeen;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.PullToRefreshLayout;
import com.soltara.uplus.view.pullableview.PullableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

/**
 * 描述：我的U币记录
 **/

public class MyUmoney extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    /**
     * The empty-state view, made visible for every response code other than "1".
     */
    private LinearLayout ll_noaubi_content;
    private LinearLayout ll_myu_refresh_view;
    private PullToRefreshLayout refresh_view;
    private PullableListView lv_list;
    private Dialog loadingDialog;
    /**
     * 1-based page number sent with each request. onRefresh and onLoadMore change it, and a failed
     * load-more rolls it back.
     */
    private int page = 1;
    /**
     * True while the current request is a pull-up load, so results are appended and a failure
     * undoes the page increment.
     */
    private boolean isload;
    private UbiNotesAdapter adapter;
    private String ubcontent;
    /**
     * Backing list handed to the adapter, cleared on refresh and appended to on load-more.
     */
    ArrayList<UbiNotesListBeen> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myu_money);
        superData = new Object();
        initView();
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        refresh_view = (PullToRefreshLayout) findViewById(R.id.myu_refresh_view);
        lv_list = (PullableListView) findViewById(R.id.myu_content_view);
        ll_noaubi_content = (LinearLayout) findViewById(R.id.ll_noaubi_content);
        ll_myu_refresh_view= (LinearLayout) findViewById(R.id.ll_myu_refresh_view);

    }

    @Override
    protected void setListener() {
        refresh_view.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
        initTitle("U币记录", true, false);
        list = new ArrayList<>();
        adapter = new UbiNotesAdapter(list,getApplicationContext());
        // The adapter is attached while the list is empty, and later responses fill it through
        // notifyData.
        lv_list.setAdapter(adapter);
        // The first load runs with page 1 and isload false, so it replaces the empty list.
        requestData();
    }

    private void requestData() {
        if (NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            // Posts the phone number, login key, page, OS name, app version and timestamp. The
            // signature is the MD5 of a fixed prefix with phone, loginkey, page, "Android", the
            // version and CommonUtils.getBackTime() joined in order.
            OkHttpUtils.post()
                    .url("https://api.coupon-service.example:448/interface/2.x/2.1.4/umoneylist.php")
                    .addParams("username", SharePreferenceUtils.getString(MyUmoney.this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(MyUmoney.this, "loginkey"))
                    .addParams("page", page + "")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(MyUmoney.this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + SharePreferenceUtils.getString(MyUmoney.this, "phone")
                            + SharePreferenceUtils.getString(MyUmoney.this, "loginkey") + page + "Android"
                            + NumberUtils.getAppVersionName(MyUmoney.this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            loadingDialog.dismiss();
                            // Both finish calls are made because the request may have come from
                            // either gesture.
                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            // Example: pulling up from page 2 sets page to 3. If that request
                            // fails, page returns to 2, so the next pull-up asks for page 3 again.
                            if (isload) {
                                page--;
                            }
                            ToastUtil.show(MyUmoney.this, R.string.service_error);
                        }

                        @Override
                        public void onResponse(String response) {
                            loadingDialog.dismiss();
                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            LogUtils.log_e("优币记录查询", response);
                            getUbiNotesList(response);

                        }
                    });
        } else {
            // The offline path ends the gestures and rolls back page in the same way as a failed
            // request, but shows a network message instead.
            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            if (isload) {
                page--;
            }
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    private void getUbiNotesList(String response) {
        UbiNotesCodeBeen ubiNotes = JsonUtils.getBeanFromJson(response, UbiNotesCodeBeen.class);
        if ("1".equals(ubiNotes.getCode())) {
            // A null list leaves the shown items unchanged, but the paging check below still runs.
            if (ubiNotes.getList()!=null){
                if (isload == false) {
                    list.clear();
                }
                list.addAll(ubiNotes.getList());
                adapter.notifyData(list);
            }
            // The response's page field is read as the total number of pages. For example, with a
            // total of 3, reaching page 3 turns pull-up off, and page 2 keeps it on.
            int mpager=Integer.valueOf(ubiNotes.getPage());
            if (page>=mpager) {
                lv_list.setcanPullUp(false);
            } else {
                lv_list.setcanPullUp(true);
            }
        } else if ("205".equals(ubiNotes.getCode())) {
            // Codes "205", "2" and any other value are all handled the same way here: the list
            // areas are hidden and the empty view is shown.
            refresh_view.setVisibility(View.GONE);
            ll_myu_refresh_view.setVisibility(View.GONE);
            ll_noaubi_content.setVisibility(View.VISIBLE);
        }else if ("2".equals(ubiNotes.getCode())) {
            refresh_view.setVisibility(View.GONE);
            ll_myu_refresh_view.setVisibility(View.GONE);
            ll_noaubi_content.setVisibility(View.VISIBLE);
        } else {
            refresh_view.setVisibility(View.GONE);
            ll_myu_refresh_view.setVisibility(View.GONE);
            ll_noaubi_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void baseOnClick(View v) {

    }



    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh starts over from page 1 and replaces the list contents.
        isload = false;
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isload = true;
        // The page is moved forward before the request. requestData steps it back if the load
        // fails.
        page += 1;
        requestData();
    }

}
