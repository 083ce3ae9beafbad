/*
 * Parses an entry with type code 1331839346 into an ObjectDescriptor. After readBlockBody checks
 * the key and type code, it reads a second type code, a UTF-16 name, a class identifier and a
 * counted list of items. Items go first to DescriptorFactory.tryRead and otherwise become
 * RawBlocks keyed by their own key.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.RawBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class NamedArrayBlockParser extends BlockParserBase {
    @Override
    public boolean canRead(DataStream dataStream) {
        return isValidBlock(dataStream) && readTypeCode(dataStream) == 1331839346;
    }

    @Override
    public DescriptorItem readEntry(DataStream dataStream) {
        ClassIdentifier key = readBlockBody(dataStream, ValueConverter.getTypeDescriptor(ObjectDescriptor.class), 1331839346);
        // This second code is stored on the descriptor, not compared; readTypeCode gives 0 when
        // fewer than four bytes remain.
        final int typeCode = readTypeCode(dataStream);
        final String name = StreamStringHelper.readLengthPrefixedUtf16(dataStream);
        final ClassIdentifier classIdentifier = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(dataStream));
        final int numberOfBlocks = BigEndianConverter.readInt32(StreamStringHelper.readBytes(dataStream, 4L), 0);
        // A negative count, or one larger than the bytes left, throws before the array is
        // allocated; with 6 bytes left, a count of 7 throws.
        if (numberOfBlocks < 0 || numberOfBlocks > dataStream.getLength() - dataStream.getPosition()) {
            throw new ImageFormatException("The item count exceeds the available data");
        }
        DescriptorItem[] items = new DescriptorItem[numberOfBlocks];
        // The items array is handed to the constructor before the loop fills it, and the loop
        // writes into that same array.
        ObjectDescriptor descriptor = new ObjectDescriptor(typeCode, key, classIdentifier, name, items);
        for (int i = 0; i < numberOfBlocks; i++) {
            DescriptorItem item = DescriptorFactory.tryRead(dataStream.getBaseStream());
            if (item == null) {
                // Unrecognised items take their own key, read from the stream, as their identifier.
                ClassIdentifier typeIdentifier = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(dataStream));
                int integer = BigEndianConverter.readInt32(StreamStringHelper.readBytes(dataStream, 4L), 0);
                // Type code 1651470188 has a one-byte payload, kept as raw data.
                if (integer == 1651470188) {
                    final RawBlock rawBlock = new RawBlock(typeIdentifier, integer);
                    rawBlock.setData(StreamStringHelper.readBytes(dataStream, 1L));
                    item = rawBlock;
                } else {
                    // Other type codes consume no payload, so the next item starts right after
                    // this type code.
                    item = new RawBlock(typeIdentifier, integer);
                }
            }
            items[i] = item;
        }
        return descriptor;
    }
}
