/*
 * Collects a polyline as flat x, y floats in a map keyed by running index. A point equal to the
 * previous one is dropped. toFloatArray copies the stored coordinates out in insertion order.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.HashMap;

class PathBuilder {
    //~ Instance fields ──────────────────────────────────────────────────────────────────────────────

    private final HashMap values = new HashMap();
    private int count;

    //~ Methods ──────────────────────────────────────────────────────────────────────────────────────

    public boolean hasSegment() {
        // Four entries means at least two points have been stored.
        return values.size() >= 4;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public float getLastX() {
        // Call only when a point exists; on an empty builder the key -2 is absent, and unboxing
        // the null throws NullPointerException.
        return (Float) values.get(count - 2);
    }

    public float getLastY() {
        return (Float) values.get(count - 1);
    }

    public void clear() {
        values.clear();
        count = 0;
    }

    public boolean addPoint(float x, float y) {
        if (count != 0){
            // Unboxing compares float values, so only an immediate repeat of the last point is
            // rejected with false; an earlier point may repeat.
            if ( ((Float) values.get(count - 2) == x) && ((Float) values.get(count - 1) == y) ){
                return false;
            }
        }
        // Keys autobox to Integer and values to Float; count advances by two for each accepted
        // point.
        values.put(count++, x);
        values.put(count++, y);
        return true;
    }

    public com.belvovio.metadata.internal.graphics.pen.FloatArray toFloatArray() {
        float[] coords = new float[count];
        int index = 0;
        for (int i = 0; i < count; i++) {
            coords[i] = (float) values.get(i);
        }
        return new com.belvovio.metadata.internal.graphics.pen.FloatArray(coords);
    }
}
