/*
 * Stand-in for com.android.colorpicker.ColorPickerLayout, which no served package holds: a row
 * of colour swatches that tells its listener the colour of the one tapped. Only the members
 * that LayoutScreen calls.
 */
package com.android.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerLayout extends LinearLayout {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFFFFF59D, 0xFFFFCC80, 0xFFEF9A9A, 0xFFA5D6A7, 0xFF90CAF9, 0xFFCE93D8};

    private OnColorSelectedListener listener;

    public ColorPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 8, 0, size / 8, 0);
            addView(swatch, params);
        }
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }
}
