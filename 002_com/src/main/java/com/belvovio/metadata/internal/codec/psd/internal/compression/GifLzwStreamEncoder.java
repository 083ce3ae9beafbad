/*
 * Packs the codes from the LZW encoder most significant bit first into a 255-byte buffer that is
 * handed to a ModuleMapper each time it fills. On finish it appends the end code, pads the last
 * partial byte and asks the mapper to finish the given number of rows.
 */
package com.belvovio.metadata.internal.codec.psd.internal.compression;

import com.belvovio.metadata.internal.codec.imaging.psd.ModuleMapper;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.Exceptions.ArgumentNullException;

public class GifLzwStreamEncoder extends GifLzwEncoder {

    private byte[] rowBuffer = new byte[255];

    /**
     * Bits in bitAccumulator not yet moved to rowBuffer; below 8 whenever writeCode returns.
     */
    private int bitCount;
    private int bufferPos;
    private int bitAccumulator;
    private final ModuleMapper bufferProcessor;

    public GifLzwStreamEncoder(ModuleMapper bufferProcessor, int bitsPerValue)  {
        super(bitsPerValue, 2);

        if (bufferProcessor == null) {
            throw new ArgumentNullException("bufferProcessor");
        }
        this.bufferProcessor = bufferProcessor;
    }

    @Override
    public void finishEncoding(int flushBufferRows) {
        super.finishEncoding(flushBufferRows);

        writeCode(getEndCode());

        if (bufferPos > 0) {
            flushBuffer(bufferPos);
        }

        bufferPos = 0;
        rowBuffer[bufferPos] = 0;

        if (bitCount > 0) {
            // Leftover bits move to the top of one final byte, e.g. 3 bits 101 become 10100000.
            rowBuffer[bufferPos++] = (byte)(bitAccumulator << (8 - bitCount));
            rowBuffer[bufferPos] = 0;
        }

        // Runs even when bufferPos is 0, passing an empty final buffer.
        bufferProcessor.processBuffer(rowBuffer, bufferPos);
        bufferProcessor.finishRows(flushBufferRows);

        // Resets all packing state so the encoder can be used again.
        bitAccumulator = bitCount = bufferPos = 0;
        rowBuffer[0] = 0;
    }

    @Override
    protected int maxCodeFor(int entryWidth) {
        return entryWidth - 1;
    }

    @Override
    protected void writeCode(int code) {
        // Only the low bitCount bits are read, so bits shifted out of the int do no harm: fewer
        // than 8 stay pending before each code is added.
        bitAccumulator = (bitAccumulator << getCodeSize()) | code;
        bitCount += getCodeSize();

        while (bitCount >= 8) {
            rowBuffer[bufferPos++] = (byte)(bitAccumulator >> (bitCount - 8));

            if (bufferPos == rowBuffer.length) {
                flushBuffer(bufferPos);
                // The slot after the last byte written is kept at 0.
                rowBuffer[bufferPos = 0] = 0;
            } else {
                rowBuffer[bufferPos] = 0;
            }

            bitCount -= 8;
        }
    }

    private void flushBuffer(int length) {
        bufferProcessor.processBuffer(rowBuffer, length);
    }
}
