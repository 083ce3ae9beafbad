/*
 * Huffman entropy coder for one JPEG scan, used in two passes. The counting pass
 * (allocateFrequencies, then encodeAll or encodeBlocks for each MCU) tallies how often each DC
 * category and each AC run/size symbol occurs. buildTables turns those counts into one DC and one
 * AC table per table id the scan uses. The writing pass (initTables, then encode for each MCU,
 * then flush) looks the tables up by id and emits codes and raw bits through the state's bit
 * writer, inserting RSTn markers at the restart interval. Both passes code each block's DC value
 * as a difference from the previous block of its component, held in lastDc.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.progressivejpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.util.ArrayCloner;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegcommon.JpegConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegcommon.ZigZag;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegmodel.ComponentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegmodel.DctBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegmodel.EncoderState;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegmodel.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegmodel.ScanInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;

import java.util.Iterator;

public class HuffmanEncoder extends EntropyEncoder {
    /**
     * Previous DC coefficient per component; cleared at each restart and at the start of each
     * pass.
     */
    private final int[] lastDc;
    /**
     * Symbol counts per table id, 257 slots each, created by allocateFrequencies and shared by
     * every component that uses that id.
     */
    private final long[][] acFrequencies;
    private final long[][] dcFrequencies;
    /**
     * Indexed by table id, unlike the decoder, which indexes by scan position; filled by
     * initTables.
     */
    private final HuffmanTable[] dcTables;
    private final HuffmanTable[] acTables;
    /**
     * MCUs left before the next restart marker is due.
     */
    private int restartCountdown;
    /**
     * Number of the next RST marker, cycling through 0..7.
     */
    private int restartIndex;

    public HuffmanEncoder(EncoderState state) {
        super(state);
        lastDc = new int[JpegConstants.MAX_COMPONENTS];
        acFrequencies = new long[JpegConstants.MAX_TABLES][];
        acTables = new HuffmanTable[JpegConstants.MAX_TABLES];
        dcFrequencies = new long[JpegConstants.MAX_TABLES][];
        dcTables = new HuffmanTable[JpegConstants.MAX_TABLES];
    }

    @Override
    public HuffmanTable[] buildTables() {
        GenericList<HuffmanTable> tables = new GenericList<>();
        boolean[] dcDone = new boolean[JpegConstants.MAX_TABLES];
        boolean[] acDone = new boolean[JpegConstants.MAX_TABLES];
        ScanInfo scan = getState().getScan();

        for (int i = 0; i < scan.componentIndices.length; ++i) {
            ComponentInfo component = getState().getFrame().getComponents()[scan.componentIndices[i]];
            byte dcId = component.getDcTableId();
            byte acId = component.getAcTableId();
            if (!dcDone[dcId & 255]) {
                HuffmanTable dcTable = this.buildTable(this.dcFrequencies[dcId & 255]);
                dcTable.setTableClass((byte) 0);
                dcTable.setId(dcId);
                tables.addItem(dcTable);
                dcDone[dcId & 255] = true;
            }

            if (!acDone[acId & 255]) {
                HuffmanTable acTable = this.buildTable(this.acFrequencies[acId & 255]);
                acTable.setId(acId);
                acTable.setTableClass((byte) 1);
                tables.addItem(acTable);
                acDone[acId & 255] = true;
            }
        }

        return tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encode(DctBlock[] blocks) {
        // The countdown reaches zero after restartInterval MCUs, so the marker goes before the
        // next MCU's data. With interval 2, MCUs 1 and 2 are written plainly, MCU 3 is preceded by
        // RST0 and MCU 5 by RST1.
        if (getState().getRestartInterval() != 0 && restartCountdown == 0) {
            writeRestartMarker(restartIndex);
        }

        for (int i = 0; i < getState().getComponentCount(); ++i) {
            int componentIndex = getState().getScan().getComponentOrder()[i];
            ComponentInfo component = getState().getFrame().getComponents()[componentIndex];
            // The predictor is read before the block is written and updated after it, so each
            // block codes its difference from the block before it.
            writeBlock(blocks[i].getCoefficients(), lastDc[component.getId() & 255], dcTables[component.getDcTableId() & 255], acTables[component.getAcTableId() & 255]);
            lastDc[component.getId() & 255] = blocks[i].getCoefficients()[0];
        }

        // After each restart the marker number advances modulo 8, so markers run RST0..RST7 in
        // turn.
        if (getState().getRestartInterval() != 0 && restartCountdown == 0) {
            restartCountdown = getState().getRestartInterval();
            ++restartIndex;
            restartIndex &= 7;
        }
        if (getState().getRestartInterval() != 0) {
            --restartCountdown;
        }
    }

    @Override
    public void flush() {
        getState().getBitWriter().flush();
    }

    @Override
    public void encodeAll(DctBlock[] blocks) {
        // Predictors restart at the same blocks as in encode.
        if (getState().getRestartInterval() != 0) {
            if (restartCountdown == 0) {
                ArrayCloner.fill(lastDc, 0, lastDc.length);
                restartCountdown = getState().getRestartInterval();
            }
            --restartCountdown;
        }
        // Counts every block passed in, taking its component from the matching entry of the scan's
        // component order.
        for (int i = 0; i < blocks.length; ++i) {
            int componentIndex = getState().getScan().getComponentOrder()[i];
            ComponentInfo component = getState().getFrame().getComponents()[componentIndex];
            this.countFrequencies(blocks[i].getCoefficients(), lastDc[componentIndex], this.dcFrequencies[component.getDcTableId() & 255], this.acFrequencies[component.getAcTableId() & 255]);
            lastDc[componentIndex] = blocks[i].getCoefficients()[0];
        }

    }

    /**
     * Counts the first getComponentCount blocks the same way encodeAll does, but with no restart
     * handling, so predictors are not cleared partway through the scan.
     */
    public void encodeBlocks(DctBlock[] blocks) {
        for (int i = 0; i < getState().getComponentCount(); ++i) {
            int componentIndex = getState().getScan().getComponentOrder()[i];
            ComponentInfo component = getState().getFrame().getComponents()[componentIndex];
            this.countFrequencies(blocks[i].getCoefficients(), this.lastDc[componentIndex], this.dcFrequencies[component.getDcTableId() & 255], this.acFrequencies[component.getAcTableId() & 255]);
            this.lastDc[componentIndex] = blocks[i].getCoefficients()[0];
        }

    }

    @Override
    public void initTables() {
        HuffmanTable table;
        int tableId;
        ComponentInfo component;
        // For each scan component, binds the last table in the state whose class and id match.
        // Slots are keyed by table id, so components that share an id share one table.
        for (int i = 0; i < this.getState().getComponentCount(); ++i) {
            int componentIndex = this.getState().getScan().getComponentOrder()[i];
            component = this.getState().getFrame().getComponents()[componentIndex];
            Iterator tables = this.getState().getHuffmanTables().getValues().iterator();

            while (tables.hasNext()) {
                table = (HuffmanTable) tables.next();
                if ((table.getTableClass() & 255) == 1) {
                    tableId = table.getId() & 255;
                    int componentTableId = component.getAcTableId() & 255;
                    if (tableId == componentTableId) {
                        this.acTables[component.getAcTableId() & 255] = table;
                    }
                } else {
                    tableId = table.getId() & 255;
                    int componentTableId = component.getDcTableId() & 255;
                    if (tableId == componentTableId) {
                        this.dcTables[component.getDcTableId() & 255] = table;
                    }
                }
            }
        }

        // Starts the writing pass with predictors at zero and a reloaded restart countdown.
        ArrayCloner.fill(lastDc, 0, lastDc.length);
        if (getState().getRestartInterval() > 0) {
            restartCountdown = getState().getRestartInterval();
        }

    }

    @Override
    public void allocateFrequencies() {
        ScanInfo scan = getState().getScan();

        // Creates frequency arrays only once per table id, so counts from several components using
        // the same table add up together. The 257 slots cover every symbol byte 0..255.
        for (int i = 0; i < scan.componentIndices.length; ++i) {
            ComponentInfo component = getState().getFrame().getComponents()[scan.componentIndices[i]];
            if (dcFrequencies[component.getDcTableId() & 255] == null) {
                dcFrequencies[component.getDcTableId() & 255] = new long[257];
            }

            if (acFrequencies[component.getAcTableId() & 255] == null) {
                acFrequencies[component.getAcTableId() & 255] = new long[257];
            }

            lastDc[scan.componentIndices[i]] = 0;
        }
        if (getState().getRestartInterval() > 0) {
            restartCountdown = getState().getRestartInterval();
        }

    }

    // writes RSTn (0xD0 + index) and resets the DC predictors
    private void writeRestartMarker(int index) {
        // Writes out pending bits before the two marker bytes so they are not mixed with coded
        // data.
        getState().getBitWriter().flush();
        getState().getBitWriter().writeByte((byte) 0xFF);
        getState().getBitWriter().writeByte((byte) (208 + index));
        ArrayCloner.fill(lastDc, 0, lastDc.length);
    }

    private void writeBlock(short[] coefficients, int dc, HuffmanTable dcTable, HuffmanTable acTable) {
        // Computes the DC difference from the previous block. For a negative difference dcCat
        // becomes diff - 1, the JPEG form whose low nbits bits carry the value. For example, diff
        // -3 gives magnitude 3, nbits 2 and dcCat -4.
        int c = coefficients[0] - dc;
        int dcCat = c;
        if (c < 0) {
            c = -c;
            --dcCat;
        }

        int nbits;
        // nbits is the category, the bit length of the magnitude. A zero difference gives 0, and
        // then no extra bits are written.
        for (nbits = 0; c != 0; c >>= 1) {
            ++nbits;
        }

        if (nbits > maxBits + 1) {
            throw new InvalidDataException2("");
        } else {
            getState().getBitWriter().writeBits(dcTable.getCodes()[nbits], dcTable.getCodeLengths()[nbits]);
            if (nbits != 0) {
                getState().getBitWriter().writeBits(dcCat, nbits);
            }

            int runLength = 0;

            int acCat;
            int i;
            for (i = 1; i < JpegConstants.BLOCK_SIZE; ++i) {
                c = coefficients[ZigZag.ORDER[i]];
                if (c == 0) {
                    ++runLength;
                } else {
                    // 0xF0 (ZRL) encodes a run of 16 zeros
                    while (runLength > 15) {
                        getState().getBitWriter().writeBits(acTable.getCodes()[240], acTable.getCodeLengths()[240]);
                        runLength -= 16;
                    }

                    acCat = c;
                    if (c < 0) {
                        c = -c;
                        --acCat;
                    }

                    // nbits starts at 1 because c is nonzero: c = 5 shifts to 2, then 1, then 0,
                    // giving 3.
                    for (nbits = 1; (c >>= 1) != 0; ++nbits) {
                    }

                    if (nbits > maxBits) {
                        throw new InvalidDataException2("");
                    }

                    // Builds the symbol byte from the run in the high nibble and the size in the
                    // low nibble; run 2 and size 3 give 0x23 = 35.
                    int tableIndex = (runLength << 4) + nbits;
                    getState().getBitWriter().writeBits(acTable.getCodes()[tableIndex], acTable.getCodeLengths()[tableIndex]);
                    getState().getBitWriter().writeBits(acCat, nbits);
                    runLength = 0;
                }
            }

            // end of block
            if (runLength > 0) {
                // EOB is written only when the block ends in zeros; a block whose last coefficient
                // is nonzero needs none.
                getState().getBitWriter().writeBits(acTable.getCodes()[0], acTable.getCodeLengths()[0]);
            }

        }
    }

    /**
     * Mirrors writeBlock symbol for symbol, raising counts instead of writing codes. buildTables
     * therefore gets codes for exactly the symbols writeBlock will emit: the DC category, one 0xF0
     * for each 16-zero stretch before a nonzero value, each run/size pair and a trailing EOB.
     */
    public void countFrequencies(short[] coefficients, int dc, long[] dcFrequencies, long[] acFrequencies) {
        int c = coefficients[0] - dc;
        if (c < 0) {
            c = -c;
        }

        int t;
        for (t = 0; c != 0; c >>= 1) {
            ++t;
        }

        ++dcFrequencies[t];
        int runLength = 0;

        for (int i = 1; i < JpegConstants.BLOCK_SIZE; ++i) {
            c = coefficients[ZigZag.ORDER[i]];
            if (c == 0) {
                ++runLength;
            } else {
                while (runLength > 15) {
                    ++acFrequencies[240];
                    runLength -= 16;
                }

                if (c < 0) {
                    c = -c;
                }

                for (t = 1; (c >>= 1) != 0; ++t) {
                }

                int tableIndex = (runLength << 4) + t;
                ++acFrequencies[tableIndex];
                runLength = 0;
            }
        }

        if (runLength > 0) {
            ++acFrequencies[0];
        }

    }
}
