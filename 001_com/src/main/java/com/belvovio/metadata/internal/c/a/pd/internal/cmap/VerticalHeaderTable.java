/*
 * Holds the vertical header table of a TrueType font, tagged "vhea": version, vertical ascender
 * and descender, line gap, extents, caret slope and offset, metric data format and the count of
 * vertical metrics. read fills the fields from the table's offset in a fixed 36-byte order. write
 * rebuilds the table in that same order only when it was modified, and otherwise defers to the
 * base class write. copyFrom takes every field from another table of the same type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

public class VerticalHeaderTable extends FontTable2
{
    /**
     * Four-byte version, loaded raw with setBytes; getMetrics returns this object.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.FixedVersion versionNumber = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.FixedVersion();

    private short ascender;

    private short descender;

    private short lineGap;

    private short advanceHeightMax;

    private short minTopSideBearing;

    private short minBottomSideBearing;

    private short yMaxExtent;

    private short caretSlopeRise;

    private short caretSlopeRun;

    private short caretOffset;

    private short metricDataFormat;

    /**
     * Held as int because it is read as an unsigned 16-bit value, so counts above 32767 stay
     * positive.
     */
    private int numberOfVMetrics;

    final static String TAG = "vhea";

    final static String TABLE_TAG = TAG;

    VerticalHeaderTable(TableDirectory directory, com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram owner)
    {
        super(directory, owner);
    }
    
    VerticalHeaderTable(com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontFile owner, long offset, long length, long checksum)
    {
        super(owner, offset, length, checksum);
    }

    public static String getTag()
    {
        return TAG;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.FixedVersion getMetrics()
    {
        return this.versionNumber;
    }

    public short getAscender()
    {
        return this.ascender;
    }

    public short getDescender()
    {
        return this.descender;
    }

    public short getLineGap()
    {
        return this.lineGap;
    }

    public short getAdvanceHeightMax()
    {
        return this.advanceHeightMax;
    }

    public short getMinTopSideBearing()
    {
        return this.minTopSideBearing;
    }

    public short getMinBottomSideBearing()
    {
        return this.minBottomSideBearing;
    }

    public short getYMaxExtent()
    {
        return this.yMaxExtent;
    }

    public short getCaretSlopeRise()
    {
        return this.caretSlopeRise;
    }

    public short getCaretSlopeRun()
    {
        return this.caretSlopeRun;
    }

    public short getCaretOffset()
    {
        return this.caretOffset;
    }

    public short getMetricDataFormat()
    {
        return this.metricDataFormat;
    }

    public int getNumberOfVMetrics()
    {
        return this.numberOfVMetrics;
    }

    @Override
    void read(BigEndianReader2 reader)
    {
        // Seeking to the table offset first means read does not depend on where the previous table
        // left the reader.
        reader.setPosition(this.getTableOffset());
        // Layout: a 4-byte version, ten signed 16-bit fields, four reserved 16-bit words,
        // metricDataFormat, then the unsigned count, 36 bytes in all.
        this.versionNumber.setBytes(reader.readBytes(4));
        this.ascender = reader.readInt16();
        this.descender = reader.readInt16();
        this.lineGap = reader.readInt16();
        this.advanceHeightMax = reader.readInt16();
        this.minTopSideBearing = reader.readInt16();
        this.minBottomSideBearing = reader.readInt16();
        this.yMaxExtent = reader.readInt16();
        this.caretSlopeRise = reader.readInt16();
        this.caretSlopeRun = reader.readInt16();
        this.caretOffset = reader.readInt16();
        reader.readInt16(); // reserved
        reader.readInt16(); // reserved
        reader.readInt16(); // reserved
        reader.readInt16(); // reserved
        this.metricDataFormat = reader.readInt16();
        this.numberOfVMetrics = reader.readUInt16();

        super.read(reader);
    }

    @Override
    void write(byte[][] tables, long[] offset, long[] length)
    {
        // An unchanged table is handed to the base write as is; only a modified table is rebuilt
        // from the fields below.
        if (!this.isModified())
        {
            super.write(tables, offset, length);
            return;
        }

        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2 baseStream = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2();
        try
        {
            // The big-endian output mirrors the read order field for field, so a change on one
            // side must be matched on the other.
            BigEndianWriter writer = new BigEndianWriter(baseStream, true);
            try
            {
                writer.write(this.versionNumber.getValue());
                writer.write(this.ascender);
                writer.write(this.descender);
                writer.write(this.lineGap);
                writer.write(this.advanceHeightMax);
                writer.write(this.minTopSideBearing);
                writer.write(this.minBottomSideBearing);
                writer.write(this.yMaxExtent);
                writer.write(this.caretSlopeRise);
                writer.write(this.caretSlopeRun);
                writer.write(this.caretOffset);
                writer.write((short) 0); // reserved
                writer.write((short) 0); // reserved
                writer.write((short) 0); // reserved
                writer.write((short) 0); // reserved
                writer.write(this.metricDataFormat);
                // Casting to short keeps the low 16 bits, so a count of 40000 is written with the
                // same bits that readUInt16 turns back into 40000.
                writer.write((short) this.numberOfVMetrics);
                super.writeTable(writer, baseStream, tables, offset, length);
            }
            finally
            {
                if (writer != null)
                {
                    // The writer and then the stream are disposed in nested finally blocks, so
                    // both are released even if a write throws.
                    writer.dispose();
                }
            }
        }
        finally
        {
            if (baseStream != null)
            {
                baseStream.dispose();
            }
        }
    }

    @Override
    void copyFrom(FontTable2 table)
    {
        // A null table is ignored, while a table of another type is rejected with
        // InvalidTableException.
        if (table == null)
        {
            return;
        }

        VerticalHeaderTable ht = com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.castTo(table, VerticalHeaderTable.class);
        if (ht == null)
        {
            throw new InvalidTableException("Incorrect table  passed to copy in 'vhea' table");
        }

        // Assigns the other table's FixedVersion reference, so both tables hold the same instance
        // afterwards.
        this.versionNumber = ht.versionNumber;
        this.ascender = ht.ascender;
        this.descender = ht.descender;
        this.lineGap = ht.lineGap;
        this.advanceHeightMax = ht.advanceHeightMax;
        this.minTopSideBearing = ht.minTopSideBearing;
        this.minBottomSideBearing = ht.minBottomSideBearing;
        this.yMaxExtent = ht.yMaxExtent;
        this.caretSlopeRise = ht.caretSlopeRise;
        this.caretSlopeRun = ht.caretSlopeRun;
        this.caretOffset = ht.caretOffset;
        this.metricDataFormat = ht.metricDataFormat;
        this.numberOfVMetrics = ht.numberOfVMetrics;
    }
}
