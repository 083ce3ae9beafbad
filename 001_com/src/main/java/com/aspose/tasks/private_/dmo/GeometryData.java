/*
 * Holds geometry as one byte flag per entry plus packed arrays. As DataLabelBase reads them,
 * values1, values2, values3, adjustments and tags hold items only for flags with bit 1, 2, 4, 8 or
 * 16 set.
 */
package com.aspose.tasks.private_.dmo;

import com.aspose.tasks.private_.convert.Disposable;

public class GeometryData implements Disposable {
    Float[] values1;
    Float[] values2;
    Float[] values3;
    Adjustment[] adjustments;
    Byte[] flags;
    ShapeFactory[] tags;

    /**
     * A null flags array marks the whole data as absent, and reset returns the object to that
     * state.
     */
    public boolean isEmpty() {
        return flags == null;
    }

    public boolean hasFlagBit16() {
        if (isEmpty()) return false;
        for (Byte flag : flags) {
            if ((flag & (byte) 16) == (byte) 16)
                return true;
        }
        return false;
    }

    /**
     * Each array is copied, so the clone can be rewritten or resized on its own, but Adjustment
     * and tag elements are shared with the original.
     */
    @Override
    public Object clone() {
        GeometryData copy = new GeometryData();
        copy.flags = this.flags == null ? null : this.flags.clone();
        copy.values1 = this.values1 == null ? null : this.values1.clone();
        copy.values2 = this.values2 == null ? null : this.values2.clone();
        copy.values3 = this.values3 == null ? null : this.values3.clone();
        copy.adjustments = this.adjustments == null ? null : (Adjustment[]) this.adjustments.clone();
        copy.tags = this.tags == null ? null : (ShapeFactory[]) this.tags.clone();
        return copy;
    }

    void reset() {
        this.flags = null;
        this.values1 = null;
        this.values2 = null;
        this.values3 = null;
        this.adjustments = null;
        this.tags = null;
    }

    /**
     * Defaults are first 1, second 1 and third 0; only getters are declared.
     */
    public static class Adjustment {
        private int first = 1;
        private int second = 1;
        private int third = 0;

        public int getFirst() {
            return first;
        }

        public int getSecond() {
            return second;
        }

        public int getThird() {
            return third;
        }
    }
}
