/*
 * A cache whose held contents can be dropped by clear.
 */
package unnamed;

public interface ClearableCache {
    void clear();
}
