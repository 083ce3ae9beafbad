/*
 * Base type for one character-map subtable, holding its platform ID, its encoding ID and the
 * owning table. Its read, readExtra, buildCharMap and getGlyphIndex do nothing, return null or
 * return glyph 0, so subclasses override them. Subclass read methods call super.read last.
 * encodeChar gives the byte form of a character, which subclasses use for lookups.
 */
package com.belvovio.metadata.internal.core.shared.lib.internal.cmap;

import com.belvovio.metadata.internal.core.shared.lib.internal.binary.FontBinaryReader;
import com.belvovio.metadata.internal.core.shared.lib.internal.binary.FontDataStream;
import com.belvovio.metadata.internal.core.shared.lib.internal.util.ByteConverter;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.CharCodeMap;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.FontTable;
import com.belvovio.metadata.internal.core.shared.lib.internal.font.GlyphMetricsTable;
import com.belvovio.metadata.internal.core.shared.lib.internal.encoding.Encodings;
import com.belvovio.metadata.internal.core.shared.lib.internal.text.EncodingType;

public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private FontTable encoding;

    public CmapSubtable(FontTable encoding) {
        this.encoding = encoding;
    }

    public CmapSubtable(int platformId, int encodingId, FontTable encoding) {
        this(encoding);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    FontTable getEncoding() {
        return this.encoding;
    }

    public int getPlatformId() {
        return this.platformId;
    }

    public int getEncodingId() {
        return this.encodingId;
    }

    public void read(FontBinaryReader reader) {
    }

    public void readExtra(FontDataStream readers) {
    }

    public CharCodeMap buildCharMap(GlyphMetricsTable table) {
        return null;
    }

    /**
     * The IDs are compared as unsigned 16-bit values; the result is true unless the platform is 3
     * and the encoding is 4.
     */
    boolean isNotBig5() {
        return (this.platformId & 65535) != 3 || (this.encodingId & 65535) != 4;
    }

    byte[] encodeChar(char character) {
        // Platform 3 / encoding 4 subtables are looked up by Big5 bytes.
        if ((this.platformId & 65535) == 3 && (this.encodingId & 65535) == 4) {
            EncodingType encoding = Encodings.getEncoding("big5");
            byte[] bytes = EncodingType.getUnicode().getBytes(String.valueOf(character).toCharArray());
            return EncodingType.convert(EncodingType.getUnicode(), encoding, bytes);
        }
        // Every other subtable takes the two bytes of the character's 16-bit value from
        // ByteConverter.
        return ByteConverter.getBytes((short) character);
    }

    /**
     * Glyph 0 signals that there is no mapping; subclasses return it for characters outside their
     * range.
     */
    public int getGlyphIndex(char unicodeChar) {
        return 0;
    }
}
