package unnamed;

/**
 * One item held by an ItemContainer.
 */
public interface ChildItem {
}
