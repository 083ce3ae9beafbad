/*
 * Holds a counted array of point-type entries. Its size is a 4-byte count plus 8 bytes for each
 * counted entry. Two arrays are equal only when both the count and the entry contents match.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.MetafileHelper;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 * Array of path point types.
 */
public final class PointTypeArray extends Report {
    /**
     * Drives sizeInBytes; it is set separately from entries and is not taken from their length.
     */
    private int entryCount;
    private RecordPointList[] entries;

    public final int getEntryCount() {
        return this.entryCount;
    }

    public final void setEntryCount(int value) {
        this.entryCount = value;
    }

    public final RecordPointList[] getEntries() {
        return this.entries;
    }

    public final void setEntries(RecordPointList[] value) {
        this.entries = value;
    }

    private boolean isEqualTo(PointTypeArray obj) {
        // Both the stored count and the entry contents must match, so equal entries with different
        // counts are unequal.
        return this.entryCount == obj.entryCount && MetafileHelper.equalObjectArrays(this.entries, obj.entries);
    }

    /**
     * Determines whether the specified object is equal to this instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        return (TypeConverter.isInstanceOf(obj, PointTypeArray.class) && this.isEqualTo((PointTypeArray) obj));
    }

    @Override
    public int hashCode() {
        int hash = this.entryCount * 397 ^ (this.entries != null ? SystemArray.wrap(this.entries).hashCode() : 0);
        return hash;
    }

    @Override
    public int sizeInBytes() {
        // Uses entryCount, not the entries array. Example: entryCount 3 gives 4 + 24 = 28, and a
        // count of 0 gives 4.
        return 4 + (entryCount * 8);
    }
}
