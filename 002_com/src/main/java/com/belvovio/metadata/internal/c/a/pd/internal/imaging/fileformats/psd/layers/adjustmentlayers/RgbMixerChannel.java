package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers;

/**
 * Channel for fine-tuning the color inside of a color channel.
 */
public class RgbMixerChannel extends MixerChannel {
    /**
     * Channel buffer with red, green and blue percentages in slots 0..2. Writes must stay within
     * -200..200.
     */
    RgbMixerChannel(byte[] rawChannelInfo) {
        super(rawChannelInfo);
    }

    /**
     * The percentage of the red.
     */
    public final short getRed() {
        return readConstant(0);
    }

    public final void setRed(short value) {
        writeConstant(0, value);
    }

    /**
     * The percentage of the green.
     */
    public final short getGreen() {
        return readConstant(1);
    }

    public final void setGreen(short value) {
        writeConstant(1, value);
    }

    /**
     * The percentage of the blue.
     */
    public final short getBlue() {
        return readConstant(2);
    }

    public final void setBlue(short value) {
        writeConstant(2, value);
    }
}
