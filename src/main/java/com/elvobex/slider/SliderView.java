/*
 * Captioned slide for the image slider: getView fills a new cell layout with the slide
 * description, then lets the base class's bindEventAndShow handle the image view.
 */
package com.elvobex.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvobex.R;
import com.pranavgoswami.imageslider.SliderTypes.BaseSliderView;

public class SliderView extends BaseSliderView {

    public SliderView(Context context) {
        super(context);
        setScaleType(ScaleType.FitCenterCrop);
    }

    @Override
    public View getView() {
        // A null parent means the layout params of the XML root are not applied here.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_image_with_data_slider, null);
        ImageView target = v.findViewById(R.id.imageViewIcon);

        TextView textViewData = v.findViewById(R.id.textViewTitle);

        textViewData.setText(getDescription());
        bindEventAndShow(v, target);
        return v;
    }
}
