/*
 * Decodes progressive JPEG scans one unit per call, dispatching to one of four routines chosen
 * from the scan header: first DC, DC refinement, first AC or AC refinement. reset() must run for
 * each new scan. It grows the per-component arrays, writes the successive-approximation low bit
 * into the context's coefficient-bit tables for every position the scan covers, selects Huffman
 * tables, and clears the end-of-band run and bit state. DC routines handle every scan component
 * and return their count. AC routines fill block[0] only. All routines share the restart countdown
 * and the predictor array symbols.
 */
package com.belvovio.metadata.internal.imaging.core.shared.internal.scan;

import com.belvovio.metadata.internal.imaging.core.shared.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.shared.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.codec.ZigZagOrder;
import com.belvovio.metadata.internal.c.a.s.internal.huffman.HuffmanDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.HuffmanTable;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanContext;

public class ProgressiveDecoder extends HuffmanDecoder
{
    /**
     * Indexed by a component's DC table selector, so components that name the same selector share
     * an entry.
     */
    private final HuffmanTable[] dcTableById = new HuffmanTable[4];
    /**
     * A single AC table per scan. If several components are listed, the last one's selector wins,
     * which matches the single block[0] the AC routines fill.
     */
    private HuffmanTable acTable;
    /**
     * 0 is DC first, 1 AC first, 2 DC refine and 3 AC refine; set only by reset().
     */
    private int scanMode;
    /**
     * Number of further blocks to treat as already ended. It is shared by the AC first and AC
     * refine paths and cleared by reset() and on restart.
     */
    private int eobRun;
    private int restartRemaining;
    private BitState bitState = new BitState();

    public ProgressiveDecoder(ScanContext state)
    {
        super(state);
        // Ten tables of 64 entries, all -1 until a scan writes its low bit into the positions it
        // covers.
        int[][] coefTables = new int[10][];
        for (int i = 0; i < coefTables.length; i++)
        {
            coefTables[i] = new int[64];
            for (int j = 0; j < coefTables[i].length; j++)
            {
                coefTables[i][j] = -1;
            }
        }
        state.setCoefficientBits(coefTables);
    }

    @Override
    public void reset()
    {
        // Must come first, because the loops below index the coefficient-bit tables and symbols by
        // component id.
        prepareTables(state.getScanHeader().componentIds);
        // Every decoder tests the interval before the countdown, so with an interval of 0 the
        // countdown is never consulted.
        if (state.getRestartInterval() > 0)
            restartRemaining = state.getRestartInterval();
        // A spectral start of 0 marks a DC scan.
        boolean fromScratch = (state.getScanHeader().spectralStart & 0xff) == 0;
        for (int i = 0; i < state.getScanHeader().componentIds.length; i++)
        {
            int id = state.getScanHeader().componentIds[i];
            // Example: Ss 1, Se 5 and Al 2 write 2 into positions 1 to 5 of that component's
            // table. An Se above 63 is clamped.
            for (int j = state.getScanHeader().spectralStart & 0xff; j <= Math.min(state.getScanHeader().spectralEnd & 0xff, 63); j++)
                state.getCoefficientBits()[id][j] = state.getScanHeader().getSuccessiveLow();
            symbols[id] = 0;
        }
        // A successive high of 0 means a first pass; anything else refines earlier bits. Example:
        // Ss 1 with Ah 0 gives mode 1.
        if (state.getScanHeader().getSuccessiveHigh() == 0)
            scanMode = fromScratch ? 0 /* DcFirst */ : 1 /* AcFirst */;
        else
            scanMode = fromScratch ? 2 /* DcRefine */ : 3 /* AcRefine */;
        for (int i = 0; i < state.getScanHeader().getComponentCount(); i++)
        {
            int index = state.getScanHeader().getComponentIndices()[i];
            ComponentInfo compInf = state.getFrameHeader().getComponents()[index];
            if (fromScratch)
            {
                // DC tables are loaded only for the first DC pass, because DC refinement reads raw
                // bits without Huffman symbols.
                if (state.getScanHeader().getSuccessiveHigh() == 0)
                    dcTableById[compInf.getDcTableSelector() & 0xff] = (HuffmanTable)state.getHuffmanTables().get_Item(compInf.getDcTableSelector() & 0xff);
            }
            else
            {
                // The & binds tighter than |, so the key is 16 plus the selector, whereas DC
                // tables are looked up by the bare selector.
                acTable = (HuffmanTable)state.getHuffmanTables().get_Item(16 | compInf.getAcTableSelector() & 0xff);
            }
        }
        // A new scan starts with no pending end-of-band run and an empty bit buffer.
        eobRun = 0;
        bitState = new BitState();
    }

    @Override
    public int decodeBlock(short[][] block)
    {
        switch (scanMode)
        {
            case 0: return decodeDcFirst(block);
            case 1: return decodeAcFirst(block);
            case 2: return decodeDcRefine(block);
            case 3: return decodeAcRefine(block);
            // Any other mode value throws.
            default: throw new ArgumentException2();
        }
    }

    private int decodeDcFirst(short[][] block)
    {
        if (state.getRestartInterval() != 0 && restartRemaining == 0)
            resetAfterRestart();
        int componentCount = state.getScanHeader().getComponentCount();
        int shift = state.getScanHeader().getSuccessiveLow();
        for (int i = 0; i < componentCount; i++)
        {
            int c = state.getScanHeader().getComponentIndices()[i];
            // Single-element arrays carry the out values of the decoding calls
            int[] symbolRef = {0};
            BitState[] stateRef = {bitState};
            // The table is reached through the frame component's DC selector.
            boolean failed = !decodeSymbol(dcTableById[state.getFrameHeader().getComponents()[c].getDcTableSelector() & 0xff], symbolRef, stateRef);
            int t = symbolRef[0];
            stateRef[0].copyTo(bitState);
            // A failure returns -1 at once, without counting down the restart interval.
            if (failed)
                return -1;
            if (t != 0)
            {
                stateRef[0] = bitState;
                boolean ok = ensureBits(t, stateRef);
                stateRef[0].copyTo(bitState);
                if (!ok)
                    return -1;
                stateRef[0] = bitState;
                int val = readBits(t, stateRef);
                stateRef[0].copyTo(bitState);
                t = extendMagnitude(val, t);
            }
            // The predictor keeps the unshifted value, and only the stored coefficient is shifted
            // by Al. Example: predictor 10, difference -3 and Al 1 give a predictor of 7 and a
            // stored 14.
            int newDc = t + symbols[c];
            symbols[c] = newDc;
            block[i][0] = (short)(newDc << shift);
        }
        restartRemaining--;
        return componentCount;
    }

    public final int decodeDcRefine(short[][] block)
    {
        if (state.getRestartInterval() != 0 && restartRemaining == 0)
            resetAfterRestart();
        int componentCount = state.getScanHeader().getComponentCount();
        int shift = state.getScanHeader().getSuccessiveLow();
        for (int i = 0; i < componentCount; i++)
        {
            BitState[] stateRef = {bitState};
            // Each component gets exactly one raw bit, with no Huffman symbol.
            boolean ok = ensureBits(1, stateRef);
            stateRef[0].copyTo(bitState);
            if (!ok)
                return -1;
            stateRef[0] = bitState;
            int bit = readBits(1, stateRef);
            stateRef[0].copyTo(bitState);
            // A 1 bit sets bit Al of the DC value already in the block, so the caller must pass
            // blocks holding the earlier passes. Example: with Al 0, 14 becomes 15.
            if (bit != 0)
                block[i][0] |= (short)(1 << shift);
        }
        restartRemaining--;
        return componentCount;
    }

    public final int decodeAcFirst(short[][] block)
    {
        if (state.getRestartInterval() != 0 && restartRemaining == 0)
            resetAfterRestart();

        // 0 while an end-of-band run is skipped, 1 after a block was decoded
        int result = 0;
        // Inside a run the block is left untouched and 0 is returned.
        if (eobRun > 0)
            eobRun--;
        else
        {
            int k = state.getScanHeader().spectralStart & 0xff;
            int end = Math.min(state.getScanHeader().spectralEnd & 0xff, 63);
            short[] blockCoeffs = block[0];
            int shift = state.getScanHeader().getSuccessiveLow();
            for (; k <= end; k++)
            {
                int[] symbolRef = {0};
                BitState[] stateRef = {bitState};
                boolean failed = !decodeSymbol(acTable, symbolRef, stateRef);
                int rs = symbolRef[0];
                stateRef[0].copyTo(bitState);
                if (failed)
                    return -1;
                // Example: 0x32 skips three zeros, then reads a 2-bit value that is stored shifted
                // left by Al.
                int run = rs >> 4;
                int bits = rs & 0x0F;
                if (bits != 0)
                {
                    k += run;
                    // A run that passes the band end stops the block.
                    if (k > end)
                        break;
                    stateRef[0] = bitState;
                    boolean ok = ensureBits(bits, stateRef);
                    stateRef[0].copyTo(bitState);
                    if (!ok)
                        return -1;
                    stateRef[0] = bitState;
                    int val = readBits(bits, stateRef);
                    stateRef[0].copyTo(bitState);
                    val = extendMagnitude(val, bits);
                    blockCoeffs[ZigZagOrder.getIndices()[k]] = (short)(val << shift);
                }
                else
                {
                    // 0xF0 skips sixteen positions: 15 here plus the loop step.
                    if (run == 15)
                        k += 15;
                    else
                    {
                        if (run != 0)
                        {
                            // A zero size with run r below 15 ends 2^r blocks plus the value of r
                            // extra bits, counting this one. Example: r 2 and bits 01 give 4 + 1 -
                            // 1 = 4 further blocks skipped.
                            eobRun = 1 << run;
                            stateRef[0] = bitState;
                            boolean ok = ensureBits(run, stateRef);
                            stateRef[0].copyTo(bitState);
                            if (!ok)
                                return -1;
                            BitState[] readRef = {bitState};
                            int val = readBits(run, readRef);
                            readRef[0].copyTo(bitState);
                            eobRun += val;
                            eobRun--;
                        }
                        // A run of 0 with size 0 ends only this block.
                        break;
                    }
                }
            }
            result = 1;
        }

        restartRemaining--;
        return result;
    }

    public final int decodeAcRefine(short[][] block)
    {
        // Example: Al 2 gives 4 and -4, the step a new or corrected coefficient gains in this
        // pass.
        int positiveBit = 1 << state.getScanHeader().getSuccessiveLow();
        int negativeBit = -1 << state.getScanHeader().getSuccessiveLow();

        if (state.getRestartInterval() != 0 && restartRemaining == 0)
            resetAfterRestart();

        int k = state.getScanHeader().spectralStart & 0xff;
        int end = Math.min(state.getScanHeader().spectralEnd & 0xff, 63);

        // Symbols are decoded only when no run is pending; otherwise control goes straight to the
        // correction pass below.
        if (eobRun == 0)
        {
            for (; k <= end; k++)
            {
                int[] symbolRef = {0};
                BitState[] stateRef = {bitState};
                boolean failed = !decodeSymbol(acTable, symbolRef, stateRef);
                int rs = symbolRef[0];
                stateRef[0].copyTo(bitState);
                if (failed)
                    return -1;
                int count = rs >> 4;
                int s = rs & 0x0F;
                if (s != 0)
                {
                    stateRef[0] = bitState;
                    boolean ok = ensureBits(1, stateRef);
                    stateRef[0].copyTo(bitState);
                    if (!ok)
                        return -1;
                    stateRef[0] = bitState;
                    int lshr = readBits(1, stateRef);
                    stateRef[0].copyTo(bitState);
                    // A nonzero size carries only a sign bit; the new coefficient is ±(1 << Al)
                    // and is placed after the zero run.
                    s = lshr != 0 ? positiveBit : negativeBit;
                }
                else
                {
                    if (count != 15)
                    {
                        // Unlike the first AC pass, no one is subtracted here, because the tail
                        // loop below refines this block and then decrements eobRun. Example: count
                        // 1 and an extra bit of 1 give 3.
                        eobRun = 1 << count;
                        if (count != 0)
                        {
                            stateRef[0] = bitState;
                            boolean ok = ensureBits(count, stateRef);
                            stateRef[0].copyTo(bitState);
                            if (!ok)
                                return -1;
                            stateRef[0] = bitState;
                            int val = readBits(count, stateRef);
                            stateRef[0].copyTo(bitState);
                            eobRun += val;
                        }
                        break;
                    }
                }
                // Walks forward through the band. Each nonzero coefficient passed consumes a
                // correction bit, and each zero counts down the run. The walk stops on the zero
                // just past the run, where the new coefficient goes. For 0xF0 it stops on the
                // sixteenth zero, which the outer k++ then steps over.
                do
                {
                    int idx = ZigZagOrder.getIndices()[k];
                    short old = block[0][idx];
                    if (old != 0)
                    {
                        stateRef[0] = bitState;
                        boolean ok = ensureBits(1, stateRef);
                        stateRef[0].copyTo(bitState);
                        if (!ok)
                            return -1;
                        stateRef[0] = bitState;
                        int bit = readBits(1, stateRef);
                        stateRef[0].copyTo(bitState);
                        // A correction adds one step away from zero only while bit Al is still
                        // clear. Example: with Al 1, 4 becomes 6 and -4 becomes -6.
                        if (bit != 0 && (old & positiveBit) == 0)
                        {
                            if (old >= 0)
                                block[0][idx] += (short)positiveBit;
                            else
                                block[0][idx] += (short)negativeBit;
                        }
                    }
                    else
                    {
                        if (--count < 0)
                            break;
                    }
                }
                while (++k <= end);
                // The new coefficient is written only if the walk stayed inside the band.
                if (s != 0 && k <= end)
                {
                    int idx = ZigZagOrder.getIndices()[k];
                    block[0][idx] = (short)s;
                }
            }
        }
        // Runs both when the call began inside a run and when a symbol just started one. Nonzero
        // coefficients from k to the band end still get their correction bits, and then one block
        // of the run is used up.
        if (eobRun > 0)
        {
            for (; k <= end; k++)
            {
                int idx = ZigZagOrder.getIndices()[k];
                short old = block[0][idx];
                if (old != 0)
                {
                    BitState[] stateRef = {bitState};
                    boolean ok = ensureBits(1, stateRef);
                    stateRef[0].copyTo(bitState);
                    if (!ok)
                        return -1;
                    stateRef[0] = bitState;
                    int bit = readBits(1, stateRef);
                    stateRef[0].copyTo(bitState);
                    if (bit != 0 && (old & positiveBit) == 0)
                    {
                        if (old >= 0)
                            block[0][idx] += (short)positiveBit;
                        else
                            block[0][idx] += (short)negativeBit;
                    }
                }
            }
            eobRun--;
        }
        restartRemaining--;
        // Returns 1 on every successful call, including blocks inside a run.
        return 1;
    }

    private void resetAfterRestart()
    {
        // Zeroing bitCount drops buffered bits before the marker is read.
        bitState.bitCount = 0;
        restartRemaining = state.getRestartInterval();
        byte marker = source.readMarker();
        // 0xD0..0xD7 are the restart markers
        if ((marker & 0xff) >= 0xd0 && (marker & 0xff) <= 0xd7)
        {
            for (int i = 0; i < symbols.length; i++)
                symbols[i] = 0;
            eobRun = 0;
        }
        else
        {
            // Unlike the baseline decoder, a non-restart marker here stops decoding by throwing.
            throw new DuplicateElementException("Invalid jpeg marker");
        }
    }

    private void allocateCoefTables(int count)
    {
        // Replaces the whole table set, so entries for components already recorded are refilled
        // with -1 as well.
        int[][] coefs = new int[count][];
        for (int i = 0; i < count; i++)
        {
            coefs[i] = new int[64];
            for (int j = 0; j < 64; j++)
                coefs[i][j] = -1;
        }
        state.setCoefficientBits(coefs);
    }

    private void prepareTables(int[] ids)
    {
        // The arrays grow to cover the largest component id. An empty id list yields 0, which
        // leaves room for one component.
        int maxId = maxValue(ids);
        if (state.getCoefficientBits().length < maxId + 1)
            allocateCoefTables(maxId + 1);
        // A grown symbols array starts all zero, so earlier predictors are dropped.
        if (symbols.length < maxId + 1)
            symbols = new int[maxId + 1];
    }

    private int maxValue(int[] values)
    {
        int max = 0;
        for (int v : values)
        {
            if (v > max)
                max = v;
        }
        return max;
    }

}
