/*
 * Reads a fixed header of four integers from the stream into a DeviceInfo built from the current
 * pipeline object, then puts that DeviceInfo back in input[0].
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.core.api.impl.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.DeviceInfo;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.FilterObject;
import com.belvovio.metadata.internal.core.api.impl.internal.pipeline.ContentFilter;
import com.belvovio.metadata.internal.core.api.impl.internal.values.DictionaryValue;
import com.belvovio.metadata.internal.core.api.impl.system.io.Stream2;

public final class DictionaryFilter extends ContentFilter {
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
        DeviceInfo deviceInfo = new DeviceInfo(filterObject);

        BinaryReader sr = new BinaryReader(stream);
        // A fresh DictionaryValue must be set before getDictionary is used. The four readInt calls
        // must stay in this order because they consume consecutive stream fields: first a
        // dictionary entry, then the count, the length and the offset.
        deviceInfo.setValue(new DictionaryValue());
        deviceInfo.getDictionary().add(sr.readInt());
        deviceInfo.setCount(sr.readInt());
        deviceInfo.setLength(sr.readInt());
        deviceInfo.setOffset(sr.readInt());
        input[0] = deviceInfo;

        return true;
    }
}
