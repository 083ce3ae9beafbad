/*
 * Splits a JPEG byte stream into marker segments and exposes each segment's payload through the
 * InputStream read and skip methods. nextSegment skips whatever is left of the current segment,
 * finds the next marker, and records where the payload starts and how long it is in a Segment;
 * reads are then limited to that payload. Segments without a length field, such as the data after
 * SOS, are read byte by byte with 0xFF 0x00 unescaped and end at the next real marker. read leaves
 * that marker in currentMarker for nextSegment to pick up. position counts bytes taken from the
 * underlying stream and is the reference for every segment bound.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegwriter;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

public class JfifInputStream extends FilterInputStream {

    /**
     * Sentinel for no marker; as a Segment length it means the segment has no length field and
     * ends only at the next marker.
     */
    public final static int NO_MARKER = -1;
    /**
     * These codes are full two-byte values including the 0xFF prefix.
     */
    public final static int SOI = 0xffd8;
    public final static int EOI = 0xffd9;
    public final static int TEM = 0xff01;
    public final static int SOS = 0xffda;
    public final static int APP0 = 0xffe0;
    public final static int APP1 = 0xffe1;
    public final static int APP2 = 0xffe2;
    public final static int APP14 = 0xffee;
    public final static int JPG0 = 0xfff0;
    public final static int JPG1 = 0xfff1;
    public final static int JPG2 = 0xfff2;
    public final static int JPG3 = 0xfff3;
    public final static int JPG4 = 0xfff4;
    public final static int JPG5 = 0xfff5;
    public final static int JPG6 = 0xfff6;
    public final static int JPG7 = 0xfff7;
    public final static int JPG8 = 0xfff8;
    public final static int JPG9 = 0xfff9;
    public final static int JPG10 = 0xfffa;
    public final static int JPG11 = 0xfffb;
    public final static int JPG12 = 0xfffc;
    public final static int JPG13 = 0xfffd;

    public final static int SOF0 = 0xffc0;
    public final static int SOF1 = 0xffc1;
    public final static int SOF2 = 0xffc2;
    public final static int SOF3 = 0xffc3;
    public final static int SOF5 = 0xffc5;
    public final static int SOF6 = 0xffc6;
    public final static int SOF7 = 0xffc7;
    public final static int SOF9 = 0xffc9;
    public final static int SOF10 = 0xffca;
    public final static int SOF11 = 0xffcb;
    public final static int SOF13 = 0xffcd;
    public final static int SOF14 = 0xffce;
    public final static int SOF15 = 0xffcf;

    public final static int RST0 = 0xffd0;
    public final static int RST1 = 0xffd1;
    public final static int RST2 = 0xffd2;
    public final static int RST3 = 0xffd3;
    public final static int RST4 = 0xffd4;
    public final static int RST5 = 0xffd5;
    public final static int RST6 = 0xffd6;
    public final static int RST7 = 0xffd7;

    private final HashSet<Integer> standaloneMarkers = new HashSet<Integer>();
    /**
     * Markers after which the following bytes become their own segment with no length; only SOS is
     * registered.
     */
    private final HashSet<Integer> scanMarkers = new HashSet<Integer>();

    private Segment currentSegment;
    /**
     * Set by read when a marker ends no-length data, making reads return -1 until nextSegment
     * runs; nextSegment also uses it as its scan-loop flag.
     */
    private boolean endOfImage;
    private int currentMarker = NO_MARKER;
    private long position = 0;
    /**
     * Holds a 0xFF already read ahead as a fill byte, so the next byte fetch returns or examines
     * it instead of losing it.
     */
    private boolean pendingFF = false;

    public JfifInputStream(File pFile) throws IOException {
        this(new BufferedInputStream(new FileInputStream(pFile)));
    }

    public JfifInputStream(InputStream pInput) {
        super(pInput);

        // Markers without a length field: RSTn, SOI, EOI, TEM and JPGn
        for (int n = 0xffd0; n <= 0xffd7; n++) {
            standaloneMarkers.add(n);
        }
        standaloneMarkers.add(0xffd8);
        standaloneMarkers.add(0xffd9);
        standaloneMarkers.add(0xff01);
        standaloneMarkers.add(0xfff0);
        standaloneMarkers.add(0xfff1);
        standaloneMarkers.add(0xfff2);
        standaloneMarkers.add(0xfff3);
        standaloneMarkers.add(0xfff4);
        standaloneMarkers.add(0xfff5);
        standaloneMarkers.add(0xfff6);
        standaloneMarkers.add(0xfff7);
        standaloneMarkers.add(0xfff8);
        standaloneMarkers.add(0xfff9);
        standaloneMarkers.add(0xfffa);
        standaloneMarkers.add(0xfffb);
        standaloneMarkers.add(0xfffc);
        standaloneMarkers.add(0xfffd);
        standaloneMarkers.add(0xffff);

        scanMarkers.add(0xffda);

        // The initial segment has no length, so reads made before the first nextSegment call go
        // through the unescaping path.
        currentSegment = new Segment(NO_MARKER, 0, NO_MARKER);
    }

    public Segment getSegment() throws IOException {
        return currentSegment;
    }

    public Segment nextSegment() throws IOException {

        // Unread payload of a bounded segment is skipped first; for example, offset 20, length 14
        // and position 25 skips 9 bytes to reach 34. When skip makes no progress, a single byte is
        // read instead, and end of stream yields a segment with marker 0 and a null result.
        if (!currentSegment.hasNoLength()) {
            endOfImage = false;
            while (position < currentSegment.length + currentSegment.offset) {
                long skipped = in.skip(currentSegment.length - position + currentSegment.offset);
                if (skipped <= 0 && readByte() == -1) {
                    currentSegment = new Segment(0, position, NO_MARKER);
                    
                    return null;
                }
                position += skipped;
            }
            
            // After SOS the following bytes have no length field, so a segment with marker 0
            // starting at the current position is returned for them.
            if (scanMarkers.contains(currentSegment.marker)) {
                // Always treat any remaining data as a separate segment, if preceeded by a scanMarker
                currentSegment = new Segment(0x0, position, NO_MARKER);
                
                return currentSegment;
            }
        }

        // If endOfImage is already true, read has consumed the marker that ended no-length data
        // and stored it in currentMarker, so this scan is skipped and that marker is used;
        // otherwise bytes are discarded up to the next 0xFF.
        while (!endOfImage) {
            int val;
            do {
                if (pendingFF) {
                    val = 0xff;
                    pendingFF = false;
                }
                else {
                    val = readByte();
                }
                if (val == -1) {
                    return null;
                }
            } while (val != 0xff);

            // Found a 0xff byte, read next byte
            endOfImage = true;

            val = readByte();
            if (val == -1) {
                return null;
            }
            else if (val == 0x00) {
                endOfImage = false;
            }
            else if (val == 0xff) {
                pendingFF = true;
                endOfImage = false;
            }
            else {
                currentMarker = 0xff00 | val;
            }
        }
        endOfImage = false;

        if (standaloneMarkers.contains(currentMarker)) {
            // A standalone segment gets NO_MARKER as its length and starts at the current
            // position.
            currentSegment = new Segment(0xff00 | currentMarker, position, NO_MARKER);
        }
        else {
            // The two-byte big-endian length counts itself, so the payload is length minus 2; for
            // example, 0x00 0x10 gives 14 bytes. End of stream in the first byte makes the value
            // negative, so it throws below.
            int length = readByte() << 8 | readByte();

            if (length < 2) {
                throw new IOException("JFIFInputStream found illegal segment length "
                    + (length) + " after marker " + Integer.toHexString(currentMarker)
                    + " at offset " + position + "."
                );
            }

            // offset is the position just after the length field, which read, skip and nextSegment
            // use as the start of the payload.
            currentSegment = new Segment(0xff00 | currentMarker, position, length - 2);
        }

        return currentSegment;
    }

    public long getPosition() {
        return position;
    }

    private int readByte() throws IOException {
        int read = in.read();
        if (read != -1) {
            ++position;
        }
        return read;
    }

    @Override public int read() throws IOException {
        if (endOfImage) {
            return -1;
        }
        // A bounded segment returns -1 once position reaches offset plus length, without touching
        // the underlying stream.
        if (!currentSegment.hasNoLength() && currentSegment.length - position + currentSegment.offset <= 0) {
            return -1;
        }

        final int value;
        // We may unread any pending 0xFF, and return it directly, so let's check that first
        if (pendingFF) {
            pendingFF = false;
            value = 0xff;
        }
        else {
            value = readByte();
        }

        // In a segment without length, 0xFF 0x00 is an escaped 0xFF, 0xFF 0xFF a fill byte,
        // and anything else is a marker that ends the data
        if (currentSegment.hasNoLength() && value == 0xFF) {
            final int next = readByte();

            if (next == 0x0) {
                return 0xFF;
            }
            else if (next == 0xFF) {
                pendingFF = true;
                return 0xFF;
            }
            else {
                endOfImage = true;
                currentMarker = 0xFF00 | next;
                return -1;
            }
        }

        return value;
    }

    public int read(byte[] pBytes, int pOffset, int pLength) throws IOException {
        if (endOfImage) {
            return -1;
        }
        else if (currentSegment.hasNoLength()) {
            for (int i = 0; i < pLength; i++) {
                int value = read();
                if (value == -1) {
                    return i == 0 ? -1 : i;
                }
                pBytes[pOffset + i] = (byte) value;
            }

            return pLength;
        }
        else {
            long available = currentSegment.length - position + currentSegment.offset;
            if (available <= 0) {
                return -1;
            }

            // The request is clipped to what is left of the segment; for example, offset 20,
            // length 14 and position 30 leaves 4 bytes.
            int toRead = available < pLength ? (int) available : pLength;

            int read = in.read(pBytes, pOffset, toRead);
            if (read != -1) {
                position += read;
            }

            return read;
        }
    }

    /**
     * Skips raw bytes with no regard to segment bounds or escaping, advances position by the
     * amount actually skipped, and throws EOFException if it fell short.
     */
    public final void skipFully(long pBytes) throws IOException {
        long toSkip = pBytes;
        while (toSkip > 0) {
            long skipped = (int) in.skip(toSkip);
            if (skipped <= 0) {
                break;
            }
            toSkip -=skipped;
        }

        position += (pBytes - toSkip);

        if (toSkip > 0) {
            throw new EOFException();
        }
    }

    @Override public long skip(final long pBytes) throws IOException
    {
        // Returns -1 once a marker has ended no-length data.
        if (endOfImage) {
            return -1;
        }
        else {
            long skipped = 0;
            // No-length data is skipped by reading it, so a stuffed 0xFF 0x00 counts as one byte
            // and a marker stops the skip.
            if (currentSegment.hasNoLength()) {
                long count = 0;
                while(count < pBytes) {
                    int next = read();
                    if (next == -1) {
                        break;
                    }
                    count++;
                }
                skipped = count;
            }
            else {
                long left = currentSegment.length - position + currentSegment.offset;
                long toSkip = left < pBytes ? (int) left : pBytes;

                skipped = in.skip(toSkip);
                if (skipped != -1) {
                    position += skipped;
                }
            }

            return skipped;
        }
    }

    @Override public synchronized void mark(int readlimit) {
        // Do nothing
    }

    /**
     * There is no saved state to restore position and segment bookkeeping, so reset always fails
     * and markSupported reports false.
     */
    @Override public synchronized void reset() throws IOException {
        throw new IOException("Reset not supported");
    }

    @Override public boolean markSupported() {
        return false;
    }

    /**
     * Immutable record of one segment: its marker code, the stream position where its payload
     * starts, and the payload length, or NO_MARKER when no length is known.
     */
    public static class Segment {
        public final int marker;
        public final long offset;
        public final int length;

        public Segment(int pMarker, long pOffset, int pLength) {
            marker = pMarker;
            offset = pOffset;
            length = pLength;
        }

        public boolean hasNoLength() {
            return length == NO_MARKER;
        }

        @Override public String toString() {
            return "Segment marker=0x" + Integer.toHexString(marker) + " offset=" + offset + "=0x" + Long.toHexString(offset);
        }
    }
}
