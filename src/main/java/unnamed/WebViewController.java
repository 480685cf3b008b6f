/*
 * Abstraction over a web view: history navigation, page loading, stopping, caching and named
 * JavaScript bridges.
 */
package unnamed;

public interface WebViewController {

    void goBackOrForward(int steps);

    void loadUrl(String url, String str2);

    void addJavascriptInterface(String name, JsBridge bridge);

    boolean canGoBack();

    boolean goBack();

    void stopLoading();

    void setCacheEnabled(boolean enable);
}
