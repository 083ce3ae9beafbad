/*
 * Wraps a deep copy of line-end settings together with a tolerance, raising the copy's length to
 * at least the tolerance while keeping the length it had before.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry4;

import com.belvovio.metadata.internal.core.drawing.render.internal.primitives.LineEndSettings;

public class PathSegment {
    private final LineEndSettings curve;
    private final float length;
    private final float tolerance;

    public PathSegment(LineEndSettings curve, float tolerance) {
        this.curve = (LineEndSettings) curve.deepClone();
        this.tolerance = tolerance;
        // Read before the clamp below: with length 0.2 and tolerance 0.5, getLength returns 0.2
        // while the copy holds 0.5.
        this.length = this.curve.getLength();
        if (this.curve.getLength() < this.tolerance) {
            this.curve.setLength(this.tolerance);
        }
    }

    public LineEndSettings getCurve() {
        return this.curve;
    }

    public float getLength() {
        return this.length;
    }

    public float getSafeLength() {
        return length > 0 ? length : 1f;
    }

    public float getTolerance(){
        return this.tolerance;
    }

}
