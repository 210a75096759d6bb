/*
 * Shows a screen for buying U-coins. It has a two-column grid of fixed top-up amounts plus a
 * custom-amount entry, a promotional image fetched from the server, and a header icon that opens
 * the usage rules. onCreate builds the views, wires the clicks, fills amountList and requests the
 * promo data, then binds the grid adapter to that same list. Tapping a card records currentItem
 * and animates the new card open while the previously chosen card, tracked in after, animates
 * closed. The buy button reads currentItem and either opens an amount dialog or starts
 * BuyGasPayActivity with the amount as a string extra.
 */
package com.soltara.uplus.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.WebViewActivity;
import com.soltara.uplus.adapter.baseadapter.BuyGasGridViewAdapter;
import com.soltara.uplus.adapter.recyadapter.BuyCoupanAdapter;
import com.soltara.uplus.bean.BuyGasCouponActivityBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.DP_SP_PX_Utils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PicassoUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class BuyGasShowActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ImageView iv_activites_buygas;
    private Button buy_btn;
    /**
     * Backs the grid. The last entry is the custom-amount sentinel, which the click handlers
     * detect by string equality, so its text must stay identical in initData, baseOnClick and
     * onItemClick.
     */
    private ArrayList<String> amountList = new ArrayList<>();
    private RecyclerView gridview_buygas_show;
    private BuyGasGridViewAdapter mAdapter;
    private String price;
    private Dialog myEdittextDialog;
    private String tipCentent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_buygas_show);
        superData = new Object();
        // The order matters here. initView must find the views before setListener and initData use
        // them, and initData must fill amountList before setAdapter builds the adapter over it.
        initView();
        setListener();
        initData();
        setAdapter();
    }

    private BuyCoupanAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    private void setAdapter() {
        // Two columns, vertical and not reversed, so the six amounts form three rows of two.
        gridLayoutManager = new GridLayoutManager(this, 2,GridLayoutManager.VERTICAL,false);
        adapter = new BuyCoupanAdapter(this,R.layout.buy_coupon_item,amountList);
        gridview_buygas_show.setLayoutManager(gridLayoutManager);
        gridview_buygas_show.setAdapter(adapter);
        // Binding lets closeCoupon later fetch a card's views by adapter position through
        // getViewByPosition.
        adapter.bindToRecyclerView(gridview_buygas_show);
        // Card taps go to the listener field below, not to onItemClick, which is the AdapterView
        // callback.
        adapter.setOnItemClickListener(adapterListOnItemClickListener);
    }

    @Override
    protected void initView() {
        initTitle("购买U币", true, false);
        gridview_buygas_show = (RecyclerView) findViewById(R.id.gridview_buygas_show);
        iv_activites_buygas = (ImageView) findViewById(R.id.iv_activites_buygas);
        tv_head_layout_right = (TextView) findViewById(R.id.tv_head_layout_right);
        buy_btn = (Button) findViewById(R.id.buy_btn);
    }

    @Override
    protected void setListener() {
        tv_head_layout_right.setOnClickListener(this);
        buy_btn.setOnClickListener(this);
    }

    private TextView tv_head_layout_right;

    @Override
    protected void initData() {
        // Amounts are kept as strings because they are passed unchanged as the price extra.
        amountList.add("100");
        amountList.add("200");
        amountList.add("300");
        amountList.add("500");
        amountList.add("1000");
        amountList.add("其他金额");
        // The header's right text view is turned into an icon button, right-aligned and vertically
        // centred with a 16dp right margin converted to pixels.
        tv_head_layout_right.setBackgroundResource(R.mipmap.right_buycoupon_logo);
        int margin = (int) DP_SP_PX_Utils.dp2px(getResources(), 16);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        rp.setMargins(0, 0, margin, 0);
        tv_head_layout_right.setLayoutParams(rp);
        initActivity();
    }

    @Override
    protected void baseOnClick(View v) {
        // Taps that the quick-click guard reports as too close to the previous one are ignored.
        if (!PventQuickClick.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.tv_head_layout_right://使用规则
                    Intent webIntent = new Intent(this, WebViewActivity.class);
                    webIntent.putExtra("url", "https://app1.service.example:448/app_interface/2.x/2.1.4/Public/html1.1/sybz/buycoupon.htm");
                    webIntent.putExtra("title", "使用规则");
                    startActivity(webIntent);
                    break;
                case R.id.buy_btn://点击购买按钮
                    // currentItem stays -1 until a grid card is tapped, so pressing buy without a
                    // choice only shows a prompt.
                    if(currentItem == -1){
                        ToastUtil.show(this,"请选中一个优惠券选项");
                        break;
                    }
                    // The sentinel entry asks for a custom amount, and any other entry is already
                    // a price. For example, after tapping the fourth card this sends "500".
                    if ("其他金额".equals(amountList.get(currentItem))) {
                        showEditDialog();
                    } else {
                        price = amountList.get(currentItem);
                        Intent intent = new Intent(this, BuyGasPayActivity.class);
                        intent.putExtra("price", price);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 from a child screen closes this screen as well.
        if (resultCode == 200)
            finish();
    }
    /**
     * Position of the card currently drawn as selected, or -1 before the first tap.
     */
    int after = -1;
    BaseQuickAdapter.OnItemClickListener adapterListOnItemClickListener = new  BaseQuickAdapter.OnItemClickListener(){
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // currentItem is always updated, but re-tapping the open card skips the animations, so
            // it is not toggled shut. For a new card, the tapped view opens first and the card at
            // the old after position closes next; only then does after move forward, because
            // updating it earlier would close the card just opened.
            currentItem = position;
            if(position != after){
                openCoupon(view);
                closeCoupon(adapter);
                after = position;
            }
        }
    };
    /**
     * Slides the card's root from a 22dp offset up to 9.5dp over 200ms and keeps it there with
     * fill-after. It also sets the tip text, swaps in the pressed background and turns the four
     * labels orange (243,169,54).
     */
    private void openCoupon(View view) {
        ViewGroup viewByPosition = (ViewGroup) view.findViewById(R.id.root);
        TranslateAnimation translateAnimation = new TranslateAnimation(0,0,
                DP_SP_PX_Utils.dp2px(getResources(),22),DP_SP_PX_Utils.dp2px(getResources(),9.5f));
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        ((TextView) view.findViewById(R.id.tv_tip)).setText(tipCentent);
        viewByPosition.startAnimation(translateAnimation);
        ((ImageView)view.findViewById(R.id.iv_bg)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.buy_coupon_press));
        ((TextView)viewByPosition.findViewById(R.id.tv_couponType)).setTextColor(Color.rgb(243,169,54));
        ((TextView)viewByPosition.findViewById(R.id.tv_coupon_type_EN)).setTextColor(Color.rgb(243,169,54));
        ((TextView)viewByPosition.findViewById(R.id.tv_rmb_flag)).setTextColor(Color.rgb(243,169,54));
        ((TextView)viewByPosition.findViewById(R.id.tv_rmb)).setTextColor(Color.rgb(243,169,54));
    }
    /**
     * Reverses openCoupon for the card at position after. It slides from 9.5dp back to 22dp,
     * clears the tip, restores green labels (80,176,140) and puts back the normal background. On
     * the first selection after is still -1, so there is no earlier card; any exception from the
     * lookup or casts is caught and printed so the click still completes.
     */
    public void closeCoupon(BaseQuickAdapter adapter){
        try {
                ViewGroup viewByPosition = (ViewGroup)adapter.getViewByPosition(after, R.id.root);
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        0,0,
                        DP_SP_PX_Utils.dp2px(getResources(),9.5f),
                        DP_SP_PX_Utils.dp2px(getResources(),22));
                translateAnimation.setDuration(200);
                translateAnimation.setFillAfter(true);
                ((TextView) viewByPosition.findViewById(R.id.tv_tip)).setText("");
                viewByPosition.startAnimation(translateAnimation);
                ((TextView) viewByPosition.findViewById(R.id.tv_tip)).setText("");
                ((TextView)viewByPosition.findViewById(R.id.tv_couponType)).setTextColor(Color.rgb(80,176,140));
                ((TextView)viewByPosition.findViewById(R.id.tv_coupon_type_EN)).setTextColor(Color.rgb(80,176,140));
                ((TextView)viewByPosition.findViewById(R.id.tv_rmb_flag)).setTextColor(Color.rgb(80,176,140));
                ((TextView)viewByPosition.findViewById(R.id.tv_rmb)).setTextColor(Color.rgb(80,176,140));
                ((ImageView)viewByPosition.findViewById(R.id.iv_bg)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.buy_coupon));
            } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlights the tapped entry, then routes it the same way as the buy button. The
        // custom-amount entry opens the input dialog, and any other entry goes straight to payment
        // with that amount.
        mAdapter.setSeclection(position);
        mAdapter.notifyDataSetChanged();
        if ("其他金额".equals(amountList.get(position))) {
            showEditDialog();
        } else {
            price = amountList.get(position);
            Intent intent = new Intent(this, BuyGasPayActivity.class);
            intent.putExtra("price", price);
            startActivity(intent);
        }
    }

    private void showEditDialog() {
        // The dialog hands back the typed text, and price is overwritten with it before
        // validation, so even a rejected entry replaces the previous price.
        myEdittextDialog = PromptManager.umoneyEdittextDialog(this, new PromptManager.MyOnClickListener() {
            @Override
            public void onPositiveBtClick(String text) {
                price = text;

                if (Integer.valueOf(price) != null)
                {

                    // Custom amounts below 100 get a toast and the dialog stays open. Amounts of
                    // 100 or more close the dialog and open payment; for example "150" passes and
                    // "99" does not.
                    if (Integer.valueOf(price)>= 100){
                        myEdittextDialog.dismiss();
                        Intent intent = new Intent(BuyGasShowActivity.this, BuyGasPayActivity.class);
                        intent.putExtra("price", price);
                        startActivity(intent);
                    }else {
                        ToastUtil.show(BuyGasShowActivity.this, "金额必须大于或者等于100");
                    }
                }

            }
        });
        myEdittextDialog.show();
    }
    private void initActivity() {
        // With no network only a toast appears, and the promo image is left unloaded.
        if (NetUtils.isOpenNetWork(this)) {//先判断网络
            // The signature is an MD5 of a fixed prefix, the platform name, the app version and
            // CommonUtils.getBackTime(), concatenated in that order. The timestamp field is sent
            // separately from CommonUtils.get5Time().
            OkHttpUtils
                    .post()
                    .url("https://app1.service.example:448/app_interface/2.x/2.1.4/coupon_text.php")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())//系统时间戳
                    .addParams("signature", MD5.md5("YOUR_SIGN_SECRET" + "Android" + NumberUtils.getAppVersionName(this) + (CommonUtils.getBackTime())))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("购买活动数据activity", response);
                            precessActivityData(response);
                        }

                        // Failures are silently dropped, so the banner simply stays empty.
                        @Override
                        public void onError(Request request, Exception e) {

                        }
                    });
        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    private void precessActivityData(String response) {
        // Only the image URL from the parsed bean is used; Picasso loads it into the banner view.
        BuyGasCouponActivityBean buyGasCouponActivity = JsonUtils.getBeanFromJson(response, BuyGasCouponActivityBean.class);
        PicassoUtils.withUrlInfoImage(this, buyGasCouponActivity.getImg_url(), iv_activites_buygas);
    }

    /**
     * Index into amountList of the chosen card, set by the grid click listener; -1 means nothing
     * is chosen yet.
     */
    int currentItem=-1;

}
