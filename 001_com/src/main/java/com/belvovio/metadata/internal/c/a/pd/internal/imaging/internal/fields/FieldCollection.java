/*
 * Holds an ordered list of Field2 entries and turns their headers into a byte array. The
 * accessors, hashCode, cloneFields and toBytes all take one private lock while they use the list.
 * cloneFields builds a new collection from copies of each field. The hash code depends on the
 * order of the fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fields;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode.SequenceComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Represents the collection of fields
 */
public class FieldCollection implements DeepCloneable {
    private final Object lock = new Object();

    /**
     * Never null: the first constructor creates a list and the second rejects null. The list
     * passed to the second constructor is kept as is, not copied, so later changes the caller
     * makes to it show up here.
     */
    private ObjectList<Field2> fields;

    /**
     * Initializes a new instance of the {@link FieldCollection} class.
     */
    public FieldCollection() {
        fields = new ObjectList<Field2>();
    }

    /**
     * Initializes a new instance of the {@link FieldCollection} class.
     *
     * @param fields The field array.
     */
    public FieldCollection(ObjectList<Field2> fields) {
        if (fields == null)
            throw new ArgumentNullException("fields");

        this.fields = fields;
    }

    /**
     * Returns the live list, not a copy. The lock only guards reading the reference, so changes
     * made through the returned list do not take the lock.
     */
    public final ObjectList<Field2> getFields() {
        synchronized (lock) {
            return fields;
        }
    }

    public final int getCount() {
        synchronized (lock) {
            return fields.size();
        }
    }

    public final Field2 getField(int index) {
        synchronized (lock) {
            return fields.get_Item(index);
        }
    }

    public final void setField(int index, Field2 value) {
        synchronized (lock) {
            fields.set_Item(index, value);
        }
    }

    /**
     * Two nulls count as equal and a single null as unequal; otherwise the comparison goes to
     * equalsCollection.
     */
    public static boolean areEqual(FieldCollection first, FieldCollection second) {
        if (ObjectUtils.referenceEquals(first, null)) return ObjectUtils.referenceEquals(second, null);
        if (ObjectUtils.referenceEquals(second, null)) return ObjectUtils.referenceEquals(first, null);
        return first.equalsCollection(second);
    }

    public static boolean areNotEqual(FieldCollection first, FieldCollection second) {
        return !areEqual(first, second);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof FieldCollection && equalsCollection((FieldCollection) obj);
    }

    public final boolean equalsCollection(FieldCollection other) {
        return SequenceComparer.sequenceEquals(fields, other.fields);
    }

    @Override
    public int hashCode() {
        // Order matters: starting from 17, each field's hash is folded in as 23 * result + hash.
        // The same fields in another order usually give a different value.
        int result = 17;
        synchronized (lock) {
            if (fields != null) {
                for (int i = 0; i < fields.size(); i++) {
                    result = 23 * result + fields.get_Item(i).hashCode();
                }
            }
        }
        return result;
    }

    /// <summary>
    /// Clones this instance.
    /// </summary>
    /// <returns>The {@link FieldCollection} copy.</returns>
    public final FieldCollection cloneFields() {
        ObjectList<Field2> clonedFields = new ObjectList<Field2>();
        synchronized (lock) {
            for (int fieldIndex = 0; fieldIndex < fields.size(); fieldIndex++) {
                Field2 field = this.fields.get_Item(fieldIndex);
                // Field2.copy clones each field's data array, so the new collection shares no
                // field objects or data buffers with this one.
                clonedFields.addItem(field.copy());
            }
        }

        return new FieldCollection(clonedFields);
    }

    /**
     * Converts fields to bytes.
     *
     * @return The bytes representation of fields collection.
     */
    public final byte[] toBytes() {
        ByteList result;
        synchronized (lock) {
            if (fields == null) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(
                        "Fields is null.");
            }

            int fieldsCount = fields.size();
            // The count prefix is capped at 0xffff. For example, 70000 fields give 65535 here,
            // while 3 fields give 3.
            int fieldsCountNormalized = MathUtils.min(0xffff, fieldsCount) & 0xffff;
            result = new ByteList(ByteConverter.getInt16Bytes(fieldsCountNormalized));

            for (int fieldIndex = 0; fieldIndex < fieldsCount; fieldIndex++) {
                Field2 field = this.fields.get_Item(fieldIndex);

                // Each entry holds a field's tag, value and data length, with the length written
                // as -1 when the data is null. The data bytes themselves are not written.
                result.appendAll(ByteConverter.getInt16Bytes(field.getTag()));
                result.appendAll(ByteConverter.getUInt32Bytes(field.getValue()));
                result.appendAll(ByteConverter.getInt32Bytes(field.getDataLength()));
            }
        }

        return result.toArray();
    }

    @Override
    public Object deepClone() {
        return cloneFields();
    }
}
