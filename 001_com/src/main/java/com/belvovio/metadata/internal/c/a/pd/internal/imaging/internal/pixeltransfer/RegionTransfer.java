package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawingimaging.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.BlockWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class RegionTransfer {
    protected Bitmap source;
    protected ImageRegion region;

    protected int xOffset;
    protected int yOffset;

    protected int width;
    protected int height;

    protected int rowStride;
    protected int alignedStride;

    protected RegionTransfer(Bitmap source, ImageRegion region) {
        this.source = source;
        this.region = region;

        //region geometry
        xOffset = region.getRectangle().getX();
        yOffset = region.getRectangle().getY();

        width = region.getRectangle().getWidth();
        height = region.getRectangle().getHeight();

        // When the format matches and the region starts at column 0, or on a byte border for the
        // two packed formats, the whole source width is transferred from column 0 so rows can be
        // copied directly instead of re-offset per pixel.
        if (isDirectCopy(getSourceFormat(), getRegionHeight(), xOffset)) {
            xOffset = 0;
            width = (int) source.getWidth();
        }

        // Stride is computed from the possibly widened width, so a direct-copy region gets the
        // full-row stride.
        rowStride = ColorPalette2.stride(width, getBitsPerPixel());
        // The aligned stride is derived from the row stride and is what every pack and unpack loop
        // adds after each row.
        alignedStride = ColorPalette2.stride(width, getBitsPerPixel(), rowStride);
    }

    /*
      Some optimization.
      Checking if its easier to transfer
      rows of the selected bitmap region simple direct copying then parsing with different offsets.
     */
    private boolean isDirectCopy(int sourceFormat, int regionHeight, int xOffset) {
        // Direct copy needs the region's format to equal the source format; otherwise the samples
        // must be converted pixel by pixel.
        if (sourceFormat == regionHeight) {
            if (xOffset == 0) {
                //offset in zero - nothing to worry about
                return true;
            } else {
                //alignment to byte-border
                if (regionHeight == 196865 && xOffset % 8 == 0) {
                    return true;
                } else if (regionHeight == 197634 && xOffset % 2 == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Find start offset of the region inside raster data buffer in indexes of array.
     *
     * @return raster data offset
     */
    @Deprecated
    protected int getDataOffset() {
        // Pixels before the region are counted as yOffset full bitmap rows plus xOffset, then
        // scaled by data elements per pixel; for example x=2, y=1, width 10, 4 elements gives
        // (2+10)*4 = 48.
        return (xOffset + yOffset * getBitmap().getWidth()) * getRaster().getNumDataElements();
    }

    /**
     * Calculate aligning offset to skip excessive pixels in row of the raster data buffer in indexes of array.
     *
     * @return amount of indexes us skip for each row.
     */
    @Deprecated
    protected int getRowSkip() {
        // Elements left over in each bitmap row outside the region; for example width 10, region
        // width 6, 4 elements gives 16.
        return (getBitmap().getWidth() - width) * getRaster().getNumDataElements();
    }

    protected int getSourceFormat() {
        return source.getPixelFormat();
    }

    protected BufferedImage getBitmap() {
        return source.getFrameDimensions();
    }

    protected WritableRaster getRaster() {
        return getBitmap().getRaster();
    }

    protected DataBuffer getDataBuffer() {
        return getBitmap().getRaster().getDataBuffer();
    }

    protected int getRegionWidth() {
        return region.getWidth();
    }

    protected int getRegionHeight() {
        return region.getHeight();
    }

    protected int getBitsPerPixel() {
        // The bits-per-pixel count is packed inside the format value, so the region format is
        // decoded rather than looked up.
        return ImageBase.extractByteField(getRegionHeight());
    }

    /**
     * Indicates how many bytes per pixel used in selected pixel format.
     *
     * @return Bytes per pixel number.
     */
    protected final int getBytesPerPixel() {
        // Formats below 8 bits per pixel give 0 here.
        return getBitsPerPixel() >> 3; //assuming byte-aligned pixel formats
    }

    /**
     * @return Value of the `0` flag bit.
     */
    protected boolean hasBit0(int regionHeight) {
        return (regionHeight & 0b1) != 0;
    }

    /**
     * @return Value of the `1` flag bit.
     */
    protected boolean hasBit1(int regionHeight) {
        return (regionHeight & 0b10) != 0;
    }

    /**
     * @param rowBuffer Buffer to prepare rows of image data for the specified channel.
     * @return Channel walker configured for transfer source channel to target area.
     */
    protected BlockWalker createRegion(byte[] rowBuffer) {
        // The walker covers the adjusted geometry, so after a direct-copy widening it walks full
        // rows from column 0.
        return new BlockWalker(xOffset, yOffset, width, height, createRowBuffer(rowBuffer));
    }

    /**
     * @return Buffer of one row of image data one channel per sample to allow sharing while packing/unpacking data.
     */
    protected PixelReader createRowBuffer(byte[] rowBuffer) {
        return new PixelReader(width, alignedStride, rowBuffer);
    }

    /**
     * @return Buffer of one pixel (same as DataElement size) that you can transfer instead of single byte transfer.
     */
    protected Object createRowArray(Raster raster) {
        // One entry per band, in the array type matching the raster's buffer, so a whole pixel can
        // be moved in one call.
        int samples = raster.getNumBands();
        int dataType = raster.getDataBuffer().getDataType();
        switch (dataType) {
            case DataBuffer.TYPE_BYTE:
                return new byte[samples];
            case DataBuffer.TYPE_USHORT:
                return new short[samples];
            case DataBuffer.TYPE_INT:
                return new int[samples];
            case DataBuffer.TYPE_DOUBLE:
                return new double[samples];
            case DataBuffer.TYPE_FLOAT:
                return new float[samples];
            default:
                // Any other buffer type cannot be represented and is rejected.
                throw new IllegalArgumentException("Unknown data buffer type: " + dataType);
        }
    }
}
