/*
 * Fills list_ubinotes_item rows from UbiNotesListBeen and reuses recycled rows through a
 * ViewHolder stored in the view tag. Each row copies getTime_a, getTime_b, getMoney and
 * getTable_name into four text views with no formatting. notifyData replaces the backing list
 * reference and redraws.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.UbiNotesListBeen;

import java.util.ArrayList;

public class UbiNotesAdapter extends BaseAdapter {
	/**
	 * Package-private backing list. getCount and getItem read it directly, so it must be non-null
	 * whenever the adapter is attached.
	 */
	ArrayList<UbiNotesListBeen> mlist;
	private Context mcontext;
	public UbiNotesAdapter(ArrayList<UbiNotesListBeen> list,Context context){
		this.mlist=list;
		this.mcontext=context;
	}

	public void notifyData(ArrayList<UbiNotesListBeen> list){
		this.mlist=list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public UbiNotesListBeen getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they do not follow an item when notifyData reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (convertView==null){
			viewHolder=new ViewHolder();

			convertView=View.inflate(mcontext,R.layout.list_ubinotes_item,null);

			viewHolder.tv_ubinote_time1=(TextView)convertView.findViewById(R.id.tv_ubinote_time1);

			viewHolder.tv_ubinote_time2=(TextView)convertView.findViewById(R.id.tv_ubinote_time2);

			viewHolder.tv_ubinote_money=(TextView)convertView.findViewById(R.id.tv_ubinote_money);

			viewHolder.tv_ubinote_content=(TextView)convertView.findViewById(R.id.tv_ubinote_content);

			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// All four views are set on every call, so a recycled row shows nothing from the item it
		// held before.
		UbiNotesListBeen item = getItem(position);

		viewHolder.tv_ubinote_time1.setText(item.getTime_a());

		viewHolder.tv_ubinote_time2.setText(item.getTime_b());

		viewHolder.tv_ubinote_money.setText(item.getMoney());

		viewHolder.tv_ubinote_content.setText(item.getTable_name());

		return convertView;
	}

	public static class ViewHolder{
		public TextView tv_ubinote_time1;
		public TextView tv_ubinote_time2;
		public TextView tv_ubinote_money;
		public TextView tv_ubinote_content;
	}
}
