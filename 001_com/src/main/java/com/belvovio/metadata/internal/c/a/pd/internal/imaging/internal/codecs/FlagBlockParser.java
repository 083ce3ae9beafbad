/*
 * Parses an entry with type code 1651470188 into a BooleanBlock holding one byte of payload, after
 * readBlockBody has checked the key and type code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class FlagBlockParser extends BlockParserBase {
    @Override
    public boolean canRead(DataStream dataStream) {
        return isValidBlock(dataStream) && readTypeCode(dataStream) == 1651470188;
    }

    @Override
    public DescriptorItem readEntry(DataStream dataStream) {
        ClassIdentifier key = readBlockBody(dataStream, ValueConverter.getTypeDescriptor(BooleanBlock.class), 1651470188);
        final BooleanBlock descriptorItem = new BooleanBlock(key);
        // Only the byte value 1 gives true; 0, 2 and 255 all give false, because the masked byte
        // must equal 1 exactly.
        descriptorItem.setFlag((StreamStringHelper.readBytes(dataStream, 1L)[0] & 0xFF) == 1);
        return descriptorItem;
    }
}
