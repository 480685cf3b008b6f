package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.HashMap;
import java.util.Map;

/**
 * One implementation per interface, registered as the app starts.
 */
public class ServiceLocator {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    /**
     * Creates each @RouterService class, with the PluginContext when its constructor takes one,
     * and registers it under every interface that its annotation names.
     */
    public static void registerRouterServices(PluginContext context, Class<?>... classes) throws ReflectiveOperationException {
        for (Class<?> type : classes) {
            Object service;
            try {
                service = type.getConstructor(PluginContext.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                service = type.getConstructor().newInstance();
            }
            for (Class<?> face : type.getAnnotation(RouterService.class).interfaces()) {
                SERVICES.put(face, service);
            }
        }
    }

    public static <T> T get(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }
}
