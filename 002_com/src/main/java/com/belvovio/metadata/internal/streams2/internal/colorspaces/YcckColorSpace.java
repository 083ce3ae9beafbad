/*
 * Converts between YCCK and CMYK colors, both for float color values and for packed 8-bit pixel
 * rows. The float path turns Y, Cb and Cr into RGB with fixed coefficients and stores the
 * complement of each clamped channel as C, M and Y. It copies K and hands that CMYK value to the
 * parent's default CMYK-to-RGB transform. fromRGB runs the parent transform first and then applies
 * the inverse formulas. The byte methods use the same formulas on a 0..255 scale, four bytes per
 * pixel, with no profile involved.
 */
package com.belvovio.metadata.internal.streams2.internal.colorspaces;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.StandardProfiles;

/**
 * Ycck color space.
 */
public class YcckColorSpace extends ProfileColorSpace {
    public YcckColorSpace() {
        super(StandardProfiles.getDefaultCmykProfile(), StandardProfiles.getDefaultRgbProfile());
    }

    public float[] toRGB(float[] clr) {

        float yi = clr[0];
        float cb = clr[1];
        float cr = clr[2];
        float k = clr[3];

        float[] cmyk = new float[4];

        // Each channel is clamped to 0..1 before being complemented, so out-of-range inputs
        // saturate. Example: Y = Cb = Cr = 0.5 gives 0.5 + 0.701 - 0.703749 = 0.497, so cmyk[0] is
        // about 0.503.
        cmyk[0] = (1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, 1.000000f * yi + 0.000000f * cb + 1.402000f * cr + -0.703749f)));
        cmyk[1] = (1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, 1.000000f * yi + -0.344140f * cb + -0.714140f * cr + 0.5312151f)));
        cmyk[2] = (1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, 1.000000f * yi + 1.7718f * cb + 0.000000f * cr + -0.8894745f)));
        cmyk[3] = k;

        return super.toRGB(cmyk);
    }

    public float[] fromRGB(float[] rgb) {

        float[] cmyk = super.fromRGB(rgb);

        float c = cmyk[0];
        float m = cmyk[1];
        float y = cmyk[2];
        float k = cmyk[3];

        float[] ycck = new float[4];

        // 0.5019608 is 128/255, the float counterpart of the 128 offset in cmykToYcckPixel.
        ycck[0] = 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, 0.299000f * c + 0.587000f * m + 0.114000f * y + 0.000000f));
        ycck[1] = 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, -0.168740f * c + -0.331260f * m + 0.500000f * y + 0.5019608f));
        ycck[2] = 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, 0.500000f * c + -0.418690f * m + -0.081310f * y + 0.5019608f));
        ycck[3] = k;

        return ycck;
    }

    public void ycckToCmykBuffer(byte[] source, int sourcePos, byte[] dest, int dstPos, int width) {
        // width counts pixels, not bytes: both positions advance four bytes per pixel, so each
        // array needs 4 * width bytes from its start position.
        for (int pixel = 0; pixel < width; pixel++, sourcePos += 4, dstPos += 4) {
            ycckToCmykPixel(source, sourcePos, dest, dstPos);
        }
    }

    public void ycckToCmykPixel(byte[] source, int sourcePos, byte[] dest, int dstPos) {
        // Masking with 0xFF reads the bytes as unsigned 0..255. All three inputs are read before
        // any write, and the fourth byte is copied unchanged, so source and dest may be the same
        // array at the same position.
        int y = 0xFF & source[sourcePos];
        int cb = 0xFF & source[sourcePos + 1];
        int cr = 0xFF & source[sourcePos + 2];

        // Example: Y = Cb = Cr = 128 gives 128, 128.0 and about 127.97 before complementing, so C,
        // M and Y all become 127 once the cast truncates. Results above 127 wrap to negative bytes
        // but read back correctly when masked.
        dest[dstPos] = (byte) (255f - MathHelper.max(0.0f, MathHelper.min(255f, 1.000000f * y + 0.000000f * cb + 1.402000f * cr + -179.456f)));
        dest[dstPos + 1] = (byte) (255f - MathHelper.max(0.0f, MathHelper.min(255f, 1.000000f * y + -0.344140f * cb + -0.714140f * cr + 135.45984f)));
        dest[dstPos + 2] = (byte) (255f - MathHelper.max(0.0f, MathHelper.min(255f, 1.000000f * y + 1.7718f * cb + 0.000000f * cr + -226.816f)));
        dest[dstPos + 3] = source[sourcePos + 3];
    }

    public void cmykToYcckBuffer(byte[] source, int sourcePos, byte[] dest, int dstPos, int width) {
        for (int pixel = 0; pixel < width; pixel++, sourcePos += 4, dstPos += 4) {
            cmykToYcckPixel(source, sourcePos, dest, dstPos);
        }
    }

    public void cmykToYcckPixel(byte[] source, int sourcePos, byte[] dest, int dstPos) {
        int c = 0xFF & source[sourcePos];
        int m = 0xFF & source[sourcePos + 1];
        int y = 0xFF & source[sourcePos + 2];

        // Example: C = M = Y = 0 gives 0, 128 and 128 before complementing, so the pixel becomes
        // 255, 127, 127 with the fourth byte copied.
        dest[dstPos] = (byte) (255f - MathHelper.max(0.0f, MathHelper.min(255f, 0.299000f * c + 0.587000f * m + 0.114000f * y + 0.000000f)));
        dest[dstPos + 1] = (byte) (255f - MathHelper.max(0.0f, MathHelper.min(255f, -0.168740f * c + -0.331260f * m + 0.500000f * y + 128.000f)));
        dest[dstPos + 2] = (byte) (255f - MathHelper.max(0.0f, MathHelper.min(255f, 0.500000f * c + -0.418690f * m + -0.081310f * y + 128.000f)));
        dest[dstPos + 3] = source[sourcePos + 3];
    }
}
