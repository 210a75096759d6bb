/*
 * Fills list_ungasnotes_item rows from UnGasNotesListBeen, putting getAddtime, getValue and
 * getUmoney unformatted into three text views. Rows are reused through a ViewHolder kept in the
 * view tag. notifyData swaps the list and redraws.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.UnGasNotesListBeen;

import java.util.ArrayList;

public class UnGasNotesAdapter extends BaseAdapter {
	/**
	 * Backing list, which notifyData replaces as a reference. getCount and getItem read it
	 * directly, so it must be non-null.
	 */
	private ArrayList<UnGasNotesListBeen> mlist;
	private Activity mactivity;

	public UnGasNotesAdapter(ArrayList<UnGasNotesListBeen> mlist,Activity mActivity) {
		this.mactivity = mActivity;
		this.mlist = mlist;
	}

	public void notifyData(ArrayList<UnGasNotesListBeen> mlist){
		this.mlist=mlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public UnGasNotesListBeen getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			// The row is inflated with no parent, because the list adds the returned view itself.
			convertView = View.inflate(mactivity, R.layout.list_ungasnotes_item, null);

			viewHolder.tv_ungasnotes_time = (TextView) convertView.findViewById(R.id.tv_ungasnotes_time);

			viewHolder.tv_ungasnotes_detles = (TextView) convertView.findViewById(R.id.tv_ungasnotes_detles);

			viewHolder.tv_ungasnote_money = (TextView) convertView.findViewById(R.id.tv_ungasnote_money);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every holder view is set on each call, so recycled rows carry nothing over from the item
		// they showed before.
		UnGasNotesListBeen item = getItem(position);

		viewHolder.tv_ungasnotes_time.setText(item.getAddtime());

		viewHolder.tv_ungasnotes_detles.setText(item.getValue());

		viewHolder.tv_ungasnote_money.setText(item.getUmoney());

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_ungasnotes_time;

		public TextView tv_ungasnotes_detles;

		public TextView tv_ungasnote_money;
	}
}
