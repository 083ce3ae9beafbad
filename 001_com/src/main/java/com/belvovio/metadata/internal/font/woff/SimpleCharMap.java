/*
 * Maps a contiguous run of codes starting at startCode to a list of 16-bit glyph ids. For example,
 * with start 32 and three glyphs, code 33 returns glyphs[1], and codes outside 32..34 return 0.
 */
package com.belvovio.metadata.internal.font.woff;

public class SimpleCharMap extends FontTable {
    private int startCode;
    private int glyphCount;
    private int[] glyphs;

    SimpleCharMap(int offset, int length, TableDirectory owner) {
        super(offset, length, owner);
    }

    @Override
    void readTable(BigEndianReader reader) {
        reader.readUInt16();
        reader.readUInt16();
        startCode = reader.readUInt16();
        glyphCount = reader.readUInt16();
        glyphs = new int[glyphCount & 0xffff];
        for (int i = 0; i < (glyphCount & 0xffff); i++) glyphs[i] = reader.readUInt16();
        super.readTable(reader);
    }

    @Override
    public long lookup(long code) {
        return code >= (startCode & 0xffff) && code < (startCode & 0xffff) + (glyphCount & 0xffff)
                ? glyphs[(int) (code - (startCode & 0xffff))] & 0xffff
                : 0;
    }
}
