package com.valdevia.android.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdevia.android.cloud.api.ICloudConfigService;
import com.valdevia.android.multicloud.api.IMultiCloudService;
import com.valdevia.global.AMapAppGlobal;

/**
 * Reads cloud settings from the local "cloud_config" preferences; no server is asked. A switch is
 * open when its value is "1" or "true".
 */
public class CloudConfigService implements ICloudConfigService, IMultiCloudService {
    public static final String SETTINGS = "cloud_config";

    public static SharedPreferences settings() {
        return AMapAppGlobal.getApplication().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    @Override
    public String getStrConfig(String key, String defaultValue) {
        return settings().getString(key, defaultValue);
    }

    @Override
    public boolean isOpen(String key, boolean defaultValue) {
        String value = settings().getString(key, null);
        return value == null ? defaultValue : "1".equals(value) || "true".equals(value);
    }

    @Override
    public void checkRequestAPI() {
        // The local settings are always current, so there is nothing to request.
    }
}
