/*
 * Converts YCCK colors, where the first three channels are Y, Cb and Cr and the fourth is K. The
 * float methods take 0..1 values and use the parent's default-profile chains for the CMYK and RGB
 * step, handing inverted YCbCr results to the parent. The byte methods take packed four-byte
 * pixels in 0..255, do only the YCbCr arithmetic and copy the fourth byte.
 */
package com.belvovio.metadata.internal.mime.graphics.engine.internal.colorspace;

import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.mime.graphics.engine.internal.profiles.ColorSpaces;

public class YcckColorSpace extends ProfileColorSpace
{
    public YcckColorSpace() {
        // Both parent chains are built from the default CMYK and RGB profiles.
        super(ColorSpaces.defaultCmykProfile(), ColorSpaces.defaultRgbProfile());
    }

    public float[] toRGB(final float[] array) {
        // Cb and Cr are 0..1 values centred at 0.5019608 (128/255), so each offset is a
        // coefficient times that centre, e.g. 1.402 × 0.5019608 ≈ 0.703749. Each result is clamped
        // to 0..1.
        final float max = MathHelper.max(0.0f, MathHelper.min(1.0f, 1.0f * array[0] + 0.0f * array[1] + 1.402f * array[2] + -0.703749f));
        final float max2 = MathHelper.max(0.0f, MathHelper.min(1.0f, 1.0f * array[0] + -0.34414f * array[1] + -0.71414f * array[2] + 0.5312151f));
        final float max3 = MathHelper.max(0.0f, MathHelper.min(1.0f, 1.0f * array[0] + 1.7718f * array[1] + 0.0f * array[2] + -0.8894745f));
        // The clamped values are inverted into the first three CMYK inputs of the parent chain,
        // with K passed through. For example, Y=1 and Cb=Cr=0.5019608 make all three about 0.
        return super.toRGB(new float[] { 1.0f - max, 1.0f - max2, 1.0f - max3, array[3] });
    }

    public float[] fromRGB(final float[] array) {
        // Takes four values from the parent chain and runs the first three through the forward
        // YCbCr weights with a chroma offset of 0.5019608. Each result is clamped to 0..1 and
        // inverted, and the fourth value is kept.
        final float[] fromRGB = super.fromRGB(array);
        return new float[] { 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, 0.299f * fromRGB[0] + 0.587f * fromRGB[1] + 0.114f * fromRGB[2] + 0.0f)), 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, -0.16874f * fromRGB[0] + -0.33126f * fromRGB[1] + 0.5f * fromRGB[2] + 0.5019608f)), 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, 0.5f * fromRGB[0] + -0.41869f * fromRGB[1] + -0.08131f * fromRGB[2] + 0.5019608f)), fromRGB[3] };
    }

    /**
     * Converts i consecutive four-byte pixels and moves both offsets by 4 each time. A count of
     * zero or less writes nothing, and each array needs 4 × i bytes from its offset.
     */
    public void ycckToRgbRows(final byte[] array, int n, final byte[] array2, int n2, int i) {
        while (i > 0) {
            this.ycckToRgbPixel(array, n, array2, n2);
            n += 4;
            n2 += 4;
            --i;
        }
    }

    /**
     * Works on unsigned bytes with chroma centred at 128, so each offset is a coefficient times
     * 128 (1.402 × 128 = 179.456). Each channel is clamped to 0..255 before it is subtracted from
     * 255.
     */
    public void ycckToRgbPixel(final byte[] array, final int n, final byte[] array2, final int n2) {
        final int n3 = array[n] & 0xFF;
        final int n4 = array[n + 1] & 0xFF;
        final int n5 = array[n + 2] & 0xFF;
        final float n6 = 255.0f;
        final float max = MathHelper.max(0.0f, MathHelper.min(255.0f, 1.0f * n3 + 0.0f * n4 + 1.402f * n5 + -179.456f));
        final float n7 = 255.0f;
        final float max2 = MathHelper.max(0.0f, MathHelper.min(255.0f, 1.0f * n3 + -0.34414f * n4 + -0.71414f * n5 + 135.45984f));
        final float n8 = 255.0f;
        final float max3 = MathHelper.max(0.0f, MathHelper.min(255.0f, 1.0f * n3 + 1.7718f * n4 + 0.0f * n5 + -226.816f));
        // For example, Y=255 and Cb=Cr=128 give 255 in the first channel, which is stored as 0.
        // The cast keeps the low eight bits, so stored values above 127 read back negative and
        // need a 0xFF mask.
        array2[n2] = (byte)(n6 - max);
        array2[n2 + 1] = (byte)(n7 - max2);
        array2[n2 + 2] = (byte)(n8 - max3);
        array2[n2 + 3] = array[n + 3];
    }

    public void rgbToYcckRows(final byte[] array, int n, final byte[] array2, int n2, int i) {
        while (i > 0) {
            this.rgbToYcckPixel(array, n, array2, n2);
            n += 4;
            n2 += 4;
            --i;
        }
    }

    public void rgbToYcckPixel(final byte[] array, final int n, final byte[] array2, final int n2) {
        final int n3 = array[n] & 0xFF;
        final int n4 = array[n + 1] & 0xFF;
        final int n5 = array[n + 2] & 0xFF;
        final float n6 = 255.0f;
        // For example, R=G=B=0 gives Y=0 and Cb=Cr=128, which are stored as 255, 127 and 127.
        final float max = MathHelper.max(0.0f, MathHelper.min(255.0f, 0.299f * n3 + 0.587f * n4 + 0.114f * n5 + 0.0f));
        final float n7 = 255.0f;
        final float max2 = MathHelper.max(0.0f, MathHelper.min(255.0f, -0.16874f * n3 + -0.33126f * n4 + 0.5f * n5 + 128.0f));
        final float n8 = 255.0f;
        final float max3 = MathHelper.max(0.0f, MathHelper.min(255.0f, 0.5f * n3 + -0.41869f * n4 + -0.08131f * n5 + 128.0f));
        array2[n2] = (byte)(n6 - max);
        array2[n2 + 1] = (byte)(n7 - max2);
        array2[n2 + 2] = (byte)(n8 - max3);
        array2[n2 + 3] = array[n + 3];
    }
}
