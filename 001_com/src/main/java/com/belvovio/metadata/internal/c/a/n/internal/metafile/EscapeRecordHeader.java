/*
 * Parses the fixed 34-byte header of one META_ESCAPE_ENHANCED_METAFILE part and copies the bytes
 * after it into payload. isEnhancedMetafile is a quick test of a raw payload's first four bytes,
 * done before this header is built. isValid then checks the fixed fields and that dataLength
 * matches the bytes actually present. EscapeRecordAssembler relies on recordCount, dataLength and
 * totalLength from these headers to join the parts.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

class EscapeRecordHeader {

    /**
     * Size of the structure in bytes.
     */
    private static final int HEADER_SIZE = 34;

    private final long magic;
    private final long version;             // must be 0x00000001
    private final long resolution;          // must be 0x00010000
    public final int recordType;
    private final long reserved;            // must be 0
    /**
     * The number of parts in the whole run. The assembler reads it from the first header only.
     */
    public final long recordCount;
    /**
     * The number of payload bytes in this part. isValid caps it at 0x2000 and requires it to equal
     * payload.length.
     */
    public final long dataLength;
    public final long checksum;
    /**
     * The size in bytes of the joined stream. The assembler reads it from the first header.
     */
    public final long totalLength;
    public final byte[] payload;

    public EscapeRecordHeader(byte[] data) {
        // Data too short for the header throws before any field is read.
        if (data.length < HEADER_SIZE) {
            throw new MetafileException("META_ESCAPE_ENHANCED_METAFILE record is too short.");
        }

        int position = 0;
        // Fields are read in order, each as an unsigned 32-bit value held in a long, except the
        // 16-bit recordType. That gives 3 × 4 + 2 + 5 × 4 = 34 bytes.
        magic = BinaryCodec.readUnsignedInt(data, position);
        position += Integer.SIZE / Byte.SIZE;
        version = BinaryCodec.readUnsignedInt(data, position);
        position += Integer.SIZE / Byte.SIZE;
        resolution = BinaryCodec.readUnsignedInt(data, position);
        position += Integer.SIZE / Byte.SIZE;
        recordType = BinaryCodec.readUnsignedShort(data, position);
        position += Short.SIZE / Byte.SIZE;
        reserved = BinaryCodec.readUnsignedInt(data, position);
        position += Integer.SIZE / Byte.SIZE;
        recordCount = BinaryCodec.readUnsignedInt(data, position);
        position += Integer.SIZE / Byte.SIZE;
        dataLength = BinaryCodec.readUnsignedInt(data, position);
        position += Integer.SIZE / Byte.SIZE;
        checksum = BinaryCodec.readUnsignedInt(data, position);
        position += Integer.SIZE / Byte.SIZE;
        totalLength = BinaryCodec.readUnsignedInt(data, position);
        position += Integer.SIZE / Byte.SIZE;
        assert position == HEADER_SIZE;

        // Everything after the 34 header bytes becomes payload, which is empty when the data is
        // exactly 34 bytes long.
        int payloadLength = data.length - position;
        payload = new byte[payloadLength];
        System.arraycopy(data, position, payload, 0, payloadLength);
    }

    public static boolean isEnhancedMetafile(byte[] payload) {
        // Requires more than four bytes, so a payload of exactly four bytes holding the magic is
        // not matched. Only the magic is tested here.
        return (payload.length > 4)
                && (BinaryCodec.readUnsignedInt(payload, 0) == 0x43464D57L /*WMFC*/);
    }

    public boolean isValid() {
        if (magic != 0x43464D57L /*WMFC*/) {
            return false;
        } else if (version != 0x00000001L) {
            return false;
        } else if (resolution != 0x00010000L) {
            return false;
        } else if (reserved != 0L) {
            return false;
        } else if (dataLength > 0x00002000L) {  // 8KB
            return false;
        } else if (dataLength != payload.length) {
            return false;
        }

        return true;
    }
}
