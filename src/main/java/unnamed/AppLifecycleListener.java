/*
 * Declares the callbacks that an implementer receives through an application's life. They cover
 * setup with the Application and two Class arguments, exit, startup and shutdown, and foreground
 * and background switches. They also cover page shown and hidden, refresh, configuration and level
 * changes, activity creation and start, new intents, permission and activity results, plugin
 * events and low memory. Two boolean queries report whether the implementer is ready or active.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AppLifecycleListener {

    public boolean isReady();

    void onAppInit(Application application, Class<?> clsInstMgr, Class<?> clsOverlayMgr);

    void onExit();


    void onResumeApp();

    void onForeground();

    void onBackground();


    boolean isActive();

    void onPauseApp();

    public void onStartup();

    public void onShutdown();

    public void onConfigChanged(Configuration newConfig);

    public void onPageShown();

    public void onPageHidden();

    public void onRefresh();

    void onLevelChanged(int level);

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onNewIntent(Intent intent);

    void onActivityStarted(Activity activity, Bundle savedInstanceState);

    void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    public void onPluginEvent(PluginInfo pluginInfo, String event, Bundle result);

    public void onLowMemory();
}
