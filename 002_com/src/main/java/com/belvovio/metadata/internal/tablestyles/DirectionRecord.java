/*
 * Holds a one-byte direction on a header record of a given type; two records compare equal only
 * when both their record type and direction match, and anything that is not a DirectionRecord is
 * unequal.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;

public class DirectionRecord extends ExtendedHeaderSet
        implements DirectionProvider {
    private byte direction;

    DirectionRecord(int record) {
        super(record);
    }

    @Override
    public final byte getDirection() {
        return direction;
    }

    @Override
    public final void setDirection(byte value) {
        direction = value;
    }

    @Override
    boolean equalTo(IEquatable other) {
        if (TypeConverter.isInstanceOf(other, DirectionRecord.class)) {
            return sameAs((DirectionProvider) other);
        } else {
            return false;
        }
    }

    final boolean sameAs(DirectionProvider other) {
        if (other == null) {
            return false;
        }
        // Any DirectionProvider that is not a DirectionRecord fails this cast, so equalTo checks
        // the type before calling here.
        final DirectionRecord fRecord = (DirectionRecord) other;
        return (recordType == fRecord.recordType) && (direction == fRecord.direction);
    }
}
