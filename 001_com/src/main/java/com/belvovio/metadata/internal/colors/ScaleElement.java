/*
 * Holds scale settings as a style element. Copying and equality both cover start, end, divisions,
 * start offset, limit, precision and visibility, plus the base element's state. The locked flag is
 * left out of both.
 */
package com.belvovio.metadata.internal.colors;

class ScaleElement extends StyleElement {
    int startOffset;
    int divisions;
    int precision;
    boolean visible;
    int limit;
    boolean locked;
    int startValue;
    int endValue;

    /**
     * Defaults: visible, unlocked, start offset 0, and both the end value and the limit at 100000.
     */
    ScaleElement(ElementParent p) {
        super(p);
        this.startOffset = 0;
        this.visible = true;
        this.endValue = 100000;
        this.limit = 100000;
        this.locked = false;
    }

    @Override
    int getElementType() {
        return 2;
    }

    @Override
    void copyFrom(StyleElement s, CopyContext copyContext) {
        // Throws ClassCastException unless s is a ScaleElement.
        ScaleElement s1 = (ScaleElement) s;
        super.copyFrom(s1, copyContext);
        this.startValue = s1.startValue;
        this.endValue = s1.endValue;
        this.divisions = s1.divisions;
        this.startOffset = s1.startOffset;
        this.limit = s1.limit;
        this.precision = s1.precision;
        this.visible = s1.visible;
    }

    @Override
    boolean isSameAs(StyleElement other) {
        ScaleElement s1 = (ScaleElement) other;
        // The base comparison runs only after every field of this class matches.
        if (this.startValue != s1.startValue || this.endValue != s1.endValue || this.divisions != s1.divisions || this.startOffset != s1.startOffset || this.limit != s1.limit || this.precision != s1.precision || this.visible != s1.visible || !super.isSameAs(other)) {
            return false;
        }
        return true;
    }

    @Override
    public double getStart() {
        // The start goes through Units.toPoints, while the end goes through Units.toPercent.
        return Units.toPoints(this.startValue);
    }

    @Override
    public double getEnd() {
        return Units.toPercent(this.endValue);
    }

    int getStartOffset() {
        return this.startOffset;
    }

    boolean isVisible() {
        return this.visible;
    }

    boolean isLocked() {
        return this.locked;
    }

    void setLocked(boolean locked) {
        this.locked = locked;
    }
}
