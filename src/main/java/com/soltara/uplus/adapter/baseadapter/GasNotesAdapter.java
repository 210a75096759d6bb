/*
 * Shows fuel coupon usage records as rows of list_gasnotes_item, one GasNotesListBeen per row, and
 * reuses inflated rows through a ViewHolder tag. Each bind writes the time, station name, amount
 * and transaction id. notifyData swaps the list reference and redraws.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.GasNotesListBeen;

import java.util.ArrayList;

/**
 * 
 *加油优惠券明细
 */
public class GasNotesAdapter extends BaseAdapter{
	
	/**
	 * Must be non-null; getCount and getItem read it directly.
	 */
	private	ArrayList<GasNotesListBeen> mlist;
	
	private Activity mactivity;
	public GasNotesAdapter(ArrayList<GasNotesListBeen> mlist,Activity activity) {
		
		this.mlist=mlist;
		this.mactivity = activity;
		
	}
	
	
	public void  notifyData (ArrayList<GasNotesListBeen> mlist){
		
		this.mlist=mlist;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public GasNotesListBeen getItem(int position) {
		return mlist.get(position);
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
			convertView = View.inflate(mactivity, R.layout.list_gasnotes_item, null);
			viewHold.tv_gasnotes_time=(TextView) convertView.findViewById(R.id.tv_gasnotes_time);
			viewHold.tv_gasnotes_detles=(TextView) convertView.findViewById(R.id.tv_gasnotes_detles);
			viewHold.tv_gasnotes_couponid=(TextView) convertView.findViewById(R.id.tv_gasnotes_couponid);
			viewHold.tv_gasnote_money=(TextView) convertView.findViewById(R.id.tv_gasnote_money);
			convertView.setTag(viewHold);
			
		}else {
			viewHold=(ViewHolder) convertView.getTag();
		}
		
		GasNotesListBeen  item = getItem(position);
		// The time is shown exactly as received, with no formatting.
		viewHold.tv_gasnotes_time.setText(item.getAddtime());
		viewHold.tv_gasnotes_detles.setText(item.getStationname());
		// The amount is shown as a deduction, e.g. ucouponprice "20" gives "-20元"; the coupon id
		// is prefixed with the transaction-number label.
		viewHold.tv_gasnote_money.setText("-"+item.getUcouponprice()+"元");
		viewHold.tv_gasnotes_couponid.setText("交易单号:"+item.getCouponid());
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_gasnotes_time;
		public TextView tv_gasnotes_detles;
		public TextView tv_gasnotes_couponid;
		public TextView tv_gasnote_money;
	}

}
