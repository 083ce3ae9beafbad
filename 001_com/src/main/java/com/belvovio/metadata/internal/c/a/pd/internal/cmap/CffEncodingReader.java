/*
 * Fills an EncodingTable from a CFF font so that, for each 8-bit character code, table.codes holds
 * a glyph index and table.glyphs holds that glyph's entry from the charset's getGlyphIds(). When
 * the value getFormat() returns is above 1, it is used as a seek position and a custom encoding is
 * parsed there. Values 0 and 1 select the predefined standard and expert encodings, whose values
 * are then matched back to glyph indices. Both arrays are indexed by code and must hold at least
 * 256 entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

class CffEncodingReader {
    private ByteReader reader;
    private CffFontProgram font;

    public CffEncodingReader(CffFontProgram font, ByteReader reader) {
        this.reader = reader;
        this.font = font;
    }

    public void readEncoding(EncodingTable table) {
        int gid;
        byte format;
        byte ranges;
        int i;
        byte first;
        byte nLeft;
        // Glyph indices are limited by both the CharStrings count and the glyphIds length,
        // whichever is smaller.
        int glyphCount = font.getFontData().getCharStrings().getCount();
        if (font.getFontData().getCharsetInfo().getFormat() > 1) {
            this.reader.seek(font.getFontData().getCharsetInfo().getFormat());
            format = this.reader.readByte();
            // Only the low seven bits pick the layout. Any value other than 0 or 1 maps nothing
            // here, but the supplement below is still read.
            switch ((byte)(format & 0xFF & 0x7F)) {
                case 0:
                    ranges = this.reader.readByte();
                    // Format 0 lists one code per glyph, starting at glyph 1, so glyph 0 gets no
                    // code. Example: a count of 2 followed by bytes 65 and 66 gives codes[65]=1
                    // and codes[66]=2.
                    for (int k = 1; (k & 0xFF) <= (ranges & 0xFF); ++k) {
                        first = this.reader.readByte();
                        if ((k & 0xFF) >= glyphCount
                                || (k & 0xFF) >= font.getFontData().getCharset().getGlyphIds().length) continue;
                        table.codes[first & 0xFF] = k & 0xFF;
                        table.glyphs[first & 0xFF] = font.getFontData().getCharset().getGlyphIds()[k & 0xFF];
                    }
                    break;
                case 1:
                    ranges = this.reader.readByte();
                    // All format 1 ranges share one running glyph counter. Example: first=65 and
                    // nLeft=2 map codes 65, 66 and 67 to glyphs 1, 2 and 3, and the next range
                    // continues at glyph 4.
                    gid = 1;
                    for (i = 0; i < (ranges & 0xFF); ++i) {
                        first = this.reader.readByte();
                        nLeft = this.reader.readByte();
                        for (int k = 0; k < (nLeft & 0xFF) + 1; ++k) {
                            int code = (first & 0xFF) + k;
                            if (code < table.codes.length && code < table.glyphs.length
                                    && (gid & 0xFFFF) < font.getFontData().getCharset().getGlyphIds().length) {
                                table.codes[code] = gid;
                                table.glyphs[code] = font.getFontData().getCharset().getGlyphIds()[gid & 0xFFFF];
                            }
                            // The counter advances even when a code is skipped, so later ranges
                            // keep their glyph positions.
                            ++gid;
                        }
                    }
                    break;
            }
            // the high bit of the format byte marks supplemental code entries
            if ((format & 0xFF & 0x80) != 0) {
                ranges = this.reader.readByte();
                for (i = 0; i < (ranges & 0xFF); ++i) {
                    first = this.reader.readByte();
                    int sid = this.reader.readInt();
                    table.glyphs[first & 0xFF] = sid;
                    // Searches from glyph 0 for the first glyph whose charset entry equals sid. If
                    // none matches, codes keeps its earlier value while glyphs already holds sid.
                    for (int k = 0; (k & 0xFFFF) < glyphCount
                            && (k & 0xFFFF) < font.getFontData().getCharset().getGlyphIds().length; ++k) {
                        if (font.getFontData().getCharset().getGlyphIds()[k & 0xFFFF] != sid) continue;
                        table.codes[first & 0xFF] = k;
                        break;
                    }
                }
            }
        } else {
            // predefined encodings: 0 is standard, 1 is expert
            switch ((int)font.getFontData().getCharsetInfo().getFormat()) {
                case 0: {
                    for (int i2 = 0; i2 <= 255; ++i2) {
                        table.glyphs[i2] = StandardEncodings.getInstance().getStandard().getGlyph((byte)i2);
                    }
                    break;
                }
                case 1: {
                    for (int i2 = 0; i2 <= 255; ++i2) {
                        table.glyphs[i2] = StandardEncodings.getInstance().getExpert().getGlyph((byte)i2);
                    }
                    break;
                }
            }
            // Maps each predefined value back to the first glyph, from 1 upward, whose charset
            // entry matches. A code with no matching glyph is cleared in both arrays, and codes
            // whose value is 0 are left untouched.
            for (int i2 = 0; i2 <= 255; ++i2) {
                if ((table.glyphs[i2] & 0xFFFF) == 0) continue;
                boolean codeWasSet = false;
                int j = 1;
                while ((j & 0xFFFF) < glyphCount
                        && (j & 0xFFFF) < font.getFontData().getCharset().getGlyphIds().length) {
                    if (font.getFontData().getCharset().getGlyphIds()[j & 0xFFFF] == table.glyphs[i2]) {
                        table.codes[i2] = j;
                        codeWasSet = true;
                        break;
                    }
                    ++j;
                }
                if (codeWasSet) continue;
                table.codes[i2] = 0;
                table.glyphs[i2] = 0;
            }
        }
    }
}
