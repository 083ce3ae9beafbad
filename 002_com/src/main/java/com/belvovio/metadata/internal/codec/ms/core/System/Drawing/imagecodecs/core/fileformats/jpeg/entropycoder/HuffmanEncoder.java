/*
 * Encodes progressive JPEG scans with Huffman coding, normally in two passes over the same blocks.
 * While gatherStatistics is set (by startStatistics or collectStatistics), encodeBlock writes no
 * bits and only counts, in frequencies, how often each symbol occurs per table. buildTables turns
 * those counts into tables and clears the flag, so later encodeBlock calls write codes and raw
 * bits through the scan state's HuffmanTable. initialize or startStatistics picks one of four
 * modes from the scan header, and finish must run last to write any pending EOB run and flush the
 * writer. Blocks whose band ends in zeros are not closed one by one; they are gathered into an EOB
 * run together with the refinement correction bits they still owe.
 */
package com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder;

import com.belvovio.metadata.internal.codec.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.codec.ms.System.Collections.Generic.List2;
import com.belvovio.metadata.internal.codec.ms.System.ImageData;
import com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.ArrayFactory;
import com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponent;
import com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegScanState;
import com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.ScanHeader;
import com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;
import com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.ZigZagOrder;

public class HuffmanEncoder extends EntropyEncoder {

    /**
     * Symbol counts per table id, with 257 entries each, indexed by the symbol value passed to
     * emitCode.
     */
    private final long[][] frequencies = new long[4][];  // [0..3]
    /**
     * Correction bits owed by blocks in the pending EOB run; they sit in
     * bufferedBits[0..bufferedCount) until flushEobRun writes them after the run symbol.
     */
    private int bufferedCount;
    /**
     * Number of consecutive blocks whose remaining band has nothing left to code.
     */
    private int eobRun;
    private int[] bufferedBits;
    /**
     * Table id used for every AC symbol of the current scan.
     */
    private byte currentTableId;
    private int encodeMode;
    private boolean gatherStatistics;
    // Previous DC value of each component, for DC difference coding.
    private int[] lastDc = new int[JpegConstants.MAX_SCAN_COMPONENTS + 1];


    public HuffmanEncoder(final JpegScanState state) {
        super(state);
    }

    /**
     * Builds one table per distinct table id of the scan's components from the gathered counts,
     * then ends the counting pass.
     */
    @Override
    public HuffmanTable[] buildTables() {
        final List2<HuffmanTable> huffTables = new List2<HuffmanTable>();
        // Because gatherStatistics is still true at this point, flushing here counts the pending
        // EOB symbol rather than writing it.
        flushEobRun();

        final boolean[] hasHuffTable = new boolean[JpegConstants.TABLE_COUNT];
        final ScanHeader header = getState().getCurrentComponent();
        final boolean processInterleaved = (header.spectralStart & 0xFF) == 0;


        for (int m_currentComponent = 0; m_currentComponent < header.componentIndices.length; ++m_currentComponent) {
            final JpegComponent component = getState().getScanInfo().getComponents()[header.componentIndices[m_currentComponent]];
            HuffmanTable huffTable = null;
            byte tableId = processInterleaved ? component.getDcTableIndex() : component.getAcTableIndex();
            // hasHuffTable stops components that share a table id from generating that table
            // twice.
            if (!hasHuffTable[tableId & 0xFF]) {
                if (processInterleaved) {
                    // DC refinement scans emit no Huffman symbols, so no table is built for them.
                    if (header.getSuccessiveHigh() != 0) {
                        continue;
                    }
                    tableId = component.getDcTableIndex();
                    if (hasHuffTable[tableId & 0xFF]) {
                        continue;
                    }
                    huffTable = generateHuffmanTable(frequencies[tableId & 0xFF]);
                    // Table class 0 marks a DC table and class 1 an AC table.
                    huffTable.setTableClass((byte) 0);
                    huffTable.setTableId(tableId);
                } else {
                    huffTable = generateHuffmanTable(frequencies[tableId]);
                    huffTable.setTableClass((byte) 1);
                    huffTable.setTableId(tableId);
                }
                huffTables.addItem(huffTable);
                hasHuffTable[tableId & 0xFF] = true;
            }
        }

        // Turning counting off makes later encodeBlock calls write bits.
        gatherStatistics = false;
        return (HuffmanTable[]) huffTables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlock(final CoefficientBlock2[] blocks) {
        switch (encodeMode) {
            case 0:
                encodeDCFirst(blocks);
                break;
            case 1:
                encodeACBlock(blocks);
                break;
            case 2:
                encodeDCRefine(blocks);
                break;
            case 3:
                encodeACRefine(blocks);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public void finish() {
        flushEobRun();
        flush();
    }

    /**
     * Runs the same coding path as encodeBlock, but only counts symbols.
     */
    @Override
    public void collectStatistics(final CoefficientBlock2[] blocks) {
        gatherStatistics = true;
        encodeBlock(blocks);
    }

    /**
     * Prepares a scan for writing: it resets the DC predictors, clears the counts of the scan's
     * tables, sets currentTableId and the 1000-entry correction buffer for AC scans, and chooses
     * encodeMode (0 DC first, 1 AC first, 2 DC refine, 3 AC refine).
     */
    @Override
    public void initialize() {
        lastDc = new int[JpegConstants.MAX_SCAN_COMPONENTS + 1];

        // A scan whose spectral selection starts at 0 is a DC scan:
        final boolean processInterleaved = (getState().getCurrentComponent().spectralStart & 0xFF) == 0;

        final ScanHeader currentHeader = getState().getCurrentComponent();
        for (int i = 0; i < currentHeader.componentIndices.length; ++i) {
            final int componentIndex = currentHeader.componentIndices[i];
            final JpegComponent component = getState().getScanInfo().getComponents()[componentIndex];
            final byte tableId = processInterleaved ? component.getDcTableIndex() : component.getAcTableIndex();

            if (!processInterleaved) {
                currentTableId = tableId;

                if (bufferedBits == null) {
                    bufferedBits = new int[1000];
                }
            }

            if (frequencies[tableId & 0xFF] == null) {
                frequencies[tableId & 0xFF] = new long[257];
            }

            ArrayFactory.clear(frequencies[tableId & 0xFF], 0, 257);
        }

        // Determine scan mode:
        if (currentHeader.getSuccessiveHigh() == 0) {
            encodeMode = processInterleaved ? 0 : 1;
        } else {
            encodeMode = processInterleaved ? 2 : 3;
        }
    }

    /**
     * Does the same setup as initialize for the counting pass, except that lastDc is kept and the
     * correction buffer is allocated anew only for AC refinement.
     */
    @Override
    public void startStatistics() {
        gatherStatistics = true;

        // A scan whose spectral selection starts at 0 is a DC scan:
        final boolean processInterleaved = (getState().getCurrentComponent().spectralStart & 0xFF) == 0;

        final ScanHeader currentHeader = getState().getCurrentComponent();
        for (int i = 0; i < currentHeader.componentIndices.length; ++i) {
            final int componentIndex = currentHeader.componentIndices[i];
            final JpegComponent component = getState().getScanInfo().getComponents()[componentIndex];
            final byte tableId = processInterleaved ? component.getDcTableIndex() : component.getAcTableIndex();

            currentTableId = tableId;

            if (frequencies[tableId & 0xFF] == null) {
                frequencies[tableId & 0xFF] = new long[257];
            }

            ArrayFactory.clear(frequencies[tableId & 0xFF], 0, frequencies[tableId & 0xFF].length);
        }

        // Determine scan mode:
        if (currentHeader.getSuccessiveHigh() == 0) {
            encodeMode = processInterleaved ? 0 : 1;
        } else {
            encodeMode = processInterleaved ? 2 : 3;

            if (!processInterleaved) {
                bufferedBits = new int[1000];
            }
        }
    }


    /**
     * Codes one block's AC band for a first pass. Each nonzero value, with its magnitude shifted
     * right by Al, is sent as the symbol (zero run << 4) + bit size followed by its bits; zeros at
     * the end of the band only lengthen the EOB run.
     */
    public void encodeACBlock(final CoefficientBlock2[] blocks) {

        int r = 0;

        for (int zigzagIndex = getState().getCurrentComponent().spectralStart & 0xFF; zigzagIndex <= (getState().getCurrentComponent().spectralEnd & 0xFF); zigzagIndex++) {
            final short c = blocks[0].getCoefficients()[ZigZagOrder.ORDER[zigzagIndex]];
            if (c == 0) {
                r++;
                continue;
            }

            int abc;
            int abs;


            // Negative values are sent as ~abc; for example, c -5 with Al 0 gives abc 5, bit size
            // 3, and ~5 ends in the bits 010.
            if (c < 0) {
                abc = -c >> getState().getCurrentComponent().getSuccessiveLow();
                abs = ~abc;
            } else {
                abc = c >> getState().getCurrentComponent().getSuccessiveLow();
                abs = abc;
            }

            // A value that shifts down to zero is coded as a zero.
            if (abc == 0) {
                r++;
                continue;
            }

            // A pending EOB run must be written before any block that has a coded coefficient.
            if (eobRun > 0) {
                flushEobRun();
            }


            // Each 0xF0 symbol stands for 16 zeros, which leaves a run below 16 to fit the nibble.
            while (r > 15) {
                emitCode(false, currentTableId, 0xF0);
                r -= 16;
            }

            // tabsl is the bit length of the magnitude, so abc 5 gives 3; with run 2 the symbol is
            // 0x23.
            int tabsl = 1;
            while ((abc >>= 1) != 0) {
                ++tabsl;
            }

            if (tabsl > maxCategory) {
                throw new ImageData("Bad dct coef");
            }

            emitCode(false, currentTableId, (r << 4) + tabsl);
            writeBits(abs, tabsl);
            r = 0;
        }

        if (r > 0) {
            eobRun++;

            // 0x7fff is the largest run flushEobRun can code, using 14 extra bits.
            if (eobRun == 0x7fff) {
                flushEobRun();
            }
        }
    }

    /**
     * For each block, codes the difference between its shifted DC value and the component's
     * previous one: the bit size T0 as a symbol from the component's DC table, then T0 bits, with
     * negative differences sent as the difference minus one. The block count comes from
     * getState().getRestartInterval(), and block i pairs with the i-th component index. For
     * example, 7 after 10 gives -3, size 2, and the bits of -4, which are 00.
     */
    public void encodeDCFirst(final CoefficientBlock2[] blocks) {
        for (int i = 0; i < getState().getRestartInterval(); ++i) {
            final int T = blocks[i].getCoefficients()[0] >> getState().getCurrentComponent().getSuccessiveLow();

            final int componentIndex = getState().getCurrentComponent().getComponentIndices()[i];

            final int dc = T - lastDc[componentIndex];
            lastDc[componentIndex] = T;

            int temp = dc;
            int temp2 = temp;

            if (dc < 0) {
                temp2 = -temp;

                --temp;
            }

            int T0 = 0;
            while (temp2 != 0) {
                ++T0;
                temp2 >>= 1;
            }

            if (T0 > maxCategory + 1) {
                throw new ImageData("Bad dct coef");
            }

            final int dcIndex = getState().getCurrentComponent().getComponentIndices()[i];

            emitCode(true, getState().getScanInfo().getComponents()[dcIndex].getDcTableIndex(), T0);

            if (T0 != 0) {
                writeBits(temp, T0);
            }
        }
    }

    /**
     * Codes one block of an AC refinement pass. The first loop stores each magnitude shifted right
     * by Al and finds lastIndexOfOne, the last position whose shifted magnitude is exactly 1,
     * meaning a coefficient that becomes nonzero in this pass.
     */
    public void encodeACRefine(final CoefficientBlock2[] blocks) {

        int r = 0;
        int lastIndexOfOne = 0;
        final int[] abs = new int[JpegConstants.BLOCK_SIZE];

        final ScanHeader currentHeader = getState().getCurrentComponent();
        for (int zigzagIndex = currentHeader.spectralStart & 0xFF; zigzagIndex <= (currentHeader.spectralEnd & 0xFF); zigzagIndex++) {
            int c = blocks[0].getCoefficient(ZigZagOrder.ORDER[zigzagIndex]);

            if (c < 0) {
                c = -c;
            }

            c >>= currentHeader.getSuccessiveLow();
            abs[zigzagIndex] = c;

            if (c == 1) {
                lastIndexOfOne = zigzagIndex;
            }
        }

        int tsl = 0;
        // This block's correction bits are stored after the bits already held for the pending EOB
        // run.
        int bufferStart = bufferedCount;
        int bufferLength = 0;

        for (int zigzagIndex = currentHeader.spectralStart & 0xFF; zigzagIndex <= (currentHeader.spectralEnd & 0xFF); zigzagIndex++) {
            final int cbs = abs[zigzagIndex];

            if (cbs == 0) {
                r++;
                continue;
            }

            // A 16-zero skip is emitted only while a new coefficient still follows; zeros after
            // lastIndexOfOne fold into the EOB run instead. Each skip first flushes the EOB run
            // and then writes the correction bits collected so far.
            while (r > 15 && zigzagIndex <= lastIndexOfOne) {
                flushEobRun();
                emitCode(false, currentTableId, 0xF0);
                r -= 16;
                writeBufferedBits(bufferStart, bufferLength);
                bufferStart = 0;
                bufferLength = 0;
            }

            // A magnitude above 1 means the coefficient was already nonzero, so its bit at Al is a
            // correction bit, held until the next symbol or the EOB run is written.
            if (cbs > 1) {
                bufferedBits[bufferStart + bufferLength++] = (cbs & 1);
                continue;
            }

            // For a new coefficient, this writes the symbol (run << 4) + 1, a sign bit of 1 for
            // positive and 0 for negative, and then the correction bits buffered for the
            // coefficients passed.
            flushEobRun();
            tsl = 1;
            emitCode(false, currentTableId, (r << 4) + tsl);

            writeBits(blocks[0].getCoefficients()[ZigZagOrder.ORDER[zigzagIndex]] < 0 ? 0 : 1, 1);

            writeBufferedBits(bufferStart, bufferLength);
            bufferStart = 0;
            bufferLength = 0;
            r = 0;
        }

        // Leftover zeros or correction bits make this block part of the EOB run, and its buffered
        // bits are kept by advancing bufferedCount. The run is flushed at the largest codable
        // count or once more than 937 bits are buffered, which leaves room for another block's
        // bits in the 1000-entry buffer.
        if (r > 0 || bufferLength > 0) {
            eobRun++;
            bufferedCount += bufferLength;

            if (eobRun == 0x7fff || bufferedCount > 1000 - JpegConstants.BLOCK_SIZE + 1) {
                flushEobRun();
            }
        }
    }

    /**
     * Sends one bit per block, passing the DC value shifted right by Al with a length of 1; there
     * is no Huffman symbol, so nothing is counted during statistics.
     */
    public void encodeDCRefine(final CoefficientBlock2[] blocks) {
        for (int i = 0; i < getState().getRestartInterval(); ++i) {
            writeBits(blocks[i].getCoefficients()[0] >> getState().getCurrentComponent().getSuccessiveLow(), 1);
        }
    }


    /**
     * Every write goes through here, so the counting pass produces no output.
     */
    private void writeBits(final int value, final int length) {
        if (!gatherStatistics) {
            getState().getHuffmanTable().writeBits(value, length);
        }
    }

    private void writeBufferedBits(final int bufferStartPos, final int bufferBitLength) {
        if (gatherStatistics) {
            return;
        }

        for (int i = 0; i < bufferBitLength; i++) {
            writeBits(bufferedBits[bufferStartPos + i], 1);
        }
    }

    private void flush() {
        if (!gatherStatistics) {
            getState().getHuffmanTable().flush();
        }
    }

    /**
     * Writes the pending EOB run as the symbol (n << 4), where n is the position of the run's
     * highest set bit, followed by the run's low n bits and then the correction bits buffered for
     * those blocks. For example, a run of 5 gives n 2, symbol 0x20 and the bits 01; a run that
     * needs n above 14 throws.
     */
    private void flushEobRun() {
        if (eobRun <= 0) {
            return;
        }

        int T0 = eobRun;
        int temp3 = 0;
        while ((T0 >>= 1) != 0) {
            ++temp3;
        }

        if (temp3 > 14) {
            throw new ImageData("Huff missing code");
        }

        emitCode(false, currentTableId, temp3 << 4);

        if (temp3 != 0) {
            writeBits(eobRun, temp3);
        }

        eobRun = 0;
        writeBufferedBits(0, bufferedCount);
        bufferedCount = 0;
    }

    /**
     * During statistics this only counts the symbol. Otherwise it writes the symbol's code and
     * length from the scan tables, where DC tables are keyed by their id and AC tables by 0x10
     * plus the id, the same keys the decoder uses.
     */
    private void emitCode(final boolean isLuma, final byte tableId, final int value) {
        if (gatherStatistics) {
            frequencies[tableId & 0xFF][value]++;
        } else {
            final int ini = isLuma ? tableId : 0x10 + (tableId & 0xFF);
            writeBits(((HuffmanTable) getState().getScanTables().get_Item((byte) ini)).getCodes()[value], ((HuffmanTable) getState().getScanTables().get_Item((byte) ini)).getCodeLengths()[value]);
        }
    }
}
