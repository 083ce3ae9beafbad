/*
 * Holds the shape-level settings of one spec as a mutable value object: a text style, a brush, a
 * matrix, a label string, an array of points and a clip region record. Each accessor reads or
 * writes its field directly with no checks, and every field starts out null. Two specs are equal
 * when all six fields match, with the point array compared element by element, and hashCode folds
 * the same six fields in the same order.
 */
package com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs;

import com.belvovio.metadata.internal.streams2.Brush2;
import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.styles.TextStyle;
import com.belvovio.metadata.internal.streams2.internal.clipping.ClipRegionRecord;
import com.belvovio.metadata.internal.streams2.internal.arrays.AnnotationTypeMatcher;

import java.util.Arrays;

public class ShapeSpec implements Spec {

    private TextStyle textStyle;
    private Brush2 fillSpec;
    private Matrix2 lineSpec;
    private String label;
    /**
     * Stored and returned by reference, so later writes to the caller's array change this spec's
     * equality and hash; leave the array unchanged while the spec is a key in a hash-based
     * collection.
     */
    private PointF[] glyphs;
    private ClipRegionRecord brush;

    public final TextStyle getTextStyle() {
        return textStyle;
    }

    public final void setTextStyle(TextStyle value) {
        textStyle = value;
    }

    public final Brush2 getFillSpec() {
        return fillSpec;
    }

    public final void setFillSpec(Brush2 value) {
        fillSpec = value;
    }

    public final Matrix2 getLineSpec() {
        return lineSpec;
    }

    public final void setLineSpec(Matrix2 value) {
        lineSpec = value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final PointF[] getGlyphs() {
        return glyphs;
    }

    public final void setGlyphs(PointF[] value) {
        glyphs = value;
    }

    public final ClipRegionRecord getBrush() {
        return brush;
    }

    public final void setBrush(ClipRegionRecord value) {
        brush = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        // This uses instanceof rather than a class check, so a subclass instance with matching
        // fields also compares equal. A null argument fails this test and returns false.
        if (!(other instanceof ShapeSpec))
            return false;

        ShapeSpec spec = (ShapeSpec) other;
        // The points go through Arrays.equals because == on arrays would match only the same array
        // object; Arrays.equals treats two null arrays as equal and compares points pairwise.
        return AnnotationTypeMatcher.areEqual(textStyle, spec.textStyle) &&
                AnnotationTypeMatcher.areEqual(fillSpec, spec.fillSpec) &&
                AnnotationTypeMatcher.areEqual(lineSpec, spec.lineSpec) &&
                AnnotationTypeMatcher.areEqual(label, spec.label) &&
                Arrays.equals(glyphs, spec.glyphs) &&
                AnnotationTypeMatcher.areEqual(brush, spec.brush);
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 397 before XOR-ing in the next field, since *
        // binds tighter than ^, and a null field adds 0; for example, field hashes 1 then 2 give
        // 397 ^ 2 = 399.
        int hash0 = (textStyle != null ? textStyle.hashCode() : 0);
        hash0 = 397 * hash0 ^ ((fillSpec != null ? fillSpec.hashCode() : 0));
        hash0 = 397 * hash0 ^ ((lineSpec != null ? lineSpec.hashCode() : 0));
        hash0 = 397 * hash0 ^ ((label != null ? label.hashCode() : 0));
        hash0 = 397 * hash0 ^ (glyphs != null ? Arrays.hashCode(glyphs) : 0);
        return 397 * hash0 ^ (brush != null ? brush.hashCode() : 0);
    }
}
