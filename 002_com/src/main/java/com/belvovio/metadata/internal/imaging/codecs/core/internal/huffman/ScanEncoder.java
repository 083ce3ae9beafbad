/*
 * Huffman-encodes baseline JPEG blocks and can collect symbol statistics to build optimized
 * tables. A statistics pass calls prepareTables, which allocates per-table frequency counts, then
 * calls gatherStatistics once per MCU. buildHuffmanTables then turns those counts into one table
 * per DC and AC table id. An encoding pass calls startScan to bind tables and reset predictors,
 * encodeMcu once per MCU, and finishScan to flush the writer. Both passes track DC predictors and
 * restart intervals the same way, so the counted symbols match the written ones.
 */
package com.belvovio.metadata.internal.imaging.codecs.core.internal.huffman;

import com.belvovio.metadata.internal.imaging.jpeg.BlockCoefficients;
import com.belvovio.metadata.internal.imaging.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.imaging.jpeg.EncoderContext;
import com.belvovio.metadata.internal.imaging.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.imaging.jpeg.JpegScanHeader;
import com.belvovio.metadata.internal.c.a.e.internal.palette.ArrayHelper;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.tables.JpegConstants;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.tables.ZigZag;
import com.belvovio.metadata.internal.imaging.codecs.core.system.collections.generic.List2;
import com.belvovio.metadata.internal.imaging.codecs.core.system.exceptions.FormatException;

public class ScanEncoder extends BaseEncoder {

    /**
     * Previous DC value per component index; each block's DC is coded as the difference from it.
     */
    private final int[] lastDc;
    /**
     * Symbol counts per table id; components that share a table add to the same array.
     */
    private final long[][] acFrequencies;
    private final HuffmanTable[] acHuffmanTables;
    private final long[][] dcFrequencies;
    private final HuffmanTable[] dcHuffmanTables;
    /**
     * Restart marker number, cycling 0 to 7.
     */
    private int restartMarkerIndex;
    /**
     * MCUs left before the next restart marker.
     */
    private int restartPending;

    public ScanEncoder(EncoderContext encoderContext) {
        super(encoderContext);
        this.lastDc = new int[JpegConstants.MAX_COMPONENTS];
        this.acFrequencies = new long[JpegConstants.MAX_TABLES][];
        this.acHuffmanTables = new HuffmanTable[JpegConstants.MAX_TABLES];
        this.dcFrequencies = new long[JpegConstants.MAX_TABLES][];
        this.dcHuffmanTables = new HuffmanTable[JpegConstants.MAX_TABLES];
    }

    @Override
    public HuffmanTable[] buildHuffmanTables() {
        List2<HuffmanTable> result = new List2<HuffmanTable>();

        boolean[] dcAdded = new boolean[JpegConstants.MAX_TABLES];
        boolean[] acAdded = new boolean[JpegConstants.MAX_TABLES];

        JpegScanHeader jpegScanHeader = this.getContext().getScanHeader();
        for (int i = 0; i < jpegScanHeader.componentIds.length; ++i) {
            byte dcIndex = getContext().getFrameHeader().getComponents()[jpegScanHeader.componentIds[i]].getDcTableIndex();
            byte acIndex = getContext().getFrameHeader().getComponents()[jpegScanHeader.componentIds[i]].getAcTableIndex();

            // Each table is built once per id even when several scan components share it, DC
            // before AC for each component.
            if (!dcAdded[dcIndex & 0xFF]) {
                HuffmanTable huffmanTable = buildTable(dcFrequencies[dcIndex & 0xFF]);
                huffmanTable.setTableClass((byte) 0);
                huffmanTable.setTableId(dcIndex);

                result.addItem(huffmanTable);
                dcAdded[dcIndex & 0xFF] = true;
            }
            if (!acAdded[acIndex & 0xFF]) {
                HuffmanTable huffmanTable = buildTable(acFrequencies[acIndex & 0xFF]);
                huffmanTable.setTableId(acIndex);
                huffmanTable.setTableClass((byte) 1);

                result.addItem(huffmanTable);
                acAdded[acIndex & 0xFF] = true;
            }
        }

        return result.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeMcu(BlockCoefficients[] inBlock) {
        // With interval R, the first R MCUs are written without a marker. MCU R+1 is preceded by
        // marker 0 and MCU 2R+1 by marker 1; after marker 7 the number wraps back to 0.
        if (getContext().getRestartInterval() != 0) {
            if (restartPending == 0) {
                this.writeRestartMarker(restartMarkerIndex);
            }
        }

        for (int i = 0; i < getContext().getComponentCount(); i++) {
            int componentIndex = getContext().getScanHeader().getComponentIndices()[i];
            ComponentInfo componentInfo = getContext().getFrameHeader().getComponents()[componentIndex];
            this.encodeBlock(inBlock[i].getCoefficients(), lastDc[componentInfo.getComponentIndex() & 0xFF], dcHuffmanTables[componentInfo.getDcTableIndex() & 0xFF], acHuffmanTables[componentInfo.getAcTableIndex() & 0xFF]);
            // Stores the raw DC, not the difference, as the next predictor.
            lastDc[componentInfo.getComponentIndex() & 0xFF] = inBlock[i].getCoefficients()[0];
        }
        if (getContext().getRestartInterval() != 0) {
            if (restartPending == 0) {
                restartPending = getContext().getRestartInterval();
                ++restartMarkerIndex;
                // Masking with 7 keeps the index in 0 to 7, so 208 + index stays among the eight
                // restart marker codes.
                restartMarkerIndex &= 7;
            }
            restartPending--;
        }

    }

    @Override
    public void finishScan() {
        getContext().getWriter().flush();
    }

    @Override
    public void gatherStatistics(BlockCoefficients[] inBlock) {
        // Predictors restart at the same MCUs as in encodeMcu.
        if (getContext().getRestartInterval() != 0) {
            if (restartPending == 0) {
                ArrayHelper.clear(lastDc, 0, lastDc.length);
                restartPending = getContext().getRestartInterval();
            }
            restartPending--;
        }
        // Walks every block passed in, mapping each one to its frame component through the scan's
        // component indices.
        for (int i = 0; i < inBlock.length; ++i) {
            int componentIndex = getContext().getScanHeader().getComponentIndices()[i];
            this.countSymbols(inBlock[i].getCoefficients(), lastDc[componentIndex], dcFrequencies[getContext().getFrameHeader().getComponents()[componentIndex].getDcTableIndex() & 0xFF], acFrequencies[getContext().getFrameHeader().getComponents()[componentIndex].getAcTableIndex() & 0xFF]);
            lastDc[componentIndex] = inBlock[i].getCoefficients()[0];
        }
    }

    /**
     * Tables are stored by table id, so components that share an id use one table.
     */
    @Override
    public void startScan() {
        for (int i = 0; i < getContext().getComponentCount(); i++) {
            int index = getContext().getScanHeader().getComponentIndices()[i];
            ComponentInfo component = getContext().getFrameHeader().getComponents()[index];
            for (HuffmanTable tbl : getContext().getHuffmanTableSet().getTables()) {
                if ((tbl.getTableClass() & 0xFF) == 1) {
                    if ((tbl.getTableId() & 0xFF) == (component.getAcTableIndex() & 0xFF)) {
                        acHuffmanTables[component.getAcTableIndex() & 0xFF] = tbl;
                    }
                } else if ((tbl.getTableId() & 0xFF) == (component.getDcTableIndex() & 0xFF)) {
                    dcHuffmanTables[component.getDcTableIndex() & 0xFF] = tbl;
                }
            }
        }

        // Predictors start at zero, so the first DC of each component is coded as its full value.
        ArrayHelper.clear(this.lastDc, 0, this.lastDc.length);

        if (getContext().getRestartInterval() > 0) {
            restartPending = getContext().getRestartInterval();
        }
    }

    @Override
    public void prepareTables() {
        JpegScanHeader jpegScanHeader = this.getContext().getScanHeader();
        for (int i = 0; i < jpegScanHeader.componentIds.length; i++) {
            // Count arrays are created only when missing, so counts from earlier scans that use
            // the same table id are kept and added to.
            if (dcFrequencies[getContext().getFrameHeader().getComponents()[jpegScanHeader.componentIds[i]].getDcTableIndex() & 0xFF] == null) {
                dcFrequencies[(getContext().getFrameHeader().getComponents()[jpegScanHeader.componentIds[i]].getDcTableIndex() & 0xFF)] = new long[257];
            }
            if (acFrequencies[getContext().getFrameHeader().getComponents()[jpegScanHeader.componentIds[i]].getAcTableIndex() & 0xFF] == null) {
                acFrequencies[(getContext().getFrameHeader().getComponents()[jpegScanHeader.componentIds[i]].getAcTableIndex() & 0xFF)] = new long[257];
            }
            lastDc[jpegScanHeader.componentIds[i]] = 0;
        }
        if (getContext().getRestartInterval() > 0) {
            restartPending = getContext().getRestartInterval();
        }
    }

    public void countSymbols(short[] coef, int prevDc, long[] dcFreq, long[] acFreq) {
        // The DC category is the bit length of the absolute difference: a difference of -5 (binary
        // 101) counts under symbol 3, and a difference of zero under symbol 0.
        int dc = coef[0] - prevDc;
        int count = 0;
        int tdc = dc < 0 ? -dc : dc;
        while (tdc != 0) {
            ++count;
            tdc >>= 1;
        }
        dcFreq[count]++;

        int runLen = 0;
        int i = 1;
        while (i < JpegConstants.BLOCK_LENGTH) {
            int j;
            if ((j = coef[ZigZag.ORDER[i]]) == 0) {
                ++runLen;
            } else {
                // Runs longer than 15 are split off as 16-zero symbols (240) before the
                // coefficient's own symbol.
                while (runLen > 15) {
                    acFreq[240]++;
                    runLen -= 16;
                }
                int acT = j < 0 ? -j : j;

                int nbits = 1;
                while ((acT >>= 1) != 0) {
                    ++nbits;
                }
                // The symbol holds the run in the high nibble and the bit count in the low nibble:
                // two zeros before -5 give (2 << 4) + 3 = 35.
                acFreq[((runLen << 4) + nbits)]++;
                runLen = 0;
            }
            ++i;
        }
        // Trailing zeros are counted once as end-of-block, symbol 0; a block whose last
        // coefficient is nonzero needs none.
        if (runLen > 0) {
            acFreq[0]++;
        }
    }

    private void encodeBlock(short[] coefficients, int lastDCCoefficient, HuffmanTable dcHuffmanTable, HuffmanTable acHuffmanTable) {
        int i;

        int nbits;
        int runLen;
        int j;

        // temp becomes the magnitude and temp2 the bit pattern written after the DC code: the
        // value itself, or one less for negative values.
        int e = coefficients[0] - lastDCCoefficient;
        int temp = e;
        int temp2 = temp;
        if (temp2 < 0) {
            temp = -temp;
            --temp2;
        }
        nbits = 0;
        while (temp != 0) {
            ++nbits;
            temp >>= 1;
        }
        // DC differences may need one bit more than AC values, hence the extra allowance.
        if (nbits > maxCoefficientBits + 1) {
            throw new FormatException("Bad DCT coef");
        }

        getContext().getWriter().writeBits(dcHuffmanTable.getCodes()[nbits], dcHuffmanTable.getCodeLengths()[nbits]);

        if (nbits != 0) {
            getContext().getWriter().writeBits(temp2, nbits);
        }
        runLen = 0;
        i = 1;
        while (i < JpegConstants.BLOCK_LENGTH) {
            if ((j = coefficients[ZigZag.ORDER[i]]) == 0) {
                ++runLen;
            } else {
                // Emits the same symbols that countSymbols counts, so a table built from those
                // counts has a code for each symbol written here.
                while (runLen > 15) {
                    getContext().getWriter().writeBits(acHuffmanTable.getCodes()[240], acHuffmanTable.getCodeLengths()[240]);
                    runLen -= 16;
                }
                int temp3 = j;
                int temp4 = temp3;
                if (temp4 < 0) {
                    temp3 = -temp3; // temp3 is abs value of input
                    // For a negative input, want temp4 = bitwise complement of abs(input).
                    // This code assumes we are on a two's complement machine.
                    --temp4;
                }

                nbits = 1;
                while ((temp3 >>= 1) != 0) {
                    ++nbits;
                }
                if (nbits > maxCoefficientBits) {
                    throw new FormatException("Bad dct coef");
                }
                int symbolIndex = (runLen << 4) + nbits;
                getContext().getWriter().writeBits(acHuffmanTable.getCodes()[symbolIndex], acHuffmanTable.getCodeLengths()[symbolIndex]);
                // For -5, temp4 is -6, whose low three bits are 010; the decoder's extend maps 2
                // with 3 bits back to 2 - 7 = -5.
                getContext().getWriter().writeBits(temp4, nbits);
                runLen = 0;
            }
            ++i;
        }

        // End-of-block is written only when zeros remain after the last nonzero coefficient.
        if (runLen > 0) {
            getContext().getWriter().writeBits(acHuffmanTable.getCodes()[0], acHuffmanTable.getCodeLengths()[0]);
        }
    }

    /**
     * Flushes the writer before emitting the marker and zeroes all predictors, matching the
     * decoder's predictor reset after each restart marker.
     */
    private void writeRestartMarker(int restartMarkerIndex) {
        getContext().getWriter().flush();
        getContext().getWriter().writeMarker((byte) (208 + restartMarkerIndex));
        ArrayHelper.clear(lastDc, 0, lastDc.length);
    }
}
