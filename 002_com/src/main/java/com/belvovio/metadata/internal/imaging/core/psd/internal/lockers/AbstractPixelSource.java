/*
 * Base for pixel sources that export a rectangular region as a ColorModelInfo. getColorInfo first
 * validates the region and format, then fills a byte buffer in one of two ways. When source and
 * target formats agree it copies rows directly through readRows. Otherwise it reads each pixel
 * from the BufferedImage and encodes it through the adjustSample and writePixel hooks that
 * subclasses supply.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.lockers;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colormodel.ColorModelInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.locking.EncodeOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.locking.PixelSourceBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.ByteSource;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.RectRegion;
import com.belvovio.metadata.internal.c.a.psd.internal.raster.RectRegion.RectVisitor;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class AbstractPixelSource extends PixelSourceBase implements Image2 {

    protected AbstractPixelSource(RasterImage image, EncodeOptions options) {
        super(image, options);
    }

    @Override
    public ColorModelInfo getColorInfo(boolean includeAlpha) {
        validate();

        // One buffer holds every row at rowStride bytes each; with rowStride 40 and regionHeight 3
        // it is 120 bytes.
        byte[] rowData = new byte[rowStride * regionHeight];
        // With includeAlpha true neither branch runs and the buffer is passed on as allocated.
        if (!includeAlpha) {
            if (getSourceFormat() == getFormat()) {
                readRows(rowData);
            }
            else {
                packFromImage(rowData);
            }
        }

        return new ColorModelInfo(regionWidth, regionHeight, getFormat(), rowStride, 0, rowData);
    }

    protected abstract void readRows(byte[] rowData);

    protected void packFromImage(byte[] rowData) {
        final BufferedImage image = this.getImage();
        final ColorModel colorModel = image.getColorModel();
        final WritableRaster raster = image.getRaster();
        // A single element buffer is reused for every getDataElements call, so no array is
        // allocated per pixel.
        final Object data = createPixelBuffer(raster);

        RectRegion region = wrapAsRegion(rowData);
        region.visitRegion(new RectVisitor() {
            @Override
            public void visit(int x, int y, int dx, int dy, ByteSource source) {
                // dx and dy are image coordinates, and getRGB turns the raw elements into a packed
                // ARGB int in the default RGB model before the subclass hooks see it.
                int sample = colorModel.getRGB(raster.getDataElements(dx, dy, data));
                sample = adjustSample(sample);
                writePixel(sample, source);
            }
        });
    }

    protected abstract void writePixel(int sample, ByteSource data);

    protected abstract int adjustSample(int sample);

    protected void validate() {
        // Example: regionX 8 with regionWidth 5 on an image 12 wide ends at 13 and is rejected.
        if (regionX < 0 || regionY < 0 || regionWidth < 1 || regionHeight < 1
            || regionX + regionWidth > sourceImage.getWidth7() || regionY + regionHeight > sourceImage.getHeight6()) {
            throwInvalidFormat();
        }

        int format = getFormat();
        if (getSourceFormat() != 1052676
            && format == 1052676
            && isSupportedDepth(getChannels())) {
            throwInvalidFormat();
        }
        if (getChannels() == 4) {
            throwInvalidFormat();
        }

        // format values that are always rejected
        if (format == 131072
            || format == 2097152
            || format == 262144
            || format == 0
            || format == 1048576
            || format == 65536
            || format == 15
            || format == 524288)
        {
            throwInvalidFormat();
        }
    }

    /**
     * Every rejection shares this one exception type and message.
     */
    private void throwInvalidFormat() {
        throw new InvalidValueException("Parameter 'format' is not valid");
    }

}
