/*
 * Keeps the raw entry fields of a TIFF tag whose type has no class of its own: the source reader,
 * type, count and undefinedValue. Only the count, the data type, toString and createInstance work.
 * Reading, setting, sizing and writing the value all throw NotSupportedException, so such a tag
 * can be described but not written.
 */
package com.belvovio.metadata.internal.imaging.engine.common.internal.tifftags;

import com.belvovio.metadata.internal.imaging.engine.common.internal.enums.TiffDataTypes;
import com.belvovio.metadata.internal.imaging.engine.common.internal.enums.TiffTagIds;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.streamview.DataWriter;
import com.belvovio.metadata.internal.imaging.engine.common.internal.system.LongFormatter;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.TypeNames;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tiff.TiffTag;

public final class UnknownValue extends TiffTag
{
    private final long undefinedValue;
    private final DataReader source;
    private final long count;
    private final int type;

    public UnknownValue(DataReader source, int type, int tag, long count, long undefinedValue)
    {
        super(tag);
        this.source = source;
        this.count = count;
        this.type = type;
        this.undefinedValue = undefinedValue;
    }

    @Override
    public long getCount()
    {
        return this.count;
    }

    @Override
    public int getDataType()
    {
        // The type is reported as its low 16 bits.
        return this.type & 0xFFFF;
    }

    @Override
    public long getDataSize()
    {
        throw new NotSupportedException();
    }

    @Override
    public Object getValue()
    {
        throw new NotSupportedException();
    }

    @Override
    public void setValue(Object value)
    {
        throw new NotSupportedException();
    }

    @Override
    public long writeData(DataWriter dataStream)
    {
        throw new NotSupportedException();
    }

    @Override
    public String toString()
    {
        // Produces text such as "Tag: name Type: name Count: n Undefined value: v", taking the
        // names of the tag id and data type from their enum classes.
        return StringUtils.concat(new String[]{"Tag: ", TypeNames.getName(TiffTagIds.class, this.getTagId()),
                " Type: ", TypeNames.getName(TiffDataTypes.class, this.getDataType()),
                " Count: ", LongFormatter.format(this.getCount()),
                " Undefined value: ", LongFormatter.format(this.undefinedValue)});
    }

    @Override
    protected void readData(DataReader dataStream, long offset, long count)
    {
        throw new NotSupportedException();
    }

    @Override
    protected void writeValueOrOffset(DataWriter dataStream, long lengthOfFutureData)
    {
        throw new NotSupportedException();
    }

    @Override
    protected TiffTag createInstance()
    {
        // The copy shares the same source reader and cuts the tag id to 16 bits, which the
        // constructor itself does not do.
        return new UnknownValue(this.source, this.type, this.getTagId() & 0xFFFF, this.count, this.undefinedValue);
    }
}
