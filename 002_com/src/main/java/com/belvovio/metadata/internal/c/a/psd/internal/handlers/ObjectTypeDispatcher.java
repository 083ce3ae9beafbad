/*
 * Decodes one typed object value, which may arrive whole or split across several deferred records.
 * Deferred parts are appended to a per-key ByteStream in the shared context cache. Until the
 * buffered length reaches getRawLength(), the method returns early with nothing decoded. Once the
 * object is complete, the cache entry is removed and decoding reads from the rewound buffer.
 * getKind() then selects a reader for the value. The decoded value is checked against the part
 * size, stored in the context's object table under the key, and set on the ChannelOpcode that
 * replaces value[0].
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.values.ObjectValue;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.ArrayReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.BooleanReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.ByteArrayReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.ClassReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.DoubleReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.EnumReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.ReferenceReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.StringReader2;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.readers.ObjectReaderAf;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.ChannelOpcode;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.InvalidObjectException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.lang.NumberFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.diagnostics.AssertionHelper;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public class ObjectTypeDispatcher extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] value, Stream2 stream) {
        ChannelOpcode channelOpcode = new ChannelOpcode(value[0]);
        int partialObjectSize;
        int totalObjectSize;
        StreamReader streamReader = new StreamReader(stream);
        if (channelOpcode.isDeferred()) {
            // the object arrives in parts: collect them per key until the whole object is buffered
            channelOpcode.setLength(channelOpcode.getRawLength());
            // getOffset() covers the 32-bit key read on the next line, so four bytes are taken off
            // to get the data length of this part. For example, an offset of 20 leaves 16 data
            // bytes.
            partialObjectSize = channelOpcode.getOffset() - 4;
            channelOpcode.setKeyValue(streamReader.readInt32());
            // A negative size or one larger than the bytes left in the stream is rejected before
            // any allocation or read, so a bad offset cannot over-read or allocate a huge buffer.
            if (partialObjectSize < 0 || partialObjectSize > stream.getLength() - stream.getPosition()) {
                throw new InvalidObjectException("The object is not a valid object.");
            }
            totalObjectSize = channelOpcode.getRawLength();
            // Cache slots are indexed by the low eight bits of the key, so keys 0x103 and 0x203
            // share slot 3. A slot is created on the first part for that key.
            if (!channelOpcode.getContext().getCache().containsKey(channelOpcode.getKey() & 0xff)) {
                channelOpcode.getContext().getCache().set_Item(channelOpcode.getKey() & 0xff, new ByteStream());
            }

            Stream2 cache = (Stream2) channelOpcode.getContext().getCache().get_Item(channelOpcode.getKey() & 0xff);
            byte[] temp = new byte[partialObjectSize];
            // readFully fills the whole part, and the bytes are then appended to whatever earlier
            // parts left in the cache.
            streamReader.readFully(temp, 0, temp.length);
            cache.write(temp, 0, temp.length);
            // The object is not complete yet, so the method returns true with the opcode but no
            // decoded value and nothing stored in the object table.
            if (cache.getLength() < totalObjectSize) {
                value[0] = channelOpcode;
                return true;
            }
            // The slot is removed before decoding, so a failure below still leaves it empty, and
            // the next object with the same low key byte starts a fresh buffer.
            channelOpcode.getContext().getCache().removeItemByKey(channelOpcode.getKey() & 0xff);
            partialObjectSize = totalObjectSize;
            // The buffer is rewound to its start because the writes left its position at the end.
            cache.seek(0L, 0);
            streamReader = new StreamReader(cache);
        } else {
            // When the object is not deferred, the part is the whole object, so both sizes take
            // the raw length.
            totalObjectSize = channelOpcode.getRawLength();
            partialObjectSize = totalObjectSize;
        }
        long lastPosition = stream.getPosition();
        // Each kind maps to one reader. ArrayReader and ReferenceReader receive the total size,
        // ClassReader receives both sizes, and the other readers find their own length in the
        // data.
        int objectType = channelOpcode.getKind();
        ObjectValue value1 = null;
        switch (objectType) {
            // Kind 0 is rejected outright, like the unknown kinds handled by the default case.
            case 0:
            {
                throw new InvalidObjectException("The object is not a valid object.");
            }
            case 1:
            {
                ArrayReader reader = new ArrayReader(totalObjectSize);
                value1 = reader.read(streamReader);
            }
            break;
            case 9:
            {
                value1 = ObjectReaderAf.read(streamReader);
            }
            break;
            case 2:
            {
                value1 = new ReferenceReader(totalObjectSize).read(streamReader);
            }
            break;
            case 8:
            {
                value1 = DoubleReader.read(streamReader);
            }
            break;
            case 7:
            {
                value1 = EnumReader.read(streamReader);
            }
            break;
            case 6:
            {
                value1 = ByteArrayReader.read(streamReader);
            }
            break;
            case 5:
            {
                ClassReader reader = new ClassReader(null, partialObjectSize, totalObjectSize);
                value1 = reader.read(streamReader);
            }
            break;
            case 4:
            {
                value1 = StringReader2.read(streamReader);
            }
            break;
            case 3:
            {
                value1 = BooleanReader.read(streamReader);
            }
            break;
            // Any kind above 9 or below 0 is rejected, with the kind number included in the
            // message.
            default:
            {
                throw new InvalidObjectException(StringFormatter.concat(new String[] {"Unknown object type: ", NumberFormatter.format(channelOpcode.getKind())}));
            }
        }
        channelOpcode.setValue(value1);
        // This is the number of bytes consumed from stream since lastPosition was taken.
        int readedBytes = (int)(stream.getPosition() - lastPosition);
        // A reader that consumed more than the part size has read into the next record, so
        // decoding fails instead of continuing misaligned.
        if (readedBytes > partialObjectSize) {
            throw new InvalidObjectException("Stream position is out of object bounds.");
        }


        AssertionHelper.assertTrue(partialObjectSize - readedBytes > 4, StringFormatter.concat(new String[] {ObjectUtils.getType(this).getName(), " Unparsed data remains in the stream. PartialSize = ", NumberFormatter.format(partialObjectSize), ", ReadedBytes = ", NumberFormatter.format(readedBytes)}));

        // The decoded value is stored in the shared object table under a key built from the opcode
        // key and 6, so other code can find it by key later.
        channelOpcode.getContext().getObjects().set_Item(TypeUtils.toKey(channelOpcode.getKey(), 6), value1);
        value[0] = channelOpcode;
        return true;
    }
}
