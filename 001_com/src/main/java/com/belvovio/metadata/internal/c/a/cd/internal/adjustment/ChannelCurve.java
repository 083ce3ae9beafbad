/*
 * Gives named access to the four coefficients of one CMYK mixer channel, storing cyan, magenta,
 * yellow and black at indices 0 to 3 of the inherited ChannelData values, the same order as the
 * CmykChannel constants.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.adjustment;

/**
 * Exposes information about single channel in CMYK Channel Mixer Layer
 */
public class ChannelCurve extends ChannelData {
    public ChannelCurve(byte[] data) {
        super(data);
    }

    public final short getCyan() {
        return this.getValue(0);
    }

    public final void setCyan(short value) {
        this.setValue(0, value);
    }

    public final short getMagenta() {
        return this.getValue(1);
    }

    public final void setMagenta(short value) {
        this.setValue(1, value);
    }

    public final short getYellow() {
        return this.getValue(2);
    }

    public final void setYellow(short value) {
        this.setValue(2, value);
    }

    public final short getBlack() {
        return this.getValue(3);
    }

    public final void setBlack(short value) {
        this.setValue(3, value);
    }
}
