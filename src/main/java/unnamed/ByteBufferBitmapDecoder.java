/*
 * Decodes a Bitmap from a ByteBuffer by exposing the buffer as an InputStream and delegating to
 * the Downsampler, which also decides whether a given buffer is supported.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    public final Downsampler downsampler;

    public ByteBufferBitmapDecoder(Downsampler downsampler) {
        this.downsampler = downsampler;
    }

    @Override
    public boolean canHandle(@NonNull ByteBuffer source, @NonNull DecodeOptions options) {
        return downsampler.handles(source);
    }

    @Override
    public Resource<Bitmap> decode(@NonNull ByteBuffer source, int width, int height,
                                          @NonNull DecodeOptions options) throws IOException {
        // Target width, height and options pass through unchanged. The stream form lets the buffer
        // use the stream-based decode path.
        InputStream is = ByteBufferUtil.toStream(source);
        return downsampler.decode(is, width, height, options);
    }
}
