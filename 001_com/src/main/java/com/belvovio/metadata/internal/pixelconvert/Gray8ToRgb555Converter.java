/*
 * Turns one gray byte per 2-byte source step into a 16-bit pixel that holds the same 5-bit level
 * in three fields. The pixel is written low byte first.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.lib.imaging.core.internal.geometry2.Rectangle2;

public class Gray8ToRgb555Converter extends PixelConverter {
    /**
     * Largest 5-bit level. It is the scale target and the mask for each field.
     */
    private static final int FIVE_BIT_MASK = 0x1F;
    /**
     * Source step per pixel, so pixel x is read at sourceIndex + 2 * x. The destination advances
     * two bytes per pixel through index++.
     */
    private static final int BYTES_PER_PIXEL = 2;
    
    
    public Gray8ToRgb555Converter(int srcStride, int dstStride, int width, Brush sourceFormat, Rectangle2 sourceRect,
        Brush destinationFormat, int flags) {
        super(srcStride, dstStride, width, sourceFormat, sourceRect.copy(), destinationFormat, flags);
    }
    
    @Override
    protected void convertRows(byte[] src, int offset, int sourceStartX, int width, int stopRow, byte[] dst,
        int destinationOffset, int dstStartX) {
        for (int y = 0; y < stopRow; y++) {
            int sourceIndex = offset + this.srcStride * y;
            int index = y * dstStartX + destinationOffset;
            for (int x = 0; x < width; x++) {
                byte pixel = src[sourceIndex + x * BYTES_PER_PIXEL];
                
                // Scales 0..255 to 0..31 with rounding. 255 gives 31.5, truncated to 31, so value
                // is 0x7FFF. 128 gives about 16.06, so the level is 16 and value is 0x4210. Bits
                // 0-4, 5-9 and 10-14 all get the level, and bit 15 stays 0.
                int value = FIVE_BIT_MASK & (int)((((pixel & 0xff)) / (0xff / (double)FIVE_BIT_MASK) + 0.5)) |
                    (FIVE_BIT_MASK & (int)((((pixel & 0xff)) / (0xff / (double)FIVE_BIT_MASK) + 0.5))) << 5 |
                    (FIVE_BIT_MASK & (int)((((pixel & 0xff)) / (0xff / (double)FIVE_BIT_MASK) + 0.5))) << 10;
                // For 0x4210 the bytes written are 0x10 then 0x42.
                dst[index++] = (byte)(value & 0xff);
                dst[index++] = (byte)((value & 0xFF00) >> 8);
            }
        }
    }
}
