/*
 * Turns ShopListItemDataBean entries into list_gaslist_item rows and reuses recycled rows through
 * a ViewHolder in the view tag. Each row passes getShopimg to PicassoUtils for the logo and shows
 * the name, the address, a type icon chosen by getStationtype and a distance line. The third image
 * view is hidden on every bind. notifyData replaces the list and redraws.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.ShopListItemDataBean;
import com.soltara.uplus.utils.PicassoUtils;

import java.util.ArrayList;

public class ShopListAdapter extends BaseAdapter {
	private Activity maActivity;
	private String start;
	/**
	 * Backing list. getCount and getItem read it directly, so it must be non-null while the list
	 * is shown.
	 */
	private ArrayList<ShopListItemDataBean> marrayListGasData;

	public ShopListAdapter(ArrayList<ShopListItemDataBean> arrayListGasData,Activity activity,String latlng){
		this.maActivity=activity;
		this.marrayListGasData=arrayListGasData;
		this.start=latlng;
	}

	public void notifyData(ArrayList<ShopListItemDataBean> arrayListGasData){
		this.marrayListGasData=arrayListGasData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return marrayListGasData.size();
	}

	@Override
	public ShopListItemDataBean getItem(int position) {
		return marrayListGasData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;

		if (convertView==null){
			viewHolder= new ViewHolder();

			convertView=View.inflate(maActivity, R.layout.list_gaslist_item,null);

			viewHolder.iv_gas_logo= (ImageView) convertView.findViewById(R.id.iv_gas_logo);

			viewHolder.iv_gastype_logo= (ImageView) convertView.findViewById(R.id.iv_gastype_logo);

			viewHolder.iv_gaslist_daohang= (ImageView) convertView.findViewById(R.id.iv_gaslist_daohang);

			viewHolder.tv_station_name= (TextView) convertView.findViewById(R.id.tv_station_name);

			viewHolder.tv_juli= (TextView) convertView.findViewById(R.id.tv_juli);

			viewHolder.tv_address= (TextView) convertView.findViewById(R.id.tv_address);

			convertView.setTag(viewHolder);
		}else{
			viewHolder= (ViewHolder) convertView.getTag();
		}

		ShopListItemDataBean item= getItem(position);

		// This runs on every bind, not only at inflation, because the logo view is reused across
		// items.
		PicassoUtils.withUrlInfoImageBig(maActivity,item.getShopimg(),viewHolder.iv_gas_logo);

		viewHolder.tv_station_name.setText(item.getShop_name());

		viewHolder.tv_address.setText(item.getAddress());

		// Only types "1" and "2" set an icon. Any other value clears it, so a recycled row does
		// not keep the icon of the item it showed before.
		if ("1".equals(item.getStationtype())){
			viewHolder.iv_gastype_logo.setImageResource(R.mipmap.zhongshihua2);
		}else if ("2".equals(item.getStationtype())){
			viewHolder.iv_gastype_logo.setImageResource(R.mipmap.zhongshiyou2);
		}else {
			viewHolder.iv_gastype_logo.setImageDrawable(null);
		}

		// getDist must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException. Above 1000, the line uses getMin with "公里"; otherwise it uses
		// getDist with "米". For example, dist "1500" shows getMin's value with 公里, while "1000"
		// stays on the 米 branch as "距您1000米".
		if (Integer.valueOf(item.getDist())>1000){
			viewHolder.tv_juli.setText("距您"+item.getMin()+"公里");
		}else {
			viewHolder.tv_juli.setText("距您"+item.getDist()+"米");
		}

		// The view is hidden on each bind, so it is gone whether the row is new or recycled.
		viewHolder.iv_gaslist_daohang.setVisibility(View.GONE);

		return convertView;
	}

	public static class  ViewHolder{
		public ImageView iv_gas_logo;
		public ImageView iv_gastype_logo;
		public ImageView iv_gaslist_daohang;
		public TextView tv_station_name,tv_juli,tv_address;
	}
}
