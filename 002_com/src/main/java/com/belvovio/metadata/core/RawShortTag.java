package com.belvovio.metadata.core;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Raw tag which contains array 16-bit unsigned integers values
 */
public final class RawShortTag extends RawArrayTag<Integer> {
    // region constructors

    /**
     * Initializes a new instance of the RawShortTag class.
     *
     * @param tagID Tag identifier.
     * @param value Tag value.
     */
    public RawShortTag(long tagID, int[] value) {
        // The property value holds each element after c.U(value[i], 8), while the tag value keeps
        // the boxed input ints that equals reads. A null array throws NullPointerException in
        // toPropertyValue first.
        super(tagID, 3, toPropertyValue(value), ArrayUtils.toObject(value));
    }

    private static PropertyValue toPropertyValue(int[] value) {
        int[] convertValue = new int[value.length];
        for (int i = 0; i < value.length; ++i) {
            convertValue[i] = com.belvovio.metadata.internal.c.a.ms.lang.c.U(value[i], 8);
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
        if (!(obj instanceof RawShortTag)) {
            return false;
        }
        final int[] thisValue = ArrayUtils.toPrimitive((Integer[]) ((RawShortTag) obj).getTagValue());
        final int[] tagValue = ArrayUtils.toPrimitive((Integer []) super.getTagValue());

        if (thisValue == null || tagValue == null) {
            return false;
        }

        if (thisValue.length != tagValue.length) {
            return false;
        }

        for (int index = 0; index < thisValue.length; index += 1) {
            // Both sides go through c.T(..., 8) before comparing, so equality depends on those
            // results rather than on the stored ints directly. Null on either side or a length
            // mismatch means unequal.
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.T(Integer.valueOf(tagValue[index]), 8)
                    != com.belvovio.metadata.internal.c.a.ms.lang.c.T(Integer.valueOf(thisValue[index]), 8)) {
                return false;
            }
        }

        return true;
    }
}
