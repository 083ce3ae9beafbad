/*
 * Maps character codes to glyph indices through a table of 256 high-byte keys that each select a
 * subheader covering a run of low bytes. read must run first: it fills the key table, sizes the
 * subheader array by the number of distinct key values, and records each subheader's stream
 * offset. It then reads one shared glyph array that spans everything any subheader points into.
 * getGlyphIndex picks a subheader from the first byte and turns the subheader offset plus the
 * second byte into an index in that array. buildTable asks getGlyphIndex about every 16-bit code
 * and collects the mapped ones with their metrics.
 */
package com.belvovio.metadata.internal.font.internal.cmap;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.Cell;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.CharGlyph;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FormulaException;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.Image2;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.PortionFormat;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.Resolution;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.ChartRendererBase;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.InstanceFactory;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 * Represents a mixed 16-bit and 8-bit mapping subtable.
 */
public class HighByteMappingSubtable extends CmapSubtable
{
    /**
     * Registers a SubHeader factory with TypeConverter when the class loads, before read creates
     * its SubHeader array through TypeConverter.toType.
     */
    static
    {
        TypeConverter.registerFactory(SubHeader.class, new InstanceFactory() {
            public SubHeader create()
            {
                return new SubHeader();
            }

            @Override
            public Object newInstance()
            {
                return create();
            }
        });
    }

    private SubHeader[] subHeaders;
    /**
     * Holds one entry per first byte, each a byte offset into the subheader records; each record
     * is four 16-bit fields, so getGlyphIndex divides it by 8 to get a subheader index.
     */
    private int[] subHeaderKeys = new int[256];
    /**
     * Holds the glyph array region shared by all subheaders, stored as unsigned 16-bit values.
     */
    private int[] glyphIdArray;
    /**
     * Holds the absolute stream position of glyphIdArray[0], which getGlyphIndex subtracts to turn
     * a stream offset into an array index.
     */
    private long glyphArrayStart;

    public HighByteMappingSubtable(int platformId, int encodingId, Cell table)
    {
        super(platformId, encodingId, table);
    }

    @Override
    public void read(BinaryReader stream)
    {
        // Length of subtable in bytes.
        stream.readUInt16();
        // Language code.
        stream.readUInt16();

        // Used only as a set, so its size is the number of distinct key values. For example, keys
        // using just 0, 8 and 16 lead to three subheaders being read.
        Dictionary2 subHeaderKeysSet = new Dictionary2<>();

        for (int i = 0; i < 256; i++)
        {
            // Subheader keys
            this.subHeaderKeys[i] = stream.readUInt16() & 0xffff;
            subHeaderKeysSet.set_Item(this.subHeaderKeys[i], null);
        }

        this.subHeaders = (SubHeader[])SystemArray.unwrap(SystemArray.createInstance(TypeConverter.toType(SubHeader.class), subHeaderKeysSet.size()));

        // Starts at zero so that the largest end of any subheader wins.
        long glyphArrayEnd = 0L;
        // Starts at the last stream position so that any real start lowers it.
        this.glyphArrayStart = (stream.getBaseStream().getLength() - 1);

        for (int i = 0; i < this.subHeaders.length; i++)
        {
            // Subheader structures
            this.subHeaders[i] = new SubHeader();
            // First valid low byte for subheader.
            this.subHeaders[i].firstCode = stream.readUInt16();
            // Number of valid low bytes for this subheader.
            this.subHeaders[i].entryCount = stream.readUInt16();
            // Read as signed, so a delta can lower glyph numbers.
            this.subHeaders[i].idDelta = stream.readInt16();
            this.subHeaders[i].idRangeOffset = stream.readUInt16();
            // Store current stream position for using with idRangeOffset
            this.subHeaders[i].glyphArrayOffset = stream.getBaseStream().getPosition();

            // For example, a position of 530, an idRangeOffset of 10 and an entryCount of 3 give a
            // start of 540 and an end of 546 (three 2-byte entries).
            long glArrayStart = stream.getBaseStream().getPosition() + (this.subHeaders[i].idRangeOffset & 0xffff);
            long glArrayEnd;
            glArrayEnd = stream.getBaseStream().getPosition() + (this.subHeaders[i].idRangeOffset & 0xffff)
                    + (this.subHeaders[i].entryCount & 0xffff) * 2;

            if (glArrayStart < this.glyphArrayStart)
            {
                this.glyphArrayStart = glArrayStart;
            }
            if (glArrayEnd > glyphArrayEnd)
            {
                glyphArrayEnd = glArrayEnd;
            }
        }

        // The span is counted in 2-byte entries; a lowest start of 540 and a highest end of 600
        // give 30 entries.
        this.glyphIdArray = new int[(int)((glyphArrayEnd - this.glyphArrayStart) / 2L)];
        // Moves back to the lowest start, because the subheader loop left the stream after the
        // last subheader.
        stream.getBaseStream().seek(this.glyphArrayStart, 0);

        for (long j = 0; j < this.glyphIdArray.length; j++)
        {
            // Position independent glyph index array
            // Note, the idRangeOffset value is the number of bytes into glyphIdArray where the index for the first character code begins.
            // Therefore we enumerate all Glyph Index Arrays to get a mapping array
            this.glyphIdArray[(int)j] = stream.readUInt16();
        }

        super.read(stream);
    }

    @Override
    public PortionFormat buildTable(Resolution fontData)
    {
        // The owning table must be an Image2, or the cast throws.
        PortionFormat charGlyphMap = new PortionFormat(((Image2)this.getTable()).getFontInfo());

        // Uses char so each code fits one CharGlyph; the break below is the real loop exit.
        for (char charCode = 0;charCode <= 0xffff; charCode++)
        {
            int glyphIndex = this.getGlyphIndex(charCode);

            // Codes that map to glyph 0 are left out of the map.
            if (glyphIndex > 0)
            {
                FormulaException metrics = fontData.getGlyphMetrics(glyphIndex).getValue();
                CharGlyph charcode = new CharGlyph(charCode,
                    glyphIndex, metrics.advanceWidth & 0xffff, metrics.leftSideBearing);
                charGlyphMap.add(charcode);

                // Glyphs with zero advance width are also listed on their own.
                if (charcode.getAdvanceWidth() == 0)
                {
                    charGlyphMap.addZeroWidth(charcode);
                }
            }

            // At 0xffff the char would wrap to 0 on the increment, and without this break the loop
            // would never end.
            if (charCode >= 0xffff) // Stop before the char counter wraps around.
            {
                break;
            }
        }

        return charGlyphMap;
    }

    /**
     * Retrieves a glyph index by a source character code.
     */
    @Override
    public int getGlyphIndex(int charCode)
    {
        // Starts from the two bytes of the code; only the Big5 case below replaces them with
        // transcoded bytes.
        byte[] bytes = ByteConverter.getBytes((short)charCode);

        if (!this.isNotBig5())
        {
            bytes = this.encodeChar(charCode);
        }

        byte firstByte = bytes[0];
        byte secondByte;
        int key;

        // With two bytes the key table picks the subheader. A single-byte result uses subheader 0,
        // with that byte as the low byte.
        if (bytes.length > 1)
        {
            // A key value of 16 gives subheader 2, which is indexed by the second byte. Key 0
            // means a single-byte code, so the first byte itself is looked up.
            key = this.subHeaderKeys[firstByte & 0xff] / 8;
            secondByte = (byte)((key == 0) ? firstByte : bytes[1]);
        }
        else
        {
            secondByte = firstByte;
            key = 0;
        }

        // Key values need not be contiguous: the keys 0 and 800 give only two subheaders, yet
        // 800/8 = 100, so out-of-range keys map to 0.
        if (key < 0 || key >= this.subHeaders.length)
        {
            return 0;
        }

        SubHeader subHeader = this.subHeaders[key].copy();

        // The low byte must lie in [firstCode, firstCode + entryCount); for example, firstCode
        // 0x40 with entryCount 3 accepts 0x40 to 0x42.
        if ((subHeader.firstCode & 0xffff) <= (secondByte & 0xff)
            && ((secondByte & 0xff)) < (subHeader.firstCode & 0xffff) + (subHeader.entryCount & 0xffff))
        {
            // For example, a glyphArrayOffset of 530, an idRangeOffset of 10 and a glyphArrayStart
            // of 520 give (530 + 10 − 520) / 2 = 10. A low byte of 0x42 with a firstCode of 0x40
            // then adds 2, for index 12.
            long glyphArrayIndex = ( subHeader.glyphArrayOffset
                + (subHeader.idRangeOffset & 0xffff) - this.glyphArrayStart) / 2
                + ((secondByte & 0xff) - (subHeader.firstCode & 0xffff));

            // Protects against offsets in the file that point outside the array that was read.
            if (glyphArrayIndex < 0 || glyphArrayIndex >= this.glyphIdArray.length)
            {
                return 0;
            }

            int glyphIndex = this.glyphIdArray[(int)glyphArrayIndex] & 0xffff;

            // Zero stays zero (no glyph). Otherwise the delta is added modulo 65536, so 65530 + 10
            // gives 4 and 100 − 20 gives 80.
            if (glyphIndex != 0)
            {
                glyphIndex = (glyphIndex + subHeader.idDelta) % 65536;
            }

            return glyphIndex;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Holds one subheader record together with the stream position captured after it; copy, clone
     * and equals all work over the same five fields.
     */
    private static class SubHeader extends ChartRendererBase
    {
        public SubHeader()
        {
        }

        public int firstCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        public long glyphArrayOffset;

        public void copyTo(SubHeader obj)
        {
            obj.firstCode = this.firstCode;
            obj.entryCount = this.entryCount;
            obj.idDelta = this.idDelta;
            obj.idRangeOffset = this.idRangeOffset;
            obj.glyphArrayOffset = this.glyphArrayOffset;
        }

        public SubHeader copy()
        {
            SubHeader obj = new SubHeader();
            this.copyTo(obj);
            return obj;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean sameFields(SubHeader other)
        {
            return other.firstCode == this.firstCode
                && other.entryCount == this.entryCount
                && other.idDelta == this.idDelta
                && other.idRangeOffset == this.idRangeOffset
                && other.glyphArrayOffset == this.glyphArrayOffset;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (ObjectUtil.referenceEquals(null, obj))
            {
                return false;
            }
            if (ObjectUtil.referenceEquals(this, obj))
            {
                return true;
            }
            if (!(obj instanceof SubHeader))
            {
                return false;
            }
            return sameFields((SubHeader)obj);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }
    }
}
