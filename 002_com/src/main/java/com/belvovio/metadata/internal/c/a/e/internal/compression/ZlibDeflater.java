package com.belvovio.metadata.internal.c.a.e.internal.compression;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.primitives.NumberUtil;
import com.belvovio.metadata.internal.imaging.core.runtime.system.exceptions.InvalidOperationException;

/**
 * Holds the buffers and the state of a ZLIB deflate stream.
 */
final class ZlibDeflater
{
    // Either source or target buffer.
    public byte[] inputBuffer;
    // Next byte to read.
    public int inputOffset;
    // Number of bytes available in input buffer.
    public int inputAvailable;
    // Total number of bytes read so far.
    public long totalRead;

    // Either source or target buffer.
    public byte[] outputBuffer;
    // Next byte to write.
    public int outputOffset;
    // Remaining free space in output buffer.
    public int outputRemaining;
    // Total number of bytes written so far.
    public long totalWritten;

    DeflateState deflateState;

    /** Gets the calculated checksum. */
    private long checksum;

    public long getChecksum()
    {
        return checksum;
    }

    public void setChecksum(long value)
    {
        checksum = value;
    }

    /** The compression level. */
    private int level = 6;

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int value)
    {
        level = value;
    }

    /**
     * 15 bits give the 32 KB window.
     */
    public int windowBits = 15;

    /**
     * Zero is the default strategy.
     */
    public int strategy = 0;

    public ZlibDeflater()
    {
        if (initialize() != 0)
        {
            throw new InvalidOperationException("CompressorException: Cannot initialize for deflate.");
        }
    }

    private int initialize()
    {
        return this.initDeflateState(true);
    }

    /**
     * Initializes deflation with the given level.
     */
    public int deflateWithLevel(int lev, boolean wrap)
    {
        this.setLevel(lev);
        return this.initDeflateState(wrap);
    }

    private int initDeflateState(boolean wrap)
    {
        this.deflateState = new DeflateState();
        this.deflateState.init(wrap);

        return this.deflateState.initialize(this, this.getLevel());
    }

    /** For the deflate method */
    public int deflate(boolean flush)
    {
        if (this.deflateState == null)
        {
            throw new InvalidOperationException("CompressorException: No Deflate State!");
        }

        return this.deflateState.deflate(flush);
    }

    public int endDeflate()
    {
        if (this.deflateState == null)
        {
            throw new InvalidOperationException("CompressorException: No Deflate State!");
        }
        int ret = this.deflateState.end();
        // Nulling the state makes later deflate calls fail with a clear error instead of using an
        // ended state.
        deflateState = null;
        return ret;
    }

    /** Flush as much pending output as possible. All deflate() output goes through this function */
    void flushPending()
    {
        int n = deflateState.pendingCount;
        // Copies at most what fits in the output; the rest stays in pending for the next call.
        if (n > outputRemaining)
        {
            n = outputRemaining;
        }

        if (n == 0)
        {
            return;
        }

        //Check that array 'pending' contains no less than "n" unread elements
        //with the index "pendingOffset", and output buffer contains enough free
        //space ("n" elements) to write
        if (deflateState.pending.length > deflateState.pendingOffset &&
            outputBuffer.length > outputOffset &&
            deflateState.pending.length >= deflateState.pendingOffset + n &&
            outputBuffer.length >= outputOffset + n)
        {
            System.arraycopy(deflateState.pending, deflateState.pendingOffset, outputBuffer, outputOffset, n);

            outputOffset += n;
            deflateState.pendingOffset += n;
            totalWritten += n;
            outputRemaining -= n;
            deflateState.pendingCount -= n;
            if (deflateState.pendingCount == 0)
            {
                // Once pending is drained, the next output starts at the front of the array.
                deflateState.pendingOffset = 0;
            }

            return;
        }
        else
        {
            throw new InvalidOperationException(
                StringHelper.format(
                    "CompressorException: Invalid State. (pending.Length={0}, pendingCount={1})",
                    new Object[] { NumberUtil.box(deflateState.pending.length),
                        NumberUtil.box(deflateState.pendingCount) }));
        }
    }

    /** Copies available input into the given buffer, and updates the total number of bytes read. */
    int readOutput(byte[] buffer, int startInd, int wantReadLength)
    {
        // Called the output of the reader but reads from the input buffer into the deflater's
        // buffer.
        int len = inputAvailable;
        if (len > wantReadLength)
        {
            len = wantReadLength;
        }

        if (len == 0)
        {
            return 0;
        }

        inputAvailable -= len;

        // The Adler-32 is taken over the raw input before compression, only for wrapped streams.
        if (deflateState.hasChecksum())
        {
            setChecksum(Adler32Calculator.update(getChecksum() & 0xffffffffL, inputBuffer, inputOffset, len)
                & 0xffffffffL);
        }

        System.arraycopy(inputBuffer, inputOffset, buffer, startInd, len);

        inputOffset += len;
        totalRead += len;
        return len;
    }
}
