/*
 * Reads a region's raw bytes through a subclass, converts them to a target pixel format when one
 * applies, and writes them through a ClipMode writer with the load options. decodeRegion runs
 * readRegionBytes, applyConversion and writer.write in that order. createConverter decides whether
 * any conversion happens. A null target format, or matching pixel formats with the same palette
 * object, leaves the bytes as read.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.raster;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2.BaseColorConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2.PixelConverterRegistry;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffdirectory.ColorDataSource;

public abstract class BufferedRaster extends RasterBase {

    protected final DataReader source;
    protected final DitheringFilter sourceFormat;
    protected final DitheringFilter targetFormat;
    protected final ClipMode writer;
    protected final LoadOptions2 progress;

    protected BufferedRaster(DataReader source, DitheringFilter targetFormat, ClipMode writer, ColorDataSource colorData) {
        super(colorData.getOptions(), colorData.getImageInfo().getMemoryScope());
        this.source = source;
        this.sourceFormat = colorData.getSourceFormat();
        this.targetFormat = targetFormat;
        this.writer = writer;
        this.progress = colorData.getLoadOptions();

        // The fields that createConverter reads are set above this line. A 1x1 probe tells whether
        // conversion applies, and if it does, a converted pixel's bytes are added: for example, a
        // 32-bit source with a 24-bit target gives 4 + 3 = 7.
        bytesPerPixel = sourceFormat.getPixelDataFormat().getBitsPerPixel() / 8;
        if (createConverter(new Rectangle2(0, 0, 1, 1)) != null) {
            bytesPerPixel += targetFormat.getPixelDataFormat().getBitsPerPixel() / 8;
        }
    }

    @Override
    public void decodeRegion(Rectangle2 region) {
        byte[] rawBytes = readRegionBytes(region);
        byte[] destBytes = applyConversion(rawBytes, region);
        ChangeSource final_ = new ChangeSource(region.getRight(), region.getBottom());
        writer.write(region, destBytes, region.getLocation(), final_, progress);
    }

    private long bytesPerPixel;

    @Override
    public long getBytesPerPixel() {
        return bytesPerPixel;
    }

    protected abstract byte[] readRegionBytes(Rectangle2 region);

    protected final byte[] applyConversion(byte[] sourceBytes, Rectangle2 rect) {
        BaseColorConverter converter = createConverter(rect);
        if (converter == null) {
            return sourceBytes;
        }

        // Sized by the target row layout, since the converter writes rows in the target format.
        byte[] destBytes = new byte[getLineBytes(rect) * rect.getHeight()];
        converter.convert(rect, sourceBytes, 0, destBytes, 0);
        return destBytes;
    }

    protected final byte[] allocateBuffer(Rectangle2 rect) {
        // Rows round up to whole bytes: 1 bit per pixel over 10 pixels gives (10 + 7) / 8 = 2
        // bytes per row.
        int bytesPerLine = (getContext().bitsPerPixel * rect.getWidth() + 7) / 8;
        return (byte[]) ArrayAllocator.getAllocator(2).newArray(byte.class, rect.getHeight() * bytesPerLine);
    }

    private int getLineBytes(Rectangle2 rect) {
        int left = rect.getLeft();
        int right = rect.getRight();

        // A full-width region (with the width read as unsigned 32-bit) uses the target's own line
        // size. Any other region covers only the bytes its pixels touch.
        if (left == 0 && right == (getContext().width & 0xffffffffL)) {
            return targetFormat.getLineSize();
        } else {
            int bpp = targetFormat.getPixelDataFormat().getBitsPerPixel();
            // Example: at 4 bits per pixel with left 3 and right 9, (36 + 7) / 8 = 5 minus 12 / 8
            // = 1 gives 4 bytes.
            return (bpp * right + 7) / 8 - (bpp * left / 8);
        }
    }

    private BaseColorConverter createConverter(Rectangle2 rect) {
        if (targetFormat == null) {
            return null;
        }

        if (PixelFormat.isSameFormat(sourceFormat.getPixelDataFormat(), targetFormat.getPixelDataFormat()) && sourceFormat.getPalette() == targetFormat.getPalette()) {
            return null;
        }

        Object state = null;
        if (progress != null) {
            state = progress.getValue();
        }

        // Source rows are the region's packed width rounded up to whole bytes, and target rows
        // come from getLineBytes. The load options' value, if there is one, is passed as the last
        // argument.
        return PixelConverterRegistry.convert(rect.getWidth(), rect.getHeight(), (sourceFormat.getPixelDataFormat().getBitsPerPixel() * rect.getWidth() + 7) / 8, sourceFormat.getPalette(), sourceFormat.getPixelDataFormat(), rect, targetFormat.getPalette(), targetFormat.getPixelDataFormat(), getLineBytes(rect),
                targetFormat.getDitheringMethod(), targetFormat.getConversionMode(), targetFormat.getColorMatchingMode(), targetFormat.getFallbackIndex(), state);
    }
}
