/*
 * Runs the launch screen: it secures four runtime permissions on API 23 and later, then shows a
 * cached advertisement or the default background while a fixed 3300 ms animation acts as the timer
 * whose end sends the user to GuideActivity or MainActivity. While the splash is up it fetches a
 * skin configuration and starts a single location fix. The location callback reports a count event
 * and asks the server for the current ad. processData stores that ad's metadata in shared
 * preferences and downloads its file on a background thread, so what initData shows is the ad
 * cached by an earlier launch. The isFileEmpty, adShown and mediaPlayer fields carry state between
 * these callbacks.
 */
package com.soltara.uplus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.squareup.okhttp.Request;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.WebViewActivity;
import com.soltara.uplus.bean.AdpictureBean;
import com.soltara.uplus.bean.AdpictureListBean;
import com.soltara.uplus.bean.SkinBean;
import com.soltara.uplus.utils.BitmapUtils;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.FileUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.MyTimer;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.SkinUtil;
import com.soltara.uplus.utils.StringUtils;
import com.soltara.uplus.utils.UICustomDialog;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The click, checked-change and location listener roles are all served by this activity itself, so
 * the views and the location client call back into these methods.
 */
public class SplashActivity extends BaseActivity implements View
        .OnClickListener, RadioGroup.OnCheckedChangeListener, AMapLocationListener {
    /**
     * The order matters: onRequestPermissionsResult reads grantResults[0] to [3] by position,
     * matching these four entries.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    /**
     * Created in initData and released in onDestroy; the location callback it drives is what
     * triggers getAdPicture.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private String citynum;
    /**
     * Id of the ad currently cached, sent to the server so it can compare; stays "0" until
     * onLocationChanged copies img_id from preferences.
     */
    private String imgid = "0";
    /**
     * Default sent by CountData when no phone number is stored; loginkey below follows the same
     * rule.
     */
    private String username = "1";
    private String loginkey = "1";
    private TextView tv_count_down;
    private ArrayList<AdpictureListBean> adPictureList;
    private ImageView iv_splash;
    private ImageView iv_splash_bottom;
    /**
     * Read from the adIsVideo preference in initData to choose between the SurfaceView player and
     * the ImageView.
     */
    private boolean ADIsVideo = true;
    private SkinBean skinBean;
    private Animation alphaAnimation;
    private String md5File;
    private RelativeLayout ll_root;
    /**
     * Set true by initData when BitmapUtils.isFileEmpty reports true for the ad path, and in that
     * case the file is treated as the cached ad; cleanGuideData can force it back to false, and
     * processData reads it later to decide between comparing MD5s and storing the ad directly.
     */
    private boolean isFileEmpty;

    /**
     * True only when initData actually displayed a cached ad; baseOnClick ignores ad taps while it
     * is false.
     */
    boolean adShown = false;
    private SurfaceView sv_video;
    /**
     * Shared by initData, the animation end callback and onDestroy; each releasing path nulls it
     * so the others skip it.
     */
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        superData = new Object();
        initView();
        // Runtime permissions exist only from API 23 (M); older versions have them granted at
        // install, so the splash starts directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            initData();
            setListener();
            ll_root.startAnimation(alphaAnimation);

        }

    }

    /**
     * Starts the splash only when all four permissions are granted; otherwise it asks for them
     * with request code 1000. While the request is pending, the animation started in initView has
     * no listener, so it ends with no effect until a grant restarts it.
     */
    private void checkPermission() {
        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            //用户已经授予权限
            initData();
            setListener();
            ll_root.startAnimation(alphaAnimation);

        } else {
            //弹窗向用户申请权限
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS_STORAGE,
                    1000);
            // Shouldn't-show-rationale is true when the user denied a permission earlier without
            // choosing never ask again, so a toast explains that the app needs these permissions.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                //向用户说明权限使用
                ToastUtil.show(this,"请开通相关权限，否则无法正常使用本应用！");
            }
        }
    }

    /**
     * Handles the answer to request 1000. If all four are granted, the splash runs as in onCreate.
     * Otherwise only the first denied entry decides what happens next: a permanent denial opens
     * the settings dialog, and a plain denial asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array arrives when the request was interrupted; nothing is decided then.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 1000) {
            // Indexes 0 to 3 assume four results in the order of PERMISSIONS_STORAGE.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                //用户已经同意权限

                initData();
                setListener();
                ll_root.startAnimation(alphaAnimation);

            } else {
                //存在用户不同意的权限
                for (int i = 0; i < grantResults.length; i++) {
                    // The loop returns at the first denial, so later entries are not inspected.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // No rationale after a denial means never ask again was chosen, so only
                        // the system settings can grant it.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            //用户选择了拒绝并且不再提醒，我们在弹出的对话框可以引导用户到设置里面去设置权限
                            showDialog();
                            return;
                        } else {
                            //再次申请权限
                            checkPermission();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog's single button opens this app's details page in system settings; the return from
     * there is handled by onActivityResult with code 1001.
     */
    private void showDialog() {
        final UICustomDialog dialog = new UICustomDialog(SplashActivity.this, "权限设置", "请手动设置相关权限，否则无法正常使用本应用", "2");
        dialog.setCancelButton(R.string.dialog_commit).setOnClickListener(new
                                                                                  View.OnClickListener() {
                                                                                      @Override
                                                                                      public void onClick(View view) {
                                                                                          //跳转到应用详情设置页
                                                                                          Intent intent =

                                                                                                  new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                                                          // The package scheme URI identifies which app's
                                                                                          // details page to open.
                                                                                          Uri uri = Uri.fromParts("package", getPackageName(),
                                                                                                  null);
                                                                                          intent.setData(uri);
                                                                                          // Any result code leads back through
                                                                                          // onActivityResult, which re-checks the permissions
                                                                                          // instead of trusting the result.
                                                                                          startActivityForResult(intent, 1001);
                                                                                          dialog.hide();

                                                                                      }
                                                                                  }

        );
        dialog.show();
    }

    /**
     * Returning from the settings page re-runs checkPermission, which either starts the splash or
     * asks again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                checkPermission();
                break;
        }
    }

    /**
     * Binds the views and creates the animation that times the splash.
     */
    @Override
    protected void initView() {
        sv_video = (SurfaceView) findViewById(R.id.sv_video);
        ll_root = (RelativeLayout) findViewById(R.id.ll_root);
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        iv_splash_bottom = (ImageView) findViewById(R.id.iv_splash_bottom);
        iv_splash.setBackgroundResource(R.mipmap.splash_bg);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        // Opacity goes from 1 to 1, so nothing visibly changes; the animation serves only as a
        // 3300 ms timer whose end is handled in setListener.
        alphaAnimation = new AlphaAnimation(1f, 1f);
        alphaAnimation.setDuration(3300);//动画时间毫秒数
        // Started here before any listener is attached; the granted paths start it again after
        // setListener so that the end callback fires.
        ll_root.startAnimation(alphaAnimation);
    }

    /**
     * Must run before the animation is restarted, because navigation happens only in the animation
     * end callback attached here.
     */
    @Override
    protected void setListener() {
        iv_splash.setOnClickListener(this);
        sv_video.setOnClickListener(this);
        tv_count_down.setOnClickListener(this);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Ends the splash: it stops the looping ad video, then picks the next screen by
            // comparing the stored version name with the app's. Example: stored 2.1.3 and current
            // 2.1.4 stores 2.1.4 and opens the guide. Matching versions open MainActivity only
            // when is_guide_show is true.
            @Override
            public void onAnimationEnd(Animation animation) {
                // The player loops, so it must be stopped here or its audio would continue after
                // the splash.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                boolean isGuideShow = SharePreferenceUtils.getBoolean(SplashActivity.this, "is_guide_show");
                LogUtils.log_e("VERSION_NAME", SharePreferenceUtils.getString(SplashActivity.this, "version_name"));
                LogUtils.log_e("getAppVersionName", NumberUtils.getAppVersionName(SplashActivity.this));
                // A missing stored version means first launch; it is recorded now so the next
                // launch reaches the version comparison.
                if (TextUtils.isEmpty(SharePreferenceUtils.getString(SplashActivity.this, "version_name"))) {
                    SharePreferenceUtils.putString(SplashActivity.this, "version_name", NumberUtils.getAppVersionName
                            (SplashActivity.this));
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                } else if (!NumberUtils.getAppVersionName(SplashActivity.this).equals(SharePreferenceUtils.getString
                        (SplashActivity.this, "version_name"))) {
                    SharePreferenceUtils.putString(SplashActivity.this, "version_name", NumberUtils.getAppVersionName
                            (SplashActivity.this));
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // With the version unchanged, the is_guide_show flag decides whether the guide
                    // still needs to be shown.
                    if (isGuideShow) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }


    /**
     * Starts the skin query and the location fix, then chooses what to display from the cached ad
     * and the stored preferences. The ad fetched during this launch is only saved for the next
     * one.
     */
    @Override
    protected void initData() {
        querSkin();

        // The ad file lives at one fixed path under external storage; processData and the download
        // helper work with the same location.
        isFileEmpty = BitmapUtils.isFileEmpty(Environment.getExternalStorageDirectory()
                + "/soltara/uplus");
        Log.e("tag", "" + isFileEmpty);
        LogUtils.log_e("当前时间long类型", CommonUtils.get10LongTime());
        // Configured for a single high-accuracy fix with address data, so onLocationChanged
        // receives a city code.
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位参数
        locationOption.setOnceLocation(true);
        locationOption.setNeedAddress(true);
        // Asks for the most recent fix rather than waiting for a more accurate one, which suits
        // the short splash.
        locationOption.setOnceLocationLatest(true);
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        // Runs after isFileEmpty is computed so that a version change can suppress the cached ad
        // on the first launch after an update.
        cleanGuideData();
        // Three outcomes: cached file and a stored MD5 other than "0" shows the ad; a stored "0"
        // means the server reported no ad; otherwise the plain background is shown.
        if (isFileEmpty) {
            md5File = MD5.getFileMD5(new File(Environment.getExternalStorageDirectory() + "/soltara/uplus"));
            String img_deltime = SharePreferenceUtils.getString(SplashActivity.this, "img_deltime");
            String img_md5 = SharePreferenceUtils.getString(SplashActivity.this, "img_md5");
            LogUtils.log_e("启动时候MD5", md5File + "哈哈" + img_md5);
            LogUtils.log_e("CommonUtils.get10LongTime()", CommonUtils.get10LongTime() + "&&" + img_deltime);
            // "0" is the value processData writes when the server returns no usable ad.
            if (!"0".equals(img_md5)) {
                adShown = true;
                // The flag was stored by the download thread from the ad URL's extension.
                ADIsVideo = SharePreferenceUtils.getBoolean(SplashActivity.this, "adIsVideo");
                if (ADIsVideo) {
                    iv_splash.setVisibility(View.GONE);
                    sv_video.setVisibility(View.VISIBLE);
                    mediaPlayer = new MediaPlayer();
                    // The player can draw only after the surface exists, so the display is
                    // attached in surfaceCreated instead of immediately.
                    sv_video.getHolder().addCallback(new SurfaceHolder.Callback() {
                        @Override
                        public void surfaceCreated(SurfaceHolder holder) {
                            mediaPlayer.setDisplay(holder);
                        }

                        @Override
                        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                        }

                        @Override
                        public void surfaceDestroyed(SurfaceHolder holder) {

                        }
                    });
                    File file = new File(Environment.getExternalStorageDirectory() + "/soltara/uplus");
                    try {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // Looping keeps a short video on screen for the whole 3300 ms; it is
                        // stopped in the animation end callback.
                        mediaPlayer.setLooping(true);
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                        // Preparation is asynchronous; playback starts in the prepared listener
                        // below.
                        mediaPlayer.prepareAsync();//prepare之后自动播放
                    } catch (IOException e) {
                        LogUtils.log_e("fmy", "广告视频加载失败");
                        e.printStackTrace();
                    }
                    // Starts playback as soon as preparation completes.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } else {
                    Log.e("tag", "123");
                    // The same path is decoded as an image when adIsVideo is false.
                    Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                            + "/soltara/uplus");

                    iv_splash.setImageBitmap(bm);
                }
                // The countdown text and the bottom image are hidden whenever an ad is shown.
                tv_count_down.setVisibility(View.GONE);
                iv_splash_bottom.setVisibility(View.GONE);
                // The count event is sent only if onLocationChanged has already delivered a city
                // code by this point.
                if (citynum != null) {
                    CountData("10", imgid);
                }
                //开始计时
                MyTimer.AdCountDown(this, tv_count_down);
            } else {
                // Server previously reported no ad, so the default background is kept.
                Log.e("tag", "789");
                tv_count_down.setVisibility(View.GONE);
                iv_splash_bottom.setVisibility(View.GONE);
                iv_splash.setBackgroundResource(R.mipmap.splash_bg);
            }
        } else {
            tv_count_down.setVisibility(View.GONE);
            iv_splash_bottom.setVisibility(View.GONE);
            iv_splash.setBackgroundResource(R.mipmap.splash_bg);
        }

        // Logs whether the ad file exists after all branches have run.
        LogUtils.log_e("是否存在该文件", BitmapUtils.isFileEmpty(Environment.getExternalStorageDirectory()
                + "/soltara/uplus"));

    }

    /**
     * Skin
     */
    private void querSkin() {
        // Fetches the skin configuration. Only a response with code "1" and its first list entry
        // is used, and any request error is ignored.
        OkHttpUtils.get().url("https://api.app-backend.example:448/app_interface/2.x/2.1.4/skin.php").build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                LogUtils.log_e("返回数据", response);
                // A null bean from unparsable JSON skips the rest.
                skinBean = JsonUtils.getBeanFromJson(response, SkinBean.class);
                if (skinBean != null && "1".equals(skinBean.getCode())) {

                    // Times are parsed in the device's default time zone, to minute precision.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        Date addDate = formatter.parse(skinBean.getList().get(0).getAddtime());
                        long addTime = addDate.getTime();

                        Date delDate = formatter.parse(skinBean.getList().get(0).getDeltime());
                        long delTime = delDate.getTime();

                        Date now = new Date();

                        long currentTime = now.getTime();
                        // The window includes addtime and excludes deltime; outside it nothing is
                        // downloaded or enabled.
                        if (currentTime >= addTime && currentTime < delTime) {
                            LogUtils.log_e("fmy", "当前符合换肤时间");
                            // The skin package is cached as skin.apk in the app's external files
                            // "skin" directory.
                            File file = new File(getExternalFilesDir("skin"), "skin.apk");
                            if (file.exists()) {
                                String fileMD5 = MD5.getFileMD5(file);
                                // The server MD5 is uppercased before comparing; a mismatch or a
                                // missing file triggers a fresh download, and only a match turns
                                // the skin flag on.
                                if (!fileMD5.equals(skinBean.getList().get(0).getSkin_md5_ad()
                                        .toUpperCase())) {
                                    FileUtils.downFile(file, getApplication(), skinBean.getList().get(0).getSkin_url_ad());
                                } else {
                                    //文件已存在且获取MD5一致，加载资源
                                    SkinUtil.setIS_NEED_SKIN_FLAG(true);
                                }
                            } else {
                                FileUtils.downFile(file, getApplication(), skinBean.getList().get(0).getSkin_url_ad());
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends a count event when a network is available. Type is "1" after location, "10" when an ad
     * is shown at startup, "11" when it is tapped; id is the ad id, or "1" for the location event.
     */
    private void CountData(String type, String id) {
        // Stored phone and loginkey replace the "1" defaults only when StringUtils.isNull rejects
        // them as empty.
        if (!StringUtils.isNull(SharePreferenceUtils.getString(this, "phone"))) {
            username = SharePreferenceUtils.getString(this, "phone");
        }
        if (!StringUtils.isNull(SharePreferenceUtils.getString(this, "loginkey"))) {
            loginkey = SharePreferenceUtils.getString(this, "loginkey");
        }
        // Without a network the event is dropped, not queued.
        if (NetUtils.isOpenNetWork(this)) {
            // The signature hashes a fixed prefix, username, loginkey, the literal 11, the city
            // code, the platform, the app version and CommonUtils.getBackTime; type and id are
            // sent but are not part of that string.
            OkHttpUtils.post().url("https://api.app-backend.example:448/app_interface/2.x/2.1.4/count.php").addParams("username", username).addParams("loginkey",
                    loginkey).addParams("id", id).addParams("type", type).addParams("gaode_id", citynum)
                    .addParams("osName", "Android").addParams("appVersion", NumberUtils.getAppVersionName(this)).addParams
                    ("timestamp", CommonUtils.get5Time()).addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + username +
                    loginkey + "11" + citynum + "Android" + NumberUtils.getAppVersionName(this) + CommonUtils
                    .getBackTime())).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("统计count", response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                        }
                    });
        }
    }

    /**
     * After an app update it clears the four feature-guide flags, so each in-app guide shows
     * again, and it disables the cached ad for this launch.
     */
    private void cleanGuideData() {
        String versionNameOld = SharePreferenceUtils.getString(this, "version_name");
        String versionName = NumberUtils.getAppVersionName(this);
        // A null stored version is left alone; that case is handled as first launch at the
        // animation end.
        if (versionNameOld != null && !versionNameOld.equals(versionName)) {
            SharePreferenceUtils.putString(this, "first_add_guide", "");
            SharePreferenceUtils.putString(this, "first_buy_guide", "");
            SharePreferenceUtils.putString(this, "first_share_guide", "");
            SharePreferenceUtils.putString(this, "first_my_guide", "");
            // Forcing false makes initData show the default background and makes processData store
            // the new ad directly.
            isFileEmpty = false;
        }
    }

    /**
     * Both ad views share one case. A tap opens the ad's page only when an ad is being shown, and
     * a fast double tap is ignored.
     */
    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_splash://广告点击事件
            case R.id.sv_video:
                // PventQuickClick filters taps that arrive too close together, so the ad page is
                // not opened twice.
                if (!PventQuickClick.isFastDoubleClick()) {
                    if (adShown) {
                        // Preferences are read at tap time, so processData may already have
                        // replaced them during this splash; a "0" just ends the splash without
                        // opening another screen.
                        if ("0".equals(SharePreferenceUtils.getString(SplashActivity.this, "img_md5"))) {
                            finish();
                        } else {
                            // The web page is launched before finish so the user lands there; the
                            // click is counted as type "11".
                            Intent intent = new Intent(this, WebViewActivity.class);
                            intent.putExtra("url", SharePreferenceUtils.getString(SplashActivity.this, "img_html"));
                            intent.putExtra("title", "活动详情");
                            intent.putExtra("back", true);
                            startActivity(intent);
                            CountData("11", imgid);
                            finish();
                        }

                    }

                }
                break;
            // The countdown text skips straight to MainActivity, bypassing the version and guide
            // checks in the animation end callback.
            case R.id.tv_count_down:
                if (!PventQuickClick.isFastDoubleClick()) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Required by RadioGroup.OnCheckedChangeListener; no radio group is bound in this class.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }

    /**
     * Receives the single fix, records the city, triggers the ad query and saves the city code and
     * coordinates for other screens.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // citynum must be set before CountData and getAdPicture because both send and sign it.
        citynum = amapLocation.getCityCode();
        CountData("1", "1");
        LogUtils.log_e("Splash-citynum", citynum);
        // Uses the id of the ad cached earlier so the server can answer relative to it; a null
        // value leaves the "0" default.
        if (SharePreferenceUtils.getString(this, "img_id") != null) {
            imgid = SharePreferenceUtils.getString(this, "img_id");
        }
        // Its response is handled by processData, which only prepares the cache for the next
        // launch.
        getAdPicture();
        SharePreferenceUtils.putString(SplashActivity.this, "citynum", citynum);
        SharePreferenceUtils.putString(SplashActivity.this, "LAT", String.valueOf(amapLocation.getLatitude()));
        SharePreferenceUtils.putString(SplashActivity.this, "lng", String.valueOf(amapLocation.getLongitude()));

    }

    /**
     * Releases the location client and any player still held; both are nulled so repeated cleanup
     * is skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        // Null when the animation end callback already released it or when no video ad was shown.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Requests the current ad for the city when a network is available; success goes to
     * processData, and an error is only logged.
     */
    private void getAdPicture() {
        LogUtils.log_e("getAdPicture", citynum + "&&" + imgid);
        if (NetUtils.isOpenNetWork(this)) {
            // The signature covers the same fixed prefix plus cityid, imgid, platform, version and
            // time value, in that order.
            OkHttpUtils.post().url("https://api.app-backend.example:448/app_interface/2.x/2.1.4/adpicture.php").addParams("cityid", citynum)
                    .addParams("imgid", imgid).addParams("osName", "Android").addParams("appVersion",
                    NumberUtils.getAppVersionName(this)).addParams("timestamp", CommonUtils.get5Time()).addParams
                    ("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + citynum + imgid + "Android" + NumberUtils
                            .getAppVersionName(this) + CommonUtils
                            .getBackTime())).build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtils.log_e("获取广告图片成功", response);
                    processData(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.log_e("获取广告图片成功", e.getMessage());
                }
            });
        }
    }

    /**
     * Updates the ad cache from the server reply. Codes "1" and "403" with a non-empty list use
     * the first entry; anything else writes "0" to all four ad keys, which hides the ad on the
     * next launch.
     */
    private void processData(String response) {
        AdpictureBean adpicture = JsonUtils.getBeanFromJson(response, AdpictureBean.class);
        if (adpicture == null) {
            return;
        }
        // Kept in the field because the download thread reads it after this method returns.
        adPictureList = adpicture.getList();
        if (("1".equals(adpicture.getCode()) || "403".equals(adpicture.getCode()))
                && adPictureList != null && !adPictureList.isEmpty()) {
            // With a cached file and a stored MD5, a new download starts only when the server MD5
            // differs from the file's actual MD5; a match changes nothing.
            if (isFileEmpty && SharePreferenceUtils.getString(SplashActivity.this, "img_md5") != null) {
                md5File = MD5.getFileMD5(new File(Environment.getExternalStorageDirectory() + "/soltara/uplus"));
                //如果md5不一样
                if (!adPictureList.get(0).getImg_md5().equals(md5File)) {
                    // Preferences are written before the download starts, so the metadata
                    // describes the new ad while the file may still be the old one.
                    SharePreferenceUtils.putBoolean(SplashActivity.this, "flag", false);
                    SharePreferenceUtils.putString(SplashActivity.this, "img_id", adPictureList.get(0).getImg_id());
                    SharePreferenceUtils.putString(SplashActivity.this, "img_md5", adPictureList.get(0).getImg_md5());
                    SharePreferenceUtils.putString(SplashActivity.this, "img_deltime", adPictureList.get(0).getImg_deltime());
                    SharePreferenceUtils.putString(SplashActivity.this, "img_html", adPictureList.get(0).getImg_html());
                    // The download runs off the main thread; its kind is decided from the URL
                    // extension, for example a.MP4 gives index after the last dot, substring MP4,
                    // lowercased mp4, so video. A URL without a dot compares the whole string and
                    // counts as an image.
                    new Thread() {
                        @Override
                        public void run() {
                            //直接保存图片，无论是否存在
                            //异步更新广告缓存
                            String url = adPictureList.get(0).getImg_url();
                            int lastIndexOf = url.lastIndexOf(".") + 1;
                            if ("mp4".equals(url.substring(lastIndexOf).toLowerCase())) {
                                SharePreferenceUtils.putBoolean(SplashActivity.this, "adIsVideo", true);
                            } else {
                                SharePreferenceUtils.putBoolean(SplashActivity.this, "adIsVideo", false);
                            }
                            BitmapUtils.SavaImage(adPictureList.get(0).getImg_url());
                        }
                    }.start();
                }
            } else {//如果本地不存在则直接存入
                // No usable cached file, or no stored MD5: the metadata is written and the file
                // downloaded without comparing.
                SharePreferenceUtils.putString(SplashActivity.this, "img_id", adPictureList.get(0).getImg_id());
                SharePreferenceUtils.putString(SplashActivity.this, "img_md5", adPictureList.get(0).getImg_md5());
                SharePreferenceUtils.putString(SplashActivity.this, "img_deltime", adPictureList.get(0)
                        .getImg_deltime());
                SharePreferenceUtils.putString(SplashActivity.this, "img_html", adPictureList.get(0).getImg_html());
                new Thread() {
                    @Override
                    public void run() {
                        //直接保存图片，无论是否存在
                        //异步更新广告缓存
                        String url = adPictureList.get(0).getImg_url();
                        int lastIndexOf = url.lastIndexOf(".") + 1;
                        if ("mp4".equals(url.substring(lastIndexOf).toLowerCase())) {
                            SharePreferenceUtils.putBoolean(SplashActivity.this, "adIsVideo", true);
                        } else {
                            SharePreferenceUtils.putBoolean(SplashActivity.this, "adIsVideo", false);
                        }
                        BitmapUtils.SavaImage(adPictureList.get(0).getImg_url());
                    }
                }.start();
            }
        } else {
            // The "0" values are what initData and baseOnClick treat as no ad; the adIsVideo flag
            // is left as it was.
            SharePreferenceUtils.putString(SplashActivity.this, "img_id", "0");
            SharePreferenceUtils.putString(SplashActivity.this, "img_md5", "0");
            Log.e("tag", "asd");
            SharePreferenceUtils.putString(SplashActivity.this, "img_deltime", "0");
            SharePreferenceUtils.putString(SplashActivity.this, "img_html", "0");
        }
    }
}
