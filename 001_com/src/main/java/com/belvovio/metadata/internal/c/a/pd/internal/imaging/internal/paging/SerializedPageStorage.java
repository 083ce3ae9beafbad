/*
 * Stores pages of object elements by serializing each page into a byte buffer and copying that
 * buffer into a mapped region of the shared file. A page holds its page index, its total byte
 * size, its element count, one index per element into a table of distinct values (-1 for the
 * type's default), and then the distinct values serialized in index order. savePage builds this
 * buffer, reserves space at the running end of the file when needed, and writes the buffer there.
 * loadPage maps the recorded region back and rebuilds the elements. The block keeps its file
 * offset in lastAccess and its byte size in loadedAt, and loadPage reads both.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.HashDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Actions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers3.GranularBufferStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers3.ReadOnlyBufferStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DefaultValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.settings.SerializationOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.ByteBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.CustomSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.ObjectFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.WrappedException;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;

public class SerializedPageStorage<T> extends PageStorage {

    private Class elementType;
    /**
     * Index written for elements equal to the element type's default value; no data is serialized
     * for them.
     */
    private static final int NULL_INDEX = -1;
    private final ObjectFormatter formatter;
    private final long growthSize;
    /**
     * File offset where the next reserved page starts. It only increases, so a page that grows and
     * is reserved again leaves its old slot unused.
     */
    private long position;

    public SerializedPageStorage(Class elementType, MappedFileStorage storage, SerializationOptions serializationOptions, long growthSize) {
        super(storage);
        this.elementType = elementType;
        // A null formatter is rejected before any state is kept.
        if (serializationOptions.getFormatter() == null)
            throw new ArgumentNullException("serializationOptions", "formatter is null in specified serialization options.");

        this.growthSize = growthSize;
        this.formatter = serializationOptions.getFormatter();
        // Custom serializers from the options are registered under their key type, skipping
        // entries with null values. The formatter's context becomes that registry, or is cleared
        // when the options list none.
        if (serializationOptions.getItems() != null && serializationOptions.getItems().size() > 0) {
            SerializerRegistry registry = new SerializerRegistry();
            ByteBuilder builder = new ByteBuilder(255);
            Iterator iterator = serializationOptions.getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                    if (entry.getValue() == null)
                        continue;

                    registry.register(TypeCast.getTypeDescriptor((Class) entry.getKey()), builder, (CustomSerializer) entry.getValue());
                }
            } finally {
                if (TypeCast.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            this.formatter.setContext(registry);
        } else {
            this.formatter.setContext((SerializationContext) null);
        }

        this.position = 0L;
    }

    /**
     * Write page content to stream
     *
     * @param arrayBlock writes page to file storage
     */
    @Override
    public void savePage(int pageIndex, ArrayBlock arrayBlock) {
        GranularBufferStream stream = new GranularBufferStream();
        try {
            Object[] items = (Object[]) arrayBlock.getData();
            stream.setLength(12L + 4L * items.length);
            BinaryWriter writer = new BinaryWriter(stream);
            writer.write(pageIndex);
            // Skips past the size slot, which can only be filled in after every value has been
            // serialized.
            stream.seek(8L, 1);
            Object[] data = (Object[]) arrayBlock.getData();
            writer.write(data.length);
            int foundIndex = 0;
            Object defaultValue = DefaultValues.getDefault(this.elementType);
            HashDictionary indexes = new HashDictionary();
            int nextIndex = 0;
            ObjectList uniqueItems = new ObjectList();
            // Deduplicates the page: each non-default item is written as the index of its first
            // occurrence. Example: [default, a, b, a] writes -1, 0, 1, 0 and serializes only a and
            // b.
            for (int i = 0; i < items.length; i++) {
                Object item = data[i];
                if (ObjectUtils.isEqual(item, defaultValue)) {
                    writer.write(NULL_INDEX);
                    continue;
                }

                // tryGetValue returns the stored index through the one-element array.
                int[] indexRef = new int[]{foundIndex};
                boolean found = indexes.tryGetValue(item, indexRef);
                foundIndex = indexRef[0];
                if (found) {
                    writer.write(foundIndex);
                    continue;
                }

                writer.write(nextIndex);
                indexes.add(item, nextIndex);
                uniqueItems.addItem(item);
                nextIndex++;
            }

            Iterator iterator = uniqueItems.iterator();
            try {
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    this.formatter.serialize(stream, item);
                }
            } finally {
                if (TypeCast.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Returns to just after the page index to write the final byte size into the slot
            // skipped earlier.
            stream.seek(4L, 0);
            writer.write(stream.getLength());
            // New space is reserved when the block is not dirty, or when the new buffer is larger
            // than the size recorded for it. Otherwise the buffer is written over the block's
            // existing offset.
            if (!arrayBlock.isDirty() || arrayBlock.getLoadedAt() < stream.getLength())
                this.storageReference.reserve(this.allocateHandler, arrayBlock, stream);

            // loadedAt takes the buffer size so loadPage maps exactly that many bytes, and
            // readItems checks the size header against it.
            arrayBlock.setLoadedAt(stream.getLength());
            this.storageReference.execute(this.writeHandler, arrayBlock, stream);
        } finally {
            stream.dispose();
        }
    }

    /**
     * Read page content from stream
     *
     * @param arrayBlock receives the page data
     */
    @Override
    public void loadPage(int pageIndex, ArrayBlock arrayBlock) {
        // The read runs through storageReference with the page index. The block's recorded offset
        // and byte size select the region to read.
        this.storageReference.execute(this.readHandler, pageIndex, arrayBlock);
    }

    /**
     * The file is enlarged by reserveSpace as pages are written, so length changes from outside
     * are ignored.
     */
    @Override
    public void resize(long value) {
        // DO NOTHING
    }

    // ############ private methods ############

    private final Actions.Action3<MappedFileStorage, ArrayBlock, GranularBufferStream> writeHandler = new Actions.Action3<MappedFileStorage, ArrayBlock, GranularBufferStream>() {
        @Override
        public void invoke(MappedFileStorage storage, ArrayBlock block, GranularBufferStream buffer) {
            writeBuffer(storage, block, buffer);
        }
    };

    private final Actions.Action3<MappedFileStorage, ArrayBlock, GranularBufferStream> allocateHandler =
            new Actions.Action3<MappedFileStorage, ArrayBlock, GranularBufferStream>() {
                @Override
                public void invoke(MappedFileStorage storage, ArrayBlock block, GranularBufferStream buffer) {
                    reserveSpace(storage, block, buffer);
                }
            };

    private final Actions.Action3<MappedFileStorage, Integer, ArrayBlock> readHandler =
            new Actions.Action3<MappedFileStorage, Integer, ArrayBlock>() {
                @Override
                public void invoke(MappedFileStorage storage, Integer pageIndex, ArrayBlock block) {
                    readPage(storage, pageIndex, block);
                }
            };

    // Assigns the block its position in the file and grows the file when the buffer does not fit
    private void reserveSpace(MappedFileStorage storage, ArrayBlock arrayBlock, GranularBufferStream buffer) {
        arrayBlock.setLastAccess(this.position);
        // Example: a file length of 100, a position of 80 and a 50-byte buffer leave only 20
        // bytes. The file grows to 150 plus growthSize, the block gets offset 80, and position
        // moves to 130.
        if (storage.getLength() - this.position < buffer.getLength()) {
            storage.setLength(storage.getLength() + buffer.getLength() + this.growthSize);
        }

        this.position += buffer.getLength();
    }

    private void writeBuffer(MappedFileStorage storage, ArrayBlock arrayBlock, GranularBufferStream buffer) {
        // Maps a window of exactly the buffer's length at the block's offset. The buffer is
        // rewound first so that put copies it from its start.
        ByteBuffer mapped = mapStorage(storage, arrayBlock.getLastAccess(), buffer.getLength(), FileChannel.MapMode.READ_WRITE);
        buffer.getBuffer().position(0);
        mapped.put(buffer.getBuffer());
    }

    private void readPage(MappedFileStorage storage, int pageIndex, ArrayBlock arrayBlock) {
        ByteBuffer mapped = mapStorage(storage, arrayBlock.getLastAccess(), arrayBlock.getLoadedAt(), FileChannel.MapMode.READ_ONLY);
        // The stream is limited to loadedAt bytes, the size recorded when the page was saved.
        DataStream dataStream = new ReadOnlyBufferStream(mapped, arrayBlock.getLoadedAt());
        try {
            readItems(dataStream, arrayBlock, pageIndex);
        } finally {
            dataStream.dispose();
        }
    }

    /**
     * Checks the header against the block in the order savePage wrote it. A wrong page index, byte
     * size or element count means the region does not hold this page, and an exception is thrown
     * before any element is changed.
     */
    private void readItems(DataStream dataStream, ArrayBlock arrayBlock, int pageIndex) {
        BinaryReader reader = new BinaryReader(dataStream);
        if (reader.readInt() != pageIndex)
            throw WrappedException.wrap(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Unexpected buffer page index was read from file storage. Maybe this storage was damaged."));

        if (reader.readLong() != arrayBlock.getLoadedAt())
            throw WrappedException.wrap(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Unexpected buffer byte size was read from file storage. Maybe this storage was damaged."));

        int count = reader.readInt();
        Object[] data = (Object[]) arrayBlock.getData();
        if (count != data.length)
            throw WrappedException.wrap(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Unexpected buffer size was read from file storage. Maybe this storage was damaged."));

        // Indexes are assigned in first-seen order, so the highest index plus one equals the
        // number of serialized values. For a page of only defaults, maxIndex stays -1 and no
        // values are read.
        int maxIndex = -1;
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            int index = reader.readInt();
            if (maxIndex < index)
                maxIndex = index;

            indexes[i] = index;
        }

        Object[] uniqueItems = (Object[]) Array.newInstance(this.elementType, maxIndex + 1);
        for (int i = 0; i < uniqueItems.length; i++) {
            uniqueItems[i] = this.formatter.deserialize(dataStream);
        }

        Object defaultValue = DefaultValues.getDefault(this.elementType);
        // Each element becomes the shared instance for its index, or the default value for -1.
        // Equal items therefore come back as the same object.
        for (int i = 0; i < data.length; i++) {
            int index = indexes[i];
            if (index == NULL_INDEX)
                data[i] = defaultValue;
            else
                data[i] = uniqueItems[index];
        }
    }
}
