package com.belvovio.metadata.core;

/**
 * Represents the Byte raw tag.
 */
public final class RawByteTag extends RawArrayTag<Byte> {
    /**
     * Initializes a new instance of the <see cref="RawByteTag"/> class.
     *
     * @param id    The identifier.
     * @param value The value.
     */
    public RawByteTag(long id, byte[] value) {
        // Type code 1 is the TIFF BYTE field type. The byte array is also kept as the property
        // value.
        super(id, 1, new PropertyValue(value), org.apache.commons.lang3.ArrayUtils.toObject(value));
    }

    /**
     * Determines whether the specified <see cref="object"/> is equal to this instance.
     *
     * @param obj The <see cref="object"/> to compare with this instance.
     * @return true if the specified <see cref="object"/> is equal to this instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RawByteTag)) {
            return false;
        }
        // obj must be a RawByteTag, and both raw values must be Byte[]. A null array on either
        // side makes the tags unequal.
        byte[] oValues = org.apache.commons.lang3.ArrayUtils.toPrimitive((Byte[]) ((RawByteTag) obj).getRawValue());
        byte[] tValues = org.apache.commons.lang3.ArrayUtils.toPrimitive((Byte[]) getRawValue());

        if (oValues == null || tValues == null) {
            return false;
        }

        if (oValues.length != tValues.length) {
            return false;
        }

        // Arrays of equal length are compared element by element; the first differing byte returns
        // false.
        for (int i = 0; i < oValues.length; i++) {
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.U(Byte.valueOf(tValues[i]), 6)
                    != com.belvovio.metadata.internal.c.a.ms.lang.c.U(Byte.valueOf(oValues[i]), 6)) {
                return false;
            }
        }

        return true;
    }
}
