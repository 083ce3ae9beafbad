/*
 * Maps a single contiguous run of character codes to glyphs: read loads a 16-bit start code and a
 * list of glyph IDs, and the code at startCode + i maps to the i-th ID. Codes outside the run map
 * to glyph 0. buildCharMap walks the run and records metrics for each mapped code.
 */
package com.belvovio.metadata.internal.core.shared.lib.internal.cmap;

import com.belvovio.metadata.internal.core.shared.lib.internal.binary.FontBinaryReader;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.CharCodeEntry;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.CharCodeMap;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.GlyphMetrics;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.GlyphMetricsTable;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.FontTable;
import com.belvovio.metadata.internal.c.a.i.internal.font.CmapTable;

public class RangeCmapSubtable extends CmapSubtable {
    private int startCode;
    private int glyphCount;
    private int[] glyphIds;

    public RangeCmapSubtable(int platformId, int encodingId, FontTable encoding) {
        super(platformId, encodingId, encoding);
    }

    @Override
    public void read(FontBinaryReader reader) {
        // Two 16-bit header fields are read and discarded.
        reader.readUInt16();
        reader.readUInt16();
        this.startCode = reader.readUInt16();
        this.glyphCount = reader.readUInt16();
        this.glyphIds = new int[this.glyphCount];
        for (int i2 = 0; i2 < this.glyphCount; i2++) {
            this.glyphIds[i2] = reader.readUInt16();
        }
        super.read(reader);
    }

    @Override
    public int getGlyphIndex(char unicodeChar) {
        // The end of the run is computed in 16 bits; for example, startCode 32 and glyphCount 3
        // accept codes 32 to 34 only.
        if (unicodeChar < this.startCode || unicodeChar >= ((this.startCode + this.glyphCount) & 65535)) {
            return 0;
        }
        return this.glyphIds[unicodeChar - this.startCode];
    }

    @Override
    public CharCodeMap buildCharMap(GlyphMetricsTable table) {
        CharCodeMap charCodeMap = new CharCodeMap(((CmapTable) getEncoding()).hasUnicodeSubtable());
        // The bound is inclusive, so one code past the run is also visited; getGlyphIndex returns
        // 0 for it, and it is skipped.
        for (int i = this.startCode; i <= ((this.startCode + this.glyphCount) & 65535); i++) {
            char code = (char) i;
            int gid = getGlyphIndex(code);
            // Glyph 0 means unmapped and gets no entry; entries with zero width are also kept
            // separately.
            if (gid != 0) {
                GlyphMetrics info = table.getMetrics(gid);
                CharCodeEntry cce = new CharCodeEntry(code, gid, info.getAdvanceWidth(), info.getLeftSideBearing());
                charCodeMap.add(cce);
                if (cce.getWidth() == 0) {
                    charCodeMap.addZeroWidth(cce);
                }
            }
        }
        return charCodeMap;
    }
}
