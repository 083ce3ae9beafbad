/*
 * Describes one value type on top of Int16TypeInfo: type id 54, a type descriptor for
 * PropertyCollection, not fixed size and not nullable, with kind flag false and kind code 1.
 * Reading goes from readBoxedValue to readValue, which decodes the text with the inherited
 * decodeText and parses the result into a PropertyCollection.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CloneableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PropertyCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;

class ValueTypeInfo extends Int16TypeInfo {
    @Override
    public int getTypeId() {
        return 54;
    }

    @Override
    public TypeDescriptor getTypeDescriptor() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.getTypeDescriptor(PropertyCollection.class);
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean isNullable() {
        return false;
    }

    @Override
    public boolean getKind() {
        return false;
    }

    @Override
    public int getKindCode() {
        return 1;
    }

    @Override
    public Object readBoxedValue(String value, ValueReader reader, ReadOptions options) {
        return readValue(value, reader, options);
    }

    /**
     * The reader and options arguments are ignored, so the text alone decides the result.
     */
    @Override
    CloneableObject readValue(String value, ValueReader reader, ReadOptions options) {
        return ValueConverter2.parsePropertyCollection(decodeText(value));
    }
}
