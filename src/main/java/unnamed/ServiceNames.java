/*
 * Holds the main service's name as a shared string constant.
 */
package unnamed;

public class ServiceNames {
    public static final String MAIN_SERVICE = "main";
}
