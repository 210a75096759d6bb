/*
 * Adapts a list of label/value pairs to rows of two TextViews. getView inflates a row only when no
 * recycled view is offered, caches the row's two TextViews in a ViewHolder stored as its tag, and
 * fills them from the DataHolder at that position.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltara.uplus.R;

import java.util.ArrayList;

/**
 * 支付明细列表（加油凭证弹窗）：每行左边名称，右边金额
 */
public class ListItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, so changes to the caller's list change what the adapter reports;
     * notifyDataSetChanged is then needed to redraw.
     */
    private ArrayList<DataHolder> mList;

    public ListItemAdapter(Context context, ArrayList<DataHolder> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DataHolder getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder as its tag, which saves the two
        // findViewById lookups each time a row is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_list_data_holder, null);
            holder.tv_label_item = (TextView) convertView.findViewById(R.id.tv_label_item);
            holder.tv_value_item = (TextView) convertView.findViewById(R.id.tv_value_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataHolder item = getItem(position);
        // DataHolder's fields are private, but the enclosing adapter may read them directly
        // because DataHolder is nested in it.
        holder.tv_label_item.setText(item.label);
        holder.tv_value_item.setText(item.value);
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_label_item;
        TextView tv_value_item;
    }

    /**
     * 一行数据：名称和金额，如 "现金:" / "20"
     */
    public static class DataHolder {
        private String label;
        private String value;

        public DataHolder(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }
}
