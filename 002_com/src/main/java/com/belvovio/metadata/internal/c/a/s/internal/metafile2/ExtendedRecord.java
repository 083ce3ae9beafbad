package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.core.graphics.shared.internal.common.MetafileHelper;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.SystemArray;

/// <summary>
/// Represents an extended metafile record.
/// </summary>
public class ExtendedRecord extends MetafileState {
    private long sourceOffset;
    private long sourceSize;
    private com.belvovio.metadata.internal.core.graphics.shared.internal.entries.EntryItem[] entries;

    /**
     * Builds the record from an existing state and carries over the source's data size.
     */
    public ExtendedRecord(MetafileState c)
    {
        super(c);
        this.setDataSize(c.getDataSize());
    }

    /// <summary>
/// Gets offset of the data from stream beginning.
/// </summary>
public final long getSourceOffset() {
        return sourceOffset;
    }
    /// <summary>
/// Sets offset of the data from stream beginning.
/// </summary>
public final void setSourceOffset(long value) {
        sourceOffset = value;
    }

    /// <summary>
/// Gets the size of source data in stream.
/// </summary>
public final long getSourceSize() {
        return sourceSize;
    }
    /// <summary>
/// Sets the size of source data in stream.
/// </summary>
public final void setSourceSize(long value) {
        sourceSize = value;
    }

    /**
     * Records match only when base content, source offset, source size and entries all match;
     * entries are compared through MetafileHelper rather than by reference.
     */
    protected final boolean equalsRecord(ExtendedRecord other)
    {
        return super.contentEquals(other) && sourceOffset == other.sourceOffset && sourceSize == other.sourceSize && MetafileHelper.equalObjectArrays(entries,other.entries);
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
        // Runtime types must match exactly, so a subclass instance never equals an ExtendedRecord,
        // which keeps equals symmetric.
        if (ObjectUtil.getTypeOf(obj) != ObjectUtil.getTypeOf(this))
        {
            return false;
        }
        return equalsRecord((ExtendedRecord) obj);
    }

    @Override
    public int hashCode()
    {
        // The long fields are cast to int, dropping their upper 32 bits: offsets 5 and 0x100000005
        // hash alike but still compare unequal.
        return ((((super.hashCode() * 397) ^ (int) sourceOffset) * 397) ^ (int) sourceSize) * 397 ^ (entries != null ? SystemArray.wrap(entries).hashCode() : 0);
    }
}
