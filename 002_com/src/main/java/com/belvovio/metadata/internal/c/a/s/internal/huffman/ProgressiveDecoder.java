/*
 * Decodes the Huffman-coded coefficients of progressive JPEG scans one block at a time, using the
 * symbol and bit reading of HuffmanDecoder. reset must run at the start of each scan. It sizes the
 * per-component arrays, records the successive-approximation shift for each coefficient in the
 * scan's spectral band, loads the needed Huffman tables, and picks one of four modes from the
 * spectral start and the successive high bit. decodeBlock then sends each call to the DC-first,
 * AC-first, DC-refine or AC-refine routine for that mode. These routines share the end-of-band
 * run, the restart countdown, the DC predictors in symbols and the bit state, and each checks the
 * countdown before decoding so that a restart marker clears them at the right block.
 */
package com.belvovio.metadata.internal.c.a.s.internal.huffman;

import com.belvovio.metadata.internal.core.imaging.shared.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.imaging.shared.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.core.imaging.shared.internal.tables.ZigZag;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpeg.ScanContext;

/// <summary>
/// Decodes the coefficients of progressive JPEG scans.
/// </summary>
public class ProgressiveDecoder extends HuffmanDecoder {
    /**
     * DC tables indexed by the masked DC table id, with four slots; reset fills them only for DC
     * first scans.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[4];
    /**
     * Number of upcoming blocks in the current band that bring no new coefficients; while it is
     * positive, AC first calls only decrement it and AC refine calls still read correction bits.
     */
    private int eobRun;
    /**
     * AC table for the scan, which reset looks up under the key 0x10 ORed with the component's AC
     * table id.
     */
    private HuffmanTable currentTable;
    /**
     * Mode chosen by reset: 0 DC first, 1 AC first, 2 DC refine, 3 AC refine.
     */
    private int mode;
    /**
     * Blocks left before the next restart marker; each decode routine decrements it once per call
     * and handles a marker when it has reached zero.
     */
    private int restartCountdown;
    private BitState bitState = new BitState();
    /// <summary>
    /// Initializes the decoder for the given scan.
    /// </summary>
    /// <param name="scanContext">The context for the scan.</param>
    public ProgressiveDecoder(ScanContext scanContext) {
        super(scanContext);
        // Ten components of 64 coefficient slots each, every slot -1 until reset writes the scan's
        // successive low bit into the slots of its band; ensureCapacity replaces the table when a
        // component id above 9 appears.
        int[][] coefficientShifts = new int[10][];
        for (int i = 0; i < coefficientShifts.length; i++) {
            int[] buffer = new int[64];
            for (int j = 0; j < buffer.length; j++) {
                buffer[j] = -1;
            }

            coefficientShifts[i] = buffer;
        }
        scanContext.setCoefficientShifts(coefficientShifts);
    }

    /// <summary>
    /// Decodes progressive AC first scans: spectral selection and successive approximation.
    /// </summary>
    /// <param name="destination">The buffer to place the decompressed data into.</param>
    /// <returns>1 if a block was decoded, 0 inside an end-of-band run, -1 on failure.</returns>
    public final int decodeAcFirst(short[][] destination /* size depends on the MCU size */)
    {
        // The restart check comes before any bits are read, so the marker is consumed between
        // blocks and the run and predictors are cleared before this block.
        if (state.getRestartInterval() != 0 && restartCountdown == 0)
        {
            handleRestartMarker();
        }

        int decoded = 0;
        int[] length = new int[1];
        int num2 = 0;
        int zeros = 0;
        BitState[] decodeState_ref;
        boolean result;

        // A new block is decoded only when no end-of-band run is pending; otherwise this block has
        // nothing in the band and only the run is consumed.
        if (eobRun <= 0)
        {
            byte startSelection = state.getScanHeader().spectralStart;
            byte endSelection = state.getScanHeader().spectralEnd;
            short[] component = destination[0];

            int approximationLow = state.getScanHeader().getSuccessiveLow();
            // The band end is clamped to 63 so that a header value above 63 cannot index past the
            // zigzag table.
            int lastIndex = Math.min(endSelection & 0xFF, 63);

            int k;
            for (k = startSelection & 0xFF; k <= lastIndex; k++)
            {
                length[0] = 0;
                // decodeSymbol gets the bit state in a one-element array, and whatever state is
                // left in that slot is copied back into the field so the next read continues from
                // there; the same pattern wraps every ensureBits and readBits call.
                decodeState_ref = new BitState[] {bitState};
                result = decodeSymbol(currentTable, length, decodeState_ref);
                decodeState_ref[0].copyTo(bitState);
                if (!result)
                {
                    return -1;
                }

                // The decoded byte holds a zero run in the high nibble and a bit size in the low
                // nibble; for example 0x23 skips two zero coefficients and then reads a three-bit
                // value.
                num2 = (length[0]) >> 4;
                length[0] &= 15;

                if (length[0] != 0)
                {
                    // A run that carries k past the band end makes the block fail.
                    k += num2;
                    if (k > lastIndex)
                    {
                        return -1;
                    }

                    decodeState_ref = new BitState[] {bitState};
                    result = ensureBits(length[0], decodeState_ref);
                    decodeState_ref[0].copyTo(bitState);
                    if (!result)
                    {
                        return -1;
                    }
                    decodeState_ref = new BitState[] {bitState};
                    int bits = readBits(length[0], decodeState_ref);
                    decodeState_ref[0].copyTo(bitState);
                    // extendMagnitude turns the raw bits into a signed value, and the shift by the
                    // successive low bit puts it at its scale; with low bit 1 a value of -3 is
                    // stored as -6.
                    int s = extendMagnitude(bits, length[0]);

                    // Shift the value back
                    component[ZigZag.getOrder()[k]] = (short)(s << approximationLow);
                }
                else
                {
                    // Size zero with run 15 stands for 16 zeros: k jumps by 15 here and the loop
                    // adds one more. Any other run r starts an end-of-band run of 2^r blocks plus
                    // r extra bits; for example r=2 with extra bits 01 gives 4+1=5 blocks.
                    if (num2 != 15)
                    {
                        eobRun = (1 << num2);

                        if (num2 != 0)
                        {
                            decodeState_ref = new BitState[] {bitState};
                            result = ensureBits(num2, decodeState_ref);
                            decodeState_ref[0].copyTo(bitState);
                            if (!result)
                            {
                                return -1;
                            }
                            decodeState_ref = new BitState[] {bitState};
                            zeros = readBits(num2, decodeState_ref);
                            decodeState_ref[0].copyTo(bitState);
                            eobRun += zeros;
                        }

                        // The current block is the first one of that run, so it is counted now;
                        // with 5 blocks, the next four calls only decrement.
                        eobRun--;
                        break;
                    }
                    k += 15;
                }
            }

            // Returns 1 for a decoded block; the else branch returns 0 for a block covered by the
            // run.
            decoded = 1;
        }
        else
        {
            eobRun--;
        }

        // The countdown drops once per call, whether the block was decoded or skipped by the run.
        restartCountdown--;
        return decoded;
    }

    /// <summary>
    /// Decodes the next block into the specified buffer.
    /// </summary>
    /// <param name="destination">The buffer to place the decompressed data into.</param>
    /// <returns>The result of the decoder for the current scan mode.</returns>
    @Override
    public int decodeBlock(short[][] destination /* size depends on the MCU size */)
    {
        // mode changes only in reset, so a call before any reset uses the field default 0, the DC
        // first routine.
        switch (mode)
        {
            case 0:
                return decodeDcFirst(destination);
            case 1:
                return decodeAcFirst(destination);
            case 2:
                return decodeDcRefine(destination);
            case 3:
                return decodeAcRefine(destination);
            default:
                throw new ArgumentException2();
        }
    }

    /// <summary>
    /// Initializes the state for the start of an entropy-coded segment.
    /// </summary>
    @Override
    public void reset()
    {
        // The per-component arrays are grown first so that the component ids used below index
        // inside them.
        ensureCapacity(state.getScanHeader().componentIds);
        // With no restart interval the countdown keeps its old value, which is harmless because
        // every routine tests the interval before the countdown.
        if (state.getRestartInterval() > 0)
        {
            restartCountdown = state.getRestartInterval();
        }

        // A band that starts at coefficient 0 is a DC scan; any other start is an AC scan.
        boolean needDcBlock = (state.getScanHeader().spectralStart & 0xFF) == 0;

        for (int i = 0; i < state.getScanHeader().componentIds.length; i++)
        {
            int component = state.getScanHeader().componentIds[i];

            // fill shift values and reset the stored value for component
            for (int j = state.getScanHeader().spectralStart & 0xFF; j <= Math.min(state.getScanHeader().spectralEnd & 0xFF, 63); j++)
            {
                // Records, for each coefficient of the band, the low bit by which this scan's
                // values are shifted.
                state.getCoefficientShifts()[component][j] = state.getScanHeader().getSuccessiveLow();
            }

            // Clears the DC predictor of each listed component, indexed here by component id.
            symbols[component] = 0;
        }

        // select the decoding mode
        if (state.getScanHeader().getSuccessiveHigh() == 0)
        {
            // A successive high of 0 marks a first scan; any other value refines bits already
            // sent.
            mode = needDcBlock ? 0 : 1;
        }
        else
        {
            mode = needDcBlock ? 2 : 3;
        }

        for (int i = 0; i < state.getScanHeader().getComponentCount(); i++)
        {
            int c = state.getScanHeader().getComponentIndices()[i];
            ComponentInfo component = state.getFrame().getComponents()[c];

            if (needDcBlock)
            {
                if (state.getScanHeader().getSuccessiveHigh() == 0)
                {
                    // Only DC first scans need a DC table, since DC refinement reads raw bits.
                    dcTables[component.getDcTableId() & 0xFF] = state.getHuffmanTables().get_Item(component.getDcTableId() & 0xFF);
                }
            }
            else
            {
                // AC scans keep a single table; if several components are listed, the last one's
                // table is kept.
                currentTable = state.getHuffmanTables().get_Item(0x10 | (component.getAcTableId() & 0xFF));
            }
        }

        // reset EOB run
        eobRun = 0;
        // Each segment starts with no pending run and a fresh bit state.
        bitState = new BitState();
    }

    /// <summary>
    /// Decodes an AC successive approximation refinement block.
    /// </summary>
    /// <param name="destination">The buffer to place the decompressed data into.</param>
    /// <returns>1 on success, -1 on failure.</returns>
    public final int decodeAcRefine(short[][] destination /* size depends on the MCU size */)
    {
        int num;
        int[] length = new int[1];

        // positive and negative are plus and minus one step at the bit this scan refines; with low
        // bit 2 they are 4 and -4.
        int positive = 1 << state.getScanHeader().getSuccessiveLow();
        int negative = -1 << state.getScanHeader().getSuccessiveLow();

        if (state.getRestartInterval() != 0 && restartCountdown == 0)
        {
            handleRestartMarker();
        }

        int startSelection = state.getScanHeader().spectralStart & 0xFF;
        int endSelection = Math.min(state.getScanHeader().spectralEnd & 0xFF, 63);

        BitState[] decodeState_ref;
        boolean result;

        // k outlives the symbol loop so the end-of-band pass below starts where the symbols
        // stopped, or at the band start when a run was already pending.
        int k = startSelection;

        if (eobRun == 0)
        {
            k = startSelection;

            for (; k <= endSelection; k++)
            {
                length[0] = 0;
                decodeState_ref = new BitState[] {bitState};
                result = decodeSymbol(currentTable, length, decodeState_ref);
                decodeState_ref[0].copyTo(bitState);

                if (!result)
                {
                    return -1;
                }

                num = length[0] >> 4;
                length[0] &= 0x0F;

                // A nonzero size means one new coefficient of magnitude one step, whose sign is
                // the next bit (1 positive, 0 negative); length holds that value until its
                // position is found.
                if (length[0] != 0)
                {
                    decodeState_ref = new BitState[] {bitState};
                    result = ensureBits(1, decodeState_ref);
                    decodeState_ref[0].copyTo(bitState);
                    if (!result)
                    {
                        return -1;
                    }
                    decodeState_ref = new BitState[] {bitState};
                    length[0] = readBits(1, decodeState_ref);
                    decodeState_ref[0].copyTo(bitState);
                    length[0] = (length[0] != 0) ? positive : negative;
                }
                else
                {
                    // Size zero with a run below 15 starts an end-of-band run; unlike AC first it
                    // is not decremented here, because the pass after the loop refines the rest of
                    // this block and counts it. Run 15 falls through as 16 zeros.
                    if (num != 15)
                    {
                        eobRun = (1 << num);

                        if (num != 0)
                        {
                            decodeState_ref = new BitState[] {bitState};
                            result = ensureBits(num, decodeState_ref);
                            decodeState_ref[0].copyTo(bitState);
                            if (!result)
                            {
                                return -1;
                            }
                            decodeState_ref = new BitState[] {bitState};
                            int bits = readBits(num, decodeState_ref);
                            decodeState_ref[0].copyTo(bitState);
                            eobRun += bits;
                        }

                        break;
                    }
                }

                // Walks the zigzag positions: each nonzero coefficient takes a correction bit, and
                // zero coefficients are counted down against the run. When the count drops below
                // zero, k stays on the zero where the new value goes; for run 2 that is the third
                // zero, and for run 15 with no new value the for loop's increment skips the
                // sixteenth zero.
                do
                {
                    short component = destination[0][ZigZag.getOrder()[k]];

                    if (component != 0)
                    {
                        decodeState_ref = new BitState[] {bitState};
                        result = ensureBits(1, decodeState_ref);
                        decodeState_ref[0].copyTo(bitState);
                        if (!result)
                        {
                            return -1;
                        }
                        decodeState_ref = new BitState[] {bitState};
                        int bit = readBits(1, decodeState_ref);
                        decodeState_ref[0].copyTo(bitState);
                        if (bit != 0)
                        {
                            // A correction adds one step only if that bit is not already set in
                            // the coefficient, moving it away from zero by its sign; with positive
                            // 2, a coefficient of 4 becomes 6 and -4 becomes -6.
                            if ((component & positive) == 0)
                            {
                                if (component >= 0)
                                {
                                    destination[0][ZigZag.getOrder()[k]] += (short)positive;
                                }
                                else
                                {
                                    destination[0][ZigZag.getOrder()[k]] += (short)negative;
                                }
                            }
                        }
                    }
                    else
                    {
                        if (--num < 0)
                        {
                            break;
                        }
                    }

                    k++;
                } while (k <= endSelection);

                // Places the new coefficient in the slot found above; the for loop's k++ then
                // moves past it.
                if (length[0] != 0 && k <= endSelection)
                {
                    destination[0][ZigZag.getOrder()[k]] = (short)length[0];
                }
            }
        }

        // Inside an end-of-band run no new coefficients arrive, but nonzero ones from earlier
        // scans still take one correction bit each, from k to the band end.
        if (eobRun > 0)
        {
            for (int i = k; i <= endSelection; i++)
            {
                short component = destination[0][ZigZag.getOrder()[i]];

                if (component != 0)
                {
                    decodeState_ref = new BitState[] {bitState};
                    result = ensureBits(1, decodeState_ref);
                    decodeState_ref[0].copyTo(bitState);
                    if (!result)
                    {
                        return -1;
                    }
                    decodeState_ref = new BitState[] {bitState};
                    int bit = readBits(1, decodeState_ref);
                    decodeState_ref[0].copyTo(bitState);
                    if (bit != 0)
                    {
                        if ((component & positive) == 0)
                        {
                            if (component >= 0)
                            {
                                destination[0][ZigZag.getOrder()[i]] += (short)positive;
                            }
                            else
                            {
                                destination[0][ZigZag.getOrder()[i]] += (short)negative;
                            }
                        }
                    }
                }
            }

            // Counts this block against the run.
            eobRun--;
        }

        restartCountdown--;
        // Returns 1 for every block that did not fail, whether or not it was inside a run.
        return 1;
    }

    /// <summary>
    /// Decodes a DC successive approximation refinement block.
    /// </summary>
    /// <param name="destination">The buffer to place the decompressed data into.</param>
    /// <returns>The number of components, or -1 on failure.</returns>
    public final int decodeDcRefine(short[][] destination)
    {
        boolean result;
        BitState[] decodeState_ref;
        int bits;
        if (state.getRestartInterval() != 0 && restartCountdown == 0)
        {
            handleRestartMarker();
        }

        // destination is indexed by scan order, and each listed component gets exactly one raw
        // bit.
        int numComp = state.getScanHeader().getComponentCount();
        int successiveLow = state.getScanHeader().getSuccessiveLow();

        for (int i = 0; i < numComp; i++)
        {
            decodeState_ref = new BitState[] {bitState};
            result = ensureBits(1, decodeState_ref);
            decodeState_ref[0].copyTo(bitState);
            if (!result)
            {
                return -1;
            }
            decodeState_ref = new BitState[] {bitState};
            bits = readBits(1, decodeState_ref);
            decodeState_ref[0].copyTo(bitState);
            if (bits != 0)
            {
                // A set bit is ORed into the DC coefficient at the successive low bit; with low
                // bit 1 a DC of 4 becomes 6.
                destination[i][0] |= (short)(1 << successiveLow);
            }
        }

        restartCountdown--;
        // Returns the number of components refined.
        return numComp;
    }

    //* Private methods

    /// <summary>
    /// Decodes the first DC scan block for each component.
    /// </summary>
    /// <param name="destination">The buffer to place the decompressed data into.</param>
    /// <returns>The number of components, or -1 on failure.</returns>
    private int decodeDcFirst(short[][] destination /* size should be state.ScanHeader.ComponentCount */)
    {
        if (state.getRestartInterval() != 0 && restartCountdown == 0)
        {
            handleRestartMarker();
        }

        int numComp = state.getScanHeader().getComponentCount();
        int value;

        int[] length = new int[1];
        int num;
        BitState[] decodeState_ref;
        boolean result;
        for (int i = 0; i < numComp; i++)
        {
            int c = state.getScanHeader().getComponentIndices()[i];
            value = 0;
            length[0] = 0;
            decodeState_ref = new BitState[] {bitState};
            ComponentInfo component = state.getFrame().getComponents()[c];
            // Uses the DC table that reset loaded for this component's DC table id.
            result = decodeSymbol(dcTables[component.getDcTableId() & 0xFF], length, decodeState_ref);
            decodeState_ref[0].copyTo(bitState);
            num = length[0];
            if (!result)
            {
                return -1;
            }
            // Size 0 means a difference of zero, and no extra bits are read.
            if (num != 0)
            {
                decodeState_ref = new BitState[] {bitState};
                result = ensureBits(num, decodeState_ref);
                decodeState_ref[0].copyTo(bitState);
                if (!result)
                {
                    return -1;
                }
                decodeState_ref = new BitState[] {bitState};
                value = readBits(num, decodeState_ref);
                decodeState_ref[0].copyTo(bitState);
                value = extendMagnitude(value, num);
            }

            // Adds the decoded difference to the predictor in symbols[c] and keeps the sum as the
            // new predictor; with predictor 10 and difference -3 the value is 7, stored as 14 when
            // the low bit is 1.
            value += symbols[c];
            symbols[c] = value;
            destination[i][0] = (short)(value << state.getScanHeader().getSuccessiveLow());
        }

        restartCountdown--;
        return numComp;
    }

    /// <summary>
    /// Handles restart markers.
    /// </summary>
    private void handleRestartMarker()
    {
        // The countdown restarts at the full interval before the marker is read; with interval 2,
        // a call that finds 0 resets it to 2 and its own decrement then leaves 1.
        restartCountdown = state.getRestartInterval();
        byte marker = source.readMarker();

        // only RST0..RST7 are accepted
        if ((marker & 0xFF) < 208 || (marker & 0xFF) > 215)
        {
            throw new DuplicateElementException("Invalid jpeg marker");
        }

        // After a restart the DC predictions, the end-of-band run and the bit state start over.
        for (int i = 0; i < (symbols.length); i++)
        {
            symbols[i] = 0;
        }

        eobRun = 0;
        bitState = new BitState();
    }

    private void allocateCoefficients(int length)
    {
        // Builds a new shift table of length rows of 64 slots, each -1; rows already in state are
        // not carried over.
        int[][] tempAllmostSigBits = new int[length][];

        for (int i = 0; i < length; i++)
        {
            tempAllmostSigBits[i] = new int[64];
            for (int j = 0; j < 64; j++)
            {
                tempAllmostSigBits[i][j] = -1;
            }
        }

        state.setCoefficientShifts(tempAllmostSigBits);
    }

    private void ensureCapacity(int[] componentIds)
    {
        // maxOf starts at 0, so an empty id list still leaves room for one component.
        int largestId = maxOf(componentIds);
        if (state.getCoefficientShifts().length < largestId + 1)
        {
            allocateCoefficients(largestId + 1);
        }

        // A new symbols array starts at zero, so existing DC predictors are lost when it grows.
        if (symbols.length < largestId + 1)
        {
            symbols = new int[largestId + 1];
        }
    }

    private int maxOf(int[] componentIds)
    {
        int max = 0;
        for (int i : componentIds)
        {
            if (i > max)
            {
                max = i;
            }
        }

        return max;
    }
}
