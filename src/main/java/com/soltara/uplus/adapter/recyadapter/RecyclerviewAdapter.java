/*
 * Shows PickWeekBean products in a RecyclerView, each row inflated from pick_week_item with a
 * rounded image loaded through PicassoUtils, the product name and its price. Row clicks go to an
 * optional MyItemClickListener registered with setOnItemClickListener, which receives the tapped
 * view and the position the row was bound at.
 */
package com.soltara.uplus.adapter.recyadapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.bean.PickWeekBean;
import com.soltara.uplus.utils.PicassoUtils;
import com.soltara.uplus.view.YuanJiaoImageView;

import java.util.List;

public class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.ViewHolder> {

    private List<PickWeekBean.DataBean> data;
    private Context context;
    private MyItemClickListener mListener;

    public RecyclerviewAdapter(Context context,List<PickWeekBean.DataBean> data) {

        this.context=context;
        this.data = data;
    }

    /**
     * Caches the row's three child views so that binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private YuanJiaoImageView image;
        private TextView name,product_monry;

        public ViewHolder(View itemView) {
            super(itemView);

            name=(TextView)itemView.findViewById(R.id.product_Name);
            product_monry=(TextView)itemView.findViewById(R.id.product_monry);
            image=(YuanJiaoImageView)itemView.findViewById(R.id.image_url);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row its layout params from the
        // RecyclerView without adding it here, because RecyclerView attaches it itself.
        View view= LayoutInflater.from(context).inflate(R.layout.pick_week_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {


    // Marks the holder as not recyclable, so the RecyclerView does not reuse this row's views for
    // another position.
    holder.setIsRecyclable(false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets clicks.
                if(mListener!=null){
                    mListener.onItemClick(v,position);//直接调用监听器的点击事件
                }
            }
        });

PicassoUtils.withUrlInfoImageBig(context,data.get(position).getProduct_img(),holder.image);
        holder.name.setText(data.get(position).getProduct_name());
        holder.product_monry.setText(data.get(position).getProduct_price());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface MyItemClickListener{
        public void onItemClick(View v , int position);
    }

    public void setOnItemClickListener(MyItemClickListener listener){
        mListener = listener;
    }
}
