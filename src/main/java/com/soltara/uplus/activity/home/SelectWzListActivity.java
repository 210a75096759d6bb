/*
 * Runs the query for the four values handed over by SelectWzActivity and lists the returned
 * records, and tapping one opens SelectWzInfoActivity with that record's fields. initData reads
 * the extras, binds SelectWzAdapter to an empty arrayList and posts a signed request. processData
 * appends the reply's records to that same arrayList, which onItemClick also indexes.
 * ll_un_data_wz is shown when the reply has no records or a code other than "200".
 */
package com.soltara.uplus.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.adapter.baseadapter.SelectWzAdapter;
import com.soltara.uplus.bean.SelectListBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class SelectWzListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
   private ListView listView;
    private Activity mActivity;
    private String lstype,carnumber,engineno,frameno;
    private SelectWzAdapter adapter;
    /**
     * Shared by the adapter and onItemClick, so it must only change together with
     * adapter.notifyData or list positions stop matching indices.
     */
    private ArrayList<SelectListBean.ListBean> arrayList;
    private LinearLayout ll_un_data_wz;
    private Dialog loadingDialog;
    /**
     * Holds the most recently tapped record; it is only read inside onItemClick.
     */
    private SelectListBean.ListBean listBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_wz_list);
        superData = new Object();
        mActivity = this;
        initView();
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_list_wz);
        ll_un_data_wz = (LinearLayout) findViewById(R.id.ll_un_data_wz);

    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Must exist before requestData, which shows it at the end of this method.
        loadingDialog = PromptManager.PaymentLoadingDialog(mActivity, getResources().getString(R.string.loading_dialog));
        lstype = getIntent().getStringExtra("lstype");
        carnumber = getIntent().getStringExtra("carnumber");
        engineno = getIntent().getStringExtra("engineno");
        frameno = getIntent().getStringExtra("frameno");
        LogUtils.log_e("呵呵",lstype + "......"+carnumber+"......"+engineno+"......"+frameno);
        initTitle(carnumber,true,false);

        // Bound empty first because records arrive asynchronously; processData fills it later.
        arrayList = new ArrayList<>();
        adapter = new SelectWzAdapter(arrayList,mActivity);
        listView.setAdapter(adapter);

        requestData();
    }

    @Override
    protected void baseOnClick(View v) {

    }
    /**
     * The signature hashes prefix, phone, carnumber, lstype, engineno, frameno, "Android", version
     * and getBackTime() in that order. Changing any query parameter therefore also requires
     * changing this concatenation.
     */
    private void requestData() {
        if(NetUtils.isOpenNetWork(mActivity)){
            loadingDialog.show();
            OkHttpUtils.post()
                    .url("https://app1.shop-backend.example:448/app_interface/2.x/2.1.4/Small/demand.php")
                    .addParams("username", SharePreferenceUtils.getString(mActivity,"phone"))
                    .addParams("carnumber", carnumber)
                    .addParams("lstype", lstype)
                    .addParams("engineno", engineno)
                    .addParams("frameno",frameno)
                    .addParams("osName","Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + SharePreferenceUtils.getString(mActivity,"phone") +
                            carnumber + lstype + engineno + frameno +
                            "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                         // Dismissed before parsing, so an exception in processData cannot leave
                         // the dialog showing.
                         loadingDialog.dismiss();
                            LogUtils.log_e("Small/demand.php",response);

                            processData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                          loadingDialog.dismiss();
                            ToastUtil.show(mActivity,R.string.service_error);
                        }
                    });
        }else{
            ToastUtil.show(mActivity,R.string.make_you_net);
        }
    }

    private void processData(String response) {
        SelectListBean sb = JsonUtils.getBeanFromJson(response,SelectListBean.class);
        LogUtils.log_e("sb.getcode",sb.getCode());
        if(sb.getCode().equals("200")){
           // Example: a reply with three records appends three entries and hides the empty view; a
           // reply with zero records shows the empty view and the list stays empty.
           if (sb.getList().size()>0){
               // Appends rather than replaces; requestData runs once from initData, so the list
               // holds only this reply's records.
               arrayList.addAll(sb.getList());
               adapter.notifyData(arrayList);
               ll_un_data_wz.setVisibility(View.GONE);
           }else {
               ll_un_data_wz.setVisibility(View.VISIBLE);
           }
        }else{
           // A non-200 code shows the empty view and toasts the reply's detail text.
           ll_un_data_wz.setVisibility(View.VISIBLE);
            ToastUtil.show(mActivity,sb.getDetail());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes arrayList directly, which is valid because the adapter was built on and
        // notified with this list and no header views are added to listView.
        listBean = arrayList.get(position);
        Intent intent  = new Intent(mActivity,SelectWzInfoActivity.class);
        // The title comes from this screen's carnumber extra, not from the record; the keys must
        // match those read in SelectWzInfoActivity.initData.
        intent.putExtra("carnumber",carnumber);
        intent.putExtra("address",listBean.getAddress());
        intent.putExtra("content",listBean.getContent());
        intent.putExtra("time",listBean.getTime());
        intent.putExtra("price",listBean.getPrice());
        startActivity(intent);
    }
}
