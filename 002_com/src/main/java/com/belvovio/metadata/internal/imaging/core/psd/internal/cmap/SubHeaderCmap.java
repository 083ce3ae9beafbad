/*
 * Reads and queries a high-byte-keyed cmap subtable: 256 subheader keys pick, from a character's
 * first byte, a subheader that maps the second byte through a shared glyph index array.
 * readSubtable collects the subheaders, works out the smallest stream range holding every
 * subheader's glyph data and loads just that range into glyphIndexArray, remembering where it
 * started. getGlyphIndex then turns each subheader's stream position and idRangeOffset into an
 * index into that array, and buildCharacterMap calls it for every char value. Big5 subtables first
 * re-encode the char with the base class helpers.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.cmap;

import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.ObjectMap;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DataReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.Arrays2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.BlockReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.DocumentPart;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.FontTableSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.MemoryStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.fonts.currentColor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.CloneableValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.SubtableFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.ByteArrayConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.SystemArray;

public class SubHeaderCmap extends CmapSubtable {
    private SubHeader[] subHeaders;
    /**
     * One key per possible first byte; each key is a subheader index times 8.
     */
    private final int[] subHeaderKeys;
    private int[] glyphIndexArray;
    /**
     * Stream offset of the first word loaded into glyphIndexArray, used to turn stream positions
     * into array indexes.
     */
    private long glyphArrayOffset;

    static {
        // Registers how the runtime creates new SubHeader instances.
        TypeUtils.registerFactory(SubHeader.class, new SubtableFactory() {
            public SubHeader create() {
                return new SubHeader();
            }

            @Override
            public Object newInstance() {
                return create();
            }
        });
    }

    public SubHeaderCmap(int platformId, int encodingId, MemoryStream memoryStream) {
        super(platformId, encodingId, memoryStream);
        this.subHeaderKeys = new int[256];
    }

    @Override
    public void readSubtable(DataReader reader) {
        // Skips the length and language fields.
        reader.readUInt16();
        reader.readUInt16();
        ObjectMap map = new ObjectMap();
        for (int i = 0; i < 256; i++) {
            this.subHeaderKeys[i] = reader.readUInt16();
            // Only distinct keys are counted, so the number of subheaders equals the number of
            // different key values.
            map.put(Integer.valueOf(this.subHeaderKeys[i]), null);
        }
        this.subHeaders = (SubHeader[]) SystemArray.unwrap(SystemArray.newArray(TypeUtils.getType(SubHeader.class), map.size()));
        // Starts at the end of the stream so that the first subheader's data start always replaces
        // it.
        this.glyphArrayOffset = reader.getStream().getLength() - 1;
        long dataLimit = 0;
        for (int i2 = 0; i2 < this.subHeaders.length; i2++) {
            this.subHeaders[i2] = new SubHeader();
            this.subHeaders[i2].firstCode = reader.readUInt16();
            this.subHeaders[i2].entryCount = reader.readUInt16();
            this.subHeaders[i2].idDelta = reader.readInt16();
            this.subHeaders[i2].idRangeOffset = reader.readUInt16();
            // The position just after this subheader's idRangeOffset field; its idRangeOffset is
            // added to this position to find where its glyph entries begin.
            this.subHeaders[i2].glyphArrayPosition = reader.getStream().getPosition();
            long dataStart = reader.getStream().getPosition() + (this.subHeaders[i2].idRangeOffset & 65535L);
            // Each subheader covers entryCount two-byte entries, so its data ends 2 * entryCount
            // bytes after its start; the greatest end becomes dataLimit.
            long dataEnd = reader.getStream().getPosition() + (this.subHeaders[i2].idRangeOffset & 65535L) + (this.subHeaders[i2].entryCount & 65535L) * 2L;
            if (dataStart < this.glyphArrayOffset) {
                this.glyphArrayOffset = dataStart;
            }
            if (dataEnd > dataLimit) {
                dataLimit = dataEnd;
            }
        }
        // The array spans from the lowest data start to the highest data end in 16-bit words, so
        // overlapping subheader ranges share entries.
        this.glyphIndexArray = new int[(int) ((dataLimit - this.glyphArrayOffset) / 2)];
        // Seeks past the subheaders to the first glyph word; reading stops at dataLimit.
        reader.getStream().seek(this.glyphArrayOffset, 0);
        for (long index = 0; index < this.glyphIndexArray.length; index++) {
            this.glyphIndexArray[(int) index] = reader.readUInt16();
        }
        super.readSubtable(reader);
    }

    @Override
    public int getGlyphIndex(char ch) {
        byte[] numArray = ByteArrayConverter.shortToBytes((short) ch);
        if (!isNotBig5()) {
            numArray = toBig5Bytes(ch);
        }
        // Bytes are taken from shortToBytes, or from the Big5 conversion, where a single-byte
        // result leaves headerIndex at 0 and the only byte as the code.
        int firstByte = numArray[0] & 255;
        int code = firstByte;
        int headerIndex = 0;
        if (numArray.length > 1) {
            // A key of 0 selects subheader 0, which maps the first byte on its own; any other key
            // selects a subheader that maps the second byte.
            headerIndex = this.subHeaderKeys[firstByte] / 8;
            if (headerIndex == 0) {
                code = firstByte;
            } else {
                code = numArray[1] & 255;
            }
        }
        SubHeader subHeader = this.subHeaders[headerIndex];
        // Codes outside firstCode up to but not including firstCode + entryCount have no glyph.
        if (subHeader.firstCode > code || code >= ((subHeader.firstCode + subHeader.entryCount) & 65535)) {
            return 0;
        }
        // The subheader's data start, made relative to glyphArrayOffset and halved, gives its
        // first entry, and the code's distance from firstCode is added; start 620,
        // glyphArrayOffset 600 and code 3 past firstCode give index 10 + 3 = 13.
        int glyphIndex = this.glyphIndexArray[(int) ((subHeader.glyphArrayPosition + (subHeader.idRangeOffset & 65535L) - this.glyphArrayOffset) / 2L + ((code & 255) - (subHeader.firstCode & 65535L)))] & 65535;
        // Zero means no glyph and is never shifted; only nonzero entries get idDelta added modulo
        // 65536.
        if (glyphIndex != 0) {
            glyphIndex = (glyphIndex + subHeader.idDelta) % 65536;
        }
        return glyphIndex;
    }

    @Override
    public currentColor buildCharacterMap(BlockReader glyphs) {
        char c;
        currentColor charMap = new currentColor(((FontTableSource) getSource()).getOwner());
        char next = 0;
        do {
            c = next;
            int glyphIndex = getGlyphIndex(c);
            if (glyphIndex > 0) {
                DocumentPart metrics = glyphs.getGlyph(glyphIndex);
                Arrays2 arrays2 = new Arrays2(c, glyphIndex, metrics.getWidth(), metrics.getHeight());
                charMap.add(arrays2);
                if (arrays2.getStatus() == 0) {
                    charMap.addDefault(arrays2);
                }
            }
            // The loop tests the code just processed, so 0xFFFF is handled once and the char
            // wrapping back to 0 never runs.
            next = (char) (c + 1);
        }
        while (c < 65535);
        return charMap;
    }

    /**
     * Value object for one subheader; copy, equality and the hash all cover the same five fields.
     */
    private static class SubHeader extends CloneableValue {
        private int firstCode;
        private int entryCount;
        private short idDelta;
        private int idRangeOffset;
        private long glyphArrayPosition;

        public SubHeader() {
        }

        public void copyTo(SubHeader subHeader) {
            subHeader.firstCode = this.firstCode;
            subHeader.entryCount = this.entryCount;
            subHeader.idDelta = this.idDelta;
            subHeader.idRangeOffset = this.idRangeOffset;
            subHeader.glyphArrayPosition = this.glyphArrayPosition;
        }

        public SubHeader copy() {
            SubHeader subHeader = new SubHeader();
            copyTo(subHeader);
            return subHeader;
        }

        private boolean fieldsEqual(SubHeader subHeader) {
            return subHeader.firstCode == this.firstCode && subHeader.entryCount == this.entryCount && subHeader.idDelta == this.idDelta && subHeader.idRangeOffset == this.idRangeOffset && subHeader.glyphArrayPosition == this.glyphArrayPosition;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SubHeader)) {
                return false;
            }
            return fieldsEqual((SubHeader) obj);
        }

        @Override
        public int hashCode() {
            return this.entryCount | this.firstCode | ((this.idDelta ^ this.idRangeOffset) & (int) this.glyphArrayPosition);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
