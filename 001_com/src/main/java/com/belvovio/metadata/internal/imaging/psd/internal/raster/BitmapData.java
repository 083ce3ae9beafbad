package com.belvovio.metadata.internal.imaging.psd.internal.raster;

import com.belvovio.metadata.internal.imaging.core.psd.internal.arrays.ArrayWrapper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayReference;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.ImageBase;

/**
 * Holds the pixel data of a locked bitmap region.
 */
public final class BitmapData {

    private int width;
    private int height;
    private int stride;
    private int bitsPerPixel;
    private ArrayReference data;
    private int flags;

    /**
     * Initializes a new instance of class BitmapData.
     */
    public BitmapData() {
    }

    /**
     * Initializes a new instance of class BitmapData.
     *
     * @param width         Width in pixels of the region to lock
     * @param height        Height in pixels of the region to lock
     * @param bitsPerPixel  Pixel format of the data
     * @param stride        Number of bytes in a row.
     * @param flags         Additional flags describing format.
     * @param bytes         Pixel data
     */
    public BitmapData(int width, int height, int bitsPerPixel, int stride, int flags, byte[] bytes) {
        this.height = height;
        this.width = width;
        this.stride = stride;
        this.bitsPerPixel = bitsPerPixel;
        this.flags = flags;
        this.data = new ArrayReference(ArrayWrapper.wrap(bytes));
    }

    /**
     * @return An integer that represents the height, in pixels, of the image.
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return An integer that represents the width, in pixels, of the image.
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return An integer that represents the pixel format.
     */
    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * @return Pixel data.
     */
    public ArrayReference getData() {
        return data;
    }

    public void setData(ArrayReference value) {
        data = value;
    }

    /**
     * @param width         Width of the bitmap
     * @param bitsPerPixel  The pixel size
     * @return Stride value
     */
    public static int computeStride(int width, int bitsPerPixel) {
        // Rounds each row up to whole 32-bit words, in bytes. For example, width 3 at 24 bpp is 72
        // bits: 2 full words plus one partial word, so 12 bytes. width * bitsPerPixel can overflow
        // int for very wide rows.
        return width * bitsPerPixel / 32 * 4 + (width * bitsPerPixel % 32 > 0 ? 4 : 0);
    }

    /**
     * @param x            Pixel position in the row
     * @param bitsPerPixel Pixel size
     * @param baseOffset   Base offset
     * @return Base offset reduced by the bytes taken by x pixels.
     */
    public static int computeRowOffset(int x, int bitsPerPixel, int baseOffset) {
        int offset;
        // Sub-byte pixels count a partly used byte as a whole byte. For example, x 5 at 4 bpp is 2
        // full bytes plus one partial, so 3. bitsPerPixel 0 divides by zero.
        if (bitsPerPixel < 8) {
            int pixelsInSingleByte = 8 / bitsPerPixel;
            offset = baseOffset - (x / pixelsInSingleByte + (x % pixelsInSingleByte == 0 ? 0 : 1));
        } else {
            // Whole-byte formats subtract x times the bytes per pixel. For example, x 5 at 24 bpp
            // subtracts 15.
            offset = baseOffset - x * (bitsPerPixel >> 3);
        }
        return offset;
    }

    /**
     * @return Stride.
     */
    public int getStride() {
        return stride;
    }

    /**
     * deep copy method
     *
     * @param bitmapData BitmapData
     */
    public void copyTo(BitmapData bitmapData) {
        bitmapData.height = height;
        bitmapData.width = width;
        bitmapData.bitsPerPixel = bitsPerPixel;
        bitmapData.flags = flags;
        bitmapData.stride = stride;
        // Every field of the target is overwritten. Its data gets its own ArrayReference holder
        // around this object's current value.
        bitmapData.data = new ArrayReference(getData().getValue());
    }

    public void readPixel(int x, int y, int[] pix) {
        // x must lie in 0..width-1 and y in 0..height-1.
        if (x < 0 || x > width - 1 || y < 0 || y > height - 1) {
            throw new ArrayIndexOutOfBoundsException("x or y out of locked area");
        }
        // Formats below 8 bits give 0 bytes per pixel, which leaves pix unchanged.
        int bpp = ImageBase.getPixelFormatSize(bitsPerPixel) >> 3;
        if (bpp != 0) {
            int stride = this.stride;
            byte[] storage = (byte[]) (byte[]) data.getValue().getArray();
            // pix needs at least bpp slots. For example, x 2, y 1, 3 bytes per pixel and stride 12
            // start at offset 6 + 12 = 18. Bytes are signed, so 0xFF arrives as -1.
            for (int i = 0, offset = x * bpp + y * stride; i < bpp; i++) {
                pix[i] = storage[offset++];
            }
        }
    }
}
