/*
 * Huffman-encodes quantized DCT coefficients of progressive JPEG scans in one of four modes chosen
 * from the scan: DC first, AC first, DC refinement and AC refinement. While statsOnly is set, the
 * encode methods only count symbols into per-table frequency arrays. buildTables turns those
 * counts into tables and clears statsOnly, and from then on the same calls write codes and raw
 * bits to rawWriter. AC scans defer all-zero block tails as an end-of-band run (eobRun) and keep
 * refinement correction bits in bitBuffer until flushEobRun writes them.
 */
package com.belvovio.metadata.internal.imaging.core.lib.internal.huffman;

import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.imaging.core.lib.internal.collections.PointList;
import com.belvovio.metadata.internal.imaging.core.lib.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.imaging.core.lib.internal.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.imaging.core.lib.internal.exceptions.ScalingAwareElement;
import com.belvovio.metadata.internal.imaging.core.lib.internal.jpeg.ZigZag;
import com.belvovio.metadata.internal.imaging.core.lib.internal.jpegls.CodeBlock;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.imaging.core.lib.internal.jpegls.RawDataWriter;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ScanSegment;

/**
 * Represents Huffman Encoder of the JPEG Codec.
 */
public class HuffmanEncoder extends HuffmanEncoderBase {
    /**
     * Symbol counts per table id 0..3, with 257 entries each: symbols 0..255 plus the slot
     * buildCodeLengths reserves at 256. DC and AC counts for the same id share one array.
     */
    private final long[][] frequencyTables = new long[4][];
    /**
     * Last point-transformed DC value per component selector, used as the predictor for DC
     * differences.
     */
    private int[] lastDc = new int[5];
    /**
     * Number of consecutive blocks whose remaining band is all zero and not yet written; it is
     * flushed on reaching 0x7FFF.
     */
    private int eobRun;
    /**
     * 0 is DC first, 1 is AC first, 2 is DC refinement and 3 is AC refinement, derived from
     * spectralStart and approxHigh.
     */
    private int mode;
    /**
     * AC table id of the last listed scan component, used for every AC symbol.
     */
    private byte currentTable;
    /**
     * When true, symbols are counted instead of written and raw-bit output is dropped.
     */
    private boolean statsOnly;
    /**
     * Correction bits (0 or 1) of previously nonzero coefficients, waiting for the pending EOB run
     * or the next emitted symbol.
     */
    private int[] bitBuffer;
    /**
     * Number of bitBuffer entries, counted from index 0, that belong to blocks in the pending EOB
     * run.
     */
    private int bufferedCount;

    /**
     * Initializes a new instance of the HuffmanEncoder class.
     *
     * @param encoderState   The encoder state.
     * @param rawDataWriter  The raw data writer.
     */
    public HuffmanEncoder(CodeBlock encoderState, RawDataWriter rawDataWriter) {
        super(encoderState, rawDataWriter);
    }

    @Override
    public HuffmanTable[] buildTables() {
        PointList<HuffmanTable> tables = new PointList<HuffmanTable>();
        HuffmanTable table;
        // Flushing first makes a pending end-of-band run count as a symbol, so its EOB code gets a
        // length.
        flushEobRun();
        boolean[] array = new boolean[4];
        // spectralStart 0 marks a DC scan, so DC tables are built; any other start builds AC
        // tables.
        boolean b = (getEncoderState().getScan().spectralStart & 0xff) == 0x00;
        for (int i = 0; i < getEncoderState().getScan().componentIndices.length; i++) {
            ComponentInfo component = getEncoderState().getComponentSet().getComponents()[getEncoderState().getScan().componentIndices[i]];
            byte id = 0;
            id = b ? component.getDcTableId() : component.getAcTableId();
            // Components sharing a table id build that table only once.
            if (array[id & 0xff])
                continue;

            if (b) {
                // DC refinement scans write only raw bits, so they need no table.
                if (getEncoderState().getScan().getApproxHigh() != 0x00)
                    continue;

                id = component.getDcTableId();
                if (array[id & 0xff])
                    continue;
                // buildCodeLengths merges and zeroes these counts while it works, so they are used
                // up after one build.
                table = buildCodeLengths(frequencyTables[id & 0xff]);
                // Class 0 marks a DC table and class 1 an AC table.
                table.setTableClass((byte) 0x00);
                table.setTableId(id);
            } else {
                table = buildCodeLengths(frequencyTables[id & 0xff]);
                table.setTableClass((byte) 0x01);
                table.setTableId(id);
            }
            tables.addItem(table);
            array[id & 0xff] = true;
        }
        // From here on emitSymbol looks up codes in the encoder state's tables instead of
        // counting.
        statsOnly = false;
        return tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encode(short[][] coefficients) {
        // Dispatches on the mode set by prepareStatistics or prepareEncoding; any other value
        // throws.
        switch (mode) {
            case 0x00:
                encodeDc(coefficients);
                break;
            case 0x01:
                encodeAcFirst(coefficients);
                break;
            case 0x02:
                encodeDcScan(coefficients);
                break;
            case 0x03:
                encodeAcRefine(coefficients);
                break;
            default:
                throw new NotImplementedException();
        }
    }

    @Override
    public void finish() {
        // Blocks still counted in eobRun are emitted before the writer is flushed; in stats mode
        // only the EOB symbol is counted.
        flushEobRun();
        flushRaw();
    }

    /**
     * Collects statistics about numbers of Huffman codes in input data. Works similarly to Encode with a difference: does not
     * perform actual output, only counts the symbols.
     */
    @Override
    public void collectStatistics(short[][] coefficients) {
        // The flag stays set until buildTables clears it.
        statsOnly = true;
        encode(coefficients);
    }

    /**
     * Prepares statistic collecting methods for EncodeDC or EncodeACFirtst.
     */
    @Override
    public void prepareStatistics() {
        // A fresh predictor array restarts DC differences at zero for the new pass.
        lastDc = new int[5];
        boolean firstScan = (getEncoderState().getScan().spectralStart & 0xff) == 0x00;
        ScanSegment scan = getEncoderState().getScan();
        for (int i = 0; i < scan.componentIndices.length; i++) {
            int index = scan.componentIndices[i];
            ComponentInfo component = getEncoderState().getComponentSet().getComponents()[index];
            byte tableId = firstScan ? component.getDcTableId() : component.getAcTableId();
            if (!firstScan)
                currentTable = tableId;
            // The correction-bit buffer is allocated once here and reused on later passes.
            if (!firstScan && bitBuffer == null)
                bitBuffer = new int[1000];
            if (frequencyTables[tableId & 0xff] == null)
                frequencyTables[tableId & 0xff] = new long[257];
            // Counts are zeroed before every statistics pass so that earlier scans do not carry
            // over.
            ArrayBase.clearRange(frequencyTables[tableId & 0xff], 0, 257);
        }

        // approxHigh 0 means a first scan for these bit positions, and a nonzero value means a
        // refinement scan.
        if (scan.getApproxHigh() == 0x00)
            mode = firstScan ? 0x00 : 0x01;
        else
            mode = firstScan ? 0x02 : 0x03;
    }

    /**
     * Prepares encoding of coefficients.
     */
    @Override
    public void prepareEncoding() {
        // Output stays suppressed here too; only buildTables switches statsOnly off.
        statsOnly = true;
        boolean firstScan = (getEncoderState().getScan().spectralStart & 0xff) == 0x00;
        ScanSegment scan = getEncoderState().getScan();
        for (int i = 0; i < scan.componentIndices.length; i++) {
            int index = scan.componentIndices[i];
            ComponentInfo component = getEncoderState().getComponentSet().getComponents()[index];
            byte tableId = firstScan ? component.getDcTableId() : component.getAcTableId();
            // Set for every component, so the last one's table id is kept.
            currentTable = tableId;
            if (frequencyTables[tableId & 0xff] == null)
                frequencyTables[tableId & 0xff] = new long[257];
            ArrayBase.clearRange(frequencyTables[tableId & 0xff], 0, frequencyTables[tableId & 0xff].length);
        }

        if (scan.getApproxHigh() == 0x00)
            mode = firstScan ? 0x00 : 0x01;
        else {
            mode = firstScan ? 0x02 : 0x03;
            if (!firstScan)
                bitBuffer = new int[1000];
        }
        setSuspended(true);
    }

    /**
     * Encodes the AC part of the first scan. Next call to this method should pass coefficients of the next MCU.
     *
     * @param coefficients The MCU coefficients.
     */
    public final void encodeAcFirst(short[][] coefficients) {
        int size, code, magnitude;
        int temp;
        int val;
        int r = 0;
        // Precision 8 or 12 picks the size limit below; any other precision throws once a nonzero
        // coefficient is reached.
        int precision = getEncoderState().getFrameInfo().getPrecision() & 0xff;
        // Only coefficients[0] is used, so each call codes one block, walked in zigzag order from
        // spectralStart to spectralEnd.
        for (int k = getEncoderState().getScan().spectralStart & 0xff; k <= (getEncoderState().getScan().spectralEnd & 0xff); k++) {
            val = coefficients[0][ZigZag.getNaturalOrder()[k]];
            if (val == 0)
                r++;
            else {
                if (val < 0) {
                    temp = -val;
                    // The point transform divides the magnitude by 2^approxLow, and a value that
                    // shifts to 0 counts as a zero.
                    temp = temp >> getEncoderState().getScan().getApproxLow();
                    // For negative values the low size bits of the one's complement form the code:
                    // val -5 with approxLow 0 gives temp 5, size 3 and ~5 ending in 010, and
                    // extendSign(2, 3) decodes that back to -5.
                    code = ~temp;
                    if (temp == 0)
                        r++;
                    else {
                        // A nonzero coefficient ends the zero run, so pending EOB blocks must be
                        // written before its symbol.
                        if (eobRun > 0)
                            flushEobRun();
                        // Runs above 15 are written as ZRL symbols (0xF0), each covering 16 zeros.
                        while (r > 15) {
                            emitSymbol(false, currentTable, 0xF0);
                            r -= 16;
                        }
                        magnitude = temp;
                        // size is the bit length of the magnitude; for example, 6 (110) gives size
                        // 3.
                        size = 1;
                        while ((magnitude >>= 1) != 0)
                            size++;
                        if (precision == 0x08) {
                            if (size > maxCoefBits8)
                                throw new ScalingAwareElement("Bad DCT coef");
                        } else if (precision == 0x0C) {
                            if (size > maxCoefBits12)
                                throw new ScalingAwareElement("Bad DCT coef");
                        } else
                            throw new ImageException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        // The symbol packs run and size, so run 2 with size 3 gives 0x23.
                        emitSymbol(false, currentTable, (r << 4) + size);
                        emitBits(code, size);
                        r = 0;
                    }
                } else // >= 0
                {
                    temp = val;
                    temp = temp >> getEncoderState().getScan().getApproxLow();
                    code = temp;
                    if (temp == 0)
                        r++;
                    else {
                        if (eobRun > 0)
                            flushEobRun();
                        while (r > 15) {
                            emitSymbol(false, currentTable, 0xF0);
                            r -= 16;
                        }
                        magnitude = temp;
                        size = 1;
                        while ((magnitude >>= 1) != 0)
                            size++;
                        if (precision == 0x08) {
                            if (size > maxCoefBits8)
                                throw new ScalingAwareElement("Bad DCT coef");
                        } else if (precision == 0x0C) {
                            if (size > maxCoefBits12)
                                throw new ScalingAwareElement("Bad DCT coef");
                        } else
                            throw new ImageException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        emitSymbol(false, currentTable, (r << 4) + size);
                        emitBits(code, size);
                        r = 0;
                    }
                }
            }

        }
        // Trailing zeros are not coded in this block; the block joins the EOB run instead, which
        // is flushed at 0x7FFF, the longest run the EOB symbols can express.
        if (r > 0) {
            eobRun++;
            if (eobRun == 0x7FFF)
                flushEobRun();
        }
    }

    /**
     * Encodes the DC part of the scan. Next call to this method should pass coefficients of the next MCU.
     *
     * @param coefficients The MCU coefficients.
     */
    public final void encodeDc(short[][] coefficients) {
        // Codes the first coefficient of each block in the MCU; the component selector of block i
        // picks both the predictor and the table.
        for (int i = 0; i < getEncoderState().getBlockCount(); i++) {
            int tmp = coefficients[i][0] >> getEncoderState().getScan().getApproxLow();
            // Encode the difference to the previous DC value of the component.
            int diff = tmp - lastDc[getEncoderState().getScan().getComponentSelectors()[i]];
            lastDc[getEncoderState().getScan().getComponentSelectors()[i]] = tmp;
            // For a negative diff, diff - 1 holds the one's complement of |diff| in the low bits:
            // diff -3 gives tmpVar -4 (...100), size 2 and bits 00, and extendSign(0, 2) returns
            // -3.
            int tmpVar = diff;
            if (diff < 0) {
                diff = -diff;
                tmpVar--; // Make diff one's complement.
            }
            // size is the bit length of |diff|; a diff of 0 gives size 0 and no extra bits.
            int size = 0;
            while (diff != 0) {
                size++;
                diff >>= 1;
            }
            int precision = getEncoderState().getFrameInfo().getPrecision() & 0xff;
            if (precision == 0x08) {
                if (size > maxDiffBits8)
                    throw new ScalingAwareElement("Bad DCT coef");
            } else if (precision == 0x0C) {
                if (size > maxDiffBits12)
                    throw new ScalingAwareElement("Bad DCT coef");
            } else
                throw new ImageException("Jpeg DCT supports only 8 or 12 bits per sample.");
            int tableId = getEncoderState().getScan().getComponentSelectors()[i];
            // The selector indexes the component list, and that component's DC table codes the
            // size category.
            emitSymbol(true, getEncoderState().getComponentSet().getComponents()[tableId].getDcTableId(), size);
            if (size != 0)
                emitBits(tmpVar, size);
        }
    }

    /**
     * Encodes the AC refining part of the scan. Next call to this method should pass coefficients of the next MCU.
     *
     * @param coefficients The MCU coefficients.
     */
    public final void encodeAcRefine(short[][] coefficients) {
        int r = 0;
        int bc = 0;
        int k;
        int val;
        int temp;

        // Holds |coef| >> approxLow for each zigzag position, filled in the first pass.
        int[] tmpArray = new int[64];

        ScanSegment scan = getEncoderState().getScan();
        int lastNonZero = 0;
        for (k = scan.spectralStart & 0xff; k <= (scan.spectralEnd & 0xff); k++) {
            val = coefficients[0][ZigZag.getNaturalOrder()[k]];
            if (val < 0) val = -val;
            temp = val >> scan.getApproxLow();
            tmpArray[k] = temp;
            // A value of exactly 1 means the coefficient becomes nonzero in this scan; lastNonZero
            // is the last such position.
            if (temp == 1)
                lastNonZero = k;
        }

        r = 0;
        bc = 0;
        // This block's correction bits go after those already buffered for the pending EOB run.
        int storedBitsIndex = bufferedCount;

        for (k = scan.spectralStart & 0xff; k <= (scan.spectralEnd & 0xff); k++) {
            val = tmpArray[k];

            if (val == 0)
                r++;
                // not-zero element
            else {
                // ZRLs are written only while a newly nonzero coefficient still follows; otherwise
                // the zeros fall into the EOB run. Each ZRL carries the correction bits gathered
                // so far.
                while (r > 15 && k <= lastNonZero) {
                    flushEobRun();
                    emitSymbol(false, currentTable, 0xF0);
                    r -= 16;
                    // write the buffered correction bits
                    emitBufferedBits(storedBitsIndex, bc);
                    storedBitsIndex = 0;
                    bc = 0;
                }

                // Coefficients that were already nonzero (value above 1) only send their next bit,
                // which is buffered until a symbol or the EOB run carries it.
                if (val > 1)
                    bitBuffer[storedBitsIndex + bc++] = (char) (val & 1);
                else {
                    // For a newly nonzero coefficient, pending EOB blocks and their bits go out
                    // first, then symbol (r << 4) + 1, a sign bit (1 positive, 0 negative) and
                    // this block's correction bits.
                    flushEobRun();
                    emitSymbol(false, currentTable, (r << 4) + 1);
                    temp = 
                            (coefficients[0][ZigZag.getNaturalOrder()[k]] < 0 ? 0
                                    : 1);
                    emitBits(temp, 1);
                    // code extra bits
                    emitBufferedBits(storedBitsIndex, bc);
                    storedBitsIndex = 0;
                    bc = 0;
                    r = 0;
                }
            }
        }
        // Leftover zeros or correction bits put the block into the EOB run, and its bits stay in
        // bitBuffer.
        if (r > 0 || bc > 0) {
            eobRun++;
            bufferedCount += bc;
            // Flushing above 937 buffered bits keeps the next block, which adds at most 63 bits in
            // an AC scan, within the 1000-entry buffer.
            if (eobRun == 0x7FFF || bufferedCount > 937)
                flushEobRun();
        }
    }

    /**
     * Encodes the DC refinement scan: one bit is written for each block.
     * 
     * @param coefficients
     *            Scan coefficients.
     */
    public final void encodeDcScan(short[][] coefficients) {
        // DC refinement writes no Huffman symbol, only one raw bit per block, requesting the
        // shifted DC value with size 1.
        for (int i = 0; i < getEncoderState().getBlockCount(); i++) {
            emitBits(coefficients[i][0] >> getEncoderState().getScan().getApproxLow(), 1);
        }
    }

    private void emitBits(int value, int bitsCount) {
        if (statsOnly)
            return;
        rawWriter.writeBits(value, bitsCount);
        return;
    }

    private void emitBufferedBits(int start, int count) {
        if (statsOnly)
            return;
        for (int i = 0; i < count; i++) {
            emitBits(bitBuffer[start + i], 1);
        }
    }

    private void flushRaw() {
        if (statsOnly)
            return;
        rawWriter.flush();
    }

    /**
     * Writes the pending end-of-band run followed by its buffered correction bits.
     */
    private void flushEobRun() {
        int temp;
        int nbits;
        if (eobRun > 0) {
            temp = eobRun;
            nbits = 0;
            // nbits is floor(log2(eobRun)); for example, eobRun 5 gives 2.
            while ((temp >>= 1) != 0) {
                nbits++;
            }
            if (nbits > 14)
                throw new ScalingAwareElement("Huff missing code");
            // The EOBn symbol is n << 4, so eobRun 5 uses symbol 0x20 followed by eobRun in 2
            // bits; its leading 1 is implied by the symbol.
            int code = nbits << 4;
            emitSymbol(false, currentTable, code);
            if (nbits != 0) {
                emitBits(eobRun, nbits);
            }
            eobRun = 0;
            // Correction bits of all blocks in the run follow the run code, in block order.
            emitBufferedBits(0, bufferedCount);
            bufferedCount = 0;
        }
    }

    private void emitSymbol(boolean isDc, byte tableId, int symbol) {
        if (this.statsOnly) {
            // Counts are kept per table id, for DC and AC alike.
            this.frequencyTables[tableId & 0xff][symbol]++;
        } else {
            if (!isDc) {
                // AC tables are keyed 16 above their id in the encoder state's table collection.
                tableId = (byte) (16 + (tableId & 0xff));
            }
            emitBits(getEncoderState().getHuffmanTables().getItem(tableId).getCodes()[symbol],
                    getEncoderState().getHuffmanTables().getItem(tableId).getCodeSizes()[symbol]);
        }
    }

}
