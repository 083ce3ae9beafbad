/*
 * Decodes PackBits data from a RandomAccessStream in chunks: a control byte of 0 to 127 is
 * followed by that many plus one literal bytes, and a larger control byte means the next byte
 * repeated 257 minus the control value times. Input goes through a buffer of at most 65536 bytes,
 * bounded by the packed length. A run that does not fit the caller's output is parked, literal
 * bytes in pending and repeats as byte and count, and the next read call delivers it first. A null
 * output array skips data instead of copying it.
 */
package com.belvovio.metadata.internal.codec.psd.internal.compression;

import com.belvovio.metadata.internal.psd.core.DisposableBase;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.codec.imaging.psd.coreexceptions.compressors.CorruptDataException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposer;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

/**
 * Stream class used for reading PSD PackBits encoded stream
 */
public class PackBitsStream extends DisposableBase {
    /**
     * Packed bytes not yet accounted for; each refill subtracts the size of the buffer just used.
     */
    private long remaining;

    private final RandomAccessStream stream;

    private final byte[] buffer;
    private int bufferPos;
    private int bufferValid;
    /**
     * Stream offset just past the bytes already buffered.
     */
    private long streamPos;

    private byte[] pending;
    /**
     * One of STATE_NONE, STATE_PENDING or STATE_REPEAT, telling drainPending what it must deliver
     * before new input is decoded.
     */
    private int state = 0;
    private int pendingPos;

    private byte repeatByte;
    private int repeatCount;

    /**
     * Initializes a new instance of the <see cref="PackBitsStream"/> class.
     *
     * @param stream The stream.
     * @param length The length of the packed data.
     */
    public PackBitsStream(RandomAccessStream stream, long length) {
        this.stream = stream;
        remaining = length;

        // The first chunk is read here, from the stream's current position.
        buffer = (byte[])ArrayAllocator.getInstance(0).allocate(byte.class, Math.min(length, (long)BUFFER_SIZE));
        bufferValid = stream.read(buffer);
        streamPos = stream.getPosition();
    }

    /**
     * count is an end index in data, not a length: output fills data[offset] up to data[count -
     * 1], and the return value is the index after the last byte produced.
     */
    public int read(byte[] data, int offset, int count) {
        if (data != null) {
            // Clamps the end index to the array length; a null array leaves count as given.
            count = MathUtil.min(count, data.length);
        }

        // One-element array so drainPending can advance the position.
        int[] position = { offset };
        drainPending(data, position, count);
        int written = position[0];

        // New input is decoded only when the parked run is used up; otherwise only parked bytes
        // are returned.
        if (state == STATE_NONE) {
            int read;
            byte code;
            byte value = 0;

            while (true) {
                if (written >= count) {
                    break;
                }

                // An empty first read ends decoding.
                if (bufferValid <= 0) {
                    break;
                }
                if (bufferPos == bufferValid) {
                    refillBuffer();
                }
                code = buffer[bufferPos++];

                if ((code & 0xff) <= 127) {
                    // Literal run: control 5 gives 6 bytes.
                    read = (code & 0xff) + 1;

                    int offsetdst = 0;
                    while (read > 0) {
                        if (bufferPos == bufferValid) {
                            refillBuffer();
                        }

                        // Copies what is buffered, limited by the bytes left in the run and the
                        // room left in the output.
                        int toCopy = MathUtil.min(MathUtil.min(bufferValid - bufferPos, read), count - written);
                        if (data != null) {
                            for (int i = 0; i < toCopy; i++) {
                                data[written++] = buffer[bufferPos++];
                            }
                        } else {
                            written += toCopy;
                            bufferPos += toCopy;
                        }

                        read -= toCopy;

                        // Output is full: keep the rest of the literal run for the next read.
                        if (read > 0 && count == written) {
                            // pending is created only on the first pass, sized for everything the
                            // run still owes; later passes, after buffer refills, continue from
                            // offsetdst.
                            if (offsetdst == 0) {
                                pending = new byte[read];
                                pendingPos = 0;
                                state = STATE_PENDING;
                            }

                            toCopy = MathUtil.min(bufferValid - bufferPos, read);
                            for (int i = offsetdst; i < offsetdst + toCopy; i++) {
                                pending[i] = buffer[bufferPos++];
                            }

                            read -= toCopy;
                            offsetdst += toCopy;
                        }
                    }
                } else {
                    // Repeat run: control 0xFE gives 3 copies, 0x81 gives 128.
                    read = 257 - (code & 0xff);

                    if (bufferPos == bufferValid) {
                        refillBuffer();
                    }
                    value = buffer[bufferPos++];

                    int toCopy = MathUtil.min(read, count - written);
                    if (data != null) {
                        for (int i = 0; i < toCopy; i++) {
                            data[written++] = value;
                        }
                    } else {
                        written += toCopy;
                    }

                    read -= toCopy;

                    // Copies that did not fit are parked and decoding stops, since the output is
                    // full.
                    if (read > 0) {
                        repeatByte = value;
                        repeatCount = read;
                        state = STATE_REPEAT;
                        break;
                    }
                }
            }
        }

        return written;
    }

    /**
     * Releases the managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // Also disposes the wrapped stream.
        Disposer.dispose(stream);
        super.releaseManagedResources();
    }

    /**
     * Delivers the parked literal tail or repeat into the output, moving offset[0], and clears the
     * state once nothing is left.
     */
    private void drainPending(byte[] data, int[] offset, int count) {
        int toCopy;

        if (state == STATE_PENDING) {
            toCopy = MathUtil.min(count - offset[0], pending.length - pendingPos);

            if (data != null) {
                for (int i = 0; i < toCopy; i++) {
                    data[offset[0]++] = pending[pendingPos++];
                }
            } else {
                offset[0] += toCopy;
                pendingPos += toCopy;
            }

            if (pending.length - pendingPos == 0) {
                state = STATE_NONE;
                pending = null;
            }
        } else if (state == STATE_REPEAT) {
            toCopy = MathUtil.min(count - offset[0], repeatCount);

            if (data != null) {
                for (int i = 0; i < toCopy; i++) {
                    data[offset[0]++] = repeatByte;
                }
            } else {
                offset[0] += toCopy;
            }

            repeatCount -= toCopy;

            if (repeatCount == 0) {
                state = STATE_NONE;
            }
        }
    }

    private void refillBuffer() {
        long left;

        // Counts the buffer just used as consumed before sizing the next read.
        remaining -= bufferValid;
        left = MathUtil.min(remaining, buffer.length);

        // No packed bytes left while a packet still needs input means the data is truncated.
        if (left <= 0) {
            throw new CorruptDataException("The stream has no more data. Possibly the passed data is corrupt.");
        }

        bufferPos = 0;
        // Seeks to streamPos so the read continues right after the bytes buffered before, wherever
        // the stream was left.
        stream.setPosition(streamPos);
        bufferValid = stream.read(buffer, 0, (int)left);
        streamPos += bufferValid;

        // A short read is treated as corrupt data.
        if (bufferValid != left) {
            throw new CorruptDataException("Read incorrect bytes count. Probably the data is corrupt.");
        }
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_PENDING = 1;
    private static final int STATE_REPEAT = 2;

    private static final int BUFFER_SIZE = 65536;
}
