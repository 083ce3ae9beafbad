package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CloneableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;

/**
 * Type info for double values, which are fixed size, signed and nullable.
 */
class DoubleTypeInfo extends TypeInfo {
    DoubleTypeInfo() {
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
    public int getTypeId() {
        return 16;
    }

    @Override
    public TypeDescriptor getTypeDescriptor() {
        return ValueConverter.getTypeDescriptor(double.class);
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
        // The parsed double is wrapped in a Box so that the result satisfies the CloneableObject
        // return type.
        return new Box<Double>(ValueConverter2.toDouble(parse(s)));
    }

    /// Compare two instances.
    ///
    /// <param name="x">The first instance.</param>
    /// <param name="y">The second instance.</param>
    /// <returns>-1, 0 or 1 by the order of the values; 2 if they cannot be compared.</returns>
    @Override
    int compare(Object x, Object y) {
        // Both arguments go through the one-argument parse before the type test, so the check
        // applies to the parsed results and not to the raw inputs.
        Object v1 = parse(x);
        Object v2 = parse(y);
        // If either parsed value is not a Double, 2 is returned.
        if ((v1 instanceof Double) && (v2 instanceof Double)) {
            // Equality is decided by equalsValue before the < test. A pair that is neither equal
            // nor less, such as one involving NaN, falls through to 1.
            return ObjectUtils.equalsValue((Double) v1, (Double) v2)
                    ? 0
                    : (((Double) v1) < ((Double) v2) ? -1 : 1);
        }
        return 2;
    }
}
