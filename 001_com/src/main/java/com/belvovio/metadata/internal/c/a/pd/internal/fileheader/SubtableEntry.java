/*
 * Reads a 32-bit tag and a 32-bit word packing kind, two flags and a level, then, when the linked
 * flag is set, a nested TableEntry from the same reader. write mirrors this layout, so a linked
 * entry needs a non-null child.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;

public class SubtableEntry extends FormatElement
{
    private int tag;
    private byte kind;
    private boolean extended;
    private boolean linked;
    private byte level;
    private TableEntry child;

    public SubtableEntry()
    {
        child = null;
    }

    public boolean isLinked()
    {
        return linked;
    }

    public void setLinked(boolean linked)
    {
        this.linked = linked;
    }

    public int getTag()
    {
        return tag;
    }

    public byte getKind()
    {
        return kind;
    }

    public TableEntry getChild()
    {
        return child;
    }

    public void setChild(TableEntry child)
    {
        this.child = child;
    }

    @Override
    protected void read(BinaryReader reader)
    {
        tag = reader.readInt32();
        long value = reader.readUInt32();
        // bits 0-3: kind, bit 4: extended, bit 5: linked, bits 6-13: level
        kind = (byte) ((value & 0xFFFFFFFFL) & 0xF);
        extended = ((value & 0xFFFFFFFFL) & 0x10) == 0x10;
        linked = ((value & 0xFFFFFFFFL) & 0x20) == 0x20;
        // E.g. 0x2A5 gives kind 5, extended false, linked true and level 0x2A5 >> 6 = 10; bits
        // above 13 are dropped, so write cannot restore them.
        level = (byte) (((value & 0xFFFFFFFFL) >> 6) & 0xFF);

        // The child follows the packed word directly, so only the linked bit says whether more
        // bytes belong to this entry.
        if (linked)
        {
            child = new TableEntry();
            child.deserialize(reader);
        }
    }

    @Override
    protected void write(BinaryWriter writer)
    {
        writer.writeInt32(tag);

        writer.writeUInt32((long) ((kind & 0xFF) |
            (extended ? 0x10 : 0) |
            (linked ? 0x20 : 0) |
            ((level & 0xFF) << 6)));

        if (linked)
        {
            // The constructor leaves child null, so a linked entry must get a child through
            // setChild or read before write is called.
            child.serialize(writer);
        }
    }
}
