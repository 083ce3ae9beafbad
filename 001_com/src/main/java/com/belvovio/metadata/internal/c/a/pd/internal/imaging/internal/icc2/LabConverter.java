package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colortransform.ColorTransform;

/**
 * Converts CIE L*a*b/XYZ to Lab/XYZ.
 */
public class LabConverter {
    /**
     * D50 white point
     */
    private static final float[] whitePoint = new float[]{0.9642f, 1.0f, 0.8249f};
    private long colorSpace;
    private boolean labEncoded;

    /**
     * Initializes a new instance of the <see cref="LabConverter" /> class.
     */
    public LabConverter() {
        // Until setColorSpace is called, the space matches neither XYZ nor Lab, so convert leaves
        // pixels unchanged.
        this.colorSpace = 0x3F3F3F3F;
        this.labEncoded = false;
    }

    /**
     * Sets the type of color space.
     *
     * @param colorSpace  Color space.
     * @param labEncoded  Colorspace uses labEncoding.
     */
    public void setColorSpace(long colorSpace, boolean labEncoded) {
        // Lab encoding is only kept for XYZ or Lab spaces; for any other space the flag is forced
        // to false whatever the caller passes.
        this.labEncoded = IccUtils.isXyzOrLab(colorSpace) && labEncoded;
        this.colorSpace = colorSpace;
    }

    /**
     * Converts color in Lab/XYZ ColorSpace to calculation color space.
     *
     * @param buf8        Pixel to be converted.
     * @param colorTrans  Working space.
     */
    public void convert(float[] buf8, ColorTransform colorTrans) {
        long workingSpace = colorTrans.getSourceSpace();
        boolean altDecode = colorTrans.usesAlternateDecode();
        // The alternate decode path with a Lab working space expects V2-encoded Lab, so only in
        // that case is V2 data passed through and V4 data re-encoded.
        boolean is4AndLab = altDecode && (workingSpace == 0x4C616220);

        // normalize Lab for calculation
        if (this.labEncoded && !is4AndLab) {
            LabConverter.encodeV2ToV4(buf8, true);

            // convert to Xyz
            if (workingSpace == 0x58595A20) {
                LabConverter.toXyz(buf8, true);
            }
        } else if (!this.labEncoded && is4AndLab) {
            // convert to Lab
            if (this.colorSpace == 0x58595A20) {
                LabConverter.toLab(buf8, true);
            }

            // The re-encoding runs after toLab, because toLab produces V4 normalised Lab that must
            // then be narrowed to V2.
            LabConverter.encodeV4ToV2(buf8, true);
        } else if ((this.colorSpace == 0x58595A20) && (workingSpace == 0x4C616220)) {
            // convert to Lab
            LabConverter.toLab(buf8, true);
        } else if ((this.colorSpace == 0x4C616220) && (workingSpace == 0x58595A20)) {
            // convert to Xyz
            LabConverter.toXyz(buf8, true);
        }

        // update colorspace
        this.colorSpace = colorTrans.getTargetSpace();
        // After the transform, the pixel is treated as V2-encoded only when alternate decode is on
        // and the target is Lab, so the next convert call undoes that encoding first.
        boolean targetAndLab = altDecode && (this.colorSpace == 0x4C616220);
        this.labEncoded = targetAndLab;
    }

    /**
     * Converts color in Lab/XYZ ColorSpace to working space.
     *
     * @param buf8        Pixel to be converted.
     * @param targetSpace Working space.
     */
    public void convert(float[] buf8, long targetSpace) {
        // normalize Lab for calculation
        if (this.labEncoded) {
            LabConverter.encodeV2ToV4(buf8, true);

            // convert to Xyz
            if (targetSpace == 0x58595A20) {
                LabConverter.toXyz(buf8, true);
            }
        } else if ((this.colorSpace == 0x58595A20) && (targetSpace == 0x4C616220)) {
            // convert to Lab
            LabConverter.toLab(buf8, true);
        } else if ((this.colorSpace == 0x4C616220) && (targetSpace == 0x58595A20)) {
            // convert to Xyz
            LabConverter.toXyz(buf8, true);
        }
    }

    //region Lab/XYZ encoding

    /**
     * Converts decoded Lab pixel to Xyz.
     *
     * @param buf8        Pixel to be converted.
     *                    Lab -> XYZ
     * @param clampBefore Clamp before conversion.
     */
    public static void toXyz(float[] buf8, boolean clampBefore) {
        // Order matters: normalised Lab goes to L 0..100 and a,b -128..127, then to XYZ, then to
        // the fixed 1.15 scale; the clamp runs only at the end.
        LabConverter.denormalizeLab(buf8);
        LabConverter.labToXyz(buf8);
        LabConverter.toFixed15Array(buf8);

        if (clampBefore) {
            IccUtils.clampUnit(buf8);
        }
    }

    /**
     * Converts decoded Lab pixel to Xyz.
     *
     * @param buf8        Pixel to be converted.
     *                    Lab -> XYZ
     * @param clampBefore Clamp before conversion.
     * @param wp          White Point of output Xyz.
     */
    public static void toXyz(float[] buf8, boolean clampBefore, float[] wp) {
        LabConverter.denormalizeLab(buf8);
        LabConverter.labToXyz(buf8, wp);
        LabConverter.toFixed15Array(buf8);

        if (clampBefore) {
            IccUtils.clampUnit(buf8);
        }
    }

    /**
     * Converts Xyz pixel to Lab.
     *
     * @param buf8        Pixel to be converted.
     *                    XYZ -> Lab
     * @param clampBefore Clamp before conversion.
     */
    public static void toLab(float[] buf8, boolean clampBefore) {
        // Input is clamped to 0..1 before being expanded from the 1.15 scale, and the Lab result
        // is clamped again after normalising.
        if (clampBefore) {
            IccUtils.clampUnit(buf8);
        }

        LabConverter.fromFixed15Array(buf8);
        LabConverter.xyzToLab(buf8);
        LabConverter.normalizeLab(buf8);

        if (clampBefore) {
            IccUtils.clampUnit(buf8);
        }
    }

    /**
     * Converts Xyz pixel to Lab.
     *
     * @param buf8        Pixel to be converted.
     *                    XYZ -> Lab
     * @param clampBefore Clamp before conversion.
     * @param wp          White Point of input Xyz .
     */
    public static void toLab(float[] buf8, boolean clampBefore, float[] wp) {
        if (clampBefore) {
            IccUtils.clampUnit(buf8);
        }

        LabConverter.fromFixed15Array(buf8);
        LabConverter.xyzToLab(buf8, wp);
        LabConverter.normalizeLab(buf8);

        if (clampBefore) {
            IccUtils.clampUnit(buf8);
        }
    }

    /**
     * Decode V2 Lab encoding to decoded Lab pixel, then to Xyz.
     *
     * @param buf8        Pixel to be converted.
     * @param clampBefore Clamp before conversion.
     */
    public static void fromV2Encoding(float[] buf8, boolean clampBefore) {
        // decode V2 Lab to V4 Lab
        LabConverter.encodeV2ToV4(buf8, clampBefore);

        // decoded Lab to Xyz
        LabConverter.toXyz(buf8, clampBefore);
    }

    /**
     * Decode V2 Lab encoding to decoded Lab pixel, then to Xyz.
     *
     * @param buf8        Pixel to be converted.
     * @param clampBefore Clamp before conversion.
     * @param wp          White Point of output Xyz .
     */
    public static void fromV2Encoding(float[] buf8, boolean clampBefore, float[] wp) {
        // decode V2 Lab to V4 Lab
        LabConverter.encodeV2ToV4(buf8, clampBefore);

        // decoded Lab to Xyz
        LabConverter.toXyz(buf8, clampBefore, wp);
    }

    /**
     * encode Xyz pixel to Lab, then to V2 Lab encoding.
     *
     * @param buf8        Pixel to be converted.
     * @param clampBefore Clamp before conversion.
     * @param wp          White Point of Input XYZ. Use null for D50 white.
     */
    public static void toV2Encoding(float[] buf8, boolean clampBefore, float[] wp) {
        // Xyz to Lab
        LabConverter.toLab(buf8, clampBefore, wp);

        // encode V4 Lab to V2 Lab
        LabConverter.encodeV4ToV2(buf8, clampBefore);
    }

    /**
     * encode Xyz pixel to Lab, then to V2 Lab encoding.
     *
     * @param buf8        Pixel to be converted.
     * @param clampBefore Clamp before conversion.
     */
    public static void toV2Encoding(float[] buf8, boolean clampBefore) {
        // Xyz to Lab
        LabConverter.toLab(buf8, clampBefore);

        // encode V4 Lab to V2 Lab
        LabConverter.encodeV4ToV2(buf8, clampBefore);
    }

    /**
     * Lab V2 -> V4
     *
     * @param buf8        Pixel to be converted.
     * @param clampBefore Clamp before conversion.
     */
    public static void encodeV2ToV4(float[] buf8, boolean clampBefore) {
        // The V2 scale tops out at 65280/65535, so this stretches it to full range, for example
        // 0.99611 becomes 1.0; values over 1 are only clamped when clampBefore is set.
        buf8[0] = (buf8[0] * 65535f) / 65280f;
        buf8[1] = (buf8[1] * 65535f) / 65280f;
        buf8[2] = (buf8[2] * 65535f) / 65280f;

        if (clampBefore) {
            IccUtils.clampUnit(buf8);
        }
    }

    /**
     * Lab V4 -> V2
     *
     * @param buf8        Pixel to be converted.
     * @param clampBefore Clamp before conversion.
     */
    public static void encodeV4ToV2(float[] buf8, boolean clampBefore) {
        // This is the inverse of encodeV2ToV4, with 1.0 becoming about 0.99611, and it never
        // clamps.
        buf8[0] = (buf8[0] * 65280f) / 65535f;
        buf8[1] = (buf8[1] * 65280f) / 65535f;
        buf8[2] = (buf8[2] * 65280f) / 65535f;
    }

    /**
     * Encode decoded Lab pixel normalized Lab.
     *
     * @param buf8 Pixel to be converted.
     */
    public static void normalizeLab(float[] buf8) {
        // The result maps L 0..100 to 0..1 and a,b -128..127 to 0..1, so a = 0 becomes 128/255,
        // about 0.502.
        buf8[0] = buf8[0] / 100f;
        buf8[1] = (buf8[1] + 128f) / 255f;
        buf8[2] = (buf8[2] + 128f) / 255f;
    }

    /**
     * Decode normalized Lab pixel to decoded Lab.
     *
     * @param buf8 Pixel to be converted.
     */
    public static void denormalizeLab(float[] buf8) {
        // This is the exact inverse of normalizeLab, so 0.502 gives back a of about 0.
        buf8[0] = buf8[0] * 100f;
        buf8[1] = (buf8[1] * 255f) - 128f;
        buf8[2] = (buf8[2] * 255f) - 128f;
    }

    /**
     * Decoded Lab to decoded Lch.
     *
     * @param buf Input array.
     * @return Converted array
     */
    @SuppressWarnings("UnusedDeclaration")
    public static float[] labToLch(float[] buf) {
        float[] a = new float[3];

        // Lab to Lch
        float h;
        float c;
        c = (float) Math.sqrt((buf[1] * buf[1]) + (buf[2] * buf[2]));

        // atan2 returns -180..180 degrees, and the loop below moves the hue into 0..360.
        h = (float) (StrictMath.atan2(buf[2], buf[1]) * 180.0 / Math.PI);
        while (h < 0) {
            h += 360;
        }

        a[0] = buf[0];
        a[1] = c;
        a[2] = h;
        return a;
    }

    /**
     * Decoded Lch to decoded Lab.
     *
     * @param buf Input array.
     * @return Converted array
     */
    @SuppressWarnings("UnusedDeclaration")
    public static float[] lchToLab(float[] buf) {
        float[] a = new float[3];

        // Lch to Lab
        a[0] = buf[0];
        a[1] = (float) (buf[1] * Math.cos(buf[2] * Math.PI / 180.0));
        a[2] = (float) (buf[1] * Math.sin(buf[2] * Math.PI / 180.0));
        return a;
    }

    //endregion

    //region ColorSpace encoding

    /**
     * Encode decoded pixel to 1.15 fixed point.
     *
     * @param x Pixel to be converted.
     * @return <paramref name="x"/> * 32768 / 65535
     */
    public static float toFixed15(float x) {
        // 1.0 maps to 32768/65535, about 0.50001, so XYZ white lands near half scale in 1.15 fixed
        // point.
        return x * 32768f / 65535f;
    }

    /**
     * Decode 1.15 fixed point to decoded pixel.
     *
     * @param x Pixel to be converted.
     * @return <paramref name="x"/> * 65535 / 32768
     */
    public static float fromFixed15(float x) {
        // This is the inverse of toFixed15: 0.5 becomes about 0.99998.
        return x * 65535f / 32768f;
    }

    /**
     * Encode decoded pixel in <paramref name="buf8"/> to 1.15 fixed point.
     *
     * @param buf8 Input array.
     */
    public static void toFixed15Array(float[] buf8) {
        for (int i = 0; i < 3; i++) {
            buf8[i] = LabConverter.toFixed15(buf8[i]);
        }
    }

    /**
     * Decode 1.15 fixed point to decoded pixel in <paramref name="buf8"/>.
     *
     * @param buf8 Input array.
     */
    public static void fromFixed15Array(float[] buf8) {
        for (int i = 0; i < 3; i++) {
            buf8[i] = LabConverter.fromFixed15(buf8[i]);
        }
    }
    //endregion

    //region Color space conversion

    /**
     * Decoded Lab to decoded XYZ with D50 white point.
     *
     * @param buf8 Input array.
     */
    public static void labToXyz(float[] buf8) {
        float fY;
        // With L = 100, fY is 1 and the Y output equals the white point Y.
        fY = (buf8[0] + 16f) / 116f;
        buf8[0] = LabConverter.labToXyzF((buf8[1] / 500f) + fY) * LabConverter.whitePoint[0];
        buf8[1] = LabConverter.labToXyzF(fY) * LabConverter.whitePoint[1];
        buf8[2] = LabConverter.labToXyzF(fY - (buf8[2] / 200f)) * LabConverter.whitePoint[2];
    }

    /**
     * Decoded XYZ with D50 white point to decoded Lab.
     *
     * @param buf8 Input array.
     */
    public static void xyzToLab(float[] buf8) {
        float fX;
        float fY;
        float fZ;
        fX = LabConverter.xyzToLabF(buf8[0] / LabConverter.whitePoint[0]);
        fY = LabConverter.xyzToLabF(buf8[1] / LabConverter.whitePoint[1]);
        fZ = LabConverter.xyzToLabF(buf8[2] / LabConverter.whitePoint[2]);
        buf8[0] = (116f * fY) - 16f;
        buf8[1] = 500f * (fX - fY);
        buf8[2] = 200f * (fY - fZ);
    }

    /**
     * Decoded Lab to decoded XYZ.
     *
     * @param buf8     Input array.
     * @param refWhite White Point. Use null for D50 white.
     */
    public static void labToXyz(float[] buf8, float[] refWhite) {
        // A null white point falls back to D50.
        if (null == refWhite) {
            refWhite = LabConverter.whitePoint;
        }

        float fY;
        fY = (buf8[0] + 16f) / 116f;
        buf8[0] = LabConverter.labToXyzF((buf8[1] / 500f) + fY) * refWhite[0];
        buf8[1] = LabConverter.labToXyzF(fY) * refWhite[1];
        buf8[2] = LabConverter.labToXyzF(fY - (buf8[2] / 200f)) * refWhite[2];
    }

    /**
     * Decoded XYZ to decoded Lab.
     *
     * @param buf8     Input array.
     * @param refWhite White Point. Use null for D50 white.
     */
    public static void xyzToLab(float[] buf8, float[] refWhite) {
        // A null white point falls back to D50, which keeps this method paired with labToXyz.
        if (null == refWhite) {
            refWhite = LabConverter.whitePoint;
        }

        float fX;
        float fY;
        float fZ;
        fX = LabConverter.xyzToLabF(buf8[0] / refWhite[0]);
        fY = LabConverter.xyzToLabF(buf8[1] / refWhite[1]);
        fZ = LabConverter.xyzToLabF(buf8[2] / refWhite[2]);
        buf8[0] = (116f * fY) - 16f;
        buf8[1] = 500f * (fX - fY);
        buf8[2] = 200f * (fY - fZ);
    }
    //endregion

    //region Private Helper Fns

    /**
     * XyzToLabf helper method.
     *
     * @param f Component of decoded Xyz pixel.
     * @return result.
     */
    private static float xyzToLabF(float f) {
        // The threshold is (6/29)^3; below it a linear segment replaces the cube root so results
        // stay finite and continuous near zero.
        if (f > 0.008856451679) {
            return (float) MathUtils.pow(f, (1.0 / 3.0));
        }

        // The slope 7.787 is (29/6)^2/3 and the offset is 16/116; at the threshold both branches
        // give about 0.2069.
        return (float) (7.787037037037037 * f + (16.0 / 116.0));
    }

    /**
     * LabToXyzf helper method.
     *
     * @param f Component of decoded Lab pixel.
     * @return result.
     */
    private static float labToXyzF(float f) {
        // f cubed is compared with the XYZ-side threshold (6/29)^3.
        if (f * f * f > 0.008856451679) {
            return f * f * f;
        } else {
            // The factor 0.1284 is 3*(6/29)^2, which reverses the linear segment in xyzToLabF.
            return (float) ((f - (16.0 / 116.0)) * 0.128418459346);
        }
    }
    //endregion
}
