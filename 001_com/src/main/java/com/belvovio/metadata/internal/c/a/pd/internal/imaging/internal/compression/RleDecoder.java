/*
 * Expands a byte-run encoding read from an OffsetStream into caller buffers and keeps unfinished
 * runs between calls. A header byte above 127 repeats the next byte 257 minus header times; any
 * other header copies the next header+1 bytes. decode first drains leftovers from the previous
 * call, then reads headers while there is output room. refill reloads the internal buffer from a
 * saved stream position until the given length is used up.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BufferAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;

public class RleDecoder {
    private final OffsetStream stream;
    /**
     * Encoded bytes from the start of the current buffer to the end of the data; refill subtracts
     * the buffer it discards.
     */
    private long remaining;
    private int bufferLength;
    private int bufferPosition;
    private byte[] pendingBytes;
    private byte fillValue;
    private int fillCount;
    private int pendingPosition;
    private final byte[] buffer;
    private long streamPosition;
    // 0 - no pending output, 1 - pending literal bytes, 2 - pending repeated byte.
    private int state = 0;

    public RleDecoder(OffsetStream stream, long length) {
        this.stream = stream;
        remaining = length;
        buffer = BufferAllocator.allocateBytes(length);
        bufferLength = stream.read(buffer);
        streamPosition = stream.getPosition();
    }

    /**
     * count is an exclusive end index, capped at dst.length. The return value is the index after
     * the last byte written, not a byte count. If leftovers fill the whole range, state stays
     * nonzero and no headers are read.
     */
    public int decode(byte[] dst, int offset, int count) {
        int maxlen = MathUtils.min(count, dst.length);
        int written = offset;
        int[] writtenx = new int[]{written};
        drainPending(dst, writtenx, maxlen);
        written = writtenx[0];

        if (state == 0) {
            while ((written < maxlen) && (bufferLength > 0)) {
                if ((bufferPosition == bufferLength)) {
                    refill();
                }

                byte code = buffer[bufferPosition++];
                if ((code & 255) > 127) {
                    // For example, header 0xFD gives 257 - 253 = 4 copies, and 0x81 gives 128.
                    int length = 257 - (code & 255);
                    if ((bufferPosition == bufferLength)) {
                        refill();
                    }

                    byte val = buffer[bufferPosition++];
                    int fill = MathUtils.min(length, maxlen - written);
                    for (int i = 0; i < fill; i++) {
                        dst[written++] = val;
                    }

                    int leftover = length - fill;
                    // Copies that do not fit are kept as a fill count for drainPending.
                    if ((leftover > 0)) {
                        fillValue = val;
                        fillCount = leftover;
                        state = 2;
                        break;
                    }

                } else {
                    // For example, header 0x02 copies the next 3 bytes.
                    int length = (code & 255) + 1;
                    int stored = 0;
                    while ((length > 0)) {
                        if ((bufferPosition == bufferLength)) {
                            refill();
                        }

                        int copyCount = MathUtils.min(MathUtils.min(bufferLength - bufferPosition, length), maxlen - written);
                        for (int i = 0; i < copyCount; i++) {
                            dst[written++] = buffer[bufferPosition++];
                        }

                        length -= copyCount;

                        // Once the output is full, the rest of the literal run moves into
                        // pendingBytes, refilling as needed, so the input position is past the run
                        // when the next header is read.
                        if ((length > 0) && (maxlen == written)) {
                            if ((stored == 0)) {
                                pendingBytes = new byte[length];
                                pendingPosition = 0;
                                state = 1;
                            }

                            int storeCount = MathUtils.min(bufferLength - bufferPosition, length);
                            for (int i = 0; i < storeCount; i++) {
                                pendingBytes[stored + i] = buffer[bufferPosition++];
                            }

                            length -= storeCount;
                            stored += storeCount;
                        }
                    }

                }
            }

        }

        return written;
    }

    private void drainPending(byte[] dst, int[] written, int count) {
        if (state == 1) {
            int readCount = MathUtils.min(count - written[0], pendingBytes.length - pendingPosition);
            for (int i = 0; i < readCount; i++) {
                dst[written[0]++] = pendingBytes[pendingPosition++];
            }

            if (pendingBytes.length - pendingPosition == 0) {
                state = 0;
                pendingBytes = null;
            }

        } else if (state == 2) {
            int fill = MathUtils.min(count - written[0], fillCount);
            for (int i = 0; i < fill; i++) {
                dst[written[0]++] = fillValue;
            }

            fillCount -= fill;
            if ((fillCount == 0)) {
                state = 0;
            }

        }

    }

    /**
     * Called when the buffer is used up. It seeks back to the saved position, so reading resumes
     * right after the previous load. Running out of data or a short read raises
     * InvalidOperationException.
     */
    private void refill() {
        remaining -= bufferLength;
        long len = MathUtils.min(remaining, buffer.length);

        if ((len <= 0)) {
            throw new InvalidOperationException("RleCompressorException: The stream has no more data. Possibly the passed data is corrupt.");
        }

        bufferPosition = 0;
        stream.setPosition(streamPosition);

        bufferLength = stream.readRange(buffer, 0, (int) len);
        streamPosition += bufferLength;

        if ((bufferLength != len)) {
            throw new InvalidOperationException("RleCompressorException: Read incorrect bytes count. Probably the data is corrupt.");
        }

    }
}
