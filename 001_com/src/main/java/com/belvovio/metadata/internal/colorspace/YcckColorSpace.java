/*
 * Extends the profile-based CMYK space to YCCK data, where Y, Cb and Cr encode an inverted CMY
 * triple and the fourth component is black. toRGB decodes YCC with the standard JPEG YCbCr-to-RGB
 * matrix and inverts the result to CMY. It then hands the CMYK values to the parent profiles.
 * fromRGB runs the parent transform and then applies the forward matrix. The byte-array methods do
 * the same decode or encode on packed four-byte pixels in the 0–255 range, copying K through
 * unchanged.
 */
package com.belvovio.metadata.internal.colorspace;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.DefaultProfiles;

public class YcckColorSpace extends CmykProfileColorSpace {

    /**
     * These are the decode coefficients. Each offset is the chroma term for a centred value of
     * 128, so chroma at 128 adds nothing: R_OFFSET = -1.402 × 128 = -179.456, and G_OFFSET =
     * (0.34414 + 0.71414) × 128 = 135.45984.
     */
    private static final float Y_IN_R = 1;
    private static final float CB_IN_R = 0;
    private static final float CR_IN_R = 1.402f;
    private static final float R_OFFSET = -179.456f;
    private static final float Y_IN_G = 1;
    private static final float CB_IN_G = -0.34414f;
    private static final float CR_IN_G = -0.71414f;
    private static final float G_OFFSET = 135.45984f;
    private static final float Y_IN_B = 1;
    private static final float CB_IN_B = 1.7718f;
    private static final float CR_IN_B = 0;
    private static final float B_OFFSET = -226.816f;

    /**
     * These are the encode coefficients of the forward matrix; Cb and Cr are recentred by adding
     * 128.
     */
    private static final float R_IN_Y = 0.299f;
    private static final float G_IN_Y = 0.587f;
    private static final float B_IN_Y = 0.114f;
    private static final float Y_OFFSET = 0;
    private static final float R_IN_CB = -0.16874f;
    private static final float G_IN_CB = -0.33126f;
    private static final float B_IN_CB = 0.5f;
    private static final float CB_OFFSET = 128;
    private static final float R_IN_CR = 0.5f;
    private static final float G_IN_CR = -0.41869f;
    private static final float B_IN_CR = -0.08131f;
    private static final float CR_OFFSET = 128;

    /**
     * Always uses the built-in default CMYK and RGB profiles.
     */
    public YcckColorSpace() {
        super(DefaultProfiles.cmykProfile(), DefaultProfiles.rgbProfile());
    }

    @Override
    public float[] toRGB(float[] colorvalue) {
        float y = colorvalue[0];
        float cb = colorvalue[1];
        float cr = colorvalue[2];
        float k = colorvalue[3];

        float[] cmyk = new float[4];
        // On the float path the offsets are scaled by 1/255. Each channel is clamped to [0, 1] and
        // subtracted from 1 to give C, M and Y, while K passes through.
        cmyk[0] = 1 - MathUtils.max(0f, MathUtils.min(1f, Y_IN_R * y + CB_IN_R * cb + CR_IN_R * cr + R_OFFSET / 255));
        cmyk[1] = 1 - MathUtils.max(0f, MathUtils.min(1f, Y_IN_G * y + CB_IN_G * cb + CR_IN_G * cr + G_OFFSET / 255));
        cmyk[2] = 1 - MathUtils.max(0f, MathUtils.min(1f, Y_IN_B * y + CB_IN_B * cb + CR_IN_B * cr + B_OFFSET / 255));
        cmyk[3] = k;

        return super.toRGB(cmyk);
    }

    @Override
    public float[] fromRGB(float[] rgbvalue) {
        float[] cmyk = super.fromRGB(rgbvalue);
        float c = cmyk[0];
        float m = cmyk[1];
        float y = cmyk[2];
        float k = cmyk[3];

        float[] ycck = new float[4];
        // The parent's C, M and Y go through the forward matrix, are clamped to [0, 1] and are
        // inverted. The parent's K becomes the fourth component.
        ycck[0] = 1 - MathUtils.max(0f, MathUtils.min(1f, R_IN_Y * c + G_IN_Y * m + B_IN_Y * y + Y_OFFSET / 255));
        ycck[1] = 1 - MathUtils.max(0f, MathUtils.min(1f, R_IN_CB * c + G_IN_CB * m + B_IN_CB * y + CB_OFFSET / 255));
        ycck[2] = 1 - MathUtils.max(0f, MathUtils.min(1f, R_IN_CR * c + G_IN_CR * m + B_IN_CR * y + CR_OFFSET / 255));
        ycck[3] = cmyk[3];

        return ycck;
    }

    public void ycckToCmyk(byte[] ycckArray, byte[] cmykArray) {
        // Converts only the single pixel at index 0 of each array.
        this.ycckToCmyk(ycckArray, 0, cmykArray, 0);
    }

    public void ycckToCmyk(byte[] ycckArray, int source, byte[] destination, int target, int count) {
        // Pixels are packed four bytes apiece, so both offsets advance by 4 per pixel. Each array
        // must hold at least its start offset plus 4 × count bytes.
        for (int i = 0; i < count; i++) {
            this.ycckToCmyk(ycckArray, source, destination, target);
            source += 4;
            target += 4;
        }
    }

    public void ycckToCmyk(byte[] ycckArray, int source, byte[] cmykArray, int target) {
        // Masking with 0xFF reads each byte as unsigned 0–255. Example: Y = Cb = Cr = 128 gives R
        // = 128 + 1.402 × 128 − 179.456 = 128, and likewise for G and B, so C, M and Y each become
        // 255 − 128 = 127. The byte cast drops any fraction.
        int y = ycckArray[source] & 0xFF;
        int cb = ycckArray[source + 1] & 0xFF;
        int cr = ycckArray[source + 2] & 0xFF;

        cmykArray[target] = (byte) (255 - MathUtils.max(0f, MathUtils.min(255f, Y_IN_R * y + CB_IN_R * cb + CR_IN_R * cr + R_OFFSET)));
        cmykArray[target + 1] = (byte) (255 - MathUtils.max(0f, MathUtils.min(255f, Y_IN_G * y + CB_IN_G * cb + CR_IN_G * cr + G_OFFSET)));
        cmykArray[target + 2] = (byte) (255 - MathUtils.max(0f, MathUtils.min(255f, Y_IN_B * y + CB_IN_B * cb + CR_IN_B * cr + B_OFFSET)));
        cmykArray[target + 3] = ycckArray[source + 3];
    }

    public void cmykToYcck(byte[] cmykArray, byte[] ycckArray) {
        this.cmykToYcck(cmykArray, 0, ycckArray, 0);
    }

    public void cmykToYcck(byte[] cmykArray, int source, byte[] destination, int target, int count) {
        for (int i = 0; i < count; i++) {
            this.cmykToYcck(cmykArray, source, destination, target);
            source += 4;
            target += 4;
        }
    }

    public void cmykToYcck(byte[] cmykArray, int source, byte[] ycckArray, int target) {
        // Example: C = M = Y = 0 gives Y = 0 and Cb = Cr = 128, which are stored as 255, 127 and
        // 127; the K byte is copied unchanged.
        int c = cmykArray[source] & 0xFF;
        int m = cmykArray[source + 1] & 0xFF;
        int y = cmykArray[source + 2] & 0xFF;

        ycckArray[target] = (byte) (255 - MathUtils.max(0f, MathUtils.min(255f, R_IN_Y * c + G_IN_Y * m + B_IN_Y * y + Y_OFFSET)));
        ycckArray[target + 1] = (byte) (255 - MathUtils.max(0f, MathUtils.min(255f, R_IN_CB * c + G_IN_CB * m + B_IN_CB * y + CB_OFFSET)));
        ycckArray[target + 2] = (byte) (255 - MathUtils.max(0f, MathUtils.min(255f, R_IN_CR * c + G_IN_CR * m + B_IN_CR * y + CR_OFFSET)));
        ycckArray[target + 3] = cmykArray[source + 3];
    }
}
