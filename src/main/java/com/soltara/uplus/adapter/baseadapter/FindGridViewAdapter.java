/*
 * Feeds a grid of goods cells from a list of GoodsListCodeBean.ListBean. It inflates
 * gridview_item_find once per cell and keeps the child views in a ViewHolder stored as the view
 * tag, so recycled cells skip the lookups. Each bind loads the image, writes the price and name,
 * and decides from the bean whether a struck-through second price and a rebate badge appear.
 * notifyData swaps in a new list reference and redraws.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.GoodsListCodeBean;
import com.soltara.uplus.utils.PicassoUtils;

import java.util.ArrayList;

/**
 * 
 *商品GRIDVIEW
 */
public class FindGridViewAdapter  extends BaseAdapter {
	private Context context;
	/**
	 * Must be non-null; getCount and getItem read it without checks.
	 */
	ArrayList<GoodsListCodeBean.ListBean> mdetail;
	public FindGridViewAdapter(Context context,ArrayList<GoodsListCodeBean.ListBean> godelistdetail) {
		this.context = context;
		this.mdetail=godelistdetail;
	}

	@Override
	public int getCount() {
		return mdetail.size();
	}

	@Override
	public Object getItem(int position) {
		return mdetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHold;
		if (convertView==null) {
			viewHold=new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_find, null);
			viewHold.rl_grid_item = (RelativeLayout) convertView.findViewById(R.id.rl_grid_item);
			viewHold.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			viewHold.tv_uprice_gridview = (TextView) convertView.findViewById(R.id.tv_uprice_gridview);
			viewHold.tv_yuanjia = (TextView) convertView.findViewById(R.id.tv_yuanjia);
			// The strike-through is applied once at inflate time and persists when the cell is
			// reused.
			viewHold.tv_yuanjia.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			viewHold.tv_name_gridview = (TextView) convertView.findViewById(R.id.tv_name_gridview);
			viewHold.tv_isfanli = (TextView) convertView.findViewById(R.id.tv_isfanli);
			convertView.setTag(viewHold);
		}else {
			viewHold=(ViewHolder) convertView.getTag();
		}
		
		GoodsListCodeBean.ListBean listitem = (GoodsListCodeBean.ListBean) getItem(position);
		
		PicassoUtils.withUrlInfoImageBig(convertView.getContext(), listitem.getShopimg(), viewHold.imageView);
		
		// The price gets a yuan sign in front and 元 after, e.g. shopprice "12" gives "¥12元".
		viewHold.tv_uprice_gridview.setText("¥"+listitem.getShopprice()+"元");
		// The goods API sends the goods' name in shopid (its id is shopnum).
		viewHold.tv_name_gridview.setText(listitem.getShopid());	
		
		 // A null or "0" seckil hides the second price and any other value shows it; every path
		 // sets visibility, so a recycled cell never keeps the previous item's state.
		 if(listitem.getSeckil()==null){
			 viewHold.tv_yuanjia.setVisibility(View.GONE);
		 }else {
			 if(("0").equals(listitem.getSeckil())){
				 viewHold.tv_yuanjia.setVisibility(View.GONE);
			 }else {
				 viewHold.tv_yuanjia.setVisibility(View.VISIBLE);
				 viewHold.tv_yuanjia.setText("¥"+listitem.getSeckil());
			 }
			
		}
		
		// INVISIBLE rather than GONE keeps the badge's space in the layout; any value other than
		// "0" is shown as a percentage, e.g. rebate "5" gives "返5%".
		if(("0").equals(listitem.getRebate())){
			viewHold.tv_isfanli.setVisibility(View.INVISIBLE);
		}else {
			viewHold.tv_isfanli.setText("返"+listitem.getRebate()+"%");
			viewHold.tv_isfanli.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}


	/**
	 * Replaces the list reference and redraws; the old list is not kept.
	 */
	public void notifyData(ArrayList<GoodsListCodeBean.ListBean> godelistdetail) {
		this.mdetail=godelistdetail;
		notifyDataSetChanged();
	}
	
	
	public static class ViewHolder {
		public ImageView imageView;
		public TextView tv_uprice_gridview;
		public TextView tv_name_gridview;
		public TextView tv_yuanjia;
		public TextView tv_isfanli;
		public RelativeLayout rl_grid_item;
	}

}
