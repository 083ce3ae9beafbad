/*
 * Holds a line's formatting (width, dash, arrowheads, joins, caps, alignment) together with a fill
 * format and a color format, and counts changes so callers can detect edits. Every field starts
 * unset, NaN for the floating values and -1 for the bytes, and isDefault and reset work with those
 * markers. update and copyFrom pull values from a BrushStyle, and copyFromFormat pulls them from a
 * LineStyle. matches compares against a BrushStyle using, for each field, the same getter that
 * copyFrom reads. getChecksum folds the own version together with the nested formats' versions
 * into one 32-bit value.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.hashing.Hashing;
import com.belvovio.metadata.internal.tablestyles.internal.util.MathUtils;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumExtensions;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringExtensions;
import java.util.Arrays;

final class LineFormatState {
    private double width;

    public final double getWidth() {
        return width;
    }

    public final void setWidth(double value) {
        // Width is kept within 0 to 4096, so 5000 is stored as 4096 and -3 as 0.
        width = MathUtils.clamp(value, 0.0, 4096.0);
        incrementVersion();
    }

    private byte dashStyle;

    public final byte getDashStyle() {
        return dashStyle;
    }

    public final void setDashStyle(byte value) {
        dashStyle = value;
        incrementVersion();
    }

    private float[] dashArray;

    public final float[] getDashArray() {
        return dashArray;
    }

    public final void setDashArray(float[] value) {
        dashArray = value;
        // A non-null array also overwrites dashStyle with 11, while null leaves dashStyle as it
        // was; either way the version moves.
        if (value != null) {
            dashStyle = 11;
        }

        incrementVersion();
    }

    private byte startArrowhead;

    public final byte getStartArrowhead() {
        return startArrowhead;
    }

    public final void setStartArrowhead(byte value) {
        startArrowhead = value;
        incrementVersion();
    }

    private byte endArrowhead;

    public final byte getEndArrowhead() {
        return endArrowhead;
    }

    public final void setEndArrowhead(byte value) {
        endArrowhead = value;
        incrementVersion();
    }

    private byte startArrowWidth;

    public final byte getStartArrowWidth() {
        return startArrowWidth;
    }

    public final void setStartArrowWidth(byte value) {
        startArrowWidth = value;
        incrementVersion();
    }

    private byte endArrowWidth;

    public final byte getEndArrowWidth() {
        return endArrowWidth;
    }

    public final void setEndArrowWidth(byte value) {
        endArrowWidth = value;
        incrementVersion();
    }

    private float miterLimit;

    public final float getMiterLimit() {
        return miterLimit;
    }

    public final void setMiterLimit(float value) {
        miterLimit = value;
        incrementVersion();
    }

    private byte lineJoin;

    public final byte getLineJoin() {
        return lineJoin;
    }

    public final void setLineJoin(byte value) {
        lineJoin = value;
        incrementVersion();
    }

    private byte lineCap;

    public final byte getLineCap() {
        return lineCap;
    }

    public final void setLineCap(byte value) {
        lineCap = value;
        incrementVersion();
    }

    private byte compoundStyle;

    public final byte getCompoundStyle() {
        return compoundStyle;
    }

    public final void setCompoundStyle(byte value) {
        compoundStyle = value;
        incrementVersion();
    }

    private byte penAlignment;

    public final byte getPenAlignment() {
        return penAlignment;
    }

    public final void setPenAlignment(byte value) {
        penAlignment = value;
        incrementVersion();
    }

    private byte backgroundMode;

    public final byte getBackgroundMode() {
        return backgroundMode;
    }

    public final void setBackgroundMode(byte value) {
        backgroundMode = value;
        incrementVersion();
    }

    private byte dashAlignment;

    public final byte getDashAlignment() {
        return dashAlignment;
    }

    public final void setDashAlignment(byte value) {
        dashAlignment = value;
        incrementVersion();
    }

    /**
     * The fill and color formats come from the constructor and are held by reference; reset,
     * copyFrom and copyFromFormat change them in place.
     */
    private LineFillFormat fillFormat;

    private ChangeTrackedSettings colorFormat;

    /**
     * Lazily filled flag read by isFillVisible; it starts without a value.
     */
    private NullableValue<Boolean> fillVisible = new NullableValue<Boolean>();

    /**
     * Change counter bumped by every setter, by reset when it clears something, by update when the
     * style differs, and by copyFromFormat.
     */
    private long version;

    /**
     * True only when the fill type and the selected color index are -1 and every scalar field
     * still holds its unset marker; dashArray is not checked.
     */
    public final boolean isDefault() {
        return fillFormat.getFillType() == -1 && colorFormat.getSelectedIndex() == -1 && DoubleChecks.isNaN(width) && startArrowWidth == -1 && endArrowhead == -1 && endArrowWidth == -1 && startArrowhead == -1 && dashStyle == -1 && FloatChecks.isNaN(miterLimit) && lineJoin == -1 && backgroundMode == -1 && compoundStyle == -1 && lineCap == -1 && dashAlignment == -1 && penAlignment == -1;
    }

    final boolean matches(BrushStyle lineStyle) {
        if (lineStyle == null) {
            return false;
        }

        // Each field is compared with the BrushStyle getter that copyFrom assigns it from. Width
        // and miter limit go through the MathUtils equality helpers, and the dash array is
        // compared element by element with Arrays.equals, where two null arrays count as equal.
        return fillFormat.equals(lineStyle.getFillFormat()) && colorFormat.equals(lineStyle.getSketchFormat()) && MathUtils.doubleEquals(width, lineStyle.getWidth()) && startArrowWidth == lineStyle.getEndArrowType() && endArrowhead == lineStyle.getStartArrowType() && endArrowWidth == lineStyle.getStartArrowWidth() && startArrowhead == lineStyle.getJoinStyle() && MathUtils.floatEquals(miterLimit, lineStyle.getMiterLimit()) && lineJoin == lineStyle.getStartArrowLength() && backgroundMode == lineStyle.getEndArrowStyle() && compoundStyle == lineStyle.getEndArrowLength() && lineCap == lineStyle.getEndArrowWidth() && dashAlignment == lineStyle.getAlignment() && penAlignment == lineStyle.getStartArrowStyle() && dashStyle == lineStyle.getCapStyle() && Arrays.equals(dashArray, lineStyle.getDashArray());
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Only a BrushStyle can compare equal; any other object, including another
        // LineFormatState, yields false.
        BrushStyle lineStyle = (BrushStyle) ((obj instanceof BrushStyle) ? obj : null);
        if (lineStyle == null) {
            return false;
        }

        return this.matches(lineStyle);
    }

    @Override
    public int hashCode() {
        // The hash mixes the thirteen scalar fields and adds a separate hash over the dash array;
        // the fill and color formats do not take part.
        return Hashing.combine(width, dashStyle, startArrowhead, endArrowhead, startArrowWidth, endArrowWidth, miterLimit, lineJoin, lineCap, compoundStyle, penAlignment, backgroundMode, dashAlignment) + Hashing.combine(new Object[]{dashArray});
    }

    LineFormatState(LineFillFormat fillFormat, ChangeTrackedSettings colorFormat) {
        this.fillFormat = fillFormat;
        this.colorFormat = colorFormat;
        // These markers are the values that isDefault and reset treat as unset.
        width = Double.NaN;
        dashStyle = -1;
        dashArray = null;
        startArrowhead = -1;
        endArrowhead = -1;
        startArrowWidth = -1;
        endArrowWidth = -1;
        miterLimit = Float.NaN;
        lineJoin = -1;
        lineCap = -1;
        compoundStyle = -1;
        penAlignment = -1;
        backgroundMode = -1;
        dashAlignment = -1;
    }

    final boolean isFillVisible() {
        // A picture fill always counts as visible. Otherwise the cached flag is set to false on
        // first use and its value is returned.
        if (fillFormat.hasPicture()) {
            return true;
        } else if (!fillVisible.hasValue()) {
            fillVisible = new NullableValue<Boolean>(false);
        }

        return fillVisible.getValue().booleanValue();
    }

    final void reset() {
        // When the fill is transparent, the color format is enabled and the scalar fields are
        // already unset, nothing is touched and the version stays the same.
        if (fillFormat.isTransparent() && colorFormat.isEnabled() && MathUtils.doubleEquals(width, Double.NaN) && startArrowWidth == -1 && endArrowhead == -1 && endArrowWidth == -1 && startArrowhead == -1 && MathUtils.floatEquals(miterLimit, Float.NaN) && lineJoin == -1 && backgroundMode == -1 && compoundStyle == -1 && dashAlignment == -1 && lineCap == -1 && penAlignment == -1 && dashStyle == -1) {
            return;
        }

        dashStyle = -1;
        width = Double.NaN;
        startArrowhead = -1;
        endArrowhead = -1;
        startArrowWidth = -1;
        endArrowWidth = -1;
        miterLimit = Float.NaN;
        lineJoin = -1;
        lineCap = -1;
        compoundStyle = -1;
        penAlignment = -1;
        backgroundMode = -1;
        dashAlignment = -1;
        dashArray = null;
        // The nested formats are reset too, and then one version step covers the whole change.
        fillFormat.reset();
        colorFormat.reset();
        incrementVersion();
    }

    final void update(BrushStyle lineStyle) {
        // The own version moves only when matches reports a difference, so repeated updates with
        // the same style leave it unchanged.
        if (!matches(lineStyle)) {
            copyFrom(lineStyle);
            incrementVersion();
        }
    }

    /**
     * Overwrites every field and both nested formats from the style without touching the version;
     * update adds the version step after calling it.
     */
    final void copyFrom(BrushStyle lineStyle) {
        dashStyle = lineStyle.getCapStyle();
        width = lineStyle.getWidth();
        startArrowhead = lineStyle.getJoinStyle();
        endArrowhead = lineStyle.getStartArrowType();
        startArrowWidth = lineStyle.getEndArrowType();
        endArrowWidth = lineStyle.getStartArrowWidth();
        miterLimit = lineStyle.getMiterLimit();
        lineJoin = lineStyle.getStartArrowLength();
        lineCap = lineStyle.getEndArrowWidth();
        compoundStyle = lineStyle.getEndArrowLength();
        penAlignment = lineStyle.getStartArrowStyle();
        backgroundMode = lineStyle.getEndArrowStyle();
        dashAlignment = lineStyle.getAlignment();
        dashArray = lineStyle.getDashArray();
        fillFormat.assignData(lineStyle.getFillFormat());
        colorFormat.assign(lineStyle.getSketchFormat());
    }

    final void copyFromFormat(LineStyle lineFormat) {
        dashStyle = lineFormat.getCapStyle();
        width = lineFormat.getWidth();
        startArrowhead = lineFormat.getJoinStyle();
        endArrowhead = lineFormat.getStartArrowType();
        startArrowWidth = lineFormat.getEndArrowType();
        endArrowWidth = lineFormat.getStartArrowWidth();
        miterLimit = lineFormat.getMiterLimit();
        lineJoin = lineFormat.getStartArrowLength();
        lineCap = lineFormat.getEndArrowWidth();
        compoundStyle = lineFormat.getEndArrowLength();
        penAlignment = lineFormat.getStartArrowStyle();
        backgroundMode = lineFormat.getEndArrowStyle();
        dashAlignment = lineFormat.getAlignment();
        dashArray = lineFormat.getDashArray();
        // A nested format is copied only when the source has it set, meaning a fill type or
        // selected index other than -1; otherwise the current one is kept.
        if (lineFormat.getFillFormat().getFillType() != -1) {
            fillFormat.copyFrom(lineFormat.getFillFormat());
        }

        if (lineFormat.getColorFormat().getSelectedIndex() != -1) {
            colorFormat.assign(lineFormat.getColorFormat());
        }

        incrementVersion();
    }

    // Sums the own and nested versions as unsigned 32-bit values
    final long getChecksum() {
        // Example: an own version of 0xFFFFFFFF plus a fill version of 1 wraps to 0, and adding a
        // color version of 2 then gives 2.
        return (((version & 0xffffffffL) + (fillFormat.getVersion() & 0xffffffffL)) & 0xffffffffL) + (colorFormat.getVersion() & 0xffffffffL) & 0xffffffffL;
    }

    private void incrementVersion() {
        version++;
    }

    @Override
    public String toString() {
        // The text names the endArrowhead value through BlankValue and shows the width.
        return StringExtensions.concatAll("LineFormat: ", EnumExtensions.getName(BlankValue.class, endArrowhead), ", width ", DoubleChecks.format(width));
    }
}
