/*
 * Fills the lowTable and highTable of a ByteTables, both indexed by byte code, from the main
 * font's encoding. lowTable gets a glyph index and highTable gets that glyph's code from the glyph
 * map. A format above 1 is used as a seek offset, and the custom encoding stored there is parsed
 * in one of two layouts plus optional supplements. Formats 0 and 1 copy a predefined table and
 * then search the glyph map for each code.
 */
package com.belvovio.metadata.internal.font.woff;

class EncodingBuilder
{
    private LayoutHelper reader;
    private FontProgram font;

    public EncodingBuilder(FontProgram font, LayoutHelper reader)
    {
        this.reader = reader;
        this.font = font;
    }

    public void buildEncoding(ByteTables tables)
    {
        // No glyph index at or above limit is ever stored.
        int limit = this.font.getMainFont().getTableInfo().getLimit();
        if (this.font.getMainFont().getCoding().getFormat() > 1)
        {
            this.reader.seek(this.font.getMainFont().getCoding().getFormat());

            byte coding = this.reader.readByte();

            // The low seven bits select the layout; the high bit is tested separately below.
            switch ((byte)(coding & 0xFF & 0x7F))
            {
                case 0:
                    byte entryCount = this.reader.readByte();

                    // Layout 0 is a count followed by one code per glyph, numbered from 1, so
                    // glyph 0 is never encoded. For example, count 2 with codes 65 and 66 maps 65
                    // to glyph 1 and 66 to glyph 2.
                    for (int i = 1; i <= ((entryCount) & 0xFF); ++i)
                    {
                        byte code1 = this.reader.readByte();
                        // Codes for glyphs at or past limit are still read, which keeps the reader
                        // aligned, but they are not stored.
                        if (((i) & 0xFF) < limit)
                        {
                            tables.lowTable[((code1) & 0xFF)] = ((i) & 0xFF);
                            tables.highTable[((code1) & 0xFF)] = this.font.getMainFont().getGlyphMap().getGlyphCodes()[i & 0xFF];
                        }
                    }
                    break;
                case 1:
                    // Layout 1 is a list of ranges, each a first code and an extra count that
                    // covers entriesInRange + 1 codes, with glyph numbering carried across ranges.
                    // For example, the ranges (65, 2) and (97, 0) map 65..67 to glyphs 1..3 and 97
                    // to glyph 4.
                    byte rangeCount = this.reader.readByte();
                    int j = 1;
                    for (int m = 0; m < ((rangeCount) & 0xFF); ++m)
                    {
                        byte glyphCode = this.reader.readByte();
                        byte entriesInRange = this.reader.readByte();
                        for (int n = 0; n < ((entriesInRange) & 0xFF) + 1; ++n)
                        {
                            int index = ((glyphCode) & 0xFF) + n;
                            if (index < tables.lowTable.length && index < tables.highTable.length && (j & 0xFFFF) < limit)
                            {
                                tables.lowTable[index] = j;
                                tables.highTable[index] = this.font.getMainFont().getGlyphMap().getGlyphCodes()[j & 0xFFFF];
                            }
                            ++j;
                        }
                    }

                    break;
            }

            // High bit of the format byte marks supplementary encodings
            if ((coding & 0xFF & 0x80) != 0)
            {
                // Each supplement pairs a code with a sid. highTable takes the sid, and lowTable
                // takes the first glyph index from 0 up whose code matches it, keeping its old
                // value if no glyph matches.
                byte numberOfSups = this.reader.readByte();

                for (int k = 0; k < ((numberOfSups) & 0xFF); ++k)
                {
                    byte code = this.reader.readByte();
                    int sid = this.reader.readInt();

                    tables.highTable[((code) & 0xFF)] = sid;

                    for (int i = 0; (i & 0xffff) < limit; ++i)
                    {
                        if (this.font.getMainFont().getGlyphMap().getGlyphCodes()[i & 0xffff] == sid)
                        {
                            tables.lowTable[((code) & 0xFF)] = i;
                            break;
                        }
                    }
                }
            }
        }
        else
        {
            // Format 0 selects the standard table and format 1 the expert table.
            switch((int)this.font.getMainFont().getCoding().getFormat())
            {
                case 0:
                    for (int i = 0; i <= 255; ++i)
                    {
                        tables.highTable[((i) & 0xFF)] = BitOrFunction.getEncodings().getStandard().lookup((byte) i);
                    }
                    break;
                case 1:
                    for (int i = 0; i <= 255; ++i)
                    {
                        tables.highTable[((i) & 0xFF)] = BitOrFunction.getEncodings().getExpert().lookup((byte) i);
                    }
                    break;
            }

            // Each nonzero code is resolved to the first glyph from 1 below limit that has the
            // same code. A code with no such glyph is cleared to 0 in both tables.
            for (int i = 0; i <= 255; ++i)
            {
                if ((tables.highTable[((i) & 0xFF)] & 0xFFFF) != 0)
                {
                    boolean found = false;
                    for (int j = 1; (j & 0xffff) < limit; ++j)
                    {
                        if (this.font.getMainFont().getGlyphMap().getGlyphCodes()[j & 0xffff] == tables.highTable[((i) & 0xFF)])
                        {
                            tables.lowTable[((i) & 0xFF)] = j;
                            found = true;
                            break;
                        }
                    }

                    if (!found)
                    {
                        tables.lowTable[((i) & 0xFF)] = 0;
                        tables.highTable[((i) & 0xFF)] = 0;
                    }
                }
            }
        }
    }
}
