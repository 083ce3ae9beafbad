/*
 * Decodes one call's worth of Huffman-coded JPEG blocks, one 64-entry coefficient buffer per scan
 * component. reset picks the DC and AC tables for each scan position from the segment's Huffman
 * tables, so it must run before decodeSymbols. Bits are read through a working copy of the
 * BitState kept in state8, and that copy is written back on every exit. DC predictors live in the
 * inherited scratch array, indexed by frame component. restartCounter counts calls down from the
 * state's getHeight value, and at zero the next call consumes a restart marker and clears the
 * predictors.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.huffman;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.ZigZag;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.jpeg.codec.HuffmanCode;
import com.belvovio.metadata.internal.jpeg.codec.JpegComponent;
import com.belvovio.metadata.internal.jpeg.codec.JpegStreamState;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Huffman decoder of JPEG scans.
 */
public class HuffmanDecoder extends BaseHuffmanDecoder {
    //#region Members

    /**
     * Huffman coding based ac table
     */
    private final HuffmanCode[] acTables;

    /**
     * Huffman encoder based dc table
     */
    private final HuffmanCode[] dcTables;

    /**
     * Restart counter
     */
    private int restartCounter;

    /**
     * Bit reader state
     */
    private BitState state8;
    //#endregion

    //#region Constructors

    /**
     * Initializes a new instance of the HuffmanDecoder class
     * <p>
     *
     * @param state The jpeg stream state
     */
    public HuffmanDecoder(JpegStreamState state) {
        super(state);
        this.state = state;
        this.dcTables = new HuffmanCode[10];
        this.acTables = new HuffmanCode[10];
        // When getHeight returns zero, the check in decodeSymbols never calls handleRestart.
        this.restartCounter = this.state.getHeight();

        this.state8 = new BitState();
    }
    //#endregion

    //#region Methods overrides

    /**
     * Decode symbols
     * <p>
     *
     * @param buffer Buffer to decode.
     * @return Count of components decoded.
     */
    @Override
    public int decodeSymbols(short[][] buffer) {
        // A zero from getHeight turns restart handling off entirely, whatever the counter holds.
        if (state.getHeight() != 0 && this.restartCounter == 0) {
            this.handleRestart();
        }

        int[] cIndex = this.state.getScanHeader().getComponentIndices();
        int cCount = this.state.getScanHeader().getComponentCount();

        int zig;
        int coeff;
        int k;

        int[] z = ZigZag.ORDER;

        int ac, dc;

        // The working copy is written back to state8 before every return, including the -1
        // returns, so the next call resumes from its position.
        BitState bitState = this.state8.copy();
        int[] refArgInt1 = {0};

        for (int component = 0; component < cCount; component++) {
            short[] cachePrv = buffer[component];

            int v;
            refArgInt1[0] = 0;
            // refArgInt1 acts as an output parameter. For the DC table, the decoded symbol is the
            // bit count of the DC difference.
            if (!this.decode(this.dcTables[component], refArgInt1, bitState)) {
                v = 1;
            } else {
                v = 0;
            }

            dc = refArgInt1[0];

            if (v != 0) {
                bitState.copyTo(this.state8);
                // A return of -1 means a table lookup or bit fetch failed. The block is abandoned
                // partway, and buffer entries written so far stay in place.
                return -1;
            }

            if (dc != 0) {
                boolean flag1;

                if (!this.ensureBits(dc, bitState)) {
                    flag1 = true;
                } else {
                    flag1 = false;
                }

                if (flag1) {
                    bitState.copyTo(this.state8);
                    return -1;
                }

                // The difference's raw bits follow the DC symbol, and extend turns them into a
                // signed value.
                coeff = this.readBits(dc, bitState);
                dc = extend(coeff, dc);
            }

            int p = cIndex[component];
            // The stored value is the difference plus the previous DC of that frame component.
            // Example: predictor 100 and difference -5 store 95 and leave 95 as the new predictor.
            coeff = dc + this.scratch[p];
            this.scratch[p] = coeff;
            cachePrv[0] = (short) coeff;
            // zig walks the zigzag positions 1 to 63. Coefficients that are never decoded are not
            // written, so they keep whatever the buffer held before.
            for (zig = 1; zig < 64; zig++) {
                refArgInt1[0] = coeff;
                if (!this.decode(this.acTables[component], refArgInt1, bitState)) {
                    v = 1;
                } else {
                    v = 0;
                }

                coeff = refArgInt1[0];
                if (v != 0) {
                    bitState.copyTo(this.state8);
                    return -1;
                }

                // The high nibble of an AC symbol is a run of zeros and the low nibble is a bit
                // count. Example: 0x32 skips 3 zeros, then reads a 2-bit value.
                ac = coeff >> 4;
                dc = coeff & 15;
                coeff = dc;
                if (dc != 0) {
                    // A run that would pass position 63 means the data is malformed, so decoding
                    // throws instead of indexing past the block.
                    zig += ac;
                    if (zig > 63) {
                        throw new com.belvovio.metadata.internal.imaging.cad.cd.internal.Exceptions.Exception("Invalid jpeg coefficient run length");
                    }
                    boolean flag1;
                    if (!this.ensureBits(dc, bitState)) {
                        flag1 = true;
                    } else {
                        flag1 = false;
                    }

                    if (flag1) {
                        bitState.copyTo(this.state8);
                        return -1;
                    }

                    k = this.readBits(dc, bitState);
                    coeff = extend(k, dc);
                    // z maps the zigzag position to the natural row-major index in the buffer.
                    cachePrv[z[zig]] = (short) coeff;
                } else if (ac == 15) {
                    // Symbol 0xF0 skips 15 positions here, and the loop increment adds one more,
                    // for 16 zeros.
                    zig += 15;
                } else {
                    // A zero bit count with a run below 15, as in symbol 0x00, ends the block
                    // early.
                    break;
                }
            }
        }

        bitState.copyTo(this.state8);
        // This counts one call toward the next restart. When it reaches zero, the following call
        // handles the marker first.
        this.restartCounter--;
        return cCount;
    }

    /**
     * Reset jpeg stream state
     */
    @Override
    public void reset() {
        int componentCount = this.state.getScanHeader().getComponentCount();

        int[] indecies = this.getState().getScanHeader()
                .getComponentIndices();

        JpegComponent[] spa = this.state.getFrameHeader().getComponents();

        JpegComponent component;

        for (int i = 0; i < componentCount; i++) {
            final int k = indecies[i];
            component = spa[k];
            Iterator<HuffmanCode> huffmanList = this.state.getSegments().getHuffmanTables().iterator();
            try {
                while (huffmanList.hasNext()) {
                    HuffmanCode t = huffmanList.next();
                    if ((t.getTableClass() & 255) ==
                            1) {
                        int index = t.getTableId() & 255;
                        int index2 = component.getDcTableId() & 255;
                        if (index == index2) {
                            this.acTables
                                    [i] = t;
                        }
                    } else {
                        int index3 = t.getTableId() & 255;
                        int index4 = component.getAcTableId() & 255;
                        if (index3 == index4) {
                            this.dcTables
                                    [i] = t;
                        }
                    }
                }
            } finally {
                // The iterator is disposed in finally, so it is released even if matching throws.
                if (TypeConverter.isIteratorOf(huffmanList, Disposable.class)) {
                    Disposable disposable = (Disposable) huffmanList;
                    disposable.dispose();
                }
            }
        }

        // A fresh BitState means a new scan starts with no buffered bits, and the counter restarts
        // its countdown.
        this.restartCounter = this.state.getHeight();

        this.state8 = new BitState();
    }
    //#endregion

    //#region Methods

    /**
     * Handle restart marker
     */
    private void handleRestart() {
        // Dropping the buffered bit count discards padding bits, so the marker is read from a byte
        // boundary.
        this.state8.count = 0;
        this.restartCounter = this.state.getHeight();

        byte b = this.reader.readMarker();
        // Only values 208 to 215 (0xD0 to 0xD7, the RST0 to RST7 markers) are accepted. Anything
        // else throws.
        if ((b & 255) < 208 || (b & 255) > 215) {
            throw new com.belvovio.metadata.internal.imaging.cad.cd.internal.Exceptions.Exception("Invalid jpeg marker");
        }

        // After a restart, DC differences are taken from zero again, so every predictor is
        // cleared.
        Arrays.fill(this.scratch, 0);
    }
    //#endregion
}
