/*
 * Holds the stream checks that the block parsers share. isValidBlock and readTypeCode let canRead
 * skip a key and look at the type code after it. readBlockBody lets readEntry read the key and
 * require the expected type code before reading the value. Integers are read big-endian
 * throughout.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ResourceReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public abstract class BlockParserBase implements ResourceReader {
    /**
     * Reads the key along with the flag that readLengthPrefixedBytesWithFlag sets, and passes that
     * flag on to ClassIdentifier. It then reads the four-byte type code; a mismatch throws with
     * the type's full name in the message, so readEntry never goes on to decode a value of the
     * wrong kind.
     */
    protected static ClassIdentifier readBlockBody(DataStream dataStream, final TypeDescriptor type, int expectedTypeCode) {
        boolean[] hasNull = {false};
        ClassIdentifier key = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytesWithFlag(dataStream, hasNull), hasNull[0]);
        int typeCode = BigEndianConverter.readInt32(StreamStringHelper.readBytes(dataStream, 4L), 0);
        if (typeCode != expectedTypeCode) {
            throw new ImageFormatException(StringHelper.concatAll(new String[]{"The OSType key does not correspond to the specified ", type.getFullName()}));
        }
        return key;
    }

    // Skips the key: a zero length means a four-byte key follows, otherwise that many bytes are skipped.
    static boolean isValidBlock(DataStream dataStream) {
        boolean result = false;
        byte[] bytes = new byte[4];
        // A short read of the length leaves the result false.
        if (dataStream.read(bytes) == bytes.length) {
            int count = BigEndianConverter.readInt32(bytes, 0);
            if (count == 0) {
                if (dataStream.read(bytes) == bytes.length) {
                    result = true;
                }
            } else {
                // A key longer than the remaining data makes the block invalid instead of seeking
                // past the end.
                if (dataStream.getPosition() + (long) count > dataStream.getLength()) {
                    return false;
                }
                long position = dataStream.getPosition();
                // Success is confirmed by comparing the position seek returns with position +
                // count; from position 12 with count 4, it must return 16.
                if (dataStream.seek((long) count, 1) == position + (long) count) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns the next four bytes as a big-endian int, or 0 when fewer than four bytes could be
     * read; the canRead methods depend on 0 never matching their type codes.
     */
    static int readTypeCode(DataStream dataStream) {
        int result = 0;
        byte[] bytes = new byte[4];
        if (dataStream.read(bytes) == 4) {
            result = BigEndianConverter.readInt32(bytes, 0);
        }
        return result;
    }

    @Override
    abstract public boolean canRead(DataStream stream);

    @Override
    abstract public DescriptorItem readEntry(DataStream stream);
}
