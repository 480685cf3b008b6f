package unnamed;

/**
 * Navigation, loading, caching and JavaScript bridge registration for a web view.
 */
public interface WebViewController {

    void goBackOrForward(int i);

    void loadUrl(String str, String str2);

    void addJavascriptInterface(String str, JsBridge bridge);

    boolean canGoBack();

    boolean goBack();

    void stopLoading();

    void setCacheEnabled(boolean enable);
}
