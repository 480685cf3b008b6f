package com.valdevia.global;

/**
 * A result handed back to its caller: the value, or the error and whether it was a cancel.
 */
public interface Callback {
    void callback(Object obj);

    void error(Throwable throwable, boolean cancelled);
}
