/*
 * Lists CooperCityListBean entries, one text view per row showing getCityname. The list is held by
 * reference from the constructor or notifyData and read by getCount, getItem and getView. Rows
 * come from list_coopercity_item and are reused through a ViewHolder stored as the view's tag.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.CooperCityListBean;

import java.util.ArrayList;

public class CooperCityAdapter extends BaseAdapter {


	ArrayList<CooperCityListBean> mdetail;

	private Context mcontext;

	public CooperCityAdapter(ArrayList<CooperCityListBean> detail,
			Context context) {
		
		this.mdetail = detail;
		this.mcontext = context;
	}

	/**
	 * Stores the new list reference, not a copy, and rebinds visible rows; null would make
	 * getCount throw.
	 */
	public void notifyData(ArrayList<CooperCityListBean> detail) {
		this.mdetail = detail;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		
		return mdetail.size();
	}

	@Override
	public CooperCityListBean getItem(int position) {
		
		return mdetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and lookup run only for a new row; recycled rows read the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(mcontext, R.layout.list_coopercity_item, null);
			holder.tv_coopercity_item = (TextView) convertView
					.findViewById(R.id.tv_coopercity_item);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		CooperCityListBean item = getItem(position);
		// Overwritten on every bind so a recycled row never shows the previous city.
		holder.tv_coopercity_item.setText(item.getCityname());

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_coopercity_item;

	}

}
