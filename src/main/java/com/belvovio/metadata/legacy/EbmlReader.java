/*
 * Parses EBML-style elements from a stream. Each element is an ID and a size, both variable-length
 * integers whose byte count is given by the first set bit of their first byte, followed by a
 * payload. readElement reads the header and looks up the ID in the schema given to setSchema. It
 * then skips unknown elements, returns non-data elements with the stream left at their payload, or
 * reads the payload of data elements. Payloads of data type 7 go to a DataLoader, which may call
 * this reader's read methods; any bytes it leaves unread are skipped.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.IAsyncResult;
import com.belvovio.metadata.internal.c.a.ms.e.AsyncOperation;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.AsyncCallback;

class EbmlReader {
    // Leading-bit masks; the position of the first set bit gives the length of a variable-size integer.
    private static final int[] LENGTH_MASKS = {0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01};

    private final p stream;
    private final DataLoader dataLoader;
    /**
     * Set by every readElement call and null after an unknown ID, so a DataLoader can query
     * getCurrentElementDef while it reads.
     */
    private EbmlElementDefinition currentElementDef;
    private EbmlSchema schema;

    public EbmlReader(p stream, DataLoader binaryLoader) {
        this.stream = stream;
        this.dataLoader = binaryLoader;
    }

    public final long getPosition() {
        return stream.getPosition();
    }

    public final EbmlElementDefinition getCurrentElementDef() {
        return currentElementDef;
    }

    public final void setSchema(EbmlSchema schema) {
        this.schema = schema;
    }

    public final EbmlElement readElement() {
        long headerStart = stream.getPosition();
        long id = readId();
        long size = readSize();
        // Header length is the bytes used by ID and size together, e.g. a 1-byte ID plus a 2-byte
        // size gives 3.
        long headerSize = stream.getPosition() - headerStart;

        currentElementDef = EbmlElementFactory.findDefinition(schema, id);
        // Unknown IDs are skipped by their declared size so the next call starts at the following
        // header.
        if (currentElementDef == null) {
            skip(size);
            return null;
        }

        EbmlElement element = EbmlElementFactory.createElement(currentElementDef);
        element.setSize(size);
        element.setHeaderSize(headerSize);

        // Non-data elements come back without their payload read; a data element whose content
        // read reports false yields null.
        if (c.as(element, EbmlDataElement.class) != null) {
            if (!readContent(c.as(element, EbmlDataElement.class))) {
                return null;
            }
        }

        return element;
    }

    public final long readSize() {
        return EbmlIntegers.readUnsigned(readSizeBytes());
    }

    /**
     * The cast to short makes values above 32767 come back negative.
     */
    public final short readUInt16() {
        return (short) EbmlIntegers.readUnsigned(readBytes(2));
    }

    public final byte readUInt8() {
        return (byte) stream.readByte();
    }

    public final byte[] readBytes(int count) {
        byte[] buf = new byte[count];
        stream.read(buf, 0, count);
        return buf;
    }

    public final boolean readData(EbmlDataElement element) {
        long size = element.getSize();
        // Rejects sizes that are negative, exceed int range or run past the stream end, e.g. size
        // 10 with 4 bytes left throws.
        if (size < 0 || size > Integer.MAX_VALUE || size > stream.getLength() - stream.getPosition()) {
            throw new BelvoVioMetadataException("Corrupted data");
        }
        element.setData(readBytes((int) size));
        return true;
    }

    /**
     * Returns the 1-based index of the highest set bit: 0x42 (0100 0010) fails 0x80, matches 0x40
     * and gives 2; a zero byte gives 0.
     */
    private static int getVintLength(int prefix) {
        for (int i = 0; i < LENGTH_MASKS.length; i++) {
            if ((prefix & LENGTH_MASKS[i]) == LENGTH_MASKS[i]) {
                return i + 1;
            }
        }
        return 0;
    }

    private boolean readContent(EbmlDataElement element) {
        switch (element.getDataType()) {
            case 7:
                // Binary data is handed to the loader; whatever it leaves unread is skipped.
                long dataStart = stream.getPosition();
                boolean result = dataLoader.invoke(this, element.getSize(), element);
                // Loader overreads throw; otherwise the rest is skipped, e.g. size 100 with 30
                // bytes read skips 70.
                long remaining = element.getSize() - (stream.getPosition() - dataStart);
                if (remaining < 0) {
                    throw new BelvoVioMetadataException("Corrupted data");
                }
                skip(remaining);
                return result;
            default:
                return readData(element);
        }
    }

    private void skip(long count) {
        stream.seek(count, 1);
    }

    /**
     * The ID keeps its length-marker bit, unlike the size.
     */
    private long readId() {
        return EbmlIntegers.readUnsigned(readVintBytes());
    }

    private byte[] readSizeBytes() {
        byte[] bytes = readVintBytes();
        // Clear the length marker bit from the first byte.
        bytes[0] = (byte) (c.castToInt32(bytes[0], 6) & (0xFF >> bytes.length));
        return bytes;
    }

    private byte[] readVintBytes() {
        int prefix = stream.readByte();
        int length = getVintLength(prefix);
        if (length == 0) {
            return new byte[0];
        }
        byte[] buf = new byte[length];
        buf[0] = (byte) prefix;
        if (length > 1) {
            stream.read(buf, 1, length - 1);
        }
        return buf;
    }

    public abstract static class DataLoader extends AsyncOperation {
        public abstract boolean invoke(EbmlReader reader, long size, EbmlDataElement element);

        /**
         * beginInvoke runs invoke through AsyncRunner and stores its boolean with pushResult;
         * endInvoke later returns that stored value via peekResult.
         */
        public final IAsyncResult beginInvoke(EbmlReader reader, long size, EbmlDataElement element, AsyncCallback callback, Object _object) {
            return com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncRunner.run(new com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncAction(this, callback, _object) {
                @Override
                public void beginInvoke() {
                    DataLoader.this.pushResult(DataLoader.this.invoke(reader, size, element));
                }
            });
        }

        public final boolean endInvoke(IAsyncResult observer) {
            com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncRunner.run(DataLoader.this, observer);
            return c.unboxing(peekResult(), boolean.class);
        }
    }
}
