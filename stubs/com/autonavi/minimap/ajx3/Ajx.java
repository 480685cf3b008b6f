/*
 * Stand-in for the script engine that hosts the app's pages and modules. It keeps which services
 * run, renders a page as a plain view naming its URL, and records the events sent to the scripts.
 */
package com.autonavi.minimap.ajx3;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Ajx {
    private static final Ajx INSTANCE = new Ajx();

    private final Set<String> services = new HashSet<>();
    public final List<String> events = new ArrayList<>();

    public static Ajx getInstance() {
        return INSTANCE;
    }

    public void startService(String name) {
        services.add(name);
    }

    public void stopService(String name) {
        services.remove(name);
    }

    public boolean isServiceRunning(String name) {
        return services.contains(name);
    }

    public void sendEvent(String name, Bundle data) {
        events.add(name);
    }

    public View createView(Context context, IAjxContext ajxContext) {
        TextView view = new TextView(context);
        view.setText(ajxContext.getUrl());
        return view;
    }

    public IAjxContext createContext(final String url) {
        return () -> url;
    }
}
