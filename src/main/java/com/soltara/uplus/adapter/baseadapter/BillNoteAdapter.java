/*
 * Renders bill records into list_bill_notes_item rows: an image loaded by PicassoUtils from
 * getImges, two time strings, the amount, a table name and a status label chosen from the record's
 * state code. The list reference from the constructor or notifyData is read directly by getCount,
 * getItem and getView. Each row is inflated once and its six views are cached in a ViewHolder kept
 * as the view's tag, so every bind must overwrite every field to clear data left by the previous
 * record.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.BillNotelistBean;
import com.soltara.uplus.utils.PicassoUtils;

import java.util.ArrayList;

public class BillNoteAdapter extends BaseAdapter {
	private ArrayList<BillNotelistBean> mbillList;
	private Activity mactivity;

	public BillNoteAdapter(ArrayList<BillNotelistBean> billList, Activity mcontext) {
		mbillList = billList;
		mactivity = mcontext;
	}

	/**
	 * Points the adapter at a new list and notifies observers; the list must be non-null because
	 * getCount calls size on it.
	 */
	public void notifyData(ArrayList<BillNotelistBean> billList) {
		this.mbillList = billList;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return mbillList.size();
	}

	@Override
	public BillNotelistBean getItem(int position) {
		return mbillList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and the six findViewById lookups happen only for a new row; a recycled row
		// takes its holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mactivity, R.layout.list_bill_notes_item,
					null);
			holder.iv_bill_picture = (ImageView) convertView
					.findViewById(R.id.iv_bill_picture);
			holder.tv_bill_check = (TextView) convertView
					.findViewById(R.id.tv_bill_check);
			holder.tv_bill_time1 = (TextView) convertView
					.findViewById(R.id.tv_bill_time1);
			holder.tv_bill_time2 = (TextView) convertView
					.findViewById(R.id.tv_bill_time2);
			holder.tv_bill_money = (TextView) convertView
					.findViewById(R.id.tv_bill_money);
			holder.tv_bill_content = (TextView) convertView
					.findViewById(R.id.tv_bill_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		// Read straight from the list; getItem returns the same element.
		BillNotelistBean billNotelistBean = mbillList.get(position);

		// Loaded with the row view's context into the cached image view on every bind.
		PicassoUtils.withUrlInfoImageBig(convertView.getContext(), billNotelistBean.getImges(), holder.iv_bill_picture);
		
		holder.tv_bill_time1.setText(billNotelistBean.getTime_a());
		holder.tv_bill_time2.setText(billNotelistBean.getTime_b());
		holder.tv_bill_money.setText(billNotelistBean.getMoney());
		holder.tv_bill_content.setText(billNotelistBean.getTable_name());
		// State codes 1 to 4 map to their labels. Any other code clears the label, so a recycled
		// row does not keep the text of the row it last showed; a null state throws.
		if (billNotelistBean.getState().equals("1")) {
			holder.tv_bill_check.setText("查看凭证");
		} else if (billNotelistBean.getState().equals("2")) {
			holder.tv_bill_check.setText("查看详情");
		} else if (billNotelistBean.getState().equals("3")) {
			holder.tv_bill_check.setText("交易失败");
		} else if (billNotelistBean.getState().equals("4")) {
			holder.tv_bill_check.setText("处理中");
		} else {
			holder.tv_bill_check.setText("");
		}

		return convertView;
	}

	/**
	 * Cached child views of one inflated row; tv_bill_check holds the state label chosen in
	 * getView.
	 */
	public static class ViewHolder {
		public ImageView iv_bill_picture;
		public TextView tv_bill_check;
		public TextView tv_bill_time1, tv_bill_time2, tv_bill_money,
				tv_bill_content;

	}

}
