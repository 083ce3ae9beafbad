package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitops.BitShift;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PaletteColorMatcher;

/**
 * Converts YCbCr pixels, either interleaved or planar, to RGB and packs the nearest palette index
 * into bits.
 */
public class YCbCrIndexedPacker extends YCbCrConverterBase {
    private byte packedByte;                    // Current packed byte to populate
    private PaletteColorMatcher colorIndexer;
    private int paletteMask;           // Mask for destination color index
    private int shiftStart;          // 8-dest bits for first pixel in destination byte

    @Override
    protected void convertLine(byte[] buffer, int srcStart, int srcIndex, int srcByteSize, int count, byte[] dest, int destStartIndex, int destByteSize) {
        // The last argument is the bit shift for the first pixel inside its destination byte,
        // based on the pixel's position within that byte.
        packYCbCrRow(buffer, srcStart, srcIndex, srcByteSize, count, dest, destStartIndex, destByteSize, (pixelsPerByte - (srcIndex / srcBitsPerPixel % pixelsPerByte) - 1) * destBitsPerPixel);
    }

    @Override
    protected void setup() {
        // The base setup creates the clamping lookup table, which both row methods read.
        super.setup();

        if (destBitsPerPixel <= 8 && destPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }
        colorIndexer = new PaletteColorMatcher(destPalette);
        // Highest index representable in destBitsPerPixel bits; any larger match is replaced with
        // defaultColorIndex.
        paletteMask = (1 << destBitsPerPixel) - 1;
        shiftStart = 8 - destBitsPerPixel;
    }

    private void packYCbCrRow(byte[] src, int srcLine, int srcBitIndex, int srcByteSize, int count, byte[] dest, int destStart, int destIndex, int destByteSize) {
        for (int r = 0; r < count; r++) {
            int srcLineStart = srcLine + (r * srcLineSize);
            int destPixelIndex = (r * destIndex) + destStart;

            // bit position of the first pixel within the current destination byte
            int startSourceSubPixel = destByteSize;
            int sp = 0;

            // The lookup buffer is indexed as offset + y + delta, so results that go below 0 or
            // above 255 are clamped by the table rather than wrapping.
            final int offset = lookupTable.offset();
            final byte[] buffer = lookupTable.buffer();
            // pack all pixels from srcLine into one byte at a time
            for (int i = 0, srcPixelIndex = srcLineStart; i < srcByteSize; i++) {
                int y = (src[srcPixelIndex++] & 0xFF);
                int cb = (src[srcPixelIndex++] & 0xFF);
                int cr = (src[srcPixelIndex++] & 0xFF);

                // The green term is a 16.16 fixed-point sum; the shift right by 16 with rounding
                // gives the integer delta.
                int r1 = 0xFF000000 | ((buffer[offset + y + crToR[cr]] & 0xFF) << 16) |
                        ((buffer[offset + y + BitShift.shiftRight(cbToG[cb] + crToG[cr], 16)] & 0xFF) << 8) |
                        (buffer[offset + y + cbToB[cb]] & 0xFF);

                int ic = colorIndexer.getNearestColorIndex(r1);

                // If outside the palette, use default color
                if (ic > paletteMask)
                    ic = defaultColorIndex;

                // pack pixel (bits) into destination byte
                packedByte = (byte) ((packedByte & 0xFF) | (byte) (ic << startSourceSubPixel) & 0xFF);

                // move to next source pixel (sub-pixel)
                startSourceSubPixel -= destBitsPerPixel;

                // increment pixel counter
                sp++;

                // if end of destination byte reached, or we are processing last pixel in line
                if ((startSourceSubPixel < 0) || (sp == srcByteSize)) {
                    // start at first (leftmost) pixel in byte
                    startSourceSubPixel = shiftStart;

                    // save to line buffer
                    dest[destPixelIndex++] = packedByte;
                    // The field accumulator has to be reset after each byte is written.
                    packedByte = 0;
                }
            }
        }
    }

    @Override
    protected void convertPlanarLine(Rectangle2 valid, byte[][] buffer, int srcPlaneIndex, int srcLineIndex, int srcByteSize, int count, byte[] dest, int destStartIndex, int destByteSize, int srcPlaneStride) {
        // Output always starts at dest index 0; destStartIndex and destByteSize are not used here.
        int destIndex = 0;
        // bit position of the first pixel of each row within its destination byte
        int firstShift = (pixelsPerByte - (srcLineIndex / srcBitsPerPixel % pixelsPerByte) - 1) * destBitsPerPixel;
        // Plane bytes to skip after each valid row so that i lands at the left edge of the next
        // row.
        int extraBytesPerRow = srcPlaneStride - valid.getWidth();
        int x = valid.getLeft();
        // Index of the top-left valid sample within each plane; all three planes share this
        // layout.
        int i = (x) + srcPlaneIndex + (valid.getTop() * srcPlaneStride);
        final int offset = lookupTable.offset();
        final byte[] tbuffer = lookupTable.buffer();
        byte[] yrow = buffer[0];
        byte[] cbrow = buffer[1];
        byte[] crrow = buffer[2];
        int ic;
        int p_cr;
        int p_cb;
        int p_y_mask;
        final int paletteMask_ = paletteMask;
        final int defaultColorIndex_ = defaultColorIndex;
        final int destBitsPerPixel_ = destBitsPerPixel;
        // Working on a local copy of the accumulator means the field is never updated by this
        // method.
        byte packedByte_ = packedByte;
        final int shiftStart_ = shiftStart;
        int bottom = valid.getHeight();
        int right = valid.getRight();
        for (int y = 0; y < bottom; y++) {
            int sourceStartIndex = firstShift;
            for (int xi = x; xi < right; xi++) {
                // Planes 0, 1 and 2 hold Y, Cb and Cr, one byte per sample, all addressed by the
                // same index.
                p_y_mask = (yrow[i] & 0xFF);
                p_cb = (cbrow[i] & 0xFF);
                p_cr = (crrow[i] & 0xFF);

                p_y_mask += offset;
                int r1 = 0xFF000000 |
                        ((tbuffer[p_y_mask + crToR[p_cr]] & 0xFF) << 16) |
                        ((tbuffer[p_y_mask + (cbToG[p_cb] + crToG[p_cr] >> 16)] & 0xFF) << 8) |
                        (tbuffer[p_y_mask + cbToB[p_cb]] & 0xFF);

                ic = colorIndexer.getNearestColorIndex(r1);

                // If outside the palette, use default color
                if (ic > paletteMask_)
                    ic = defaultColorIndex_;

                // pack pixel (bits) into destination byte
                packedByte_ = (byte) ((packedByte_ & 0xFF) | (byte) (ic << sourceStartIndex) & 0xFF);

                // This method keeps no pixel counter; the end-of-row test below uses xi instead.
                sourceStartIndex -= destBitsPerPixel_;

                // if end of destination byte reached, or we are processing last pixel in line
                if ((sourceStartIndex < 0) || (xi + 1 == srcByteSize)) {
                    // start at first (leftmost) pixel in byte
                    sourceStartIndex = shiftStart_;

                    // save to line buffer
                    dest[destIndex++] = packedByte_;
                    packedByte_ = 0;
                }
                // increment to next pixel in source data
                i++;
            }
            // Skips the rest of the stride so the next row begins at valid.getLeft().
            i += extraBytesPerRow;
        }
    }
}
