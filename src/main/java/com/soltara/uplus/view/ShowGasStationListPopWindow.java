/*
 * Shows a full-screen, transparent-backed popup with a pager of merchants, where the arrows wrap
 * around the list and a title and distance line follow the selected page. The selected index lives
 * in newPosition, which only onPageSelected updates; arrow clicks just move the pager and rely on
 * that callback. Confirming sends the selected merchant's fields to mHandler and closing sends an
 * empty message, each followed by dismiss. The caller must set mHandler and pass a non-empty list.
 */
package com.soltara.uplus.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.adapter.pageradapter.GasListPopAdapter;
import com.soltara.uplus.bean.MerchantInfo;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.NumberUtils;

import java.util.List;

public class ShowGasStationListPopWindow extends PopupWindow implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    private View conentView;
    private Activity mactivity;
    private ViewPager vp_gaslistpop;
    private ImageView iv_close;
    private ImageView iv_right;
    private ImageView iv_left;
    private TextView tv_titile;
    private TextView tv_dist_gaslistpop;
    private TextView tv_ok;
    /**
     * Assigned by the caller after construction; it receives what 111 with the selection on
     * confirm and what 222 on close, so it must be set before either button is tapped.
     */
    public Handler mHandler;
    /**
     * The same list is given to the adapter, so pager positions and these indices refer to the
     * same items; an empty list fails at index 0 in initData.
     */
    private final List<MerchantInfo> arrayList;
    private GasListPopAdapter mAdapter;
    private int newPosition = 0;

    public ShowGasStationListPopWindow(Activity context, List<MerchantInfo> list) {
        this.mactivity = context;
        this.arrayList = list;
        LayoutInflater inflater = (LayoutInflater) mactivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.show_gaslist_popwinow, null);
        initView();
        initData(arrayList);
        initStyle();
        setListener();
    }

    private void initView() {
        this.vp_gaslistpop = (ViewPager) conentView.findViewById(R.id.vp_gaslistpop);
        this.iv_close = (ImageView)conentView.findViewById(R.id.iv_close_gaslistpop);
        this.iv_left = (ImageView)conentView.findViewById(R.id.iv_left_gaslistpop);
        this.iv_right = (ImageView)conentView.findViewById(R.id.iv_right_gaslistpop);
        this.tv_titile = (TextView)conentView.findViewById(R.id.tv_titile_gaslistpop);
        this.tv_ok = (TextView)conentView.findViewById(R.id.tv_ok_gaslistpop);
        this.tv_dist_gaslistpop = (TextView)conentView.findViewById(R.id.tv_dist_gaslistpop);
    }

    private void setListener() {
        this.vp_gaslistpop.setOnPageChangeListener(this);
        this.iv_close.setOnClickListener(this);
        this.iv_left.setOnClickListener(this);
        this.iv_right.setOnClickListener(this);
        this.tv_ok.setOnClickListener(this);
    }

    /**
     * The first page gets its title and distance here, since the page-selected callback is not
     * fired for the initial item; onPageSelected repeats this text logic, and both must change
     * together.
     */
    private void initData(List<MerchantInfo> list) {
        mAdapter = new GasListPopAdapter(mactivity,list);
        vp_gaslistpop.setAdapter(mAdapter);
        tv_titile.setText(arrayList.get(newPosition).getName());
        // dist must be an integer string and min a decimal string. Over 1000, e.g. dist "1500",
        // the line reads address + 约 + setNum2(min) + km; at 1000 or less, e.g. "800", it reads
        // address + 约 + 800m.
        int dist = Integer.parseInt(arrayList.get(newPosition).getDist());
        double min = Double.parseDouble(arrayList.get(newPosition).getMin());
        if (dist > 1000){
            tv_dist_gaslistpop.setText(arrayList.get(newPosition).getAddress() + "约" + NumberUtils.setNum2(min) + "km");
        }else {
            tv_dist_gaslistpop.setText(arrayList.get(newPosition).getAddress() + "约" + dist + "m");
        }
    }

    /**
     * Both dimensions fill the window and the background is transparent, so the inflated layout
     * alone decides what is visible.
     */
    private void initStyle() {
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(mactivity.getResources().getColor(R.color.transparent));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 刷新状态
        this.update();
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent, Activity activity) {
        // Shows at the bottom of the parent's window only when hidden and MyApplication reports
        // the activity exists; otherwise it calls dismiss, also when the popup is hidden but the
        // activity check fails.
        if (!this.isShowing() && MyApplication.isActivityExist(activity)) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Close sends an empty bundle with what 222 before dismissing.
        switch (v.getId()) {
            case R.id.iv_close_gaslistpop:
                Message closeMsg = new Message();
                Bundle closeData = new Bundle();
                closeMsg.setData(closeData);
                closeMsg.what = 222;
                mHandler.sendMessage(closeMsg);
                this.dismiss();
                break;
            case R.id.iv_left_gaslistpop:
                // Wraps to the last item before the first, e.g. position 0 of 5 gives 4 % 5 = 4.
                vp_gaslistpop.setCurrentItem((newPosition-1+arrayList.size()) % arrayList.size(),true);
                break;
            case R.id.iv_right_gaslistpop:
                // Wraps past the end, e.g. position 4 of 5 gives 5 % 5 = 0; newPosition itself
                // changes only when the pager calls onPageSelected.
                vp_gaslistpop.setCurrentItem((newPosition+1) % arrayList.size(),true);
                break;
            case R.id.tv_ok_gaslistpop:
                // Sends the selected merchant's id, name, min, address and img under those keys
                // with what 111, all read at newPosition.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("id", arrayList.get(newPosition).getId());
                data.putString("name", arrayList.get(newPosition).getName());
                data.putString("min", arrayList.get(newPosition).getMin());
                data.putString("address", arrayList.get(newPosition).getAddress());
                data.putString("img", arrayList.get(newPosition).getImg());
                msg.setData(data);
                msg.what = 111;
                mHandler.sendMessage(msg);
                this.dismiss();
                break;

            default:
                break;
        }

    }

    /**
     * Required by the page-change interface; scrolling needs no handling.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.log_e("onPageSelected", position);
        // Modulo keeps the index inside the list even if the pager reports a position beyond its
        // size.
        newPosition = position % arrayList.size();
        tv_titile.setText(arrayList.get(newPosition).getName());
        int dist = Integer.parseInt(arrayList.get(newPosition).getDist());
        double min = Double.parseDouble(arrayList.get(newPosition).getMin());
        if (dist > 1000){
            tv_dist_gaslistpop.setText(arrayList.get(newPosition).getAddress() + "约" + NumberUtils.setNum2(min) + "km");
        }else {
            tv_dist_gaslistpop.setText(arrayList.get(newPosition).getAddress() + "约" + dist + "m");

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
