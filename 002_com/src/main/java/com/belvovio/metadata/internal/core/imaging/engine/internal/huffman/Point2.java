/*
 * Holds a mutable pair of ints; the Huffman decoder keeps its bit buffer in first and the count of
 * unread bits in second. copyTo and duplicate copy both fields, and the clone methods return or
 * fill such copies.
 */
package com.belvovio.metadata.internal.core.imaging.engine.internal.huffman;

import com.belvovio.metadata.internal.core.imaging.engine.internal.lang.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.imaging.engine.internal.objects.BaseObject;

class Point2 extends BaseObject {
    public int first;
    public int second;

    public Point2() {
    }

    public void copyTo(Point2 target) {
        target.first = this.first;
        target.second = this.second;
    }

    public Point2 duplicate() {
        Point2 target = new Point2();
        this.copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    private boolean sameAs(Point2 other) {
        return other.first == this.first && other.second == this.second;
    }

    @Override
    public boolean equals(Object other) {
        assert other != null;
        if (AnnotationTypeMatcher.referenceEquals(null, other)) {
            return false;
        } else if (AnnotationTypeMatcher.referenceEquals(this, other)) {
            return true;
        } else {
            // Another Point2 is equal only when both first and second match.
            return !(other instanceof Point2) ? false : this.sameAs((Point2) other);
        }
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException when target is not a Point2.
        this.copyTo((Point2) target);
    }
}
