/*
 * Writes Huffman-coded coefficient blocks for a JPEG scan using two passes. resetFrequencies
 * allocates 257-entry symbol counters per table id, countFrequencies or encodeBlocks tally DC size
 * and AC run/size symbols, and buildTables turns each used counter array into a DC or AC table
 * through the inherited buildTable. After initCodeTables has attached the code tables,
 * encodeWithRestarts writes each block row and inserts restart markers. A component's DC table is
 * keyed by its vertical factor and its AC table by its horizontal factor, and lastDc holds the
 * previous DC value that each block's difference is taken from.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.huffman;

import com.belvovio.metadata.internal.ext.lib.pdf.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.collections.ObjectList;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg.JpegScanContext;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.codec.JpegCodecConstants;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.codec.ZigZagOrder;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.arrays.ArrayHelper;

import java.util.Iterator;

public class HuffmanEncoder extends BlockWriter {
    /**
     * Holds the previous DC value per component and is cleared at each restart, so the first block
     * after a marker codes its DC difference from 0.
     */
    private final int[] lastDc = new int[JpegCodecConstants.defaultQuality];
    /**
     * These counter arrays are indexed by table id and stay null until resetFrequencies allocates
     * them for the ids the scan uses.
     */
    private final long[][] acFreq = new long[JpegCodecConstants.defaultSampleB][];
    private final HuffmanTable[] acCodes = new HuffmanTable[JpegCodecConstants.defaultSampleB];
    private final long[][] dcFreq = new long[JpegCodecConstants.defaultSampleB][];
    private final HuffmanTable[] dcCodes = new HuffmanTable[JpegCodecConstants.defaultSampleB];

    /**
     * restartIndex cycles from 0 to 7 and picks the marker byte 0xD0 + restartIndex, while
     * restartCounter counts rows down to the next marker and is reloaded from getMcuIndex.
     */
    private int restartIndex;
    private int restartCounter;

    public HuffmanEncoder(JpegScanContext context) {
        super(context);
    }

    @Override
    public HuffmanTable[] buildTables() {
        ObjectList<HuffmanTable> tables = new ObjectList<HuffmanTable>();
        boolean[] isDcTableUsed = new boolean[JpegCodecConstants.defaultSampleB];
        boolean[] isAcTableUsed = new boolean[JpegCodecConstants.defaultSampleB];

        ScanHeader header = getContext().getCurrentFrame();
        for (int i = 0; i < header.componentIds.length; i++) {
            byte verticalFactor = getContext().getFrameHeader().getComponents()[header.componentIds[i]].getVerticalFactor();
            byte horizontalFactor = getContext().getFrameHeader().getComponents()[header.componentIds[i]].getHorizontalFactor();
            // The byte factor is masked with 0xFF so that a negative byte still indexes from 0 to
            // 255.
            if (!isDcTableUsed[verticalFactor & (int) 0xFF]) {
                HuffmanTable temp = buildTable(dcFreq[verticalFactor & (int) 0xFF]);
                temp.setPrecision((byte) 0);
                temp.setTableId(verticalFactor);
                tables.addItem(temp);
                isDcTableUsed[verticalFactor & (int) 0xFF] = true;
            }

            if (!isAcTableUsed[horizontalFactor & (int) 0xFF]) {
                HuffmanTable temp2 = buildTable(acFreq[horizontalFactor & (int) 0xFF]);
                temp2.setTableId(horizontalFactor);
                temp2.setPrecision((byte) 1);
                tables.addItem(temp2);
                isAcTableUsed[horizontalFactor & (int) 0xFF] = true;
            }
        }

        return tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeWithRestarts(CoefficientBlock[] rowBlocks) {
        if (getContext().getMcuIndex() != 0) {
            if (restartCounter == 0) {
                emitRestartMarker(restartIndex);
            }
        }

        for (int i = 0; i < getContext().getPrecision(); i++) {
            int compIndex = getContext().getCurrentFrame().getBlockBuffer()[i];
            FrameComponent comp = getContext().getFrameHeader().getComponents()[compIndex];
            // The difference is taken from the previous raw DC value of the same component, so
            // lastDc is updated only after that component's block has been written.
            encodeCoefficients(rowBlocks[i].getCoefficients(), lastDc[comp.getComponentId() & (int) 0xFF],
                    dcCodes[comp.getVerticalFactor() & (int) 0xFF], acCodes[comp.getHorizontalFactor() & (int) 0xFF]);
            lastDc[comp.getComponentId() & (int) 0xFF] = rowBlocks[i].getCoefficients()[0];
        }

        if (getContext().getMcuIndex() != 0) {
            if (restartCounter != 0) {
                restartCounter--;
                return;
            }

            restartCounter = getContext().getMcuIndex();
            restartIndex++;
            // Wraps the index from 7 back to 0.
            restartIndex &= 7;
            restartCounter--;
        }
    }

    @Override
    public void flushBits() {
        getContext().getScan().flush();
    }

    @Override
    public void countFrequencies(CoefficientBlock[] blocks) {
        // Predictors restart at the same rows as in encodeWithRestarts.
        if (getContext().getMcuIndex() != 0) {
            // For example, with getMcuIndex 2 and a starting counter of 2, rows 1 and 2 bring the
            // counter to 0. Row 3 clears lastDc and reloads the counter to 2, then drops it to 1,
            // so clears happen at rows 3, 5 and so on, matching where markers are written.
            if (restartCounter == 0) {
                ArrayHelper.clearRange(lastDc, 0, lastDc.length);
                restartCounter = getContext().getMcuIndex();
            }
            restartCounter--;
        }
        // Iterates over every block passed in rather than getPrecision slots, and keys lastDc by
        // component index.
        for (int i = 0; i < blocks.length; i++) {
            int compIndex = getContext().getCurrentFrame().getBlockBuffer()[i];
            countCoefficients(blocks[i].getCoefficients(), lastDc[compIndex],
                    dcFreq[getContext().getFrameHeader().getComponents()[compIndex].getVerticalFactor() & (int) 0xFF],
                    acFreq[getContext().getFrameHeader().getComponents()[compIndex].getHorizontalFactor() & (int) 0xFF]);
            lastDc[compIndex] = blocks[i].getCoefficients()[0];
        }
    }

    /**
     * Only tallies symbol frequencies, like countFrequencies without the restart handling; nothing
     * is written to the stream.
     */
    public void encodeBlocks(CoefficientBlock[] blocks) {
        for (int i = 0; i < getContext().getPrecision(); i++) {
            int compIndex = getContext().getCurrentFrame().getBlockBuffer()[i];
            FrameComponent comp = getContext().getFrameHeader().getComponents()[compIndex];
            countCoefficients(blocks[i].getCoefficients(), lastDc[compIndex],
                    dcFreq[comp.getVerticalFactor() & (int) 0xFF], acFreq[comp.getHorizontalFactor() & (int) 0xFF]);
            lastDc[compIndex] = blocks[i].getCoefficients()[0];
        }
    }

    @Override
    public void initCodeTables() {
        int restartInterval = getContext().getPrecision();
        int[] components = getContext().getCurrentFrame().getBlockBuffer();
        FrameComponent[] frameComponents = getContext().getFrameHeader().getComponents();
        Dictionary2.fillRule values = getContext().getDcTables().getValues();

        for (int i = 0; i < restartInterval; i++) {
            FrameComponent component = frameComponents[components[i]];
            Iterator huffmanTables = values.iterator();
            while (huffmanTables.hasNext()) {
                HuffmanTable table = (HuffmanTable) huffmanTables.next();
                if (table.getPrecision() == 1) {
                    if (table.getTableId() == component.getHorizontalFactor()) {
                        acCodes[component.getHorizontalFactor() & (int) 0xFF] = table;
                    }
                }
                else if (table.getTableId() == component.getVerticalFactor()) {
                    dcCodes[component.getVerticalFactor() & (int) 0xFF] = table;
                }
            }
        }

        // Starts every component's DC prediction from 0, and the restart countdown is primed only
        // when restarts are in use.
        ArrayHelper.clearRange(lastDc, 0, lastDc.length);

        if (getContext().getMcuIndex() > 0) {
            restartCounter = getContext().getMcuIndex();
        }
    }

    @Override
    public void resetFrequencies() {
        ScanHeader header = getContext().getCurrentFrame();
        FrameComponent[] frameComponents = getContext().getFrameHeader().getComponents();
        for (int i = 0; i < header.componentIds.length; i++) {
            FrameComponent component = frameComponents[header.componentIds[i]];
            if (dcFreq[component.getVerticalFactor() & (int) 0xFF] == null) {
                dcFreq[component.getVerticalFactor() & (int) 0xFF] = new long[257];
            }

            if (acFreq[component.getHorizontalFactor() & (int) 0xFF] == null) {
                acFreq[component.getHorizontalFactor() & (int) 0xFF] = new long[257];
            }

            lastDc[header.componentIds[i]] = 0;
        }

        if (getContext().getMcuIndex() > 0) {
            restartCounter = getContext().getMcuIndex();
        }
    }

    /**
     * The DC category is the bit length of the absolute difference; for example, a difference of
     * -5 gives 5, which is 3 bits, so dcFreq[3] is incremented. For AC, each full 16-zero stretch
     * before a value counts as symbol 0xF0, and the value counts as (run << 4) + size. For
     * example, 20 zeros followed by 1 give one 0xF0 and then symbol 0x41.
     */
    public void countCoefficients(short[] coefficients, int lastDc, long[] dcFreq, long[] acFreq) {
        int temp = coefficients[0] - lastDc;
        if (temp < 0) {
            temp = -temp;
        }

        int nbits = 0;
        while (temp != 0) {
            nbits++;
            temp >>= 1;
        }

        dcFreq[nbits] += 1;

        int zeroCount = 0;
        for (int i = 1; i < JpegCodecConstants.defaultRestartInterval; i++) {
            int acVal = coefficients[ZigZagOrder.order[i]];
            if (acVal == 0) {
                zeroCount++;
            } else {
                while (zeroCount > 15) {
                    acFreq[0xF0] += 1;
                    zeroCount -= 16;
                }

                if (acVal < 0) {
                    acVal = -acVal;
                }

                // The length starts at 1 because the value here is nonzero.
                nbits = 1;
                while ((acVal >>= 1) != 0) {
                    nbits++;
                }

                acFreq[(zeroCount << 4) + nbits] += 1;
                zeroCount = 0;
            }
        }

        // Trailing zeros are counted once as symbol 0, and nothing is counted when the last
        // coefficient is nonzero.
        if (zeroCount > 0) {
            acFreq[0] += 1;
        }
    }

    /**
     * Flushes the scan's pending bits before writing the marker byte 0xD0 + index, which for
     * indexes 0 to 7 are the JPEG restart marker codes, then zeroes the predictors.
     */
    private void emitRestartMarker(int index) {
        getContext().getScan().flush();
        getContext().getScan().writeMarker((byte) (0xD0 + index));
        ArrayHelper.clearRange(lastDc, 0, lastDc.length);
    }

    /**
     * Emits the same DC and AC symbols that countCoefficients tallies, so each symbol written must
     * have a code in the attached tables. A DC bit length above maxCoefBits + 1 or an AC bit
     * length above maxCoefBits throws.
     */
    private void encodeCoefficients(short[] coefficients, int lastDc, HuffmanTable dcCodes, HuffmanTable acCodes) {
        int temp = coefficients[0] - lastDc;
        int temp2 = temp;
        if (temp < 0) {
            temp = -temp;
            // For a negative value the written word is the value minus 1, whose low nbits bits
            // form the pattern that extendSign decodes. For example, -5 gives nbits 3 and the word
            // -6, whose low bits are 010, and extendSign(2, 3) = 2 - 7 = -5.
            temp2 -= 1;
        }

        int nbits = 0;
        while (temp != 0) {
            nbits++;
            temp >>= 1;
        }

        if (nbits > maxCoefBits + 1) {
            throw new com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.Exceptions.Exception("Bad DCT coef");
        }

        getContext().getScan().writeBits(dcCodes.getEncodeCodes()[nbits], dcCodes.getEncodeSizes()[nbits]);
        if (nbits != 0) {
            getContext().getScan().writeBits(temp2, nbits);
        }

        int zeroCount = 0;
        for (int i = 1; i < JpegCodecConstants.defaultRestartInterval; i++) {
            int acVal = coefficients[ZigZagOrder.order[i]];
            if (acVal == 0) {
                zeroCount++;
            } else {
                while (zeroCount > 15) {
                    // Symbol 240 (0xF0) stands for 16 zeros and is written once for each full 16
                    // zeros before a nonzero value.
                    getContext().getScan().writeBits(acCodes.getEncodeCodes()[240], acCodes.getEncodeSizes()[240]);
                    zeroCount -= 16;
                }

                int acVal2 = acVal;
                if (acVal < 0) {
                    acVal = -acVal;
                    acVal2 -= 1;
                }

                nbits = 1;
                while ((acVal >>= 1) != 0) {
                    nbits++;
                }

                if (nbits > maxCoefBits) {
                    throw new com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.Exceptions.Exception("Bad dct coef");
                }

                int code = (zeroCount << 4) + nbits;
                getContext().getScan().writeBits(acCodes.getEncodeCodes()[code], acCodes.getEncodeSizes()[code]);
                getContext().getScan().writeBits(acVal2, nbits);
                zeroCount = 0;
            }
        }

        // A block ending in zeros closes with symbol 0; when the last coefficient is nonzero,
        // nothing extra is written.
        if (zeroCount > 0) {
            getContext().getScan().writeBits(acCodes.getEncodeCodes()[0], acCodes.getEncodeSizes()[0]);
        }
    }
}
