/*
 * Decodes a text region header together with the symbol bitmaps it defines. readHeader, run from
 * the Segment constructor, reads the flags, optional selector and delta bytes and the symbol and
 * instance counts, and copies the symbols of referred TextRegionSegments to the front of one
 * array. It then decodes each new instance, grouped into height classes, with either the Huffman
 * bit reader or the arithmetic decoder. A last run-length pass keeps only the exported symbols,
 * which later segments read through getNumSymbols and getSymbol, while they pass getRegion and
 * getSecondaryRegion to the reader's width and height table setters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bitstream2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class TextRegionSegment extends Segment
{

    private HuffmanTable deltaWidthTable = null;
    private byte deltaTableA[] = null;
    private byte deltaTableB[] = null;
    private int refinementMode;
    private boolean useCodeTable;
    private boolean useRefinementTable;
    private int numSymbols;
    private int numInstances;
    private int sizeMode;
    private int stripSizeMode;
    private int referenceCorner;
    private int transposed;
    private int combinationOperator;
    private HuffmanTable firstSTable = null;
    private HuffmanTable bitmapSizeTable = null;
    private HuffmanTable deltaHeightTable = null;
    private byte selectorBytesA[] = {0, 0, 0, 0};
    private byte selectorBytesB[] = {0, 0, 0, 0};
    private ArithmeticDecoder.Bitmap region;
    private ArithmeticDecoder.Bitmap secondaryRegion;
    /**
     * Holds referred plus newly decoded symbols while readHeader runs, then only the exported
     * symbols.
     */
    private BitMap[] symbols;

    public ArithmeticDecoder.Bitmap getRegion()
    {
        return region;
    }

    public void setRegion(ArithmeticDecoder.Bitmap value)
    {
        region = value;
    }

    public ArithmeticDecoder.Bitmap getSecondaryRegion()
    {
        return secondaryRegion;
    }

    public void setSecondaryRegion(ArithmeticDecoder.Bitmap value)
    {
        secondaryRegion = value;
    }

    /**
     * The selector and delta getters take 1-based indexes: index 1 reads element 0, and index 0 is
     * out of range.
     */
    int getSelectorA(int index)
    {
        return this.selectorBytesA[index - 1];
    }

    int getSelectorB(int index)
    {
        return this.selectorBytesB[index - 1];
    }

    int getDeltaA(int index)
    {
        return this.deltaTableA[index - 1];
    }

    int getDeltaB(int index)
    {
        return this.deltaTableB[index - 1];
    }

    TextRegionSegment(Segment.SegmentHeader header)
    {
        super(header);
    }

    @Override
    protected void readHeader()
    {
        super.readHeader();

        // readHeader runs from the Segment constructor before this class's field initializers, so
        // these arrays are still null here and must be created before the selector loop writes
        // into them.
        if (this.selectorBytesA == null)
        {
            this.selectorBytesA = new byte[]{0, 0, 0, 0};
        }
        if (this.selectorBytesB == null)
        {
            this.selectorBytesB = new byte[]{0, 0, 0, 0};
        }

        TextRegionSegment refRegion = null;
        this.reader.ensureData();
        // isArithmetic reads bit 0 of flags, so this assignment must come before every
        // isArithmetic call below; the other fields are bit groups: sizeMode bits 10-11,
        // refinementMode bit 12, useCodeTable bit 1, useRefinementTable bit 8, stripSizeMode bits
        // 4-5, referenceCorner bits 2-3, transposed bit 6, combinationOperator bit 7.
        this.flags = (short)this.reader.readBits(2);
        this.sizeMode = this.flags >> 10 & 3;
        this.refinementMode = this.flags >> 12 & 1;
        this.useCodeTable = (this.flags >> 1 & 1) !=  0;
        this.useRefinementTable = (this.flags >> 8 & 1) != 0;
        this.stripSizeMode = this.flags >> 4 & 3;
        this.referenceCorner = this.flags >> 2 & 3;
        this.transposed = this.flags >> 6 & 1;
        this.combinationOperator = this.flags >> 7 & 1;

        if (this.isArithmetic() !=  0)
        {
            // Selector bytes arrive as interleaved A,B pairs: 8 bytes fill all four pairs when
            // sizeMode is 0, otherwise 2 bytes fill only the first pair.
            int selSize = 8;
            if (this.sizeMode !=  0)
            {
                selSize = 2;
            }
            byte sel[] = new byte[selSize];
            this.reader.readFully(sel, selSize);
            for (int i = 0; i < selSize / 2; i++)
            {
                this.selectorBytesA[i] = (byte)(sel[i * 2] & 0xff);
                this.selectorBytesB[i] = (byte)(sel[i * 2 + 1] & 0xff);
            }
        }

        if (this.refinementMode ==  0)
        {
            if (this.useCodeTable)
            {
                // The four delta bytes are interleaved too, so tbl [a0, b0, a1, b1] gives
                // deltaTableA {a0, a1} and deltaTableB {b0, b1}.
                byte tbl[] = this.reader.readBytes(4);
                int ti = 0;
                this.deltaTableA = new byte[2];
                this.deltaTableB = new byte[2];
                for (int i = 0; i < 2; i++)
                {
                    this.deltaTableA[i] = (byte)(tbl[ti++] & 0xff);
                    this.deltaTableB[i] = (byte)(tbl[ti++] & 0xff);
                }
            }
        }

        this.numSymbols = this.reader.readBits(4);
        this.numInstances = this.reader.readBits(4);

        int symbIdx = 0;
        int prevSyms = 0;
        // prevSyms adds up the symbols of every referred TextRegionSegment and ignores other kinds
        // of referred segment.
        for (int i = 0; i < this.getReferredSegments().length; i++)
        {
            Segment seg = ValueConverter.castTo(this.reader.getSegment(this.getReferredSegments()[i]), Segment.class);
            if (seg instanceof TextRegionSegment)
            {
                prevSyms += ValueConverter.castTo(seg, TextRegionSegment.class).getNumSymbols();
            }
        }

        int idSymCode = 0;
        int sbSymCodeLen = 1;
        // idSymCode becomes the smallest n with 2^n at least prevSyms plus numInstances, the bit
        // count needed to index every symbol; e.g. a total of 5 steps 1, 2, 4, 8 and gives 3,
        // while a total of 0 or 1 gives 0.
        while (sbSymCodeLen < prevSyms + this.getNumInstances())
        {
            sbSymCodeLen = sbSymCodeLen << 1;
            idSymCode++;
        }

        // Symbols collection
        this.symbols = new BitMap[prevSyms + this.getNumInstances()];
        // Referred symbols fill slots 0..prevSyms-1 in header order, and new instances go after
        // them at prevSyms + symIndx; refRegion ends as the last referred TextRegionSegment, or
        // null when there is none.
        for (int i = 0; i < this.getReferredSegments().length; i++)
        {
            Segment seg = ValueConverter.castTo(this.reader.getSegment(this.getReferredSegments()[i]), Segment.class);
            if (seg instanceof TextRegionSegment)
            {
                refRegion = ValueConverter.castTo(seg, TextRegionSegment.class);
                for (int j = 0; j < refRegion.getNumSymbols(); j++)
                {
                    this.symbols[symbIdx++] = refRegion.getSymbol(j);
                }
            }
        }
        // codeTable counts the custom tables used so far, so each field that needs one takes the
        // next code table entry, in the order first S, delta width, bitmap size, delta height;
        // e.g. referenceCorner 2, stripSizeMode 0, transposed 1 and combinationOperator 0 take
        // entries 0 and 1.
        int codeTable = 0;
        if (this.isArithmetic() == 0)
        {
            if (this.referenceCorner ==  0)
            {
                this.firstSTable = HuffmanTable.TABLE_4;
            }
            else if (this.referenceCorner ==  1)
            {
                this.firstSTable = HuffmanTable.TABLE_5;
            }
            else
            {
                this.firstSTable = this.getCodeEntry(codeTable++);
            }

            if (this.stripSizeMode ==  0)
            {
                this.deltaWidthTable = HuffmanTable.TABLE_2;
            }
            else if (this.stripSizeMode ==  1)
            {
                this.deltaWidthTable = HuffmanTable.TABLE_3;
            }
            else
            {
                this.deltaWidthTable = this.getCodeEntry(codeTable++);
            }

            if (this.transposed ==  0)
            {
                this.bitmapSizeTable = HuffmanTable.TABLE_1;
            }
            else
            {
                this.bitmapSizeTable = this.getCodeEntry(codeTable++);
            }

            if (this.combinationOperator ==  0)
            {
                this.deltaHeightTable = HuffmanTable.TABLE_1;
            }
            else
            {
                this.deltaHeightTable = this.getCodeEntry(codeTable++);
            }

            this.reader.getBitReader().reset();
        }
        else
        {

            // The referred region is passed as the width table source only when refinement tables
            // are on and a referred text region exists; otherwise null is passed.
            if (this.useRefinementTable && refRegion !=  null)
            {
                this.reader.setWidthTable(this.sizeMode, refRegion.getRegion());
            }
            else
            {
                this.reader.setWidthTable(this.sizeMode, null);
            }

            // The contexts are reset with the symbol code length and the decoder is started before
            // the instance loop makes its first decodeInt call.
            this.reader.resetContexts(idSymCode);
            this.reader.getArithmeticDecoder().start();
        }

        if (this.useCodeTable)
        {
            if (this.useRefinementTable && refRegion !=  null)
            {
                this.reader.setHeightTable(this.refinementMode, refRegion.getSecondaryRegion());
            }
            else
            {
                this.reader.setHeightTable(this.refinementMode, null);
            }
        }

        long[] wdt = null;
        // Per-instance widths are kept only in Huffman mode without code tables, where the
        // instances are later cut out of one collective bitmap.
        if (this.isArithmetic() == 0 && !this.useCodeTable)
        {
            wdt = new long[this.getNumInstances()];
        }

        long height = 0;
        int symIndx = 0;
        long width = 0;
        long totalWidth = 0;
        int deltaHeight = 0;
        int deltaWidth = 0;
        int refinedSymbol = 0;
        int size = 0;

        // Each outer pass decodes one height class: a height delta, then instances until a width
        // decode reports no value.
        while (symIndx < this.getNumInstances())
        {

            // DecodeDH:
            if (this.isArithmetic() == 0)
            {
                int[] ptr = {deltaHeight};
                this.reader.getBitReader().decode(this.firstSTable, ptr);
                deltaHeight = (int)ptr[0];
            }
            else
            {
                int[] ptr = {deltaHeight};
                this.reader.getArithmeticDecoder().decodeInt(ptr, this.reader.ctxRefinement);
                deltaHeight = (int)ptr[0];
                // A negative delta is rejected when its size reaches the current height read as
                // unsigned, e.g. height 10 rejects dh -10 or below.
                if (deltaHeight < 0 && -deltaHeight >= (height & 0xffffffffL))
                {
                    throw new InvalidDataException2(StringHelper.concat(new Object[]{"Error in data (wrong delta height parameter: dh = ", Integer.valueOf(deltaHeight), ")"}));
                }
            }

            // height carries over between classes while width and totalWidth restart; startSym
            // marks this class's first instance for the cropping step.
            height = (height & 0xffffffffL) + deltaHeight;
            width = 0;
            totalWidth = 0;
            refinedSymbol = 0;
            int startSym = symIndx;

            while (true)
            {
                // LoopIT / NewSymbolCodeHuff
                if (this.isArithmetic() == 0)
                {
                    int[] ptr = {deltaWidth};
                    boolean ok = this.reader.getBitReader().decode(this.deltaWidthTable, ptr);
                    deltaWidth = (int)ptr[0];
                    // A failed decode ends only the current height class, not the outer loop.
                    if (!ok)
                    {
                        break;
                    }
                }
                else
                {
                    int[] ptr = {deltaWidth};
                    boolean ok = this.reader.getArithmeticDecoder().decodeInt(ptr, this.reader.ctxTextStrips);
                    deltaWidth = (int)ptr[0];
                    if (!ok)
                    {
                        break;
                    }
                    // Same bound as for height: dw may not cancel the accumulated width, e.g.
                    // width 6 rejects dw -6.
                    if (deltaWidth < 0 && -deltaWidth >= (width & 0xffffffffL))
                    {
                        throw new InvalidDataException2(StringHelper.concat(new Object[]{"Error in data (wrong delta width parameter dw = ", Integer.valueOf(deltaWidth), ")"}));
                    }
                }

                // Both operands are masked to 32 unsigned bits, so a negative deltaWidth adds its
                // unsigned value; e.g. width 3 with dw -1 gives 0x100000002, which the later &
                // 0xffffffffL masks read as 2.
                width = (width & 0xffffffffL) + (deltaWidth & 0xffffffffL);
                if (this.isArithmetic() == 0 && !this.useCodeTable)
                {
                    // No bitmap is decoded per instance here; only its width and the running total
                    // are recorded for the collective bitmap.
                    wdt[symIndx] = width;
                    totalWidth = (totalWidth & 0xffffffffL) + (width & 0xffffffffL);
                }
                else if (this.useCodeTable)
                {
                    if (this.isArithmetic() == 0)
                    {
                        int[] ptr = {refinedSymbol};
                        boolean ok = this.reader.getBitReader().decode(this.deltaHeightTable, ptr);
                        refinedSymbol = (int)ptr[0];
                        if (!ok)
                        {
                            break;
                        }
                    }
                    else
                    {
                        int[] ptr = {refinedSymbol};
                        boolean ok = this.reader.getArithmeticDecoder().decodeInt(ptr, this.reader.ctxGeneric);
                        refinedSymbol = (int)ptr[0];
                        if (!ok)
                        {
                            break;
                        }
                    }

                    // A refinedSymbol of 1 refines an existing symbol chosen by id, with offsets
                    // rdw and rdh; any other value decodes the instance as a text region, passing
                    // the symbol array and the current count prevSyms + symIndx.
                    if (refinedSymbol == 1)
                    {
                        // Refinement
                        int rdw = 0, rdh = 0;

                        if (this.isArithmetic() == 0)
                        {
                            // The Huffman path reads the symbol id as a plain idSymCode-bit value,
                            // then resets the bit reader and starts the arithmetic decoder before
                            // the refinement decode.
                            int rid = (int)this.reader.getBitReader().readBits(idSymCode);
                            int[] ptr = {rdw};
                            this.reader.getBitReader().decode(HuffmanTable.TABLE_15, ptr);
                            rdw = ptr[0];

                            int[] ptr1 = {rdh};
                            this.reader.getBitReader().decode(HuffmanTable.TABLE_15, ptr1);
                            rdh = ptr1[0];

                            int[] ptr2 = {size};
                            this.reader.getBitReader().decode(HuffmanTable.TABLE_1, ptr2);
                            size = ptr2[0];

                            this.reader.getBitReader().reset();
                            this.reader.getArithmeticDecoder().start();
                            this.symbols[prevSyms + symIndx] = RefinementRegionSegment.decodeBitmap(this.reader, (int)(width & 0xffffffffL), (int)(height & 0xffffffffL), this.refinementMode, this.symbols[rid], rdw, rdh, false, this.deltaTableA, this.deltaTableB);
                        }
                        else
                        {
                            long index = this.reader.getArithmeticDecoder().decodeSymbolId(idSymCode, this.reader.ctxIaex);
                            // The decoded id must name an existing slot of symbols; anything
                            // outside 0..length-1 is rejected.
                            if (index < 0 || index >= this.symbols.length)
                            {
                                throw new InvalidDataException2(StringHelper.concat(new Object[]{"Error in data (wrong symbol id: id = ", Long.valueOf(index), ")"}));
                            }
                            int rid = (int)index;

                            BitMap refinementTarget;
                            BitMap oldSym = this.symbols[rid];

                            int[] ptr = {rdw};
                            this.reader.getArithmeticDecoder().decodeInt(ptr, this.reader.ctxIads);
                            rdw = ptr[0];

                            int[] ptr1 = {rdh};
                            this.reader.getArithmeticDecoder().decodeInt(ptr1, this.reader.ctxIait);
                            rdh = ptr1[0];

                            refinementTarget = RefinementRegionSegment.decodeBitmap(this.reader, (int)(width & 0xffffffffL), (int)(height & 0xffffffffL), this.refinementMode, oldSym, rdw, rdh, false, this.deltaTableA, this.deltaTableB);
                            this.symbols[prevSyms + symIndx] = refinementTarget;
                        }
                    }
                    else
                    {
                        this.symbols[prevSyms + symIndx] = TextRegion.decodeTextRegion(this.reader, (int)(width & 0xffffffffL), (int)(height & 0xffffffffL), this.isArithmetic(), refinedSymbol, 0, false, true, false, 1, idSymCode, this.symbols, prevSyms + symIndx, 0, 0, this.refinementMode, this.deltaTableA, this.deltaTableB, new TextRegion.HuffmanTableSet());
                    }

                }
                else
                {
                    // Arithmetic mode without code tables decodes each instance bitmap directly,
                    // using the size mode and the A and B selector bytes.
                    this.symbols[prevSyms + symIndx] = BitmapDecoder.decode(this.reader, false, (int)(width & 0xffffffffL), (int)(height & 0xffffffffL), this.sizeMode, false, false, null, this.selectorBytesA, this.selectorBytesB, 0);
                }

                symIndx++;
            }

            // DecodeEXFLAG
            if (this.isArithmetic() == 0 && !this.useCodeTable)
            {
                // After a Huffman height class without code tables the collective bitmap size is
                // decoded, and 0 means raw rows follow.
                int[] ptr = {size};
                this.reader.getBitReader().decode(this.bitmapSizeTable, ptr);
                size = ptr[0];
                this.reader.getBitReader().reset();
                BitMap bm;
                if (size == 0)
                {
                    // uncompressed collective bitmap
                    bm = new BitMap((int)(totalWidth & 0xffffffffL), (int)(height & 0xffffffffL));
                    // The raw size is height times bytes per row, with the width rounded up to
                    // whole bytes; e.g. height 3 and totalWidth 13 copy 3 * 2 = 6 bytes.
                    size = (int)(height & 0xffffffffL) * (((int)((totalWidth & 0xffffffffL) + 7)) >> 3);
                    byte[] bdata = bm.getData();
                    System.arraycopy(this.reader.readBytes(size), 0, bdata, 0, size);
                }
                else
                {
                    BitMap collectiveBitmap = BitmapDecoder.decode(this.reader, true, (int)(totalWidth & 0xffffffffL), (int)(height & 0xffffffffL), 0, false, false, null, null, null, size);
                    bm = collectiveBitmap;
                }

                int xLoc = 0;
                // Instances are cropped left to right at the accumulated widths, each with the
                // full class height; e.g. widths 5 and 8 give crops at x 0 and x 5.
                while (startSym < symIndx)
                {
                    this.symbols[prevSyms + startSym] = bm.crop(xLoc, 0, (int)(wdt[startSym] & 0xffffffffL), (int)(height & 0xffffffffL));
                    xLoc += (int)(wdt[startSym] & 0xffffffffL);
                    startSym++;
                }
            }
        }

        // The export pass reads alternating run lengths over all prevSyms + numInstances symbols:
        // curt starts at 0, so the first run is skipped, the next copied, and so on.
        int curt = 0;
        symIndx = 0;
        int curts = 0;
        BitMap[] syms = new BitMap[this.getNumSymbols()];
        int idx = 0;

        while (symIndx < prevSyms + this.getNumInstances())
        {
            if (this.isArithmetic() == 0)
            {
                int[] ptr = {curts};
                this.reader.getBitReader().decode(HuffmanTable.TABLE_1, ptr);
                curts = ptr[0];
            }
            else
            {
                int[] ptr = {curts};
                this.reader.getArithmeticDecoder().decodeInt(ptr, this.reader.ctxIadh);
                curts = ptr[0];
            }

            int ti = 0;
            if (curt !=  0)
            {
                while (ti < curts)
                {
                    // Exporting more than numSymbols symbols, or running past the end of symbols,
                    // raises InvalidDataException2.
                    if (idx >= syms.length || symIndx >= this.symbols.length)
                    {
                        throw new InvalidDataException2(StringHelper.concat(new Object[]{"Error in data (wrong symbol count: n = ", Integer.valueOf(curts), ")"}));
                    }
                    syms[idx++] = this.symbols[symIndx++];
                    ti++;
                }
            }
            else
            {
                symIndx += curts;
            }
            curt = curt !=  0 ? 0 : 1;
        }
        // Later getSymbol calls index only the exported symbols, and slots stay null when the runs
        // export fewer than numSymbols; e.g. runs 2 and 3 over 5 symbols skip 0-1 and export 2-4
        // as 0-2.
        this.symbols = syms;

    }

    int getNumSymbols()
    {
        return numSymbols;
    }

    int getNumInstances()
    {
        return numInstances;
    }

    BitMap getSymbol(int index)
    {
        return this.symbols[index];
    }
}
