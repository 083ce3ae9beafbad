/*
 * Write-only stream that compresses the bytes written to it with ZStream and passes the compressed
 * output on to a base stream. The ZStream and the output buffer are created lazily. write feeds
 * each caller chunk in and drains the output one buffer at a time. close runs finish to push out
 * the last compressed data, ends the deflater, and closes the base stream unless leaveOpen was
 * set. Reading, seeking and position calls throw, and the length calls go to the base stream.
 */
package com.belvovio.metadata.internal.c.a.i.internal.deflate;

import com.belvovio.metadata.internal.shared.core.streams.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.core.streams.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.core.streams.system.io.Stream2;

/**
 * Deflate compression stream.
 */
public class DeflaterOutputStream2 extends Stream2 {
    private final boolean leaveOpen;
    
    private final int level;
    private final boolean noHeader;
    
    /**
     * Used only when getBuffer first allocates the buffer; changing it after that has no effect.
     */
    protected int bufferSize = 8192;
    
    protected byte[] buffer;
    
    private Crc32 checksum;
    
    private ZStream zstream;
    
    protected Stream2 baseStream;
    
    public DeflaterOutputStream2(Stream2 stream, int level, boolean noHeader, boolean leaveOpen) {
        this.baseStream = stream;
        this.leaveOpen = leaveOpen;
        this.level = level;
        this.noHeader = noHeader;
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
        throw new NotSupportedException();
    }
    
    @Override
    public void setPosition(long value) {
        throw new NotSupportedException();
    }
    
    private ZStream getZStream() {
        if (this.zstream == null) {
            this.zstream = new ZStream();
            this.zstream.strategy = 0;
            // Applies the constructor's level and header flag when the first non-empty write or a
            // close creates the stream.
            this.zstream.initWith(this.level, this.noHeader);
        }
        return zstream;
    }
    
    private byte[] getBuffer() {
        if (this.buffer == null)
            this.buffer = new byte[this.bufferSize];
        return this.buffer;
    }
    
    @Override
    public void close() {
        // A null base stream marks the stream as already closed, so repeated close calls return at
        // once.
        if (this.baseStream == null)
            return;
        
        // The finally block ends the deflater and releases the base stream even if finish throws.
        try {
            this.finish();
        } finally {
            if (this.getZStream() != null)
                this.zstream.endDeflate();
            
            if (!this.leaveOpen) {
                this.baseStream.close();
            }
            this.baseStream = null;
        }
    }
    
    @Override
    public void flush() {
        this.baseStream.flush();
    }
    
    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotSupportedException();
    }
    
    @Override
    public long seek(long offset, int origin) {
        throw new NotSupportedException();
    }
    
    @Override
    public void setLength(long value) {
        this.baseStream.setLength(value);
    }
    
    @Override
    public void write(byte[] buffer, int offset, int count) {
        // When a checksum is set, it covers the uncompressed caller bytes, not the compressed
        // output.
        if (this.checksum != null)
            this.checksum.update(buffer, offset, count);
        
        // Zero-length writes return before any ZStream is created.
        if (count == 0)
            return;
        
        ZStream zstream = this.getZStream();
        
        zstream.input = buffer;
        zstream.nextIn = offset;
        zstream.availIn = count;
        
        // Each pass offers the whole buffer to the deflater and writes out whatever it filled. The
        // loop ends once all input is consumed and a pass left free space, so a full buffer always
        // forces another pass.
        do {
            zstream.output = this.getBuffer();
            zstream.nextOut = 0;
            zstream.availOut = this.buffer.length;
            
            // Only return codes 0 and 1 count as success; any other code aborts with an exception.
            int res = zstream.deflate(false);
            
            if ((res != 0) && (res != 1))
                throw new ArgumentException(
                        StringHelper.format("CompressorException: deflating error.", new Object[] {}));
            
            this.baseStream.write(this.buffer, 0, this.buffer.length - zstream.availOut);
        } while (!(zstream.availIn == 0 && zstream.availOut != 0));
    }
    
    private boolean disposed;
    
    @Override
    protected void dispose(boolean disposing) {
        // Runs at most once. With disposing false, it only marks the stream as disposed.
        if (this.disposed)
            return;
        
        if (disposing && this.baseStream != null) {
            this.close();
        }
        this.disposed = true;
    }
    
    private void finish() {
        // Reads the field directly, so a stream that never compressed anything writes nothing
        // here.
        ZStream zstream = this.zstream;
        
        if (zstream == null)
            return;
        
        int res;
        do {
            zstream.output = this.getBuffer();
            zstream.nextOut = 0;
            zstream.availOut = buffer.length;
            
            // With lastCall true, the deflater emits its remaining data and the stream ending. The
            // loop stops once a pass leaves space in the buffer.
            res = zstream.deflate(true /* flush */);
            
            if ((res != 1) && (res != 0))
                throw new ArgumentException(
                        StringHelper.format("CompressorException: deflating error.", new Object[] {}));
            
            // Skips empty passes so the base stream gets no zero-length writes.
            if (this.buffer.length - zstream.availOut > 0)
                this.baseStream.write(this.buffer, 0, this.buffer.length - zstream.availOut);
        } while (!(this.zstream.availIn == 0 && zstream.availOut != 0));
        
        this.flush();
    }
}
