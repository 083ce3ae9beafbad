/*
 * Compresses the bytes written to it and passes the compressed output on to a base stream; it
 * cannot be read or seeked. The compressor state and an output buffer are created lazily on the
 * first non-empty write, using the level and wrap flag given to the constructor. Each write feeds
 * the caller's bytes to the state and drains the output in buffer-sized chunks to the base stream.
 * Close runs a final pass with the finish flag set, ends the state, and closes the base stream
 * unless leaveOpen was set.
 */
package com.belvovio.metadata.internal.c.a.n.internal.compression;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.common.ported.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.common.ported.runtime.system.exceptions.NotImplementedException;

public class DeflaterStream extends ImageOutput {
    private final int compressionLevel;
    private final boolean noWrap;
    private final boolean leaveOpen;
    protected ImageOutput baseStream;
    /**
     * Size of the output window each deflate pass fills before its contents are written to the
     * base stream.
     */
    protected int bufferSize = 8192;
    protected byte[] buffer;
    private boolean disposed;
    private DeflateStream deflateState;
    private Crc32 checksum;

    public DeflaterStream(ImageOutput baseStream, int compressionLevel, boolean noWrap, boolean leaveOpen) {
        this.baseStream = baseStream;
        this.leaveOpen = leaveOpen;
        this.compressionLevel = compressionLevel;
        this.noWrap = noWrap;
    }

    @Override
    public boolean canRead() {
        return false;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return this.baseStream.canWrite();
    }

    @Override
    public long getLength() {
        return this.baseStream.getLength();
    }

    @Override
    public long getPosition() {
        throw new NotImplementedException();
    }

    @Override
    public void setPosition(long value) {
        throw new NotImplementedException();
    }

    /**
     * Returns 0 while no Crc32 object exists; otherwise returns the inverted running CRC of the
     * bytes passed to write.
     */
    int getChecksum()
    {
        if (checksum == null) {
            return 0;
        }

        return checksum.getChecksum();
    }

    /**
     * Built once with strategy 0 and the constructor's level and wrap flag; later calls reuse the
     * same state.
     */
    private DeflateStream getOrCreateState() {
        if (deflateState == null)
        {
            deflateState = new DeflateStream();
            deflateState.strategy = 0;
            deflateState.initWithLevelAndWrap(compressionLevel, noWrap);
        }
        return deflateState;
    }

    private byte[] getOrCreateBuffer() {
        if (buffer == null)
            buffer = new byte[bufferSize];
        return buffer;
    }

    @Override
    public void close() {

        // Close sets the base stream to null, so a second close returns here.
        if (baseStream == null)
            return;

        // The finally block ends the state and releases the base stream even if the final pass
        // throws.
        try {
            finishDeflate();
        } finally {
            if (getOrCreateState() != null)
                deflateState.end();
            if (!leaveOpen)
                this.baseStream.close();
            this.baseStream = null;
        }
    }

    @Override
    public void flush() {
        this.baseStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotImplementedException();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException();
    }

    @Override
    public void setLength(long value) {
        this.baseStream.setLength(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (checksum != null) {
            checksum.update(buffer, offset, count);
        }

        // The checksum sees every call, but a zero count returns before the state is touched, so
        // empty writes never create it.
        if (count == 0)
            return;

        // The compressor reads straight from the caller's array starting at offset, and
        // inputRemaining counts down as bytes are consumed.
        getOrCreateState().inputBuffer = buffer;
        deflateState.inputPos = offset;
        deflateState.inputRemaining = count;

        // Each pass resets the output window to the whole buffer. The bytes produced are
        // buffer.length minus outputRemaining; for example, 8192 - 8000 gives 192 bytes to write.
        do {
            deflateState.outputBuffer = getOrCreateBuffer();
            deflateState.outputOffset = 0;
            deflateState.outputRemaining = this.buffer.length;
            int result = deflateState.deflate(false);
            if (result != 0 && result != 1)
                throw new InvalidOperationException(StringUtils.format("CompressorException: deflating error.", new Object[0]));

            { this.baseStream.write(this.buffer, (int) 0, (int) (this.buffer.length - deflateState.outputRemaining)); };
        }
        // A pass that filled the buffer completely may have more output pending, so the loop runs
        // until all input is consumed and some space is left.
        while (
                !(deflateState.inputRemaining == 0 && deflateState.outputRemaining != 0));
    }

    @Override
    protected void dispose(boolean disposing) {

        {
            // The disposed flag makes later calls no-ops, and the base stream is closed only when
            // disposing is true.
            if (!disposed) {
                if (disposing)
                    if ((this.baseStream) != null)
                        close();
                disposed = true;
            }
        }
    }

    private void finishDeflate() {
        // If nothing was ever written, there is no state, so no final pass or flush happens.
        if (deflateState == null)
            return;

        do {
            deflateState.outputBuffer = getOrCreateBuffer();
            deflateState.outputOffset = 0;
            deflateState.outputRemaining = this.buffer.length;
            // The true flag asks the compressor to emit its remaining output.
            int result = deflateState.deflate(true);
            if (result != 1 && result != 0)
                throw new InvalidOperationException(StringUtils.format("CompressorException: deflating error.", new Object[0]));

            // Unlike write, this skips writing to the base stream when a pass produced nothing.
            if ((this.buffer.length - deflateState.outputRemaining) > 0)
                this.baseStream.write(this.buffer, (int) 0, (int) (this.buffer.length - deflateState.outputRemaining));
        }
        while (
                !(deflateState.inputRemaining == 0 && deflateState.outputRemaining != 0));
        flush();
    }
}
