/*
 * Shows a payment voucher for a merchant transaction from intent extras and the stored phone
 * number, then keeps two endless effects running: the image fades out and in, and the amount text
 * cycles through four colours. onCreate binds views, fills them and hooks the title back view,
 * then starts the animation and the timer in that order, so the views exist before either effect
 * touches them. The timer started in setTextColor posts each colour change to the UI thread and is
 * cancelled in onDestroy. Every exit path sets result 200 before finishing.
 */
package com.soltara.uplus.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.SharePreferenceUtils;

import java.util.Timer;
import java.util.TimerTask;

//交易凭证
public class MerchantZhifuNotes extends BaseActivity {

    private TextView tv_num_transaction;
    private TextView tv_num_merchant;
    private TextView tv_name_merchant;
    private TextView tv_usernumber_merchant;
    private TextView tv_money_merchant;
    private TextView tv_umoney_merchantnote;
    private TextView tv_time_merchant;
    private TextView tv_yanzheng_merchant;
    private String coupon_id;
    private String money;
    private TextView back;
    private ImageView ImageView_merchantzhifunotes;
    private AlphaAnimation alpha;
    private AlphaAnimation alpha1;
    private TextView tv_cash_merchant;
    private TextView fl_merchantnotes;
    /**
     * Step of the colour cycle, 1 to 4, read and written only inside the UI-thread runnable.
     */
    private int change;
    private String fanli;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_merchant_zhifu_notes);
        superData = new Object();
        initView();
        initData();
        setListener();
        setAnimation();
        setTextColor();

    }

    @Override
    protected void initView() {
        tv_num_transaction = (TextView) findViewById(R.id.tv_num_transaction);
        tv_num_merchant = (TextView) findViewById(R.id.tv_num_merchant);
        tv_name_merchant = (TextView) findViewById(R.id.tv_name_merchant);
        tv_usernumber_merchant = (TextView) findViewById(R.id.tv_usernumber_merchant);
        tv_money_merchant = (TextView) findViewById(R.id.tv_money_merchant);
        tv_umoney_merchantnote = (TextView) findViewById(R.id.tv_umoney_merchantnote);
        tv_time_merchant = (TextView) findViewById(R.id.tv_time_merchant);
        tv_yanzheng_merchant = (TextView) findViewById(R.id.tv_yanzheng_merchant);
        back = (TextView) findViewById(R.id.tv_head_layout_back);
        tv_cash_merchant = (TextView) findViewById(R.id.tv_cash_merchant);
        fl_merchantnotes = (TextView) findViewById(R.id.fl_merchantnotes);
        ImageView_merchantzhifunotes = (ImageView) findViewById(R.id.ImageView_merchantzhifunotes);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        initTitle("交易凭证", true, true);
        // 获得跳转数据
        Intent intent = getIntent();
        coupon_id = intent.getStringExtra("coupon_id");
        money = intent.getStringExtra("money");
        String stationname = intent.getStringExtra("stationname");
        String stationid = intent.getStringExtra("stationid");
        String usetime = intent.getStringExtra("usetime");
        String password = intent.getStringExtra("password");
        String ubcontent = intent.getStringExtra("ubcontent");
        String phone = SharePreferenceUtils.getString(MerchantZhifuNotes.this,"phone");
        final String paytype = intent.getStringExtra("paytype");
        String invoice = intent.getStringExtra("invoice");
        String invoiceType = intent.getStringExtra("invoiceType");
        String uhmoney = intent.getStringExtra("uhmoney");
        String ubmoney = intent.getStringExtra("ubmoney");
        String xjmoney = intent.getStringExtra("xjmoney");
        fanli = intent.getStringExtra("fanli");



        // paytype must be present. "1" and "2" show the cash amount with its payment channel, "0"
        // shows zero cash, and any other value leaves the field as the layout defines it.
        if (paytype.equals("1")) {
            tv_cash_merchant.setText(xjmoney + "元(微信支付)");
        } else if (paytype.equals("2")) {
            tv_cash_merchant.setText(xjmoney + "元(支付宝支付)");
        }else if (paytype.equals("0")){
            tv_cash_merchant.setText("0元");

        }


        // 数据设置
        tv_num_transaction.setText(coupon_id);
        tv_num_merchant.setText(stationid);
        tv_name_merchant.setText(stationname);
        tv_money_merchant.setText(money + "元");
        // Masks the stored phone down to its first three characters and those from index 7 on, so
        // "12345678901" shows as "123****8901"; the stored phone needs at least seven characters.
        tv_usernumber_merchant.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        tv_umoney_merchantnote.setText(ubmoney + "元");
        tv_time_merchant.setText(usetime);
        tv_yanzheng_merchant.setText(password);
        fl_merchantnotes.setText(fanli + "U币");
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_layout_back:

                LogUtils.log_e("按下左上角返回键", "按下左上角返回键");
                setResult(200);
                finish();
                break;
            default:
                break;
        }
    }
    private void setAnimation() {
        // 实现布局中图片的渐变
            alpha = new AlphaAnimation(1, 0);
            alpha1 = new AlphaAnimation(0, 1);
            alpha.setRepeatCount(0);
            alpha.setFillAfter(false);
            alpha.setDuration(2000);
            alpha1.setRepeatCount(0);
            alpha1.setFillAfter(false);
            alpha1.setDuration(2000);
            ImageView_merchantzhifunotes.startAnimation(alpha);
            // The listener is attached right after the start, which is still before the first end
            // event arrives 2000 ms later.
            alpha.setAnimationListener(animationListener);
            alpha1.setAnimationListener(animationListener);
        }
        /**
         * Created by an instance field initializer, so it exists before onCreate calls
         * setAnimation.
         */
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Tells which animation ended: the end of the fade-out starts the fade-in, and the
                // end of the fade-in starts the fade-out.
                if (animation.equals(alpha)) {
                    ImageView_merchantzhifunotes.startAnimation(alpha1);
                } else {

                    ImageView_merchantzhifunotes.startAnimation(alpha);

                }
            }
        };
    private void setTextColor(){
        // Starting at step 1 makes the first tick apply text_bling1.
        change = 1;
        // The timer is cancelled in onDestroy, so it stops posting to the UI thread once the
        // activity is gone.
        timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so the view change is posted
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick applies the colour for the current step and then advances it:
                        // step 1 sets text_bling1 and moves to 2, and so on up to step 4, which
                        // sets text_bling4 and wraps to 1.
                        if(change == 1){

                            change = 2;
                            tv_money_merchant.setTextColor(getResources().getColor(R.color.text_bling1));
                        }else if(change == 2){
                            change = 3;
                            tv_money_merchant.setTextColor(getResources().getColor(R.color.text_bling2));

                        }else if(change == 3){
                            change = 4;
                            tv_money_merchant.setTextColor(getResources().getColor(R.color.text_bling3));

                        }else if(change == 4){
                            change = 1;
                            tv_money_merchant.setTextColor(getResources().getColor(R.color.text_bling4));

                        }

                    }
                });
            }
        };
        // The first tick comes after 1 ms and then one every 500 ms, so a round of four colours
        // takes 2 seconds.
        timer.schedule(task, 1, 500);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Finishes with result 200 on back, then still passes the key to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.log_e("按下back", "按下左上角返回键");
            setResult(200);
            finish();

        }

        return super.onKeyDown(keyCode, event);
    }

@Override
protected void onResume() {


    super.onResume();
}

@Override
protected void onPause() {


    super.onPause();
}

@Override
protected void onDestroy() {
    super.onDestroy();
    // timer is set by setTextColor during onCreate.
    timer.cancel();
}



}
