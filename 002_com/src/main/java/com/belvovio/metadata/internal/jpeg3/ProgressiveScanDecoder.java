/*
 * Decodes progressive JPEG scans into coefficient blocks in four modes: first DC pass, first AC
 * pass, DC refinement and AC refinement. startScan picks the mode from the scan header and must
 * run before decodeBlocks. It records the successive-approximation low bit in the per-component
 * coefficient-bit map, clears DC predictions, looks up Huffman tables, and resets the end-of-band
 * run and bit reader. Each decode call handles one block or one MCU and counts down
 * restartCounter, reading a restart marker when the interval is used up; that read also resets
 * predictions and the bit reader. Decode methods return -1 on malformed or short input.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.core.engine.internal.jpegls.FrameInfo;
import com.belvovio.metadata.internal.imaging.core.engine.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.imaging.core.engine.internal.jpegls.ScanComponent;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ScanParameters;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.CssExceptionFactory;

import java.util.Arrays;

/**
 * Progressive scan decoder for JPEG.
 */
public class ProgressiveScanDecoder extends BlockDecoder {

    /**
     * DC Huffman tables indexed by DC selector, used by the first DC pass. dcTable, below, holds
     * the AC table used by both AC passes.
     */
    private final HuffmanTable[] acTables = new HuffmanTable[4];
    /**
     * Number of blocks still inside an end-of-band run. While it is positive, the first AC pass
     * skips blocks and the refinement pass only corrects existing coefficients.
     */
    private int eobRun; // run length after end of block code
    private HuffmanTable dcTable;
    /**
     * 0 is first DC, 1 first AC, 2 DC refinement and 3 AC refinement; startScan sets it and
     * decodeBlocks dispatches on it.
     */
    private int scanMode;
    /**
     * Calls left before the next restart marker. When this reaches 0 and the interval is nonzero,
     * the next decode call reads the marker.
     */
    private int restartCounter;
    private BitReaderState bitReaderState = new BitReaderState();

    public ProgressiveScanDecoder(FrameInfo frameInfo) {

        super(frameInfo);

        // Ten component slots of 64 coefficients each. Every entry is -1 until startScan writes
        // the low bit of a scan that covers that position.
        int[][] unzigzaginator = new int[10][];

        for (int i = 0; i < unzigzaginator.length; i++) {
            unzigzaginator[i] = new int[64];
            Arrays.fill(unzigzaginator[i], -1);
        }

        frameInfo.setCoefficientBits(unzigzaginator);

    }

    public int decodeAcFirst(short[][] outputBuffers) {

        // The marker check comes before the end-of-band shortcut, so a restart also clears any
        // pending run.
        if (context.getRestartInterval() != 0 && restartCounter == 0) {
            readRestartMarker();
        }

        // Inside an end-of-band run no coefficients are decoded
        if (eobRun > 0) {
            eobRun--;
            // A skipped block still counts toward the restart interval; the return value 0 tells
            // the caller nothing was decoded.
            restartCounter--;
            return 0;
        }

        ScanParameters scan = context.getScan();

        byte ss = scan.spectralStart;
        byte se = scan.spectralEnd;
        short[] output = outputBuffers[0];

        int al = scan.getSuccessiveLow();
        // i walks the band Ss..Se in zigzag order; NATURAL_ORDER maps each step to its position in
        // the block.
        int i = ss & 0xFF;
        int len = se & 0xFF;
        int[] rsArr = new int[1];
        while (i <= len) {
            rsArr[0] = 0;
            boolean ok = decodeHuffman(dcTable, rsArr, bitReaderState);
            int rs = rsArr[0];

            if (!ok) return -1;

            // The high nibble is the zero run s; the low nibble is the size r of the extra bits.
            int s = rs >> 4;
            int r = rs & 15;

            if (r != 0) {
                // Skips s zero coefficients; a run that passes Se is a format error.
                i = i + s;
                if (i > len) return -1;
                if (!ensureBits(r, bitReaderState)) return -1;
                int bits = readBits(r, bitReaderState);
                int z = extend(bits, r);
                // The value is scaled by Al because this pass carries only the bits above it;
                // refinement scans fill in the lower bits later.
                output[com.belvovio.metadata.internal.imaging.core.engine.internal.jpegtables.JpegConstants.NATURAL_ORDER[i]] = (short) (z << al);
            }
            else
            {
                // r = 0 with s below 15 is an end-of-band covering 2^s plus s extra bits blocks,
                // this one included, so one is taken off. Example: s=2 with bits 01 gives 4+1-1 =
                // 4 more blocks to skip.
                if (s != 0xF) {
                    eobRun = 1 << s;
                    if (s != 0) {
                        if (!ensureBits(s, bitReaderState)) return -1;
                        int bits = readBits(s, bitReaderState);
                        eobRun += bits;
                    }
                    eobRun--;
                    break;
                }

                // s = 15 with r = 0 skips 16 zeros: 15 here plus the i++ below.
                i += 16 - 1;
            }

            i++;
        }

        restartCounter--;
        return 1;
    }

    @Override
    public int decodeBlocks(short[][] outputBuffers) {
        switch (scanMode) {
            case 0:
                return decodeDcDiff(outputBuffers);
            case 1:
                return decodeAcFirst(outputBuffers);
            case 2:
                return decodeRawBits(outputBuffers);
            case 3:
                return decodeAcRefine(outputBuffers);
            default:
                throw new ArgumentException2();
        }
    }

    @Override
    public void startScan() {
        if (context.getRestartInterval() > 0) {
            restartCounter = context.getRestartInterval();
        }

        ScanParameters scan = context.getScan();
        // Ss of 0 marks a DC scan. With successive high 0 it is a first pass; otherwise it is a
        // refinement.
        boolean isDcScan = (scan.spectralStart & 0xFF) == 0;

        int[][] un = context.getCoefficientBits();

        for (int componentIndex = 0; componentIndex < scan.componentSelectors.length; componentIndex++) {
            int scanComponent = scan.componentSelectors[componentIndex];
            // Records Al for every position in the band. For example, Ss=1, Se=5, Al=2 sets
            // entries 1..5 of that component to 2.
            for (int natural = scan.spectralStart & 0xFF; natural <= (scan.spectralEnd & 0xFF); natural++) {
                un[scanComponent][natural] = scan.getSuccessiveLow();
            }
            dcPredictions[scanComponent] = 0;
        }

        if (scan.getSuccessiveHigh() == 0) {
            scanMode = isDcScan ? 0 : 1;
        } else {
            scanMode = isDcScan ? 2 : 3;
        }

        int componentsInScan = scan.getComponentCount();
        int[] scanCompIndices = scan.getComponentIndices();
        ScanComponent[] components = context.getFrameHeader().getComponents();
        IndexedNameMap huffTables = context.getHuffmanTables();

        for (int idx = 0; idx < componentsInScan; idx++) {
            ScanComponent component = components[scanCompIndices[idx]];
            if (isDcScan) {
                if (scan.getSuccessiveHigh() == 0) {
                    byte huff = component.getDcTableSelector();
                    // DC tables are looked up by selector alone, while AC tables use 0x10 |
                    // selector, so AC selector 1 reads key 0x11. DC refinement reads raw bits and
                    // fetches no table. Only the last component's AC table is left in dcTable.
                    acTables[component.getDcTableSelector() & 0xFF] = (HuffmanTable) huffTables.get(huff & 0xFF);
                }
            } else {
                int huff = component.getAcTableSelector() & 0xFF;
                int hi = 0x10;
                dcTable = (HuffmanTable) huffTables.get(hi | huff);
            }
        }

        eobRun = 0;
        bitReaderState = new BitReaderState();
    }

    public int decodeAcRefine(short[][] outputBuffers) {
        // With Al=1, positive is 2 and negative is -2. They are the bit added to a refined
        // coefficient and the value given to a newly appearing one.
        int positive = 1 << context.getScan().getSuccessiveLow();
        int negative = -1 << context.getScan().getSuccessiveLow();

        if (context.getRestartInterval() != 0 && restartCounter == 0) {
            readRestartMarker();
        }

        int ss = context.getScan().spectralStart & 0xFF;
        int se = context.getScan().spectralEnd & 0xFF;
        int i = ss;

        if (eobRun == 0) {
            int[] rsArr = new int[1];

            while (i <= se) {
                rsArr[0] = 0;
                boolean ok = decodeHuffman(dcTable, rsArr, bitReaderState);
                int rs = rsArr[0];
                if (!ok) return -1;

                int s = rs >> 4;
                int r = rs & 0xF;

                // A newly nonzero coefficient always has size 1, so one bit gives its sign.
                if (r != 0) {
                    if (!ensureBits(1, bitReaderState)) return -1;
                    if (readBits(1, bitReaderState) != 0) {
                        r = positive;
                    } else {
                        r = negative;
                    }
                } else {
                    // Same end-of-band rule as the first pass, but the run is not decremented
                    // here. The tail loop below refines this block and then takes it off the run.
                    if (s != 0x0F) {
                        eobRun = 1 << s;
                        if (s != 0) {
                            if (!ensureBits(s, bitReaderState)) return -1;
                            int bits = readBits(s, bitReaderState);
                            eobRun += bits;
                        }
                        break;
                    }
                }

                // Walks forward, correcting each already-nonzero coefficient with one bit and
                // counting s down on zeros. When s goes below 0, i rests on the zero where the new
                // coefficient goes. For s=15 and r=0, this passes 16 zeros.
                while (true) {
                    int zzIndex = com.belvovio.metadata.internal.imaging.core.engine.internal.jpegtables.JpegConstants.NATURAL_ORDER[i];
                    short[] blockCoefficients = outputBuffers[0];
                    short coefficient = blockCoefficients[zzIndex];
                    if (coefficient != 0) {
                        if (!ensureBits(1, bitReaderState)) return -1;
                        if (readBits(1, bitReaderState) != 0) {
                            // The bit is added only if it is not already set, moving the value
                            // away from zero. For example, with Al=1, 4 becomes 6 and -4 becomes
                            // -6.
                            if ((coefficient & positive) == 0) {
                                if (coefficient >= 0) {
                                    coefficient += positive;
                                } else {
                                    coefficient += negative;
                                }

                                blockCoefficients[zzIndex] = (short) coefficient;
                            }
                        }
                    } else {
                        s--;
                        if (s < 0) {
                            break;
                        }
                    }

                    i++;
                    if (i > se) break;
                }

                if (r != 0) {
                    if (i > se) return -1;
                    int zzIndex = com.belvovio.metadata.internal.imaging.core.engine.internal.jpegtables.JpegConstants.NATURAL_ORDER[i];
                    outputBuffers[0][zzIndex] = (short) r;
                }

                i++;
            }
        }

        // Inside an end-of-band run no new coefficients appear, but each nonzero one from i to Se
        // still takes a correction bit.
        if (eobRun > 0) {
            // refine remaining coefficients
            for (; i <= se; i++) {
                int k = com.belvovio.metadata.internal.imaging.core.engine.internal.jpegtables.JpegConstants.NATURAL_ORDER[i];
                short[] blockCoefficients = outputBuffers[0];
                short coefficient = blockCoefficients[k];
                if (coefficient != 0) {
                    if (!ensureBits(1, bitReaderState)) return -1;
                    if (readBits(1, bitReaderState) != 0) {
                        if ((coefficient & positive) == 0) {
                            if (coefficient >= 0) {
                                coefficient += positive;
                            } else {
                                coefficient += negative;
                            }

                            blockCoefficients[k] = (short) coefficient;
                        }
                    }
                }
            }
            eobRun--;
        }

        restartCounter--;
        return 1;
    }

    public int decodeRawBits(short[][] outputBuffers) {
        if (context.getRestartInterval() != 0 && restartCounter == 0) {
            readRestartMarker();
        }

        int n = context.getScan().getComponentCount();
        int al = context.getScan().getSuccessiveLow();

        // One bit per scan component ORs 1 << Al into that block's DC value; for example, with
        // Al=0 it sets bit 0.
        for (int i = 0; i < n; i++) {
            if (!ensureBits(1, bitReaderState)) return -1;
            if (readBits(1, bitReaderState) != 0) {
                outputBuffers[i][0] |= (short) (1 << al);
            }
        }

        restartCounter--;
        return n;
    }

    private int decodeDcDiff(short[][] outputBuffers) {
        if (context.getRestartInterval() != 0 && restartCounter == 0) {
            readRestartMarker();
        }

        int componentCount = context.getScan().getComponentCount();
        int[] tcArr = new int[1];

        for (int i = 0; i < componentCount; i++) {

            int componentIndex = context.getScan().getComponentIndices()[i];
            ScanComponent component = context.getFrameHeader().getComponents()[componentIndex];
            HuffmanTable table = acTables[component.getDcTableSelector() & 0xFF];

            tcArr[0] = 0;
            boolean ok = decodeHuffman(table, tcArr, bitReaderState);
            int tc = tcArr[0];
            if (!ok) return -1;

            int dc = 0;

            if (tc != 0) {
                if (!ensureBits(tc, bitReaderState)) return -1;
                dc = readBits(tc, bitReaderState);
                dc = extend(dc, tc);
            }

            // DC differences accumulate per frame component. If extend yields -2 and the
            // prediction is 10, the value becomes 8, which is stored shifted left by Al.
            dc = dc + dcPredictions[componentIndex];
            dcPredictions[componentIndex] = dc;

            outputBuffers[i][0] = (short) (dc << context.getScan().getSuccessiveLow());
        }

        restartCounter--;
        return componentCount;
    }

    private void readRestartMarker() {
        restartCounter = context.getRestartInterval();
        // A single byte must be a restart marker, 0xD0 to 0xD7. After it, predictions, the
        // end-of-band run and buffered bits all start over, as at the start of an interval.
        byte marker = reader.readByte();

        if ((marker & 0xFF) < 0xd0 || (marker & 0xFF) > 0xd7) {
            throw new CssExceptionFactory("Invalid jpeg marker");
        }

        Arrays.fill(dcPredictions, 0);
        eobRun = 0;
        bitReaderState = new BitReaderState();
    }
}
