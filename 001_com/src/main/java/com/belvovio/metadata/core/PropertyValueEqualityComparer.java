/*
 * Decides equality and hash codes for PropertyValue instances from their value type and raw value,
 * so separately built values holding equal data compare equal. equals narrows the question with
 * cheap checks (identity, nulls, type) before comparing raw values: scalar types by their own
 * equals, and array types by length and then element by element. hashCode is built from the same
 * type and raw value.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.ai;
import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.c.c;

public class PropertyValueEqualityComparer {

    public final boolean equals(PropertyValue x, PropertyValue y) {
        if (x == y) {
            return true;
        }

        if (x == null || y == null) {
            return false;
        }

        if (ai.fK(x) != ai.fK(y)) {
            return false;
        }

        if (x.getType() != y.getType()) {
            return false;
        }

        // Here the raw values are either the same object or both nulls
        if (x.getRawValue() == y.getRawValue()) {
            return true;
        }

        // Here the raw values differ, so at most one of them is null
        if ((x.getRawValue() == null) || (y.getRawValue() == null)) {
            return false;
        }

        // Here both raw values are not nulls
        switch (x.getType()) {
            case Integer:
            case Long:
            case Metadata:
            case String:
            case DateTime:
            case Boolean:
            case Double:
            case TimeSpan:
            case Guid:
                return x.getRawValue().equals(y.getRawValue());

            case IntegerArray:
            case LongArray:
            case MetadataArray:
            case StringArray:
            case DoubleArray:
            case ByteArray:
            case PropertyValueArray:
                j xArray = c.o(x.getRawValue(), j.class);
                j yArray = c.o(y.getRawValue(), j.class);

                if (xArray.getLength() != yArray.getLength()) {
                    return false;
                }

                for (int i = 0; i < xArray.getLength(); ++i) {
                    if (!ai.equals(xArray.anq(i), yArray.anq(i))) {
                        return false;
                    }
                }

                return true;
        }

        // Reached only for types not listed in the switch, so such values count as equal only when
        // the earlier identity check on the raw values already matched.
        return false;
    }

    public final int hashCode(PropertyValue obj) {
        Throw.ifNull(obj, "obj");

        // Multiplication binds tighter than XOR, so this is (type raw value * 397) ^ hash; a null
        // obj is rejected by Throw.ifNull just before.
        int ret = obj.getType().getRawValue() * 397 ^ ai.fK(obj).hashCode();

        if (obj.getRawValue() == null) {
            return ret;
        }

        if (ai.fK(obj.getRawValue()).hLv()) {
            // Only the length of the raw value is mixed in here, so distinct arrays of the same
            // length add the same amount to the hash, whatever their elements.
            return ret ^ (c.o(obj.getRawValue(), j.class)).getLength();
        }

        return ret ^ obj.getRawValue().hashCode();
    }
}
