package unnamed;

public class SchemeUtils {
    public static final String INNER_SCHEME = "driver";

    /** The app's own scheme, whose URIs open in-app pages. */
    public static boolean isInnerScheme(String scheme) {
        return INNER_SCHEME.equalsIgnoreCase(scheme);
    }
}
