/*
 * Extends Gray4PaletteConverter with a single-pixel conversion that uses its lookupTable.
 */
package com.belvovio.metadata.internal.core.graphics.shared.internal.imageconvert;

import com.belvovio.metadata.internal.c.a.s.internal.colorconvert.Gray4PaletteConverter;

class YuvPixelWriter extends Gray4PaletteConverter {
    public void writePixel(byte b0, byte b1, byte b2, byte[] array, int position) {
        // Each output byte sums three table entries, one per input byte taken from its own
        // 256-entry band, and keeps bits 16 and up of the sum.
        array[position] = (byte) ((lookupTable[(b0 & 0xFF) + 0] + lookupTable[(b1 & 0xFF) + 256] + lookupTable[(b2 & 0xFF) + 512]) >> 16);
        array[position + 1] = (byte) ((lookupTable[(b0 & 0xFF) + 768] + lookupTable[(b1 & 0xFF) + 1024] + lookupTable[(b2 & 0xFF) + 1280]) >> 16);
        array[position + 2] = (byte) ((lookupTable[(b0 & 0xFF) + 1280] + lookupTable[(b1 & 0xFF) + 1536] + lookupTable[(b2 & 0xFF) + 1792]) >> 16);
    }
}
