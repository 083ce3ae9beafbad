/*
 * Holds a selected flag, false until set, on a header record of a given type; records compare
 * equal only when their record type and flag both match.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;

public class FlagRecord extends ExtendedHeaderSet
        implements FlagProvider {
    private boolean selected = false;

    FlagRecord(int record) {
        super(record);
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public final void setSelected(boolean value) {
        selected = value;
    }

    @Override
    boolean equalTo(IEquatable other) {
        if (TypeConverter.isInstanceOf(other, FlagRecord.class)) {
            return sameAs((FlagProvider) other);
        } else {
            return false;
        }
    }

    final boolean sameAs(FlagProvider other) {
        if (other == null) {
            return false;
        }
        // The cast fails for a FlagProvider of another class, so equalTo checks for FlagRecord
        // before calling this.
        final FlagRecord fRecord = (FlagRecord) other;
        return (recordType == fRecord.recordType) && (selected == fRecord.selected);
    }
}
