/*
 * Opens a page by its class with parameters, and closes the top page.
 */
package com.valdevia.android.pages.api;

import java.util.Map;

import unnamed.Page;

public interface IPagesService {
    void startPage(Class<? extends Page> pageClass, Map<String, Object> params);

    void finishTopPage();
}
