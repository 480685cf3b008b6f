/*
 * Wraps a ByteBuffer so that each getData call hands it back rewound to the first byte, and the
 * nested factory builds such wrappers for ByteBuffer inputs.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferData implements RewindableData<ByteBuffer> {
    public final ByteBuffer buffer;

    public ByteBufferData(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @NonNull
    @Override
    public ByteBuffer getData() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void recycle() {

    }

    /**
     * Factory for {@link ByteBufferData}.
     */
    public static class BufferFactory implements RewindableData.Factory<ByteBuffer> {
        @NonNull
        @Override
        public RewindableData<ByteBuffer> build(ByteBuffer data) {
            return new ByteBufferData(data);
        }

        @NonNull
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }
}
