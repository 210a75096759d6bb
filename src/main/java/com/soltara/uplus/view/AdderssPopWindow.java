/*
 * A full-width popup holding a CityPicker, built from a layout and styled once in the constructor.
 * showPopupWindow toggles it, opening it just above an anchor view, or dismissing it if it is
 * already open.
 */
package com.soltara.uplus.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.soltara.uplus.R;
import com.soltara.uplus.view.citypicker.CityPicker;

public class AdderssPopWindow extends PopupWindow {

    //上下文
    private Activity mactivity;
    // 弹出窗口视图
    private View conentView;
    //省级联动控件
    private CityPicker cityPicker;

    public AdderssPopWindow(Activity context) {
        //上下文
        this.mactivity = context;
        LayoutInflater inflater = (LayoutInflater) mactivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the size settings in initStyle decide the popup's size, not
        // the layout root's own params.
        conentView = inflater.inflate(R.layout.show_address_popwindow, null);
        initView();
        initData();
        initStyle();
    }

    /**
     * 初始化所有控件
     */
    private void initView() {
        cityPicker= (CityPicker) conentView. findViewById(R.id. citypicker);
    }

    private void initData() {

    }

    /**
     * 设置该view的样式
     */
    private void initStyle() {
        // 得到窗口管理
        int w = mactivity.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(conentView);
        this.setWidth(w);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Focusable and outside-touchable, with the background drawable set below, so a tap
        // outside the popup dismisses it.
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(mactivity.getResources().getColor(R.color.all_bg));
        this.setBackgroundDrawable(dw);

        this.update();
        this.setAnimationStyle(R.style.AnimationShowDetail);
    }


    public void showPopupWindow(View parent, int popHeight) {

        if (!this.isShowing()) {
            // 向上偏移弹窗高度与锚点高度之和
            showAsDropDown(parent, 0, -(popHeight + parent.getHeight()));
        } else {
            this.dismiss();
        }
    }
}
