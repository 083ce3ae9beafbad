/*
 * Base for character-to-glyph subtables: holds the platform and encoding IDs and the owning table,
 * and supplies defaults that subclasses override. Here read and parseExtra do nothing,
 * getGlyphIndex returns 0 and buildCharMap returns null; each subclass reads its own data first
 * and then calls super.read. encodeChar and usesNonBig5Encoding decide how a char becomes lookup
 * bytes, which HighByteCMap relies on.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap3;

import com.belvovio.metadata.internal.c.a.pd.internal.font.GlyphProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.font.suppressNext;
import com.belvovio.metadata.internal.c.a.pd.internal.font.verbatim;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.xml.BinaryReader;
import com.belvovio.metadata.internal.xml.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;

public class CMap {

    private int platformId;
    private int encodingId;

    private verbatim table;

    public CMap(verbatim table) {
        this.table = table;
    }

    public CMap(int platformId, int encodingId, verbatim table) {
        this(table);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public verbatim getTable() {
        return this.table;
    }

    public int getPlatformId() {
        return this.platformId;
    }

    public void setPlatformId(int value) {
        this.platformId = value;
    }

    public int getEncodingId() {
        return this.encodingId;
    }

    public void setEncodingId(int value) {
        this.encodingId = value;
    }

    public void read(BinaryReader reader) {
    }

    public void parseExtra(BinaryWriter writer) {
    }

    public void setSubtableIds(int gid, int xid) {
    }

    public suppressNext buildCharMap(GlyphProvider builder) {
        return null;
    }

    public boolean usesNonBig5Encoding() {
        // IDs are compared on their low 16 bits, so 0x10003 counts as platform 3; only the pair
        // 3/4 returns false.
        return (this.platformId & 0xffff) != 3 || (this.encodingId & 0xffff) != 4;
    }

    // Platform 3 / encoding 4 subtables are keyed by Big5 bytes, other ones by the raw UTF-16 code unit.
    public byte[] encodeChar(char ch) {
        if ((this.platformId & 0xffff) == 3 && (this.encodingId & 0xffff) == 4) {
            CodePageEncoding big5 = CodePageEncoding.getEncodingByName("big5");
            // convert is given the char as UTF-16 little-endian bytes together with the encoding
            // those bytes are in.
            byte[] chs = CodePageEncoding.getUnicodeLittleEndian().getBytes(new char[]{ch});

            return CodePageEncoding.convert(CodePageEncoding.getUnicodeLittleEndian(), big5, chs);
        }

        return BitConverter.getBytes((short) ch);
    }

    public int getGlyphIndex(char ch) {
        return 0;
    }
}
