/*
 * Reads bytes from an OffsetStream through a 4096-byte window and finds JPEG-style markers in it.
 * The window's first byte lies at basePosition in the stream, and lastRead holds how many bytes
 * the last block gave, so fill moves the window forward by exactly one block. Every stream access
 * takes the stream's sync root and sets the position first, so readers sharing one stream do not
 * disturb each other's place. Callers read with readUInt8, readUInt16, read or readMarker, and
 * call rewind to start again from stream offset zero.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegls;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.jpegcommon.TableReader;
import com.belvovio.metadata.internal.c.a.i.internal.streams.WrappingStream;
import com.belvovio.metadata.internal.c.a.i.system.EnumHelper;

public class BitStreamReader implements WrappingStream {
    protected byte[] buffer;
    protected int bufferOffset;
    protected int bufferRemaining;
    private final OffsetStream stream;
    /**
     * One marker byte handed back by a caller; zero means none, and readMarker returns it before
     * touching the stream.
     */
    private int pushback;
    private int basePosition;
    private int lastRead;
    private final Object lock = new Object();

    public OffsetStream getStream() {
        return this.stream;
    }

    public BitStreamReader(OffsetStream stream) {
        synchronized (stream.getSyncRoot()) {
            this.stream = stream;
            this.basePosition = (int) stream.getPosition();
            this.lastRead = 0;
        }
        this.buffer = new byte[4096];
    }

    @Override
    public Object getSyncRoot() {
        return this.stream != null ? this.stream.getSyncRoot() : this.lock;
    }

    /**
     * Stream offset of the next unread byte: the window's start plus how far reading has gone into
     * the window.
     */
    public int getPosition() {
        return this.basePosition + this.bufferOffset;
    }

    public int getPushback() {
        return this.pushback;
    }

    public void setPushback(int value) {
        this.pushback = value;
    }

    /**
     * Skips across window refills; if the stream ends, it stops with the window empty instead of
     * moving past the end.
     */
    public void skip(int bytes) {
        int remaining = bytes;
        if (remaining > 0) {
            while (remaining > this.bufferRemaining) {
                remaining -= this.bufferRemaining;
                if (!this.fill()) {
                    return;
                }
            }
        }
        this.bufferOffset += remaining;
        this.bufferRemaining -= remaining;
    }

    public boolean ensureData() {
        return this.bufferRemaining != 0 || this.fill();
    }

    /**
     * Adding lastRead to basePosition before reading makes the new window start right after the
     * old one; e.g. base 0 with 4096 bytes read gives base 4096 on the next fill.
     */
    public boolean fill() {
        synchronized (this.stream.getSyncRoot()) {
            this.basePosition += this.lastRead;
            this.stream.setPosition((long) this.basePosition);
            this.lastRead = this.stream.read(this.buffer, 0, 4096);
        }
        if (this.lastRead <= 0) {
            this.bufferRemaining = 0;
            return false;
        }
        this.bufferRemaining = this.lastRead;
        this.bufferOffset = 0;
        return true;
    }

    /**
     * Big-endian: the first byte is the high one. If the second byte is missing it returns false
     * with only the high byte set in result.
     */
    public boolean readUInt16(int[] result) {
        if (!this.ensureData()) {
            result[0] = 0;
            return false;
        }
        this.bufferRemaining--;
        result[0] = (this.buffer[this.bufferOffset++] & 255) << 8;
        if (!this.ensureData()) {
            return false;
        }
        this.bufferRemaining--;
        result[0] |= this.buffer[this.bufferOffset++] & 255;
        return true;
    }

    public boolean readUInt8(int[] result) {
        if (!this.ensureData()) {
            result[0] = 0;
            return false;
        }
        this.bufferRemaining--;
        result[0] = this.buffer[this.bufferOffset++] & 255;
        return true;
    }

    /**
     * Returns the number of bytes copied, which is less than length only when the stream ran out,
     * and zero when nothing was left at all.
     */
    public int read(byte[] dst, int offset, int length) {
        int toRead = length;
        if (this.bufferRemaining == 0 && !this.fill()) {
            return 0;
        }
        while (toRead > this.bufferRemaining) {
            System.arraycopy(this.buffer, this.bufferOffset, dst, offset, this.bufferRemaining);
            offset += this.bufferRemaining;
            toRead -= this.bufferRemaining;
            if (!this.fill()) {
                return length - toRead;
            }
        }
        System.arraycopy(this.buffer, this.bufferOffset, dst, offset, toRead);
        this.bufferOffset += toRead;
        this.bufferRemaining -= toRead;
        return length;
    }

    /**
     * Skips any bytes up to a 0xFF, then any repeated 0xFF fill bytes, and returns the next byte
     * if it is a defined TableReader constant; e.g. bytes 12 FF FF C4 yield C4 when it is defined.
     * It returns 1 when a read fails or the code is not defined.
     */
    public byte readMarker() {
        if (this.pushback != 0) {
            byte result = (byte) this.pushback;
            this.pushback = 0;
            return result;
        }
        if (!this.ensureData()) {
            // 0xD9, end of image
            return -39;
        }
        int[] temp = new int[]{0};
        int temp_int = 0;
        boolean readFailed = !this.readUInt8(temp);
        temp_int = temp[0];
        if (readFailed) {
            return 1;
        }
        while (temp_int != 255) {
            readFailed = !this.readUInt8(temp);
            temp_int = temp[0];
            if (readFailed) {
                return 1;
            }
        }
        do {
            readFailed = !this.readUInt8(temp);
            temp_int = temp[0];
            if (readFailed) {
                return 1;
            }
        } while (temp_int == 255);
        if (EnumHelper.isDefined(ObjectConverter.getTypeInfo(TableReader.class), (byte) temp_int)) {
            return (byte) temp_int;
        }
        return 1;
    }

    /**
     * Emptying the window makes the next read refill from stream offset zero.
     */
    public void rewind() {
        synchronized (this.stream.getSyncRoot()) {
            this.stream.seekBegin();
            this.basePosition = 0;
            this.lastRead = 0;
        }
        this.bufferRemaining = 0;
        this.bufferOffset = 0;
    }
}
