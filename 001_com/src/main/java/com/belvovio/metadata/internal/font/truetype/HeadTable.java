/*
 * Holds the font header fields as typed values: a new font gets fixed defaults, a file-backed
 * table fills them in read, and compile writes them back in the same field order. read and compile
 * must stay in step, because each value sits at a fixed position right after the previous one.
 * compile builds the bytes itself only for a cached table whose version is exactly 1.0 and
 * otherwise leaves it to the base class. Setters change single fields and update nothing derived
 * from them, such as glyph coordinates.
 */
package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.arrays.EnumAttribute;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.fontfile.FontFile;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.fontio.FontReader;
import com.belvovio.metadata.internal.thirdparty.ported.engine.internal.fontio.FontWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.truetype2.FontSource;
import com.belvovio.metadata.internal.thirdparty.ported.engine.system.Enum;
import com.belvovio.metadata.internal.thirdparty.ported.engine.system.io.MemoryStream;

/**
 * Represents a Font Header Table - general information about the font.
 This table describes the global information about a font. The `bounding box`
 information is used, for example, by clients to determine the size of graphic
 objects (like selection tracking rectangles). The 'TrueType Reference Manual'
 describes an updated version of this table, which adds support for Apple Advanced Typography.
*/
public class HeadTable extends TableBase {
    public static final String TAG = "head";
    static final String LOOKUP_TAG = TAG;
    private float version; // The tables' version.
    private int flags;    // Several bit flags used by the font engine.
    private float fontRevision;
    private long checksumAdjustment; // A checksum adjustment.
    private long magicNumber; // A magic identifier. Equals 0x5F0F3CF5.
    private long unitsPerEm;   // The range to be used for the design units.
    /**
     * created and modified are filled from readDate in read and written through toBinary and
     * writeDate in compile.
     */
    private ColorTable created = new ColorTable();
    private ColorTable modified = new ColorTable();
    private short xMin;
    private short yMin;
    private short xMax;   // \/ The boundaries of the glyphs for this font.
    private short yMax;   // /\
    private int macStyle; // Style bits: allows Macintosh to display certain font styles.
    private int lowestRecPPEM;
    private short fontDirectionHint;
    private short indexToLocFormat;
    private short glyphDataFormat;
    /**
     * Set to 8 on every compile call, before either branch runs.
     */
    public long headerLength;

    /** 
     Initializes a new instance of the <see cref="T:HeadTable"/> class.
     
     @param parentFont The parent font.
    */
    public HeadTable(OpenTypeFont parentFont, FontSource fontSource) {
        // The defaults describe an empty regular font: 2048 units per em, a bounding box from
        // (0,0) to (2048,2048) taken from unitsPerEm, long loca offsets (indexToLocFormat 1) and a
        // smallest readable size of 6 pixels.
        super(parentFont, fontSource);

        version = 1.0f;
        flags = 0;
        fontRevision = 0f;
        checksumAdjustment = 0L;
        magicNumber = 0x5F0F3CF5L;
        unitsPerEm = 2048L;
        // cloneTo copies ColorTable.getDefault() into the instances created with the two fields.
        ColorTable.getDefault().cloneTo(created);
        ColorTable.getDefault().cloneTo(modified);
        xMin = yMin = 0;
        // Both maxima take unitsPerEm, 2048 here, so the box spans one em in each direction.
        xMax = yMax = (short) unitsPerEm;
        macStyle = 0; // Regular.
        lowestRecPPEM = 6;
        fontDirectionHint = 0;
        indexToLocFormat = 1;
        glyphDataFormat = 0;
    }

    /**
     * The fields keep Java defaults, zero plus fresh ColorTable instances for the dates, until
     * read runs.
     */
    public HeadTable(FontFile fontFile, long checksum, long offset, long length) {
        super(fontFile, checksum, offset, length);
    }

    /**
     Returns the version of the table.
    */
    public final float getOffset() {
        // Returns the field as is, without calling load(), so a file-backed table reports 0 until
        // read has run.
        return version;
    }

    /** Returns information about the font.*/
    public final int getFlags() {
        return flags;
    }

    /**
     Sets information about the font.
    */
    public final void setFlags(int value) {
        flags = value;
    }

    /** Returns the revision number of the font.*/
    public final float getFontRevision() {
        return fontRevision;
    }

    /** Returns the checksum adjustment of the font.*/
    public final long getChecksumAdjustment() {
        return checksumAdjustment;
    }

    /** Returns the magic number of the font.*/
    public final long getMagicNumber() {
        return magicNumber;
    }

    /** Returns the units per EM of the font.*/
    public final long getUnitsPerEm() {
        return unitsPerEm;
    }

    /**
     Sets the units per EM of the font.

     @note
     Changing the units per EM of the font does not rescale the font coordinates.
    */
    public final void setUnitsPerEm(long value) {
        // xMax and yMax, which the in-memory constructor derived from this value, keep their old
        // values.
        unitsPerEm = value;
    }

    /** Returns the date time of the moment when the font was created.*/
    public final ColorTable getCreated() {
        return created;
    }

    /** Returns the date time of the moment when the font was modified.*/
    public final ColorTable getModified() {
        return modified;
    }

    /** Returns the lowest X value of all glyph bounding box coordinates of the font.*/
    public final short getXMin() {
        return xMin;
    }

    /**
     Sets the lowest X value of all glyph bounding box coordinates of the font.

     @note
     Changing this value in the font itself will not update the coordinates of the glyphs
     registered in it.
    */
    public final void setXMin(short value) {
        xMin = value;
    }

    /** Returns the lowest Y value of all glyph bounding box coordinates of the font.*/
    public final short getYMin() {
        return yMin;
    }

    /**
     Sets the lowest Y value of all glyph bounding box coordinates of the font.
    */
    public final void setYMin(short value) {
        yMin = value;
    }

    /** Returns the highest X value of all glyph bounding box coordinates of the font.*/
    public final short getXMax() {
        return xMax;
    }

    /**
     Sets the highest X value of all glyph bounding box coordinates of the font.
    */
    public final void setXMax(short value) {
        xMax = value;
    }

    /** Returns the highest Y value of all glyph bounding box coordinates of the font.*/
    public final short getYMax() {
        return yMax;
    }

    /**
     Sets the highest Y value of all glyph bounding box coordinates of the font.
    */
    public final void setYMax(short value) {
        yMax = value;
    }

    /** Returns the mac style flags.*/
    public final int getMacStyle() {
        return macStyle;
    }

    /**
     Sets the mac style flags.
    */
    public final void setMacStyle(int value) {
        macStyle = value;
    }

    /** Returns the smallest readable size in pixels.*/
    public final int getLowestRecPPEM() {
        return lowestRecPPEM;
    }

    /** Returns the XY direction hint.*/
    public final short getFontDirectionHint() {
        return fontDirectionHint;
    }

    /**
     Sets the XY direction hint.
    */
    public final void setFontDirectionHint(short value) {
        fontDirectionHint = value;
    }

    /** Returns format of the `loca` table.*/
    public final short getIndexToLocFormat() {
        return indexToLocFormat;
    }

    /** Sets format of the `loca` table.*/
    public final void setIndexToLocFormat(short value) {
        indexToLocFormat = value;
    }

    /** Obsolete.*/
    public final short getGlyphDataFormat() {
        return glyphDataFormat;
    }

    /** Loads data from the associated file.*/
    @Override
    public void read(FontReader reader) {
        // Fields are read first and super.read runs last. The sequence of reads is the binary
        // layout and must match the order compile writes.
        reader.seek(getLength() & 0xFFFFFFFFL);

        version = reader.readFixed(); // Version.
        fontRevision = reader.readFixed();
        checksumAdjustment = reader.readUInt();
        magicNumber = reader.readUInt();
        // flags, unitsPerEm and macStyle are masked to their unsigned 16-bit value.
        flags = reader.readUShort() & 0xFFFF;
        unitsPerEm = reader.readUShort() & 0xFFFF;
        reader.readDate(true).cloneTo(created);
        reader.readDate(true).cloneTo(modified);
        xMin = reader.readFWord();
        yMin = reader.readFWord();
        xMax = reader.readFWord();
        yMax = reader.readFWord();
        macStyle = reader.readUShort() & 0xFFFF;
        lowestRecPPEM = reader.readUShort();
        fontDirectionHint = reader.readInt16();
        // Kept as read; setIndexToLocFormat can change it later without touching any loca data.
        indexToLocFormat = reader.readInt16();
        glyphDataFormat = reader.readInt16();
        super.read(reader);
    }

    /** Compiles the table when it is marked as cached and its version is 1.0; otherwise the base table compiles it.*/
    @Override
    public void compile(byte[][] bytesRef, long[] lengthRef, long[] checksumRef) {
        headerLength = 8;

        // A version other than exactly 1.0f, such as 0 on a table never read, falls through to the
        // base compile even when the table is cached.
        if (isCached() && ((version == 1.0f))) {
            MemoryStream ms = new MemoryStream();
            try {
                FontWriter writer = new FontWriter(ms, true);
                try {
                    // The writes follow the exact order of the reads in read, so a table that is
                    // read and then compiled keeps its layout.
                    writer.writeFixed(version);
                    writer.writeFixed(fontRevision);
                    writer.writeUInt(checksumAdjustment);
                    writer.writeUInt(magicNumber);
                    writer.writeUShort(flags & 0xFFFF);
                    // The cast and mask keep only the low 16 bits: 2048 stays 2048, while 65536
                    // would be written as 0.
                    writer.writeUShort((int) unitsPerEm & 0xFFFF);

                    // The dates go out through toBinary, mirroring readDate in read.
                    writer.writeDate((created.toBinary()));
                    writer.writeDate((modified.toBinary()));

                    // The bounding box is written in the same xMin, yMin, xMax, yMax order that
                    // read uses.
                    writer.writeFWord(xMin);
                    writer.writeFWord(yMin);
                    writer.writeFWord(xMax);
                    writer.writeFWord(yMax);

                    writer.writeUShort(macStyle & 0xFFFF);

                    writer.writeUShort(lowestRecPPEM);
                    writer.writeInt16(fontDirectionHint);
                    writer.writeInt16(indexToLocFormat);
                    writer.writeInt16(glyphDataFormat);

                    // Finish writing the table.
                    finish(writer, ms, bytesRef, lengthRef, checksumRef);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } else {
            super.compile(bytesRef, lengthRef, checksumRef);
        }
    }

    /** Describes other bit-flags in the font.*/
    @EnumAttribute
    public static final class HeadFlags extends Enum {
        /**
         * Flag-enum metadata that ties HeadFlags to Integer values, so flags can be combined
         * bitwise.
         */
        private static final class HeadFlagsInfo extends Enum.FlaggedEnum {
            HeadFlagsInfo() {
                super(HeadFlags.class, Integer.class);
            }
        }

        static {
            // Registration with Enum runs once, when HeadFlags is first initialized.
            Enum.register(new HeadFlagsInfo());
        }

        /**
         * The private constructor keeps the class from being instantiated outside itself.
         */
        private HeadFlags() {
        }
    }

    /** Define the macintosh style of the font.*/
    @EnumAttribute
    public static final class MacStyle extends Enum {
        /**
         * Flag-enum metadata that ties MacStyle to Integer values, so style bits can be combined.
         */
        private static final class MacStyleInfo extends Enum.FlaggedEnum {
            MacStyleInfo() {
                super(MacStyle.class, Integer.class);
            }
        }

        static {
            // Registration with Enum runs once, when MacStyle is first initialized.
            Enum.register(new MacStyleInfo());
        }

        private MacStyle() {
        }
    }
}
