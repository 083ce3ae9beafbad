/*
 * Huffman-encodes JPEG coefficient blocks in two passes with tables fitted to the data.
 * resetStatistics allocates a 257-entry count array for each DC and AC table id the scan uses, and
 * countFrequencies must follow it to tally DC categories and AC run/size symbols.
 * buildHuffmanTables then turns each count array into a table with generateHuffmanTable.
 * initialize binds the scan's tables by class and id, and encodeBlocks writes the codes and extra
 * bits through the scan state's bit writer. Both passes keep per-component DC predictors in lastDc
 * and reset them every getMcuColumn() MCUs, using restartCountdown.
 */
package com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder;

import com.belvovio.metadata.internal.codec.common.ms.System.Collections.Generic.List2;
import com.belvovio.metadata.internal.codec.common.ms.System.ImageData;
import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.ArrayFactory;
import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponent;
import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegScanState;
import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.ScanHeader;
import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;
import com.belvovio.metadata.internal.codec.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.ZigZagOrder;

public class ProgressiveHuffmanEncoder extends EntropyEncoder {
    /**
     * DC predictors, one slot per component, holding the previous block's DC coefficient; every
     * restart sets them to zero.
     */
    private final int[] lastDc;
    private final long[][] acFreqs;
    private final HuffmanTable[] acTables;
    private final long[][] dcFreqs;
    private final HuffmanTable[] dcTables;
    private int restartIndex;
    /**
     * Counts down the MCUs left before the next restart; it is only used when getMcuColumn() is
     * nonzero.
     */
    private int restartCountdown;

    public ProgressiveHuffmanEncoder(JpegScanState state) {
        super(state);
        lastDc = new int[JpegConstants.BLOCK_SIZE];
        acFreqs = new long[JpegConstants.TABLE_COUNT][];
        acTables = new HuffmanTable[JpegConstants.TABLE_COUNT];
        dcFreqs = new long[JpegConstants.TABLE_COUNT][];
        dcTables = new HuffmanTable[JpegConstants.TABLE_COUNT];
    }

    @Override
    public HuffmanTable[] buildHuffmanTables() {
        List2<HuffmanTable> tables = new List2<HuffmanTable>();
        boolean[] dcBuilt = new boolean[JpegConstants.TABLE_COUNT];
        boolean[] acBuilt = new boolean[JpegConstants.TABLE_COUNT];
        ScanHeader scanHeader = getState().getCurrentComponent();
        // A table id shared by several components is built only once, tracked through dcBuilt and
        // acBuilt; class 0 marks DC tables and class 1 AC tables.
        for (int i = 0; i < scanHeader.componentIndices.length; i++) {
            byte dcIndex = getState().getScanInfo().getComponents()[scanHeader.componentIndices[i]].getDcTableIndex();
            byte acIndex = getState().getScanInfo().getComponents()[scanHeader.componentIndices[i]].getAcTableIndex();
            if (!dcBuilt[dcIndex & 0xff]) {
                HuffmanTable table = generateHuffmanTable(dcFreqs[dcIndex & 0xff]);
                table.setTableClass((byte) 0);
                table.setTableId(dcIndex);
                tables.addItem(table);
                dcBuilt[dcIndex & 0xff] = true;
            }
            if (!acBuilt[acIndex & 0xff]) {
                HuffmanTable table = generateHuffmanTable(acFreqs[acIndex & 0xff]);
                table.setTableId(acIndex);
                table.setTableClass((byte) 1);
                tables.addItem(table);
                acBuilt[acIndex & 0xff] = true;
            }
        }
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlocks(CoefficientBlock2[] blocks) {
        // initialize sets the countdown to getMcuColumn(), so the first MCU gets no marker. With
        // an interval of 4, the fifth MCU is preceded by RST0 and the ninth by RST1.
        if (getState().getMcuColumn() != 0 && restartCountdown == 0) {
            emitRestartMarker(restartIndex);
        }
        for (int i = 0; i < getState().getRestartInterval(); i++) {
            int componentIndex = getState().getCurrentComponent().getComponentOrder()[i];
            JpegComponent component = getState().getScanInfo().getComponents()[componentIndex];
            // The DC value is coded as the difference from the same component's previous DC, so
            // lastDc is updated right after each block.
            encodeBlock(blocks[i].getCoefficients(), lastDc[component.getComponentId() & 0xff],
                    dcTables[component.getDcTableIndex() & 0xff], acTables[component.getAcTableIndex() & 0xff]);
            lastDc[component.getComponentId() & 0xff] = blocks[i].getCoefficients()[0];
        }
        if (getState().getMcuColumn() != 0 && restartCountdown == 0) {
            restartCountdown = getState().getMcuColumn();
            restartIndex++;
            // The marker index cycles 0..7, as the marker codes allow only eight values.
            restartIndex &= 7;
        }
        if (getState().getMcuColumn() != 0) {
            restartCountdown--;
        }
    }

    @Override
    public void flushOutput() {
        getState().getHuffmanTable().flush();
    }

    @Override
    public void countFrequencies(CoefficientBlock2[] blocks) {
        // Mirrors the restart handling of encodeBlocks so predictors reset at the same MCUs.
        if (getState().getMcuColumn() != 0) {
            // The predictors are zeroed here, at the same MCUs where encodeBlocks emits a marker,
            // so the counted DC differences match the ones that get written.
            if (restartCountdown == 0) {
                ArrayFactory.fill(lastDc, 0, lastDc.length);
                restartCountdown = getState().getMcuColumn();
            }
            restartCountdown--;
        }
        for (int i = 0; i < blocks.length; i++) {
            int componentIndex = getState().getCurrentComponent().getComponentOrder()[i];
            countBlockSymbols(blocks[i].getCoefficients(), lastDc[componentIndex],
                    dcFreqs[getState().getScanInfo().getComponents()[componentIndex].getDcTableIndex() & 0xff],
                    acFreqs[getState().getScanInfo().getComponents()[componentIndex].getAcTableIndex() & 0xff]);
            lastDc[componentIndex] = blocks[i].getCoefficients()[0];
        }
    }

    @Override
    public void initialize() {
        for (int i = 0; i < getState().getRestartInterval(); i++) {
            int componentIndex = getState().getCurrentComponent().getComponentOrder()[i];
            JpegComponent component = getState().getScanInfo().getComponents()[componentIndex];
            // Tables of class 1 are matched against the component's AC index, and all other
            // classes against its DC index.
            for (HuffmanTable table : getState().getScanTables().getItems()) {
                if ((table.getTableClass() & 0xff) == 1) {
                    if ((table.getTableId() & 0xff) == (component.getAcTableIndex() & 0xff)) {
                        acTables[component.getAcTableIndex() & 0xff] = table;
                    }
                } else if ((table.getTableId() & 0xff) == (component.getDcTableIndex() & 0xff)) {
                    dcTables[component.getDcTableIndex() & 0xff] = table;
                }
            }
        }
        ArrayFactory.fill(lastDc, 0, lastDc.length);
        if (getState().getMcuColumn() > 0) {
            restartCountdown = getState().getMcuColumn();
        }
    }

    @Override
    public void resetStatistics() {
        ScanHeader scanHeader = getState().getCurrentComponent();
        for (int i = 0; i < scanHeader.componentIndices.length; i++) {
            if (dcFreqs[getState().getScanInfo().getComponents()[scanHeader.componentIndices[i]].getDcTableIndex() & 0xff] == null) {
                dcFreqs[getState().getScanInfo().getComponents()[scanHeader.componentIndices[i]].getDcTableIndex() & 0xff] = new long[257];
            }
            if (acFreqs[getState().getScanInfo().getComponents()[scanHeader.componentIndices[i]].getAcTableIndex() & 0xff] == null) {
                acFreqs[getState().getScanInfo().getComponents()[scanHeader.componentIndices[i]].getAcTableIndex() & 0xff] = new long[257];
            }
            // Only the predictors of components in the current scan are cleared; existing count
            // arrays are kept as they are.
            lastDc[scanHeader.componentIndices[i]] = 0;
        }
        if (getState().getMcuColumn() > 0) {
            restartCountdown = getState().getMcuColumn();
        }
    }

    public void countBlockSymbols(short[] coeffs, int lastDcValue, long[] dcFreq, long[] acFreq) {
        // The DC category is the bit length of |difference|; a difference of -5 gives 5, which is
        // 3 bits, so category 3.
        int encodedDc = coeffs[0] - lastDcValue;
        if (encodedDc < 0) {
            encodedDc = -encodedDc;
        }
        int category = 0;
        int remaining = encodedDc;
        while (remaining != 0) {
            remaining >>= 1;
            category++;
        }
        dcFreq[category] += 1;
        int zeroRun = 0;
        for (int index = 1; index < JpegConstants.ZIGZAG_LENGTH; index++) {
            int coeff = coeffs[ZigZagOrder.ORDER[index]];
            if (coeff == 0) {
                zeroRun++;
            } else {
                // Runs longer than 15 zeros are counted as symbol 240 (ZRL, 16 zeros) per 16
                // zeros; a run of 20 before a value adds one ZRL and leaves a run of 4.
                while (zeroRun > 15) {
                    acFreq[240] += 1;
                    zeroRun -= 16;
                }
                if (coeff < 0) {
                    coeff = -coeff;
                }
                int bitCount = 1;
                remaining = coeff;
                while ((remaining >>= 1) != 0) {
                    bitCount++;
                }
                // The symbol packs the run into the high nibble and the size into the low one; a
                // run of 2 before -3 (2 bits) gives symbol 34 (0x22).
                acFreq[(zeroRun << 4) + bitCount] += 1;
                zeroRun = 0;
            }
        }
        // Trailing zeros count one end-of-block, which is symbol 0.
        if (zeroRun > 0) {
            acFreq[0] += 1;
        }
    }

    private void emitRestartMarker(int restart) {
        // The pending bits are flushed first so the marker starts on a byte boundary.
        getState().getHuffmanTable().flush();
        // 0xFF, then 208 plus an index of 0..7 gives the marker bytes 0xD0..0xD7.
        getState().getHuffmanTable().writeByte((byte) 0xFF);
        getState().getHuffmanTable().writeByte((byte) (208 + restart));
        // A decoder resets its DC predictions at each restart, so the encoder clears its own to
        // match.
        ArrayFactory.fill(lastDc, 0, lastDc.length);
    }

    private void encodeBlock(short[] coeffs, int lastDcValue, HuffmanTable dcTable, HuffmanTable acTable) {
        int valueToEncode = coeffs[0] - lastDcValue;
        int absoluteValue = valueToEncode;
        if (valueToEncode < 0) {
            absoluteValue = -valueToEncode;
            // JPEG writes a negative value v as the low bits of v - 1; -5 becomes -6, whose low 3
            // bits are 010.
            --valueToEncode;
        }
        int nBits = 0;
        while (absoluteValue != 0) {
            absoluteValue >>= 1;
            ++nBits;
        }
        // DC categories up to 11 are accepted, one more than the AC limit, since a DC difference
        // can be twice as large as the coefficient.
        if (nBits > maxCategory + 1) {
            throw new ImageData("Bad DCT coef");
        }
        getState().getHuffmanTable().writeBits(dcTable.getCodes()[nBits], dcTable.getLengths()[nBits]);
        if (nBits != 0) {
            getState().getHuffmanTable().writeBits(valueToEncode, nBits);
        }
        int zeroRun = 0;
        for (int index = 1; index < JpegConstants.ZIGZAG_LENGTH; ++index) {
            int coeff = coeffs[ZigZagOrder.ORDER[index]];
            if (coeff == 0) {
                ++zeroRun;
            } else {
                while (zeroRun > 15) {
                    getState().getHuffmanTable().writeBits(acTable.getCodes()[240], acTable.getLengths()[240]);
                    zeroRun -= 16;
                }
                int encodedValue = coeff;
                if (coeff < 0) {
                    coeff = -coeff;
                    --encodedValue;
                }
                nBits = 1;
                while ((coeff >>= 1) != 0) {
                    ++nBits;
                }
                if (nBits > maxCategory) {
                    throw new ImageData("Bad dct coef");
                }
                int idx = (zeroRun << 4) + nBits;
                // The code for the run/size symbol comes first, then the nBits magnitude bits, in
                // the same order a decoder reads them.
                getState().getHuffmanTable().writeBits(acTable.getCodes()[idx], acTable.getLengths()[idx]);
                getState().getHuffmanTable().writeBits(encodedValue, nBits);
                zeroRun = 0;
            }
        }
        if (zeroRun > 0) {
            getState().getHuffmanTable().writeBits(acTable.getCodes()[0], acTable.getLengths()[0]);
        }
    }
}
