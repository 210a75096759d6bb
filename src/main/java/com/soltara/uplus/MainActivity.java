/*
 * Main tabbed screen. It holds four fragments in one container, switches between them with hide
 * and show transactions, and styles the bottom tab bar either from a skin package loaded at
 * runtime or from built-in resources. At startup it may show a cached ad, as an image or a looping
 * video, inside a side drawer; the drawer can be pulled out only on the first tab, and only when
 * the ad file is valid. Sliding the drawer starts the video and closing it pauses the video. On
 * each resume with a logged-in user it posts a message check, merges new messages into a JSON list
 * kept in shared preferences and counts the unread ones to drive a red dot. When nothing is
 * unread, gethbaccout's request decides the dot instead. Back must be pressed twice within two
 * seconds to exit.
 */
package com.soltara.uplus;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.squareup.okhttp.Request;
import com.soltara.uplus.activity.WebViewActivity;
import com.soltara.uplus.bean.HongbaoShared;
import com.soltara.uplus.bean.MyNewsBean;
import com.soltara.uplus.bean.MyNewsListBean;
import com.soltara.uplus.bean.SaveMessageBean;
import com.soltara.uplus.fragment.FindFragment;
import com.soltara.uplus.fragment.HomeFragment;
import com.soltara.uplus.fragment.MycountFragment;
import com.soltara.uplus.fragment.NavigatFragment;
import com.soltara.uplus.receiver.HomeWatcherReceiver;
import com.soltara.uplus.utils.BitmapUtils;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.SkinUtil;
import com.soltara.uplus.utils.StringUtils;
import com.soltara.uplus.utils.UpdateVersionUtil;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Window in milliseconds for the second back press; exitApp compares the time since backFlag
     * against it.
     */
    private static final long DOUBLE_PRESS_INTERVAL = 2000;

    /**
     * Tags under which each tab fragment is added in setSelect, so the get...Fragment methods can
     * find the same instances again by tag.
     */
    private static final String HOME = "home";
    private static final String NAVIGAT = "navigat";
    private static final String FIND = "find";
    private static final String MYINFO = "myinfo";

    /**
     * Index of the tab last chosen by a click or by onActivityResult; hideFragment leaves the
     * fragment at this index visible. It starts at 0, and onCreate does not set it from the
     * "state" extra.
     */
    private int currentTab;

    /**
     * Fragments for tabs 0 to 3, created lazily; each stays null until setSelect first selects its
     * tab.
     */
    private Fragment mTab01;
    private Fragment mTab02;
    private Fragment mTab03;
    private Fragment mTab04;
    private LinearLayout mTabNavigat;
    private LinearLayout mTabCard;
    private LinearLayout mTabFind;
    private LinearLayout mTabMycount;

    private ImageView ib_tab_navigat_img;
    private ImageView ib_tab_card_img;
    private ImageView ib_tab_find_img;
    private ImageView ib_tab_mycount_img;
    private ImageView iv_ad;

    private TextView tv_tab_navigat_txtt;
    private TextView tv_tab_card_txtt;
    private TextView tv_tab_find_txtt;
    private TextView tv_tab_mycount_txtt;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always only warns, because the current time minus 0 exceeds 2000.
     */
    private long backFlag = 0L;

    private FragmentManager fragmentManager;
    private AlertDialog dialog;
    /**
     * Working list that getMyNewsList clears and rebuilds on each response; new server items go in
     * front of the stored ones.
     */
    private ArrayList<MyNewsBean> mlist = new ArrayList<MyNewsBean>();
    /**
     * Id of the newest known message, read from preferences and set to "0" when absent. It is sent
     * as msgid and is also part of the signature input.
     */
    private String messageid;
    private int messagenumber;
    /**
     * Raw JSON of the stored message list, read again from preferences at the start of each
     * getMyNewsList.
     */
    private String messagelist;
    private HomeWatcherReceiver receiver;
    private HongbaoShared hongbaoShared;

    /**
     * Static so that code outside this activity can reach the unread dot; initView reassigns it,
     * so it points at the view of the most recently created instance.
     */
    public static ImageView iv_dot_red;

    /**
     * Set to true only by initAD, when the cached ad file passes the expiry and checksum checks.
     * It decides whether setSelect may unlock the drawer. AD_IS_VIDEO_FLAG chooses video playback
     * over a bitmap.
     */
    boolean AD_FLAG;
    boolean AD_IS_VIDEO_FLAG;

    private SurfaceHolder holder;
    /**
     * Created only for a valid video ad and null otherwise; onPause, the drawer listener and
     * onDestroy all check for null before using it.
     */
    private MediaPlayer mediaPlayer;
    private SurfaceView sv_video;
    private DrawerLayout dl;//主界面默认进来是关闭的

    /**
     * Skin resources and helper, assigned only after a skin loads successfully. While skinUtil is
     * null, every styling path falls back to built-in resources.
     */
    Resources mResources;
    SkinUtil skinUtil;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run first, because it finds the views that initSkin, initEvent and
        // setSelect use; it also runs initAD, which needs those views.
        initView();
        initSkin();//加载皮肤
        initEvent();
        // The starting tab can come in the "state" extra and defaults to 0 (home).
        int state = getIntent().getIntExtra("state", 0);
        setSelect(state);
        //注册监听
        registerHomeKeyReceiver();
        // Restores the last seen message id; an empty value becomes "0", which is what requestData
        // sends when nothing has been seen yet.
        messageid = SharePreferenceUtils.getString(MainActivity.this, "message_id");
        if(TextUtils.isEmpty(messageid)) {
            messageid = "0";
        }
        LogUtils.log_e("检查更新main", "检查更新mian");
        //检查有没有更新
        UpdateVersionUtil.checkNewAPPVersion(MainActivity.this);

    }

    /**
     * 从本地加载皮肤
     */
    private void initSkin() {
        // A skin is loaded only when the global skin flag is on and a skin.apk exists under the
        // app's external "skin" files directory; otherwise the built-in look stays.
        if (SkinUtil.isIS_NEED_SKIN_FLAG()) {
            //创建指向skin插件的file类
            File apkFile = new File(getExternalFilesDir("skin"), "skin.apk");
            if (apkFile.exists()) {
                //可以进行皮肤加载
                SkinUtil.getInstance(MainActivity.this).loadSkinAsync(apkFile
                        .getAbsolutePath(), new SkinUtil.loadSkinCallBack() {

                    @Override
                    public void startloadSkin() {
                    }

                    @Override
                    public void loadSkinSuccess() {
                        // Keeping the skin resources and the helper here makes resetImgs and
                        // setSelect take drawables and colors from the skin from now on.
                        mResources = SkinUtil.getInstance(MainActivity.this).mResources;
                        skinUtil = SkinUtil.getInstance(MainActivity.this);
                        resetImgs();
                        // The click goes through onClick, which resets every tab style and
                        // reselects tab 0 with skin drawables. executePendingTransactions makes
                        // that commit finish, so the home fragment can be found by tag on the next
                        // line.
                        mTabCard.performClick();
                        getSupportFragmentManager().executePendingTransactions();
                        getHomeFragment().initSink();
                    }

                    @Override
                    public void loadSkinFail() {
                    }
                });
            }
        }
    }

    private void initEvent() {
        // Both ad views and all four tab containers go to onClick; drawer slides go to
        // drawerListener, which starts and pauses the ad video.
        sv_video.setOnClickListener(this);
        mTabNavigat.setOnClickListener(this);
        mTabCard.setOnClickListener(this);
        mTabFind.setOnClickListener(this);
        mTabMycount.setOnClickListener(this);
        iv_ad.setOnClickListener(this);
        dl.setDrawerListener(drawerListener);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the ad video when the screen leaves the foreground; sliding the drawer open again
        // restarts it through drawerListener.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        sv_video = (SurfaceView) findViewById(R.id.sv_video);
        mTabNavigat = (LinearLayout) findViewById(R.id.ll_tab_navigat);
        mTabCard = (LinearLayout) findViewById(R.id.ll_tab_card);
        mTabFind = (LinearLayout) findViewById(R.id.ll_tab_find);
        mTabMycount = (LinearLayout) findViewById(R.id.ll_tab_mycount);

        ib_tab_navigat_img = (ImageView) findViewById(R.id.ib_tab_navigat_img);
        ib_tab_card_img = (ImageView) findViewById(R.id.ib_tab_card_img);
        ib_tab_find_img = (ImageView) findViewById(R.id.ib_tab_find_img);
        ib_tab_mycount_img = (ImageView) findViewById(R.id.ib_tab_mycount_img);
        // Assigned to the static field, so the dot's visibility can be changed from outside this
        // instance.
        iv_dot_red = (ImageView) findViewById(R.id.iv_dot_red);

        tv_tab_navigat_txtt = (TextView) findViewById(R.id.tv_tab_navigat_txtt);
        tv_tab_card_txtt = (TextView) findViewById(R.id.tv_tab_card_txtt);
        tv_tab_find_txtt = (TextView) findViewById(R.id.tv_tab_find_txtt);
        tv_tab_mycount_txtt = (TextView) findViewById(R.id.tv_tab_mycount_txtt);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        dl = (DrawerLayout) findViewById(R.id.dl);
        // initAD runs last because it uses sv_video, iv_ad and dl, which must already be found.
        initAD();//检查广告
    }

    /**
     * 检查广告
     */
    private void initAD() {
        // The ad is one cached file at a fixed path on external storage. It is shown only if
        // BitmapUtils reports the file, the stored img_deltime is still ahead of the current time
        // value and the file's MD5 equals the stored img_md5.
        boolean isFileEmpty = BitmapUtils.isFileEmpty(Environment.getExternalStorageDirectory() + "/soltara/uplus");
        if (isFileEmpty) {
            String md5File = MD5.getFileMD5(new File(Environment.getExternalStorageDirectory() + "/soltara/uplus"));
            String img_deltime = SharePreferenceUtils.getString(MainActivity.this, "img_deltime");
            String img_md5 = SharePreferenceUtils.getString(MainActivity.this, "img_md5");
            LogUtils.log_e("启动时候MD5", md5File + "哈哈" + img_md5);
            LogUtils.log_e("CommonUtils.get10LongTime()", CommonUtils.get10LongTime() + "&&" + img_deltime);
            if (
                    !StringUtils.isNull(img_deltime)
                    ) {
                // Compared with CommonUtils.get10LongTime(). For example, with a stored value of
                // 500, a current value of 400 keeps the ad and 600 drops it, which leaves AD_FLAG
                // false.
                long imgdeltime = Integer.valueOf(img_deltime);
                if (CommonUtils.get10LongTime() < imgdeltime) {
                    LogUtils.log_e("CommonUtils.get10LongTime()", CommonUtils.get10LongTime() + "&&" + imgdeltime);
                    // A file whose MD5 differs from the stored value is not shown, and the drawer
                    // later stays locked.
                    if (md5File.equals(img_md5)) {
                        AD_FLAG = true;
                        // The stored adIsVideo flag decides whether the same file plays on the
                        // SurfaceView or is decoded as a bitmap into iv_ad.
                        AD_IS_VIDEO_FLAG = SharePreferenceUtils.getBoolean(MainActivity.this, "adIsVideo");
                        if (AD_IS_VIDEO_FLAG) {
                            sv_video.setVisibility(View.VISIBLE);
                            iv_ad.setVisibility(View.GONE);
                            // The player loops on the music stream. Its display is attached only
                            // in surfaceCreated, because the surface exists only once the
                            // SurfaceView has been laid out.
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setLooping(true);
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            File file = new File(Environment.getExternalStorageDirectory() + "/soltara/uplus");
                            try {
                                mediaPlayer.setDataSource(file.getAbsolutePath());
                                holder = sv_video.getHolder();
                                SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
                                    @Override
                                    public void surfaceCreated(SurfaceHolder holder) {
                                        mediaPlayer.setDisplay(holder);
                                        LogUtils.log_e("fmy", "surfaceCreated");
                                    }

                                    @Override
                                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                                    }

                                    @Override
                                    public void surfaceDestroyed(SurfaceHolder holder) {
                                    }
                                };
                                holder.addCallback(callback);
                                // prepareAsync returns at once. onPrepared then starts and at once
                                // pauses the player, which leaves it ready but silent, so
                                // drawerListener only has to call start when the drawer slides
                                // out.
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                                      @Override
                                                                      public void onPrepared(MediaPlayer mp) {
                                                                          mp.start();
                                                                          mp.pause();
                                                                      }
                                                                  }
                                );
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/soltara/uplus");
                            iv_ad.setImageBitmap(bm);
                        }
                        //通过反射把mMinDrawerMargin设为0,让抽屉铺满全屏
                        Class dlClass = dl.getClass();
                        Field mMinDrawerMargin = null;
                        try {
                            mMinDrawerMargin = dlClass.getDeclaredField("mMinDrawerMargin");
                            mMinDrawerMargin.setAccessible(true);
                            mMinDrawerMargin.setInt(dl, 0);//抽屉源头距屏幕的距离
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // With no valid ad, the drawer is locked closed here, and it stays locked because
        // setSelect unlocks it only when AD_FLAG is true.
        if (!AD_FLAG) {
            dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            //禁止DrawerLayout滑动

        }
    }

    /**
     * Shows tab 0 to 3 in one transaction. It hides the other fragments, adds this tab's fragment
     * under its tag on first use or shows it otherwise, paints this tab's pressed icon and text
     * color, and sets the drawer lock. It does not unstyle the other tabs; onClick and
     * onActivityResult call resetImgs before it. Any other index commits a transaction that only
     * hides fragments.
     */
    private void setSelect(int tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // 隐藏所有Fragment
        hideFragment(transaction);
        switch (tab) {
            case 0:
                if (mTab01 == null) {
                    mTab01 = new HomeFragment();
                    transaction.add(R.id.content, mTab01, HOME);
                } else {
                    transaction.show(mTab01);
                }
                Drawable bitmap0 = null;
                int color0 = -1;
                //加载选择后的按钮状态
                if (SkinUtil.isIS_NEED_SKIN_FLAG() && skinUtil != null && (bitmap0 = skinUtil.getReresoutMipmap("home_tab_press")) != null
                        //获取颜色资源
                        && ((color0 = skinUtil.getReresoutColor("radio_select")) != -1)) {
                    ib_tab_card_img.setImageDrawable(bitmap0);
                    tv_tab_card_txtt.setTextColor(color0);
                } else {
                    ib_tab_card_img.setImageResource(R.mipmap.home_tab_press);
                    tv_tab_card_txtt.setTextColor(getResources().getColor(R.color.radio_select));
                }
                // 首页改变左边抽屉可操作
                if (AD_FLAG) {
                    dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
                break;
            case 1:
                if (mTab02 == null) {
                    mTab02 = new NavigatFragment();
                    transaction.add(R.id.content, mTab02, NAVIGAT);
                } else {
                    transaction.show(mTab02);
                }
                Drawable bitmap1 = null;
                int color1 = -1;
                //加载选择后的按钮状态
                if (SkinUtil.isIS_NEED_SKIN_FLAG() && skinUtil != null && (bitmap1 = skinUtil.getReresoutMipmap("navgi_tab_press")) != null
                        //获取颜色资源
                        && ((color1 = skinUtil.getReresoutColor("radio_select")) != -1)) {
                    ib_tab_navigat_img.setImageDrawable(bitmap1);
                    tv_tab_navigat_txtt.setTextColor(color1);
                } else {
                    ib_tab_navigat_img.setImageResource(R.mipmap.navgi_tab_press);
                    tv_tab_navigat_txtt.setTextColor(getResources().getColor(R.color.radio_select));
                }
                // 导航时候限制左边抽屉滑动
                if (AD_FLAG) {
                    dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
                break;
            case 2:
                if (mTab03 == null) {
                    mTab03 = new FindFragment();
                    transaction.add(R.id.content, mTab03, FIND);
                } else {
                    transaction.show(mTab03);
                }
                Drawable bitmap2 = null;
                int color2 = -1;
                //加载选择后的按钮状态
                if (SkinUtil.isIS_NEED_SKIN_FLAG() && skinUtil != null && (bitmap2 = skinUtil.getReresoutMipmap("find_tab_press")) != null
                        //获取颜色资源
                        && ((color2 = skinUtil.getReresoutColor("radio_select")) != -1)) {
                    ib_tab_find_img.setImageDrawable(bitmap2);
                    tv_tab_find_txtt.setTextColor(color2);
                } else {
                    ib_tab_find_img.setImageResource(R.mipmap.find_tab_press);
                    tv_tab_find_txtt.setTextColor(getResources().getColor(R.color.radio_select));
                }
                // 发现时候限制左边抽屉滑动
                if (AD_FLAG) {
                    dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
                break;
            case 3:
                if (mTab04 == null) {
                    mTab04 = new MycountFragment();
                    transaction.add(R.id.content, mTab04, MYINFO);
                } else {
                    transaction.show(mTab04);
                }
                Drawable bitmap3 = null;
                int color3 = -1;
                //加载选择后的按钮状态
                if (SkinUtil.isIS_NEED_SKIN_FLAG() && skinUtil != null && (bitmap3 = skinUtil.getReresoutMipmap("my_info_tab_press")) != null
                        //获取颜色资源
                        && ((color3 = skinUtil.getReresoutColor("radio_select")) != -1)) {
                    ib_tab_mycount_img.setImageDrawable(bitmap3);
                    tv_tab_mycount_txtt.setTextColor(color3);
                } else {
                    ib_tab_mycount_img.setImageResource(R.mipmap.my_info_tab_press);
                    tv_tab_mycount_txtt.setTextColor(getResources().getColor(R.color.radio_select));
                }
                // 个人中心限制左边抽屉滑动
                if (AD_FLAG) {
                    dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
                break;
        }
        transaction.commit();
    }

    // 隐藏所有的Fragment,避免Fragment混乱
    private void hideFragment(FragmentTransaction transaction) {
        // Skips the fragment at currentTab, so the tab being shown is not hidden in the same
        // transaction. For example, on the home tab a click on find sets currentTab to 2, so
        // mTab01 is hidden and mTab03 is added or shown.
        if (mTab01 != null && currentTab != 0) {
            transaction.hide(mTab01);
        }
        if (mTab02 != null && currentTab != 1) {
            transaction.hide(mTab02);
        }
        if (mTab03 != null && currentTab != 2) {
            transaction.hide(mTab03);
        }
        if (mTab04 != null && currentTab != 3) {
            transaction.hide(mTab04);
        }
    }

    // 开始点击每个的响应事件
    @Override
    public void onClick(View v) {
        // resetImgs first puts all four tabs in their unselected style, and the setSelect calls
        // below then style only the chosen tab.
        resetImgs();
        switch (v.getId()) {
            case R.id.sv_video:
            case R.id.iv_ad:
                // A fast repeated tap does nothing. Otherwise the link stored under img_html opens
                // in WebViewActivity, unless that value is "0".
                if (PventQuickClick.isFastDoubleClick()){
                }else{
                    if (!"0".equals(SharePreferenceUtils.getString(MainActivity.this, "img_html"))){
                        Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                        intent.putExtra("url", SharePreferenceUtils.getString(this, "img_html"));
                        intent.putExtra("title", "活动详情");
                        intent.putExtra("back", true);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_tab_navigat:
                // Each tab records its index in currentTab before calling setSelect, so
                // hideFragment keeps the newly chosen fragment visible.
                currentTab = 1;
                setSelect(currentTab);
                break;
            case R.id.ll_tab_card:
                currentTab = 0;
                setSelect(currentTab);
                break;
            case R.id.ll_tab_find:
                currentTab = 2;
                setSelect(currentTab);
                break;
            case R.id.ll_tab_mycount:
                currentTab = 3;
                setSelect(currentTab);
                break;

        }

    }

    /**
     * 重置所有文本的选中状态
     */
    private void resetImgs() {
        // Skin drawables are applied only if all four icons and the color resolve; any miss falls
        // back to resetNoSkinImgs. When the skin flag is on but skinUtil is still null, because no
        // skin has loaded yet, nothing is changed.
        if (SkinUtil.isIS_NEED_SKIN_FLAG()) {
            if (skinUtil != null) {
                Drawable navgi_tab = skinUtil.getReresoutMipmap("navgi_tab");
                Drawable home_tab = skinUtil.getReresoutMipmap("home_tab");
                Drawable find_tab = skinUtil.getReresoutMipmap("find_tab");
                Drawable my_info_tab = skinUtil.getReresoutMipmap("my_info_tab");
                int color = skinUtil.getReresoutColor("common_text_color2");
                if (navgi_tab != null && home_tab != null && find_tab != null && my_info_tab != null
                        && color != -1) {
                    ib_tab_navigat_img.setImageDrawable(navgi_tab);
                    ib_tab_card_img.setImageDrawable(home_tab);
                    ib_tab_find_img.setImageDrawable(find_tab);
                    ib_tab_mycount_img.setImageDrawable(my_info_tab);
                    tv_tab_mycount_txtt.setTextColor(color);
                    tv_tab_navigat_txtt.setTextColor(color);
                    tv_tab_card_txtt.setTextColor(color);
                    tv_tab_find_txtt.setTextColor(color);
                } else {
                    resetNoSkinImgs();
                }
            }

        } else {
            resetNoSkinImgs();
        }
    }

    private void resetNoSkinImgs() {
        ib_tab_navigat_img.setImageResource(R.mipmap.navgi_tab);
        ib_tab_card_img.setImageResource(R.mipmap.home_tab);
        ib_tab_find_img.setImageResource(R.mipmap.find_tab);
        ib_tab_mycount_img.setImageResource(R.mipmap.my_info_tab);
        tv_tab_mycount_txtt.setTextColor(getResources().getColor(R.color.common_text_color2));
        tv_tab_navigat_txtt.setTextColor(getResources().getColor(R.color.common_text_color2));
        tv_tab_card_txtt.setTextColor(getResources().getColor(R.color.common_text_color2));
        tv_tab_find_txtt.setTextColor(getResources().getColor(R.color.common_text_color2));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is always consumed here. Only the first down event with repeat count 0 calls
        // exitApp, so holding the key counts as a single press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                exitApp();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 触摸两次退出程序
     */
    private void exitApp() {
        // Example: a press at t=10000 with backFlag 0 gives 10000 > 2000, so the toast shows and
        // backFlag becomes 10000. A press at 11500 gives 1500, not above 2000, so the app exits. A
        // press at 13000 would warn again instead.
        if ((System.currentTimeMillis() - backFlag) > DOUBLE_PRESS_INTERVAL) { // 比较两次按返回键的时间差
            Toast.makeText(this, "再点击一次退出程序", Toast.LENGTH_SHORT).show();
            backFlag = System.currentTimeMillis();
        } else {
            // Exits through the application object and also finishes this activity.
            MyApplication.getInstance().exit();
            this.finish();
        }
    }

    /**
     * Each lookup returns null until its tab has been selected once, since setSelect adds
     * fragments only on first selection.
     */
    public NavigatFragment getNavigatFragment() {
        return (NavigatFragment) getSupportFragmentManager().findFragmentByTag(NAVIGAT);
    }

    public FindFragment getFindFragment() {
        return (FindFragment) getSupportFragmentManager().findFragmentByTag(FIND);
    }

    public MycountFragment getMycointFragment() {
        return (MycountFragment) getSupportFragmentManager().findFragmentByTag(MYINFO);
    }

    public HomeFragment getHomeFragment() {
        return (HomeFragment) getSupportFragmentManager().findFragmentByTag(HOME);
    }

    private void registerHomeKeyReceiver() {
        // Registered once in onCreate and removed in onDestroy. It listens for screen on, screen
        // off and close-system-dialogs broadcasts.
        receiver = new HomeWatcherReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(receiver, filter);
        LogUtils.log_e("注册监听", "注册监听");
    }

    private void unregisterHomeKeyReceiver() {
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
        LogUtils.log_e("取消注册监听", "取消注册监听");
    }

    /**
     * 界面回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The checks are separate ifs. RESULT_OK carries a scanned "result" string for the account
        // fragment; 200 carries a city and its coordinates; result code 3 or request code 2
        // refreshes user info, but only while the account tab is current.
        if (resultCode == RESULT_OK) {
            String qrResult = data.getExtras().getString("result");
            LogUtils.log_e("qrResult-main", "qrResult" + qrResult);
            getMycointFragment().setResultforQr(qrResult);
        }
        if (resultCode == 200) {
            Bundle extras = data.getExtras();
            String cityName = extras.getString("cityname");
            String citynum = extras.getString("citynum");
            // Coordinates arrive as strings. They are stored in application-wide static fields and
            // passed to the home fragment, then the navigation tab is selected.
            Double lat = Double.valueOf(extras.getString("lat"));
            Double Lng = Double.valueOf(extras.getString("Lng"));
            LatLng locLatlng = new LatLng(lat, Lng);
            LogUtils.log_e("合作列表返回值111", cityName + citynum + lat + Lng);
            MyApplication.cityNum = citynum;
            MyApplication.latLng = locLatlng;
            MyApplication.isFind = true;
            MyApplication.setUpMap = true;
            getHomeFragment().navigatFragment(lat, Lng, citynum, cityName);
            resetImgs();
            // currentTab is set before setSelect so that hideFragment keeps tab 1 visible.
            currentTab = 1;
            setSelect(currentTab);
        }
        if (resultCode == 3 && currentTab == 3) {
            LogUtils.log_e("MainActivity返回码resultCode", "个人中心返回码resultCode");
            getMycointFragment().getUserInfo();
        }
        if (requestCode == 2 && currentTab == 3) {
            LogUtils.log_e("MainActivity返回码requestCode", "个人中心返回码requestCode");
            getMycointFragment().getUserInfo();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads message_id, because getMyNewsList may have advanced it since the last read. The
        // check then runs on each resume, but only when the islogin flag is set.
        messageid = SharePreferenceUtils.getString(MainActivity.this, "message_id");
        if (TextUtils.isEmpty(messageid)) {
            messageid = "0";
        }
        if (SharePreferenceUtils.getBoolean(MainActivity.this, "islogin")) {
            requestData();
        }
    }

    private void requestData() {
        // Posts only when a network is available. The signature is an MD5 over a fixed prefix
        // followed by phone, login key, msgid, OS name, app version and a time value, in that
        // order, so any change to these parameters must also change the digest input. onError is
        // empty, so a failed request leaves the dot and the stored list as they were.
        if (NetUtils.isOpenNetWork(MainActivity.this)) {
            OkHttpUtils.post().url("https://app1.api-host.example:448/soltara_interface/2.x/2.1.4/issetmsg.php")
                    .addParams("username", SharePreferenceUtils.getString(MainActivity.this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(MainActivity.this, "loginkey"))
                    .addParams("msgid",messageid)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(MainActivity.this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT"
                            + SharePreferenceUtils.getString(MainActivity.this, "phone")
                            + SharePreferenceUtils.getString(MainActivity.this, "loginkey")
                            + messageid
                            + "Android"
                            + NumberUtils.getAppVersionName(MainActivity.this)
                            + CommonUtils.getBackTime()
                            )).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                        }


                        @Override
                        public void onResponse(String response) {
                            getMyNewsList(response);
                        }
                    });
        }
    }

    private void getMyNewsList(String response) {
        // A response that does not parse returns early, leaving mlist and the dot unchanged.
        MyNewsListBean mynewslist = JsonUtils.getBeanFromJson(response, MyNewsListBean.class);
        if (mynewslist == null) {
            return;
        }
        messagelist = SharePreferenceUtils.getString(MainActivity.this, "message_list");
        mlist.clear();
        // Code "1" means new messages, "2" means nothing new and only the stored list is counted;
        // any other code shows the server's detail text as a toast, and mlist stays empty.
        if ("1".equals(mynewslist.getCode())) {
            if (mynewslist.getList() != null) {
                // The first entry of the server list is treated as the newest message; its id
                // becomes the msgid for the next request.
                SharePreferenceUtils.putString(MainActivity.this, "message_id", mynewslist.getList().get(0).getId());
                messageid = mynewslist.getList().get(0).getId();
                if (!TextUtils.isEmpty(messagelist) && !"[]".equals(messagelist)) {
                    SaveMessageBean saveMessage = JsonUtils.getBeanFromJson(messagelist, SaveMessageBean.class);
                    mlist.addAll(saveMessage.getMsglist());
                    // Inserting at index 0 puts server items ahead of stored ones; for example,
                    // stored [B, A] plus new [D, C] becomes [D, C, B, A].
                    mlist.addAll(0, mynewslist.getList());
                } else {
                    mlist.addAll(mynewslist.getList());
                }
                saveList(mlist);
            }
        } else if ("2".equals(mynewslist.getCode())) {
            if (TextUtils.isEmpty(messagelist) || "[]".equals(messagelist)) {
            } else {
                SaveMessageBean saveMessage = JsonUtils.getBeanFromJson(messagelist, SaveMessageBean.class);
                mlist.addAll(saveMessage.getMsglist());
            }
        } else {
            ToastUtil.show(MainActivity.this, mynewslist.getDetail());
        }
        // Counts unread entries in the merged list. With zero unread, the dot is left to
        // gethbaccout's response; otherwise message_new is set and the dot is shown.
        messagenumber = 0;
        for (int i = 0; i < mlist.size(); i++) {
            if (false == mlist.get(i).isread()) {
                messagenumber++;
            }
        }
        LogUtils.log_e("messagenumber", "" + messagenumber);
        if (messagenumber <= 0) {
            SharePreferenceUtils.putBoolean(this, "message_new", false);
            gethbaccout();
        } else {
            SharePreferenceUtils.putBoolean(this, "message_new", true);
            if (SharePreferenceUtils.getBoolean(this, "message_new") || SharePreferenceUtils.getBoolean(this, "IS_UP_LV")) {
                iv_dot_red.setVisibility(View.VISIBLE);
            } else {
                iv_dot_red.setVisibility(View.INVISIBLE);
            }
        }
        // The account fragment refreshes its message display only if it has already been created.
        if ((getMycointFragment() != null)) {
            getMycointFragment().updateMsgUI();
        }
    }

    /**
     * Writes the list as {"msglist": [...]} under message_list, the form getMyNewsList reads back
     * as SaveMessageBean. On the first call it also stores install_time in milliseconds.
     */
    private void saveList(ArrayList<MyNewsBean> mlist) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        JSONObject tmpObj = null;
        int count = mlist.size();
        int time = 0;
        if (TextUtils.isEmpty(SharePreferenceUtils.getString(this, "install_time"))) {
            SharePreferenceUtils.putString(this, "install_time", System.currentTimeMillis() + "");
        }
        String timeString = SharePreferenceUtils.getString(this, "install_time");
        // Dropping the last three digits turns milliseconds into seconds, for example "5000123"
        // becomes 5000. That value is compared with each message's addtime, so addtime is taken as
        // seconds.
        Long firsttime = Long.valueOf(timeString.substring(0, timeString.length() - 3));
        LogUtils.log_e("firsttime", firsttime.longValue());
        for (int i = 0; i < count; i++) {
            tmpObj = new JSONObject();
            try {
                tmpObj.put("addtime", mlist.get(i).getAddtime());
                tmpObj.put("id", mlist.get(i).getId());
                tmpObj.put("type", mlist.get(i).getType());
                tmpObj.put("user", mlist.get(i).getUser());
                tmpObj.put("value", mlist.get(i).getValue());
                time = Integer.parseInt(mlist.get(i).getAddtime());
                LogUtils.log_e("firsttime", time);
                // 安装之前的消息视为已读
                if (time < firsttime) {
                    tmpObj.put("isread", true);
                } else {
                    tmpObj.put("isread", mlist.get(i).isread());
                }

                tmpObj.put("targetHtml", mlist.get(i).getTargetHtml());
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonArray.put(tmpObj);
        }
        JSONObject msglist = null;
        try {
            msglist = jsonObject.put("msglist", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.log_e("msglist", msglist.toString());
        SharePreferenceUtils.putString(MainActivity.this, "message_list", msglist.toString());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to every attached fragment, so each fragment can match the request
        // code itself.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterHomeKeyReceiver();

        // Stops and releases the ad player; setting it to null makes the later null checks in
        // drawerListener skip it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * slideOffset goes from 0 (closed) to 1 (open). The video plays while any part of the drawer
     * is out and pauses once the drawer is fully closed.
     */
    DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            if (slideOffset <= 0) {// 监听抽屉到最扣上时候
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } else {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }

        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    /**
     * Called only when no message is unread. A code "1" response with a positive count turns
     * message_new on; every other outcome turns it off. The dot shows if message_new or IS_UP_LV
     * is set, and message_new is reset to false at the end.
     */
    private void gethbaccout() {
        OkHttpUtils.get().url("https://app1.api-host.example:448/soltara_interface/2.x/2.1.4/hongbao_url.php")
                .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                hongbaoShared = JsonUtils.getBeanFromJson(response, HongbaoShared.class);

                if (hongbaoShared != null) {
                    if ("1".equals(hongbaoShared.getCode())) {
                        // Example: a count of "3" gives 3 > 0, so message_new is true and the dot
                        // shows. A count of "0" leaves the dot visible only if IS_UP_LV is set.
                        int hongbaoSharedacout = Integer.parseInt(hongbaoShared.getCount());
                        if (hongbaoSharedacout > 0) {
                            SharePreferenceUtils.putBoolean(MainActivity.this, "message_new", true);
                        } else {
                            SharePreferenceUtils.putBoolean(MainActivity.this, "message_new", false);
                        }
                    } else {
                        SharePreferenceUtils.putBoolean(MainActivity.this, "message_new", false);
                    }
                } else {
                    SharePreferenceUtils.putBoolean(MainActivity.this, "message_new", false);
                }
                if (SharePreferenceUtils.getBoolean(MainActivity.this, "message_new") || SharePreferenceUtils.getBoolean(MainActivity.this, "IS_UP_LV")) {
                    iv_dot_red.setVisibility(View.VISIBLE);
                } else {
                    iv_dot_red.setVisibility(View.INVISIBLE);
                }
                // After the dot is set, message_new is cleared, so the next check starts from
                // false.
                SharePreferenceUtils.putBoolean(MainActivity.this, "message_new", false);
            }
        });

    }
}
