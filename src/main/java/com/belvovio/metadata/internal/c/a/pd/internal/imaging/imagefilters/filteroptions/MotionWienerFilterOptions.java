/*
 * Motion-Wiener deconvolution settings: a length, a smooth value and an angle, with snr,
 * brightness and grayscale inherited from DeconvolutionFilterOptions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions;

public class MotionWienerFilterOptions extends DeconvolutionFilterOptions {
    /**
     * The only constructor, so all three values must be given. None of them is range-checked, and
     * the inherited values keep their defaults.
     */
    public MotionWienerFilterOptions(int len, double smo, double agl) {
        length = len;
        smooth = smo;
        angle = agl;
    }

    private int length;
    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }

    private double smooth;
    public double getSmooth() {
        return smooth;
    }

    public void setSmooth(double value) {
        smooth = value;
    }

    private double angle;
    public double getAngle() {
        return angle;
    }

    public void setAngle(double value) {
        angle = value;
    }
}
