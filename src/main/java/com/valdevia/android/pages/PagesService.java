package com.valdevia.android.pages;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valdevia.ajx3.Ajx3DialogPage;
import com.valdevia.android.pages.api.IPagesService;
import com.valdevia.global.AMapAppGlobal;

import java.util.HashMap;
import java.util.Map;

import unnamed.ExceptionReporter;
import unnamed.Page;
import unnamed.PageStack;

/**
 * Opens pages in the current activity's main container and keeps them on the PageStack. A page
 * without a view of its own (a dialog) is only stacked, and its dialog is dismissed as it finishes.
 */
public class PagesService implements IPagesService {
    private final Map<Page, View> views = new HashMap<>();

    @Override
    public void startPage(Class<? extends Page> pageClass, Map<String, Object> params) {
        Activity activity = AMapAppGlobal.getActivity();
        try {
            Page page = pageClass.newInstance();
            View view = page.onCreateView(activity, params);
            PageStack.push(page);
            if (view != null) {
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
                views.put(page, view);
            }
        } catch (ReflectiveOperationException e) {
            ExceptionReporter.report(e);
        }
    }

    @Override
    public void finishTopPage() {
        Page page = PageStack.pop();
        if (page instanceof Ajx3DialogPage) {
            ((Ajx3DialogPage) page).dialog.dismiss();
        }
        View view = views.remove(page);
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
