/*
 * Maps characters to glyph ids as the common base of the subtable readers. It holds the platform
 * id, the encoding id and the table source, and its parse, buildCharMap and getGlyph do nothing,
 * return null or return 0 until a subclass overrides them. Subclasses read their data in parse and
 * then call super.parse; lookups then go through getGlyph, which buildCharMap calls for each code
 * it visits. encodeChar gives the byte form a lookup indexes by: Big5 bytes for platform 3 with
 * encoding 4, otherwise the bytes ByteConverter gives for the char as a short.
 */
package com.belvovio.metadata.internal.shaded.text.engine.internal.charmap;

import com.belvovio.metadata.internal.array.ByteConverter;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.CharacterMap;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.GlyphLookup;
import com.belvovio.metadata.internal.shaded.text.engine.internal.fonts.TableSource;
import com.belvovio.metadata.internal.shaded.text.engine.internal.io.DataReader;
import com.belvovio.metadata.internal.shaded.text.engine.internal.ms.System.Text.Encoding;

public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private TableSource source;

    public CmapSubtable(TableSource tableSource) {
        this.source = tableSource;
    }

    public CmapSubtable(int platformId, int encodingId, TableSource tableSource) {
        this(tableSource);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public final TableSource getSource() {
        return this.source;
    }

    public final int getPlatformId() {
        return this.platformId;
    }

    public final int getEncodingId() {
        return this.encodingId;
    }

    public void parse(DataReader dataReader) {
    }

    public CharacterMap buildCharMap(GlyphLookup glyphLookup) {
        return null;
    }

    /**
     * Both ids are masked to 16 bits so they compare as unsigned shorts; the result is false only
     * when the pair is exactly platform 3 and encoding 4.
     */
    public final boolean isNotBig5() {
        return (this.platformId & 65535) != 3 || (this.encodingId & 65535) != 4;
    }

    public final byte[] encodeChar(char c) {
        if ((this.platformId & 65535) == 3 && (this.encodingId & 65535) == 4) {
            // Encoding.convert works on bytes, so the char is first turned into its Unicode bytes
            // and then converted to Big5. The result can have one or more bytes, so callers check
            // its length.
            Encoding big5 = Encoding.getEncoding("big5");
            byte[] bytes = Encoding.getUnicode().getBytes(new char[]{c});
            return Encoding.convert(Encoding.getUnicode(), big5, bytes);
        }
        return ByteConverter.getBytes((short) c);
    }

    public int getGlyph(char c) {
        return 0;
    }
}
