/*
 * Loads an activity page whose URL and share texts come from the server. initData reads the id and
 * type extras. When id is present it first posts a view count to count.php, then it always asks
 * activity_push.php for the details of that id. The reply fills the title, content, image, url and
 * id fields, makes the share button clickable and loads the url into the WebView. The share button
 * then opens SharePopWindow2 with those fields. Both requests are sent only while NetUtils reports
 * an open network, and their errors are ignored.
 */
package com.soltara.uplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.BuildConfig;
import com.soltara.uplus.R;
import com.soltara.uplus.bean.ActiveInfoBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.DP_SP_PX_Utils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.StringUtils;
import com.soltara.uplus.view.SharePopWindow2;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class WebForActive extends BaseActivity {

    private WebView webview;
    private String url,title,content,imgurl,id,mtype;
    private TextView tv_head_layout_right;
    /**
     * These defaults are sent to the server whenever the matching preference (phone, loginkey,
     * citynum) is empty.
     */
    private String username="1",loginkey="1",citynum = "1";
    private Boolean backFlag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);
        superData = new Object();
        initView();
        // setListener runs before initData, so the share button is already unclickable when the
        // info request starts.
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        initTitle("活动详情", true, false);
        webview = (WebView) findViewById(R.id.webview);
        tv_head_layout_right = (TextView) findViewById(R.id.tv_head_layout_right);
        tv_head_layout_right.setBackgroundResource(R.mipmap.share_logo);
        int margin = (int) DP_SP_PX_Utils.dp2px(getResources(),16);//16
        // The share button is sized to its content and pinned to the right of the header,
        // vertically centred. Its right margin is 16dp converted to pixels.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        rp.setMargins(0,0,margin,0);
        tv_head_layout_right.setLayoutParams(rp);
        tv_head_layout_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        tv_head_layout_right.setOnClickListener(this);
        // setOnClickListener makes the view clickable; it stays off until the activity info arrives
        tv_head_layout_right.setClickable(false);

    }

    @Override
    protected void initData() {
        // Expects the starting intent to carry an extras bundle. With no id extra, no count is
        // posted and getActiveInfo is called with a null id.
        if(!StringUtils.isNull(getIntent().getExtras().getString("id"))){
            id = getIntent().getExtras().getString("id");
            mtype = getIntent().getExtras().getString("type");
            CountData(id,mtype);
        }

        getActiveInfo(id);
    }

    /**
     * 获取活动页信息
     * @param id 活动id
     */
    private void getActiveInfo(String id) {

        // The stored phone becomes the user parameter. Otherwise username keeps its default "1".
        if(!StringUtils.isNull(SharePreferenceUtils.getString(WebForActive.this,"phone"))){
            username = SharePreferenceUtils.getString(WebForActive.this,"phone");
        }
        if(NetUtils.isOpenNetWork(WebForActive.this)){
            OkHttpUtils
                    .post()
                    .url(BuildConfig.SERVER_URL+"activity_push.php")
                    .addParams("user",username)
                    .addParams("id",id)
                    .build()
                    .execute(new StringCallback() {
                        // A failed request is dropped, so the share button stays unclickable and
                        // no page is loaded.
                        @Override
                        public void onError(Request request, Exception e) {
                        }
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("统计count",username+id+response);
                            processActiveInfoData(response);
                        }

                    });
        }
    }

    /**
     * 解析活动数据
     * @param response
     * code     是     返回结果状态
     * list->   是     数据列表
     * id       是     活动id
     * url      是     活动URL
     * activity 是     活动标题
     * content  否     分享内容
     * imgurl   否     分享图片地址
     */
    private void processActiveInfoData(String response) {
        // Only code "1" counts as success. A null bean or any other code leaves the screen
        // unchanged.
        ActiveInfoBean activeInfo = JsonUtils.getBeanFromJson(response, ActiveInfoBean.class);
        if(activeInfo != null && "1".equals(activeInfo.getCode())){
            // Only the first list entry is read, so the list must be non-empty on success. The
            // server's id replaces the one from the intent, and sharing then uses it.
            id = activeInfo.getList().get(0).getId();
            title = activeInfo.getList().get(0).getActivity();
            content = activeInfo.getList().get(0).getContent();
            imgurl = activeInfo.getList().get(0).getImgurl();
            url = activeInfo.getList().get(0).getUrl();
            //解析完数据，将按钮可点
            tv_head_layout_right.setClickable(true);
            // Called only after url has been set from the reply, so this path never loads a null
            // url.
            loadWeb();
        }
    }

    /**
     * 加载网页
     */
    private void loadWeb() {
        // JavaScript is on, pages are laid out in a single column fitted to the screen width, and
        // pinch zoom with built-in controls is allowed.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                System.out.println(url);
                // Every link the page navigates to is loaded again in this same view, whatever its
                // scheme.
                view.loadUrl(url);
                return true;
            }
        });

    }
    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_layout_right://分享
                // The button becomes clickable only after processActiveInfoData has filled these
                // fields, so the window gets the server's content, title, url, image and id.
                SharePopWindow2 sharePopWindow2=new SharePopWindow2(WebForActive.this,content,title,url,imgurl,id,mtype);
                sharePopWindow2.showPopupWindow(tv_head_layout_right);
                break;
        }
    }

    //统计
    private void CountData(final String id, final String type) {
        // Each preference overrides its default only when non-empty. A device with none stored is
        // counted as username "1", loginkey "1" and city "1".
        if(!StringUtils.isNull(SharePreferenceUtils.getString(WebForActive.this,"phone"))){
            username = SharePreferenceUtils.getString(WebForActive.this,"phone");
        }
        if(!StringUtils.isNull(SharePreferenceUtils.getString(WebForActive.this,"loginkey"))){
            loginkey = SharePreferenceUtils.getString(WebForActive.this,"loginkey");
        }
        if(!StringUtils.isNull(SharePreferenceUtils.getString(WebForActive.this,"citynum"))){
            citynum = SharePreferenceUtils.getString(WebForActive.this,"citynum");
        }
        if(NetUtils.isOpenNetWork(WebForActive.this)){
            // gaode_id carries the stored city number, and timestamp comes from
            // CommonUtils.get5Time(). The signature is the MD5 of a fixed prefix followed by
            // username, loginkey, id, type, citynum, "Android", the version name and
            // CommonUtils.getBackTime(), in that order.
            OkHttpUtils
                    .post()
                    .url(BuildConfig.SERVER_URL+"count.php")
                    .addParams("username",username)
                    .addParams("loginkey",loginkey)
                    .addParams("id",id)
                    .addParams("type",type)
                    .addParams("gaode_id",citynum)
                    .addParams("osName","Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(WebForActive.this))
                    .addParams("timestamp",CommonUtils.get5Time())
                    .addParams("signature",MD5.md5("SIGNATURE_SALT_PLACEHOLDER"+username+loginkey+id+type+citynum+"Android"+ NumberUtils.getAppVersionName(WebForActive.this)+CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                        }
                        @Override
                        public void onResponse(String response) {
                            // The count reply is only logged, and nothing on screen depends on it.
                            LogUtils.log_e("统计count",response);
                        }

                    });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to Umeng's share API so the share SDK receives the outcome of
        // activities it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
