/*
 * The app's entry point. It publishes itself through AMapAppGlobal and registers each app service
 * with the ServiceLocator under its interface. Then it registers the router services and an
 * activity lifecycle monitor. The services look up the application only when called, so having
 * them registered here before any screen starts is enough.
 */
package com.valdevia.global;

import android.app.Application;

import com.valdevia.android.cloud.CloudConfigService;
import com.valdevia.android.cloud.api.ICloudConfigService;
import com.valdevia.android.file.FileManagerService;
import com.valdevia.android.file.api.IFileManagerService;
import com.valdevia.android.migrate.BundleMigrateService;
import com.valdevia.android.migrate.api.IBundleMigrateService;
import com.valdevia.android.multicloud.api.IMultiCloudService;
import com.valdevia.android.pages.PagesService;
import com.valdevia.android.pages.api.IPagesService;
import com.valdevia.android.permission.PermissionService;
import com.valdevia.android.permission.api.IPermissionService;
import com.valdevia.android.share.ShareApiService;
import com.valdevia.android.share.api.IShareApiService;
import com.valdevia.android.toast.ToastService;
import com.valdevia.android.toast.api.IToastService;

import unnamed.AjxBridge;
import unnamed.AppCleaner;
import unnamed.AppLifecycleService;
import unnamed.AppStateMonitor;
import unnamed.ClearableCache;
import unnamed.ExceptionReporter;
import unnamed.PluginContext;
import unnamed.RaphaelMemoryService;
import unnamed.RouterPageOpener;
import unnamed.ServiceLocator;

/**
 * Publishes the application, registers the app's services and watches its foreground state.
 */
public class DriverApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first because CloudConfigService, PermissionService, ToastService and
        // FileManagerService all reach the application through AMapAppGlobal.
        AMapAppGlobal.setApplication(this);
        CloudConfigService cloudConfig = new CloudConfigService();
        // One CloudConfigService object serves both interfaces, so a lookup by either type gets
        // the same instance.
        ServiceLocator.register(ICloudConfigService.class, cloudConfig);
        ServiceLocator.register(IMultiCloudService.class, cloudConfig);
        ServiceLocator.register(IPermissionService.class, new PermissionService());
        ServiceLocator.register(IToastService.class, new ToastService());
        ServiceLocator.register(IPagesService.class, new PagesService());
        ServiceLocator.register(IBundleMigrateService.class, new BundleMigrateService());
        ServiceLocator.register(AjxBridge.class, new AjxBridge());
        // A method reference fills this slot, so ClearableCache must be a single-method interface.
        // AppCleaner.clean runs on each call.
        ServiceLocator.register(ClearableCache.class, AppCleaner::clean);
        ServiceLocator.register(IShareApiService.class, new ShareApiService());
        ServiceLocator.register(IFileManagerService.class, new FileManagerService());
        // A reflection failure here is reported and swallowed. The app then still starts, with the
        // services registered above.
        try {
            ServiceLocator.registerRouterServices(new PluginContext(this),
                    RouterPageOpener.class, AppLifecycleService.class, RaphaelMemoryService.class);
        } catch (ReflectiveOperationException e) {
            ExceptionReporter.report(e);
        }
        // From here on, AppStateMonitor receives the lifecycle callbacks of every activity in this
        // process.
        registerActivityLifecycleCallbacks(new AppStateMonitor());
    }
}
