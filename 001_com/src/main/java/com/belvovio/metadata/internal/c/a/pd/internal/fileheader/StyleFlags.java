/*
 * Packs four style booleans and a family number into one 16-bit word, followed by two bytes that
 * read skips and write fills with zero, four bytes in all.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;

public class StyleFlags extends FormatElement
{
    private boolean bold;

    private boolean italic;
    private boolean underline;
    private boolean strikeout;
    private int family;

    public boolean isBold()
    {
        return bold;
    }

    public void setBold(boolean bold)
    {
        this.bold = bold;
    }

    @Override
    protected void read(BinaryReader reader)
    {
        int flags = reader.readUInt16();

        bold = ((flags & 0xFFFF) & 1) == 1;
        italic = ((flags & 0xFFFF) & 2) == 2;
        underline = ((flags & 0xFFFF) & 4) == 4;
        strikeout = ((flags & 0xFFFF) & 8) == 8;
        // E.g. 0x0053 gives bold and italic (bits 0 and 1) and family 5 from 0x53 >> 4; family
        // covers 0 to 4095, since twelve bits remain above the four flags.
        family = (flags & 0xFFFF) >> 4;

        // The two bytes after the flag word are consumed but not kept, so their values are lost on
        // a round trip.
        reader.skip(2);
    }

    @Override
    protected void write(BinaryWriter writer)
    {
        // bits 0-3: bold, italic, underline, strikeout; bits 4 and up: family
        writer.writeUInt16((family & 0xFFFF) << 4 |
            (bold ? 1 : 0) |
            (italic ? 2 : 0) |
            (underline ? 4 : 0) |
            (strikeout ? 8 : 0));
        // Writes zero for the two bytes read skipped, keeping the element four bytes long.
        writer.writeUInt16(0);
    }
}
