/*
 * A step of the detection, fed one analysed frame at a time by the face analyzer: canDetect says
 * whether the frame passes the task's checks and process whether the task is done with it. The
 * task tells the callback of its action, tips, steps and end, tells the listener of its tips too,
 * and keeps its counts in the analyzer's action counter. It ends once: finished with success, or
 * cancelled with an error code.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTask {
    private final DetectConfig detectConfig;
    private DetectCallback callback;
    private BaseListener listener;
    private ActionCounter actionCounter;
    private boolean finished;

    protected BaseTask(DetectConfig detectConfig) {
        this.detectConfig = detectConfig;
    }

    public abstract int getTaskType();

    public abstract boolean canDetect(TaskInput taskInput);

    public abstract boolean process(TaskInput taskInput);

    public void attach(DetectCallback callback, BaseListener listener, ActionCounter actionCounter) {
        this.callback = callback;
        this.listener = listener;
        this.actionCounter = actionCounter;
    }

    public DetectConfig config() {
        return detectConfig;
    }

    public ActionCounter actionCounter() {
        return actionCounter;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Starts the task afresh and tells the callback which action runs. */
    public void start() {
        reset();
        callback.onActionCode(getTaskType());
    }

    public void reset() {
        finished = false;
    }

    public void reportTip(int tipCode) {
        callback.onTipUser(tipCode, null);
        if (listener != null) {
            listener.onTipUser(tipCode, null);
        }
    }

    public void reportStep(int step) {
        callback.onStep(step);
    }

    /** Ends the task with success. */
    public void finish() {
        if (finished) {
            return;
        }
        onFinish(true);
        callback.onStateChanged(getTaskType());
    }

    /** Ends the task of that type with the error code; a task of another type goes on. */
    public void cancel(int taskType, int errorCode) {
        if (finished || taskType != getTaskType()) {
            return;
        }
        onFinish(false);
        callback.onPosition(taskType, errorCode);
    }

    /** Marks the end; a task adds what it reports at its end. */
    public void onFinish(boolean success) {
        finished = true;
    }

    /** Counts per task type and key, such as the images a task has kept. */
    public static class ActionCounter {
        private final Map<Integer, Map<Integer, Integer>> counts = new HashMap<>();

        public synchronized void record(int taskType, int key, int value) {
            Map<Integer, Integer> byKey = counts.get(taskType);
            if (byKey == null) {
                byKey = new HashMap<>();
                counts.put(taskType, byKey);
            }
            byKey.put(key, value);
        }

        public synchronized int count(int taskType, int key) {
            Map<Integer, Integer> byKey = counts.get(taskType);
            Integer value = byKey == null ? null : byKey.get(key);
            return value == null ? 0 : value;
        }

        public synchronized void clear(int taskType) {
            counts.remove(taskType);
        }
    }
}
