/*
 * Validates a container header and returns its trailing payload, or null when any check fails.
 * extract reads a 16-byte header, then skips fixed gaps and length-prefixed fields whose set
 * depends on the version marker. It then requires the remaining bytes to equal the declared data
 * size exactly. toVersionCode maps the marker to a FormatVersion value, and decrypt unmasks the
 * payload in place.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cpt;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BitOps;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream;

/// <summary>
/// Helper class that strips the container header leaving only raw payload data.
/// </summary>
public class PayloadExtractor {

    private static final int FLAG_UNSUPPORTED = 4;
    private static final int FLAG_ENCRYPTED = 0x10000000;
    private static final short ZIP_SIGNATURE = (short) 0x504C;

    private static final int MARKER_VERSION10 = 0x10000;
    private static final int MARKER_VERSION21 = 0x20001;
    private static final int MARKER_VERSION22 = 0x20002;

    private static final byte XOR_KEY = 0x50;

    /**
     * Every check runs before the payload is read, so a rejected container yields null rather than
     * partial data.
     */
    public static byte[] extract(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        final MemoryStream stream = new MemoryStream(data);
        try {
            final BinaryReader reader = new BinaryReader(stream);
            try {

                // header
                // 4 bytes(01..04) : whole file size
                // 4 bytes(05..08) : data size
                // 4 bytes(09..12) : version marker
                // 4 bytes(13..16) : flags

                // validate the whole file size
                if (reader.readInt32() != reader.getBaseStream().getLength()) {
                    return null;
                }

                // The payload must fill exactly the last dataSize bytes: a 1000-byte stream with
                // dataSize 600 passes only if the skips end at offset 400.
                final int dataSize = reader.readInt32();
                final int marker = reader.readInt32();
                final int version = toVersionCode(marker);
                if (version == 0) {
                    return null;
                }

                final int flags = reader.readInt32();
                // The 2-byte signature is then read at offset 34 and compared as a signed short.
                reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 18);

                // validate the embedded file signature
                if (reader.readInt16() != ZIP_SIGNATURE) {
                    return null;
                }

                reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 46);

                // skip the length-prefixed fields
                short length = reader.readInt16();
                // The first three lengths skip their field plus two more bytes; the fourth skips
                // only its field.
                reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + (length + 2));

                length = reader.readInt16();
                reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + (length + 2));

                length = reader.readInt16();
                reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + (length + 2));

                length = reader.readInt16();
                reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + length);

                // Version 2.1 adds a 2-byte gap and a length-prefixed field; 2.2 also adds a
                // 10-byte gap, another such field, a 4-byte gap and a field with a 32-bit length.
                if (version == FormatVersion.VERSION21 || version == FormatVersion.VERSION22) {
                    reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 2);
                    length = reader.readInt16();
                    reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + length);

                    if (version == FormatVersion.VERSION22) {
                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 10);
                        length = reader.readInt16();
                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + length);

                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + 4);

                        final int classLength = reader.readInt32();
                        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + classLength);
                    }
                }

                // validate that now we are at the very beginning of the payload data
                if (reader.getBaseStream().getPosition() + dataSize != reader.getBaseStream().getLength()) {
                    return null;
                }

                // validate that no unsupported flags are detected
                if (BitOps.testBits(flags, FLAG_UNSUPPORTED)) {
                    // this is an unsupported format
                    return null;
                }

                // The position check guarantees these are exactly the remaining bytes.
                final byte[] payload = reader.readBytes(dataSize);
                // test whether the payload is encrypted
                if (BitOps.testBits(flags, FLAG_ENCRYPTED)) {
                    // decrypts the contents
                    decrypt(payload);
                }

                return payload;
            } finally {
                // The reader is disposed before the stream it wraps, each in its own finally so
                // both run when a read throws.
                reader.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * Any marker besides the three known ones gives UNKNOWN (0), which extract rejects; 0x20001
     * gives VERSION21.
     */
    private static int toVersionCode(int marker) {
        switch (marker) {
            case MARKER_VERSION10:
                return FormatVersion.VERSION10;
            case MARKER_VERSION21:
                return FormatVersion.VERSION21;
            case MARKER_VERSION22:
                return FormatVersion.VERSION22;
            default:
                return FormatVersion.UNKNOWN;
        }
    }

    /**
     * XORs every byte with XOR_KEY in place; applying it twice restores the input.
     */
    private static void decrypt(byte[] payload) {
        for (int i = 0; i < payload.length; ++i) {
            payload[i] = (byte) ((payload[i] & 0xFF) ^ XOR_KEY);
        }
    }
}
