/*
 * Buffers an OffsetStream 4096 bytes at a time and serves header reads over it: single bytes,
 * big-endian words, byte blocks, skips and marker searches. data, pos and remaining describe the
 * current chunk, and every read calls hasData first so that an empty chunk is refilled. A marker
 * found while looking for a restart marker is held in pendingMarker until the caller takes it, and
 * restartIndex tracks which of the eight restart markers is expected next.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.JpegMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public class JpegScanReader {
    private static final int BUFFER_SIZE = 4096;
    private final OffsetStream input;
    private byte[] buffer;
    private int remaining;
    private int pos;
    /**
     * Marker code that has been found but not yet taken; 0 means none.
     */
    private int pendingMarker;

    public int getPendingMarker() {
        return this.pendingMarker;
    }

    public void setPendingMarker(int value) {
        this.pendingMarker = value;
    }

    private int restartIndex;
    /**
     * Bytes passed over while searching for a marker; cleared when a marker is found.
     */
    private int skippedBytes;
    private boolean endOfScan;

    public boolean getEndOfScan() {
        return this.endOfScan;
    }

    public void setEndOfScan(boolean value) {
        this.endOfScan = value;
    }

    private byte[] data;
    private byte lastByte;
    private byte fillByte;

    public JpegScanReader(final OffsetStream input) {
        this.input = input;
        this.lastByte = 0;
        this.fillByte = 0;
        this.buffer = new byte[BUFFER_SIZE];
    }

    public void resetRestartIndex() {
        this.restartIndex = 0;
    }

    public void addSkippedBytes(final int value) {
        this.skippedBytes += value;
    }

    /**
     * Crosses chunk boundaries by dropping whole chunks, and returns with the buffer empty if the
     * stream ends first. Example: with 100 bytes remaining and a skip of 5000, it drops the 100
     * and refills, drops 4096 and refills again, then moves pos by the last 804.
     */
    public void skipData(int bytesToSkip) {
        if (bytesToSkip > 0) {
            while (bytesToSkip > this.remaining) {
                bytesToSkip -= this.remaining;
                if (!this.fillBuffer()) {
                    return;
                }
            }
        }
        this.pos += bytesToSkip;
        this.remaining -= bytesToSkip;
    }

    public boolean hasData() {
        return this.remaining != 0 || this.fillBuffer();
    }

    public boolean fillBuffer() {
        final int bytesRead = this.input.readRange(this.buffer, 0, BUFFER_SIZE);
        if (bytesRead <= 0) {
            this.remaining = 0;
            return false;
        }
        this.setBuffer(this.buffer, bytesRead);
        return true;
    }

    private void setBuffer(final byte[] newData, final int length) {
        this.data = newData;
        this.remaining = length;
        this.pos = 0;
    }

    // Reads a big-endian 16-bit value into b[0].
    public boolean readWord(final int[] b) {
        if (!this.hasData()) {
            b[0] = 0;
            return false;
        }
        --this.remaining;
        b[0] = (this.data[this.pos] & 0xFF) << 8;
        ++this.pos;
        // If the stream ends after the first byte, b[0] keeps only the high byte shifted up, and
        // false is returned.
        if (!this.hasData()) {
            return false;
        }
        --this.remaining;
        b[0] += (this.data[this.pos] & 0xFF);
        ++this.pos;
        return true;
    }

    // Reads one unsigned byte into b[0].
    public boolean readByte(final int[] b) {
        if (!this.hasData()) {
            b[0] = 0;
            return false;
        }
        --this.remaining;
        b[0] = this.data[this.pos] & 0xFF;
        ++this.pos;
        return true;
    }

    /**
     * Copies only from the current chunk, so a request that runs past its end gets fewer than
     * count bytes; the return value is the number of bytes actually copied.
     */
    public int readBytes(final byte[] dest, int count) {
        if (count > this.remaining) {
            count = this.remaining;
        }
        System.arraycopy(this.data, this.pos, dest, 0, count);
        this.pos += count;
        this.remaining -= count;
        return count;
    }

    /**
     * A pending marker is returned first. Otherwise it skips to the next 0xFF, passes any run of
     * 0xFF fill bytes, and starts again when the byte after them is 0, since 0xFF 0x00 stands for
     * a data byte. Returns -39 when no data is left before the search starts, and 1 when the
     * stream ends during the search or the code is not a defined JpegMarker.
     */
    public byte readMarker() {
        if (this.pendingMarker != 0) {
            final byte pendingMarker = (byte) this.pendingMarker;
            this.pendingMarker = 0;
            return pendingMarker;
        }
        if (!this.hasData()) {
            return -39;
        }
        final int[] j = {0};
        do {
            if (!this.readByte(j)) {
                return 1;
            }
            // skip everything up to the next 0xFF
            while (j[0] != 255) {
                if (!this.readByte(j)) {
                    return 1;
                }
            }
            // skip fill bytes
            do {
                if (!this.readByte(j)) {
                    return 1;
                }
            } while (j[0] == 255);
        } while (j[0] == 0);
        if (EnumBase.isDefined(JpegMarker.class, (byte) j[0])) {
            return (byte) j[0];
        }
        return 1;
    }

    /**
     * The next read refills the buffer from the rewound start of the stream.
     */
    public void reset() {
        this.input.rewind();
        this.remaining = 0;
        this.pos = 0;
        this.setBuffer(null, 0);
    }

    /**
     * The expected marker is 208 plus restartIndex, and a match is consumed. Any other marker goes
     * to checkRestartMarker. On success restartIndex advances modulo 8, for example from 7 back to
     * 0, and it advances even when the marker was discarded or kept for later.
     */
    public boolean readRestartMarker() {
        if (this.pendingMarker == 0 && !this.findMarker()) {
            return false;
        }
        if (this.pendingMarker == 208 + this.restartIndex) {
            this.pendingMarker = 0;
        } else if (!this.checkRestartMarker(this.restartIndex)) {
            return false;
        }
        this.restartIndex = (this.restartIndex + 1 & 0x7);
        return true;
    }

    /**
     * Leaves the code it finds in pendingMarker. Each 0xFF 0x00 pair adds 2 to skippedBytes, and
     * the search goes on.
     */
    private boolean findMarker() {
        final int[] j = {0};
        while (true) {
            if (!this.readByte(j)) {
                return false;
            }
            while (j[0] != 255) {
                ++this.skippedBytes;
                if (!this.readByte(j)) {
                    return false;
                }
            }
            do {
                if (!this.readByte(j)) {
                    return false;
                }
            } while (j[0] == 255);
            if (j[0] != 0) {
                if (this.skippedBytes != 0) {
                    this.skippedBytes = 0;
                }
                this.pendingMarker = j[0];
                return true;
            }
            this.skippedBytes += 2;
        }
    }

    /**
     * Handles a marker that is not the expected restart marker. Example with restartIndex 3,
     * expecting 211: 212 or 213 are kept for later, 209 or 210 send the search on to the next
     * marker, and 208, 214 or 215 are discarded. Codes below 192 are skipped over, and other codes
     * of 192 or more are kept for the caller.
     */
    private boolean checkRestartMarker(final int restartIndex) {
        int pendingMarker = this.pendingMarker;
        while (true) {
            // 1: discard the marker, 2: scan for the next marker, 3: keep the marker for the caller
            int discriminator;
            if (pendingMarker < 192) {
                discriminator = 2;
            } else if (pendingMarker < 208 || pendingMarker > 215) {
                discriminator = 3;
            } else if (pendingMarker != 208 + (restartIndex + 1 & 0x7) && pendingMarker != 208 + (restartIndex + 2 & 0x7)) {
                if (pendingMarker != 208 + (restartIndex - 1 & 0x7) && pendingMarker != 208 + (restartIndex - 2 & 0x7)) {
                    discriminator = 1;
                } else {
                    discriminator = 2;
                }
            } else {
                discriminator = 3;
            }
            switch (discriminator) {
                case 1: {
                    this.pendingMarker = 0;
                    return true;
                }
                case 2: {
                    if (!this.findMarker()) {
                        return false;
                    }
                    pendingMarker = this.pendingMarker;
                    break;
                }
                case 3: {
                    return true;
                }
                default: {
                    break;
                }
            }
        }
    }
}
