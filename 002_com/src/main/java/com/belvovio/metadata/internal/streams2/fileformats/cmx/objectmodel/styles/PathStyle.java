/*
 * Holds path-level settings for one style: a stroke width, start and end times as longs, an array
 * of style records, a float dash pattern and several integer settings for corners, arrows,
 * rotation, ordering, blending, clipping and layer. All are plain mutable fields. equals compares
 * all twelve fields, with both arrays compared element by element. hashCode chains the same twelve
 * fields with the 397 multiply-and-XOR pattern, passing most of the integer settings through a
 * helper first.
 */
package com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.styles;

import com.belvovio.metadata.internal.streams2.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.streams2.internal.arrays.UInt32Utils;
import com.belvovio.metadata.internal.streams2.internal.diagnostics.ObjectDumper;

import java.util.Arrays;

public class PathStyle {

    private float strokeWidth;
    /**
     * A long, so only its low 32 bits reach hashCode; equals still compares the full 64 bits.
     */
    private long startTime;
    private long endTime;
    /**
     * Stored by reference; Arrays.equals and Arrays.hashCode compare and hash the records by their
     * own equals and hashCode.
     */
    private StyleRecord[] stops;
    private int cornerRadius;
    private int arrowStart;
    /**
     * Also shared with the caller, not copied. Arrays.equals on float arrays compares elements by
     * their bit patterns, so a NaN entry matches NaN and 0.0f does not match -0.0f.
     */
    private float[] dashPattern;
    private int rotation;
    private int zOrder;
    private int blendMode;
    private int clipMode;
    private int layer;

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    public final void setStrokeWidth(float value) {
        strokeWidth = value;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long value) {
        startTime = value;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long value) {
        endTime = value;
    }

    public final StyleRecord[] getStops() {
        return stops;
    }

    public final void setStops(StyleRecord[] value) {
        stops = value;
    }

    public final int getCornerRadius() {
        return cornerRadius;
    }

    public final void setCornerRadius(int value) {
        cornerRadius = value;
    }

    public final int getArrowStart() {
        return arrowStart;
    }

    public final void setArrowStart(int value) {
        arrowStart = value;
    }

    public final float[] getDashPattern() {
        return dashPattern;
    }

    public final void setDashPattern(float[] value) {
        dashPattern = value;
    }

    public final int getRotation() {
        return rotation;
    }

    public final void setRotation(int value) {
        rotation = value;
    }

    public final int getZOrder() {
        return zOrder;
    }

    public final void setZOrder(int value) {
        zOrder = value;
    }

    public final int getBlendMode() {
        return blendMode;
    }

    public final void setBlendMode(int value) {
        blendMode = value;
    }

    public final int getClipMode() {
        return clipMode;
    }

    public final void setClipMode(int value) {
        clipMode = value;
    }

    public final int getLayer() {
        return layer;
    }

    public final void setLayer(int value) {
        layer = value;
    }

    @Override
    public String toString() {
        return ObjectDumper.toDebugString(this);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof PathStyle))
            return false;

        PathStyle style = (PathStyle) other;

        // The float goes through Float.compare, the longs through ==, and each array through
        // Arrays.equals, so that two styles holding different but equal arrays still compare
        // equal.
        return Float.compare(strokeWidth, style.strokeWidth) == 0 &&
                startTime == style.startTime &&
                endTime == style.endTime &&
                Arrays.equals(stops, style.stops) &&
                cornerRadius == style.cornerRadius &&
                arrowStart == style.arrowStart &&
                Arrays.equals(dashPattern, style.dashPattern) &&
                rotation == style.rotation &&
                zOrder == style.zOrder &&
                blendMode == style.blendMode &&
                clipMode == style.clipMode &&
                layer == style.layer;
    }

    @Override
    public int hashCode() {
        int hash = FloatHelper.hash(strokeWidth);
        // The cast keeps only the low 32 bits: a start time of 0x1_0000_0005 mixes in as 5, the
        // same as a start time of 5. The styles then share a hash step but stay unequal.
        hash = 397 * hash ^ (int) startTime;
        hash = 397 * hash ^ (int) endTime;
        hash = 397 * hash ^ (stops != null ? Arrays.hashCode(stops) : 0);
        // Each of the next integer settings is passed through the helper before mixing; the order
        // here must stay the same for hashes to remain stable across runs.
        hash = 397 * hash ^ UInt32Utils.validate(cornerRadius);
        hash = 397 * hash ^ UInt32Utils.validate(arrowStart);
        hash = 397 * hash ^ (dashPattern != null ? Arrays.hashCode(dashPattern) : 0);
        hash = 397 * hash ^ UInt32Utils.validate(rotation);
        hash = 397 * hash ^ UInt32Utils.validate(zOrder);
        hash = 397 * hash ^ UInt32Utils.validate(blendMode);
        hash = 397 * hash ^ UInt32Utils.validate(clipMode);
        // The layer value is XOR-ed in directly, without the helper used for the integer settings
        // above it.
        return 397 * hash ^ layer;
    }
}
