/*
 * A process-wide instance, created on first use through the nested InstanceHolder class, passes
 * message-key lookups to a pluggable Resolver. It returns null until a Resolver is assigned to the
 * public resolver field.
 */
package unnamed;

public class StringResolver {

    public Resolver resolver = null;

    public interface Resolver {
        String[] resolve(String messageId);
    }

    public StringResolver() {
    }

    public static class InstanceHolder {
        /**
         * Class initialization creates this once, when InstanceHolder is first accessed.
         */
        public static final StringResolver INSTANCE = new StringResolver();

        public static StringResolver getInstance() {
            return INSTANCE;
        }
    }

    public static StringResolver getInstance() {
        return InstanceHolder.getInstance();
    }

    public String[] resolve(String messageKey) {
        if (resolver != null) {
            return resolver.resolve(messageKey);
        }
        return null;
    }
}
