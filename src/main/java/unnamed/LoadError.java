package unnamed;

/**
 * Why an image could not be loaded.
 */
public class LoadError {
}
