/*
 * Asks for the cloud settings to be refreshed from their source.
 */
package com.valdevia.android.multicloud.api;

public interface IMultiCloudService {
    void checkRequestAPI();
}
