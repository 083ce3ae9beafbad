package com.belvovio.metadata.core;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Raw tag which contains array of signed bytes values
 */
public final class RawSByteTag extends RawArrayTag<Byte> {
    //region constructors

    /**
     * Initializes a new instance of the RawSByteTag class.
     *
     * @param tagID Tag identifier.
     * @param value Tag value.
     */
    public RawSByteTag(long tagID, byte[] value) {
        // toPropertyValue runs before RawTag's constructor, so a null array throws
        // NullPointerException here first.
        super(tagID, 6, toPropertyValue(value), ArrayUtils.toObject(value));
    }

    private static PropertyValue toPropertyValue(byte[] value) {
        int[] convertValue = new int[value.length];
        for (int i = 0; i < value.length; ++i) {
            // Widening keeps the sign, so byte -1 becomes int -1, not 255.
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
        if (!(obj instanceof RawSByteTag)) {
            return false;
        }
        final byte[] thisValue = ArrayUtils.toPrimitive((Byte[]) ((RawSByteTag) obj).getTagValue());
        final byte[] tagValue = ArrayUtils.toPrimitive((Byte []) super.getTagValue());

        // Null on either side means unequal. Otherwise every byte must match exactly and in order,
        // so two empty arrays are equal.
        if (tagValue == null || thisValue == null) {
            return false;
        }

        if (tagValue.length != thisValue.length) {
            return false;
        }

        for (int index = 0; index < tagValue.length; index += 1) {
            if (thisValue[index] != tagValue[index]) {
                return false;
            }
        }

        return true;
    }
}
