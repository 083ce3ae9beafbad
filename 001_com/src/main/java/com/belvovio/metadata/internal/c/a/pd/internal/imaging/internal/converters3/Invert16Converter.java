/*
 * Inverts 16-bit samples in place: each sample in a run of pixels is replaced by 0xFFFF minus its
 * value, with its two bytes read and written in the order chosen by the byte-order code. The base
 * class picks which pixels fall inside the region and passes their buffer position and count; this
 * class walks them and advances the shared output counter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/*
Inverts all 16-bit samples of an image.
*/
public class Invert16Converter extends RegionRasterConverter {
    private final int bytesPerRow;
    private final int samplesPerRow;
    private final boolean littleEndian;

    public Invert16Converter(int bitsPerPixel, int width, int height, Rectangle2 region, int bOrder) {
        super(bitsPerPixel, width, height, region.Clone());
        // Byte size of one pixel as the loops use it: startOffset moves by this once per pixel.
        bytesPerRow = bitsPerPixel / 8;
        // Only 0x4949 selects low-byte-first order; any other code is read high byte first.
        littleEndian = bOrder == 0x4949;
        samplesPerRow = bytesPerRow / 2;
    }

    @Override
    protected void transformRows(int[] offset, ByteStreamCollection buffer, int startOffset, int bitOffset, int length) {
        int abcd;
        if (littleEndian) {
            for (int i = 0; i < length; i++) {
                for (int j = 0; j < samplesPerRow; j++) {
                    // Example: bytes 0x34 then 0x12 form 0x1234, which becomes 0xEDCB; 0xCB goes
                    // back to the first byte and 0xED to the second.
                    abcd = 0xffff - ((int)(((buffer.readByte(startOffset + j * 2 + 1) & 0xFF) << 8) | (buffer.readByte(startOffset + j * 2) & 0xFF) & 0xFFFF & 0xFFFF) & 0xFFFF);
                    buffer.writeByte(startOffset + j * 2 + 1, (byte) ((abcd & 0xFFFF) >> 8));
                    buffer.writeByte(startOffset + j * 2, (byte) ((abcd & 0xFFFF) & 0xFF));
                }
                startOffset += bytesPerRow;
            }
        } else {
            for (int i = 0; i < length; i++) {
                for (int j = 0; j < samplesPerRow; j++) {
                    abcd = 0xffff - ((int)(((buffer.readByte(startOffset + j * 2) & 0xFF) << 8) | (buffer.readByte(startOffset + j * 2 + 1) & 0xFF) & 0xFFFF & 0xFFFF) & 0xFFFF);
                    buffer.writeByte(startOffset + j * 2, (byte) ((abcd & 0xFFFF) >> 8));
                    buffer.writeByte(startOffset + j * 2 + 1, (byte) ((abcd & 0xFFFF) & 0xFF));
                }
                startOffset += bytesPerRow;
            }
        }
        offset[0] += length;
    }
}
