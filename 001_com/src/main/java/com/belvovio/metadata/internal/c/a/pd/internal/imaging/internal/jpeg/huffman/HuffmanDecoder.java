/*
 * Decodes Huffman-coded blocks for one row of a scan into CoefficientBlock objects. initTables
 * must run first: for each scan slot it picks the segment table whose id matches the component's
 * horizontal factor (precision 1, stored as AC) or vertical factor (other precisions, stored as
 * DC). It also resets the bit buffer, the restart countdown and the reader's restart index. Each
 * decodeBlocks call may first perform a restart, then decodes every slot's DC difference into an
 * absolute value and its AC run/size symbols in zigzag order, and finally counts restartRemaining
 * down.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.huffman;

import com.belvovio.metadata.internal.ext.lib.pdf.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg.BlockRow;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.jpeg.JpegContext;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.codec.JpegCodecConstants;
import com.belvovio.metadata.internal.ext.lib.pdf.internal.imaging.internal.codec.ZigZagOrder;

import java.util.Iterator;

/**
 * Implements Jpeg Huffman decoding process.
 */
public class HuffmanDecoder extends EntropyDecoder {
    /**
     * Both arrays are indexed by slot position in the scan, not by table id, and a slot with no
     * matching table stays null.
     */
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;

    /**
     * Initializes decoder.
     *
     * @param scan The scan to decode.
     */
    public HuffmanDecoder(JpegContext scan) {
        super(scan);
        this.scan = scan;
        dcTables = new HuffmanTable[10];
        acTables = new HuffmanTable[10];
        restartRemaining = this.scan.getMcuCountY();
        bits = new BitBuffer();
    }

    @Override
    public boolean decodeBlocks(BlockRow outputRow) {
        CoefficientBlock[] blocks = null;
        blocks = outputRow.getBlocks();
        // When getMcuCountY is zero, restarts are never processed.
        if (scan.getMcuCountY() != 0) {
            if (restartRemaining == 0) {
                resetAfterRestart();
            }
        }

        // Once zero padding has begun, the blocks are left as they are, yet the call still returns
        // true and counts down.
        if (!paddedWithZeros) {
            // The same getRestartInterval bound is used for the slots in initTables, so each slot
            // i has its tables at index i.
            for (int i = 0; i < scan.getHeader().getRestartInterval(); i++) {
                blocks[i] = new CoefficientBlock();
                int[] value = new int[1];

                int v = 0;
                boolean retval = false;

                // buf wraps the shared bits so the helper methods can update it in place, and each
                // helper call is followed by copyTo(bits).
                BitBuffer[] buf = new BitBuffer[] {bits};
                retval = !decodeSymbol(dcTables[i], value, buf);
                v = value[0];
                buf[0].copyTo(bits);
                if (retval) {
                    return false;
                }

                // The DC symbol is the bit length of the difference; that many raw bits are then
                // read and sign-extended. For example, a length of 3 with bits 010 gives -5.
                if (v != 0) {
                    buf[0] = bits;
                    retval = !ensureBits(v, buf);
                    buf[0].copyTo(bits);
                    if (retval) {
                        return false;
                    }

                    buf[0] = bits;
                    int rawBits = takeBits(v, buf);
                    buf[0].copyTo(bits);
                    v = extendSign(rawBits, v);
                }

                // The predictor is keyed by the component index in getBlockBuffer, so the stored
                // value is the absolute DC that the next block of that component builds on.
                v += dcPredictors[scan.getHeader().getBlockBuffer()[i]];
                dcPredictors[scan.getHeader().getBlockBuffer()[i]] = v;
                blocks[i].getCoefficients()[0] = (short) v;
                for (int j = 1; j < JpegCodecConstants.defaultRestartInterval; j++) {
                    value[0] = v;

                    buf[0] = bits;
                    retval = !decodeSymbol(acTables[i], value, buf);
                    v = value[0];
                    buf[0].copyTo(bits);

                    if (retval) {
                        return false;
                    }

                    // The high nibble is the count of zero positions to skip and the low nibble is
                    // the bit length of the value. For example, symbol 0x32 skips 3 positions and
                    // then reads 2 bits.
                    int rrrr = v >> 4;
                    v = v & 0xF;
                    if (v != 0) {
                        j += rrrr;
                        buf[0] = bits;
                        retval = !ensureBits(v, buf);
                        buf[0].copyTo(bits);
                        if (retval) {
                            return false;
                        }

                        buf[0] = bits;
                        int rawBits = takeBits(v, buf);
                        buf[0].copyTo(bits);
                        v = extendSign(rawBits, v);
                        // A run that carries j past the end is read from the stream but not
                        // stored, so the bit position stays correct.
                        if (j < JpegCodecConstants.defaultRestartInterval) {
                            blocks[i].getCoefficients()[ZigZagOrder.order[j]] = (short) v;
                        }
                    } else if (rrrr != 0xF) {
                        break;
                    } else {
                        j += 15;
                    }
                }
            }
        }

        outputRow.setBlocks(blocks);

        // The countdown also drops on calls that skipped decoding because of padding.
        restartRemaining--;

        return true;
    }

    /**
     * Assigns the Huffman tables to the scan components and resets the decoding state.
     */
    @Override
    public void initTables() {
        int restartInterval = scan.getHeader().getRestartInterval();
        int[] components = getScan().getHeader().getBlockBuffer();
        FrameComponent[] frameComponents = null;
        frameComponents = scan.getFrameHeader().getComponents();
        Dictionary2.fillRule values;
        values = scan.getSegments().getValues();

        // Every table is checked for every slot, so when several tables match, the last one in
        // iteration order wins.
        for (int i = 0; i < restartInterval; i++) {
            FrameComponent component = frameComponents[components[i]];
            Iterator huffmanTables = values.iterator();
            while (huffmanTables.hasNext()) {
                HuffmanTable table = (HuffmanTable) huffmanTables.next();
                if (table.getPrecision() == 1) {
                    if (table.getTableId() == component.getHorizontalFactor()) {
                        acTables[i] = table;
                    }
                } else if (table.getTableId() == component.getVerticalFactor()) {
                    dcTables[i] = table;
                }
            }
        }

        // A fresh buffer means decoding starts with no leftover bits from an earlier scan.
        bits = new BitBuffer();
        restartRemaining = scan.getMcuCountY();
        bitSource.resetRestartIndex();
    }
}
