/*
 * Parses object records whose payload may be split across several consecutive records. Chunks are
 * gathered in a per-key stream cache, and the complete payload is sent, by the record's high byte,
 * to one of nine type-specific readers. Both methods wrap header[0] in a ResourceRecord and read
 * through a BinaryReader. Each stores the parsed RecordBase in the reader's object cache and
 * returns the updated record through header[0]. readCachedObject does no chunk buffering; instead
 * it looks up an earlier object with the same cache key and passes it to the array reader as a
 * parent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ResourceRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.ImageRecordRef;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.RecordBase;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusreader.RecordParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors2.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.ArrayReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.BrushReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.GroupReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.ImageHeaderReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.ImageRecordFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.MainHeaderReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.PathRecordFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.RecordBlockReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader.ReferenceReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class CachingObjectParser extends RecordParser {
    /**
     * Every path that does not throw returns true. A partial chunk also returns true, with the
     * record holding its declared total size and setData never called, so the caller can move on
     * to the next record. header is an in/out parameter: header[0] is read as the source header
     * and replaced by the updated record.
     */
    @Override
    public boolean parse(ImageHeaderBase[] header, DataStream stream) {
        // fullSize is the declared size of the whole object, and nativeOffset the number of
        // payload bytes this record carries.
        int fullSize;
        int nativeOffset;
        ResourceRecord record = new ResourceRecord(header[0]);
        BinaryReader reader = new BinaryReader(stream);
        DataStream cacheStream = null;
        // When the isEnabled flag is clear, the record holds its whole object, so the header
        // height serves as both the object size and the chunk size.
        if (!record.isEnabled()) {
            fullSize = record.getHeight();
            nativeOffset = fullSize;
        } else {
            // The original header height is kept as the partial height before it is replaced by
            // the total size read from the stream.
            record.setPartialHeight(record.getHeight());
            int rawLength = record.getCode();
            // The chunk length leaves out the 4-byte total-size int read next; e.g. a code of 100
            // gives 96 payload bytes.
            nativeOffset = rawLength - 4;
            record.setHeight(reader.readInt());
            fullSize = record.getHeight();
            // Rejects a negative total, a negative chunk (a code below 4) or a chunk longer than
            // the bytes left in the stream, before a buffer is sized from it; e.g. with 50 bytes
            // remaining, a 96-byte chunk throws.
            if (fullSize < 0 || nativeOffset < 0 || nativeOffset > stream.getLength() - stream.getPosition()) {
                throw new ImagingException("Object size is out of stream bounds.");
            }

            // One accumulating stream is kept per object, keyed by the low eight bits of the byte
            // value (0..255), and it is created on the first chunk for that key.
            if (!record.getReader().getStreamCache().containsKey(record.getByteValue() & 0xFF)) {
                record.getReader().getStreamCache().set_Item(record.getByteValue() & 0xFF, new MemoryStream2());
            }

            cacheStream = (DataStream) record.getReader().getStreamCache().get_Item(record.getByteValue() & 0xFF);

            // Accumulate the partial chunk until the whole object has arrived
            byte[] buffer = new byte[nativeOffset];
            // The whole chunk is appended to the shared cache stream, so chunks with the same key
            // pile up in arrival order.
            reader.read(buffer, 0, buffer.length);
            cacheStream.write(buffer, 0, buffer.length);
            // Nothing is parsed until the buffered length reaches the declared total; e.g. a
            // 1000-byte object sent in 400-byte chunks returns here twice and is parsed on the
            // third chunk, when 1200 bytes are buffered.
            if (cacheStream.getLength() < fullSize) {
                header[0] = record;
                return true;
            } else {
                // Once the object is complete, its entry is removed so a later object with the
                // same key starts a fresh buffer. The reader then switches to the assembled bytes,
                // with the chunk size widened to the full size.
                record.getReader().getStreamCache().removeItemByKey(record.getByteValue() & 0xFF);
                nativeOffset = fullSize;
                // Seeks back so that the reader built next reads the assembled object from its
                // first byte.
                cacheStream.seek(0, 0);
                reader = new BinaryReader(cacheStream);
            }
        }

        // Stream position before the type-specific read; the difference afterwards is compared
        // with fullSize.
        long startOffset = stream.getPosition();
        RecordBase data = null;
        // The high byte selects the object type; 0 and any value above 9 throw ImagingException.
        // Some readers are given the sizes to bound their reads.
        switch (record.getHighByte()) {
            case 0:
                throw new ImagingException("The object is not a valid object.");

            case 1:
                data = new BrushReader(nativeOffset).readBrush(reader);
                break;
            case 2:
                data = new RecordBlockReader(nativeOffset).readRecord(reader);
                break;
            case 3:
                data = ImageRecordFactory.createImage(reader);
                break;
            case 4:
                data = GroupReader.readGroup(reader);
                break;
            case 5:
                // This path has no parent object, so the array reader gets null.
                data = new ArrayReader(null, fullSize, nativeOffset).readArray(reader);
                break;
            case 6:
                data = PathRecordFactory.createPath(reader);
                break;
            case 7:
                data = MainHeaderReader.readMainHeader(reader);
                break;
            case 8:
                data = ImageHeaderReader.readImageHeader(reader);
                break;
            case 9:
                data = ReferenceReader.readReference(reader);
                break;
            default:
                throw new ImagingException(StringHelper.concatAll(new String[]{"Unknown object type: ",
                        IntFormatter.formatInt(record.getHighByte())}));

        }

        record.setData(data);
        int totalRead = (int) (stream.getPosition() - startOffset);
        // Reading past the declared size is an error. Reading less only traces a message when more
        // than four bytes remain, so up to four trailing bytes pass silently.
        if (totalRead > fullSize) {
            throw new ImagingException("Stream position is out of object bounds.");
        }

        Trace.writeLineIf(fullSize - totalRead > 4,
                StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(),
                        " Unparsed data remains in the stream. PartialSize = ",
                        IntFormatter.formatInt(fullSize), ", ReadedBytes = ", IntFormatter.formatInt(totalRead)}));

        // The parsed object is cached under the converted byte value, replacing any earlier entry
        // with that key. readCachedObject uses the same key to find a parent.
        record.getReader().getObjectCache().set_Item(ValueConverter.toInt(record.getByteValue(),
                6), data);
        header[0] = record;
        return true;
    }

    /**
     * Uses the same type dispatch as parse, but a record with isEnabled set is read straight from
     * the stream without buffering. Bounds are checked against the chunk size rather than the
     * total size, and the result replaces the object-cache entry for its key.
     */
    public boolean readCachedObject(ImageHeaderBase[] header, DataStream stream) {
        int fullSize;
        int nativeOffset;
        ResourceRecord record = new ResourceRecord(header[0]);
        BinaryReader reader = new BinaryReader(stream);
        RecordBase parent = null;

        if (!record.isEnabled()) {
            fullSize = record.getHeight();
            nativeOffset = fullSize;
        } else {
            record.setPartialHeight(record.getHeight());
            int rawLength = record.getCode();
            nativeOffset = rawLength - 4;
            // The total-size int is still consumed so that the reader is positioned at the
            // payload.
            record.setHeight(reader.readInt());
            fullSize = record.getHeight();
            // A previously parsed object with the same id becomes the parent of this one
            if (record.getReader().getObjectCache().containsKey(ValueConverter.toInt(record.getByteValue(),
                    6))) {
                parent = (RecordBase) record.getReader().getObjectCache().get_Item(ValueConverter.toInt(record.getByteValue(),
                        6));
            }
        }

        long startOffset = stream.getPosition();
        RecordBase data = null;
        switch (record.getHighByte()) {
            case 0:
                throw new ImagingException("The object is not a valid object.");
            case 1:
                // Here the brush and block readers get the total size, whereas parse passes the
                // chunk size, which differs only for records with isEnabled set.
                data = new BrushReader(fullSize).readBrush(reader);
                break;
            case 2:
                data = new RecordBlockReader(fullSize).readRecord(reader);
                break;
            case 3:
                data = ImageRecordFactory.createImage(reader);
                break;
            case 4:
                data = GroupReader.readGroup(reader);
                break;
            case 5:
                // The cached parent is cast to ImageRecordRef, so a cached object of another type
                // makes this cast throw ClassCastException; with no cached entry the parent is
                // null.
                data = new ArrayReader((ImageRecordRef) parent, nativeOffset, fullSize).readArray(reader);
                break;
            case 6:
                data = PathRecordFactory.createPath(reader);
                break;
            case 7:
                data = MainHeaderReader.readMainHeader(reader);
                break;
            case 8:
                data = ImageHeaderReader.readImageHeader(reader);
                break;
            case 9:
                data = ReferenceReader.readReference(reader);
                break;
            default:
                throw new ImagingException(StringHelper.concatAll(new String[]{"Unknown object type: ",
                        IntFormatter.formatInt(record.getHighByte())}));
        }

        record.setData(data);
        int totalRead = (int) (stream.getPosition() - startOffset);
        // The consumed byte count is checked against the chunk size; e.g. with a 96-byte chunk,
        // reading 100 bytes throws and reading fewer than 92 bytes traces a message.
        if (totalRead > nativeOffset) {
            throw new ImagingException("Stream position is out of object bounds.");
        }

        Trace.writeLineIf(nativeOffset - totalRead > 4,
                StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(),
                        " Unparsed data remains in the stream. PartialSize = ",
                        IntFormatter.formatInt(nativeOffset), ", ReadedBytes = ",
                        IntFormatter.formatInt(totalRead)}));

        // Caching the result lets a later record with the same key find it as its parent.
        record.getReader().getObjectCache().set_Item(ValueConverter.toInt(record.getByteValue(),
                6), data);
        header[0] = record;
        return true;
    }
}
