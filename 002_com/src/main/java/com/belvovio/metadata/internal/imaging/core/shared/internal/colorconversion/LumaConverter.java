/*
 * Turns packed RGB pixels into one 8-bit gray byte each. It uses a static table of 16.16
 * fixed-point channel weights that is built once when the class loads.
 */
package com.belvovio.metadata.internal.imaging.core.shared.internal.colorconversion;

import com.belvovio.metadata.internal.imaging.core.shared.internal.sources.ImageSource2;
import com.belvovio.metadata.internal.imaging.core.shared.internal.colorspaces.ColorModel2;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.pixels.PixelDataConverter;

public class LumaConverter extends PixelDataConverter
{
    private static final int[] lumaTable;
    
    public LumaConverter(ImageSource2 imageSource) {
        this.source = imageSource;
        colorSpace = ColorModel2.gray();
    }
    
    @Override 
    protected byte[] convert(final int[] pixels) {
        int i = 0;
        final byte[] value = new byte[pixels.length];
        int pos = 0;
        final int[] lumaTable = LumaConverter.lumaTable;
        while (i < pixels.length) {
            final int pixel = pixels[i];
            // Red, green and blue index the blocks at offsets 0, 256 and 512, and the sum is
            // shifted right 16 to drop the fraction. The 32768 in the blue block is half a unit,
            // so the shift rounds to nearest. White sums to about 255 × 65536 plus that half and
            // yields 255. Black yields 0.
            value[pos++] = (byte)(lumaTable[(byte)(pixel >> 16 & 0xFF) & 0xFF] + lumaTable[((byte)(pixel >> 8 & 0xFF) & 0xFF) + 256] + lumaTable[((byte)(pixel & 0xFF) & 0xFF) + 512] >> 16);
            ++i;
        }
        return value;
    }
    
    /**
     * Scales a weight by 65536 and adds 0.5 before ObjectConverter turns it into an int.
     */
    private static int toFixed(final double value) {
        return ObjectConverter.toInt(value * 65536.0 + 0.5, 14);
    }
    
    // 16.16 fixed-point weights per channel value; only the first three blocks feed the luma
    static {
        final int[] table = new int[2048];
        for (int i = 0; i <= 255; ++i) {
            table[i + 0]    = toFixed(0.299)      * i;
            table[i + 256]  = toFixed(0.587)      * i;
            table[i + 512]  = toFixed(0.114)      * i + 32768;
            table[i + 768]  = -toFixed(0.16874)   * i;
            table[i + 1024] = -toFixed(0.33126)   * i;
            table[i + 1280] = toFixed(0.5)        * i + 8388608 + 32768 - 1;
            table[i + 1536] = -toFixed(0.41869)   * i;
            table[i + 1792] = -toFixed(0.08131)   * i;
        }
        lumaTable = table;
    }
}
