package unnamed;

import androidx.annotation.NonNull;

/**
 * Data that is handed out from its start each time, and released with recycle.
 */
public interface RewindableData<T> {
    @NonNull
    T getData();

    void recycle();

    interface Factory<T> {
        @NonNull
        RewindableData<T> build(T data);

        @NonNull
        Class<T> getDataClass();
    }
}
