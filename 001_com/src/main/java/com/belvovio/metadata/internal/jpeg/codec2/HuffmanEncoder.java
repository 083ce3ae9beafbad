/*
 * Huffman-codes quantized coefficient blocks for a JPEG scan and can gather the symbol statistics
 * needed for optimized tables. The statistics pass runs resetStatistics, then encodeRaw or
 * encodeScan for each MCU to fill the DC and AC frequency arrays, then createTables to turn those
 * counts into tables. The output pass runs initialize to bind tables from the state's table map
 * and clear the predictors. It then calls encode for each MCU, which writes codes and value bits
 * to the tile set and inserts RST markers every getPitch() MCUs, and finally flush.
 */
package com.belvovio.metadata.internal.jpeg.codec2;

import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.FrameContext;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ScanComponent;
import com.belvovio.metadata.internal.core.shared.framework.internal.jpegtables.JpegConstants;
import com.belvovio.metadata.internal.core.shared.framework.internal.jpegtables.ZigZag;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ArrayUtils;
import com.belvovio.metadata.internal.core.shared.framework.system.collections.Generic.List;

public class HuffmanEncoder extends HuffmanEncoderBase {
    /**
     * DC predictors per frame component; cleared at each restart and by initialize.
     */
    private final int[] lastDc;
    /**
     * Frequency and table arrays are indexed by the table id taken from a component's nibbles, not
     * by scan position; each frequency array has 257 slots, and the last slot is reserved for
     * buildTable.
     */
    private final long[][] acFreqs;
    private final HuffmanTable[] acTables;
    private final long[][] dcFreqs;
    private final HuffmanTable[] dcTables;
    /**
     * Number of the next RST marker, from 0 to 7.
     */
    private int restartIndex;
    /**
     * MCUs left before the next restart; it matters only when getPitch() is nonzero.
     */
    private int restartsLeft;

    public HuffmanEncoder(FrameContext state) {
        super(state);
        lastDc = new int[JpegConstants.MAX_COMPONENTS];
        acFreqs = new long[JpegConstants.MAX_TABLES][];
        acTables = new HuffmanTable[JpegConstants.MAX_TABLES];
        dcFreqs = new long[JpegConstants.MAX_TABLES][];
        dcTables = new HuffmanTable[JpegConstants.MAX_TABLES];
    }

    @Override
    public HuffmanTable[] createTables() {
        List<HuffmanTable> tables = new List<>();

        // Several components can share a table id; these flags make each id produce only one
        // table.
        boolean[] dcDone = new boolean[JpegConstants.MAX_TABLES];
        boolean[] acDone = new boolean[JpegConstants.MAX_TABLES];
        ScanComponent cur = getState().getCurrentFrame();

        for (int i = 0; i < cur.componentIndexes.length; ++i) {
            byte dc = getState().getHeader().getComponents()[cur.componentIndexes[i]].getHighNibble();
            byte ac = getState().getHeader().getComponents()[cur.componentIndexes[i]].getLowNibble();

            if (!dcDone[dc & 0xFF]) {
                // This id's counts must have been allocated by resetStatistics; buildTable
                // overwrites them, so they must be gathered again before this table is built a
                // second time.
                HuffmanTable dcTable = buildTable(dcFreqs[dc & 0xFF]);
                dcTable.setTableClass((byte) 0);
                dcTable.setTableId(dc);
                tables.addItem(dcTable);
                dcDone[dc & 0xFF] = true;
            }

            if (!acDone[ac & 0xFF]) {
                HuffmanTable acTable = buildTable(acFreqs[ac & 0xFF]);
                acTable.setTableId(ac);
                acTable.setTableClass((byte) 1);
                tables.addItem(acTable);
                acDone[ac & 0xFF] = true;
            }
        }

        return tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encode(CoefficientBlock[] mcu) {
        // A restart is due at the start of an MCU once the countdown has reached zero, so the
        // marker goes out before any of this MCU's bits.
        if (getState().getPitch() != 0 && restartsLeft == 0) {
            emitRestart(restartIndex);
        }

        // getBitDepth() sets how many blocks of the MCU are written; block i belongs to the i-th
        // component in the frame's component order.
        for (int i = 0; i < getState().getBitDepth(); ++i) {
            int cPos = getState().getCurrentFrame().getComponentOrder()[i];
            ComponentInfo component = getState().getHeader().getComponents()[cPos];
            writeCoefficients(
                    mcu[i].getCoefficients(),
                    lastDc[component.getLastCode() & 0xFF],
                    dcTables[component.getHighNibble() & 0xFF],
                    acTables[component.getLowNibble() & 0xFF]);
            // The new predictor is this block's DC value, keyed by the component's getLastCode()
            // value.
            lastDc[component.getLastCode() & 0xFF] = mcu[i].getCoefficients()[0];
        }

        // Example with getPitch() 2: initialize sets the countdown to 2, MCUs 1 and 2 bring it to
        // 0, RST0 goes out before MCU 3 and the countdown is reloaded, then RST1 goes out before
        // MCU 5; after RST7 the index wraps to 0.
        if (getState().getPitch() != 0 && restartsLeft == 0) {
            restartsLeft = getState().getPitch();
            restartIndex++;
            restartIndex = restartIndex & 7;
        }
        if (getState().getPitch() != 0) {
            restartsLeft--;
        }
    }

    @Override
    public void flush() {
        getState().getTileSet().flush();
    }

    @Override
    public void encodeRaw(CoefficientBlock[] mcu) {
        // Predictors restart at the same MCUs as in encode.
        if (getState().getPitch() != 0) {
            if (restartsLeft == 0) {
                ArrayUtils.clearRange(lastDc, 0, lastDc.length);
                restartsLeft = getState().getPitch();
            }
            restartsLeft--;
        }
        // Counts go into the arrays of the tables each component will use, and the predictor is
        // keyed by the component's frame index.
        for (int i = 0; i < mcu.length; i++) {
            int index = getState().getCurrentFrame().getComponentOrder()[i];
            countSymbols(mcu[i].getCoefficients(),
                    lastDc[index],
                    dcFreqs[getState().getHeader().getComponents()[index].getHighNibble() & 0xFF],
                    acFreqs[getState().getHeader().getComponents()[index].getLowNibble() & 0xFF]);
            lastDc[index] = mcu[i].getCoefficients()[0];
        }
    }

    public void encodeScan(CoefficientBlock[] mcu) {
        // Counts symbols the same way as encodeRaw but without restart handling, so predictors
        // carry across the whole scan.
        for (int i = 0; i < getState().getBitDepth(); ++i) {
            int cPos = getState().getCurrentFrame().getComponentOrder()[i];
            ComponentInfo component = getState().getHeader().getComponents()[cPos];
            countSymbols(
                    mcu[i].getCoefficients(),
                    lastDc[cPos],
                    dcFreqs[component.getHighNibble() & 0xFF],
                    acFreqs[component.getLowNibble() & 0xFF]);
            lastDc[cPos] = mcu[i].getCoefficients()[0];
        }
    }

    @Override
    public void initialize() {
        for (int i = 0; i < getState().getBitDepth(); ++i) {
            int cPos = getState().getCurrentFrame().getComponentOrder()[i];
            ComponentInfo component = getState().getHeader().getComponents()[cPos];

            // Class 1 tables are AC and match the low nibble; any other class is DC and matches
            // the high nibble.
            for (HuffmanTable table : getState().getTableMap().getValues()) {
                if ((table.getTableClass() & 0xFF) == 1) {
                    if ((table.getTableId() & 0xFF) == (component.getLowNibble() & 0xFF)) {
                        acTables[component.getLowNibble() & 0xFF] = table;
                    }
                } else if ((table.getTableId() & 0xFF) == (component.getHighNibble() & 0xFF)) {
                    dcTables[component.getHighNibble() & 0xFF] = table;
                }
            }
        }

        ArrayUtils.clearRange(lastDc, 0, lastDc.length);

        // If getPitch() is not positive, the countdown keeps its previous value.
        if (getState().getPitch() > 0) {
            restartsLeft = getState().getPitch();
        }
    }

    @Override
    public void resetStatistics() {
        ScanComponent cur = getState().getCurrentFrame();

        for (int i = 0; i < cur.componentIndexes.length; ++i) {
            // Count arrays are created once per table id and are not cleared here, so existing
            // counts stay in place.
            if (dcFreqs[getState().getHeader().getComponents()[cur.componentIndexes[i]].getHighNibble() & 0xFF] == null) {
                dcFreqs[getState().getHeader().getComponents()[cur.componentIndexes[i]].getHighNibble() & 0xFF] = new long[257];
            }

            if (acFreqs[getState().getHeader().getComponents()[cur.componentIndexes[i]].getLowNibble() & 0xFF] == null) {
                acFreqs[getState().getHeader().getComponents()[cur.componentIndexes[i]].getLowNibble() & 0xFF] = new long[257];
            }

            // Only the predictors of components in the current scan are zeroed.
            lastDc[cur.componentIndexes[i]] = 0;
        }
        if (getState().getPitch() > 0) {
            restartsLeft = getState().getPitch();
        }
    }

    public void countSymbols(short[] mcu, int lastDc, long[] dcFreq, long[] acFreq) {
        // Example: DC 15 after a predictor of 20 gives a difference of -5, whose magnitude 5 has 3
        // significant bits, so category 3 is counted.
        int dc = mcu[0] - lastDc;
        if (dc < 0) {
            dc = -dc;
        }

        int dcCat = 0;
        while (dc != 0) {
            dcCat++;
            dc >>= 1;
        }

        dcFreq[dcCat] += 1L;
        int runCount = 0;

        for (int i = 1; i < JpegConstants.COEFFICIENT_COUNT; ++i) {
            int ac = mcu[ZigZag.NATURAL_ORDER[i]];

            if (ac == 0) {
                runCount++;
            } else {
                // Symbol 0xF0 stands for a run of 16 zeros
                while (runCount > 15) {
                    runCount -= 16;
                    acFreq[240]++;
                }

                if (ac < 0) {
                    ac = -ac;
                }

                // Starts at 1 because ac is nonzero; a value of 6 (110) ends with category 3.
                int acCat = 1;
                while ((ac >>= 1) != 0) {
                    acCat++;
                }

                // Example: two zeros before a value of category 3 give symbol 0x23, which is 35.
                int t = (runCount << 4) + acCat;
                acFreq[t] = acFreq[t] + 1L;
                runCount = 0;
            }
        }

        // End of block
        if (runCount > 0) {
            // End of block is counted only when zeros follow the last nonzero value.
            acFreq[0] = acFreq[0] + 1L;
        }
    }

    private void emitRestart(int index) {
        getState().getTileSet().flush();
        // Index 0 to 7 gives marker codes 208 to 215, which are RST0 to RST7.
        getState().getTileSet().writeMarker((byte) (208 + index));
        // Predictors restart from zero after every marker, matching the decoder, which zeroes its
        // predictors on RST markers.
        ArrayUtils.clearRange(lastDc, 0, lastDc.length);
    }

    private void writeCoefficients(short[] mcu, int lastDc, HuffmanTable dcTable, HuffmanTable acTable) {
        int dc = mcu[0] - lastDc;
        // For a negative difference v is one less than the value: -5 gives -6, whose low 3 bits
        // 010 are what the decoder's extend maps back to -5.
        int v = dc;
        if (dc < 0) {
            dc = -dc;
            v--;
        }

        int dcCat = 0;
        while (dc != 0) {
            dcCat++;
            dc >>= 1;
        }

        // With maxCategory 10, DC accepts categories up to 11 and AC accepts categories up to 10.
        if (dcCat > maxCategory + 1) {
            throw new com.belvovio.metadata.internal.core.shared.framework.system.exceptions.Exception("Bad DCT coef");
        }

        getState().getTileSet().writeBits(dcTable.getCodes()[dcCat], dcTable.getCodeSizes()[dcCat]);

        if (dcCat != 0) {
            getState().getTileSet().writeBits(v, dcCat);
        }

        int runCount = 0;

        for (int i = 1; i < JpegConstants.COEFFICIENT_COUNT; ++i) {
            int ac = mcu[ZigZag.NATURAL_ORDER[i]];

            if (ac == 0) {
                runCount++;
            } else {
                while (runCount > 15) {
                    runCount -= 16;
                    getState().getTileSet().writeBits(acTable.getCodes()[240], acTable.getCodeSizes()[240]);
                }

                int v2 = ac;
                if (ac < 0) {
                    ac = -ac;
                    v2--;
                }

                int acCat = 1;
                while ((ac >>= 1) != 0) {
                    acCat++;
                }

                if (acCat > maxCategory) {
                    throw new com.belvovio.metadata.internal.core.shared.framework.system.exceptions.Exception("Bad dct coef");
                }

                int t = (runCount << 4) + acCat;
                // Each nonzero value writes its run/size code first and then acCat value bits.
                getState().getTileSet().writeBits(acTable.getCodes()[t], acTable.getCodeSizes()[t]);
                getState().getTileSet().writeBits(v2, acCat);
                runCount = 0;
            }
        }

        if (runCount > 0) {
            getState().getTileSet().writeBits(acTable.getCodes()[0], acTable.getCodeSizes()[0]);
        }
    }
}
