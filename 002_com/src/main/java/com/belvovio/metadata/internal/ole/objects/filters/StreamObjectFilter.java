/*
 * Reads an object block: an object number, a generation number, and then a value parsed over the
 * block's length. Stream objects use the stream value parser and all others use the general value
 * parser. The parsed result, wrapped by SystemArray.wrap, replaces input[0].
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.api.impl.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.FilterObject;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.ObjectBlock;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.StreamValueParser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.ValueParser;
import com.belvovio.metadata.internal.core.api.impl.internal.pipeline.ContentFilter;
import com.belvovio.metadata.internal.core.api.impl.system.io.Stream2;

public class StreamObjectFilter extends ContentFilter {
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
        ObjectBlock objectBlock = new ObjectBlock(filterObject);

        BinaryReader sr = new BinaryReader(stream);
        // Both integers come before the value in the stream, so these reads must happen first. The
        // chosen parser then receives getLength as its length argument.
        objectBlock.setObjectNumber(sr.readInt());
        objectBlock.setGenerationNumber(sr.readInt());
        if (objectBlock.isStreamObject()) {
            objectBlock.setValue(SystemArray.wrap(StreamValueParser.parse(objectBlock.getLength(), sr)));
        } else {
            objectBlock.setValue(SystemArray.wrap(ValueParser.parse(objectBlock.getLength(), sr)));
        }
        input[0] = objectBlock;

        return true;
    }
}
