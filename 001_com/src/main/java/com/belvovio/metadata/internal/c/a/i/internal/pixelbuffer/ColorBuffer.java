/*
 * Base for pixel buffers that turn a source stream of one pixel format into rgb24 through a
 * CategoryFunction decoder. Validity is settled once in the constructor from the stream and the
 * subclass's isSupported check. When the buffer is invalid, the decoder and both streams stay
 * null, and only isValid and dispose can be used. decodeInto packs the caller's ints into source
 * bytes with toBytes, runs the decoder into an rgb24 byte array, and unpacks that back into the
 * same int array with fromBytes. A runtime failure while decoding clears the valid flag before the
 * exception propagates.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelbuffer;

import com.belvovio.metadata.internal.core.api.imaging.internal.common.ClipShape;
import com.belvovio.metadata.internal.core.api.imaging.internal.common.Disposer;
import com.belvovio.metadata.internal.core.api.imaging.internal.colorconversion.CategoryFunction;
import com.belvovio.metadata.internal.core.api.imaging.system.io.Stream2;
import com.belvovio.metadata.internal.core.api.imaging.BitUtils;
import com.belvovio.metadata.internal.core.api.imaging.LoadOptions2;
import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.api.imaging.SeekableStream;

public abstract class ColorBuffer implements PixelBuffer {
    private final SeekableStream sourceBuffer;
    private final SeekableStream targetBuffer;
    private final CategoryFunction decoder;

    private boolean valid;

    protected ColorBuffer(Stream2 stream, LoadOptions2 options, Rectangle2 bounds, boolean preload) {
        // isSupported and getPixelFormat are subclass overrides called during construction, so
        // they must not depend on subclass instance fields.
        this.valid = stream != null && isSupported(stream);
        if (!this.valid) {
            this.decoder = null;
            this.sourceBuffer = null;
            this.targetBuffer = null;
            return;
        }

        Stream2 targetStream = ClipShape.getInstance().getTargetStream();
        decoder = new CategoryFunction();

        Object banner = null;
        int bannerColor = 0;
        // Null options leave the banner null and its color zero.
        if (options != null) {
            banner = options.getBanner();
            bannerColor = options.getBannerColor();
        }

        // Row strides are width times channels on each side; for a width of 100, an argb32 source
        // gives 400 source bytes and 300 rgb24 target bytes per row.
        decoder.initialize(bounds.getWidth(), bounds.getHeight(), bounds.getWidth() * getPixelFormat().getChannelsCount(),
                null, getPixelFormat(), bounds, null, BitUtils.rgb24(), bounds.getWidth() * BitUtils.rgb24().getChannelsCount(),
                0, null, null, 0, banner, bannerColor);

        sourceBuffer = new SeekableStream(stream);
        targetBuffer = new SeekableStream(targetStream);
        // Both flags are true only for an argb32 source, so an rgb24 source passes false for both.
        boolean preferOpacity = BitUtils.areEqual(getPixelFormat(), BitUtils.argb32());
        boolean mayOptimize = BitUtils.areEqual(getPixelFormat(), BitUtils.argb32());
        decoder.setStreams(sourceBuffer, targetBuffer, preferOpacity, mayOptimize);
        decoder.setPreload(preload);
    }

    @Override
    public final boolean isValid() {
        return valid;
    }

    protected abstract BitUtils getPixelFormat();

    @Override
    public final void decodeInto(int[] destination, Rectangle2 sourceBounds) {
        try {
            byte[] source = toBytes(destination);
            BitUtils format = BitUtils.rgb24();
            // Three bytes per destination entry, which is exactly what fromBytes reads back.
            byte[] target = new byte[destination.length * format.getChannelsCount()];
            decoder.transform(sourceBounds, source, 0, target, 0);
            fromBytes(destination, target, format.getChannelsCount());
        } catch (RuntimeException e) {
            // From here on isValid reports false, and the exception still reaches the caller.
            valid = false;
            throw e;
        }
    }

    @Override
    public final void dispose() {
        // The two streams are set or left null together, so checking one covers both.
        if (sourceBuffer != null) {
            Disposer.dispose(sourceBuffer);
            Disposer.dispose(targetBuffer);
        }
    }

    protected abstract byte[] toBytes(int[] source);

    protected abstract boolean isSupported(Stream2 stream);

    /**
     * Alpha is forced to 0xFF; bytes 0x10, 0x20, 0x30 become 0xFF102030.
     */
    protected void fromBytes(int[] destination, byte[] source, int channels) {
        for (int i = 0; i < destination.length; i++)
            destination[i] = 0xFF000000 | ((source[i * channels] & 0xFF) << 16) | ((source[i * channels + 1] & 0xFF) << 8) | (source[i * channels + 2] & 0xFF);
    }
}
