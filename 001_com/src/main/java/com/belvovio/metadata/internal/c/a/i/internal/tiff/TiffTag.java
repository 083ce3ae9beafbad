/*
 * Models one TIFF directory entry: a tag id, a data type, an element count and the value data.
 * Subclasses supply the type, the count and how values are read and written. read parses an entry
 * header from a record, asks TiffTypeRegistry for a typed instance, and falls back to RawTag when
 * none is registered. write emits the header and then the subclass's value data. Tags order by id
 * through compareTo, and copy clones a tag through newInstance plus copyTo.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiff;

import com.belvovio.metadata.internal.core.api.imaging.internal.buffers.UnsignedLong;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.ArrayUtil;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.LongText;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;
import com.belvovio.metadata.internal.core.api.imaging.internal.constants.TiffDataType;
import com.belvovio.metadata.internal.core.api.imaging.internal.constants.TiffTagId;
import com.belvovio.metadata.internal.core.api.imaging.internal.streams.MetafileRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.registry.TiffTypeRegistry;
import com.belvovio.metadata.internal.core.api.imaging.internal.tags.RawTag;
import com.belvovio.metadata.internal.core.api.imaging.internal.errors.ImageException;
import com.belvovio.metadata.internal.core.api.imaging.internal.saving.TagWriteException;
import com.belvovio.metadata.internal.core.api.imaging.internal.util.ColorMath;
import com.belvovio.metadata.internal.core.api.imaging.system.NamedEnum;

public abstract class TiffTag implements Comparable {
    /**
     * Not final, because read overwrites it on whatever instance the registry returns. write and
     * compareTo use it directly.
     */
    private int tag;

    protected TiffTag(int tag) {
        this.tag = tag;
    }

    /**
     * Gets the data type.
     *
     * @return The type.
     */
    public abstract int getType();

    /**
     * Gets the number of elements (aka "count").
     *
     * @return The number of elements.
     */
    public abstract long getCount();

    public abstract long getValueOffset();

    public long getValueSize() {
        return UnsignedLong.toUnsigned(getValueOffset());
    }

    /**
     * Gets the tag value.
     *
     * @return The tag value.
     */
    public abstract Object getValue();

    /**
     * Sets the tag value.
     *
     * @param value The tag value.
     */
    public abstract void setValue(Object value);

    /**
     * @return The tag id.
     */
    public int getTag() {
        return tag;
    }

    public int getTagId() {
        return ColorMath.toInt(tag, 8);
    }

    /**
     * True only when the count is positive, so a tag with count 0 reports no values.
     */
    public boolean hasValues() {
        return ColorMath.toLong(getCount(), 10) > 0;
    }

    /**
     * Reads the tag id, the type and the count in that order, so the record must be positioned at
     * the start of an entry. For a type and id pair with no registered class, the next 32-bit word
     * is read as the value field and passed to RawTag. Registered tags instead read their own
     * value data here, using the count.
     */
    public static TiffTag read(MetafileRecord dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }
        MetafileRecord reader = dataStream;
        int tagId = reader.readUInt16();
        int type = reader.readUInt16();
        long count = reader.readUInt32();
        TiffTag result = TiffTypeRegistry.find(type, tagId);
        if (result == null) {
            long valueData = reader.readUInt32();
            result = new RawTag(dataStream, type, tagId, count, valueData);
        }
        // Overwrites the id on the returned instance, so the result always reports the id read
        // from the stream.
        result.tag = tagId;

        // A RawTag already took its value field in the constructor, so only typed tags read value
        // data at this point.
        if (!ColorMath.isInstance(result, RawTag.class)) {
            result.readValueData(dataStream, count);
        }
        
        return result;
    }

    @Override
    public int compareTo(Object obj) {
        if (!ColorMath.isInstance(obj, TiffTag.class)) {
            throw new ImageException("Expected TiffDataType type.");
        } else {
            TiffTag tag = (TiffTag) obj;
            return ColorMath.toInt(this.tag, 8) - ColorMath.toInt(tag.tag, 8);
        }
    }

    /**
     * newInstance makes an empty tag of the same kind and copyTo fills it. Overrides of copyTo
     * need to call this base version, or the copy keeps its own id.
     */
    public TiffTag copy() {
        TiffTag result = newInstance();
        copyTo(result);
        return result;
    }

    /**
     * Writes the id, type and count in the same order that read expects, then the value data. Any
     * RuntimeException raised along the way is rethrown as TagWriteException, whose message names
     * the data type and the original message.
     */
    public void write(MetafileRecord dataStream, long count) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }
        try {
            dataStream.writeUInt16(tag);
            dataStream.writeUInt16(getType());
            dataStream.writeUInt32(getCount());
            writeValueData(dataStream, count);
        } catch (RuntimeException ex) {
            throw new TagWriteException(StringConcat.concat(new String[]{"Unable to Write values for ", NamedEnum.getName(TiffDataType.class, getType()), " Message : ", ex.getMessage()}));
        }
    }

    protected void copyTo(TiffTag result) {
        result.tag = tag;
    }

    protected abstract TiffTag newInstance();

    public abstract long readValue(MetafileRecord dataStream);

    protected abstract void readValueData(MetafileRecord dataStream, long count);

    protected abstract void writeValueData(MetafileRecord dataStream, long count);

    @Override
    public String toString() {
        String s;
        Object value = getValue();
        // ArrayUtil values print as {a, b, c}. Every element except the last is followed by a
        // comma and a space, and the closing brace comes after the last one. An empty list
        // therefore prints as an empty string with no braces.
        if (ColorMath.isInstance(value, ArrayUtil.class)) {
            TextBuilder sb = new TextBuilder();
            sb.appendChar('{');
            ArrayUtil list = ColorMath.cast(value, ArrayUtil.class);
            for (int i = 0; i < list.length(); i++) {
                if (i < list.length() - 1) {
                    sb.appendFormat("{0}, ", new Object[]{list.get(i)});
                } else {
                    sb.appendObject(list.get(i));
                    sb.appendChar('}');
                }
            }
            s = sb.toString();
        } else {
            s = getValue() != null ? getValue().toString() : null;
        }
        // The tag and the type are shown by their enum names through NamedEnum, using getTagId for
        // the tag.
        return StringConcat.concat(new String[]{"Tag: ", NamedEnum.getName(TiffTagId.class, getTagId()), " Type: ", NamedEnum.getName(TiffDataType.class, getType()), " Count: ", LongText.toText(getCount()), " Value: ", s});
    }
}
