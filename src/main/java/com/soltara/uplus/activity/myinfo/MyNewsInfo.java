/*
 * Shows one message from intent extras, formatting its addtime in milliseconds as a month, day,
 * hour and minute and mapping its numeric type code to a title label. On leaving by the header
 * back button or the back key, it returns result code 3 with the list position it received, so the
 * caller can mark that item read.
 */
package com.soltara.uplus.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.utils.LogUtils;

import java.text.SimpleDateFormat;

public class MyNewsInfo extends BaseActivity {
    private TextView tv_time_mynewsinfo;
    private String title;
    private TextView tv_ttitle_mynewsinfo;
    private TextView tv_tmessage_mynewsinfo;
    private String msg;
    private String addtime;
    /**
     * The list position taken from the intent, sent back unchanged as the result.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_news_info);
        superData = new Object();
        initView();
        // initView must run first, since it reads the extras that initData formats.
        initData();
        setListener();
    }
    @Override
    protected void initView() {
        Intent intent = getIntent();
        position = intent.getIntExtra("position",0);
        addtime = intent.getStringExtra("addtime");
        title = intent.getStringExtra("title");
        msg = intent.getStringExtra("msg");
        tv_time_mynewsinfo = (TextView) findViewById(R.id.tv_time_mynewsinfo);
        tv_ttitle_mynewsinfo = (TextView) findViewById(R.id.tv_ttitle_mynewsinfo);
        tv_tmessage_mynewsinfo = (TextView) findViewById(R.id.tv_tmessage_mynewsinfo);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        initTitle("消息", true, true);
        LogUtils.log_e("消息", addtime + title + msg + "____________" + position);
        // Double.valueOf throws on a null or non-numeric extra, so addtime must be present;
        // SimpleDateFormat.format accepts the Number and uses the device's default time zone.
        Double millis = Double.valueOf(addtime);
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
        String dateString = formatter.format(millis);
        tv_time_mynewsinfo.setText(dateString);
        tv_tmessage_mynewsinfo.setText(msg);
        // A switch on a String throws on null, so the title extra is required; codes 4 and 5 share
        // one label, while "0" and unknown codes keep the raw code as the title.
        switch (title){
            case "1":
                title = "消费信息";
                break;
            case "2":
                title = "返利信息";
                break;
            case "3":
                title = "话费信息";
                break;
            case "4":
                title = "赠送信息";
                break;
            case "5":
                title = "赠送信息";
                break;
            case "0":

                break;
        }
        tv_ttitle_mynewsinfo.setText(title);
    }
    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_layout_back:
                // The position is put back on the launching intent, which is then returned as the
                // result data.
                getIntent().putExtra("position",position);
                setResult(3, getIntent());
                finish();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.log_e("按下了back键   onKeyDown()", "按下了back键   onKeyDown()");
            // The result is set before super, so the default back handling closes the activity
            // with this data already attached.
            getIntent().putExtra("position",position);
            setResult(3, getIntent());
        }
        return super.onKeyDown(keyCode, event);
    }
}
