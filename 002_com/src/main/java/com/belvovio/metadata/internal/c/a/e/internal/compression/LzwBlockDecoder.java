package com.belvovio.metadata.internal.c.a.e.internal.compression;

import com.belvovio.metadata.internal.imaging.core.runtime.internal.buffers.BufferReader;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.streams.DecodeResult;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.streams.ReadResult;
import com.belvovio.metadata.internal.imaging.core.runtime.system.exceptions.ArgumentNullException;

/** Implements LZW decompression for variable size codes for sequential data source. */
public class LzwBlockDecoder extends LzwDecoder2
{
    // The bits read so far.
    private int bitBuffer;
    // The bit position in the buffered input.
    private int bitsInBuffer = 8;

    private final BufferReader inputReader;

    private byte[] inputBuffer;
    private int inputLength;

    // Points to the current position in the inputBuffer
    private int inputPos;

    // The bit mask to extract code as integer from a stream of bytes
    private int codeMask;

    public LzwBlockDecoder(BufferReader bufferReader, int initialCodeSize)
    {
        super(initialCodeSize, 2);

        if (bufferReader == null)
        {
            throw new ArgumentNullException("bufferReader");
        }

        this.inputReader = bufferReader;
        // Mask for the code width; onBitsChanged keeps it current when the width grows.
        this.codeMask = (1 << getCurrentBits()) - 1;
    }

    @Override
    protected int adjustMaxCode(int value)
    {
        // Grows one code early, matching LzwBlockEncoder, for block LZW streams such as GIF.
        return value - 1;
    }

    @Override
    protected ReadResult readCode()
    {
        // Read from the stream
        bitsInBuffer += getCurrentBits();

        ReadResult result = new ReadResult();
        result.success = true;

        // Read whole bytes until the bits of the code are available
        while (bitsInBuffer > 8)
        {
            // Bits are packed most significant first: each new byte goes into the low end of
            // bitBuffer.
            if (inputPos < inputLength)
            {
                bitBuffer = (bitBuffer << 8) | (inputBuffer[inputPos++] & 0xFF);
                bitsInBuffer -= 8;
            }
            else
            {
                // read next bytes from the source
                DecodeResult next = this.inputReader.getSource().read();
                // On a source error, the code value is built from the bits on hand and the caller
                // must check success.
                if (next.errorCode != 0)
                {
                    result.success = false;
                    result.error = next.errorMessage;
                    break;
                }
                inputBuffer = next.data;
                inputLength = next.length;
                inputPos = 0;
            }
        }

        // Drops the unused low bits of the last byte and masks to the code width. Older bits shift
        // out above the mask.
        result.value = (bitBuffer >> (8 - bitsInBuffer)) & codeMask;

        return result;
    }

    @Override
    protected void onBitsChanged()
    {
        codeMask = (1 << getCurrentBits()) - 1;
    }
}
