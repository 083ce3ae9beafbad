/*
 * Decodes the four kinds of progressive JPEG scan. startScan validates the spectral band, sizes
 * the per-component tables, picks scanMode from the spectral start and high approximation bit, and
 * binds the Huffman tables. decodeBlock then sends each call to the DC-first, AC-first,
 * DC-refinement or AC-refinement routine. DC routines handle one block per scan component and
 * return the component count, while AC routines work on coeffs[0] alone and return 1. Refinement
 * changes blocks in place, so later passes need the same coefficient arrays, and eobRun, the bit
 * reader and the restart counter carry over between calls until resetState clears them at an RST
 * marker.
 */
package com.aspose.tasks.private_.jpegscan;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.JpegException;
import com.aspose.tasks.private_.jpeg2.ScanDecoder;
import com.aspose.tasks.private_.jpeg4.ComponentInfo;
import com.aspose.tasks.private_.jpeg4.HuffmanTable;
import com.aspose.tasks.private_.jpeg4.JpegContext;
import com.aspose.tasks.private_.jpegutil.BitUtil;

public class ProgressiveScanDecoder extends ScanDecoder {

    /**
     * Indexed by DC table id, unlike the baseline decoder, so lookups go through the frame
     * component's dcTableId.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[4];
    /**
     * Count of further blocks in the current end-of-band run; while positive, AC calls decode no
     * symbols for a block.
     */
    private int eobRun;
    /**
     * Holds only the table of the last scan component, which matches AC routines touching only
     * coeffs[0].
     */
    private HuffmanTable acTable;
    /**
     * 0 is DC first, 1 AC first, 2 DC refine and 3 AC refine; set by startScan and read by
     * decodeBlock.
     */
    private int scanMode;
    private int blocksUntilRestart;
    private ScanDecoder.BitReader bitReader = new ScanDecoder.BitReader();

    public ProgressiveScanDecoder(JpegContext context) {
        super(context);

        // per component and coefficient: current approximation bit, -1 while not yet scanned
        int[][] coeffs = new int[10][];
        // Ten components with all 64 positions marked unscanned; ensureCapacity replaces the table
        // when a scan names a higher index.
        for (int i = 0; i < coeffs.length; i++) {
            coeffs[i] = new int[64];
            for (int j = 0; j < coeffs[i].length; j++) {
                coeffs[i][j] = -1;
            }
        }
        context.setCoefficients(coeffs);
    }

    public final int decodeAcFirst(short[][] coeffs) {
        if (context.restartInterval() != 0 && blocksUntilRestart == 0)
            resetState();

        int chunks = 1;
        // A block inside an end-of-band run reads nothing and keeps its band as it is.
        if (eobRun > 0) {
            --eobRun;
        } else {
            byte spectralStart = context.scanInfo().spectralStart;
            byte spectralEnd = context.scanInfo().spectralEnd;
            short[] coeffsBlock = coeffs[0];
            // Decoded values are shifted left by the low approximation bit; for example value -3
            // with approxLow 1 is stored as -6.
            int coeffsShift = context.scanInfo().approxLow();
            int i = spectralStart & 0xff;
            while (i <= (spectralEnd & 0xff)) {
                int[] symbolWrap = new int[1];
                ScanDecoder.BitReader[] bitReaderWrap = new ScanDecoder.BitReader[1];
                bitReaderWrap[0] = bitReader;

                boolean eof = !decodeSymbol(acTable, symbolWrap, bitReaderWrap);
                int symbol = symbolWrap[0];

                bitReaderWrap[0].copyTo(bitReader);
                if (eof) {
                    return -1;
                }
                // s is the value's bit size and r the zeros before it.
                int s = symbol & 0x0F;
                int r = symbol >> 4;
                if (s != 0) {
                    i += r;
                    if (i > 63) {
                        throw new JpegException("Invalid jpeg data");
                    }

                    bitReaderWrap[0] = bitReader;
                    eof = !fillBits(s, bitReaderWrap);
                    bitReaderWrap[0].copyTo(bitReader);
                    if (eof) {
                        return -1;
                    }


                    bitReaderWrap[0] = bitReader;
                    int value = receiveBits(s, bitReaderWrap);
                    bitReaderWrap[0].copyTo(bitReader);

                    value = extend(value, s);
                    coeffsBlock[BitUtil.zigZagOrder()[i]] = (short) (value << coeffsShift);
                } else {
                    if (r == 0xf) {
                        // Together with the i++ below this skips sixteen positions.
                        i += 15;
                    } else {
                        if (r != 0) {
                            // The run length is 2^r plus r extra bits, so r=2 with bits 01 gives 5
                            // blocks; this block is the first, leaving 4 later calls to skip. When
                            // r is 0 only this block ends.
                            eobRun = (1 << r);

                            bitReaderWrap[0] = bitReader;
                            eof = !fillBits(r, bitReaderWrap);
                            bitReaderWrap[0].copyTo(bitReader);
                            if (eof) {
                                return -1;
                            }


                            bitReaderWrap = new ScanDecoder.BitReader[]{bitReader};
                            eobRun += receiveBits(r, bitReaderWrap);
                            bitReaderWrap[0].copyTo(bitReader);
                            --eobRun; // the current block is the first of the run
                        }
                        break;
                    }
                }
                i++;
            }
            chunks = 1;
        }
        blocksUntilRestart--;
        return chunks;
    }

    @Override
    public int decodeBlock(short[][] coeffs) {
        switch (scanMode) {
            case 0: // DC first scan
                return decodeDcFirst(coeffs);

            case 1: // AC first scan
                return decodeAcFirst(coeffs);

            case 2: // DC refinement scan
                return decodeDcRefine(coeffs);

            case 3: // AC refinement scan
                return decodeAcRefine(coeffs);

            default:
                throw new ArgumentException2();
        }
    }

    @Override
    public void startScan() {
        // Grows the coefficient and prediction tables before they are indexed below with the
        // scan's tableIds.
        ensureCapacity(context.scanInfo().tableIds);
        if ((context.scanInfo().spectralEnd & 0xff) > 63) {
            throw new JpegException("Invalid jpeg data");
        }
        // A zero interval leaves the counter as it was; decode routines test the interval first,
        // so they never call resetState then.
        if (context.restartInterval() > 0) {
            blocksUntilRestart = context.restartInterval();
        }

        final boolean isDCScan = (context.scanInfo().spectralStart & 0x00ff) == 0;
        // init dc predictions & coefficient bit positions
        for (int i = 0; i < context.scanInfo().tableIds.length; ++i) {
            final int componentIndex = context.scanInfo().tableIds[i];
            for (int j = context.scanInfo().spectralStart & 0xff; j <= (context.scanInfo().spectralEnd & 0xff); ++j) {
                // Records approxLow as the current approximation bit for every coefficient in the
                // band.
                context.coefficients()[componentIndex][j] = context.scanInfo().approxLow();
            }
            dcPredictions[componentIndex] = 0;
        }
        // determine scan mode
        if (context.scanInfo().approxHigh() == 0)
            scanMode = isDCScan ? 0 : 1;
        else
            scanMode = isDCScan ? 2 : 3;
        // init mcu tables
        for (int i = 0; i < context.scanInfo().componentCount(); ++i) {
            // DC first scans load each component's DC table by id, while DC refinement reads raw
            // bits and needs none; AC scans look up key 16 | acTableId, the AC class in the high
            // nibble.
            final int componentIndex = context.scanInfo().componentIndices()[i];
            final ComponentInfo info = context.frame().components()[componentIndex];
            if (isDCScan) {
                if (context.scanInfo().approxHigh() == 0)
                    dcTables[info.dcTableId() & 0xff] = (HuffmanTable) context.huffmanTables().get_Item(info.dcTableId() & 0xff);
                else {
                    /* no huffman tables for refining scans */
                }
            } else
                acTable = (HuffmanTable) context.huffmanTables().get_Item((1 << 4) | (info.acTableId() & 0xff));
        }

        // Clearing eobRun stops a run left from the previous scan from skipping blocks of this
        // one.
        eobRun = 0;
        bitReader = new BitReader();
    }

    public final int decodeAcRefine(short[][] coeffs) {
        // bitMask is the value of the bit being refined and negbitMask its negative; approxLow 2
        // gives 4 and -4.
        int bitMask = (1 << context.scanInfo().approxLow());
        int negbitMask = (-1 << context.scanInfo().approxLow());
        if (context.restartInterval() != 0 && blocksUntilRestart == 0)
            resetState();
        int chunks = 1;
        int i = context.scanInfo().spectralStart & 0xff, n = context.scanInfo().spectralEnd & 0xff;

        // A block that starts inside an EOB run skips symbol decoding and goes straight to the
        // correction pass below.
        if (eobRun == 0) {
            for (; i <= n; i++) {

                int[] sWrap = new int[1];
                ScanDecoder.BitReader[] bitReaderWrap = new ScanDecoder.BitReader[1];
                bitReaderWrap[0] = bitReader;

                boolean eof = !decodeSymbol(acTable, sWrap, bitReaderWrap);
                int symbol = sWrap[0];

                bitReaderWrap[0].copyTo(bitReader);
                if (eof) {
                    return -1;
                }
                int s = symbol & 0x0F;
                int r = symbol >> 4;
                // A coefficient that becomes nonzero has magnitude bitMask, so one sign bit is
                // enough to choose bitMask or negbitMask.
                if (s != 0) {

                    bitReaderWrap[0] = bitReader;
                    eof = !fillBits(1, bitReaderWrap);
                    bitReaderWrap[0].copyTo(bitReader);
                    if (eof) {
                        return -1;
                    }

                    bitReaderWrap[0] = bitReader;
                    s = receiveBits(1, bitReaderWrap);
                    bitReaderWrap[0].copyTo(bitReader);
                    s = s != 0 ? bitMask : negbitMask;
                } else {
                    // For r below 15 the run is 2^r plus r bits; breaking with i at the current
                    // position lets the pass below refine the rest of this block, the first of the
                    // run.
                    if (r != 0xf) {
                        eobRun = 1 << r; // EOBRUN
                        if (r != 0) {

                            bitReaderWrap[0] = bitReader;
                            eof = !fillBits(r, bitReaderWrap);
                            bitReaderWrap[0].copyTo(bitReader);
                            if (eof) {
                                return -1;
                            }


                            bitReaderWrap[0] = bitReader;
                            eobRun += receiveBits(r, bitReaderWrap);
                            bitReaderWrap[0].copyTo(bitReader);

                        }

                        break;
                    }
                }
                // Each coefficient that is already nonzero reads one correction bit, and each zero
                // counts r down. The walk stops on the zero after r skipped zeros, where the new
                // value is placed. With r=15 and s=0 it passes sixteen zeros.
                do {
                    short c = coeffs[0][BitUtil.zigZagOrder()[i]];
                    if (c != 0) {
                        bitReaderWrap[0] = bitReader;
                        eof = !fillBits(1, bitReaderWrap);
                        bitReaderWrap[0].copyTo(bitReader);
                        if (eof) {
                            return -1;
                        }
                        bitReaderWrap[0] = bitReader;
                        int bit = receiveBits(1, bitReaderWrap);
                        bitReaderWrap[0].copyTo(bitReader);
                        // The correction moves the value away from zero only if that bit isn't set
                        // yet; with approxLow 1, 4 becomes 6 and -4 becomes -6.
                        if (bit != 0)
                            if ((c & bitMask) == 0) {
                                if (c >= 0)
                                    coeffs[0][BitUtil.zigZagOrder()[i]] += (short) bitMask;
                                else
                                    coeffs[0][BitUtil.zigZagOrder()[i]] += (short) negbitMask;
                            }
                    } else if (--r < 0)
                        break;
                }
                while (++i <= n);
                if (s != 0) {
                    if (i > 63)
                        throw new JpegException("Invalid jpeg data");
                    coeffs[0][BitUtil.zigZagOrder()[i]] = (short) s;
                }
            }
        }
        // For the rest of an EOB-run block, zeros stay zero, nonzero coefficients still read their
        // correction bits, and the run shrinks by one.
        if (eobRun > 0) {
            for (; i <= n; i++) {
                int c = coeffs[0][BitUtil.zigZagOrder()[i]];
                if (c != 0) {

                    ScanDecoder.BitReader[] bitReaderWrap = new ScanDecoder.BitReader[1];
                    bitReaderWrap[0] = bitReader;
                    boolean eof = !fillBits(1, bitReaderWrap);
                    bitReaderWrap[0].copyTo(bitReader);
                    if (eof) {
                        return -1;
                    }
                    bitReaderWrap[0] = bitReader;
                    int bit = receiveBits(1, bitReaderWrap);
                    bitReaderWrap[0].copyTo(bitReader);
                    if (bit != 0)
                        if ((c & bitMask) == 0) {
                            if (c >= 0)
                                coeffs[0][BitUtil.zigZagOrder()[i]] += (short) bitMask;
                            else
                                coeffs[0][BitUtil.zigZagOrder()[i]] += (short) negbitMask;
                        }
                }
            }
            --eobRun;
        }
        blocksUntilRestart--;
        return chunks;
    }

    public final int decodeDcRefine(short[][] coeffs) {
        if (context.restartInterval() != 0 && blocksUntilRestart == 0)
            resetState();

        int mcusCount = context.scanInfo().componentCount(); // blocks decoded per call
        // Each scan component's DC coefficient gains one bit: a 1 ORs in 1 << approxLow and a 0
        // leaves it unchanged.
        int bitVal = context.scanInfo().approxLow();

        boolean eof;
        int r;

        for (int i = 0; i < mcusCount; i++) {

            ScanDecoder.BitReader[] bitReaderWrap = new ScanDecoder.BitReader[1];
            bitReaderWrap[0] = bitReader;
            eof = !fillBits(1, bitReaderWrap);
            bitReaderWrap[0].copyTo(bitReader);
            if (eof) {
                return -1;
            }
            bitReaderWrap[0] = bitReader;
            r = receiveBits(1, bitReaderWrap);
            bitReaderWrap[0].copyTo(bitReader);
            if (r != 0) {
                coeffs[i][0] |= (short) (1 << bitVal);
            }
        }
        blocksUntilRestart--;
        return mcusCount;
    }

    private int decodeDcFirst(short[][] coeffs) {
        if (context.restartInterval() != 0 && blocksUntilRestart == 0)
            resetState();

        int mcusCount = context.scanInfo().componentCount();
        for (int i = 0; i < mcusCount; ++i) {
            // Despite its name this is the component index; it selects the prediction slot and,
            // through the frame component's dcTableId, the Huffman table.
            final int tableId = context.scanInfo().componentIndices()[i];
            int[] symbolWrap = new int[1];
            ScanDecoder.BitReader[] bitReaderWrap = new ScanDecoder.BitReader[1];
            bitReaderWrap[0] = bitReader;


            boolean eof = !decodeSymbol(dcTables[context.frame().components()[tableId].dcTableId() & 0xff],
                    symbolWrap,
                    bitReaderWrap);
            int symbol = symbolWrap[0];

            bitReaderWrap[0].copyTo(bitReader);
            if (eof) {
                return -1;
            }

            if (symbol != 0) {

                bitReaderWrap[0] = bitReader;
                eof = !fillBits(symbol, bitReaderWrap);
                bitReaderWrap[0].copyTo(bitReader);
                if (eof) {
                    return -1;
                }
                bitReaderWrap[0] = bitReader;
                int value = receiveBits(symbol, bitReaderWrap);
                bitReaderWrap[0].copyTo(bitReader);
                symbol = extend(value, symbol);
            }

            // Predictions keep unshifted values and only the stored coefficient is shifted;
            // prediction 10 plus difference -2 stores 8 << approxLow.
            symbol += dcPredictions[tableId];
            dcPredictions[tableId] = symbol;
            coeffs[i][0] = (short) (symbol << context.scanInfo().approxLow());
        }
        blocksUntilRestart--;
        return mcusCount;
    }

    private void resetState() {
        // Unlike the baseline decoder, any marker other than RST0..RST7 throws; an RST marker
        // clears the predictions and the pending EOB run.
        bitReader.bits = 0;
        blocksUntilRestart = context.restartInterval();
        byte marker = reader.readMarker();
        // RST0..RST7
        if ((marker & 0xff) >= 208 && (marker & 0xff) <= 215) {
            for (int i = 0; i < dcPredictions.length; i++) {
                dcPredictions[i] = 0;
            }
            eobRun = 0;
        } else {
            throw new JpegException("Invalid jpeg marker");
        }
    }

    private void allocateTables(int length) {
        // The new table drops earlier entries, and every position starts at -1, meaning not yet
        // scanned.
        int[][] coefficients = new int[length][];
        for (int i = 0; i < length; i++) {
            coefficients[i] = new int[64];
            for (int j = 0; j < 64; j++) {
                coefficients[i][j] = -1;
            }
        }
        context.setCoefficients(coefficients);
    }

    private void ensureCapacity(int[] ids) {
        // max starts at 0, so an empty or all-negative id list still gives a capacity of one.
        int maxIndex = maxValue(ids);
        if (context.coefficients().length < maxIndex + 1) {
            allocateTables(maxIndex + 1);
        }
        if (dcPredictions.length < maxIndex + 1) {
            // A replaced prediction array loses its stored values; startScan zeroes the scan's
            // entries right after this.
            dcPredictions = new int[maxIndex + 1];
        }
    }

    private int maxValue(int[] input) {
        int max = 0;
        for (int i : input) {
            if (i > max)
                max = i;
        }
        return max;
    }
}
