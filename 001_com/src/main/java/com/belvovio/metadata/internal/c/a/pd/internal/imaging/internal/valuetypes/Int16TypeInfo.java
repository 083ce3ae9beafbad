/*
 * Describes a value type backed by PropertyCollection. Text passes through the inherited
 * single-argument parse and then ValueConverter2.toPropertyCollection, and two collections are
 * ordered by their item counts. It reports kind 1 and element kind 0, and returns false for fixed
 * size, signed and nullable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CloneableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PropertyCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;

class Int16TypeInfo extends TypeInfo {
    Int16TypeInfo() {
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
        return 17;
    }

    @Override
    public TypeDescriptor getTypeDescriptor() {
        return ValueConverter.getTypeDescriptor(PropertyCollection.class);
    }

    @Override
    public Object parse(String text, ConverterContext converterContext, ConvertOptions convertOptions) {
        // Returns whatever parseCore builds. The caller therefore gets the PropertyCollection
        // object itself rather than an unwrapped value.
        return parseCore(text, converterContext, convertOptions);
    }

    @Override
    CloneableObject parseCore(String text, ConverterContext converterContext, ConvertOptions convertOptions) {
        // Context and options are ignored; the conversion depends only on the text after the
        // inherited parse.
        return ValueConverter2.toPropertyCollection(parse(text));
    }

    @Override
    int compare(Object x, Object y) {
        if ((x instanceof PropertyCollection) && (y instanceof PropertyCollection)) {
            // Only getCount() of each collection reaches compareCollections, so the entries
            // themselves never affect the order. For example, counts 3 and 5 produce -1.
            int r = PropertyCollection.compareCollections(((PropertyCollection) x).getCount(), ((PropertyCollection) y).getCount());
            return r < 0 ? -1 : (r > 0 ? 1 : 0);
        }
        // Returned when either operand is not a PropertyCollection, including null, so such pairs
        // have no order.
        return 2;
    }
}
