/*
 * Shows the user's unused coupons of one type (oil-gift or cash voucher) in a pull-to-refresh
 * list, lets the user pick some, and returns the picks to the calling activity. The launching
 * Intent supplies the coupon type, the payable amount, the fuel amount and the station minimum;
 * initData reads these before the first page request. Each tap in onItemClick updates three
 * parallel collections (ids, couponMoney, cashMoney) and recomputes the running totals money and
 * cash. The confirm button joins the ids into a comma list and sends it back with the rounded
 * money total through setResult.
 */
package com.soltara.uplus.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.WebViewActivity;
import com.soltara.uplus.adapter.baseadapter.PromoteCheckAdapter;
import com.soltara.uplus.bean.PromoteCheckListBeen;
import com.soltara.uplus.bean.PromoteCheckListCodeBeen;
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
import java.util.Iterator;
import java.util.TreeSet;

public class PromoteCheck extends BaseActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refresh_view;
    private PullableListView lv_list;
    private LinearLayout ll_un_data;
    private TextView tv_head_layout_back;
    private TextView tv_head_layout_right;
    private TextView canpaystring_promotecheck;
    private PromoteCheckAdapter adapter;
    /**
     * True while the pending request is a load-more, so the response appends instead of replacing
     * and a failure can undo the page increment.
     */
    private boolean isload;
    /**
     * 1-based page sent to the server; onRefresh resets it to 1 and onLoadMore increments it.
     */
    private int page = 1;
    private TextView tv_pmcheck_ok;
    private Dialog loadingDialog;
    private String id = "";
    /**
     * Sum of the selected coupons' price strings, rebuilt from couponMoney after each tap and
     * returned as "cpmoney".
     */
    private float money = 0f;
    /**
     * Sum of the selected coupons' cash strings; it is compared against canpaymoney to reject
     * selections over the allowed amount.
     */
    private float cash = 0f;
    private Float canpaymoney;
    private ArrayList<PromoteCheckListBeen> detail;
    /**
     * Selected coupon ids; a TreeSet drops duplicate ids and iterates in string order when the
     * confirm button joins them.
     */
    private TreeSet<String> ids;
    /**
     * Price strings of the selected coupons, one entry per selection; its size is the selected
     * count checked against oilvouchernum.
     */
    private ArrayList<String> couponMoney;
    private ArrayList<String> cashMoney;
    /**
     * 1 selects oil-gift coupons and 2 cash vouchers; it is also sent as coupon_use_type in the
     * list request.
     */
    private int coupontype = 0;
    private String couponcash;
    private int oilvouchernum = 1;//油礼券使用数量,代金券为1,油礼券为10.
    /**
     * Read from the Intent in initData but not used in the code shown.
     */
    private int station_mon_max;
    private int station_mon_min;
    private int couopon_amount;

    private String canpaystring;
    private TextView tv_head_layout_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_promote_check);
        // A new superData object is created before initView and initData run.
        superData = new Object();
        initView();
        // initData must run after initView because it writes to canpaystring_promotecheck and
        // attaches the adapter to lv_list.
        initData();
        setListener();
    }

    @Override
    protected void initView() {
        lv_list = (PullableListView) findViewById(R.id.lv_list_promotecheck);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view_promote);
        ll_un_data = (LinearLayout) findViewById(R.id.ll_un_data);
        tv_pmcheck_ok = (TextView) findViewById(R.id.tv_pmcheck_ok);
        tv_head_layout_back = (TextView) findViewById(R.id.tv_head_layout_back);
        canpaystring_promotecheck = (TextView) findViewById(R.id.canpaystring_promotecheck);
        tv_head_layout_right = (TextView) findViewById(R.id.tv_head_layout_right);
        tv_head_layout_title = (TextView) findViewById(R.id.tv_head_layout_title);
    }

    @Override
    protected void setListener() {
        lv_list.setOnItemClickListener(this);
        tv_pmcheck_ok.setOnClickListener(this);
        tv_head_layout_back.setOnClickListener(this);
        refresh_view.setOnRefreshListener(this);
        canpaystring_promotecheck.setOnClickListener(this);
        tv_head_layout_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Missing extras fall back to 0 for the numbers and to null for the strings.
        canpaymoney = getIntent().getFloatExtra("canpaymoney", 0f);
        canpaystring = getIntent().getStringExtra("canpaystring");
        coupontype = getIntent().getIntExtra("coupontype", 0);
        couponcash = getIntent().getStringExtra("couponcash");
        station_mon_max = getIntent().getIntExtra("station_mon_max", 0);
        station_mon_min = getIntent().getIntExtra("station_mon_min", 0);
        couopon_amount = getIntent().getIntExtra("couopon_amount", 0);
        // Any type other than 1 or 2 sets no title and keeps the field default of one coupon.
        if (coupontype == 1) {
            oilvouchernum = 10;//可以用10张
            initTitle("油礼券", true, false);
        } else if (coupontype == 2) {
            initTitle("代金券", true, false);
            oilvouchernum = 1;//可以用1张
        }
        canpaystring_promotecheck.setText(canpaystring);
        ids = new TreeSet<>();
        couponMoney = new ArrayList<>();
        cashMoney = new ArrayList<>();
        // The select-all toggle is hidden here, so baseOnClick's select-all branch only runs if
        // the button is made visible elsewhere.
        tv_head_layout_right.setVisibility(View.GONE);
        loadingDialog = PromptManager.PaymentLoadingDialog(PromoteCheck.this, getResources().getString(R.string.loading_dialog));
        detail = new ArrayList<>();
        // The adapter keeps the same detail list, so later clear and addAll calls on detail
        // followed by a notify refresh the rows.
        adapter = new PromoteCheckAdapter(detail, this);
        lv_list.setAdapter(adapter);
        requestData();
    }

    private void requestData() {
        // Without a network connection no request is made and only a toast is shown, so the dialog
        // and the pull-to-refresh indicators are never started.
        if (NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            // The signature is an MD5 of the parameters joined in a fixed order: prefix, phone,
            // loginkey, state "1", page, "Android", version name and a time value. Changing any of
            // these params requires changing the digest input the same way.
            OkHttpUtils.post().url("https://app1.coupon-service.example:448/coupon_interface/2.x/2.1.4/couponlist.php").addParams("username", SharePreferenceUtils.getString(this, "phone")).addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey")).addParams("coupon_use_type", coupontype + "").addParams("state", "1").addParams("page", page + "").addParams("osName", "Android").addParams("appVersion", NumberUtils.getAppVersionName(this)).addParams("timestamp", CommonUtils.get5Time()).addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + SharePreferenceUtils.getString(this, "phone") + SharePreferenceUtils.getString(this, "loginkey") + "1" + page + "Android" + NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime())).build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    loadingDialog.dismiss();
                    // Both refresh and load-more indicators are finished with code 0, whichever
                    // gesture started the request.
                    refresh_view.refreshFinish(0);
                    refresh_view.loadmoreFinish(0);
                    LogUtils.log_e("列表查询成功", response);
                    getPromotList(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    refresh_view.refreshFinish(0);
                    refresh_view.loadmoreFinish(0);
                    if (isload) {
                        // Undoes the page++ from onLoadMore so the next pull-up asks for the same
                        // page again.
                        page--;
                    }
                    loadingDialog.dismiss();
                    ToastUtil.show(PromoteCheck.this, R.string.service_error);
                }
            });
        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }

    }

    private void getPromotList(String response) {
        // The code string is compared with equals, so a response without a code field throws here.
        PromoteCheckListCodeBeen promot = JsonUtils.getBeanFromJson(response, PromoteCheckListCodeBeen.class);
        if (promot.getCode().equals("1")) {
            ll_un_data.setVisibility(View.GONE);
            if (promot.getList() != null) {
                // A refresh or the first load replaces the list; a load-more appends to it.
                if (!isload) {
                    detail.clear();
                }
                detail.addAll(promot.getList());
                adapter.notifyData(detail);
            }
            // Total page count from the server. Example: on page 3 with page count 3, pull-up is
            // disabled; on page 2 of 3 it stays enabled.
            int mpager = Integer.valueOf(promot.getPage());
            if (page >= mpager) {
                lv_list.setcanPullUp(false);
            } else {
                lv_list.setcanPullUp(true);
            }
        } else if (promot.getCode().equals("205")) {
            refresh_view.setVisibility(View.GONE);
            ll_un_data.setVisibility(View.VISIBLE);
        } else if (promot.getCode().equals("2")) {
            refresh_view.setVisibility(View.GONE);
            ll_un_data.setVisibility(View.VISIBLE);
        } else {
            refresh_view.setVisibility(View.GONE);
            ll_un_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.canpaystring_promotecheck:
                Intent webIntent = new Intent(this, WebViewActivity.class);
                webIntent.putExtra("url", "https://app1.coupon-service.example:448/coupon_interface/2.x/2.1.4/Public/html1.1/coupon.html");
                webIntent.putExtra("title", "");
                startActivity(webIntent);
                break;
            case R.id.tv_head_layout_right:

                // The button text doubles as the toggle state, so these literals must match the
                // strings set on the next lines.
                if (tv_head_layout_right.getText().equals("全选")) {
                    setAllselcet();
                    tv_head_layout_right.setText("取消");
                } else if (tv_head_layout_right.getText().equals("取消")) {
                    calAllselcet();
                    tv_head_layout_right.setText("全选");
                }
                break;
            case R.id.tv_pmcheck_ok:
                // Joining the ids gives e.g. {"12","7"} → ",12,7" → "12,7". The TreeSet sorts as
                // strings, so "12" comes before "7".
                for (Iterator iterator = ids.iterator(); iterator.hasNext(); ) { //有序
                    String string = (String) iterator.next();
                    id += "," + string;
                }
                if (id.length() > 0) {
                    id = id.substring(1);
                    float scale = 100f;
                    // Both amounts are rounded to cents before the comparison. Example:
                    // canpaymoney 50.004 becomes 50.0 and cash 50.006 becomes 50.01, so the
                    // warning shows.
                    if (Math.round(canpaymoney * scale) / scale < Math.round(cash * scale) / scale) {//现金值相比
                        ToastUtil.show(PromoteCheck.this, "已选优惠券超过可用额度,请重新选择!");
                        calAllselcet();
                    }
                    LogUtils.log_e("打印ID", id);
                    // Rounds the returned total to two decimals, e.g. 15.499 → 1549.9 → round 1550
                    // → 15.5.
                    money = Math.round(money * scale) / scale;
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intent.putExtra("cpmoney", money);
                    // Result code 1 with extras "id" and "cpmoney" is what the calling activity
                    // receives; finish follows immediately.
                    setResult(1, intent);
                    finish();
                } else {
                    ToastUtil.show(PromoteCheck.this, "请选择一个优惠券");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        PromoteCheckListBeen promoteCheckListBeen = detail.get(position);
        // If the fuel amount is below the station minimum, no coupon can be picked or unpicked.
        if (Float.parseFloat(couponcash) < station_mon_min) {
            ToastUtil.show(PromoteCheck.this, "加油金额必须大于或者等于" + station_mon_min);
        } else {
            // Once the selected count reaches the limit (10 for oil-gift, 1 for voucher), taps on
            // unselected coupons change nothing; only an already selected coupon can be removed
            // here.
            if (couponMoney.size() == oilvouchernum) {
                if (promoteCheckListBeen.isSelected()) {//如果列表里面的优惠券已经是选择了,再点击点击就去掉它!
                    this.ids.remove(promoteCheckListBeen.getCouponid());
                    couponMoney.remove(promoteCheckListBeen.getPrice());
                    cashMoney.remove(promoteCheckListBeen.getCash());
                    // The row's ViewHolder is taken from the tapped view's tag, so the checkbox is
                    // flipped without rebinding the whole list.
                    PromoteCheckAdapter.ViewHolder viewHolder = (PromoteCheckAdapter.ViewHolder) view.getTag();
                    viewHolder.cb_pmcheck_tagBox.toggle();
                    promoteCheckListBeen.setSelected(false);
                }
                if (couponMoney.size() == 10) {
                    ToastUtil.show(PromoteCheck.this, "油礼券只能使用十张");
                } else if (couponMoney.size() == 1) {
                    ToastUtil.show(PromoteCheck.this, "代金券只能使用一张");
                }
            } else {
                // Below the limit a tap flips the membership of this coupon in all three
                // collections together. Their sizes must stay equal, so every add or remove is
                // done on all three.
                if (promoteCheckListBeen.isSelected()) {//如果列表里面的优惠券已经是选择了,再点击点击就去掉它!
                    this.ids.remove(promoteCheckListBeen.getCouponid());
                    // List remove deletes the first equal string, which is enough here because
                    // only the sums and the count are read from these lists.
                    couponMoney.remove(promoteCheckListBeen.getPrice());
                    cashMoney.remove(promoteCheckListBeen.getCash());
                } else {
                    this.ids.add(promoteCheckListBeen.getCouponid());
                    couponMoney.add(promoteCheckListBeen.getPrice());
                    cashMoney.add(promoteCheckListBeen.getCash());
                }
                LogUtils.log_e("couponmoney", couponMoney.toString());
                if (couponMoney.size() > 0) {
                    // Totals are recomputed from scratch. Example: prices "5" and "10.5" give
                    // money 15.5.
                    money = 0;
                    for (int i = 0; i < couponMoney.size(); i++) {
                        money += Float.parseFloat(couponMoney.get(i));
                    }
                } else {
                    money = 0f;
                }
                if (cashMoney.size() > 0) {
                    cash = 0;
                    for (int i = 0; i < cashMoney.size(); i++) {
                        cash += Float.parseFloat(cashMoney.get(i));
                    }
                } else {
                    cash = 0f;
                }
                float scale = 100f;
                if (Math.round(canpaymoney * scale) / scale < Math.round(cash * scale) / scale) {//现金值相比
                    ToastUtil.show(PromoteCheck.this, "已选优惠券超过可用额度,请重新选择!");
                    // Over the limit, the coupon just added is taken back out of all three
                    // collections and its amounts are subtracted from the totals.
                    this.ids.remove(promoteCheckListBeen.getCouponid());
                    couponMoney.remove(promoteCheckListBeen.getPrice());
                    cashMoney.remove(promoteCheckListBeen.getCash());
                    if (couponMoney.size() > 0) {
                        // 减去刚刚移除的这张优惠券
                        money -= (Float.parseFloat(promoteCheckListBeen.getPrice()));
                        cash -= (Float.parseFloat(promoteCheckListBeen.getCash()));
                    } else {
                        money = 0f;
                        cash = 0f;
                    }
                    // Set to true so that the inversion a few lines below leaves the bean
                    // unselected after the rejected tap.
                    promoteCheckListBeen.setSelected(true);
                    adapter.notifyDataSetChanged();
                }
                PromoteCheckAdapter.ViewHolder viewHolder = (PromoteCheckAdapter.ViewHolder) view.getTag();
                viewHolder.cb_pmcheck_tagBox.toggle();
                // The bean flag is inverted to match the checkbox toggle just above; the adapter
                // is expected to draw rows from this flag.
                promoteCheckListBeen.setSelected(!promoteCheckListBeen.isSelected());
            }
            LogUtils.log_e("ids-->", this.ids.toString());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    // =========选择所有上传参数的id清空=============
    private void calAllselcet() {
        // Only the coupons in detail are removed from the collections, while id, money and cash
        // are reset outright. Anything selected from rows no longer in detail would stay in ids.
        for (int i = 0; i < detail.size(); i++) {
            PromoteCheckListBeen coupon = detail.get(i);
            // 只要选中状态发生改变刷新适配器
            coupon.setSelected(false);
            adapter.notifyDataSetChanged();
            this.ids.remove(coupon.getCouponid());
            couponMoney.remove(coupon.getPrice());
            cashMoney.remove(coupon.getCash());
        }
        id = "";
        money = 0;
        cash = 0f;

    }

    /**
     * The price and cash lists are cleared first so selecting all does not double their entries;
     * ids is a set, so re-adding existing ids has no effect.
     */
    private void setAllselcet() {
        couponMoney.clear();
        cashMoney.clear();
        for (int i = 0; i < detail.size(); i++) {
            PromoteCheckListBeen coupon = detail.get(i);
            // 只要选中状态发生改变刷新适配器
            coupon.setSelected(true);
            adapter.notifyDataSetChanged();
            this.ids.add(coupon.getCouponid());
            couponMoney.add(coupon.getPrice());
            cashMoney.add(coupon.getCash());
        }
        money = 0;
        // Sums are built again from the refilled lists, so money and cash cover every loaded
        // coupon.
        for (int i = 0, len = couponMoney.size(); i < len; i++) {
            money += Float.valueOf(couponMoney.get(i));
        }
        cash = 0f;
        for (int i = 0, len = cashMoney.size(); i < len; i++) {
            cash += Float.valueOf(cashMoney.get(i));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish is called first; the key event is still passed on to the superclass
            // afterwards.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isload = false;
        page = 1;
        // Clears the current selection before reloading, because the reloaded rows all arrive
        // unselected.
        calAllselcet();// 重新加载的优惠券都未选中
        requestData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isload = true;
        // The page is incremented before the request; onError rolls it back when the request
        // fails.
        page++;
        requestData();
    }

}
