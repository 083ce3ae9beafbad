/*
 * Decodes a fixed stream header into a StreamHeaderObject. The fields are four single-byte values,
 * three numbers and two more single-byte values, followed by a resource record and, when the
 * header calls for it, a color record. Fields are read strictly in stream order, so reordering any
 * setter call would shift every later field.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.core.api.impl.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.FilterObject;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.StreamHeaderObject;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.ColorObjectParser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.ResourceObjectParser;
import com.belvovio.metadata.internal.core.api.impl.internal.pipeline.ContentFilter;
import com.belvovio.metadata.internal.core.api.impl.system.io.Stream2;

public class StreamHeaderFilter extends ContentFilter {
    /**
     * Apply current filter.
     *
     * @param input  Processed content.
     * @param stream Input stream.
     * @return always {@code true}
     */
    @Override
    public boolean apply(FilterObject[] input, Stream2 stream) {
        FilterObject filterObject = input[0];
        StreamHeaderObject streamHeaderObject = new StreamHeaderObject(filterObject);

        BinaryReader sr = new BinaryReader(stream);
        // Each value is one byte from the stream converted through
        // ObjectConverter.objectToUnsignedByte. The four reads consume four consecutive bytes.
        streamHeaderObject.setValue1(ObjectConverter.objectToUnsignedByte(Byte.valueOf(sr.readByte()), 6));
        streamHeaderObject.setValue2(ObjectConverter.objectToUnsignedByte(Byte.valueOf(sr.readByte()), 6));
        streamHeaderObject.setValue3(ObjectConverter.objectToUnsignedByte(Byte.valueOf(sr.readByte()), 6));
        streamHeaderObject.setValue4(ObjectConverter.objectToUnsignedByte(Byte.valueOf(sr.readByte()), 6));
        streamHeaderObject.setSize1(sr.readNumber());
        streamHeaderObject.setSize2(sr.readNumber());
        streamHeaderObject.setSize3(sr.readNumber());
        streamHeaderObject.setValue5(ObjectConverter.objectToUnsignedByte(Byte.valueOf(sr.readByte()), 6));
        streamHeaderObject.setValue6(ObjectConverter.objectToUnsignedByte(Byte.valueOf(sr.readByte()), 6));
        streamHeaderObject.setResource(ResourceObjectParser.parse(sr));

        // The color record is optional. When hasColor is false, nothing more is read and the
        // stream stays just after the resource record.
        if (streamHeaderObject.hasColor()) {
            streamHeaderObject.setColor(ColorObjectParser.parse(sr));
        }

        input[0] = streamHeaderObject;

        return true;
    }
}
