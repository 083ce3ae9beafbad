/*
 * Base class for DataStream implementations that builds position-based helpers on the abstract
 * seekTo, readByte and writeByte. The single-byte read and write map onto readByte and writeByte,
 * and the stream views wrap this object in DecodeResult and currentColor. skip clamps the
 * requested move to the range 0 to getLength, using getPosition and setPosition. readAllBytes
 * reads the whole length into one array when the stream can seek, and otherwise reads in chunks,
 * probing one byte to decide whether to grow.
 */
package com.belvovio.metadata.internal.common.runtime.system.platform.core.io;

import com.belvovio.metadata.internal.common.runtime.system.contracts.DataStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SeekableStream implements DataStream {
    @Override
    public InputStream asInputStream() throws Exception {
        return new DecodeResult(this);
    }

    @Override
    public OutputStream asOutputStream() throws Exception {
        return new currentColor(this);
    }

    public void dispose() throws IOException {
    }

    public abstract long seekTo(long offset, int origin) throws Exception;

    public abstract int readByte() throws Exception;

    public abstract void writeByte(byte value) throws Exception;

    protected void setBuffered(boolean buffered) throws Exception {
    }

    /**
     * Moves the position by the given offset, clamped to the stream bounds,
     * and returns the offset actually applied.
     */
    @Override
    public long skip(long offset) throws Exception {
        if (offset == 0L) {
            return 0L;
        } else {
            long target;
            target = this.getPosition() + offset;
            // Forward: with position 90, length 100 and offset 20, the target is 110 and the
            // overshoot is 10, so the applied move becomes 10 and the target 100.
            if (offset > 0L) {
                if (target > this.getLength()) {
                    long overshoot = target - this.getLength();
                    offset -= overshoot;
                    target -= overshoot;
                }
            } else if (target < 0L) {
                offset -= target;
                target = 0L;
            }

            this.setPosition(target);
            return offset;
        }
    }

    @Override
    public int read() throws Exception {
        return this.readByte();
    }

    @Override
    public byte[] readAllBytes() throws Exception {
        if (this.canSeek()) {
            long length = this.getLength();
            if (length > 0L) {
                // The content is read from position 0 wherever the caller was, and the saved
                // position is restored afterwards.
                long position = this.getPosition();
                this.setPosition(0L);
                byte[] bytes = new byte[(int) length];
                int total = this.read(bytes, 0, bytes.length);
                if (total < bytes.length) {
                    do {
                        total += this.read(bytes, total, bytes.length - total);
                    } while (total < bytes.length);
                }

                this.setPosition(position);
                return bytes;
            }
        }

        // A first read that returns fewer than 8192 bytes is taken as the whole content and
        // trimmed to size.
        byte[] bytes = new byte[8192];
        int total = this.read(bytes, 0, bytes.length);
        if (total < bytes.length) {
            byte[] result = new byte[total];
            System.arraycopy(bytes, 0, result, 0, total);
            return result;
        }

        // Grow the buffer (doubling, at most 1 MiB per step) until the stream is exhausted.
        while (true) {
            // The buffer was filled exactly, so one probe byte decides whether more data exists; a
            // negative result means the buffer already holds everything.
            int next = this.read();
            if (next < 0) {
                return bytes;
            }

            // Small buffers double in size, for example 8192 to 16384, and once the length passes
            // 1048576 each step adds 1048576.
            byte[] grown = new byte[bytes.length + (bytes.length > 1048576 ? 1048576 : bytes.length)];
            System.arraycopy(bytes, 0, grown, 0, bytes.length);
            grown[bytes.length] = (byte) next;
            int count = this.read(grown, bytes.length + 1, grown.length - bytes.length - 1);
            // A short fill ends the loop, and the result holds the old bytes, the probe byte and
            // count new bytes.
            if (count < grown.length - bytes.length - 1) {
                byte[] result = new byte[bytes.length + count + 1];
                System.arraycopy(grown, 0, result, 0, result.length);
                return result;
            }

            bytes = grown;
        }
    }

    @Override
    public void write(byte value) throws Exception {
        this.writeByte(value);
    }
}
