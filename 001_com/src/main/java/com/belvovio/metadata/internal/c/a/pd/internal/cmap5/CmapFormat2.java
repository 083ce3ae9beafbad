/*
 * Reads a high-byte mapping table. 256 keys select a SubHeader for each first byte, and each
 * SubHeader points at a run inside one shared glyph array. readTable reads the keys and sizes
 * subHeaders by the number of distinct keys. It then reads the subheaders while tracking the
 * lowest start and highest end of their runs, and seeks back to load that whole span into
 * glyphIdArray. getGlyph turns a character into bytes, picks a subheader and indexes glyphIdArray
 * relative to baseOffset. toCharMap calls getGlyph for every 16-bit code. The stream positions
 * saved in glyphOffset are what tie each subheader to its slice of glyphIdArray.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap5;

import com.belvovio.metadata.internal.c.a.pd.internal.io.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CharMapRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CmapTable;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.GlyphMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.CharMapEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.GlyphLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.ttf.FontTable;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.TypeUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;

/// <summary>
    /// Dual byte encoding table. Subheading format: 2
    /// </summary>
    public class CmapFormat2 extends CmapSubtable
    {
        // Fields
        
        private SubHeader[] subHeaders;
        /**
         * One key per possible first byte. getGlyph divides a key by 8 to get the subheader index,
         * so key 16 selects subHeaders[2].
         */
        private int[] subHeaderKeys = new int[256];
        /**
         * Glyph values covering every subheader run, with element 0 read from stream position
         * baseOffset.
         */
        private int[] glyphIdArray;
        /**
         * Stream position of the first glyph value; it is the smallest run start seen across all
         * subheaders.
         */
        private long baseOffset;

        /**
        * Constructor
        */
        public CmapFormat2(int platformId, int encodingId, FontTable owner) {
            super(platformId, encodingId, owner);
        }

        /**
        * Load table data
        * @param reader Stream which contains the data
        */
        @Override
        public void readTable(BinaryStreamReader reader) {
            // skip two header values
            reader.readUInt32();
            reader.readUInt32();

            // Used only as a set: the values are null and its size is the number of distinct keys.
            // For example, keys 0, 8, 8, 16 and the rest 0 give three subheaders.
            Dictionary<Integer, SubHeader> headersDict = new Dictionary<Integer, SubHeader>();
            // read array of subheading keys and determine number of distinct
            // subheadings
            for (int i = 0; i < 256; i++) {
                this.subHeaderKeys[i] = reader.readUInt32() & 0xFFFF;

                headersDict.set_Item(this.subHeaderKeys[i], null);
            }

            // create a new array of subheadings
            this.subHeaders = (SubHeader[]) ManagedArray.unwrap(ManagedArray.createInstance(TypeUtils.typeOf(SubHeader.class), headersDict.size()));

            // Starting from the last stream position means the first real run start inside the
            // stream replaces it.
            this.baseOffset = reader.getStream().getLength() - 1;
            // Furthest end position of any run, used to size glyphIdArray.
            long maxOffset = 0;
            // read subheadings
            for (int i = 0; i < this.subHeaders.length; i++) {
                this.subHeaders[i] = new SubHeader();
                this.subHeaders[i].firstCode = reader.readUInt32();
                this.subHeaders[i].entryCount = reader.readUInt32();
                this.subHeaders[i].idDelta = reader.readInt16();
                this.subHeaders[i].idRangeOffset = reader.readUInt32();

                // The position just after this subheader's fields is where its idRangeOffset is
                // measured from; getGlyph uses it to locate the run.
                this.subHeaders[i].glyphOffset = reader.getStream().getPosition();

                // A run of entryCount two-byte values starts idRangeOffset bytes past the current
                // position. For example, position 600, idRangeOffset 40 and entryCount 10 give
                // start 640 and end 660.
                long startOffset = (long) (reader.getStream().getPosition() + (this.subHeaders[i].idRangeOffset & 0xFFFF));
                long endOffset = (long) (reader.getStream().getPosition() + (this.subHeaders[i].idRangeOffset & 0xFFFF)
                        + (this.subHeaders[i].entryCount & 0xFFFF) * 2);

                if (startOffset < this.baseOffset)
                    this.baseOffset = startOffset;
                if (endOffset > maxOffset)
                    maxOffset = endOffset;
            }

            // The span from the lowest start to the highest end is halved because each value
            // counts as two bytes in these offsets; start 640 and end 660 give 10 elements.
            this.glyphIdArray = new int[(int) (maxOffset - (long) this.baseOffset) / 2];

            // return to the start of glyph indices array
            reader.getStream().seek(this.baseOffset, 0);
            // dual_byte codes (indirect mapping)
            for (int i = 0; i < this.glyphIdArray.length; i++) {
                // Values are read in sequence from baseOffset, so byte position p in the offset
                // arithmetic maps to element (p - baseOffset) / 2.
                this.glyphIdArray[i] = reader.readUInt32();
            }

            // The base readTable runs after this table's own data.
            super.readTable(reader);
        }
        
        /**
        * Map to Unicode
        * @param c character number
        * @return glyph index
        */
        @Override
        public int getGlyph(char c) {
            int index;
            int subHeaderIndex;
            byte firstByte;
            byte secondByte;

            // For platform 3 with encoding 4 the character becomes its Big5 bytes; otherwise
            // BitConverter gives the two bytes of the 16-bit value.
            byte[] bytes = isNotBig5() ? BitConverter.getBytes((short)c) : getCharBytes(c);
            firstByte = bytes[0];

            //process at least the first byte
            subHeaderIndex = 0;
            // The default is subheader 0 with the first byte as the looked-up byte, which is what
            // a one-byte result uses.
            secondByte = firstByte;

            //if more than 1 byte then get the second byte for processing
            if (bytes.length > 1) {
                    // The first byte's key divided by 8 selects the subheader; key 0 means
                    // subheader 0.
                    subHeaderIndex = this.subHeaderKeys[firstByte & 0xFF] / 8;

                //if subheader index is 0, meaning it is a singlebyte character

                if (subHeaderIndex == 0) {
                                    // Subheader 0 handles single-byte characters, so the first
                                    // byte itself is looked up.
                                    secondByte = firstByte;
                } else {
                    //otherwise it's a double byte character take the second byte
                    secondByte = bytes[1];
                }
            }

            // The lookup works on a copy, so nothing here can change the stored subheader.
            SubHeader subHeader = this.subHeaders[subHeaderIndex].copy();
            // Only bytes with firstCode <= b < firstCode + entryCount are mapped; firstCode 0x40
            // with entryCount 0x3F covers 0x40 to 0x7E.
            if (((int) (subHeader.firstCode & 0xFFFF) <= (int) (secondByte & 0xFF) &&
                (int) (secondByte & 0xFF) < (int) (subHeader.firstCode & 0xFFFF) + (int) (subHeader.entryCount & 0xFFFF))) {

                // Byte offset from baseOffset of this byte's value. For example, glyphOffset 600,
                // idRangeOffset 40, baseOffset 640, firstCode 0x40 and byte 0x42 give 2 * (0 + 2)
                // = 4, which is element 2.
                int offset = 2 * ((int) (subHeader.glyphOffset + (subHeader.idRangeOffset & 0xFFFF) - this.baseOffset) / 2 + 
                    ((int) (secondByte & 0xFF) - (int) (subHeader.firstCode & 0xFFFF)));

                index = this.glyphIdArray[offset / 2] & 0xFFFF;

                if (index != 0) {
                    // Non-zero values are shifted by idDelta and reduced modulo 65536; a value of
                    // 10 with idDelta 5 gives glyph 15. Zero stays zero, meaning missing.
                    index = (index + subHeader.idDelta) % 65536;
                }

                return index;
            } else {
                //byte outside the subheader range: missing character
                return 0;
            }
        }
        
        /**
        * Map to CharMap
        *
        * @param request CMAP  request
        * @return CharMap object 
        */
        @Override
        public GlyphLookup toCharMap(CharMapRequest request) {
            GlyphLookup charmap = new GlyphLookup(((CmapTable) this.getOwner()).getFont());

            // The explicit break at 65535 is required: char i <= 65535 is always true, and i++
            // would wrap to 0 and loop forever.
            for (char i = 0; i <= 65535; i++) {
                int glyphIndex = this.getGlyph(i);
                
                if (glyphIndex > 0) {
                    // add mapping element
                    GlyphMetrics glyph = request.getMetrics(glyphIndex).copy();
                    
                    // fill charmap object with information of the glyph
                    CharMapEntry entry = new CharMapEntry(i, glyphIndex, (int) (glyph.advanceWidth & 0xFFFF), glyph.leftSideBearing);
                    
                    charmap.add(entry);
                    
                    // Zero-width entries are also recorded through addZeroWidth.
                    if(entry.getWidth() == 0)
                        charmap.addZeroWidth(entry);
                }

                if (i >= 65535)
                    break;
            }

            return charmap;
        }

        /// <summary>
        /// SubHeader table
        /// </summary>
        public static class SubHeader extends ValueType
        {
            // Fields
            public int firstCode;
            /**
             * Number of consecutive byte values, starting at firstCode, that this subheader
             * covers.
             */
            public int entryCount;
            /**
             * Added to every non-zero glyph value found in this subheader's run.
             */
            public short idDelta;
            /**
             * Byte distance from glyphOffset to the first value of this subheader's run.
             */
            public int idRangeOffset;
            /**
             * Stream position recorded just after this subheader's fields were read.
             */
            public long glyphOffset;

            /**
             * Copies all five fields, which gives SubHeader value semantics when used with copy.
             */
            public void copyTo(SubHeader __dst) {
                SubHeader src = this;
                __dst.firstCode = src.firstCode;
                __dst.entryCount = src.entryCount;
                __dst.idDelta = src.idDelta;
                __dst.idRangeOffset = src.idRangeOffset;
                __dst.glyphOffset = src.glyphOffset;
            }
            public SubHeader copy() {
                SubHeader dst = new SubHeader();
                copyTo(dst);
                return dst;
            }
            /**
             * The clone variants all delegate to copy or copyTo, so they produce field-by-field
             * copies.
             */
            @Override
            public Object clone() { return copy(); }
            @Override
            public Object Clone() { return copy(); }
            @Override
            public void CloneTo(Object dst) { copyTo((SubHeader) dst); }
            /**
             * Two subheaders are equal only when all five fields match.
             */
            private boolean sameAs(SubHeader __that) {
                SubHeader __this = this;
                return
                    (__that.firstCode == __this.firstCode) && 
                    (__that.entryCount == __this.entryCount) && 
                    (__that.idDelta == __this.idDelta) && 
                    (__that.idRangeOffset == __this.idRangeOffset) && 
                    (__that.glyphOffset == __this.glyphOffset) ;
            }
            @Override
            public boolean equals(Object that) {
                // The assert only fires when assertions are enabled; otherwise a null argument
                // returns false on the next line.
                assert (that != null);
                if (ObjectUtils.referenceEquals((Object)null, that)) return false;
                if (ObjectUtils.referenceEquals(this, that)) return true;
                if (!(that instanceof SubHeader)) return false;
                return sameAs((SubHeader) that);
            }
            /**
             * Delegates to equals on __this, so a null first argument throws NullPointerException.
             */
            public static boolean equal(SubHeader __this, SubHeader that) {
                return __this.equals(that);
            }
        }
    }
