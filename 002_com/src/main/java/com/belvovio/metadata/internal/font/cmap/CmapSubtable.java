/*
 * Base type for the character-to-glyph subtables. It holds the owning table and the platform and
 * encoding ids, and gives do-nothing defaults for reading, map building and lookup that the
 * subtypes override. It also turns a char into the bytes the subtypes use for lookup; the Big5 ids
 * are the only case that transcodes.
 */
package com.belvovio.metadata.internal.font.cmap;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.FontTable;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.GlyphCollection;
import com.belvovio.metadata.internal.core.shared.graphics.internal.font.GlyphMap;
import com.belvovio.metadata.internal.core.shared.graphics.internal.io.FontReader;

public class CmapSubtable {
    public CmapSubtable(FontTable table) {
        this.table = table;
    }

    public CmapSubtable(int platformId, int encodingId, FontTable table) {
        this(table);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    private final FontTable table;

    public final FontTable getTable() {
        return table;
    }

    private int platformId;

    public final int getPlatformId() {
        return platformId;
    }
    private int encodingId;

    public final int getEncodingId() {
        return encodingId;
    }


    /**
     * Default does nothing. Each subtype reads its own fields first and calls this as its last
     * step.
     */
    public void readData(FontReader reader) {
    }

    /**
     * Default returns null, so a map comes only from subtypes that override this.
     */
    public GlyphMap buildMap(GlyphCollection glyphs) {
        return null;
    }

    /**
     * The ids are masked to 16 bits. Only platform 3 with encoding 4 counts as Big5; every other
     * pair returns true.
     */
    public final boolean isNotBig5() {
        return (platformId & 0xffff) != 3 || (encodingId & 0xffff) != 4;
    }

    public final byte[] encodeChar(char c) {
        if ((platformId & 0xffff) == 3 && (encodingId & 0xffff) == 4) { //Big5
            Encoding encoding = Encoding.getEncodingByName("big5");
            // The char is first encoded as Unicode bytes so the transcoder can convert them to
            // Big5; the length of the result depends on the char.
            byte[] bytes = Encoding.getUnicode().getBytes(new char[]{c});
            return Encoding.transcode(Encoding.getUnicode(), encoding, bytes);
        } else {
            // For all other ids the lookup bytes are the char's 16 bits, split into two bytes.
            return ByteConverter.getBytesInt16((short)c);
        }
    }

    /**
     * Default maps every char to glyph 0.
     */
    public int getGlyphIndex(char c) {
        return 0;
    }
}
