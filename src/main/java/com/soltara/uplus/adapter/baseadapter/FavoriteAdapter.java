/*
 * Binds a list of favourited goods to rows of list_favorite_item, one bean per row, and reuses
 * rows through a view holder. getView inflates a row and caches its views only when no recycled
 * view is given. It then fills the image, title, price and an optional struck-through second price
 * from the bean at that position. The list is held by reference, and notifyData swaps it out
 * wholesale and asks the attached list to redraw.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.FavoriteListBean;
import com.soltara.uplus.utils.PicassoUtils;

import java.util.ArrayList;

/**
 * 
 *商品收藏adapter
 */
public class FavoriteAdapter extends BaseAdapter{
	
	/**
	 * Held by reference, not copied, and must be non-null because getCount and getItem use it
	 * without checks.
	 */
	private	ArrayList<FavoriteListBean> mlist;
	
	private Activity mactivity;
	public FavoriteAdapter(ArrayList<FavoriteListBean> list,Activity activity) {
		
		this.mlist=list;
		this.mactivity = activity;
		
	}
	
	
	/**
	 * Replaces the whole backing list and triggers a redraw; nothing is merged with the old
	 * contents.
	 */
	public void  notifyData (ArrayList<FavoriteListBean> list){
		
		this.mlist=list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public FavoriteListBean getItem(int position) {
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
			convertView = View.inflate(mactivity, R.layout.list_favorite_item, null);
			viewHold.iv_favorite=(ImageView) convertView.findViewById(R.id.iv_favorite);
			viewHold.tv_favorite_title=(TextView) convertView.findViewById(R.id.tv_favorite_title);
			viewHold.tv_favorite_money=(TextView) convertView.findViewById(R.id.tv_favorite_money);
			viewHold.tv_favorite_yuanjia=(TextView) convertView.findViewById(R.id.tv_favorite_yuanjia);
			
			// Set once per inflated row; the flag stays on the TextView when the row is recycled,
			// so binding need not repeat it.
			viewHold.tv_favorite_yuanjia.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(viewHold);
			
		}else {
			viewHold=(ViewHolder) convertView.getTag();
		}
		
		FavoriteListBean  mdetail= getItem(position);
		PicassoUtils.withUrlInfoImage(mactivity, mdetail.getShopimg(), viewHold.iv_favorite);
		viewHold.tv_favorite_title.setText(mdetail.getGoodsname());
		viewHold.tv_favorite_money.setText("¥"+mdetail.getShopprice());
		// Both branches set visibility because a recycled row keeps whatever the previous item
		// left, e.g. seckil "0" or null hides the second price, and seckil "39" shows "¥39".
		if(mdetail.getSeckil()!=null){
			if(("0").equals(mdetail.getSeckil())){
				viewHold.tv_favorite_yuanjia.setVisibility(View.GONE);
			}else {
				viewHold.tv_favorite_yuanjia.setVisibility(View.VISIBLE);
				viewHold.tv_favorite_yuanjia.setText("¥"+mdetail.getSeckil());
			}
		}else {
			viewHold.tv_favorite_yuanjia.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public static class ViewHolder {

		public ImageView iv_favorite;
		public TextView tv_favorite_title;
		public TextView tv_favorite_money;
		public TextView tv_favorite_yuanjia;
	}

}
