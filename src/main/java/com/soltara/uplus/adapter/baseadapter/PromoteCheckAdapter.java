/*
 * Binds selectable coupon rows from PromoteCheckListBeen to list_promotcheck_item views and reuses
 * recycled rows through a ViewHolder in the view tag. Each row shows a check box that mirrors the
 * bean's isSelected flag, plus the title, time, the two text fields and a two-decimal price.
 * getState and getCoupon_state choose the background and colors. The adapter attaches no
 * listeners, so the check box changes only when the beans change and the list is redrawn, for
 * example through notifyData.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.PromoteCheckListBeen;

import java.util.ArrayList;

public class PromoteCheckAdapter extends BaseAdapter {

	/**
	 * Backing list. getCount and getItem read it directly, so it must be non-null while the list
	 * is shown.
	 */
	ArrayList<PromoteCheckListBeen> mdetail;
	private Activity activity;

	public PromoteCheckAdapter(ArrayList<PromoteCheckListBeen> detail, Activity context) {
		this.mdetail = detail;
		this.activity = context;
	}

	public void notifyData(ArrayList<PromoteCheckListBeen> detail) {
		this.mdetail = detail;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mdetail.size();
	}

	@Override
	public PromoteCheckListBeen getItem(int position) {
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

			convertView = View.inflate(activity, R.layout.list_promotcheck_item, null);

			viewHolder.ll_bg_promotcheck = (ConstraintLayout) convertView.findViewById(R.id.ll_bg_promotcheck);

			viewHolder.tv_name_item_coupons = (TextView) convertView.findViewById(R.id.tv_name_item_coupons);

			viewHolder.tv_conditions_item_coupons = (TextView) convertView.findViewById(R.id.tv_conditions_item_coupons);

			viewHolder.tv_limit_item_coupons = (TextView) convertView.findViewById(R.id.tv_limit_item_coupons);

			viewHolder.tv_time_item_coupons = (TextView) convertView.findViewById(R.id.tv_time_item_coupons);

			viewHolder.tv_price_item_coupons1 = (TextView) convertView.findViewById(R.id.tv_price_item_coupons1);

			viewHolder.cb_pmcheck_tagBox = (CheckBox) convertView.findViewById(R.id.cb_pmcheck_tagBox);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PromoteCheckListBeen item = getItem(position);

		// Both branches set the check box, because a recycled row keeps the previous item's check
		// state.
		if (item.isSelected()) {
			viewHolder.cb_pmcheck_tagBox.setChecked(true);
		} else {
			viewHolder.cb_pmcheck_tagBox.setChecked(false);
		}

		viewHolder.tv_name_item_coupons.setText(item.getTitle());

		viewHolder.tv_time_item_coupons.setText(item.getTime());

		viewHolder.tv_conditions_item_coupons.setText(item.getText2());

		viewHolder.tv_limit_item_coupons.setText(item.getText1());

		// Unlike PromotAdapter, there are only two looks here. State "1" selects the *_unused
		// resources, and every other value, "3" included, selects *_used. Calling equals on the
		// getters means a null state or coupon_state throws NullPointerException, so both must be
		// set. Example: state "1" with coupon_state "1" gives coupons_gas_unused and the
		// coupons_gas_unused time color.
		if (item.getState().equals("1")) {
			if (item.getCoupon_state().equals("1")) {
				viewHolder.ll_bg_promotcheck.setBackgroundResource(R.mipmap.coupons_gas_unused);
				viewHolder.tv_name_item_coupons.setTextColor(activity.getResources().getColor(R.color.gridview_phonerecharge_color));
				viewHolder.tv_time_item_coupons.setTextColor(activity.getResources().getColor(R.color.coupons_gas_unused));
			} else {
				viewHolder.ll_bg_promotcheck.setBackgroundResource(R.mipmap.coupons_merchants_unused);
				viewHolder.tv_name_item_coupons.setTextColor(activity.getResources().getColor(R.color.coupons_merchants_unused));
				viewHolder.tv_time_item_coupons.setTextColor(activity.getResources().getColor(R.color.coupons_merchants_unused2));
			}

		} else {
			if (item.getCoupon_state().equals("1")) {
				viewHolder.ll_bg_promotcheck.setBackgroundResource(R.mipmap.coupons_gas_used);

				viewHolder.tv_name_item_coupons.setTextColor(activity.getResources().getColor(R.color.common_text_color2));
				viewHolder.tv_time_item_coupons.setTextColor(activity.getResources().getColor(R.color.common_text_color2));
			} else {
				viewHolder.ll_bg_promotcheck.setBackgroundResource(R.mipmap.coupons_merchants_used);

				viewHolder.tv_name_item_coupons.setTextColor(activity.getResources().getColor(R.color.common_text_color2));
				viewHolder.tv_time_item_coupons.setTextColor(activity.getResources().getColor(R.color.common_text_color2));
			}
		}

		// An empty or null price falls back to "0.0", and a non-numeric string throws
		// NumberFormatException. In the default locale "8" is shown as "8.00".
		Double price = Double.parseDouble(TextUtils.isEmpty(item.getPrice())?"0.0":item.getPrice());
		viewHolder.tv_price_item_coupons1.setText(String.format("%.2f",price));

		return convertView;
	}

	public static class ViewHolder {
		ConstraintLayout ll_bg_promotcheck;

		TextView tv_name_item_coupons;
		TextView tv_conditions_item_coupons;
		TextView tv_limit_item_coupons;
		TextView tv_time_item_coupons;
		TextView tv_price_item_coupons1;

		/**
		 * This field is public, so code holding a row's tag can reach the check box. The other
		 * fields are package-private.
		 */
		public CheckBox cb_pmcheck_tagBox;
	}
}
