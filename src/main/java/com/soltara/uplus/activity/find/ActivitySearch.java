/*
 * Runs the merchant search screen: it shows the saved search history and a list of hot search
 * terms fetched from the server as tappable tags, and accepts typed queries through the search
 * view's callback. Every path that searches runs the same steps: move the term to the end of the
 * stored history list, rebuild the history tags, then open MerchantsList with the query under
 * "searchmessage" and close this screen. The history is a string list stored under the key
 * "string" through ListDataSave, ordered oldest to newest, so the newest term is the last element.
 * onCreate must create the history store (initView) before the hot-word request (initData)
 * returns, because the hot-tag click handlers read it.
 */
package com.soltara.uplus.activity.find;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.PopularBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.DimensionUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.ListDataSave;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.XCFlowLayout;
import com.soltara.uplus.view.seach.KylinSearchView;
import com.soltara.uplus.view.seach.OnSearchListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivitySearch extends BaseActivity implements OnSearchListener {
    private KylinSearchView searchViewDemo;
    private XCFlowLayout flowLayout;
    private XCFlowLayout flowfaxianLayout;
    private XCFlowLayout flowtoLayout;
    /**
     * Hot search terms from the last successful server response; replaced each time the hot tags
     * are built.
     */
    private List<String> hotSearch;
    /**
     * Working copy of the search history, reloaded from storage before each change so edits never
     * start from a stale list.
     */
    private List<String> mNames;
    private TextView sousuobutton;
    private TextView search_history;
    private Dialog loadingDialog;
    private ArrayList listString;
    /**
     * Persists the history list; created in initView, so it is null until then.
     */
    ListDataSave dataSave;
    private TextView tv_head_layout_back;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sousuo);
        superData = new Object();
        mNames = new ArrayList<>();
        searchViewDemo = (KylinSearchView) findViewById(R.id.sarch_suosou);
        flowLayout = (XCFlowLayout) findViewById(R.id.flowLayout);
        flowtoLayout = (XCFlowLayout) findViewById(R.id.flowtoLayout);
        flowfaxianLayout = (XCFlowLayout) findViewById(R.id.flowfaxianLayout);
        tv_head_layout_back = (TextView) findViewById(R.id.tv_head_layout_back);
        search_history = (TextView) findViewById(R.id.search_history);
        searchViewDemo.setOnSearchListener(this);
        // initView runs before initData: it creates dataSave, and the hot-tag handlers built from
        // the network response rely on it.
        initView();
        initData();
        ininonclick();
    }

    private void ininonclick() {
        tv_head_layout_back.setOnClickListener(this);
    }

    //初始化流布局中的元素（热搜标签）
    private void initChildthereViews(PopularBean popularBean) {
        // A fresh list on each build; tags are appended to flowfaxianLayout without clearing it
        // first.
        hotSearch = new ArrayList<>();
        List<String> list = popularBean.getList();
        hotSearch.addAll(list);
        //定义子元素的LayoutParams
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        lp.rightMargin = DimensionUtils.dip2px(this, 10);
        lp.topMargin = DimensionUtils.dip2px(this, 10);
        for (int i = 0; i < hotSearch.size(); i++) {
            TextView view = new TextView(this);
            view.setText(hotSearch.get(i));
            view.setTextColor(getResources().getColor(R.color.navigat_fragement_txcenterbg));
            // The size is read in pixels and applied with COMPLEX_UNIT_PX, so the dimension
            // resource is not scaled a second time.
            int dimen = getResources().getDimensionPixelSize(R.dimen.comm_textsize_14);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
            view.setPadding(DimensionUtils.dip2px(this, 15), DimensionUtils.dip2px(this, 5), DimensionUtils.dip2px
                    (this, 15), DimensionUtils.dip2px(this, 5));
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_default));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNames = dataSave.getDataList("string");
                    // Removing and then appending moves a repeated term to the end, so the history
                    // has no duplicates and stays ordered by last use; for example, tapping "b" in
                    // [a, b, c] gives [a, c, b].
                    if (mNames.contains(view.getText().toString())) {
                        mNames.remove(view.getText().toString());
                        mNames.add(view.getText().toString());
                    } else {
                        mNames.add(view.getText().toString());
                    }
                    dataSave.setDataList("string", mNames);
                    // The history is rebuilt before the screen finishes, so the stored list is
                    // trimmed to its cap straight away.
                    initChildToViews();
                    searchViewDemo.setText(view.getText().toString());
                    Intent intent = new Intent(ActivitySearch.this, MerchantsList.class);
                    intent.putExtra("searchmessage", searchViewDemo.getSearchContent());
                    startActivity(intent);
                    finish();
                }
            });
            flowfaxianLayout.addView(view, lp);
        }
    }
    /**
     * 初始化流布局中的元素.最初显示历史数据
     *
     */
    private void initChildToViews() {
        // Clears the old tags first, because every search calls this again.
        flowtoLayout.removeAllViews();
        mNames = dataSave.getDataList("string");
        // The "history" header is hidden only when nothing is stored; the count is taken before
        // the trim below.
        if (mNames.size() == 0) {
            search_history.setVisibility(View.GONE);
        } else {
            search_history.setVisibility(View.VISIBLE);
        }
        // Removes only the oldest entry, which keeps the cap because each search adds at most one
        // term; for example, 22 entries become 21.
        if (mNames.size() > 21) {
            mNames.remove(0);
        }
        dataSave.setDataList("string", mNames);
        mNames = dataSave.getDataList("string");
        if (mNames != null) {
            //定义子元素的LayoutParams
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            lp.rightMargin = DimensionUtils.dip2px(this, 10);
            lp.topMargin = DimensionUtils.dip2px(this, 10);
            // The reverse runs after the list was saved, so the tags show the newest term first
            // while storage keeps the oldest-first order.
            Collections.reverse(mNames);
            for (int i = 0; i < mNames.size(); i++) {
                TextView view = new TextView(this);
                view.setText(mNames.get(i));
                view.setTextColor(getResources().getColor(R.color.navigat_fragement_txcenterbg));
                int dimen = getResources().getDimensionPixelSize(R.dimen.comm_textsize_14);
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
                view.setPadding(DimensionUtils.dip2px(this, 15), DimensionUtils.dip2px(this, 5), DimensionUtils
                        .dip2px(this, 15), DimensionUtils.dip2px(this, 5));
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_default));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The search box is filled first, because the intent below reads the query
                        // from the search view rather than from the tag.
                        searchViewDemo.setText(view.getText().toString());
                        mNames = dataSave.getDataList("string");
                        if (mNames.contains(view.getText().toString())) {
                            mNames.remove(view.getText().toString());
                            mNames.add(view.getText().toString());
                        } else {
                            mNames.add(view.getText().toString());
                        }
                        dataSave.setDataList("string", mNames);
                        initChildToViews();
                        Intent intent = new Intent(ActivitySearch.this, MerchantsList.class);
                        intent.putExtra("searchmessage", searchViewDemo.getSearchContent());
                        startActivity(intent);
                        finish();
                    }
                });
                flowtoLayout.addView(view, lp);
            }
        }
    }

    @Override
    protected void initView() {
        // The history is kept in the storage named "baiyu"; every read and write in this class
        // uses the key "string".
        dataSave = new ListDataSave(this, "baiyu");
        List<String> strings = dataSave.getDataList("string");
        if (strings != null) {
            initChildToViews();
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // The dialog is created before getHotWords, which shows it straight away.
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
        getHotWords();
    }

    private void getHotWords() {
        // Without a network the request and dialog are skipped, and the user sees only a toast.
        if (NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            // The signature is an MD5 of the key followed by the same values as the parameters, in
            // order. It uses CommonUtils.getBackTime(), while the timestamp parameter uses
            // get5Time().
            OkHttpUtils.post().url("https://app1.api-host.example:448/api_interface/2.x/2.1.4/Business/get_hot_words.php")
                    .addParams("get_words", "get_words")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGNATURE_KEY_PLACEHOLDER" + "get_words" + "Android" + NumberUtils
                            .getAppVersionName(this) + CommonUtils.getBackTime()))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    loadingDialog.dismiss();
                    ToastUtil.show(ActivitySearch.this, R.string.service_error);
                }

                @Override
                public void onResponse(String response) {
                    Log.e("热搜数据", response);
                    loadingDialog.dismiss();
                    PopularBean beanFromJson = JsonUtils.getBeanFromJson(response, PopularBean.class);
                    // Hot tags are drawn only when the code is "200"; any other code leaves the
                    // hot area empty without a message.
                    if (beanFromJson.getCode().equals("200")) {
                        initChildthereViews(beanFromJson);
                    }
                }
            });
        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_layout_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void search(String content) {
        // Only an exactly empty string is rejected; a query made of spaces is saved and searched.
        if (content.equals("")) {
            ToastUtil.show(this, "请您输入商家名称");
        } else {
            mNames = dataSave.getDataList("string");
            if (mNames.contains(content)) {
                mNames.remove(content);
                mNames.add(content);
            } else {
                mNames.add(content);
            }
            dataSave.setDataList("string", mNames);
            initChildToViews();
            Intent intent = new Intent(this, MerchantsList.class);
            // The query is taken from the search view's content rather than from the content
            // argument.
            intent.putExtra("searchmessage", searchViewDemo.getSearchContent());
            startActivity(intent);
            finish();
        }
    }
}
