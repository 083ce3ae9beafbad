/*
 * Maps three-byte pixels to palette indices and packs several indices into each destination byte,
 * high bits first, through the packed-line hook of BitPackedConverter. Each pixel becomes an
 * opaque ARGB int and is looked up in the palette. An index above maxIndex is replaced by
 * defaultIndex, and the index is then shifted into pendingBits, which is written out when it is
 * full or at the end of a line.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.graphics.core.psd.internal.palette.Palette;

public class RgbToPackedBits
        extends BitPackedConverter {
    /**
     * Holds the byte being filled across pixels and is reset to zero after every write.
     */
    private byte pendingBits;

    public RgbToPackedBits(int sourceLineSize, int sourceBitsPerPixel, int width, ChannelLayout sourceLayout, PixelFormat destinationFormat, ChannelLayout destinationLayout, int destinationBitsPerPixel, Palette palette, int paletteSize) {
        super(sourceLineSize, sourceBitsPerPixel, width, sourceLayout, destinationFormat.colorModel(), destinationLayout, destinationBitsPerPixel, palette, paletteSize);
    }

    @Override
    protected void convertPackedLine(byte[] source, int srcOffset, int sourceStride, int bitDepth, int pixelCnt, byte[] dest, int
            destOffset, int destStride, int startShift) {
        int shift;

        int d;

        for (int y = 0; y < pixelCnt; y++) {
            int idx = (srcOffset + sourceLineSize * y);
            d = (y * destStride + destOffset);
            shift = startShift;

            for (int x = 0; x < bitDepth; x++) {
                // The first byte lands in the lowest 8 bits, the third in bits 16 to 23, and alpha
                // 255 in the top byte.
                int srcPixel = 255 << 24 | (source[idx] & 255) | (source[idx + 1] & 255) << 8 | (source[idx + 2] & 255) << 16;
                int paletteIndex = palette.findIndex(srcPixel);

                if (paletteIndex > maxIndex) {
                    paletteIndex = defaultIndex;
                }

                // Packs palette indices into the pending byte, flushing it when full or at line end
                pendingBits = (byte) (pendingBits & 255 | (((byte) (paletteIndex << shift)) & 255));
                shift -= sourceBitsPerPixel;
                // Flushing at the last pixel of a line leaves the unused low bits zero instead of
                // carrying them into the next line.
                if ((shift < 0) || (x + 1 == bitDepth)) {
                    shift = initialShift;
                    dest[d++] = pendingBits;
                    pendingBits = 0;
                }
                // The source pixel stride comes from bytesPerPixel rather than a fixed 3.
                idx += this.bytesPerPixel;
            }

        }
    }

}
