/*
 * Names the first three correction slots of a channel's bytes: red in slot 0, green in slot 1 and
 * blue in slot 2, alongside the inherited master in slot 4. Each setter is validated and announced
 * like any other correction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

public class RgbChannelMix extends AdjustmentChannel {

    RgbChannelMix(byte[] data) {
        super(data);
    }

    public final short getRed() {
        return getCorrection(0);
    }

    public final void setRed(short value) {
        setCorrection(0, value);
    }

    public final short getGreen() {
        return getCorrection(1);
    }

    public final void setGreen(short value) {
        setCorrection(1, value);
    }

    public final short getBlue() {
        return getCorrection(2);
    }

    public final void setBlue(short value) {
        setCorrection(2, value);
    }
}
