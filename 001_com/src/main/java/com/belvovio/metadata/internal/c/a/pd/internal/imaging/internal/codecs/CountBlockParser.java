/*
 * Parses an entry with type code 1819242087 into a LongDescriptor whose value is a four-byte
 * big-endian signed int. canRead checks the type code after skipping the key, and readEntry checks
 * it again through readBlockBody before reading the value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.LongDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class CountBlockParser extends BlockParserBase {
    @Override
    public boolean canRead(DataStream dataStream) {
        return isValidBlock(dataStream) && readTypeCode(dataStream) == 1819242087;
    }

    @Override
    public DescriptorItem readEntry(DataStream dataStream) {
        ClassIdentifier key = readBlockBody(dataStream, ValueConverter.getTypeDescriptor(LongDescriptor.class), 1819242087);
        final LongDescriptor descriptorItem = new LongDescriptor(key);
        // The int is passed on as read, so the bytes FF FF FF FF give -1, not 4294967295.
        descriptorItem.setValue(BigEndianConverter.readInt32(StreamStringHelper.readBytes(dataStream, 4L), 0));
        return descriptorItem;
    }
}
