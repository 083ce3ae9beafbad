/*
 * Parses an entry with type code 1701737837 into an EnumDescriptor built from the checked key and
 * two length-prefixed identifiers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class PairBlockParser extends BlockParserBase {
    @Override
    public boolean canRead(DataStream dataStream) {
        return isValidBlock(dataStream) && readTypeCode(dataStream) == 1701737837;
    }

    @Override
    public DescriptorItem readEntry(DataStream dataStream) {
        ClassIdentifier key = readBlockBody(dataStream, ValueConverter.getTypeDescriptor(EnumDescriptor.class), 1701737837);
        // The two identifiers are read and passed in stream order, and unlike the key they are
        // read without the null flag.
        ClassIdentifier fromId = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(dataStream));
        ClassIdentifier toId = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(dataStream));
        return new EnumDescriptor(key, fromId, toId);
    }
}
