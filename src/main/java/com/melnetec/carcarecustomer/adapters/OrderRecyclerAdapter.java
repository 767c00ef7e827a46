/*
 * Binds ViewOrder entries to row_order rows, showing the date and time, car owner, plate number
 * and order code. It also shows one of three status icons, chosen from the order's status id. Row
 * taps go through each holder's click handler to the listener as adapter positions.
 */
package com.melnetec.carcarecustomer.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.ViewOrder;

import java.util.List;

public class OrderRecyclerAdapter extends RecyclerView.Adapter<OrderRecyclerAdapter.ImageViewHolder> {

    List<ViewOrder> orderList ;

    ImageViewHolder.OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    public OrderRecyclerAdapter (List<ViewOrder> orderList, ImageViewHolder.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener){
        this.orderList = orderList ;
        this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;

    }
    @Override
    public OrderRecyclerAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order, parent, false);
        return new ImageViewHolder(view, mOnRecyclerViewItemClickListener);
    }

    @Override
    public void onBindViewHolder(OrderRecyclerAdapter.ImageViewHolder holder, final int position) {
        final ViewOrder order = orderList.get(position);
        int orderStatus = order.getOrderStautsID();
        // The timestamp is cut by position: characters 0–9 become the date and characters 11–15
        // the hours and minutes. A value shaped like "YYYY-MM-DDTHH:MM:SS" displays as "YYYY-MM-DD
        // at HH:MM". A string shorter than 16 characters throws StringIndexOutOfBoundsException.
        String datetime = order.getOrderDate().substring(0,10)+" at "+order.getOrderDate().substring(11,16);
        holder.txtDate.setText(datetime);
        holder.tVCarOwner.setText(order.getCarOwnerName());
        holder.tVPlatNo.setText(order.getCarPlateNo());
        holder.tVOrderCode.setText(order.getOrderCode());

        // Status 7 is complete, 4 and 6 are cancelled; anything else is in progress
        if (orderStatus == 7){
            holder.tVComplete.setVisibility(View.VISIBLE);
            holder.tVStatus.setVisibility(View.GONE);
            holder.tVCancel.setVisibility(View.GONE);
        }
        else if (orderStatus == 4 || orderStatus == 6){
            holder.tVCancel.setVisibility(View.VISIBLE);
            holder.tVComplete.setVisibility(View.GONE);
            holder.tVStatus.setVisibility(View.GONE);
        }else {
            holder.tVStatus.setVisibility(View.VISIBLE);
            holder.tVComplete.setVisibility(View.GONE);
            holder.tVCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * Four text fields from row_order and three status icons, of which onBindViewHolder makes
         * exactly one visible.
         */
        TextView txtDate , tVCarOwner,tVOrderCode,tVPlatNo , tVCancel , tVComplete , tVStatus;

        OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
        public ImageViewHolder(View itemView, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            super(itemView);

            txtDate = itemView.findViewById(R.id.date_text_view);
            tVCarOwner = itemView.findViewById(R.id.car_owner_name_text_view);
            tVOrderCode = itemView.findViewById(R.id.oder_code_text_view);
            tVPlatNo = itemView.findViewById(R.id.plate_no_text_view);
            tVCancel = itemView.findViewById(R.id.cancel_icon_txt_view);
            tVComplete = itemView.findViewById(R.id.complete_icon_txt_view);
            tVStatus = itemView.findViewById(R.id.status_icon_txt_view);


            // The listener is stored before the holder registers itself as the row's click
            // listener, so a tap always finds it set.
            this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
            itemView.setOnClickListener(this);
        }
        public interface OnRecyclerViewItemClickListener {
            void onRecyclerViewItemClicked( int position);
        }
        @Override
        public void onClick(View view) {
            // The position can be RecyclerView.NO_POSITION (-1) during updates, and the listener
            // receives it as is.
            onRecyclerViewItemClickListener.onRecyclerViewItemClicked(getAdapterPosition());
        }
    }
}
