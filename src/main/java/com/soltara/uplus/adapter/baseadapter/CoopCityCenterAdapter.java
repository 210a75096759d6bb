/*
 * Lists CooperCitycenterBean entries as single text rows showing the city name. The list reference
 * given to the constructor or notifyData backs getCount, getItem and getView. Each row is inflated
 * from list_coopercitycenter_item once and its text view cached in a ViewHolder kept as the tag.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.CooperCitycenterBean;

import java.util.ArrayList;

public class CoopCityCenterAdapter extends BaseAdapter {
	private ArrayList<CooperCitycenterBean> mcenterlist;
	private Context mcontext;

	public CoopCityCenterAdapter(ArrayList<CooperCitycenterBean> centerlist,
			Context applicationContext) {
		mcenterlist = centerlist;
		mcontext = applicationContext;
	}

	/**
	 * Swaps the backing list without copying and redraws; it must not be null since getCount reads
	 * its size.
	 */
	public void notifyData(ArrayList<CooperCitycenterBean> centerlist) {
		this.mcenterlist = centerlist;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {

		return mcenterlist.size();
	}

	@Override
	public CooperCitycenterBean getItem(int position) {

		return mcenterlist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its lookup cached; a recycled row reuses the holder in its
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mcontext,
					R.layout.list_coopercitycenter_item, null);
			holder.tv_coopercenter_item = (TextView) convertView
					.findViewById(R.id.tv_coopercenter_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		// The typed getItem gives the bean without a cast.
		CooperCitycenterBean item = getItem(position);
		holder.tv_coopercenter_item.setText(item.getCityname());

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_coopercenter_item;

	}


}
