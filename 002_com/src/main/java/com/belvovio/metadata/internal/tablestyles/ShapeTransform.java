/*
 * Holds a shape's offset, extent, rotation angle and flip flags. All of them start unset (NaN
 * points and angle, -1 flips) so that isUnset can tell whether anything was ever assigned.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;

class ShapeTransform {
    private Point2 offset = new Point2(Double.NaN, Double.NaN);

    public final Point2 getOffset() {
        // The stored point itself is returned, so changes made through it change this transform;
        // copyOffsetTo copies into a caller's point instead.
        return offset;
    }

    private Point2 extent = new Point2(Double.NaN, Double.NaN);

    public final Point2 getExtent() {
        return extent;
    }

    private float angle = Float.NaN;

    public final float getAngle() {
        return angle;
    }

    public final void setAngle(float value) {
        angle = value;
    }

    private byte flipHorizontal = -1;

    public final byte getFlipHorizontal() {
        return flipHorizontal;
    }

    public final void setFlipHorizontal(byte value) {
        flipHorizontal = value;
    }

    private byte flipVertical = -1;

    public final byte getFlipVertical() {
        return flipVertical;
    }

    public final void setFlipVertical(byte value) {
        flipVertical = value;
    }

    public final void copyFrom(OleRectFlags floatFlag) {
        // The booleans become 1 or 0, so after this call neither flip is -1 and isUnset returns
        // false.
        int tempByte = floatFlag.flipHorizontal ? 1 : 0;
        int tempByte2 = floatFlag.flipVertical ? 1 : 0;
        set(floatFlag.angle, (byte) tempByte, (byte) tempByte2);
    }

    public final void set(float rotation, byte flipH, byte flipV) {
        angle = rotation;
        flipHorizontal = flipH;
        flipVertical = flipV;
    }

    public final void copyOffsetTo(Point2 point) {
        point.copyFrom(offset);
    }

    public void copyExtentTo(Point2 point) {
        point.copyFrom(extent);
    }

    final boolean isUnset() {
        // The float angle is widened to double for the NaN check.
        return DoubleChecks.isNaN(offset.coordX) && DoubleChecks.isNaN(offset.coordY) && DoubleChecks.isNaN(extent.coordX) && DoubleChecks.isNaN(extent.coordY) && DoubleChecks.isNaN(angle) && flipHorizontal == -1 && flipVertical == -1;
    }
}
