package unnamed;

/**
 * What an Emitter pushes its values into.
 */
public interface SourceEmitter<T> {
}
