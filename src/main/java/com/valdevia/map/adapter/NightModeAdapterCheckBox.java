package com.valdevia.map.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A CheckBox of the settings panels, painted by the panel in day or night colours.
 */
public class NightModeAdapterCheckBox extends CheckBox {
    public NightModeAdapterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
