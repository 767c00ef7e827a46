/*
 * Binds a list of Car objects to row_car rows, showing the brand name and plate number, and
 * forwards row taps to a listener as adapter positions. The list is held in a static field, so
 * getCarList returns whichever list was passed to the most recently constructed adapter. Callers
 * can use it to map a tapped position back to a Car.
 */
package com.melnetec.carcarecustomer.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.Car;

import java.util.List;

public class CarsRecyclerAdapter extends RecyclerView.Adapter<CarsRecyclerAdapter.ImageViewHolder> {

    /**
     * This field is static, so every instance shares it and it outlives each adapter; the
     * constructor assigns it through this.
     */
    static List<Car> carList;

    String [] painting;
    String [] carsModel;

    ImageViewHolder.OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    public CarsRecyclerAdapter(List<Car> carList ,ImageViewHolder.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener){
        this.carList = carList ;
        this.mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public CarsRecyclerAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_car, parent, false);
        return new ImageViewHolder(view, mOnRecyclerViewItemClickListener);
    }

    @Override
    public void onBindViewHolder(CarsRecyclerAdapter.ImageViewHolder holder, final int position) {
        // position indexes the same list that getItemCount sizes, so the list must not shrink
        // without the adapter being notified.
        final Car model = carList.get(position);
        holder.txtCarModel.setText(model.getCarBrandName());
        holder.txtPlateNo.setText(model.getCarPlateNo());
    }

    @Override
    public int getItemCount() {
        return carList.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView txtPlateNo;
        TextView txtCarModel;

        OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
        /**
         * The holder registers itself as its row's click listener once, when the row view is
         * created, not on every bind.
         */
        public ImageViewHolder(View itemView, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            super(itemView);
            txtPlateNo = itemView.findViewById(R.id.plate_no_text_view);
            txtCarModel = itemView.findViewById(R.id.car_model_text_view);
            this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
            itemView.setOnClickListener(this);
        }
        public interface OnRecyclerViewItemClickListener {
            void onRecyclerViewItemClicked( int position);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() gives the row's current position, which is
            // RecyclerView.NO_POSITION (-1) while the adapter is updating; the listener receives
            // it unchanged.
            onRecyclerViewItemClickListener.onRecyclerViewItemClicked(getAdapterPosition());
        }
    }

    /**
     * Reads the static list, so it returns null until an adapter has been constructed.
     */
    public static List<Car> getCarList(){
        return carList;
    }
}
