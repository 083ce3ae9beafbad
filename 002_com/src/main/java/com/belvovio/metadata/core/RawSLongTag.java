package com.belvovio.metadata.core;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Raw tag which contains array of 32-bit signed integers values
 */
public final class RawSLongTag extends RawArrayTag<Integer> {
    //region constructors

    /**
     * Initializes a new instance of the RawSLongTag class.
     *
     * @param tagID Tag identifier.
     * @param value Tag value.
     */
    public RawSLongTag(long tagID, int[] value) {
        // The int array goes to PropertyValue with no per-element conversion, unlike RawLongTag
        // and RawShortTag.
        super(tagID, 9, new PropertyValue(value), ArrayUtils.toObject(value));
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
        if (!(obj instanceof RawSLongTag)) {
            return false;
        }
        final int[] thisValue = ArrayUtils.toPrimitive((Integer[]) ((RawSLongTag) obj).getTagValue());
        final int[] tagValue = ArrayUtils.toPrimitive((Integer[]) super.getTagValue());
        // Equal only when both arrays are non-null, have the same length and match element by
        // element with no conversion, so two empty arrays are equal.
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
