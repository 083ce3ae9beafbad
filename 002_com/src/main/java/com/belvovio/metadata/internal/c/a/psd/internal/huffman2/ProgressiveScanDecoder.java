package com.belvovio.metadata.internal.c.a.psd.internal.huffman2;

import com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.psd.internal.dictionary.IntKeyDictionary;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.ColorComponent;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.JfifReader;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.jpeg.JpegScanner;
import com.belvovio.metadata.internal.libs.imaging.psd.internal.tables.ZigZagOrder;

import java.util.Arrays;

/// <summary>
/// Decodes JPEG Progressive Scans.
/// </summary>
public class ProgressiveScanDecoder extends ScanDecoderBase {
    /// <summary>
    /// Decode mode (depending on scan type and its parameters):
    ///     0: Progressive DC first scan
    ///     1: Progressive AC first scan
    ///     2: Progressive DC refine scan
    ///     3: Progressive AC refine scan
    /// </summary>
    private int mode;

    /// <summary>
    /// Huffman tables for the DC first scan, indexed by DC table id.
    /// </summary>
    private final HuffmanTable[] acTables = new HuffmanTable[4];

    /// <summary>
    /// Huffman table for AC scans.
    /// </summary>
    private HuffmanTable dcTable;

    /// <summary>
    /// Current EOB Run
    /// </summary>
    private int eobRun;

    /// <summary>
    /// Current restart counter is used only when restart interval is defined
    /// </summary>
    private int restartCounter;

    /// <summary>
    /// Bit reader state.
    /// </summary>
    private BitReaderState bitState;

    public ProgressiveScanDecoder(JpegScanner scanner) {
        super(scanner);

        // One table of 64 entries per component, initialized to -1.
        int[][] zigzagTable = new int[10][];
        for (int i = 0; i < zigzagTable.length; i++) {
            zigzagTable[i] = new int[64];
            Arrays.fill(zigzagTable[i], -1);
        }

        scanner.setDecodeTables(zigzagTable);
        bitState = new BitReaderState();
    }

    /// <summary>
    /// Initializes the scan variables at the start of a scan.
    /// </summary>
    @Override
    public void startScan() {
        if (scanner.getRestartInterval() > 0) {
            restartCounter = scanner.getRestartInterval();
        }

        JfifReader scanHeader = scanner.getScan();
        // Spectral start 0 identifies a DC scan. Both spectral bounds are masked to avoid sign
        // extension of the bytes.
        boolean isDC = (scanHeader.spectralStart & 0xff) == 0;

        int[][] zigzagDecodedBlocksArray = scanner.getDecodeTables();

        // The checks require end < 64 and start <= end; any other selection is rejected before it
        // is used to index tables.
        if ((scanHeader.spectralEnd & 0xff) >= ZigZagOrder.INDICES.length
                || (scanHeader.spectralStart & 0xff) > (scanHeader.spectralEnd & 0xff)) {
            throw new ArgumentException2("Invalid jpeg spectral selection");
        }

        // Set the approximation low bit for each coefficient in the spectral range
        for (int comp = 0; comp < scanHeader.componentIds.length; comp++) {
            for (int j = (scanHeader.spectralStart & 0xff); j <= (scanHeader.spectralEnd & 0xff); j++) {
                zigzagDecodedBlocksArray[comp][j] = scanHeader.getApproxLow();
            }

            dcPredictors[comp] = 0;
        }

        // Approximation high 0 marks a first pass, and a nonzero value marks a refinement pass,
        // which gives the four modes.
        if (scanHeader.getApproxHigh() == 0) {
            mode = isDC ? 0 : 1;
        } else {
            mode = isDC ? 2 : 3;
        }

        int componentCount = scanHeader.getComponentCount();
        int[] componentIds = scanHeader.getComponentIndexes();
        ColorComponent[] components = scanner.getFrame().getComponents();
        IntKeyDictionary tables = scanner.getTables();

        for (int i = 0; i < componentCount; i++) {
            ColorComponent component = components[componentIds[i]];
            if (isDC) {
                // Table ids of 4 or more would overflow acTables.
                if ((component.getDcTableId() & 0xff) >= acTables.length) {
                    throw new ArgumentException2("Invalid jpeg table id");
                }

                // DC refinement reads raw bits only, so tables are loaded for the first DC pass
                // alone.
                if (scanHeader.getApproxHigh() == 0) {
                    acTables[component.getDcTableId() & 0xff] = (HuffmanTable) tables.get(component.getDcTableId() & 0xff);
                }
            } else {
                // AC tables are stored under the key 0x10 | id. Only one AC table is kept, so the
                // last component's table is the one used; AC scans have a single component.
                dcTable = (HuffmanTable) tables.get(0x10 | component.getAcTableId() & 0xff);
            }
        }

        eobRun = 0;
        bitState = new BitReaderState();
    }

    /// <summary>
    ///     Decode progressive AC Refine.
    /// </summary>
    /// <param name="decodedBlocksArray">
    ///     The de coded blocks array.
    /// </param>
    /// <returns>
    ///     The <see cref="int" />.
    /// </returns>
    public int decodeAcRefine(short[][] decodedBlocksArray) {
        // A value of 1 in the correct bit position
        int bitMask1 = 1 << (scanner.getScan().getApproxLow());

        // A mask with ones in all bits from the correct bit position upwards
        int bitMask2 = -1 << (scanner.getScan().getApproxLow());

        // if restart interval is being used, this will be used to track number of RST markers expected to
        // be present.
        if (scanner.getRestartInterval() != 0 && restartCounter == 0) {
            // Each restart interval starts with an RST marker, which also resets predictors and
            // the EOB run.
            this.readRestartMarker();
        }

        int componentSpectralStart = scanner.getScan().spectralStart & 0xff;
        int componentSpectralEnd = scanner.getScan().spectralEnd & 0xff;

        int K = componentSpectralStart;
        short[] block = decodedBlocksArray[0];

        if (this.eobRun == 0) {
            for (K = componentSpectralStart; K <= componentSpectralEnd; K++) {
                // Decode VLI coefficients.
                int[] data = {0};
                BitReaderState[] states = {this.bitState};
                boolean returnValue = !this.decodeSymbol(dcTable, data, states);

                int packedVLI = data[0];

                bitState = states[0];

                if (returnValue) {
                    return -1;
                }

                // The high nibble is a run of zero coefficients to skip; the low nibble is the
                // size, which is always 1 in a refinement pass for a new coefficient.
                int R = packedVLI >> 4;
                int length = packedVLI & 0xf;

                int newValue = 0;

                if (length != 0) {
                    returnValue = !this.fillBits(1, states);
                    this.bitState = states[0];

                    if (returnValue) {
                        return -1;
                    }

                    int bit = this.receiveBits(1, states);

                    this.bitState = states[0];
                    newValue = bit != 0 ? bitMask1 : bitMask2;
                } else if (R != 15) {
                    // An EOB run of 2^R plus R extra bits covers this block and the blocks that
                    // follow. For example, R=2 with bits 01 gives 5 blocks.
                    this.eobRun = 1 << R;

                    if (R != 0) {
                        returnValue = !this.fillBits(R, states);

                        bitState = states[0];

                        if (returnValue) {
                            return -1;
                        }

                        states[0] = bitState;
                        int bits = this.receiveBits(R, states);

                        bitState = states[0];
                        this.eobRun += bits;
                    }

                    break;
                }

                do {
                    int coef = ZigZagOrder.INDICES[K];
                    int coefficient = block[coef];

                    // A coefficient that is already nonzero takes a correction bit and is not
                    // counted in the zero run; only zero coefficients reduce R.
                    if (coefficient != 0) {
                        boolean returnValue_tempRef = !this.fillBits(1, states);

                        bitState = states[0];

                        if (returnValue_tempRef) {
                            return -1;
                        }

                        // If the correction bit is 1, then update the coefficient value. Otherwise nothing needs to be done
                        int newCoefficient = receiveBits(1, states);
                        bitState = states[0];

                        if (newCoefficient != 0) {
                            // Only update coefficients whose correction bit is not set yet
                            if ((coefficient & bitMask1) == 0) {
                                // The correction moves the magnitude away from zero, so a negative
                                // coefficient gets -bitMask1.
                                if (coefficient >= 0) {
                                    block[coef] += (short) bitMask1;
                                } else {
                                    block[coef] += (short) bitMask2;
                                }
                            }
                        }
                    } else {
                        if (--R < 0) {
                            break;
                        }
                    }
                } while (++K <= componentSpectralEnd);

                // A new coefficient goes on the first zero position after the run has been
                // skipped.
                if (newValue != 0 && K < ZigZagOrder.INDICES.length) {
                    int coef = ZigZagOrder.INDICES[K];
                    block[coef] = (short) newValue;
                }
            }
        }

        if (this.eobRun > 0) {
            // fill in all the coefficients at this Point.
            for (int zigZag = K; zigZag <= componentSpectralEnd; zigZag++) {
                int coef = ZigZagOrder.INDICES[zigZag];
                int coefficient = block[coef];

                if (coefficient != 0) {
                    BitReaderState[] stateForReData = {bitState};
                    boolean stateReturned = !this.fillBits(1, stateForReData);

                    bitState = stateForReData[0];

                    if (stateReturned) {
                        return -1;
                    }

                    int newCoefficient = this.receiveBits(1, stateForReData);

                    bitState = stateForReData[0];

                    if (newCoefficient != 0) {
                        // Only update coefficients whose correction bit is not set yet
                        if ((coefficient & bitMask1) == 0) {
                            // The sign of the coefficient decides which mask is added
                            if (coefficient >= 0) {
                                block[coef] += (short) bitMask1;
                            } else
                            {
                                block[coef] += (short) bitMask2;
                            }
                        }
                    }
                }
            }

            this.eobRun--;
        }

        // The restart counter counts blocks, not components; readRestartMarker reloads it when it
        // reaches 0.
        restartCounter--;
        return 1;
    }

    /// <summary>
    /// Decode scan data into the blocks array, using tables.
    /// </summary>
    /// <param name="decodedBlocksArray">The decoded block array.</param>
    @Override
    public int decodeBlocks(short[][] decodedBlocksArray) {
        switch (mode) {
            // Decode Progressive DCs
            case 0:
                return decodeDcFirst(decodedBlocksArray);

            case 1:
                return decodeAcFirst(decodedBlocksArray);

            case 2:
                return decodeDcRefine(decodedBlocksArray);

            case 3:
                return decodeAcRefine(decodedBlocksArray);

            default:
                throw new ArgumentException();
        }
    }

    /// <summary>
    ///     Decodes AC first scan.
    /// </summary>
    /// <param name="decodedBlocksArray">
    ///     Blocks output data array.
    /// </param>
    public int decodeAcFirst(short[][] decodedBlocksArray) {
        int R;

        if (scanner.getRestartInterval() != 0 && restartCounter == 0) {
            this.readRestartMarker();
        }

        int result = 0;

        // A pending EOB run means the whole block is zero in this band and no bits are read for
        // it.
        if (this.eobRun <= 0) {
            byte componentSpectralStart = scanner.getScan().spectralStart;
            byte componentSpectralEnd = scanner.getScan().spectralEnd;

            short[] block = decodedBlocksArray[0];
            int approxLow = scanner.getScan().getApproxLow();

            for (int zigZag = (componentSpectralStart & 0xff); zigZag <= (componentSpectralEnd & 0xff); zigZag++) {
                // Decode VLI coefficients.
                int[] data = {0};
                BitReaderState[] states = {this.bitState};
                boolean returnValue = !this.decodeSymbol(dcTable, data, states);

                int packedVLI = data[0];

                bitState = states[0];

                if (returnValue) {
                    return -1;
                }

                R = packedVLI >> 4;
                int length = packedVLI & 0xf;

                if (length != 0) {
                    // The zero run is skipped before the coefficient is placed; a position beyond
                    // 63 marks corrupt data.
                    zigZag += R;

                    if (zigZag >= ZigZagOrder.INDICES.length) {
                        return -1;
                    }

                    returnValue = !this.fillBits(length, states);

                    bitState = states[0];

                    if (returnValue) {
                        return -1;
                    }

                    int coef = ZigZagOrder.INDICES[zigZag];
                    int coefficient = this.receiveBits(length, states);

                    bitState = states[0];

                    int newValue = this.extend(coefficient, length);
                    // The value is scaled by the approximation low bit so that later refinement
                    // passes can fill in the low bits.
                    block[coef] = (short) (newValue << approxLow);
                } else if (R != 15) {
                    this.eobRun = 1 << R;

                    if (R != 0) {
                        returnValue = !this.fillBits(R, states);

                        bitState = states[0];

                        if (returnValue) {
                            return -1;
                        }

                        states[0] = bitState;
                        int bits = this.receiveBits(R, states);

                        bitState = states[0];
                        this.eobRun += bits;
                    }

                    // The run includes the current block, so it is counted down immediately.
                    this.eobRun--;
                    break;
                } else {
                    // R=15 with size 0 (ZRL) skips 16 zeros: 15 here and 1 more from the loop
                    // increment.
                    zigZag += 15;
                }
            }

            result = 1;
        } else {
            this.eobRun--;
        }

        restartCounter--;
        return result;
    }

    /// <summary>
    /// Reads and decodes progressive DC segment.
    /// </summary>
    /// <param name="decodedBlocksArray">The blocks array.</param>
    private int decodeDcFirst(short[][] decodedBlocksArray) {
        if (scanner.getRestartInterval() != 0 && restartCounter == 0) {
            this.readRestartMarker();
        }

        int componentCount = scanner.getScan().getComponentCount();

        for (int i = 0; i < componentCount; i++) {
            int componentIndex = scanner.getScan().getComponentIndexes()[i];

            // Decode VLI coefficients.
            int[] data = {0};
            BitReaderState[] stateTemp = {bitState};
            boolean returnValue = !this.decodeSymbol(acTables[scanner.getFrame().getComponents()[componentIndex].getDcTableId() & 0xff], data, stateTemp);

            int packedVLI = data[0];

            bitState = stateTemp[0];

            if (returnValue) {
                return -1;
            }

            int newValue = 0;
            // For DC the symbol is the size of the difference directly, with no run nibble.
            int length = packedVLI;

            if (length != 0) {
                returnValue = !this.fillBits(length, stateTemp);

                bitState = stateTemp[0];

                if (returnValue) {
                    return -1;
                }

                int coefficient = this.receiveBits(length, stateTemp);

                bitState = stateTemp[0];
                newValue = this.extend(coefficient, length);
            }

            // DC is coded as a difference from the previous value of the same frame component, so
            // predictors must be reset at scan and restart boundaries.
            newValue += dcPredictors[componentIndex];
            dcPredictors[componentIndex] = newValue;

            short[] block = decodedBlocksArray[i];

            block[0] = (short) (newValue << (scanner.getScan().getApproxLow()));
        }

        restartCounter--;
        return componentCount;
    }

    /// <summary>
    /// Reads and decodes progressive DC refine segment.
    /// </summary>
    /// <param name="decodedBlocksArray">blocks output data array.</param>
    public int decodeDcRefine(short[][] decodedBlocksArray) {
        if (scanner.getRestartInterval() != 0 && restartCounter == 0) {
            readRestartMarker();
        }

        int componentCount = scanner.getScan().getComponentCount();
        int bitMask = 1 << scanner.getScan().getApproxLow();

        for (int i = 0; i < componentCount; i++) {
            BitReaderState[] stateForFillData = {bitState};

            // Read the next bit
            boolean returnValue = !this.fillBits(1, stateForFillData);

            bitState = stateForFillData[0];

            if (returnValue) {
                return -1;
            }

            // Turn on the correct bit if the bit read is 1.
            if (this.receiveBits(1, stateForFillData) != 0) {
                // A refinement sets one bit at the Al position; the bits above it were set by
                // earlier passes.
                decodedBlocksArray[i][0] |= (short) bitMask;
            }

            bitState = stateForFillData[0];
        }

        restartCounter--;
        return componentCount;
    }

    /// <summary>
    /// Reads marker at restart interval.
    /// </summary>
    private void readRestartMarker() {
        restartCounter = scanner.getRestartInterval();

        byte restartMarker = reader.readMarker();
        // Only RST0 to RST7 markers (0xD0 to 0xD7) are accepted at a restart boundary.
        if ((restartMarker & 0xFF) < 0xD0 || (restartMarker & 0xFF) > 0xD7)
        {
            throw new ArgumentException2("Invalid jpeg marker");
        }

        // Reset all Prediction values and EOB Runs
        Arrays.fill(dcPredictors, 0);
        eobRun = 0;
        bitState = new BitReaderState();
    }
}
