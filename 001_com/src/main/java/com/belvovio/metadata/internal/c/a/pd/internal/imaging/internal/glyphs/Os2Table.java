/*
 * Reads an OS/2 table field by field from a FontStreamReader, taking the trailing fields only when
 * the table version says they exist, and converts fsSelection into a compact style bit set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.FontStreamReader;

public class Os2Table {
    public int version;
    public short xAvgCharWidth;
    public int usWeightClass;
    public int usWidthClass;
    public int fsType;
    public short ySubscriptXSize;
    public short ySubscriptYSize;
    public short ySubscriptXOffset;
    public short ySubscriptYOffset;
    public short ySuperscriptXSize;
    public short ySuperscriptYSize;
    public short ySuperscriptXOffset;
    public short ySuperscriptYOffset;
    public short yStrikeoutSize;
    public short yStrikeoutPosition;
    public short sFamilyClass;
    public byte[] panose;
    public long ulUnicodeRange1;
    public long ulUnicodeRange2;
    public long ulUnicodeRange3;
    public long ulUnicodeRange4;
    public byte[] achVendorId;
    public int fsSelection;
    public int usFirstCharIndex;
    public int usLastCharIndex;
    public short sTypoAscender;
    public short sTypoDescender;
    public short sTypoLineGap;
    public int usWinAscent;
    public int usWinDescent;
    public long ulCodePageRange1;
    public long ulCodePageRange2;
    public short sxHeight;
    public short sCapHeight;
    public int usDefaultChar;
    public int usBreakChar;
    public int usMaxContext;

    /**
     * Remaps four fsSelection bits into the layout of FontHeaderTable.getMacStyleFlags plus a
     * strikeout bit: bit 5 (bold) becomes 1, bit 0 (italic) becomes 2, bit 1 (underscore) becomes
     * 4 and bit 4 (strikeout) becomes 8. For example, fsSelection 0x21 gives 3.
     */
    public final int getSelectionFlags() {
        int result = 0;
        if ((this.fsSelection & 0xFFFF & 1) != 0) {
            result |= 2;
        }

        if ((this.fsSelection & 0xFFFF & 2) != 0) {
            result |= 4;
        }

        if ((this.fsSelection & 0xFFFF & 16) != 0) {
            result |= 8;
        }

        if ((this.fsSelection & 0xFFFF & 32) != 0) {
            result |= 1;
        }
        return result;
    }

    /**
     * Reads must stay in table order: each read advances the stream, so a skipped or reordered
     * field misaligns every field after it.
     */
    public Os2Table(FontStreamReader reader) {
        this.version = reader.readUInt32();
        this.xAvgCharWidth = reader.readInt16();
        this.usWeightClass = reader.readUInt32();
        this.usWidthClass = reader.readUInt32();
        this.fsType = reader.readUInt32();
        this.ySubscriptXSize = reader.readInt16();
        this.ySubscriptYSize = reader.readInt16();
        this.ySubscriptXOffset = reader.readInt16();
        this.ySubscriptYOffset = reader.readInt16();
        this.ySuperscriptXSize = reader.readInt16();
        this.ySuperscriptYSize = reader.readInt16();
        this.ySuperscriptXOffset = reader.readInt16();
        this.ySuperscriptYOffset = reader.readInt16();
        this.yStrikeoutSize = reader.readInt16();
        this.yStrikeoutPosition = reader.readInt16();
        this.sFamilyClass = reader.readInt16();
        // In the table layout, panose is a fixed 10-byte block and achVendorId is a fixed 4-byte
        // tag.
        this.panose = reader.readBytes(10);
        this.ulUnicodeRange1 = reader.readInt64();
        this.ulUnicodeRange2 = reader.readInt64();
        this.ulUnicodeRange3 = reader.readInt64();
        this.ulUnicodeRange4 = reader.readInt64();
        this.achVendorId = reader.readBytes(4);
        this.fsSelection = reader.readUInt32();
        this.usFirstCharIndex = reader.readUInt32();
        this.usLastCharIndex = reader.readUInt32();
        this.sTypoAscender = reader.readInt16();
        this.sTypoDescender = reader.readInt16();
        this.sTypoLineGap = reader.readInt16();
        this.usWinAscent = reader.readUInt32();
        this.usWinDescent = reader.readUInt32();
        // Version 0 tables end after usWinDescent, so the code page ranges are set to zero instead
        // of being read past the table.
        if ((this.version & 65535) >= 1) {
            this.ulCodePageRange1 = reader.readInt64();
            this.ulCodePageRange2 = reader.readInt64();
        } else {
            this.ulCodePageRange1 = 0L;
            this.ulCodePageRange2 = 0L;
        }
        // Version 2 and later add five fields; for versions 0 and 1 these keep their default value
        // of 0.
        if ((this.version & 65535) >= 2) {
            this.sxHeight = reader.readInt16();
            this.sCapHeight = reader.readInt16();
            this.usDefaultChar = reader.readUInt32();
            this.usBreakChar = reader.readUInt32();
            this.usMaxContext = reader.readUInt32();
        }
    }
}
