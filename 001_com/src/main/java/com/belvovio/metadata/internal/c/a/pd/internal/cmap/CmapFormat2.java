/*
 * Reads a cmap subtable that maps one- or two-byte character codes to glyph ids through three
 * parts: a 256-entry table of subheader keys indexed by the first byte, subheaders that each cover
 * a range of second bytes, and one shared glyph id array. read loads the keys, sizes the subheader
 * array by the number of distinct key values, records where each subheader sits and loads the span
 * of glyph ids the subheaders point into. getGlyphId then picks a subheader from the first byte
 * and indexes that span. All of this state is filled once by read, which must come before any
 * lookup.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import java.util.ArrayList;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

public class CmapFormat2 extends CmapSubtable {

    /**
     * Each entry is a subheader index times 8, so 16 means subheader 2; 0 selects subheader 0,
     * which serves single-byte codes.
     */
    private int[] subHeaderKeys = new int[256];
    private SegmentGroup[] subHeaders;
    private int[] glyphIdArray;

    /**
     * Reader position of the lowest glyph id any subheader points to; index 0 of glyphIdArray
     * corresponds to this position.
     */
    private long glyphIdArrayOffset;    

    private static class SegmentGroup extends com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType
    {
        public int startCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        /**
         * Reader position just after this subheader's idRangeOffset field, which is the point
         * idRangeOffset is counted from.
         */
        public long offset;

        public void copyTo(SegmentGroup s)
        {
            s.startCode = this.startCode;
            s.entryCount = this.entryCount;
            s.idDelta = this.idDelta;
            s.idRangeOffset = this.idRangeOffset;
            s.offset = this.offset;
        }

        public SegmentGroup copy()
        {
            SegmentGroup clone = new SegmentGroup();
            copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return this.copy();
        }


        private boolean isSameAs(SegmentGroup type)
        {
            return (type.startCode == startCode) &&
                (type.entryCount == entryCount) &&
                (type.idDelta == idDelta) &&
                (type.idRangeOffset == idRangeOffset) &&
                (type.offset == offset);
        }

        // Override the Object.Equals(object o) method:
        @Override
        public boolean equals(Object o) {
            assert o != null;
            if (ObjectHelper.referenceEquals(null, o))
                return false;

            if (ObjectHelper.referenceEquals(this, o))
                return true;

            // If parameter cannot be cast to SegmentGroup return false.
            if (!(o instanceof SegmentGroup))
                return false;

            // Return true if the fields match:
            return isSameAs((SegmentGroup)o);
        }

        public static boolean areEqual(SegmentGroup s1, SegmentGroup s2)
        {
            return s1.equals(s2);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object o) {
            this.copyTo((SegmentGroup)o);
        }
    }

    CmapFormat2(int platformID, int encodingID, CmapTable parent)
    {
        super(platformID, encodingID, parent);
    }

    @Override
    void read(BigEndianReader2 r)
    {
        // skip remaining header fields
        r.readUInt16();
        r.readUInt16();

        // The dictionary only counts distinct key values, and the values stored in it are never
        // read: keys 0, 8 and 16 anywhere in the table give three subheaders.
        Dictionary2<Integer, Integer> d = new Dictionary2<Integer, Integer>();
        for (int i = 0; i < 256; i++)
        {
            subHeaderKeys[i] = r.readUInt16() & 0xffff; // stored as the subheader index multiplied by 8
            d.set_Item(subHeaderKeys[i], 0);
        }
        subHeaders = new SegmentGroup[d.size()];

        // Starts just below the end of the data so that the first subheader's range start becomes
        // the minimum.
        glyphIdArrayOffset = r.getLength() - 1;
        long maxEnd = 0;

        for (int i = 0; i < subHeaders.length; i++)
        {
            subHeaders[i] = new SegmentGroup();
            subHeaders[i].startCode = r.readUInt16();
            subHeaders[i].entryCount = r.readUInt16();
            subHeaders[i].idDelta = r.readInt16();
            subHeaders[i].idRangeOffset = r.readUInt16();
            subHeaders[i].offset = r.getPosition();

            // a is where this subheader's glyph ids begin and b where they end, at 2 bytes per
            // entry; keeping the lowest a and the highest b gives one span that covers every
            // subheader.
            long a = r.getPosition() + (subHeaders[i].idRangeOffset & 0xffff);
            long b = (r.getPosition() + (subHeaders[i].idRangeOffset & 0xffff) + (subHeaders[i].entryCount & 0xffff) * 2);
            if (a < glyphIdArrayOffset)
                glyphIdArrayOffset = a;
            if (b > maxEnd)
                maxEnd = b;
        }

        // A span from position 600 to 1000, for example, gives 200 glyph ids.
        glyphIdArray = new int[(int)((maxEnd - glyphIdArrayOffset) / 2)];

        // The reader now sits after the subheaders, which need not be where the glyph ids begin,
        // so it seeks to the lowest start found.
        r.seek(glyphIdArrayOffset);
        for (long i = 0; i < glyphIdArray.length; i++)
            glyphIdArray[(int)i] = r.readUInt16();

        super.read(r);
    }

    @Override
    public long getGlyphId(long unicode)
    {
        byte c;
        byte[] b = BitConverter.getBytes((short)unicode);

        if (!usesRawCodes())
            b = encodeChar((char)unicode);

        // The first byte chooses the subheader; when that is subheader 0 the code is treated as a
        // single byte and any second byte is ignored.
        c = b[0];

        int subHeaderIndex = 0;
        if (b.length > 1)
        {
            // Dividing the stored key by 8 gives the subheader index; a nonzero index marks a
            // two-byte code, and its second byte becomes the one looked up.
            subHeaderIndex = subHeaderKeys[c & 0xFF] / 8;

            if (subHeaderIndex != 0)
                c = b[1];
        }

        SegmentGroup s = subHeaders[subHeaderIndex].copy();

        if ((s.startCode & 0xffff) <= (c & 0xff) && (c & 0xff) < (s.startCode & 0xffff) + (s.entryCount & 0xffff))
        {
            // The subheader's idRangeOffset target is turned into an array index, and the byte's
            // distance from startCode is added: offset 520, idRangeOffset 80 and
            // glyphIdArrayOffset 580 give (20 / 2) = 10, and byte 0x42 with startCode 0x40 adds 2,
            // giving index 12.
            int glyphIndex = glyphIdArray[(int)(((s.offset + (s.idRangeOffset & 0xffff) - glyphIdArrayOffset) / 2) + ((c & 0xff) - (s.startCode & 0xffff)))] & 0xffff;
            // A raw 0 means no glyph and is returned unchanged; any other value gets idDelta added
            // and is wrapped modulo 65536.
            if (glyphIndex != 0)
                glyphIndex = (glyphIndex + s.idDelta) % 65536;
            return glyphIndex;
        }

        // A byte outside the chosen subheader's range maps to glyph 0.
        return 0;
    }

    @Override
    public ArrayList<Long> getCodePoints()
    {
        ArrayList<Long> res = new ArrayList<Long>();
        byte[] b = new byte[2];
        int subHeaderIndex = 0;
        for (int i = 0; i <= 255; i++)
        {
            // A byte whose key is 0 is a single-byte code and is listed when glyphIdArray holds a
            // nonzero value at that byte's position.
            if (subHeaderKeys[i] == 0)
            {
                if (glyphIdArray[i] != 0)
                    res.add((long)i);
            }
            else
            {
                subHeaderIndex = subHeaderKeys[i] / 8;
                for (long j = subHeaders[subHeaderIndex].startCode; j < subHeaders[subHeaderIndex].startCode + subHeaders[subHeaderIndex].entryCount; j++)
                {
                    b[0] = (byte)i;
                    b[1] = (byte)((j) & 0xffffffffL);
                }
            }
        }
        return res;
    }
}
