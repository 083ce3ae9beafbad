/*
 * Parses an object entry with type code 1331849827 into an ObjectBlock. canRead skips the key and
 * checks the type code. readEntry reads and checks both again through readBlockBody, then reads a
 * UTF-16 name, a flagged class identifier and a counted list of items. Each item goes to
 * DescriptorFactory.tryRead first and is otherwise kept as a RawBlock.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.RawBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class ContainerBlockParser extends BlockParserBase {
    @Override
    public boolean canRead(DataStream dataStream) {
        return isValidBlock(dataStream) && readTypeCode(dataStream) == 1331849827;
    }

    @Override
    public DescriptorItem readEntry(DataStream dataStream) {
        ClassIdentifier key = readBlockBody(dataStream, ValueConverter.getTypeDescriptor(ObjectBlock.class), 1331849827);
        final String fromId = StreamStringHelper.readLengthPrefixedUtf16(dataStream);
        boolean[] hasNull = {false};
        // The class identifier carries the null flag from readLengthPrefixedBytesWithFlag, in the
        // same way as the key.
        final ClassIdentifier toId = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytesWithFlag(dataStream, hasNull), hasNull[0]);
        final int count = BigEndianConverter.readInt32(StreamStringHelper.readBytes(dataStream, 4L), 0);
        // A negative count, or one larger than the bytes left, throws before the array is
        // allocated.
        if (count < 0 || count > dataStream.getLength() - dataStream.getPosition()) {
            throw new ImageFormatException("The item count exceeds the available data");
        }
        DescriptorItem[] items = new DescriptorItem[count];
        for (int i = 0; i < count; i++) {
            DescriptorItem item = DescriptorFactory.tryRead(dataStream.getBaseStream());
            if (item == null) {
                // Items the factory does not recognise are kept as raw blocks.
                ClassIdentifier rawId = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(dataStream));
                // After the key comes a four-byte type code that decides how many payload bytes
                // follow.
                int typeId = BigEndianConverter.readInt32(StreamStringHelper.readBytes(dataStream, 4L), 0);
                // Type code 1651470188 carries one payload byte; all other codes consume nothing,
                // so the next item is read from right after the type code.
                if (typeId == 1651470188) {
                    final RawBlock rawBlock = new RawBlock(rawId, typeId);
                    rawBlock.setData(StreamStringHelper.readBytes(dataStream, 1L));
                    item = rawBlock;
                } else {
                    item = new RawBlock(rawId, typeId);
                }
            }
            items[i] = item;
        }
        // The class identifier is passed before the name here, the reverse of the order in which
        // they were read.
        return new ObjectBlock(key, toId, fromId, items);
    }
}
