/*
 * Stores and reads the privacy consent flag in the private "privacy" preferences. SplashActivity
 * sets the flag when the user agrees.
 */
package com.valdevia.android.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdevia.android.permission.api.IPermissionService;
import com.valdevia.global.AMapAppGlobal;

/**
 * Keeps the user's privacy consent in the app's preferences.
 */
public class PermissionService implements IPermissionService {
    private SharedPreferences preferences() {
        return AMapAppGlobal.getApplication().getSharedPreferences("privacy", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isPrivacyAgreed() {
        // Returns false until agreePrivacy has run, so a fresh install counts as not agreed.
        return preferences().getBoolean("agreed", false);
    }

    @Override
    public void agreePrivacy() {
        // apply writes to disk in the background, and later reads see true at once.
        preferences().edit().putBoolean("agreed", true).apply();
    }
}
