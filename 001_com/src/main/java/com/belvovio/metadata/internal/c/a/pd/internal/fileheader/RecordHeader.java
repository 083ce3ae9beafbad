/*
 * Decodes a fixed binary record header into fields. read consumes words in stream order: 16-bit
 * flag words are split with testBit for single bits and extractBits for multi-bit groups, and
 * plain integers, byte arrays and skipped words fill the rest. Field names ending in At plus a
 * number match the byte offset at which read takes them, and the whole header spans 84 bytes. Only
 * code, count, offset, length and size have accessors, and writing throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

/**
 *         Represents the record header structure.
 */
public class RecordHeader extends FormatElement {
    private boolean isEnabled;
    private boolean isVisible;
    private boolean isLocked;
    private short mode;
    private short level;
    private short kind;
    private int count2;
    private boolean hasFill;
    private boolean hasStroke;
    private boolean hasShadow;
    private boolean hasGlow;
    private boolean hasBorder;
    private boolean isHidden;
    private boolean isPrinted;
    private boolean isReadOnly;
    private boolean isDeleted;
    private boolean flags3Bit0;
    private boolean flags3Bit1;
    private boolean flags3Bit2;
    private boolean flags3Bit3;
    private boolean flags3Bit4;
    private boolean flags3Bit5;
    private boolean flags3Bit7;
    private boolean flags3Bit8;
    private boolean flags3Bit9;
    private boolean flags3Bit10;
    private boolean flags3Bit11;
    private boolean flags3Bit14;
    private boolean flags3Bit15;
    private boolean flags4Bit0;
    private boolean flags4Bit1;
    private boolean flags4Bit2;
    private boolean flags4Bit3;
    private boolean flags4Bit4;
    private boolean flags4Bit5;
    private boolean flags4Bit6;
    private boolean flags4Bit7;
    private boolean flags4Bit8;
    private boolean flags4Bit9;
    private boolean flags4Bit10;
    private boolean flags4Bit11;
    private int uint16At10;
    private int uint16At14;
    private int uint16At16;
    private byte[] bytesAt20;
    private byte[] bytesAt24;
    private byte[] bytesAt28;
    private short int16At32;
    private int int32At34;
    private int length;
    private int size;
    private short code;
    private int offset;
    private short flags5Bits0To1;
    private int flags5Bits2To15;
    private short flags6Bits0To1;
    private short flags6Bits2To5;
    private short flags6Bits6To9;
    private boolean flags6Bit10;
    private boolean flags6Bit11;
    private boolean flags6Bit12;
    private boolean flags6Bit15;
    private int count;
    private int int32At60;
    private int int32At64;
    private short int16At68;
    private int int32At70;
    private int int32At74;
    private int int32At78;
    private int flags7Bits0To2;
    private int flags7Bits3To11;
    private int flags7Bits12To13;
    private boolean flags7Bit14;
    private boolean flags7Bit15;

    public short getCode() {
        return this.code;
    }

    public void setCode(short value) {
        this.code = value;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int value) {
        this.length = value;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    /**
     * Checks if the specified bit is on.
     */
    public static boolean testBit(long number, int bitPosition) {
        // Every call in this class passes a position from 0 to 15. For example, f2 = 0x0100 makes
        // testBit(f2, 8) true, so hasStroke is set.
        return (number & (1 << bitPosition) & 0xFFFFFFFFL) != 0;
    }

    public static long extractBits(
            long number, // the number with bits inside
            int count, // number of low bits shifted out
            int pos) // number of bits kept
    {
        // Shifts right by count, then keeps the low pos bits. For example, f1 = 0x0007 gives kind
        // = extractBits(f1, 0, 2) = 3 and count2 = extractBits(f1, 2, 14) = 1.
        return (((number & 0xFFFFFFFFL) >> count) & ((1 << pos) - 1));
    }

    @Override
    protected void read(BinaryReader reader) {
        // The & 0xFFFF keeps each word in the range 0 to 65535 before its bits are tested. Bits 0
        // to 2 are single flags, bits 3 and 4 give mode, and bits 5 and 6 give level. Higher bits
        // are not kept.
        long f0 = reader.readUInt16() & 0xFFFF;
        this.isEnabled = testBit(f0, 0);
        this.isVisible = testBit(f0, 1);
        this.isLocked = testBit(f0, 2);
        this.mode = (short) extractBits(f0, 3, 2);
        this.level = (short) extractBits(f0, 5, 2);

        long f1 = reader.readUInt16() & 0xFFFF;
        this.kind = (short) extractBits(f1, 0, 2);
        this.count2 = (int) extractBits(f1, 2, 14);

        long f2 = reader.readUInt16() & 0xFFFF;
        // Bits 1 to 7 of this word are not kept; only bit 0 and bits 8 to 15 become flags.
        this.hasFill = testBit(f2, 0);
        this.hasStroke = testBit(f2, 8);
        this.hasShadow = testBit(f2, 9);
        this.hasGlow = testBit(f2, 10);
        this.hasBorder = testBit(f2, 11);
        this.isHidden = testBit(f2, 12);
        this.isPrinted = testBit(f2, 13);
        this.isReadOnly = testBit(f2, 14);
        this.isDeleted = testBit(f2, 15);

        long f3 = reader.readUInt16() & 0xFFFF;
        // Bits 6, 12 and 13 of this word are not kept.
        this.flags3Bit0 = testBit(f3, 0);
        this.flags3Bit1 = testBit(f3, 1);
        this.flags3Bit2 = testBit(f3, 2);
        this.flags3Bit3 = testBit(f3, 3);
        this.flags3Bit4 = testBit(f3, 4);
        this.flags3Bit5 = testBit(f3, 5);
        this.flags3Bit7 = testBit(f3, 7);
        this.flags3Bit8 = testBit(f3, 8);
        this.flags3Bit9 = testBit(f3, 9);
        this.flags3Bit10 = testBit(f3, 10);
        this.flags3Bit11 = testBit(f3, 11);
        this.flags3Bit14 = testBit(f3, 14);
        this.flags3Bit15 = testBit(f3, 15);

        long f4 = reader.readUInt16() & 0xFFFF;
        // Bits 12 to 15 of this word are not kept.
        this.flags4Bit0 = testBit(f4, 0);
        this.flags4Bit1 = testBit(f4, 1);
        this.flags4Bit2 = testBit(f4, 2);
        this.flags4Bit3 = testBit(f4, 3);
        this.flags4Bit4 = testBit(f4, 4);
        this.flags4Bit5 = testBit(f4, 5);
        this.flags4Bit6 = testBit(f4, 6);
        this.flags4Bit7 = testBit(f4, 7);
        this.flags4Bit8 = testBit(f4, 8);
        this.flags4Bit9 = testBit(f4, 9);
        this.flags4Bit10 = testBit(f4, 10);
        this.flags4Bit11 = testBit(f4, 11);
        this.uint16At10 = reader.readUInt16();
        // The word at offset 12 is read only to advance the reader. Dropping this call would shift
        // every later field by two bytes.
        reader.readUInt16();
        this.uint16At14 = reader.readUInt16();
        this.uint16At16 = reader.readUInt16();
        // The word at offset 18 is read and discarded for the same reason.
        reader.readUInt16();
        this.bytesAt20 = reader.readBytes(4);
        this.bytesAt24 = reader.readBytes(4);
        this.bytesAt28 = reader.readBytes(4);
        this.int16At32 = reader.readInt16();
        this.int32At34 = reader.readInt32();
        // Length, size, code and offset sit at offsets 38, 42, 46 and 48. They are stored through
        // setters, which the public accessors expose.
        this.setLength(reader.readInt32());
        this.setSize(reader.readInt32());
        this.setCode(reader.readInt16());
        this.setOffset(reader.readInt32());

        // The word at offset 52 splits into a 2-bit group in bits 0 and 1 and a 14-bit group
        // covering bits 2 to 15.
        long f5 = reader.readUInt16() & 0xFFFF;
        this.flags5Bits0To1 = (short) extractBits(f5, 0, 2);
        this.flags5Bits2To15 = (int) extractBits(f5, 2, 14);

        // The word at offset 54 holds three groups in bits 0 to 9, then single flags at bits 10,
        // 11, 12 and 15. Bits 13 and 14 are not kept.
        long f6 = reader.readUInt16() & 0xFFFF;
        this.flags6Bits0To1 = (short) extractBits(f6, 0, 2);
        this.flags6Bits2To5 = (short) extractBits(f6, 2, 4);
        this.flags6Bits6To9 = (short) extractBits(f6, 6, 4);

        this.flags6Bit10 = testBit(f6, 10);
        this.flags6Bit11 = testBit(f6, 11);
        this.flags6Bit12 = testBit(f6, 12);
        this.flags6Bit15 = testBit(f6, 15);

        // Count is read at offset 56, directly after the two flag words.
        this.setCount(reader.readInt32());
        this.int32At60 = reader.readInt32();
        this.int32At64 = reader.readInt32();
        this.int16At68 = reader.readInt16();
        this.int32At70 = reader.readInt32();
        this.int32At74 = reader.readInt32();
        this.int32At78 = reader.readInt32();

        // The word at offset 82 is the last one read, so the header ends at byte 84. Bits 0 to 2,
        // 3 to 11, and 12 to 13 form groups, and bits 14 and 15 are single flags.
        long f7 = reader.readUInt16() & 0xFFFF;
        this.flags7Bits0To2 = (short) extractBits(f7, 0, 3);
        this.flags7Bits3To11 = (short) extractBits(f7, 3, 9);
        this.flags7Bits12To13 = (short) extractBits(f7, 12, 2);

        this.flags7Bit14 = testBit(f7, 14);
        this.flags7Bit15 = testBit(f7, 15);
    }

    @Override
    protected void write(BinaryWriter writer) {
        // Headers can only be read; any attempt to write one throws.
        throw new NotSupportedException3();
    }
}
