package unnamed;

/**
 * A queue that values are offered to.
 */
public interface ValueQueue<T> {
    boolean offer(T value);
}
