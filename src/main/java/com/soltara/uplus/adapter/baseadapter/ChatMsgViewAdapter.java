/*
 * Adapts chat message records into two row layouts, one per side of the conversation, chosen by
 * each record's is_service flag. getItemViewType and getViewTypeCount make the list keep separate
 * recycling pools for the two types, so a convertView handed to getView comes from the pool for
 * that row's type. getView inflates only when no row is offered, then fills the time and content
 * views for the record's side.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.ChatBean;

import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {
	private List<ChatBean.DetailBean> data;
	/**
	 * 上下文
	 */
	private Context context;

	private LayoutInflater mInflater;

	public ChatMsgViewAdapter(Context context, List<ChatBean.DetailBean> data) {
		super();
		this.context = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Replaces the message list reference and triggers a redraw.
	 */
	public void notifyDate(List<ChatBean.DetailBean> mDataArrays){
		this.data=mDataArrays;
		notifyDataSetChanged();
	}
	public int getCount() {
		return data.size();
	}

	public ChatBean.DetailBean getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 得到项目类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Flag "0" maps to IMVT_COM_MSG (0) and any other value to IMVT_TO_MSG (1); a null flag
		// throws.
		ChatBean.DetailBean entity = data.get(position);
		if (entity.getIs_service().equals("0")) {
			return IMsgViewType.IMVT_COM_MSG;
		}else{
			return IMsgViewType.IMVT_TO_MSG;
		}

	}

	/**
	 * 得到Item的类型数, 默认1
	 */
	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns, here 0 and 1.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatBean.DetailBean entity = data.get(position);
		String isComMsg = entity.getIs_service();

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// "1" selects the left layout and any other value the right one.
			if (isComMsg.equals("1")) {
				convertView = mInflater
						.inflate(R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
			}
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			
			viewHolder.tvSendTime1 = (TextView) convertView
					.findViewById(R.id.tv_sendtime1);
			
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.tvContent1 = (TextView) convertView
					.findViewById(R.id.tv_chatcontent1);
	
			
			viewHolder.isComMsg = isComMsg;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			
		}

		// A "1" record fills tvSendTime and tvContent with the answer time and content_1; any
		// other record fills tvSendTime1 and tvContent1 with the leave time and content.
		if (entity.getIs_service().equals("1")) {
			viewHolder.tvSendTime.setText(entity.getAnswer_time());
			viewHolder.tvContent.setText(entity.getContent_1());
		} else {
			viewHolder.tvSendTime1.setText(entity.getLeave_time());
			viewHolder.tvContent1.setText(entity.getContent());
		}

		return convertView;
	}

	/**
	 * 界面控件
	 * 
	 */
	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvSendTime1;
		public TextView tvContent;
		public TextView tvContent1;
		
		
		public String isComMsg = "0";

	}

	/**
	 * Row type codes returned by getItemViewType; they must stay between 0 and getViewTypeCount
	 * minus one.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}
}
