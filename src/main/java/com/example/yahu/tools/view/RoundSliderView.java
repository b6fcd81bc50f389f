/*
 * Slider page that inflates its own layout, clips the image to a rounded rectangle through the
 * view outline, and then hands the view to BaseSliderView for image loading and click handling.
 */
package com.example.yahu.tools.view;

import android.content.Context;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.example.yahu.R;

/**
 * 圆角图片轮播页：与 DefaultSliderView 相同，只是图片按圆角裁剪。
 */
public class RoundSliderView extends BaseSliderView {

    public RoundSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.slider_round, null);
        ImageView target = v.findViewById(R.id.round_slider_image);
        // 10 dp corner radius, converted to pixels once for each inflated view.
        final float radius = 10 * getContext().getResources().getDisplayMetrics().density;
        target.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipToOutline the outline would only shape the shadow; this is what makes the
        // image itself rounded.
        target.setClipToOutline(true);
        bindEventAndShow(v, target);
        return v;
    }
}
