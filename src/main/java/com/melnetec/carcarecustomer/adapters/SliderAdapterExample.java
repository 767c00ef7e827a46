/*
 * Feeds a slider from a list of Advertising items, loading each item's image from the server into
 * row_advertising rows with Glide. The list starts empty, so the slider has no pages until
 * renewItems or addItem fills it. renewItems, addItem and deleteItem each notify the slider to
 * redraw after changing the list.
 */
package com.melnetec.carcarecustomer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.melnetec.carcarecustomer.Connection;
import com.melnetec.carcarecustomer.R;
import com.melnetec.carcarecustomer.models.Advertising;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapterExample extends
        SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    private Context context;
    /**
     * Starts as an empty list, so getCount returns 0 before renewItems is called.
     */
    private List<Advertising> mSliderItems = new ArrayList<>();

    public SliderAdapterExample(Context context) {
        this.context = context;
    }

    public void renewItems(List<Advertising> sliderItems) {
        // Keeps the caller's list object rather than a copy, so later addItem and deleteItem calls
        // change that same list.
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // remove(int) removes by index and throws IndexOutOfBoundsException when position is
        // outside 0 to size-1.
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(Advertising sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_advertising, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {

        // The URL is Connection.serverUrl() followed by "images/" and the item's image name, so an
        // image named "a.jpg" loads serverUrl() + "images/a.jpg". login_image is shown while the
        // load is pending.
        Glide.with(context).load(Connection.serverUrl() + "images/"+mSliderItems.get(position).getAdvertisingImage()).placeholder(context.getResources().getDrawable(R.drawable.login_image)).into(viewHolder.imgBanner);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageGifContainer;
        TextView textViewDescription;
        ImageView imgBanner;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            // Only imgBanner is looked up, because it is the view that onBindViewHolder loads
            // into.
            imgBanner = itemView.findViewById(R.id.image_view);
            this.itemView = itemView;
        }
    }
}
