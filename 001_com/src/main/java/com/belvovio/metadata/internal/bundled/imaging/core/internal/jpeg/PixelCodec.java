/*
 * Adapts pixel data for a PixelWriter. create picks a concrete codec from the colour mode in
 * EncoderOptions, and each codec turns int samples into packed bytes for its target.
 * processSamples sizes a byte buffer from the rectangle and the format's bytes per pixel, lets the
 * subclass fill it through packPixels, then forwards it. processPixels forwards bytes that are
 * already packed. Both pass the target the results of rect.copy() and cloneBounds() rather than
 * the caller's own objects.
 */
package com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.DefaultProfiles;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageBounds;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PixelOptions;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.options.EncoderOptions;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.pixels.PixelDataSink;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.pixels.PixelWriter;

public abstract class PixelCodec implements PixelDataSink, PixelWriter {
    /**
     * processSamples reads format to size its buffer, so format must be set before that call;
     * target receives every block that is forwarded.
     */
    protected Brush format;
    protected PixelWriter target;

    // picks the codec matching the colour mode of the options
    public static PixelCodec create(PixelWriter writer, EncoderOptions options) {
        PixelCodec receiver;
        switch (options.getColorMode()) {
            case 0:
                receiver = new com.belvovio.metadata.internal.bundled.imaging.core.internal.codecs.ColorMode0Codec(writer);
                break;
            case 1:
                receiver = new com.belvovio.metadata.internal.bundled.imaging.core.internal.codecs.ColorMode1Codec(writer);
                break;
            case 2:
                receiver = new com.belvovio.metadata.internal.bundled.imaging.core.internal.codecs.ColorMode2Codec(writer);
                break;
            case 3:
                // rewind the given profile streams, or fall back to the defaults
                if (options.getPrimaryProfile() == null) {
                    // Writes the default back into options, so a later call with the same options
                    // takes the rewind branch for that profile.
                    options.setPrimaryProfile(DefaultProfiles.getPrimary());
                } else {
                    options.getPrimaryProfile().getStream().seek(0L, 0);
                }
                if (options.getSecondaryProfile() == null) {
                    options.setSecondaryProfile(DefaultProfiles.getSecondary());
                } else {
                    options.getSecondaryProfile().getStream().seek(0L, 0);
                }
                receiver = new com.belvovio.metadata.internal.bundled.imaging.core.internal.codecs.ProfileColorCodec(writer, options.getPrimaryProfile().getStream(), options.getSecondaryProfile().getStream());
                break;
            case 4:
                receiver = new com.belvovio.metadata.internal.bundled.imaging.core.internal.codecs.ColorMode4Codec(writer);
                break;
            // Any colour mode other than 0 to 4 throws, so create never returns without a codec.
            default:
                throw new ArgumentOutOfRangeException();
        }
        return receiver;
    }

    @Override
    public void processSamples(Rectangle2 rect, int[] samples, ImageBounds imageBounds, ImageBounds maskBounds) {
        // The buffer is sized as width * height * bytes per pixel; for example, a 4 by 2 rectangle
        // at 3 bytes per pixel needs 24 bytes, and packPixels fills it before it is forwarded.
        byte[] buffer = new byte[rect.getWidth() * rect.getHeight() * this.format.getBytesPerPixel()];
        packPixels(samples, buffer);
        target.processPixels(rect.copy(), buffer, imageBounds.cloneBounds(), maskBounds.cloneBounds());
    }

    @Override
    public void processPixels(Rectangle2 rect, byte[] pixels, ImageBounds imageBounds, ImageBounds maskBounds) {
        target.processPixels(rect.copy(), pixels, imageBounds.cloneBounds(), maskBounds.cloneBounds());
    }

    @Override
    public void processPixelsWithOptions(Rectangle2 rect, byte[] item, ImageBounds imageBounds, ImageBounds maskBounds, PixelOptions options) {
        throw new NotImplementedException();
    }

    /**
     * Subclasses convert the int samples into buffer, which processSamples has already sized for
     * the whole rectangle.
     */
    protected abstract void packPixels(int[] pixels, byte[] buffer);
}
