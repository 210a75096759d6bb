/*
 * Backs a grid of recharge options. Each PhoneubListBeen becomes a cell that shows getPmoney
 * followed by "元", and a "售价:" line with getUmoney followed by "U币". setSeclection marks one
 * position, and getView draws that cell with the selected background and text color while every
 * other cell gets the default look.
 */
package com.soltara.uplus.adapter.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.PhoneubListBeen;

import java.util.ArrayList;

public class PhoneRechageGridViewAdapter extends BaseAdapter {
    private Context context;
    ArrayList<PhoneubListBeen> mdetail;

    /**
     * Selected position. It starts at -1, which matches no row because positions start at 0.
     * notifyData does not reset it, so after a list swap the same index stays highlighted.
     */
    private int clickTemp = -1;

    //标识选择的Item
    public void setSeclection(int position) {
        // This only stores the index. The grid shows the new highlight after notifyDataSetChanged
        // runs, for example through notifyData.
        clickTemp = position;
    }

    public PhoneRechageGridViewAdapter(Context context, ArrayList<PhoneubListBeen> mlist) {
        this.context = context;
        mdetail = mlist;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // The cell is inflated against the parent so its layout params apply, but it is not
            // attached, because the grid adds the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_phonerecharge, parent,false);

            viewHolder.tv_huafei_content = (TextView) convertView.findViewById(R.id.tv_huafei_content);

            viewHolder.tv_huafei_youbi = (TextView) convertView.findViewById(R.id.tv_huafei_youbi);

            viewHolder.gridview_item_phonecharge = (LinearLayout) convertView.findViewById(R.id.gridview_item_phonecharge);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PhoneubListBeen item = (PhoneubListBeen) getItem(position);

        //刷新数据
        viewHolder.tv_huafei_content.setText(item.getPmoney() + "元");
        viewHolder.tv_huafei_youbi.setText("售价:" + item.getUmoney()+ "U币");

        //选择的Item改变背景、字体颜色
        if (clickTemp == position) {
            viewHolder.gridview_item_phonecharge.setBackgroundResource(R.drawable.bg_item_gridview_phonerecharge_seleted);

            viewHolder.tv_huafei_content.setTextColor(context.getResources().getColor(R.color.text_item_phonerecharge));

            viewHolder.tv_huafei_youbi.setTextColor(context.getResources().getColor(R.color.text_item_phonerecharge));
        } else {
            viewHolder.gridview_item_phonecharge.setBackgroundResource(R.drawable.bg_item_gridview_phonerecharge);

            viewHolder.tv_huafei_content.setTextColor(context.getResources().getColor(R.color.gridview_phonerecharge_color));

            viewHolder.tv_huafei_youbi.setTextColor(context.getResources().getColor(R.color.gridview_phonerecharge_color));
        }

        return convertView;
    }

    /**
     * This stores the caller's list reference as is. getCount and getItem read it on the next
     * redraw.
     */
    public void notifyData(ArrayList<PhoneubListBeen> mlist) {
        this.mdetail = mlist;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView tv_huafei_content;
        public TextView tv_huafei_youbi;
        public LinearLayout gridview_item_phonecharge;
    }
}
