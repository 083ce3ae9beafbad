/*
 * Encodes an AttributeValue as a presence flag, then its pair count, then each name and value
 * string through the registered String codec. read rebuilds a new AttributeValue by adding the
 * pairs in the order they appear in the stream.
 */
package com.belvovio.metadata.internal.psd.internal.codecs;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization.Codec;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization.CodecRegistry;
import com.belvovio.metadata.internal.c.a.psd.internal.shapes.AttributePair;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.AttributeValue;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.StreamReader;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.StreamWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.utils.TypeUtils;

import java.util.Iterator;

public class StringMapSerializer implements Codec {

    @Override
    public final void write(Object value, StreamWriter writer) {
        writer.write(value != null);
        if (value == null) {
            return;
        }

        Codec codec = CodecRegistry.getCodec(TypeUtils.<String>typeOf(String.class));

        AttributeValue map = (AttributeValue) value;
        // The count is written ahead of the pairs so that read knows how many to expect. It must
        // equal the number of pairs the iterator yields.
        writer.write(map.getPairCount());

        Iterator iterator = map.pairIterator();
        try {
            while (iterator.hasNext()) {
                AttributePair pair = (AttributePair) iterator.next();
                codec.write(pair.getName(), writer);
                codec.write(pair.getValue(), writer);
            }
        } finally {
            // The pair iterator is disposed when it supports it, even if writing a pair throws.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final Object read(StreamReader reader) {
        if (!reader.readBool()) {
            return null;
        }

        Codec codec = CodecRegistry.getCodec(TypeUtils.<String>typeOf(String.class));
        // Each read returns a fresh map built with a null argument.
        AttributeValue map = new AttributeValue(null);
        int count = reader.readInt();

        // count-- > 0 runs the loop exactly count times, and not at all for a count of zero or
        // below.
        while (count-- > 0) {
            // Java evaluates arguments left to right, so the name is read before the value. This
            // matches the write order.
            map.addPair((String) codec.read(reader),
                    (String) codec.read(reader));
        }

        return map;
    }

}
