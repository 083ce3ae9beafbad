package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.BinaryStreamHelper;
import com.belvovio.metadata.core.Id3XmpAccessor;
import com.belvovio.metadata.core.XmpPacketReader;

import java.nio.charset.StandardCharsets;

/**
 * The XMP source of a GIF: the application extension "XMP DataXMP", whose data is the packet
 * followed by a 258-byte "magic trailer" that makes it readable as sub-blocks.
 */
final class GifXmpAccessor implements Id3XmpAccessor {
    private static final byte[] APPLICATION_ID = "XMP DataXMP".getBytes(StandardCharsets.US_ASCII);
    private static final int MAGIC_TRAILER_LENGTH = 258;

    private com.belvovio.metadata.internal.c.a.ms.e.g.p stream;
    private final BinaryStreamHelper helper = new BinaryStreamHelper(com.belvovio.metadata.internal.c.a.ms.e.m.r.cIF(), false);

    GifXmpAccessor(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        attachStream(stream);
    }

    public com.belvovio.metadata.internal.c.a.ms.e.g.p getStream() {
        return stream;
    }

    public void attachStream(com.belvovio.metadata.internal.c.a.ms.e.g.p value) {
        iK.g(value, "stream");
        stream = value;
    }

    public XmpPacketWrapper getXmpPackage() {
        long[] block = findXmpBlock();
        if (block == null) {
            return null;
        }
        long start = block[0] + 3 + APPLICATION_ID.length;
        int length = (int) (block[0] + block[1] - MAGIC_TRAILER_LENGTH - start);
        stream.seek(start, 0);
        return new XmpPacketReader(new String(helper.readBytes(stream, length), StandardCharsets.UTF_8)).parse();
    }

    /**
     * Writes the packet in place of the old one, or else before the trailer.
     */
    public void setXmpPackage(XmpPacketWrapper xmp) {
        iK.checkNotNull(xmp, "package", "Package could not be null");
        byte[] packet = xmp.getXmlValue().getBytes(StandardCharsets.UTF_8);
        byte[] block = new byte[3 + APPLICATION_ID.length + packet.length + MAGIC_TRAILER_LENGTH];
        block[0] = 0x21;
        block[1] = (byte) 0xFF;
        block[2] = (byte) APPLICATION_ID.length;
        System.arraycopy(APPLICATION_ID, 0, block, 3, APPLICATION_ID.length);
        int offset = 3 + APPLICATION_ID.length;
        System.arraycopy(packet, 0, block, offset, packet.length);
        offset += packet.length;
        block[offset++] = 1;
        for (int value = 0xFF; value >= 0; value--) {
            block[offset++] = (byte) value;
        }
        block[offset] = 0;

        long[] old = findXmpBlock();
        long position;
        if (old != null) {
            position = old[0];
            helper.removeBytes(stream, old[0], old[1]);
        } else {
            position = findTrailer();
        }
        helper.shiftData(stream, position, position + block.length);
        stream.seek(position, 0);
        helper.writeBytes(stream, block);
    }

    public boolean removeXmpPacket() {
        long[] block = findXmpBlock();
        if (block == null) {
            return false;
        }
        helper.removeBytes(stream, block[0], block[1]);
        return true;
    }

    private long[] findXmpBlock() {
        long position = firstBlock();
        while (position < stream.getLength()) {
            stream.seek(position, 0);
            int introducer = stream.readByte();
            if (introducer == 0x21) {
                int label = stream.readByte();
                long end = skipSubBlocks(position + 2);
                if (label == 0xFF && isXmpApplication(position + 2)) {
                    return new long[]{position, end - position};
                }
                position = end;
            } else if (introducer == 0x2C) {
                position = skipImage(position);
            } else {
                return null;
            }
        }
        return null;
    }

    private long findTrailer() {
        long position = firstBlock();
        while (position < stream.getLength()) {
            stream.seek(position, 0);
            int introducer = stream.readByte();
            if (introducer == 0x21) {
                position = skipSubBlocks(position + 2);
            } else if (introducer == 0x2C) {
                position = skipImage(position);
            } else {
                return position;
            }
        }
        return stream.getLength();
    }

    /**
     * The first block follows the 6-byte header, the 7-byte logical screen descriptor and the
     * global color table when its flag is set.
     */
    private long firstBlock() {
        stream.seek(10, 0);
        int flags = stream.readByte();
        return 13 + ((flags & 0x80) != 0 ? 3L << ((flags & 7) + 1) : 0);
    }

    /**
     * An image: descriptor (10 bytes with the introducer), local color table, LZW code size, data.
     */
    private long skipImage(long position) {
        stream.seek(position + 9, 0);
        int flags = stream.readByte();
        long tableSize = (flags & 0x80) != 0 ? 3L << ((flags & 7) + 1) : 0;
        return skipSubBlocks(position + 10 + tableSize + 1);
    }

    /**
     * Returns the position after the sub-blocks that start at a position and their terminator.
     */
    private long skipSubBlocks(long position) {
        stream.seek(position, 0);
        int size;
        while ((size = stream.readByte()) > 0) {
            stream.seek(size, 1);
        }
        return stream.getPosition();
    }

    private boolean isXmpApplication(long position) {
        stream.seek(position, 0);
        if (stream.readByte() != APPLICATION_ID.length) {
            return false;
        }
        return java.util.Arrays.equals(helper.readBytes(stream, APPLICATION_ID.length), APPLICATION_ID);
    }
}
