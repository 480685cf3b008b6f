/*
 * A callback handed a SourceEmitter on subscription; it may throw any Throwable.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

@FunctionalInterface
public interface Emitter<T> {

    void subscribe(@NonNull SourceEmitter<T> emitter) throws Throwable;
}
