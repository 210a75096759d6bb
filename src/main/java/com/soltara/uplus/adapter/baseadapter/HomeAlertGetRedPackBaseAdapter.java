/*
 * Lists the coupons offered in a pop-up, one price and title per row, read from the list held
 * inside a HomeAlertGetRedPackBean.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.HomeAlertGetRedPackBean;

import java.util.List;

/**
 * 查看并领取优惠券的弹框Adapter
 */
public class HomeAlertGetRedPackBaseAdapter extends BaseAdapter{
	
	private List<HomeAlertGetRedPackBean.ListBean> couponList;
	private Context mContext;
	private HomeAlertGetRedPackBean homeActivityBean;

	/**
	 * A null bean leaves couponList null, which getCount treats as zero rows. The list reference
	 * is read only here, so a new list set on the bean later is not seen.
	 */
	public HomeAlertGetRedPackBaseAdapter(HomeAlertGetRedPackBean homeActivityBean, Context context) {
		this.homeActivityBean=homeActivityBean;
		if(homeActivityBean!=null)
		{
			couponList = homeActivityBean.getList();
		}

		this.mContext = context;
	}

	@Override
	public int getCount() {
		
		return couponList==null?0:couponList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; getView reads couponList directly instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewhold;

		if (convertView == null) {
			// Passing parent with attachToRoot false resolves the row's layout params against the
			// list without adding the row to it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adpter_home_getredpack, parent, false);
			viewhold = new ViewHold();
			// Tagging before the lookups works because the holder is the same object that is
			// filled just below.
			convertView.setTag(viewhold);
			viewhold.tv_rmb = (TextView) convertView.findViewById(R.id.tv_rmb);
			viewhold.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
			
		} else {
			viewhold = (ViewHold) convertView.getTag();
		}
		// The price is shown as given, with no currency sign added.
		String price = couponList.get(position).getPrice();
		viewhold.tv_rmb.setText(price);
		viewhold.tv_coupon.setText(couponList.get(position).getTitle());
        
		return convertView;
	}

	class ViewHold {
		TextView tv_rmb,tv_coupon;
	}

}
