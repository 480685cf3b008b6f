/*
 * Answers AppParams queries by reading string keys and the debug flag from the context holder's
 * config, using its Application for the package name and network state, and fetching a
 * ToastController from ServiceLocator on each toast call. Activity lookups go through a separate
 * ActivityProvider that the constructor does not set, so setActivityHolder must be called before
 * getActivity.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import com.autonavi.utils.device.NetworkUtil;

public class AppParamsProvider implements AppParams {
    public AppContextProvider contextHolder;
    public ActivityProvider activityHolder;

    public AppParamsProvider(AppContextProvider contextHolder) {
        this.contextHolder = contextHolder;
    }

    @Override
    public String getEnv() {
        // Each string getter reads its own config key, and the keys must match exactly: getDic
        // reads "eid" and getWechatId reads "wetchatId", not keys named after the methods.
        return contextHolder.getConfig().getString("env");
    }

    @Override
    public String getPackageName() {
        return contextHolder.getApplication().getPackageName();
    }

    @Override
    public String getDdShareId() {
        return contextHolder.getConfig().getString("ddShareId");
    }

    @Override
    public boolean isInternetConnected() {
        return NetworkUtil.isNetworkConnected(contextHolder.getApplication());
    }

    @Override
    public Application getApplication() {
        return contextHolder.getApplication();
    }

    @Override
    public Activity getActivity() {
        // activityHolder starts null, so calling this before setActivityHolder throws
        // NullPointerException.
        return activityHolder.getActivity();
    }

    @Override
    public boolean isDebug() {
        return contextHolder.getConfig().isDebug();
    }

    @Override
    public void showDebugToast(String toast) {
        ToastController toastController = ServiceLocator.getService(ToastController.class);
        // showDebugToast and showToast differ only in which ToastController method they call,
        // showDebug or showInfo.
        toastController.showDebug(toast);
    }

    @Override
    public void showToast(String toast) {
        ToastController toastController = ServiceLocator.getService(ToastController.class);
        toastController.showInfo(toast);
    }

    @Override
    public String getWechatId() {
        return contextHolder.getConfig().getString("wetchatId");
    }

    @Override
    public String getDic() {
        return contextHolder.getConfig().getString("eid");
    }

    public void setActivityHolder(ActivityProvider activityHolder) {
        this.activityHolder = activityHolder;
    }
}
