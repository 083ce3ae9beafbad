package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.BinaryStreamHelper;

/**
 * Base of the JPEG metadata sources: finds the APPn segment that starts with a given identifier
 * ("Exif\0\0", the XMP namespace, "Photoshop 3.0\0"), reads its payload, and replaces or removes
 * it.
 */
abstract class JpegSegmentSource {
    private final int marker;
    private final byte[] identifier;
    private com.belvovio.metadata.internal.c.a.ms.e.g.p stream;
    private final BinaryStreamHelper helper = new BinaryStreamHelper(com.belvovio.metadata.internal.c.a.ms.e.m.r.cIF(), true);

    JpegSegmentSource(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, int marker, byte[] identifier) {
        iK.g(stream, "stream");
        this.stream = stream;
        this.marker = marker;
        this.identifier = identifier;
    }

    public final com.belvovio.metadata.internal.c.a.ms.e.g.p getStream() {
        return stream;
    }

    public final void attachStream(com.belvovio.metadata.internal.c.a.ms.e.g.p value) {
        iK.g(value, "stream");
        stream = value;
    }

    /**
     * Gets the offset of the payload after the identifier, or -1 when the segment is absent.
     */
    final long findPayload() {
        long[] segment = findSegment();
        return segment == null ? -1 : segment[0] + 4 + identifier.length;
    }

    /**
     * Gets the payload after the identifier, or null when the segment is absent.
     */
    final byte[] readPayload() {
        long[] segment = findSegment();
        if (segment == null) {
            return null;
        }
        stream.seek(segment[0] + 4 + identifier.length, 0);
        return helper.readBytes(stream, (int) (segment[1] - 4 - identifier.length));
    }

    /**
     * Writes the segment with a new payload in the place of the old one, or else after SOI and
     * a JFIF APP0 segment.
     */
    final void writePayload(byte[] payload) {
        int length = 2 + identifier.length + payload.length;
        if (length > 0xFFFF) {
            throw new BelvoVioMetadataException("The metadata is too large for a JPEG segment");
        }
        long[] segment = findSegment();
        long position;
        if (segment != null) {
            position = segment[0];
            helper.removeBytes(stream, segment[0], segment[1]);
        } else {
            position = 2;
            long[] first = nextSegment(2);
            if (first != null && first[2] == 0xE0) {
                position = first[0] + first[1];
            }
        }
        helper.shiftData(stream, position, position + 2 + length);
        stream.seek(position, 0);
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) marker);
        stream.writeByte((byte) (length >> 8));
        stream.writeByte((byte) length);
        helper.writeBytes(stream, identifier);
        helper.writeBytes(stream, payload);
    }

    /**
     * Removes the segment; false when there was none.
     */
    final boolean removeSegment() {
        long[] segment = findSegment();
        if (segment == null) {
            return false;
        }
        helper.removeBytes(stream, segment[0], segment[1]);
        return true;
    }

    /**
     * Finds the segment: its offset and its size with the marker, or null.
     */
    private long[] findSegment() {
        stream.seek(0, 0);
        if (stream.getLength() < 2 || stream.readByte() != 0xFF || stream.readByte() != 0xD8) {
            throw new InvalidFormatException("Invalid JPEG: the SOI marker is missing");
        }
        long position = 2;
        long[] segment;
        while ((segment = nextSegment(position)) != null) {
            if (segment[2] == marker && segment[1] >= 4 + identifier.length && startsWithIdentifier(segment[0] + 4)) {
                return segment;
            }
            position = segment[0] + segment[1];
        }
        return null;
    }

    /**
     * Reads the segment header at a position: offset, size with the marker, and marker code.
     * Null at the end of the headers (start of scan, EOI or the end of the stream).
     */
    private long[] nextSegment(long position) {
        stream.seek(position, 0);
        int b = stream.readByte();
        if (b != 0xFF) {
            return null;
        }
        int code;
        // Fill bytes (0xFF) may stand before a marker code.
        do {
            code = stream.readByte();
        } while (code == 0xFF);
        long start = stream.getPosition() - 2;
        if (code < 0 || code == 0xD9 || code == 0xDA || stream.getPosition() + 2 > stream.getLength()) {
            return null;
        }
        // Restart markers and TEM stand alone, with no length field.
        if ((code >= 0xD0 && code <= 0xD7) || code == 0x01) {
            return new long[]{start, 2, code};
        }
        long length = helper.readUnsigned(stream, 2);
        return new long[]{start, 2 + length, code};
    }

    private boolean startsWithIdentifier(long position) {
        stream.seek(position, 0);
        byte[] head = helper.readBytes(stream, identifier.length);
        return java.util.Arrays.equals(head, identifier);
    }
}
