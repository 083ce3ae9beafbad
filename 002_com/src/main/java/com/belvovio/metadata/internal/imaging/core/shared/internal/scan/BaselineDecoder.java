/*
 * Decodes one baseline JPEG unit per call. For each component in the current scan it reads a
 * Huffman-coded DC difference and adds it to that component's running predictor in symbols. It
 * then reads AC run/size symbols and stores each coefficient at its zig-zag position. reset() must
 * run first, because it picks each scan component's DC and AC tables from the context's Huffman
 * tables and decodeBlock only reads them. Bit-reader progress is kept in savedBitState between
 * calls. A countdown of units tells decodeBlock when to call resetAfterRestart, which reads a
 * marker and clears the predictors.
 */
package com.belvovio.metadata.internal.imaging.core.shared.internal.scan;

import com.belvovio.metadata.internal.imaging.core.shared.internal.codec.ZigZagOrder;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.huffman.HuffmanDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.HuffmanTable;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanContext;
import com.belvovio.metadata.internal.imaging.core.shared.ms.System.Disposable;

import java.util.Iterator;

public class BaselineDecoder extends HuffmanDecoder
{
    /**
     * Indexed by position within the scan, not by component id, and filled only by reset().
     */
    private final HuffmanTable[] dcTables;
    private final HuffmanTable[] acTables;
    /**
     * Units left before the next restart marker is expected. Example: with an interval of 4, four
     * calls decode and the fifth reads a marker first. With an interval of 0 the count just goes
     * negative and is never checked.
     */
    private int restartRemaining;
    private HuffmanDecoder.BitState savedBitState;
    /**
     * Set when a restart position holds something other than RST0 to RST7. While it is true,
     * decodeBlock decodes nothing until a later valid marker clears it.
     */
    private boolean hasInvalidMarker = false;

    public BaselineDecoder(ScanContext state)
    {
        super(state);
        this.state = state;
        dcTables = new HuffmanTable[10];
        acTables = new HuffmanTable[10];
        this.restartRemaining = this.state.getRestartInterval();
        savedBitState = new BitState();
    }

    @Override
    public int decodeBlock(short[][] block)
    {
        // The interval is tested first, so an interval of 0 never triggers a restart even though
        // the countdown keeps falling.
        if (state.getRestartInterval() != 0 && restartRemaining == 0)
            resetAfterRestart();
        int[] componentIds = state.getScanHeader().getComponentIndices();
        int componentCount = state.getScanHeader().getComponentCount();
        int[] zigzag = ZigZagOrder.getIndices();

        // Work on a copy of the saved bit state; it is written back before returning
        BitState bitState = savedBitState.copy();

        // Only decode valid blocks
        if (!hasInvalidMarker)
        {
            for (int i = 0; i < componentCount; i++)
            {
                short[] blockCoeffs = block[i];
                // Single-element arrays carry the out values of the decoding calls
                int[] symbolRef = {0};
                BitState[] stateRef = {bitState};
                // decodeSymbol reports failure through its boolean. On failure the bit progress
                // made so far is saved and -1 is returned, without counting down the restart
                // interval.
                boolean failed = !decodeSymbol(dcTables[i], symbolRef, stateRef);
                int t = symbolRef[0];
                stateRef[0].copyTo(bitState);
                if (failed)
                {
                    bitState.copyTo(savedBitState);
                    return -1;
                }

                // t is the DC size category: t more bits are read and turned into a signed
                // difference. A t of 0 means a difference of 0 and reads no extra bits.
                if (t != 0)
                {
                    stateRef[0] = bitState;
                    boolean ok = ensureBits(t, stateRef);
                    stateRef[0].copyTo(bitState);
                    if (!ok)
                    {
                        bitState.copyTo(savedBitState);
                        return -1;
                    }

                    stateRef[0] = bitState;
                    int value = readBits(t, stateRef);
                    stateRef[0].copyTo(bitState);
                    t = extendMagnitude(value, t);
                }
                // The predictor is keyed by component id, so it carries across units until a
                // restart clears it. Example: previous DC 50 and difference -3 give 47.
                int cid = componentIds[i];
                int newDc = t + symbols[cid];
                symbols[cid] = newDc;
                blockCoeffs[0] = (short)newDc;
                t = newDc;

                for (int k = 1; k < 64; k++)
                {
                    symbolRef[0] = t;
                    stateRef[0] = bitState;
                    failed = !decodeSymbol(acTables[i], symbolRef, stateRef);
                    int rs = symbolRef[0];
                    stateRef[0].copyTo(bitState);
                    if (failed)
                    {
                        bitState.copyTo(savedBitState);
                        return -1;
                    }

                    // The high nibble is the zero run and the low nibble the size. Example: 0x53
                    // skips five zeros, then reads a 3-bit value. 0xF0 skips sixteen positions (15
                    // plus the loop's own step). 0x00 ends the block.
                    int count = rs >> 4;
                    t = rs & 0x0F;
                    if (t != 0)
                    {
                        // A run that passes position 63 ends the block instead of writing past the
                        // zig-zag table.
                        k += count;
                        if (k > 63)
                            break;
                        stateRef[0] = bitState;
                        boolean ok = ensureBits(t, stateRef);
                        stateRef[0].copyTo(bitState);
                        if (!ok)
                        {
                            bitState.copyTo(savedBitState);
                            return -1;
                        }
                        stateRef[0] = bitState;
                        int val = readBits(t, stateRef);
                        stateRef[0].copyTo(bitState);
                        t = extendMagnitude(val, t);
                        blockCoeffs[zigzag[k]] = (short)t;
                    }
                    else
                    {
                        if (count != 15)
                            break;
                        k += 15;
                    }
                }
            }
        }
        // Units skipped while hasInvalidMarker is set still count down, so the next marker is read
        // at the expected place.
        bitState.copyTo(savedBitState);
        restartRemaining--;
        return componentCount;
    }

    @Override
    public void reset()
    {
        for (int i = 0; i < state.getScanHeader().getComponentCount(); i++)
        {
            int componentIndex = getState().getScanHeader().getComponentIndices()[i];
            ComponentInfo info = state.getFrameHeader().getComponents()[componentIndex];
            // Every table is examined. Class 1 tables go to the AC slot and all others to the DC
            // slot, and when several tables match the last one seen wins.
            Iterator tbl = state.getHuffmanTables().getValues().iterator();
            try
            {
                while (tbl.hasNext())
                {
                    HuffmanTable t = (HuffmanTable) tbl.next();
                    if ((t.getTableClass() & 0xff) == 1)
                    {
                        if (t.getTableId() == info.getAcTableSelector())
                            acTables[i] = t;
                    }
                    else
                    {
                        if (t.getTableId() == info.getDcTableSelector())
                            dcTables[i] = t;
                    }
                }
            }
            finally
            {
                // The iterator is disposed if it supports it, even when the loop throws.
                if (TypeConverter.isInstanceOf(tbl, Disposable.class))
                    ((Disposable) tbl).dispose();
            }
        }
        // Restores the full countdown and starts a fresh bit state for the new scan.
        this.restartRemaining = state.getRestartInterval();
        savedBitState = new BitState();
    }

    private void resetAfterRestart()
    {
        // Zeroing bitCount drops any buffered bits before the marker is read.
        savedBitState.bitCount = 0;
        restartRemaining = state.getRestartInterval();
        byte marker = source.readMarker();
        // 0xD0..0xD7 are the restart markers
        if ((marker & 0xff) >= 0xD0 && (marker & 0xff) <= 0xD7)
        {
            // A valid marker clears hasInvalidMarker only when the source reports no errors so
            // far.
            if (source.getErrorCount() == 0)
                hasInvalidMarker = false;
        }
        else
        {
            hasInvalidMarker = true;
        }
        // DC predictors restart from 0 after every marker, valid or not.
        for (int i = 0; i < symbols.length; i++)
            symbols[i] = 0;
    }
}
