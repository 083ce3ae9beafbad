/*
 * Holds the fields of the font's OS/2 metrics table and moves them between a stream and memory.
 * read fills the fields in version order: code-page ranges only from version 1, the extra heights
 * and characters from version 2, and optical sizes from version 5. write emits the same layout for
 * the stored version when isDirect holds, and otherwise lets the base class write. The
 * table-directory constructor seeds a version 3 table with default metrics, while the stream
 * constructor leaves the fields to read. copyFrom takes every stored value from another OS2Table.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.ArrayUtil;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.ColorMath;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.MemoryStream2;

public class OS2Table extends TableRecord {
    /**
     * Read and written only for version 5 or later; otherwise they keep their current value.
     */
    int lowerOpticalPointSize;
    int upperOpticalPointSize;
    private int version;
    private short xAvgCharWidth;
    private int usWeightClass;
    private int usWidthClass;
    private int fsType;
    private short ySubscriptXSize;
    private short ySubscriptYSize;
    private short ySubscriptXOffset;
    private short ySubscriptYOffset;
    private short ySuperscriptXSize;
    private short ySuperscriptYSize;
    private short ySuperscriptXOffset;
    private short ySuperscriptYOffset;
    private short yStrikeoutSize;
    private short yStrikeoutPosition;
    private short sFamilyClass;
    /**
     * These array lengths match the stored widths (10 panose bytes, four Unicode range words, 4
     * vendor ID bytes), and read and write rely on them.
     */
    private byte[] panose = new byte[10];
    /**
     * Unsigned 32-bit words are held in long so that a set top bit is not treated as a sign.
     */
    private long[] ulUnicodeRange = new long[4];
    private byte[] achVendorId = new byte[4];
    private int fsSelection;
    private int usFirstCharIndex;
    private int usLastCharIndex;
    private short sTypoAscender;
    private short sTypoDescender;
    private short sTypoLineGap;
    private int usWinAscent;
    private int usWinDescent;
    /**
     * Two 32-bit code-page words, read only from version 1 and set to zero when an older table is
     * read.
     */
    private long[] ulCodePageRange = new long[2];
    private short sxHeight;
    private short sCapHeight;
    private int usDefaultChar;
    private int usBreakChar;
    private int usMaxContext;

    OS2Table(FontTables tablesDirectory, TableDirectoryEntry tdir) {
        super(tablesDirectory, tdir);

        // These defaults describe a version 3 table, so write emits the code-page ranges and the
        // version 2 fields but not the optical sizes.
        version = 3;
        fsSelection = 0x40;
        fsType = 0x8;
        sCapHeight = 0;
        sFamilyClass = 0;
        sTypoAscender = 1434;
        sTypoDescender = -410;
        sTypoLineGap = 205;
        sxHeight = 1024;
        usBreakChar = 32;
        usDefaultChar = 0;
        usFirstCharIndex = 32;
        usLastCharIndex = 64258;
        usMaxContext = 0;
        usWeightClass = 400;
        usWidthClass = 5;
        usWinAscent = 1716;
        usWinDescent = 418;
        xAvgCharWidth = 1072;
        yStrikeoutPosition = 530;
        yStrikeoutSize = 102;
        ySubscriptXOffset = 0;
        ySubscriptXSize = 1434;
        ySubscriptYOffset = 283;
        ySubscriptYSize = 1331;
        ySuperscriptXOffset = 0;
        ySuperscriptXSize = 1434;
        ySuperscriptYOffset = 977;
        ySuperscriptYSize = 1331;

        // ulUnicodeRange[2] and [3] are not assigned here and stay zero from array creation;
        // panose entries other than 0 and 2 stay zero too.
        ulCodePageRange[0] = 0;
        ulCodePageRange[1] = 0;
        ulUnicodeRange[0] = 0;
        ulUnicodeRange[1] = 0;

        panose[0] = 2;
        panose[2] = 5;

    }

    /**
     * Fields keep Java defaults until read runs, while the arrays already have their fixed sizes
     * from the field initializers.
     */
    OS2Table(FontStream font, long decompressedLength, long offset, long intLength) {
        super(font, decompressedLength, offset, intLength);
    }

    public static String getTag() {
        return "OS/2"; // NON-NLS
    }


    void setFsType(int newValue) {
        fsType = newValue;
    }

    /**
     * Returns the array the table itself holds, so a caller's changes alter what write emits.
     */
    public byte[] getAchVendorId( ) {
        return achVendorId;
    }


    @Override
    void copyFrom(TableRecord obj) {
        if (obj == null)
            return;
        // A null argument is ignored, and a table of another type throws FontException.
        OS2Table typed = ColorMath.castAs(obj, OS2Table.class);
        if (typed != null) {
            this.version = typed.version;
            this.xAvgCharWidth = typed.xAvgCharWidth;
            this.usWeightClass = typed.usWeightClass;
            this.usWidthClass = typed.usWidthClass;
            this.fsType = typed.fsType;
            this.ySubscriptXSize = typed.ySubscriptXSize;
            this.ySubscriptYSize = typed.ySubscriptYSize;
            this.ySubscriptXOffset = typed.ySubscriptXOffset;
            this.ySubscriptYOffset = typed.ySubscriptYOffset;
            this.ySuperscriptXSize = typed.ySuperscriptXSize;
            this.ySuperscriptYSize = typed.ySuperscriptYSize;
            this.ySuperscriptXOffset = typed.ySuperscriptXOffset;
            this.ySuperscriptYOffset = typed.ySuperscriptYOffset;
            this.yStrikeoutSize = typed.yStrikeoutSize;
            this.yStrikeoutPosition = typed.yStrikeoutPosition;
            this.sFamilyClass = typed.sFamilyClass;
            ArrayUtil.wrap(typed.panose).
                    copyTo(ArrayUtil.wrap(this.panose), 0);

            // Range words are assigned one element at a time, so this table keeps its own arrays
            // and only their contents change.
            this.ulUnicodeRange[0] = typed.ulUnicodeRange[0];
            this.ulUnicodeRange[1] = typed.ulUnicodeRange[1];
            this.ulUnicodeRange[2] = typed.ulUnicodeRange[2];
            this.ulUnicodeRange[3] = typed.ulUnicodeRange[3];

            ArrayUtil.wrap(typed.achVendorId).
                    copyTo(ArrayUtil.wrap(achVendorId), 0);

            this.fsSelection = typed.fsSelection;
            this.usFirstCharIndex = typed.usFirstCharIndex;

            this.usLastCharIndex = typed.usLastCharIndex;
            this.sTypoAscender = typed.sTypoAscender;

            this.sTypoDescender = typed.sTypoDescender;
            this.sTypoLineGap = typed.sTypoLineGap;
            this.usWinAscent = typed.usWinAscent;
            this.usWinDescent = typed.usWinDescent;

            this.ulCodePageRange[0] = typed.ulCodePageRange[0];
            this.ulCodePageRange[1] = typed.ulCodePageRange[1];

            this.sxHeight = typed.sxHeight;
            this.sCapHeight = typed.sCapHeight;
            this.usDefaultChar = typed.usDefaultChar;
            this.usBreakChar = typed.usBreakChar;
            this.usMaxContext = typed.usMaxContext;
            this.lowerOpticalPointSize = typed.lowerOpticalPointSize;
            this.upperOpticalPointSize = typed.upperOpticalPointSize;
        } else {
            throw new FontException("Incorrect table  passed to copy in 'OS/2' table");
        }
    }


    @Override
    void read(BigEndianReader reader) {
        // version 0
        reader.seek(getOffset() & 4294967295L);
        // Each version check reads only the fields that version adds. For example, a version 1
        // table stops after the code-page ranges, while version 2 also reads sxHeight through
        // usMaxContext.
        version = reader.readUInt16();
        if ((version & 65535) >= 0) {
            xAvgCharWidth = reader.readInt16();
            usWeightClass = reader.readUInt16();
            usWidthClass = reader.readUInt16();
            fsType = reader.readUInt16();
            ySubscriptXSize = reader.readInt16();
            ySubscriptYSize = reader.readInt16();
            ySubscriptXOffset = reader.readInt16();
            ySubscriptYOffset = reader.readInt16();
            ySuperscriptXSize = reader.readInt16();
            ySuperscriptYSize = reader.readInt16();
            ySuperscriptXOffset = reader.readInt16();
            ySuperscriptYOffset = reader.readInt16();
            yStrikeoutSize = reader.readInt16();
            yStrikeoutPosition = reader.readInt16();
            sFamilyClass = reader.readInt16();
            // readInto fills the existing arrays, so their lengths stay 10 and 4.
            reader.readInto(10, panose, 0);
            ulUnicodeRange[0] = reader.readUInt32();
            ulUnicodeRange[1] = reader.readUInt32();
            ulUnicodeRange[2] = reader.readUInt32();
            ulUnicodeRange[3] = reader.readUInt32();
            reader.readInto(4, achVendorId, 0);
            fsSelection = reader.readUInt16();
            usFirstCharIndex = reader.readUInt16();
            usLastCharIndex = reader.readUInt16();
            sTypoAscender = reader.readInt16();
            sTypoDescender = reader.readInt16();
            sTypoLineGap = reader.readInt16();
            usWinAscent = reader.readUInt16();
            usWinDescent = reader.readUInt16();
        }
        // version 1
        if ((version & 65535) >= 1) {
            ulCodePageRange[0] = reader.readUInt32();
            ulCodePageRange[1] = reader.readUInt32();
        } else {
            // Zeroing here keeps code-page values from an earlier read or from the constructor
            // defaults out of a later write or copy.
            ulCodePageRange[0] = 0;
            ulCodePageRange[1] = 0;
        }
        if ((version & 65535) >= 2) {
            // version 2
            sxHeight = reader.readInt16();
            sCapHeight = reader.readInt16();
            usDefaultChar = reader.readUInt16();
            usBreakChar = reader.readUInt16();
            usMaxContext = reader.readUInt16();
        }
        // Versions 3 and 4 read the same fields as version 2; the optical point sizes are read
        // only from version 5.
        if ((version & 65535) >= 5) {
            // version 5
            lowerOpticalPointSize = reader.readUInt16();
            upperOpticalPointSize = reader.readUInt16();
        }
        super.read(reader);
    }


    @Override
    void write(byte[][] output, long[] newChunkOffset, long[] tagOffset) {
        // Only isDirect tables are rebuilt from the fields; any other table is written by the base
        // class.
        if (isDirect()) {
            if ((version & 65535) >= 0) {
                MemoryStream2 s = new MemoryStream2();
                BigEndianWriter writer = new BigEndianWriter(s, true);
                try {
                    // Field order, widths and version checks mirror read, so a table written with
                    // a given version carries the same fields that read takes from that version.
                    writer.writeUInt16(version);
                    writer.writeInt16(xAvgCharWidth);
                    writer.writeUInt16(usWeightClass);
                    writer.writeUInt16(usWidthClass);
                    writer.writeUInt16(fsType);
                    writer.writeInt16(ySubscriptXSize);
                    writer.writeInt16(ySubscriptYSize);
                    writer.writeInt16(ySubscriptXOffset);
                    writer.writeInt16(ySubscriptYOffset);
                    writer.writeInt16(ySuperscriptXSize);
                    writer.writeInt16(ySuperscriptYSize);
                    writer.writeInt16(ySuperscriptXOffset);
                    writer.writeInt16(ySuperscriptYOffset);
                    writer.writeInt16(yStrikeoutSize);
                    writer.writeInt16(yStrikeoutPosition);
                    writer.writeInt16(sFamilyClass);
                    writer.writeBytes(panose);
                    writer.writeLongAsUInt32(ulUnicodeRange[0]);
                    writer.writeLongAsUInt32(ulUnicodeRange[1]);
                    writer.writeLongAsUInt32(ulUnicodeRange[2]);
                    writer.writeLongAsUInt32(ulUnicodeRange[3]);
                    writer.writeBytes(achVendorId);
                    writer.writeUInt16(fsSelection);
                    writer.writeUInt16(usFirstCharIndex);
                    writer.writeUInt16(usLastCharIndex);
                    writer.writeInt16(sTypoAscender);
                    writer.writeInt16(sTypoDescender);
                    writer.writeInt16(sTypoLineGap);
                    writer.writeUInt16(usWinAscent);
                    writer.writeUInt16(usWinDescent);
                    if ((version & 65535) >= 1) {
                        writer.writeLongAsUInt32(ulCodePageRange[0]);
                        writer.writeLongAsUInt32(ulCodePageRange[1]);
                    }
                    if ((version & 65535) >= 2) {
                        writer.writeInt16(sxHeight);
                        writer.writeInt16(sCapHeight);
                        writer.writeUInt16(usDefaultChar);
                        writer.writeUInt16(usBreakChar);
                        writer.writeUInt16(usMaxContext);
                    }
                    if ((version & 65535) >= 5) {
                        // version 5
                        writer.writeUInt16(lowerOpticalPointSize);
                        writer.writeUInt16(upperOpticalPointSize);
                    }
                    writeTo(writer, s, output, newChunkOffset, tagOffset);
                } finally {
                    writer.dispose();
                }
            } else {
                super.write(output, newChunkOffset, tagOffset);
            }
        } else {
            super.write(output, newChunkOffset, tagOffset);
        }
    }
}
