/*
 * Converts packed RGB pixels into three bytes each: Y, Cb and Cr. It uses a static table of 16.16
 * fixed-point JPEG weights built when the class loads. For each component, three table lookups are
 * summed, shifted right 16 bits and clamped to 0..255.
 */
package com.belvovio.metadata.internal.imaging.core.shared.internal.colorconversion;

import com.belvovio.metadata.internal.imaging.core.shared.internal.sources.ImageSource2;
import com.belvovio.metadata.internal.imaging.core.shared.internal.colorspaces.ColorModel2;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.pixels.PixelDataConverter;

public class YccConverter extends PixelDataConverter
{
    protected static final int[] yccTable = buildYccTable();
    
    public YccConverter(ImageSource2 imageSource) {
        this.source = imageSource;
        colorSpace = ColorModel2.yCbCr();
    }
    
    // 16.16 fixed-point lookup: Y at 0..767, Cr at 768..1535, Cb at 1536..2303
    private static int[] buildYccTable() {
        final double cb_RED = 0.16873589164785552;
        final double cb_GREEN = 0.3312641083521444;
        final double cb_BLUE = 0.5;
        final double cr_RED = 0.5;
        final double cr_GREEN = 0.41868758915834514;
        final double cr_BLUE = 0.08131241084165478;
        // The table has nine blocks of 256 entries, one per component and channel. The blue block
        // of Cb and of Cr carries 128 × 65536, which centres both chroma values on 128. The Y
        // blocks add no half unit, so the shift floors rather than rounds.
        final int[] table = new int[2304];
        for (int i = 0; i < 256; ++i) {
            table[i + 0]    = toFixed(0.299)     * i;
            table[i + 256]  = toFixed(0.587)     * i;
            table[i + 512]  = toFixed(0.114)     * i;
            table[i + 1536] = -toFixed(cb_RED)   * i;
            table[i + 1792] = -toFixed(cb_GREEN) * i;
            table[i + 2048] = (int)(toFixed(cb_BLUE) * i) + 128 * 65536;
            table[i + 768]  = toFixed(cr_RED)    * i;
            table[i + 1024] = -toFixed(cr_GREEN) * i;
            table[i + 1280] = -toFixed(cr_BLUE)  * i + 128 * 65536;
        }
        return table;
    }
    
    private static int toFixed(final double value) {
        return ObjectConverter.toInt(value * 65536.0 + 0.5, 14);
    }
    
    @Override 
    protected byte[] convert(final int[] pixels) {
        int i = 0;
        final byte[] value = new byte[pixels.length * 3];
        int pos = 0;
        final int[] yccTable = YccConverter.yccTable;
        while (i < pixels.length) {
            final int pixel = pixels[i];
            // Each channel is 0..255 and indexes a block directly by adding the block's offset.
            final int red = (byte)(pixel >> 16 & 0xFF) & 0xFF;
            final int green = (byte)(pixel >> 8 & 0xFF) & 0xFF;
            final int blue = (byte)(pixel & 0xFF) & 0xFF;
            // Black gives Y 0 and Cb and Cr 128. Pure red gives Y 76 and Cb 84, and its Cr sum of
            // about 255.5 units shifts down to 255; the clamps below catch any value outside
            // 0..255.
            int luma = yccTable[red + 0] + yccTable[green + 256] + yccTable[blue + 512] >> 16;
            int cb = yccTable[red + 1536] + yccTable[green + 1792] + yccTable[blue + 2048] >> 16;
            int cr = yccTable[red + 768] + yccTable[green + 1024] + yccTable[blue + 1280] >> 16;
            if (luma < 0) {
                luma = 0;
            }
            else if (luma > 255) {
                luma = 255;
            }
            if (cb < 0) {
                cb = 0;
            }
            else if (cb > 255) {
                cb = 255;
            }
            if (cr < 0) {
                cr = 0;
            }
            else if (cr > 255) {
                cr = 255;
            }
            // Bytes go out as Y, Cb, Cr, even though the table stores the Cr blocks before the Cb
            // blocks.
            value[pos++] = (byte)luma;
            value[pos++] = (byte)cb;
            value[pos++] = (byte)cr;
            ++i;
        }
        return value;
    }
}
