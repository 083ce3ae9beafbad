/*
 * Converts colours between a four-channel YCC-plus-K form and CMYK or RGB, using ColorRangeSpace
 * set up with the profiles from IccProfiles.loadSwopProfile and loadSrgbProfile. The float methods
 * work on 0..1 values: toRGB turns Y, Cb, Cr into C, M, Y with inverted YCbCr-to-RGB weights and
 * then runs the profile transform, while fromRGB runs the profile transform first and then applies
 * RGB-to-YCbCr weights. The byte methods do the same arithmetic on packed 4-byte pixels in 0..255
 * without any profile. K passes through unchanged in every method.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.colorspace2;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.geometry4.IccProfiles;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.MathUtils;

public class CmykTransform extends ColorRangeSpace {

    /**
     * Weights for rebuilding three channels from Y, Cb and Cr in the 0..255 domain; each offset
     * folds the 128 centring of Cb and Cr into one constant, for example -1.402 × 128 = -179.456.
     */
    private static final float YCC_R_Y_COEF = 1.0f;
    private static final float YCC_R_CB_COEF = 0.0f;
    private static final float YCC_R_CR_COEF = 1.402f;
    private static final float YCC_R_OFFSET = -179.456f;
    private static final float YCC_G_Y_COEF = 1.0f;
    private static final float YCC_G_CB_COEF = -0.34414f;
    private static final float YCC_G_CR_COEF = -0.71414f;
    private static final float YCC_G_OFFSET = 135.45984f;
    private static final float YCC_B_Y_COEF = 1.0f;
    private static final float YCC_B_CB_COEF = 1.7718f;
    private static final float YCC_B_CR_COEF = 0.0f;
    private static final float YCC_B_OFFSET = -226.816f;

    /**
     * Weights for Y, Cb and Cr; the 128 offsets centre Cb and Cr in 0..255 and are divided by 255
     * in the float methods.
     */
    private static final float RGB_TO_Y_R = 0.299f;
    private static final float RGB_TO_Y_G = 0.587f;
    private static final float RGB_TO_Y_B = 0.114f;
    private static final float RGB_TO_Y_OFFSET = 0.0f;

    private static final float RGB_TO_CB_R = -0.16874f;
    private static final float RGB_TO_CB_G = -0.33126f;
    private static final float RGB_TO_CB_B = 0.5f;
    private static final float RGB_TO_CB_OFFSET = 128.0f;

    private static final float RGB_TO_CR_R = 0.5f;
    private static final float RGB_TO_CR_G = -0.41869f;
    private static final float RGB_TO_CR_B = -0.08131f;
    private static final float RGB_TO_CR_OFFSET = 128.0f;

    public CmykTransform()
    {
        super(IccProfiles.loadSwopProfile(), IccProfiles.loadSrgbProfile());
    }

    @Override
    public float[] toRGB(float[] ycck){
        float y = ycck[0];
        float cb = ycck[1];
        float cr = ycck[2];
        float k = ycck[3];

        float[] cmyk = new float[4];

        // only the offsets are scaled to the 0..1 range
        cmyk[0] = 1 - MathUtils.max(0, MathUtils.min(1, (y) * YCC_R_Y_COEF + (cb) * YCC_R_CB_COEF + (cr) * YCC_R_CR_COEF + YCC_R_OFFSET / (255)));
        cmyk[1] = 1 - MathUtils.max(0, MathUtils.min(1, (y) * YCC_G_Y_COEF + (cb) * YCC_G_CB_COEF + (cr) * YCC_G_CR_COEF + YCC_G_OFFSET / (255)));
        cmyk[2] = 1 - MathUtils.max(0, MathUtils.min(1, (y) * YCC_B_Y_COEF + (cb) * YCC_B_CB_COEF + (cr) * YCC_B_CR_COEF + YCC_B_OFFSET / (255)));
        cmyk[3] = k;

        // The inverted channels and the untouched K go through the superclass profile transform;
        // for Y = 1 and Cb = Cr = 0.5 the first term is 1 + 0.701 - 0.704 ≈ 0.997, so C ≈ 0.003.
        return super.toRGB(cmyk);
    }

    @Override
    public float[] fromRGB(float[] rgb){
        // The profile transform runs first, so the weights below act on its C, M, Y output.
        float[] cmyk = super.fromRGB(rgb);

        float c = cmyk[0];
        float m = cmyk[1];
        float y = cmyk[2];
        float k = cmyk[3];

        float[] ycck = new float[4];

        // Each component is clamped to 0..1 and then inverted against 1.
        ycck[0] = 1 - MathUtils.max(0, MathUtils.min(1, ((c) * RGB_TO_Y_R + (m) * RGB_TO_Y_G + (y) * RGB_TO_Y_B + RGB_TO_Y_OFFSET) ) );
        ycck[1] = 1 - MathUtils.max(0, MathUtils.min(1, ((c) * RGB_TO_CB_R + (m) * RGB_TO_CB_G + (y) * RGB_TO_CB_B + RGB_TO_CB_OFFSET / (255)) ) );
        ycck[2] = 1 - MathUtils.max(0, MathUtils.min(1, ((c) * RGB_TO_CR_R + (m) * RGB_TO_CR_G + (y) * RGB_TO_CR_B + RGB_TO_CR_OFFSET / (255)) ) );

        ycck[3] = k;

        return ycck;
    }

    public void convertYcckToCmyk(byte[] ycck, byte[] cmyk){
        convertYcckToCmyk(ycck, 0, cmyk,0);
    }

    /**
     * Advances both offsets by 4 per pixel, so each array needs offset + 4 × count bytes; a count
     * of zero or less writes nothing.
     */
    public void convertYcckToCmyk(final byte[] ycck, int ycckOffset, final byte[] cmyk, int cmykOffset, int count){
        for(int i=0;i<count; i++){
            convertYcckToCmyk(ycck, ycckOffset, cmyk, cmykOffset);
            ycckOffset += 4;
            cmykOffset += 4;
        }

    }

    public void convertYcckToCmyk(final byte[] ycck, int ycckOffset, final byte[] cmyk, int cmykOffset){
        // Masking with 0xFF reads each signed byte as 0..255, so a stored -56 becomes 200.
        int y = ycck[ycckOffset] & 0xFF;
        int cb = ycck[ycckOffset + 1] & 0xFF;
        int cr = ycck[ycckOffset + 2] & 0xFF;

        // Clamping to 0..255 before inverting keeps the byte cast in range; Y = 255 with Cb = Cr =
        // 128 gives 255 + 179.456 - 179.456 = 255, so C = 0.
        cmyk[cmykOffset] = (byte) (0xFF - MathUtils.max(0, MathUtils.min(0xFF, (  (y) * YCC_R_Y_COEF + (cb) * YCC_R_CB_COEF + (cr) * YCC_R_CR_COEF + YCC_R_OFFSET) ) ));
        cmyk[cmykOffset + 1] = (byte) (0xFF - MathUtils.max(0, MathUtils.min(0xFF, (  (y) * YCC_G_Y_COEF + (cb) * YCC_G_CB_COEF + (cr) * YCC_G_CR_COEF + YCC_G_OFFSET) ) ));
        cmyk[cmykOffset + 2] = (byte) (0xFF - MathUtils.max(0, MathUtils.min(0xFF, (  (y) * YCC_B_Y_COEF + (cb) * YCC_B_CB_COEF + (cr) * YCC_B_CR_COEF + YCC_B_OFFSET) ) ));
        cmyk[cmykOffset+3] = ycck[ycckOffset + 3];
    }

    public void convertCmykToYcck(byte[] cmyk, byte[] ycck){
        convertCmykToYcck(cmyk, 0, ycck, 0);
    }

    public void convertCmykToYcck(final byte[] cmyk, int cmykOffset, final byte[] ycck, int ycckOffset, int count){
        for(int i=0;i<count; i++){
            convertCmykToYcck(cmyk, cmykOffset, ycck, ycckOffset);
            cmykOffset += 4;
            ycckOffset += 4;
        }
    }

    public void convertCmykToYcck(final byte[] cmyk, int cmykOffset, final byte[] ycck, int ycckOffset){
        int c = cmyk[cmykOffset]     & 0xFF;
        int m = cmyk[cmykOffset + 1] & 0xFF;
        int y = cmyk[cmykOffset + 2] & 0xFF;

        // The weights act on C, M, Y directly; C = M = Y = 0 gives Y = 255 and Cb = Cr = 255 - 128
        // = 127.
        ycck[ycckOffset]    = (byte) (0xFF - MathUtils.max(0, MathUtils.min(0xFF, (c) * RGB_TO_Y_R + (m) * RGB_TO_Y_G + (y) * RGB_TO_Y_B + RGB_TO_Y_OFFSET) ));
        ycck[ycckOffset+1]  = (byte) (0xFF - MathUtils.max(0, MathUtils.min(0xFF, (c) * RGB_TO_CB_R + (m) * RGB_TO_CB_G + (y) * RGB_TO_CB_B + RGB_TO_CB_OFFSET) ));
        ycck[ycckOffset+2]  = (byte) (0xFF - MathUtils.max(0, MathUtils.min(0xFF, (c) * RGB_TO_CR_R + (m) * RGB_TO_CR_G + (y) * RGB_TO_CR_B + RGB_TO_CR_OFFSET) ));
        ycck[ycckOffset+3]  = cmyk[cmykOffset +3];
    }
}
