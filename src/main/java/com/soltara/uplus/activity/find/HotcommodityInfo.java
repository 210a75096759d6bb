/*
 * Shows one product's detail page in one of two modes, chosen by the intent's "type" extra. Type 2
 * loads a merchant product by "product_id". Any other type loads a hot commodity by "id". Each
 * mode's parser fills the banner carousel, the price and info texts and a vertical stack of detail
 * images. It also stores the parsed bean, the price and, for hot commodities, the collection
 * state, which the click handler later reads to toggle the collection or to open HotcommodityPay.
 * Every request is a POST whose signature is an MD5 of a salt followed by the request's values in
 * a fixed order. A view-count request is also sent on each open when the network is available.
 */
package com.soltara.uplus.activity.find;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.CollectionDataBean;
import com.soltara.uplus.bean.HotcommodityCodeBeen;
import com.soltara.uplus.bean.MerchandiseBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PicassoUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.StringUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.ImageCycleView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门商品详情
 */
public class HotcommodityInfo extends BaseActivity {

    /**
     * Hidden at the start of each parse and shown again only when the loaded product has a
     * non-empty shop_str.
     */
    private TextView tv_shop_str;
    /**
     * Parsed with Float.parseFloat from the server's shopprice string, so that string must be
     * numeric. It is passed to HotcommodityPay as a float extra.
     */
    private float price;//商品价格
    /**
     * Read from the intent with default 0. Only the value 2 selects the merchant-product path.
     * Every other value uses the hot-commodity path.
     */
    private int type;
    /**
     * Receives one full-width ImageView per detail image URL, appended in the order the response
     * lists them.
     */
    private LinearLayout fl_img_rq;
    /**
     * Created in initData and shown and dismissed only around the hot-commodity request. The
     * merchant request shows no dialog.
     */
    private Dialog loadingDialog;
    private ImageView iv_back_hotcommodityinfo, iv_collection_hotcommodityinfo;
    private TextView tv_name_hotcommodityinfo, tv_uprice_hotcommodityinfo, tv_commodity_parameters, tv_buyexplain_hotcommodityinfo, tv_use_hotcommodityinfo, tv_yuanjia;
    private TextView tv_avtivity, tv_kuaidi, tv_fyd, tv_xl;
    private ImageCycleView iv_bg_hotcommodityinfo;
    /**
     * The intent's "id" extra. It is sent as shopnum when loading a hot commodity and as id in the
     * count request.
     */
    private String id;
    /**
     * Boxed so it can be null. It stays null until getcommodityinfo reads the list item's type:
     * "0" sets false and anything else sets true.
     */
    private Boolean collectionType;
    /**
     * The last hot-commodity response. getCollection reads its first list item for shopnum and
     * shopname.
     */
    private HotcommodityCodeBeen hotcommodity;
    private float total_shop_privilege;
    /**
     * Defaults of "1" are sent in the count request for any of these three values that has nothing
     * stored in preferences.
     */
    private String username = "1";
    private String loginkey = "1";
    private String citynum = "1";

    /**
     * The merchant-product response. It is set only on the type 2 path and checked by the buy
     * button before use.
     */
    private MerchandiseBean beanFromJson;

    /**
     * Carousel callback: image taps are ignored, and each slide's URL is loaded through
     * PicassoUtils.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            PicassoUtils.withUrlInfoImage(HotcommodityInfo.this, imageURL, imageView);
        }
    };


    /**
     * requestWindowFeature has to run before setContentView. type is read before initData because
     * initData branches on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hotcommodityinfo);
        superData = new Object();
        type = getIntent().getIntExtra("type", 0);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void initView() {
        tv_shop_str = (TextView) this.findViewById(R.id.tv_shop_str);
        tv_avtivity = (TextView) this.findViewById(R.id.tv_avtivity);
        tv_kuaidi = (TextView) this.findViewById(R.id.tv_kuaidi);
        tv_fyd = (TextView) this.findViewById(R.id.tv_fyd);
        tv_xl = (TextView) this.findViewById(R.id.tv_xl);

        tv_yuanjia = (TextView) this.findViewById(R.id.tv_yuanjia);
        // Draws the original price struck through. Paint.setFlags replaces the paint's existing
        // flags rather than adding to them.
        tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        fl_img_rq = (LinearLayout) this.findViewById(R.id.fl_img_rq);

        iv_bg_hotcommodityinfo = (ImageCycleView) this.findViewById(R.id.iv_bg_hotcommodityinfo);
        iv_back_hotcommodityinfo = (ImageView) this.findViewById(R.id.iv_back_hotcommodityinfo);
        iv_collection_hotcommodityinfo = (ImageView) this.findViewById(R.id.iv_collection_hotcommodityinfo);
        tv_name_hotcommodityinfo = (TextView) this.findViewById(R.id.tv_name_hotcommodityinfo);
        tv_uprice_hotcommodityinfo = (TextView) this.findViewById(R.id.tv_uprice_hotcommodityinfo);
        tv_commodity_parameters = (TextView) this.findViewById(R.id.tv_commodity_parameters);
        tv_buyexplain_hotcommodityinfo = (TextView) this.findViewById(R.id.tv_buyexplain_hotcommodityinfo);
        tv_use_hotcommodityinfo = (TextView) this.findViewById(R.id.tv_use_hotcommodityinfo);
    }

    /**
     * Registers the activity for the three views whose ids baseOnClick switches on: back, collect
     * and use now.
     */
    @Override
    protected void setListener() {
        iv_collection_hotcommodityinfo.setOnClickListener(this);
        iv_back_hotcommodityinfo.setOnClickListener(this);
        tv_use_hotcommodityinfo.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Created before either request starts, because getcommodity calls show() on it right
        // away.
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
        id = getIntent().getStringExtra("id");
        // For example, an intent with type 2 and product_id "P1" calls get_business, while type 0
        // and id "15" calls shopinfor with shopnum "15".
        if (type == 2) {
            getMerchandise();
        } else {
            getcommodity(id);
        }
        //统计
        CountData();
    }

    /**
     * Sends the stored phone, the shop number and the client details. The signature hashes the
     * salt, phone, id, "Android", app version and CommonUtils.getBackTime(), while the timestamp
     * field carries CommonUtils.get5Time(). On success the response goes to getcommodityinfo and
     * the dialog is dismissed afterwards.
     */
    private void getcommodity(String id) {
        if (NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            OkHttpUtils.post().url("https://app1.mall-api.example:448/mall_interface/2.x/2.1.4/shopinfor.php")
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("shopnum", id)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())

                    .addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + SharePreferenceUtils.getString(this, "phone") + id + "Android" + NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("getcommodity", response);
                            //对数据进行解析
                            getcommodityinfo(response);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // A failed request only closes the dialog. No message is shown and the
                            // page stays empty.
                            loadingDialog.dismiss();
                        }
                    });
        } else {
            // When offline, the dialog is never shown and nothing is requested.
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    /**
     * Succeeds only when the code is "1". Every product field comes from the first element of the
     * list, while fanli, sales, postage and the detail-image list are top-level fields. Any other
     * code shows the server's detail text as a toast.
     */
    protected void getcommodityinfo(String response) {
        //解析json字符串
        hotcommodity = JsonUtils.getBeanFromJson(response, HotcommodityCodeBeen.class);
        if (hotcommodity.getCode().equals("1")) {
            //首先判断是否是收藏
            if (hotcommodity.getList().get(0).getType().equals("0")) {
                collectionType = false;
                iv_collection_hotcommodityinfo.setImageResource(R.mipmap.collection);
            } else {
                collectionType = true;
                iv_collection_hotcommodityinfo.setImageResource(R.mipmap.collection_selected);
            }
            //设置商家封面bit详情
            if (hotcommodity.getList().get(0).getShopimg() != null) {
                // setImageResources takes ArrayLists, so the image list is cast to that type.
                ArrayList<String> arrayList = (ArrayList<String>) hotcommodity.getList().get(0).getShopimg();
                //创建一个名字集合，和图片集合对应
                ArrayList<String> nameList = new ArrayList<String>(arrayList.size());
                for (int i = 0; i < arrayList.size(); i++) {
                    nameList.add("");
                }
                iv_bg_hotcommodityinfo.setImageResources(arrayList, nameList, mAdCycleViewListener, true);
            }
            tv_name_hotcommodityinfo.setText(hotcommodity.getList().get(0).getShopid());
            String shopprice = hotcommodity.getList().get(0).getShopprice();
            price = Float.parseFloat(shopprice);
            LogUtils.log_e("hotcommodityinfo_price", shopprice);
            LogUtils.log_e("hotcommodityinfo_price", price);
            // Hiding first means the view shows only when the current response has text, and not
            // text left over from an earlier state.
            tv_shop_str.setVisibility(View.GONE);
            // A null or "0" seckillprice hides the struck-through price. For example, "59" shows
            // "¥59" crossed out next to the current price.
            if (hotcommodity.getList().get(0).getSeckillprice() != null && !"0".equals(hotcommodity.getList().get(0).getSeckillprice())) {
                tv_yuanjia.setVisibility(View.VISIBLE);
                tv_yuanjia.setText("¥" + hotcommodity.getList().get(0).getSeckillprice());
            } else {
                tv_yuanjia.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(hotcommodity.getList().get(0).getShop_str())) {
                tv_shop_str.setText(hotcommodity.getList().get(0).getShop_str());
                tv_shop_str.setVisibility(View.VISIBLE);
            }
            tv_avtivity.setText(hotcommodity.getFanli());
            tv_xl.setText(hotcommodity.getShop_sales());
            tv_kuaidi.setText(hotcommodity.getShop_postage());

            List<HotcommodityCodeBeen.ShopImgListBean> shop_img_list = hotcommodity.getShop_img_list();
            // Each detail image gets a full-width view whose height follows the image, because
            // adjustViewBounds keeps the aspect ratio. The URL is loaded through PicassoUtils and
            // then again through Picasso with an empty callback, both into the same view.
            for (HotcommodityCodeBeen.ShopImgListBean bean : shop_img_list) {
                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                iv.setLayoutParams(lp);
                iv.setAdjustViewBounds(true);// 按图片比例调整view的bounds
                iv.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setAdjustViewBounds(true);
                // Views are only appended here, never removed, so parsing a second response adds a
                // second set below the first.
                fl_img_rq.addView(iv);
                PicassoUtils.UrlInfoImage(this, bean.getShop_img_url(), iv);
                Picasso.with(this).load(bean.getShop_img_url()).into(iv, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
            }


            // Shows the raw price string with a ¥ prefix, not the parsed float.
            tv_uprice_hotcommodityinfo.setText("¥" + hotcommodity.getList().get(0).getShopprice());
            tv_commodity_parameters.setText(hotcommodity.getList().get(0).getShopparameter());//商品参数
            tv_buyexplain_hotcommodityinfo.setText(hotcommodity.getList().get(0).getShopexplain());//购买说明

        } else {
            ToastUtil.show(this, hotcommodity.getDetail());
        }
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            // Closes this screen and returns to whichever screen opened it.
            case R.id.iv_back_hotcommodityinfo://返回
                finish();
                break;
            case R.id.iv_collection_hotcommodityinfo://收藏
                // Tapping while collected sends "0" to remove the collection. Tapping while not
                // collected sends "1" to add it. Before a hot commodity has loaded, and for a
                // merchant product (type 2), the state is unknown and the tap does nothing.
                if (collectionType == null) {
                    break;
                }
                if (collectionType) {
                    getCollection("0");
                } else {
                    getCollection("1");
                }
                break;
            case R.id.tv_use_hotcommodityinfo://立即使用
                // Does nothing when MyApplication.isLogin reports no login. When logged in, each
                // branch first checks that its response and first list item's images are present,
                // and shows a toast and returns if they are not.
                if (MyApplication.isLogin(this)) {
                    if (type == 2) {
                        if (beanFromJson == null || beanFromJson.getDataArray().getList() == null || beanFromJson.getDataArray().getList().isEmpty() || beanFromJson.getDataArray().getList().get(0) == null || beanFromJson.getDataArray().getList().get(0).getShopimg() == null) {
                            ToastUtil.show(this, "商品加载未完成，请稍后再试");
                            return;
                        }
                        // The merchant extras take rebate and is_crease from dataArray and carry
                        // no shop_privilege.
                        Intent intent = new Intent(this, HotcommodityPay.class);
                        intent.putExtra("img", beanFromJson.getDataArray().getList().get(0).getShopimg().get(0));
                        intent.putExtra("name", beanFromJson.getDataArray().getList().get(0).getShopid());
                        intent.putExtra("shopid", beanFromJson.getDataArray().getList().get(0).getShopnum());
                        // price holds the value parsed from this product's shopprice, so it
                        // matches the displayed price.
                        intent.putExtra("price", price);
                        intent.putExtra("rebate", beanFromJson.getDataArray().getRebate());
                        intent.putExtra("shop_str", beanFromJson.getDataArray().getList().get(0).getShop_str());
                        intent.putExtra("rebate", beanFromJson.getDataArray().getRebate());//商品折扣
                        intent.putExtra("type", type);
                        intent.putExtra("is_crease", beanFromJson.getDataArray().getIs_crease());

                        startActivity(intent);
                    } else {
                        if (hotcommodity == null || hotcommodity.getList() == null || hotcommodity.getList().isEmpty() || hotcommodity.getList().get(0) == null || hotcommodity.getList().get(0).getShopimg() == null) {
                            ToastUtil.show(this, "商品加载未完成，请稍后再试");
                            return;
                        }
                        // The hot-commodity extras add shop_privilege from the list item and carry
                        // no is_crease. The image extra is the first banner URL.
                        Intent intent = new Intent(this, HotcommodityPay.class);
                        intent.putExtra("img", hotcommodity.getList().get(0).getShopimg().get(0));
                        intent.putExtra("name", hotcommodity.getList().get(0).getShopid());
                        intent.putExtra("shopid", hotcommodity.getList().get(0).getShopnum());
                        intent.putExtra("price", price);
                        intent.putExtra("rebate", hotcommodity.getRebate());
                        intent.putExtra("shop_str", hotcommodity.getList().get(0).getShop_str());
                        intent.putExtra("shop_privilege", hotcommodity.getList().get(0).getShop_privilege());//商品特权
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                }
                break;

        }
    }

    /**
     * The parameter named type shadows the field: it holds "1" to collect or "0" to remove. This
     * is reached only after collectionType was set, which happens only after hotcommodity parsed
     * with code "1". The signature hashes the salt, phone, loginkey, type, shopnum, shopname,
     * "Android", app version and back time, in that order.
     */
    private void getCollection(final String type) {
        if (NetUtils.isOpenNetWork(this)) {
            OkHttpUtils.post()
                    .url("https://app1.mall-api.example:448/mall_interface/2.x/2.1.4/goodslist.php")
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("type", type)
                    .addParams("shopnum", hotcommodity.getList().get(0).getShopnum())
                    .addParams("shopname", hotcommodity.getList().get(0).getShopid())
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())

                    .addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + SharePreferenceUtils.getString(this, "phone")
                            + SharePreferenceUtils.getString(this, "loginkey") + type
                            + hotcommodity.getList().get(0).getShopnum() + hotcommodity.getList().get(0).getShopid() + "Android"
                            + NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        // The outcome is applied in getCollectionData, and a failed request is
                        // ignored without any message.
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("getcommodity", response);
                            getCollectionData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {

                        }
                    });
        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    /**
     * Parses the collection reply. On success the icon is set directly from the code, not from the
     * flipped flag.
     */
    protected void getCollectionData(String response) {
        //解析返回字段
        CollectionDataBean collectionData = JsonUtils.getBeanFromJson(response, CollectionDataBean.class);
        // Code "1" means collected and "2" means removed. Both flip collectionType, and any other
        // code leaves it unchanged.
        switch (collectionData.getCode()) {
            case "1"://收藏成功
                // Flips the stored state. After a collect request sent while not collected, false
                // becomes true, so the next tap sends "0".
                collectionType = collectionType ? false : true;
                iv_collection_hotcommodityinfo.setImageResource(R.mipmap.collection_selected);
                ToastUtil.show(this, "收藏成功");
                break;
            case "2"://取消收藏成功
                collectionType = collectionType ? false : true;
                iv_collection_hotcommodityinfo.setImageResource(R.mipmap.collection);
                ToastUtil.show(this, "取消收藏");
                break;
        }
    }

    /**
     * 热门 统计
     */
    private void CountData() {
        //已登录时使用保存的username,loginkey,citynum
        if (!StringUtils.isNull(SharePreferenceUtils.getString(this, "phone"))) {
            // Each of phone, loginkey and citynum replaces its "1" default only when
            // StringUtils.isNull reports the stored value as present.
            username = SharePreferenceUtils.getString(this, "phone");
        }
        if (!StringUtils.isNull(SharePreferenceUtils.getString(this, "loginkey"))) {
            loginkey = SharePreferenceUtils.getString(this, "loginkey");
        }
        if (!StringUtils.isNull(SharePreferenceUtils.getString(this, "citynum"))) {
            citynum = SharePreferenceUtils.getString(this, "citynum");
        }
        // The count is sent with type fixed at "2" and citynum as gaode_id. The signature hashes
        // the salt, username, loginkey, id, "2", citynum, "Android", app version and back time.
        // The reply is only logged, and when offline nothing is sent and no toast is shown.
        if (NetUtils.isOpenNetWork(this)) {
            OkHttpUtils.post()
                    .url("https://app1.mall-api.example:448/mall_interface/2.x/2.1.4/count.php")
                    .addParams("username", username)
                    .addParams("loginkey", loginkey)
                    .addParams("id", id)
                    .addParams("type", "2")
                    .addParams("gaode_id", citynum)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())

                    .addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + username + loginkey + id + "2" + citynum + "Android" + NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("统计count", response);

                        }
                    });
        }
    }

    /**
     * Uses the intent's "product_id" extra, not "id". A failed request shows the service-error
     * toast, and being offline shows the network toast.
     */
    public void getMerchandise() {
        String product_id = getIntent().getStringExtra("product_id");
        if (NetUtils.isOpenNetWork(this)) {
            OkHttpUtils.post()
                    .url("https://app1.mall-api.example:448/mall_interface/2.x/2.1.4/Business/get_business.php")
                    .addParams("osName", "Android")
                    .addParams("product_id", product_id)
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())

                    .addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + product_id + "Android" + NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            // Hands the reply to processMerchandiseListData, which fills the page
                            // in the same layout as the hot-commodity path.
                            LogUtils.logE("商家商品详情addresslist", response);
                            processMerchandiseListData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.show(HotcommodityInfo.this, R.string.service_error);
                        }
                    });
        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    /**
     * Mirrors getcommodityinfo for the merchant response. Product fields come from the first
     * element of dataArray's list, while parameters, purchase notes, sales, postage and detail
     * images come from dataArray itself. It sets no collection state, shows no struck-through
     * price and no fanli text, and the detail images arrive as plain URL strings.
     */
    private void processMerchandiseListData(String response) {
        beanFromJson = JsonUtils.getBeanFromJson(response, MerchandiseBean.class);
        if (beanFromJson.getCode().equals("1")) {
            if (beanFromJson.getDataArray().getList().get(0).getShopimg() != null) {
                ArrayList<String> arrayList = (ArrayList<String>) beanFromJson.getDataArray().getList().get(0).getShopimg();
                //创建一个名字集合，和图片集合对应
                ArrayList<String> nameList = new ArrayList<String>(arrayList.size());
                for (int i = 0; i < arrayList.size(); i++) {
                    nameList.add("");
                }
                iv_bg_hotcommodityinfo.setImageResources(arrayList, nameList, mAdCycleViewListener, true);
            }
            tv_name_hotcommodityinfo.setText(beanFromJson.getDataArray().getList().get(0).getShopid());
            String shopprice = beanFromJson.getDataArray().getList().get(0).getShopprice();
            // Sets the same price field the buy button forwards, so the shopprice string here must
            // also be numeric.
            price = Float.parseFloat(shopprice);
            LogUtils.log_e("hotcommodityinfo_price", shopprice);
            LogUtils.log_e("hotcommodityinfo_price", price);
            // Hidden first and shown only for non-empty text, as in the hot-commodity parser.
            tv_shop_str.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(beanFromJson.getDataArray().getList().get(0).getShop_str())) {
                tv_shop_str.setText(beanFromJson.getDataArray().getList().get(0).getShop_str());
                tv_shop_str.setVisibility(View.VISIBLE);
            }
            tv_xl.setText(beanFromJson.getDataArray().getShop_sales());
            tv_kuaidi.setText(beanFromJson.getDataArray().getShop_postage());

            List<String> shop_img_list = beanFromJson.getDataArray().getShop_img_list();
            // Builds one view per URL with the same layout settings as the hot-commodity loop,
            // appending in list order.
            for (int i = 0; i < shop_img_list.size(); i++) {
                ImageView iv = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                iv.setLayoutParams(lp);
                iv.setAdjustViewBounds(true);// 按图片比例调整view的bounds
                iv.setMaxWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setAdjustViewBounds(true);
                fl_img_rq.addView(iv);
                PicassoUtils.UrlInfoImage(HotcommodityInfo.this, shop_img_list.get(i), iv);
                Picasso.with(this).load(shop_img_list.get(i)).into(iv, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
            }


            // The displayed price is the raw list-item string with a ¥ prefix.
            tv_uprice_hotcommodityinfo.setText("¥" + beanFromJson.getDataArray().getList().get(0).getShopprice());
            tv_commodity_parameters.setText(beanFromJson.getDataArray().getShopparameter());//商品参数
            tv_buyexplain_hotcommodityinfo.setText(beanFromJson.getDataArray().getShopexplain());//购买说明

        } else {
            // A code other than "1" shows dataArray's absence as the server's detail text, and no
            // views are changed.
            ToastUtil.show(this, beanFromJson.getDetail());
        }
    }
}
