/*
 * Reads a 16-bit unsigned count, hands it to the item record list as its byte count, and lets the
 * list deserialize from the same reader; write emits the count and then the list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;

public class ChainedTable extends FormatElement
{
    private int count;
    private ItemRecordList header = new ItemRecordList();

    public ItemRecordList getHeader()
    {
        return header;
    }

    public void setHeader(ItemRecordList header)
    {
        this.header = header;
    }

    @Override
    protected void read(BinaryReader reader)
    {
        count = reader.readUInt16();
        // The byte count must be set before deserialize, because this call is the only place read
        // passes the count to the list.
        header.setByteCount(count);
        header.deserialize(reader);
    }

    @Override
    protected void write(BinaryWriter writer)
    {
        // The count written is the value last read, or 0 on a new instance; it is not recomputed
        // from header.
        writer.writeUInt16(count);
        header.serialize(writer);
    }
}
