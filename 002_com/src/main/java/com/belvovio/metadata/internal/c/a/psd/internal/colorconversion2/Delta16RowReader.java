/*
 * Decodes 16-bit delta-coded samples. Each step adds a delta to a running value kept modulo 65536,
 * and that value indexes a lookup table whose entries are written as output colors. The running
 * value is carried across segment calls, cleared by onRowStart and advanced without output by
 * onSegment.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.vendor.imaging.psd.Rectangle2;

public class Delta16RowReader extends DecodeResult {
    private final long compression;
    /**
     * Indexed by the full 16-bit running value, so it needs 65536 entries.
     */
    private final int[] lookup;
    private int runningValue;

    public Delta16RowReader(int bits, long compression, int width, int height, int[] lookup, Rectangle2 bitMap) {
        super(bits, width, height, bitMap);
        this.compression = compression;
        this.lookup = lookup;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] bufferOffset, ByteBuffer2 input, int inputOffset, int inputBitOffset, int segmentLength) {
        int[] destination = TypeUtils.castOrNull(buffer, int[].class);
        int[] lookupTable = this.lookup;
        int value = this.runningValue;
        int i = 0;
        while (i < segmentLength) {
            // Only the low 32 bits of compression are compared. When they equal 1, only the first
            // byte is used, as the high byte of the delta.
            if ((this.compression & 4294967295L) == 1) {
                value = (((value & 65535) + ((input.getByte(inputOffset) & 255) << 8)) & 65535);
            } else {
                // Otherwise the delta is a little-endian 16-bit word; a running value of 0xFFF0
                // plus a delta of 0x0020 wraps to 0x0010.
                value = (((value & 65535) + ((input.getByte(inputOffset) & 255) | ((input.getByte(inputOffset + 1) & 255) << 8))) & 65535);
            }
            destination[bufferOffset[0]] = lookupTable[value & 65535];
            bufferOffset[0] = bufferOffset[0] + 1;
            // Each sample takes two source bytes in both branches.
            inputOffset += 2;
            i++;
        }
        this.runningValue = value;
    }

    @Override
    protected void onRowStart() {
        this.runningValue = 0;
    }

    @Override
    protected void onSegment(ByteBuffer2 source, int offset, int bitOffset, int count) {
        int value = this.runningValue;
        int i = 0;
        while (i < count) {
            if ((this.compression & 4294967295L) == 1) {
                value = (((value & 65535) + ((source.getByte(offset) & 255) << 8)) & 65535);
            } else {
                value = (((value & 65535) + ((source.getByte(offset) & 255) | ((source.getByte(offset + 1) & 255) << 8))) & 65535);
            }
            offset += 2;
            i++;
        }
        this.runningValue = value;
    }
}
