/*
 * Models one TIFF directory entry: tag id, value type, element count, the 4-byte value field and,
 * for larger values, a separate data array. The type fixes each element's size, size times count
 * gives the value's byte length, and a length above 4 makes the value external. getValueBytes and
 * setValueBytes choose between the inline field and the external array by that rule, so type and
 * count must be set before any value data.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.aB;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class MakerNoteItem {
    private TiffTagID tagId;
    private TiffTagType tagType;
    private long count;
    /**
     * Exactly 4 bytes whenever set; for inline entries it holds the value itself.
     */
    private byte[] inlineValue;
    /**
     * Stored only while the entry is external, and then always longer than 4 bytes.
     */
    private byte[] data;

    public MakerNoteItem() {
    }

    public MakerNoteItem(TiffTagID tagId, TiffTagType tagType) {
        this.setTagId(tagId);
        this.setTagType(tagType);
    }

    public final TiffTagID getTagId() {
        return tagId;
    }

    public final void setTagId(TiffTagID value) {
        tagId = value;
    }

    public final TiffTagType getTagType() {
        return tagType;
    }

    public final void setTagType(TiffTagType value) {
        tagType = value;
    }

    public final long getCount() {
        return count;
    }

    public final void setCount(long value) {
        count = value;
    }

    public final byte[] getInlineValue() {
        return inlineValue;
    }

    public final void setInlineValue(byte[] value) {
        if (value == null || value.length != 4)
            throw new BelvoVioMetadataException("4-byte array expected");

        inlineValue = value;
    }

    /**
     * Unknown types throw instead of defaulting, so getByteSize, isExternal, getValueBytes and
     * setValueBytes fail for them too.
     */
    public final long getElementSize() {
        long elementSize;
        switch (getTagType()) {
            case Byte:
            case Ascii:
            case SByte:
            case Undefined:
                elementSize = 1;
                break;
            case Short:
            case SShort:
                elementSize = 2;
                break;
            case Long:
            case SLong:
            case Float:
            case SubIfd:
                elementSize = 4;
                break;
            case Rational:
            case SRational:
            case Double:
                elementSize = 8;
                break;
            default:
                throw new BelvoVioMetadataException(au.ar(
                        "Unknown tag type: ", getTagType().name()));
        }
        return elementSize;
    }

    /**
     * Example: a Short entry with count 3 takes 2 * 3 = 6 bytes and is therefore external, while
     * with count 2 it takes 4 bytes and stays inline.
     */
    public final long getByteSize() {
        return c.V(c.V(getElementSize(), 10) *
                c.V(getCount(), 10), 10);
    }

    /**
     * Integer division drops any remainder: 7 bytes of Short data give count 3, so getByteSize
     * then reports 6.
     */
    public final void setCountFromByteSize(long value) {
        switch (getTagType()) {
            //1 byte
            case Byte:
            case Ascii:
            case SByte:
            case Undefined:
                setCount(value);
                break;
            //2 bytes
            case Short:
            case SShort:
                setCount(c.V(c.V(value, 10) / 2L, 10));
                break;
            //4 bytes
            case Long:
            case SLong:
            case Float:
            case SubIfd:
                setCount(c.V(c.V(value, 10) / 4L, 10));
                break;
            //8 bytes
            case Rational:
            case SRational:
            case Double:
                setCount(c.V(c.V(value, 10) / 8L, 10));
                break;
            default:
                throw new BelvoVioMetadataException(au.ar(
                        "Unknown tag type: ", getTagType().name()));
        }
    }

    public final boolean isExternal() {
        return c.V(getByteSize(), 10) > 4L;
    }

    /**
     * True when the lookup of the tag id in TiffTagGroups.POINTER_TAGS returns an index above -1;
     * TagWriter then rewrites the value as offsets instead of copying it.
     */
    public final boolean isPointerTag() {
        return j.b(j.fu(TiffTagGroups.POINTER_TAGS), getTagId()) > -1;
    }

    /**
     * Same lookup, against TiffTagGroups.LENGTH_TAGS.
     */
    public final boolean isLengthTag() {
        return j.b(j.fu(TiffTagGroups.LENGTH_TAGS), getTagId()) > -1;
    }

    public final byte[] getExternalData() {
        return data;
    }

    public final void setExternalData(byte[] data) {
        // For an inline entry, null or empty input is accepted and nothing is stored, and any
        // other input throws.
        if (!isExternal()) {
            if (data != null && data.length > 0)
                throw new BelvoVioMetadataException("The tag hasn't data.");
        } else {
            if (data == null || data.length <= 4)
                throw new BelvoVioMetadataException("Expected array of length greater than 4");

            this.data = data;
        }
    }

    public final byte[] getValueBytes() {
        // Throws when stored data and isExternal disagree: an external entry with no data, or data
        // kept after a change of count or type made the entry inline.
        if (!(getExternalData() == null ^ isExternal()))
            throw new BelvoVioMetadataException("Invalid tag data");

        byte[] value = isExternal() ? getExternalData() : getInlineValue();
        long size = c.V(getByteSize(), 10);
        // Values longer than the byte size are cut down to it: a Byte entry with count 1 keeps a
        // 4-byte inline field but returns a 1-byte array.
        if (value.length > size) {
            byte[] tmp = new byte[(int) c.V(getByteSize(), 10)];
            j.a(j.fu(value), j.fu(tmp), tmp.length);
            value = tmp;
        }
        return value;
    }

    public final void setValueBytes(byte[] value) {
        if (isExternal())
            setExternalData(value);
        else {
            byte[] inlineValue = value;
            if (inlineValue == null || inlineValue.length > 4)
                throw new BelvoVioMetadataException("Expected array of length less or equal 4");

            // Shorter inline values are placed in a fresh zeroed 4-byte array, so a 2-byte Short
            // value becomes 4 bytes whose other two bytes are zero.
            if (inlineValue.length < 4) {
                byte[] tmp = new byte[4];
                j.a(j.fu(inlineValue), j.fu(tmp), inlineValue.length);
                inlineValue = tmp;
            }
            setInlineValue(inlineValue);
        }
    }

    @Override
    public String toString() {
        // The slash and byte size are appended only when they differ from the count: a Short with
        // count 3 shows 3/6, and a Byte with count 3 shows just 3.
        return au.o("{0} {1} {2}{3}", getTagId(), getTagType(), Long.valueOf(getCount()),
                c.V(Long.valueOf(getCount()), 10) != c.V(Long.valueOf(getByteSize()), 10) ? au.ar(
                        "/", aB.jk(getByteSize())) : "");
    }
}
