/*
 * Picks and builds a pixel converter for JPEG output from the color type in the image options,
 * then acts as a pass-through sink. Integer pixels are turned into bytes by the subclass's
 * convertIndexed, and every accepted write goes on to the wrapped row sink. Color types 2 and 3
 * also need Huffman DC and AC tables, so the factory first fills in default tables on the options
 * and then hands streams over them to the converter. Writes that carry a render context are
 * rejected.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.raster.core.Int32PixelSink;
import com.belvovio.metadata.internal.imaging.raster.core.PixelFormat;
import com.belvovio.metadata.internal.imaging.raster.core.PixelRowSink;
import com.belvovio.metadata.internal.imaging.raster.core.Point2;
import com.belvovio.metadata.internal.imaging.raster.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster.core.RenderContext;
import com.belvovio.metadata.internal.imaging.raster.core.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.colorconvert.LumaConverter;
import com.belvovio.metadata.internal.colorconvert.ProfiledCmykConverter;
import com.belvovio.metadata.internal.colorconvert.ProfiledYcckConverter;
import com.belvovio.metadata.internal.colorconvert.RgbPacker;
import com.belvovio.metadata.internal.colorconvert.YcbcrConverter;
import com.belvovio.metadata.internal.imaging.raster.core.internal.raster.DefaultTables;
import com.belvovio.metadata.internal.imaging.raster.core.internal.raster.StreamHelper;
import com.belvovio.metadata.internal.imaging.raster.core.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.raster.core.system.io.Stream2;

public abstract class JpegEncoder implements Int32PixelSink, PixelRowSink, MetafileRecord {
    /**
     * Target of every forwarded write, while estimateSize reads pixelFormat; neither is assigned
     * in this class, so both must be set before those calls.
     */
    protected PixelRowSink delegate;
    protected PixelFormat pixelFormat;

    public static JpegEncoder create(PixelRowSink pixelRowSink1, ImageOptions imageOptions) {
        // A color type of 4 that carries a palette is treated like type 1, so only palette-less
        // type 4 reaches RgbPacker.
        int colorType = imageOptions.getColorType() == 4 && imageOptions.getPalette() != null ? 1 : imageOptions.getColorType();
        JpegEncoder encoder = null;
        switch (colorType) {
            case 0:
                encoder = new LumaConverter(pixelRowSink1);
                break;
            case 1:
                encoder = new YcbcrConverter(pixelRowSink1);
                break;
            case 2:
            case 3:
                // Fills missing tables on the caller's options object itself, so the defaults
                // remain on it after this call.
                applyDefaultTables(imageOptions);

                Stream2 dcTableStream = imageOptions.getDcTables() != null
                        ? StreamHelper.wrap(imageOptions.getDcTables().getStream(), true)
                        : null;
                Stream2 acTableStream = imageOptions.getAcTables() != null
                        ? StreamHelper.wrap(imageOptions.getAcTables().getStream(), true)
                        : null;

                if (colorType == 2) {
                    encoder = new ProfiledCmykConverter(pixelRowSink1, dcTableStream, acTableStream);
                } else {
                    encoder = new ProfiledYcckConverter(pixelRowSink1, dcTableStream, acTableStream);
                }
                break;
            case 4:
                encoder = new RgbPacker(pixelRowSink1);
                break;
            default:
                // Any other color type is an argument error.
                throw new ArgumentException2();
        }
        return encoder;
    }

    @Override
    public void write(Rectangle2 rectangle2, int[] ints, Point2 point2, Point2 point21) {
        // The subclass converts the int pixels to bytes before forwarding, so the delegate
        // receives only byte rows from these write methods.
        byte[] buffer = this.convertIndexed(ints);
        delegate.write(rectangle2, buffer, point2, point21);
    }

    @Override
    public void write(Rectangle2 rectangle2, byte[] bytes, Point2 point2, Point2 point21) {
        delegate.write(rectangle2, bytes, point2, point21);
    }

    @Override
    public void write(Rectangle2 rectangle2, byte[] bytes, Point2 point2, Point2 point21, RenderContext renderContext) {
        throw new NotSupportedException2();
    }

    @Override
    public long estimateSize(long l) {
        // Allows 3 plus the channel count per unit; for example, 100 with 3 channels gives 600.
        return l * (3 + this.pixelFormat.getChannelsCount());
    }

    protected abstract byte[] convertIndexed(int[] ints);

    /**
     * Replaces only tables that are null, so tables the caller already set are kept.
     */
    private static void applyDefaultTables(ImageOptions options) {
        if (options.getDcTables() == null) {
            options.setDcTables(DefaultTables.dcTables());
        }

        if (options.getAcTables() == null) {
            options.setAcTables(DefaultTables.acTables());
        }
    }
}
