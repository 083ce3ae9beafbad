/*
 * Maps between character codes, glyph names and glyph identifiers for a Type1Font. A per-instance
 * code-to-name table is the source of truth. getGlyphByCode reads it directly, and getUnicodeMap
 * inverts its first 256 codes into a name-to-code map that getGlyphForChar uses to accept
 * candidate names supplied by the encoding. The encoding and the inverted map are each built once
 * on first use and then cached. Lookup by offset in a string and remapping of codes throw
 * UnsupportedOperationException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

public class GlyphCharMap implements com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphLookup, com.belvovio.metadata.internal.c.a.pd.internal.cmap.CharCodeMap
{
    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.NameCodeMap unicodeMap;

    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.Type1Font font;

    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.CodeNameMap nameTable;

    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.CharEncoding encodingTable;

    private Object encodingLock = new Object();

    GlyphCharMap(com.belvovio.metadata.internal.c.a.pd.internal.cmap.Type1Font font)
    {
        this.nameTable = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.CodeNameMap();
        this.font = font;
    }

    com.belvovio.metadata.internal.c.a.pd.internal.cmap.CodeNameMap getNameTable()
    {
        return this.nameTable;
    }

    com.belvovio.metadata.internal.c.a.pd.internal.cmap.CharEncoding getEncoding()
    {
        // The null test outside the lock skips locking once a table exists, and the second test
        // inside stops two threads that both saw null from each building a default.
        if (this.encodingTable == null)
        {
            synchronized (this.encodingLock)
            {
                if (this.encodingTable == null)
                {
                    this.encodingTable = com.belvovio.metadata.internal.c.a.pd.internal.cmap.IntegerCollection.createDefault();
                }
            }
        }

        return this.encodingTable;
    }

    void setEncoding(com.belvovio.metadata.internal.c.a.pd.internal.cmap.CharEncoding value)
    {
        this.encodingTable = value;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId getGlyphByCode(long charCode)
    {
        // The code is narrowed to int for both the check and the lookup; a code with no entry
        // yields a PdfString holding a null name rather than null itself.
        String glyphName = this.getNameTable().containsKey(Integer.valueOf((int) charCode)) ? this.getNameTable().getName((int) charCode) : null;
        return new com.belvovio.metadata.internal.c.a.pd.internal.cmap.PdfString(glyphName);
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId getGlyphForCharAt(TextString str, long charOffset)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCharCode(long source, long destination)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getCharCode(com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId glyphId)
    {
        if (glyphId instanceof com.belvovio.metadata.internal.c.a.pd.internal.cmap.PdfString)
        {
            // Casting to char keeps only the low 16 bits of the encoding's code; ids of any other
            // type map to 0.
            return (char) this.getEncoding().getCode(((com.belvovio.metadata.internal.c.a.pd.internal.cmap.PdfString) glyphId).getName());
        }

        return 0;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId getGlyphForChar(long charCode)
    {
        int index = 0;

        String name;
        // Walks the names the encoding lists for this code in stored order and returns the first
        // that the unicode map holds at a nonzero code. If code 65 lists "A" and "Aalt" and only
        // "A" is in the map, "A" is returned. A name mapped to code 0 is never chosen, and if no
        // name qualifies the default PdfString is returned.
        int length = this.getEncoding().getNameCount(charCode);

        while (index < length)
        {
            name = this.getEncoding().getName(charCode, index);
            if (this.getUnicodeMap().containsName(name) && this.getUnicodeMap().getCode(name) != 0)
            {
                return new com.belvovio.metadata.internal.c.a.pd.internal.cmap.PdfString(name);
            }

            index++;
        }

        return com.belvovio.metadata.internal.c.a.pd.internal.cmap.PdfString.getDefault();
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.NameCodeMap getUnicodeMap()
    {
        if (this.unicodeMap != null)
        {
            return this.unicodeMap;
        }

        // Built once from whatever the name table holds at this moment; names added to the table
        // later are not reflected, because the cached map is returned from then on.
        this.unicodeMap = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.NameCodeMap();

        for (int i = 0; i < 256; i++)
        {
            // When several codes share a name, the lowest code wins: if codes 65 and 200 both name
            // "A", only A->65 is added, because at 200 the name is already present.
            if (this.getNameTable().containsKey(i) && this.getNameTable().getName(i) != null &&
                    !this.unicodeMap.containsName(this.getNameTable().getName(i)))
            {
                this.unicodeMap.add(this.getNameTable().getName(i), i);
            }
        }

        return this.unicodeMap;
    }
}
