/*
 * Value object for one laid-out box: position, size, the start and end character indices it
 * covers, and its ascent and descent. Fields are set through the full constructor or overwritten
 * in another box by copyTo and CloneTo, and are read through getters. Equality compares all eight
 * fields with exact float ==. copy, clone and Clone all build a new box through the same
 * constructor.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.formats.notes.model.internal.lang.ObjectUtils;
import com.belvovio.metadata.internal.formats.notes.model.internal.runtime.CloneableObject;

/**
 * Represents a layout box.
 */
class LayoutBox extends CloneableObject {
    private float left;
    private float top;
    private float width;
    private float height;
    private float ascent;
    private int endIndex;
    private int startIndex;
    private float descent;

    /**
     * Leaves every field at zero; such a box can serve as a target for copyTo or CloneTo.
     */
    public LayoutBox() {
    }

    public LayoutBox(float left, float top, float width, float height, int startIndex, int endIndex, float ascent, float descent) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.ascent = ascent;
        this.descent = descent;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public float getAscent() {
        return ascent;
    }

    public float getDescent() {
        return descent;
    }

    /**
     * Overwrites all eight fields of target with this box's values, so target must be non-null.
     */
    public void copyTo(LayoutBox target) {
        target.left = left;
        target.top = top;
        target.width = width;
        target.height = height;
        target.ascent = ascent;
        target.endIndex = endIndex;
        target.startIndex = startIndex;
        target.descent = descent;
    }

    /**
     * Creates a deep copy of the current instance.
     */
    public LayoutBox copy() {
        return new LayoutBox(left, top, width, height, startIndex, endIndex, ascent, descent);
    }

    /**
     * Creates a deep copy of the current instance.
     */
    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsFields(LayoutBox other) {
        // Exact float comparison: boxes that differ only by rounding are unequal, and a NaN field
        // makes a box unequal even to its own copy.
        return
        other.getLeft() == left &&
        other.getTop() == top &&
        other.width == width &&
        other.height == height &&
        other.ascent == ascent &&
        other.endIndex == endIndex &&
        other.startIndex == startIndex &&
        other.descent == descent;
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Subclass instances pass this check, so equality is decided on the eight fields alone.
        if (!(obj instanceof LayoutBox)) {
            return false;
        }

        return equalsFields((LayoutBox)obj);
    }

    /**
     * Compares two layout boxes.
     *
     * @param first First layout box.
     * @param second Second layout box.
     */
    public static boolean areEqual(LayoutBox first, LayoutBox second) {
        // Delegates to equals, so first must be non-null, while a null second simply yields false.
        return first.equals(second);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // Throws ClassCastException if o is not a LayoutBox.
        copyTo((LayoutBox)o);
    }
}
