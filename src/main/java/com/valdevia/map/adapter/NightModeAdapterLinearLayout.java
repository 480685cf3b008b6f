package com.valdevia.map.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout of the settings panels, painted by the panel in day or night colours.
 */
public class NightModeAdapterLinearLayout extends LinearLayout {
    public NightModeAdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
