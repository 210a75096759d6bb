/*
 * Shows the user's messages as rows with a type label, a date, text and an unread dot, and reuses
 * inflated rows through a ViewHolder tag. The label comes from mapping the bean's type code, and
 * the date from an addtime in epoch seconds. notifyData swaps the list and redraws.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.MyNewsBean;
import com.soltara.uplus.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyNewsAdapter extends BaseAdapter{
	
	/**
	 * Must be non-null; getCount and getItem read it directly.
	 */
	private	ArrayList<MyNewsBean> mlist;
	
	private Activity mactivity;
	public MyNewsAdapter(ArrayList<MyNewsBean> mlist,Activity activity) {
		
		this.mlist=mlist;
		this.mactivity = activity;
		
	}
	
	
	public void  notifyData (ArrayList<MyNewsBean> mlist){
		
		this.mlist=mlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public MyNewsBean getItem(int position) {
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
			convertView = View.inflate(mactivity, R.layout.list_news_item, null);
			viewHold.tv_title_item_news=(TextView)convertView.findViewById(R.id.tv_title_item_news);
			viewHold.tv_time_item_news=(TextView)convertView.findViewById(R.id.tv_time_item_news);
			viewHold.tv_detail_item_news=(TextView)convertView.findViewById(R.id.tv_detail_item_news);
			viewHold.iv_news_red=(ImageView)convertView.findViewById(R.id.iv_news_red);
			convertView.setTag(viewHold);
			
		}else {
			viewHold=(ViewHolder) convertView.getTag();
		}
		MyNewsBean  item = getItem(position);
		String title=item.getType();
		// Codes "1" to "6" map to fixed labels, with "4" and "5" sharing one. "0" and any unlisted
		// code fall through and show the raw code, and a null type throws here.
		switch (title) {
		case "1":
			title="消费信息";
			break;

		case "2":
			title="返利信息";
			break;

		case "3":
			title="话费信息";
			break;

		case "4":
			title="赠送信息";
			break;

		case "5":
			title="赠送信息";
			break;

		case "6":
			title="优惠券即将到期";
			break;
		case "0":
			break;

		}
		viewHold.tv_title_item_news.setText( title);
		// An empty or null addtime becomes 0.0, and a non-numeric one throws
		// NumberFormatException.
		Double addtime = Double.valueOf(TextUtils.isEmpty(item.getAddtime()) ? "0.0" : item.getAddtime());
		LogUtils.log_e("item.getAddtime()",item.getAddtime());
		// Formats as two-digit year, month and day in the default time zone. format(Object)
		// accepts the Double as a Number and uses its long value, so any fraction of a millisecond
		// is dropped.
		@SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(
				"yy/MM/dd");
		// addtime is in seconds, the formatter expects milliseconds
		String dateString = formatter.format((addtime*1000));
		viewHold.tv_time_item_news.setText(  dateString);
		viewHold.tv_detail_item_news.setText( item.getValue());
		boolean read=item.isread();
		// Read rows hide the dot with INVISIBLE, so the text keeps its position. Unread rows show
		// it. Setting both cases clears leftover state on recycled rows.
		if(read){
			viewHold.iv_news_red.setVisibility(View.INVISIBLE);
		}else {
			viewHold.iv_news_red.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	public static class ViewHolder {
		
		public TextView tv_title_item_news;
		public TextView tv_time_item_news;
		public TextView tv_detail_item_news;
		public ImageView iv_news_red;
	}

}
