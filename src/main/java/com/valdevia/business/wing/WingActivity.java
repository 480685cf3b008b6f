/*
 * An activity base class that forwards lifecycle callbacks to empty hooks for subclasses to
 * override. Each hook runs after the superclass call. Only onHostNewIntent has a body of its own.
 */
package com.valdevia.business.wing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Turns the Android lifecycle into host hooks: create, start, resume, pause, stop (the app went
 * to the background), restart (shown again), destroy, new intents and activity results.
 */
public class WingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses see the saved state only after the platform has restored the activity in
        // super.onCreate.
        onHostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onHostStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart comes only after onStop, so onHostShow does not run on the first launch.
        onHostShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume reaches the window-focus hook, not a resume hook. Work that must run on every
        // resume belongs in onWindowFocusChangedHook.
        onWindowFocusChangedHook();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onHostPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onHostBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy maps to onHostStop, while onStop maps to onHostBackground; the names do not
        // match the platform's.
        onHostStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onHostNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onHostActivityResult(requestCode, resultCode, data);
    }

    public void onHostCreate(Bundle savedInstanceState) {
    }

    public void onHostStart() {
    }

    public void onHostShow() {
    }

    public void onWindowFocusChangedHook() {
    }

    public void onHostPause() {
    }

    public void onHostBackground() {
    }

    public void onHostStop() {
    }

    public void onHostNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new intent. A subclass that overrides
        // this hook without calling super keeps the old intent.
        setIntent(intent);
    }

    public void onHostActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
