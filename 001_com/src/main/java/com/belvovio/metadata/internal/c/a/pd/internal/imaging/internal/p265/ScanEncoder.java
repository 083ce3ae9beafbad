/*
 * Encodes progressive JPEG scans with Huffman codes in two modes of operation. While counting is
 * on (flushScan and encodeAc turn it on), emitSymbol only tallies symbols per table destination id
 * into symbolCounts, and emitBits writes nothing. getHuffmanTables builds DC or AC tables from
 * those tallies and turns counting off, so later calls write real codes through rawDataWriter.
 * encodeDc passes each block set to one of four routines chosen by mode, which finishScan and
 * flushScan derive from the spectral start and the high approximation bit. AC scans share one
 * End-of-Band run and a buffer of refinement correction bits, which flushEobRun writes out
 * together.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265;

import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.jpeg.BitWriter;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.jpeg.ScanState;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.jpegutils.ZigZagOrder;
import com.belvovio.metadata.internal.pdf.action2.internal.collections.SimpleList;
import com.belvovio.metadata.internal.pdf.action2.internal.enums.EnumBase;

import java.util.Arrays;

/**
 * Huffman encoder for scan data
 *
 */
public class ScanEncoder extends HuffmanEncoderBase {
    private static final int CORRECTION_BUFFER_SIZE = 1000;
    /**
     * One array of 257 symbol tallies per Huffman table destination id. The masked id indexes it
     * directly, so ids must lie in 0..3. It is filled while counting and cleared by finishScan and
     * flushScan.
     */
    private final long[][] symbolCounts = new long[4][]; // for optimization
    /**
     * Number of consecutive AC blocks whose rest of the band was all zero and has not been sent
     * yet; flushEobRun writes it as one EOB symbol and resets it.
     */
    private int eobRun;
    /**
     * Previous point-transformed DC value per channel index, used for difference coding;
     * finishScan replaces it with zeros.
     */
    private int[] lastDc = new int[5];
    /**
     * One of the ScanMode constants; selects the routine that encodeDc runs.
     */
    private int mode;
    /**
     * While true, symbols are tallied instead of written, and no bits reach rawDataWriter.
     */
    private boolean counting;
    /**
     * AC table destination id used for every AC symbol and EOB run; it is set per component in a
     * loop, so with several components the last one's id is kept.
     */
    private byte tableId;
    /**
     * Refinement bits of already nonzero coefficients, waiting to be written after the next
     * symbol; the bits pending for the EOB run come first, then the current block's.
     */
    private int[] correctionBits;
    /**
     * Number of entries at the start of correctionBits that belong to the unsent EOB run.
     */
    private int pendingCount;

    /**
     * Initializes a new instance of the {@link ScanEncoder} class.
     *
     * @param state     The state of encoding.
     * @param rawWriter Low-level writer of the raw JPEG data.
     */
    public ScanEncoder(ScanState state, BitWriter rawWriter) {
        super(state, rawWriter);
    }

    /**
     * Builds one table per distinct destination id of the scan's components from the tallies. DC
     * scans (spectral start 0) use each component's vertical factor as the id with class 0; AC
     * scans use its horizontal factor with class 1. A pending EOB run is flushed first so that its
     * symbol is counted. DC refinement scans (approxHigh nonzero) produce no table, since
     * encodeDcRefine emits raw bits only. The method ends counting.
     */
    @Override
    public HuffmanTable[] getHuffmanTables() {
        SimpleList huffmanTables = new SimpleList<HuffmanTable>();
        flushEobRun();

        boolean[] processed = new boolean[4];
        ScanHeader scanHeader = getEncoderState().getCurrentComponent();
        boolean isDcHuffmanTableClass = (scanHeader.spectralStart & 0xff) == 0;
        byte tableClass;
        for (int i = 0; i < scanHeader.componentIndices.length; i++) {
            FrameComponent component = getEncoderState().getFrameHeader().getComponents()[scanHeader.componentIndices[i]];
            byte tableDestinationId = isDcHuffmanTableClass ? component.getVerticalFactor() : component.getHorizontalFactor();

            // Components sharing a destination id share one table; for example, two components
            // with id 1 yield a single table.
            if (processed[tableDestinationId & 0xFF])
                continue;

            tableClass = 1;
            HuffmanTable huffmanTable;

            if (isDcHuffmanTableClass) {
                if (scanHeader.getApproxHigh() != 0)
                    continue;

                // DC tables are addressed by the other destination id of the component
                tableDestinationId = component.getVerticalFactor();

                if (processed[tableDestinationId & 0xFF])
                    continue;

                tableClass = 0;
                huffmanTable = buildHuffmanTable(symbolCounts[tableDestinationId & 0xFF]);
            } else {
                huffmanTable = buildHuffmanTable(symbolCounts[tableDestinationId & 0xFF]);
            }

            huffmanTable.setTableClass(tableClass);
            huffmanTable.setTableId(tableDestinationId);
            huffmanTables.addItem(huffmanTable);
            processed[tableDestinationId & 0xFF] = true;
        }

        counting = false;

        return (HuffmanTable[]) huffmanTables.toArray(new HuffmanTable[0]);
    }

    /**
     * Any mode value other than the four constants throws.
     */
    @Override
    public void encodeDc(short[][] block) {
        switch (mode) {
            case ScanMode.DC_FIRST:
                encodeDcFirst(block);
                break;
            case ScanMode.AC_FIRST:
                encodeAcFirst(block);
                break;
            case ScanMode.DC_REFINE:
                encodeDcRefine(block);
                break;
            case ScanMode.AC_REFINE:
                encodeAcRefine(block);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public void startScan() {
        flushEobRun();
        flushWriter();
    }

    /**
     * Forces counting on before dispatching, so this call only tallies symbols, and counting stays
     * on afterwards.
     */
    @Override
    public void encodeAc(short[][] block) {
        counting = true;
        encodeDc(block);
    }

    /**
     * Resets the DC predictions to zero, picks the AC table id, clears the tallies for every table
     * of the scan and sets mode; it does not change counting.
     */
    @Override
    public void finishScan() {
        lastDc = new int[5];
        boolean isDcEncoder = (getEncoderState().getCurrentComponent().spectralStart & 0xff) == 0;
        ScanHeader scanHeader = getEncoderState().getCurrentComponent();

        for (int i = 0; i < scanHeader.componentIndices.length; i++) {
            int componentIndex = scanHeader.componentIndices[i];
            FrameComponent component = getEncoderState().getFrameHeader().getComponents()[componentIndex];
            byte destinationId = isDcEncoder ? component.getVerticalFactor() : component.getHorizontalFactor();
            if (!isDcEncoder) {
                tableId = destinationId;
                // The correction buffer is allocated once here and then reused; flushScan instead
                // allocates a new one for AC refinement scans.
                if (correctionBits == null) {
                    correctionBits = new int[1000];
                }
            }

            if (symbolCounts[destinationId & 0xFF] == null) {
                symbolCounts[destinationId & 0xFF] = new long[257];
            } else {
                Arrays.fill(symbolCounts[destinationId & 0xFF], 0L);
            }
        }

        // approxHigh 0 means a first scan of the band and anything else a refinement scan;
        // spectral start 0 means DC.
        if (scanHeader.getApproxHigh() == 0) {
            mode = isDcEncoder ? ScanMode.DC_FIRST : ScanMode.AC_FIRST;
        } else {
            mode = isDcEncoder ? ScanMode.DC_REFINE : ScanMode.AC_REFINE;
        }
    }

    @Override
    public void flushScan() {
        counting = true;
        boolean isDcEncoder = (getEncoderState().getCurrentComponent().spectralStart & 0xff) == 0;
        ScanHeader scanHeader = getEncoderState().getCurrentComponent();
        for (int i = 0; i < scanHeader.componentIndices.length; i++) {
            int componentIndex = scanHeader.componentIndices[i];
            FrameComponent component = getEncoderState().getFrameHeader().getComponents()[componentIndex];
            byte destinationId = isDcEncoder ? component.getVerticalFactor() : component.getHorizontalFactor();

            // Unlike finishScan, this sets tableId for DC scans too.
            tableId = destinationId;
            if (symbolCounts[destinationId & 0xFF] == null) {
                symbolCounts[destinationId & 0xFF] = new long[257];
            } else {
                Arrays.fill(symbolCounts[destinationId & 0xFF], 0L);
            }
        }

        if (scanHeader.getApproxHigh() == 0) {
            mode = isDcEncoder ? ScanMode.DC_FIRST : ScanMode.AC_FIRST;
        } else {
            mode = isDcEncoder ? ScanMode.DC_REFINE : ScanMode.AC_REFINE;
            if (!isDcEncoder) {
                correctionBits = new int[1000];
            }
        }

        initialize(true);
    }

    /**
     * Encodes the band spectralStart..spectralEnd of block[0] in zigzag order. Each coefficient
     * that is nonzero after the point transform becomes the symbol (zero run << 4) + bit length,
     * followed by its bits. Trailing zeros extend the shared EOB run instead of being coded.
     */
    private void encodeAcFirst(short[][] block) {
        int r = 0;
        int precision = getEncoderState().getImageOptions().getBitsPerChannel() & 0xff;

        int zigZagEndIndex = getEncoderState().getCurrentComponent().spectralEnd & 0xff;
        for (int k = getEncoderState().getCurrentComponent().spectralStart & 0xff; k <= zigZagEndIndex; ++k) {
            int ac = block[0][ZigZagOrder.order[k]];
            if (ac == 0) {
                ++r;
                continue;
            }
            int temp;
            int size;
            // Negative values are sent as the low nbits of the one's complement of their
            // magnitude: for -5 with approxLow 0, temp is 5, nbits is 3, and ~5 ends in 010.
            if (ac < 0) {
                temp = -ac >> getEncoderState().getCurrentComponent().getApproxLow();
                size = ~temp;
            } else {
                temp = ac >> getEncoderState().getCurrentComponent().getApproxLow();
                size = temp;
            }

            // A coefficient that the point transform shifts to zero counts as part of the zero
            // run.
            if (temp == 0) {
                ++r;
                continue;
            }

            // A pending EOB run must be written before the first nonzero symbol of this block.
            if (eobRun > 0) {
                flushEobRun();
            }

            // Runs longer than 15 are split with ZRL symbols 0xF0 (240), each standing for 16
            // zeros; a run of 20 gives one ZRL and leaves 4.
            while (r > 15) {
                emitSymbol(false, tableId, 240);
                r -= 16;
            }

            // nbits is the bit length of the magnitude; for example, 1 gives 1 and 8 gives 4.
            int nbits = 1;
            while ((temp >>= 1) != 0) {
                ++nbits;
            }

            // The bit length is checked against one base-class limit for 8-bit samples and another
            // for 12-bit samples; any other precision is refused.
            if (precision == 8) {
                if (nbits > chrominanceBits) {
                    throw new Exception("Bad DCT coef");
                }
            } else {
                if (precision == 12) {
                    if (nbits > dcLimit) {
                        throw new Exception("Bad DCT coef");
                    }
                } else {
                    throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                }
            }

            // With a run of 2 and nbits 3, the symbol is 0x23 (35).
            emitSymbol(false, tableId, (r << 4) + nbits);
            emitBits(size, nbits);
            r = 0;
        }

        // Trailing zeros make this block part of the EOB run. At 0x7FFF (32767) the run is written
        // out, because the longest EOB symbol, EOB14, covers at most that count.
        if (r > 0) {
            ++eobRun;
            if (eobRun == 0x7FFF) {
                flushEobRun();
            }
        }
    }

    /**
     * For each sample block, codes the difference between its point-transformed DC value and the
     * previous value of the same channel. It uses the DC table addressed by the component's
     * vertical factor, and the new value becomes the next prediction.
     */
    private void encodeDcFirst(short[][] block) {
        int sampleCount = getEncoderState().getSampleCount();
        int precision = getEncoderState().getImageOptions().getBitsPerChannel() & 0xff;
        for (int i = 0; i < sampleCount; i++) {
            int temp2 = block[i][0] >> getEncoderState().getCurrentComponent().getApproxLow();
            int temp = temp2 - lastDc[getEncoderState().getCurrentComponent().getChannelIndices()[i]];
            lastDc[getEncoderState().getCurrentComponent().getChannelIndices()[i]] = temp2;
            temp2 = temp;
            // For a negative difference, temp becomes the magnitude and temp2 becomes one less
            // than the difference, whose low nbits give the one's complement form: -3 gives temp
            // 3, nbits 2 and temp2 -4, which ends in 00.
            if (temp < 0) {
                temp = -temp;
                temp2--;
            }

            // Calculate number of bits required to represent value.
            int nbits = 0;
            while (temp != 0) {
                ++nbits;
                temp >>= 1;
            }

            if (precision == 8) {
                if (nbits > luminanceBits) {
                    throw new Exception("Bad DCT coef");
                }
            } else {
                if (precision == 12) {
                    if (nbits > acLimit) {
                        throw new Exception("Bad DCT coef");
                    }
                } else {
                    throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                }
            }

            int componentIndex = getEncoderState().getCurrentComponent().getChannelIndices()[i];

            // A zero difference yields symbol 0 and no extra bits.
            emitSymbol(true, getEncoderState().getFrameHeader().getComponents()[componentIndex].getVerticalFactor(), nbits);

            if (nbits != 0) {
                emitBits(temp2, nbits);
            }
        }
    }

    /**
     * Refines an AC band of block[0] by one bit. A coefficient whose shifted magnitude is exactly
     * 1 becomes newly nonzero and gets the symbol (run << 4) + 1 plus a sign bit. Magnitudes above
     * 1 only contribute their low bit, as a correction bit written after the next symbol.
     */
    private void encodeAcRefine(short[][] block) {
        int r = 0;
        int[] rawAbs = new int[64];
        ScanHeader scanHeader = getEncoderState().getCurrentComponent();
        // Marks the last newly nonzero coefficient; zeros after it go into the EOB run rather than
        // into ZRL symbols.
        int lastNonZeroIndex = 0;
        for (int k = scanHeader.spectralStart & 0xFF; k <= (scanHeader.spectralEnd & 0xFF); ++k) {
            int ac = block[0][ZigZagOrder.order[k]];
            if (ac < 0) {
                ac = -ac;
            }

            int abs = ac >> scanHeader.getApproxLow();
            rawAbs[k] = abs;
            if (abs == 1) {
                lastNonZeroIndex = k;
            }
        }

        int correctionBitsCount = 0;
        // This block's correction bits are stored after the bits still pending for the EOB run.
        int correctionBitsOffset = pendingCount;

        for (int k = scanHeader.spectralStart & 0xFF; k <= (scanHeader.spectralEnd & 0xFF); ++k) {
            int abs = rawAbs[k];
            if (abs == 0) {
                ++r;
                continue;
            }

            // Each ZRL first flushes the EOB run and is followed by the correction bits gathered
            // so far; storage then restarts at offset 0, because pendingCount is now zero.
            while (r > 15 && k <= lastNonZeroIndex) {
                flushEobRun();
                emitSymbol(false, tableId, 240);
                r -= 16;
                emitCorrectionBits(correctionBitsOffset, correctionBitsCount);
                correctionBitsOffset = 0;
                correctionBitsCount = 0;
            }

            // Coefficients that were already nonzero do not end the zero run.
            if (abs > 1) {
                correctionBits[correctionBitsOffset + correctionBitsCount++] = (char) (abs & 1);
                continue;
            }

            flushEobRun();
            emitSymbol(false, tableId, (r << 4) + 1);
            // Sign bit: 1 for positive, 0 for negative.
            emitBits((block[0][ZigZagOrder.order[k]] < 0) ? 0 : 1, 1);
            emitCorrectionBits(correctionBitsOffset, correctionBitsCount);
            correctionBitsOffset = 0;
            correctionBitsCount = 0;
            r = 0;
        }

        // The block joins the EOB run, and its correction bits stay buffered. Flushing when
        // pendingCount exceeds 937 keeps the 1000-entry buffer in bounds: a block over indices
        // 1..63 adds at most 63 bits, and 937 + 63 = 1000.
        if (r > 0 || correctionBitsCount > 0) {
            ++eobRun;
            pendingCount += correctionBitsCount;
            if (eobRun == 32767 || pendingCount > 937) {
                flushEobRun();
            }
        }
    }

    /**
     * Sends one bit per sample block, taken from its DC value shifted by approxLow, with no
     * Huffman symbol.
     */
    private void encodeDcRefine(short[][] block) {
        int sampleCount = getEncoderState().getSampleCount();
        for (int i = 0; i < sampleCount; i++) {
            emitBits(block[i][0] >> getEncoderState().getCurrentComponent().getApproxLow(), 1);
        }
    }

    /**
     * Writes nothing while counting.
     */
    private void emitBits(int code, int size) {
        if (!counting) {
            rawDataWriter.writeBits(code, size);
        }
    }

    private void emitCorrectionBits(int startOffset, int count) {
        if (counting) {
            return;
        }

        for (int i = 0; i < count; i++) {
            emitBits(correctionBits[startOffset + i], 1);
        }
    }

    private void flushWriter() {
        if (!counting) {
            rawDataWriter.flush();
        }
    }

    /**
     * Writes the EOB run as the symbol nbits << 4 plus the run's low nbits, where nbits is
     * floor(log2(eobRun)). For a run of 5, nbits is 2, the symbol is 0x20 and the bits are 01,
     * since 5 = 4 + 1. The pending correction bits follow, and both counters reset.
     */
    private void flushEobRun() {
        if (eobRun > 0) {
            int temp = eobRun;
            int nbits = 0;
            while ((temp >>= 1) != 0) {
                ++nbits;
            }

            // Stays at or below 14 while runs are capped at 32767.
            if (nbits > 14) {
                throw new Exception("Huff missing code");
            }

            emitSymbol(false, tableId, nbits << 4);
            if (nbits != 0) {
                emitBits(eobRun, nbits);
            }

            eobRun = 0;

            emitCorrectionBits(0, pendingCount);
            pendingCount = 0;
        }
    }

    /**
     * While counting, adds one to the tally for code under the given id. Otherwise it looks up the
     * code and its length in the state's tables, where AC tables sit at id + 16 and DC tables at
     * the id itself.
     */
    private void emitSymbol(boolean isDcHductable, byte tableId, int code) {
        if (counting) {
            ++symbolCounts[tableId & 0xFF][code];
        } else {
            if (!isDcHductable) {
                tableId += 16;
            }

            emitBits(
                    getEncoderState().getBlocks().getTable(tableId).getSymbolCodes()[code],
                    getEncoderState().getBlocks().getTable(tableId).getSymbolSizes()[code]);
        }
    }

    /**
     * Unlike startScan, this flushes rawDataWriter even while counting.
     */
    private void flushAll() {
        flushEobRun();
        rawDataWriter.flush();
    }

    /**
     * Integer constants for the four scan kinds; the registry gives each a name for EnumBase.
     */
    private static final class ScanMode extends EnumBase {
        static final int DC_FIRST = 0;
        static final int AC_FIRST = 1;
        static final int DC_REFINE = 2;
        static final int AC_REFINE = 3;

        private static final class ScanModeRegistry extends EnumBase.EnumTypeBuilder {
            ScanModeRegistry() {
                super(ScanMode.class, Integer.class);
                addConstant("DCFirstEncoder", 0L);
                addConstant("ACFirstEncoder", 1L);
                addConstant("DCRefineEncoder", 2L);
                addConstant("ACRefineEncoder", 3L);
            }
        }

        static {
            register(new ScanModeRegistry());
        }
    }
}
