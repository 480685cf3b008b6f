package com.valdevia.map.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView of the settings panels, painted by the panel in day or night colours.
 */
public class NightModeAdapterTextView extends TextView {
    public NightModeAdapterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
