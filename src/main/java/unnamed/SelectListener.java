package unnamed;

/**
 * Told when an entry of a Dialog is selected.
 */
public interface SelectListener {
}
