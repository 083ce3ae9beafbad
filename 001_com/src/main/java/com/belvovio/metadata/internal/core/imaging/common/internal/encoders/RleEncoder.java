/*
 * Run-length encodes each write. Literal runs are written as a byte count-1 followed by up to 128
 * bytes, and repeats of 2 to 128 as a byte 257-count followed by the repeated byte. Every write
 * ends with a 0x80 marker. A state machine over the bytes tracks whether encoding is starting,
 * holding one pending byte, building a literal run or counting a repeat.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.encoders;

import com.belvovio.metadata.internal.core.imaging.common.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.core.imaging.common.internal.io.SeekableStream;

public class RleEncoder extends EncoderStream {

    public RleEncoder(SeekableStream output) {
        super(output);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        final byte[] bufferEnc = new byte[128];
        int bufferCount = 0;

        // 0 means nothing pending; 1 means the previous byte is pending alone; 2 means bufferEnc
        // holds a literal run and the previous byte is pending; 3 means the previous byte repeats
        // bufferCount times.
        int state = 0;

        int value = 0;
        int prev = 0;

        for (int i = 0; i < count; i++) {
            if (state != 0) {
                value = buffer[offset + i] & 0xFF;
                prev = buffer[offset + i - 1] & 0xFF;
            }

            switch (state) {
                case 0:
                    value = buffer[offset + i] & 0xFF;
                    state = 1;
                    bufferCount = 0;
                    break;

                case 1:
                    if (value == prev) {
                        state = 3;
                        bufferCount = 2;
                    } else {
                        state = 2;
                        bufferEnc[0] = (byte) prev;
                        bufferCount = 1;
                    }
                    break;

                case 2:
                    // Two equal bytes end the literal run before them and start a repeat of 2.
                    if (value == prev) {
                        writeLiteralRun(bufferEnc, bufferCount);
                        state = 3;
                        bufferCount = 2;
                    } else {
                        bufferEnc[bufferCount] = (byte) prev;
                        bufferCount += 1;
                        if (bufferCount == 128) {
                            writeLiteralRun(bufferEnc, bufferCount);
                            state = 1;
                            bufferCount = 0;
                        }
                    }
                    break;

                case 3:
                    if (value != prev) {
                        // For A A B, this writes header 255 and A, leaves B pending, and the end
                        // step writes B as a literal with header 0.
                        writeRepeatRun(prev, bufferCount);
                        state = 1;
                        bufferCount = 0;
                    } else {
                        bufferCount += 1;
                        if (bufferCount == 128) {
                            writeRepeatRun(value, bufferCount);
                            state = 0;
                        }
                    }
                    break;

                default:
                    throw new StructuredStorageException("Unknown RLE state.");
            }
        }

        /* Process the remaining bytes at the end of the image. */
        switch (state) {
            case 1:
            case 2:
                // The last byte is still pending in states 1 and 2, so it joins the literal run
                // here.
                bufferEnc[bufferCount] = (byte) value;
                bufferCount += 1;
                writeLiteralRun(bufferEnc, bufferCount);
                break;

            case 3:
                writeRepeatRun(value, bufferCount);
                break;

            // A full repeat run already ended the data, so nothing is pending.
            case 0:
                if (count > 0) {
                    break;
                }
                // falls through
            default:
                // Empty input ends in state 0 with count 0 and arrives here, so it throws instead
                // of writing only the marker.
                throw new StructuredStorageException("Unknown RLE state.");
        }

        /* Write the final EOD marker. */
        output.writeByte((byte) 0x80);
    }

    private void writeLiteralRun(byte[] buffer, int count) {
        this.output.writeByte((byte) (count - 1));
        this.output.write(buffer, 0, count);
    }

    private void writeRepeatRun(int value, int count) {
        this.output.writeByte((byte) (257 - count));
        this.output.writeByte((byte) value);
    }
}
