/*
 * Clips a requested rectangle of source pixels to the converter's bounds, finds where the clipped
 * area starts in the source buffer and how many bytes each destination row takes, then hands the
 * work to a subclass's convertLine. The constructor precomputes the bit and byte positions of the
 * bounds and rejects strides too small for the data. Those final values are shared by convert,
 * getDestByteCount and the subclasses. convert checks the buffers, offsets and free destination
 * space before any byte is written. Two static helpers pad a palette and build a checked byte map
 * through a ColorTransform.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ArrayPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color.Palette;

/**
 * Provides basic functionality to convert pixels of different images.
 */
public abstract class PixelConverterBase {

    /**
     * A separate rectangle filled from the constructor argument, so changing the caller's
     * rectangle later does not move the clipping area.
     */
    public final Rectangle2 bounds = new Rectangle2();
    /**
     * Source row pitch in bytes; subclasses move from one row to the next by this amount.
     */
    public final int strideBytes;
    public final int height;
    public final int destStrideBytes;
    public final int bitsPerComponent;
    public final PixelFormat2 srcColorModel;
    public final PixelFormat2 dstColorModel;
    /**
     * Holds the destination format's bits per pixel; every destination bit position below is
     * multiplied by it.
     */
    public final int destComponentCount;
    public final int destLineBits;
    public final int destLastBit;
    public final int destLineStartByte;
    public final int destLastByte;
    public final int destLastLineByte;
    public final int srcComponentCount;
    private final int srcLastLineByte;

    protected PixelConverterBase(int bitsPerComponent, int height, int strideBytes, PixelFormat2 srcPixelFormat, Rectangle2 bounds, PixelFormat2 destPixelFormat, int destStrideBytes) {
        this.bitsPerComponent = bitsPerComponent;
        this.height = height;
        this.strideBytes = strideBytes;
        this.srcColorModel = srcPixelFormat;
        bounds.copyTo(this.bounds);
        this.destStrideBytes = destStrideBytes;
        this.dstColorModel = destPixelFormat;
        this.destComponentCount = destPixelFormat.getBitsPerPixel();
        // With left 2, right 10 and 24 bits per pixel, the bounds cover destination bits 48 to
        // 239, which is bytes 6 to 29, so the destination stride must be at least 24.
        this.destLineBits = this.bounds.getLeft() * this.destComponentCount;
        this.destLastBit = this.bounds.getRight() * this.destComponentCount - 1;
        this.destLineStartByte = this.destLineBits / 8;
        this.destLastByte = this.destLastBit / 8;
        final int minDestStride = (this.destLastByte - this.destLineStartByte) + 1;
        if (destStrideBytes < minDestStride) {
            throw new ArgumentOutOfRangeException(
                    "destinationLineSize",
                    StringHelper.concatAll("Expected at least ", IntFormatter.toText(minDestStride), " bytes for the line size, otherwise the destination data does not fit."));
        }
        this.srcComponentCount = srcPixelFormat.getBitsPerPixel();
        // Rounds the bit count up to whole bytes: 32 and 8 give (256 + 7) / 8 = 32.
        final int minSrcStride = (this.srcComponentCount * bitsPerComponent + 7) / 8;
        if (strideBytes < minSrcStride) {
            throw new ArgumentOutOfRangeException(
                    "lineSize",
                    StringHelper.concatAll("Expected at least ", IntFormatter.toText(minSrcStride), " bytes for the line size, otherwise the source data does not fit."));
        }
        // With 8 and 24 this is byte 23; getDestByteCount compares against it to detect a row that
        // reaches the line end.
        this.destLastLineByte = (bitsPerComponent * this.destComponentCount - 1) / 8;
        this.srcLastLineByte = (this.bounds.getRight() * this.srcComponentCount - 1) / 8;
    }

    /**
     * Converts the data from the given rectangular area to the required color model.
     *
     * @param rectangle  The rectangle.
     * @param srcData    The data to convert.
     * @param scanOffset The data offset.
     * @param dstData    The destination data to put the converted data to.
     * @param dstOffset  The destination data offset.
     *
     * @return The actual output data size.
     */
    public int convert(Rectangle2 rectangle, byte[] srcData, int scanOffset, byte[] dstData, int dstOffset) {
        if (srcData == null) {
            throw new ArgumentNullException("data");
        }

        // The first test rejects a scanOffset at or past the end and the second a negative one;
        // the destination check below still accepts dstOffset equal to the length.
        if (srcData.length - scanOffset <= 0 || srcData.length - scanOffset > srcData.length) {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }

        if (dstData == null) {
            throw new ArgumentNullException("outputData");
        }

        if (dstData.length - dstOffset < 0 || dstData.length - dstOffset > dstData.length) {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        }

        int outputDataLen = 0;
        final Rectangle2 intersection = Rectangle2.intersect(bounds, rectangle);
        final int subImageWidth = intersection.getWidth();
        final int subImageHeight = intersection.getHeight();
        // An empty intersection skips the conversion and returns 0 without writing anything.
        if (subImageWidth > 0 && subImageHeight > 0) {
            final int subImageStartBit = intersection.getLeft() * this.srcComponentCount;
            final int subImageStartLine = intersection.getTop();
            // srcData is read as starting at the requested rectangle's top-left: with the
            // rectangle at (0, 0), an intersection at left 3 and top 2, 32 bits per pixel and a
            // stride of 400, itemOffset is 800 + 12 + scanOffset.
            final int xyScanLineOffset = (subImageStartLine - rectangle.getTop()) * this.strideBytes;
            final int xyScanOffset = (subImageStartBit / 8) - (rectangle.getLeft() * this.srcComponentCount / 8);
            int itemOffset = xyScanLineOffset + xyScanOffset + scanOffset;
            final int itemWidthBytes = getDestByteCount(subImageStartBit, subImageWidth, subImageHeight);
            outputDataLen = itemWidthBytes * subImageHeight;
            // Space is checked before convertLine runs, so a destination that is too small throws
            // with nothing written.
            if (dstData.length - dstOffset < outputDataLen) {
                throw new ArgumentOutOfRangeException("outputData", StringHelper.format(
                        "Not enough data to convert to, expected {0} bytes but got only {1} free bytes",
                        outputDataLen,
                        dstData.length - dstOffset));
            }

            convertLine(srcData, itemOffset, subImageStartBit, subImageWidth, subImageHeight, dstData, dstOffset, itemWidthBytes);
        }

        return outputDataLen;
    }

    /**
     * Start bit 96 with 32 source and 24 destination bits per pixel maps to destination bit 72
     * (byte 9); five pixels then end at bit 191 (byte 23), giving 15 bytes per row.
     */
    protected int getDestByteCount(int subImageStartBit, int subImageWidth, int subImageHeight) {
        final int dstBitOffset = subImageStartBit / this.srcComponentCount * this.destComponentCount;
        final int dstBitOffsetByteIndex = dstBitOffset / 8;
        final int dstItemWidthBits = subImageWidth * this.destComponentCount;
        final int dstByteWidth = ((dstBitOffset + dstItemWidthBits - 1) / 8) - dstBitOffsetByteIndex + 1;
        int itemWidthBytes = dstByteWidth;
        // A row that starts at byte 0, ends on destLastLineByte and is followed by more lines uses
        // the full destination stride as its pitch.
        if (dstBitOffsetByteIndex == 0
                && ((dstBitOffset + dstItemWidthBits - 1) / 8) == this.destLastLineByte
                && subImageHeight > 1) {
            itemWidthBytes = this.destStrideBytes;
        } else {
            // Only a ratio above 1, such as 32 over 8, can trim a byte: this happens when the last
            // source byte falls before the end of its group and is not the last source byte of the
            // bounds.
            final int pixelRatio = this.srcComponentCount / this.destComponentCount;
            if (pixelRatio > 1) {
                if (((subImageStartBit + subImageWidth * this.srcComponentCount - 1) / 8) % pixelRatio < pixelRatio - 1
                        && ((subImageStartBit + subImageWidth * this.srcComponentCount - 1) / 8) != this.srcLastLineByte) {
                    itemWidthBytes = dstByteWidth - 1;
                }
            }
        }

        return itemWidthBytes;
    }

    protected abstract void convertLine(byte[] srcData, int scanOffset, int subImageStartBit, int subImageWidth, int subImageHeight, byte[] dstData, int dstOffset, int itemWidth);

    /**
     * Returns the same palette when it already has 2^rawBitsPerPixel entries or more; otherwise
     * its entries are copied into a larger array, so 10 entries at 4 bits become 16 with the last
     * 6 left at 0.
     */
    protected static Palette expandPalette(Palette palette, int rawBitsPerPixel) {
        final int maxColorCount = (int) MathUtils.pow(2.0, rawBitsPerPixel);
        Palette result = palette;
        if (palette.getSize() < maxColorCount) {
            final int[] oldEntries = palette.getEntries();
            final int[] fixedPalette = new int[maxColorCount];
            System.arraycopy(oldEntries, 0, fixedPalette, 0, oldEntries.length);
            result = new ArrayPalette(fixedPalette);
        }

        return result;
    }

    /**
     * The transform fills a paletteLength-byte map, and each byte is read as 0..255 and must stay
     * below maxColorCount; with 16 allowed, a byte of 20 throws and the message names its index.
     */
    protected static byte[] convertIndexed(ColorTransform indexedConverter, PixelFormat2 srcPixelFormat, PixelFormat2 destPixelFormat, int paletteLength, int maxColorCount) {
        if (indexedConverter == null) {
            throw new ArgumentNullException("indexedConverter");
        }

        final byte[] resultMap = new byte[paletteLength];

        indexedConverter.convert(resultMap, srcPixelFormat, destPixelFormat);
        for (int i = 0; i < paletteLength; i++) {
            final int value = resultMap[i] & 0xff;
            if (value >= maxColorCount) {
                throw new ArgumentOutOfRangeException(
                        "indexedConverter",
                        StringHelper.concatAll("The converted value at map index ",
                                IntFormatter.toText(i),
                                " is not valid since it goes out of destination entries range."));
            }
        }

        return resultMap;
    }

}
