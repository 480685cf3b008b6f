/*
 * Static helpers for comparing byte ranges, checking array bounds and rethrowing a throwable
 * without declaring it.
 */
package unnamed;

import java.nio.charset.Charset;

public final class Util {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void rethrow(Throwable t) {
        sneakyThrow(t);
        // Not reached, because sneakyThrow always throws.
        throw null;
    }

    public static boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        // There is no bounds check: an index past either array throws
        // ArrayIndexOutOfBoundsException, and a byteCount of zero or less returns true.
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) return false;
        }
        return true;
    }

    // Throws any throwable, checked or not, without declaring it.
    public static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        // OR-ing offset and count sets the sign bit if either is negative, and the subtraction
        // avoids offset + count overflowing. For example, arrayLength 10, offset 4 and count 7
        // fail because 10 - 4 = 6 < 7.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", arrayLength, offset, count));
        }
    }
}
