package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

import java.util.Arrays;

/**
 * Represents blend pattern for a multicolor gradient
 */
@SerializableAttribute
public final class ColorBlend {

    private Color[] colors;
    private float[] positions;

    /**
     * Initializes a new instance of the class
     */
    public ColorBlend() {
        // The default blend holds one slot: a single color entry and a single position, left at
        // the array defaults.
        this.colors = (Color[]) ArrayHelper.unboxing(ArrayHelper.createInstance(TypeHelper.typeOf(Color.class), 1));
        this.positions = new float[1];
    }

    /**
     * Initializes a new instance of the class
     *
     * @param count Count of colors in gradient
     */
    public ColorBlend(int count) {
        // Zero is accepted and gives empty arrays; only a negative count is rejected.
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count");
        }

        // Colors and positions are always sized alike here, but the setters can later make their
        // lengths differ.
        this.colors = (Color[]) ArrayHelper.unboxing(ArrayHelper.createInstance(TypeHelper.typeOf(Color.class), count));
        this.positions = new float[count];
    }

    /**
     * Array of colors for a gradient
     */
    public Color[] getColors() {
        return this.colors;
    }

    /**
     * The array is stored as given, not copied, so later changes by the caller show through; only
     * null is rejected.
     */
    public void setColors(Color[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.colors = value;
    }

    /**
     * Relative positions of colors in a gradient
     */
    public float[] getPositions() {
        return this.positions;
    }

    /**
     * Stored as given, not copied; nothing checks that its length matches the colors array.
     */
    public void setPositions(float[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.positions = value;
    }


    /**
     * Determine isEqual
     *
     * @param obj The compared object.
     */
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (!(obj instanceof ColorBlend))
            return false;

        ColorBlend m = (ColorBlend) obj;
        // Compares element by element, so two blends with equal contents are equal even when they
        // hold different array instances.
        return Arrays.equals(m.colors, this.colors) && Arrays.equals(m.positions, this.positions);
    }

    /**
     * Get the hashCode.
     */
    public int hashCode() {
        // Hashes the boxed arrays, so equal blends are only guaranteed equal hash codes if the
        // boxing hashes by content, as equals compares by content.
        return ArrayHelper.boxing((Object) this.colors).hashCode() ^
                ArrayHelper.boxing(this.positions).hashCode();
    }
}
