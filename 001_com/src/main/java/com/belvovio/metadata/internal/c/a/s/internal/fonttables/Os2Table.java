/*
 * Reads the OS/2 metrics table field by field from the reader's position, with the version
 * deciding how many trailing fields follow, and converts its selection bits into style flags.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables;

import com.belvovio.metadata.internal.c.a.s.internal.platform.FontReader;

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
    public byte[] achVendId;
    public int fsSelection;
    public int fsFirstCharIndex;
    public int fsLastCharIndex;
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

    // converts fsSelection bits 0, 1, 4 and 5 into style flags
    public final int getFontStyleFlags() {
        // Each tested bit adds one flag: bit 0 gives 2, bit 1 gives 4, bit 4 gives 8, bit 5 gives
        // 1. For example fsSelection 33 (bits 0 and 5) gives 2 | 1 = 3, and 0 gives 0.
        return 0 | (((this.fsSelection & 65535) & 1) != 0 ? 2 : 0) | (((this.fsSelection & 65535) & 2) != 0 ? 4 : 0) | (((this.fsSelection & 65535) & 16) != 0 ? 8 : 0) | (((this.fsSelection & 65535) & 32) != 0 ? 1 : 0);
    }

    public Os2Table(FontReader reader) {
        // Version 0 consumes 78 bytes, version 1 adds 8 bytes of code page ranges for 86, and
        // version 2 or higher adds 10 more for 96.
        this.version = reader.readUInt16();
        this.xAvgCharWidth = reader.readInt16();
        this.usWeightClass = reader.readUInt16();
        this.usWidthClass = reader.readUInt16();
        this.fsType = reader.readUInt16();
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
        // Fixed lengths: 10 bytes here and 4 bytes for the vendor id below, so later fields stay
        // aligned.
        this.panose = reader.readBytes(10);
        this.ulUnicodeRange1 = reader.readUInt32();
        this.ulUnicodeRange2 = reader.readUInt32();
        this.ulUnicodeRange3 = reader.readUInt32();
        this.ulUnicodeRange4 = reader.readUInt32();
        this.achVendId = reader.readBytes(4);
        this.fsSelection = reader.readUInt16();
        this.fsFirstCharIndex = reader.readUInt16();
        this.fsLastCharIndex = reader.readUInt16();
        this.sTypoAscender = reader.readInt16();
        this.sTypoDescender = reader.readInt16();
        this.sTypoLineGap = reader.readInt16();
        this.usWinAscent = reader.readUInt16();
        this.usWinDescent = reader.readUInt16();
        // For version 0 the code page ranges are set to 0 explicitly.
        if ((this.version & 65535) >= 1) {
            this.ulCodePageRange1 = reader.readUInt32();
            this.ulCodePageRange2 = reader.readUInt32();
        } else {
            this.ulCodePageRange1 = 0L;
            this.ulCodePageRange2 = 0L;
        }
        // Below version 2 these five fields are not read and keep their default 0.
        if ((this.version & 65535) >= 2) {
            this.sxHeight = reader.readInt16();
            this.sCapHeight = reader.readInt16();
            this.usDefaultChar = reader.readUInt16();
            this.usBreakChar = reader.readUInt16();
            this.usMaxContext = reader.readUInt16();
        }
    }
}
