/*
 * Checks a binary container held in a byte array and returns the payload at its end, or null as
 * soon as any check fails. decode walks the header strictly in order with a BinaryReader over a
 * MemoryStream. getTypeIndex decides how many extra header fields are skipped, and unmask restores
 * the payload when a flag asks for it. Reader and stream are disposed on every exit, including the
 * early null returns.
 */
package com.belvovio.metadata.internal.core.ported.cd.internal.payload;

import com.belvovio.metadata.internal.core.ported.cd.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.core.ported.cd.internal.util.BitUtils;
import com.belvovio.metadata.internal.core.ported.cd.system.io.MemoryStream;

public class PayloadDecoder {
    private static final int SKIP_DATA_FLAG = 0x04;
    private static final int XOR_MASK_FLAG = 0x10000000;
    private static final short HEADER_MAGIC = 0x504C;
    private static final int TYPE_ONE = 0x10000;
    private static final int TYPE_TWO = 0x20001;
    private static final int TYPE_THREE = 0x20002;
    private static final byte XOR_KEY = 0x50;

    public static byte[] decode(byte[] bytes) {
        if (bytes == null || bytes.length == 0)
            return null;

        MemoryStream memoryStream = new MemoryStream(bytes);
        try {
            BinaryReader binaryReader = new BinaryReader(memoryStream);
            try {
                // The first int must equal the whole buffer length: for example, a 200-byte input
                // must begin with an int that reads as 200.
                if (binaryReader.readInt() != binaryReader.getStream().getLength())
                    return null;

                // length is the payload size, checked later against the bytes left once the header
                // has been skipped.
                int length = binaryReader.readInt();
                // An unrecognised type code maps to 0, and the input is rejected.
                int type = getTypeIndex(binaryReader.readInt());
                if (type == 0)
                    return null;

                int flags = binaryReader.readInt();
                // Jumps 0x12 bytes past the flags to the 16-bit marker, which must equal
                // HEADER_MAGIC.
                binaryReader.getStream().setPosition(binaryReader.getStream().getPosition() + 0x12);
                if (binaryReader.readShort() != HEADER_MAGIC)
                    return null;

                // skip the length-prefixed header fields
                binaryReader.getStream().setPosition(binaryReader.getStream().getPosition() + 0x2E);
                // Each short read here is a field length: the first three jumps pass the field
                // plus two more bytes, and the fourth passes the field only.
                short skip = binaryReader.readShort();
                binaryReader.getStream().setPosition(binaryReader.getStream().getPosition() + skip + 2);
                skip = binaryReader.readShort();
                binaryReader.getStream().setPosition(binaryReader.getStream().getPosition() + skip + 2);
                skip = binaryReader.readShort();
                binaryReader.getStream().setPosition(binaryReader.getStream().getPosition() + skip + 2);
                skip = binaryReader.readShort();
                binaryReader.getStream().setPosition(binaryReader.getStream().getPosition() + skip);

                // Types 2 and 3 carry one more short-prefixed field after two bytes. Type 3 then
                // adds a further short-prefixed field and an int-prefixed block.
                if (type == 2 || type == 3) {
                    binaryReader.getStream().setPosition(binaryReader.getStream().getPosition() + 2);
                    skip = binaryReader.readShort();
                    binaryReader.getStream().setPosition(binaryReader.getStream().getPosition() + skip);
                    if (type == 3) {
                        binaryReader.getStream().setPosition(binaryReader.getStream().getPosition() + 10);
                        skip = binaryReader.readShort();
                        binaryReader.getStream().setPosition(binaryReader.getStream().getPosition() + skip);
                        binaryReader.getStream().setPosition(binaryReader.getStream().getPosition() + 4);
                        int dataSkip = binaryReader.readInt();
                        binaryReader.getStream().setPosition(binaryReader.getStream().getPosition() + dataSkip);
                    }
                }

                // The header must end exactly length bytes before the end of the buffer; any other
                // layout returns null.
                if (binaryReader.getStream().getPosition() + length != binaryReader.getStream().getLength())
                    return null;

                // Input whose flags carry SKIP_DATA_FLAG yields null even though every layout
                // check passed.
                if (BitUtils.testBits(flags, SKIP_DATA_FLAG))
                    return null;

                byte[] data = binaryReader.readBytes(length);
                // XOR_MASK_FLAG selects in-place unmasking of the bytes just read.
                if (BitUtils.testBits(flags, XOR_MASK_FLAG)) {
                    unmask(data);
                }

                return data;
            } finally {
                // The reader is disposed here and the stream in the outer finally, and both run on
                // the early returns too.
                binaryReader.dispose();
            }
        } finally {
            memoryStream.dispose();
        }
    }

    /**
     * Maps the raw type code to 1, 2 or 3; any other value gives 0, which decode treats as
     * unsupported.
     */
    private static int getTypeIndex(int type) {
        switch (type) {
            case TYPE_ONE:
                return 1;
            case TYPE_TWO:
                return 2;
            case TYPE_THREE:
                return 3;
        }

        return 0;
    }

    /**
     * XORs every byte with XOR_KEY in place, so 0x35 becomes 0x65, and a second pass restores the
     * input.
     */
    private static void unmask(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((bytes[i] & 0xFF) ^ XOR_KEY);
        }
    }
}
