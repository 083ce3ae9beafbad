/*
 * Parses an entry with type code 1413830740 into a StringBlock whose value is a length-prefixed
 * UTF-16 string, read after readBlockBody has checked the key and type code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.StringBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class TextBlockParser extends BlockParserBase {
    @Override
    public boolean canRead(DataStream dataStream) {
        return isValidBlock(dataStream) && readTypeCode(dataStream) == 1413830740;
    }

    @Override
    public DescriptorItem readEntry(DataStream dataStream) {
        ClassIdentifier key = readBlockBody(dataStream, ValueConverter.getTypeDescriptor(StringBlock.class), 1413830740);
        final StringBlock stringBlock = new StringBlock(key);
        // The string directly follows the type code and nothing is read after it, so the stream is
        // left where the string ends.
        stringBlock.setValue(StreamStringHelper.readLengthPrefixedUtf16(dataStream));
        return stringBlock;
    }
}
