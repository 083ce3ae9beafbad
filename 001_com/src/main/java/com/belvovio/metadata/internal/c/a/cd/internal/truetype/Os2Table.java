package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;

/// <summary>
/// Represents 'OS/2' table in font file.
/// </summary>
public class Os2Table extends FontTable {

    private static final int VERSION_OFFSET = 0;
    private static final int X_AVG_CHAR_WIDTH_OFFSET = 2;
    private static final int WEIGHT_CLASS_OFFSET = 4;
    private static final int WIDTH_CLASS_OFFSET = 6;
    private static final int FS_TYPE_OFFSET = 8;
    private static final int SUBSCRIPT_X_SIZE_OFFSET = 10;
    private static final int SUBSCRIPT_Y_SIZE_OFFSET = 12;
    private static final int SUBSCRIPT_X_OFFSET_OFFSET = 14;
    private static final int SUBSCRIPT_Y_OFFSET_OFFSET = 16;
    private static final int SUPERSCRIPT_X_SIZE_OFFSET = 18;
    private static final int SUPERSCRIPT_Y_SIZE_OFFSET = 20;
    private static final int SUPERSCRIPT_X_OFFSET_OFFSET = 22;
    private static final int SUPERSCRIPT_Y_OFFSET_OFFSET = 24;
    private static final int STRIKEOUT_SIZE_OFFSET = 26;
    private static final int STRIKEOUT_POSITION_OFFSET = 28;
    private static final int FAMILY_CLASS_OFFSET = 30;
    private static final int PANOSE_OFFSET = 32;
    private static final int UNICODE_RANGE1_OFFSET = 42;
    private static final int UNICODE_RANGE2_OFFSET = 46;
    private static final int UNICODE_RANGE3_OFFSET = 50;
    private static final int UNICODE_RANGE4_OFFSET = 54;
    private static final int VENDOR_ID_OFFSET = 58;
    private static final int SELECTION_OFFSET = 62;
    private static final int FIRST_CHAR_INDEX_OFFSET = 64;
    private static final int LAST_CHAR_INDEX_OFFSET = 66;
    private static final int TYPO_ASCENDER_OFFSET = 68;
    private static final int TYPO_DESCENDER_OFFSET = 70;
    private static final int TYPO_LINE_GAP_OFFSET = 72;
    private static final int WIN_ASCENT_OFFSET = 74;
    private static final int WIN_DESCENT_OFFSET = 76;
    private static final int CODE_PAGE_RANGE1_OFFSET = 78;
    private static final int CODE_PAGE_RANGE2_OFFSET = 82;
    private static final int X_HEIGHT_OFFSET = 86;
    private static final int CAP_HEIGHT_OFFSET = 88;
    private static final int DEFAULT_CHAR_OFFSET = 90;
    private static final int BREAK_CHAR_OFFSET = 92;
    private static final int MAX_CONTEXT_OFFSET = 94;
    private static final int LOWER_OPTICAL_POINT_SIZE_OFFSET = 96;
    private static final int UPPER_OPTICAL_POINT_SIZE_OFFSET = 98;
    private int version;
    private short xAvgCharWidth;
    private int weightClass;
    private int widthClass;
    private int fsType;
    private short subscriptXSize;
    private short subscriptYSize;
    private short subscriptXOffset;
    private short subscriptYOffset;
    private short superscriptXSize;
    private short superscriptYSize;
    private short superscriptXOffset;
    private short superscriptYOffset;
    private short strikeoutSize;
    private short strikeoutPosition;
    private short familyClass;
    private byte[] panose;
    private long unicodeRange1;
    private long unicodeRange2;
    private long unicodeRange3;
    private long unicodeRange4;
    private byte[] vendorId;
    private int selection;
    private int firstCharIndex;
    private int lastCharIndex;
    private short typoAscender;
    private short typoDescender;
    private short typoLineGap;
    private int winAscent;
    private int winDescent;
    private long codePageRange1;
    private long codePageRange2;
    private short xHeight;
    private short capHeight;
    private int defaultChar;
    private int breakChar;
    private int maxContext;
    private int lowerOpticalPointSize;
    private int upperOpticalPointSize;

    /// <summary>
    /// Version number of the 'OS/2' table.
    /// </summary>
    public final int getVersion() {
        return version;
    }

    /**
     * Every setter writes the table bytes first, then the cached field, so a failed write leaves
     * the cached value unchanged.
     */
    public final void setVersion(int value) {
        writeUInt16(VERSION_OFFSET, value);
        version = value;
    }

    /// <summary>
    /// The weighted average of the widths of all the glyphs in the font.
    /// </summary>
    public final short getXAvgCharWidth() {
        return xAvgCharWidth;
    }

    public final void setXAvgCharWidth(short value) {
        writeInt16(X_AVG_CHAR_WIDTH_OFFSET, value);
        xAvgCharWidth = value;
    }

    /// <summary>
    /// Indicates the visual weight of characters.
    /// </summary>
    public final int getWeightClass() {
        return weightClass;
    }

    public final void setWeightClass(int value) {
        writeUInt16(WEIGHT_CLASS_OFFSET, value);
        weightClass = value;
    }

    /// <summary>
    /// Indicates the visual width of characters.
    /// </summary>
    public final int getWidthClass() {
        return widthClass;
    }

    public final void setWidthClass(int value) {
        writeUInt16(WIDTH_CLASS_OFFSET, value);
        widthClass = value;
    }

    /// <summary>
    /// Indicates font embedding licensing rights for the font.
    /// </summary>
    public final int getFsType() {
        return fsType;
    }

    public final void setFsType(int value) {
        writeUInt16(FS_TYPE_OFFSET, value);
        fsType = value;
    }

    /// <summary>
    /// Recommended x-size of subscripts.
    /// </summary>
    public final short getSubscriptXSize() {
        return subscriptXSize;
    }

    public final void setSubscriptXSize(short value) {
        writeInt16(SUBSCRIPT_X_SIZE_OFFSET, value);
        subscriptXSize = value;
    }

    /// <summary>
    /// Recommended y-size of subscripts.
    /// </summary>
    public final short getSubscriptYSize() {
        return subscriptYSize;
    }

    public final void setSubscriptYSize(short value) {
        writeInt16(SUBSCRIPT_Y_SIZE_OFFSET, value);
        subscriptYSize = value;
    }

    /// <summary>
    /// Recommended x-offset for subscripts.
    /// </summary>
    public final short getSubscriptXOffset() {
        return subscriptXOffset;
    }

    public final void setSubscriptXOffset(short value) {
        writeInt16(SUBSCRIPT_X_OFFSET_OFFSET, value);
        subscriptXOffset = value;
    }

    /// <summary>
    /// Recommended y-offset for subscripts.
    /// </summary>
    public final short getSubscriptYOffset() {
        return subscriptYOffset;
    }

    public final void setSubscriptYOffset(short value) {
        writeInt16(SUBSCRIPT_Y_OFFSET_OFFSET, value);
        subscriptYOffset = value;
    }

    /// <summary>
    /// Recommended x-size of superscripts.
    /// </summary>
    public final short getSuperscriptXSize() {
        return superscriptXSize;
    }

    public final void setSuperscriptXSize(short value) {
        writeInt16(SUPERSCRIPT_X_SIZE_OFFSET, value);
        superscriptXSize = value;
    }

    /// <summary>
    /// Recommended y-size of superscripts.
    /// </summary>
    public final short getSuperscriptYSize() {
        return superscriptYSize;
    }

    public final void setSuperscriptYSize(short value) {
        writeInt16(SUPERSCRIPT_Y_SIZE_OFFSET, value);
        superscriptYSize = value;
    }

    /// <summary>
    /// Recommended x-offset for superscripts.
    /// </summary>
    public final short getSuperscriptXOffset() {
        return superscriptXOffset;
    }

    public final void setSuperscriptXOffset(short value) {
        writeInt16(SUPERSCRIPT_X_OFFSET_OFFSET, value);
        superscriptXOffset = value;
    }

    /// <summary>
    /// Recommended y-offset for superscripts.
    /// </summary>
    public final short getSuperscriptYOffset() {
        return superscriptYOffset;
    }

    public final void setSuperscriptYOffset(short value) {
        writeInt16(SUPERSCRIPT_Y_OFFSET_OFFSET, value);
        superscriptYOffset = value;
    }

    /// <summary>
    /// Width of the strikeout stroke
    /// </summary>
    public final short getStrikeoutSize() {
        return strikeoutSize;
    }

    public final void setStrikeoutSize(short value) {
        writeInt16(STRIKEOUT_SIZE_OFFSET, value);
        strikeoutSize = value;
    }

    /// <summary>
    /// Appropriate distance from the baseline for positioning a single horizontal stroke to serve as a strikeout indicator.
    /// </summary>
    public final short getStrikeoutPosition() {
        return strikeoutPosition;
    }

    public final void setStrikeoutPosition(short value) {
        writeInt16(STRIKEOUT_POSITION_OFFSET, value);
        strikeoutPosition = value;
    }

    /// <summary>
    /// Classification of font-family design.
    /// </summary>
    public final short getFamilyClass() {
        return familyClass;
    }

    public final void setFamilyClass(short value) {
        writeInt16(FAMILY_CLASS_OFFSET, value);
        familyClass = value;
    }

    /// <summary>
    /// PANOSE classification bytes.
    /// </summary>
    public final byte[] getPanose() {
        return panose;
    }

    /**
     * Requires exactly 10 bytes; the array is kept by reference, so later changes to it are not
     * written back.
     */
    public final void setPanose(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 10) {
            throw new ArgumentException("Length must be 10");
        }

        for (int i = 0; i < 10; i++) {
            writeByte(PANOSE_OFFSET + i, value[i]);
        }

        panose = value;
    }

    /// <summary>
    /// Unicode Character Range.
    /// </summary>
    public final long getUnicodeRange1() {
        return unicodeRange1;
    }

    public final void setUnicodeRange1(long value) {
        writeUInt32(UNICODE_RANGE1_OFFSET, value);
        unicodeRange1 = value;
    }

    /// <summary>
    /// Unicode Character Range.
    /// </summary>
    public final long getUnicodeRange2() {
        return unicodeRange2;
    }

    public final void setUnicodeRange2(long value) {
        writeUInt32(UNICODE_RANGE2_OFFSET, value);
        unicodeRange2 = value;
    }

    /// <summary>
    /// Unicode Character Range.
    /// </summary>
    public final long getUnicodeRange3() {
        return unicodeRange3;
    }

    public final void setUnicodeRange3(long value) {
        writeUInt32(UNICODE_RANGE3_OFFSET, value);
        unicodeRange3 = value;
    }

    /// <summary>
    /// Unicode Character Range.
    /// </summary>
    public final long getUnicodeRange4() {
        return unicodeRange4;
    }

    public final void setUnicodeRange4(long value) {
        writeUInt32(UNICODE_RANGE4_OFFSET, value);
        unicodeRange4 = value;
    }

    /// <summary>
    /// 4-byte ANSI character identifier for the font vendor.
    /// </summary>
    public final byte[] getVendorId() {
        return vendorId;
    }

    /**
     * Requires exactly 4 bytes; the array is kept by reference like panose.
     */
    public final void setVendorId(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 4) {
            throw new ArgumentException("Length must be 4");
        }

        for (int i = 0; i < 4; i++) {
            writeByte(VENDOR_ID_OFFSET + i, value[i]);
        }

        vendorId = value;
    }

    /// <summary>
    /// Defines specific attributes for the glyphs in the font.
    /// </summary>
    public final int getSelection() {
        return selection;
    }

    public final void setSelection(int value) {
        writeUInt16(SELECTION_OFFSET, value);
        selection = value;
    }

    /// <summary>
    /// The minimum Unicode index (character code) in this font.
    /// </summary>
    public final int getFirstCharIndex() {
        return firstCharIndex;
    }

    public final void setFirstCharIndex(int value) {
        writeUInt16(FIRST_CHAR_INDEX_OFFSET, value);
        firstCharIndex = value;
    }

    /// <summary>
    /// The maximum Unicode index (character code) in this font.
    /// </summary>
    public final int getLastCharIndex() {
        return lastCharIndex;
    }

    public final void setLastCharIndex(int value) {
        writeUInt16(LAST_CHAR_INDEX_OFFSET, value);
        lastCharIndex = value;
    }

    /// <summary>
    /// The typographic ascender for this font.
    /// </summary>
    public final short getTypoAscender() {
        return typoAscender;
    }

    public final void setTypoAscender(short value) {
        writeInt16(TYPO_ASCENDER_OFFSET, value);
        typoAscender = value;
    }

    /// <summary>
    /// The typographic descender for this font.
    /// </summary>
    public final short getTypoDescender() {
        return typoDescender;
    }

    public final void setTypoDescender(short value) {
        writeInt16(TYPO_DESCENDER_OFFSET, value);
        typoDescender = value;
    }

    /// <summary>
    /// The typographic line gap for this font.
    /// </summary>
    public final short getTypoLineGap() {
        return typoLineGap;
    }

    public final void setTypoLineGap(short value) {
        writeInt16(TYPO_LINE_GAP_OFFSET, value);
        typoLineGap = value;
    }

    /// <summary>
    /// The Windows ascender for this font.
    /// </summary>
    public final int getWinAscent() {
        return winAscent;
    }

    public final void setWinAscent(int value) {
        writeUInt16(WIN_ASCENT_OFFSET, value);
        winAscent = value;
    }

    /// <summary>
    /// The Windows descender for this font.
    /// </summary>
    public final int getWinDescent() {
        return winDescent;
    }

    public final void setWinDescent(int value) {
        writeUInt16(WIN_DESCENT_OFFSET, value);
        winDescent = value;
    }

    /// <summary>
    /// Code Page Character Range.
    /// </summary>
    public final long getCodePageRange1() {
        return codePageRange1;
    }

    public final void setCodePageRange1(long value) {
        writeUInt32(CODE_PAGE_RANGE1_OFFSET, value);
        codePageRange1 = value;
    }

    /// <summary>
    /// Code Page Character Range.
    /// </summary>
    public final long getCodePageRange2() {
        return codePageRange2;
    }

    public final void setCodePageRange2(long value) {
        writeUInt32(CODE_PAGE_RANGE2_OFFSET, value);
        codePageRange2 = value;
    }

    /// <summary>
    /// The distance between the baseline and the approximate height of non-ascending lowercase letters.
    /// </summary>
    public final short getXHeight() {
        return xHeight;
    }

    public final void setXHeight(short value) {
        writeInt16(X_HEIGHT_OFFSET, value);
        xHeight = value;
    }

    /// <summary>
    /// The distance between the baseline and the approximate height of uppercase letters.
    /// </summary>
    public final short getCapHeight() {
        return capHeight;
    }

    public final void setCapHeight(short value) {
        writeInt16(CAP_HEIGHT_OFFSET, value);
        capHeight = value;
    }

    /// <summary>
    /// The default character to use when a character is not available in the font.
    /// </summary>
    public final int getDefaultChar() {
        return defaultChar;
    }

    public final void setDefaultChar(int value) {
        writeUInt16(DEFAULT_CHAR_OFFSET, value);
        defaultChar = value;
    }

    /// <summary>
    /// The character that indicates the end of a word.
    /// </summary>
    public final int getBreakChar() {
        return breakChar;
    }

    public final void setBreakChar(int value) {
        writeUInt16(BREAK_CHAR_OFFSET, value);
        breakChar = value;
    }

    /// <summary>
    /// The maximum length of a target glyph context.
    /// </summary>
    public final int getMaxContext() {
        return maxContext;
    }

    public final void setMaxContext(int value) {
        writeUInt16(MAX_CONTEXT_OFFSET, value);
        maxContext = value;
    }

    /// <summary>
    /// Lower end of the optical size range, in TWIPs.
    /// </summary>
    public final int getLowerOpticalPointSize() {
        return lowerOpticalPointSize;
    }

    public final void setLowerOpticalPointSize(int value) {
        writeUInt16(LOWER_OPTICAL_POINT_SIZE_OFFSET, value);
        lowerOpticalPointSize = value;
    }

    /// <summary>
    /// Upper end of the optical size range, in TWIPs.
    /// </summary>
    public final int getUpperOpticalPointSize() {
        return upperOpticalPointSize;
    }

    public final void setUpperOpticalPointSize(int value) {
        writeUInt16(UPPER_OPTICAL_POINT_SIZE_OFFSET, value);
        upperOpticalPointSize = value;
    }

    /// <summary>
    /// Use Typographic Metrics.
    /// </summary>
    public boolean useTypoMetrics() {
        // Bit 7 of fsSelection.
        return ((selection) & 0x80) != 0;
    }

    /**
     * Parses the 'OS/2' record; fields after winDescent are read only if the version has them, and
     * any other length throws.
     */
    public Os2Table(byte[] data) {
        super("OS/2", data);

        BigEndianReader reader = new BigEndianReader(data);
        version = reader.readUInt16();
        xAvgCharWidth = reader.readInt16();
        weightClass = reader.readUInt16();
        widthClass = reader.readUInt16();
        fsType = reader.readUInt16();
        subscriptXSize = reader.readInt16();
        subscriptYSize = reader.readInt16();
        subscriptXOffset = reader.readInt16();
        subscriptYOffset = reader.readInt16();
        superscriptXSize = reader.readInt16();
        superscriptYSize = reader.readInt16();
        superscriptXOffset = reader.readInt16();
        superscriptYOffset = reader.readInt16();
        strikeoutSize = reader.readInt16();
        strikeoutPosition = reader.readInt16();
        familyClass = reader.readInt16();

        panose = new byte[10];
        for (int i = 0; i < panose.length; i++) {
            panose[i] = reader.readByte();
        }

        unicodeRange1 = reader.readUInt32();
        unicodeRange2 = reader.readUInt32();
        unicodeRange3 = reader.readUInt32();
        unicodeRange4 = reader.readUInt32();

        vendorId = new byte[4];
        for (int i = 0; i < vendorId.length; i++) {
            vendorId[i] = reader.readByte();
        }

        selection = reader.readUInt16();
        firstCharIndex = reader.readUInt16();
        lastCharIndex = reader.readUInt16();
        typoAscender = reader.readInt16();
        typoDescender = reader.readInt16();
        typoLineGap = reader.readInt16();
        winAscent = reader.readUInt16();
        winDescent = reader.readUInt16();

        // Version 0 stops at winDescent; versions 1 and above add the code page ranges; versions 2
        // and above add five more fields; versions 5 and above add the optical sizes. Fields not
        // read stay zero.
        if ((version & 65535) > 0) {
            codePageRange1 = reader.readUInt32();
            codePageRange2 = reader.readUInt32();

            if ((version & 65535) > 1) {
                xHeight = reader.readInt16();
                capHeight = reader.readInt16();
                defaultChar = reader.readUInt16();
                breakChar = reader.readUInt16();
                maxContext = reader.readUInt16();

                if ((version & 65535) >= 5) {
                    lowerOpticalPointSize = reader.readUInt16();
                    upperOpticalPointSize = reader.readUInt16();
                }
            }
        }

        // A length not matching the version's field set, including trailing bytes, throws
        // InvalidOperationException.
        if (reader.getPosition() != data.length) {
            throw new InvalidOperationException("Incorrect length of 'OS/2' table");
        }
    }

}
