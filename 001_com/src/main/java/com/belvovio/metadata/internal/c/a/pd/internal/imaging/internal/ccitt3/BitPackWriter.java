/*
 * Packs variable-length codes into a byte buffer, most significant bit first, and hands completed
 * bytes to a RowSink. writeCode spreads a code's high bits across byte boundaries and flushes once
 * fewer than three bytes remain. flushBuffer moves a partly filled byte to the front of the
 * cleared buffer. advanceByte pads to a byte boundary, and finish flushes and then ends the row on
 * the sink.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ScanlineBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.RowSink;

import java.util.Arrays;

public class BitPackWriter extends BitBuffer {
    private final RowSink sink;
    private final byte[] buffer;
    private final int capacity;
    /**
     * Bits still unused in the byte at position; 8 means that byte holds nothing yet.
     */
    private int freeBits = 8;

    public BitPackWriter(RowSink sink, int bufferSize) {
        this.sink = sink;
        this.buffer = (byte[]) AllocatorFactory.get(0).allocate(byte.class, bufferSize);
        this.capacity = this.buffer.length;
    }

    public void advanceByte() {
        if (this.freeBits != 8) {
            this.position++;
            this.freeBits = 8;
        }
    }

    public void finish() {
        flushBuffer();
        this.sink.finishRow();
    }

    public void writeCode(CodeState code) {
        int length = code.getIndex();
        int value = code.getMps();
        // spill the high bits into the current byte while the code does not fit
        while (length > this.freeBits) {
            // Example: with 3 free bits and the 5-bit code 10110, value >> 2 puts 101 into the
            // byte's low three bits, and the remaining 2 bits go into the next byte shifted left
            // by 8 - 2 = 6.
            this.buffer[this.position] = (byte) (this.buffer[this.position] & 255 | (value >> (length - this.freeBits)));
            length -= this.freeBits;
            this.position++;
            this.freeBits = 8;
        }
        this.buffer[this.position] = (byte) (this.buffer[this.position] & 255 | ((byte) ((value & ScanlineBuffer.getMasks()[length]) << (this.freeBits - length)) & 255));
        this.freeBits -= length;
        if (this.freeBits == 0) {
            this.position++;
            this.freeBits = 8;
        }
        if (this.position + 3 > this.capacity) {
            flushBuffer();
        }
    }

    private void flushBuffer() {
        if (this.position > 0) {
            // Only whole bytes up to position are sent, so a partly filled byte reaches the sink
            // only after advanceByte has closed it.
            this.sink.processBuffer(this.buffer, this.position);
            if (this.freeBits == 8) {
                Arrays.fill(this.buffer, (byte) 0);
            } else {
                // keep the partially filled byte at the start of the buffer
                this.buffer[0] = this.buffer[this.position];
                Arrays.fill(this.buffer, 1, this.buffer.length, (byte) 0);
            }
            this.position = 0;
        }
    }
}
