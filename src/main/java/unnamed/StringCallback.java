/*
 * Single-method callback through which one string result is handed back.
 */
package unnamed;

/**
 * 回调
 */
public interface StringCallback {
  void onResult(String result);
}
