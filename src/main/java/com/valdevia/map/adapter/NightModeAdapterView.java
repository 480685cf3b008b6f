package com.valdevia.map.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View of the settings panels, painted by the panel in day or night colours.
 */
public class NightModeAdapterView extends View {
    public NightModeAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
