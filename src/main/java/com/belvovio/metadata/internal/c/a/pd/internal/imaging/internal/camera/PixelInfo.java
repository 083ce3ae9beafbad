/*
 * Carries a float weight and four byte channel values, with no logic beyond getters and setters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

public class PixelInfo {
    /**
     * Starts at 0.0f; no range is enforced.
     */
    private float weight;
    /**
     * Java bytes are signed, so a channel stored as 255 reads back as -1; mask with 0xFF to get 0
     * to 255.
     */
    private byte channelA;
    private byte channelB;
    private byte channelC;
    private byte channelD;

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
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
}
