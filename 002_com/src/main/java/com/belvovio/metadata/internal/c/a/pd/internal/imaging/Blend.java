package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

import java.util.Arrays;

/**
 * Defines a blend pattern.
 */
@SerializableAttribute()
public final class Blend {

    /**
     * Initializes a new instance of the {@link Blend} class with default values.
     */
    public Blend() {
        // Both arrays start with one zero element, so a default blend has a single factor and
        // position.
        this.factors = new float[1];
        this.positions = new float[1];
    }

    /**
     * Initializes a new instance of the {@link Blend} class with a specific size.
     */
    public Blend(int count) {
        // A count of zero is allowed and gives empty arrays; only a negative count throws.
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count");
        }

        this.factors = new float[count];
        this.positions = new float[count];
    }

    private float[] factors;

    /**
     * Gets the blend factors for this blend pattern.
     */
    public float[] getFactors() {
        return this.factors;
    }

    public void setFactors(float[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // The caller's array is kept by reference, so later changes to it alter this blend. The
        // setter does not check that factors and positions have the same length.
        this.factors = value;
    }

    private float[] positions;

    /**
     * Gets the blend positions for this blend pattern.
     */
    public float[] getPositions() {
        return this.positions;
    }

    public void setPositions(float[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.positions = value;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Blend)) {
            return false;
        }

        Blend blend = (Blend) o;
        // Equality compares array contents, not references, and hashCode combines both arrays to
        // stay consistent with it.
        return Arrays.equals(blend.factors, this.factors) && Arrays.equals(blend.positions, this.positions);
    }

    public int hashCode() {
        return ArrayUtils.wrap(this.factors).hashCode() ^ ArrayUtils.wrap(this.positions).hashCode();
    }
}
