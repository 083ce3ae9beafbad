/*
 * Serves as the base for converters that turn image regions into pixel data. It holds a
 * TiffDirectory built from the image options and the memory scope given at construction.
 * Subclasses supply convertRegion and getBytesPerPixel, and the buffer size methods derive their
 * numbers from the latter. createProcessor picks a raster converter from the directory's
 * photometric interpretation. is16BitIndexed reports whether an indexed processor works with a
 * color space whose bit depths are all 16.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelSource2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.PixelBuffer;
import com.belvovio.metadata.internal.imaging.internal.rasterconversion.CmykRasterConverter;
import com.belvovio.metadata.internal.imaging.internal.rasterconversion.RgbRasterConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.IndexedPixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public abstract class ImageConverter extends DisposableBase implements PixelSource2 {

    /**
     * Built from the options in the constructor and reached by subclasses only through getSource.
     */
    private final TiffDirectory bitmap;
    private final MemoryScope format;

    protected ImageConverter(ImageOptions options, MemoryScope format) {

        this.format = format;

        bitmap = new TiffDirectory(options);
    }

    public final MemoryScope getFormat() {
        return format;
    }

    public final void setFormat(MemoryScope value)
    {
        // the format is fixed at construction; the value is ignored
    }

    protected final TiffDirectory getSource() {
        return bitmap;
    }

    public abstract void convertRegion(Rectangle2 area);

    public abstract long getBytesPerPixel();

    public final long getBufferSize(Rectangle2 area) {
        // Example: a 10 by 4 region at 7 bytes per pixel gives 70 bytes per row and 280 in all.
        return area.getHeight() * getRowBytes(area);
    }

    public final long getRowBytes(Rectangle2 area) {
        return area.getWidth() * getBytesPerPixel();
    }

    protected static boolean is16BitIndexed(PixelProcessor processor, TiffColorConverter converter) {
        // A processor that is not an IndexedPixelProcessor yields false without the converter
        // being consulted.
        if (TypeCast.isInstanceOf(processor, IndexedPixelProcessor.class)) {
            for (int bitDepth : converter.getColorInfoTyped().getColorSpace().getBitDepths()) {
                // Each depth is masked to its low 16 bits before the test; any depth other than 16
                // makes the result false, and an empty depth list gives true.
                if ((bitDepth & 0xFFFF) != 16) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    protected final PixelBuffer createProcessor(TiffDirectory picture, Rectangle2 region, LoadOptions2 context) {
        // Without a directory or its colorTable no raster converter can be built, so null is
        // returned.
        if (picture == null || picture.colorTable == null) {
            return null;
        }

        // Value 5 yields the CMYK converter only when text is null, value 2 yields the RGB one,
        // and every other case returns null; both receive true as the last argument exactly when
        // the memory scope is not limited.
        if (picture.photometricInterpretation == 5 && picture.text == null) {
            return new CmykRasterConverter(picture.colorTable, context, region, !format.isLimited());
        } else if (picture.photometricInterpretation == 2) {
            return new RgbRasterConverter(picture.colorTable, context, region, !format.isLimited());
        }

        return null;
    }

}
