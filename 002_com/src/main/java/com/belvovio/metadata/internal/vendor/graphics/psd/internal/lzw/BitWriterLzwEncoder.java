package com.belvovio.metadata.internal.vendor.graphics.psd.internal.lzw;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.buffers.BufferProcessor;

/// <summary>
/// PSD-specific LZW Encoder
/// </summary>
public class BitWriterLzwEncoder extends LzwEncoder {
    /// <summary>
    /// A current data block length.
    /// </summary>
    private int bufferLength;

    /// <summary>
    /// A bit accumulator.
    /// </summary>
    private int bitBuffer;

    /// <summary>
    /// Number of bits.
    /// </summary>
    private int bitCount;

    /// <summary>
    /// Output data block.
    /// </summary>
    private byte[] outBuffer = new byte[255];

    /// <summary>
    /// Initializes a new instance of the <see cref="BitWriterLzwEncoder"/> class.
    /// </summary>
    /// <param name="bufferProcessor"> <see cref="BufferProcessor"/>. </param>
    /// <param name="symbolsPerByte"> The number of symbols in one byte. </param>
    public BitWriterLzwEncoder(BufferProcessor bufferProcessor, int symbolsPerByte) {
        super(bufferProcessor, symbolsPerByte, 2);
    }

    @Override
    public void finish(int offset) {
        super.finish(offset);
        // Output the end code
        writeCode(getEndCode());

        // Ensure the buffer is flushed
        if (bufferLength > 0) {
            flushBuffer(bufferLength);
        }

        bufferLength = 0;

        // Flush remaining codes
        // If there are still remaining bits
        if (bitCount > 0) {
            // need to make sure we only flush the remaining bits
            outBuffer[bufferLength++] = (byte) (bitBuffer << 8 - bitCount);
        }

        // Write any remaining data in buffer
        getOutput().write(outBuffer, bufferLength);

        // Write any data remaining in the Buffer Processor
        getOutput().finish(offset);

        // Ensure the next write starts from clean values
        bitCount = 0;
        bufferLength = 0;
        bitBuffer = 0;
    }

    /// <inheritdoc />
    @Override
    protected int getSymbolLimit(int symbolsPerByte) {
        return symbolsPerByte - 1;
    }

    /// <summary>
    /// Write the compression code to output
    /// for each code in the compressed data output the required number of bits
    /// </summary>
    /// <param name="code"> Code to write. </param>
    @Override
    protected void writeCode(int code) {
        // Add bits for the new code
        bitBuffer = (bitBuffer << getCodeSize()) | code;
        bitCount += getCodeSize();

        while (bitCount >= 8) {
            outBuffer[bufferLength++] = ((byte) (bitBuffer >> (bitCount - 8)));

            if (bufferLength == outBuffer.length) {
                flushBuffer(bufferLength);
                outBuffer = new byte[255];
                bufferLength = 0;
            }

            bitCount -= 8;
        }
    }

    private void flushBuffer(int count) {
        getOutput().write(outBuffer, count);
    }
}
