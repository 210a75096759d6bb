/*
 * Loads a paged list of coupons with state "5" from the server into a swipe-menu list that
 * supports pull-to-refresh and pull-up loading. initData sets up the shared detail list and its
 * adapter and sends the first request. The XListView listener later resets or advances page and
 * calls requestData again, and isload decides both whether the reply replaces or appends rows and
 * whether a failure steps page back. Tapping a coupon whose state is "1" and type is "2" opens a
 * dialog that leads to a split screen or a give screen. Other state-"1" coupons show a dialog
 * saying no action is supported, and coupons in other states do nothing.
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
import com.soltara.uplus.adapter.baseadapter.PromotAdapter;
import com.soltara.uplus.bean.PromotListCodeBeen;
import com.soltara.uplus.bean.PromoteListBeen;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.UICustomDialog2;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.XListView;
import com.soltara.uplus.view.swipemenulistview.SwipeMenu;
import com.soltara.uplus.view.swipemenulistview.SwipeMenuListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;

public class GasSoltaraFragment extends Fragment implements SwipeMenuListView.OnMenuItemClickListener,AdapterView.OnItemClickListener{


    private View view;
    private Activity mActivity;
    private SwipeMenuListView mListView;
    private int page=1;
    /**
     * Fixed at "5", sent both as a request parameter and inside the signature.
     */
    private String state="5";
    private boolean isload;
    private PromotAdapter adapter;
    /**
     * The same instance is given to the adapter, so clearing or extending it and then notifying
     * the adapter refreshes the list.
     */
    private  ArrayList<PromoteListBeen> detail;
    private Dialog loadingDialog;
    private LinearLayout ll_noucoupon_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(mActivity, R.layout.activity_my_promot,null);
        initView();
        initData();
        setListener();
        return view;
    }


    private void initView() {
        mListView = (SwipeMenuListView) view.findViewById(R.id.my_promot_list);
        ll_noucoupon_content = (LinearLayout) view.findViewById(R.id.ll_noucoupon_content);
    }

    private void initData() {

        loadingDialog = PromptManager.PaymentLoadingDialog(mActivity, getResources().getString(R.string.loading_dialog));

        // Pull-up starts enabled; getPromotList turns it off once the last page has been loaded.
        mListView.setPullLoadEnable(true);
        detail = new ArrayList<>();
        adapter = new PromotAdapter(detail, mActivity);
        mListView.setAdapter(adapter);
        requestData();
    }


    private void setListener() {
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(xListViewListener);

    }

    /**
     * Pull-down restarts at page 1 and replaces the rows; pull-up moves to the next page and
     * appends.
     */
    private XListView.IXListViewListener xListViewListener=new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            isload=false;
            page=1;
            requestData();
        }
        @Override
        public void onLoadMore() {
            isload=true;
            page++;
            requestData();
        }
    };

    private void requestData() {
        if (NetUtils.isOpenNetWork(mActivity)) {
            loadingDialog.show();
            String url = "https://app1.service.example:448/api_interface/2.x/2.1.4/list.php";
            OkHttpUtils
                    .post()
                    .url(url)
                    .addParams("username", SharePreferenceUtils.getString(mActivity, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(mActivity, "loginkey"))
                    .addParams("state",state)
                    .addParams("page",page+"")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("APP_SIGNING_KEY_PLACEHOLDER" + SharePreferenceUtils.getString(mActivity, "phone") + SharePreferenceUtils.getString(mActivity, "loginkey") + state + page + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            // The reply arrives asynchronously, so all UI work is skipped once the
                            // fragment is no longer attached to an activity.
                            if (getActivity()!=null) {
                                loadingDialog.dismiss();
                                LogUtils.logE("优惠券列表查询成功ucouponlist", response);
                                onLoad();
                                //获取到Json数据,解析出优惠券信息
                                getPromotList(response);
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            if (getActivity()!=null) {
                                onLoad();
                                // Steps back the increment from onLoadMore, so a failed request
                                // for page 3 leaves page at 2 and the next pull-up asks for 3
                                // again.
                                if (isload) {
                                    page--;
                                }
                                loadingDialog.dismiss();
                                ToastUtil.show(mActivity, R.string.service_error);
                            }
                        }

                    });
        } else {
            // Without a network no dialog was shown; only the pull indicators are stopped and page
            // is rolled back.
            onLoad();
            if (isload) {
                page--;
            }
            ToastUtil.show(mActivity,R.string.make_you_net);
        }

    }

    /**
     * If parsing yields null, only an error toast is shown and the views stay as they were; code
     * "1" shows the list, and any other code shows the no-coupon view.
     */
    private void getPromotList(String response) {
        PromotListCodeBeen promot = JsonUtils.getBeanFromJson(response, PromotListCodeBeen.class);
        if (promot == null) {
            ToastUtil.show(mActivity, R.string.service_error);
        } else if (promot.getCode().equals("1")) {
            ll_noucoupon_content.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if (promot.getList() != null) {
                // The first load or a refresh replaces the rows; a load-more appends them.
                if (!isload) {
                    detail.clear();
                }
                detail.addAll(promot.getList());
                adapter.notifyData(detail);
            }
            // For example, a reply page of "4" with page 2 keeps pull-up on; once page reaches 4,
            // 4 >= 4 turns it off.
            int mpager = Integer.valueOf(promot.getPage());
            if (page >= mpager) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
        } else {
            ll_noucoupon_content.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }
    /**
     * Called on every outcome of a request: it stamps the current time as the last refresh time
     * and stops both the refresh and the load-more indicators.
     */
    private void onLoad() {
        mListView.setRefreshTime(new Date().toLocaleString());
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Returns false and takes no action for swipe-menu items.
        return false;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is reduced by one before indexing detail, so position 1 selects the
        // first coupon.
        final PromoteListBeen promoteListBeen = detail.get(position - 1);
        LogUtils.log_e("position",position);
        LogUtils.log_e("promoteListBeen.getType()",promoteListBeen.getType());
        // Only coupons with state "1" react to a tap.
        if(promoteListBeen.getState().equals("1")){
            if (promoteListBeen.getType().equals("2")){
                PromptManager.soltaraDialog(mActivity, new PromptManager.MyOnClickListener() {
                    @Override
                    public void onPositiveBtClick(String value) {
                        // The dialog passes "split" for splitting; any other value is treated as
                        // giving.
                        if (value.equals("split")) {

                            // A coupon whose get_state is "1" cannot be split and only shows a
                            // toast.
                            if (promoteListBeen.getGet_state().equals("1")){
                                ToastUtil.show(mActivity,"该优惠券不能拆分");
                            }else {
                                //拆分
                                Intent intent = new Intent(mActivity, MyPromotSplitActivity.class);
                                intent.putExtra("outtime", promoteListBeen.getOuttime());
                                intent.putExtra("price", promoteListBeen.getPrice());
                                intent.putExtra("couponid", promoteListBeen.getCouponid());
                                intent.putExtra("title", promoteListBeen.getTitle());
                                intent.putExtra("time", promoteListBeen.getTime());

                                // The split and give screens both receive the same five coupon
                                // fields and are both started with request code 1.
                                startActivityForResult(intent, 1);
                            }
                        } else {
                            //赠送
                            Intent intent = new Intent(mActivity, MyPromotGive.class);
                            intent.putExtra("outtime", promoteListBeen.getOuttime());
                            intent.putExtra("price", promoteListBeen.getPrice());
                            intent.putExtra("couponid", promoteListBeen.getCouponid());
                            intent.putExtra("title", promoteListBeen.getTitle());
                            intent.putExtra("time", promoteListBeen.getTime());
                            startActivityForResult(intent, 1);
                        }
                    }
                });
            }else {
                // Any state-"1" coupon whose type is not "2" gets a one-button dialog whose button
                // only hides it.
                final UICustomDialog2 dialog = new UICustomDialog2(mActivity, "此优惠券不支持操作");
                dialog.setCancelButton(R.string.dialog_commit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.hide();
                    }
                });
                dialog.show();
            }

        }
    }
}
