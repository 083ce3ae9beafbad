package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.core.graphics.shared.internal.types.RecordKind;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.StringHelper;

/// <summary>
///  Represents EMF file record.
/// </summary>
public class EmfRecord extends com.belvovio.metadata.internal.core.graphics.shared.internal.common.RecordValueBase
{
    private com.belvovio.metadata.internal.metafile.EmfDocument stream;
    /// <summary>
/// Gets the record type.
/// </summary>
private long type;
    /// <summary>
/// Gets the record data size in bytes.
/// </summary>
private int size;
    /// <summary>
/// Gets the record offset.
/// </summary>
private long offset;

    public EmfRecord() 
    {
    }

    /**
     * Copies type, size and offset; the stream reference is shared with the header, not
     * duplicated.
     */
    public EmfRecord(EmfRecord header)
    {
        this.stream = header.stream;
        this.setSize(header.getSize());
        this.setType(header.getType());
        this.setOffset(header.offset);
    }

    public EmfRecord(com.belvovio.metadata.internal.metafile.EmfDocument stream)
    {
        this.stream = stream;
    }
    /// <summary>
/// Gets the stream.
/// </summary>
public final com.belvovio.metadata.internal.metafile.EmfDocument getStream() {
        return stream;
    }
    /// <summary>
/// Gets the record type.
/// </summary>
public final long getType() {
        return type;
    }
    /// <summary>
/// Sets the record type.
/// </summary>
public final void setType(long value) {
        type = value;
    }
    /// <summary>
/// Gets the record data size in bytes.
/// </summary>
public final int getSize() {
        return size;
    }
    /// <summary>
/// Sets the record data size in bytes.
/// </summary>
public final void setSize(int value) {
        size = value;
    }
    /// <summary>
/// Gets the record offset.
/// </summary>
public final long getOffset() {
        return offset;
    }
    /// <summary>
/// Sets the record offset.
/// </summary>
public final void setOffset(long value) {
        offset = value;
    }


    @Override
    public String toString()
    {
        // The type is rendered through RecordKind rather than as a raw number.
        return StringHelper.format("Type: {0}, Size: {1}, Offset: {2}", EnumHelper2.toEnumValue(RecordKind.class,type), size, offset);
    }

    /**
     * Only type, size and offset take part; the stream is ignored, so records from different
     * documents can be equal.
     */
    protected final boolean equalsHeader(EmfRecord other)
    {
        return type == other.type && size == other.size && offset == other.offset;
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
        // Runtime types must match exactly, so a subclass never equals a plain EmfRecord.
        if (ObjectUtil.getTypeOf(obj) != ObjectUtil.getTypeOf(this))
        {
            return false;
        }
        return equalsHeader((EmfRecord) obj);
    }


    @Override
    public int hashCode()
    {
        // Offset is left out of the hash; this stays consistent with equals because equal headers
        // share type and size. Example: type 14, size 20 gives 14 * 397 = 5558, then 5558 ^ 20 =
        // 5538.
        return ((int) type * 397) ^ size;
    }
}
