/*
 * Lists gas stations from GasListItemDataBean items and lets each row start navigation to its
 * station. getView reuses rows through a ViewHolder tag and shows the station image, name and
 * address. It picks one of two brand logos from stationtype and formats the distance in metres or
 * kilometres. It also wires the navigation icon to open RealNavigation with a shared start point
 * and the station's coordinates. notifyData replaces the list and redraws.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.activity.map.RealNavigation;
import com.soltara.uplus.bean.GasListItemDataBean;
import com.soltara.uplus.utils.PicassoUtils;

import java.util.ArrayList;

public class GasListAdapter extends BaseAdapter{
	private Activity maActivity;
	/**
	 * Must be non-null; getCount and getItem read it directly.
	 */
	private ArrayList<GasListItemDataBean> marrayListGasData;
	/**
	 * The start point is passed unchanged to the navigation intent of every row.
	 */
	private String start;
	public GasListAdapter(ArrayList<GasListItemDataBean> marrayListGasData, Activity maActivity,String start) {
		
		this.maActivity = maActivity;
		this.marrayListGasData=marrayListGasData;
		this.start=start;
	}
	public void notifyData(ArrayList<GasListItemDataBean> marrayListGasData){
		this.marrayListGasData=marrayListGasData;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return marrayListGasData.size();
	}

	@Override
	public GasListItemDataBean getItem(int position) {
		return marrayListGasData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHold;
		if(convertView==null){
			viewHold=new ViewHolder();
			convertView = View.inflate(maActivity, R.layout.list_gaslist_item, null);
			viewHold.iv_gas_logo=(ImageView) convertView.findViewById(R.id.iv_gas_logo);
			viewHold.iv_gastype_logo=(ImageView) convertView.findViewById(R.id.iv_gastype_logo);
			viewHold.iv_gaslist_daohang=(ImageView)convertView.findViewById(R.id.iv_gaslist_daohang);
			viewHold.tv_station_name=(TextView) convertView.findViewById(R.id.tv_station_name);
			viewHold.tv_juli=(TextView) convertView.findViewById(R.id.tv_juli);
			viewHold.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(viewHold);
			
		}else {
			viewHold=(ViewHolder) convertView.getTag();
		}
		final GasListItemDataBean item = getItem(position);
		PicassoUtils.withUrlInfoImageBig(maActivity, item.getStationimg(), viewHold.iv_gas_logo);
		viewHold.tv_station_name.setText(item.getStation_name());
		viewHold.tv_address.setText(item.getAddress());
		// stationtype "1" selects one logo and any other non-null value selects the other; a null
		// value throws here.
		if(item.getStationtype().equals("1")){
			viewHold.iv_gastype_logo.setImageResource(R.mipmap.zhongshihua2);
		}else {
			viewHold.iv_gastype_logo.setImageResource(R.mipmap.zhongshiyou2);
		}
		// getDist must parse as an integer or Integer.valueOf throws. Above 1000 the kilometre
		// value from getMin is shown, otherwise dist itself in metres: dist "1500" shows getMin
		// with 公里, and dist "1000" shows "距您1000米".
		if(Integer.valueOf(item.getDist())>1000){
			viewHold.tv_juli.setText("距您"+item.getMin()+"公里");
		}else {
			viewHold.tv_juli.setText("距您"+item.getDist()+"米");
		}
		
		// The listener is set again on every bind, so a recycled row navigates to its current
		// item, which is captured through the final local item.
		viewHold.iv_gaslist_daohang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(maActivity,RealNavigation.class);
				intent.putExtra("start", start);
				// The destination is sent as "lat,lng" text, e.g. lat 30.1 and lng 120.2 give
				// "30.1,120.2".
				intent.putExtra("end", item.getLat()+","+item.getLng());
				maActivity.startActivity(intent);
				
			}
		});
		return convertView;
	}
	public static class ViewHolder {

		public ImageView iv_gas_logo;
		public ImageView iv_gastype_logo;
		public ImageView iv_gaslist_daohang;
		public TextView tv_station_name;
		public TextView tv_juli;
		public TextView tv_address;
		
	}
	
}
