/*
 * Entropy-codes the coefficient blocks of progressive JPEG scans in four modes: DC or AC, each as
 * a first pass or a refinement, chosen from the scan's spectral start and successive high bit by
 * initialize or resetStatistics. The same encoding path runs twice per scan. While collectingStats
 * is set by countSymbols or resetStatistics, writeHuffmanSymbol only counts symbols into
 * frequencies and bit writes are dropped. createTables then builds Huffman tables from those
 * counts and clears the flag, so later encodeBlocks calls write real codes through the state's bit
 * writer. AC modes defer end-of-band runs in pendingEobRun, with refinement bits buffered in
 * correctionBits, until flushEobRun emits them; finish flushes the run and then the writer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.progressivejpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.constants.JpegConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.constants.ZigZagTable;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.Block;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.ComponentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.EncoderState;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.ScanInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Enum;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ArrayHelper;

//----------------------------------------------------------------------------
//  ProgressiveEncoder
//
//  	 - The encoder for progressive mode encoded jpeg
//
//----------------------------------------------------------------------------
public class ProgressiveEncoder extends EntropyEncoder {

    /**
     * Capacity of correctionBits; encodeAcRefine forces a flush before another block could
     * overflow it.
     */
    private static final int BUFFER_SIZE = 1000;

    private int mode;
    /**
     * Blocks whose remaining band is all zero and that await one shared EOBRUN symbol.
     */
    private int pendingEobRun;
    private int[] correctionBits;
    /**
     * Count of correction bits at the front of correctionBits that belong to the pending run and
     * are written after its EOBRUN symbol.
     */
    private int pendingBits;
    /**
     * AC table id used for AC symbols and EOBRUN symbols.
     */
    private byte tableId;
    /**
     * Previous scaled DC value per component, used for DC difference coding.
     */
    private int[] lDcValues = new int[JpegConstants.MAX_COEF_BITS + 1];
    private boolean collectingStats;
    /**
     * Symbol counts per table id, 257 entries each, indexed by symbol value; the four slots cover
     * table ids 0 to 3.
     */
    private final long[][] frequencies = new long[4][];

    private static final class EncoderType extends Enum {
        public static final int DC_FIRST = 0;
        public static final int AC_FIRST = 1;
        public static final int DC_REFINE = 2;
        public static final int AC_REFINE = 3;

        static {
            Enum.register(new Enum.Registration(EncoderType.class, Integer.class) {{
                put("DCFirstEncoder", DC_FIRST);
                put("ACFirstEncoder", AC_FIRST);
                put("DCRefineEncoder", DC_REFINE);
                put("ACRefineEncoder", AC_REFINE);
            }});
        }
    }

    public ProgressiveEncoder(EncoderState state) {
        super(state);
    }

    /**
     * Builds one Huffman table per distinct table id among the scan's components from the gathered
     * counts, class 0 for DC and 1 for AC. DC refinement scans yield none, as they emit no Huffman
     * symbols. The pending run is flushed first so its EOBRUN symbol is counted. For example, two
     * components sharing DC table 0 give a single table, kept unique by tableIds.
     */
    @Override
    public HuffmanTable[] createTables() {
        List<HuffmanTable> tables = new List<HuffmanTable>();

        flushEobRun();

        boolean[] tableIds = new boolean[JpegConstants.HUFF_TABLE_COUNT];
        ScanInfo scanInfo = getState().getScanInfo();

        boolean isDc = (scanInfo.spectralStart & 0xff) == 0;

        for (int i = 0; i < scanInfo.components.length; i++) {

            ComponentInfo compInfo = getState().getFrame().getComponents()[scanInfo.components[i]];

            HuffmanTable table = null;

            byte tblId = isDc ? compInfo.getDcTableId() : compInfo.getAcTableId();

            if (!tableIds[tblId & 0xFF]) {

                if (isDc) {
                    if (scanInfo.getSuccessiveHigh() != 0) {
                        continue;
                    }
                    tblId = compInfo.getDcTableId();

                    if (tableIds[tblId & 0xFF]) {
                        continue;
                    }
                    table = createTable(frequencies[tblId & 0xFF]);
                    table.setTableClass((byte)0);
                    table.setId(tblId);
                }
                else {
                    table = createTable(frequencies[tblId]);
                    table.setTableClass((byte)1);
                    table.setId(tblId);
                }

                tables.addItem(table);
                tableIds[tblId & 0xFF] = true;
            }
        }

        collectingStats = false;
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlocks(Block[] blocks) {
        // Any mode outside the four throws InvalidOperationException.
        switch (mode) {
            case EncoderType.DC_FIRST:
                encodeDcFirst(blocks);
                break;
            case EncoderType.AC_FIRST:
                encodeAcFirst(blocks);
                break;
            case EncoderType.DC_REFINE:
                encodeDcRefine(blocks);
                break;
            case EncoderType.AC_REFINE:
                encodeAcRefine(blocks);
                break;
            default:
                throw new InvalidOperationException();
        }
    }

    /**
     * The run is flushed before the writer so that its symbol and buffered correction bits reach
     * the output.
     */
    @Override
    public void finish() {
        flushEobRun();
        flushBits();
    }

    /**
     * Runs the normal encoding path in counting mode, so the frequencies match what a later real
     * pass emits.
     */
    @Override
    public void countSymbols(Block[] component) {
        collectingStats = true;
        encodeBlocks(component);
    }

    /**
     * Prepares a scan for writing. DC history starts at 0 for every frame component, and each scan
     * component's frequency array is created if needed and zeroed. For AC scans, tableId takes the
     * component's AC table id, and correctionBits is allocated once and then reused.
     */
    @Override
    public void initialize() {
        boolean isDc;

        // Holds one previous DC value per frame component, indexed by component id.
        lDcValues = new int[getState().getFrame().getComponents().length];

        isDc = (getState().getScanInfo().spectralStart & 0xFF) == 0;

        byte tblId;
        ScanInfo scanInfo = getState().getScanInfo();

        for (int i = 0; i < scanInfo.components.length; i++) {

            int component = scanInfo.components[i];

            ComponentInfo compInfo = getState().getFrame().getComponents()[component];

            tblId = (isDc ? compInfo.getDcTableId() : compInfo.getAcTableId());

            if (!isDc) {
                tableId = tblId;
                if (correctionBits == null) {
                    correctionBits = new int[BUFFER_SIZE];
                }
            }
            if (frequencies[tblId & 0xFF] == null) {
                frequencies[tblId & 0xFF] = new long[257];
            }
            ArrayHelper.clear(frequencies[tblId & 0xFF], 0, 257);
        }

        if (scanInfo.getSuccessiveHigh() == 0) {
            mode = isDc ? EncoderType.DC_FIRST : EncoderType.AC_FIRST;
        }
        else {
            mode = isDc ? EncoderType.DC_REFINE : EncoderType.AC_REFINE;
        }
    }

    /**
     * Prepares a scan for the counting pass: sets collectingStats, zeroes each used table's
     * counts, picks the mode, and gives AC refinement a fresh correctionBits buffer.
     */
    @Override
    public void resetStatistics() {
        collectingStats = true;

        boolean isDc = (getState().getScanInfo().spectralStart & 0xff) == 0;

        int component;

        byte tblId;

        ScanInfo scanInfo = getState().getScanInfo();

        for (int i = 0; i < scanInfo.components.length; i++) {
            component = scanInfo.components[i];

            ComponentInfo compInfo = getState().getFrame().getComponents()[component];
            tblId = (isDc ? compInfo.getDcTableId() : compInfo.getAcTableId());

            // Set for DC scans as well, but only AC and EOBRUN symbols use it.
            tableId = tblId;

            if (frequencies[tblId & 0xFF] == null) {
                frequencies[tblId & 0xFF] = new long[257];
            }
            ArrayHelper.clear(frequencies[tblId & 0xFF], 0, frequencies[tblId & 0xFF].length);
        }

        if (scanInfo.getSuccessiveHigh() == 0) {
            mode = isDc ? EncoderType.DC_FIRST : EncoderType.AC_FIRST;
        }
        else {
            mode = isDc ? EncoderType.DC_REFINE : EncoderType.AC_REFINE;

            if (!isDc) {
                correctionBits = new int[BUFFER_SIZE];
            }
        }
    }

    /**
     * Encodes the first AC pass of blocks[0]. Coefficients are scaled down by the successive low
     * bit, and positions that are zero after scaling add to the zero run rrrr. For each nonzero
     * coefficient, a pending run is flushed, a 0xF0 symbol is written per 16 zeros, and then the
     * symbol (rrrr << 4) + size and the value bits follow; e.g. 20 zeros before the value 5 give
     * one 0xF0 and symbol 0x43. A block ending in zeros joins the end-of-band run instead of
     * writing its own EOB.
     */
    public void encodeAcFirst(Block[] component) {
        int k, ssss, rrrr = 0, temp, absvalue;

        ScanInfo scanInfo = getState().getScanInfo();

        for (int i = scanInfo.spectralStart & 0xff; i <= (scanInfo.spectralEnd & 0xff); i++) {
            k = ZigZagTable.zigzag[i];

            temp = component[0].getData()[k];
            if (temp == 0) {
                rrrr++;
                continue;
            }

            if (temp < 0) {
                /* temp is abs value of input */
                absvalue = (-temp >> scanInfo.getSuccessiveLow());
                /* For a negative input, want temp2 = bitwise complement of abs(input) */
                /* This code assumes we are on a two's complement machine */
                temp = ~absvalue;
            }
            else {
                absvalue = temp >> scanInfo.getSuccessiveLow();
                temp = absvalue;
            }

            // Values smaller than 1 << low bit scale to 0 and count as zeros.
            if (absvalue == 0) {
                rrrr++;
                continue;
            }

            if (pendingEobRun > 0) {
                flushEobRun();
            }

            while (rrrr > 15) {
                writeHuffmanSymbol(false, tableId, 0xF0);
                rrrr -= 16;
            }

            /* Find the number of bits needed for the magnitude of the coefficient */
            ssss = 1;

            // Counts significant bits, e.g. 5 shifts to 2, then 1, then 0, giving size 3.
            while ((absvalue >>= 1) != 0) {
                ssss++;
            }

            if (ssss > maxBits) {
                throw new FormatException("Bad dct coef");
            }
            writeHuffmanSymbol(false, tableId, (rrrr << 4) + ssss);

            /* Emit that number of bits of the value, if positive, */
            /* or the complement of its magnitude, if negative. */
            writeBits(temp, ssss);

            rrrr = 0;

        }

        // The run is capped at 0x7FFF blocks, which flushEobRun codes with 14 extra bits, its
        // largest allowed size.
        if (rrrr > 0) {
            pendingEobRun++;

            if (pendingEobRun == 0x7FFF) {
                flushEobRun();
            }
        }
    }

    /**
     * Encodes the first DC pass: each scan component's scaled DC value is coded as its difference
     * from that component's previous value. A negative difference is coded by the bit count of its
     * magnitude and the complement of the magnitude. For example, previous 10 and current 7 give
     * -3, which is written as size 2 and value -4 in 2 bits.
     */
    public void encodeDcFirst(Block[] component) {
        int lastDc;
        for (int i = 0; i < getState().getComponentCount(); i++) {

            lastDc = component[i].getData()[0] >> getState().getScanInfo().getSuccessiveLow();

            int temp2 = lastDc - lDcValues[getState().getScanInfo().getComponentIds()[i]];

            lDcValues[getState().getScanInfo().getComponentIds()[i]] = lastDc;

            lastDc = temp2;

            if (temp2 < 0) {
                temp2 = -temp2;
                lastDc--;
            }

			  /* Find the number of bits needed for the magnitude of the coefficient */
            int nbits = 0;
            while (temp2 != 0) {
                nbits++;
                temp2 >>= 1;
            }

            if (nbits > maxBits + 1) {
                throw new FormatException("Bad dct coef");
            }


            int component2 = getState().getScanInfo().getComponentIds()[i];

            /* Output the DC coefficient */

            writeHuffmanSymbol(true, getState().getFrame().getComponents()[component2].getDcTableId(), nbits);

            if (nbits != 0) {
                writeBits(lastDc, nbits);
            }
        }
    }

    public void encodeAcRefine(Block[] component) {
        int eob = 0, bitCount = 0, temp, r = 0, temp2, bit;

        int[] absValues = new int[JpegConstants.BLOCK_SIZE];

        ScanInfo scanInfo = getState().getScanInfo();

        for (int i = scanInfo.spectralStart & 0xff; i <= (scanInfo.spectralEnd & 0xff); i++) {
            temp = component[0].get(ZigZagTable.zigzag[i]);

            if (temp < 0) {
                temp = -temp;
            }

            temp >>= scanInfo.getSuccessiveLow();
            absValues[i] = temp;

            if (temp == 1) {
                eob = i;
            }
        }

        /* Encode the AC coefficients per section G.1.2.2, fig. G.7 */
        int bufPos = pendingBits;

        // This block's correction bits are appended after the pendingBits already held for the
        // pending run.
        for (int i = scanInfo.spectralStart & 0xff; i <= (scanInfo.spectralEnd & 0xff); i++) {
            temp = absValues[i];

            if (temp == 0) {
                r++;
                continue;
            }

			/* Emit any required ZRLs, but not if they can be folded into EOB */
            while (r > 15 && (i <= eob)) {
                // Before a 0xF0 symbol the pending run and its bits go out first, then the
                // correction bits gathered so far in this block, after which buffering restarts at
                // index 0.
                flushEobRun();

                writeHuffmanSymbol(false, tableId, 0xF0);
                r -= 16;

                writeCorrectionBits(bufPos, bitCount);
                bitCount = bufPos = 0;
            }

			/* If the coef was previously nonzero, it only needs a correction bit. */
            if (temp > 1) {
				/* The correction bit is the next bit of the absolute value. */
                correctionBits[bufPos + bitCount] = (char)(temp & 1);
                bitCount++;

				
            }
            else {
			/* A newly nonzero coefficient: flush the EOB run, emit its symbol and sign bit,
			  then the buffered correction bits. */
                flushEobRun();

				/* Symbol for the zero run followed by a coefficient of size 1 */
                writeHuffmanSymbol(false, tableId, (r << 4) + 1);

                // Sign bit 1 for positive, 0 for negative.
                temp2 = component[0].getData()[ZigZagTable.zigzag[i]];
                bit = (temp2 < 0 ? 0 : 1);
                writeBits(bit, 1);

                /* Emit the correction bits buffered for this block */
                writeCorrectionBits(bufPos, bitCount);
                bitCount = bufPos = r = 0;
            }
        }

		/* If there are trailing zeroes, */
        if (r > 0 || bitCount > 0) {
            pendingEobRun++; /* Count block in this EOBRUN */
            pendingBits += bitCount; /* Concat my correction bits to older ones */

			/* We force out the EOB if we risk either:
			 * 1. overflow of the EOB counter from many skipped blocks (EOBRUN)
			 * 2. overflow of the correction bit buffer during the next MCU
			 */
            if (pendingEobRun == 0x7FFF
                    || pendingBits > BUFFER_SIZE - JpegConstants.BLOCK_SIZE + 1) {
                flushEobRun();
            }
        }
    }

    /**
     * Writes one bit per scan component's DC value after shifting right by the successive low bit,
     * so the refined bit sits at the bottom, e.g. DC 6 with low bit 1 gives 3.
     */
    public void encodeDcRefine(Block[] component) {
        int temp;

        for (int i = 0; i < getState().getComponentCount(); i++) {

            temp = component[i].getData()[0] >> getState().getScanInfo().getSuccessiveLow();
            writeBits(temp, 1);
        }
    }

    /**
     * Dropped during the counting pass, so only the symbol statistics change.
     */
    private void writeBits(int lastDc, int nbits) {
        if (!collectingStats) {
            getState().getBitWriter().writeBits(lastDc, nbits);
        }
    }

    /**
     * Writes buffered correction bits one at a time starting at bufPos; writes nothing during
     * counting.
     */
    private void writeCorrectionBits(int bufPos, int i) {
        if (collectingStats) {
            return;
        }

        for (int j = 0; j < i; j++) {
            writeBits(correctionBits[bufPos + j], 1);
        }
    }

    private void flushBits() {
        if (!collectingStats) {
            getState().getBitWriter().flush();
        }
    }

    /**
     * Writes the EOBRUN symbol for the pending run. Its size, placed in the high nibble, is the
     * bit length of the run minus one, and the run value follows in that many bits. A run of 5
     * gives symbol 0x20 and 2 bits, which the decoder reads back as 1 << 2 plus the bits; a run of
     * 1 gives 0x00 with no bits. The correction bits buffered for the run are then written from
     * index 0, and the count is reset.
     */
    private void flushEobRun() {
        if (pendingEobRun > 0) {
			
			/* Encode the eobrun code */

            // Find the number of bits needed for the eobrun
            int tempeobrun = pendingEobRun;
            int nBits = 0;
            while ((tempeobrun >>= 1) != 0) {
                nBits++;
            }

            // The callers cap runs at 0x7FFF, which needs exactly 14 bits.
            if (nBits > 14) {
                throw new FormatException("Huff missing code");
            }

            writeHuffmanSymbol(false, tableId, nBits << 4);
            if (nBits != 0) {
                writeBits(pendingEobRun, nBits);
            }

            pendingEobRun = 0;

            /* Output buffered bits of correction bits */
            writeCorrectionBits(0, pendingBits);
            pendingBits = 0;
        }
    }

    /**
     * In the counting pass this increments the symbol's count for the table id. Otherwise it looks
     * up the table, with AC tables stored under 16 plus the id, and writes the symbol's code with
     * its length.
     */
    private void writeHuffmanSymbol(boolean isDc, byte id, int symbol) {
        if (collectingStats) {
            frequencies[id & 0xFF][symbol]++;
        }
        else {
            id = (isDc ? id : (byte)(16 + (id & 0xFF)));
            writeBits(((HuffmanTable) getState().getHuffmanTables().get_Item(Byte.valueOf(id))).getCodes()[symbol],
                    ((HuffmanTable) getState().getHuffmanTables().get_Item(Byte.valueOf(id))).getLengths()[symbol]);
        }
    }

    /**
     * Flushes the pending run and then the bit writer, without the collectingStats check that
     * flushBits applies.
     */
    private void flushAll() {
        flushEobRun();
        getState().getBitWriter().flush();
    }

}
