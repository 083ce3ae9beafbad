/*
 * Holds dimensions, mode, scale, limits, flags and several int, double and Geometry arrays, with
 * copy, equality and hashing in the DefaultInstance style. Copies are shallow: copyTo assigns
 * array references, so a Context and its copy share every array, and a change to an element made
 * through one is seen through the other. Equality compares arrays through
 * ObjectComparer.arrayEquals and scalars with ==, while the hash reads only the scalars.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.structures;

import com.belvovio.metadata.internal.imaging.core.psd.internal.comparison.ObjectComparer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.shapes.Geometry;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.DefaultInstance;

public class Context extends DefaultInstance {
    private double[] values;
    private int width;
    private int height;
    private int depth;
    private int mode;
    private int[] indices;
    private int[] offsets;
    private int[] counts;
    private int[] weights;
    private Geometry.Extent[] extents;
    private int limit;
    private double scale;
    private int flags;
    private Geometry.Info[] infos;
    private int rank;
    private int index;
    private Geometry.Bounds[] bounds;

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Assigns all seventeen fields onto target. The array fields end up shared rather than
     * duplicated, so a caller that needs independent arrays has to clone them itself.
     */
    public void copyTo(Context target) {
        target.values = this.values;
        target.width = this.width;
        target.height = this.height;
        target.depth = this.depth;
        target.mode = this.mode;
        target.indices = this.indices;
        target.offsets = this.offsets;
        target.counts = this.counts;
        target.weights = this.weights;
        target.extents = this.extents;
        target.limit = this.limit;
        target.scale = this.scale;
        target.flags = this.flags;
        target.infos = this.infos;
        target.rank = this.rank;
        target.index = this.index;
        target.bounds = this.bounds;
    }

    public Context copy() {
        Context clone = new Context();
        copyTo(clone);
        return clone;
    }

    /**
     * scale is compared with ==, so two Contexts whose scale is NaN are unequal unless they are
     * the same instance.
     */
    private boolean matches(Context other) {
        return
                ObjectComparer.arrayEquals(other.values, this.values) &&
                        other.width == this.width &&
                        other.height == this.height &&
                        other.depth == this.depth &&
                        other.mode == this.mode &&
                        ObjectComparer.arrayEquals(other.indices, this.indices) &&
                        ObjectComparer.arrayEquals(other.offsets, this.offsets) &&
                        ObjectComparer.arrayEquals(other.counts, this.counts) &&
                        ObjectComparer.arrayEquals(other.weights, this.weights) &&
                        ObjectComparer.arrayEquals(other.extents, this.extents) &&
                        other.limit == this.limit &&
                        other.scale == this.scale &&
                        other.flags == this.flags &&
                        ObjectComparer.arrayEquals(other.infos, this.infos) &&
                        other.rank == this.rank &&
                        other.index == this.index &&
                        ObjectComparer.arrayEquals(other.bounds, this.bounds);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Context)) {
            return false;
        }

        return matches((Context) obj);
    }

    @Override
    public int hashCode() {
        // Groups as ((int) rawBits(scale) ^ depth) | (mode & flags) | rank | limit | (index ^
        // height) | width, keeping only the low 32 bits of scale's bits. For example scale 0.0,
        // width 4, rank 1 and all else 0 give 5. Array contents never affect the result.
        return (int) Double.doubleToRawLongBits(this.scale) ^ this.depth | this.mode & this.flags | this.rank | this.limit | this.index ^ this.height | this.width;
    }
}
