/*
 * Parses an entry with type code 1685026146 into a DoubleBlock: readBlockBody checks the key and
 * type code, and then an eight-byte big-endian double is read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class IntBlockParser extends BlockParserBase {
    @Override
    public boolean canRead(DataStream dataStream) {
        return isValidBlock(dataStream) && readTypeCode(dataStream) == 1685026146;
    }

    @Override
    public DescriptorItem readEntry(DataStream dataStream) {
        ClassIdentifier key = readBlockBody(dataStream, ValueConverter.getTypeDescriptor(DoubleBlock.class), 1685026146);
        final DoubleBlock descriptorItem = new DoubleBlock(key);
        // The value is read as a double, so all eight bytes are consumed; reading fewer would
        // leave the stream misaligned for the next entry.
        descriptorItem.setValue(BigEndianConverter.readDouble(StreamStringHelper.readBytes(dataStream, 8L), 0));
        return descriptorItem;
    }
}
