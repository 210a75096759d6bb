/*
 * Backs a grid of amount options, each cell showing a price string and highlighted when its
 * position matches the selected index. The selected index clickTemp starts at -1, so no cell is
 * highlighted at first. setSeclection only stores the index, so the highlight changes only when
 * getView next runs, for example after notifyData or notifyDataSetChanged.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltara.uplus.R;

import java.util.ArrayList;

public class BuyGasGridViewAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;
	// 记录点击的position
	private int clickTemp = -1;
	/**
	 * Backing list read by getCount, getItem and getView; it must be non-null.
	 */
	ArrayList<String> mdetail;

	public BuyGasGridViewAdapter(Context context, ArrayList<String> detail) {
		this.context = context;
		this.mdetail = detail;

	}

	public void setSeclection(int position) {
		clickTemp = position;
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
			// Inflating with the parent and attachToRoot false lets the cell take layout params
			// from the grid without adding it to the grid here.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item_buygas, parent, false);

			holder.gridview_item_buygas = (LinearLayout) convertView
					.findViewById(R.id.gridview_item_buygas);
			holder.tv_price_buygas = (TextView) convertView
					.findViewById(R.id.tv_price_buygas);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		// The literal "其他面额" entry is shown unchanged; every other entry gets a 元 suffix, so "50"
		// displays as "50元".
		if (mdetail.get(position).equals("其他面额")) {
			holder.tv_price_buygas.setText(mdetail.get(position));
		}else{
			holder.tv_price_buygas.setText(mdetail.get(position)+"元");
			
		}

		// Both branches set background and text colour, so a recycled cell never keeps the
		// highlight of the cell it showed before.
		if (clickTemp == position) {
			holder.gridview_item_buygas
					.setBackgroundResource(R.drawable.bg_item_gridview_phonerecharge_seleted);
			holder.tv_price_buygas.setTextColor(context.getResources().getColor(
					R.color.text_item_phonerecharge));
		} else {
			holder.gridview_item_buygas
					.setBackgroundResource(R.drawable.bg_item_gridview_phonerecharge);
			holder.tv_price_buygas.setTextColor(context.getResources().getColor(
					R.color.gridview_phonerecharge_color));
		}

		return convertView;
	}

	public void notifyData(ArrayList<String> mlist) {
		this.mdetail = mlist;
		notifyDataSetChanged();

	}
	
	public static class ViewHolder {
		public LinearLayout gridview_item_buygas;
		public TextView tv_price_buygas;

	}
	

}
