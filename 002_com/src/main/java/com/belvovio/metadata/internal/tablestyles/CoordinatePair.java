/*
 * Holds a mutable pair of ints tagged with the algorithmId inherited from IdentityBase. isEqualTo
 * first checks that the other object is a CoordinatePair and then compares the id and both values.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;

public class CoordinatePair extends IdentityBase implements IIntPair {
    private int first;
    private int second;


    CoordinatePair(int algorithmId) {
        super(algorithmId);
    }


    @Override
    public final int getFirst() {
        return first;
    }

    @Override
    public final void setFirst(int value) {
        first = value;
    }

    @Override
    public final int getSecond() {
        return second;
    }

    @Override
    public final void setSecond(int value) {
        second = value;
    }

    @Override
    boolean isEqualTo(IEquatable obj) {
        return TypeConverter.isInstance(obj, CoordinatePair.class) && isEqualPair((IIntPair) obj);
    }

    final boolean isEqualPair(IIntPair other) {
        if (other == null)
            return false;

        // This cast throws for any other IIntPair implementation, and isEqualTo avoids that by
        // checking the type first.
        CoordinatePair otherState = (CoordinatePair) other;
        return (
            this.algorithmId == otherState.algorithmId
            && this.first == otherState.first &&
            this.second == otherState.second
        );
    }

}
