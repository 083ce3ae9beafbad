/*
 * Base for TIFF directory entries: each carries a tag id, and subclasses supply type, count, value
 * and how the value is read, written and measured. The static read parses an entry header from a
 * TiffReader, asks TagFactory for a matching subclass, and lets it read its value. Combinations
 * the factory cannot build become UnreadableTag. write emits id, type and count, then delegates
 * the value to writeValue. Equality, hashing and ordering use the tag id alone.
 */
package com.belvovio.metadata.internal.fileformats.tiff;

import com.belvovio.metadata.internal.streams2.coreexceptions.ImageLoadException;
import com.belvovio.metadata.internal.streams2.coreexceptions.ImageReadException;
import com.belvovio.metadata.internal.streams2.coreexceptions.ImageWriteException;
import com.belvovio.metadata.internal.streams2.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes.UnreadableTag;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.UInt32Utils;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.internal.sizing.ValueSizeReader;
import com.belvovio.metadata.internal.streams2.internal.formatting.ArrayFormatter;
import com.belvovio.metadata.internal.streams2.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.tagtypes.MakerNoteTag;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffWriter;
import com.belvovio.metadata.internal.streams2.fileformats.tiff.enums.TiffTagId;
import com.belvovio.metadata.internal.streams2.fileformats.tiff.enums.TiffTagType;
import com.belvovio.metadata.internal.streams2.fileformats.tiff.instancefactory.TagFactory;
import com.belvovio.metadata.internal.c.a.i.internal.makernote.MakerNoteReaders;
import com.belvovio.metadata.internal.streams2.system.EnumUtils;

import java.util.List;

public abstract class TiffDataType implements Comparable {
    /**
     * Stored as int; comparisons mask it to its low 16 bits.
     */
    private int tagId;

    protected TiffDataType(int tagId) {
        this.tagId = tagId;
    }

    public TiffDataType() {
    }

    public byte getElementSize() {
        return 1;
    }

    public long getDataSize() {
        // Count times element size, with the byte size read as unsigned; for example a count of 3
        // with size 4 gives 12.
        return multiply(getCount(), getElementSize() & 0xFF);
    }

    public abstract long getCount();

    public final int getRawTagId() {
        return tagId;
    }

    public int getTagId() {
        return tagId;
    }

    public abstract int getTagType();

    // Data that fits into the entry itself needs no extra space; otherwise it is rounded up to the alignment.
    public final long getPaddedSize(byte wordAlign) {
        long dataSize = getDataSize();
        // With wordAlign 4: a data size of 4 returns 0 (fits inline), 8 returns 8, and 10 returns
        // 10 + (4 - 2) = 12. A zero count always returns 0.
        if (dataSize <= (wordAlign & 0xFF)) {
            return 0L;
        }

        if (dataSize % (wordAlign & 0xFF) == 0) {
            return dataSize;
        }

        return dataSize + ((wordAlign & 0xFF) - dataSize % (wordAlign & 0xFF));
    }

    public long getOversizeDataSize(byte wordAlign) {
        long dataSize = getDataSize();
        // Same inline threshold but unrounded, so with alignment 4 a 10-byte value reports 10.
        if (dataSize <= (wordAlign & 0xFF)) {
            return 0;
        }

        return dataSize;
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);

    public boolean isValid() {
        // isValidEntry and countValid rely on this, so zero-count entries are skipped when
        // counting.
        return getCount() > 0;
    }

    public static TiffDataType read(TiffReader dataStream, long tagOffset) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        int tagType = 0;
        try {
            int[] tagInit = dataStream.readUShortArray(tagOffset, 2);

            // The entry begins with two unsigned shorts, id then type. The count sits after them,
            // and the value or offset field follows the count, shifted by the stream's value size.
            long tagDataOffset = tagOffset + 2 + 2;

            int rawTagId = tagInit[0];
            tagType = tagInit[1];
            long tagLength = dataStream.readUInt32Pointer(tagDataOffset);

            tagDataOffset += new ValueSizeReader(dataStream).getValueSize() & 0xFF;
            TiffDataType tag = TagFactory.createTag(tagType, rawTagId);
            // TagFactory returns null when it cannot build this type and id. An UnreadableTag then
            // keeps the reader and the offset found in the value field without parsing the data.
            if (tag == null) {
                long valueOffset = dataStream.readUInt32Offset(tagDataOffset);
                tag = new UnreadableTag(dataStream, tagType, rawTagId, tagLength, valueOffset);
            } else {
                tag.readValue(dataStream, tagDataOffset, tagLength);
                // Maker notes also load embedded images from the offset stored in the entry's
                // value field.
                if (tag instanceof MakerNoteTag) {
                    readExtra((MakerNoteTag) tag, dataStream, tagDataOffset);
                }
            }
            return tag;
        } catch (IndexOutOfBoundsException ex) {
            throw new ImageReadException(ex.getMessage(), ex);
        } catch (RuntimeException ex2) {
            throw ex2;
        } catch (Throwable ex3) {
            throw new ImageLoadException(StringHelper.concatAll(new String[]{"Failed to init a tag type : ", UInt32Utils.format(tagType), ". ", ex3.getMessage()}), ex3);
        }
    }

    public int compareTagIdTo(TiffDataType other) {
        if (other == null) {
            throw new ImageFormatException3("Expected TiffDataType type.");
        }
        // Both ids lie in 0..65535, so the difference cannot overflow; 0x0100 against 0x0110 gives
        // -16, sorting entries by ascending id.
        return (tagId & 0xffff) - (other.tagId & 0xffff);
    }

    @Override
    public int hashCode() {
        // Hash and equals ignore type and value, so two entries with the same id are equal and a
        // hash set keeps one per id.
        return tagId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TiffDataType)) {
            return false;
        }

        TiffDataType tiffDataType = (TiffDataType) obj;
        return tagId == tiffDataType.tagId;
    }

    public TiffDataType copy() {
        // Only the id is carried over here; any value copying depends on the subclass.
        TiffDataType clone = createEmpty();
        copyTagIdTo(clone);
        return clone;
    }

    public void write(TiffWriter dataStream, long tagDataOffset) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        try {
            dataStream.writeUShort(tagId);
            dataStream.writeUShort(getTagType());
            // Entry order is id, type, count, then the value or its offset. A runtime failure in
            // any step is reported as ImageWriteException naming the tag type.
            dataStream.writeIfdOffset(getCount());
            writeValue(dataStream, tagDataOffset);
        } catch (RuntimeException ex) {
            throw new ImageWriteException(StringHelper.concatAll(new String[]{"Unable to Write values for ", EnumUtils.getName(TiffTagType.class, getTagType()), " Message : ", ex.getMessage()}));
        }
    }

    public abstract long measure(TiffWriter dataStream);

    @Override
    public String toString() {
        String valueToString = StringHelper.empty;
        Object value2 = getValue();
        if (value2 != null) {
            // Elements are joined as "{a, b, c}": each one but the last is followed by a comma and
            // space, and the last closes the brace.
            if (value2 instanceof SystemArray) {
                NumberStringBuilder sb = new NumberStringBuilder();
                sb.appendChar('{');

                SystemArray sa = (SystemArray) value2;
                int saLen = sa.getLength();
                for (int i = 0; i < saLen; i++) {
                    if (i < saLen - 1) {
                        sb.appendFormat("{0}, ", new Object[]{sa.getValueAt(i)});
                    } else {
                        sb.appendValue(sa.getValueAt(i));
                        sb.appendChar('}');
                    }
                }
                valueToString = sb.toString();
            } else if (value2.getClass().isArray()) {
                valueToString = ArrayFormatter.format(value2);
            } else if (getValue() != null) {
                valueToString = value2.toString();
            }
        }
        return StringHelper.concatAll(new String[]{"Tag: ", TiffTagId.toString(TiffTagId.class, tagId), " Type: ", TiffTagType.toString(TiffTagType.class, getTagType()), " Count: ", Long.toString(getCount()), " Value: ", valueToString});
    }

    protected abstract void readValue(TiffReader dataStream, long tagDataOffset, long tagLength);

    protected abstract void writeValue(TiffWriter dataStream, long tagDataOffset);

    protected void copyTagIdTo(TiffDataType destination) {
        destination.tagId = tagId;
    }

    protected abstract TiffDataType createEmpty();

    protected static long multiply(long x, long y) {
        return x * y;
    }

    // Writes zero bytes up to the next multiple of the stream's value size.
    public static byte writePadding(TiffWriter stream, long offsetDiff) {
        byte valueSize = new ValueSizeReader(stream).getValueSize();
        // With a value size of 4, an offsetDiff of 10 leaves remainder 2, so 2 zero bytes are
        // written and 2 is returned; an offsetDiff of 12 writes none.
        boolean hasPads = offsetDiff % (valueSize & 0xFF) > 0;
        byte padsAmount = hasPads ? (byte) ((valueSize & 0xFF) - (int) (offsetDiff % (valueSize & 0xFF))) : (byte) 0;
        if (hasPads) {
            for (int i = 0; i < padsAmount; i++) {
                stream.writeSByte((byte) 0);
            }
        }
        return padsAmount;
    }

    public static boolean isValidEntry(TiffDataType entry) {
        // Null, UnreadableTag and zero-count entries all count as invalid.
        return !(entry instanceof UnreadableTag) && entry != null && entry.isValid();
    }

    public static int countValid(List<?> entries) {
        // A null list counts as zero valid entries.
        if (entries == null) {
            return 0;
        }

        int result = 0;
        for (Object item : entries) {
            result += isValidEntry(ObjectConverter.castTo(item, TiffDataType.class)) ? 1 : 0;
        }
        return result;
    }

    private static void readExtra(MakerNoteTag makerNote, TiffReader dataStream, long offset) {
        // Reuses the value field as the offset where the maker-note images start.
        makerNote.setMakerNoteImages(MakerNoteReaders.readMakerNoteImages(dataStream, dataStream.readUInt32Offset(offset)));
    }

    @Override
    public int compareTo(Object o) {
        // A non-TiffDataType argument fails the cast with ClassCastException, and null reaches
        // compareTagIdTo, which throws ImageFormatException3.
        return compareTagIdTo((TiffDataType) o);
    }
}
