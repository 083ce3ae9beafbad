/*
 * Merges several lookup results into each output byte, for layouts where destBitsPerPixel is a
 * multiple of srcBitsPerPixel. Each source byte's table value is shifted and ORed into
 * pendingByte, and the byte is written out once groupsPerByte source bytes have been added.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class PackedBitWriter extends PackedLookupPacker {
    // partially filled output byte, carried over between source bytes
    private byte pendingByte;

    @Override
    protected void convertRow(
            byte[] sourceBuffer,
            int sourceOffset,
            int bounds_left,
            int bounds_width,
            int bounds_height,
            byte[] destBuffer,
            int destOffset,
            int destStride) {
        final int lastX = bounds_left + bounds_width * destBitsPerPixel;
        final int targetRowWidth = (lastX - 1) / 8 - bounds_left / 8 + 1;
        final int groupsPerByte = destBitsPerPixel / srcBitsPerPixel;
        // From here on, srcBitsPerPixel is this local (groupsPerByte times 8), which hides the
        // inherited field.
        final int srcBitsPerPixel = groupsPerByte * 8;
        final int bitsPerGroup = 8 / groupsPerByte;
        final int itemOffset = bounds_left % srcBitsPerPixel / 8;
        final boolean isRightAligned = (lastX - 1) / 8 == (bounds.getRight() * destBitsPerPixel - 1) / 8;

        for (int h = 0; h < bounds_height; h++) {
            int sourceIndex = sourceOffset + lineSize * h;
            int destIndex = h * destStride + destOffset;
            int _groupOffset = itemOffset;
            for (int row_idx = 0; row_idx < targetRowWidth; row_idx++) {
                byte srcByte = sourceBuffer[sourceIndex++];
                int index = srcByte & 0xFF;
                int _rb = lookupTable[index] & 0xFF;
                // Example with 8-bit input and 4-bit output: groupsPerByte is 2 and bitsPerGroup
                // is 4. The first byte's table value is kept as is, the second's is shifted right
                // by 4, and ORing them fills one byte.
                byte value = (byte) (_rb >> bitsPerGroup * _groupOffset);
                pendingByte |= value;
                _groupOffset++;
                if (_groupOffset == groupsPerByte) {
                    _groupOffset = 0;
                    destBuffer[destIndex++] = pendingByte;
                    pendingByte = 0;
                }
            }
            // A partial byte is flushed only when the region ends in the same byte as the right
            // edge of bounds.
            if (isRightAligned && _groupOffset > 0) {
                destBuffer[destIndex] = pendingByte;
                pendingByte = 0;
            }
        }
    }

}
