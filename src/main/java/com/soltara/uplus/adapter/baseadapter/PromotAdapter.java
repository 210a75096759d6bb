/*
 * Binds coupon rows from PromoteListBeen to list_promot_item views and reuses recycled rows
 * through a ViewHolder kept in the view tag. Each row shows the title, time, the two text fields
 * and a price with two decimals. getState chooses between three looks, and getCoupon_state chooses
 * which of two resource families is used within each look. notifyData replaces the backing list
 * and triggers a redraw.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.PromoteListBeen;

import java.util.ArrayList;

public class PromotAdapter extends BaseAdapter {
	/**
	 * Backing list. getCount and getItem read it directly, so it must be non-null while the list
	 * is shown.
	 */
	ArrayList<PromoteListBeen> mdetail;
	private Context mcontext;

	public PromotAdapter(ArrayList<PromoteListBeen> detail, Context context) {
		this.mdetail = detail;
		this.mcontext = context;
	}

	public void notifyData(ArrayList<PromoteListBeen> detail) {
		this.mdetail = detail;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mdetail.size();
	}

	@Override
	public PromoteListBeen getItem(int position) {
		return mdetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			// The row is inflated with no parent, because the list adds the returned view itself.
			convertView = View.inflate(mcontext, R.layout.list_promot_item, null);

			viewHolder.tv_money1 = (TextView) convertView.findViewById(R.id.tv_money_youhui3);

			viewHolder.tv_promot_title = (TextView) convertView.findViewById(R.id.tv_promot_title);

			viewHolder.tv_outtime_youhuijuan = (TextView) convertView.findViewById(R.id.tv_outtime_youhuijuan);

			viewHolder.tv_conditions_youhuijuan = (TextView) convertView.findViewById(R.id.tv_conditions_youhuijuan);

			viewHolder.tv_limit_youhuijuan = (TextView) convertView.findViewById(R.id.tv_limit_youhuijuan);

			viewHolder.ll_promot_bg = (ConstraintLayout) convertView.findViewById(R.id.ll_promot_bg);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PromoteListBeen item = getItem(position);

		viewHolder.tv_promot_title.setText(item.getTitle());

		viewHolder.tv_outtime_youhuijuan.setText(item.getTime());

		viewHolder.tv_conditions_youhuijuan.setText(item.getText2());

		viewHolder.tv_limit_youhuijuan.setText(item.getText1());

		// State "1" selects the *_unused resources and "3" selects the *_overdue ones. Any other
		// value, null included, selects the *_used ones. Within each case, coupon_state "1"
		// selects the coupons_gas resources and anything else selects coupons_merchants. Using
		// "1".equals keeps a null state or coupon_state from throwing. Example: state "3" with
		// coupon_state "2" gives coupons_merchants_overdue with common_text_color2 on the title
		// and time.
		if ("1".equals(item.getState())) {
			if ("1".equals(item.getCoupon_state())) {
				// Every branch sets the background, the title color and the time color, so a
				// recycled row never keeps the previous item's look. The conditions and limit
				// views keep their layout colors in all cases.
				viewHolder.ll_promot_bg.setBackgroundResource(R.mipmap.coupons_gas_unused);
				viewHolder.tv_promot_title.setTextColor(mcontext.getResources().getColor(R.color.gridview_phonerecharge_color));
				viewHolder.tv_outtime_youhuijuan.setTextColor(mcontext.getResources().getColor(R.color.coupons_gas_unused));
			} else {
				viewHolder.ll_promot_bg.setBackgroundResource(R.mipmap.coupons_merchants_unused);
				viewHolder.tv_promot_title.setTextColor(mcontext.getResources().getColor(R.color.coupons_merchants_unused));
				viewHolder.tv_outtime_youhuijuan.setTextColor(mcontext.getResources().getColor(R.color.coupons_merchants_unused2));
			}
		} else if ("3".equals(item.getState())) {
			if ("1".equals(item.getCoupon_state())) {
				viewHolder.ll_promot_bg.setBackgroundResource(R.mipmap.coupons_gas_overdue);
				viewHolder.tv_promot_title.setTextColor(mcontext.getResources().getColor(R.color.common_text_color2));
				viewHolder.tv_outtime_youhuijuan.setTextColor(mcontext.getResources().getColor(R.color.common_text_color2));
			} else {
				viewHolder.ll_promot_bg.setBackgroundResource(R.mipmap.coupons_merchants_overdue);
				viewHolder.tv_promot_title.setTextColor(mcontext.getResources().getColor(R.color.common_text_color2));
				viewHolder.tv_outtime_youhuijuan.setTextColor(mcontext.getResources().getColor(R.color.common_text_color2));
			}

		} else {
			if ("1".equals(item.getCoupon_state())) {
				viewHolder.ll_promot_bg.setBackgroundResource(R.mipmap.coupons_gas_used);
				viewHolder.tv_promot_title.setTextColor(mcontext.getResources().getColor(R.color.common_text_color2));
				viewHolder.tv_outtime_youhuijuan.setTextColor(mcontext.getResources().getColor(R.color.common_text_color2));
			} else {
				viewHolder.ll_promot_bg.setBackgroundResource(R.mipmap.coupons_merchants_used);
				viewHolder.tv_promot_title.setTextColor(mcontext.getResources().getColor(R.color.common_text_color2));
				viewHolder.tv_outtime_youhuijuan.setTextColor(mcontext.getResources().getColor(R.color.common_text_color2));
			}
		}

		// An empty or null price becomes "0.0" before parsing, and a non-numeric one throws
		// NumberFormatException. String.format uses the default locale, so "12.5" shows as "12.50"
		// in an English locale but may use a comma elsewhere.
		Double price = Double.parseDouble(TextUtils.isEmpty(item.getPrice())?"0.0":item.getPrice());
		viewHolder.tv_money1.setText(String.format("%.2f", price));

		return convertView;
	}

	/**
	 * The fields are package-private and are filled once, when a row is first inflated.
	 */
	public static class ViewHolder {
		TextView tv_money1;
		TextView tv_promot_title;
		TextView tv_outtime_youhuijuan;
		TextView tv_conditions_youhuijuan;
		TextView tv_limit_youhuijuan;

		ConstraintLayout ll_promot_bg;
	}
}
