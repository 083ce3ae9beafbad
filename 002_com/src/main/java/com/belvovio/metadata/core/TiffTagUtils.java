/*
 * Helpers for TIFF IFD entries: tag-ID lists for strip and tile offsets, byte counts and IFD
 * pointers, an IFD size formula, string decoding and encoding through a per-tag encoding table,
 * and reading and writing integer values held in an entry's value bytes. adjustOffset chains
 * readIntValue and writeIntValue, so both must choose the value width the same way.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.h;
import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class TiffTagUtils {
    /**
     * Only Xmp is registered, in the static block below; getEncoding gives every other tag
     * defaultEncoding.
     */
    private static final b<TiffTagID, r> encodingsByTag = new b<>();

    static {
        encodingsByTag.addItem(TiffTagID.Xmp, r.cIK());
    }

    public static final r defaultEncoding = r.cIK();
    public static final TiffTagID[] stripOffsetTags = new TiffTagID[]{TiffTagID.StripOffsets, TiffTagID.TileOffsets};
    public static final TiffTagID[] stripByteCountTags = new TiffTagID[]{TiffTagID.StripByteCounts, TiffTagID.TileByteCounts};

    public static final TiffTagID[] ifdPointerTags = new TiffTagID[]
            {
                    TiffTagID.ExifIfd, TiffTagID.GpsIfd, TiffTagID.InteroperabilityIfd
            };

    // 2-byte entry count, 12 bytes per entry and a 4-byte offset of the next IFD
    public static long getIfdSize(int entryCount) {
        return c.V(c.V(2L + c.V(c.V(entryCount, 8) * c.V(12L, 10), 10), 10) + 4L, 10);
    }


    public static String getTagString(MakerNoteItem tag) {
        // Only Ascii, Byte and Undefined entries are accepted, and the type is checked before the
        // null check on the data.
        if ((tag.getTagType() != TiffTagType.Ascii) && (tag.getTagType() != TiffTagType.Byte) && (tag.getTagType() != TiffTagType.Undefined)) {
            throw new BelvoVioMetadataException("String type tag expected", new h("tag"));
        }
        Throw.ifNull(tag.getActualData(), "tag.ActualData");

        // Decoding goes through getEncoding, so the table decides the text encoding for each tag
        // ID.
        return au.s(getEncoding(tag.getTagID()).cI(tag.getActualData()), '\0');
    }

    public static byte[] encodeString(TiffTagID tagName, String value) {
        return getEncoding(tagName).pO(value);
    }

    public static void adjustOffset(MakerNoteItem tag, long offset, BinaryHelper converter) {
        long curValue = c.W(readIntValue(tag, converter), 10);
        // The sum is written back through writeIntValue, so for a 2-byte entry its range check
        // applies.
        long newValue = c.V(curValue + offset, 11);
        writeIntValue(tag, converter, newValue);
    }

    public static long readIntValue(MakerNoteItem tag, BinaryHelper converter) {
        // An offset entry is always read as 4 bytes whatever its type size. Otherwise the type
        // size chooses 2 or 4 bytes, and any other size, such as 1 or 8, throws.
        if (tag.isOffset()) {
            return converter.readUInt(tag.getValueBytes());
        } else if (c.V(tag.getTypeSize(), 10) == 2) {
            return c.V(converter.readUShort(tag.getValueBytes()), 8);
        } else if (c.V(tag.getTypeSize(), 10) == 4) {
            return converter.readUInt(tag.getValueBytes());
        } else {
            throw new BelvoVioMetadataException("2- or 4-byte tag type expected", new h("tag"));
        }

    }

    public static void writeIntValue(MakerNoteItem tag, BinaryHelper converter, long value) {
        if (tag.isOffset()) {
            tag.setValueBytes(converter.getUIntBytes(value));
        } else if (c.V(tag.getTypeSize(), 10) == 2) {
            // A value with any bit above the low 16 set, such as 0x10000, is rejected. Otherwise
            // two bytes are copied into the existing value bytes in place, while the 4-byte
            // branches replace the array.
            if (0 != c.V(c.V(value, 10) & 0xffff0000L, 10)) {
                throw new BelvoVioMetadataException("Short value expected", new h("value"));
            }
            j.a(j.fu(converter.getUShortBytes(c.T(c.V(c.V(value, 10) & 0xffffL, 10), 10))), j.fu(tag.getValueBytes()), 2);
        } else if (c.V(tag.getTypeSize(), 10) == 4) {
            tag.setValueBytes(converter.getUIntBytes(value));
        } else {
            throw new BelvoVioMetadataException("2- or 4-byte tag type expected", new h("tag"));
        }

    }

    private static r getEncoding(TiffTagID tag) {
        // The one-element array is the out slot for tryGetValue. On a miss, defaultEncoding is
        // used.
        r result[] = {null};
        boolean noEncodingFound = !encodingsByTag.tryGetValue(tag, result);
        result[0] = noEncodingFound ? defaultEncoding : result[0];

        return result[0];
    }
}
