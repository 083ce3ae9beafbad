package com.belvovio.metadata.internal.c.a.i.internal.deflate;

import com.belvovio.metadata.internal.shared.core.streams.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

/**
 * ZLib compression stream.
 */
final class ZStream {
    private long adler;
    
    public long getAdler() {
        return this.adler;
    }
    
    public void setAdler(long value) {
        this.adler = value;
    }
    
    public byte[] input; // next input byte
    public int nextIn; // index of next input byte
    public int availIn; // number of bytes available at next_in
    public long totalIn; // total nb of input bytes read so far
    public byte[] output; // next output byte should be put there
    public int nextOut; // next output byte should be put there
    public int availOut; // remaining free space at next_out
    public long totalOut; // total nb of bytes output so far
    MathUtil2 state;
    
    private int level = 6;
    
    public int getLevel() {
        return level;
    }
    
    public void setLevel(int value) {
        this.level = value;
    }
    
    public int windowBits = 15;
    
    public int strategy = 0;
    
    public ZStream() {
        if (this.initDefault() != 0)
            throw new ArgumentException("CompressorException: Cannot initialize for deflate.");
    }
    
    private int initDefault() {
        return initState(true);
    }
    
    /**
     * One-time initialization with specific compression level and wrap.
     *
     * @param level
     *            Compression level.
     * @param wrap
     *            If "false" zlib wrapper not required.
     * @return the initialization status.
     */
    public int initWith(int level, boolean wrap) {
        this.setLevel(level);
        return initState(wrap);
    }
    
    /**
     * Replaces any earlier state; wrap decides whether the zlib header and checksum are written.
     */
    private int initState(boolean wrap) {
        state = new MathUtil2();
        state.setWrap(wrap);
        return state.init(this, getLevel());
    }
    
    /**
     * Run compression for specific chunk of compressed stream.
     *
     * @param lastCall
     *            If "true" create last chunk.
     * @return the deflate status.
     */
    public int deflate(boolean lastCall) {
        if (this.state == null)
            throw new ArgumentException("CompressorException: No Deflate State!");
        
        return state.deflate(lastCall);
    }
    
    /**
     * Finalize compression process.
     *
     * @return the status returned by the deflate state.
     */
    public int endDeflate() {
        if (this.state == null)
            throw new ArgumentException("CompressorException: No Deflate State!");
        
        // Clearing the state makes later deflate or end calls throw instead of reusing an ended
        // stream.
        int ret = this.state.end();
        this.state = null;
        return ret;
    }
    
    /**
     * Copy pending compressed bytes into the output buffer.
     */
    void flushPending() {
        // Copies at most min(pendingCount, availOut) bytes; the rest stays pending for the next
        // call.
        int len = this.state.pendingCount;
        if (len > this.availOut) {
            len = this.availOut;
        }
        
        if (len == 0)
            return;
        
        // Rejects copies that would run past the end of either buffer before arraycopy can fail.
        if (this.state.pending.length == this.state.pendingStart || this.output.length == this.nextOut ||
                this.state.pending.length < this.state.pendingStart + len || this.output.length < this.nextOut + len)
            throw new ArgumentException(
                    StringHelper.format("CompressorException: Invalid State. (pending.Length={0}, pendingCount={1})",
                            new Object[] {this.state.pending.length, this.state.pendingCount}));
        
        System.arraycopy(this.state.pending, this.state.pendingStart, this.output, this.nextOut, len);
        
        this.nextOut += len;
        this.state.pendingStart += len;
        totalOut += len;
        this.availOut -= len;
        this.state.pendingCount -= len;
        // Once pending is drained the next fill starts again at index 0.
        if (this.state.pendingCount == 0)
            this.state.pendingStart = 0;
    }
    
    // Read a new buffer from the current input stream, update the adler32
    // and total number of bytes read.
    int readOutput(byte[] buf, int offset, int len) {
        int bytesRead = this.availIn;
        
        if (bytesRead > len)
            bytesRead = len;
        
        if (bytesRead == 0)
            return 0;
        
        this.availIn -= bytesRead;
        
        // The checksum is taken before the copy, over the same bytes, masked to 32 unsigned bits.
        if (this.state.needsChecksum())
            this.setAdler(TableReader.updateAdler(this.getAdler() & 0xFFFFFFFFL, this.input, this.nextIn, bytesRead) & 0xFFFFFFFFL);
        
        System.arraycopy(this.input, this.nextIn, buf, offset, bytesRead);
        this.nextIn += bytesRead;
        this.totalIn += bytesRead;
        return (int) bytesRead;
    }
}
