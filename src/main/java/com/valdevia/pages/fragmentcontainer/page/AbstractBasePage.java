package com.valdevia.pages.fragmentcontainer.page;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import unnamed.Page;

/**
 * A page that follows the window focus, may take keys and receives activity results.
 */
public abstract class AbstractBasePage implements Page {
    public boolean focused;
    public Intent lastResult;

    public void setFocused(boolean hasFocus) {
        focused = hasFocus;
    }

    /** Returns true when the page used the key; by default it leaves every key to the activity. */
    public boolean onKey(int keyCode, KeyEvent event) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastResult = data;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
