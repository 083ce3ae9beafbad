/*
 * Shared base for subclasses that work on a locked bitmap region. The constructor turns a LockInfo
 * into the region (x, y, width, height) and the row sizes. Subclasses use the helpers to reach the
 * bitmap's AWT raster, test the read and write flag bits, wrap a byte buffer in a RegionIterator
 * over that region, and allocate per-pixel sample arrays.
 */
package com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits;

import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Bitmap;
import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.ImageSaver;
import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Imaging.RawBitmap;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.buffer.ByteBufferCursor;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.lockbits.v2.buffer.RegionIterator;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class ImageLockBase {
    protected Bitmap bitmap;

    protected LockInfo lockInfo;

    /**
     * Computed in the constructor by RawBitmap.computeRowOffset from the width, the pixel size and
     * rowBytes, and passed to each ByteBufferCursor.
     */
    protected int stride;

    /**
     * Result of RawBitmap.computeStride for the width, which may have been widened.
     */
    protected int rowBytes;

    protected int x;

    protected int y;

    protected int width;

    protected int height;

    protected ImageLockBase(Bitmap bitmap, LockInfo lockInfo) {
        this.bitmap = bitmap;
        this.lockInfo = lockInfo;

        x = lockInfo.getRectangle().getX();
        y = lockInfo.getRectangle().getY();
        width = lockInfo.getRectangle().getWidth();
        height = lockInfo.getRectangle().getHeight();

        // When the formats match and x is suitably aligned, the region is widened to whole rows
        // from column 0 using the bitmap's full width; y and height are kept. This runs in the
        // constructor, so overrides of getSourcePixelFormat, getPixelFormat and getPixelSize
        // execute before any subclass constructor body.
        if (canCopyDirectly(getSourcePixelFormat(), getPixelFormat(), x)) {
            x = 0;
            width = this.bitmap.getWidth();
        }

        rowBytes = RawBitmap.computeStride(width, getPixelSize());
        stride = RawBitmap.computeRowOffset(width, getPixelSize(), rowBytes);
    }

    /**
     * Example: with both formats 196865 and x = 16, 16 % 8 == 0, so the result is true; x = 12
     * gives false. For 197634, x = 4 passes and x = 3 fails. Any other matching format passes only
     * when x is 0, and differing formats never pass.
     */
    private boolean canCopyDirectly(int sourcePixelFormat, int pixelFormat, int x) {
        if (sourcePixelFormat == pixelFormat) {
            if (x == 0) {
                return true; // no offset in x - we can use full initial data buffer
            }

            // packed formats: the x offset must fall on a whole byte
            if (pixelFormat == 196865 && x % 8 == 0) {
                return true;
            }

            return pixelFormat == 197634 && x % 2 == 0;
        }

        return false;
    }

    protected int getSourcePixelFormat() {
        return bitmap.getPixelFormat();
    }

    protected BufferedImage getBufferedImage() {
        return bitmap.getNativeImage();
    }

    /**
     * Each call fetches the image from the bitmap again rather than caching it.
     */
    protected WritableRaster getRaster() {
        return getBufferedImage().getRaster();
    }

    protected DataBuffer getDataBuffer() {
        return getBufferedImage().getRaster().getDataBuffer();
    }

    protected int getFlags() {
        return lockInfo.getFlags();
    }

    protected int getPixelFormat() {
        return lockInfo.getPixelFormat();
    }

    protected int getPixelSize() {
        return ImageSaver.getBitsPerPixel(getPixelFormat());
    }


    /**
     * Tests bit 1 of flags. For example, flags 3 passes both canRead and canWrite, while flags 2
     * passes only canWrite.
     */
    protected boolean canRead(int flags) {
        return (flags & 1) != 0;
    }

    protected boolean canWrite(int flags) {
        return (flags & 2) != 0;
    }

    /**
     * Uses the constructor's adjusted x and width, so a widened lock iterates whole rows.
     */
    protected RegionIterator createLockedRegion(byte[] buffer) {
        return new RegionIterator(x, y, width, height, createPixelBuffer(buffer));
    }

    protected ByteBufferCursor createPixelBuffer(byte[] buffer) {
        return new ByteBufferCursor(width, stride, buffer);
    }

    /**
     * Returns one element per band, typed to match the raster's data buffer, for example byte[4]
     * for a four-band TYPE_BYTE raster. Any other type, such as TYPE_SHORT or TYPE_UNDEFINED,
     * throws IllegalArgumentException.
     */
    protected Object createSampleArray(Raster raster) {
        int numBands = raster.getNumBands();
        int dataType = raster.getDataBuffer().getDataType();

        switch (dataType) {
            case DataBuffer.TYPE_BYTE:
                return new byte[numBands];

            case DataBuffer.TYPE_USHORT:
                return new short[numBands];

            case DataBuffer.TYPE_INT:
                return new int[numBands];

            case DataBuffer.TYPE_FLOAT:
                return new float[numBands];

            case DataBuffer.TYPE_DOUBLE:
                return new double[numBands];

            default:
                throw new IllegalArgumentException("Unknown data buffer type: " + dataType);
        }
    }
}
