/*
 * Encodes the blocks of JPEG scans with Huffman codes in one of two modes on one code path. When
 * optimizing is set, each symbol is only counted into per-table frequency arrays; otherwise codes
 * and raw bits go to the context's bit writer. finishPass and encodeBlocksFinal switch counting
 * on. buildHuffmanTables turns the counts into tables and switches counting off, so later
 * encodeBlocks and flushBits calls write. startPass and finishPass also pick one of four encode
 * routines from the scan's spectral start and successive-approximation fields. End-of-block runs
 * and refinement correction bits are carried across blocks in fields and are written when the next
 * symbol or a flush arrives.
 */
package com.belvovio.metadata.internal.core.imaging.engine.internal.huffman;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.streams2.internal.jpeg.ChannelInfo;
import com.belvovio.metadata.internal.streams2.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.streams2.internal.jpeg.JpegScanState;
import com.belvovio.metadata.internal.streams2.internal.jpeg.QrSymbol;
import com.belvovio.metadata.internal.streams2.internal.jpeg.QuantizationTables;
import com.belvovio.metadata.internal.streams2.internal.constants.BufferConstants;
import com.belvovio.metadata.internal.streams2.internal.constants.ZigZag;
import com.belvovio.metadata.internal.streams2.internal.util.IntArrays;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;

public class OptimizingHuffmanEncoder extends HuffmanEncoderBase {
    /**
     * Symbol counts per table id, 257 entries each so the table builder's reserved slot fits. DC
     * and AC counts share this id space because a scan uses only one class.
     */
    private final long[][] frequencyTables = new long[4][];
    /**
     * Number of correction bits parked in bufferedBits for blocks that were folded into the
     * pending EOB run.
     */
    private int bufferedBitCount;
    /**
     * Consecutive blocks that ended in zeros and are not yet written as one EOBn symbol; kept
     * below 32768.
     */
    private int pendingEobRun;
    // Correction bits held back until the pending EOB run is written
    private int[] bufferedBits;
    /**
     * Table used for AC symbols and for EOB runs.
     */
    private byte currentTableId;
    /**
     * Selects the routine that encodeBlocks runs; it is set from the current scan by startPass and
     * finishPass.
     */
    private int encodeMode;
    // When set, symbols are only counted into the frequency tables and nothing is written
    private boolean optimizing;
    /**
     * DC predictor per component, holding the last DC value after the point transform; startPass
     * replaces it with one slot per channel.
     */
    private int[] lastDc = new int[BufferConstants.MAX_COMPONENTS + 1];

    public OptimizingHuffmanEncoder(JpegScanState context) {
        super(context);
    }

    /**
     * Builds one table per distinct table id of the current scan from the gathered counts, then
     * leaves counting mode.
     */
    @Override
    public HuffmanTable[] buildHuffmanTables() {
        ObjectList<HuffmanTable> tables = new ObjectList<>();
        // The pending EOB run is flushed first so that its symbol is counted before the tables are
        // built.
        flushEobRun();
        int k;
        {
            boolean[] done = new boolean[BufferConstants.TABLE_COUNT];
            {
                QuantizationTables scan = getContext().getCurrentUnit();
                boolean dc = (scan.spectralStart & 255) == 0;
                HuffmanTable table = null;
                for (k = 0; k < scan.componentIds.length; k++) {
                    table = null;
                    ChannelInfo info = getContext().getFrame().getChannels()[scan.componentIds[k]];
                    byte id = dc ? info.getDcTableId() : info.getAcTableId();
                    // done[] stops components that share a table from producing it twice.
                    if (!done[id & 255]) {
                        if (dc) {
                            // DC refinement scans send raw bits with no Huffman symbols, so they
                            // yield no table.
                            if (scan.getSuccessiveHigh() != 0) continue;
                            id = info.getDcTableId();
                            if (done[id & 255]) {
                                continue;
                            }
                            table = buildHuffmanCodeLengths(frequencyTables[id & 255]);
                            // Class 0 marks a DC table and class 1 an AC table.
                            table.setTableClass((byte) 0);
                            table.setTableId(id);
                        } else {
                            table = buildHuffmanCodeLengths(frequencyTables[id]);
                            table.setTableClass((byte) 1);
                            table.setTableId(id);
                        }
                        tables.addItem(table);
                        done[id & 255] = true;
                    }
                }
            }
        }

        optimizing = false;
        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Mode 0 is a DC first scan, 1 an AC first scan, 2 DC refinement and 3 AC refinement; any
     * other value throws.
     */
    @Override
    public void encodeBlocks(QrSymbol[] blk) {
        switch (encodeMode) {
            case 0:
                encodeDcBlock(blk);
                break;
            case 1:
                encodeAcBlock(blk);
                break;
            case 2:
                encodeDcOnly(blk);
                break;
            case 3:
                encodeAcBlockBuffered(blk);
                break;
            default:
                throw new ArgumentException2();
        }
    }

    /**
     * Emits the pending EOB run and its parked correction bits, then flushes the bit writer; in
     * counting mode only the run's symbol is counted.
     */
    @Override
    public void flushBits() {
        flushEobRun();
        flushOptimizer();
    }

    /**
     * Switches counting on before encoding, so this call only gathers symbol frequencies.
     */
    @Override
    public void encodeBlocksFinal(QrSymbol[] blk) {
        optimizing = true;
        encodeBlocks(blk);
    }

    /**
     * spectralStart 0 marks a DC scan and successiveHigh 0 a first scan; together they choose
     * encodeMode.
     */
    @Override
    public void startPass() {
        int i;
        lastDc = new int[getContext().getFrame().getChannels().length];
        {
            boolean dc = (getContext().getCurrentUnit().spectralStart & 255) == 0;
            QuantizationTables scan = getContext().getCurrentUnit();
            for (i = 0; i < scan.componentIds.length; i++) {
                int component = scan.componentIds[i];
                ChannelInfo info = getContext().getFrame().getChannels()[component];
                byte id = dc ? info.getDcTableId() : info.getAcTableId();
                // For an AC scan, currentTableId ends up as the AC table of the last listed
                // component, and the 1000-entry correction buffer is allocated once.
                if (!dc) {
                    currentTableId = id;
                    if (bufferedBits == null) {
                        bufferedBits = new int[1000];
                    }
                }
                if (frequencyTables[id & 255] == null) {
                    frequencyTables[id & 255] = new long[256 + 1];
                }
                IntArrays.fill(frequencyTables[id & 255], 0, 256 + 1);
            }
        }
        {
            boolean dc = (getContext().getCurrentUnit().spectralStart & 255) == 0;
            if (getContext().getCurrentUnit().getSuccessiveHigh() == 0) {
                encodeMode = dc ? 0 : 1;
            } else {
                encodeMode = dc ? 2 : 3;
            }
        }
    }

    /**
     * Switches counting on and zeroes the counts of the scan's tables, keeping encodeMode in step
     * with the scan; an AC refinement scan also gets a new 1000-entry buffer. The DC predictors
     * are left as they are.
     */
    @Override
    public void finishPass() {
        int i;
        optimizing = true;
        {
            boolean dc = (getContext().getCurrentUnit().spectralStart & 255) == 0;
            QuantizationTables scan = getContext().getCurrentUnit();
            for (i = 0; i < scan.componentIds.length; i++) {
                int component = scan.componentIds[i];
                ChannelInfo info = getContext().getFrame().getChannels()[component];
                byte id = dc ? info.getDcTableId() : info.getAcTableId();
                currentTableId = id;
                if (frequencyTables[id & 255] == null) {
                    frequencyTables[id & 255] = new long[256 + 1];
                }
                IntArrays.fill(frequencyTables[id & 255], 0, frequencyTables[id & 255].length);
            }
        }
        {
            boolean dc = (getContext().getCurrentUnit().spectralStart & 255) == 0;
            if (getContext().getCurrentUnit().getSuccessiveHigh() == 0) {
                encodeMode = dc ? 0 : 1;
            } else {
                encodeMode = dc ? 2 : 3;
                if (!dc) {
                    bufferedBits = new int[1000];
                }
            }
        }
    }

    /**
     * Encodes one block of a first AC scan. Coefficients spectralStart..spectralEnd are taken in
     * zigzag order and point-transformed by successiveLow, then sent as run/size symbols plus
     * magnitude bits; trailing zeros are folded into the EOB run.
     */
    public void encodeAcBlock(QrSymbol[] blk) {
        int r = 0;
        int k;
        for (k = getContext().getCurrentUnit().spectralStart & 255; k <= (getContext().getCurrentUnit().spectralEnd & 255); k++) {
            short ac = blk[0].getCoefficients()[ZigZag.ORDER[k]];
            if (ac == 0) {
                r++;
            } else {
                int temp;
                int temp2;
                // Negative values are shifted as magnitudes and sent as the ones' complement, so
                // the low nbits bits form the code. Example: ac=-5 with successiveLow 0 gives
                // temp=5, temp2=~5, nbits=3 and low bits 010.
                if (ac < 0) {
                    temp = -ac >> getContext().getCurrentUnit().getSuccessiveLow();
                    temp2 = ~temp;
                } else {
                    temp = ac >> getContext().getCurrentUnit().getSuccessiveLow();
                    temp2 = temp;
                }
                // A value that shifts down to zero counts as a zero in the run.
                if (temp == 0) {
                    r++;
                } else {
                    // The pending EOB run must come before this block's first symbol so that the
                    // stream stays in order.
                    if (pendingEobRun > 0) {
                        flushEobRun();
                    }
                    // Each full 16 zeros becomes the ZRL symbol 0xF0. These are written only when
                    // a nonzero follows, so trailing zeros never produce them.
                    for (; r > 15; r -= 16) {
                        writeSymbol(false, currentTableId, 240);
                    }
                    // nbits is the bit length of the magnitude; for example, 5 gives 3.
                    int nbits = 1;
                    while ((temp >>= 1) != 0) {
                        nbits++;
                    }
                    if (nbits > maxCoefBits) {
                        throw new CssExceptionFactory("Bad dct coef");
                    }
                    writeSymbol(false, currentTableId, (r << 4) + nbits);
                    writeBits(temp2, nbits);
                    r = 0;
                }
            }
        }
        // A block that ends in zeros joins the EOB run. At 32767 the run is flushed at once
        // because EOBn can carry at most 14 extra bits.
        if (r > 0) {
            pendingEobRun++;
            if (pendingEobRun == 32767) {
                flushEobRun();
            }
        }
    }

    /**
     * Encodes the DC value of each of the first getContext().getSpectralStart() blocks. The
     * point-transformed value minus the component's previous value is sent as a size-category
     * symbol from the component's DC table, followed by the difference bits.
     */
    public void encodeDcBlock(QrSymbol[] blk) {
        for (int j = 0; j < getContext().getSpectralStart(); j++) {
            int coefficient = blk[j].getCoefficients()[0];
            int temp = coefficient;
            temp >>= getContext().getCurrentUnit().getSuccessiveLow();
            // The predictor is indexed by the block's component, so interleaved components keep
            // separate DC chains.
            temp = temp - lastDc[getContext().getCurrentUnit().getComponentIndices()[j]];
            lastDc[getContext().getCurrentUnit().getComponentIndices()[j]] = coefficient >> getContext().getCurrentUnit().getSuccessiveLow();
            int temp2 = temp;
            // A negative difference sends diff-1, whose low bits are the ones' complement of the
            // magnitude. Example: diff -3 gives temp 3, nbits 2, temp2 -4 and low bits 00.
            if (temp < 0) {
                temp = -temp;
                temp2--;
            }
            int nbits;
            for (nbits = 0; temp != 0; nbits++) {
                temp >>= 1;
            }
            // DC differences may need one bit more than AC values.
            if (nbits > maxCoefBits + 1) {
                throw new CssExceptionFactory("Bad dct coef");
            }
            {
                int component = getContext().getCurrentUnit().getComponentIndices()[j];
                writeSymbol(true, getContext().getFrame().getChannels()[component].getDcTableId(), nbits);
            }
            // Category 0 means no difference and carries no extra bits.
            if (nbits != 0) {
                writeBits(temp2, nbits);
            }
        }
    }

    /**
     * Encodes one block of an AC refinement scan. A coefficient already significant from earlier
     * scans (value above 1) only contributes a correction bit, which is held in bufferedBits until
     * the next symbol is written. A newly significant one (value exactly 1) gets a run/1 symbol
     * and a sign bit.
     */
    public void encodeAcBlockBuffered(QrSymbol[] blk) {
        int r = 0;
        int k;
        int bufferIndex;
        QuantizationTables scan;
        int eobPosition = 0;
        int[] absValues = new int[BufferConstants.BLOCK_SIZE];
        {
            scan = getContext().getCurrentUnit();
        }
        // The first pass stores magnitudes after the point transform and records the last position
        // whose value is exactly 1.
        for (k = scan.spectralStart & 255; k <= (scan.spectralEnd & 255); k++) {
            int ac = blk[0].getCoefficient(ZigZag.ORDER[k]);
            if (ac < 0) {
                ac = -ac;
            }
            ac >>= scan.getSuccessiveLow();
            absValues[k] = ac;
            if (ac == 1) {
                eobPosition = k;
            }
        }
        r = 0;
        bufferIndex = 0;
        // This block's held bits are appended after those already parked for the pending EOB run.
        int bufferOffset = bufferedBitCount;
        for (k = scan.spectralStart & 255; k <= (scan.spectralEnd & 255); k++) {
            final int absac = absValues[k];
            if (absac == 0) // if zero coef
            {
                r++;
            } else {
                // ZRL is written only while a newly significant coefficient still lies ahead;
                // otherwise the zeros are left to the EOB run. Each ZRL comes after the EOB flush
                // and is followed by the correction bits gathered so far.
                while (r > 15 && k <= eobPosition) {
                    flushEobRun();
                    writeSymbol(false, currentTableId, 240);
                    r -= 16;
                    writeBufferedBits(bufferOffset, bufferIndex);
                    bufferOffset = 0;
                    bufferIndex = 0;
                }
                if (absac > 1) // larger than one bit
                { // buffer bit and wait for EOB
                    bufferedBits[bufferOffset + bufferIndex] = (char) (absac & 1);
                    bufferIndex++;
                } else { // one bit
                    // Stream order: the pending EOB symbol with its parked bits, then this symbol,
                    // the sign bit (1 for positive), and then this block's buffered correction
                    // bits.
                    flushEobRun();
                    writeSymbol(false, currentTableId, (r << 4) + 1);
                    writeBits(blk[0].getCoefficients()[ZigZag.ORDER[k]] < 0 ? 0 : 1, 1);
                    writeBufferedBits(bufferOffset, bufferIndex);
                    bufferOffset = 0;
                    bufferIndex = 0;
                    r = 0;
                }
            }
        }
        // The block joins the EOB run if zeros or unsent correction bits remain, and its bits stay
        // parked by advancing bufferedBitCount. The run is flushed early at 32767, or when fewer
        // than about BLOCK_SIZE of the 1000 entries are free, so the next block's bits still fit.
        if (r > 0 || bufferIndex > 0) {
            pendingEobRun++;
            bufferedBitCount += bufferIndex;
            if (pendingEobRun == 32767
                    || bufferedBitCount > 1000
                    - BufferConstants.BLOCK_SIZE + 1) {
                flushEobRun();
            }
        }
    }

    /**
     * DC refinement sends one raw bit per block: the DC value shifted down by successiveLow,
     * written with size 1, with no Huffman symbols involved.
     */
    public void encodeDcOnly(QrSymbol[] blk) {
        for (int j = 0; j < getContext().getSpectralStart(); j++) {
            int coefficient = blk[j].getCoefficients()[0];
            int bit = coefficient >> getContext().getCurrentUnit().getSuccessiveLow();
            writeBits(bit, 1);
        }
    }

    /**
     * All bit output passes through here, so counting mode writes nothing.
     */
    private void writeBits(int bits, int size) {
        if (!optimizing) {
            getContext().getBitDecoder().writeBits(bits, size);
        }
    }

    /**
     * Writes count parked correction bits, one bit each, starting at offset; skipped in counting
     * mode.
     */
    private void writeBufferedBits(int offset, int count) {
        if (optimizing) {
            return;
        }
        for (int i = 0; i < count; i++) {
            writeBits(bufferedBits[offset + i], 1);
        }
    }

    private void flushOptimizer() {
        if (!optimizing) {
            getContext().getBitDecoder().flush();
        }
    }

    /**
     * Writes the run as symbol nbits<<4, where nbits is floor(log2(run)), then the run's low nbits
     * bits, with the leading 1 implied. Example: run 5 gives nbits 2, symbol 0x20 and bits 01. The
     * correction bits parked during the run follow, and then the buffer is emptied.
     */
    private void flushEobRun() {
        if (pendingEobRun > 0) {
            int temp = pendingEobRun;
            int nbits;
            for (nbits = 0; (temp >>= 1) != 0; nbits++) {
            }
            // nbits above 14 means a run of 32768 or more, which no EOBn symbol can express.
            if (nbits > 14) {
                throw new CssExceptionFactory("Huff missing code");
            }
            writeSymbol(false, currentTableId, nbits << 4);
            if (nbits != 0) {
                writeBits(pendingEobRun, nbits);
            }
            pendingEobRun = 0;
            writeBufferedBits(0, bufferedBitCount);
            bufferedBitCount = 0;
        }
    }

    /**
     * In counting mode it increments frequencyTables[id][code]. In writing mode it looks up the
     * code and its length in the component map, where AC tables are keyed 16 + id and DC tables by
     * id.
     */
    private void writeSymbol(boolean dc, byte id, int code) {
        if (optimizing) {
            frequencyTables[id & 255][code]++;
        } else {
            if (!dc) {
                id = (byte) (16 + (id & 255));
            }
            writeBits(getContext().getComponentMap().get_Item(id).getCodes()[code], getContext().getComponentMap().get_Item(id).getSizes()[code]);
        }
    }
}
