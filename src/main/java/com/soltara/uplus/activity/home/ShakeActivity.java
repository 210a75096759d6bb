/*
 * Runs a shake-to-draw screen. It sets up looping rotation animations and, when the user is logged
 * in, fetches the remaining draw counts and a list of award lines. A background thread then moves
 * a ViewPager through those lines every three seconds. An accelerometer listener, active between
 * onResume and onPause, turns a strong enough shake into a draw request. A successful draw lowers
 * the counters, vibrates and shows a Shakypop. The flag field keeps draws from overlapping and is
 * cleared on every path that ends a draw.
 */
package com.soltara.uplus.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.WebViewActivity;
import com.soltara.uplus.bean.Prize;
import com.soltara.uplus.bean.Prizecount;
import com.soltara.uplus.transforms.DefaultTransformer;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.view.Shakypop;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class ShakeActivity extends BaseActivity {
    /**
     * Prize amount passed to the popup; sharkpophand resets it to 0 before each draw and the draw
     * response sets it from the coupon value.
     */
    float getmoney;
    private ImageView iv_hand;
    private TextView tv_head_layout_back;
    private TextView tv_head_layout_right;
    private TextView tv_head_layout_title;
    private TextView tv_phone_num;
    private ImageView iv_waglle;
    SensorManager sensorManager;
    private Vibrator vibrator;
    private Shakypop shakypop1;
    Shakypop shakypop;
    /**
     * Total draws left, the sum of maxshark and minshark as received; for example prize "3" and
     * prizea "2" give 5.
     */
    private int canshark;
    /**
     * Draws spent first as request type "2"; once it reaches 0, the remaining draws in minshark go
     * out as type "1".
     */
    private int maxshark;
    private int minshark;
    /**
     * Animation durations in milliseconds: 1500 while idle and 700 while a draw is running.
     */
    long DURATION_HAND_ANIMATION = 1500;
    long DURATION_SHARK_ANIMATION = 700;
    private RotateAnimation waglleRotateAnimation;
    private RotateAnimation waglleRotateAnimation2;
    private AnimationSet waggleAnimationSet;
    private RotateAnimation handRotateAnimation;
    /**
     * Award entries shown in the pager; Myadapter indexes it modulo its size, so any non-empty
     * size works.
     */
    private ArrayList<Prizecount.ListBean> awardslist;
    private ViewPager vp_award_num;
    private Myadapter myadapter;
    /**
     * Loop condition for MyShowAward; onDestroy sets it false so the thread exits at its next
     * check.
     */
    private boolean SHOW_AWARD = true;

    @Override
    protected void onResume() {
        super.onResume();
        // 加速度感应器
        if (sensorManager != null) {// 注册监听器
            // Registered on every resume and removed in onPause, so shake events only arrive while
            // the screen is in the foreground.
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), // 传感器类型
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {// 取消监听器
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * When the "islogin" preference is false, no request is sent and all counters stay 0, so every
     * shake resolves to type "3" and draws nothing.
     */
    private void initShark() {
        // 网络获取抽奖次数
        if (SharePreferenceUtils.getBoolean(ShakeActivity.this, "islogin")) {
            OkHttpUtils.get().url("https://app1.shake-api.example:448/soltara_interface/2.x/2.1.4/prizecount.php")
                    .addParams("user", SharePreferenceUtils.getString(ShakeActivity.this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(ShakeActivity.this, "loginkey"))
                    .build().execute(new StringCallback() {
                // On a network error the counters keep their defaults and the pager gets no
                // adapter.
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    LogUtils.log_e("lrj", response);
                    final Prizecount prizecount = JsonUtils.getBeanFromJson(response, Prizecount.class);
                    // If either count is not numeric, canshark becomes 0 while maxshark and
                    // minshark keep their earlier values, because parsing fails before they are
                    // assigned.
                    try {
                        canshark = Integer.parseInt(prizecount.getPrize()) + Integer.parseInt(prizecount.getPrizea());
                        LogUtils.log_e("lrj", canshark + "");
                        maxshark = Integer.parseInt(prizecount.getPrize());
                        minshark = Integer.parseInt(prizecount.getPrizea());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        canshark = 0;
                    }
                    awardslist = prizecount.getList();
                    // Three pairs of popup texts; showMessage picks one pair by the mapped result
                    // code.
                    A1 = prizecount.getA1();
                    A2 = prizecount.getA2();
                    B1 = prizecount.getB1();
                    B2 = prizecount.getB2();
                    C1 = prizecount.getC1();
                    C2 = prizecount.getC2();
                    tv_phone_num.setText("您还有" + canshark + "次机会");
                    // The adapter is created only here, after awardslist is filled, and each
                    // successful response also starts a new scrolling thread.
                    myadapter = new Myadapter();
                    vp_award_num.setAdapter(myadapter);
                    vp_award_num.setPageTransformer(true, new DefaultTransformer());// 设置样式
                    MyShowAward myShowAward = new MyShowAward();
                    myShowAward.start();
                }
            });
        }
    }

    /**
     * Endless-looking pager that cycles through awardslist.
     */
    class Myadapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reports Integer.MAX_VALUE pages once a non-empty list is set, so the pager can keep
            // advancing without reaching an end; before the list arrives, or when it is empty, it
            // reports 0 pages and instantiateItem is never called.
            return awardslist == null || awardslist.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page shows two consecutive entries; with 3 entries, position 2 shows entry 2
            // followed by entry 0.
            TextView tv = new TextView(ShakeActivity.this);
            tv.setMaxLines(2);
            Prizecount.ListBean listBean = awardslist.get(position % awardslist.size());
            Prizecount.ListBean listBean2 = awardslist.get((position + 1) % awardslist.size());
            tv.setText(listBean.getContent() + "\n" + listBean2.getContent());
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            container.addView(tv);
            return tv;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before setListener and initData use them, and the sensor service is
        // fetched before onResume registers the listener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        superData = new Object();
        initView();
        setListener();
        initData();
        initSensor();
    }

    private void initSensor() {
        // 加速度感应
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // 震动
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    protected void initView() {
        iv_hand = (ImageView) findViewById(R.id.iv_hand);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        iv_waglle = (ImageView) findViewById(R.id.iv_waglle);
        initIvhandAnimation();
        vp_award_num = (ViewPager) findViewById(R.id.vp_award_num);
        tv_head_layout_back = (TextView) findViewById(R.id.tv_head_layout_back);
        tv_head_layout_back.setText("");
        tv_head_layout_title = (TextView) findViewById(R.id.tv_head_layout_title);
        tv_head_layout_title.setText("摇一摇");
        tv_head_layout_right = (TextView) findViewById(R.id.tv_head_layout_right);
        tv_head_layout_right.setText("使用规则");
    }

    /**
     * The hand swings between -13 and 10 degrees around its bottom centre and reverses forever;
     * the wheel combines two rotations with different pivots.
     */
    private void initIvhandAnimation() {
        // 手指循环旋转动画
        handRotateAnimation = new RotateAnimation(-13, 10,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                1.0f);
        handRotateAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数
        handRotateAnimation.setRepeatMode(Animation.REVERSE);
        handRotateAnimation.setDuration(DURATION_HAND_ANIMATION);// 动画时间
        handRotateAnimation.setFillAfter(true);

        iv_hand.startAnimation(handRotateAnimation);
        // 转盘旋转动画
        waglleRotateAnimation = new RotateAnimation(-13, 13,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                1.0f);
        waglleRotateAnimation.setRepeatCount(Animation.INFINITE);
        waglleRotateAnimation.setRepeatMode(Animation.REVERSE);
        waglleRotateAnimation.setDuration(DURATION_HAND_ANIMATION);
        waglleRotateAnimation.setFillAfter(true);

        waglleRotateAnimation2 = new RotateAnimation(-33, 7,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        waglleRotateAnimation2.setRepeatCount(Animation.INFINITE);
        waglleRotateAnimation2.setRepeatMode(Animation.REVERSE);
        waglleRotateAnimation2.setDuration(DURATION_HAND_ANIMATION);
        waglleRotateAnimation2.setFillAfter(true);

        // 组合动画
        waggleAnimationSet = new AnimationSet(false);
        waggleAnimationSet.setDuration(DURATION_HAND_ANIMATION);
        waggleAnimationSet.setFillAfter(true);
        waggleAnimationSet.setRepeatMode(Animation.REVERSE);
        waggleAnimationSet.setRepeatCount(Animation.INFINITE);

        waggleAnimationSet.addAnimation(waglleRotateAnimation2);
        waggleAnimationSet.addAnimation(waglleRotateAnimation);

        iv_waglle.startAnimation(waggleAnimationSet);
    }

    @Override
    protected void setListener() {
        // Clicks on iv_hand reach baseOnClick but fall to the default branch and do nothing.
        iv_hand.setOnClickListener(this);
        tv_head_layout_back.setOnClickListener(this);
        tv_head_layout_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initShark();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SHOW_AWARD = false;
    }

    /**
     * Handles the header buttons: back closes the screen, and the right button opens the rules
     * page in WebViewActivity with a title extra.
     */
    @Override
    protected void baseOnClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_head_layout_back:
                finish();
                break;
            case R.id.tv_head_layout_right:
                intent = new Intent(ShakeActivity.this, WebViewActivity.class);
                intent.putExtra("title", "使用规则");
                intent.putExtra("url",
                        "https://app1.shake-api.example:448/soltara_interface/2.x/2.1.4/Public/html1.1/phone.htm");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * True while a draw is in progress; it is cleared when there is no chance left, on a request
     * error, on an empty response, or when the popup is dismissed.
     */
    private boolean flag;
    /**
     * Time of the last accepted shake; it starts at 0, so the first strong shake always passes the
     * interval check.
     */
    private long afterTime;

    // 传感器的监听器对象
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            //当前传感器的值
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            //三个有效数值的平方和开根号运算得到的加速度
            float acceleration = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)
                    + Math.pow(z, 2));
            //当前时间
            long currentTime = System.currentTimeMillis();
            //两次检测的时间间隔差
            long sharkTime = currentTime - afterTime;
            //定义的阈值大小 ,值越大，灵敏度越小
            float medumValue = 19f;
            if (acceleration > medumValue) {
                // A shake within 1700 ms of the last accepted one is ignored. afterTime is updated
                // even when a draw is already running, so rapid shaking keeps pushing the window
                // forward.
                if (sharkTime > 1700) {
                    afterTime = currentTime;
                    if (!flag) {
                        flag = true;
                        changeAnimationDuration(DURATION_SHARK_ANIMATION);
                        sharkpophand();
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    private Prize prize;

    /**
     * Changes the durations of the already running animations, making the hand and wheel move
     * faster during a draw and slower afterwards.
     */
    public void changeAnimationDuration(long duaration) {
        waglleRotateAnimation.setDuration(duaration);
        waglleRotateAnimation2.setDuration(duaration);
        waggleAnimationSet.setDuration(duaration);
        handRotateAnimation.setDuration(duaration);
    }

    String A1;
    String A2;
    String B1;
    String B2;
    String C1;
    String C2;

    /**
     * Chooses the draw type from the counters. With canshark 5 and maxshark 3 it sends "2". With
     * maxshark 0 and canshark 2 it sends "1". With canshark 0 it uses "3": flag is cleared at
     * once, no request is made, and no popup appears.
     */
    private void sharkpophand() {
        getmoney = 0f;
        String type;
        if (canshark > 0) {
            if (maxshark > 0) {
                type = "2";
            } else {
                type = "1";
            }
        } else {
            type = "3";//没机会了
        }
        Log.e("lrj", type);
        //判断是否有机会
        if ("3".equals(type)) {
            flag = false;
        } else {
            // A final copy of the type, so the callback can tell which counter to decrease.
            final String drawType = type;
            //有机会则摇奖
            OkHttpUtils.get().url("https://app1.shake-api.example:448/soltara_interface/2.x/2.1.4/prize.php")
                    .addParams("user", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("type", type)
                    .addParams("citycode", SharePreferenceUtils.getString(this, "citynum"))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    //网络故障等
                    flag = false;
                    Log.e("lrj", String.valueOf(e.getMessage()));
                }

                @Override
                public void onResponse(String response) {
                    Log.e("lrj", response);
                    // The response is used only while MyApplication reports this activity as
                    // existing; otherwise flag stays as it is.
                    if (MyApplication.isActivityExist(ShakeActivity.this)) {
                        prize = JsonUtils.getBeanFromJson(response, Prize.class);
                        int code = 0;
                        //判断是否为空或无符合情况抽奖
                        if (prize != null && prize.getCode() != null) {
                            vibrator.vibrate(500);
                            if ("2".equals(drawType)) {
                                maxshark--;
                            } else if ("1".equals(drawType)) {
                                minshark--;
                            }
                            // The guard keeps the displayed count from going below 0.
                            if (canshark > 0) {
                                canshark--;
                                tv_phone_num.setText("您还有" + canshark + "次机会");
                            }
                            getmoney = (float) prize.getCoupon();
                            // Maps the server code to the popup code: "1" becomes 2, "2" becomes 0
                            // and "3" becomes 1. Any other value keeps 0.
                            if ("1".equals(prize.getCode())) {
                                code = 2;
                            } else if ("2".equals(prize.getCode())) {
                                code = 0;
                            } else if ("3".equals(prize.getCode())) {
                                code = 1;
                            }

                            showMessage(code);
                        } else {//失败
                            flag = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * Vibrates again and picks the text pair for the code, leaving both strings empty for codes
     * outside 0 to 2. It then shows the popup, restores the idle animation speed and re-enables
     * shaking only after the popup is dismissed.
     */
    private void showMessage(int code) {

        vibrator.vibrate(500);
        String fitMsg1 = "";
        String fitMsg2 = "";
        switch (code) {
            case 0:
                fitMsg1 = B1;
                fitMsg2 = B2;
                break;
            case 1:

                fitMsg1 = C1;
                fitMsg2 = C2;

                break;
            case 2:

                fitMsg1 = A1;
                fitMsg2 = A2;

                break;
        }
        shakypop1 = new Shakypop(ShakeActivity.this, code, getmoney, fitMsg1, fitMsg2);
        shakypop1.show();
        changeAnimationDuration(DURATION_HAND_ANIMATION);
        shakypop1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                flag = false;
            }
        });
    }

    /**
     * Advances the pager once every 3 seconds. The page change is posted to the UI thread because
     * views may only be touched there.
     */
    class MyShowAward extends Thread {
        int currentItem;

        @Override
        public void run() {
            super.run();
            while (SHOW_AWARD) {
                try {
                    sleep(3000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // currentItem starts at 0, so the first move goes to page 1. With
                            // Integer.MAX_VALUE pages the pager keeps moving forward.
                            vp_award_num.setCurrentItem(++currentItem);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press closes the screen before the event is passed on to the superclass.
        finish();
        return super.onKeyDown(keyCode, event);
    }

}
