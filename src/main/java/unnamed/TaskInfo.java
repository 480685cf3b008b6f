/*
 * Plain mutable holder for a task's display text, label, cancel flag and count.
 */
package unnamed;

public class TaskInfo {
    public String title = null;//标题
    public String message = null;//内容
    public String label = null;
    /**
     * Starts as false, so a task cannot be cancelled unless this is set.
     */
    public boolean cancelable = false;//默认不能取消
    public int count = 0;
}
