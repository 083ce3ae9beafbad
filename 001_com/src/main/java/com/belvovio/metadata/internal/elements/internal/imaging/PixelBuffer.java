package com.belvovio.metadata.internal.elements.internal.imaging;

import com.belvovio.metadata.internal.elements.internal.common.DataBuffer2;
import com.belvovio.metadata.internal.elements.internal.drawing.BitUtils;
import com.belvovio.metadata.internal.elements.internal.collections.ArraySegment;

/**
 * Represents a buffer of pixel data.
 */
public final class PixelBuffer {
    private int width;
    private int height;

    private int stride;

    private int bitsPerPixel;

    private DataBuffer2 pixelData;

    private int flags;

    public PixelBuffer() {
    }

    /**
     * Arguments are stored as given. The stride is not recomputed, so it must agree with width and
     * bitsPerPixel (see computeStride).
     */
    public PixelBuffer(int width, int height, int bitsPerPixel, int stride, int flags, byte[] pixelData) {
        this.height = height;
        this.width = width;
        this.stride = stride;
        this.bitsPerPixel = bitsPerPixel;
        this.flags = flags;
        this.pixelData = new DataBuffer2(ArraySegment.of(pixelData));
    }

    /**
     * Gets the height.
     *
     * @return The height.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Gets the width.
     *
     * @return The width.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the pixel data.
     *
     * @return The pixel data.
     */
    public DataBuffer2 getPixelData() {
        return this.pixelData;
    }

    public void setPixelData(DataBuffer2 value)
    {
        pixelData = value;
    }

    /**
     * Row size in bytes, padded up to a multiple of 4. Example: width 10 at 24 bits is 240 bits,
     * which is 7 whole words (28 bytes) plus 4 bytes for the 16 leftover bits, giving 32. width *
     * bits must fit in an int.
     */
    public static int computeStride(int width, int bits) {
        return width * bits / 32 * 4 + (width * bits % 32 > 0 ? 4 : 0);
    }

    /**
     * Bytes left in a row of size stride after the first x pixels, where a partly used byte counts
     * as used. bits must be positive. Example: x 5, bits 1, stride 4 gives 4 - 1 = 3; x 10, bits
     * 24, stride 32 gives 2.
     */
    public static int computeOffset(int x, int bits, int stride) {
        if (bits < 8) {
            int pixelsPerByte = 8 / bits;
            int offsetY = x / pixelsPerByte;
            int bitOffset = x % pixelsPerByte;
            if (bitOffset != 0) {
                ++offsetY;
            }

            return stride - offsetY;
        } else {
            return stride - x * (bits >> 3);
        }
    }

    /**
     * Gets the stride.
     *
     * @return The stride.
     */
    public int getStride() {
        return this.stride;
    }

    /**
     * Copies every field; the destination's new DataBuffer2 is built on this buffer's segment.
     */
    public void copyTo(PixelBuffer destination) {
        destination.height = this.height;
        destination.width = this.width;
        destination.bitsPerPixel = this.bitsPerPixel;
        destination.flags = this.flags;
        destination.stride = this.stride;
        destination.pixelData = new DataBuffer2(this.getPixelData().getSegment());
    }


    /**
     * Reads pixel's color components to specified color pixel shell.
     *
     * @param x     The pixel x-coordinate.
     * @param y     The pixel y-coordinate.
     * @param pixel The pixel.
     */
    public void readPixelRow(int x, int y, int[] pixel) {
        if (x >= 0 && x <= width - 1 && y >= 0 && y <= height - 1) {
            int pb = x;
            int pe = y;
            // When the bit count is below 8 the shift yields 0, and pixel is then left unchanged.
            int pixelSize = BitUtils.getBitCount(this.bitsPerPixel) >> 3;
            if (pixelSize != 0) {
                int rowSize = this.stride;
                byte[] src = (byte[]) this.pixelData.getSegment().getArray();
                // Example: x 2, y 1, 3-byte pixels and stride 32 give 32 + 6 = 38. pixel needs at
                // least pixelSize entries. Bytes are sign-extended, so stored values range from
                // -128 to 127.
                int offset = pb * pixelSize + pe * rowSize;
                int k = 0;

                // copies the pixel's bytes, one component per byte
                for (int i = offset; k < pixelSize; pixel[k++] = src[i++]) {
                }
            }

        } else {
            throw new ArrayIndexOutOfBoundsException("x or y out of locked area");
        }
    }
}
