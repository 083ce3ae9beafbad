/*
 * Holds the graphic and font settings of one style: a kind byte, font weight and style flags, line
 * width and font size, an opacity double, a fill record, tab stops, and head and tail arc specs.
 * The accessors are direct reads and writes. equals checks all ten fields, using Float.compare and
 * Double.compare for the floating values and Arrays.equals for the tab stops. hashCode chains the
 * same ten fields with the 397 multiply-and-XOR pattern.
 */
package com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.styles;

import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.ArcSpec;
import com.belvovio.metadata.internal.streams2.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.streams2.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.streams2.internal.diagnostics.ObjectDumper;

import java.util.Arrays;

public class GraphicsStyle {

    /**
     * A signed byte, so values above 127 read back negative; hashCode masks it to 0..255 before
     * use.
     */
    private byte kind;
    private int fontWeight;
    private int fontStyleFlags;
    private float lineWidth;
    private float fontSize;
    /**
     * Kept as a double while the other measures are floats, which is why equals and hashCode
     * handle it with Double.compare and a double helper.
     */
    private double opacity;
    private StyleRecord fillColor;
    /**
     * The array reference is shared with the caller; edits made through either side show up in
     * equals and hashCode.
     */
    private int[] tabStops;
    private ArcSpec headSpec;
    private ArcSpec tailSpec;

    public final byte getKind() {
        return kind;
    }

    public final void setKind(byte value) {
        kind = value;
    }

    public final int getFontWeight() {
        return fontWeight;
    }

    public final void setFontWeight(int value) {
        fontWeight = value;
    }

    public final int getFontStyleFlags() {
        return fontStyleFlags;
    }

    public final void setFontStyleFlags(int value) {
        fontStyleFlags = value;
    }

    public final float getLineWidth() {
        return lineWidth;
    }

    public final void setLineWidth(float value) {
        lineWidth = value;
    }

    public final float getFontSize() {
        return fontSize;
    }

    public final void setFontSize(float value) {
        fontSize = value;
    }

    public final double getOpacity() {
        return opacity;
    }

    public final void setOpacity(double value) {
        opacity = value;
    }

    public final StyleRecord getFillColor() {
        return fillColor;
    }

    public final void setFillColor(StyleRecord value) {
        fillColor = value;
    }

    public final int[] getTabStops() {
        return tabStops;
    }

    public final void setTabStops(int[] value) {
        tabStops = value;
    }

    public final ArcSpec getHeadSpec() {
        return headSpec;
    }

    public final void setHeadSpec(ArcSpec value) {
        headSpec = value;
    }

    public final ArcSpec getTailSpec() {
        return tailSpec;
    }

    public final void setTailSpec(ArcSpec value) {
        tailSpec = value;
    }

    @Override
    public String toString() {
        return ObjectDumper.toDebugString(this);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof GraphicsStyle))
            return false;

        GraphicsStyle style = (GraphicsStyle) other;

        // Float.compare and Double.compare make NaN equal to itself and keep 0.0 apart from -0.0,
        // so two styles that differ only in the sign of a zero width are unequal.
        return kind == style.kind &&
                fontWeight == style.fontWeight &&
                fontStyleFlags == style.fontStyleFlags &&
                Float.compare(lineWidth, style.lineWidth) == 0 &&
                Float.compare(fontSize, style.fontSize) == 0 &&
                Double.compare(opacity, style.opacity) == 0 &&
                AnnotationTypeMatcher.areEqual(fillColor, style.fillColor) &&
                Arrays.equals(tabStops, style.tabStops) &&
                AnnotationTypeMatcher.areEqual(headSpec, style.headSpec) &&
                AnnotationTypeMatcher.areEqual(tailSpec, style.tailSpec);
    }

    @Override
    public int hashCode() {
        // Masking with 0xFF drops the sign extension of the byte: a kind of -1 becomes 255 rather
        // than -1 (all bits set), so it starts the chain as a small positive number.
        int hash0 = (kind & 0xFF);
        hash0 = 397 * hash0 ^ fontWeight;
        hash0 = 397 * hash0 ^ fontStyleFlags;
        hash0 = 397 * hash0 ^ FloatHelper.hash(lineWidth);
        hash0 = 397 * hash0 ^ FloatHelper.hash(fontSize);
        hash0 = 397 * hash0 ^ DoubleHelper.hash(opacity);
        hash0 = 397 * hash0 ^ (fillColor != null ? fillColor.hashCode() : 0);
        // A null tab-stop array adds 0, while an empty array adds Arrays.hashCode of an empty
        // array, which is 1, so null and empty hash apart, just as Arrays.equals tells them apart.
        hash0 = 397 * hash0 ^ (tabStops != null ? Arrays.hashCode(tabStops) : 0);
        hash0 = 397 * hash0 ^ (headSpec != null ? headSpec.hashCode() : 0);
        return 397 * hash0 ^ (tailSpec != null ? tailSpec.hashCode() : 0);
    }
}
