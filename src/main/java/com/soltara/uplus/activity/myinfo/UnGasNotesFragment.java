/*
 * Fragment that lists the logged-in user's non-fuel consumption records page by page, in a
 * pull-to-refresh list with an empty-state layout. The phone number and loginkey stored in shared
 * preferences identify the user in every request. onCreateView inflates the layout, looks up the
 * views, creates the adapter over the shared list and sends the first request. Pull gestures then
 * set the isload flag and the page counter before calling requestData. getUnGasNotesList uses
 * isload to decide between replacing and appending rows, and the failure paths use it to roll the
 * page back.
 */
package com.soltara.uplus.activity.myinfo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.adapter.baseadapter.UnGasNotesAdapter;
import com.soltara.uplus.bean.UnGasNotesCodeBeen;
import com.soltara.uplus.bean.UnGasNotesListBeen;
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
 * 非油品消费记录
 */
public class UnGasNotesFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener{

    /**
     * List control whose pull-up gesture is switched on or off after each successful reply,
     * depending on the page count.
     */
    private  PullableListView lv_list;
    private Activity mActivity;
    private View view;
    private UnGasNotesAdapter adapter;
    private LinearLayout ll_un_data;
    /**
     * Shown only when a request is actually sent; the offline path never opens it.
     */
    private Dialog loadingDialog;
    /**
     * One-based page sent to the server; it is raised before a load-more and lowered again if that
     * load fails.
     */
    private int page=1;
    /**
     * Backing list shared with the adapter; it is cleared on refresh and appended to on load-more.
     */
    private ArrayList<UnGasNotesListBeen> mlist;
    /**
     * True when the pending request should append rows, false when it should replace them.
     */
    private boolean isload;
    private PullToRefreshLayout ungasnotes_refresh_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept here because onCreate runs before onCreateView, and every
        // later step uses it as the Context.
        mActivity = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout is built without attaching to the container.
        // The returned view is what findViewById searches in initView.
        view = View.inflate(mActivity, R.layout.ungas_notes_fragment, null);


        // initView must run first, because initData sets the adapter on lv_list and setListener
        // registers on the refresh layout.
        initView();

        initData();
        setListener();
        return view;
    }

    private void initView() {

        lv_list = (PullableListView) view.findViewById(R.id.lv_list);
        ll_un_data = (LinearLayout) view.findViewById(R.id.ll_un_data);
        ungasnotes_refresh_view = (PullToRefreshLayout) view.findViewById(R.id.ungasnotes_refresh_view);
    }

    private void setListener() {
        ungasnotes_refresh_view.setOnRefreshListener(this);
    }

    private void initData() {
        loadingDialog = PromptManager.PaymentLoadingDialog(mActivity, getResources().getString(R.string.loading_dialog));
         mlist = new ArrayList<UnGasNotesListBeen>();
        adapter = new UnGasNotesAdapter(mlist, mActivity);
        lv_list.setAdapter(adapter);
        requestData();
    }

    private void requestData() {

        if (NetUtils.isOpenNetWork(mActivity)) {
            loadingDialog.show();

            // The signature hashes, in this order, a fixed prefix, the stored phone, the stored
            // loginkey, the OS name, the app version and CommonUtils.getBackTime(). The page
            // number is sent but is not hashed.
            OkHttpUtils.post().url("https://app1.vendor-api.example:448/app_interface/2.x/2.1.4/ubmsg.php")
                    .addParams("username", SharePreferenceUtils.getString(mActivity, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(mActivity, "loginkey"))
                    .addParams("page", page + "")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGNATURE_SALT" + SharePreferenceUtils.getString(mActivity, "phone") + SharePreferenceUtils.getString(mActivity, "loginkey") + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            loadingDialog.dismiss();
                            // Both indicators are finished whichever gesture started the request,
                            // so the one that is spinning stops.
                            ungasnotes_refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                            ungasnotes_refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            LogUtils.log_e("非油品消费记录", response);
                            getUnGasNotesList(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            loadingDialog.dismiss();
                            ungasnotes_refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                            ungasnotes_refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            // Rolling the counter back means a failed load-more retries the same
                            // page on the next pull-up.
                            if (isload) {
                                page--;
                            }
                            ToastUtil.show(mActivity, R.string.service_error);

                        }
                    });
        } else {
            ungasnotes_refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
            ungasnotes_refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            if (isload) {
                page--;
            }
            ToastUtil.show(mActivity, R.string.make_you_net);
        }
    }

    private void getUnGasNotesList(String response) {
        UnGasNotesCodeBeen gasnotes = JsonUtils.getBeanFromJson(response, UnGasNotesCodeBeen.class);
        // Code "1" is the only success path; here the empty-state view is hidden before rows are
        // merged.
        if (gasnotes.getCode().equals("1")) {
            ll_un_data.setVisibility(View.GONE);
            if (gasnotes.getList()!=null) {
                // On refresh or the first load the old rows are dropped first; on load-more the
                // new page is added after them.
                if (!isload) {
                    mlist.clear();
                }
                mlist.addAll(gasnotes.getList());
                adapter.notifyData(mlist);
            }

            // The server reports the total page count. For example, at page 2 of 2 pull-up is
            // disabled, and at page 1 of 2 it stays enabled.
            int mpager = Integer.valueOf(gasnotes.getPage());
            if (page >= mpager) {
                lv_list.setcanPullUp(false);
            } else {
                lv_list.setcanPullUp(true);

            }

        } else if (gasnotes.getCode().equals("205")) {
            ungasnotes_refresh_view.setVisibility(View.GONE);
            ll_un_data.setVisibility(View.VISIBLE);
        } else if (gasnotes.getCode().equals("2")) {
            ungasnotes_refresh_view.setVisibility(View.GONE);
            ll_un_data.setVisibility(View.VISIBLE);
        } else {
            ungasnotes_refresh_view.setVisibility(View.GONE);
            ll_un_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down restarts at page 1 and marks the reply as a replacement.
        isload = false;
        page = 1;
        requestData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up requests the next page and marks the reply to be appended.
        isload = true;
        page++;
        requestData();
    }
}
