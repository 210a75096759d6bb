/*
 * Shows a centred popup with one of three text layouts, chosen by the type passed to the public
 * constructor. The constructor inflates the layout, computes an offset, binds four views, fills
 * their text for the chosen type and wires the close button. MZJ_TYPE and MJH_TYPE show the two
 * title strings. ZJ_TYPE also shows the coupon amount and an extra tip line. Touches outside the
 * popup do not close it.
 */
package com.soltara.uplus.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IntDef;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.utils.DP_SP_PX_Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Shakypop extends Dialog implements View.OnClickListener {
    /**
     * Lint limits arguments marked SHARKTYPE to the three constants below; the annotation is kept
     * only in source.
     */
    @IntDef({MZJ_TYPE, MJH_TYPE, ZJ_TYPE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SHARKTYPE {
    }

    public static final int MZJ_TYPE = 0;
    public static final int MJH_TYPE = 1;
    public static final int ZJ_TYPE = 2;
    private View inflateView;
    private LinearLayout ll_whiltrq;
    private ImageView iv_yhj_submit;
    private TextView tv_xfldrcjd;
    private RelativeLayout rl_whiltrq;
    private ImageView iv_panda;
    private TextView tv_bigtip;
    private RelativeLayout rl_ucpond;
    private TextView tv_mzjtip;
    private TextView tv_smalltip;
    private TextView tv_coupon;
    private TextView tv_rmb;
    private TextView tv_title;
    private TextView shoututip;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yhj_submit:
                Shakypop.this.dismiss();
                break;
        }
    }

    @SHARKTYPE
    private int type = MZJ_TYPE;
    private Context mContext;
    private String tip2;
    private float getmoneyCoupon;
    private String tip1;


    /**
     * The title strings are used only when exactly two are passed; otherwise tip1 and tip2 stay
     * null and their TextViews show no text.
     */
    private Shakypop(Context context, int theme, @SHARKTYPE int sharkType, float getmoneyCoupon, String... coupanTitle) {
        super(context, theme);
        this.mContext = context;
        this.type = sharkType;
        this.getmoneyCoupon = getmoneyCoupon;
        if (coupanTitle.length == 2) {
            tip1 = coupanTitle[0];
            tip2 = coupanTitle[1];
        }
        inflateView = LayoutInflater.from(context).inflate(R.layout.shark_pop2, null);
        setContentView(inflateView);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Converts -30 dp to pixels, for example -60 at a density of 2, as a vertical offset for
        // the window.
        lp.y = (int) DP_SP_PX_Utils.dp2px(mContext.getResources(), -30);
        this.getWindow().setGravity(Gravity.CENTER);
        // initView must run before initData and initOnclick, which use the views it binds.
        initView();
        initData();
        initOnclick();
        // Only the submit image closes the popup, because taps outside are ignored.
        setCanceledOnTouchOutside(false);

    }

    public Shakypop(Context context, @SHARKTYPE int sharkType, float getmoneyCoupon,  String... coupanTitle) {
        this(context, R.style.CustomDialog, sharkType, getmoneyCoupon, coupanTitle);
    }

    private void initOnclick() {
        iv_yhj_submit.setOnClickListener(this);
    }

    private void initData() {
        // The first two types share one layout, with tip1 as the large text and tip2 as the small
        // text.
        switch (type) {
            case MZJ_TYPE:
            case MJH_TYPE:
                tv_bigtip.setText(tip1);
                tv_smalltip.setText(tip2);
                break;
            case ZJ_TYPE:
                shoututip.setVisibility(View.VISIBLE);
                shoututip.setText(tip2);
                tv_smalltip.setText(tip1);
                // The float is appended as text, so 5f shows as "5.0 元".
                tv_bigtip.setText(getmoneyCoupon + " 元");

                break;
        }
    }

    /**
     * Binds only the four views that initData and initOnclick use.
     */
    private void initView() {
        iv_yhj_submit = (ImageView) findViewById(R.id.iv_yhj_submit);
        tv_bigtip = (TextView) findViewById(R.id.tv_bigtip);
        tv_smalltip = (TextView) findViewById(R.id.tv_smalltip);
        shoututip = (TextView) findViewById(R.id.shoututip);
    }


}
