/*
 * Reads and records whether the user agreed to the privacy terms.
 */
package com.valdevia.android.permission.api;

public interface IPermissionService {
    boolean isPrivacyAgreed();

    void agreePrivacy();
}
