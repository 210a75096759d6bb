/*
 * Shows list_wz_item rows for SelectListBean.ListBean entries and reuses recycled rows through a
 * ViewHolder kept in the view tag. Each row gets the time, content, address, score and price as
 * text. notifyData swaps the list and redraws.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.SelectListBean;

import java.util.ArrayList;

public class SelectWzAdapter extends BaseAdapter {
	/**
	 * Backing list read by getCount and getItem. It must be non-null while the list is shown.
	 */
	private ArrayList<SelectListBean.ListBean> mlist;
	private Activity mactivity;

	public SelectWzAdapter(ArrayList<SelectListBean.ListBean> list,Activity activity){
		this.mlist=list;
		this.mactivity=activity;
	}

	public void notifyData(ArrayList<SelectListBean.ListBean> list){
		this.mlist=list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public SelectListBean.ListBean getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they do not stay with an item when notifyData supplies a
		// reordered list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (convertView==null){
			viewHolder= new ViewHolder();

			convertView=View.inflate(mactivity, R.layout.list_wz_item,null);

			viewHolder.tv_wz_time= (TextView) convertView.findViewById(R.id.tv_wz_time);

			viewHolder.tv_title_wz1= (TextView) convertView.findViewById(R.id.tv_title_wz1);

			viewHolder.tv_title_wz2= (TextView) convertView.findViewById(R.id.tv_title_wz2);

			viewHolder.tv_wz_fenshu= (TextView) convertView.findViewById(R.id.tv_wz_fenshu);

			viewHolder.tv_wz_price= (TextView) convertView.findViewById(R.id.tv_wz_price);

			convertView.setTag(viewHolder);
		}else{
			viewHolder= (ViewHolder) convertView.getTag();
		}

		SelectListBean.ListBean item=getItem(position);

		viewHolder.tv_wz_time.setText(item.getTime());

		viewHolder.tv_title_wz1.setText(item.getContent());

		viewHolder.tv_title_wz2.setText(item.getAddress());

		// The score is shown after "- " and the price after "罚款 ￥", both by string concatenation.
		// A score of 3 reads "- 3", and a null value appears as the text "null".
		viewHolder.tv_wz_fenshu.setText("- "+item.getScore());

		viewHolder.tv_wz_price.setText("罚款 ￥"+item.getPrice());
		return convertView;
	}

	public static class ViewHolder{
		public TextView tv_wz_time;
		public TextView tv_title_wz1;
		public TextView tv_title_wz2;
		public TextView tv_wz_fenshu;
		public TextView tv_wz_price;
	}
}
