package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.fonttable.FontTableInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Font Family Name (STTBF) Table
/// </summary>
public class FontNameTable extends FormatElement
{
    /// <summary>
    /// Gets or sets the entries.
    /// </summary>
    /// <value>
    /// The entries.
    /// </value>
    private List<sourcePath> entries = new ArrayList<sourcePath>();
    public List<sourcePath> getEntries()
    {
        return entries;
    }

    public void setEntries(List<sourcePath> value)
    {
        entries = value;
    }

    public FontNameTable()
    {
		super();
    }

    /**
     * Returns the position the new entry takes, which equals the list size before the add.
     */
    public int addEntry(FontTableInfo info)
    {
        List<sourcePath> list = getEntries();
        int index = list.size();
        list.add(new sourcePath(info));
        return index;
    }

    /**
     * Performs the actual reading from a binary buffer.
     *
     * @param reader The reader.
     */
    @Override
    protected void read(BinaryReader reader)
    {
        getEntries().clear();
        // The count is read as a signed 16-bit value, so a stored count above 32767 comes out
        // negative and the loop below reads no entries.
        short entryCount = reader.readInt16();
        short reserved = reader.readInt16();
        // A nonzero second word means the data is not this structure, so reading stops before any
        // entry is parsed.
        if (reserved != 0)
        {
            throw new InvalidDataException2("'SttbfFfn' structure is not valid");
        }

        // Entries are appended through the field rather than the getter; both name the same list
        // unless setEntries replaced it after the clear above.
        for (int i = 0; i < entryCount; i++)
        {
            sourcePath entry = new sourcePath();
            entry.readFrom(reader);
            entries.add(entry);
        }
    }

    /**
     * Performs the actual writing to a binary buffer.
     *
     * @param writer The writer.
     */
    @Override
    protected void write(BinaryWriter writer)
    {
        // The count goes out as an unsigned 16-bit value, so a list of more than 65535 entries
        // cannot be written faithfully.
        FormatUtils.writeUInt16(writer, entries.size()); // ffn count
        FormatUtils.writeUInt16(writer, 0); // reserved
        for (sourcePath entry : entries)
        {
            entry.writeTo(writer);
        }
    }

    /// <summary>
    /// Gets the index of name.
    /// </summary>
    /// <param name="name">The name.</param>
    public int indexOfName(String name)
    {
        // Matching is ordinal and case-sensitive, and the first match wins when two entries share
        // a name.
        for (sourcePath file : entries)
        {
            if (StringHelper.isEqualOrdinal(file.getName(), name))
            {
                // indexOf searches again with equals, which can report an earlier position than
                // the matching entry if sourcePath overrides equals.
                return entries.indexOf(file);
            }
        }

        return -1;
    }

}
