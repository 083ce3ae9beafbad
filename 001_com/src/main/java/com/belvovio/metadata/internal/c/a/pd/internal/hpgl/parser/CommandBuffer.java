/*
 * Collects raw bytes one at a time in a growable array and, when the end-of-stream marker -1
 * arrives, hands everything gathered so far to the ParserContext's commands queue as a single
 * RawDataCommand. The ParserContext given at construction owns that queue. After each flush the
 * array is replaced with a fresh one and the count is zeroed, so one instance can collect several
 * streams in turn.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl.parser;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.RawDataCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.parser.ParserContext;

import java.io.InputStream;

/**
 * A simple in-memory binary buffer (byte array), that dynamically expands when
 * full. The collected bytes are put to the commands queue as one packet at the
 * end of the stream.
 */
public class CommandBuffer implements CommandSink {

    /**
     * Serves as both the initial capacity and the growth step, so capacity grows linearly: 80,
     * 160, 240 and so on.
     */
    private static final int BUFFER_SIZE = 80;

    private byte[] buffer;

    /**
     * Count of valid bytes at the front of buffer; it never exceeds buffer.length.
     */
    private int length = 0;

    private ParserContext parser;

    public CommandBuffer(ParserContext parser) {
        this.buffer = new byte[BUFFER_SIZE];
        this.parser = parser;
        reset();
    }

    /**
     * Appends a byte to the buffer. At the end of the stream (-1) the collected
     * bytes are put to the commands queue and the buffer is cleared.
     *
     * @param byteRead byte to append, or -1 at the end of the stream
     * @param stream Input binary stream (not used)
     * @return always true
     */
    public boolean accept(int byteRead, InputStream stream) {
        // -1 is the end-of-stream marker; when nothing has been collected, no packet is queued.
        if (byteRead == -1) {
            if (this.length > 0) {
                flushPacket();
                // A new array of the initial size replaces the old one, so capacity drops back to
                // 80 after a large packet.
                this.buffer = new byte[BUFFER_SIZE];
                this.length = 0;
            }
            return true;
        }

        // Growing before the write keeps buffer[length] in range for every byte.
        if (this.isFull()) {
            this.growBuffer();
        }

        this.buffer[this.length] = (byte) byteRead;
        this.length++;

        return true;
    }

    /**
     * Put command to CommandsQueue
     */
    private void flushPacket() {
        RawDataCommand packet = new RawDataCommand();
        // The packet gets a copy sized exactly to length, so spare capacity is left out; for
        // example, 85 bytes collected in a 160-byte array give an 85-byte packet.
        packet.setData(new byte[this.length]);
        System.arraycopy(this.buffer, 0, packet.getData(), 0,
                packet.getData().length);

        try {
            parser.getCommandsQueue().put(packet);
        } catch (InterruptedException e) {
            // accept declares no checked exceptions, so an interruption during put is rethrown
            // unchecked.
            throw new RuntimeException("Exception catched: ", e);
        }
    }

    private void growBuffer() {
        // Adds a fixed 80 bytes and carries over every existing byte.
        byte[] newBuffer = new byte[this.buffer.length + BUFFER_SIZE];
        System.arraycopy(this.buffer, 0, newBuffer, 0, this.buffer.length);
        this.buffer = newBuffer;
    }

    public boolean isEmpty() {
        return this.length < 1;
    }

    private boolean isFull() {
        return (this.length == this.buffer.length);
    }

    private void reset() {
    }
}
