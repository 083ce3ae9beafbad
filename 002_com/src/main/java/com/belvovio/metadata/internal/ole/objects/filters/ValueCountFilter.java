/*
 * Reads an optional count into a ValueCountObject built from the current pipeline object, then
 * puts that object back in input[0].
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.core.api.impl.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.FilterObject;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.ValueCountObject;
import com.belvovio.metadata.internal.core.api.impl.internal.pipeline.ContentFilter;
import com.belvovio.metadata.internal.core.api.impl.system.io.Stream2;

public class ValueCountFilter extends ContentFilter {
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
        ValueCountObject valueCountObject = new ValueCountObject(filterObject);

        BinaryReader sr = new BinaryReader(stream);
        // A long count is read only when the object's length is positive. With a length of zero or
        // less, nothing is consumed from the stream and the count is left as the object already
        // has it.
        if (valueCountObject.getLength() > 0) {
            valueCountObject.setCount(sr.readLong());
        }
        input[0] = valueCountObject;

        return true;
    }
}
