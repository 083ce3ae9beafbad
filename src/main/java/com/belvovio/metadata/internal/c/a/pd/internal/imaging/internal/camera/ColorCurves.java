/*
 * Holds three colour curves, a gamma value and five byte channels as plain mutable fields with
 * direct getters and setters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

/**
 * Colour curve data structure.
 */
public class ColorCurves {

    /**
     * Each curve array is stored and returned by reference, so edits made through a getter's
     * result reach this object.
     */
    private float[] redCurve;
    private float[] greenCurve;
    private float[] blueCurve;
    private float gamma;
    /**
     * Java bytes are signed, so these fields hold -128 to 127; a caller passing (byte) 200 stores
     * -56.
     */
    private byte channelA;
    private byte channelB;
    private byte channelC;
    private byte channelD;
    private byte channelE;

    /**
     * Initializes a new instance of ColorCurves.
     */
    public ColorCurves() {
        // Each curve starts as three zeros, and gamma and the channel bytes start at 0 until set.
        this.redCurve = new float[3];
        this.greenCurve = new float[3];
        this.blueCurve = new float[3];
    }

    public float[] getRedCurve() {
        return redCurve;
    }

    /**
     * There is no length check, so a replacement curve may have any size or be null.
     */
    public void setRedCurve(float[] redCurve) {
        this.redCurve = redCurve;
    }

    public float[] getGreenCurve() {
        return greenCurve;
    }

    public void setGreenCurve(float[] greenCurve) {
        this.greenCurve = greenCurve;
    }

    public float[] getBlueCurve() {
        return blueCurve;
    }

    public void setBlueCurve(float[] blueCurve) {
        this.blueCurve = blueCurve;
    }

    public float getGamma() {
        return gamma;
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    public byte getChannelA() {
        return channelA;
    }

    public void setChannelA(byte channelA) {
        this.channelA = channelA;
    }

    public byte getChannelB() {
        return channelB;
    }

    public void setChannelB(byte channelB) {
        this.channelB = channelB;
    }

    public byte getChannelC() {
        return channelC;
    }

    public void setChannelC(byte channelC) {
        this.channelC = channelC;
    }

    public byte getChannelD() {
        return channelD;
    }

    public void setChannelD(byte channelD) {
        this.channelD = channelD;
    }

    public byte getChannelE() {
        return channelE;
    }

    public void setChannelE(byte channelE) {
        this.channelE = channelE;
    }
}
