package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.arrays.MetafileHelper;
import com.belvovio.metadata.internal.emf.pen.PointL;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/// <summary>
/// Embedded record.
/// </summary>
public class EmbeddedRecord extends ObjectRecord
{
    /// <summary>
    /// Initializes a new instance of the <see cref="EmbeddedRecord"/> class.
    /// </summary>
    /// <param name="parent">The parent record.</param>
    public EmbeddedRecord(EmfRecord parent)
    {
        // Only the parent link is set here. offset stays 0, and entries and data stay null until
        // their setters run.
        super(parent);
    }

    /// <summary>
    /// Gets or sets the offset.
    /// </summary>
    /// <value>
    /// The offset.
    /// </value>
    private long offset;

    public final long getOffset()
    {
        return offset;
    }

    public final void setOffset(long value)
    {
        offset = value;
    }

    /// <summary>
    /// Gets or sets the entries.
    /// </summary>
    /// <value>
    /// The entries.
    /// </value>
    private PointL[] entries;

    /**
     * The stored array itself is returned, not a copy, so changes made through it show up in later
     * equals and hashCode results.
     */
    public final PointL[] getEntries()
    {
        return entries;
    }

    public final void setEntries(PointL[] value)
    {
        entries = value;
    }

    /// <summary>
    /// Gets or sets the data.
    /// </summary>
    /// <value>
    /// The data.
    /// </value>
    private byte[] data;

    public final byte[] getData()
    {
        return data;
    }

    /**
     * The array is kept as passed in. If a caller changes it after the record is in a hashed
     * collection, its hash no longer matches.
     */
    public final void setData(byte[] value)
    {
        data = value;
    }

    /// <summary>
    /// / Gets the hash code of the object.
    /// </summary>
    /// <returns>
    /// Hash code of the object
    /// </returns>
    @Override
    public int hashCode()
    {
        // Each step is previous * 397 XOR next field; * binds tighter than ^. With a parent hash
        // of 1, offset 2 and both arrays null: 1*397 ^ 2 = 399, 399*397 = 158403, 158403*397 =
        // 62885991. A null array adds 0.
        return ((super.hashCode() * 397 ^ (int)offset) * 397
                ^ (entries != null ? SystemArray.wrap(entries).hashCode() : 0)) * 397
                ^ (data != null ? SystemArray.wrap(data).hashCode() : 0);
    }

    /// <summary>
    /// Indicates whether the current object is equal to another object of the same
    /// type.
    /// </summary>
    /// <param name="other">An object to compare with this object.</param>
    /// <returns>true if the current object is equal to the other parameter; otherwise,
    /// false
    /// </returns>
    protected final boolean equalsFields(EmbeddedRecord other)
    {
        // other must be non-null, and equals ensures this. Parent fields are compared first, and
        // && stops at the first mismatch.
        return super.equalsFields(other) && offset == other.offset
                && MetafileHelper.equalObjectArrays(entries, other.entries)
                && MetafileHelper.equalByteArrays(data, other.data);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtil.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj))
        {
            return true;
        }

        // Objects of a different type, subclasses included, are rejected here, so the cast below
        // only sees this exact type.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
        {
            return false;
        }

        return equalsFields((EmbeddedRecord)obj);
    }
}
