package com.autonavi.common.utils;

import android.content.Context;

import com.valdevia.android.cloud.CloudConfigService;

/**
 * The remote package type from the local settings; type 1 asks for the app's processes to be
 * killed on shutdown.
 */
public class RemotePackageConfig {
    public static int getType(Context context) {
        return context.getSharedPreferences(CloudConfigService.SETTINGS, Context.MODE_PRIVATE).getInt("remote_package_type", 0);
    }
}
