/*
 * Hooks called as the main page container is set up, and on exit.
 */
package com.valdevia.android.migrate.api;

public interface IBundleMigrateService {
    void onInitMainFragmentContainer();

    void checkCloseNativeDownLoadPage(boolean close);

    void onExitApp();
}
