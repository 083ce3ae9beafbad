/*
 * Buffers a RandomAccessStream in 4096-byte loads and reads bytes, big-endian 16-bit values, raw
 * blocks and marker codes from it. streamOffset is the stream position where the current load
 * starts and bytesRead is that load's size; fillBuffer adds the second to the first before seeking
 * and reading. Stream access locks on the stream's sync root, which getSyncRoot exposes so callers
 * such as TileLoader can hold it across many calls. Single-value reads return through a
 * one-element int array and report success as a boolean.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.codecs.image.psd.RandomAccessStream;
import com.belvovio.metadata.internal.codecs.image.psd.internal.jpegcommon.MarkerSet;
import com.belvovio.metadata.internal.codecs.image.psd.internal.threading.SyncRootProvider;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.codecs.image.psd.system.EnumNames;

public class JpegStreamReader implements SyncRootProvider {
    protected byte[] buffer;
    protected int bufferPos;
    protected int bufferAvail;
    private final RandomAccessStream stream;
    /**
     * One-byte pushback for readMarker: a nonzero value is returned as the next marker before any
     * stream data is read.
     */
    private int pendingByte;
    private int streamOffset;
    private int bytesRead;
    private final Object lock = new Object();

    public RandomAccessStream getStream() {
        return stream;
    }

    public JpegStreamReader(RandomAccessStream stream) {
        synchronized (stream.getSyncRoot()) {
            this.stream = stream;
            // The buffer starts empty, so the first fillBuffer adds the zero bytesRead and reads
            // from this position.
            this.streamOffset = (int) stream.getPosition();
            this.bytesRead = 0;
        }
        this.buffer = new byte[4096];
    }

    @Override
    public Object getSyncRoot() {
        return stream != null ? stream.getSyncRoot() : lock;
    }

    public int getPosition() {
        // Stream position of the next unread byte: the load's start plus the offset inside the
        // buffer.
        return streamOffset + bufferPos;
    }

    public int getPendingByte() {
        return pendingByte;
    }

    public void setPendingByte(int value) {
        this.pendingByte = value;
    }

    /**
     * With 3 bytes buffered, skip(5) drops those 3, refills and moves 2 bytes into the new load;
     * if the stream ends it stops with nothing buffered. A count of zero or below skips refilling
     * and shifts bufferPos directly.
     */
    public void skip(int count) {
        if (count > 0) {
            while (count > bufferAvail) {
                count -= bufferAvail;
                if (!fillBuffer()) {
                    return;
                }
            }
        }
        bufferPos += count;
        bufferAvail -= count;
    }

    public boolean hasData() {
        return bufferAvail != 0 || fillBuffer();
    }

    public boolean fillBuffer() {
        // Seeks before every read, so a stream position moved elsewhere between loads does not
        // change which bytes are loaded.
        synchronized (stream.getSyncRoot()) {
            streamOffset += bytesRead;
            stream.setPosition(streamOffset);
            bytesRead = stream.read(buffer, 0, 4096);
        }

        if (bytesRead <= 0) {
            bufferAvail = 0;
            return false;
        }

        bufferAvail = bytesRead;
        bufferPos = 0;
        return true;
    }

    /**
     * Bytes 0x01 0x2C give 300. If only the first byte exists, it returns false with that byte
     * already shifted into out[0].
     */
    public boolean readUInt16(int[] out) {
        if (!hasData()) {
            out[0] = 0;
            return false;
        }
        bufferAvail--;
        out[0] = (buffer[bufferPos++] & 0xFF) << 8;
        if (!hasData()) {
            return false;
        }
        bufferAvail--;
        out[0] |= buffer[bufferPos++] & 0xFF;
        return true;
    }

    public boolean readByte(int[] out) {
        if (!hasData()) {
            out[0] = 0;
            return false;
        }
        bufferAvail--;
        out[0] = buffer[bufferPos++] & 0xFF;
        return true;
    }

    /**
     * Returns bytes copied: count when enough data exists, fewer when the stream ends part way, 0
     * when nothing is available.
     */
    public int read(byte[] dest, int offset, int count) {
        if ((bufferAvail == 0) && !fillBuffer()) {
            return 0;
        }

        int remaining = count;
        while (remaining > bufferAvail) {
            // fillBuffer resets bufferPos to 0, so the next copy starts at the new load.
            System.arraycopy(buffer, bufferPos, dest, offset, bufferAvail);
            offset += bufferAvail;
            remaining -= bufferAvail;
            if (!fillBuffer()) {
                return count - remaining;
            }
        }

        System.arraycopy(buffer, bufferPos, dest, offset, remaining);
        bufferPos += remaining;
        bufferAvail -= remaining;
        return count;
    }

    /**
     * Returns the code byte after a 0xFF prefix and any 0xFF fill bytes when MarkerSet defines it.
     * No data left yields 0xD9, the JPEG end-of-image code; a read failing part way or an
     * undefined code yields 1.
     */
    public byte readMarker() {
        if (pendingByte != 0) {
            byte marker = (byte) pendingByte;
            pendingByte = 0;
            return marker;
        }

        if (!hasData()) {
            return (byte) 0xD9;
        }

        int pad = 0;
        int[] out = new int[1];
        byte currentByte;
        boolean readFailed = !readByte(out);
        currentByte = (byte) out[0];
        if (readFailed) {
            return 1;
        }

        // skip everything up to the 0xFF marker prefix
        while (currentByte != (byte) 0xFF) {
            boolean failed = !readByte(out);
            currentByte = (byte) out[0];
            if (failed) {
                return 1;
            }
        }

        // skip 0xFF fill bytes
        do {
            boolean doFailed = !readByte(out);
            currentByte = (byte) out[0];
            if (doFailed) {
                return 1;
            }
        } while (currentByte == (byte) 0xFF);

        if (EnumNames.isDefined(TypeUtils.getTypeInfo(MarkerSet.class), currentByte)) {
            return currentByte;
        }
        return 1;
    }

    /**
     * Rewinds to the very start of the stream, not to the offset seen by the constructor, and
     * discards buffered data so the next read refills.
     */
    public void reset() {
        synchronized (stream.getSyncRoot()) {
            stream.seekBegin();
            streamOffset = 0;
            bytesRead = 0;
        }
        bufferAvail = 0;
        bufferPos = 0;
    }
}
