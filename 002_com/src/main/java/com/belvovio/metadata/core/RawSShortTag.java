package com.belvovio.metadata.core;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Raw tag which contains array of 16-bit signed integers values
 */
public final class RawSShortTag extends RawArrayTag<Short> {
    //region constructors

    /**
     * Initializes a new instance of the RawSShortTag class.
     *
     * @param tagID     Tag identifier.
     * @param value Tag value.
     */
    public RawSShortTag(long tagID, short[] value) {
        super(tagID, 8, toPropertyValue(value), ArrayUtils.toObject(value));
    }

    /**
     * Package-private rather than private, so other classes in the package can call it. A null
     * array throws NullPointerException.
     */
    static PropertyValue toPropertyValue(short[] value) {
        int[] convertValue = new int[value.length];
        for (int i = 0; i < value.length; ++i) {
            // Widening keeps the sign, so short -2 becomes int -2, not 65534.
            convertValue[i] = value[i];
        }
        return new PropertyValue(convertValue);
    }

    //endregion

    /**
     * Compares this instance with a specified object and indicates wherever it's equal.
     *
     * @param obj An object to compare with this instance.
     * @return True if equal; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RawSShortTag)) {
            return false;
        }
        final short[] thisValue = ArrayUtils.toPrimitive((Short[]) ((RawSShortTag) obj).getTagValue());
        final short[] tagValue = ArrayUtils.toPrimitive((Short []) super.getTagValue());

        // Null on either side means unequal. Otherwise elements must match exactly and in order,
        // so two empty arrays are equal.
        if (thisValue == null || tagValue == null) {
            return false;
        }

        if (thisValue.length != tagValue.length) {
            return false;
        }

        for (int index = 0; index < thisValue.length; index += 1) {
            if (tagValue[index] != thisValue[index]) {
                return false;
            }
        }

        return true;
    }
}
