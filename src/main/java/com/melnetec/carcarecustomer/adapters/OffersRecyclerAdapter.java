/*
 * Binds a list of Offers to row_offer rows, showing each offer's name and its id converted to
 * text, and reports row taps to a listener by position. Each view holder keeps the listener handed
 * to it in onCreateViewHolder and calls it from its own click handler.
 */
package com.melnetec.carcarecustomer.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.Offers;

import java.util.List;

public class OffersRecyclerAdapter extends RecyclerView.Adapter<OffersRecyclerAdapter.ImageViewHolder> {

    /**
     * The adapter keeps a reference to the list and only reads it, so changes the owner makes
     * appear after the adapter is notified.
     */
    List<Offers> offersList ;

    String [] painting;
    String [] carsModel;

    ImageViewHolder.OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    public OffersRecyclerAdapter (List<Offers> offersList ,ImageViewHolder.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener){
        this.offersList = offersList ;
        this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;

    }
    @Override
    public OffersRecyclerAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_offer, parent, false);
        return new ImageViewHolder(view, mOnRecyclerViewItemClickListener);
    }

    @Override
    public void onBindViewHolder(OffersRecyclerAdapter.ImageViewHolder holder, final int position) {
        final Offers model = offersList.get(position);
        holder.txtOfferName.setText(model.getOfferName());
        // Converting to text avoids the setText overload that treats an int as a string resource
        // id.
        holder.txtOfferId.setText(String.valueOf(model.getId()));
    }

    @Override
    public int getItemCount() {
        return offersList.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView txtOfferId;
        TextView txtOfferName;

        OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
        /**
         * The holder sets itself as the row's click listener, so a tap reaches the listener given
         * here.
         */
        public ImageViewHolder(View itemView, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            super(itemView);
            txtOfferId = itemView.findViewById(R.id.offer_id_text_view);
            txtOfferName = itemView.findViewById(R.id.offer_name_text_view);
            this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
            itemView.setOnClickListener(this);
        }
        public interface OnRecyclerViewItemClickListener {
            void onRecyclerViewItemClicked( int position);
        }
        @Override
        public void onClick(View view) {
            // Passes the current adapter position, which can be RecyclerView.NO_POSITION (-1)
            // during data updates.
            onRecyclerViewItemClickListener.onRecyclerViewItemClicked(getAdapterPosition());
        }
    }
}
