/*
 * Loads a pixel region and, when needed, converts it to the target pixel format before writing it
 * to the sink. Subclasses supply the raw bytes through readSourceRegion. convertRegion builds a
 * new row converter for each region and skips conversion when the formats match and the palettes
 * are the same object. The bytes-per-pixel figure counts both the source and converted buffers
 * when conversion applies.
 */
package com.belvovio.metadata.internal.streams2.internal.rasterloading;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.PixelConverterBase;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.PixelLoaderFactory;
import com.belvovio.metadata.internal.streams2.internal.pipeline.ArrayAllocator;
import com.belvovio.metadata.internal.streams2.internal.raster.TiffDecodeContext;

public abstract class ConvertingRasterImage extends RasterImageBase {
    protected final TiffReader reader;
    protected final DataInfo sourceInfo;
    protected final DataInfo targetInfo;
    protected final ByteSink sink;
    protected final LoadOptions2 loadOptions;
    private long bytesPerPixel;

    protected ConvertingRasterImage(TiffReader reader, DataInfo targetInfo, ByteSink sink, TiffDecodeContext context) {
        super(context.getImageOptions(), context.getTiffImage().getProcessingOptions());
        this.reader = reader;
        this.sourceInfo = context.getSourceDataInfo();
        this.targetInfo = targetInfo;
        this.sink = sink;
        this.loadOptions = context.getLoadOptions();
        // Integer division drops fractional bytes, so formats under 8 bits per pixel contribute 0.
        // A 24-bit source gives 3, and converting it to 32 bits brings the total to 3 + 4 = 7.
        this.bytesPerPixel = this.sourceInfo.getPixelDataFormat().getBitsPerPixel() / 8;
        // Converted pixels are kept alongside the source pixels.
        if (createRowConverter(new Rectangle2(0, 0, 1, 1)) != null) {
            this.bytesPerPixel += (long) (targetInfo.getPixelDataFormat().getBitsPerPixel() / 8);
        }
    }

    @Override
    public void process(Rectangle2 region) {
        byte[] converted = convertRegion(readSourceRegion(region), region);
        // The sink gets the region, its top-left location and its right/bottom edge as an end
        // point.
        this.sink.write(region, converted, region.getLocation(), new Point2(region.getRight(), region.getBottom()), this.loadOptions);
    }

    @Override
    public long getBytesPerPixel() {
        return this.bytesPerPixel;
    }

    protected abstract byte[] readSourceRegion(Rectangle2 region);

    protected final byte[] convertRegion(byte[] source, Rectangle2 region) {
        PixelConverterBase converter = createRowConverter(region);
        if (converter == null) {
            // With no converter, the source array is passed on as it is, with no copy.
            return source;
        }
        // The output is sized by the target line size for this region, not by the source stride.
        byte[] result = new byte[computeLineSize(region) * region.getHeight()];
        converter.convert(region, source, 0, result, 0);
        return result;
    }

    protected final byte[] allocateBuffer(Rectangle2 region) {
        // Each row takes ceil(bits * width / 8) bytes. The long arithmetic keeps large regions
        // from overflowing int before multiplying by the height.
        return (byte[]) ArrayAllocator.getInstance(2).allocate(Byte.TYPE, region.getHeight() * (((((long) getImageInfo().bitsPerPixel) * region.getWidth()) + 7) / 8));
    }

    private int computeLineSize(Rectangle2 region) {
        int left = region.getLeft();
        int right = region.getRight();
        // A full-width region uses the target's own line size. The image width is compared as an
        // unsigned 32-bit value.
        if (left == 0 && ((long) right) == (getImageInfo().width & 0xffffffffL)) {
            return this.targetInfo.getLineSize();
        }
        int leftBits = this.targetInfo.getPixelDataFormat().getBitsPerPixel() * left;
        // Bytes from the row start through the right edge, rounded up, minus whole bytes before
        // the left edge. At 4 bits per pixel with left 3 and right 10, that is (40+7)/8 = 5 minus
        // 12/8 = 1, giving 4.
        return ((right * this.targetInfo.getPixelDataFormat().getBitsPerPixel()) + 7) / 8 - (leftBits / 8);
    }

    private PixelConverterBase createRowConverter(Rectangle2 region) {
        if (this.targetInfo == null) {
            return null;
        }
        // Palettes are compared by reference, so equal but distinct palette objects still produce
        // a converter.
        if (ColorUtils.areEqual(this.sourceInfo.getPixelDataFormat(), this.targetInfo.getPixelDataFormat()) && this.sourceInfo.getColorPalette() == this.targetInfo.getColorPalette()) {
            return null;
        }
        Object userData = null;
        int outputFlags = 0;
        if (this.loadOptions != null) {
            userData = this.loadOptions.getUserData();
            outputFlags = this.loadOptions.getOutputFlags();
        }
        // The source stride passed here is the unpadded ceil(bits * width / 8).
        return PixelLoaderFactory.create(region.getWidth(), region.getHeight(), (this.sourceInfo.getPixelDataFormat().getBitsPerPixel() * region.getWidth() + 7) / 8, this.sourceInfo.getColorPalette(), this.sourceInfo.getPixelDataFormat(), region, this.targetInfo.getColorPalette(), this.targetInfo.getPixelDataFormat(), computeLineSize(region), this.targetInfo.getDitheringMethod(), this.targetInfo.getConversionMode(), this.targetInfo.getConversionFlags(), this.targetInfo.getFallbackIndex(), userData, outputFlags);
    }
}
