package com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg;

import com.belvovio.metadata.internal.shaded.imaging.port.internal.colorconv.CmykCodec;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.colorconv.GrayscaleCodec;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.colorconv.RgbCodec;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.colorconv.YCbCrCodec;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.colorconv.YcckCodec;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.DefaultProfiles;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageOptions;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.options.EncodeOptions;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.pipeline.RawPixelSink;
import com.belvovio.metadata.internal.shaded.imaging.port.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shaded.imaging.port.system.exceptions.NotImplementedException;

/**
 * Acts as both pixel sink and byte sink, converting pixels to bytes and forwarding everything to
 * next.
 */
public abstract class BlockCodec implements PixelSink, RawPixelSink {
    protected RawPixelSink next;
    protected ColorFormat colorSpace;

    /**
     * Creates the codec for the color mode of the options.
     *
     * @param next    The sink that receives the bytes.
     * @param options The encode options.
     */
    public static BlockCodec createCodec(RawPixelSink next, EncodeOptions options) {
        // Color modes 0 to 4 choose the codec; any other value throws ArgumentOutOfRangeException.
        switch (options.getColorMode()) {
            case 0:
                return new GrayscaleCodec(next);
            case 1:
                return new YCbCrCodec(next);
            case 2:
                return new CmykCodec(next);
            // The profile streams are read by YcckCodec from their current position, so reused
            // profiles are rewound to the start first.
            case 3:
                // use the default profiles when none are set, otherwise rewind the given ones
                if (options.getSourceProfile() == null) {
                    // Defaults are stored back into the options, so later calls with the same
                    // options reuse them and take the rewind branch.
                    options.setSourceProfile(DefaultProfiles.getSource());
                } else {
                    options.getSourceProfile().getStream().seek(0L, 0);
                }
                if (options.getTargetProfile() == null) {
                    options.setTargetProfile(DefaultProfiles.getTarget());
                } else {
                    options.getTargetProfile().getStream().seek(0L, 0);
                }
                return new YcckCodec(next, options.getSourceProfile().getStream(), options.getTargetProfile().getStream());
            case 4:
                return new RgbCodec(next);
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Packs the pixels into bytes and passes them on.
     *
     * @param buffer The region.
     * @param data   The pixels.
     * @param first  The first point.
     * @param second The second point.
     */
    @Override
    public void writeIndexed(ByteSink buffer, int[] data, PixelBuffer first, PixelBuffer second) {
        // Buffer size is width * height * bytes per pixel of colorSpace; colorSpace must be set by
        // the subclass before this runs.
        byte[] bytes = new byte[buffer.getWidth() * buffer.getHeight() * this.colorSpace.getBytesPerPixel()];
        packRows(data, bytes);
        // Region and points are copied before forwarding so the next sink cannot change the
        // caller's objects.
        next.writeBytes(buffer.copy(), bytes, first.copy(), second.copy());
    }

    protected abstract void packRows(int[] input, byte[] output);

    /**
     * Passes the bytes on unchanged.
     *
     * @param buffer The region.
     * @param data   The data.
     * @param first  The first point.
     * @param second The second point.
     */
    @Override
    public void writeBytes(ByteSink buffer, byte[] data, PixelBuffer first, PixelBuffer second) {
        next.writeBytes(buffer.copy(), data, first.copy(), second.copy());
    }

    /**
     * Not supported.
     *
     * @param buffer The region.
     * @param data   The data.
     * @param first  The first point.
     * @param second The second point.
     * @param third  The image options.
     */
    @Override
    public void writeWithOptions(ByteSink buffer, byte[] data, PixelBuffer first, PixelBuffer second, ImageOptions third) {
        // Writing with image options is not supported by any codec and always throws.
        throw new NotImplementedException();
    }
}
