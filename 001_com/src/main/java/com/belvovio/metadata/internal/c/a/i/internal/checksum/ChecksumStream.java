/*
 * Wraps another stream and feeds every byte that passes through read or write into one Crc32. That
 * CRC's running byte count doubles as the stream position and, when a length limit is set, caps
 * how much read will take from the base stream. Capability queries, flush and, with no limit, the
 * length come from the base stream. Positioning and resizing throw NotSupportedException2, since
 * the checksum only covers bytes seen in order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.checksum;

import com.belvovio.metadata.internal.components.base.runtime.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.components.base.runtime.internal.utils.Disposer;
import com.belvovio.metadata.internal.components.base.runtime.system.io.Stream2;

public class ChecksumStream extends Stream2 {

    private final Stream2 baseStream;
    private final Crc32 checksum;
    // -99 means no length limit.
    private long maxLength = -99L;
    private boolean leaveOpen;

    public ChecksumStream(Stream2 baseStream) {
        // Leaves the base stream open on close and sets no length limit.
        this(true, -99L, baseStream);
    }

    private ChecksumStream(boolean leaveOpen, long maxLength, Stream2 baseStream) {
        this.baseStream = baseStream;
        this.checksum = new Crc32();
        this.maxLength = maxLength;
        this.leaveOpen = leaveOpen;
    }

    /**
     * @return Checksum for processed data.
     */
    public int getChecksum() {
        return this.checksum.getCrc();
    }

    /**
     * @see Stream2#read(byte[], int, int)
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        int actualCount = count;

        // With a limit, count is cut to the bytes still allowed: maxLength 100 with 90 bytes
        // already counted and count 32 gives actualCount 10. Once the count reaches the limit, 0
        // is returned without calling the base stream.
        if (maxLength != -99L) {
            if (checksum.getTotalBytes() >= maxLength) {
                return 0;
            }

            long bytesLeft = maxLength - checksum.getTotalBytes();
            if (bytesLeft < count) {
                actualCount = (int)bytesLeft;
            }
        }

        int bytesRead = baseStream.read(buffer, offset, actualCount);
        // Only a positive result goes into the checksum, so a 0 or negative end marker from the
        // base stream changes neither the checksum nor the position.
        if (bytesRead > 0) {
            checksum.update(buffer, offset, bytesRead);
        }

        return bytesRead;
    }

    /**
     * @see Stream2#write(byte[], int, int)
     */
    @Override
    public void write(byte[] buffer, int index, int length) {
        // Written bytes are counted too, so the position and the read limit both include reads and
        // writes together; the limit itself is not applied to writes.
        if (length > 0) {
            checksum.update(buffer, index, length);
        }

        baseStream.write(buffer, index, length);
    }

    /**
     * @see Stream2#canRead()
     */
    @Override
    public boolean canRead() {
        return this.baseStream.canRead();
    }

    /**
     * @see Stream2#canSeek()
     */
    @Override
    public boolean canSeek() {
        return this.baseStream.canSeek();
    }

    /**
     * @see Stream2#canWrite()
     */
    @Override
    public boolean canWrite() {
        return this.baseStream.canWrite();
    }

    /**
     * @see Stream2#flush()
     */
    @Override
    public void flush() {
        this.baseStream.flush();
    }

    /**
     * @see Stream2#getLength()
     */
    @Override
    public long getLength() {
        return maxLength == -99L ? this.baseStream.getLength() : maxLength;
    }

    /**
     * @see Stream2#getPosition()
     */
    @Override
    public long getPosition() {
        return checksum.getTotalBytes();
    }

    /**
     * @see Stream2#setPosition(long)
     */
    @Override
    public void setPosition(long value) {
        throw new NotSupportedException2();
    }

    /**
     * @see Stream2#seek(long, int)
     */
    @Override
    public long seek(long offset, int origin) {
        throw new NotSupportedException2();
    }

    /**
     * @see Stream2#setLength(long)
     */
    @Override
    public void setLength(long value) {
        throw new NotSupportedException2();
    }

    /**
     * @see Stream2#dispose()
     */
    @Override
    public void dispose() {
        this.close();
        this.dispose(true);
        Disposer.release(this);
    }

    @Override
    public void close() {
        super.close();
        // With the public constructor leaveOpen is true, so the base stream stays open here.
        if (!this.leaveOpen) {
            this.baseStream.close();
        }
    }
}
