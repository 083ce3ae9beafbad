/*
 * Presents a list of byte-array slices as one contiguous, seekable stream of fixed length. A
 * cursor made of position (logical offset), blockIndex, currentBlock, blockPos and blockEnd is
 * shared by reads, skips, seeks and writes. Each of these first tries a fast path inside the
 * current slice and otherwise walks forward or backward through blockLengths, passing over empty
 * slices. Writes, allowed only when built writable, overwrite existing bytes in place and never
 * extend the stream. mark and reset save and restore the block index and array position, and reset
 * rebuilds the logical position from them.
 */
package com.belvovio.metadata.internal.segmentstream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SegmentedInputStream extends ByteSource {

    /**
     * Parallel arrays: slice i is blocks[i] from blockOffsets[i] for blockLengths[i] bytes, and
     * the stream is these slices laid end to end.
     */
    private final byte[][] blocks;
    private final long totalLength;
    private final int[] blockOffsets;
    private final int[] blockLengths;
    private final boolean readOnly;
    /**
     * Logical offset from the stream start, kept in step with blockIndex and blockPos by the
     * cursor methods.
     */
    private long position;
    private byte[] currentBlock;
    /**
     * Exclusive absolute limit of the current slice within currentBlock; blockPos is likewise an
     * absolute array index, not one relative to the slice.
     */
    private int blockEnd;
    private int blockIndex;
    private int blockPos;
    /**
     * Saved cursor for reset; only block index and array position are kept, and position is
     * rebuilt from them.
     */
    private int markIndex;
    private int markPos;

    public SegmentedInputStream(byte[][] blocks, int[] blockOffsets, int[] blockLengths, boolean writable) {
        super();

        this.blocks = blocks;
        this.blockOffsets = blockOffsets;
        this.blockLengths = blockLengths;
        this.readOnly = !writable;

        int length = 0;
        for (int blockLength : this.blockLengths) {
            length += blockLength;
        }
        this.totalLength = length;
        this.position = 0;
        // Block 0 must exist, and the cursor starts at the first byte of slice 0; for offsets
        // {2,0} and lengths {3,4}, totalLength is 7, blockPos 2 and blockEnd 5.
        this.currentBlock = blocks[0];
        this.blockIndex = 0;
        this.blockPos = this.blockOffsets[0];
        this.blockEnd = this.blockPos + this.blockLengths[0];
        this.markIndex = this.blockIndex;
        this.markPos = this.blockPos;
    }

    @Override
    public long getLength() {
        return totalLength;
    }

    @Override
    public void setLength(long newLength) {
        // Length is fixed by the slice lengths given to the constructor, so resizing is refused in
        // every mode.
        throw new UnsupportedOperationException("The stream is readonly, its length cannot be changed.");
    }

    @Override
    public long getPosition() {
        return this.position;
    }

    @Override
    public void seek(long newPos) {
        if (newPos == this.position) return;

        // Targets at or past the end clamp to totalLength and park the cursor at the end of the
        // last slice.
        if (newPos >= this.totalLength) {
            this.position = this.totalLength;
            this.blockIndex = this.blockOffsets.length - 1;
            this.blockPos = this.blockOffsets[this.blockIndex] + this.blockLengths[this.blockIndex];
            this.blockEnd = this.blockPos;
            return;
        }

        this.position = newPos;
        // The search always starts from slice 0, not from the current block; a target equal to a
        // slice's length lands at that slice's end rather than the next slice's start, and read
        // then moves on.
        this.blockEnd = this.blockLengths[0];
        if (this.blockEnd >= newPos) {
            this.blockIndex = 0;
            this.currentBlock = this.blocks[0];
            this.blockPos = this.blockOffsets[0];
            this.blockEnd += this.blockPos;
            this.blockPos += (int) newPos;
            return;
        }

        // With lengths {3,4} and offsets {2,0}, seek(5) leaves remaining 2, which fits in slice 1,
        // giving blockPos 0+2 and blockEnd 4.
        long remaining = newPos - this.blockEnd;
        this.blockIndex = 1;
        while (true) {
            this.blockEnd = this.blockLengths[this.blockIndex];
            if (this.blockEnd >= remaining) {
                this.currentBlock = this.blocks[this.blockIndex];
                this.blockPos = this.blockOffsets[this.blockIndex];
                this.blockEnd += this.blockPos;
                this.blockPos += (int) remaining;
                return;
            }

            remaining -= this.blockEnd;
            this.blockIndex++;
        }
    }

    @Override
    public int read() {
        if (this.blockPos < this.blockEnd) {
            this.position++;
            return this.currentBlock[this.blockPos++] & 0xff;
        }

        // Current slice exhausted: return -1 at the end, otherwise step to the next slice, with
        // the loop below passing over zero-length slices.
        if (this.position >= this.totalLength) return -1;
        this.position++;

        this.blockIndex++;
        this.blockEnd = this.blockLengths[this.blockIndex];
        if (this.blockEnd > 0) {
            this.currentBlock = this.blocks[this.blockIndex];
            this.blockPos = this.blockOffsets[this.blockIndex];
            this.blockEnd += this.blockPos;
            return this.currentBlock[this.blockPos++] & 0xff;
        }

        do {
            this.blockIndex++;
            this.blockEnd = this.blockLengths[this.blockIndex];
        } while (this.blockEnd <= 0);

        this.currentBlock = this.blocks[this.blockIndex];
        this.blockPos = this.blockOffsets[this.blockIndex];
        this.blockEnd += this.blockPos;
        return this.currentBlock[this.blockPos++] & 0xff;
    }

    @Override
    public long skip(long n) {
        // Fast path when the skip stays inside the current slice.
        if (this.blockPos + n <= this.blockEnd) {
            this.blockPos += (int) n;
            this.position += n;
            return n;
        }

        // Overshoot is clamped, and the returned count is cut by the excess so the caller learns
        // how far the cursor really moved.
        this.position += n;
        if (this.position >= this.totalLength) {
            n -= this.position - this.totalLength;
            this.position = this.totalLength;
            this.blockIndex = this.blockOffsets.length - 1;
            this.blockPos = this.blockOffsets[this.blockIndex] + this.blockLengths[this.blockIndex];
            this.blockEnd = this.blockPos;
            return n;
        }

        // remaining is what is left to skip after the rest of this slice; with blockPos 3,
        // blockEnd 5 and n 4, two bytes are skipped into the next non-empty slice.
        long remaining = n - (this.blockEnd - this.blockPos);
        while (true) {
            this.blockIndex++;
            this.blockEnd = this.blockLengths[this.blockIndex];
            if (this.blockEnd >= remaining) {
                this.currentBlock = this.blocks[this.blockIndex];
                this.blockPos = this.blockOffsets[this.blockIndex];
                this.blockEnd += this.blockPos;
                this.blockPos += (int) remaining;
                return n;
            }
            remaining -= this.blockEnd;
        }
    }

    @Override
    public long skipBackward(long offset) {
        // Non-negative offsets move forward through skip; negative ones move back, and the return
        // value is then negative too.
        if (offset >= 0) {
            return skip(offset);
        }

        long n = -offset;
        // Moving back past the start resets to byte 0 and reports only the distance actually
        // moved.
        if (this.position <= n) {
            long oldPosition = this.position;

            this.position = 0L;
            this.currentBlock = blocks[0];
            this.blockIndex = 0;
            this.blockPos = this.blockOffsets[0];
            this.blockEnd = this.blockPos + this.blockLengths[0];
            return -oldPosition;
        }

        this.position -= n;
        // blockPos minus the slice offset counts the bytes of this slice before the cursor; if
        // that covers n, the cursor stays in the slice.
        if (this.blockPos - this.blockOffsets[this.blockIndex] >= n) {
            this.blockPos -= (int) n;
            return -n;
        }

        // With lengths {3,4}, offsets {2,0} and the cursor at position 5 (slice 1, blockPos 2),
        // offset -4 leaves remaining 2; slice 0 holds it, so blockPos becomes 5-2=3, which is
        // position 1.
        long remaining = n - (this.blockPos - this.blockOffsets[this.blockIndex]);
        while (true) {
            this.blockIndex--;
            this.blockEnd = this.blockLengths[this.blockIndex];
            if (this.blockEnd >= remaining) {
                this.currentBlock = blocks[this.blockIndex];
                this.blockPos = this.blockOffsets[this.blockIndex];
                this.blockEnd += this.blockPos;
                this.blockPos = this.blockEnd - (int) remaining;
                return -n;
            }
            remaining -= this.blockEnd;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (this.blockPos + count <= this.blockEnd) {
            System.arraycopy(this.currentBlock, this.blockPos, buffer, offset, count);
            this.blockPos += count;
            this.position += count;
            return count;
        }

        // Position first advances by the full count and is then trimmed at the end; count shrinks
        // to the bytes actually available, and -1 means none were left.
        this.position += count;
        if (this.position > this.totalLength) {
            count -= (int)(position - this.totalLength);
            this.position = this.totalLength;
            if (count < 1) {
                return -1;
            }

            if (this.blockPos + count <= this.blockEnd) {
                System.arraycopy(this.currentBlock, this.blockPos, buffer, offset, count);
                this.blockPos = this.blockEnd;
                return count;
            }
        }

        // blockEnd is reused as the number of bytes left in the current slice, which are copied
        // first; the loop then copies whole later slices until one holds the remainder.
        this.blockEnd -= this.blockPos;
        System.arraycopy(this.currentBlock, this.blockPos, buffer, offset, this.blockEnd);
        offset += this.blockEnd;
        long remaining = count - (long) this.blockEnd;
        while (true) {
            this.blockIndex++;
            this.blockEnd = this.blockLengths[this.blockIndex];
            this.blockPos = this.blockOffsets[this.blockIndex];
            if (this.blockEnd >= remaining) {
                this.currentBlock = this.blocks[this.blockIndex];
                System.arraycopy(this.currentBlock, this.blockPos, buffer, offset, (int) remaining);
                this.blockEnd += this.blockPos;
                this.blockPos += (int) remaining;
                return count;
            } else if (this.blockEnd > 0) {
                System.arraycopy(this.blocks[this.blockIndex], this.blockPos, buffer, offset, this.blockEnd);
                offset += this.blockEnd;
                remaining -= this.blockEnd;
            }
        }
    }

    @Override
    public int available() {
        // Remaining byte count, narrowed to int.
        return (int) (this.totalLength - this.position);
    }

    @Override
    public synchronized void mark(int readlimit) {
        this.markIndex = this.blockIndex;
        this.markPos = this.blockPos;
    }

    @Override
    public synchronized void reset() {
        this.blockIndex = this.markIndex;
        this.blockPos = this.markPos;
        this.currentBlock = this.blocks[this.blockIndex];
        this.blockEnd = this.blockOffsets[this.blockIndex] + this.blockLengths[this.blockIndex];
        // Position is the offset inside the marked slice plus the lengths of all earlier slices;
        // markIndex 1 with markPos 2, offsets {2,0} and lengths {3,4} gives 2-0+3=5.
        this.position = (long) (this.blockPos - this.blockOffsets[this.blockIndex]);

        if (this.blockIndex > 0) {
            for (int idx = markIndex - 1; idx > -1; idx--) {
                this.position += this.blockLengths[idx];
            }
        }
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return !this.readOnly;
    }

    @Override
    public void writeByte(byte value) throws IOException {
        // Overwrites one existing byte in place, walking slices as read() does; the stream never
        // grows, so writing at the end throws.
        if (this.readOnly) throw new IOException("Stream is readonly");

        if (this.blockPos < this.blockEnd) {
            this.position++;
            this.currentBlock[this.blockPos++] = value;
            return;
        }

        if (this.position >= this.totalLength) {
            throw new IOException("Stream is semi-readonly, only its existing data can be modified by write operation but current position exceeds the original data length");
        }

        this.position++;

        this.blockIndex++;
        this.blockEnd = this.blockLengths[this.blockIndex];
        if (this.blockEnd > 0) {
            this.currentBlock = this.blocks[this.blockIndex];
            this.blockPos = this.blockOffsets[this.blockIndex];
            this.blockEnd += this.blockPos;
            this.currentBlock[this.blockPos++] = value;
            return;
        }

        do {
            this.blockIndex++;
            this.blockEnd = this.blockLengths[this.blockIndex];
        } while (this.blockEnd <= 0);

        this.currentBlock = this.blocks[this.blockIndex];
        this.blockPos = this.blockOffsets[this.blockIndex];
        this.blockEnd += this.blockPos;
        this.currentBlock[this.blockPos++] = value;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (this.readOnly) {
            throw new IOException("Stream is readonly");
        }

        // Fast path when the whole write fits in the current slice.
        if (this.blockPos + count <= this.blockEnd) {
            System.arraycopy(buffer, offset, this.currentBlock, this.blockPos, count);
            this.blockPos += count;
            this.position += count;
            return;
        }

        // A write that would run past totalLength is refused whole, before any byte changes.
        if (this.position + count > this.totalLength) {
            throw new IOException("Stream is semi-readonly, only its existing data can be modified by write operation but currently there is no enough data space");
        }

        this.position += count;
        // Fill what is left of the current slice, then spill into later slices; the loop's first
        // branch writes the final piece and sets the cursor after it.
        if (this.blockEnd > this.blockPos) {
            this.blockEnd -= this.blockPos;
            System.arraycopy(buffer, offset, this.currentBlock, this.blockPos, this.blockEnd);
            offset += this.blockEnd;
            count -= this.blockEnd;
        }

        while (true) {
            this.blockIndex++;
            this.blockEnd = this.blockLengths[this.blockIndex];
            this.blockPos = this.blockOffsets[this.blockIndex];
            if (this.blockEnd >= count) {
                this.currentBlock = this.blocks[this.blockIndex];
                System.arraycopy(buffer, offset, this.currentBlock, this.blockPos, count);
                this.blockEnd += this.blockPos;
                this.blockPos += count;
                return;
            }

            if (this.blockEnd > 0) {
                System.arraycopy(buffer, offset, this.blocks[this.blockIndex], this.blockPos, this.blockEnd);
                offset += this.blockEnd;
                count -= this.blockEnd;
            }
        }
    }

    @Override
    public void flush() throws IOException {
    }

    @Override
    public byte[] toArray() throws Exception {
        // Copies the slices in order into one array regardless of the cursor, which is left
        // unchanged; the last slice contributes only the bytes still needed.
        if (this.totalLength > Integer.MAX_VALUE) {
            throw new IOException("Length out of bound of array: " + this.totalLength);
        }

        byte[] array = new byte[(int) this.totalLength];
        int arrOff = 0;
        int arrCount = array.length;
        int idx = 0;
        while (true) {
            byte[] block = this.blocks[idx];
            int blockCount = this.blockLengths[idx];
            if (blockCount >= arrCount) {
                System.arraycopy(block, this.blockOffsets[idx], array, arrOff, arrCount);
                return array;
            }

            System.arraycopy(block, this.blockOffsets[idx], array, arrOff, blockCount);
            idx++;
            arrOff += blockCount;
            arrCount -= blockCount;
        }
    }

    @Override
    public InputStream asInputStream() {
        // The stream itself is the InputStream, so reads through this view move this cursor.
        return this;
    }

    @Override
    public OutputStream asOutputStream() {
        // No OutputStream view is offered even for writable instances; writes go through write and
        // writeByte.
        throw new UnsupportedOperationException("The stream is readonly.");
    }
}
