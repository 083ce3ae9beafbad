/*
 * Wraps a DataStream as a write-only compressing stream. Each write feeds its bytes to a
 * DeflateStream created on first use. Whatever the compressor emits goes through an 8192-byte
 * buffer to the inner stream. close calls finishStream, which drains the compressor with flush set
 * and, when writeChecksum is on, appends an Adler-32 value and a byte count. close then ends the
 * compressor and closes the inner stream unless leaveOpen was given. Reading, seeking and position
 * calls throw NotImplementedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;

public class ZlibDeflateStream extends DataStream {
    protected DataStream innerStream;
    protected int bufferSize = 8192;
    protected byte[] buffer;
    private DeflateStream deflater;
    private final boolean leaveOpen;
    /**
     * Exists only when writeChecksum is true. It sees every byte passed to write, in the order
     * written.
     */
    private Adler32 checksum;
    private final int compressionLevel;
    /**
     * Also passed to the compressor as its zlib-header flag, so the header and the trailing
     * checksum are switched on or off together.
     */
    private final boolean writeChecksum;
    private boolean disposed;

    public ZlibDeflateStream(DataStream stream, int compressionLevel, boolean writeChecksum, boolean leaveOpen) {
        this.innerStream = stream;
        this.leaveOpen = leaveOpen;
        this.compressionLevel = compressionLevel;
        this.writeChecksum = writeChecksum;
        if (this.writeChecksum) {
            this.checksum = new Adler32();
        }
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
        return this.innerStream.canWrite();
    }

    @Override
    public long getLength() {
        // Reports the inner stream's length, which counts compressed bytes written so far.
        return this.innerStream.getLength();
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
     * Built on first write, so a stream that is closed without writes emits no compressed data;
     * finishStream then returns at once.
     */
    private DeflateStream ensureDeflater() {
        if (this.deflater == null) {
            this.deflater = new DeflateStream();
            this.deflater.dataType = 0;
            this.deflater.initializeWithLevel(this.compressionLevel, this.writeChecksum);
        }

        return this.deflater;
    }

    /**
     * The one output buffer is reused for every deflate pass, in both write and finishStream.
     */
    private byte[] ensureBuffer() {
        if (this.buffer == null) {
            this.buffer = new byte[this.bufferSize];
        }

        return this.buffer;
    }

    @Override
    public void close() {
        // A null inner stream means close already ran, so a second close does nothing.
        if (this.innerStream == null) {
            return;
        }

        try {
            // The finally block ends the compressor and releases the inner stream even when
            // finishing throws.
            finishStream();
        } finally {
            if (this.deflater != null) {
                this.deflater.end();
                this.deflater = null;
            }

            if (!this.leaveOpen) {
                this.innerStream.close();
            }

            innerStream = null;
        }
    }

    @Override
    public void flush() {
        this.innerStream.flush();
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
        this.innerStream.setLength(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The checksum is updated before the zero-count check. An empty write adds nothing to it.
        if (this.checksum != null) {
            this.checksum.update(buffer, offset, count);
        }

        if (count == 0) {
            return;
        }

        // The token is read once per write, and the loop below polls it.
        CancellationToken token = Cancellation.getCurrentToken();
        DeflateStream tempDef = this.ensureDeflater();
        tempDef.nextIn = buffer;
        tempDef.nextInIndex = offset;
        tempDef.availIn = count;
        int firstRun = 0;
        // Each pass gives the compressor a full, fresh output buffer and writes what it produced.
        // The loop stops once all input is consumed and a pass left output space unused. A
        // completely filled buffer forces another pass, since more output may be waiting.
        do {
            // Check for cancellation only every hundred iterations.
            if (firstRun++ > 100) {
                if (token.isCancellationRequested()) {
                    throw new OperationInterruptedException2("The operation has been interrupted.");
                }

                firstRun = 0;
            }

            tempDef.nextOut = this.ensureBuffer();
            tempDef.nextOutIndex = 0;
            tempDef.availOut = this.buffer.length;
            int errorCode = tempDef.deflate(false);
            // Codes 0 and 1 both count as progress. Any other code throws.
            if (errorCode == 0 || errorCode == 1) {
                this.innerStream.write(this.buffer, 0, this.buffer.length - tempDef.availOut);
            } else {
                throw new DecodeException("deflating error ");
            }
        } while ((!(tempDef.availIn == 0 && tempDef.availOut != 0)));
    }

    @Override
    protected void dispose(boolean disposing) {
        if (!this.disposed) {
            // Closing happens only for an explicit dispose with the inner stream still present. A
            // later dispose does nothing because of the disposed flag.
            if (disposing && (this.innerStream != null)) {
                this.close();
            }

            disposed = true;
        }
    }

    private void finishStream() {
        if (this.deflater == null) {
            return;
        }

        DeflateStream tempDef = this.deflater;
        do {
            tempDef.nextOut = ensureBuffer();
            tempDef.nextOutIndex = 0;
            tempDef.availOut = this.buffer.length;
            // flush true makes the compressor emit everything it still holds. The loop ends by the
            // same rule as in write.
            int errorCode = tempDef.deflate(true);
            if ((errorCode == 1) || (errorCode == 0)) {
                // Empty output is not written, so the inner stream gets no zero-length writes
                // here.
                if (this.buffer.length - tempDef.availOut > 0) {
                    this.innerStream.write(this.buffer, 0, this.buffer.length - tempDef.availOut);
                }
            } else {
                throw new DecodeException(StringHelper.format("deflating error.", new Object[0]));
            }
        } while ((!(tempDef.availIn == 0 && tempDef.availOut != 0)));
        // The inner stream is flushed before the trailer is added.
        this.flush();
        if (this.writeChecksum) {
            int adler = this.checksum.getValue();
            // The first four trailer bytes hold the checksum value, in the byte order that
            // ByteConverter.getBytes produces.
            this.innerStream.write(ByteConverter.getBytes(adler), 0, 4);
            // Only the low 32 bits of the total are kept. For example, 5368709120 bytes (5 GiB)
            // are written as 1073741824.
            int aval32 = (int)(this.checksum.getTotalBytes() & 0xFFFFFFFFL);
            this.innerStream.write(ByteConverter.getBytes(aval32), 0, 4);
        }
    }

}
