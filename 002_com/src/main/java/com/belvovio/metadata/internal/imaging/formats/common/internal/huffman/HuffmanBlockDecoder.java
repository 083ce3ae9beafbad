/*
 * Decodes baseline Huffman-coded blocks for one scan. init picks a DC table and an AC table for
 * each scan slot from the frame's tables. Each decode call then fills one 64-coefficient block per
 * scan component, using a running DC predictor kept in the inherited scratch array.
 * remainingBlocks counts decode calls between restart markers, and resetBlockState clears the bit
 * buffer and predictors when the count runs out. init must run before decode, because decode reads
 * table slots that only init fills.
 */
package com.belvovio.metadata.internal.imaging.formats.common.internal.huffman;

import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.imaging.core.lib.internal.huffman.HuffmanDecoder;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameHeader;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.HuffmanTable;

import java.util.Iterator;

public class HuffmanBlockDecoder extends HuffmanDecoder {
    /**
     * Indexed by scan slot, not by component id, and filled by init.
     */
    private final HuffmanTable[] dcTables;
    private final HuffmanTable[] acTables;
    /**
     * Counts down once per decode call. With a restart interval of 0 it just goes negative and is
     * never checked.
     */
    private int remainingBlocks;
    private BitState bitState;
    /**
     * Once set, decode skips all entropy decoding and writes no coefficients.
     */
    private boolean endOfData = false;

    public HuffmanBlockDecoder(FrameHeader state) {
        super(state);
        this.state = state;
        this.dcTables = new HuffmanTable[10];
        this.acTables = new HuffmanTable[10];
        this.remainingBlocks = this.state.getRestartInterval();
        this.bitState = new BitState();
    }

    @Override
    public int decode(short[][] image) {
        // With a restart interval of 4, the first four calls run normally and the fifth resets the
        // state before decoding.
        if (state.getRestartInterval() != 0 && remainingBlocks == 0) {
            resetBlockState();
        }

        int[] componentIndices = state.getScanHeader().getComponentIndices();
        int componentCount = state.getScanHeader().getComponentCount();
        int[] zigzagOrder = com.belvovio.metadata.internal.imaging.formats.common.internal.tables.ZigZagTable.getIndices();

        // All reads work on this copy, which is written back to bitState on success and on each
        // early return.
        BitState localBits = bitState.copy();
        if (!endOfData) {
            for (int componentSlot = 0; componentSlot < componentCount; ++componentSlot) {
                short[] block = image[componentSlot];
                int[] symbol = new int[]{0};
                // The helpers take one-element arrays so they can hand back an updated BitState or
                // symbol, and each result is copied back into localBits right after the call.
                BitState[] bitsRef = new BitState[]{localBits};

                boolean dcMissing = !decodeSymbol(dcTables[componentSlot], symbol, bitsRef);
                int category = symbol[0];
                bitsRef[0].copyTo(localBits);

                if (dcMissing) {
                    localBits.copyTo(bitState);
                    return -1;
                }

                int dcValue;
                // Category 0 means a zero difference and needs no extra bits.
                if (category != 0) {
                    bitsRef[0] = localBits;
                    dcMissing = !ensureBits(category, bitsRef);
                    bitsRef[0].copyTo(localBits);

                    if (dcMissing) {
                        localBits.copyTo(bitState);
                        return -1;
                    }

                    bitsRef[0] = localBits;
                    int rawBits = readBits(category, bitsRef);
                    bitsRef[0].copyTo(localBits);
                    dcValue = extendSign(rawBits, category);
                } else {
                    dcValue = 0;
                }

                int componentId = componentIndices[componentSlot];
                // The value is added to that component's previous DC. If the predictor is 100 and
                // extendSign yields -5, both block[0] and the predictor become 95.
                dcValue += scratch[componentId];
                scratch[componentId] = dcValue;
                block[0] = (short) dcValue;

                for (int zigzagIndex = 1; zigzagIndex < 64; ++zigzagIndex) {
                    symbol[0] = dcValue;
                    bitsRef[0] = localBits;

                    boolean acMissing = !decodeSymbol(acTables[componentSlot], symbol, bitsRef);
                    int symbolValue = symbol[0];
                    bitsRef[0].copyTo(localBits);

                    if (acMissing) {
                        localBits.copyTo(bitState);
                        return -1;
                    }

                    // high nibble: run of zero coefficients, low nibble: size category
                    int skip = symbolValue >> 4;
                    int acCategory = symbolValue & 15;
                    dcValue = acCategory;
                    if (acCategory != 0) {
                        // For symbol 0x32 the index moves on by 3 and then 2 extra bits are read.
                        // The value is stored through the zigzag table only while the index is
                        // still inside the block.
                        zigzagIndex += skip;
                        bitsRef[0] = localBits;
                        boolean missingBits = !ensureBits(acCategory, bitsRef);
                        bitsRef[0].copyTo(localBits);

                        if (missingBits) {
                            localBits.copyTo(bitState);
                            return -1;
                        }

                        bitsRef[0] = localBits;
                        int acRaw = readBits(acCategory, bitsRef);
                        bitsRef[0].copyTo(localBits);
                        dcValue = extendSign(acRaw, acCategory);
                        if (zigzagIndex < 64) {
                            block[zigzagOrder[zigzagIndex]] = (short) dcValue;
                        }
                    } else {
                        // A size of 0 with a run other than 15 ends the block early. A run of 15,
                        // as in 0xF0, advances 15 here plus 1 from the loop, which covers 16 zero
                        // positions.
                        if (skip != 15) {
                            break;
                        }
                        zigzagIndex += 15;
                    }
                }
            }
        }

        // Returning the component count signals success even when endOfData made this call skip
        // decoding.
        localBits.copyTo(bitState);
        --remainingBlocks;
        return componentCount;
    }

    @Override
    public void init() {
        for (int componentSlot = 0; componentSlot < state.getScanHeader().getComponentCount(); ++componentSlot) {
            int componentIndex = this.getState().getScanHeader().getComponentIndices()[componentSlot];
            ComponentInfo componentInfo = this.state.getFrame().getComponents()[componentIndex];
            Iterator iterator = state.getTables().getHuffmanTables().getIterator();

            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    // A table class of 1 in the low byte selects an AC table, and any other class
                    // is treated as DC. A later table with a matching id replaces an earlier one.
                    if ((table.getTableClass() & 255) == 1) {
                        if (table.getTableId() == componentInfo.getAcTableId()) {
                            acTables[componentSlot] = table;
                        }
                    } else if (table.getTableId() == componentInfo.getDcTableId()) {
                        dcTables[componentSlot] = table;
                    }
                }
            } finally {
                // The iterator is disposed only when it is a CloseableIterator, and the finally
                // block ensures this happens even if the table scan throws.
                if (ObjectConverter.isIteratorOf(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }
        }

        remainingBlocks = state.getRestartInterval();
        bitState = new BitState();
    }

    private void resetBlockState() {
        bitState.bitCount = 0;
        remainingBlocks = state.getRestartInterval();

        // markers 0xD0..0xD7 are restart markers
        byte marker = byteSource.getLastMarker();
        if ((marker & 255) >= 208 && (marker & 255) <= 215) {
            // Decoding resumes after a restart marker only when no bytes are pending. Any other
            // marker sets endOfData.
            if (byteSource.getPendingCount() == 0) {
                endOfData = false;
            }
        } else {
            endOfData = true;
        }

        // Every DC predictor starts again from 0 after a restart.
        for (int index = 0; index < scratch.length; ++index) {
            scratch[index] = 0;
        }
    }
}
