/*
 * Groups the stroke-drawing parameters of one style: an array of segment specs, a pen fill style,
 * several float metrics, an integer join style and two flags. All of them are plain mutable fields
 * behind direct accessors. equals compares every field, with floats compared bit-aware through
 * Float.compare and the segment array compared element by element. hashCode mixes all ten fields
 * with the multiply-by-397-then-XOR pattern, and toString hands the whole object to the debug
 * dumper.
 */
package com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.styles;

import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.FillStyle;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.ImageSpec;
import com.belvovio.metadata.internal.streams2.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.streams2.internal.arrays.BoolParser;
import com.belvovio.metadata.internal.streams2.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.streams2.internal.diagnostics.ObjectDumper;

import java.util.Arrays;

public class DrawingStyle {

    /**
     * Held by reference, not copied, so changing the caller's array afterwards alters equals and
     * hashCode for this style.
     */
    private ImageSpec[] segments;
    private FillStyle pen;
    private float miterLimit;
    private float scaleX;
    private float scaleY;
    /**
     * Kept as a raw int with no range check; any value the caller passes is stored and compared as
     * is.
     */
    private int joinStyle;
    private float dashOffset;
    private float shear;
    private boolean visible;
    private boolean locked;

    public final ImageSpec[] getSegments() {
        return segments;
    }

    public final void setSegments(ImageSpec[] value) {
        segments = value;
    }

    public final FillStyle getPen() {
        return pen;
    }

    public final void setPen(FillStyle value) {
        pen = value;
    }

    public final float getMiterLimit() {
        return miterLimit;
    }

    public final void setMiterLimit(float value) {
        miterLimit = value;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float value) {
        scaleX = value;
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final void setScaleY(float value) {
        scaleY = value;
    }

    public final int getJoinStyle() {
        return joinStyle;
    }

    public final void setJoinStyle(int value) {
        joinStyle = value;
    }

    public final float getDashOffset() {
        return dashOffset;
    }

    public final void setDashOffset(float value) {
        dashOffset = value;
    }

    public final float getShear() {
        return shear;
    }

    public final void setShear(float value) {
        shear = value;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }

    @Override
    public String toString() {
        // The text comes entirely from the dumper's reflection-free or reflective walk of this
        // object, so adding a field may change the output without any change here.
        return ObjectDumper.toDebugString(this);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof DrawingStyle))
            return false;

        DrawingStyle style = (DrawingStyle) other;
        // Float.compare counts NaN as equal to NaN and tells 0.0f from -0.0f, unlike ==. The cheap
        // primitive checks come first so the array and pen comparisons run only when they all
        // match.
        return Float.compare(miterLimit, style.miterLimit) == 0 &&
                Float.compare(scaleX, style.scaleX) == 0 &&
                Float.compare(scaleY, style.scaleY) == 0 &&
                joinStyle == style.joinStyle &&
                Float.compare(dashOffset, style.dashOffset) == 0 &&
                Float.compare(shear, style.shear) == 0 &&
                visible == style.visible &&
                locked == style.locked &&
                Arrays.equals(segments, style.segments) &&
                AnnotationTypeMatcher.areEqual(pen, style.pen);
    }

    @Override
    public int hashCode() {
        // A null segment array contributes 0. Arrays.hashCode agrees with the element-wise
        // Arrays.equals used in equals.
        int hash0 = (segments != null ? Arrays.hashCode(segments) : 0);
        hash0 = 397 * hash0 ^ (pen != null ? pen.hashCode() : 0);
        hash0 = 397 * hash0 ^ FloatHelper.hash(miterLimit);
        hash0 = 397 * hash0 ^ FloatHelper.hash(scaleX);
        hash0 = 397 * hash0 ^ FloatHelper.hash(scaleY);
        hash0 = 397 * hash0 ^ joinStyle;
        hash0 = 397 * hash0 ^ FloatHelper.hash(dashOffset);
        hash0 = 397 * hash0 ^ FloatHelper.hash(shear);
        // The two booleans are turned into ints by the helper before mixing, because ^ between an
        // int and a boolean does not compile.
        hash0 = 397 * hash0 ^ BoolParser.hash(visible);
        return 397 * hash0 ^ BoolParser.hash(locked);
    }
}
