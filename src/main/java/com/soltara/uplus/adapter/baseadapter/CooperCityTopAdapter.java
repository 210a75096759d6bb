/*
 * Lists CooperCitytopBean entries as single-line rows holding the city name. The constructor or
 * notifyData supplies the list by reference, and getCount, getItem and getView read it directly.
 * Each row is inflated from list_coopercitytop_item once and its text view kept in a ViewHolder
 * attached as the view's tag.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.CooperCitytopBean;

import java.util.ArrayList;

public class CooperCityTopAdapter extends BaseAdapter {
	private ArrayList<CooperCitytopBean> mtoplist;
	private Context mcontext;

	public CooperCityTopAdapter(ArrayList<CooperCitytopBean> toplist,
			Context applicationContext) {
		
		this.mtoplist = toplist;
		this.mcontext = applicationContext;
	}

	/**
	 * Replaces the list reference and redraws; a null list would make getCount throw.
	 */
	public void notifyData(ArrayList<CooperCitytopBean> toplist) {
		this.mtoplist = toplist;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		
		return mtoplist.size();
	}

	@Override
	public CooperCitytopBean getItem(int position) {
	
		return mtoplist.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its text view cached; a recycled row reuses the holder from
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(mcontext, R.layout.list_coopercitytop_item, null);
			holder.tv_coopertop_item = (TextView) convertView
					.findViewById(R.id.tv_coopertop_item);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		CooperCitytopBean item = getItem(position);
		// Set on every bind, replacing the text left by the row's previous item.
		holder.tv_coopertop_item.setText(item.getCityname());

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_coopertop_item;

	}

}
