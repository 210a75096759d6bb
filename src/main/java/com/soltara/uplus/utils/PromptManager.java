/*
 * Builds the app's prompt dialogs entirely in code and hands the user's choice back through
 * MyOnClickListener, or through MySendUInterface for the share prompt. PaymentLoadingDialog and
 * umoneyEdittextDialog return an unshown Dialog. soltaraDialog, HomeViewpagerDialog and
 * mySendUDialog show their dialog themselves. The hand-built dialogs use the mask_dialog style,
 * and the two-button prompts use UICustomDialog. The private helpers supply the shared rounded
 * card background and the flat text buttons. No state is kept between calls, so each call produces
 * a new, independent dialog.
 */
package com.soltara.uplus.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.HomeTitleListBean;
import com.soltara.uplus.iinterface.MySendUInterface;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.SharePopWindow;

import java.util.ArrayList;

/**
 * 各种提示对话框
 */
public class PromptManager {

    /**
     * 对话框的确认回调，value 是选择或输入的值
     */
    public interface MyOnClickListener {
        /**
         * Receives "split" or "give" from soltaraDialog, the trimmed non-empty digit string from
         * umoneyEdittextDialog, or an advertisement's type from HomeViewpagerDialog.
         */
        void onPositiveBtClick(String value);
    }

    /**
     * 加载中对话框（只创建，由调用者 show / dismiss）
     *
     * @param msg 提示文字
     */
    public static Dialog PaymentLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.mask_dialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = DimensionUtils.dip2px(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        // 0xcc000000 is black with alpha 0xcc (about 80% opaque), so the screen stays faintly
        // visible around the spinner and text.
        layout.setBackgroundDrawable(roundBackground(context, 0xcc000000));

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        TextView tv_msg = new TextView(context);
        tv_msg.setText(msg);
        tv_msg.setTextColor(Color.WHITE);
        tv_msg.setTextSize(14);
        // Top padding separates the message from the spinner above it.
        tv_msg.setPadding(0, DimensionUtils.dip2px(context, 10), 0, 0);
        layout.addView(tv_msg);

        dialog.setContentView(layout);
        // Only outside touches are blocked; cancelable is left at its default, so the back key can
        // still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 优惠券操作：赠送（value 为 "give"）或拆分（value 为 "split"）
     */
    public static void soltaraDialog(Activity activity, final MyOnClickListener listener) {
        // The cancel slot of UICustomDialog carries the split choice and the submit slot carries
        // give. Both buttons therefore end in the listener, each with a fixed string, after
        // calling hide() on the dialog.
        final UICustomDialog dialog = new UICustomDialog(activity, "优惠券", "请选择赠送或拆分该优惠券");
        dialog.setCancelBtn("拆分", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                listener.onPositiveBtClick("split");
            }
        });
        dialog.setSubmitlBtn("赠送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                listener.onPositiveBtClick("give");
            }
        });
        dialog.show();
    }

    /**
     * 输入金额的对话框（只创建，由调用者 show）。点确定时把输入的整数金额交给回调，
     * 金额是否合适由调用者判断并关闭对话框
     */
    public static Dialog umoneyEdittextDialog(final Activity activity, final MyOnClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.mask_dialog);
        int padding = DimensionUtils.dip2px(activity, 16);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A 280dp minimum width stops the dialog from shrinking to the width of its short title.
        layout.setMinimumWidth(DimensionUtils.dip2px(activity, 280));
        // Bottom padding is zero because the 48dp button row added below forms the dialog's lower
        // edge.
        layout.setPadding(padding, padding, padding, 0);
        layout.setBackgroundDrawable(roundBackground(activity, Color.WHITE));

        TextView tv_title = new TextView(activity);
        tv_title.setText("其他金额");
        tv_title.setTextSize(16);
        tv_title.setTextColor(activity.getResources().getColor(R.color.common_text_color4));
        tv_title.setGravity(Gravity.CENTER);
        layout.addView(tv_title);

        final EditText et_money = new EditText(activity);
        et_money.setHint("请输入金额（不少于100元）");
        et_money.setTextSize(15);
        // 只能输入整数金额
        et_money.setInputType(InputType.TYPE_CLASS_NUMBER);
        // At most six digits, so the largest amount that can reach the listener is 999999.
        et_money.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        etParams.topMargin = padding;
        layout.addView(et_money, etParams);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView tv_cancel = dialogButton(activity, activity.getString(R.string.dialog_cancel));
        TextView tv_ok = dialogButton(activity, activity.getString(R.string.dialog_commit));
        tv_ok.setTextColor(activity.getResources().getColor(R.color.radio_select));
        // Width 0 with weight 1 on both buttons splits the row into two equal halves.
        buttons.addView(tv_cancel, new LinearLayout.LayoutParams(0, DimensionUtils.dip2px(activity, 48), 1));
        buttons.addView(tv_ok, new LinearLayout.LayoutParams(0, DimensionUtils.dip2px(activity, 48), 1));
        layout.addView(buttons);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input that is only whitespace counts as empty and gets the toast
                // instead of the callback.
                String money = et_money.getText().toString().trim();
                if (money.length() == 0) {
                    ToastUtil.show(activity, "请输入金额");
                    return;
                }
                // Any non-empty value is passed on unchanged (for example "0" or "50"). The dialog
                // stays open, and the caller must dismiss it once the amount is accepted.
                listener.onPositiveBtClick(money);
            }
        });

        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 首页广告墙：左右滑动的广告图，点击一张广告时关闭并把它的 type 交给回调
     * （首页用这个 type 再请求下一组广告）
     *
     * @param urlList       图片地址
     * @param imageNameList 图片名称（没有用到）
     * @param list          广告数据，与 urlList 一一对应
     */
    public static void HomeViewpagerDialog(final Activity activity, final ArrayList<String> urlList,
                                           ArrayList<String> imageNameList, final ArrayList<HomeTitleListBean> list,
                                           final MyOnClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.mask_dialog);
        // The pager is four fifths of the screen width and four thirds of that tall. For example,
        // a 1080 px wide screen gives 864 × 1152 px.
        int width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;

        FrameLayout layout = new FrameLayout(activity);
        ViewPager viewPager = new ViewPager(activity);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count comes from urlList. list is indexed by the same position on
                // click, so it must be at least as long.
                return urlList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, which is what instantiateItem
                // returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                PicassoUtils.withUrlInfoImageBig(activity, urlList.get(position), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any tap on an image closes the dialog. The listener runs only when that
                        // item's type is not blank and not the text "null", as StringUtils.isNull
                        // decides.
                        dialog.dismiss();
                        String type = list.get(position).getType();
                        if (!StringUtils.isNull(type)) {
                            listener.onPositiveBtClick(type);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view that instantiateItem added, so off-screen pages do not
                // pile up in the pager.
                container.removeView((View) object);
            }
        });
        layout.addView(viewPager, new FrameLayout.LayoutParams(width, width * 4 / 3));

        TextView tv_close = new TextView(activity);
        tv_close.setText("关闭");
        tv_close.setTextColor(Color.WHITE);
        int padding = DimensionUtils.dip2px(activity, 8);
        tv_close.setPadding(padding, padding, padding, padding);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Added after the pager, so the FrameLayout draws the close label on top of the images at
        // the top right corner.
        layout.addView(tv_close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * 赠送对象还不是用户时，提示分享自己的名片
     *
     * @param listener 点击分享时回调，可以为 null
     */
    public static void mySendUDialog(final Activity activity, final String content, final String title,
                                     final String html5url, final MySendUInterface listener) {
        // The same title and content are shown here and later passed, together with html5url, to
        // SharePopWindow.
        final UICustomDialog dialog = new UICustomDialog(activity, title, content);
        dialog.setCancelBtn(activity.getString(R.string.dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
            }
        });
        dialog.setSubmitlBtn("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                // The listener is optional; the share window below opens whether or not one was
                // given.
                if (listener != null) {
                    listener.share(v);
                }
                SharePopWindow pop = new SharePopWindow(activity, content, title, html5url, "0", "0");
                // The share window is anchored to the activity's decor view, so it is placed
                // relative to the whole window.
                pop.showPopupWindow(activity.getWindow().getDecorView());
            }
        });
        dialog.show();
    }

    /**
     * Flat, centred 15sp label used as a dialog button. The caller sets its colour, click handler
     * and height through layout params.
     */
    private static TextView dialogButton(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Solid fill with 8dp corners, shared by the loading card and the amount dialog so both are
     * rounded alike.
     */
    private static GradientDrawable roundBackground(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(DimensionUtils.dip2px(context, 8));
        return drawable;
    }
}
