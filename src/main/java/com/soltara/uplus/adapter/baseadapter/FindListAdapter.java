/*
 * Renders merchant rows from FindMerchantCodeBean.ListBean items. getView inflates list_find_item
 * once per row and caches its views in a ViewHolder tag. It then fills a rounded image, name,
 * trading area, distance, monthly sales, coupon and rebate markers, and a row of tag chips that
 * initChildthereViews builds from the item's eltion strings. The type string given at construction
 * is shared by every row and only decides whether the divider line is hidden. notifyData swaps the
 * list and redraws, and a null list shows as empty.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.FindMerchantCodeBean;
import com.soltara.uplus.utils.DimensionUtils;
import com.soltara.uplus.utils.PicassoUtils;
import com.soltara.uplus.view.XCFlowLayout;
import com.soltara.uplus.view.ZQImageViewRoundOval;

import java.util.List;

public class FindListAdapter extends BaseAdapter{

	private Context mcontext;

	/**
	 * Must be non-null: getView calls type.equals on every bind.
	 */
	private String type;

	List<FindMerchantCodeBean.ListBean> mdetail;

	public FindListAdapter(List<FindMerchantCodeBean.ListBean> detail, Context context, String type) {

		this.mdetail = detail;
		this.mcontext = context;
		this.type = type;
	}

	public void notifyData(List<FindMerchantCodeBean.ListBean> detail) {
		this.mdetail = detail;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Unlike getItem, this tolerates a null list and reports zero rows, so getView is never
		// asked for one.
		return null==mdetail?0:mdetail.size();
	}

	@Override
	public FindMerchantCodeBean.ListBean getItem(int position) {
		return mdetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHold;
		if (convertView == null) {
			viewHold = new ViewHolder();
			convertView = View.inflate(mcontext, R.layout.list_find_item, null);
			viewHold.iv_findlist_picture = (ZQImageViewRoundOval) convertView
					.findViewById(R.id.iv_findlist_picture);
			// rounded-corner mode
			viewHold.iv_findlist_picture.setType(1);
			// The radius is 10dp converted to pixels for the current screen density, set once per
			// inflated row.
			viewHold.iv_findlist_picture.setRoundRadius(DimensionUtils.dip2px(mcontext, 10));

			viewHold.tv_findlist_title = (TextView) convertView
					.findViewById(R.id.tv_findlist_title);
			viewHold.tv_findlist_address = (TextView) convertView
					.findViewById(R.id.tv_findlist_address);
			viewHold.line_list_item = convertView.findViewById(R.id.line_list_item);
			viewHold.iv_vailable_coupons =(ImageView)convertView.findViewById(R.id.iv_vailable_coupons);
			viewHold.tv_fanlishow=(TextView)convertView.findViewById(R.id.tv_fanlishow);
			viewHold.business_label=(XCFlowLayout)convertView.findViewById(R.id.business_label);
			viewHold.tv_findlist_address_km = (TextView) convertView
					.findViewById(R.id.tv_findlist_address_km);
			viewHold.tv_Sales_volume = (TextView) convertView
					.findViewById(R.id.tv_Sales_volume);


			convertView.setTag(viewHold);
		} else
			viewHold = (ViewHolder) convertView.getTag();

		FindMerchantCodeBean.ListBean item = getItem(position);
		PicassoUtils.withUrlInfoImageBig(mcontext, item.getImgurl(), viewHold.iv_findlist_picture);
		viewHold.tv_findlist_title.setText(item.getShop_name());
		viewHold.tv_findlist_address.setText(item.getTrading());
		// Distance is shown as an upper bound, e.g. min "2" gives "<2km"; sales are prefixed with
		// the monthly-sales label.
		viewHold.tv_findlist_address_km.setText("<" + item.getMin() + "km");
		viewHold.tv_Sales_volume.setText("月销量" + item.getSales());
		// The coupon icon shows for any coupon_state other than "0", including null, and is hidden
		// only for "0".
		if(null!=item && !"0".equals(item.getCoupon_state())){
			viewHold.iv_vailable_coupons.setVisibility(View.VISIBLE);
		}else{
			viewHold.iv_vailable_coupons.setVisibility(View.GONE);
		}
		
		// The rebate label follows the same rule, e.g. rebate "8" shows "返8%" and "0" hides the
		// label.
		if (null!=item && !"0".equals(item.getRebate())) {
			viewHold.tv_fanlishow.setVisibility(View.VISIBLE);
			viewHold.tv_fanlishow.setText("返" + item.getRebate() + "%");
		} else {
			viewHold.tv_fanlishow.setVisibility(View.GONE);
		}
		
		// "0" hides the divider but keeps its space in the layout.
		if(type.equals("0")){
			viewHold.line_list_item.setVisibility(View.INVISIBLE);
		}

		List<String> eltion= item.getEltion();

		// eltion must be non-null, because initChildthereViews calls size() on it.
		initChildthereViews(viewHold,eltion);

		return convertView;
	}



	/**
	 * Rebuilds one row's flow layout of tag chips. It first clears the layout, because a recycled
	 * row still holds the previous item's chips. It then adds one new TextView per string, in list
	 * order, each with a fixed text colour, an 11-size dimension read as pixels, 5dp horizontal
	 * and 3dp vertical padding, and the same background drawable. An empty list leaves the layout
	 * empty.
	 */
	private void initChildthereViews(ViewHolder viewHold,List<String> eltion) {

		viewHold.business_label.removeAllViews();
		// One params object is shared by all chips, and each chip gets 7dp of space on its right.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.rightMargin=DimensionUtils.dip2px(mcontext,7);
		for (int i=0; i<eltion.size();i++) {
			TextView childthere = new TextView(mcontext);
			childthere.setText(eltion.get(i));
			childthere.setTextColor(mcontext.getResources().getColor(R.color.default_shadow_colortetx888));
			// getDimensionPixelSize already returns pixels, so the unit must be COMPLEX_UNIT_PX to
			// avoid scaling the size twice.
			childthere.setTextSize(TypedValue.COMPLEX_UNIT_PX, mcontext.getResources().getDimensionPixelSize(R.dimen.comm_textsize_11));
			childthere.setPadding(DimensionUtils.dip2px(mcontext,5),DimensionUtils.dip2px(mcontext,3),DimensionUtils.dip2px(mcontext,5),DimensionUtils.dip2px(mcontext,3));
			childthere.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.bg_search_default));

			viewHold.business_label.addView(childthere,lp);
		}

	}




	public static class ViewHolder {

		public ZQImageViewRoundOval iv_findlist_picture;
		public TextView tv_findlist_title;
		public TextView tv_findlist_address;
		public TextView tv_findlist_address_km;
		public TextView tv_Sales_volume;
		public View line_list_item;
		public ImageView iv_vailable_coupons;
		public TextView tv_fanlishow;
		public XCFlowLayout business_label;

	}

}
