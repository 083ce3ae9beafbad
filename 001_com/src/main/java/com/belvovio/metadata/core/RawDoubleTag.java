package com.belvovio.metadata.core;

/**
 * Represents the Double raw tag.
 */
public final class RawDoubleTag extends RawArrayTag<Double> {
    /**
     * Initializes a new instance of the <see cref="RawDoubleTag"/> class.
     *
     * @param id    The identifier.
     * @param value The value.
     */
    public RawDoubleTag(long id, double[] value) {
        // Type code 12 is the TIFF DOUBLE field type.
        super(id, 12, new PropertyValue(value), org.apache.commons.lang3.ArrayUtils.toObject(value));
    }

    /**
     * Determines whether the specified <see cref="object"/> is equal to this instance.
     *
     * @param obj The <see cref="object"/> to compare with this instance.
     * @return true if the specified <see cref="object"/> is equal to this instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RawDoubleTag)) {
            return false;
        }
        // A null array on either side makes the tags unequal.
        RawDoubleTag tmp = (RawDoubleTag)obj;
        double[] oValues = org.apache.commons.lang3.ArrayUtils.toPrimitive((Double[]) tmp.getRawValue());
        double[] tValues = org.apache.commons.lang3.ArrayUtils.toPrimitive((Double[]) getRawValue());

        if (oValues == null || tValues == null) {
            return false;
        }

        if (oValues.length != tValues.length) {
            return false;
        }

        // Elements are compared with ==, so a NaN never matches, even another NaN, while 0.0 and
        // -0.0 do match.
        for (int i = 0; i < oValues.length; i++) {
            if (!(tValues[i] == oValues[i])) {
                return false;
            }
        }

        return true;
    }
}
