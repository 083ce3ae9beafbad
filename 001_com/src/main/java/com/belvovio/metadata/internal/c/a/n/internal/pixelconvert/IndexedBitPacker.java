/*
 * Packs pixels into palette indices, several to a byte. Each three-byte source pixel is turned
 * into an opaque ARGB value, mapped to an index by the inherited color converter, and OR-ed into a
 * byte buffer at a shift that steps down by the bits per pixel. The buffer is written out and
 * cleared when the shift goes negative or the row ends, so each row starts on a fresh byte.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.shared.core.internal.color.ColorConverter;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class IndexedBitPacker extends IndexedPixelConverter2 {
    /**
     * Holds the indices gathered for the current output byte; it is zero at the start of each row
     * because every row ends with a flush.
     */
    private byte packBuffer;

    public IndexedBitPacker(int offset, int width, int height, ColorFormat sourceFormat, ByteSink sink, ColorFormat targetFormat, int lineSize, ColorConverter colorConverter,
                              int bitCount) {
        super(offset, width, height, sourceFormat, sink.unwrap(), targetFormat, lineSize, colorConverter, bitCount);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int firstRow, int width, int rows, byte[] dest, int destOffset, int destStride, int initialShift) {
        for (int row = 0; row < rows; ++row) {
            int rowStart = srcOffset + this.sourceLineSize * row;
            int destIndex = row * destStride + destOffset;
            int shift = initialShift;
            int pixelStart = rowStart;
            int pixel = 0;
            while (pixel < width) {
                int srcIndex = pixelStart;
                byte blue = src[srcIndex++];
                byte green = src[srcIndex++];
                byte red = src[srcIndex++];
                // -1 << 24 is 0xFF000000, so the value passed to toIndex is always fully opaque.
                int alpha = -1 << 24;
                int redBits = red & 255;
                int withRed = alpha | redBits << 16;
                int greenBits = green & 255;
                int withGreen = withRed | greenBits << 8;
                int blueBits = blue & 255;
                int argb = withGreen | blueBits;
                int index = this.colorConverter.toIndex(argb);
                // Indices above maxIndex are replaced by fallbackIndex.
                if (index > this.maxIndex) {
                    index = this.fallbackIndex;
                }
                // Several palette indices share one output byte, highest bits first
                this.packBuffer = (byte)((int)this.packBuffer & 255 | (int)((byte)(index << shift)) & 255);
                // With 4 bits per pixel and a starting shift of 4, indices 3 and 5 give 0x30 then
                // 0x35, and the shift drops to -4, which writes 0x35.
                shift -= this.bitsPerPixel;
                // Ending the row also flushes, so a partial last byte keeps zeros in its unused
                // low bits; after a flush the shift restarts at startShift, while each new row
                // begins from initialShift.
                if (shift < 0 || pixel + 1 == width) {
                    shift = this.startShift;
                    dest[destIndex++] = this.packBuffer;
                    this.packBuffer = 0;
                }
                pixelStart += this.sourceBytesPerPixel;
                ++pixel;
            }
        }
    }
}
