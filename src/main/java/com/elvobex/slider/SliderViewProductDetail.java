/*
 * Image-only slide for product details: getView inflates a fresh cell layout on every call and
 * passes it, with its image view, to the base class's bindEventAndShow.
 */
package com.elvobex.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elvobex.R;
import com.pranavgoswami.imageslider.SliderTypes.BaseSliderView;

public class SliderViewProductDetail extends BaseSliderView {

    /**
     * Starts at 0 and is only read and written through its accessors; getView ignores it.
     */
    int position = 0;

    public SliderViewProductDetail(Context context) {
        super(context);
        setScaleType(ScaleType.FitCenterCrop);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_slider_product_detail, null);
        ImageView target = v.findViewById(R.id.imageViewIcon);

        bindEventAndShow(v, target);
        return v;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
