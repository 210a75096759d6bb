/*
 * Shows product entries as commodity_item rows: name, a " | "-joined brief intro, price, a service
 * label shown only when non-empty, a rounded product image, and a row of tag views built from the
 * product's specs. getView reads the list from the constructor or notifyData, fills the cached
 * ViewHolder views, then calls initChildthereViews to rebuild the tag children of the
 * XCFlowLayout. Because rows are recycled, each bind resets the label's visibility and replaces
 * the whole tag set instead of adding to it.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.MerchInformationBean.DataArrayBean.ListBean;
import com.soltara.uplus.utils.DimensionUtils;
import com.soltara.uplus.utils.PicassoUtils;
import com.soltara.uplus.view.XCFlowLayout;
import com.soltara.uplus.view.ZQImageViewRoundOval;

import java.util.ArrayList;
import java.util.List;

public class BusinessAdapter extends BaseAdapter  {

	/**
	 * 上下文
	 */
	private Context mActivity;

	private List<ListBean> mdetail;
	
	public BusinessAdapter(List<ListBean> productList, Activity context) {

		this.mActivity = context;
		this.mdetail = productList;
	}

	/**
	 * Takes an ArrayList while the constructor takes any List; the reference is stored, not
	 * copied, and the view refreshed.
	 */
	public void notifyData(ArrayList<ListBean> detail) {
		this.mdetail = detail;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {

		return this.mdetail.size();
	}

	@Override
	public Object getItem(int position) {

		return this.mdetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(mActivity, R.layout.commodity_item, null);
			holder.tv_findlist_title = (TextView) convertView
					.findViewById(R.id.tv_findlist_title);

			holder.tv_findlist_address = (TextView) convertView
					.findViewById(R.id.tv_findlist_address);

			holder.tv_Sales_volume = (TextView) convertView
					.findViewById(R.id.tv_Sales_volume);

			holder.iv_findlist_picture = (ZQImageViewRoundOval) convertView
					.findViewById(R.id.iv_findlist_picture);
			holder.tv_Sales = (TextView) convertView.findViewById(R.id.tv_Sales);
			holder.business_label = (XCFlowLayout) convertView
					.findViewById(R.id.business_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		holder.tv_findlist_title.setText(mdetail.get(position).getProduct_name());
		// Appends " | " after each intro string, e.g. ["Wifi","Parking"] builds "Wifi | Parking |
		// ", and the trailing three characters are cut below to give "Wifi | Parking".
		StringBuffer	stringBuffer=new StringBuffer();
		List<String> product_brief_intro = mdetail.get(position).getProduct_brief_intro();
		for (int j = 0; j < product_brief_intro.size(); j++) {
			
			stringBuffer.append(product_brief_intro.get(j)+" | ");
		}
		// With an empty intro list the text is cleared, so a recycled row does not keep the
		// previous item's intro.
		if (product_brief_intro.size() >0) {
			// drop the trailing " | "
			holder.tv_findlist_address.setText(stringBuffer.substring(0, stringBuffer.length()-3));
		} else {
			holder.tv_findlist_address.setText("");
		}
		holder.tv_Sales_volume.setText(mdetail.get(position).getProduct_price());
		// An empty service string hides the label with GONE so it takes no space; otherwise it is
		// made visible again, which matters when the recycled row last showed an empty-service
		// item. A null service throws.
		if (mdetail.get(position).getProduct_service().equals("")) {
			holder.tv_Sales.setVisibility(View.GONE);
		}else{
			holder.tv_Sales.setVisibility(View.VISIBLE);
			holder.tv_Sales.setText(mdetail.get(position).getProduct_service());
		}
	
		// Type and corner radius are set on every bind; 10 dp is converted to pixels for the
		// screen density by DimensionUtils.dip2px.
		holder.iv_findlist_picture.setType(1);
		holder.iv_findlist_picture.setRoundRadius(DimensionUtils.dip2px(mActivity ,10));
		PicassoUtils.withUrlInfoImageBig(mActivity, mdetail.get(position).getProduct_img(), holder.iv_findlist_picture);
		
		List<String> product_specs = mdetail.get(position).getProduct_specs();
		initChildthereViews(holder, product_specs);

		
		return convertView;
	}
	private void initChildthereViews(ViewHolder viewHold, List<String> allMetiail) {
		

		// Clearing first keeps a recycled row from piling up the previous product's spec tags.
		viewHold.business_label.removeAllViews();

		// One layout params object is shared by all tags, each with a right margin of 25 raw
		// pixels, not dp.
		MarginLayoutParams lp = new MarginLayoutParams(
				MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);

		lp.rightMargin = 25;
		for (int i = 0; i < allMetiail.size(); i++) {

			TextView view = new TextView(mActivity);
			view.setText(allMetiail.get(i));
			view.setTextColor(mActivity.getResources().getColor(
					R.color.default_shadow_colortetx888));
			// getDimensionPixelSize already returns pixels, so the size is applied in PX units to
			// avoid scaling it a second time.
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mActivity.getResources().getDimensionPixelSize(R.dimen.comm_textsize_11));
			view.setPadding(DimensionUtils.dip2px(mActivity ,5), DimensionUtils.dip2px(mActivity,3),
					DimensionUtils.dip2px(mActivity ,5), DimensionUtils.dip2px(mActivity,3) );
			view.setBackgroundDrawable(mActivity.getResources().getDrawable(
					R.drawable.bg_search_default));
			viewHold.business_label.addView(view,
					lp);

		}

	}

	public static class ViewHolder {
		public ZQImageViewRoundOval iv_findlist_picture;
		public TextView tv_findlist_address,tv_Sales,tv_Sales_volume,tv_findlist_title;
		public XCFlowLayout business_label;

	}

}
