/*
 * Base for character map subtables, holding the platform id, the encoding id and the owning
 * CmapTable. Its read, mapping, lookup, build and listener methods do nothing or return empty or
 * zero results. A subtable of a format with no override therefore maps every code to glyph 0,
 * lists no codes and writes as zero bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import java.util.ArrayList;

public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private CmapTable parent;

    CmapSubtable(CmapTable parent) {
        this.parent = parent;
    }

    CmapSubtable(int platformId, int encodingId, CmapTable parent) {
        this(parent);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    CmapTable getTable() {
        return this.parent;
    }

    public int getPlatformId() {
        return platformId;
    }

    void setPlatformId(int value) {
        platformId = value;
    }

    public int getEncodingId() {
        return encodingId;
    }

    void setEncodingId(int value) {
        encodingId = value;
    }

    void read(BigEndianReader reader) {
    }

    void write(byte[][] binTable, long[] curLocaOffset) {
        // The default writes an empty table of length zero through the one-element out arrays.
        binTable[0] = new byte[0];
        curLocaOffset[0] = 0;
    }

    boolean isNotWindowsUcs4() {
        // True for every platform and encoding pair except platform 3 with encoding 4.
        return !((getPlatformId() & 0xFFFF) == 3 && (getEncodingId() & 0xFFFF) == 4);
    }

    byte[] encodeChar(char c) {
        // For platform 3 with encoding 4, the char is converted from little-endian UTF-16 to the
        // big5 code page. Any other pair gives the char's 16-bit value as bytes from BitConverter.
        if ((getPlatformId() & 0xFFFF) == 3 && (getEncodingId() & 0xFFFF) == 4) {
            CodePageEncoding enc = CodePageEncoding.getEncodingByName("big5");
            byte[] unicodeLE = CodePageEncoding.getUnicodeLittleEndian().getBytes(new char[]{c});

            return CodePageEncoding.convert(CodePageEncoding.getUnicodeLittleEndian(), enc, unicodeLE);
        } else {
            return BitConverter.getBytes((short) c);
        }
    }

    void addMapping(long unicode, long glyphId) {

    }

    void removeMapping(long unicode) {

    }

    public long getGlyphIndex(long unicode) {
        return 0;
    }

    public ArrayList<Long> getCodes() {
        return new ArrayList<Long>();
    }

    void buildMap() {

    }

    void setListener(CmapTable.CmapSubtableEntry listener) {

    }
}
