/*
 * Base type for one cmap subtable: it holds the owning table and the platform and encoding ids,
 * and it turns a character code into the bytes that subclasses look up. The read, write,
 * buildTable and getGlyphIndex methods do nothing here and are meant to be overridden. encodeChar,
 * driven by the same id test as isNotBig5, is what subclasses call before indexing.
 */
package com.belvovio.metadata.internal.font.internal.cmap;

import com.belvovio.metadata.internal.c.a.s.internal.fonts.Cell;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.PortionFormat;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.Resolution;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.io.CodePages;
import com.belvovio.metadata.internal.c.a.s.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.ms.System.ByteConverter;

/**
 * Represents a cmap subtable.
 */
public class CmapSubtable
{
    private Cell table;
    private int platformId;
    private int encodingId;

    /**
     * Leaves platformId and encodingId at zero, so isNotBig5 returns true and encodeChar takes the
     * two-byte path.
     */
    public CmapSubtable(Cell table)
    {
        this.table = table;
    }

    public CmapSubtable(int platformId, int encodingId, Cell table)
    {
        this(table);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public final Cell getTable()
    {
        return this.table;
    }

    public final int getPlatformId()
    {
        return this.platformId;
    }

    public final int getEncodingId()
    {
        return this.encodingId;
    }

    public void read(BinaryReader stream)
    {
    }

    public void write(BinaryWriter stream)
    {
    }

    public PortionFormat buildTable(Resolution fontData)
    {
        // The base gives no map, so callers get null unless a subclass overrides this.
        return null;
    }

    public final boolean isNotBig5()
    {
        // Only the low 16 bits of each id are compared, and the result is false only when the ids
        // are exactly 3 and 4.
        return (this.platformId & 0xffff) != 3 || (this.encodingId & 0xffff) != 4;
    }

    public final byte[] encodeChar(int charCode)
    {
        if ((this.platformId & 0xffff) == 3 && (this.encodingId & 0xffff) == 4)
        {
            CodePageEncoding big5Encoding = CodePages.getEncoding("big5");
            // The code is cut to one 16-bit char and encoded as Unicode, then transcoded into the
            // Big5 code page, so the result may be shorter or longer than two bytes.
            byte[] src = CodePageEncoding.getUnicode().encode(new char[] { (char)(charCode & 0xffff) } );
            return CodePageEncoding.transcode(CodePageEncoding.getUnicode(), big5Encoding, src);
        }

        // Every other platform and encoding pair gets the two bytes of the code taken as a short,
        // and any bits above 16 are dropped.
        return ByteConverter.getBytes((short)charCode);
    }

    /**
     * Retrieves a glyph index by a source character code.
     */
    public int getGlyphIndex(int charCode)
    {
        // Zero is the no-glyph answer that the subclasses also return for unmapped codes.
        return 0;
    }
}
