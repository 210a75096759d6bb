/*
 * Shows the user's favourite goods as a paged list with pull-to-refresh and load-more. page and
 * isload are shared by the refresh, load-more and response paths: onRefresh resets to page 1 and
 * replaces the list, onLoadMore moves to the next page and appends, and a failed load-more moves
 * page back. Each response decides from the server's page value whether more pages can be pulled,
 * and a non-"1" code swaps the list for the empty layout. Tapping an item opens the goods screen,
 * and returning from it reloads page 1.
 */
package com.soltara.uplus.activity.myinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.find.HotcommodityInfo;
import com.soltara.uplus.adapter.baseadapter.FavoriteAdapter;
import com.soltara.uplus.bean.FavoriteBean;
import com.soltara.uplus.bean.FavoriteListBean;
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
 * 我的收藏界面
 */
public class FavoriteActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private PullToRefreshLayout refresh_view;
    private PullableListView lv_list;
    private FavoriteAdapter adapter;
    /**
     * The list the adapter is built with; cleared or appended to in processGoodsKeep and indexed
     * by onItemClick positions.
     */
    private ArrayList<FavoriteListBean> list;
    /**
     * 1-based page number sent with each request and included in the signature.
     */
    private int page = 1;
    private LinearLayout ll_nofavorite_content,ll_favorite_list;
    private FavoriteBean favoriteBean;
    /**
     * True while the current request is a load-more: the response appends instead of clearing, and
     * a failure undoes the page increment.
     */
    private boolean isload;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_favorite);
        superData=new Object();
        initView();
        // initData runs before setListener here; it creates the loading dialog and adapter that
        // requestData and its callbacks use, and the listeners are attached while the first
        // request is in flight.
        initData();
        setListener();
    }


    @Override
    protected void initView() {
        refresh_view = (PullToRefreshLayout) findViewById(R.id.favorite_refresh_view);
        //listview加载
        lv_list = (PullableListView) findViewById(R.id.favorite_content_view);
        //没有收藏内容显示的布局
        ll_nofavorite_content = (LinearLayout) findViewById(R.id.ll_nofavorite_content);
        ll_favorite_list = (LinearLayout) findViewById(R.id.ll_favorite_list);

    }

    @Override
    protected void setListener() {
        refresh_view.setOnRefreshListener(this);
        lv_list.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        initTitle("我的收藏", true, false);
        loadingDialog= PromptManager.PaymentLoadingDialog(this,getResources().getString(R.string.loading_dialog));
        list = new ArrayList<FavoriteListBean>();
        adapter = new FavoriteAdapter(list, this);
        lv_list.setAdapter(adapter);
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        if (NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            // Signed as the MD5 of the salt, phone, loginkey, page, "Android", app version and
            // CommonUtils.getBackTime(), joined in that order.
            OkHttpUtils.post()
                    .url("https://app1.deals-api.example:448/deals_interface/2.x/2.1.4/goodskeep.php")
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("page", page + "")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGN_SALT" + SharePreferenceUtils.getString(this, "phone") + SharePreferenceUtils.getString(this, "loginkey") + page + "Android" + NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            loadingDialog.dismiss();
                            // Both indicators are finished on every outcome because this one
                            // method serves the first load, pull-to-refresh and load-more alike.
                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            LogUtils.log_e("收藏列表goodskeep", response);
                            processGoodsKeep(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            loadingDialog.dismiss();
                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            // Undoes the increment from onLoadMore so the next pull asks for the
                            // same page again: a failed load of page 3 leaves page at 2.
                            if (isload) {
                                page--;
                            }
                            ToastUtil.show(FavoriteActivity.this, R.string.service_error);
                        }
                    });
        } else {
            // Offline, the loading dialog was never shown, so only the indicators are finished.
            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            if (isload) {
                page--;
            }
            ToastUtil.show(FavoriteActivity.this, R.string.make_you_net);
        }
    }

    /**
     * 处理数据
     */
    private void processGoodsKeep(String response) {
        favoriteBean = JsonUtils.getBeanFromJson(response, FavoriteBean.class);
        if (favoriteBean.getCode().equals("1")) {
            if (favoriteBean.getList() != null) {
                // A refresh or the first load clears the list first; a load-more appends to it.
                if (!isload) {
                    list.clear();
                }
                list.addAll(favoriteBean.getList());
                adapter.notifyData(list);
            }

            // The server's page value is treated as the last page; e.g. page 2 against "2"
            // disables pull-up, while page 1 against "3" enables it.
            int mpager = Integer.valueOf(favoriteBean.getPage());
            if (page >= mpager) {
                lv_list.setcanPullUp(false);
            } else {
                lv_list.setcanPullUp(true);
            }
        }else{//没有收藏
            // Any code other than "1" hides the list and shows the empty layout, even during a
            // load-more; nothing in this class makes the list visible again.
            refresh_view.setVisibility(View.GONE);
            ll_favorite_list.setVisibility(View.GONE);
            ll_nofavorite_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void baseOnClick(View v) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isload = false;
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isload = true;
        page++;
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(FavoriteActivity.this,HotcommodityInfo.class);
        // position indexes list directly, so the adapter's rows must stay in the same order as
        // list.
        intent.putExtra("id",list.get(position).getGoodsid());
        startActivityForResult(intent,200);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        // Runs for request 200 whatever the result code, and before super.onActivityResult.
        if(requestCode==200){
            //有收藏上面的跳转进来，所以从第一页刷新一次
            onRefresh(refresh_view);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
