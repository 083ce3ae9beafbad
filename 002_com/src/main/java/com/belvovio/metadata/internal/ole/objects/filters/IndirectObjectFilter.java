/*
 * Decodes an indexed object whose payload may arrive split over several calls, parses it by its
 * type code and records the result in the container's object table. For a streamed object, each
 * call reads a generation integer and a slice of bytes, then appends the slice to a per-index
 * buffer held in the container's stream map. It returns early until that buffer holds at least the
 * declared length, and only then is the buffered data parsed. Non-streamed objects are parsed
 * directly from the input stream. On every path, input[0] receives the IndirectObject.
 */
package com.belvovio.metadata.internal.ole.objects.filters;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.api.impl.internal.arrays.NumberHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.api.impl.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.api.impl.internal.exceptions.ParseException2;
import com.belvovio.metadata.internal.core.api.impl.internal.logging.Log;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.FilterObject;
import com.belvovio.metadata.internal.core.api.impl.internal.objects.IndirectObject;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.ArrayObjectParser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.BooleanObjectParser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.DateObjectParser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.NameObjectParser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.NullObjectParser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.NumberObjectParser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.ReferenceObjectParser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.StreamObjectParser;
import com.belvovio.metadata.internal.core.api.impl.internal.parsers.StringObjectParser;
import com.belvovio.metadata.internal.core.api.impl.internal.pipeline.ContentFilter;
import com.belvovio.metadata.internal.core.api.impl.internal.values.ObjectValue;
import com.belvovio.metadata.internal.core.api.impl.system.io.ByteStream;
import com.belvovio.metadata.internal.core.api.impl.system.io.Stream2;

public class IndirectObjectFilter extends ContentFilter {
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
        IndirectObject indirectObject = new IndirectObject(filterObject);

        BinaryReader sr = new BinaryReader(stream);

        int length, streamSize;
        if (indirectObject.isStreamed()) {
            indirectObject.setLength(indirectObject.getLength());

            // streamSize is the object's reported stream size minus 4, and it is used as the byte
            // count of this slice. It is checked against the remaining input before the slice
            // buffer is allocated.
            streamSize = indirectObject.getStreamSize() - 4;
            int generation = sr.readInt();
            indirectObject.setGeneration(generation);

            length = indirectObject.getLength();
            // Partial data is collected per index until the whole object is available.
            if(!indirectObject.getContainer().getStreams().containsKey(indirectObject.getIndex() & 0xFF)) {
                indirectObject.getContainer().getStreams().set_Item(indirectObject.getIndex() & 0xFF, new ByteStream());
            }
            Stream2 stream2 = (Stream2) indirectObject.getContainer().getStreams().get_Item(indirectObject.getIndex() & 0xFF);
            // A negative or oversized slice is rejected before allocation, so a corrupt size
            // cannot create a huge array or read past the input. For example, with 100 bytes left
            // and a streamSize of 120, this throws.
            if (streamSize < 0 || streamSize > stream.getLength() - stream.getPosition()) {
                throw new ParseException2("Stream size is out of object bounds.");
            }
            byte[] bytes = new byte[streamSize];
            sr.read(bytes, 0, bytes.length);
            stream2.write(bytes, 0, bytes.length);
            // Once the buffered bytes reach the declared length, the buffer is removed from the
            // map, so a later object with the same index starts empty. It is rewound to the start
            // and becomes the parsing source, with streamSize set to the full length. Otherwise
            // the partial object is handed on unparsed.
            if (stream2.getLength() >= length) {
                indirectObject.getContainer().getStreams().removeItemByKey(indirectObject.getIndex() & 0xFF);
                streamSize = length;
                stream2.seek(0L, 0);
                sr = new BinaryReader(stream2);
            } else {
                input[0] = indirectObject;
                return true;
            }
        } else {
            streamSize = indirectObject.getLength();
            length = streamSize;
        }

        long pos = stream.getPosition();

        ObjectValue objectValue;

        // Type 0 and any code outside 1 to 9 are rejected. Codes 1 to 9 each select one parser,
        // and the number, string and array parsers also receive the lengths they need.
        switch (indirectObject.getType()) {
            case 0:
                throw new ParseException2("The object is not a valid object.");

            case 1:
                // Number
                objectValue = new NumberObjectParser(length).parse(sr);
                break;

            case 2:
                objectValue = new StringObjectParser(length).parse(sr);
                break;

            case 3:
                objectValue = NameObjectParser.parse(sr);
                break;

            case 4:
                // Boolean
                objectValue = BooleanObjectParser.parse(sr);
                break;

            case 5:
                objectValue = new ArrayObjectParser(null, streamSize, length).parse(sr);
                break;

            case 6:
                objectValue = NullObjectParser.parse(sr);
                break;

            case 7:
                objectValue = ReferenceObjectParser.parse(sr);
                break;

            case 8:
                objectValue = StreamObjectParser.parse(sr);
                break;

            case 9:
                objectValue = DateObjectParser.parse(sr);
                break;
            default:
                throw new ParseException2(StringHelper.concatAll(new String[]{"Unknown object type: ", NumberHelper.toStr(indirectObject.getType())}));
        }

        indirectObject.setValue(objectValue);

        // readedBytes is how far the input stream has moved since pos. Reading past streamSize is
        // an error, but leftover bytes only log a warning when more than 4 remain. For example,
        // with a streamSize of 20, reading 15 bytes warns and reading 17 does not.
        int readedBytes = (int) (stream.getPosition() - pos);

        if (readedBytes > streamSize) throw new ParseException2("Stream position is out of object bounds.");

        Log.warnIf(streamSize - readedBytes > 4,
                StringHelper.concatAll(new String[]{AnnotationTypeMatcher.matcherFor(this).getName(),
                        " Unparsed data remains in the stream. PartialSize = ", NumberHelper.toStr(streamSize),
                        ", ReadedBytes = ", NumberHelper.toStr(readedBytes)}));

        // The parsed value is also stored in the container's object table, keyed by the index
        // converted through ObjectConverter.
        indirectObject.getContainer().getObjects().set_Item(ObjectConverter.objectToInt(Byte.valueOf(indirectObject.getIndex()), 6), objectValue);

        input[0] = indirectObject;

        return true;
    }
}
