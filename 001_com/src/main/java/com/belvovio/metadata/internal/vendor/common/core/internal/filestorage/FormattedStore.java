/*
 * Stores pages of any element type in a FileStorage by serializing them with a Formatter.
 * writeItem encodes a page into a memory stream: a header, one int index per element into a table
 * of distinct values, then the serialized distinct values. When the page has no slot or has
 * outgrown its slot, writeItem reserves a new one under exclusive access, then copies the bytes
 * under shared access. readItem maps the page's recorded slot, checks the header against the page
 * and rebuilds the elements from the indices and the table.
 */
package com.belvovio.metadata.internal.vendor.common.core.internal.filestorage;

import com.belvovio.metadata.internal.vendor.common.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.vendor.common.core.internal.serialization.SerializationContext;
import com.belvovio.metadata.internal.vendor.common.core.internal.serialization.SurrogateRegistry;
import com.belvovio.metadata.internal.vendor.common.core.internal.serialization.Formatter;
import com.belvovio.metadata.internal.vendor.common.core.internal.serialization.Surrogate;
import com.belvovio.metadata.internal.vendor.common.core.internal.serialization.SurrogateSelector;
import com.belvovio.metadata.internal.vendor.common.core.internal.support.DefaultValues;
import com.belvovio.metadata.internal.vendor.common.core.internal.maps.IndexMap;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.common.core.internal.fileio.BinaryReader;
import com.belvovio.metadata.internal.vendor.common.core.internal.fileio.ObjectWriter;
import com.belvovio.metadata.internal.vendor.common.core.internal.delegates.typed.Action3;
import com.belvovio.metadata.internal.vendor.common.core.internal.errors.StorageException;
import com.belvovio.metadata.internal.vendor.common.core.internal.paging.BufferPage;
import com.belvovio.metadata.internal.vendor.common.core.internal.streams.GrowableStream;
import com.belvovio.metadata.internal.vendor.common.core.internal.streams.MappedStream;
import com.belvovio.metadata.internal.vendor.common.core.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.vendor.common.core.system.collections.Generic.List;
import com.belvovio.metadata.internal.vendor.common.core.system.io.Stream;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;

@SuppressWarnings("unchecked") public class FormattedStore <T> extends ElementStore {
    /**
     * Index written for an element equal to the type's default value. Such elements get no table
     * entry and come back as the default on read.
     */
    private static final int NULL_INDEX = -1;
    private  Class elementType;
    private final Formatter formatter;
    private final long growth;
    /**
     * Next free byte offset in the storage. It only grows, so a page that moves to a larger slot
     * leaves its old bytes unused.
     */
    private long writePosition;
    /**
     * These callbacks are built once and handed to the shared resource, which runs them with the
     * wrapped FileStorage under shared or exclusive access.
     */
    private final Action3<FileStorage, BufferPage, GrowableStream> writeAction = new Action3<FileStorage, BufferPage, GrowableStream>() {
        @Override
        public void invoke(FileStorage storage, BufferPage item, GrowableStream buffer) {
            writePage(storage, item, buffer);
        }
    };
    private final Action3<FileStorage, BufferPage, GrowableStream> appendAction = new Action3<FileStorage, BufferPage, GrowableStream>() {
        @Override
        public void invoke(FileStorage storage, BufferPage item, GrowableStream buffer) {
            appendPage(storage, item, buffer);
        }
    };
    private final Action3<FileStorage, Integer, BufferPage> readAction = new Action3<FileStorage, Integer, BufferPage>() {
        @Override
        public void invoke(FileStorage storage, Integer index, BufferPage item) {
            readPage(storage, index.intValue(), item);
        }
    };

    /**
     * A formatter is required. Surrogates with a non-null value are registered on it only when the
     * options list at least one; otherwise any earlier selector is cleared.
     */
    public FormattedStore(Class elementType, FileStorage parentStorage, com.belvovio.metadata.internal.vendor.common.core.internal.options.SerializationOptions options, long growth) {
        super(parentStorage);
        this.elementType = elementType;
        if (options.getFormatter() == null) {
            throw new ArgumentNullException("serializationOptions", "formatter is null in specified serialization options.");
        }
        this.growth = growth;
        formatter = options.getFormatter();
        if (options.getSurrogates() != null && options.getSurrogates().size() > 0) {
            SurrogateRegistry annotationRegistry = new SurrogateRegistry(); SerializationContext encoding = new SerializationContext(255);
            Iterator iterator = options.getSurrogates().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair annotation = (KeyValuePair) iterator.next();
                    if (annotation.getValue() == null) {
                        continue;
                    }
                    annotationRegistry.add(TypeConverter.getTypeInfo((Class) annotation.getKey()), encoding, (Surrogate) annotation.getValue());
                }
            } finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) ((Disposable)iterator).dispose();
            }
            formatter.setSurrogateSelector(annotationRegistry);
        }
        else {
            formatter.setSurrogateSelector((SurrogateSelector) null);
        }
        writePosition = 0;
    }

    @Override
    public void writeItem(int index, BufferPage item) {
        GrowableStream buffer = new GrowableStream();
        try {
            T[] valueArray = (T[]) item.getItems();
            // Page layout: int32 page index at offset 0, int64 total byte size at 4, int32 element
            // count at 12, one int32 table index per element, then the serialized distinct values.
            // readPageData reads them in the same order.
            buffer.setLength(12 + 4 * valueArray.length);
            ObjectWriter objectWriter = new ObjectWriter(buffer);
            // The 8 bytes after the index are skipped for now and filled in once the whole page is
            // encoded.
            objectWriter.write(index);
            // origin 1: skip the byte size field relative to the current position
            buffer.seek(8L, 1);
            T[] array = (T[]) item.getItems();
            objectWriter.write(array.length);
            int foundIndex = 0;
            T defaultValue = (T) DefaultValues.get(elementType);
            IndexMap colorTable = new IndexMap();
            List<T> distinctValue = new List<T>();
            int uniqueCount = 0;
            for (int i = 0; i < valueArray.length; i++) {
                T value = array[i];
                // Example: items [default, a, b, a] are written as -1, 0, 1, 0, and only a and b
                // are serialized, in that order.
                if (ObjectEquality.areEqual(value, defaultValue)) {
                    objectWriter.write(NULL_INDEX);
                }
                else {
                    // The one-element array carries the found index back out of tryGetValue.
                    int[] tempRef_foundIndex = { foundIndex };
                    boolean containsKey = colorTable.tryGetValue(value, tempRef_foundIndex);
                    foundIndex = tempRef_foundIndex[0];
                    if (containsKey) {
                        objectWriter.write(foundIndex);
                    }
                    else {
                        objectWriter.write(uniqueCount);
                        colorTable.add(value, uniqueCount);
                        distinctValue.addItem(value);
                        uniqueCount++;
                    }
                }
            }
            // Values are serialized in first-seen order, so table position k matches the index k
            // written above.
            Iterator iterator = distinctValue.iterator();
            try {
                while (iterator.hasNext()) {
                    T val = (T) iterator.next();
                    formatter.serialize(buffer, val);
                }
            } finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) ((Disposable)iterator).dispose();
            }

            // origin 0: back to the byte size field at the start of the buffer
            buffer.seek(4L, 0);
            // Writes the final stream length into the size field at offset 4.
            objectWriter.write(buffer.getLength());
            // A new slot is reserved only when the page was never stored or its encoding outgrew
            // the old slot. Otherwise the page is rewritten in place at its existing position,
            // with the new, equal or smaller size.
            if (!item.hasStorage() || item.getByteSize() < buffer.getLength()) {
                cache.invokeExclusive(appendAction, item, buffer);
            }
            item.setByteSize(buffer.getLength());
            cache.invokeShared(writeAction, item, buffer);
        }
        finally {
            buffer.dispose();
        }
    }

    @Override
    public void readItem(int index, BufferPage item) {
        cache.invokeShared(readAction, index, item);
    }

    @Override
    public void resize(long size) {

    }

    private void appendPage(FileStorage storage, BufferPage item, GrowableStream buffer) {
        item.setPosition(writePosition);
        // Example: with length 1000, writePosition 900 and a 200-byte page, 100 bytes remain. The
        // storage becomes 1200 plus growth bytes, and the page is placed at 900.
        if (storage.getLength() - writePosition < buffer.getLength()) {
            storage.setLength(storage.getLength() + buffer.getLength() + growth);
        }
        writePosition += buffer.getLength();
    }

    private void writePage(FileStorage storage, BufferPage item, GrowableStream buffer) {
        ByteBuffer region = mapRegion(storage, item.getPosition(), buffer.getLength(), FileChannel.MapMode.READ_WRITE);
        // Resets the source buffer to offset 0 so the copy begins with the page header.
        buffer.getByteBuffer().position(0);
        region.put(buffer.getByteBuffer());
    }

    /**
     * Maps only the recorded byte size from the page's position. The stream is disposed even when
     * decoding throws.
     */
    private void readPage(final FileStorage storage, final int index, final BufferPage item) {
        final ByteBuffer region = mapRegion(storage, item.getPosition(), item.getByteSize(), FileChannel.MapMode.READ_ONLY);
        Stream stream = new MappedStream(region, item.getByteSize());
        try {
            readPageData(stream, item, index);
        } finally {
            stream.dispose();
        }
    }

    private void readPageData(Stream stream, BufferPage item, int index) {
        BinaryReader binReader = new BinaryReader(stream);
        // Each header field is checked against the page object, so a slot holding another page or
        // a stale size fails with a StorageException instead of decoding wrong data.
        if (binReader.readInt32() != index) {
            throw StorageException.wrap(new com.belvovio.metadata.internal.vendor.common.core.internal.Exceptions.Exception("Unexpected buffer page index was read from file storage. Maybe this storage was damaged."));
        }
        long byteSize = binReader.readInt64();
        if (byteSize != item.getByteSize()) {
            throw StorageException.wrap(new com.belvovio.metadata.internal.vendor.common.core.internal.Exceptions.Exception("Unexpected buffer byte size was read from file storage. Maybe this storage was damaged."));
        }
        int objectCount = binReader.readInt32();
        T[] valueArray = (T[]) item.getItems();
        if (objectCount != valueArray.length) {
            throw StorageException.wrap(new com.belvovio.metadata.internal.vendor.common.core.internal.Exceptions.Exception("Unexpected buffer size was read from file storage. Maybe this storage was damaged."));
        }
        // The table length comes from the largest index read, so indices -1, 0, 1, 0 give a table
        // of two values. If every element was the default, maxIndex stays -1 and nothing is
        // deserialized.
        int maxIndex = -1;
        int[] indices = new int[objectCount];
        for (int i = 0; i < objectCount; i++) {
            int colorRef = binReader.readInt32();
            if (maxIndex < colorRef) {
                maxIndex = colorRef;
            }
            indices[i] = colorRef;
        }
        T[] colorTable = (T[])Array.newInstance(elementType, maxIndex + 1);
        for (int i = 0; i < colorTable.length; i++) {
            colorTable[i] = (T) formatter.deserialize(stream);
        }
        T defaultValue = (T) DefaultValues.get(elementType);
        for (int i = 0; i < valueArray.length; i++) {
            int colorIndex = indices[i];
            // Elements stored as NULL_INDEX get the type's default value from DefaultValues.
            if (colorIndex == NULL_INDEX) {
                valueArray[i] = defaultValue;
            }
            else {
                valueArray[i] = colorTable[colorIndex];
            }
        }
    }
}
