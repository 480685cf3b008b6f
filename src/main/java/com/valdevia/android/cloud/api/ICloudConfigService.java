package com.valdevia.android.cloud.api;

/**
 * Cloud switches and settings by key.
 */
public interface ICloudConfigService {
    String getStrConfig(String key, String defaultValue);

    boolean isOpen(String key, boolean defaultValue);
}
