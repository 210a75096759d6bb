/*
 * Binds a list of AboutsListBean records to rows that show a title, a formatted time and the
 * content. The list passed to the constructor or to notifyData is held by reference and read
 * directly by getCount, getItem and getView, so it must not be null. getView inflates
 * list_adouts_item only for a new row and caches its three text views in a ViewHolder kept as the
 * view's tag.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.AboutsListBean;
import com.soltara.uplus.utils.StringUtils;

import java.util.ArrayList;

public class AboutsAdapter extends BaseAdapter {
	private ArrayList<AboutsListBean> mlist;
	private Activity mactivity;

	public AboutsAdapter(ArrayList<AboutsListBean> list, Activity context) {
		mlist = list;
		mactivity = context;
	}

	/**
	 * Swaps the list reference rather than copying it, then asks the attached list view to rebind
	 * its visible rows.
	 */
	public void notifyData(ArrayList<AboutsListBean> list) {
		this.mlist = list;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public AboutsListBean getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row is free for reuse, so the layout is inflated and its
		// lookups cached; otherwise the holder in the tag spares repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mactivity, R.layout.list_adouts_item,
					null);
			holder.tv_abouts_title = (TextView) convertView
					.findViewById(R.id.tv_abouts_title);
			holder.tv_abouts_time = (TextView) convertView
					.findViewById(R.id.tv_abouts_time);
			holder.tv_abouts_content = (TextView) convertView
					.findViewById(R.id.tv_abouts_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		AboutsListBean item = getItem(position);
		holder.tv_abouts_title.setText(item.getTitle());
		// The raw time string is passed to StringUtils.stringToDate with the pattern yyyy-MM-dd
		// before display.
		holder.tv_abouts_time.setText(StringUtils.stringToDate(item.getTime(),
				"yyyy-MM-dd"));
		holder.tv_abouts_content.setText(item.getContent());
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_abouts_title;
		public TextView tv_abouts_time;
		public TextView tv_abouts_content;
	}

}
