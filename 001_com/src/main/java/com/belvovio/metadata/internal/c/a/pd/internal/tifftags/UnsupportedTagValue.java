/*
 * Represents a TIFF entry whose type has no dedicated value class. It keeps the tag id, the raw
 * type, the count, a raw undefinedValue number and the source it came from, all fixed at
 * construction. The value, data-size, reading and writing operations all throw
 * NotImplementedException, so the tag can be inspected and described but not written.
 * createInstance rebuilds it from the same fields and shares the source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tifftags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.LongFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.io.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.TiffDataType2;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.TiffTagId;
import com.belvovio.metadata.internal.c.a.pd.internal.common.EnumBase;

/// <summary>
/// Unsupported TIFF tag. Unsupported value can be read but cannot be written.
/// </summary>
/// <seealso cref="TiffTag" />
public final class UnsupportedTagValue extends TiffTag {
    /**
     * Stored as given; toString prints it, and no other method here interprets it.
     */
    private final long undefinedValue;
    /**
     * Kept so a caller can reach the source through getDataReader; this class never reads from it.
     */
    private final ImageSource dataReader;
    private final long count;
    private final int type;

    public UnsupportedTagValue(ImageSource reader, int tagType, int tagId, long count, long undefinedValue) {
        super(tagId);

        this.dataReader = reader;
        this.count = count;
        this.type = tagType;
        this.undefinedValue = undefinedValue;
    }

    @Override
    public long getCount() {
        return this.count;
    }

    public long getUndefinedValue() {
        return this.undefinedValue;
    }

    public ImageSource getDataReader() {
        return this.dataReader;
    }

    @Override
    public int getTagType() {
        // Only the low 16 bits of the stored type are reported.
        return this.type & 0xffff;
    }

    @Override
    public long getDataSize() {
        throw new NotImplementedException();
    }

    @Override
    public Object getValue() {
        throw new NotImplementedException();
    }

    @Override
    public void setValue(Object value) {
        throw new NotImplementedException();
    }

    @Override
    public long writeAdditionalData(DataWriter reader) {
        throw new NotImplementedException();
    }

    @Override
    public String toString() {
        // Builds one line of text: the tag and type names looked up in the enum classes, followed
        // by the count and undefinedValue, such as "Tag: ... Type: ... Count: 3 Undefined value:
        // 0".
        return StringHelper.concatAll(new String[]{
                "Tag: ",
                EnumBase.getName(TiffTagId.class, this.getTagId()),
                " Type: ",
                EnumBase.getName(TiffDataType2.class, this.getTagType()),
                " Count: ",
                LongFormatter.format(this.count),
                " Undefined value: ",
                LongFormatter.format(this.undefinedValue)});
    }

    @Override
    protected void readData(ImageSource dataReader, long offset, long length) {
        throw new NotImplementedException();
    }

    @Override
    protected void writeTagValueOrOffset(DataWriter writer, long value) {
        throw new NotImplementedException();
    }

    @Override
    protected TiffTag createInstance() {
        // The copy refers to the same ImageSource object as the original.
        return new UnsupportedTagValue(this.dataReader, this.type, this.getTagId(), this.count, this.undefinedValue);
    }
}
