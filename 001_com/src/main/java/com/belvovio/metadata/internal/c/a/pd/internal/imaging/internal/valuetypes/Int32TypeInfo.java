/*
 * Describes a value type whose values are DateTimeValue instances produced by
 * ValueConverter2.toDateTimeValue, with no fixed date pattern. It reports kind 1 and element kind
 * 0, and returns false for fixed size, signed and nullable. Comparison orders two DateTimeValue
 * operands by getValue().
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CloneableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;

class Int32TypeInfo extends TypeInfo {
    Int32TypeInfo() {
        this.rank = 2;
    }

    @Override
    int getTypeCode() {
        return commonTypeCode;
    }

    @Override
    public int getElementKind() {
        return 0;
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean isSigned() {
        return false;
    }

    @Override
    public boolean isNullable() {
        return false;
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public int getTypeId() {
        return 18;
    }

    @Override
    public TypeDescriptor getTypeDescriptor() {
        return ValueConverter.getTypeDescriptor(DateTimeValue.class);
    }

    @Override
    public Object parse(String s, ConverterContext converterContext, ConvertOptions convertOptions) {
        // Delegates entirely to parseCore, so parse returns the converted DateTimeValue as a
        // CloneableObject.
        return parseCore(s, converterContext, convertOptions);
    }

    @Override
    CloneableObject parseCore(String s, ConverterContext converterContext, ConvertOptions convertOptions) {
        // No format string is supplied. The shape of the result is left to toDateTimeValue, and
        // the converter context and options are not used.
        return ValueConverter2.toDateTimeValue(parse(s));
    }

    @Override
    int compare(Object x, Object y) {
        if ((x instanceof DateTimeValue) && (y instanceof DateTimeValue)) {
            int r = DateTimeValue.compareValues(((DateTimeValue) x).getValue(), ((DateTimeValue) y).getValue());
            // The raw result from compareValues is clamped, so a raw 9 becomes 1 and a raw -4
            // becomes -1.
            return r < 0 ? -1 : (r > 0 ? 1 : 0);
        }
        // Signals that the pair cannot be ordered because at least one operand is null or not a
        // DateTimeValue.
        return 2;
    }
}
