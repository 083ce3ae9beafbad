/*
 * Reads a font header in field order from the reader's current position, so the caller must seek
 * to the table first; 54 bytes are consumed in all. Construction throws
 * UnsupportedOperationException when the version or magic number differs from the expected
 * constant, and every field is final once read.
 */
package com.belvovio.metadata.internal.bitmap2;

/**
 * Font Header table
 */
public class HeadTable {

    /** 0x00010000 if (version 1.0) */
    public final long version;
    /** Set by font manufacturer */
    public final long fontRevision;
    /**
     * Checksum adjustment of the font.
     */
    public final long checksumAdjustment;
    /**
     * Set to 0x5F0F3CF5
     */
    public final long magicNumber;
    /**
     * Font header flags.
     */
    public final int flags;
    /**
     * Font design units per em.
     */
    public final int unitsPerEm;
    /**
     * For all glyph bounding boxes.
     */
    public final short xMin;
    /**
     * For all glyph bounding boxes.
     */
    public final short yMin;
    /**
     * For all glyph bounding boxes.
     */
    public final short xMax;
    /**
     * For all glyph bounding boxes.
     */
    public final short yMax;
    /**
     * <table>
     * <tr>
     * <td>Bit 0</td>
     * <td>Bold (if set to 1)</td>
     * </tr>
     * <tr>
     * <td>Bit 1</td>
     * <td>Italic (if set to 1)</td>
     * </tr>
     * <tr>
     * <td>Bit 2</td>
     * <td>Underline (if set to 1)</td>
     * </tr>
     * <tr>
     * <td>Bit 3</td>
     * <td>Outline (if set to 1)</td>
     * </tr>
     * <tr>
     * <td>Bit 4</td>
     * <td>Shadow (if set to 1)</td>
     * </tr>
     * <tr>
     * <td>Bit 5</td>
     * <td>Condensed (if set to 1)</td>
     * </tr>
     * <tr>
     * <td>Bit 6</td>
     * <td>Extended (if set to 1)</td>
     * </tr>
     * <tr>
     * <td>Bits 7-15</td>
     * <td>Reserved; set to 0</td>
     * </tr>
     * </table>
     */
    public final int macStyle;
    /**
     * Smallest readable size in pixels.
     */
    public final int lowestRecPpem;
    /**
     * 0 Mixed directional glyphs
     * 1 Only strongly left to right glyphs
     * 2 Like 1 but also contains neutrals
     * -1 Only strongly right to left glyphs
     * -2 Like -1 but also contains neutrals
     */
    public final short fontDirectionHint;
    /**
     * 0 for short offsets (Offset16), 1 for long (Offset32).
     */
    public final short indexToLocFormat;
    /**
     * 0 for current format.
     */
    public final short glyphDataFormat;

    // Constructors:
    public HeadTable(FontDataReader reader) throws Exception {
        // readLong already yields the 32-bit value unsigned in a long; the mask keeps the
        // comparison on the low 32 bits either way.
        this.version = reader.readLong();

        if ((this.version & 0xFFFFFFFFL) != 0x00010000)
            throw new UnsupportedOperationException("Unsupported font head version.");

        // Revision, checksum adjustment and magic number are each read as unsigned 32-bit values,
        // bringing the position to byte 16.
        this.fontRevision = reader.readLong();
        this.checksumAdjustment = reader.readLong();
        this.magicNumber = reader.readLong();

        if ((this.magicNumber & 0xFFFFFFFFL) != 0x5F0F3CF5)
            throw new UnsupportedOperationException("Unsupported font head magic number.");

        // flags and unitsPerEm are unsigned 16-bit values in 0..65535, held in ints.
        this.flags = reader.readUShort();
        this.unitsPerEm = reader.readUShort();

        // Skipping the 'created' date.
        reader.readInt();
        // Each date takes 8 bytes, read as two ints and discarded; all four reads must stay so
        // that the bounding box is read from byte 36 and not from date bytes.
        reader.readInt();

        // Skipping the 'modified' date.
        reader.readInt();
        reader.readInt();

        // Bounding box values are signed 16-bit and end at byte 44.
        this.xMin = reader.readShort();
        this.yMin = reader.readShort();
        this.xMax = reader.readShort();
        this.yMax = reader.readShort();
        // macStyle and lowestRecPpem are unsigned; the last three shorts are signed and bring the
        // total to 54 bytes.
        this.macStyle = reader.readUShort();
        this.lowestRecPpem = reader.readUShort();
        this.fontDirectionHint = reader.readShort();
        this.indexToLocFormat = reader.readShort();
        this.glyphDataFormat = reader.readShort();
    }
}
