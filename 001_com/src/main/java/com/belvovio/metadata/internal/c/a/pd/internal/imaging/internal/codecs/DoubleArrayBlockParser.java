/*
 * Parses an entry with type code 1433290348 into a DoubleArrayBlock. After readBlockBody checks
 * the key and type code, two big-endian ints follow, an index and an element count, and then that
 * many big-endian doubles, read in one call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class DoubleArrayBlockParser extends BlockParserBase {
    @Override
    public boolean canRead(DataStream dataStream) {
        return isValidBlock(dataStream) && readTypeCode(dataStream) == 1433290348;
    }

    @Override
    public DescriptorItem readEntry(DataStream dataStream) {
        ClassIdentifier key = readBlockBody(dataStream, ValueConverter.getTypeDescriptor(DoubleArrayBlock.class), 1433290348);
        byte[] bytes = StreamStringHelper.readBytes(dataStream, 8L);
        final int index = BigEndianConverter.readInt32(bytes, 0);
        final int capacity = BigEndianConverter.readInt32(bytes, 4);
        // The product is computed as a long so that a huge count cannot overflow int; the element
        // size is the one ValueConverter reports for 14, and the same size is the stride below.
        if (capacity < 0 || (long) capacity * ValueConverter.getElementSize(14) > dataStream.getLength() - dataStream.getPosition()) {
            throw new ImageFormatException("The array length exceeds the available data");
        }
        double[] values = new double[capacity];
        // With a count of 3 and element size s, 3s bytes are read at once and values are decoded
        // from offsets 0, s and 2s; a count of 0 gives an empty array.
        bytes = StreamStringHelper.readBytes(dataStream, (long) capacity * ValueConverter.getElementSize(14));
        for (int i = 0; i < capacity; i++) {
            values[i] = BigEndianConverter.readDouble(bytes, i * ValueConverter.getElementSize(14));
        }
        return new DoubleArrayBlock(key, index, values);
    }
}
