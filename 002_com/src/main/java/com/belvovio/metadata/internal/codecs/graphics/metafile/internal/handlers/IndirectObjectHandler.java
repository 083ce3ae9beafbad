/*
 * Parses an indirect object record, which may arrive whole or split across several records. For a
 * streamed record, each chunk is appended to a per-key MemoryStream held in the document's stream
 * map. Until that buffer holds getDataSize() bytes the record is returned without a value; once it
 * is complete, the buffer is removed from the map and parsed from its start. The object kind then
 * selects a reader, and the parsed value is registered in the document's object map under a key
 * built from the record key.
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.codecs.graphics.metafile.system.io.ByteStream;
import com.belvovio.metadata.internal.codecs.graphics.metafile.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.e.internal.convert.IntegerText;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.objects.ObjectValue;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.parsing.AngleRange;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.Brush;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.ContentReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.IndirectReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.Image2;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.NameReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.QrCodeLocator;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.ReferenceReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.SizedArrayReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.StringReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ContentItem;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.IndirectObject;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.exceptions.ParseException;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.diagnostics.Preconditions;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.util.NumberUtil;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.binary.BinaryReader;

public class IndirectObjectHandler extends AngleRange {
    @Override
    public boolean handle(ContentItem[] item, ByteStream stream) {
        IndirectObject ret = new IndirectObject(item[0]);
        BinaryReader reader = new BinaryReader(stream);
        int offset;
        int size;
        // In the streamed case getDataSize() is both the offset set on the record and the length
        // the assembled buffer must reach; this chunk's length is getSize() less 4.
        if (ret.isStreamed()) {
            ret.setOffset(ret.getDataSize());
            int chunkSize = ret.getSize() - 4;
            ret.setGeneration(reader.readInt());
            offset = ret.getDataSize();
            // Chunks are grouped by the low 8 bits of the key (key & 0xff), so all pieces of one
            // object must share those bits. The first chunk seen for a key creates the empty
            // buffer.
            if (!ret.getDocument().getStreams().containsKey(ret.getKey() & 0xff)) {
                ret.getDocument().getStreams().set_Item(ret.getKey() & 0xff, new MemoryStream());
            }

            ByteStream streamCache = (ByteStream) ret.getDocument().getStreams().get_Item(ret.getKey() & 0xff);
            // The chunk length must fit in what remains of the input stream. A negative length,
            // such as a record size below 4, or a length past the end raises a ParseException
            // before any byte is copied.
            if (chunkSize < 0 || chunkSize > stream.getLength() - stream.getPosition()) {
                throw new ParseException("Object chunk size is out of stream bounds.");
            }
            byte[] buffer = new byte[chunkSize];
            // this time stream contains the data.
            reader.read(buffer, 0, buffer.length);
            // write new data to the stream.
            streamCache.write(buffer, 0, buffer.length);

            // Example: with a data size of 1000 and chunks of 600 and 400 bytes, the first call
            // buffers 600 and returns early with no value. The second call brings the buffer to
            // 1000 and goes on to parse. The early return still reports true.
            if (streamCache.getLength() < offset) {
                // We didn't load the whole object, wait until we get the rest.
                item[0] = ret;
                return true;
            }
            // We have the full object with all the data, so delete the stream from
            // our cache and make a new reader for the content.
            ret.getDocument().getStreams().removeItemByKey(ret.getKey() & 0xff);

            size = offset;
            // After the write the buffer's position is at its end; seeking to 0 lets the new
            // reader start at the object's first byte.
            streamCache.seek(0L, 0);
            reader = new BinaryReader(streamCache);
        } else {
            // A record carrying the whole object uses its data size both as the bound for the size
            // check and as the length passed to the sized readers.
            size = ret.getDataSize();
            offset = size;
        }

        long startPosition = stream.getPosition();

        ObjectValue objectValue;

        // Kind 0 is rejected outright, and any kind outside 0 to 9 is unknown. The readers for
        // kinds 1, 2 and 5 are constructed with the object length; the others take only the
        // reader.
        switch (ret.getKind()) {
            case 0:
                throw new ParseException("The object is not a valid object.");
            case 1:
                objectValue = new SizedArrayReader(offset).read(reader);
                break;
            case 2:
                objectValue = new Image2(offset).read(reader);
                break;
            case 3:
                objectValue = QrCodeLocator.read(reader);
                break;
            case 4:
                objectValue = NameReader.read(reader);
                break;
            case 5:
                objectValue = new ContentReader(null, size, offset).read(reader);
                break;
            case 6:
                objectValue = StringReader.read(reader);
                break;
            case 7:
                objectValue = Brush.read(reader);
                break;
            case 8:
                objectValue = ReferenceReader.read(reader);
                break;
            case 9:
                objectValue = IndirectReader.read(reader);
                break;
            default:
                throw new ParseException(StringHelper.concat(new String[]{"Unknown object type: ",
                        IntegerText.toString(ret.getKind())}));
        }

        ret.setValue(objectValue);
        int readedBytes = (int) (stream.getPosition() - startPosition);

        if (readedBytes > size) {
            throw new ParseException("Stream position is out of object bounds.");
        }
        Preconditions.check(size - readedBytes > 4,
                StringHelper.concat(new String[]{ObjectEquality.getType(this).getName(),
                        " Unparsed data remains in the stream. PartialSize = ",
                        IntegerText.toString(size), ", ReadedBytes = ",
                        IntegerText.toString(readedBytes)}));

        // The value is registered only after a reader succeeds and the position check passes; an
        // exception anywhere above leaves the object map untouched.
        ret.getDocument().getObjects().set_Item(NumberUtil.makeKey(Byte.valueOf(ret.getKey()), 6), objectValue);

        item[0] = ret;
        return true;
    }
}
