/*
 * Baseline JPEG entropy decoder for one scan. reset binds each scan component to its DC and AC
 * Huffman tables, then each decodeBlock call decodes one block per scan component into the batch.
 * DC values are differences added to a per-component predictor in coefficientBuffer, and AC values
 * are run/size symbols placed in natural order through ZigZag.order. When frame.getLineIndex() is
 * nonzero, a restart marker is handled every that many calls.
 */
package com.belvovio.metadata.internal.jpeg.huffman;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.BlockBatch;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.DecoderState;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegcommon.JpegConstants;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegcommon.ZigZag;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;

import java.util.Iterator;

public class HuffmanDecoder extends HuffmanCodecBase {

    /**
     * Indexed by position within the scan, not by table id, so the ten slots allow at most ten
     * scan components.
     */
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;

    /**
     * reset must run before decodeBlock, because only reset fills the tables.
     */
    public HuffmanDecoder( DecoderState frame) {
        super(frame);
        this.frame = frame;
        this.dcTables = new HuffmanTable[10];
        this.acTables = new HuffmanTable[10];
        this.restartCountdown = this.frame.getLineIndex();
        this.bits = new BitState();
    }

    @Override
    public boolean decodeBlock( BlockBatch batch) {
        CoefficientBlock2[] blocks = batch.getBlocks();
        // A zero getLineIndex means there is no restart interval, so the countdown is ignored.
        if (frame.getLineIndex() != 0 && this.restartCountdown == 0) {
            this.handleRestart();
        }
        // Once a marker has ended the entropy data, blocks are left as the batch held them, but
        // the batch is still stored and the countdown still advances.
        if (!this.hitMarker) {
            for (int componentIndex = 0; componentIndex < frame.getLine().getComponentCount(); ++componentIndex) {
                blocks[componentIndex] = new CoefficientBlock2();
                int[] tmpValue = new int[1];
                // One-element holder around the shared bits object, so decodeSymbol and the bit
                // helpers update this.bits in place.
                BitState[] tmpBits = new BitState[]{bits};
                boolean dcFail = !this.decodeSymbol( this.dcTables[componentIndex], tmpValue, tmpBits);
                int value = tmpValue[0];
                tmpBits[0].copyTo(bits);
                if (dcFail) {
                    return false;
                }
                if (value != 0) {
                    // the symbol gives the bit length of the DC difference that follows
                    tmpBits[0] = this.bits;
                    boolean bitsFail = !this.hasBits(value, tmpBits);
                    tmpBits[0].copyTo(this.bits);
                    if (bitsFail) {
                        return false;
                    }
                    tmpBits[0] = this.bits;
                    int rawBits = HuffmanDecoder.takeBits(value, tmpBits);
                    tmpBits[0].copyTo(this.bits);
                    value = HuffmanDecoder.extendSign(rawBits, value);
                }
                // The difference is added to this component's previous DC and the sum becomes the
                // new predictor; e.g. a previous value of 12 and a difference of -5 give 7.
                value += this.coefficientBuffer[frame.getLine().getComponentIndices()[componentIndex]];
                this.coefficientBuffer[frame.getLine().getComponentIndices()[componentIndex]] = value;
                blocks[componentIndex].getCoefficients()[0] = (short) value;
                for (int l = 1; l < JpegConstants.BLOCK_SIZE; ++l) {
                    boolean acFail;
                    tmpValue[0] = value;
                    tmpBits[0] = this.bits;
                    acFail = !this.decodeSymbol( this.acTables[componentIndex], tmpValue, tmpBits);
                    value = tmpValue[0];
                    tmpBits[0].copyTo(this.bits);
                    if (acFail) {
                        return false;
                    }
                    // The high nibble is a zero run and the low nibble a bit size; e.g. symbol
                    // 0x32 skips three zero positions and then reads a 2-bit value.
                    int numZeroes = value >> 4;
                    value &= 15;
                    if (value != 0) {
                        l += numZeroes;
                        tmpBits[0] = this.bits;
                        boolean bitsFail = !this.hasBits(value, tmpBits);
                        tmpBits[0].copyTo(this.bits);
                        if (bitsFail) {
                            return false;
                        }
                        tmpBits[0] = this.bits;
                        int rawBits = HuffmanDecoder.takeBits(value, tmpBits);
                        tmpBits[0].copyTo(this.bits);
                        value = HuffmanDecoder.extendSign(rawBits, value);
                        // A run that carries l past the block end consumes the value but stores
                        // nothing and ends the block.
                        if (l >= JpegConstants.BLOCK_SIZE) break;
                        blocks[componentIndex].getCoefficients()[ZigZag.order[l]] = (short) value;
                        continue;
                    }
                    // Size 0 with run 15 skips sixteen zeros (15 here plus the loop increment);
                    // any other size-0 symbol ends the block.
                    if (numZeroes != 15) break;
                    l += 15;
                }
            }
        }
        batch.setBlocks(blocks);
        --this.restartCountdown;
        return true;
    }

    /**
     * Every table in frame.getSegments() is cast to HuffmanTable and tested for each scan
     * component: class 1 matches by AC id and any other class by DC id, and the last match wins.
     * It then clears the bit buffer, reloads the countdown and rewinds the reader.
     */
    @Override
    public void reset() {
        int componentsInScan = frame.getLine().getComponentCount();
        int[] indices = this.getFrame().getLine().getComponentIndices();
        FrameComponent[] components = frame.getFrame().getComponents();
        Dictionary.ValueCollection tables = frame.getSegments().getValues();
        for (int i = 0; i < componentsInScan; ++i) {
            FrameComponent component = components[indices[i]];
            Iterator iterator = tables.iterator();
            while (iterator.hasNext()) {
                HuffmanTable segment = (HuffmanTable) iterator.next();
                if ((segment.getTableClass() & 255) == 1) {
                    if ((segment.getTableId() & 255) != (component.getAcTableId() & 255)) continue;
                    this.acTables[i] = segment;
                    continue;
                }
                if ((segment.getTableId() & 255) != (component.getDcTableId() & 255)) continue;
                this.dcTables[i] = segment;
            }
        }
        this.bits = new BitState();
        this.restartCountdown = frame.getLineIndex();
        reader.reset();
    }
}
