package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Font Table (SttbfFfn)
/// </summary>
public class FontTable extends FormatElement
{
    private final StringTableHeader header = new StringTableHeader();

    /**
     * Gets or sets the fonts.
     */
    private List<FontEntry> fonts = new ArrayList<FontEntry>();
    public List<FontEntry> getFonts()
    {
        return fonts;
    }

    public void setFonts(List<FontEntry> value)
    {
        fonts = value;
    }

    /**
     * Performs the actual reading from a binary buffer.
     *
     * @param reader The reader.
     */
    @Override
    protected void read(BinaryReader reader)
    {
        header.readFrom(reader);
        // A zero count leaves the font list untouched; otherwise entries are appended without
        // clearing the list first.
        if (header.getCount() == 0)
        {
            return;
        }

        for (int i = 0; i < header.getCount(); i++)
        {
            FontEntry font = new FontEntry();
            font.readFrom(reader);
            fonts.add(font);
        }
    }

    /**
     * This writes the embedded font data and sets each file offset; call it before write so the
     * table records the new offsets.
     */
    public void writeFontData(BinaryWriter writer)
    {
        for (FontEntry font : fonts)
        {
            font.writeStreamData(writer);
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
        // The header count is taken from the list each time, so a count read earlier never goes
        // stale.
        header.setCount(getFonts().size());
        header.writeTo(writer);

        for (FontEntry font : fonts)
        {
            font.writeTo(writer);
        }
    }

}
