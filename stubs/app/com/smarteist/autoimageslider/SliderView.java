/*
 * Stand-in for the image slider library's view (the library is not served here): shows its
 * adapter's pages one at a time, moving on to the next every few seconds.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    private static final long SCROLL_TIME = 4000;
    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private int position;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            position++;
            showPage();
        }
    };

    /**
     * Only the inflation constructor exists in this stub; the library's view can also be built in
     * code from a Context alone.
     */
    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<? extends SliderViewAdapter.ViewHolder> sliderAdapter) {
        adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) sliderAdapter;
        adapter.setObserver(new Runnable() {
            @Override
            public void run() {
                showPage();
            }
        });
        showPage();
    }

    private void showPage() {
        removeCallbacks(next);
        removeAllViews();
        if (adapter.getCount() == 0) {
            return;
        }
        position = position % adapter.getCount();
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, position);
        addView(holder.itemView);
        postDelayed(next, SCROLL_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
