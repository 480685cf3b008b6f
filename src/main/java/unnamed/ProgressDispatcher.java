/*
 * Fans out progress values, events and start notifications to every listener registered through
 * addListener. Because it is itself a ProgressListener, one dispatcher can be registered with
 * another. Listeners are kept in a CopyOnWriteArraySet, so duplicates are ignored and each loop
 * walks a snapshot, which lets listeners be added during a dispatch without a
 * ConcurrentModificationException.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class ProgressDispatcher extends BaseDispatcher implements ProgressListener {
    public int level;
    public double ratio;
    /**
     * capacity starts at 2 and can only be read here, while level and ratio are plain fields with
     * no range checks.
     */
    public long capacity = 2L;
    public CopyOnWriteArraySet<ProgressListener> listeners = new CopyOnWriteArraySet<>();


    public long getCapacity() {
        return capacity;
    }

    @Override
    public void dispatchProgress(int progress) {
        // The isEmpty check only avoids creating an iterator, since the loop alone would do
        // nothing on an empty set.
        if(listeners.isEmpty()){
            return;
        }
        for(ProgressListener listener : listeners){
            listener.dispatchProgress(progress);
        }
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void dispatchEvent(ProgressEvent event) {
        if(listeners.isEmpty()){
            return;
        }
        for(ProgressListener listener : listeners){
            listener.dispatchEvent(event);
        }
    }

    public double getRatio() {
        return ratio;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public boolean addListener(ProgressListener listener) {
        // Null is refused and returns false, and adding a listener that is already present also
        // returns false from the set.
        if(listener != null){
            return listeners.add(listener);
        }

        return false;
    }

    @Override
    public void onStart() {
        if(listeners.isEmpty()){
            return;
        }
        for(ProgressListener listener : listeners){
            listener.onStart();
        }
    }
}
