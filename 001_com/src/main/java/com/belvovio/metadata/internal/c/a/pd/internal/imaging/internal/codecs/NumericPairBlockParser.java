/*
 * Parses an entry with type code 1433302086 into an IntDoubleBlock holding a big-endian int
 * followed by a big-endian double.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class NumericPairBlockParser extends BlockParserBase {
    @Override
    public boolean canRead(DataStream dataStream) {
        return isValidBlock(dataStream) && readTypeCode(dataStream) == 1433302086;
    }

    @Override
    public DescriptorItem readEntry(DataStream dataStream) {
        ClassIdentifier key = readBlockBody(dataStream, ValueConverter.getTypeDescriptor(IntDoubleBlock.class), 1433302086);
        final IntDoubleBlock descriptor = new IntDoubleBlock(key);
        // The int must be read before the double: the twelve-byte payload holds four bytes for the
        // int and then eight for the double, and swapping the reads would misread both values.
        descriptor.setIntValue(BigEndianConverter.readInt32(StreamStringHelper.readBytes(dataStream, 4L), 0));
        descriptor.setDoubleValue(BigEndianConverter.readDouble(StreamStringHelper.readBytes(dataStream, 8L), 0));
        return descriptor;
    }
}
