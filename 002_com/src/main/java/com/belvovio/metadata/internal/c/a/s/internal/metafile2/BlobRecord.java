package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.core.graphics.shared.internal.common.MetafileHelper;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.SystemArray;

/// <summary>
/// Represents a base class for records which have binary data.
/// </summary>
public class BlobRecord extends IndexedRecord
{
    /// <summary>
/// Gets binary data offset.
/// </summary>
private long dataOffset;
    /// <summary>
/// Gets the binary data.
/// </summary>
private byte[] data;

    /**
     * Data stays null and dataOffset 0 until set.
     */
    public BlobRecord(EmfRecord header)
    {
        super(header);
    }

    /// <summary>
/// Gets binary data offset.
/// </summary>
public final long getDataOffset() {
        return dataOffset;
    }
    /// <summary>
/// Sets binary data offset.
/// </summary>
public final void setDataOffset(long value) {
        dataOffset = value;
    }

    /// <summary>
/// Gets the binary data.
/// </summary>
public final byte[] getData() {
        return data;
    }
    /// <summary>
/// Sets the binary data.
/// </summary>
public final void setData(byte[] value) {
        // The array is stored as given, so later changes by the caller show through getData.
        data = value;
    }


    protected final boolean equalsBlob(BlobRecord other)
    {
        // Base fields are checked through isEqualTo, then the offset, then the bytes through
        // MetafileHelper.
        return super.isEqualTo(other) && dataOffset == other.dataOffset && MetafileHelper.equalByteArrays(data,other.data);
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
        if (ObjectUtil.getTypeOf(obj) != ObjectUtil.getTypeOf(this))
        {
            return false;
        }
        return equalsBlob((BlobRecord) obj);
    }


    @Override
    public int hashCode()
    {
        // The offset is cast to int, so offsets differing only above bit 31 hash alike; null data
        // adds 0.
        return ((super.hashCode() * 397) ^ (int) dataOffset) * 397 ^ (data != null ? SystemArray.wrap(data).hashCode() : 0);
    }
}
