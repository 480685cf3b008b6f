package unnamed;

/**
 * The common type of the views that Dialog builds on.
 */
public interface BaseView {
}
