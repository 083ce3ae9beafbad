/*
 * Parses a font header table from a BinaryReader in a single constructor pass, rejecting input
 * whose version or check value does not match fixed constants, and exposes every field publicly.
 * The reads must keep their order, since each one advances the shared reader; getFlags then
 * reduces macStyle to its three lowest style bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.xml.BinaryReader;

/**
 * Represents the "head" table of the TrueType font.
 */
public class FontHeaderTable
{
    public long version;
    public long fontRevision;
    public long checksumAdjustment;
    public long magicNumber;
    public int flags;
    public int unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public int macStyle;
    public int lowestRecPPEM;
    public short fontDirectionHint;
    public short indexToLocFormat;
    public short glyphDataFormat;

    /**
     * Initializes a new instance of the FontHeaderTable class.
     *
     * @param  reader  The reader.
     */
    public FontHeaderTable(BinaryReader reader)
    {
        this.version = reader.readInt64();

        // Only the low 32 bits of the value read are compared, so higher bits never cause a
        // rejection; a mismatch throws before any later field is read.
        if ((this.version & 0xFFFFFFFFL) != 0x00010000)
        {
            throw new NotSupportedException2("Unsupported font head version.");
        }

        this.fontRevision = reader.readInt64();
        this.checksumAdjustment = reader.readInt64();
        this.magicNumber = reader.readInt64();

        // Same low-32-bit comparison as the version check; on failure the reader has already moved
        // past the four values read so far.
        if ((this.magicNumber & 0xFFFFFFFFL) != 0x5F0F3CF5L)
        {
            throw new NotSupportedException2("Unsupported font head magic number.");
        }

        this.flags = reader.readUInt32();
        this.unitsPerEm = reader.readUInt32();

        // skip four 32-bit values
        reader.readInt32();
        reader.readInt32();

        // These values are read only to advance the reader so that xMin is taken from the right
        // position; dropping or reordering any of them shifts every later field.
        reader.readInt32();
        reader.readInt32();

        this.xMin = reader.readInt16();
        this.yMin = reader.readInt16();
        this.xMax = reader.readInt16();
        this.yMax = reader.readInt16();

        this.macStyle = reader.readUInt32();
        this.lowestRecPPEM = reader.readUInt32();

        this.fontDirectionHint = reader.readInt16();
        this.indexToLocFormat = reader.readInt16();
        this.glyphDataFormat = reader.readInt16();
    }

    /**
     * Gets the style bits 1, 2 and 4 of macStyle.
     *
     * @return The flags.
     */
    public int getFlags()
    {
        // Adds the value of each of bits 1, 2 and 4 that is set, so the result equals macStyle &
        // 7; for example macStyle 0x0105 gives 1 + 4 = 5, and the 0x0100 bit is ignored.
        int flags = 0;

        if ((0xFFFF & this.macStyle & 1) != 0)
        {
            flags += 1;
        }

        if ((0xFFFF & this.macStyle & 2) != 0)
        {
            flags += 2;
        }

        if ((0xFFFF & this.macStyle & 4) != 0)
        {
            flags += 4;
        }

        return flags;
    }
}
