/*
 * Mutable, serializable box for one value of any type; toString prints "null" when empty.
 */
package unnamed;

import java.io.Serializable;

public final class ValueHolder<T> implements Serializable {

    /**
     * 持有数据
     */
    public T value;

    /**
     * 重写toString方法，用于将对应数据转为String类型
     */
    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

}
