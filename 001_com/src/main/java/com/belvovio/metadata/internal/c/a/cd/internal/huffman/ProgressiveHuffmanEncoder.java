/*
 * Entropy-codes progressive JPEG scans in two passes over the same blocks. While countingOnly is
 * set, encode only tallies Huffman symbol frequencies into symbolCounts. createCodeTables then
 * builds one table per table id from those tallies and switches to output mode, where the same
 * routines write codes and raw bits through rawWriter. startBlock and endBlock prepare a scan by
 * clearing the tallies and picking one of four modes from the spectral start and approxHigh. Runs
 * of blocks with nothing left to code are held in pendingEobRun, with refinement correction bits
 * buffered alongside, until flushEobRun writes them.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.huffman;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ZigZag;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.DecoderSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.HuffmanCode;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.JpegComponent;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.JpegScanContext;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.ScanComponents;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Arrays;

public class ProgressiveHuffmanEncoder extends BaseHuffmanEncoder {
    private static final int BUFFER_LIMIT = 1000;
    private static final String BAD_COEF_MESSAGE = "Bad DCT coef";
    /**
     * Symbol frequency tallies per table id, 257 entries each, filled only while countingOnly is
     * set.
     */
    private final long[][] symbolCounts;
    /**
     * Count of correction bits held in correctionBits for blocks folded into the pending EOB run;
     * they are written right after the EOB symbol.
     */
    private int bufferedCorrectionBits;
    /**
     * Blocks waiting to be written together as one EOB run.
     */
    private int pendingEobRun;
    private int[] correctionBits;
    private byte tableId;
    private int mode;
    /**
     * When true, the emit helpers only count symbols and write nothing.
     */
    private boolean countingOnly;
    /**
     * Last DC value per component index, used as the predictor for DC differences.
     */
    private int[] previousDc;

    public ProgressiveHuffmanEncoder(JpegScanContext thePredictor, DecoderSettings theSettings) {
        super(thePredictor, theSettings);
        this.symbolCounts = new long[4][];
        previousDc = new int[5];
    }

    /**
     * Flushes the pending EOB run first so its symbol is counted, then builds one table for each
     * distinct table id used by the scan. DC refinement scans yield no tables, since they emit
     * only raw bits. setFinished receives 1 for AC scans and 0 for DC scans, and setState receives
     * the table id. Clearing countingOnly makes the next encode calls write output.
     */
    @Override
    public HuffmanCode[] createCodeTables() {
        final List<HuffmanCode> result = new List<HuffmanCode>();
        flushEobRun();
        final boolean[] scanned = new boolean[4];
        final ScanComponents scan = getState().getCurrentScan();
        final boolean dc = (scan.specStart & 0xFF) == 0;
        for (int i = 0; i < scan.componentIndexes.length; i++) {
            final JpegComponent info = getState().getFrameHeader().getComponents()[scan.componentIndexes[i]];
            byte tableId = dc ? info.getAcTableId() : info.getDcTableId();
            // Skips table ids already built for an earlier component of the same scan.
            if (scanned[tableId & 0xFF]) {
                continue;
            }
            final boolean interleaved;
            if (dc) {
                if (scan.getApproxHigh() != 0) {
                    continue;
                }
                interleaved = false;
                tableId = info.getAcTableId();
                if (scanned[tableId & 0xFF]) {
                    continue;
                }
            } else {
                interleaved = true;
            }
            final HuffmanCode table = BaseHuffmanEncoder.buildTable(symbolCounts[tableId & 0xFF]);
            table.setFinished(interleaved ? (byte) 1 : (byte) 0);
            table.setState(tableId);
            result.addItem(table);
            scanned[tableId & 0xFF] = true;
        }

        countingOnly = false;
        return (HuffmanCode[]) result.toArray(new HuffmanCode[0]);
    }

    @Override
    public void encode(short[][] data) {
        switch (mode) {
            case ScanMode.FIRST_DC:
                encodeDCFirst(data);
                break;
            case ScanMode.FIRST_AC:
                encodeACFirst(data);
                break;
            case ScanMode.REFINE_DC:
                encodeDCRefine(data);
                break;
            case ScanMode.REFINE_AC:
                encodeACRefine(data);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public void finish() {
        flushEobRun();
        flushBits();
    }

    /**
     * Runs the normal encode routine with counting switched on, so it only adds to the symbol
     * tallies and writes nothing.
     */
    @Override
    public void encodeRaw(short[][] data) {
        countingOnly = true;
        encode(data);
    }

    /**
     * Prepares a scan: resets the DC predictors, clears the tallies of each table the scan uses,
     * and selects the mode. For AC scans it also records the table id and allocates the correction
     * buffer once.
     */
    @Override
    public void startBlock() {
        previousDc = new int[5];
        final boolean dc = (getState().getCurrentScan().specStart & 0xFF) == 0;
        final ScanComponents scan = getState().getCurrentScan();
        for (int i = 0; i < scan.componentIndexes.length; i++) {
            final int ci = scan.componentIndexes[i];
            final JpegComponent info = getState().getFrameHeader().getComponents()[ci];
            final byte tableId = dc ? info.getAcTableId() : info.getDcTableId();
            if (!dc) {
                this.tableId = tableId;
                if (correctionBits == null) {
                    correctionBits = new int[BUFFER_LIMIT];
                }
            }
            if (symbolCounts[tableId & 0xFF] == null) {
                symbolCounts[tableId & 0xFF] = new long[257];
            }
            Arrays.fill(symbolCounts[tableId & 0xFF], 0);
        }

        if (scan.getApproxHigh() == 0) {
            mode = dc ? ScanMode.FIRST_DC : ScanMode.FIRST_AC;
        } else {
            mode = dc ? ScanMode.REFINE_DC : ScanMode.REFINE_AC;
        }
    }

    /**
     * Prepares a scan for a counting pass: turns counting on, clears the tallies, selects the
     * mode, gives AC refinement scans a new correction buffer and marks the statistics pass.
     */
    @Override
    public void endBlock() {
        countingOnly = true;
        final boolean dc = (getState().getCurrentScan().specStart & 0xFF) == 0;
        final ScanComponents scan = getState().getCurrentScan();
        for (int i = 0; i < scan.componentIndexes.length; i++) {
            final int ci = scan.componentIndexes[i];
            final JpegComponent info = getState().getFrameHeader().getComponents()[ci];
            final byte tableId = dc ? info.getAcTableId() : info.getDcTableId();
            this.tableId = tableId;
            if (symbolCounts[tableId & 0xFF] == null) {
                symbolCounts[tableId & 0xFF] = new long[257];
            }
            Arrays.fill(symbolCounts[tableId & 0xFF], 0);
        }
        if (scan.getApproxHigh() == 0) {
            mode = dc ? ScanMode.FIRST_DC : ScanMode.FIRST_AC;
        } else {
            mode = dc ? ScanMode.REFINE_DC : ScanMode.REFINE_AC;
            if (!dc) {
                correctionBits = new int[BUFFER_LIMIT];
            }
        }
        setStatisticsPass(true);
    }

    /**
     * Codes one block of a first AC pass. Each nonzero coefficient has its magnitude shifted right
     * by approxLow and is written as a run/size symbol plus size raw bits; coefficients that shift
     * to 0 count as zeros. Trailing zeros add one block to the pending EOB run instead of being
     * coded.
     */
    private void encodeACFirst(short[][] data) {
        int r = 0;
        final int bitsPerSample = getState().getImageInfo().getBitsPerSample() & 0xFF;
        final int end = getState().getCurrentScan().specEnd & 0xFF;
        for (int k = getState().getCurrentScan().specStart & 0xFF; k <= end; k++) {
            final short coef = data[0][ZigZag.order[k]];
            if (coef == 0) {
                r++;
                continue;
            }
            int magnitude;
            final int bits;
            if (coef < 0) {
                magnitude = -coef >> getState().getCurrentScan().getApproxLow();
                // For coef -5 with approxLow 0, magnitude is 5 and bits is ~5, whose low 3 bits
                // are 010.
                bits = ~magnitude;
            } else {
                magnitude = coef >> getState().getCurrentScan().getApproxLow();
                bits = magnitude;
            }
            if (magnitude == 0) {
                r++;
                continue;
            }
            // A coded coefficient ends the EOB run, so the run must be written before this symbol.
            if (pendingEobRun > 0) {
                flushEobRun();
            }
            // Each ZRL symbol 0xF0 stands for 16 zeros; a run of 20 emits one ZRL and leaves 4.
            for (; r > 15; r -= 16) {
                emitHuffmanCode(false, tableId, 0xF0);
            }
            // Bit length of the magnitude: 5 gives 3. The loop consumes magnitude, which is not
            // read afterwards.
            int size = 1;
            while ((magnitude >>= 1) != 0) {
                size++;
            }
            if (bitsPerSample == 8) {
                if (size > maxAcCoefBits8) {
                    throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception(BAD_COEF_MESSAGE);
                }
            } else {
                if (bitsPerSample != 12) {
                    throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                }
                if (size > maxAcCoefBits12) {
                    throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception(BAD_COEF_MESSAGE);
                }
            }
            emitHuffmanCode(false, tableId, (r << 4) + size);
            emitBits(bits, size);
            r = 0;
        }
        if (r > 0) {
            pendingEobRun++;
            // At 32767 the run has 14 extra bits, the most flushEobRun accepts; one more block
            // would make it throw.
            if (pendingEobRun == 32767) {
                flushEobRun();
            }
        }
    }

    /**
     * Codes one DC difference per block of the MCU against the previous DC of the same component,
     * after shifting right by approxLow. The difference's bit length is the symbol, sent through
     * the DC path, followed by that many raw bits. Negative differences are written as diff-1, so
     * -3 gives size 2 and low bits 00.
     */
    private void encodeDCFirst(short[][] data) {
        final int blockCount = getState().getBlocksInMcu();
        final int bitsPerSample = getState().getImageInfo().getBitsPerSample() & 0xFF;
        for (int i = 0; i < blockCount; i++) {
            final int value = data[i][0] >> getState().getCurrentScan().getApproxLow();
            int diff = value - previousDc[getState().getCurrentScan().getComponentIndexes()[i]];
            previousDc[getState().getCurrentScan().getComponentIndexes()[i]] = value;
            int bits = diff;
            if (diff < 0) {
                diff = -diff;
                bits--;
            }
            int size = 0;
            for (; diff != 0; diff >>= 1) {
                size++;
            }
            if (bitsPerSample == 8) {
                if (size > maxDcCoefBits8) {
                    throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception(BAD_COEF_MESSAGE);
                }
            } else {
                if (bitsPerSample != 12) {
                    throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                }
                if (size > maxDcCoefBits12) {
                    throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception(BAD_COEF_MESSAGE);
                }
            }
            final int ci = getState().getCurrentScan().getComponentIndexes()[i];
            emitHuffmanCode(true, getState().getFrameHeader().getComponents()[ci].getAcTableId(), size);
            // Size 0 emits only the symbol, with no extra bits.
            if (size != 0) {
                emitBits(bits, size);
            }
        }
    }

    /**
     * Codes one refinement bit per coefficient of the band. A shifted magnitude of exactly 1 is
     * newly significant and gets a run/size-1 symbol plus a sign bit. A magnitude above 1 was
     * already sent and only contributes its low bit as a correction bit, buffered and written
     * after the next symbol or EOB.
     */
    private void encodeACRefine(short[][] data) {
        final int[] absCoef = new int[64];
        int lastCoef = 0;
        final ScanComponents scan = getState().getCurrentScan();
        for (int i = scan.specStart & 0xFF; i <= (scan.specEnd & 0xFF); i++) {
            final int v = data[0][ZigZag.order[i]];
            final int absV = v < 0 ? -v : v;
            final int coef = absV >> scan.getApproxLow();
            absCoef[i] = coef;
            // lastCoef is the last index holding a newly significant coefficient; zero runs beyond
            // it are left to the EOB run rather than coded with ZRL.
            if (coef == 1) {
                lastCoef = i;
            }
        }

        int r = 0;
        int correctionCount = 0;
        // This block's correction bits are appended after those already buffered for the pending
        // EOB run.
        int correctionOffset = bufferedCorrectionBits;
        for (int i = (scan.specStart & 0xFF); i <= (scan.specEnd & 0xFF); i++) {
            final int coef = absCoef[i];

            if (coef == 0) {
                r++;
                continue;
            }

            // ZRL is used only while a newly significant coefficient still follows; the pending
            // run and its buffered bits go out first, then the corrections gathered so far.
            while (r > 15 && i <= lastCoef) {
                flushEobRun();
                emitHuffmanCode(false, tableId, 0xF0);
                r -= 16;
                emitCorrectionBits(correctionOffset, correctionCount);
                correctionOffset = 0;
                correctionCount = 0;
            }
            if (coef > 1) {
                correctionBits[correctionOffset + correctionCount] = (char) (coef & 1);
                correctionCount++;
            } else {
                // flushEobRun empties the shared buffer first; resetting the offset to 0
                // afterwards lets later corrections of this block reuse the buffer from the start.
                flushEobRun();
                emitHuffmanCode(false, tableId, (r << 4) + 1);
                // Sign bit: 1 for positive, 0 for negative.
                emitBits((data[0][ZigZag.order[i]] < 0) ? 0 : 1, 1);
                emitCorrectionBits(correctionOffset, correctionCount);
                correctionOffset = 0;
                correctionCount = 0;
                r = 0;
            }
        }
        // Remaining zeros or unsent corrections make this block part of the EOB run, keeping its
        // correction bits in the buffer.
        if (r > 0 || correctionCount > 0) {
            pendingEobRun++;
            bufferedCorrectionBits += correctionCount;
            // flush before the correction bit buffer can overflow on the next block
            if (pendingEobRun == 32767 || bufferedCorrectionBits > 937) {
                flushEobRun();
            }
        }
    }

    /**
     * Writes the DC value shifted right by approxLow as a one-bit field for each block of the MCU,
     * with no Huffman symbol.
     */
    private void encodeDCRefine(short[][] data) {
        final int cc = getState().getBlocksInMcu();
        for (int i = 0; i < cc; i++) {
            final int v = (data[i][0] >> getState().getCurrentScan().getApproxLow());
            emitBits(v, 1);
        }
    }

    /**
     * All raw output passes through here, so counting mode writes nothing.
     */
    private void emitBits(int code, int size) {
        if (countingOnly) {
            return;
        }
        rawWriter.emitBits(code, size);
    }

    private void emitCorrectionBits(int offset, int length) {
        if (countingOnly) {
            return;
        }
        for (int i = 0; i < length; i++) {
            emitBits(correctionBits[offset + i], 1);
        }
    }

    private void flushBits() {
        if (countingOnly) {
            return;
        }
        rawWriter.finish();
    }

    /**
     * Writes the pending EOB run as symbol r<<4, where r is the run's bit length minus one,
     * followed by r extra bits of the run and then all buffered correction bits. A run of 5 gives
     * r 2, symbol 0x20 and extra bits 01; a run of 1 gives symbol 0x00 with no extra bits.
     */
    private void flushEobRun() {
        if (pendingEobRun > 0) {
            int s = pendingEobRun;
            int r = 0;
            while ((s >>= 1) != 0) {
                r++;
            }
            if (r > 14) {
                throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Huff missing code");
            }
            emitHuffmanCode(false, tableId, r << 4);
            if (r != 0) {
                emitBits(pendingEobRun, r);
            }
            pendingEobRun = 0;

            emitCorrectionBits(0, bufferedCorrectionBits);
            bufferedCorrectionBits = 0;
        }
    }

    /**
     * In counting mode this adds one to the symbol's tally for tableId. Otherwise it looks up the
     * table among the stream segments, where AC tables sit 16 above their id, and writes that
     * symbol's code with its length.
     */
    private void emitHuffmanCode(boolean dc, byte tableId, int code) {
        if (countingOnly) {
            symbolCounts[tableId & 0xFF][code]++;
        } else {
            if (!dc) {
                tableId = (byte) (16 + (tableId & 0xFF));
            }
            emitBits(((HuffmanCode) getState().getSegments().get(tableId)).getCodes()[code],
                    ((HuffmanCode) getState().getSegments().get(tableId)).getLengths()[code]);
        }
    }

    /**
     * Modes chosen in startBlock and endBlock: DC scans take the even values, and first passes
     * take 0 and 1.
     */
    private static final class ScanMode {
        static final int FIRST_DC = 0;
        static final int FIRST_AC = 1;
        static final int REFINE_DC = 2;
        static final int REFINE_AC = 3;
    }
}
