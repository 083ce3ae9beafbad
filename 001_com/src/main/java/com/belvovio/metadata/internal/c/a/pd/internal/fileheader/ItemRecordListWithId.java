package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Item record list with id.
/// </summary>
public class ItemRecordListWithId extends FormatElement
{
    /// <summary>
    /// Initializes a new instance of the <see cref="ItemRecordListWithId"/> class.
    /// </summary>
    public ItemRecordListWithId()
    {
		super();
        this.items = new ArrayList<Sprm>();
    }

    private int listId;

    public int getListId()
    {
        return listId;
    }

    public void setListId(int value)
    {
        listId = value;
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
        // The limit is fixed before the id is read, so the 4-byte id counts as part of byteCount.
        long currentPosition = reader.getBaseStream().getPosition() + (this.getByteCount() & 0xFFFF);
        // The id is always read, even when byteCount is below 4, so the Sprm loop may then read
        // nothing.
        this.listId = reader.readInt32();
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
        long startPosition = writer.getBaseStream().getPosition();
        // A 4-byte id does not change the parity, so the padding depends only on the Sprm bytes.
        writer.write(this.listId);
        for (Sprm sprm : this.items)
        {
            sprm.writeTo(writer);
        }
        long count = writer.getBaseStream().getPosition() - startPosition;
        if ((count % 2) != 0)
        {
            writer.write((byte)0);
        }
    }
}
