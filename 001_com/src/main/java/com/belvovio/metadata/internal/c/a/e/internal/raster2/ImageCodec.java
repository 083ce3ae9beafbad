/*
 * Base for codecs that move pixel data between a BitmapImage and a locked region described by
 * LockParameters. The constructor copies width, height, bits per pixel and color depth from the
 * lock's header. When isDirectCopy accepts the source format, it switches to the source bitmap's
 * bits per pixel with width 0, then derives bitDepth and rowStride. createRasterFrame and
 * createBufferWrapper package a byte buffer with those values.
 */
package com.belvovio.metadata.internal.c.a.e.internal.raster2;

import com.belvovio.metadata.internal.elements.internal.drawing.BitUtils;
import com.belvovio.metadata.internal.elements.internal.drawing.BitmapImage;
import com.belvovio.metadata.internal.elements.internal.rasterframes.BufferWrapper;
import com.belvovio.metadata.internal.elements.internal.rasterframes.RasterFrame;
import com.belvovio.metadata.internal.elements.internal.imaging.PixelBuffer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class ImageCodec {
    protected BitmapImage source;
    protected LockParameters frameInfo;
    protected int rowStride;
    protected int bitDepth;
    protected int width;
    protected int height;
    protected int bitsPerPixel;
    protected int colorDepth;

    protected ImageCodec(BitmapImage bitmapImage, LockParameters frameInfo) {
        this.source = bitmapImage;
        this.frameInfo = frameInfo;
        this.width = frameInfo.getHeader().getWidth();
        this.height = frameInfo.getHeader().getHeight();
        this.bitsPerPixel = frameInfo.getHeader().getBitsPerPixel();
        this.colorDepth = frameInfo.getHeader().getColorDepth();
        // getHeight here is the lock's height, not the header height held in this.height; when it
        // matches the source's bits, the override below applies.
        if (isDirectCopy(getSourceBits(), getHeight(), this.width)) {
            this.width = 0;
            this.bitsPerPixel = this.source.getBitsPerPixel();
        }
        // These two must follow the override above, since both depend on bitsPerPixel; bitDepth
        // takes computeStride's result and rowStride takes computeOffset's.
        this.bitDepth = PixelBuffer.computeStride(this.bitsPerPixel, getStride());
        this.rowStride = PixelBuffer.computeOffset(this.bitsPerPixel, getStride(), this.bitDepth);
    }

    // 196865 and 197634 are format codes whose data can be copied directly at the given alignment
    private boolean isDirectCopy(int sourceBits, int height, int width) {
        if (sourceBits != height) {
            return false;
        }
        // Width 0 accepts any matching format. Otherwise 196865 needs a width divisible by 8 and
        // 197634 an even width; for example, 197634 with width 6 passes and with width 7 fails.
        // Other codes fail.
        if (width == 0) {
            return true;
        }
        if (height == 196865 && width % 8 == 0) {
            return true;
        }
        if (height != 197634 || width % 2 != 0) {
            return false;
        }
        return true;
    }

    protected int getSourceBits() {
        return this.source.getBits();
    }

    /**
     * Each accessor below calls toBufferedImage again rather than keeping an image.
     */
    protected BufferedImage getSourceImage() {
        return this.source.toBufferedImage();
    }

    protected WritableRaster getRaster() {
        return getSourceImage().getRaster();
    }

    protected DataBuffer getDataBuffer() {
        return getSourceImage().getRaster().getDataBuffer();
    }

    protected int getWidth() {
        return this.frameInfo.getWidth();
    }

    protected int getHeight() {
        return this.frameInfo.getHeight();
    }

    protected int getStride() {
        return BitUtils.align(getHeight());
    }

    protected boolean isFlagOne(int flags) {
        return (flags & 1) != 0;
    }

    protected boolean isFlagTwo(int flags) {
        return (flags & 2) != 0;
    }

    /**
     * Uses the fields after the constructor's override, so a direct-copy frame has width 0.
     */
    protected RasterFrame createRasterFrame(byte[] buffer) {
        return new RasterFrame(this.width, this.height, this.bitsPerPixel, this.colorDepth, createBufferWrapper(buffer));
    }

    protected BufferWrapper createBufferWrapper(byte[] buffer) {
        return new BufferWrapper(this.bitsPerPixel, this.rowStride, buffer);
    }

    protected Object createSampleArray(Raster raster) {
        int bands = raster.getNumBands();
        // Cases follow DataBuffer's type codes: 0 TYPE_BYTE, 1 TYPE_USHORT, 3 TYPE_INT, 4
        // TYPE_FLOAT, 5 TYPE_DOUBLE. TYPE_SHORT (2) and unknown codes throw
        // IllegalArgumentException. The array holds one element per band.
        switch (raster.getDataBuffer().getDataType()) {
            case 0:
                return new byte[bands];
            case 1:
                return new short[bands];
            case 2:
            default:
                throw new IllegalArgumentException("Unknown data buffer type: " + raster.getDataBuffer().getDataType());
            case 3:
                return new int[bands];
            case 4:
                return new float[bands];
            case 5:
                return new double[bands];
        }
    }
}
