/*
 * Decodes PackBits data from an OffsetStream into caller buffers, spread over as many read calls
 * as needed. The constructor and refill pull compressed bytes into chunk. A header of 0..0x7F
 * introduces a literal of header + 1 bytes, and a higher header repeats the next byte 257 - header
 * times. When the output fills partway through a block, the rest goes into pending or into
 * repeatValue and repeatCount. state records which one, and copyPending delivers it first on the
 * next read.
 */
package com.belvovio.metadata.internal.c.a.i.internal.compression;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.compressors.CompressorException;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.StreamHelper;
import com.belvovio.metadata.internal.c.a.i.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;

public class PackBitsStream extends TextFormatBase {
    private final OffsetStream stream;
    private final byte[] chunk;
    /**
     * Compressed bytes from the start of the current chunk to the end of the data; refill
     * subtracts each chunk it replaces.
     */
    private long remaining;
    private int chunkLength;
    private int chunkPos;
    /**
     * 0 reads headers, 1 still owes literal bytes from pending, 2 still owes repeatCount copies of
     * repeatValue.
     */
    private int state;
    private byte[] pending;
    private int pendingPos;
    private byte repeatValue;
    private int repeatCount;
    /**
     * Stream position just after the last chunk read; refill seeks here before reading, so each
     * read continues where the previous one ended.
     */
    private long nextOffset;

    public PackBitsStream(OffsetStream stream, long length){
        this.stream = stream;
        this.remaining = length;
        chunk = (byte[]) ArrayAllocator.getAllocator(0).allocate(byte.class, length);
        chunkLength = stream.read(chunk);
        nextOffset = stream.getPosition();
    }

    /**
     * length acts as an exclusive end index into buffer rather than a count. Output goes to
     * buffer[offset, length), and the return value is the end position, offset plus the bytes
     * produced. With a null buffer, positions advance and input is consumed, but nothing is
     * written.
     */
    public int read(byte[] buffer, int offset, int length){
        if (buffer != null){
            length = MathHelper.min(length, buffer.length);
        }

        // copyPending advances the offset through this one-element array.
        int[] ptr = new int[]{offset};
        copyPending(buffer, ptr, length);
        int pos = ptr[0];

        // If leftovers alone fill the output, state stays nonzero and no new header is read in
        // this call.
        if (state == 0){
            int data;
            while(pos < length && chunkLength > 0){
                if (chunkPos == chunkLength){
                    refill();
                }

                data = chunk[chunkPos++];
                // Example: header 0x02 copies the next 3 bytes, header 0xFE repeats the next byte
                // 3 times, and 0x80 repeats it 129 times.
                if((data & 0xFF) <= 0x7F){
                    int maxLiteralSections = (data & 0xFF) + 1;
                    int actualSection = 0;
                    while (maxLiteralSections > 0){
                        if (chunkPos == chunkLength){
                            refill();
                        }

                        // Each copy is bounded by the bytes left in the chunk, in the literal and
                        // in the output; the loop refills the chunk between passes.
                        int currentSection = MathHelper.min(MathHelper.min(chunkLength - chunkPos, maxLiteralSections), length - pos);
                        if (buffer != null){
                            for (int i = 0; i < currentSection; i++) {
                                buffer[pos++] = chunk[chunkPos++];
                            }
                        }else{
                            pos += currentSection;
                            chunkPos += currentSection;
                        }

                        maxLiteralSections -= currentSection;
                        // The output is full partway through the literal, so the rest of the
                        // literal is moved into pending, refilling chunk as needed. This way the
                        // whole literal is taken from the input now, and state is set only on the
                        // first such pass.
                        if (maxLiteralSections > 0 && length == pos){
                            if (actualSection == 0){
                                pending = new byte[maxLiteralSections];
                                pendingPos = 0;
                                state = 1;
                            }

                            int literalLimit = MathHelper.min(chunkLength - chunkPos, maxLiteralSections);
                            int k = actualSection;
                            while (k < actualSection + literalLimit){
                                pending[k] = chunk[chunkPos++];
                                k++;
                            }
                            maxLiteralSections -= literalLimit;
                            actualSection = k;
                        }
                    }
                }else{
                    // Headers 0x80..0xFF read as unsigned give repeat counts from 129 down to 2.
                    int repeat = 257 - (data & 0xFF);
                    if (chunkPos == chunkLength){
                        refill();
                    }

                    byte b = chunk[chunkPos++];
                    int maxRepeat = MathHelper.min(repeat, length - pos);
                    if (buffer != null){
                        for (int i = 0; i < maxRepeat; i++) {
                            buffer[pos++] = b;
                        }
                    }else{
                        pos += maxRepeat;
                    }

                    // Copies that did not fit are stored, and the loop stops so they are delivered
                    // first next time.
                    int remaining = repeat - maxRepeat;
                    if (remaining > 0){
                        repeatValue = b;
                        repeatCount = remaining;
                        state = 2;
                        break;
                    }
                }
            }
        }

        return pos;
    }

    public void reset() {
        // Rewinds only within the loaded chunk; state, pending bytes and the stream position are
        // left unchanged.
        chunkPos = 0;
    }

    @Override
    protected void releaseManagedResources() {
        // The wrapped stream is disposed together with this object.
        StreamHelper.dispose(stream);
        super.releaseManagedResources();
    }

    private void copyPending(byte[] buffer, int[] offset, int length){
        int maxBytesToCopy;
        if (state == 1){
            maxBytesToCopy = MathHelper.min(length - offset[0], pending.length - pendingPos);
            if (buffer != null){
                for (int i = 0; i < maxBytesToCopy; i++) {
                    buffer[offset[0]++] = pending[pendingPos++];
                }
            }else{
                offset[0] += maxBytesToCopy;
                pendingPos += maxBytesToCopy;
            }

            // Once every pending byte is delivered, decoding resumes at the next header.
            if (pending.length - pendingPos == 0){
                state = 0;
                pending = null;
            }
        }else if (state == 2){
            maxBytesToCopy = MathHelper.min(length - offset[0], repeatCount);
            if (buffer != null){
                for (int i = 0; i < maxBytesToCopy; i++) {
                    buffer[offset[0]++] = repeatValue;
                }
            }else{
                offset[0] += maxBytesToCopy;
            }

            repeatCount -= maxBytesToCopy;
            if (repeatCount == 0){
                state = 0;
            }
        }
    }

    private void refill(){
        // Drops the chunk just used from remaining and reads at most chunk.length more bytes;
        // running out of data or getting a short read is reported as corrupt input.
        remaining -= chunkLength;
        long fillLength = MathHelper.min(remaining, chunk.length);
        if (fillLength <= 0){
            throw new CompressorException("The stream has no more data. Possibly the passed data is corrupt.");
        }

        chunkPos = 0;
        stream.setPosition(nextOffset);
        chunkLength = stream.read(chunk, 0, (int)fillLength);
        nextOffset += chunkLength;
        if (chunkLength != fillLength){
            throw new CompressorException("Read incorrect bytes count. Probably the data is corrupt.");
        }
    }
}
