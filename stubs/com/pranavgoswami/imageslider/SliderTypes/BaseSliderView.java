/*
 * Small stand-in for the com.pranavgoswami.imageslider library, written for this project: only the
 * members the app calls. A slide is built by its subclass's getView(), which calls
 * bindEventAndShow to hook the click listener and load the image with Picasso.
 */
package com.pranavgoswami.imageslider.SliderTypes;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public abstract class BaseSliderView {

    /** FitCenterCrop fills the slide, cropping the image's overflow around its centre. */
    public enum ScaleType { FitCenterCrop }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context context;
    private String url;
    private String description;
    private ScaleType scaleType = ScaleType.FitCenterCrop;
    private OnSliderClickListener onSliderClickListener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return this;
    }

    /** The slide's view; SliderLayout asks for it when the slide is paged in. */
    public abstract View getView();

    protected void bindEventAndShow(View v, ImageView target) {
        v.setOnClickListener(view -> {
            if (onSliderClickListener != null) onSliderClickListener.onSliderClick(this);
        });
        if (scaleType == ScaleType.FitCenterCrop) target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!TextUtils.isEmpty(url)) Picasso.get().load(url).into(target);
    }
}
