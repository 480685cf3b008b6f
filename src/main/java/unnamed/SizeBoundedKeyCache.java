/*
 * Caches values under a composite of one object plus two ints, and reuses the key holders through
 * a static pool that every cache instance shares. put takes a pooled key and stores it in the LRU
 * cache, which keeps it until eviction returns it to the pool. get borrows a key only for the
 * lookup and returns it straight away. A key must not be used after release, because a later
 * obtain repopulates the same object.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Queue;

/**
 * A cache whose values are keyed by an object together with a width and a height.
 * Keys are taken from a shared pool and handed back once they are no longer needed.
 *
 * @param <A> The key object.
 * @param <B> The cached value.
 */
public class SizeBoundedKeyCache<A, B> {
    public final SizeLruCache<PoolKey<A>, B> cache;

    public SizeBoundedKeyCache(long maxSize) {
        cache = new SizeLruCache<PoolKey<A>, B>(maxSize) {
            @Override
            public void onItemEvicted(@NonNull PoolKey<A> key, @Nullable B item) {
                // The key that put stored goes back to the pool here when the cache drops its
                // entry.
                key.release();
            }
        };
    }

    public void put(A firstKey, int secondKey, int thirdKey, B value) {
        PoolKey<A> key = PoolKey.obtain(firstKey, secondKey, thirdKey);
        cache.put(key, value);
    }

    @Nullable
    public B get(A firstKey, int secondKey, int thirdKey) {
        PoolKey<A> key = PoolKey.obtain(firstKey, secondKey, thirdKey);
        B result = cache.get(key);
        // The result is read before the key is released, so a later reuse of this key object
        // cannot change it.
        key.release();
        return result;
    }

    @VisibleForTesting
    public static final class PoolKey<A> {
        public static final Queue<PoolKey<?>> keyPool = ObjectPools.createQueue(0);
        public A key;
        public int width;
        public int height;

        @SuppressWarnings("unchecked")
        public static <A> PoolKey<A> obtain(A key, int width, int height) {
            PoolKey<A> result;
            synchronized (keyPool) {
                // poll yields null when the pool is empty, and the next step then creates a fresh
                // key.
                result = (PoolKey<A>) keyPool.poll();
            }
            if (result == null) {
                result = new PoolKey<>();
            }
            result.populate(key, width, height);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof PoolKey) {
                PoolKey<?> other = (PoolKey<?>) o;
                // key must be non-null here and in hashCode, since both call methods on it.
                return width == other.width && height == other.height
                        && key.equals(other.key);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // For height 2 and width 3 this gives 31*2+3 = 65, and then 31*65 plus key.hashCode().
            int result = height;
            result = 31 * result + width;
            result = 31 * result + key.hashCode();
            return result;
        }

        public void release() {
            synchronized (keyPool) {
                keyPool.offer(this);
            }
        }

        public final void populate(A key, int width, int height) {
            this.key = key;
            this.width = width;
            this.height = height;
        }
    }
}
