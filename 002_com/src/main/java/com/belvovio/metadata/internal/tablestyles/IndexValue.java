/*
 * Holds one mutable int tagged with the algorithmId from IdentityBase. Two values are equal only
 * when both are IndexValue instances with the same id and the same value.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;

public class IndexValue extends IdentityBase implements IIndexValue {
    private int value;

    IndexValue(int algorithmId) {
        super(algorithmId);
    }

    @Override
    public final int getValue() {
        return value;
    }

    @Override
    public final void setValue(int value) {
        this.value = value;
    }


    @Override
    boolean isEqualTo(IEquatable obj) {
        return TypeConverter.isInstance(obj, IndexValue.class) && isEqualValue((IIndexValue) obj);
    }

    final boolean isEqualValue(IIndexValue other) {
        if (other == null)
            return false;

        // This cast throws for any other IIndexValue implementation, and isEqualTo avoids that by
        // checking the type first.
        IndexValue otherState = (IndexValue) other;
        return (
            this.algorithmId == otherState.algorithmId &&
            this.value == otherState.value
        );
    }
}
