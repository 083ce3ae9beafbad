package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

/**
 * Converts 32-bit pixels into packed palette indexes, several indexes per byte when the target
 * depth is below 8 bits.
 */
public class Rgba32PalettePacker extends IndexedPixelPackerBase {
    /**
     * Bits of the byte being filled. It is a field, so it lives across calls, and it is zeroed
     * after every byte it writes.
     */
    private byte packBuffer;

    /**
     * Initializes a new instance of the {@link Rgba32PalettePacker} class.
     *
     * @param width            The width in pixels.
     * @param height           The height in pixels.
     * @param alignedStride    The aligned stride.
     * @param sourceModel      The color information about the source pixels.
     * @param sourceBpc        The bits count per color channel of the source pixels.
     * @param targetModel      The color information about the target pixels.
     * @param targetBpc        The bits count per color channel of the target pixels.
     * @param destinationColor The color used to replace unknown colors in the destination palette.
     * @param destPalette      The destination palette
     */
    public Rgba32PalettePacker(int width, int height, int alignedStride, ColorModel2 sourceModel, ArrayEntry sourceBpc,
                               ColorModel2 targetModel, int targetBpc, ColorPalette destPalette, int destinationColor) {
        super(width, height, alignedStride, sourceModel, sourceBpc.copy(), targetModel, targetBpc, destPalette, destinationColor);
    }

    @Override
    protected void packRows(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target,
                            int targetOffset, int targetStride, int resetShift) {
        for (int y = 0; y < height; y++) {
            // rowStride comes from the base class and is the source row pitch. Every row starts
            // again at the first bit position given by resetShift.
            int sourceRowStart = sourceOffset + rowStride * y;
            int targetRowStart = targetOffset + y * targetStride;
            int shift = resetShift;
            for (int x = 0; x < width; x++) {
                int i = sourceRowStart + x * bytesPerPixel;
                // Byte order in the source is blue, green, red, alpha.
                byte blue = source[i++];
                byte green = source[i++];
                byte red = source[i++];
                byte alpha = source[i];

                // Packs the channels into one ARGB int for the palette lookup. For example,
                // B=0x10, G=0x20, R=0x30, A=0xFF gives 0xFF302010.
                int value = ((alpha & 0xFF) << 24) | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);

                int index = destinationPalette.getNearestColorIndex(value);
                // An index that does not fit in targetBpc bits would spill into the neighbouring
                // fields, so it is replaced by the fallback index.
                if (index > maxIndex) {
                    index = fallbackIndex;
                }

                // Places the index at the current bit position, filling the byte from its high
                // bits down.
                packBuffer |= (byte) (((byte) index << shift) & 0xff);
                shift -= targetBpc;
                // Writes the byte when it is full, and also at the end of the row so that a
                // partial byte is not carried into the next row.
                if (shift < 0 || x + 1 == width) {
                    // Later bytes start at the top bit again. Only the first byte of a row uses
                    // the start shift worked out from srcX.
                    shift = this.resetShift;
                    target[targetRowStart++] = packBuffer;
                    packBuffer = 0;
                }
            }
        }
    }
}
