/*
 * Serialises a table style element into one record of type 2189. Each property the style marks as
 * present becomes a small type-length-value chunk, and the chunks are joined behind a fixed
 * 18-byte header. encode collects chunks in a fixed order: font, number format, fill, alignment,
 * borders, protection. It then sums their lengths and copies them into data. The make*Record
 * helpers each build one chunk. makeBorderRecord and makeNestedRecord build theirs in the shared
 * data field, so encode allocates the final buffer only after every chunk exists.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import com.belvovio.metadata.internal.c.a.c.b.a.ByteConverter;
import com.belvovio.metadata.internal.c.a.c.b.a.a.ListUtil;

class FontRecordWriter extends BiffRecord {
    /**
     * Holds the chunks from the current encode call; the list is rebuilt on each call and kept in
     * write order.
     */
    private ArrayList chunks;

    FontRecordWriter() {
        setRecordType(2189);
    }


    /**
     * Each chunk starts with a 2-byte type id, then a length at offset 2 that counts the whole
     * chunk including this 4-byte head; the value follows at offset 4.
     */
    void encode(TableStyleElement style, boolean create, BiffVersion version) {
        int num2;
        this.chunks = new ArrayList();
        // The 18 header bytes come before the first chunk; each chunk's length is added to this
        // total below.
        int length = 18;

        // Font chunks need both a font and attribute 31. Within this block, the scheme chunk is
        // written whenever the font names a scheme, with no attribute bit of its own.
        if (style.getFontOrNull() != null && style.hasAttribute(31))
        {
            FontInfo2 font = style.getFont();
            if (style.hasAttribute(0x03)) {
                boolean[] flagArray = new boolean[] {false};
                int num1 = font.getColorIndex(false, flagArray);
                boolean flag = flagArray[0];
                // Colour chunk type 5 is built by makeBorderRecord, so it is a 12-byte chunk.
                ListUtil.add(this.chunks, this.makeBorderRecord(5, font.getColor(), num1, false, version));
            }

            if (style.hasAttribute(0x02) &&
                    (font.getName() != null)) {
                // String chunks are sized from the text: 6 bytes plus 2 per character.
                ListUtil.add(this.chunks, this.makeStringRecord(24, font.getName()));
            }

            if (style.hasAttribute(0x04))
            {
                ListUtil.add(this.chunks, this.makeBoolRecord(25, font.isBold()));
            }

            if (style.hasAttribute(0x06)) {
                ListUtil.add(
                        this.chunks, this.makeIntPairRecord(26, IntConverter.encodeAxisFlag(font.getUnderline())));
            }

            if (style.hasAttribute(0x08)) {
                ListUtil.add(this.chunks, this.makeIntPairRecord(27, font.getScriptOffset()));
            }

            if (style.getFont().getScheme() != null) {
                ListUtil.add(this.chunks, this.makeByteRecord(37, IntConverter.parseVersionCode(style.getFont().getScheme())));
            }

            if (style.hasAttribute(0x05)) {
                ListUtil.add(this.chunks, this.makeBoolRecord(28, font.isItalic()));
            }

            if (style.hasAttribute(0x07)) {
                ListUtil.add(this.chunks, this.makeIntPairRecord(29, font.getStrikeout()));
            }

            if (style.hasAttribute(0x09)) {
                ListUtil.add(this.chunks, this.makeByteRecord(35, font.getFamily()));
            }

            if (style.hasAttribute(0x01)) {
                ListUtil.add(this.chunks, this.makeIntRecord(36, font.getSize()));
            }
        }

        // Number format writes two chunks: the format text as type 38, then its id as type 41.
        if (style.hasAttribute(0x4000)) {
            int num3 = style.getNumberId();
            ListUtil.add(this.chunks, this.makeStringRecord(38, style.getNumberFormatString()));
            ListUtil.add(this.chunks, this.makeIntPairRecord(41, num3));
        }

        if (style.hasAttribute(0x400000) || style.hasAttribute(0x800000) || style.hasAttribute(0x1000000))

        {
            // fillType is computed once and shared by the three fill chunks, each of which still
            // checks its own attribute bit.
            int fillType = IntConverter.normalizeCode18(style.getFillType());
            if (style.hasAttribute(0x400000)) {
                ListUtil.add(this.chunks, this.makeByteRecord(0, (byte) fillType));
            }

            if (style.hasAttribute(0x800000)) {
                ListUtil.add(
                        this.chunks, this.makeBorderRecord(1, style.backgroundFill, style.getBackgroundIndex(), false, version));
            }

            if (style.hasAttribute(0x1000000)) {
                ListUtil.add(
                        this.chunks, this.makeBorderRecord(2, style.foregroundFill, style.getForegroundIndex(), false, version));
            }
        }

        // The alignment attribute writes the horizontal, vertical, rotation, indent, wrap and
        // shrink chunks together; reading order is added only when it is 1 or 2.
        if (style.hasAttribute(0x200000)) {
            ListUtil.add(
                    this.chunks, this.makeByteRecord(15, (byte) IntConverter.fromFontFamilyCode(style.getHorizontalAlignment())));
            ListUtil.add(
                    this.chunks, this.makeByteRecord(16, (byte) IntConverter.fromFormatCode(style.getVerticalAlignment())));
            int rotation = style.getRotation();
            if (rotation < 0) {
                // Negative angles land above 90: -45 becomes 135 and -90 becomes 180.
                rotation = 90 - rotation;
            }

            // Values above 127 still fit, because the cast keeps the low 8 bits: 135 is stored as
            // byte 0x87.
            ListUtil.add(this.chunks, this.makeByteRecord(17, (byte) rotation));
            ListUtil.add(this.chunks, this.makeIntPairRecord(18, style.getIndentLevel()));
            if (style.getReadingOrder() == 1) {
                ListUtil.add(this.chunks, this.makeByteRecord(19, (byte) 1));
            } else if (style.getReadingOrder() == 2) {
                ListUtil.add(this.chunks, this.makeByteRecord(19, (byte) 2));
            }

            ListUtil.add(this.chunks, this.makeBoolRecord(20, style.isWrapText()));
            ListUtil.add(this.chunks, this.makeBoolRecord(22, style.isShrinkToFit()));

        }

        // Border chunks are written only when hasAttribute(16224) holds and a border object
        // exists; each side below is also checked on its own bit.
        if (style.hasAttribute(16224) && style.getBordersOrNull() != null) {
            ModuleMapper border = style.getBordersOrNull();
            ScalingAwareElement ic = null;
            if (style.hasAttribute(0x0400)) {
                ic = border.getBorder(4);
                ListUtil.add(this.chunks, this.makeNestedRecord(6, ic, version));
            }

            if (style.hasAttribute(0x0800)) {
                ic = border.getBorder(8);
                ListUtil.add(this.chunks, this.makeNestedRecord(7, ic, version));
            }

            if (style.hasAttribute(0x0100)) {
                ic = border.getBorder(1);
                ListUtil.add(this.chunks, this.makeNestedRecord(8, ic, version));
            }

            if (style.hasAttribute(0x0200)) {
                ic = border.getBorder(2);
                ListUtil.add(this.chunks, this.makeNestedRecord(9, ic, version));
            }

            // ic is reset so the type 10 chunk below is written only if bit 0x2000 or 0x1000
            // picked a border; when both are set, the border from 0x1000 (index 16) is the one
            // written.
            ic = null;
            if (style.hasAttribute(0x2000)) {
                ic = border.getBorder(32);
                ListUtil.add(this.chunks, new byte[] {});
            }

            if (style.hasAttribute(0x1000)) {
                ic = border.getBorder(16);
                ListUtil.add(this.chunks, new byte[] {});
            }

            if (ic != null) {
                ListUtil.add(this.chunks, this.makeNestedRecord(10, ic, version));
            }

            if (style.hasAttribute(0x40)) {
                ic = border.getBorder(64);
                ListUtil.add(this.chunks, this.makeNestedRecord(11, ic, version));
            }

            if (style.hasAttribute(0x20)) {
                ic = border.getBorder(128);
                ListUtil.add(this.chunks, this.makeNestedRecord(12, ic, version));
            }
        }

        // Protection writes locked as type 43 and formula-hidden as type 44, each as a one-byte
        // boolean.
        if (style.hasAttribute(0x4000000)) {
            ListUtil.add(this.chunks, this.makeBoolRecord(43, style.isLocked()));
            ListUtil.add(this.chunks, this.makeBoolRecord(44, style.isFormulaHidden()));
        }

        // Example: one bool chunk (5 bytes) and one int chunk (8 bytes) give 18 + 13 = 31 bytes.
        for (int entry = this.chunks.size() - 1; entry >= 0; --entry) {
            length += ((byte[]) this.chunks.get(entry)).length;
        }

        // This replaces whatever chunk buffer the last border helper left in data.
        this.data = new byte[length];

        this.setDataSize((short) length);
        // The record type goes in the first two bytes, low byte first: 2189 gives 0x8D then 0x08.
        data[0] = (byte) (2189 & 0xff);
        data[1] = (byte) (2189 >> 8 & 0xff);

        if (create) {
            data[12] |= 2;
        }

        data[12] = (byte) 3;
        // the property count sits at offset 16, the properties follow it
        int pos = 2 * 7;
        pos += 2;
        // Only two bytes of the converted count are copied, the same 2-byte copy this class uses
        // for every type id and length.
        byte[] buffer = ByteConverter.fromInt(this.chunks.size());
        System.arraycopy(buffer, 0, this.data, pos, 2);
        pos += 2;
        // pos advances by each chunk's length after that chunk is copied, so the chunks sit back
        // to back in list order.
        for (int index = 0; index < this.chunks.size(); pos += num2) {
            byte[] chunk = (byte[]) this.chunks.get(index);
            System.arraycopy(chunk, 0, this.data, pos, chunk.length);
            ++index;
            num2 = chunk.length;
        }
    }

    /**
     * true is stored as 1 and false as 0 in a 5-byte chunk.
     */
    private byte[] makeBoolRecord(int typeID, boolean value) {
        return this.makeByteRecord(typeID, value ? (byte) 1 : (byte) 0);
    }

    /**
     * Layout: type at bytes 0 and 1, length 5 at byte 2, byte 3 left zero, value at byte 4.
     */
    private byte[] makeByteRecord(int typeID, byte value) {
        byte[] numArray = new byte[5];
        byte[] buffer = ByteConverter.fromInt(typeID);
        System.arraycopy(buffer, 0, numArray, 0, 2);
        numArray[2] = 5;
        numArray[4] = value;
        return numArray;
    }

    /**
     * Six bytes in all; only the first two bytes from ByteConverter.fromInt(value) are kept, at
     * offset 4.
     */
    private byte[] makeIntPairRecord(int typeID, int value) {
        byte[] numArray = new byte[6];
        byte[] buffer1 = ByteConverter.fromInt(typeID);
        System.arraycopy(buffer1, 0, numArray, 0, 2);
        numArray[2] = 6;
        byte[] buffer2 = ByteConverter.fromInt(value);
        System.arraycopy(buffer2, 0, numArray, 4, 2);
        return numArray;
    }

    /**
     * Eight bytes in all, with four bytes of the converted value at offset 4.
     */
    private byte[] makeIntRecord(int typeID, int value) {
        byte[] numArray = new byte[8];
        byte[] buffer1 = ByteConverter.fromInt(typeID);
        System.arraycopy(buffer1, 0, numArray, 0, 2);
        numArray[2] = 8;
        byte[] buffer2 = ByteConverter.fromInt(value);
        System.arraycopy(buffer2, 0, numArray, 4, 4);
        return numArray;
    }

    /**
     * Builds a 12-byte chunk in the shared data field. With defaultVal set, it writes only the
     * value 4 at offset 4 and leaves the colour bytes zero.
     */
    private byte[] makeBorderRecord(int typeID, GradientStop2 border, int index, boolean defaultVal, BiffVersion version) {
        this.data = new byte[12];
        byte[] buffer = ByteConverter.fromInt(typeID);
        System.arraycopy(buffer, 0, this.data, 0, 2);
        this.data[2] = (byte) 12;
        if (defaultVal) {
            this.data[4] = (byte) 4;
        } else {
            this.writeBorderTo(this.data, 4, border, 64, version);
        }

        return this.data;
    }

    private byte[] makeStringRecord(int typeID, String value) {
        // Example: "Arial" gives 6 + 10 = 16 bytes, with 16 written as the length and 5 as the
        // character count. The copy assumes the encoder yields two bytes per character.
        byte[] numArray1 = new byte[6 + value.length() * 2];
        byte[] dst1 = ByteConverter.fromInt(typeID);
        System.arraycopy(dst1, 0, numArray1, 0, 2);
        byte[] dst2 = ByteConverter.fromInt(numArray1.length);
        System.arraycopy(dst2, 0, numArray1, 2, 2);
        byte[] dst3 = ByteConverter.fromInt(value.length());
        System.arraycopy(dst3, 0, numArray1, 4, 2);
        TextEncoding decoder = EncodingProvider.getUnicode();
        byte[] numArray2 = decoder.getBytes(value);
        System.arraycopy(numArray2, 0, numArray1, 6, numArray2.length);
        return numArray1;
    }

    /**
     * A 14-byte chunk: an 8-byte colour at offset 4, then the 2-byte normalised line style at
     * offset 12.
     */
    private byte[] makeNestedRecord(int typeID, ScalingAwareElement contextProps, BiffVersion version) {
        this.data = new byte[14];
        byte[] buffer = ByteConverter.fromInt(typeID);
        System.arraycopy(buffer, 0, this.data, 0, 2);
        this.data[2] = (byte) 14;
        this.writeBorderTo(this.data, 4, contextProps.color, 64, version);
        System.arraycopy(ByteConverter.fromInt(
                IntConverter.normalizeFlagCode13(contextProps.getLineStyle())), 0, this.data, 12, 2);
        return this.data;
    }

    /**
     * Fills 8 colour bytes starting at targetPos. Automatic colours write 1 followed by the 2-byte
     * vdef. Other colours write a flag byte, the palette index, a 2-byte tint, three RGB bytes and
     * 0xff.
     */
    void writeBorderTo(byte[] target, int targetPos, GradientStop2 border, int vdef, BiffVersion version) {
        if (border.isAutomatic()) {
            this.data[targetPos] = 1;
            System.arraycopy(ByteConverter.fromInt(vdef), 0, this.data, targetPos + 1, 2);
        } else {
            // The flag byte is the mapped style shifted left one place with the low bit set:
            // colour type 2 maps to 2 and gives 5.
            this.data[targetPos + 0] = (byte) (((this.mapStyle(border.getColorType()) & 255) << 1) + 1);
            this.data[targetPos + 1] = (byte) border.getPaletteIndex();
            // Tint is scaled by 32767 and truncated, so 0.5 becomes 16383 and -1.0 becomes -32767.
            System.arraycopy(ByteConverter.fromShort((short) (border.getTint() * 32767.0)), 0, this.data, targetPos + 2, 2);
            int num1 = border.getRgb(version);
            // RGB is split high byte first: 0x1F4E79 gives 0x1F, 0x4E, 0x79.
            this.data[targetPos + 4] = (byte) ((num1 & 0xff0000) >> 16);
            this.data[targetPos + 5] = (byte) ((num1 & 0xff00) >> 8);
            this.data[targetPos + 6] = (byte) (num1 & 0xff);
            this.data[targetPos + 7] = (byte) 0xff;
        }

    }

    /**
     * Maps colour types 0 to 4 onto 0, 4, 2, 1, 3; any other type maps to 4, the same as type 1.
     */
    byte mapStyle(int msoStyle) {
        switch (msoStyle) {
            case 0:
                return 0;
            case 1:
                return (byte) 4;
            case 2:
                return (byte) 2;
            case 3:
                return (byte) 1;
            case 4:
                return (byte) 3;
            default:
                return (byte) 4;
        }
    }
}
