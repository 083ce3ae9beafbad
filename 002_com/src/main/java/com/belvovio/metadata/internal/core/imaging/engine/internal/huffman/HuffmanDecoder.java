/*
 * Decodes one MCU of Huffman-coded JPEG blocks per decodeBlock call. prepareTables must run first:
 * it picks the DC and AC tables for each scan component and resets the bit buffer and restart
 * countdown. For each component, decodeBlock reads a DC size symbol and extra bits, adds them to
 * that component's running DC predictor, and then reads run/size AC symbols into zigzag positions.
 * Bit buffering, symbol lookup, sign extension and restarts come from HuffmanDecoderBase.
 */
package com.belvovio.metadata.internal.core.imaging.engine.internal.huffman;

import com.belvovio.metadata.internal.core.imaging.engine.internal.constants.BufferConstants;
import com.belvovio.metadata.internal.core.imaging.engine.internal.constants.ZigZag;
import com.belvovio.metadata.internal.core.imaging.engine.internal.jpeg.ChannelInfo;
import com.belvovio.metadata.internal.core.imaging.engine.internal.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.core.imaging.engine.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.core.imaging.engine.internal.jpeg.JpegDecoderState;
import com.belvovio.metadata.internal.core.imaging.engine.internal.jpeg.McuBuffer;
import com.belvovio.metadata.internal.core.imaging.engine.system.collections.Generic.views.EntrySet;

import java.util.Iterator;

public class HuffmanDecoder extends HuffmanDecoderBase {
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;

    public HuffmanDecoder(JpegDecoderState frameInfo) {
        super(frameInfo);
        this.frameInfo = frameInfo;
        // Both arrays are indexed by a component's position in the scan, not by table id;
        // prepareTables fills them.
        this.dcTables = new HuffmanTable[10];
        this.acTables = new HuffmanTable[10];
        this.restartCounter = this.frameInfo.getMcuCount();
        this.bits = new Point2();
    }

    @Override
    public boolean decodeBlock(McuBuffer buffer) {
        CoefficientBlock[] blocks = buffer.getBlocks();
        // A zero getMcuCount turns restarts off. Otherwise a used-up countdown means a restart
        // marker must be read and the predictors reset before this MCU.
        if (this.frameInfo.getMcuCount() != 0 && this.restartCounter == 0) {
            this.restart();
        }

        // Once a marker has cut the data short, no more bits are decoded: the buffer gets back its
        // existing blocks, and the countdown still goes down.
        if (!this.markerHit) {
            for (int i = 0; i < this.frameInfo.getQuantTables().getComponentCount(); ++i) {
                blocks[i] = new CoefficientBlock();
                int[] s = new int[1];
                int n;
                int[] value = new int[]{0};
                Point2[] bitStore = new Point2[]{this.bits};
                // The DC symbol is the bit size of the difference from the previous DC. A false
                // return ends the call with the blocks only partly filled.
                boolean needEnsure = !this.decodeSymbol(this.dcTables[i], value, bitStore);
                n = value[0];
                bitStore[0].copyTo(this.bits);
                if (needEnsure) {
                    return false;
                }

                if (n != 0) {
                    bitStore[0] = this.bits;
                    boolean err = !this.hasBits(n, bitStore);
                    bitStore[0].copyTo(this.bits);
                    if (err) {
                        return false;
                    }

                    bitStore[0] = this.bits;
                    s[0] = HuffmanDecoder.takeBits(n, bitStore);
                    bitStore[0].copyTo(this.bits);
                    // Example: size 3 with extra bits 010 gives extend(2, 3) = 2 - 7 = -5, while
                    // bits 101 give 5.
                    n = HuffmanDecoder.extend(s[0], n);
                }

                // The predictor is keyed by the component's frame index, so its DC carries across
                // MCUs until restart zeroes it. A previous 100 plus a difference of -5 stores 95.
                n += this.lastDc[this.frameInfo.getQuantTables().getComponentIndices()[i]];
                this.lastDc[this.frameInfo.getQuantTables().getComponentIndices()[i]] = n;
                blocks[i].getCoefficients()[0] = (short) n;

                for (int k = 1; k < BufferConstants.BLOCK_SIZE; ++k) {
                    value = new int[]{n};
                    bitStore[0] = this.bits;
                    needEnsure = !this.decodeSymbol(this.acTables[i], value, bitStore);
                    n = value[0];
                    bitStore[0].copyTo(this.bits);
                    if (needEnsure) {
                        return false;
                    }

                    // High nibble is the zero run, low nibble the size of the coefficient
                    int run = n >> 4;
                    n &= 15;
                    if (n != 0) {
                        // Example: symbol 0x23 has run 2 and size 3, so two zigzag positions are
                        // skipped and the next three bits give the value.
                        k += run;
                        bitStore[0] = this.bits;
                        boolean err1 = !this.hasBits(n, bitStore);
                        bitStore[0].copyTo(this.bits);
                        if (err1) {
                            return false;
                        }

                        bitStore[0] = this.bits;
                        s[0] = HuffmanDecoder.takeBits(n, bitStore);
                        bitStore[0].copyTo(this.bits);
                        n = HuffmanDecoder.extend(s[0], n);
                        // If a run carries k past the last position, the value bits are still
                        // consumed but nothing is stored.
                        if (k < BufferConstants.BLOCK_SIZE) {
                            blocks[i].getCoefficients()[ZigZag.ORDER[k]] = (short) n;
                        }
                    } else {
                        // End of block, unless this is a run of sixteen zeros
                        if (run != 15) {
                            break;
                        }
                        // With the loop's own increment, this skips sixteen positions.
                        k += 15;
                    }
                }
            }
        }

        buffer.setBlocks(blocks);
        --this.restartCounter;
        return true;
    }

    @Override
    public void prepareTables() {
        int unitCount = this.frameInfo.getQuantTables().getComponentCount();
        int[] units = this.getFrameInfo().getQuantTables().getComponentIndices();
        ChannelInfo[] channels = this.frameInfo.getFrameHeader().getChannels();
        EntrySet segments = this.frameInfo.getSegmentMap().getValues();

        // For each scan component, every table is checked. Class 1 tables are matched against the
        // channel's AC id, all others against its DC id, and a later match overwrites an earlier
        // one.
        for (int i = 0; i < unitCount; ++i) {
            ChannelInfo channel = channels[units[i]];

            for (Iterator iterator = segments.createIterator(); iterator.hasNext(); ) {
                HuffmanTable table = (HuffmanTable) iterator.next();
                if ((table.getTableClass() & 255) == 1) {
                    if ((table.getTableId() & 255) == (channel.getAcTableId() & 255)) {
                        this.acTables[i] = table;
                    }
                } else if ((table.getTableId() & 255) == (channel.getDcTableId() & 255)) {
                    this.dcTables[i] = table;
                }
            }
        }

        this.bits = new Point2();
        this.restartCounter = this.frameInfo.getMcuCount();
        this.reader.reset();
    }
}
