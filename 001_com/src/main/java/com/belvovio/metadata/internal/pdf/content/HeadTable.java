/*
 * Parses a font header record field by field from a StreamReader in a fixed order, storing each
 * value in a public final field. Unsigned 16-bit reads land in int fields and signed ones in short
 * fields. Three data offsets are present only when the table version is nonzero. The trailing
 * block may be cut short, in which case its missing fields become zero.
 */
package com.belvovio.metadata.internal.pdf.content;

public class HeadTable {

    public final int tableVersion;

    public final short majorVersion;

    public final int fontRevision;

    public final int checksumAdjustment;

    public final int magicNumber;

    public final short headFlags;

    public final short unitsPerEm;

    public final short xMin;

    public final short yMin;

    public final short xMax;

    public final short yMax;

    public final short macStyle;

    public final short lowestRecPpem;

    public final short fontDirectionHint;

    public final short indexToLocFormat;

    public final short glyphDataFormat;

    public final byte[] reserved;

    public final long createdTime;

    public final long dataOffset1;

    public final long dataOffset2;

    public final long dataOffset3;

    public final byte[] checksum;

    public final int styleFlags;

    public final int ascent;

    public final int descent;

    public final short lineGap;

    public final short advanceWidthMax;

    public final short minLeftSideBearing;

    public final int minRightSideBearing;

    public final int xMaxExtent;

    public final long reserved1;

    public final long reserved2;

    public final short reserved3;

    public final short reserved4;

    public final int reserved5;

    public final int reserved6;

    public final int reserved7;

    /**
     * Remaps bits of styleFlags: 1 becomes 2, 2 becomes 4, 16 becomes 8 and 32 becomes 1, and all
     * other bits are dropped. For styleFlags 0x21 the result is 1 | 2 = 3.
     */
    public int getFontFlags() {
        return 0 | ((this.styleFlags & 0xffff & 1) != 0 ? 2 : 0)
                | ((this.styleFlags & 0xffff & 2) != 0 ? 4 : 0)
                | ((this.styleFlags & 0xffff & 16) != 0 ? 8 : 0)
                | ((this.styleFlags & 0xffff & 32) != 0 ? 1 : 0);
    }

    public HeadTable(StreamReader reader) throws Exception {

        // The fields up to createdTime take 46 bytes: sixteen 2-byte values, 10 reserved bytes and
        // a 4-byte time.
        this.tableVersion = reader.readUInt16();
        this.majorVersion = reader.readInt16();
        this.fontRevision = reader.readUInt16();
        this.checksumAdjustment = reader.readUInt16();
        this.magicNumber = reader.readUInt16();
        this.headFlags = reader.readInt16();
        this.unitsPerEm = reader.readInt16();
        this.xMin = reader.readInt16();
        this.yMin = reader.readInt16();
        this.xMax = reader.readInt16();
        this.yMax = reader.readInt16();
        this.macStyle = reader.readInt16();
        this.lowestRecPpem = reader.readInt16();
        this.fontDirectionHint = reader.readInt16();
        this.indexToLocFormat = reader.readInt16();
        this.glyphDataFormat = reader.readInt16();
        this.reserved = reader.readBytes(10);
        this.createdTime = reader.readUInt32();

        // The version is compared as unsigned. With version 0 the offsets are not in the stream,
        // so they are set to 0 without reading, and the next read is the checksum.
        if ((tableVersion & 0xffff) > 0) {

            this.dataOffset1 = reader.readUInt32();
            this.dataOffset2 = reader.readUInt32();
            this.dataOffset3 = reader.readUInt32();
        } else {
            this.dataOffset1 = 0;
            this.dataOffset2 = 0;
            this.dataOffset3 = 0;
        }

        // Read as raw bytes, not as an integer.
        this.checksum = reader.readBytes(4);
        this.styleFlags = reader.readUInt16();
        // Read as unsigned, so the range is 0 to 65535; lineGap just below is read as signed.
        this.ascent = reader.readUInt16();
        this.descent = reader.readUInt16();
        this.lineGap = reader.readInt16();
        this.advanceWidthMax = reader.readInt16();
        this.minLeftSideBearing = reader.readInt16();
        this.minRightSideBearing = reader.readUInt16();
        this.xMaxExtent = reader.readUInt16();

        // The locals start at zero, so a read that throws leaves its own field and every later one
        // at 0. Final fields cannot be assigned inside the try and then again after the catch,
        // which is why locals hold the values first.
        long reserved1Value = 0;
        long reserved2Value = 0;
        short reserved3Value = 0;
        short reserved4Value = 0;
        int reserved5Value = 0;
        int reserved6Value = 0;
        int reserved7Value = 0;

        try {
            reserved1Value = reader.readUInt32();
            reserved2Value = reader.readUInt32();
            reserved3Value = reader.readInt16();
            reserved4Value = reader.readInt16();
            reserved5Value = reader.readUInt16();
            reserved6Value = reader.readUInt16();
            reserved7Value = reader.readUInt16();
        } catch (Exception ignored) {
            // Trailing fields may be missing; the values read so far are kept.
        }

        this.reserved1 = reserved1Value;
        this.reserved2 = reserved2Value;
        this.reserved3 = reserved3Value;
        this.reserved4 = reserved4Value;
        this.reserved5 = reserved5Value;
        this.reserved6 = reserved6Value;
        this.reserved7 = reserved7Value;


    }
}
