/*
 * Encodes a TableStyleElement as the byte payload of a BIFF record. Each constructor first runs
 * computeAttributes, which sets the attribute bits and grows the data size for every block
 * present, and then runs buildRecord. buildRecord allocates data at that size, writes a 6-byte
 * header of 4 attribute bytes and 2 formatFlags bytes, and then writes each block in the same
 * order and with the same conditions. The writers share offset as a cursor, so each must advance
 * it by exactly the size computeAttributes reserved for its block.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.runtime.util.ByteConverter;
import com.belvovio.metadata.internal.shapes.runtime.util.StringHelper;

class XfRecord2 extends BiffRecord {
    /**
     * Written as the 2-byte header field: bit 1 for entry records, bit 2 when the entry is
     * flagged, and bit 0 when a custom format string is stored.
     */
    private int formatFlags;
    /**
     * Only the low 4 bytes are copied into data.
     */
    private long attributes;
    /**
     * Set by writeFontName when the custom format string is non-empty; writeFontNameData relies on
     * it to choose between the string block and the 2-byte index block.
     */
    byte[] fontNameBytes = null;

    private TableStyleElement source;
    /**
     * Only the entry constructor sets this; the element constructor leaves it false, so the blocks
     * gated on it are neither sized nor written.
     */
    private boolean extended;
    /**
     * Write cursor into data, starting after the 6-byte header.
     */
    private int offset;

    /**
     * Header size 6 is set before computeAttributes adds the block sizes, and computeAttributes
     * must run before buildRecord, which allocates data from that size.
     */
    XfRecord2(EntryRecord entry) {
        extended = true;
        formatFlags = 2;
        if (entry.isFlagged == true) {
            formatFlags |= 4;
        }
        source = entry.element;
        setDataSize(6);
        computeAttributes(false);
        buildRecord(false);
    }

    XfRecord2(TableStyleElement element, boolean isStyle) {
        source = element;
        setDataSize(6);
        computeAttributes(isStyle);
        buildRecord(isStyle);
    }

    // Starts with every "not set" bit raised; each block present clears its own bits
    // and grows the record by the block's size.
    private void computeAttributes(boolean isStyle) {
        boolean result = false;
        attributes = 0x3FFFFFL;

        if (source != null) {
            if (isStyle) {
                if (source.isSet(16224)) {
                    result = true;
                    clearAlignmentFlags();
                    setDataSize(getDataSize() + 8);
                }
            } else {
                if (source.isSet(16384)) {
                    result = true;
                    writeFontName();
                }
                if (source.isSet(31)) {
                    result = true;
                    markLocked();
                    setDataSize(getDataSize() + 118);
                }
                if (extended && source.isSet(4161664)) {
                    result = true;
                    clearBorderFlags();
                    setDataSize(getDataSize() + 8);
                }
                if (source.isSet(16224)) {
                    result = true;
                    clearAlignmentFlags();
                    setDataSize(getDataSize() + 8);
                }
                if (source.isSet(29360128)) {
                    result = true;
                    clearRotationFlags();
                    setDataSize(getDataSize() + 4);
                }
                if (extended && source.isSet(201326592)) {
                    result = true;
                    clearPatternFlags();
                    setDataSize(getDataSize() + 2);
                }
            }
        }

        // When no block applies, attributes drop to 0 and buildRecord writes only the header.
        if (!result) {
            attributes = 0L;
        }
    }

    /**
     * Sets bit 25 and clears bit 19. A non-empty string adds 5 bytes plus its encoded length (4
     * encoded bytes add 9); otherwise 2 bytes are reserved for a format index.
     */
    private void writeFontName() {
        attributes |= (1 << 25);
        attributes &= ~(1 << 19);

        String fontName = source.getCustomFormat();
        if (StringHelper.isNullOrEmpty(fontName) == false) {
            fontNameBytes = StringDecoder.toBytes(fontName);
            formatFlags |= 1;
            setDataSize(getDataSize() + (short) (5 + fontNameBytes.length));
        } else {
            setDataSize(getDataSize() + 2);
        }
    }

    private void markLocked() {
        attributes |= (1 << 26);
    }

    /**
     * Sets bit 27, then clears one of bits 0 to 7 or bit 31 for each matching property present.
     */
    private void clearBorderFlags() {
        attributes |= (1 << 27);

        if (source.isSet(32768)) {
            attributes &= ~(1);
        }
        if (source.isSet(65536)) {
            attributes &= ~(1 << 1);
        }
        if (source.isSet(524288)) {
            attributes &= ~(1 << 2);
        }
        if (source.isSet(262144)) {
            attributes &= ~(1 << 3);
        }
        if (source.isJustifyLastLine()) {
            attributes &= ~(1 << 4);
        }
        if (source.isSet(131072)) {
            attributes &= ~(1 << 5);
        }
        if (source.isSet(1048576)) {
            attributes &= ~(1 << 6);
        }
        if (source.isMerged()) {
            attributes &= ~(1 << 7);
        }
        if (source.isSet(2097152)) {
            attributes &= ~(1L << 31);
        }
    }

    private void clearAlignmentFlags() {
        attributes |= (1 << 28);

        if (source.isSet(256)) {
            attributes &= ~(1 << 10);
        }
        if (source.isSet(512)) {
            attributes &= ~(1 << 11);
        }
        if (source.isSet(1024)) {
            attributes &= ~(1 << 12);
        }
        if (source.isSet(2048)) {
            attributes &= ~(1 << 13);
        }
    }

    private void clearRotationFlags() {
        attributes |= (1 << 29);

        if (source.isSet(4194304)) {
            attributes &= ~(1 << 16);
        }
        if (source.isSet(8388608)) {
            attributes &= ~(1 << 17);
        }
        if (source.isSet(16777216)) {
            attributes &= ~(1 << 18);
        }
    }

    private void clearPatternFlags() {
        attributes |= (1 << 30);

        if (source.isSet(67108864)) {
            attributes &= ~(1 << 8);
        }
        if (source.isSet(134217728)) {
            attributes &= ~(1 << 9);
        }
    }

    /**
     * Blocks are written only when source exists and the low 32 attribute bits are not all zero,
     * which matches the cases where computeAttributes reserved space.
     */
    private void buildRecord(boolean isStyle) {
        data = new byte[getDataSize()];

        byte[] dword = ByteConverter.getBytes(attributes);
        System.arraycopy(dword, 0, data, 0, 4);

        byte[] word = ByteConverter.getBytes(formatFlags);
        System.arraycopy(word, 0, data, 4, 2);

        if ((source == null) || ((attributes & 0xFFFFFFFFL) == 0)) {
            return;
        }

        offset = 6;
        if (isStyle) {
            if (source.isSet(16224)) {
                writeIndentData();
            }
        } else {
            if (source.isSet(16384)) {
                writeFontNameData();
            }
            if (source.isSet(31)) {
                writeFontData();
            }
            if (extended && source.isSet(4161664)) {
                writeAlignmentData();
            }
            if (source.isSet(16224)) {
                writeIndentData();
            }
            if (source.isSet(29360128)) {
                writeBorderData();
            }
            if (extended && source.isSet(201326592)) {
                writeLockedFlags();
            }
        }
    }

    /**
     * The string block holds the total length, the character count, a flag byte set to 1 when the
     * encoded byte count differs from the character count, and then the bytes.
     */
    private void writeFontNameData() {
        if (fontNameBytes != null) {
            String fontName = source.getCustomFormat();

            byte[] word = ByteConverter.getBytes(5 + fontNameBytes.length);
            System.arraycopy(word, 0, data, offset, 2);
            offset += 2;

            byte[] dword = ByteConverter.getBytes(fontName.length());
            System.arraycopy(dword, 0, data, offset, 2);
            int i = 0;
            if (fontName.length() != fontNameBytes.length) {
                i = 1;
            }
            data[offset + 2] = (byte) i;
            offset += 3;

            System.arraycopy(fontNameBytes, 0, data, offset, fontNameBytes.length);
            offset += fontNameBytes.length;
        } else {
            // Without a string, the format index (0 when it is -1) goes into the second byte of
            // the 2-byte block, truncated to a byte.
            data[offset + 1] = (byte) ((source.getFormatIndex() != -1) ? source.getFormatIndex() : 0);
            offset += 2;
        }
    }

    /**
     * Fills the 118-byte block. It holds 64 zero bytes, then the height at 64 as size times 20 (11
     * gives 220) or 0xFFFFFFFF when unset, and italic 0x02 or strikeout 0x80 in byte 68. Weight
     * goes at 72 (700 bold, 400 otherwise, 0xFFFF unset), script at 74, underline at 76, colour
     * index at 80 (or -1), option bits at 88, three flag words at 92, 96 and 100, and 1 at 116.
     */
    private void writeFontData() {
        for (int i = 0; i < 64; ++i) {
            data[i + offset] = 0;
        }

        if (source.isSet(1)) {
            byte[] height = ByteConverter.getBytes(source.getFont().getSize() * 20);
            System.arraycopy(height, 0, data, offset + 64, 4);
        } else {
            data[offset + 64] = (byte) 255;
            data[offset + 65] = (byte) 255;
            data[offset + 66] = (byte) 255;
            data[offset + 67] = (byte) 255;
        }

        data[offset + 68] |= (byte) ((source.getFont().isItalic() ? 2 : 0));
        data[offset + 68] |= (byte) ((source.getFont().isStrikeout() ? 0x80 : 0));

        if (source.isSet(4)) {
            byte[] weight = ByteConverter.getBytes((short) (source.getFont().isBold() ? 700 : ((short) 400)));
            System.arraycopy(weight, 0, data, offset + 72, 2);
        } else {
            data[offset + 72] = (byte) 255;
            data[offset + 73] = (byte) 255;
        }

        // Subscript gives 2, superscript gives 1, and otherwise or when unset the value is -1,
        // stored as 0xFFFF.
        int subSuperscriptType =
                source.isSet(8) ? source.getFont().isSubscript() ? 2 : source.getFont().isSuperscript() ? 1 : -1 : -1;
        byte[] scriptOffset = ByteConverter.getBytes((short) subSuperscriptType);
        System.arraycopy(scriptOffset, 0, data, offset + 74, 2);

        // Underline values 1 to 4 map to 0x01, 0x02, 0x21 and 0x22; any other value stores -1,
        // which becomes 0xFF in the byte.
        int underlineType =
                source.isSet(6) ? source.getFont().getUnderline() == 1 ? 0x01 : source.getFont().getUnderline() == 2 ? 0x2 : source.getFont().getUnderline() == 3 ? 0x21 : source.getFont().getUnderline() == 4 ? 0x22 : -1 : -1;
        data[offset + 76] = (byte) underlineType;

        data[offset + 77] = 0x0;
        data[offset + 78] = 0x0;
        data[offset + 79] = 0x0;

        int fontColor = -1;
        if (source.isSet(3)) {
            fontColor = source.toColorIndex(source.getFont().getColor(), 0x7fff);
        }
        byte[] color = ByteConverter.getBytes(fontColor);
        System.arraycopy(color, 0, data, offset + 80, 4);

        for (int i = 0; i < 4; ++i) {
            data[offset + 84 + i] = 0;
        }

        // Starts at 0x9A when neither property 4 nor 5 is set and at 0x98 otherwise; property 7
        // clears bit 0x80, so 0x9A becomes 0x1A.
        int fontWeight = !source.isSet(4) && !source.isSet(5) ? 0x9A : 0x98;
        if (source.isSet(7)) {
            fontWeight = fontWeight & (~0x80);
        }
        byte[] fontOptions = ByteConverter.getBytes(fontWeight);
        System.arraycopy(fontOptions, 0, data, offset + 88, 4);

        byte[] fontFamily = ByteConverter.getBytes(source.isSet(8) ? 0 : 1);
        System.arraycopy(fontFamily, 0, data, offset + 92, 4);

        byte[] fontCharset = ByteConverter.getBytes(source.isSet(6) ? 0 : 1);
        System.arraycopy(fontCharset, 0, data, offset + 96, 4);

        if (source.isSet(4) == false) {
            data[offset + 100] = 1;
            data[offset + 101] = 0;
            data[offset + 102] = 0;
            data[offset + 103] = 0;
        } else {
            data[offset + 100] = 0;
            data[offset + 101] = 0;
            data[offset + 102] = 0;
            data[offset + 103] = 0;
        }

        for (int i = 0; i < 12; ++i) {
            data[offset + 104 + i] = 0;
        }

        byte[] fontSize = ByteConverter.getBytes((short) 1);
        System.arraycopy(fontSize, 0, data, offset + 116, 2);
        offset += 118;
    }

    /**
     * Fills the 8-byte block. Byte 0 takes the horizontal code, 0x08 for wrap, the vertical code
     * shifted left by 4, and 0x80 for justify-last-line. Byte 1 holds the rotation, byte 2 holds
     * the indent, shrink, merge and reading-order bits, and bytes 4 to 7 hold the full indent.
     * Byte 3 stays zero from allocation.
     */
    private void writeAlignmentData() {
        int alignment = 0;
        if (source.isSet(32768)) {
            switch (source.getHorizontalAlignment()) {
                case 259:
                    alignment = 3;
                    break;
                case 1284:
                    alignment = 4;
                    break;
                case 1286:
                    alignment = 6;
                    break;
                case 1821:
                    alignment = 5;
                    break;
                case 807:
                    alignment = 7;
                    break;
                case 1802:
                    alignment = 2;
                    break;
                case 1792:
                    alignment = 0;
                    break;
                case 257:
                    alignment = 1;
                    break;
            }
        }
        // Unlisted horizontal values, or an unset property, leave the code 0.
        data[offset] = (byte) alignment;

        if (source.isSet(524288)) {
            if (source.isTextWrapped()) {
                data[offset] |= 0x08;
            }
        }

        // Defaults to 2 when the property is unset or the value is unlisted.
        int valign = 2;
        if (source.isSet(65536)) {
            switch (source.getVerticalAlignment()) {
                case 512:
                    valign = 0;
                    break;
                case 1802:
                    valign = 1;
                    break;
                case 528:
                    valign = 2;
                    break;
                case 1821:
                    valign = 3;
                    break;
                case 807:
                    valign = 4;
                    break;
            }
        }
        data[offset] |= (byte) (valign << 4);

        if (source.isJustifyLastLine()) {
            data[offset] |= 0x80;
        }

        if (source.isSet(262144)) {
            int rotation = source.getRotation();
            // Negative rotation is stored as 90 minus the value, so -45 becomes 135.
            if (rotation < 0) {
                rotation = 90 - rotation;
            }
            data[offset + 1] = (byte) rotation;
        }

        // Only 4 bits are available here, so an indent of 20 stores 15; the full value still goes
        // to bytes 4 to 7.
        if (source.getIndent() <= 0xF) {
            data[offset + 2] = (byte) source.getIndent();
        } else {
            data[offset + 2] = (byte) 0xF;
        }

        if (source.isShrinkToFit()) {
            data[offset + 2] |= 0x10;
        }

        if (source.isMerged()) {
            data[offset + 2] |= 0x20;
        }

        if (source.isSet(2097152)) {
            int readingOrder = 0;
            switch (source.getReadingOrder()) {
                case 0:
                    readingOrder = 0;
                    break;
                case 1:
                    readingOrder = 1;
                    break;
                case 2:
                    readingOrder = 2;
                    break;
            }
            // Reading order occupies bits 6 and 7 of byte 2; values other than 0 to 2 store 0.
            data[offset + 2] |= (byte) (readingOrder << 6);
        }

        byte[] reatationOptions = ByteConverter.getBytes(source.getIndent());
        System.arraycopy(reatationOptions, 0, data, offset + 4, 4);

        offset += 8;
    }

    /**
     * Packs borders 1, 2, 4 and 8. Their line styles go into 4-bit slots of the 16-bit value at
     * offset 0 (shifts 0, 4, 8 and 12), and their colour indices (default 64) go into the 32-bit
     * value at offset 2 at shifts 0, 7, 16 and 23.
     */
    private void writeIndentData() {
        int indentOptions = 0;
        int indentNotOptions = 0;
        if (source.isSet(256)) {
            indentOptions |= source.getBorders().getBorder(1).getLineStyle();
            indentNotOptions |= source.toColorIndex(source.getBorders().getBorder(1).color, 64);
        }

        if (source.isSet(512)) {
            indentOptions |= source.getBorders().getBorder(2).getLineStyle() << 4;
            indentNotOptions |= source.toColorIndex(source.getBorders().getBorder(2).color, 64) << 7;
        }

        if (source.isSet(1024)) {
            indentOptions |= source.getBorders().getBorder(4).getLineStyle() << 8;
            indentNotOptions |= source.toColorIndex(source.getBorders().getBorder(4).color, 64) << 16;
        }

        if (source.isSet(2048)) {
            indentOptions |= source.getBorders().getBorder(8).getLineStyle() << 12;
            indentNotOptions |= source.toColorIndex(source.getBorders().getBorder(8).color, 64) << 23;
        }

        byte[] indentOptionsBytes = ByteConverter.getBytes((short) indentOptions);
        System.arraycopy(indentOptionsBytes, 0, data, offset, 2);

        byte[] indentNotOptionsBytes = ByteConverter.getBytes(indentNotOptions);
        System.arraycopy(indentNotOptionsBytes, 0, data, offset + 2, 4);

        data[offset + 6] = 0;
        data[offset + 7] = 0;

        offset += 8;
    }

    /**
     * Writes two 16-bit values: the pattern shifted left by 10 at offset 0, then the foreground
     * index (default 64) in the low 7 bits and the background index (default 65) shifted left by 7
     * at offset 2.
     */
    private void writeBorderData() {
        int borderOptions = 0;
        if (source.isSet(4194304)) {
            borderOptions |= (source.getPattern() << 10);
        }
        byte[] borderOptionsBytes = ByteConverter.getBytes((short) borderOptions);
        System.arraycopy(borderOptionsBytes, 0, data, offset, 2);

        int leftborder = 0;
        boolean hasRange = false;
        int leftBorderNot;
        boolean[] leftFound = {false};
        leftBorderNot = source.foregroundColor.toIndex(source.getPalette(), 64, true, leftFound);
        hasRange = leftFound[0];

        leftborder = leftBorderNot | leftborder;
        int rightborder = 0;


        boolean[] rightFound = {false};
        int rightBorderNot = 0;
        rightBorderNot = source.backgroundColor.toIndex(source.getPalette(), 65, true, rightFound);
        hasRange = rightFound[0];

        rightborder = rightBorderNot << 7 | rightborder;

        int attrs = leftborder | rightborder;
        byte[] attrsBytes = ByteConverter.getBytes((short) attrs);
        System.arraycopy(attrsBytes, 0, data, offset + 2, 2);

        offset += 4;
    }

    /**
     * The data array starts zeroed, so the block holds only these bits; advancing by 2 matches the
     * size reserved in computeAttributes.
     */
    private void writeLockedFlags() {
        if (source.isLocked()) {
            // These bits are set in the first byte of the block's 2 bytes.
            data[offset] |= 0x01;
        }
        if (source.isHidden()) {
            data[offset] |= 0x02;
        }

        offset += 2;
    }
}
