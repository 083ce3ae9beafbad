/*
 * Reads the building blocks of a chunked binary model stream. It handles 6-byte chunk headers (a
 * 16-bit id plus a 32-bit length), chunk-body skipping, zero-terminated ASCII strings, colors,
 * 3-float vectors, coordinate systems and counted record lists. ThreeDSImageReader drives it one
 * chunk at a time, and each reader method consumes exactly the bytes of its record. Each list
 * reader reads a 16-bit count and then that many records. It appends them to a list the caller
 * owns, so the stream must sit right after the relevant chunk header when it is called.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.threeds;

import com.belvovio.metadata.internal.c.a.cd.Vector3F;
import com.belvovio.metadata.internal.c.a.cd.fileformats.threeds.elements.ThreeDSCoordinateSystem;
import com.belvovio.metadata.internal.c.a.cd.fileformats.threeds.elements.ThreeDSFace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.threeds.elements.ThreeDSFaceMaterialGroup;
import com.belvovio.metadata.internal.c.a.cd.fileformats.threeds.elements.ThreeDSPoly;
import com.belvovio.metadata.internal.c.a.cd.fileformats.threeds.elements.ThreeDSVectorUV;
import com.belvovio.metadata.internal.c.a.cd.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.io.ObjectWriter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.threedschunks.ChunkHeader;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Decodes text with the default code-page encoding; readString decodes names separately as ASCII.
 */
class ChunkReader extends BinaryReader {
    ChunkReader(Stream stream) {
        super(stream, CodePageEncoding.getDefaultInstance(), true);
    }

    /**
     * Records the stream offset before reading the header, so position[0] is where the chunk
     * begins. Both results go back through one-element arrays, and header[0] is filled in place
     * rather than replaced.
     */
    final void readChunkHeaderWithPosition(ChunkHeader[] header, long[] position) {
        position[0] = getBaseStream().getPosition();
        header[0].id = readUInt16();
        header[0].length = readUInt32();
    }

    final void readChunkHeader(ChunkHeader[] header) {
        header[0].id = readUInt16();
        header[0].length = readUInt32();
    }

    /**
     * Moves past the rest of a chunk whose header was just read by reading and discarding its
     * body. The length is read as unsigned and counts the header, so a stored length of 26 leaves
     * 20 body bytes; lengths below 6 throw. The read is capped at the bytes left in the stream and
     * at Integer.MAX_VALUE: with 20 body bytes and only 12 left, 12 are read.
     */
    final void skipChunkBody(ChunkHeader header) {
        // the chunk length includes the 6-byte header that was already read
        long bodyLength = (header.length & 0xFFFFFFFFL) - 6L;
        if (bodyLength < 0) {
            throw new IllegalStateException("Invalid chunk length: " + (header.length & 0xFFFFFFFFL));
        }
        long remaining = getBaseStream().getLength() - getBaseStream().getPosition();
        if (remaining < 0) {
            remaining = 0;
        }
        readBytes((int) Math.min(bodyLength, Math.min(remaining, (long) Integer.MAX_VALUE)));
    }

    /**
     * Buffers bytes while the peeked next char is positive, then reads and drops the terminator,
     * then decodes the buffer as ASCII. A lone zero byte yields an empty string. Both the writer
     * and the memory stream are disposed even if a read throws.
     */
    final String readString() {
        String result;
        MemoryStream stream = new MemoryStream();
        try {
            ObjectWriter writer = new ObjectWriter(stream);
            try {
                // collect bytes up to the terminating zero, then consume it
                while (peekChar() > 0) {
                    writer.write(readByte());
                }
                readByte();
                result = CodePageEncoding.getAsciiInstance().getString(stream.toArray());
            } finally {
                if (writer != null)
                    writer.dispose();
            }
        } finally {
            if (stream != null)
                stream.dispose();
        }
        return result;
    }

    final int readUShort() {
        return readUInt16();
    }

    final float readFloat() {
        return readSingle();
    }

    /**
     * Reads three unsigned bytes in r, g, b order and scales each to 0..1: 255 gives 1.0 and 51
     * gives 0.2.
     */
    final Vector3F readColor() {
        Vector3F result;
        int r = 0xFF & readByte();
        int g = 0xFF & readByte();
        int b = 0xFF & readByte();

        result = new Vector3F(r / 255.0F, g / 255.0F, b / 255.0F);

        return result;
    }

    final Vector3F readVector3() {
        Vector3F result;
        float x = readSingle();
        float y = readSingle();
        float z = readSingle();

        result = new Vector3F(x, y, z);

        return result;
    }

    /**
     * Masks the count to 0..65535 and then reads that many 12-byte vectors. Each is appended
     * without clearing the destination, so repeated calls keep adding to the same list.
     */
    final void readVertexList(List<Vector3F> destination) {
        int count = 0xFFFF & readUInt16();
        for (int i = 0; i < count; ++i) {
            destination.addItem(readVector3().Clone().Clone());
        }
    }

    /**
     * Reads four vectors, 48 bytes in all: the X, Y and Z axes, then the center.
     */
    final ThreeDSCoordinateSystem readCoordinateSystem() {
        ThreeDSCoordinateSystem result = new ThreeDSCoordinateSystem();

        result.setAxisX(readVector3().Clone());
        result.setAxisY(readVector3().Clone());
        result.setAxisZ(readVector3().Clone());
        result.setCenter(readVector3().Clone());

        return result;
    }

    /**
     * Each UV entry is two 32-bit floats, u then v, so a count of 3 consumes 24 bytes after the
     * count.
     */
    final void readUVList(List<ThreeDSVectorUV> destination) {
        int count = readUInt16();
        for (int i = 0; i < (count & 0xFFFF); ++i) {
            float u = readSingle();
            float v = readSingle();
            destination.addItem(new ThreeDSVectorUV(u, v));
        }
    }

    /**
     * Each face record is 8 bytes: three 16-bit vertex indices followed by a 16-bit flags word.
     */
    final void readFaceList(List<ThreeDSFace> destination) {
        int count = readUInt16();
        for (int i = 0; i < (count & 0xFFFF); ++i) {
            int a = readUInt16();
            int b = readUInt16();
            int c = readUInt16();
            int flags = readUInt16();
            destination.addItem(new ThreeDSFace(new ThreeDSPoly(a, b, c), flags));
        }
    }

    /**
     * Reads one group per call: a zero-terminated material name, a 16-bit count, then that many
     * 16-bit face indices. The group is added to destination before its indices are read, and they
     * are filled into the same object.
     */
    final void readFaceMaterialGroupList(List<ThreeDSFaceMaterialGroup> destination) {
        ThreeDSFaceMaterialGroup group = new ThreeDSFaceMaterialGroup(readString());

        destination.addItem(group);

        int count = readUInt16();

        for (int i = 0; i < (count & 0xFFFF); ++i) {
            int faceIndex = readUInt16();
            group.getFaceIndexList().addItem(faceIndex);
        }
    }

}
