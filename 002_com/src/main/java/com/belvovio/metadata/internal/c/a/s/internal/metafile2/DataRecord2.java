package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.arrays.MetafileHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/// <summary>
/// Data record.
/// </summary>
public class DataRecord2 extends IndexedRecord
{
    /// <summary>
    /// Initializes a new instance of the <see cref="DataRecord2"/> class.
    /// </summary>
    /// <param name="parent">The parent.</param>
    public DataRecord2(EmfRecord parent)
    {
        // Only the parent link is set. offset8 is 0 and bytes is null until set.
        super(parent);
    }

    /// <summary>
    /// Gets or sets the offset.
    /// </summary>
    /// <value>
    /// The offset.
    /// </value>
    private long offset8;

    /**
     * The accessor pair getOffset3 and setOffset3 reads and writes the field offset8.
     */
    public final long getOffset3()
    {
        return offset8;
    }

    public final void setOffset3(long value)
    {
        offset8 = value;
    }

    /// <summary>
    /// Gets or sets the bytes.
    /// </summary>
    /// <value>
    /// The bytes.
    /// </value>
    private byte[] bytes;

    public final byte[] getBytes()
    {
        return bytes;
    }

    /**
     * The array is stored as given, not copied. Later edits to it change equality and the hash.
     */
    public final void setBytes(byte[] value)
    {
        bytes = value;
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
        // With a parent hash of 1, offset8 2 and null bytes: 1*397 ^ 2 = 399, and 399*397 =
        // 158403. The cast keeps only the low 32 bits of offset8.
        return (super.hashCode() * 397 ^ (int)offset8) * 397 ^ (bytes != null ? SystemArray.wrap(bytes).hashCode() : 0);
    }

    /// <summary>
    /// Indicates whether the current object is equal to another object of the same
    /// type.
    /// </summary>
    /// <param name="other">An object to compare with this object.</param>
    /// <returns>true if the current object is equal to the other parameter; otherwise,
    /// false
    /// </returns>
    protected final boolean equalsFields(DataRecord2 other)
    {
        // The inherited part is compared through isEqualTo, then offset8, then bytes. other must
        // be non-null, and equals ensures this.
        return super.isEqualTo(other) && offset8 == other.offset8
                && MetafileHelper.equalByteArrays(bytes, other.bytes);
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

        // An exact type match is required before the cast below.
        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
        {
            return false;
        }

        return equalsFields((DataRecord2)obj);
    }
}
