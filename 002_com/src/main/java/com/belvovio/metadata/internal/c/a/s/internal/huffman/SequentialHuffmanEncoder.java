/*
 * Huffman-codes sequential JPEG scans. Each block gets a DC difference category and bits, then AC
 * run/size codes with ZRL and EOB. A counting pass (startStatistics, gatherStatistics per MCU,
 * createOptimizedTables) tallies symbols into 257-entry arrays per table id. An encoding pass
 * (startEncoding, encodeMcu per MCU, finishScan) writes codes using tables looked up from the
 * context. Both passes reset the shared DC predictors at the same restart-interval boundaries, so
 * the counted and written differences agree.
 */
package com.belvovio.metadata.internal.c.a.s.internal.huffman;

import com.belvovio.metadata.internal.imaging.common.core.Collections.Generic.List;
import com.belvovio.metadata.internal.imaging.common.core.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.common.core.internal.dct.ZigZag;
import com.belvovio.metadata.internal.imaging.common.core.internal.errors.ImageEncodingException;
import com.belvovio.metadata.internal.imaging.common.core.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.imaging.common.core.internal.jpeg.JpegBitWriter;
import com.belvovio.metadata.internal.imaging.common.core.internal.jpeg.JpegComponent;
import com.belvovio.metadata.internal.imaging.common.core.internal.jpeg.JpegEncodingContext;
import com.belvovio.metadata.internal.imaging.common.core.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.imaging.common.core.internal.reflection.TypeCheck;
import com.belvovio.metadata.internal.imaging.common.core.ms.System.IDisposable;
import com.belvovio.metadata.internal.imaging.common.core.ms.System.Int32;
import com.belvovio.metadata.internal.imaging.common.core.ms.System.Strings;

import java.util.Iterator;

/// <summary>
/// Huffman encoding for a sequential jpeg.
/// </summary>
public class SequentialHuffmanEncoder extends HuffmanEncoder {
    /**
     * DC predictors, stored as raw DC values; encodeMcu indexes them by component.getIndex() and
     * the counting pass by the scan's component indexes.
     */
    private final int[] lastDcValues = new int[10];
    private final long[][] acFrequencies = new long[4][];
    private final HuffmanTable[] acTables = new HuffmanTable[4];
    private final long[][] dcFrequencies = new long[4][];
    private final HuffmanTable[] dcTables = new HuffmanTable[4];
    /**
     * Cycles through 0..7 and picks marker 208+n.
     */
    private int restartNumber;
    /**
     * MCUs remaining before the next restart marker.
     */
    private int restartsToGo;
    /**
     * Bit-length limits for DC and AC sizes, chosen from the precision.
     */
    private int maxDcBits;
    private int maxAcBits;

    public SequentialHuffmanEncoder(JpegEncodingContext frameHeader, JpegBitWriter byteWriter) {
        super(frameHeader, byteWriter);
        // Without a start of frame the precision defaults to 8; any value other than 8 or 12
        // throws.
        int precision = 8;
        if (frameHeader.getStartOfFrame() != null)
            precision = (frameHeader.getStartOfFrame().getPrecision() & 255);

        if (precision == 8) {
            maxDcBits = maxDcBits8;
            maxAcBits = maxAcBits8;
        } else if (precision == 12) {
            maxDcBits = maxDcBits12;
            maxAcBits = maxAcBits12;
        } else {
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
        }
    }

    /**
     * Builds one DC table (class 0) and one AC table (class 1) for each distinct id used by the
     * scan's components. For example, if Y uses ids 0/0 and Cb and Cr both use 1/1, the result has
     * four tables.
     */
    @Override
    public HuffmanTable[] createOptimizedTables() {
        List<HuffmanTable> list = new List<HuffmanTable>();
        boolean[] d0 = new boolean[4];
        boolean[] d1 = new boolean[4];

        ScanHeader scan = getContext().getScanHeader();
        for (int i = 0; i < scan.componentSelectors.length; i++) {
            byte dctId = getContext().getFrame().getComponents()[scan.componentSelectors[i]].getDcTableId();
            byte acId = getContext().getFrame().getComponents()[scan.componentSelectors[i]].getAcTableId();
            if (!d0[dctId & 255]) {
                HuffmanTable dc = HuffmanEncoder.createTable(dcFrequencies[dctId & 255]);
                dc.setTableClass((byte) (0));
                dc.setTableId((byte) (dctId));
                list.addItem(dc);
                d0[dctId & 255] = true;
            }

            if (!d1[acId & 255]) {
                HuffmanTable ac = HuffmanEncoder.createTable(acFrequencies[acId & 255]);
                ac.setTableId((byte) (acId));
                ac.setTableClass((byte) (1));
                list.addItem(ac);
                d1[acId & 255] = true;
            }

        }

        return list.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeMcu(short[][] mcu) {
        JpegEncodingContext frameHeader = getContext();
        int numberComponentsInScan = frameHeader.getScanComponentCount();

        int[] componentIndexes = frameHeader.getScanHeader().getComponentIndexes();
        JpegComponent[] components = frameHeader.getFrame().getComponents();
        // With interval 2, startEncoding sets the countdown to 2, MCUs 1 and 2 take it to 0, and
        // MCU 3 gets RST0 and reloads it; MCU 5 gets RST1.
        if (frameHeader.getRestartInterval() != 0 && restartsToGo == 0) {
            emitRestart(restartNumber);
        }

        for (int i = 0; i < numberComponentsInScan; i++) {
            JpegComponent component = components[componentIndexes[i]];
            encodeBlock(mcu[i],
                    lastDcValues[component.getIndex() & 255],
                    dcTables[component.getDcTableId() & 255],
                    acTables[component.getAcTableId() & 255]);


            // The raw DC value becomes the predictor for that component's next block.
            lastDcValues[component.getIndex() & 255] = mcu[i][0];
        }
        if ((frameHeader.getRestartInterval() != 0) && (restartsToGo == 0)) {
            restartsToGo = frameHeader.getRestartInterval();
            restartNumber++;
            restartNumber &= 7;
        }
        if (frameHeader.getRestartInterval() != 0) {
            restartsToGo--;
        }
    }

    @Override
    public void finishScan() {
        writer.flush();
    }

    @Override
    public void gatherStatistics(short[][] mcu) {
        JpegEncodingContext frameHeader = getContext();
        int i, j;
        int numberComponentsInScan = frameHeader.getScanComponentCount();

        int[] componentIndexes = frameHeader.getScanHeader().getComponentIndexes();
        JpegComponent[] components = frameHeader.getFrame().getComponents();
        // Predictions restart at the same MCUs as in encodeMcu.
        if (frameHeader.getRestartInterval() != 0) {
            if (restartsToGo == 0) {
                com.belvovio.metadata.internal.imaging.common.core.ms.System.Array.clearIntArray(lastDcValues, 0, lastDcValues.length);
                restartsToGo = frameHeader.getRestartInterval();
            }
            restartsToGo--;
        }
        // Counts each block against its component's DC and AC count arrays.
        for (i = 0; i < numberComponentsInScan; i++) {
            j = componentIndexes[i];
            gatherBlockStatistics(mcu[i],
                    lastDcValues[j],
                    dcFrequencies[components[j].getDcTableId() & 255], acFrequencies[components[j].getAcTableId() & 255]);

            lastDcValues[j] = mcu[i][0];
        }
    }

    /**
     * For each scan component, searches all of the context's tables for a class 1 table matching
     * its AC id and a table of another class matching its DC id. It then clears the predictors and
     * loads the restart countdown, so no marker comes before the first MCU.
     */
    @Override
    public void startEncoding() {
        for (int i = 0; i < getContext().getScanComponentCount(); i++) {
            int cId = getContext().getScanHeader().getComponentIndexes()[i];
            JpegComponent component = getContext().getFrame().getComponents()[cId];

            Iterator iterator = getContext().getHuffmanTables().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    if ((table.getTableClass() & 255) == 1) {
                        if (table.getTableId() == component.getAcTableId()) {
                            acTables[component.getAcTableId() & 255] = table;
                        }
                    } else {
                        if (table.getTableId() == component.getDcTableId()) {
                            dcTables[component.getDcTableId() & 255] = table;
                        }
                    }
                }
            } finally {
                // The iterator is disposed only if it implements IDisposable.
                if (TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        com.belvovio.metadata.internal.imaging.common.core.ms.System.Array.clearIntArray(lastDcValues, 0, lastDcValues.length);
        if (getContext().getRestartInterval() > 0)
            restartsToGo = getContext().getRestartInterval();

    }

    /**
     * Allocates count arrays only for ids not seen before; existing arrays keep their counts. It
     * also zeroes the predictors of the scan's components and loads the restart countdown.
     */
    @Override
    public void startStatistics() {
        ScanHeader scan = getContext().getScanHeader();
        for (int i = 0; i < scan.componentSelectors.length; i++) {
            if (dcFrequencies[getContext().getFrame().getComponents()[scan.componentSelectors[i]].getDcTableId() & 255] == null)
                dcFrequencies[getContext().getFrame().getComponents()[scan.componentSelectors[i]].getDcTableId() & 255] = new long[257];

            if (acFrequencies[getContext().getFrame().getComponents()[scan.componentSelectors[i]].getAcTableId() & 255] == null)
                acFrequencies[getContext().getFrame().getComponents()[scan.componentSelectors[i]].getAcTableId() & 255] = new long[257];

            lastDcValues[scan.componentSelectors[i]] = 0;
        }
        if (getContext().getRestartInterval() > 0)
            restartsToGo = getContext().getRestartInterval();
        setStatisticsMode(true);
    }

    /**
     * Counts the symbols encodeBlock would write: the DC category of the difference, an AC ZRL
     * (240) for every 16 zeros before a nonzero value, run/size for each nonzero value, and EOB
     * (0) when zeros trail. Sizes above the limits throw.
     */
    public final void gatherBlockStatistics(short[] mcu, int lastDcVal, long[] dcTb, long[] acTb) {
        //DC Encode.
        int dc = mcu[0] - lastDcVal;
        if (dc < 0) {
            dc = -dc;
        }

        int nbits = 0;
        while (dc != 0) {
            ++nbits;
            dc >>= 1;
        }

        if (nbits > maxDcBits) {
            throw new ImageEncodingException(Strings.concat("The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", Int32.toString(maxDcBits)));
        }
        ++dcTb[nbits];

        //AC Encode.
        int k = 0;

        //code for: [run, size].
        int runCount = 0;

        // for i = 1 to 63
        for (int index = 1; index < 64; index++) {
            int ac = mcu[ZigZag.getNaturalOrder()[index]];
            if (ac == 0) {
                ++runCount;
                continue;
            }

            while (runCount > 15) {
                ++acTb[240];
                runCount -= 16;
            }

            //Get the amplitude and nbits.
            if (ac < 0) {
                ac = -ac;
            }

            nbits = 1;
            while ((ac >>= 1) != 0) {
                nbits++;
            }

            if (nbits > maxAcBits) {
                throw new ImageEncodingException(Strings.concat("The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", Int32.toString(maxAcBits)));
            }

            // Run 2 with size 1 gives symbol (2<<4)+1 = 33.
            k = (runCount << 4) + nbits;
            ++acTb[k];
            runCount = 0;
        }
        // end for i = 1 to 63
        if (runCount > 0) {
            ++acTb[0];
        }
    }

    /**
     * Flushes pending bits so the marker follows them, writes 0xD0 plus the number, and zeroes the
     * predictors so differences after the marker start from 0.
     */
    private void emitRestart(int IrtNumber) {
        writer.flush();

        // RST0..RST7 marker.
        writer.writeMarker((byte) (208 + IrtNumber));
        com.belvovio.metadata.internal.imaging.common.core.ms.System.Array.clearIntArray(lastDcValues, 0, lastDcValues.length);
    }

    /**
     * Writes the same symbols that gatherBlockStatistics counts, using code and length arrays
     * indexed by symbol. After each code come its size bits; negative values are written as value
     * minus one, so a difference of -3 has nbits=2 and is written as -4, low bits 00.
     */
    private void encodeBlock(short[] mcu,
                   int lastDcVal,
                   HuffmanTable dcTb,
                   HuffmanTable acTb) {
        //DC Encode.
        int dc = mcu[0] - lastDcVal;

        int temp = dc;
        if (dc < 0) {
            dc = -dc;
            --temp;
        }

        int nbits = 0;
        while (dc != 0) {
            ++nbits;
            dc >>= 1;
        }

        if (nbits > maxDcBits) {
            throw new ImageEncodingException(Strings.concat("The DC coefficient is not valid. The maximum number of bits for DC coefficient is ", Int32.toString(maxDcBits)));
        }
        //Encode the Huffman code.
        writer.writeBits(dcTb.getCodes()[nbits], dcTb.getCodeLengths()[nbits]);
        //Encode the additional bits.
        if (nbits != 0)
            writer.writeBits(temp, nbits);

        //AC Encode.
        //code for: [run, size].
        int runCount = 0;

        // for i = 1 to 63
        for (int index = 1; index < 64; index++) {
            int ac = mcu[ZigZag.getNaturalOrder()[index]];
            if (ac == 0) {
                ++runCount;
                continue;
            }

            while (runCount > 15) {
                //Encode ZRL.
                writer.writeBits(acTb.getCodes()[240], acTb.getCodeLengths()[240]);
                runCount -= 16;
            }

            //Get the amplitude and nbits.
            temp = ac;
            if (ac < 0) {
                ac = -ac;
                temp--;
            }

            nbits = 1;
            while ((ac >>= 1) != 0) {
                nbits++;
            }

            if (nbits > maxAcBits) {
                throw new ImageEncodingException(Strings.concat("The AC coefficient is not valid. The maximum number of bits for AC coefficient is ", Int32.toString(maxAcBits)));
            }

            // The symbol packs the run in the high nibble and the size in the low nibble.
            int k = (runCount << 4) + nbits;
            writer.writeBits(acTb.getCodes()[k], acTb.getCodeLengths()[k]);
            writer.writeBits(temp, nbits);

            runCount = 0;
        }
        // Symbol 0 is the end of block.
        if (runCount > 0) {
            writer.writeBits(acTb.getCodes()[0], acTb.getCodeLengths()[0]);
        }
    }
}
