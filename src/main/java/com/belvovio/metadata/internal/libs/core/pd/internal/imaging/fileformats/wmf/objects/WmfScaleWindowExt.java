/*
 * Stores four signed shorts, a numerator and a denominator for each of x and y, each behind its
 * own getter and setter. Nothing here divides them, so a zero denominator is kept without error.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

/**
 * The WmfScaleWindowExt
 */
public class WmfScaleWindowExt extends WmfObject {

    /**
     * Defaults to 0, like the other three fields, until set.
     */
    private short yDenom;

    public short getYDenom() {
        return this.yDenom;
    }

    public void setYDenom(short value) {
        this.yDenom = value;
    }

    private short yNum;

    public short getYNum() {
        return this.yNum;
    }

    public void setYNum(short value) {
        this.yNum = value;
    }

    private short xDenom;

    public short getXDenom() {
        return this.xDenom;
    }

    public void setXDenom(short value) {
        this.xDenom = value;
    }

    private short xNum;

    public short getXNum() {
        return this.xNum;
    }

    public void setXNum(short value) {
        this.xNum = value;
    }
}
