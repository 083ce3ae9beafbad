/*
 * Decodes baseline Huffman-coded blocks. For each component of the scan, it reads a DC difference,
 * adds it to that component's predictor, then reads run/size AC symbols into zigzag positions.
 * reset must run before decoding, since it binds the DC and AC tables for each scan component and
 * reloads the restart countdown. decodeBlock then handles a restart marker whenever the countdown
 * reaches zero.
 */
package com.belvovio.metadata.internal.imaging.codecs.core.internal.huffman;

import com.belvovio.metadata.internal.imaging.jpeg.BlockCoefficients;
import com.belvovio.metadata.internal.imaging.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.imaging.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.imaging.jpeg.DecoderState;
import com.belvovio.metadata.internal.imaging.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.tables.JpegConstants;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.tables.ZigZag;

public class ScanDecoder extends BaseDecoder {

    /**
     * Indexed by position within the scan, not by table id.
     */
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;

    public ScanDecoder(DecoderState decoderState) {
        super(decoderState);
        this.decoderState = decoderState;
        dcTables = new HuffmanTable[10];
        acTables = new HuffmanTable[10];
        this.restartCountdown = this.decoderState.getRestartInterval();
        bitBuffer = new IntPair();
    }

    @Override
    public boolean decodeBlock(CoefficientBlock2 coefficientBlock) {
        int symbol;

        BlockCoefficients[] blockCoefficients = coefficientBlock.getBlocks();
        // The countdown falls by one per call. With a nonzero interval R, calls R+1, 2R+1 and so
        // on first consume a restart marker; with a zero interval the countdown is never checked.
        if (decoderState.getRestartInterval() != 0) {
            if (this.restartCountdown == 0) {
                handleRestart();
            }
        }

        // Once the input is exhausted, no components are decoded and the array is stored back as
        // passed in.
        if (!exhausted) {
            for (int i = 0; i < decoderState.getScanHeader().getComponentCount(); i++) {
                blockCoefficients[i] = new BlockCoefficients();
                boolean failed;
                {
                    int[] symbolOut = new int[]{0};
                    // The one-element array holds the bitBuffer object itself, so bit changes made
                    // through it already land in the field.
                    IntPair[] tempVar0 = new IntPair[1];
                    tempVar0[0] = bitBuffer;
                    failed = !decodeSymbol(dcTables[i], symbolOut, tempVar0);
                    symbol = symbolOut[0];
                    tempVar0[0].copyTo(bitBuffer);
                }

                if (failed) {
                    return false;
                }

                // The DC symbol is the bit count of the difference; zero means a difference of
                // zero with no extra bits.
                if (symbol != 0) {

                    boolean failed2;
                    {
                        IntPair[] tempVar = new IntPair[1];
                        tempVar[0] = bitBuffer;
                        failed2 = !ensureBits(symbol, tempVar);
                        tempVar[0].copyTo(bitBuffer);
                    }

                    if (failed2) {
                        return false;
                    }
                    int value;
                    {
                        IntPair[] tempVar2 = new IntPair[1];
                        tempVar2[0] = bitBuffer;
                        value = takeBits(symbol, tempVar2);
                        tempVar2[0].copyTo(bitBuffer);
                    }

                    symbol = extend(value, symbol);

                }
                // The DC coefficient is coded as a difference to the previous block of the component.
                symbol += this.dcPredictor[decoderState.getScanHeader().getComponentIndices()[i]];
                this.dcPredictor[decoderState.getScanHeader().getComponentIndices()[i]] = symbol;
                blockCoefficients[i].getCoefficients()[0] = (short) symbol;

                for (int counter = 1; counter < JpegConstants.BLOCK_LENGTH; counter++) {
                    boolean failed3;
                    {
                        int[] symbolOut = new int[]{symbol};
                        IntPair[] tempVar3 = new IntPair[1];
                        tempVar3[0] = bitBuffer;
                        failed3 = !decodeSymbol(acTables[i], symbolOut, tempVar3);
                        symbol = symbolOut[0];
                        tempVar3[0].copyTo(bitBuffer);
                    }

                    if (failed3) {
                        return false;
                    }

                    // The high nibble is the zero run and the low nibble the bit count. For
                    // example, 0x23 at counter 1 moves counter to 3, stores a 3-bit value at
                    // zigzag position 3, and the loop resumes at 4.
                    int code = symbol >> 4;
                    int size = symbol & 15;
                    if (size != 0) {
                        counter += code;

                        boolean failed4;
                        {
                            IntPair[] tempVar4 = new IntPair[1];
                            tempVar4[0] = bitBuffer;
                            failed4 = !ensureBits(size, tempVar4);
                            tempVar4[0].copyTo(bitBuffer);
                        }

                        if (failed4) {
                            return false;
                        }
                        int value;
                        {
                            IntPair[] tempVar5 = new IntPair[1];
                            tempVar5[0] = bitBuffer;
                            value = takeBits(size, tempVar5);
                            tempVar5[0].copyTo(bitBuffer);
                        }

                        int coefficient = extend(value, size);

                        blockCoefficients[i].getCoefficients()[ZigZag.ORDER[counter]] = (short) coefficient;
                        continue;
                    }
                    // A zero size with run 15 skips 16 zeros (15 here plus the loop step); any
                    // other zero-size symbol ends the block.
                    if (code != 15) {
                        break;
                    }

                    counter += 15;
                }
            }

        }

        coefficientBlock.setBlocks(blockCoefficients);
        restartCountdown--;

        return true;
    }

    @Override
    public void reset() {
        for (int i = 0; i < decoderState.getScanHeader().getComponentCount(); i++) {
            int index = this.getDecoderState().getScanHeader().getComponentIndices()[i];
            ComponentInfo componentInfo = decoderState.getFrameHeader().getComponents()[index];
            // Class 1 tables are AC and are matched on the AC index; all others are matched on the
            // DC index. A later match overwrites an earlier one.
            for (HuffmanTable table : decoderState.getHuffmanTableSet().getTables()) {
                if ((table.getTableClass() & 255) == 1) {
                    if ((table.getTableId() & 255) == (componentInfo.getAcTableIndex() & 255)) {
                        acTables[i] = table;
                    }

                    continue;
                }
                if ((table.getTableId() & 255) == (componentInfo.getDcTableIndex() & 255)) {
                    dcTables[i] = table;
                }
            }

        }

        // Starts the scan with an empty bit buffer and a full restart countdown.
        bitBuffer = new IntPair();
        this.restartCountdown = decoderState.getRestartInterval();
        jpegReader.resetRestartCount();
    }
}
