/*
 * Holds x and y as 16-bit values and an int z index: the setters keep the low 16 bits and the
 * getters read them unsigned, so setXCoord(-1) reads back as 65535. copy() builds a new point with
 * all three fields.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arithmetic;

public class PackedPoint {
    private int xCoord;
    private int yCoord;
    private int zIndex;

    public int getXCoord() {
        return (char) this.xCoord;
    }

    public void setXCoord(int value) {
        // The check uses the unsigned reading, so setting 65535 after -1 changes nothing.
        if (getXCoord() != value) {
            this.xCoord = (short) value;
        }
    }

    public int getYCoord() {
        return (char) this.yCoord;
    }

    public void setYCoord(int value) {
        if (getYCoord() != value) {
            this.yCoord = (short) value;
        }
    }

    public int getZIndex() {
        return this.zIndex;
    }

    public void setZIndex(int value) {
        if (this.zIndex != value) {
            this.zIndex = value;
        }
    }

    public PackedPoint copy() {
        return (PackedPoint) copyFields();
    }

    protected Object copyFields() {
        PackedPoint packedPoint = new PackedPoint();
        packedPoint.xCoord = this.xCoord;
        packedPoint.yCoord = this.yCoord;
        packedPoint.zIndex = this.zIndex;
        return packedPoint;
    }
}
