/*
 * Decodes the Huffman-coded data of progressive JPEG scans into coefficient blocks. prepareTables
 * must run at the start of each scan. It records which coefficient positions the scan covers,
 * resets the DC predictors and the EOB run, loads the tables, and picks one of four routines for
 * decodeBlock to call. All routines share the bit-reader state in bits, which is refreshed from a
 * one-element holder after every helper call. They also share a restart countdown that calls
 * restart() when it reaches zero.
 */
package com.belvovio.metadata.internal.core.imaging.engine.internal.huffman;

import com.belvovio.metadata.internal.streams2.internal.jpeg.DataUnit;
import com.belvovio.metadata.internal.streams2.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.streams2.internal.jpeg.ChannelInfo;
import com.belvovio.metadata.internal.streams2.internal.jpeg.JpegDecoderState;
import com.belvovio.metadata.internal.streams2.internal.jpeg.QuantizationTables;
import com.belvovio.metadata.internal.streams2.internal.constants.BufferConstants;
import com.belvovio.metadata.internal.streams2.internal.constants.ZigZag;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ItemMap;

public class ProgressiveHuffmanDecoder extends HuffmanDecoderBase {
    /**
     * DC tables by table id, filled only for DC first scans.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[BufferConstants.TABLE_COUNT];
    /**
     * Blocks still left in the current EOB run. While it is positive, first-scan AC blocks are
     * skipped and refinement blocks only read correction bits.
     */
    private int zeroRunCount;
    /**
     * The single AC table of the current scan, taken from the last listed component.
     */
    private HuffmanTable acTable;
    /**
     * 0 is DC first, 1 AC first, 2 DC refinement and 3 AC refinement; set in prepareTables.
     */
    private int decodeMode;

    public ProgressiveHuffmanDecoder(JpegDecoderState state) {
        super(state);
        // Starts with INITIAL_TABLE_COUNT coefficient rows; prepareTables grows them to fit the
        // largest component id.
        allocateTables(BufferConstants.INITIAL_TABLE_COUNT);
    }

    /**
     * Decodes one block of a first AC scan (successiveHigh 0): run/size symbols place values
     * shifted by successiveLow at zigzag positions from spectralStart to spectralEnd, and an EOBn
     * symbol starts a run of blocks that are left untouched.
     */
    public boolean decodeAcRefine(DataUnit b) {
        // When the countdown reaches zero, restart() runs before the block. The countdown drops
        // for every block, including skipped ones and blocks after a marker.
        if (frameInfo.getMcuCount() != 0 && restartCounter == 0) {
            restart();
        }
        if (!markerHit) {
            // The block lies inside an EOB run, so all its coefficients stay as they are.
            if (zeroRunCount > 0) {
                zeroRunCount--;
            } else {
                int k;
                for (k = frameInfo.getQuantTables().spectralStart & 255; k <= (frameInfo.getQuantTables().spectralEnd & 255); k++) {
                    int symbol = 0;
                    int[] symbolHolder = new int[]{0};
                    {
                        // Helpers get the bit state through a one-element holder, and it is copied
                        // back into bits before the failure check, so bits reflects the call even
                        // when it fails.
                        Point2[] stateHolder = new Point2[]{bits};
                        boolean failed;
                        failed = !decodeSymbol(acTable, symbolHolder, stateHolder);
                        symbol = symbolHolder[0];
                        stateHolder[0].copyTo(bits);
                        if (failed) return false;
                    }
                    int run = symbol >> 4;
                    int size = symbol & 15;
                    if (size != 0) {
                        int skip = run;
                        // Skips run zero positions; the value goes at the new k, and the loop's
                        // k++ then moves past it.
                        k += skip;
                        int value;
                        {
                            Point2[] stateHolder = new Point2[]{bits};
                            boolean failed = !hasBits(size, stateHolder);
                            stateHolder[0].copyTo(bits);
                            if (failed) return false;
                        }
                        {
                            Point2[] stateHolder = new Point2[]{bits};
                            value = takeBits(size, stateHolder);
                            stateHolder[0].copyTo(bits);
                        }
                        value = extend(value, size);
                        // A run that passes spectralEnd or the zigzag table fails the block
                        // instead of writing outside it.
                        if (k > (frameInfo.getQuantTables().spectralEnd & 255) || k >= ZigZag.ORDER.length) {
                            return false;
                        }
                        b.getSymbols()[0].getCoefficients()[ZigZag.ORDER[k]] = (short) (value << frameInfo.getQuantTables().getSuccessiveLow());
                    } else {
                        // With size 0, run 15 is ZRL and skips 16 positions (15 here plus the
                        // loop's increment). Run 0 is a plain EOB for this block only, and any
                        // other run is EOBn.
                        if (run != 15) {
                            if (run != 0) {
                                int runBits = run;
                                // EOBn covers 2^run plus run extra bits blocks, counting this one,
                                // which is why one is subtracted. Example: run 2 with extra bits
                                // 01 gives 4+1=5 blocks, leaving zeroRunCount at 4.
                                zeroRunCount = 1 << runBits;
                                int add;
                                {
                                    Point2[] stateHolder = new Point2[]{bits};
                                    boolean failed = !hasBits(runBits, stateHolder);
                                    stateHolder[0].copyTo(bits);
                                    if (failed) return false;
                                }
                                {
                                    Point2[] stateHolder = new Point2[]{bits};
                                    add = takeBits(runBits, stateHolder);
                                    stateHolder[0].copyTo(bits);
                                }
                                zeroRunCount += add;
                                zeroRunCount--;
                            }
                            break;
                        }
                        k += 15;
                    }
                }
            }
        }
        restartCounter--;
        return true;
    }

    /**
     * Calls the routine chosen in prepareTables; an unknown decodeMode throws.
     */
    @Override
    public boolean decodeBlock(DataUnit b) {
        switch (decodeMode) {
            case 0:
                return decodeDcFirst(b);
            case 1:
                return decodeAcRefine(b);
            case 2:
                return decodeAcLowBits(b);
            case 3:
                return decodeAcProgressive(b);
            default:
                throw new ArgumentException2();
        }
    }

    /**
     * Sets up a scan and must run before the scan's first decodeBlock.
     */
    @Override
    public void prepareTables() {
        int k;
        QuantizationTables scan = frameInfo.getQuantTables();
        ensureTableCapacity(scan.componentIds);
        if (frameInfo.getMcuCount() > 0) {
            restartCounter = frameInfo.getMcuCount();
        }
        boolean dc = (scan.spectralStart & 255) == 0;
        int j;
        {
            // Each covered position of every scan component has successiveLow recorded in
            // frameInfo's coefficient rows, which start at -1.
            for (j = 0; j < scan.componentIds.length; j++) {
                int component = scan.componentIds[j];
                for (k = scan.spectralStart & 255; k <= (scan.spectralEnd & 255); k++) {
                    frameInfo.getCoefficients()[component][k] = scan.getSuccessiveLow();
                }
                lastDc[component] = 0;
            }
        }
        int m;
        // spectralStart 0 marks a DC scan and successiveHigh 0 a first scan; together they choose
        // the routine.
        if (scan.getSuccessiveHigh() == 0) {
            decodeMode = dc ? 0 : 1;
        } else {
            decodeMode = dc ? 2 : 3;
        }
        int componentCount = scan.getComponentCount();
        int[] componentIndices = scan.getComponentIndices();
        ChannelInfo[] channels = frameInfo.getFrameHeader().getChannels();
        ItemMap<Integer, HuffmanTable> segmentMap = frameInfo.getSegmentMap();
        for (m = 0; m < componentCount; m++) {
            ChannelInfo channel = channels[componentIndices[m]];
            // DC refinement reads raw bits, so only DC first scans load DC tables.
            if (dc) {
                if (scan.getSuccessiveHigh() == 0) {
                    dcTables[channel.getDcTableId() & 255] = segmentMap.get_Item(channel.getDcTableId() & 255);
                }
            } else {
                // AC tables sit under 0x10 | id, since & binds before |, which matches the
                // encoder's 16 + id keys.
                acTable = segmentMap.get_Item(0x10 | channel.getAcTableId() & 255);
            }
        }
        // The EOB run, bit state, restart countdown and reader are all reset, so no state carries
        // over from the previous scan.
        zeroRunCount = 0;
        bits = new Point2();
        restartCounter = frameInfo.getMcuCount();
        reader.reset();
    }

    /**
     * Decodes one block of an AC refinement scan. Each symbol either brings a newly significant
     * coefficient (nonzero size, followed by a sign bit) or is ZRL or EOBn. While walking to the
     * new coefficient's position, each coefficient that is already nonzero consumes one correction
     * bit.
     */
    public boolean decodeAcProgressive(DataUnit b) {
        // With successiveLow 1, positiveBit is 2 and negativeBit -2. These are added to grow a
        // positive or negative coefficient by the bit being refined, and they are the values given
        // to new coefficients.
        int positiveBit = 1 << frameInfo.getQuantTables().getSuccessiveLow();
        int negativeBit = -1 << frameInfo.getQuantTables().getSuccessiveLow();
        if (frameInfo.getMcuCount() != 0 && restartCounter == 0) {
            restart();
        }
        if (!markerHit) {
            int k = frameInfo.getQuantTables().spectralStart & 255;
            if (zeroRunCount == 0) {
                for (; k <= (frameInfo.getQuantTables().spectralEnd & 255); k++) {
                    int symbol = 0;
                    int[] symbolHolder = new int[]{0};
                    {
                        Point2[] stateHolder = new Point2[]{bits};
                        boolean failed;
                        failed = !decodeSymbol(acTable, symbolHolder, stateHolder);
                        symbol = symbolHolder[0];
                        stateHolder[0].copyTo(bits);
                        if (failed) return false;
                    }
                    int run = symbol >> 4;
                    int value = symbol & 15;
                    // Any nonzero size is treated as one new coefficient of magnitude positiveBit,
                    // signed by the next bit (1 means positive).
                    if (value != 0) {
                        {
                            Point2[] stateHolder = new Point2[]{bits};
                            boolean failed = !hasBits(1, stateHolder);
                            stateHolder[0].copyTo(bits);
                            if (failed) return false;
                        }
                        {
                            Point2[] stateHolder = new Point2[]{bits};
                            value = takeBits(1, stateHolder);
                            stateHolder[0].copyTo(bits);
                        }
                        value = value != 0 ? positiveBit : negativeBit;
                    } else {
                        // EOBn sets zeroRunCount to 2^run plus run extra bits, counting this
                        // block; the block's remaining correction bits are read in the tail below,
                        // which also decrements the count.
                        if (run != 15) {
                            zeroRunCount = 1 << run;
                            if (run != 0) {
                                int add;
                                {
                                    Point2[] stateHolder = new Point2[]{bits};
                                    boolean failed = !hasBits(run, stateHolder);
                                    stateHolder[0].copyTo(bits);
                                    if (failed) return false;
                                }
                                {
                                    Point2[] stateHolder = new Point2[]{bits};
                                    add = takeBits(run, stateHolder);
                                    stateHolder[0].copyTo(bits);
                                }
                                zeroRunCount += add;
                            }
                            break;
                        }
                    }
                    // Walks forward from k: nonzero coefficients read a correction bit and zero
                    // ones decrement run. The zero reached when run drops below 0 is where the new
                    // coefficient goes. For ZRL (run 15, value 0) the walk stops on the 16th zero,
                    // which the outer k++ then passes.
                    do {
                        int pos = ZigZag.ORDER[k];
                        short coef = b.getSymbols()[0].getCoefficients()[pos];
                        int bit = 0;
                        if (coef != 0) {
                            {
                                Point2[] stateHolder = new Point2[]{bits};
                                boolean failed = !hasBits(1, stateHolder);
                                stateHolder[0].copyTo(bits);
                                if (failed) return false;
                            }
                            {
                                Point2[] stateHolder = new Point2[]{bits};
                                bit = takeBits(1, stateHolder);
                                stateHolder[0].copyTo(bits);
                            }
                            // A set bit adds positiveBit in the coefficient's sign direction, and
                            // only when that bit is not yet present, so the magnitude grows.
                            if (bit != 0 && (coef & positiveBit) == 0) {
                                if (coef >= 0) {
                                    b.getSymbols()[0].getCoefficients()[pos] += (short) positiveBit;
                                } else {
                                    b.getSymbols()[0].getCoefficients()[pos] += (short) negativeBit;
                                }
                            }
                        } else {
                            if (--run < 0) {
                                break;
                            }
                        }
                        k++;
                    } while (k <= (frameInfo.getQuantTables().spectralEnd & 255));
                    // Fails the block when the walk ran off the band before finding a place for
                    // the new coefficient.
                    if (value != 0) {
                        if (k > (frameInfo.getQuantTables().spectralEnd & 255) || k >= ZigZag.ORDER.length) {
                            return false;
                        }
                        int pos = ZigZag.ORDER[k];
                        b.getSymbols()[0].setCoefficient(pos, (short) value);
                    }
                }
            }
            // Inside an EOB run, only correction bits for nonzero coefficients from k to
            // spectralEnd are read; zeros stay zero.
            if (zeroRunCount > 0) {
                for (; k <= (frameInfo.getQuantTables().spectralEnd & 255); k++) {
                    int pos = ZigZag.ORDER[k];
                    short coef = b.getSymbols()[0].getCoefficients()[pos];
                    if (coef != 0) {
                        {
                            Point2[] stateHolder = new Point2[]{bits};
                            boolean failed = !hasBits(1, stateHolder);
                            stateHolder[0].copyTo(bits);
                            if (failed) return false;
                        }
                        int bit;
                        {
                            Point2[] stateHolder = new Point2[]{bits};
                            bit = takeBits(1, stateHolder);
                            stateHolder[0].copyTo(bits);
                        }
                        if (bit != 0 && (coef & positiveBit) == 0) {
                            if (coef >= 0) {
                                b.getSymbols()[0].getCoefficients()[pos] += (short) positiveBit;
                            } else {
                                b.getSymbols()[0].getCoefficients()[pos] += (short) negativeBit;
                            }
                        }
                    }
                }
                zeroRunCount--;
            }
        }
        restartCounter--;
        return true;
    }

    /**
     * DC refinement reads one raw bit per component block in the MCU; a set bit is ORed in at bit
     * position successiveLow of the DC coefficient.
     */
    public boolean decodeAcLowBits(DataUnit b) {
        if (frameInfo.getMcuCount() != 0 && restartCounter == 0) {
            restart();
        }
        for (int j = 0; j < frameInfo.getQuantTables().getComponentCount(); j++) {
            {
                Point2[] stateHolder = new Point2[]{bits};
                boolean failed;
                failed = !hasBits(1, stateHolder);
                stateHolder[0].copyTo(bits);
                if (failed) return false;
            }
            int bit;
            {
                Point2[] stateHolder = new Point2[]{bits};
                bit = takeBits(1, stateHolder);
                stateHolder[0].copyTo(bits);
            }
            if (bit != 0) {
                b.getSymbols()[j].getCoefficients()[0] |= (short) (1 << frameInfo.getQuantTables().getSuccessiveLow());
            }
        }
        restartCounter--;
        return true;
    }

    /**
     * Handles a DC first scan. For each block in the MCU it decodes a size category from the
     * component's DC table, reads that many bits as a signed difference and adds the component's
     * predictor. The sum, shifted by successiveLow, is stored. Example: predictor 10, difference
     * -3 and successiveLow 1 store 7<<1 = 14, and 7 becomes the new predictor.
     */
    private boolean decodeDcFirst(DataUnit b) {
        if (frameInfo.getMcuCount() != 0 && restartCounter == 0) {
            restart();
        }
        if (!markerHit) {
            for (int j = 0; j < frameInfo.getQuantTables().getComponentCount(); j++) {
                int component = frameInfo.getQuantTables().getComponentIndices()[j];
                int size = 0;
                int value = 0;
                int[] symbolHolder = new int[]{0};
                {
                    Point2[] stateHolder = new Point2[]{bits};
                    boolean failed;
                    failed = !decodeSymbol(dcTables[frameInfo.getFrameHeader().getChannels()[component].getDcTableId() & 255], symbolHolder, stateHolder);
                    size = symbolHolder[0];
                    stateHolder[0].copyTo(bits);
                    if (failed) return false;
                }
                // Size 0 means a zero difference, so no bits are read.
                if (size != 0) {
                    {
                        Point2[] stateHolder = new Point2[]{bits};
                        boolean failed = !hasBits(size, stateHolder);
                        stateHolder[0].copyTo(bits);
                        if (failed) return false;
                    }
                    {
                        Point2[] stateHolder = new Point2[]{bits};
                        value = takeBits(size, stateHolder);
                        stateHolder[0].copyTo(bits);
                    }
                    value = extend(value, size);
                }
                value += lastDc[component];
                lastDc[component] = value;
                b.getSymbols()[j].getCoefficients()[0] = (short) (value << frameInfo.getQuantTables().getSuccessiveLow());
            }
        }
        restartCounter--;
        return true;
    }

    /**
     * An EOB run does not continue past a restart, so the pending count is cleared along with the
     * base state.
     */
    @Override
    protected void restart() {
        super.restart();
        zeroRunCount = 0;
    }

    /**
     * Replaces frameInfo's coefficient rows with tableCount new rows of BLOCK_SIZE entries, all
     * -1; earlier values are discarded.
     */
    private void allocateTables(int tableCount) {
        int[][] coefficients = new int[tableCount][];
        int block;
        for (block = 0; block < tableCount; block++) {
            coefficients[block] = new int[BufferConstants.BLOCK_SIZE];
            int i;
            for (i = 0; i < BufferConstants.BLOCK_SIZE; i++) {
                coefficients[block][i] = -1;
            }
        }
        frameInfo.setCoefficients(coefficients);
    }

    /**
     * Grows the rows and the DC predictors so that the largest component id in the scan can be
     * indexed; a grown lastDc starts at zeros.
     */
    private void ensureTableCapacity(int[] componentIds) {
        int max = maxValue(componentIds);
        if (frameInfo.getCoefficients().length < max + 1) {
            allocateTables(max + 1);
        }
        if (lastDc.length < max + 1) {
            lastDc = new int[max + 1];
        }
    }

    /**
     * Has a floor of 0, so an empty or all-negative array yields 0 and at least one row is kept.
     */
    private int maxValue(int[] values) {
        int max = 0;
        for (int value : values) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
