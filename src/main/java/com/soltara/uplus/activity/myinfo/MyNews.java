/*
 * Shows the user's messages by merging newly fetched server messages with a copy cached as JSON in
 * shared preferences, and keeps the "message_new" preference flag in step with the unread count.
 * initData reads the stored newest message id and calls requestData, which posts it with the
 * signed login parameters. The response goes to getMyNewsList, which rebuilds mlist, saves it back
 * through saveList and recounts unread items. Tapping an item opens a detail or web screen for a
 * result, and the position read back from the returned intent is marked read. A long press deletes
 * the item once confirmed.
 */
package com.soltara.uplus.activity.myinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.WebViewActivity;
import com.soltara.uplus.adapter.baseadapter.MyNewsAdapter;
import com.soltara.uplus.bean.MyNewsBean;
import com.soltara.uplus.bean.MyNewsListBean;
import com.soltara.uplus.bean.SaveMessageBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.UICustomDialog2;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.PullToRefreshLayout;
import com.soltara.uplus.view.pullableview.PullableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNews extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Backing list shared with the adapter; its indexes are the positions used by the click,
     * delete and result handlers, so it must only be changed together with adapter.notifyData.
     */
    private ArrayList<MyNewsBean> mlist;
    private PullableListView lv_news;
    private LinearLayout ll_un_data_news;
    private MyNewsAdapter adapter;
    private PullToRefreshLayout news_refresh_view;
    private int page = 1;
    /**
     * Raw cached JSON read from the "message_list" preference each time a response arrives.
     */
    private String messagelist;
    private Dialog loadingDialog;
    /**
     * Unread count set in getMyNewsList and lowered in onActivityResult; "message_new" is true
     * while it is above zero.
     */
    private int messagenumber;
    private boolean isload;
    /**
     * Id of the newest message received, stored as "message_id" and sent as msgid on every
     * request; "0" when none is stored.
     */
    private String messageid;
    private TextView tv_head_layout_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_news);
        superData = new Object();
        // Views must be found before listeners are attached, and both must exist before initData,
        // whose request callbacks update them.
        initView();
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        lv_news = (PullableListView) findViewById(R.id.lv_news);
        ll_un_data_news = (LinearLayout) findViewById(R.id.ll_un_data_news);
        news_refresh_view = (PullToRefreshLayout) findViewById(R.id.news_refresh_view);
        tv_head_layout_back = (TextView) findViewById(R.id.tv_head_layout_back);
    }

    @Override
    protected void setListener() {
        lv_news.setOnItemClickListener(this);
        lv_news.setOnItemLongClickListener(this);
        news_refresh_view.setOnRefreshListener(this);
        tv_head_layout_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The loading dialog is created before requestData, which shows it straight away.
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
        mlist = new ArrayList<MyNewsBean>();
        adapter = new MyNewsAdapter(mlist, this);
        initTitle("我的消息", true, true);
        lv_news.setAdapter(adapter);
        messageid = SharePreferenceUtils.getString(this, "message_id");
        if (TextUtils.isEmpty(messageid)) {
            messageid = "0";
        }
        requestData();
    }

    private void requestData() {
        if (NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            // The signature is an MD5 over a fixed salt followed by phone, loginkey, msgid, OS
            // name, app version and CommonUtils.getBackTime(), so any change to the posted values
            // has to be mirrored in this concatenation in the same order.
            OkHttpUtils.post().url("https://app1.service-host.example:448/interface/2.x/2.1.4/issetmsg.php").addParams("username", SharePreferenceUtils.getString(this, "phone")).addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey")).addParams("msgid", messageid).addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this)).addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + SharePreferenceUtils.getString(this, "phone") + SharePreferenceUtils.getString(this, "loginkey") + messageid + "Android" + NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime())).build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    // The callback can arrive after the activity has closed, so the UI is touched
                    // only while MyApplication still reports it as existing.
                    if (MyApplication.isActivityExist(MyNews.this)) {
                        loadingDialog.dismiss();
                        LogUtils.logE("message",messageid);
                        LogUtils.logE("MyNews",response);
                        // Both indicators are finished because either a refresh pull or a
                        // load-more pull may have started this request.
                        news_refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                        news_refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        getMyNewsList(response);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    if (MyApplication.isActivityExist(MyNews.this)) {
                        // Errors also report SUCCEED, which closes whichever pull indicator is
                        // open before the error toast.
                        news_refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                        news_refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        loadingDialog.dismiss();
                        ToastUtil.show(MyNews.this, R.string.service_error);
                    }
                }
            });
        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }

    }

    /**
     * Rebuilds mlist from scratch on each response, chosen by code: "1" puts the server's messages
     * in front of the cached ones and saves the merge, "2" shows the cache alone, and any other
     * code shows the empty view.
     */
    protected void getMyNewsList(String response) {
        MyNewsListBean mynewslist = JsonUtils.getBeanFromJson(response, MyNewsListBean.class);
        // The cache is read before mlist is cleared, so the merge below always starts from what
        // was saved last time.
        messagelist = SharePreferenceUtils.getString(this, "message_list");//本地保存
        mlist.clear();
        if ("1".equals(mynewslist.getCode())) {
            if (mynewslist.getList() != null) {
                // The first server item is taken as the newest, and its id becomes the msgid for
                // the next request.
                SharePreferenceUtils.putString(this, "message_id", mynewslist.getList().get(0).getId());
                messageid = mynewslist.getList().get(0).getId();
                if (!TextUtils.isEmpty(messagelist) && !"[]".equals(messagelist)) {
                    SaveMessageBean saveMessage = JsonUtils.getBeanFromJson(messagelist, SaveMessageBean.class);
                    mlist.addAll(saveMessage.getMsglist());
                    // The cache is added first and the server items are then inserted at index 0,
                    // so newer messages sit on top; for example, cache [c1, c2] and server [s1]
                    // give [s1, c1, c2].
                    mlist.addAll(0, mynewslist.getList());
                } else {
                    mlist.addAll(mynewslist.getList());
                }
                // Saving the merged list lets a later response with code "2" show the same items
                // from the cache.
                saveList(mlist);
                adapter.notifyData(mlist);
            }
            lv_news.setcanPullUp(true);
        } else if ("2".equals(mynewslist.getCode())) {
            // An empty preference or "[]" is treated as having no cache.
            if (!TextUtils.isEmpty(messagelist) && !"[]".equals(messagelist)) {
                SaveMessageBean saveMessage = JsonUtils.getBeanFromJson(messagelist, SaveMessageBean.class);
                mlist.addAll(saveMessage.getMsglist());
                LogUtils.log_e("saveMessage", saveMessage.toString());
                adapter.notifyData(mlist);
            } else {
                news_refresh_view.setVisibility(View.GONE);
                ll_un_data_news.setVisibility(View.VISIBLE);
            }
        } else {
            news_refresh_view.setVisibility(View.GONE);
            ll_un_data_news.setVisibility(View.VISIBLE);
        }
        // Unread items are recounted over the whole rebuilt list; for example, three items with
        // one unread give 1 and set "message_new" to true.
        messagenumber = 0;
        for (int i = 0; i < mlist.size(); i++) {
            if (!mlist.get(i).isread()) {
                messagenumber++;
            }
        }
        if (messagenumber <= 0) {
            SharePreferenceUtils.putBoolean(MyNews.this, "message_new", false);
        } else {
            SharePreferenceUtils.putBoolean(MyNews.this, "message_new", true);
        }
    }

    /**
     * Writes every item as {"msglist":[...]} under "message_list", forcing isread to true for any
     * message whose addtime is before the recorded install time.
     */
    private void saveList(ArrayList<MyNewsBean> mlist) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        int count = mlist.size();

        // The first call stores the current time in milliseconds as the install time; later calls
        // reuse it.
        if (TextUtils.isEmpty(SharePreferenceUtils.getString(this, "install_time"))) {
            Long time = System.currentTimeMillis();
            SharePreferenceUtils.putString(this, "install_time", "" + time);
        }
        String timeString = SharePreferenceUtils.getString(this, "install_time");
        // drop the millisecond digits to compare with the server's second-based addtime
        Long firsttime = Long.valueOf(timeString.substring(0, timeString.length() - 3));
        LogUtils.log_e("firsttime", firsttime.longValue());
        for (int i = 0; i < count; i++) {
            JSONObject tmpObj = new JSONObject();
            try {
                tmpObj.put("addtime", mlist.get(i).getAddtime());
                tmpObj.put("id", mlist.get(i).getId());
                tmpObj.put("type", mlist.get(i).getType());
                tmpObj.put("user", mlist.get(i).getUser());
                tmpObj.put("value", mlist.get(i).getValue());
                // An empty addtime is treated as 0, which is below the install time, so that
                // message is saved as read; addtime is parsed as an int number of seconds.
                int time = Integer.parseInt(TextUtils.isEmpty(mlist.get(i).getAddtime()) ? "0" : mlist.get(i).getAddtime());
                LogUtils.log_e("firsttime", time);
                if (time < firsttime) {
                    tmpObj.put("isread", true);
                } else {
                    tmpObj.put("isread", mlist.get(i).isread());
                }
                tmpObj.put("targetHtml", mlist.get(i).getTargetHtml());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(tmpObj);
        }
        JSONObject msgList = null;
        try {
            // put returns jsonObject itself, so msgList is the wrapper holding the array.
            msgList = jsonObject.put("msglist", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.log_e("msglist", msgList.toString());
        SharePreferenceUtils.putString(this, "message_list", msgList.toString());

    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_layout_back:
                // The header back button returns result code 9, while the hardware back key
                // returns 3.
                setResult(9);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.log_e("按下了back键   onKeyDown()", "按下了back键   onKeyDown()");
            // The result is set before super handles the key, so it is already in place when the
            // default back handling finishes the activity.
            setResult(3);
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isload = false;
        // A refresh resends the same msgid request, and the response rebuilds mlist instead of
        // appending to it.
        requestData();
    }


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isload = true;
        // Load-more sends the same request as refresh, so the page field is not used here.
        requestData();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final UICustomDialog2 dialog = new UICustomDialog2(this, "确认删除", "1");
        // The cancel-slot button carries the commit label and performs the delete, while the
        // ok-slot button carries the cancel label and only hides the dialog.
        dialog.setCancelButton(R.string.dialog_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is removed by position and the list is saved at once, so the cache and
                // the list show the same items.
                mlist.remove(position);
                saveList(mlist);
                adapter.notifyData(mlist);
                dialog.hide();
            }
        });
        dialog.setOkButton(R.string.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
            }
        });
        dialog.show();
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items without targetHtml open the in-app detail screen; the others open the web view at
        // that URL.
        if (TextUtils.isEmpty(mlist.get(position).getTargetHtml())) {
            Intent intent = new Intent(this, MyNewsInfo.class);
            LogUtils.log_e("onItemClick", mlist.get(position).getAddtime());
            // Appending "000" turns the addtime in seconds into milliseconds for MyNewsInfo's
            // formatter; for example, "1234" becomes "1234000".
            intent.putExtra("addtime", mlist.get(position).getAddtime() + "000");
            intent.putExtra("title", mlist.get(position).getType());
            intent.putExtra("msg", mlist.get(position).getValue());
            // The position goes out with the intent so that onActivityResult can tell which item
            // to mark read.
            intent.putExtra("position", position);
            startActivityForResult(intent, 5);
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", mlist.get(position).getTargetHtml());
            intent.putExtra("position", position);
            intent.putExtra("title", "");
            startActivityForResult(intent, 5);


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For any request or result code, the position in the returned extras (0 if absent) is
        // marked read and saved, and the unread count drops by one.
        Bundle bunde = data.getExtras();
        int position = bunde.getInt("position", 0);
        LogUtils.log_e("onActivityResult", "" + position);
        mlist.get(position).setIsread(true);
        saveList(mlist);
        adapter.notifyData(mlist);
        messagenumber--;
        // For example, an unread count of 2 falls to 1 and keeps the flag true, while 1 falls to 0
        // and clears it.
        if (messagenumber <= 0) {
            SharePreferenceUtils.putBoolean(MyNews.this, "message_new", false);
        } else {
            SharePreferenceUtils.putBoolean(MyNews.this, "message_new", true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
