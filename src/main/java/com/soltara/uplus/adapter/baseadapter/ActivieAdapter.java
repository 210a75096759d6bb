/*
 * Feeds ActivieBean entries into list_activie_item rows: title, description and add time as text,
 * plus an image requested from the item's URL through PicassoUtils. The adapter keeps a reference
 * to the list given to the constructor or to notifyData, and getCount, getItem and getView all
 * read it, so it must be non-null. getView reuses inflated rows through a ViewHolder stored as the
 * view's tag.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.ActivieBean;
import com.soltara.uplus.utils.PicassoUtils;

import java.util.ArrayList;

public class ActivieAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context mActivity;

	private ArrayList<ActivieBean> mdetail;

	public ActivieAdapter(ArrayList<ActivieBean> ActivieList, Activity context) {

		this.mActivity = context;
		this.mdetail = ActivieList;
	}

	/**
	 * Replaces the backing list reference without copying it and tells observers to rebind.
	 */
	public void notifyData(ArrayList<ActivieBean> detail) {
		this.mdetail = detail;
		notifyDataSetChanged();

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
		// The id is just the position, so an id does not follow its item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated only when the list offers no row to recycle; later binds read the cached holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(mActivity, R.layout.list_activie_item, null);

			holder.tv_title_item_activie = (TextView) convertView
					.findViewById(R.id.tv_title_item_activie);
			holder.tv_activity_time = (TextView) convertView
					.findViewById(R.id.tv_activity_time);
			holder.tv_desc_item_activie = (TextView) convertView
					.findViewById(R.id.tv_desc_item_activie);
			holder.iv_item_activie = (ImageView) convertView
					.findViewById(R.id.iv_item_activie);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		holder.tv_title_item_activie.setText(mdetail.get(position).getActivity());

		holder.tv_desc_item_activie.setText(mdetail.get(position).getContent());

		holder.tv_activity_time.setText(mdetail.get(position)
				.getAddtime());

		// The image is requested on every bind with the row view's context, so a recycled row gets
		// its image request made again for the new item.
		PicassoUtils.UrlInfoImageURL(convertView.getContext(), mdetail.get(position).getImgurl(),
				holder.iv_item_activie);

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_title_item_activie;
		public TextView tv_activity_time;
		public TextView tv_desc_item_activie;
		public ImageView iv_item_activie;
	}

}
