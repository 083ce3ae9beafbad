/*
 * Holds the state common to all segments. A SegmentHeader is parsed from a Jbig2SegmentReader as
 * soon as it is built, and the Segment constructor calls initialize, which calls readHeader, so
 * subclasses read their own header fields during construction. Segments fetch the segments their
 * header refers to through the reader, collect the code table ones lazily, and hand out their
 * Huffman tables by position. The flags field, which subclasses fill, decides the isArithmetic
 * result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bitstream2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

class Segment
{

    /**
     * Integer constants registered with EnumUtils under display names; the private constructor
     * keeps the class from being instantiated.
     */
    static final class EncodingType extends EnumUtils
    {
        public final static int HUFFMAN = 0;
        public final static int ARITHMETIC = 1;

        static
        {
            register(new EnumValues(EncodingType.class, Integer.class)
            {
                {
                    addValue("Huffman", (long)HUFFMAN);
                    addValue("Arithmetic", (long)ARITHMETIC);
                }
            });
        }

        private EncodingType()
        {

        }
    }

    private GenericList<Segment> codeTables = null;
    private final static int FLAG_BIT = 1;
    protected SegmentHeader header;
    protected Jbig2SegmentReader reader;

    protected short flags;

    public Segment(SegmentHeader header)
    {
        this.reader = header.getReader();
        this.header = header;
        // initialize runs inside this constructor, so an overriding readHeader executes before any
        // subclass field initializers or constructor bodies.
        this.initialize();
    }

    protected void readHeader()
    {
    }

    protected void initialize()
    {
        this.readHeader();
    }

    private void buildCodeList()
    {
        if (this.codeTables ==  null)
        {
            this.codeTables = new GenericList<Segment>();
        }

        // Only referred segments that are CodeTableSegment instances are kept, in header order, so
        // index 0 is the first such segment.
        for (int i = 0; i < this.getReferredSegments().length; i++)
        {
            Segment seg = ValueConverter.castTo(this.reader.getSegment(this.getReferredSegments()[i]), Segment.class);
            if (seg instanceof CodeTableSegment)
            {
                this.codeTables.addItem(seg);
            }
        }
    }

    protected HuffmanTable getCodeEntry(int index)
    {
        if (this.codeTables ==  null)
        {
            this.buildCodeList();
        }
        // Indexes outside 0..size-1 throw EndOfDataException, which is always the case when no
        // referred segment is a code table.
        if (index >= 0 && index < this.codeTables.size())
        {
            return ValueConverter.castTo(this.codeTables.get_Item(index), CodeTableSegment.class).getHuffmanTable();
        }
        else
        {
            throw new EndOfDataException("Invalid code table index");
        }
    }

    protected int isArithmetic()
    {
        // Returns 1 when bit 0 of flags is clear and 0 when it is set; callers compare the int
        // with 0.
        return (this.flags & FLAG_BIT) ==  0 ? 1 : 0;
    }

    int getSegmentNumber()
    {
        return this.header.getSegmentNumber();
    }

    int getSegmentType()
    {
        return this.header.getSegmentType();
    }

    int getPageAssociation()
    {
        return this.header.getPageAssociation();
    }

    int[] getReferredSegments()
    {
        return this.header.getReferredSegments();
    }

    boolean hasExtendedFlag()
    {
        return (header.getSegmentType() & 2) != 0;
    }


    static class SegmentHeader
    {
        private static final int LONG_PAGE_FLAG = 64; // 0100 0000

        private int segmentNumber;
        private int flags;
        private int segmentType;
        private int pageAssociation;
        private int referredSegments[];
        private Jbig2SegmentReader reader;

        SegmentHeader(Jbig2SegmentReader reader)
        {
            this.reader = reader;
            this.parse();
        }

        int getSegmentNumber()
        {
            return this.segmentNumber;
        }

        int getFlags()
        {
            return this.flags;
        }

        int getSegmentType()
        {
            return this.segmentType;
        }

        int getPageAssociation()
        {
            return this.pageAssociation;
        }

        int[] getReferredSegments()
        {
            return this.referredSegments;
        }

        Jbig2SegmentReader getReader()
        {
            return this.reader;
        }

        void parse()
        {
            this.segmentNumber = getReader().readBits(4);
            if (getReader().isEof())
            {
                throw new InvalidSegmentException();
            }

            this.flags = getReader().readBits(1);
            // The segment type is the low six bits of the flags value, so it ranges 0..63.
            this.segmentType = this.flags & 0x3f;
            if (getReader().isEof())
            {
                throw new InvalidSegmentException();
            }

            // Reading referred-to segments
            int b0 = getReader().readBits(1);
            // In the short form the top three bits of b0 give the referred-segment count, e.g. b0
            // 0x60 gives 3.
            int rst = b0 >> 5;
            if (rst ==  5 || rst ==  6)
            {
                throw new EndOfDataException("Segment count can not be 5 or 6");
            }
            else if (rst ==  7)
            {
                // For count 7 the long form joins b0 with the next readBits(3) value and keeps the
                // low 29 bits as the count; then (count + 8) >> 3 further values are read and
                // discarded, e.g. count 10 skips 2.
                rst = b0 << 24 | getReader().readBits(3);
                rst = rst & 0x1fffffff;
                int segbytes = (rst + 8) >> 3;
                for (int i = 0; i < segbytes; i++)
                {
                    if (getReader().isEof())
                    {
                        throw new InvalidSegmentException();
                    }
                    getReader().readBits(1);
                }
            }
            if (getReader().isEof())
            {
                throw new InvalidSegmentException();
            }

            int rsize = 4;
            // Referred segment numbers are read with a width chosen from this segment's own
            // number: 1 up to 256, 2 up to 65536, otherwise 4.
            if (this.segmentNumber <= 256)
            {
                rsize = 1;
            }
            else if (this.segmentNumber <= 65536)
            {
                rsize = 2;
            }

            // Reading segments
            this.referredSegments = new int[rst];
            for (int i = 0; i < rst; i++)
            {
                if (getReader().isEof())
                {
                    throw new InvalidSegmentException();
                }
                this.referredSegments[i] = getReader().readBits(rsize);
            }

            // Reading page association
            int wsize = (this.flags & LONG_PAGE_FLAG) ==  0 ? 1 : 4;

            // page associations
            getReader().readBits(wsize);
            if (getReader().isEof())
            {
                throw new InvalidSegmentException();
            }

            this.pageAssociation = getReader().readBits(4);

        }
    }
}
