/*
 * Decodes Huffman-coded coefficient data for progressive JPEG scans, one block or MCU per
 * decodeSymbols call. reset must run at the start of each scan: it picks one of four scan kinds
 * from the spectral start and the high approximation bit, loads the Huffman tables for the scan,
 * and clears the EOB run and bit state. decodeSymbols then dispatches to the matching routine.
 * Each routine reads through the shared bitState and counts down restartCountdown; when that
 * reaches zero, it first consumes a restart marker. A routine returns -1 when a decode or bit
 * fetch fails, otherwise 0 or a positive count.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.huffman;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ZigZag;
import com.belvovio.metadata.internal.collections.dictionaries.IntKeyDictionary;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.HuffmanCode;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.JpegComponent;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.JpegStreamState;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.ScanComponents;
import com.belvovio.metadata.internal.c.a.cd.system.Enum;

import java.util.Arrays;

public class ProgressiveHuffmanDecoder extends BaseHuffmanDecoder {
    /**
     * DC tables indexed by table id 0..3, filled in reset only for first-pass scans whose spectral
     * selection starts at 0.
     */
    private final HuffmanCode[] dcTables;
    /**
     * Number of following blocks that still belong to the current end-of-band run; in the first AC
     * pass those blocks consume no Huffman symbol.
     */
    private int eobRun;
    private HuffmanCode acTable;
    private int scanType;
    /**
     * Blocks left before the next restart marker; it is refilled from state.getHeight() and only
     * checked when that value is nonzero.
     */
    private int restartCountdown;
    /**
     * Bit-reader position shared by every decode, ensureBits and readBits call; it is replaced by
     * a fresh instance on reset and after each restart so no buffered bits carry over.
     */
    private BitState bitState;

    public ProgressiveHuffmanDecoder(final JpegStreamState theState) {
        super(theState);
        dcTables = new HuffmanCode[4];
        bitState = new BitState();

        // Ten 64-entry coefficient buffers, all preset to -1, are installed in the stream state;
        // reset later overwrites the spectral range of the leading buffers for each scan.
        final int[][] block = new int[10][];
        for (int i = 0; i < block.length; i++) {
            final int[] coefBuffer = new int[64];
            Arrays.fill(coefBuffer, -1);
            block[i] = coefBuffer;
        }
        theState.setCoefficients(block);
    }

    /**
     * Decodes the first AC pass for one block over specStart..specEnd, storing each value shifted
     * left by approxLow at its zigzag position. Symbol 0x23 means skip 2 zero coefficients, then
     * read 3 magnitude bits; 0xF0 skips 16 positions; any other symbol with low nibble 0 starts an
     * EOB run. Returns 0 when the block lies inside a pending run and 1 after decoding it.
     */
    public int decodeACFirst(short[][] coeffBlock) {
        if (state.getHeight() != 0 && restartCountdown == 0) {
            resetAfterRestart();
        }

        // Block covered by an earlier EOB run: its band coefficients are left untouched, but it
        // still counts toward the restart interval.
        if (eobRun > 0) {
            eobRun--;
            restartCountdown--;
            return 0;
        }

        final ScanComponents sh = state.getScanHeader();
        final int al = sh.getApproxLow();
        final int e = sh.specEnd & 255;
        final short[] coeffs = coeffBlock[0];

        int k = sh.specStart & 255;
        int s;

        // One-element array used as an out parameter for the decoded Huffman symbol.
        final int[] res = new int[]{0};

        while (k <= e) {
            res[0] = 0;
            boolean continue_outer = !decode(acTable, res, bitState);
            s = res[0];
            if (continue_outer)
                return -1;
            // High nibble is the zero run length, low nibble the bit size of the coefficient
            // value.
            final int r = s >> 4;
            s &= 15;
            if (s != 0) {
                k += r;
                // Rejects runs that would land past the band end or outside the zigzag table,
                // which would otherwise index out of range.
                if (k > e || k >= ZigZag.order.length) {
                    throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Invalid jpeg huffman data");
                }
                if (!ensureBits(s, bitState))
                    return -1;
                final int bits = readBits(s, bitState);
                s = extend(bits, s);

                coeffs[ZigZag.order[k]] = (short) (s << al);
            } else {
                if (r != 15) {
                    // Run length is 2^r plus r extra bits. For r=2 and extra bits 01 the run is 5
                    // blocks; the decrement below counts this block, leaving 4 to skip.
                    eobRun = 1 << r;
                    if (r != 0) {
                        if (!ensureBits(r, bitState))
                            return -1;
                        final int bits = readBits(r, bitState);
                        eobRun += bits;
                    }
                    eobRun--;
                    break;
                }
                // ZRL: together with the k++ below this advances 16 positions.
                k += 15;
            }
            k++;
        }

        restartCountdown--;
        return 1;
    }

    /**
     * Dispatches on scanType as set by reset; its values match the ScanKind constants, and any
     * other value throws.
     */
    @Override
    public int decodeSymbols(short[][] coeffBlock) {
        switch (scanType) {
            case ScanKind.DC_FIRST_DECODER:
                return decodeDCFirst(coeffBlock);
            case ScanKind.AC_FIRST_DECODER:
                return decodeACFirst(coeffBlock);
            case ScanKind.DC_REFINE_DECODER:
                return decodeDCRefine(coeffBlock);
            case ScanKind.AC_REFINE_DECODER:
                return decodeACRefine(coeffBlock);
        }

        throw new ArgumentOutOfRangeException();
    }

    /**
     * Must be called before the first block of a scan, since it chooses the scan kind and tables
     * that decodeSymbols uses.
     */
    @Override
    public void reset() {
        if (state.getHeight() > 0) {
            restartCountdown = state.getHeight();
        }

        final ScanComponents sh = state.getScanHeader();
        // True when spectral selection starts at 0, which makes this a DC scan (kind 0 or 2);
        // otherwise it is an AC scan (kind 1 or 3).
        final boolean nonInterleaved = (sh.specStart & 255) == 0;

        final int[][] coeffs = state.getCoefficients();

        for (int i = 0; i < sh.componentIndexes.length; i++) {
            for (int j = sh.specStart & 255; j <= (sh.specEnd & 255); j++) {
                coeffs[i][j] = sh.getApproxLow();
            }
            // Scratch slots serve as the running DC predictors read by decodeDCFirst.
            scratch[i] = 0;
        }

        // approxHigh 0 marks a first pass, nonzero a refinement pass.
        if (sh.getApproxHigh() == 0) {
            scanType = nonInterleaved ? 0 : 1;
        } else {
            scanType = nonInterleaved ? 2 : 3;
        }

        final int componentCount = sh.getComponentCount();
        final int[] componentIndexes = sh.getComponentIndexes();

        final JpegComponent[] comps = state.getFrameHeader().getComponents();
        final IntKeyDictionary huffmanTables = state.getSegments();

        for (int i = 0; i < componentCount; i++) {
            final JpegComponent comp = comps[componentIndexes[i]];
            // DC tables are loaded only for first-pass DC scans; DC refinement reads raw bits with
            // no Huffman code.
            if (nonInterleaved) {
                if (sh.getApproxHigh() == 0) {
                    dcTables[comp.getAcTableId() & 255] = (HuffmanCode) huffmanTables.get(comp.getAcTableId() & 255);
                }
            } else {
                // AC tables are stored with a 0x10 offset
                acTable = (HuffmanCode) huffmanTables.get(16 | (comp.getDcTableId() & 255));
            }
        }

        // Drops any EOB run left over from the previous scan.
        eobRun = 0;
        bitState = new BitState();
    }

    /**
     * Refines the AC coefficients of one block by one bit at position approxLow. Each nonzero
     * coefficient gets a correction bit; when that bit is set and the coefficient lacks this bit,
     * p1 is added away from zero. Zero coefficients count against the run r, and a new coefficient
     * of magnitude p1 with the read sign goes at the first zero after the run.
     */
    public int decodeACRefine(short[][] coeffBlock) {
        // With approxLow 2, p1 is 4 and m1 is -4: the positive and negative values of the bit
        // being refined.
        final int p1 = 1 << state.getScanHeader().getApproxLow();
        final int m1 = -1 << state.getScanHeader().getApproxLow();
        if (state.getHeight() != 0 && restartCountdown == 0) {
            resetAfterRestart();
        }

        final int start = state.getScanHeader().specStart & 255;
        final int end = state.getScanHeader().specEnd & 255;

        int k = start,
                r;

        // Symbols are decoded only when no EOB run is pending; otherwise the whole band is handled
        // by the correction loop below.
        if (eobRun == 0) {
            int s;
            {
                final int[] res = new int[]{0};
                for (k = start; k <= end; k++) {
                    res[0] = 0;
                    boolean continue_outer = !decode(acTable, res, bitState);
                    s = res[0];
                    if (continue_outer)
                        return -1;
                    r = s >> 4;
                    s &= 15;
                    if (s != 0) {
                        if (!ensureBits(1, bitState))
                            return -1;

                        final int bit = readBits(1, bitState);
                        // A new coefficient always has size 1, and this bit gives its sign.
                        s = bit != 0 ? p1 : m1;
                    } else {
                        if (r != 15) {
                            eobRun = 1 << r;
                            if (r != 0) {
                                if (!ensureBits(r, bitState))
                                    return -1;
                                final int bits = readBits(r, bitState);
                                eobRun += bits;
                            }
                            // Leaves k at the current position so the EOB branch below still reads
                            // correction bits for the rest of this block.
                            break;
                        }
                    }

                    // Walks past nonzero coefficients, reading a correction bit for each, and past
                    // r zero coefficients, stopping on the zero where the new coefficient goes.
                    do {
                        final int z = ZigZag.order[k];
                        final short p = coeffBlock[0][z];
                        if (p != 0) {
                            if (!ensureBits(1, bitState))
                                return -1;

                            if ((readBits(1, bitState) != 0) && (p & p1) == 0) {
                                if (p >= 0) {
                                    coeffBlock[0][z] += (short) p1;
                                } else {
                                    coeffBlock[0][z] += (short) m1;
                                }
                            }
                        } else {
                            if (--r < 0) {
                                break;
                            }
                        }
                        k++;
                    }
                    while (k <= end);

                    // Stores the new coefficient; k past the band end means the run overshot the
                    // band.
                    if (s != 0) {
                        if (k > end || k >= ZigZag.order.length) {
                            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Invalid jpeg huffman data");
                        }
                        final int z = ZigZag.order[k];
                        coeffBlock[0][z] = (short) s;
                    }
                }
            }
        }

        // Applies correction bits to the remaining nonzero coefficients of a block inside an EOB
        // run, then uses up one block of that run.
        if (eobRun > 0) {
            for (; k <= end; k++) {
                final int z = ZigZag.order[k];
                final short p = coeffBlock[0][z];
                if (p != 0) {
                    if (!ensureBits(1, bitState))
                        return -1;

                    final int bit = readBits(1, bitState);
                    if (bit != 0 && (p & p1) == 0) {
                        if (p >= 0) {
                            coeffBlock[0][z] += (short) p1;
                        } else {
                            coeffBlock[0][z] += (short) m1;
                        }
                    }
                }
            }
            eobRun--;
        }

        restartCountdown--;
        return 1;
    }

    /**
     * Reads one raw bit per block of the MCU and ORs it in at bit approxLow of the DC coefficient,
     * with no Huffman decoding. Returns the number of blocks handled.
     */
    public int decodeDCRefine(short[][] coeffBlock) {
        if (state.getHeight() != 0 && restartCountdown == 0) {
            resetAfterRestart();
        }

        final int componentCount = state.getScanHeader().getComponentCount();
        final int p1 = 1 << state.getScanHeader().getApproxLow();

        for (int i = 0; i < componentCount; i++) {
            if (!ensureBits(1, bitState))
                return -1;

            if (readBits(1, bitState) != 0) {
                coeffBlock[i][0] |= p1;
            }
        }

        restartCountdown--;
        return componentCount;
    }

    /**
     * Decodes one DC difference per scan component. Symbol t is a bit count, t extra bits are
     * expanded by extend, and the result is added to that component's running predictor in
     * scratch. If scratch holds 10 and the difference is -3, the predictor becomes 7 and 7 <<
     * approxLow is stored.
     */
    private int decodeDCFirst(short[][] coeffBlock) {
        if (state.getHeight() != 0 && restartCountdown == 0) {
            resetAfterRestart();
        }

        int componentCount = state.getScanHeader().getComponentCount();

        int t,
                diff;
        {
            final int[] res = new int[]{0};
            for (int j = 0; j < componentCount; j++) {
                final int compIndex = state.getScanHeader().getComponentIndexes()[j];

                res[0] = 0;
                boolean continue_outer = !decode(dcTables[state.getFrameHeader().getComponents()[compIndex].getAcTableId() & 255], res, bitState);
                t = res[0];
                if (continue_outer)
                    return -1;

                if (t != 0) {
                    if (!ensureBits(t, bitState))
                        return -1;
                    final int bits = readBits(t, bitState);
                    diff = extend(bits, t);
                } else {
                    // t=0 means diff=0
                    diff = t;
                }

                diff += scratch[compIndex];
                scratch[compIndex] = diff;
                coeffBlock[j][0] = (short) (diff << state.getScanHeader().getApproxLow());
            }
        }

        restartCountdown--;
        return componentCount;
    }

    /**
     * Consumes the restart marker expected at the end of a restart interval. It then clears the DC
     * predictors, the EOB run and the bit state, so no prediction or buffered bits cross into the
     * next interval.
     */
    private void resetAfterRestart() {
        restartCountdown = state.getHeight();

        final byte restartMarker = reader.readMarker();
        // only the restart markers RST0..RST7 are accepted here
        if ((restartMarker & 255) < 208 || (restartMarker & 255) > 215) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Invalid jpeg marker");
        }

        Arrays.fill(scratch, 0);

        eobRun = 0;
        bitState = new BitState();
    }

    /**
     * Scan kinds as computed in reset: DC scans take the even values, and first passes take 0 and
     * 1.
     */
    private static final class ScanKind extends Enum {
        public static final int DC_FIRST_DECODER = 0;
        public static final int AC_FIRST_DECODER = 1;
        public static final int DC_REFINE_DECODER = 2;
        public static final int AC_REFINE_DECODER = 3;

        static {
            Enum.register(new ScanKindRegistry());
        }

        private static final class ScanKindRegistry extends Enum.SimpleEnum {
            ScanKindRegistry() {
                super(ScanKind.class, Integer.class);
                this.addConstant("DCFirstDecoder", DC_FIRST_DECODER);
                this.addConstant("ACFirstDecoder", AC_FIRST_DECODER);
                this.addConstant("DCRefineDecoder", DC_REFINE_DECODER);
                this.addConstant("ACRefineDecoder", AC_REFINE_DECODER);
            }
        }
    }
}
