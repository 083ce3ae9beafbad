/*
 * Base for region segments: Segment's initialization reads the header, this class then reads row,
 * column, offset and stride values and a flags byte, and only after that calls the subclass's
 * buildTable, so the table can rely on those fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bitstream2;

abstract class RegionSegment extends Segment
{
    protected int rowCount;
    protected int colCount;
    protected int offset;
    protected int stride;
    protected byte flagsByte;
    protected int bitDepth;
    protected BitMap table;

    RegionSegment(Segment.SegmentHeader header)
    {
        super(header);
    }

    protected abstract BitMap buildTable();

    @Override
    protected void initialize()
    {
        super.initialize();
        this.table = this.buildTable();
    }

    @Override
    protected void readHeader()
    {
        super.readHeader();
        this.rowCount = this.reader.readBits(4);
        this.colCount = this.reader.readBits(4);
        this.offset = this.reader.readBits(4);
        this.stride = this.reader.readBits(4);

        this.flagsByte = (byte)this.reader.readBits(1);
        // bitDepth is the low three bits of the flags byte, so it ranges 0..7; e.g. flags 0x0D
        // gives 5.
        this.bitDepth = this.flagsByte & 0xff & 7;
        this.reader.ensureData();
    }

    int getRowCount()
    {
        return this.rowCount;
    }

    int getColCount()
    {
        return this.colCount;
    }

    int getOffset()
    {
        return this.offset;
    }

    int getStride()
    {
        return this.stride;
    }

    BitMap getTable()
    {
        return this.table;
    }

    int getBitDepth()
    {
        return this.bitDepth;
    }
}
