/*
 * Serializes each page into a variable-length record in a shared storage and reads it back,
 * keeping the record's byte offset and size on the page's Watch. writePage encodes the page in
 * memory as a header, one int index per element and the distinct non-default elements written by
 * the formatter. New or grown pages get fresh space after the used area through appendCallback,
 * and the bytes are then copied into a mapped region through writeCallback. readPage maps that
 * region read-only and decodes it after checking the header against the page index and the size on
 * the Watch. The formatter's type registry is built once, in the constructor, from the handlers in
 * the options.
 */
package com.belvovio.metadata.internal.psd.internal.storage;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.libs.core.psd.internal.fileio.StreamWriter;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.ObjectUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.delegates.actions.Action3;
import com.belvovio.metadata.internal.c.a.psd.internal.dictionary.IntDictionary;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.errors.AngleRange;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.options.SerializationOptions;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.paging.Watch;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.serialization.AxisElement;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.serialization.Handler;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.serialization.Options;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.serialization.TypeRegistry;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.streams.BufferStream;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.streams.MemoryStream;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.types.ClutBase;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;

/**
 * Provides access to serialized pages data in file storage.
 */
public class SerializedPageWriter<T> extends compositingMode {
    /**
     * Serializes each distinct element. It must be non-null at construction, and it receives the
     * registry built there.
     */
    private final AxisElement formatter;
    /**
     * Extra bytes added beyond what a page needs whenever reserveSpace has to grow the storage.
     */
    private final long growthStep;
    /**
     * End of the space handed out to pages so far. It starts at 0 and only increases, so a page
     * moved to new space leaves its old region behind.
     */
    private long offset;
    private Class elementType;
    private final Action3<Dimensions, Watch, MemoryStream> writeCallback
            = new Action3<Dimensions, Watch, MemoryStream>() {
        @Override
        public void invoke(Dimensions pageStorage, Watch page, MemoryStream stream) {
            copyToPage(pageStorage, page, stream);
        }
    };
    private final Action3<Dimensions, Watch, MemoryStream> appendCallback =
            new Action3<Dimensions, Watch, MemoryStream>() {
        @Override
        public void invoke(Dimensions pageStorage, Watch page, MemoryStream stream) {
            reserveSpace(pageStorage, page, stream);
        }
    };
    private final Action3<Dimensions, Integer, Watch> readCallback =
            new Action3<Dimensions, Integer, Watch>() {
        @Override
        public void invoke(Dimensions pageStorage, Integer integer, Watch page) {
            readMappedPage(pageStorage, integer.intValue(), page);
        }
    };

    public SerializedPageWriter(Class elementType, Dimensions storage, SerializationOptions serializationOptions, long growthStep) {
        super(storage);

        this.elementType = elementType;

        if (serializationOptions.getFormatter() == null) {
            throw new ArgumentNullException("serializationOptions", "formatter is null in specified serialization options.");
        }

        this.growthStep = growthStep;
        this.formatter = serializationOptions.getFormatter();
        // Only non-null handlers are registered, each keyed by the type info of its class key, and
        // all share one Options instance. With no handlers, the registry is reset to null.
        if (serializationOptions.getHandlers() != null && serializationOptions.getHandlers().size() > 0) {
            TypeRegistry registry = new TypeRegistry();
            Options options = new Options(255);

            Iterator handlerIterator = serializationOptions.getHandlers().getGenericEnumerator();

            try {
                while (handlerIterator.hasNext()) {
                    KeyValuePair kvp = (KeyValuePair) handlerIterator.next();
                    if (kvp.getValue() != null) {
                        registry.register(TypeUtils.getTypeInfo((Class) kvp.getKey()), options, (Handler) kvp.getValue());
                    }
                }
            } finally {
                // Disposes the enumerator only when it implements Disposable, and does so even if
                // a registration throws.
                if (TypeUtils.isIteratorOf(handlerIterator, Disposable.class)) {
                    ((Disposable) handlerIterator).dispose();
                }

            }

            this.formatter.setRegistry(registry);
        } else {
            this.formatter.setRegistry(null);
        }

        this.offset = 0L;
    }

    @Override
    public void writePage(int pageIndex, Watch page) {
        MemoryStream stream = new MemoryStream();

        try {
            // Header: page index, byte size (written last), element count; then one index per
            // element (-1 for the default value), followed by the distinct elements.
            Object[] values = (Object[]) page.getValues();
            // Presizes the stream for the header and the index table; it grows further as elements
            // are written.
            stream.setLength(12L + 4L * (long) values.length);
            StreamWriter writer = new StreamWriter(stream);
            writer.writeInt(pageIndex);
            // Skips the 8-byte size slot after the page index; it is filled once the total length
            // is known.
            stream.seek(8L, 1);
            Object[] arrValues = (Object[]) page.getValues();
            writer.writeInt(arrValues.length);
            int uniqueItemsCount = 0;
            // Elements equal to the type's default are stored as -1 and never serialized.
            Object defaultValue = ClutBase.firstCode(this.elementType);
            IntDictionary knownElements = new IntDictionary<>();
            GenericList uniqueItems = new GenericList<>();
            int nextIndex = 0;

            // Indices are assigned in order of first appearance. With default d, the values [d, A,
            // B, A, d] produce -1, 0, 1, 0, -1, and only A and B are serialized afterwards.
            for (int i = 0; i < values.length; ++i) {
                Object item = arrValues[i];
                if (ObjectUtils.isEqual(item, defaultValue)) {
                    writer.writeInt(-1);
                } else {
                    // tryGetValue reports the stored index through this one-element array.
                    int[] foundIndex = {uniqueItemsCount};
                    boolean found = knownElements.tryGetValue(item, foundIndex);
                    uniqueItemsCount = foundIndex[0];
                    if (found) {
                        writer.writeInt(uniqueItemsCount);
                    } else {
                        writer.writeInt(nextIndex);
                        knownElements.add(item, nextIndex);
                        uniqueItems.addItem(item);
                        ++nextIndex;
                    }
                }
            }

            // Distinct elements follow the index table in index order, which deserializeElements
            // relies on when it reads them back by position.
            Iterator itemIterator = uniqueItems.getEnumerator();

            try {
                while (itemIterator.hasNext()) {
                    Object uniqueItem = itemIterator.next();
                    this.formatter.writeItem(stream, uniqueItem);
                }
            } finally {
                if (TypeUtils.isIteratorOf(itemIterator, Disposable.class)) {
                    ((Disposable) itemIterator).dispose();
                }
            }

            // Writes the final stream length into the size slot at offset 4; readers compare it
            // with the size on the Watch.
            stream.seek(4L, 0);
            writer.writeLong(stream.getLength());
            // A page keeps its existing region when the new record fits; otherwise it gets fresh
            // space at the current offset.
            if (!page.isSizeKnown() || page.getSize() < stream.getLength()) {
                this.storage.applyWhen(this.appendCallback, page, stream);
            }

            // Later reads map exactly this many bytes, so the size must match the record just
            // written.
            page.setSize(stream.getLength());
            this.storage.apply(this.writeCallback, page, stream);
        } finally {
            stream.dispose();
        }

    }

    @Override
    public void readPage(int pageIndex, Watch page) {
        // Relies on the offset and size that an earlier writePage stored on the same Watch.
        this.storage.apply(this.readCallback, pageIndex, page);
    }

    private void reserveSpace(Dimensions pageStorage, Watch page, MemoryStream stream) {
        page.setOffset(this.offset);
        // Grows the storage when the space after offset is too short. With length 1000, offset
        // 900, a 300-byte record and growthStep 256, 100 < 300, so the length becomes 1000 + 300 +
        // 256 = 1556 and offset moves to 1200.
        if (pageStorage.getLength() - this.offset < stream.getLength()) {
            pageStorage.setLength(pageStorage.getLength() + stream.getLength() + this.growthStep);
        }

        this.offset += stream.getLength();
    }

    private void copyToPage(Dimensions pageStorage, Watch page, MemoryStream stream) {
        ByteBuffer mappedBuffer = mapBuffer(pageStorage, page.getOffset(), stream.getLength(), FileChannel.MapMode.READ_WRITE);
        // Rewinds the memory buffer so copying starts at the header.
        stream.getBuffer().position(0);
        mappedBuffer.put(stream.getBuffer());
    }

    private void readMappedPage(Dimensions pageStorage, int pageIndex, Watch page) {
        ByteBuffer mappedBuffer = mapBuffer(pageStorage, page.getOffset(), page.getSize(), FileChannel.MapMode.READ_ONLY);
        // The stream is limited to the page size and is disposed even when decoding fails.
        Stream2 stream = new BufferStream(mappedBuffer, page.getSize());

        try {
            this.deserializeElements(stream, page, pageIndex);
        } finally {
            stream.dispose();
        }

    }

    private void deserializeElements(Stream2 stream, Watch pageInfo, int pageIndex) {
        StreamReader reader = new StreamReader(stream);
        // Three header checks run in write order: page index, byte size, element count. Any
        // mismatch is raised as an exception through AngleRange.
        if (reader.readInt() != pageIndex) {
            throw AngleRange.toException(new ArgumentException("Unexpected buffer page index was read from file storage. Maybe this storage was damaged."));
        } else if (reader.readLong() != pageInfo.getSize()) {
            throw AngleRange.toException(new ArgumentException("Unexpected buffer byte size was read from file storage. Maybe this storage was damaged."));
        } else {
            // Holds the element count written by writePage, which must equal the length of the
            // page's array.
            int uniqueItemsCount = reader.readInt();
            Object[] values = (Object[]) pageInfo.getValues();
            if (uniqueItemsCount != values.length) {
                throw AngleRange.toException(new ArgumentException("Unexpected buffer size was read from file storage. Maybe this storage was damaged."));
            } else {
                // Starting at -1 means a page whose elements are all default gets an empty array,
                // and no items are read.
                int maxIndex = -1;
                int[] indices = new int[uniqueItemsCount];

                for (int i = 0; i < uniqueItemsCount; ++i) {
                    int index = reader.readInt();
                    if (maxIndex < index) {
                        maxIndex = index;
                    }
                    indices[i] = index;
                }

                // writePage numbers distinct elements 0, 1, 2, … without gaps, so maxIndex + 1 is
                // the count of serialized items; for -1, 0, 1, 0, -1 that is 2. elementType must
                // be a reference type for the Object[] cast to succeed.
                Object[] uniqueItems = (Object[]) Array.newInstance(this.elementType, maxIndex + 1);

                for (int i = 0; i < uniqueItems.length; ++i) {
                    uniqueItems[i] = this.formatter.readItem(stream);
                }

                Object defaultValue = ClutBase.firstCode(this.elementType);

                // Fills the page's own array in place, replacing -1 with the type's default value.
                for (int i = 0; i < values.length; ++i) {
                    int elementIndex = indices[i];
                    if (elementIndex == -1) {
                        values[i] = defaultValue;
                    } else {
                        values[i] = uniqueItems[elementIndex];
                    }
                }

            }
        }
    }
}
