/*
 * Reads one contiguous code range: a start code, a count and one glyph value per code, which
 * getGlyph indexes by the code's distance from the start. readTable must run before getGlyph or
 * toCharMap. toCharMap walks the range and adds an entry for every code whose glyph is not 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap5;

import com.belvovio.metadata.internal.c.a.pd.internal.io.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CharMapRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CmapTable;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.GlyphMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CharMapEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.FontTable;

/// <summary>
    /// Character encoding table with a single contiguous code range
    /// </summary>
    public class CmapFormat6 extends CmapSubtable
    {
        // Properties

        /** Initial character code */
        private int startCode;
        
        /** Number of the chars */
        private int glyphCount;
        
        /** Glyph index array */
        private int[] glyphIds;

        /** Constructor */
        public CmapFormat6(FontTable owner) {
            // The owner-only constructor fixes platform 3 with encoding 1.
            super(3, 1, owner);
        }
        
        public CmapFormat6(int platformId, int encodingId, FontTable owner) {
            super(platformId, encodingId, owner);
        }

        /**
         * Load table data
         *
         * @param reader The stream contains data
         */
        @Override
        public void readTable(BinaryStreamReader reader) {
            // skip two header values
            reader.readUInt32();
            // Both header values are discarded to reach startCode.
            reader.readUInt32();

            // read first char code, for which the subheading applies
            this.startCode = reader.readUInt32();
            // read number of chars
            this.glyphCount = reader.readUInt32();
            // read values from glyph code array
            this.glyphIds = new int[this.glyphCount & 0xFFFF];
            // The count is masked to 16 bits for both allocation and reading, so the reader stops
            // right after that many values.
            for (int i = 0; i < (this.glyphCount & 0xFFFF); i++) {
                this.glyphIds[i] = reader.readUInt32();
            }

            super.readTable(reader);
        }

        /**
         * With startCode 0x20 and count 5, codes 0x20 to 0x24 are mapped, and 0x22 reads
         * glyphIds[2]. Results are masked to 16 bits.
         */
        @Override
        public int getGlyph(char c) {
            // if character is from preset range
            if (c >= (this.startCode & 0xFFFF) && c < (this.startCode & 0xFFFF) + (this.glyphCount & 0xFFFF)) {
                // retrieve character glyph index from the table
                return this.glyphIds[c - (this.startCode & 0xFFFF)] & 0xFFFF;
            } else {
                return 0; // missing character always has 0 index
            }
        }

        /**
         * Map to CharMap
         *
         * @param request CMAP request
         * @return Returns the CharMap object
         */
        @Override
        public GlyphLookup toCharMap(CharMapRequest request) {
            GlyphLookup charmap = new GlyphLookup(((CmapTable) this.getOwner()).getFont());

            // The bound includes start + count, one past the last code, for which getGlyph returns
            // 0. The loop variable is an int, so reaching 0xFFFF does not wrap.
            for (int codeValue = (char) (this.startCode & 0xFFFF); codeValue <= (this.startCode & 0xFFFF) + (this.glyphCount & 0xFFFF); codeValue++) {
                char i = (char) codeValue;
                int glyphIndex = this.getGlyph(i);

                if (glyphIndex != 0) {
                    GlyphMetrics glyph = request.getMetrics(glyphIndex).copy();
                    CharMapEntry entry = new CharMapEntry(i, glyphIndex, (int) (glyph.advanceWidth & 0xFFFF), glyph.leftSideBearing);
                    charmap.add(entry);
                    // Zero-width entries are also recorded through addZeroWidth.
                    if (entry.getWidth() == 0)
                        charmap.addZeroWidth(entry);
                }
            }
            return charmap;
        }
    }
