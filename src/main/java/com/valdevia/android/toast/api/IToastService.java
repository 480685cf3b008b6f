/*
 * Shows a long toast with the given text, and hides it.
 */
package com.valdevia.android.toast.api;

public interface IToastService {
    void showLongToast(String text);

    void cancel();
}
