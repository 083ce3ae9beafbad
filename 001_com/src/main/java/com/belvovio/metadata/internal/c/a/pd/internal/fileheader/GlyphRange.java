/*
 * Reads and writes a fixed record: a signed 32-bit format, an unsigned 32-bit size held in a long,
 * nine 16-bit glyph ids, one flag byte and one checksum byte, which is 28 bytes when nine ids are
 * present. read also sizes the entries array from the compact flag. write emits only the scalars,
 * ids and flags, and never the entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

public class GlyphRange extends FormatElement
{
    private int format;
    private long size;
    private short[] glyphIds;
    private boolean compact;
    private boolean wide;
    private boolean hinted;
    private byte checksum;

    private TableEntry[] entries;

    public boolean isWide()
    {
        return wide;
    }

    public void setWide(boolean wide)
    {
        this.wide = wide;
    }

    public TableEntry[] getEntries()
    {
        return entries;
    }

    public void setEntries(TableEntry[] entries)
    {
        this.entries = entries;
    }

    public int getFormat()
    {
        return format;
    }

    public void setFormat(int format)
    {
        this.format = format;
    }

    public long getSize()
    {
        return size;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public short[] getGlyphIds()
    {
        return glyphIds;
    }

    public void setGlyphIds(short[] glyphIds)
    {
        this.glyphIds = glyphIds;
    }

    public boolean isCompact()
    {
        return compact;
    }

    public void setCompact(boolean compact)
    {
        this.compact = compact;
    }

    public boolean isHinted()
    {
        return hinted;
    }

    public void setHinted(boolean hinted)
    {
        this.hinted = hinted;
    }

    @Override
    protected void read(BinaryReader reader)
    {
        // Format is read as signed and size as unsigned; size is a long so values above 2^31-1
        // stay positive, e.g. 0xFFFFFFFF reads as 4294967295.
        format = reader.readInt32();
        size = reader.readUInt32();

        // read always creates nine ids, but write emits glyphIds.length values, so an array of
        // another length passed to setGlyphIds changes the size of the record.
        glyphIds = new short[9];
        for (int i = 0; i < ManagedArray.wrap(glyphIds).getLength(); i++)
        {
            glyphIds[i] = reader.readInt16();
        }

        byte flags = reader.readByte();
        // Flag bits are 0 compact, 2 wide and 4 hinted; e.g. 0x15 sets all three, 0x05 sets only
        // compact and wide. Other bits are not kept, so write sends them as 0.
        compact = ((flags & 0xFF) & 1) == 1;
        if (compact)
        {
            // Compact gives one entry slot, otherwise nine; the slots start as null.
            entries = new TableEntry[1];
        }
        else
        {
            entries = new TableEntry[9];
        }
        wide = ((flags & 0xFF) & 4) == 4;
        hinted = ((flags & 0xFF) & 16) == 16;

        // The checksum is kept as read and written back unchanged; nothing here recomputes it.
        checksum = reader.readByte();
    }

    @Override
    protected void write(BinaryWriter writer)
    {
        writer.writeInt32(format);
        writer.writeUInt32(size);

        for (short glyphId : glyphIds)
        {
            writer.writeInt16(glyphId);
        }

        // bit 0: compact, bit 2: wide, bit 4: hinted
        writer.writeByte((byte)((compact ? 1 : 0) |
            (wide ? 4 : 0) |
            (hinted ? 16 : 0)));

        writer.writeByte(checksum);
    }
}
