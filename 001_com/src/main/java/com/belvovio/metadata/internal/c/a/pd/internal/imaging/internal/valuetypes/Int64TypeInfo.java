/*
 * Describes a numeric value type built on the library's own Number class. Text goes through the
 * inherited single-argument parse and ValueConverter2.toNumber, and two Number operands are
 * ordered with Number.compareNumbers. It reports numberTypeCode, kind 2 and element kind 12, is
 * nullable, and is neither fixed-size nor signed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CloneableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Number;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;

class Int64TypeInfo extends TypeInfo {
    Int64TypeInfo() {
        this.rank = 2;
    }

    @Override
    int getTypeCode() {
        // Returns numberTypeCode, which differs from the commonTypeCode returned by the date-time
        // and collection types in this package.
        return numberTypeCode;
    }

    @Override
    public int getElementKind() {
        return 12;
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
        return true;
    }

    @Override
    public int getKind() {
        return 2;
    }

    @Override
    public int getTypeId() {
        return 14;
    }

    @Override
    public TypeDescriptor getTypeDescriptor() {
        return ValueConverter.getTypeDescriptor(Number.class);
    }

    @Override
    public Object parse(String s, ConverterContext converterContext, ConvertOptions convertOptions) {
        return parseCore(s, converterContext, convertOptions);
    }

    @Override
    CloneableObject parseCore(String s, ConverterContext converterContext, ConvertOptions convertOptions) {
        // Context and options are ignored. The Number produced by toNumber is returned unchanged
        // as the parsed value.
        return ValueConverter2.toNumber(parse(s));
    }

    @Override
    int compare(Object x, Object y) {
        if ((x instanceof Number) && (y instanceof Number)) {
            // compareNumbers receives the Number objects themselves. Its result is clamped to -1,
            // 0 or 1, so a raw 42 gives 1.
            int r = Number.compareNumbers((Number) x, (Number) y);
            return r < 0 ? -1 : (r > 0 ? 1 : 0);
        }
        // Returned for null or non-Number operands, marking the pair as not comparable.
        return 2;
    }
}
