package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Item record list.
/// </summary>
public class ItemRecordList extends FormatElement
{
    public ItemRecordList()
    {
		super();
        this.items = new ArrayList<Sprm>();
    }

    /// <summary>
    /// Gets or sets the list of items.
    /// </summary>
    private List<Sprm> items;
    public List<Sprm> getItems()
    {
        return items;
    }
    public void setItems(List<Sprm> value)
    {
        items = value;
    }

    /// <summary>
    /// Gets or sets the byte count.
    /// </summary>
    /// Specifies the count of bytes of Sprms that follow this field.
    private int byteCount;
    public int getByteCount()
    {
        return byteCount;
    }
    public void setByteCount(int value)
    {
        byteCount = value;
    }

    /// <summary>
    /// Performs the actual reading from a binary buffer.
    /// </summary>
    /// <param name="reader">The reader.</param>
    @Override
    protected void read(BinaryReader reader)
    {
        // The cb size is set according to the number of total bytes used by the Sprms.
        long currentPosition = reader.getBaseStream().getPosition() + (this.getByteCount() & 0xFFFF);
        // A Sprm that crosses the limit is read whole, so the stream can end up past the limit.
        while (reader.getBaseStream().getPosition() < currentPosition)
        {
            Sprm sprm = new Sprm();
            sprm.readFrom(reader);
            this.items.add(sprm);
        }

        // skip the padding byte after an odd byte count
        if ((this.getByteCount() & 0xFFFF) % 2 != 0)
        {
            reader.readByte();
        }
    }

    /// <summary>
    /// Performs the actual writing to a binary buffer.
    /// </summary>
    /// <param name="writer">The writer.</param>
    @Override
    protected void write(BinaryWriter writer)
    {
        // remember current value of position
        long startPosition = writer.getBaseStream().getPosition();

        // write some items
        for (Sprm sprm : this.items)
        {
            sprm.writeTo(writer);
        }

        // if it wrote an odd number of bytes then we should write another one byte to keep things aligned
        long count = writer.getBaseStream().getPosition() - startPosition;
        // A padding byte keeps the written length even, which matches the padding skip in read.
        if ((count % 2) != 0)
        {
            writer.write((byte)0);
        }
    }
}
