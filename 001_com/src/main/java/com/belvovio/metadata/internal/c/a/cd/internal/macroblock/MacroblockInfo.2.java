/*
 * Holds three mutable byte fields: modeY, modeUv and refFrame. Each has a getter and a setter with
 * no validation, so any byte value, negatives included, is stored and read back as given.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.macroblock;

class MacroblockInfo {
    private byte modeY;
    private byte modeUv;
    private byte refFrame;

    public final byte getModeY() {
        return modeY;
    }

    public final void setModeY(byte value) {
        modeY = value;
    }

    public final byte getModeUv() {
        return modeUv;
    }

    public final void setModeUv(byte value) {
        modeUv = value;
    }

    public final byte getRefFrame() {
        return refFrame;
    }

    public final void setRefFrame(byte value) {
        refFrame = value;
    }
}
