/*
 * Detects ID3v1 and ID3v2 tags and scans for an MPEG frame start, reading through the
 * BinaryStreamHelper given at construction. Each check seeks the stream itself and leaves it where
 * its read stopped, and getId3v1Offset depends on the position that hasId3v1Tag leaves behind.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.c.c;

final class Id3TagScanner {
    private final BinaryStreamHelper reader;

    public Id3TagScanner(BinaryStreamHelper helper) {
        Throw.ifNull(helper, "helper");
        this.reader = helper;
    }

    public final boolean hasId3v1Tag(p stream) {
        Throw.ifNull(stream, "stream");

        // An ID3v1 tag fills the last 128 bytes, so a shorter stream cannot hold one.
        if (stream.getLength() < 128L) {
            return false;
        }

        // origin 2: relative to the end of the stream
        stream.seek(-128L, 2);
        return "TAG".equals(reader.readString(stream, "TAG".length()));
    }

    public final boolean hasId3v2Tag(p stream) {
        Throw.ifNull(stream, "stream");

        if (stream.getLength() < 10L) {
            return false;
        }

        stream.seek(0L, 0);
        byte[] buffer = reader.readBytes(stream, 3);
        return ByteArrays.areEqual(Id3Markers.Id3v2TagMagic, buffer);
    }

    public final long getId3v1Offset(p stream) {
        if (!this.hasId3v1Tag(stream)) {
            return -1;
        }

        // In a 1000-byte stream the marker is read from 872 to 875, so backing up three bytes
        // gives 872.
        return stream.getPosition() - "TAG".length();
    }

    // Returns the offset of the first 0xFF byte followed by a byte above 0xE0, or -1.
    public final long findMpegFrame(p stream, SearchOptions options) {
        Throw.ifNull(stream, "stream");

        // The scan is repositioned only at position 0, skipping a leading tag of known total size;
        // from any other position it resumes where the stream stands.
        if (stream.getPosition() == 0) {
            if (!options.hasTag()) {
                stream.seek(0L, 0);
            } else {
                stream.seek(options.getTag().getTotalSize(), 0);
            }
        }

        byte[] buffer = new byte[256];
        long start = -1;
        while (stream.getPosition() < stream.getLength()) {
            int count = stream.read(buffer, 0, 256);
            for (int i = 0; i < count; i++) {
                if (start >= 0 && c.U(buffer[i], 6) > 224) {
                    return start;
                }

                if (c.U(Byte.valueOf(buffer[i]), 6) == 255) {
                    // start carries across 256-byte chunks, so a pair split over a chunk boundary
                    // is still found; after a chunk read at 512 the position is 768, and i = 10
                    // gives 768 - 256 + 10 = 522.
                    start = stream.getPosition() - count + i;
                } else {
                    start = -1;
                }
            }
        }

        return -1;
    }
}
