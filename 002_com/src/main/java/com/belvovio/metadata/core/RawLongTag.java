package com.belvovio.metadata.core;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Raw tag which contains array of 32-bit unsigned integers values
 */
public final class RawLongTag extends RawArrayTag<Long> {
    // region constructors

    /**
     * Initializes a new instance of the RawLongTag class.
     *
     * @param tagID Tag identifier
     * @param value Tag value.
     */
    public RawLongTag(long tagID, long[] value) {
        // toPropertyValue runs before the RawTag constructor, so a null array throws
        // NullPointerException here, ahead of RawTag's own check. The property value holds
        // converted elements, while the tag value keeps the boxed originals that equals reads.
        super(tagID, 4, toPropertyValue(value), ArrayUtils.toObject(value));
    }

    private static PropertyValue toPropertyValue(long[] value) {
        long[] convertValue = new long[value.length];
        for (int i = 0; i < value.length; ++i) {
            // Each element passes through c.W(value[i], 10) into a new array, and the caller's
            // array is left unchanged.
            convertValue[i] = com.belvovio.metadata.internal.c.a.ms.lang.c.W(value[i], 10);
        }
        return new PropertyValue(convertValue);
    }

    // endregion

    /**
     * Compares this instance with a specified object and indicates wherever it's equal.
     *
     * @param obj An object to compare with this instance.
     * @return True if equal; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RawLongTag)) {
            return false;
        }
        // Elements are compared after c.V(..., 10) on both sides. Null on either side or a length
        // mismatch means unequal, and two empty arrays are equal.
        final long[] thisValue = ArrayUtils.toPrimitive((Long []) ((RawLongTag) obj).getTagValue());
        final long[] tagValue =  ArrayUtils.toPrimitive((Long []) super.getTagValue());
        if (thisValue == null || tagValue == null) {
            return false;
        }

        if (thisValue.length != tagValue.length) {
            return false;
        }

        for (int index = 0; index < thisValue.length; index += 1) {
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.V(Long.valueOf(tagValue[index]), 10)
                    != com.belvovio.metadata.internal.c.a.ms.lang.c.V(Long.valueOf(thisValue[index]), 10)) {
                return false;
            }
        }

        return true;
    }
}
