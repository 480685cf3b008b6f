/*
 * Receives whether the page at the path opened, along with that path.
 */
package unnamed;

public interface PageOpenCallback {
    void onResult(boolean opened, String path);
}
