/*
 * Base type for one character-to-glyph subtable of a font's cmap table. It keeps the owning table
 * and the platform and encoding ids it was created with. Subclasses read their own layout in
 * readTable, answer single lookups in charToGlyph, and build a full CharGlyphMap in buildMap,
 * where they cast the owner to CmapTable. toBytes turns a char into the byte form that a subclass
 * indexes by.
 */
package com.belvovio.metadata.internal.common.shared.runtime.internal.cmap;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.common.shared.runtime.internal.reader.FontStreamReader;
import com.belvovio.metadata.internal.common.shared.runtime.internal.truetype.CharGlyphMap;
import com.belvovio.metadata.internal.common.shared.runtime.internal.truetype.FontTable;
import com.belvovio.metadata.internal.font.truetype.HorizontalMetrics;
import com.belvovio.metadata.internal.common.shared.runtime.system.BitConverter;

public class CmapSubtable {
    private FontTable owner;
    private int platformId;
    private int encodingId;

    public CmapSubtable(FontTable owner) {
        this.owner = owner;
    }

    public CmapSubtable(int platformId, int encodingId, FontTable owner) {
        this(owner);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public final FontTable getOwner() {
        return owner;
    }

    public final int getPlatformId() {
        return platformId;
    }

    public final int getEncodingId() {
        return encodingId;
    }

    /**
     * Does nothing here; each subclass reads its own fields first and then calls this.
     */
    public void readTable(FontStreamReader traverseReader) {

    }

    /**
     * Returns null here; subclasses return a filled map.
     */
    public CharGlyphMap buildMap(HorizontalMetrics horizontalTable) {
        return null;
    }

    // platform 3 with encoding 4 is treated as Big5
    public final boolean isNotBig5() {
        return ((platformId & 0xffff) != 3 || (encodingId & 0xffff) != 4);
    }

    /**
     * Only the platform 3, encoding 4 pair goes through the Big5 encoding, converting the char's
     * Unicode bytes; every other pair gets the raw 16-bit value from BitConverter.
     */
    public final byte[] toBytes(char chr) {
        if ((platformId & 0xffff) == 3 && (encodingId & 0xffff) == 4) {
            Encoding encoding = Encoding.getEncodingByName("big5");
            byte[] unicodeBytes = Encoding.getUnicode().getBytes(new char[]{chr});
            return Encoding.convert(Encoding.getUnicode(), encoding, unicodeBytes);
        }

        return BitConverter.getBytes((short) chr);
    }

    public int charToGlyph(char chr) {
        return 0;
    }
}
