/*
 * Shows a web page whose URL and title come from the intent, with optional sharing and a
 * configurable way back. initData reads the extras: a non-empty share extra shows the share button
 * and stores the share texts, an id extra posts a view count to count.php, and the back extra
 * decides where leaving goes. With back set, both the header back button and the back key open
 * MainActivity and finish. Without it, a position extra is returned to the caller with result code
 * 3. The back key first steps back through the WebView's history.
 */
package com.soltara.uplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.soltara.uplus.BuildConfig;
import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.DP_SP_PX_Utils;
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

public class WebViewActivity extends BaseActivity {

    private WebView webview;
    private String url,actititle,addtime,content,imgurl,id,mtype;
    private TextView tv_head_layout_right;
    /**
     * These defaults are sent to count.php whenever the matching preference (phone, loginkey,
     * citynum) is empty.
     */
    private String username="1",loginkey="1",citynum = "1";
    /**
     * Read from the back extra in initData. When true, leaving this screen opens MainActivity
     * instead of only closing it.
     */
    private Boolean backFlag=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);
        superData = new Object();
        initView();
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        initTitle("活动", true, false);
        webview = (WebView) findViewById(R.id.webview);
        tv_head_layout_right = (TextView) findViewById(R.id.tv_head_layout_right);
        tv_head_layout_right.setBackgroundResource(R.mipmap.share_logo);
        int margin = (int) DP_SP_PX_Utils.dp2px(getResources(),16);//16
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        rp.setMargins(0,0,margin,0);
        tv_head_layout_right.setLayoutParams(rp);
    }

    @Override
    protected void setListener() {
        tv_head_layout_right.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // The share extra only acts as a switch, and its value is not kept. Without it the share
        // button is GONE, so the share case in baseOnClick cannot fire.
        if(!StringUtils.isNull(getIntent().getExtras().getString("share"))){
            tv_head_layout_right.setVisibility(View.VISIBLE);
            actititle = getIntent().getExtras().getString("actititle");
            addtime = getIntent().getExtras().getString("addtime");
            content = getIntent().getExtras().getString("content");
            imgurl = getIntent().getExtras().getString("imgurl");

        }else{
            tv_head_layout_right.setVisibility(View.GONE);
        }
        // url and title are read whatever the share extra says. initTitle is called again here
        // with the intent's title, after initView used a fixed one.
        url = getIntent().getExtras().getString("url");
        String title = getIntent().getExtras().getString("title");
        // False when the extra is absent.
        backFlag = getIntent().getExtras().getBoolean("back",false);
        initTitle(title, true, false);
        if(!StringUtils.isNull(getIntent().getExtras().getString("id"))){
            id = getIntent().getExtras().getString("id");
            mtype = getIntent().getExtras().getString("type");
            // The count is posted with a fixed type string, not the type extra. The extra is kept
            // in mtype only for the share window.
            CountData(id,"类别");
        }
        // The WebView settings match WebForActive: JavaScript on, single-column layout fitted to
        // the width, and zoom allowed.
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
                // Every navigated link is reloaded in this same WebView, whatever its scheme.
                view.loadUrl(url);
                return true;
            }
        });

    }

    //统计
    private void CountData(final String id, final String type) {
        // Each preference overrides its default only when non-empty.
        if(!StringUtils.isNull(SharePreferenceUtils.getString(WebViewActivity.this,"phone"))){
            username = SharePreferenceUtils.getString(WebViewActivity.this,"phone");
        }
        if(!StringUtils.isNull(SharePreferenceUtils.getString(WebViewActivity.this,"loginkey"))){
            loginkey = SharePreferenceUtils.getString(WebViewActivity.this,"loginkey");
        }
        if(!StringUtils.isNull(SharePreferenceUtils.getString(WebViewActivity.this,"citynum"))){
            citynum = SharePreferenceUtils.getString(WebViewActivity.this,"citynum");
        }
        if(NetUtils.isOpenNetWork(WebViewActivity.this)){
            // The signature is the MD5 of a fixed prefix followed by username, loginkey, id, type,
            // citynum, "Android", the version name and CommonUtils.getBackTime(), in that order.
            // The timestamp parameter comes from a different call, CommonUtils.get5Time().
            OkHttpUtils
                    .post()
                    .url(BuildConfig.SERVER_URL+"count.php")
                    .addParams("username",username)
                    .addParams("loginkey",loginkey)
                    .addParams("id",id)
                    .addParams("type",type)
                    .addParams("gaode_id",citynum)
                    .addParams("osName","Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(WebViewActivity.this))
                    .addParams("timestamp",CommonUtils.get5Time())
                    .addParams("signature",MD5.md5("SIGNATURE_SALT_PLACEHOLDER"+username+loginkey+id+type+citynum+"Android"+ NumberUtils.getAppVersionName(WebViewActivity.this)+CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                        }
                        @Override
                        public void onResponse(String response) {
                            // Only logged, and nothing on screen depends on the reply.
                            LogUtils.log_e("统计count",response);
                        }

                    });
        }

    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_layout_right://分享
                // content, actititle and imgurl come from the share extras. id and mtype stay null
                // when no id extra was passed.
                SharePopWindow2 sharePopWindow2=new SharePopWindow2(WebViewActivity.this,content,actititle,url,imgurl,id,mtype);
                sharePopWindow2.showPopupWindow(tv_head_layout_right);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to Umeng's share API so the share SDK receives the outcome of
        // activities it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Takes the activity's own lock, so two calls cannot run this body at the same time.
     */
    @Override
    public synchronized void onClick(View v) {
        // With backFlag set, the header back button opens MainActivity and finishes, but only
        // while the inherited isbackFinish is false. Every other view goes to baseOnClick while
        // superData is non-null, and onCreate sets it.
        if (backFlag) {
            //带跳转
            switch (v.getId()) {
                case R.id.tv_head_layout_back:
                    if (!isbackFinish) {
                        //如果是以true登陆主界面，返回应该跳转回主界面
                        if (backFlag) {
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                            finish();

                        } else {
                            finish();
                        }
                    }
                    break;
                default:
                    if (superData != null) {
                        baseOnClick(v);
                    } else {
                        // Reached only when superData is null. The toast asks the user to reload
                        // the screen.
                        Toast.makeText(this, "请重新刷新该界面", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        } else {
            // Without backFlag, super.onClick still runs afterwards for every view, including a
            // back tap that has already finished the activity.
            switch (v.getId()) {
                case R.id.tv_head_layout_back:
                    // Example: started with position 5, the back tap writes 5 back into the same
                    // intent and returns it with result code 3. With no position extra, getInt
                    // yields -1 and this case does nothing here.
                    if (getIntent().getExtras().getInt("position", -1) != -1) {
                        int position = getIntent().getExtras().getInt("position", -1);
                        getIntent().putExtra("position", position);
                        setResult(3, getIntent());
                        finish();
                    }
                    break;
            }
            super.onClick(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // History comes first. While the WebView can go back, the back key only steps back one
        // page and is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        // Only when there is no page history left does backFlag send the back key to MainActivity.
        if (backFlag && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            // Otherwise, when a position extra is present, the back key sets it as the result with
            // code 3 and still falls through to super.onKeyDown. Other keys pass through
            // unchanged.
            if (getIntent().getExtras().getInt("position", -1) != -1) {
                int position = getIntent().getExtras().getInt("position", -1);
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    LogUtils.log_e("按下了back键   onKeyDown()", "按下了back键   onKeyDown()");
                    getIntent().putExtra("position", position);
                    setResult(3, getIntent());
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
