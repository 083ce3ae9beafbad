/*
 * Provides a readable, writable, seekable stream whose bytes live in a list of 64 KiB pages, with
 * one page held open at a time. Each read or write splits its transfer at page boundaries and asks
 * getCurrentPage for the page under the current position. Switching pages puts the open page back
 * into the list and loads or creates the next one. In cached mode the stored pages are compressed
 * with ByteCompressor and decompressed when reopened. Length grows with the highest byte written,
 * and toByteArray reads everything from offset 0 while restoring the caller's position.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.coreexceptions.StreamException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.compression.ByteCompressor;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/**
 * Seekable in-memory stream backed by 64 KiB pages.
 */
public class PagedMemoryStream extends Stream2 {

    public PagedMemoryStream() {
        this((byte[]) null, false);
    }

    public PagedMemoryStream(byte[] data) {
        this(data, false);
    }

    public PagedMemoryStream(byte[] data, boolean cached) {
        this.pages = new ObjectList<>(100);
        this.currentPageIndex = -1;
        this.cached = cached;

        // Initial data goes through the normal write path so the length matches it; the position
        // then returns to 0.
        if (data != null) {
            write(data, 0, data.length);
        }
        this.position = 0;
    }

    // Loads the page under the current position; in cached mode inactive pages are stored through ByteCompressor.
    private byte[] getCurrentPage() {
        // Page index and offset come from the position: 140000 lies in page 2 at offset 8928
        // (140000 − 2 × 65536).
        int position = (int) (this.position / 65536);
        // Pages up to the index are added as null and created only when opened, as zero-filled
        // arrays.
        while (this.pages.size() <= position) {
            this.pages.addItem(null);
        }
        if (this.currentPageIndex != position) {
            if (this.cached) {
                if (this.currentPage != null) {
                    // The open page's list slot is stale until now; storing it back, compressed in
                    // cached mode, keeps the list current before another page is opened.
                    this.pages.set(this.currentPageIndex, ByteCompressor.compress(this.currentPage));
                }
                if (this.pages.get(position) == null) {
                    this.currentPage = new byte[65536];
                } else {
                    this.currentPage = ByteCompressor.decompress(this.pages.get(position));
                }
            } else {
                if (this.currentPage != null) {
                    this.pages.set_Item(this.currentPageIndex, this.currentPage);
                }
                if (this.pages.get_Item(position) == null) {
                    this.currentPage = new byte[65536];
                } else {
                    this.currentPage = this.pages.get_Item(position);
                }
            }
            this.currentPageIndex = position;
        }
        return this.currentPage;
    }

    private int getPageOffset() {
        return (int) (this.position % 65536);
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    protected void dispose(boolean disposing) {
        this.pages.clear();
        this.currentPage = null;
        super.dispose(disposing);
    }

    @Override
    public void flush() {
    }

    @Override
    public long getLength() {
        return this.length;
    }

    @Override
    public final long getPosition() {
        return this.position;
    }

    @Override
    public final void setPosition(long value) {
        this.position = value;
    }

    // Data is copied into the target array starting at the given offset.
    @Override
    public int read(byte[] data, int offset, int count) {
        // Reads at most the bytes between position and length; at the end this is 0 and nothing is
        // copied.
        int min = Math.min(count, (int) (this.length - this.position));
        int i3 = 0;
        do {
            // Each chunk stops at the page edge: reading 10 bytes at 65530 copies 6 from page 0,
            // then 4 from page 1.
            int min2 = Math.min(min, 65536 - getPageOffset());
            System.arraycopy(getCurrentPage(), getPageOffset(), data, offset + i3, min2);
            min -= min2;
            i3 += min2;
            this.position += min2;
        } while (min > 0);
        return i3;
    }

    @Override
    public int readByte() {
        // Returns -1 at the end, otherwise the byte as a value from 0 to 255.
        if (this.position >= this.length) {
            return -1;
        }

        byte b1 = readByteAt((int) this.position);
        return b1 & 255;
    }

    // Moves to the given offset and reads one byte there.
    public byte readByteAt(int offset) {

        // Leaves the position one past the byte read; an offset equal to the length makes read
        // return 0, which throws StreamException.
        this.position = (long) offset;

        if (read(this.buffer, 0, 1) != 1) {
            throw new StreamException("Can not read one byte from stream! Offset : " + offset);
        }
        return this.buffer[0];
    }

    @Override
    public long seek(long value, int origin) {
        // Origin 0 seeks from the start and 1 from the current position; any other origin throws
        // NotSupportedException2.
        if (origin == 0) {
            this.position = value;
        } else if (origin == 1) {
            this.position += value;
        } else {
            throw new NotSupportedException2();
        }
        return this.position;
    }

    @Override
    public void setLength(long value) {
        // Only the recorded length changes; no page data is cleared or freed.
        this.length = value;
    }

    @Override
    public final void write(byte[] data, int offset, int count) {
        do {
            int min = Math.min(count, 65536 - getPageOffset());
            // Length grows to the end of each chunk written and never shrinks here.
            this.length = Math.max(this.length, this.position + ((long) min));
            System.arraycopy(data, offset, getCurrentPage(), getPageOffset(), min);
            count -= min;
            offset += min;
            this.position += (long) min;
        } while (count > 0);
    }

    @Override
    public void writeByte(byte b1) {
        this.length = Math.max(this.length, this.position + 1);
        getCurrentPage()[getPageOffset()] = b1;
        this.position++;
    }

    private final ObjectList<byte[]> pages;
    private long length;
    private long position;
    private final boolean cached;
    private byte[] currentPage;
    private int currentPageIndex;
    /**
     * One-byte buffer reused by readByteAt.
     */
    private final byte[] buffer = new byte[1];

    public byte[] toByteArray() {
        // The length is cast to int, so the result holds at most Integer.MAX_VALUE bytes.
        long j = this.position;
        this.position = 0;
        byte[] data = new byte[((int) this.length)];
        read(data, 0, (int) this.length);
        this.position = j;
        return data;
    }
}
