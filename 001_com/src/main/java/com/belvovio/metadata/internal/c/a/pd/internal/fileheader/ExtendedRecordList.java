package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// List of extended records document part.
/// </summary>
public class ExtendedRecordList extends FormatElement
{
    public short getLevelCount()
    {
        return levelCount;
    }

    public void setLevelCount(short value)
    {
        levelCount = value;
    }

    private short levelCount;


    /// <summary>
    /// Gets or sets the list level indexes.
    /// </summary>
    private List<Short> levelIndexes = new ArrayList<Short>();

    public List<Short> getLevelIndexes()
    {
        return levelIndexes;
    }

    public void setLevelIndexes(List<Short> value)
    {
        levelIndexes = value;
    }

    /// <summary>
    /// Gets or sets list of all <see cref="ExtendedRecord"/> records.
    /// </summary>
    private List<ExtendedRecord> entries = new ArrayList<ExtendedRecord>();

    public List<ExtendedRecord> getEntries()
    {
        return entries;
    }

    public void setEntries(List<ExtendedRecord> value)
    {
        entries = value;
    }

    /// <summary>
    /// Performs the actual binary writing of the object into the stream.
    /// </summary>
    /// <param name="writer">The writer.</param>
    @Override
    protected void write(BinaryWriter writer)
    {
        // The stored size leaves out one byte of the computed total, and read adds it back with
        // its -1.
        FormatUtils.writeUInt16(writer, this.computeSize() - 1);
        FormatUtils.writeUInt16(writer, (int)getLevelCount());
        for (Short index : levelIndexes)
        {
            writer.write(index.shortValue());
        }
        for (ExtendedRecord record : entries)
        {
            record.writeTo(writer);
        }
    }

    /// <summary>
    /// Performs the actual reading from a binary buffer.
    /// </summary>
    /// <param name="reader">The reader.</param>
    @Override
    protected void read(BinaryReader reader)
    {
        this.levelIndexes.clear();
        this.entries.clear();

        int size = FormatUtils.readUInt16(reader);
        // The end position is measured from just after the size word, so records are read until
        // this byte count is used up.
        long endPosition = reader.getBaseStream().getPosition() + size - 1; // -1 because of size property

        this.setLevelCount(FormatUtils.readInt16(reader));

        // The loop uses <=, so levelCount + 1 level indexes are read; write emits every list
        // element, so callers must keep the list length equal to levelCount + 1.
        for (int index = 0; index <= this.getLevelCount(); index++)
        {
            this.levelIndexes.add(reader.readInt16());
        }

        // Each extended record is read whole; a record that runs past endPosition is not cut
        // short.
        while (endPosition > reader.getBaseStream().getPosition())
        {
            ExtendedRecord item = new ExtendedRecord();
            item.readFrom(reader);
            this.entries.add(item);
        }
    }

    /// <summary>
    /// Computes the size.
    /// </summary>
    /// <returns>Size of document part.</returns>
    private int computeSize()
    {
        // Assumes every ExtendedRecord takes 20 bytes, and 3 counts the size word and level count
        // minus the one byte left out above.
        return 3 + // size + cLevelInfo
               this.levelIndexes.size() * 2 + // rgLevelInfo
               this.entries.size() * 20; // rgExtendedItem
    }
}
