package com.valdevia.map.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A RadioButton of the settings panels, painted by the panel in day or night colours.
 */
public class NightModeAdapterRadioButton extends RadioButton {
    public NightModeAdapterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
