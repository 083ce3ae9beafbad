/*
 * Decodes the Huffman-coded bits of progressive JPEG scans back into coefficient blocks, one block
 * per decodeBlock call. prepare must run before each scan: it sizes the per-component arrays,
 * stores the scan's low nibble at each coefficient index in the band, zeroes the DC predictors of
 * the scan's components, picks one of four modes from the spectral start and high nibble, and
 * fetches the Huffman tables from the resource map. Each decode routine reads through the
 * inherited bit state, passing it in a one-element array and copying it back after each call, and
 * returns false as soon as a symbol or bit read fails. eobRun carries end-of-band runs from one
 * call to the next and is cleared on each reset.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.huffman;

import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.codec.CodecConstants;
import com.belvovio.metadata.internal.external.imaging.psd.internal.codec.ZigzagOrder;
import com.belvovio.metadata.internal.external.imaging.psd.internal.jpeg3.BlockData;
import com.belvovio.metadata.internal.external.imaging.psd.internal.jpeg3.HuffmanTable;
import com.belvovio.metadata.internal.external.imaging.psd.internal.jpeg3.ColorComponent;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg3.PsdLoadContext;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg3.ScanHeader;
import com.belvovio.metadata.internal.external.imaging.psd.system.collections.Generic.Dictionary2;

public class ProgressiveDecoder extends HuffmanDecoderBase {
    /**
     * DC tables by id, filled only in DC first scans.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[CodecConstants.TABLE_COUNT];
    /**
     * Further blocks whose band has no more coded values (AC first) or only correction bits (AC
     * refine).
     */
    private int eobRun;
    /**
     * A single AC table, from the last component the scan lists.
     */
    private HuffmanTable acTable;
    /**
     * 0 DC first, 1 AC first, 2 DC refine, 3 AC refine; set by prepare.
     */
    private int mode;

    public ProgressiveDecoder(PsdLoadContext context) {
        super(context);

        // Starts with COMPONENT_COUNT rows; ensureCapacity grows them when a scan names a larger
        // component id.
        allocateBlocks(CodecConstants.COMPONENT_COUNT);
    }

    public boolean decodeAcFirst(BlockData b) {
        // When getTop() is nonzero it acts as a block count between resets: restartCounter falls
        // by one per block and resetDecoder runs when it reaches zero.
        if (scanInfo.getTop() != 0 && this.restartCounter == 0) {
            this.resetDecoder();
        }

        if (!this.exhausted) {
            // Inside an EOB run the block's band is left as it is and only the run shrinks.
            if (this.eobRun > 0) {
                this.eobRun--;
            } else {
                int end = spectralEnd();
                for (int i = scanInfo.getMask().spectralStart & 0xff; i <= end; i++) {
                    int value = 0;
                    // The decode and bit calls hand back the new bit state through the array;
                    // copying it into bitState keeps later reads in step.
                    int[] outValue = {value};
                    BitState[] outState = {this.bitState};
                    boolean valueInvalid = !decodeSymbol(acTable, outValue, outState);
                    value = outValue[0];
                    outState[0].copyTo(this.bitState);

                    if (valueInvalid) {
                        return false;
                    }

                    // High nibble is the zero run, low nibble the size: 0x23 skips two
                    // coefficients and reads 3 bits.
                    int repeats = value >> 4;
                    value &= 0x0f;

                    if (value != 0) {
                        i += repeats;
                        // A run that passes the band end fails the block.
                        if (i > end) {
                            return false;
                        }
                        outState[0] = this.bitState;
                        valueInvalid = !hasBits(value, outState);
                        outState[0].copyTo(this.bitState);

                        if (valueInvalid) {
                            return false;
                        }

                        outState[0] = this.bitState;
                        int bits = this.takeBits(value, outState);
                        outState[0].copyTo(this.bitState);
                        value = extend(bits, value);

                        // The value is shifted left by the low nibble, putting back the point
                        // transform the encoder shifted out.
                        b.getBlocks()[0].getCoefficients()[ZigzagOrder.order[i]] = (short) (value << scanInfo.getMask().getLowNibble());
                    } else {
                        // Size 0 with run 15 skips 16 coefficients (15 here plus the loop step);
                        // any other run ends this block and may start an EOB run.
                        if (repeats != 0x0f) {
                            if (repeats != 0) {
                                // The run is 2^r plus r read bits, minus this block: r = 2 with
                                // bits 01 gives 4 + 1 - 1 = 4 further blocks; r = 0 ends only this
                                // block.
                                this.eobRun = 1 << repeats;

                                outState[0] = this.bitState;
                                valueInvalid = !hasBits(repeats, outState);
                                outState[0].copyTo(this.bitState);

                                if (valueInvalid) {
                                    return false;
                                }

                                outState[0] = this.bitState;
                                repeats = takeBits(repeats, outState);
                                outState[0].copyTo(this.bitState);
                                this.eobRun += repeats;
                                this.eobRun--;
                            }

                            break;
                        }

                        i += 15;
                    }
                }
            }
        }

        // The counter falls for every call, including blocks inside an EOB run or after
        // exhaustion.
        this.restartCounter--;
        return true;
    }

    @Override
    public boolean decodeBlock(BlockData b) {
        // Mode is the one prepare chose for the current scan.
        switch (mode) {
            case 0x00: // dc first
                return decodeDcFirst(b);

            case 0x01: // ac first
                return decodeAcFirst(b);

            case 0x02: // dc refine
                return decodeDcRefine(b);

            case 0x03: // ac refine
                return decodeAcRefine(b);

            default:
                throw new ArgumentException();
        }
    }

    @Override
    public void prepare() {
        ScanHeader header = scanInfo.getMask();
        // Must run before pixelData and dcPredictors are indexed by component id below.
        ensureCapacity(header.componentIds);

        if (scanInfo.getTop() > 0) {
            restartCounter = scanInfo.getTop();
        }

        boolean dcMode = (header.spectralStart & 0xff) == 0;

        for (int i = 0; i < header.componentIds.length; i++) {
            int componentId = header.componentIds[i];
            // Band end is clamped to the last block index so a large spectral end cannot index
            // past a row.
            for (int j = header.spectralStart & 0xff; j <= Math.min(header.spectralEnd & 0xff, CodecConstants.BLOCK_SIZE - 1); j++) {
                scanInfo.getPixelData()[componentId][j] = header.getLowNibble();
            }
            dcPredictors[componentId] = 0;
        }

        if (header.getHighNibble() == 0) {
            mode = dcMode ? 0 : 1;
        } else {
            mode = dcMode ? 2 : 3;
        }

        int count = header.getRowCount();
        int[] values = header.getValues();
        ColorComponent[] colorComponents = scanInfo.getChannelInfo().getColorComponents();
        Dictionary2 resourceMap = scanInfo.getResourceMap();

        for (int i = 0; i < count; i++) {
            ColorComponent colorComponent = colorComponents[values[i]];
            if (dcMode) {
                // DC refine scans read raw bits, so no DC table is fetched.
                if (header.getHighNibble() == 0) {
                    dcTables[colorComponent.getDcTableId() & 0xff] = (HuffmanTable) resourceMap.get_Item(colorComponent.getDcTableId() & 0xff);
                }
            } else {
                // & binds tighter than |, so the key is 0x10 combined with the low byte of the AC
                // id, the same 0x10 offset the encoder uses.
                this.acTable = (HuffmanTable) resourceMap.get_Item(0x10 | colorComponent.getAcTableId() & 0xff);
            }
        }

        // Per-scan state starts fresh: no pending run, a new bit state and the full restart count.
        this.eobRun = 0;
        this.bitState = new BitState();
        this.restartCounter = scanInfo.getTop();
        this.bitReader.discardPartialByte();
    }

    public boolean decodeAcRefine(BlockData b) {
        // Plus and minus one at the point-transform bit: low nibble 1 gives 2 and -2.
        int p1 = 1 << scanInfo.getMask().getLowNibble();
        int n1 = -1 << scanInfo.getMask().getLowNibble();

        if (scanInfo.getTop() != 0 && this.restartCounter == 0) {
            this.resetDecoder();
        }

        if (!this.exhausted) {
            int k = scanInfo.getMask().spectralStart & 0xff;
            int end = spectralEnd();

            // Symbols are read only outside an EOB run; inside one, only the correction bits below
            // are read.
            if (this.eobRun == 0) {
                for (; k <= end; k++) {
                    int value = 0;
                    int[] outValue = {value};
                    BitState[] outState = {this.bitState};
                    boolean valueInvalid = !decodeSymbol(this.acTable, outValue, outState);
                    value = outValue[0];
                    outState[0].copyTo(this.bitState);

                    if (valueInvalid) {
                        return false;
                    }

                    int repeatCount = value >> 4;
                    int t = value & 0x0f;

                    // A nonzero size reads one sign bit; t becomes the value placed at a new
                    // coefficient.
                    if (t != 0) {
                        outState[0] = this.bitState;
                        valueInvalid = !hasBits(1, outState);
                        outState[0].copyTo(this.bitState);

                        if (valueInvalid) {
                            return false;
                        }

                        outState[0] = this.bitState;
                        t = takeBits(1, outState);
                        outState[0].copyTo(this.bitState);
                        t = t != 0 ? p1 : n1;
                    } else {
                        if (repeatCount != 0x0f) {
                            // This run counts the current block too: r = 0 gives eobRun 1, which
                            // the correction loop below brings back to 0 for this block.
                            this.eobRun = 1 << repeatCount;
                            if (repeatCount != 0) {
                                outState[0] = this.bitState;
                                valueInvalid = !hasBits(repeatCount, outState);
                                outState[0].copyTo(this.bitState);

                                if (valueInvalid) {
                                    return false;
                                }

                                outState[0] = this.bitState;
                                repeatCount = takeBits(repeatCount, outState);
                                outState[0].copyTo(this.bitState);
                                this.eobRun += repeatCount;
                            }
                            break;
                        }
                    }

                    // Walks the band: each already nonzero coefficient takes a correction bit and
                    // each zero uses up one of the run, stopping on the zero after the run, where
                    // t goes. Run 15 with size 0 skips 16 zeros.
                    do {
                        int zigzag = ZigzagOrder.order[k];
                        short z = b.getBlocks()[0].getCoefficients()[zigzag];
                        if (z != 0) {
                            outState[0] = this.bitState;
                            valueInvalid = !hasBits(1, outState);
                            outState[0].copyTo(this.bitState);

                            if (valueInvalid) {
                                return false;
                            }
                            outState[0] = this.bitState;
                            int bit = this.takeBits(1, outState);
                            outState[0].copyTo(this.bitState);

                            // A set bit adds p1 away from zero, only if that bit is not yet set:
                            // with low nibble 1, 4 becomes 6 and -4 becomes -6.
                            if (bit != 0) {
                                if ((z & p1) == 0) {
                                    if (z >= 0) {
                                        b.getBlocks()[0].getCoefficients()[zigzag] += (short) p1;
                                    } else {
                                        b.getBlocks()[0].getCoefficients()[zigzag] += (short) n1;
                                    }
                                }
                            }
                        } else {
                            repeatCount--;
                            if (repeatCount < 0) {
                                break;
                            }
                        }

                        k++;
                        if (k > end) {
                            break;
                        }
                    } while (true);

                    if (t != 0) {
                        // No zero was left in the band for the new coefficient.
                        if (k > end) {
                            return false;
                        }
                        int zigzag = ZigzagOrder.order[k];
                        b.getBlocks()[0].setCoefficient(zigzag, (short) t);
                    }
                }
            }

            // The rest of the band takes correction bits only, then one block of the run is used
            // up.
            if (this.eobRun > 0) {
                for (; k <= end; k++) {
                    int zigzag = ZigzagOrder.order[k];
                    short z = b.getBlocks()[0].getCoefficients()[zigzag];
                    if (z != 0) {
                        BitState[] outState = {this.bitState};
                        boolean valueInvalid = !hasBits(1, outState);
                        outState[0].copyTo(this.bitState);

                        if (valueInvalid) {
                            return false;
                        }

                        outState[0] = this.bitState;
                        int bit = this.takeBits(1, outState);
                        outState[0].copyTo(this.bitState);
                        if (bit != 0) {
                            if ((z & p1) == 0) {
                                if (z >= 0) {
                                    b.getBlocks()[0].getCoefficients()[zigzag] += (short) p1;
                                } else {
                                    b.getBlocks()[0].getCoefficients()[zigzag] += (short) n1;
                                }
                            }
                        }
                    }
                }

                this.eobRun--;
            }
        }

        this.restartCounter--;
        return true;
    }

    public boolean decodeDcRefine(BlockData b) {
        if (scanInfo.getTop() != 0 && this.restartCounter == 0) {
            this.resetDecoder();
        }

        // One raw bit per block in the scan, ORed in at the point-transform bit; no Huffman symbol
        // is read.
        for (int i = 0; i < scanInfo.getMask().getRowCount(); i++) {
            BitState[] outState = {this.bitState};
            boolean valueInvalid = !hasBits(1, outState);
            outState[0].copyTo(this.bitState);

            if (valueInvalid) {
                return false;
            }

            outState[0] = this.bitState;
            int bit = this.takeBits(1, outState);
            outState[0].copyTo(this.bitState);

            if (bit != 0) {
                b.getBlocks()[i].getCoefficients()[0] |= 1 << scanInfo.getMask().getLowNibble();
            }
        }

        this.restartCounter--;
        return true;
    }

    private boolean decodeDcFirst(BlockData b) {
        if (scanInfo.getTop() != 0 && this.restartCounter == 0) {
            this.resetDecoder();
        }

        if (!this.exhausted) {
            for (int i = 0; i < scanInfo.getMask().getRowCount(); i++) {
                int component = scanInfo.getMask().getValues()[i];
                int[] outValue = {0};
                BitState[] outState = {this.bitState};
                // The symbol gives the bit size of the DC difference; size 0 means a difference of
                // 0 and reads no bits.
                boolean valueInvalid = !decodeSymbol(this.dcTables[scanInfo.getChannelInfo().getColorComponents()[component].getDcTableId() & 0xff], outValue, outState);
                int value = outValue[0];
                outState[0].copyTo(this.bitState);

                if (valueInvalid) {
                    return false;
                }

                if (value != 0) {
                    outState[0] = this.bitState;
                    valueInvalid = !hasBits(value, outState);
                    outState[0].copyTo(this.bitState);

                    if (valueInvalid) {
                        return false;
                    }

                    outState[0] = this.bitState;
                    int bits = takeBits(value, outState);
                    outState[0].copyTo(this.bitState);
                    value = extend(bits, value);
                }

                // Predictor 10, difference -3, low nibble 1: 7 becomes the new predictor and 14 is
                // stored.
                value += dcPredictors[component];
                dcPredictors[component] = value;
                b.getBlocks()[i].getCoefficients()[0] = (short) (value << scanInfo.getMask().getLowNibble());
            }
        }

        this.restartCounter--;
        return true;
    }

    @Override
    protected void resetDecoder() {
        super.resetDecoder();

        // An EOB run never carries over a reset.
        this.eobRun = 0;
    }

    private int spectralEnd() {
        // Keeps band indexes inside a block even when the scan's spectral end is larger.
        return Math.min(scanInfo.getMask().spectralEnd & 0xff, CodecConstants.BLOCK_SIZE - 1);
    }

    private void allocateBlocks(int count) {
        // Every slot starts at -1; prepare overwrites the band entries of each component a scan
        // lists.
        int[][] blocks = new int[count][];
        for (int i = 0; i < count; i++) {
            blocks[i] = new int[CodecConstants.BLOCK_SIZE];
            for (int j = 0; j < CodecConstants.BLOCK_SIZE; j++) {
                blocks[i][j] = -1;
            }
        }

        scanInfo.setPixelData(blocks);
    }

    private void ensureCapacity(int[] values) {
        // Grows both arrays so the largest component id is a valid index; growing replaces all
        // rows and predictors, so earlier entries are dropped.
        int maxValue = maxValue(values);
        if (scanInfo.getPixelData().length < maxValue + 1) {
            allocateBlocks(maxValue + 1);
        }

        if (dcPredictors.length < maxValue + 1) {
            dcPredictors = new int[maxValue + 1];
        }
    }

    private int maxValue(int[] values) {
        // Returns 0 for an empty or all-negative array, so at least one row is kept.
        int maxValue = 0;
        for (int value : values) {
            if (value > maxValue) {
                maxValue = value;
            }
        }

        return maxValue;
    }
}
