/*
 * Orders classes by the priority in their VirtualApp annotation, lowest first.
 */
package unnamed;

import com.valdevia.annotation.VirtualApp;

import java.util.Comparator;

public class PriorityComparator implements Comparator<Class<?>> {
    @Override
    public int compare(Class<?> o1, Class<?> o2) {
        // A null class, or a class without the annotation, compares as equal to anything. Example:
        // priorities 1 and 5 give -1, so 1 sorts earlier.
        if (o1 != null && o2 != null) {
            VirtualApp a1 = o1.getAnnotation(VirtualApp.class);
            VirtualApp a2 = o2.getAnnotation(VirtualApp.class);
            if (a1 != null && a2 != null) {
                if (a1.priority() > a2.priority()) {
                    return 1;
                }
                if (a1.priority() < a2.priority()) {
                    return -1;
                }
            }
        }
        return 0;
    }
}
