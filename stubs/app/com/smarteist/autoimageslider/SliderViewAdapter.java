/*
 * Stand-in for the image slider library's adapter (the library is not served here): pages made
 * by onCreateViewHolder and filled by onBindViewHolder, shown by SliderView.
 */
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    private Runnable observer;

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.run();
        }
    }

    void setObserver(Runnable observer) {
        this.observer = observer;
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
