/*
 * Holds a float array together with a mapping mode and horizontal and vertical scales. Defaults
 * are Anisotropic and 50 for each scale. Constructors keep these defaults for a null mode or a
 * scale of -1 or less, while setters assign any value, including null. equals and hashCode compare
 * array contents, so settings built from different arrays holding equal numbers are equal.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

import java.util.Arrays;

public class MappingSettings {
    private float[] values;
    private MappingMode mode = MappingMode.Anisotropic;
    private float horizontalScale = 50f;
    private float verticalScale = 50f;

    public MappingSettings(float[] values) {
        // The array is stored by reference, so later changes to it show through getValues and
        // change equals and hashCode.
        this.values = values;
    }

    public MappingSettings(float[] values, MappingMode mode) {
        this.values = values;

        if (mode != null)
            this.mode = mode;
    }

    public MappingSettings(float[] values, MappingMode mode, float horizontalScale, float verticalScale) {
        this.values = values;

        if (mode != null)
            this.mode = mode;

        // Only values above -1 override the default: -1 keeps 50, while -0.5 or 0 replace it.
        if (horizontalScale > -1)
            this.horizontalScale = horizontalScale;

        if (verticalScale > -1)
            this.verticalScale = verticalScale;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public MappingMode getMode() {
        return mode;
    }

    public void setMode(MappingMode mode) {
        this.mode = mode;
    }

    public float getHorizontalScale() {
        return horizontalScale;
    }

    public void setHorizontalScale(float horizontalScale) {
        this.horizontalScale = horizontalScale;
    }

    public float getVerticalScale() {
        return verticalScale;
    }

    public void setVerticalScale(float verticalScale) {
        this.verticalScale = verticalScale;
    }

    @Override
    public Object clone() {
        // The copy shares the same values array. Because it goes through the constructor, a null
        // mode or a scale at or below -1 turns back into the default: a horizontal scale of -2 set
        // through the setter clones as 50.
        return new MappingSettings(values, mode, horizontalScale, verticalScale);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // floatToIntBits makes a NaN scale equal to itself but keeps 0.0 and -0.0 distinct, the
        // same way equals compares them.
        result = prime * result + Float.floatToIntBits(verticalScale);
        result = prime * result + Arrays.hashCode(values);
        result = prime * result + Float.floatToIntBits(horizontalScale);
        result = prime * result + ((mode == null) ? 0 : mode.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MappingSettings other = (MappingSettings) obj;
        if (Float.floatToIntBits(verticalScale) != Float.floatToIntBits(other.verticalScale))
            return false;
        if (!Arrays.equals(values, other.values))
            return false;
        if (Float.floatToIntBits(horizontalScale) != Float.floatToIntBits(other.horizontalScale))
            return false;
        if (mode != other.mode)
            return false;
        return true;
    }

}
