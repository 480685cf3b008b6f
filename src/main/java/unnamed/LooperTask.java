/*
 * Base for tasks bound to an AmapLooper. The constructor initializes LocationRuntime first, then
 * creates a handler on that looper, and subclasses supply start, stop and isActive.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;

public abstract class LooperTask {

  public AmapLooper looper;
  public AmapHandler handler;
  public LooperTaskCallback callback;

  /**
   * Both requestId and priority start at -1 until something assigns them.
   */
  public int requestId = -1;
  public int priority = -1;

  public LooperTask(AmapLooper looper, LooperTaskCallback callback) {
    LocationRuntime.ensureInit();
    this.looper = looper;
    // Runs after ensureInit, so the handler manager is asked for a handler only once the runtime
    // is initialized.
    this.handler = AmapContext.getHandlerThreadManager().createHandler(looper, null);
    this.callback = callback;
  }

  public abstract void start();

  public abstract void stop();

  public abstract boolean isActive();
}
