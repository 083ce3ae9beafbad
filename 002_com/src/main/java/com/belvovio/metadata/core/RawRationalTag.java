package com.belvovio.metadata.core;

/**
 * Raw tag which contains one or more Rational values
 */
public final class RawRationalTag extends RawArrayTag<RawRational> {
    //region constructors

    /**
     * Initializes a new instance of the RawRationalTag class.
     *
     * @param tagID Tag identifier.
     * @param value Tag value.
     */
    public RawRationalTag(long tagID, RawRational[] value) {
        // The property value keeps only the doubles from getValue, while the tag value keeps the
        // RawRational array. Exact numerators and denominators survive only in the tag value.
        super(tagID, 5, toPropertyValue(value), value);
    }

    private static PropertyValue toPropertyValue(RawRational[] value) {
        double[] dval = new double[value.length];
        for (int i = 0; i < value.length; ++i) {
            // A null element throws NullPointerException here, and an empty array gives an empty
            // property value.
            dval[i] = value[i].getValue();
        }
        return new PropertyValue(dval);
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
        if (!(obj instanceof RawRationalTag)) {
            return false;
        }
        final RawRational[] thisValue = com.belvovio.metadata.internal.c.a.ms.lang.c.k(((RawRationalTag) obj).getTagValue(), RawRational[].class);
        final RawRational[] tagValue = com.belvovio.metadata.internal.c.a.ms.lang.c.k(super.getTagValue(), RawRational[].class);

        if (thisValue == null || tagValue == null) {
            return false;
        }

        if (thisValue.length != tagValue.length) {
            return false;
        }

        for (int index = 0; index < thisValue.length; index += 1) {
            // A difference whose aJ.fi exceeds 0.001 makes the tags unequal, so nearby fractions can
            // compare equal. This threshold matches the 0.001 in
            // RawSRationalTag.
            if (com.belvovio.metadata.internal.c.a.ms.e.aJ.fi(thisValue[index].getValue() - tagValue[index].getValue()) > 0.001) {
                return false;
            }
        }

        return true;
    }
}
