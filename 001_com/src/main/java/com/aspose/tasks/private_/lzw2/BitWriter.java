/*
 * Packs codes into bytes most-significant bit first and hands finished bytes to a
 * PartialDataWriter. writeBits fills the buffer at the inherited bytePos and drains it when it
 * nears capacity. A caller ends with finishByte and then finish.
 */
package com.aspose.tasks.private_.lzw2;

import com.aspose.tasks.private_.imaging.codec.ColorTables;
import com.aspose.tasks.private_.streams.PartialDataWriter;
import com.aspose.tasks.private_.buffers.BufferFactory;
import com.aspose.tasks.private_.convert.SystemArray;

public class BitWriter extends BitBuffer {
    private final PartialDataWriter sink;
    private final byte[] buffer;
    private final int capacity;
    /**
     * Count of unused low bits in buffer[bytePos]. The value 8 means that byte has not been
     * started yet.
     */
    private int bitsFree = 8;

    public BitWriter(PartialDataWriter sink, int n) {
        this.sink = sink;
        this.buffer = BufferFactory.getInstance(0).allocate(n);
        this.capacity = this.buffer.length;
    }

    /**
     * Pads the partial byte with zeros by stepping past it. Call this before finish, because
     * flushBuffer writes only bytes below bytePos.
     */
    public final void finishByte() {
        if (this.bitsFree != 8) {
            ++this.bytePos;
            this.bitsFree = 8;
        }
    }

    public final void finish() {
        this.flushBuffer();
        this.sink.flush();
    }

    /**
     * Writes the low `mode` bits of `width`, highest bit first. For example, with 3 bits free and
     * a 5-bit code 10110, the loop ORs 101 into the current byte and the last 2 bits start the
     * next byte.
     */
    public final void writeBits(CodeParams codeParams) {
        int n = codeParams.getMode();
        int bits = codeParams.getWidth();
        while (n > this.bitsFree) {
            this.buffer[this.bytePos] = (byte)(this.buffer[this.bytePos] & 0xFF | bits >> n - this.bitsFree);
            n -= this.bitsFree;
            ++this.bytePos;
            this.bitsFree = 8;
        }
        this.buffer[this.bytePos] = (byte)(this.buffer[this.bytePos] & 0xFF | (byte)((bits & ColorTables.BIT_MASKS[n]) << this.bitsFree - n) & 0xFF);
        this.bitsFree -= n;
        if (this.bitsFree == 0) {
            ++this.bytePos;
            this.bitsFree = 8;
        }
        // Flushing here keeps at least three writable bytes, so the next call can span up to
        // bitsFree+16 bits.
        if (this.bytePos + 3 > this.capacity) {
            this.flushBuffer();
        }
    }

    private void flushBuffer() {
        if (this.bytePos > 0) {
            // Only whole bytes are written. A partly filled byte is moved to index 0 so the next
            // code continues in it.
            this.sink.write(this.buffer, this.bytePos);
            if (this.bitsFree == 8) {
                SystemArray.clear6(this.buffer, 0, this.buffer.length);
            } else {
                // Keep the partially filled byte at the start
                this.buffer[0] = this.buffer[this.bytePos];
                SystemArray.clear6(this.buffer, 1, this.buffer.length - 1);
            }
            this.bytePos = 0;
        }
    }
}
