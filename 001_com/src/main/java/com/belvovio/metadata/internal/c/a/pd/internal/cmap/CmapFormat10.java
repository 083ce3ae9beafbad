/*
 * Reads a cmap subtable that covers one contiguous run of character codes with one 16-bit glyph id
 * per code, and answers lookups by each code's distance from the first code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

// Maps a contiguous range of character codes to glyph ids.
public class CmapFormat10 extends CmapSubtable {

    private long startCode; // First character code covered
    private long glyphCount; // Number of character codes covered
    private int[] glyphIds;

    CmapFormat10(int platformID, int encodingID, CmapTable parent)
    {
        super(platformID, encodingID, parent);
    }

    @Override
    void read(BigEndianReader2 r)
    {
        // skip remaining header fields
        r.readUInt32();
        r.readUInt32();

        startCode = r.readUInt32();
        glyphCount = r.readUInt32() & 0xffffffffL;
        // Caps the count at the number of 16-bit values left in the reader: a declared count of
        // 1000 with 100 bytes remaining becomes 50, so the loop below never reads past the end.
        long available = Math.max(0L, (r.getLength() - r.getPosition()) / 2);
        if (glyphCount > available)
            glyphCount = available;
        glyphIds = new int[(int)(glyphCount & 0xffffffffL)];

        for (int i = 0; i < (glyphCount & 0xffffffffL); i++)
            glyphIds[i] = r.readUInt16();

        super.read(r);
    }

    @Override
    public long getGlyphId(long unicode)
    {
        // Codes below startCode, or at or beyond startCode plus glyphCount, give 0; with startCode
        // 0x20 and 3 entries, code 0x21 returns glyphIds[1].
        return (unicode < (startCode & 0xffffffffL) || unicode >= (startCode & 0xffffffffL) + (glyphCount & 0xffffffffL)) ? 0 : glyphIds[(int)(unicode - (startCode & 0xffffffffL))] & 0xffff;
    }
}
