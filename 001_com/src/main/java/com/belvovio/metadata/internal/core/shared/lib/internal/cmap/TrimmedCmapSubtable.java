/*
 * Maps a contiguous run of codes to glyphs using 32-bit header fields. read loads the start code
 * and count, limits the count to what the stream can still supply, and reads that many 16-bit
 * glyph IDs. Lookups only see char values, so buildCharMap enumerates codes no higher than 0xFFFF.
 */
package com.belvovio.metadata.internal.core.shared.lib.internal.cmap;

import com.belvovio.metadata.internal.core.shared.lib.internal.binary.FontBinaryReader;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.CharCodeEntry;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.CharCodeMap;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.GlyphMetrics;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.GlyphMetricsTable;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.FontTable;
import com.belvovio.metadata.internal.c.a.i.internal.font.CmapTable;
import com.belvovio.metadata.internal.core.shared.lib.internal.structs.ColorMath;

public class TrimmedCmapSubtable extends CmapSubtable {
    private int[] glyphIndices;
    private long startCode;
    private long count;

    public TrimmedCmapSubtable(int platformId, int encodingId, FontTable encoding) {
        super(platformId, encodingId, encoding);
    }

    @Override
    public void read(FontBinaryReader reader) {
        // Two 32-bit header fields are read and discarded.
        reader.readUInt32();
        reader.readUInt32();
        this.startCode = reader.readUInt32();
        this.count = reader.readUInt32();
        // Each glyph ID takes 2 bytes, so 20 bytes left allow at most 10 IDs. A larger declared
        // count is cut to that, and a negative remainder becomes 0.
        long available = (reader.getStream().getLength() - reader.getStream().getPosition()) / 2;
        if (this.count > available) {
            this.count = Math.max(available, 0L);
        }
        this.glyphIndices = new int[(int) ColorMath.castTo(Long.valueOf(this.count), 10)];
        for (int i2 = 0; i2 < ColorMath.castTo(Long.valueOf(this.count), 10); i2++) {
            this.glyphIndices[i2] = reader.readUInt16();
        }
        super.read(reader);
    }

    @Override
    public int getGlyphIndex(char unicodeChar) {
        // The bounds are compared as longs, with the end kept in 32 unsigned bits; codes out of
        // range give glyph 0.
        if (((long) unicodeChar) < this.startCode || ((long) unicodeChar) >= ((this.startCode + this.count) & 0xffffffffL)) {
            return 0;
        }
        // The distance from startCode indexes glyphIndices directly, and the stored value is read
        // back as unsigned 16-bit.
        return this.glyphIndices[(int) (((long) unicodeChar) - this.startCode)] & 65535;
    }

    @Override
    public CharCodeMap buildCharMap(GlyphMetricsTable table) {
        CharCodeMap charCodeMap = new CharCodeMap(((CmapTable) getEncoding()).hasUnicodeSubtable());
        long code = this.startCode;
        while (true) {
            long cur = code;
            // Stops at 0xFFFF or at startCode + count, whichever comes first. The inclusive end
            // visits one code past the run, which maps to 0. A startCode above 0xFFFF yields an
            // empty map.
            if (cur <= 0xFFFFL && cur <= ColorMath.castTo(Long.valueOf(ColorMath.castTo(Long.valueOf(this.startCode), 10) + ColorMath.castTo(Long.valueOf(this.count), 10)), 10)) {
                char ch = (char) cur;
                int gid = getGlyphIndex(ch);
                if (gid != 0) {
                    GlyphMetrics info = table.getMetrics(gid);
                    CharCodeEntry cce = new CharCodeEntry(ch, gid, info.getAdvanceWidth(), info.getLeftSideBearing());
                    charCodeMap.add(cce);
                    if (cce.getWidth() == 0) {
                        charCodeMap.addZeroWidth(cce);
                    }
                }
                // cur never exceeds 0xFFFF inside the loop, so the char cast above never
                // truncates.
                code = cur + 1;
            } else {
                return charCodeMap;
            }
        }
    }
}
