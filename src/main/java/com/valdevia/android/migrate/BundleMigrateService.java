package com.valdevia.android.migrate;

import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.android.migrate.api.IBundleMigrateService;
import com.valdevia.android.pages.api.IPagesService;

import java.util.HashMap;
import java.util.Map;

import unnamed.ServiceLocator;

/**
 * Opens the start page when the main container is set up. The script bundles ship inside the app,
 * so there is no download page to close and nothing to migrate on exit.
 */
public class BundleMigrateService implements IBundleMigrateService {
    public static final String START_PAGE_URL = "path://main/index.page.js";

    @Override
    public void onInitMainFragmentContainer() {
        Map<String, Object> params = new HashMap<>();
        params.put("url", START_PAGE_URL);
        ServiceLocator.get(IPagesService.class).startPage(Ajx3Page.class, params);
    }

    @Override
    public void checkCloseNativeDownLoadPage(boolean close) {
    }

    @Override
    public void onExitApp() {
    }
}
