/*
 * Huffman-codes the coefficient blocks of one progressive JPEG scan, either counting symbols per
 * table or writing codes and raw bits through the inherited writer. startStatistics or
 * startEncoding reads the scan header to pick one of four modes: DC first, AC first, DC refine or
 * AC refine. encodeMcu then sends each MCU to the matching method. Every symbol and bit goes
 * through emitSymbol and emitBits, which check statisticsPass, so one code path serves both
 * passes. End-of-band runs and AC refinement correction bits are held in fields across MCUs, and
 * emitEobRun writes them out; createOptimizedTables and finishScan call it before building tables
 * or ending the scan.
 */
package com.belvovio.metadata.internal.c.a.s.internal.huffman;

import com.belvovio.metadata.internal.imaging.common.core.Collections.Generic.List;
import com.belvovio.metadata.internal.imaging.common.core.exceptions.InvalidDataException;
import com.belvovio.metadata.internal.imaging.common.core.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.common.core.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.common.core.internal.dct.ZigZag;
import com.belvovio.metadata.internal.imaging.common.core.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.imaging.common.core.internal.jpeg.JpegBitWriter;
import com.belvovio.metadata.internal.imaging.common.core.internal.jpeg.JpegComponent;
import com.belvovio.metadata.internal.imaging.common.core.internal.jpeg.JpegEncodingContext;
import com.belvovio.metadata.internal.imaging.common.core.internal.jpeg.ScanHeader;

/// <summary>
/// Huffman encoding for progressive jpeg's.
/// </summary>
public class ProgressiveHuffmanEncoder extends HuffmanEncoder {
    /**
     * Symbol counts indexed by table id (0..3), each array 257 long and indexed by symbol value;
     * the start methods allocate an array on first use of a table id.
     */
    private final long[][] frequencies = new long[4][];
    /**
     * Number of correction bits at the front of correctionBits that belong to the pending
     * end-of-band run; emitEobRun writes them and resets this to zero.
     */
    private int correctionBitCount;
    /**
     * Number of blocks whose trailing zeros were folded into one end-of-band run that is not yet
     * emitted.
     */
    private int endOfBandRun;
    /**
     * Correction bit buffer for AC refinement scans, 1000 entries; encodeAcRefine flushes once
     * more than 937 are pending, which leaves room for the up to 63 bits that a block over
     * coefficients 1..63 can add.
     */
    private int[] correctionBits;
    /**
     * AC table used for every AC, ZRL and EOB symbol in the scan; the start loops set it from the
     * scan's components, and the last component wins.
     */
    private byte acTableId;
    /**
     * 0 = DC first, 1 = AC first, 2 = DC refine, 3 = AC refine; set by the start methods.
     */
    private int scanMode;
    /**
     * While true, emitSymbol only counts, and emitBits, emitCorrectionBits and finishWriting write
     * nothing.
     */
    private boolean statisticsPass;
    /**
     * DC predictor for each component index, holding the value after the approximation-low shift;
     * startEncoding resets it.
     */
    private int[] lastDcValues = new int[5];

    public ProgressiveHuffmanEncoder(JpegEncodingContext frameHeader, JpegBitWriter byteWriter) {
        super(frameHeader, byteWriter);
    }

    /**
     * The pending run is flushed first so that its EOB symbol is counted. Then one table is built
     * for each distinct table id used by the scan's components: class 0 for a first DC scan, class
     * 1 for an AC scan. A DC refinement scan yields an empty array. The method ends the statistics
     * pass.
     */
    @Override
    public HuffmanTable[] createOptimizedTables() {
        List<HuffmanTable> list = new List<HuffmanTable>();

        emitEobRun();

        boolean[] flag = new boolean[4];
        ScanHeader scan = getContext().getScanHeader();
        boolean isDc = (scan.spectralStart & 255) == 0;
        for (int i = 0; i < scan.componentSelectors.length; i++) {
            JpegComponent component = getContext().getFrame().getComponents()[scan.componentSelectors[i]];
            byte tableId = isDc ? component.getDcTableId() : component.getAcTableId();
            if (!flag[tableId & 255]) {
                HuffmanTable table;
                if (isDc) {
                    // DC refinement writes only raw bits, so it needs no DC table.
                    if (scan.getApproximationHigh() != 0)
                        continue;
                    tableId = component.getDcTableId();
                    if (flag[tableId & 255])
                        continue;
                    table = HuffmanEncoder.createTable(frequencies[tableId & 255]);
                    table.setTableClass((byte) (0));
                    table.setTableId((byte) (tableId));
                } else {
                    table = HuffmanEncoder.createTable(frequencies[tableId & 255]);
                    table.setTableClass((byte) (1));
                    table.setTableId((byte) (tableId));
                }
                list.addItem(table);
                flag[tableId & 255] = true;
            }
        }

        // From here on, emitSymbol writes codes instead of counting.
        statisticsPass = false;
        return list.toArray(new HuffmanTable[0]);
    }

    /**
     * Depends on scanMode having been set by startStatistics or startEncoding; any other value
     * throws.
     */
    @Override
    public void encodeMcu(short[][] mcu) {
        switch (scanMode) {
            case 0: //dc first
                encodeDcFirst(mcu);
                break;
            case 1: //ac first
                encodeAcFirst(mcu);
                break;
            case 2: //refine dc
                encodeDcRefine(mcu);
                break;
            case 3: //refine ac
                encodeAcRefine(mcu);
                break;
            default:
                throw new InvalidOperationException();
        }
    }

    @Override
    public void finishScan() {
        // The run must be written before the flush, or its bits would stay behind.
        emitEobRun(); // write out the pending end-of-band run
        finishWriting(); // terminate the scan
    }

    /**
     * Runs the same encoding path with counting turned on, so the symbols counted match the
     * symbols later written.
     */
    @Override
    public void gatherStatistics(short[][] mcu) {
        statisticsPass = true;
        encodeMcu(mcu);
    }

    /**
     * Resets the DC predictors and makes sure every table id in the scan has a cleared 257-entry
     * count array. For AC scans it allocates the correction buffer once. The mode comes from
     * spectral start (0 means DC) and approximation high (nonzero means refinement); for example
     * Ss=0 with Ah=1 gives mode 2.
     */
    @Override
    public void startEncoding() {
        lastDcValues = new int[5];
        boolean isDc = (getContext().getScanHeader().spectralStart & 255) == 0;
        ScanHeader scan = getContext().getScanHeader();
        for (int i = 0; i < scan.componentSelectors.length; i++) {
            int j = scan.componentSelectors[i];
            JpegComponent component = getContext().getFrame().getComponents()[j];
            byte tableId = isDc ? component.getDcTableId() : component.getAcTableId();
            if (!isDc) {
                acTableId = tableId;
                if (correctionBits == null)
                    correctionBits = new int[1000];

            }

            if (frequencies[tableId & 255] == null) {
                frequencies[tableId & 255] = new long[257];
            }

            com.belvovio.metadata.internal.imaging.common.core.ms.System.Array.clearLongArray(frequencies[tableId & 255], 0, 257);
        }

        if (scan.getApproximationHigh() == 0) {
            scanMode = (isDc ? 0 : 1);
        } else {
            scanMode = (isDc ? 2 : 3);
        }
    }

    /**
     * Chooses the mode as startEncoding does and clears each count array, but turns on counting
     * here and in the base class. An AC refinement scan gets a fresh correction buffer.
     */
    @Override
    public void startStatistics() {
        statisticsPass = true;
        boolean isDc = (getContext().getScanHeader().spectralStart & 255) == 0;
        ScanHeader scan = getContext().getScanHeader();
        for (int i = 0; i < scan.componentSelectors.length; i++) {
            int j = scan.componentSelectors[i];
            JpegComponent component = getContext().getFrame().getComponents()[j];
            byte tableId = isDc ? component.getDcTableId() : component.getAcTableId();
            acTableId = tableId;
            //Huffman table.
            if (frequencies[tableId & 255] == null) {
                frequencies[tableId & 255] = new long[257];
            }
            com.belvovio.metadata.internal.imaging.common.core.ms.System.Array.clearLongArray(frequencies[tableId & 255], 0, frequencies[tableId & 255].length);
        }

        if (scan.getApproximationHigh() == 0) {
            scanMode = (isDc ? 0 : 1);
        } else {
            scanMode = (isDc ? 2 : 3);
            if (!isDc)
                correctionBits = new int[1000];

        }
        setStatisticsMode(true);

    }

    /**
     * First AC scan over mcu[0]. It walks zig-zag positions from spectral start to spectral end
     * and shifts each magnitude right by approximation low; a value that becomes zero lengthens
     * the zero run. Each nonzero value first flushes any pending block run, then emits one ZRL for
     * every 16 zeros, then the run/size symbol and size bits. A block that ends in zeros joins
     * endOfBandRun instead of getting its own symbol.
     */
    public final void encodeAcFirst(short[][] mcu) {
        int EOBRUN = 0;
        // Al holds the sample precision here (8 or 12) and only picks the coefficient size limit.
        int Al = (getContext().getStartOfFrame().getPrecision() & 255);
        int Se;
        for (int Ss = (getContext().getScanHeader().spectralStart & 255); Ss <= (getContext().getScanHeader().spectralEnd & 255); Ss++) {

            int coef = mcu[0][ZigZag.getNaturalOrder()[Ss]];
            if (coef == 0) {
                ++EOBRUN;
                continue;
            }
            if (coef < 0) {
                // Negative values become -1 minus the shifted magnitude, so the low nbits are the
                // complement; for -5 with shift 0, Se=5, nbits=3 and coef=-6, whose low three bits
                // are 010.
                Se = (-coef) >> getContext().getScanHeader().getApproximationLow();
                coef = (-1 - (-coef >> getContext().getScanHeader().getApproximationLow()));
            } else {
                Se = coef >> getContext().getScanHeader().getApproximationLow();
                coef = (coef >> getContext().getScanHeader().getApproximationLow());
            }

            // A coefficient that shifts down to zero is treated like a zero.
            if (Se == 0) {
                ++EOBRUN;
                continue;
            }

            if (endOfBandRun > 0)
                emitEobRun();
            // For example, a run of 20 emits one 0xF0 symbol and leaves 4.
            for (; EOBRUN > 15; EOBRUN -= 16) {

                emitSymbol(false, acTableId, 240);
            }

            int nbits = 1;

            // Counts the bit length of the magnitude: Se=5 gives nbits=3.
            while ((Se >>= 1) != 0) {
                ++nbits;
            }

            if (Al == 8) {
                if (nbits > maxAcBits8)
                    throw new InvalidDataException("Bad DCT coef");
            } else if (Al == 12) {
                if (nbits > maxAcBits12)
                    throw new InvalidDataException("Bad DCT coef");
            } else {
                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
            }

            // For run 4 and size 3 the symbol is (4<<4)+3 = 67.
            emitSymbol(false, acTableId, ((EOBRUN << 4) + nbits));

            emitBits(coef, nbits);

            EOBRUN = 0;
        }
        // Capping at 32767 keeps emitEobRun's size at 14 or less, since 32767 has 15 bits and
        // yields nbits=14.
        if (EOBRUN > 0) {
            endOfBandRun++;
            if (endOfBandRun == 32767)
            // must flush the end-of-band run
            {
                emitEobRun();
            }
        }

    }

    /**
     * For each scan component, shifts the DC value right by approximation low and codes its
     * difference from that component's previous shifted value. The category (bit length of the
     * magnitude) is sent with the component's DC table, followed by that many low bits of the
     * difference, minus one when negative. For example, previous 10 and current 7 give -3, nbits=2
     * and tempDc=-4, whose low two bits are 00.
     */
    public final void encodeDcFirst(short[][] mcu) {
        for (int i = 0; i < getContext().getScanComponentCount(); i++) {
            int dc = mcu[i][0] >> getContext().getScanHeader().getApproximationLow();

            // Difference from the previous DC value of the component.
            int tempDc = dc - lastDcValues[getContext().getScanHeader().getComponentIndexes()[i]];

            // The predictor is stored before dc is overwritten with the magnitude.
            lastDcValues[getContext().getScanHeader().getComponentIndexes()[i]] = dc;

            dc = tempDc;
            if (dc < 0) {
                dc = -dc;
                --tempDc;
            }

            int temp2 = dc;
            int nbits = 0;
            while (temp2 != 0) {
                nbits++;
                temp2 >>= 1;
            }
            int Al = ((getContext().getStartOfFrame().getPrecision() & 255));

            if (Al == 8) {
                if (nbits > maxDcBits8)
                    throw new InvalidDataException("Bad DCT coef");
            } else if (Al == 12) {
                if (nbits > maxDcBits12)
                    throw new InvalidDataException("Bad DCT coef");
            } else {
                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
            }
            // Write category number.
            int tempComp = getContext().getScanHeader().getComponentIndexes()[i];
            byte hDc = getContext().getFrame().getComponents()[tempComp].getDcTableId();

            //bits.
            emitSymbol(true, hDc, nbits);
            //value.
            if (nbits != 0)
                emitBits(tempDc, nbits);

        }
    }

    /**
     * AC refinement over mcu[0]. Coefficients whose shifted magnitude is exactly 1 are newly
     * significant and get a symbol, a sign bit and the correction bits that preceded them. Larger
     * magnitudes were significant earlier; they add only their low bit to the correction buffer
     * and do not count toward the zero run.
     */
    public final void encodeAcRefine(short[][] mcu) {
        // Al is reused as the position of the last newly significant coefficient, or 0 if there is
        // none.
        int Al = 0;
        int[] aFAbsval = new int[64];

        ScanHeader scan = getContext().getScanHeader();
        for (int k = 0 + (scan.spectralStart & 255); k <= (scan.spectralEnd & 255); k++) {
            int coef = mcu[0][ZigZag.getNaturalOrder()[k]];
            if (coef < 0)
                coef = -coef;

            coef = coef >> scan.getApproximationLow();

            aFAbsval[k] = coef;
            if (coef == 1)
                Al = k;
        }

        int runCountPre = 0;

        int dataLength = 0;
        // This block's correction bits go after the bits already pending for the end-of-band run;
        // after any symbol is written, emitEobRun has emptied the buffer, so index drops to 0.
        int index = correctionBitCount;
        int k = 0 + (scan.spectralStart & 255);
        for (; k <= (scan.spectralEnd & 255); k++) {
            int coef = aFAbsval[k];
            if (coef == 0) {
                runCountPre++;
                continue;
            }

            // ZRL is emitted only up to the last newly significant coefficient; zeros after it are
            // left to the EOB run. For example, runCountPre=17 emits one ZRL and leaves 1.
            while (runCountPre > 15 && k <= Al) {
                emitEobRun();
                emitSymbol(false, acTableId, 240);
                runCountPre -= 16;
                emitCorrectionBits(index, dataLength);
                index = 0;
                dataLength = 0;
            }

            if (coef > 1) {
                correctionBits[index + dataLength] = ((char) (coef & 1));
                ++dataLength;
                continue;
            }

            emitEobRun();
            emitSymbol(false, acTableId, (runCountPre << 4) + 1);
            // The sign bit is 1 for positive and 0 for negative.
            emitBits((mcu[0][ZigZag.getNaturalOrder()[k]] < 0) ? 0 : 1, 1);
            emitCorrectionBits(index, dataLength);
            index = 0;
            dataLength = 0;
            runCountPre = 0;
        }
        // The block ends in an EOB, so its remaining correction bits are kept after those already
        // pending.
        if (runCountPre > 0 || dataLength > 0) {
            endOfBandRun++;
            correctionBitCount += dataLength;
            // flush before the correction bit buffer can overflow
            if (endOfBandRun == 32767 || correctionBitCount > 937)
                emitEobRun();

        }
    }

    /**
     * Sends one bit per component: the lowest bit of the DC value after the approximation-low
     * shift.
     */
    public final void encodeDcRefine(short[][] mcu) {
        for (int i = 0; i < getContext().getScanComponentCount(); i++) {
            int coef = mcu[i][0] >> getContext().getScanHeader().getApproximationLow();

            emitBits(coef, 1);
        }
    }

    /**
     * Drops bits during the counting pass.
     */
    private void emitBits(int bits, int nbits) {
        if (statisticsPass == false) {
            writer.writeBits(bits, nbits);
        }

    }

    private void emitCorrectionBits(int index, int dataLength) {
        if (statisticsPass) return;

        for (int i = 0; i < dataLength; i++) {
            emitBits(correctionBits[index + i], 1);
        }
    }

    private void finishWriting() {
        if (statisticsPass == false)
            writer.flush();


    }

    /**
     * Writes the run as symbol nbits<<4, where nbits is the floor of log2 of the run, followed by
     * the low nbits of the run. For a run of 5, nbits=2, the symbol is 32 and the bits are 01; a
     * run of 1 is symbol 0 with no extra bits. All buffered correction bits follow.
     */
    private void emitEobRun() {
        if (endOfBandRun > 0) {
            int temp = endOfBandRun;
            int nbits = 0;
            while ((temp >>= 1) != 0) {
                ++nbits;
            }

            if (nbits > 14)
                throw new InvalidDataException("Huff missing code");

            emitSymbol(false, acTableId, (nbits << 4));
            if (nbits != 0)
                emitBits(endOfBandRun, nbits);


            endOfBandRun = 0;
            emitCorrectionBits(0, correctionBitCount);
            correctionBitCount = 0;
        }
    }

    // Counts the symbol during the statistics pass, otherwise writes its Huffman code.
    private void emitSymbol(boolean dc, byte ti, int symbol) {
        if (statisticsPass) {
            frequencies[ti & 255][symbol]++;
        } else {
            // AC tables are stored in the context under 16 plus their id, and DC tables under the
            // bare id; AC id 1 becomes key 17.
            if (dc == false)
                ti = (byte) (16 + (ti & 255));

            emitBits(((HuffmanTable) getContext().getHuffmanTables().get_Item(ti)).getCodes()[symbol], ((HuffmanTable) getContext().getHuffmanTables().get_Item(ti)).getCodeLengths()[symbol]);
        }

    }
}
