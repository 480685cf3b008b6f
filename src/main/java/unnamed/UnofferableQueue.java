/*
 * A ValueQueue base whose final offer always throws UnsupportedOperationException; subclasses
 * supply the rest.
 */
package unnamed;

public abstract class UnofferableQueue<T> implements ValueQueue<T> {

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
