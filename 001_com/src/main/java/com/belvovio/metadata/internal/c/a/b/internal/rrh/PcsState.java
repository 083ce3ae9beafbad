/*
 * Converts pixels between the XYZ and Lab connection spaces, and between two scalings of encoded
 * Lab, while a chain of process elements runs. reset, convertTo and convertToFinal form the
 * stateful path. reset takes the chain's input space, and convertTo, called before each element,
 * brings the pixel into the form that element reads and then records the element's output.
 * convertToFinal brings the last output into the requested space. The static helpers do the
 * arithmetic in place on three-value pixels, using D50 as the white unless another is given.
 */
package com.belvovio.metadata.internal.c.a.b.internal.rrh;

import com.belvovio.metadata.internal.c.a.b.internal.pph.ProcessElement;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.MathUtils;

// Tracks the connection space between process elements; 0x58595A20 is 'XYZ ', 0x4C616220 is 'Lab '.
public class PcsState {
    /**
     * D50 white in XYZ, used by every conversion that has no explicit white.
     */
    private static float[] d50WhitePoint = new float[] { 0.9642f, 1.0f, 0.8249f };
    /**
     * True while the pixel is held in the encoded Lab scaling that isV2Lab reports.
     */
    private boolean previousWasLab = false;
    private long currentSpace = 1061109567L;

    /**
     * Forward Lab function: a cube root above the threshold and a linear segment below it. For
     * example, 0.001 gives 7.787 * 0.001 + 0.1379 = 0.1457.
     */
    private static float xyzToLabFunc(float v) {
        if (v > 0.008856451679) {
            return (float) MathUtils.pow(v, 1.0 / 3.0);
        }
        return (float) (7.787037037037037 * v + 16.0 / 116.0);
    }

    /**
     * Inverse of the Lab function. The threshold is compared against t cubed, and 0.1284 is
     * 3*(6/29)^2.
     */
    private static float labFInverse(float t) {
        if (t * t * t > 0.008856451679) {
            return t * t * t;
        }
        return (float) ((t - 16.0 / 116.0) * 0.128418459346);
    }

    /**
     * Marks the pixel as encoded Lab only when src is XYZ or Lab and the first element reads
     * encoded Lab.
     */
    public final void reset(long src, boolean encodedLab) {
        this.previousWasLab = (IccHelper.isPcsSpace(src) && encodedLab);
        this.currentSpace = src;
    }

    public final void convertTo(float[] pixel, ProcessElement next) {
        long nextSpace = next.getInputSpace();
        boolean nextEncodedLab = next.isV2Lab();
        // Only a Lab input that carries the encoded flag takes the encoded scaling.
        boolean nextIsPcsLab = nextEncodedLab && (nextSpace == 0x4C616220);
        // Leaving the encoded scaling: rescale first, then turn Lab into XYZ if the next element
        // reads XYZ.
        if (this.previousWasLab && !nextIsPcsLab) {
            v2ToV4Lab(pixel, true);
            if (nextSpace == 0x58595A20) {
                labToXyzPcs(pixel, true);
            }
        } else if (!this.previousWasLab && nextIsPcsLab) {
            if (this.currentSpace == 0x58595A20) {
                xyzToLabPcs(pixel, true);
            }
            v4ToV2Lab(pixel, true);
        } else if (this.currentSpace != nextSpace) {
            if ((this.currentSpace == 0x58595A20) && (nextSpace == 0x4C616220)) {
                xyzToLabPcs(pixel, true);
            } else if ((this.currentSpace == 0x4C616220) && (nextSpace == 0x58595A20)) {
                labToXyzPcs(pixel, true);
            }
        }
        // Recorded after the conversion, so the next call compares against this element's output.
        this.currentSpace = next.getOutputSpace();
        this.previousWasLab = (nextEncodedLab && (this.currentSpace == 0x4C616220));
    }

    /**
     * Unlike convertTo, encoded Lab is rescaled here even when finalSpace is not a connection
     * space, and the space comparison is skipped.
     */
    public final void convertToFinal(float[] pixel, long finalSpace) {
        if (this.previousWasLab) {
            v2ToV4Lab(pixel, true);
            if (finalSpace == 0x58595A20) {
                labToXyzPcs(pixel, true);
            }
            return;
        }
        if (this.currentSpace == finalSpace) {
            return;
        }
        if ((this.currentSpace == 0x58595A20) && (finalSpace == 0x4C616220)) {
            xyzToLabPcs(pixel, true);
        } else if ((this.currentSpace == 0x4C616220) && (finalSpace == 0x58595A20)) {
            labToXyzPcs(pixel, true);
        }
    }

    /**
     * Normalized Lab to scaled XYZ. For L=1 and a=b=128/255, denormalizing gives 100, 0, 0 and fy
     * is 1, so XYZ is the D50 white 0.9642, 1, 0.8249. The 32768/65535 scaling then gives about
     * 0.4821, 0.5000, 0.4125.
     */
    public static void labToXyzPcs(float[] pixel, boolean clamp) {
        denormalizeLab(pixel);
        labToXyz(pixel);
        encodeLabArray(pixel);
        if (clamp) {
            IccHelper.clampUnitArray(pixel);
        }
    }

    /**
     * Same as labToXyzPcs with a given white; null means D50.
     */
    public static void labToXyzPcsWithWhite(float[] pixel, boolean clamp, float[] white) {
        denormalizeLab(pixel);
        labToXyzWhite(pixel, white);
        encodeLabArray(pixel);
        if (clamp) {
            IccHelper.clampUnitArray(pixel);
        }
    }

    /**
     * Reverse of labToXyzPcs; with clamp, the input is clamped before decoding and the Lab result
     * after normalizing.
     */
    public static void xyzToLabPcs(float[] pixel, boolean clamp) {
        if (clamp) {
            IccHelper.clampUnitArray(pixel);
        }
        decodeLabArray(pixel);
        xyzToLab(pixel);
        normalizeLab(pixel);
        if (clamp) {
            IccHelper.clampUnitArray(pixel);
        }
    }

    public static void xyzToLabPcsWithWhite(float[] pixel, boolean clamp, float[] white) {
        if (clamp) {
            IccHelper.clampUnitArray(pixel);
        }
        decodeLabArray(pixel);
        xyzToLabWhite(pixel, white);
        normalizeLab(pixel);
        if (clamp) {
            IccHelper.clampUnitArray(pixel);
        }
    }

    /**
     * Chains v2ToV4Lab and labToXyzPcsWithWhite, passing v2 to both as the clamp flag.
     */
    public static void labEncodedToXyz(float[] pixel, boolean v2, float[] white) {
        v2ToV4Lab(pixel, v2);
        labToXyzPcsWithWhite(pixel, v2, white);
    }

    /**
     * Chains xyzToLabPcsWithWhite and v4ToV2Lab, passing v2 to both as the clamp flag.
     */
    public static void xyzToLabEncoded(float[] pixel, boolean v2, float[] white) {
        xyzToLabPcsWithWhite(pixel, v2, white);
        v4ToV2Lab(pixel, v2);
    }

    /**
     * Scales by 65535/65280: 0.5 becomes about 0.50195 and 1.0 about 1.0039, which clamping brings
     * back to 1.
     */
    public static void v2ToV4Lab(float[] pixel, boolean clamp) {
        pixel[0] = pixel[0] * 65535.0f / 65280.0f;
        pixel[1] = pixel[1] * 65535.0f / 65280.0f;
        pixel[2] = pixel[2] * 65535.0f / 65280.0f;
        if (clamp) {
            IccHelper.clampUnitArray(pixel);
        }
    }

    /**
     * Scales by 65280/65535 with no clamping: 1.0 becomes about 0.99611.
     */
    public static void v4ToV2Lab(float[] pixel, boolean clamp) {
        pixel[0] = pixel[0] * 65280.0f / 65535.0f;
        pixel[1] = pixel[1] * 65280.0f / 65535.0f;
        pixel[2] = pixel[2] * 65280.0f / 65535.0f;
    }

    /**
     * Maps L from 0..100 to 0..1 and a, b from -128..127 to 0..1; a=0 gives 128/255 = 0.50196.
     */
    public static void normalizeLab(float[] pixel) {
        pixel[0] /= 100.0f;
        pixel[1] = (pixel[1] + 128.0f) / 255.0f;
        pixel[2] = (pixel[2] + 128.0f) / 255.0f;
    }

    public static void denormalizeLab(float[] pixel) {
        pixel[0] *= 100.0f;
        pixel[1] = pixel[1] * 255.0f - 128.0f;
        pixel[2] = pixel[2] * 255.0f - 128.0f;
    }

    /**
     * Hue in degrees, wrapped into 0..360: a=0, b=-1 gives atan2 of -90, so hue is 270 and chroma
     * 1.
     */
    public static float[] labToLch(float[] lab) {
        float[] result = new float[3];
        float chroma = (float) MathUtils.sqrt(lab[1] * lab[1] + lab[2] * lab[2]);
        float hue = (float) (MathUtils.atan2(lab[2], lab[1]) * 180.0 / 3.141592653589793);
        while (hue < 0.0f) {
            hue += 360.0f;
        }
        result[0] = lab[0];
        result[1] = chroma;
        result[2] = hue;
        return result;
    }

    /**
     * Inverse of labToLch; L is copied unchanged.
     */
    public static float[] lchToLab(float[] lch) {
        float[] result = new float[3];
        result[0] = lch[0];
        result[1] = (float) (lch[1] * MathUtils.cos(lch[2] * 3.141592653589793 / 180.0));
        result[2] = (float) (lch[1] * MathUtils.sin(lch[2] * 3.141592653589793 / 180.0));
        return result;
    }

    /**
     * 1.0 becomes about 0.500008; decodeLabChannel undoes the scaling.
     */
    public static float encodeLabChannel(float v) {
        return v * 32768.0f / 65535.0f;
    }

    public static float decodeLabChannel(float v) {
        return v * 65535.0f / 32768.0f;
    }

    public static void encodeLabArray(float[] arr) {
        for (int i = 0; i < 3; i++) {
            arr[i] = encodeLabChannel(arr[i]);
        }
    }

    public static void decodeLabArray(float[] arr) {
        for (int i = 0; i < 3; i++) {
            arr[i] = decodeLabChannel(arr[i]);
        }
    }

    /**
     * fy is computed first because pixel[0] is overwritten before pixel[1]. pixel[2] still holds
     * the original b when it is read, since it is written last.
     */
    public static void labToXyz(float[] pixel) {
        float fy = (pixel[0] + 16.0f) / 116.0f;
        pixel[0] = labFInverse(fy + pixel[1] / 500.0f) * d50WhitePoint[0];
        pixel[1] = labFInverse(fy) * d50WhitePoint[1];
        pixel[2] = labFInverse(fy - pixel[2] / 200.0f) * d50WhitePoint[2];
    }

    /**
     * All three terms are computed before any channel is overwritten, because the conversion works
     * in place.
     */
    public static void xyzToLab(float[] pixel) {
        float varX = xyzToLabFunc(pixel[0] / d50WhitePoint[0]);
        float varY = xyzToLabFunc(pixel[1] / d50WhitePoint[1]);
        float varZ = xyzToLabFunc(pixel[2] / d50WhitePoint[2]);
        pixel[0] = 116.0f * varY - 16.0f;
        pixel[1] = 500.0f * (varX - varY);
        pixel[2] = 200.0f * (varY - varZ);
    }

    public static void labToXyzWhite(float[] pixel, float[] white) {
        if (white == null) {
            white = d50WhitePoint;
        }
        float fy = (pixel[0] + 16.0f) / 116.0f;
        pixel[0] = labFInverse(fy + pixel[1] / 500.0f) * white[0];
        pixel[1] = labFInverse(fy) * white[1];
        pixel[2] = labFInverse(fy - pixel[2] / 200.0f) * white[2];
    }

    public static void xyzToLabWhite(float[] pixel, float[] white) {
        if (white == null) {
            white = d50WhitePoint;
        }
        float varX = xyzToLabFunc(pixel[0] / white[0]);
        float varY = xyzToLabFunc(pixel[1] / white[1]);
        float varZ = xyzToLabFunc(pixel[2] / white[2]);
        pixel[0] = 116.0f * varY - 16.0f;
        pixel[1] = 500.0f * (varX - varY);
        pixel[2] = 200.0f * (varY - varZ);
    }
}
