/*
 * Reduces packed RGB pixels to one luminance byte each, using a fixed-point lookup table built
 * once when the class loads. Each 256-entry block of the table holds value*weight*65536 for one
 * weight. encode reads only the first three blocks, which hold the red, green and blue luminance
 * weights, adds them, and shifts the sum down by 16 bits.
 */
package com.aspose.tasks.private_.colorspace;

import com.aspose.tasks.private_.conversion.Converter;
import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.jpeg4.LayoutOptions;
import com.aspose.tasks.private_.sink.PixelSink;

/**
 * Fast grayscale encoder
 */
public class GrayscaleEncoder extends LayoutOptions {

    /**
     * This holds eight blocks of 256 entries, and a lookup index is the 0..255 component value
     * plus the block offset.
     */
    private static final int[] grayscaleTable;

    static {
        grayscaleTable = new int[2048];
        for (int i = 0; i <= 255; i++) {
            grayscaleTable[i + 0] = (toFixedPoint(0.299)) * i;
            grayscaleTable[i + 256] = (toFixedPoint(0.587)) * i;
            // 128<<8 is 32768, which is half of 65536. It acts as a 0.5 bias, so the shift in
            // encode rounds to the nearest value instead of truncating.
            grayscaleTable[i + 512] = (toFixedPoint(0.114)) * i + (128 << 8);
            // for encoding YCbCr
            grayscaleTable[i + 768] = -(toFixedPoint(0.16874)) * i;
            grayscaleTable[i + 1024] = -(toFixedPoint(0.33126)) * i;
            grayscaleTable[i + 1280] = (toFixedPoint(0.5)) * i + (128 << 16) + (128 << 8) - 1;
            grayscaleTable[i + 1536] = -(toFixedPoint(0.41869)) * i;
            grayscaleTable[i + 1792] = -(toFixedPoint(0.08131)) * i;
        }
    }

    public GrayscaleEncoder(PixelSink pixelSink) {
        super();

        this.pixelSink = pixelSink;

        this.pixelFormat = PixelFormat2.gray();
    }

    @Override
    protected byte[] encode(int[] pixels) {
        int l = 0;
        byte[] res = new byte[pixels.length];

        final int[] table = grayscaleTable;
        for (int src : pixels) {
            int val = (byte) (src >> 16 & 0xFF) & 0xff;
            int r = table[val];

            val = (byte) (src >> 8 & 0xFF) & 0xff;
            int g = table[val + 256];

            val = (byte) (src & 0xFF) & 0xff;
            int b = table[val + 512];

            // The three weights sum to 1. So white gives about 255*65536 plus the 32768 bias, t is
            // 255, and t never exceeds 255.
            int t = (r + g + b) >> 16;
            res[l++] = (byte) t;
        }

        return res;

    }

    /**
     * Scales a weight by 65536, so that products with values from 0 to 255 fit in an int and can
     * be summed in 16.16 fixed point.
     */
    private static int toFixedPoint(final double value) {
        return Converter.toInt32(value * 65536 + 0.5, 14);
    }
}
