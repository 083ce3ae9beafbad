package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CloneableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;

/**
 * Type info for float values, which are fixed size, signed and nullable.
 */
class FloatTypeInfo extends TypeInfo {
    @Override
    public int getTypeId() {
        return 15;
    }

    FloatTypeInfo() {
        this.rank = 2;
    }

    @Override
    int getTypeCode() {
        return commonTypeCode;
    }

    @Override
    public boolean isFixedSize() {
        return true;
    }

    @Override
    public boolean isSigned() {
        return true;
    }

    @Override
    public boolean isNullable() {
        return true;
    }

    @Override
    public int getKind() {
        return 2;
    }

    @Override
    public TypeDescriptor getTypeDescriptor() {
        return ValueConverter.getTypeDescriptor(float.class);
    }

    /// Parse string to the typed value.
    ///
    /// <param name="s">The string value.</param>
    /// <param name="converterContext">The converter context.</param>
    /// <param name="convertOptions">The converter options.</param>
    /// <returns>The converted value.</returns>
    @Override
    public Object parse(String s, ConverterContext converterContext, ConvertOptions convertOptions) {
        return parseCore(s, converterContext, convertOptions);
    }

    /// Extract value from string.
    ///
    /// <param name="s">The string value.</param>
    /// <param name="converterContext">The converter context.</param>
    /// <param name="convertOptions">The converter options.</param>
    /// <returns>The parsed value.</returns>
    @Override
    CloneableObject parseCore(String s, ConverterContext converterContext, ConvertOptions convertOptions) {
        // The parsed float is boxed so that the result satisfies the CloneableObject return type.
        return new Box<Float>(ValueConverter2.toFloat(parse(s)));
    }

    /// Compare two instances.
    ///
    /// <param name="x">The first instance.</param>
    /// <param name="y">The second instance.</param>
    /// <returns>-1, 0 or 1 by the order of the values; 2 if they cannot be compared.</returns>
    @Override
    int compare(Object x, Object y) {
        // Both inputs are parsed before the type check, so raw values are normalized first.
        Object v1 = parse(x);
        Object v2 = parse(y);
        // If either parsed value is not a Float, 2 is returned to mean the values cannot be
        // compared.
        if ((v1 instanceof Float) && (v2 instanceof Float)) {
            // Equality is tested before ordering. Pairs that are neither equal nor less, such as
            // those involving NaN, produce 1.
            return ObjectUtils.equalsValue((Float) v1, (Float) v2)
                    ? 0
                    : (((Float) v1) < ((Float) v2) ? -1 : 1);
        }
        return 2;
    }
}
