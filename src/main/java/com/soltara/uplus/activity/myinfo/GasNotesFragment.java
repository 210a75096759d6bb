/*
 * Loads one page at a time of consumption records from the server and shows them in a
 * pull-to-refresh list; tapping a row opens GasCertificate with that row's type and couponid.
 * onCreateView builds the views, creates the shared mlist and its adapter, and sends the first
 * request. Pull-down (onRefresh) goes back to page 1 and pull-up (onLoadMore) asks for the next
 * page. The page counter and the isload flag are shared by these triggers and the response
 * handler: isload decides whether a reply replaces or extends mlist, and whether a failed request
 * steps page back. The total page count in each successful reply turns pull-up loading on or off.
 */
package com.soltara.uplus.activity.myinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.adapter.baseadapter.GasNotesAdapter;
import com.soltara.uplus.bean.GasNotesCodeBeen;
import com.soltara.uplus.bean.GasNotesListBeen;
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

public class GasNotesFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{
    /**
     * Starts at 1, is reset to 1 on refresh, and is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int page=1;//请求数据页数
    private View view;
    private GasNotesAdapter adapter;
    private Activity mActivity;
    /**
     * True when the latest request came from pull-up; false for the first load and for pull-down.
     */
    private boolean isload;
    private PullableListView lv_list;
    private LinearLayout ll_un_data;
    private PullToRefreshLayout gasnotes_refresh_view;
    /**
     * The same instance is handed to the adapter in initData, so clearing or extending it and then
     * notifying the adapter updates the rows.
     */
    private ArrayList<GasNotesListBeen> mlist;
    private Dialog loadingDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so that onCreateView can use it for inflating, preferences and the dialog.
        mActivity = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(mActivity, R.layout.gas_notes_fragment,null);
        initView();
        // Runs after initView because it sets the adapter on lv_list, and it starts the first
        // request before the listeners are attached.
        initData();
        setListener();
        return view;
    }

    private void initView() {
        lv_list = (PullableListView) view.findViewById(R.id.lv_list);
        ll_un_data = (LinearLayout) view.findViewById(R.id.ll_un_data);
        gasnotes_refresh_view = (PullToRefreshLayout) view.findViewById(R.id.gasnotes_refresh_view);
    }
    private void setListener() {
        gasnotes_refresh_view.setOnRefreshListener(this);
        lv_list.setOnItemClickListener(this);
    }

    private void initData() {

        // Created once and reused for every request.
        loadingDialog = PromptManager.PaymentLoadingDialog(mActivity, getResources().getString(R.string.loading_dialog));

        mlist=new ArrayList<>();
        adapter = new GasNotesAdapter(mlist, mActivity);
        lv_list.setAdapter(adapter);
        requestData();
    }

    private void requestData() {
        // The dialog is shown only when a request is actually sent; without a network only the
        // pull indicators are stopped.
        if (NetUtils.isOpenNetWork(mActivity)) {
            loadingDialog.show();
            String gasnotes = "https://app1.service.example:448/api_interface/2.x/2.1.4/msg.php";
            OkHttpUtils
                    .post()
                    .url(gasnotes)
                    .addParams("username", SharePreferenceUtils.getString(mActivity, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(mActivity, "loginkey"))
                    .addParams("page",page+"")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("APP_SIGNING_KEY_PLACEHOLDER" + SharePreferenceUtils.getString(mActivity, "phone") + SharePreferenceUtils.getString(mActivity, "loginkey") + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            loadingDialog.dismiss();
                            // Both indicators are finished, so whichever gesture started the
                            // request stops spinning; the error path below does the same, also
                            // with SUCCEED.
                            gasnotes_refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                            gasnotes_refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            LogUtils.log_e( "油品消费记录", response);
                            getGasNotesList(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            loadingDialog.dismiss();
                            gasnotes_refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                            gasnotes_refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            // Undoes the increment from onLoadMore: if page went from 2 to 3 and
                            // the request failed, page returns to 2 and the next pull-up asks for
                            // 3 again.
                            if (isload) {
                                page--;
                            }
                            ToastUtil.show(mActivity, R.string.service_error);

                        }
                    });
        } else {
            gasnotes_refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
            gasnotes_refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            if (isload) {
                page--;
            }
            ToastUtil.show(mActivity,R.string.make_you_net);
        }
    }

    /**
     * Code "1" means the list is shown; every other code hides the refresh layout and shows the
     * empty-data view instead.
     */
    private void getGasNotesList(String response) {
        //将Json数据解析成相应的映射对象
        GasNotesCodeBeen gasnotes = JsonUtils.getBeanFromJson(response, GasNotesCodeBeen.class);
        if (gasnotes.getCode().equals("1")){
            ll_un_data.setVisibility(View.GONE);
            if (gasnotes.getList() != null) {
                // The first load or a refresh replaces the rows; a load-more appends them after
                // the existing ones.
                if (!isload) {
                    mlist.clear();
                }
                mlist.addAll(gasnotes.getList()); adapter.notifyData(mlist);
            }
            // The reply carries the total page count, for example "3": at page 2 pull-up stays
            // enabled, and after page 3 is loaded 3 >= 3 disables it.
            int mpager= Integer.valueOf(gasnotes.getPage());
            if (page>= mpager){
                lv_list.setcanPullUp(false);
            } else {
                lv_list.setcanPullUp(true);
            }
        } else if (gasnotes.getCode().equals("205")) {
            gasnotes_refresh_view.setVisibility(View.GONE);
            ll_un_data.setVisibility(View.VISIBLE);
        }else if (gasnotes.getCode().equals("2")) {
            gasnotes_refresh_view.setVisibility(View.GONE);
            ll_un_data.setVisibility(View.VISIBLE);
        }else {
            gasnotes_refresh_view.setVisibility(View.GONE);
            ll_un_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isload=false;
        page=1;
        requestData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isload=true;
        page++;
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as the index into mlist.
        GasNotesListBeen gasnotesList = mlist.get(position);
        //获取消费记录类型
        String type = gasnotesList.getType();
        //订单编号
        String couponid = gasnotesList.getCouponid();
        Intent intent = new Intent(mActivity, GasCertificate.class);
        intent.putExtra("type",type);
        intent.putExtra("couponid",couponid);
        LogUtils.log_e( "type+couponid",type+couponid);
        startActivity(intent);
    }
}
