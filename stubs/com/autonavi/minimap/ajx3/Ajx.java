/*
 * Stand-in for the script engine that hosts the app's pages and modules. It keeps which services
 * run, renders a page as a plain view naming its URL, records the events sent to the scripts, and
 * creates the registered modules by their @AjxModule name, once per page, to invoke an @AjxMethod
 * by name as the page scripts would.
 */
package com.autonavi.minimap.ajx3;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Ajx {
    private static final Ajx INSTANCE = new Ajx();

    private final Set<String> services = new HashSet<>();
    public final List<String> events = new ArrayList<>();
    private final Map<String, Class<? extends AbstractModule>> moduleClasses = new HashMap<>();
    private final Map<IAjxContext, Map<String, AbstractModule>> modules = new HashMap<>();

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

    public IAjxContext createContext(final Context nativeContext, final String url) {
        return new IAjxContext() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public Context getNativeContext() {
                return nativeContext;
            }
        };
    }

    public void registerModule(Class<? extends AbstractModule> moduleClass) {
        moduleClasses.put(moduleClass.getAnnotation(AjxModule.class).value(), moduleClass);
    }

    public AbstractModule getModule(IAjxContext context, String name) {
        Map<String, AbstractModule> pageModules = modules.computeIfAbsent(context, c -> new HashMap<>());
        AbstractModule module = pageModules.get(name);
        if (module == null && moduleClasses.containsKey(name)) {
            try {
                module = moduleClasses.get(name).getConstructor(IAjxContext.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            pageModules.put(name, module);
        }
        return module;
    }

    public Object invoke(IAjxContext context, String module, String method, Object... args) {
        AbstractModule target = getModule(context, module);
        for (Method m : target.getClass().getMethods()) {
            AjxMethod ajxMethod = m.getAnnotation(AjxMethod.class);
            if (ajxMethod != null && ajxMethod.value().equals(method)) {
                try {
                    return m.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalArgumentException(module + "." + method);
    }
}
