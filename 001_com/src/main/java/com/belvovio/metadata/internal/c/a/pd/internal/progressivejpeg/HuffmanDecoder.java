/*
 * Decodes one MCU at a time from a Huffman-coded JPEG scan into DCT coefficient blocks, using the
 * bit reading, table lookup and sign extension in HuffmanDecoderBase. reset binds each scan
 * component to its DC and AC tables and must run before decode, because decode indexes those
 * tables by the component's position in the scan. decode handles restart intervals by counting
 * MCUs down. When the count reaches zero it consumes an RSTn marker and clears the DC predictors
 * before the next MCU. All bit state lives in one BitBuffer, which each helper reads and updates
 * through a one-element array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.progressivejpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.jpegcommon.JpegConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegcommon.ZigZag;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegmodel.ComponentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegmodel.DctBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegmodel.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegmodel.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegmodel.MacroBlockGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;

import java.util.Iterator;

public class HuffmanDecoder extends HuffmanDecoderBase {
    /**
     * Indexed by the component's position in the scan, not by table id; both arrays are filled by
     * reset.
     */
    private final HuffmanTable[] dcTables;
    private final HuffmanTable[] acTables;
    /**
     * MCUs left before the next restart marker is expected; consulted only when the restart
     * interval is nonzero.
     */
    private int restartCountdown;
    private BitBuffer bitBuffer = new BitBuffer();

    public HuffmanDecoder(ImageHeader context) {
        super(context);
        this.context = context;
        this.dcTables = new HuffmanTable[10];
        this.acTables = new HuffmanTable[10];
        this.restartCountdown = this.context.getRestartInterval();
        this.bitBuffer = new BitBuffer();
    }

    @Override
    public boolean decode(MacroBlockGroup mcu) {
        DctBlock[] blocks = mcu.getBlocks();
        // The countdown reaches zero after restartInterval MCUs, so the marker is read before the
        // next MCU rather than after the last one.
        if (this.context.getRestartInterval() != 0 && this.restartCountdown == 0) {
            this.readRestartMarker();
        }

        for (int component = 0; component < this.context.getScan().getComponentCount(); ++component) {
            blocks[component] = new DctBlock();
            int[] result = new int[1];
            BitBuffer[] bitsRef = new BitBuffer[]{this.bitBuffer};
            // The DC symbol is a category: the number of raw difference bits that follow, 0
            // meaning a zero difference.
            boolean decodeDcRv = !this.decodeHuffman(this.dcTables[component], result, bitsRef);
            int dcBits = result[0];
            bitsRef[0].copyTo(this.bitBuffer);
            if (decodeDcRv) {
                return false;
            }

            int value;
            if (dcBits != 0) {
                bitsRef[0] = this.bitBuffer;
                boolean ensureBitsRv = !this.ensureBits(dcBits, bitsRef);
                bitsRef[0].copyTo(this.bitBuffer);
                if (ensureBitsRv) {
                    return false;
                }

                bitsRef[0] = this.bitBuffer;
                value = readBits(dcBits, bitsRef);
                bitsRef[0].copyTo(this.bitBuffer);
                value = extend(value, dcBits);
            } else {
                value = 0;
            }

            // The DC coefficient is coded as a difference from the previous block of the same
            // frame component. The running value is keyed by frame index through
            // getComponentOrder, so it carries across MCUs until a restart clears it.
            value += this.predictions[this.context.getScan().getComponentOrder()[component]];
            this.predictions[this.context.getScan().getComponentOrder()[component]] = value;
            blocks[component].getCoefficients()[0] = (short) value;

            for (int i = 1; i < JpegConstants.BLOCK_SIZE; ++i) {
                result[0] = value;
                bitsRef[0] = this.bitBuffer;
                boolean decodeAcRv = !this.decodeHuffman(this.acTables[component], result, bitsRef);
                int symbol = result[0];
                bitsRef[0].copyTo(this.bitBuffer);
                if (decodeAcRv) {
                    return false;
                }

                // high nibble: run of zeros, low nibble: bit size of the coefficient
                int size = symbol >> 4;
                value = symbol & 15;
                if (value != 0) {
                    // Skips the zero run before the coefficient. For example, symbol 0x23 at i = 5
                    // moves i to 7, reads 3 bits and stores the value at ZigZag.ORDER[7]. A run
                    // that would pass the last coefficient is rejected.
                    i += size;
                    if (i >= JpegConstants.BLOCK_SIZE) {
                        throw new InvalidDataException2("Invalid jpeg coefficient run length");
                    }

                    bitsRef[0] = this.bitBuffer;
                    boolean ensureAcBitsRv = !this.ensureBits(value, bitsRef);
                    bitsRef[0].copyTo(this.bitBuffer);
                    if (ensureAcBitsRv) {
                        return false;
                    }

                    bitsRef[0] = this.bitBuffer;
                    int rawBits = readBits(value, bitsRef);
                    bitsRef[0].copyTo(this.bitBuffer);
                    value = extend(rawBits, value);
                    blocks[component].getCoefficients()[ZigZag.ORDER[i]] = (short) value;
                } else {
                    // Symbol 0x00 ends the block, and the remaining coefficients stay as the new
                    // block holds them. Symbol 0xF0 skips 16 zeros: 15 here plus the loop's own
                    // increment.
                    if (size != 15) {
                        break;
                    }

                    i += 15;
                }
            }
        }

        mcu.setBlocks(blocks);
        // Counted once per MCU, after all of its components have decoded.
        --this.restartCountdown;
        return true;
    }

    @Override
    public void reset() {
        // For each scan position this walks every defined table and keeps the last one whose class
        // and id match the component. Class 1 is AC, and any other class is treated as DC.
        for (int component = 0; component < this.context.getScan().getComponentCount(); ++component) {
            int frameIndex = this.getContext().getScan().getComponentOrder()[component];
            ComponentInfo info = this.context.getFrame().getComponents()[frameIndex];
            Iterator tables = this.context.getHuffmanTables().getValues().iterator();

            while (tables.hasNext()) {
                HuffmanTable currentTable = (HuffmanTable) tables.next();
                int tc = currentTable.getTableClass() & 255;
                if (tc == 1) {
                    int currentId = currentTable.getId() & 255;
                    int tableId = info.getAcTableId() & 255;
                    if (currentId == tableId) {
                        this.acTables[component] = currentTable;
                    }
                } else {
                    int currentId = currentTable.getId() & 255;
                    int tableId = info.getDcTableId() & 255;
                    if (currentId == tableId) {
                        this.dcTables[component] = currentTable;
                    }
                }
            }
        }

        this.restartCountdown = this.context.getRestartInterval();
        // A fresh buffer drops any bits left over from earlier decoding.
        this.bitBuffer = new BitBuffer();
    }

    private void readRestartMarker() {
        // Bits still buffered before a marker are padding and are discarded.
        this.bitBuffer.bitCount = 0;
        this.restartCountdown = this.context.getRestartInterval();
        byte marker = this.bitSource.readMarker();
        // RST0..RST7
        if ((marker & 255) >= 208 && (marker & 255) <= 215) {
            // Markers 208..215 restart DC prediction for every component; any other marker aborts
            // decoding.
            for (int i = 0; i < this.predictions.length; ++i) {
                this.predictions[i] = 0;
            }

        } else {
            throw new InvalidDataException2("Invalid jpeg marker");
        }
    }
}
