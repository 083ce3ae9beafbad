/*
 * Represents one field record as an id, a position and an optional byte array, with reads of the
 * array going through a private lock. The copy constructor, copy and deepClone give an entry its
 * own clone of the array, while the three-argument constructor keeps the caller's array. Equality
 * and hashing cover all three parts.
 */
package com.belvovio.metadata.internal.common.image.core.internal.tgafields;

import com.belvovio.metadata.internal.common.image.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.image.core.internal.utils.ArrayCopy;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.ByteFormatter;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.DeepCloneable;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.UInt32Utils;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.UInt64Utils;

public class FieldEntry implements DeepCloneable {
    private final Object lockObject = new Object();

    private int fieldId = 0;
    public final int getFieldId() {
        return this.fieldId;
    }

    private long position = 0;
    public final long getPosition() {
        return this.position;
    }
    /**
     * Position is part of equals and hashCode, so changing it alters both.
     */
    public final void setPosition(long position) {
        this.position = position;
    }

    private byte[] data = null;
    public final byte[] getData() {
        synchronized (this.lockObject) {
            return this.data;
        }
    }
    /**
     * Returns -1 when no data is set, which separates missing data from an empty array of length
     * 0.
     */
    public final int getDataLength() {
        if (getData() == null) {
            return -1;
        }
        return getData().length;
    }

    public FieldEntry() {
    }

    public FieldEntry(FieldEntry field) {
        if (field == null) {
            throw new ArgumentNullException("field");
        }

        this.fieldId = field.fieldId;
        this.position = field.position;
        // Clones the array so the new entry shares no bytes with the source; a null array stays
        // null.
        this.data = (field.data != null) ? ((byte[]) field.data.clone()) : null;
    }

    public FieldEntry(int fieldId, long position, byte[] data) {
        this.fieldId = fieldId;
        this.position = position;
        // Stores the array reference as given, so the caller and this entry share the same bytes.
        this.data = data;
    }

    @Override
    public boolean equals(Object obj) {
        return (this == obj) || (obj instanceof FieldEntry) && contentEquals((FieldEntry) obj);
    }

    /**
     * Precondition: other must not be null. Compares id and position, then the two arrays through
     * ArrayCopy.arrayEquals.
     */
    public final boolean contentEquals(FieldEntry other) {
        return this.fieldId == other.fieldId && this.position == other.position && ArrayCopy.arrayEquals(this.data, other.data);
    }

    @Override
    public int hashCode() {
        // Same 17 and 23 folding as FieldCollection: id, then position, then each data byte in
        // order; null data adds nothing.
        int hash = 17;
        hash = hash * 23 + UInt32Utils.validate(this.fieldId);
        hash = hash * 23 + UInt64Utils.validate(this.position);
        synchronized (this.lockObject) {
            if (this.data != null) {
                for (byte dataByte : data) {
                    hash = hash * 23 + ByteFormatter.getHashCode(dataByte);
                }
            }
        }
        return hash;
    }

    public final FieldEntry copy() {
        return new FieldEntry(this);
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
