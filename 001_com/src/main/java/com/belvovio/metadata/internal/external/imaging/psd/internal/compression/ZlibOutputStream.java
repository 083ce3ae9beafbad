/*
 * A write-only Stream2 that compresses everything written to it into a base stream through a
 * ZlibDeflater created on the first non-empty write. write gives the caller's bytes to the
 * deflater and drains its output repeatedly through one lazily allocated buffer of bufferSize
 * bytes. close runs the finishing passes, optionally appends a CRC-32 and an input byte count,
 * then releases the deflater and closes the base stream unless leaveOpen is set. Reading, seeking
 * and position access all throw.
 */
package com.belvovio.metadata.internal.external.imaging.psd.internal.compression;

import com.belvovio.metadata.internal.external.imaging.psd.coreexceptions.CompressionException;
import com.belvovio.metadata.internal.external.imaging.psd.coreexceptions.OperationInterruptedException2;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.UnsupportedPixelFormatException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.util.ByteConverter;
import com.belvovio.metadata.internal.external.imaging.psd.internal.util.MessageFormatter;
import com.belvovio.metadata.internal.external.imaging.psd.multithreading.CancellationToken;
import com.belvovio.metadata.internal.external.imaging.psd.multithreading.ThreadContext;
import com.belvovio.metadata.internal.external.imaging.psd.system.io.Stream2;

public class ZlibOutputStream extends Stream2 {
    protected int bufferSize = 8 * 1024;
    protected byte[] buffer;
    protected Stream2 baseStream;
    private Crc32 crc;
    private final boolean leaveOpen;
    private final int compressionLevel;
    private final boolean writeCrc;
    private boolean disposed;
    private ZlibDeflater deflater;

    public ZlibOutputStream(Stream2 outStream, int compressionLevel, boolean writeCrc, boolean leaveOpen) {
        baseStream = outStream;
        this.leaveOpen = leaveOpen;
        this.compressionLevel = compressionLevel;
        this.writeCrc = writeCrc;

        // The checksum object exists only when writeCrc is set, and finishStream reads it only
        // under that same flag.
        if (this.writeCrc)
            crc = new Crc32();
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
        return baseStream.canWrite();
    }

    @Override
    public long getLength() {
        return baseStream.getLength();
    }

    @Override
    public long getPosition() {
        throw new UnsupportedPixelFormatException();
    }

    @Override
    public void setPosition(long value) {
        throw new UnsupportedPixelFormatException();
    }

    private ZlibDeflater getOrCreateDeflater() {
        if (deflater == null) {
            deflater = new ZlibDeflater();
            deflater.flushMode = 0;
            deflater.initWithLevel(compressionLevel, writeCrc);
        }

        return deflater;
    }

    private byte[] getBuffer() {
        if (buffer == null)
            buffer = new byte[bufferSize];

        return buffer;
    }

    @Override
    public void close() {
        // A null base stream marks the stream as already closed, so a second close, or dispose
        // after close, does nothing.
        if (baseStream == null)
            return;

        try {
            // The cleanup sits in finally so that even when finishing throws, the deflater is
            // released and the base stream is closed as leaveOpen dictates.
            finishStream();
        } finally {
            if (deflater != null) {
                deflater.end();
                deflater = null;
            }

            if (!leaveOpen)
                baseStream.close();

            baseStream = null;
        }
    }

    @Override
    public void flush() {
        baseStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new UnsupportedPixelFormatException();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new UnsupportedPixelFormatException();
    }

    @Override
    public void setLength(long value) {
        baseStream.setLength(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The checksum covers the uncompressed bytes exactly as the caller passed them; a zero
        // count adds nothing to it.
        if (crc != null)
            crc.update(buffer, offset, count);

        if (count == 0)
            return;

        CancellationToken token = ThreadContext.getCancellationToken();

        ZlibDeflater strm = getOrCreateDeflater();
        // The deflater reads straight from the caller's array, and the loop below keeps going
        // until it has taken all count bytes.
        strm.pendingBytes = buffer;
        strm.pendingOffset = offset;
        strm.pendingCount = count;

        for (int i = 0; ; ) {
            // check for interruption only every hundred passes
            if (i++ > 100) {
                if (token.isCancellationRequested())
                    throw new OperationInterruptedException2("The operation has been interrupted.");

                i = 0;
            }

            strm.outputBuffer = getBuffer();
            strm.outputOffset = 0;
            strm.outputRemaining = this.buffer.length;

            int deflateResult = strm.deflate(false);
            if (deflateResult != 0 && deflateResult != 1)
                throw new CompressionException("deflating error ");

            // outputRemaining counts unused space, so buffer length minus it is what this pass
            // produced, possibly zero.
            baseStream.write(this.buffer, 0, this.buffer.length - strm.outputRemaining);

            // Another pass is needed while input is left, or when the pass filled the whole buffer
            // and more output may be waiting. Example: with an 8192-byte buffer, a pass that
            // leaves outputRemaining at 0 loops again even if pendingCount is already 0.
            if (!((strm.pendingCount == 0) && (strm.outputRemaining != 0)))
                continue;

            break;
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        if (!disposed) {
            if (disposing && baseStream != null) {
                close();
            }

            disposed = true;
        }
    }

    private void finishStream() {
        // Without a deflater nothing was ever written, so no compressed data and no CRC trailer
        // are emitted.
        if (deflater == null)
            return;

        ZlibDeflater strm = deflater;

        for (; ; ) {
            strm.outputBuffer = getBuffer();
            strm.outputOffset = 0;
            strm.outputRemaining = buffer.length;

            int deflateResult = strm.deflate(true);
            if (deflateResult != 1 && deflateResult != 0)
                throw new CompressionException(MessageFormatter.format("deflating error.", new Object[]{}));

            if (buffer.length - strm.outputRemaining > 0)
                baseStream.write(buffer, 0, buffer.length - strm.outputRemaining);

            if (!((strm.pendingCount == 0) && (strm.outputRemaining != 0)))
                continue;

            break;
        }

        flush();

        // The trailer is two four-byte values from ByteConverter: the CRC of all uncompressed
        // input, then its byte count truncated to 32 bits.
        if (writeCrc) {
            int crc32 = crc.getValue();
            baseStream.write(ByteConverter.getBytes(crc32), 0, 4);

            int totalIn = (int) (crc.getByteCount() & 0xFFFFFFFFL);
            baseStream.write(ByteConverter.getBytes(totalIn), 0, 4);
        }
    }
}
