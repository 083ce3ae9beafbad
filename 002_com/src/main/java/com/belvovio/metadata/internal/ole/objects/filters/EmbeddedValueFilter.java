/*
 * Wraps the current pipeline object in an EmbeddedValueObject whose value is whatever
 * ValueParser.read decodes at the stream's current position, then stores that object back in
 * input[0].
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.core.api.impl.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.EmbeddedValueObject;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.FilterObject;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.ValueParser;
import com.belvovio.metadata.internal.core.api.impl.internal.pipeline.ContentFilter;
import com.belvovio.metadata.internal.core.api.impl.system.io.Stream2;

public class EmbeddedValueFilter extends ContentFilter {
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
        EmbeddedValueObject evo = new EmbeddedValueObject(filterObject);
        // Only the unwrapped value of the parse result is kept. The reader sits on the shared
        // stream, so the stream's position advances by whatever the parser consumes.
        evo.setValue(ValueParser.read(new BinaryReader(stream)).getValue());
        input[0] = evo;

        return true;
    }
}
