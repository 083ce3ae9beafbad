/*
 * Holds an ordered list of FieldEntry objects behind a private lock and offers synchronized reads
 * of the list, its count and single entries. Equality and hashing follow the entries in list
 * order. copy builds a new collection from per-entry copies, so the two collections share no
 * entries.
 */
package com.belvovio.metadata.internal.common.image.core.internal.tgafields;

import com.belvovio.metadata.internal.common.image.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.image.core.internal.helpers.ListEquality;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.DeepCloneable;
import com.belvovio.metadata.internal.common.image.core.system.collections.Generic.ObjectList;

public class FieldCollection implements DeepCloneable {
    /**
     * Every synchronized block here locks on this private object rather than on this, so outside
     * code cannot hold the lock.
     */
    private final Object lockObject = new Object();
    private ObjectList<FieldEntry> fields = new ObjectList<FieldEntry>();

    public FieldCollection() {
    }

    public FieldCollection(ObjectList<FieldEntry> fields) {
        if (fields == null) {
            throw new ArgumentNullException("fields");
        }

        // The caller's list is kept as given, not copied, so later changes to that list show up in
        // this collection.
        this.fields = fields;
    }

    /**
     * Returns the internal list itself; the lock covers only reading the reference, not what the
     * caller does with the list afterwards.
     */
    public final ObjectList<FieldEntry> getFields() {
        synchronized (this.lockObject) {
            return this.fields;
        }
    }

    public final int getCount() {
        synchronized (this.lockObject) {
            return this.fields.size();
        }
    }

    public final FieldEntry getField(int index) {
        synchronized (this.lockObject) {
            return this.fields.get_Item(index);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return (this == obj) || (obj instanceof FieldCollection) && contentEquals((FieldCollection) obj);
    }

    /**
     * Precondition: other must not be null. The comparison of the two lists is delegated to
     * ListEquality.
     */
    public final boolean contentEquals(FieldCollection other) {
        return ListEquality.contentEquals(this.fields, other.fields);
    }

    @Override
    public int hashCode() {
        // Starts at 17 and folds in each entry's hash as hash * 23 + h, so reordering entries
        // changes the result; an empty list hashes to 17.
        int hash = 17;
        synchronized (this.lockObject) {
            if (this.fields != null) {
                for (int index = 0; index < this.fields.size(); index++) {
                    hash = hash * 23 + this.fields.get_Item(index).hashCode();
                }
            }
        }
        return hash;
    }

    /**
     * Each entry is copied through FieldEntry.copy, which clones its data array, so edits to the
     * copy's entries leave this collection untouched.
     */
    public final FieldCollection copy() {
        ObjectList<FieldEntry> fields = new ObjectList<FieldEntry>();
        synchronized (this.lockObject) {
            for (int i = 0; i < this.fields.size(); i++) {
                fields.addItem(this.fields.get_Item(i).copy());
            }
        }
        return new FieldCollection(fields);
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
