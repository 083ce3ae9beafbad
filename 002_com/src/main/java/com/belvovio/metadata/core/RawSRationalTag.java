package com.belvovio.metadata.core;

/**
 * Raw tag which contains one or more SRational values
 */
public final class RawSRationalTag extends RawArrayTag<RawSRational> {
    //region constructors

    /**
     * Initializes a new instance of the RawSRationalTag class.
     *
     * @param tagID Tag identifier.
     * @param value Tag value.
     */
    public RawSRationalTag(long tagID, RawSRational[] value) {
        // The property value keeps only doubles from getValue, while the tag value keeps the
        // RawSRational array with exact numerators and denominators.
        super(tagID, 10, toPropertyValue(value), value);
    }

    private static PropertyValue toPropertyValue(RawSRational[] value) {
        double[] dval = new double[value.length];
        for (int i = 0; i < value.length; ++i) {
            // A null element throws NullPointerException, and a zero denominator puts Infinity or
            // NaN into the property value.
            dval[i] = value[i].getValue();
        }
        return new PropertyValue(dval);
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
        if (!(obj instanceof RawSRationalTag)) {
            return false;
        }
        final RawSRational[] thisValue = com.belvovio.metadata.internal.c.a.ms.lang.c.k(((RawSRationalTag) obj).getTagValue(), RawSRational[].class);
        final RawSRational[] tagValue = com.belvovio.metadata.internal.c.a.ms.lang.c.k(super.getTagValue(), RawSRational[].class);

        if (thisValue == null || tagValue == null) {
            return false;
        }

        if (thisValue.length != tagValue.length) {
            return false;
        }

        for (int index = 0; index < thisValue.length; index += 1) {
            // A difference whose aJ.fi exceeds 0.001 makes the tags unequal.
            if (com.belvovio.metadata.internal.c.a.ms.e.aJ.fi(thisValue[index].getValue() - tagValue[index].getValue()) > 0.001) {
                return false;
            }
        }

        return true;
    }
}
