/*
 * Typed view over one CMYK mixer channel's raw bytes. Each getter and setter reads or writes the
 * correction slot whose index is the matching CmykColorant code (0 cyan, 1 magenta, 2 yellow, 3
 * black), using storage and a master correction inherited from AdjustmentChannel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

public class CmykMixerChannel extends AdjustmentChannel {
    public CmykMixerChannel(byte[] data) {
        super(data);
    }

    public final short getCyan() { return getCorrection(CmykColorant.CYAN); }

    public final void setCyan(short value) { setCorrection(CmykColorant.CYAN, value); }

    public final short getMagenta() {
        return getCorrection(CmykColorant.MAGENTA);
    }

    public final void setMagenta(short value) {
        setCorrection(CmykColorant.MAGENTA, value);
    }

    public final short getYellow() {
        return getCorrection(CmykColorant.YELLOW);
    }

    public final void setYellow(short value) { setCorrection(CmykColorant.YELLOW, value); }

    public final short getBlack() {
        return getCorrection(CmykColorant.BLACK);
    }

    public final void setBlack(short value) { setCorrection(CmykColorant.BLACK, value); }
}
