/*
 * Receives two event kinds: PrimaryEvent through onEventA and SecondaryEvent through onEventB.
 */
package unnamed;

public interface Listener {
    public void onEventA(PrimaryEvent event);
    public void onEventB(SecondaryEvent event);
}
