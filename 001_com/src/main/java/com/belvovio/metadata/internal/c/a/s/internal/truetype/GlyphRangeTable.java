/*
 * Reads a run of 16-bit values covering a contiguous block of indexes, and maps each index in that
 * block to its value.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

public class GlyphRangeTable extends FontTable
{
    private int firstIndex;
    private int count;
    private int[] values;

    public GlyphRangeTable(int offset, int length, TableRecord table)
    {
        super(offset, length, table);
    }

    @Override
    public void read(FontReader reader)
    {
        // Two leading 16-bit fields are read and discarded so that the reader reaches the first
        // index.
        reader.readUInt16();
        reader.readUInt16();
        this.firstIndex = reader.readUInt16();
        this.count = reader.readUInt16();
        this.values = new int[this.count & 65535];
        for (int i = 0; i < (this.count & 65535); i++)
        {
            values[i] = reader.readUInt16();
        }
        super.read(reader);
    }

    @Override
    public int lookup(int index)
    {
        // Indexes from firstIndex to firstIndex + count - 1 are covered. With firstIndex 32 and
        // count 3, index 33 returns values[1] and index 35 returns 0.
        if (index >= (this.firstIndex & 65535) && index < (this.firstIndex & 65535) + (this.count & 65535))
        {
            return values[index - (this.firstIndex & 65535)] & 65535;
        }
        else
        {
            return 0;
        }
    }
}
