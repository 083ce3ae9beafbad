/*
 * Stores each buffer page of object elements as a self-describing record in the cache file. A
 * record holds a header, then one int per element indexing a table of distinct non-default values,
 * then those values serialized with the configured formatter. New or larger records are appended
 * at a running offset that enlarges the file as needed, while records that fit their slot are
 * rewritten in place. Writes and reads run through the guarded cache via stored callbacks and lock
 * the shared handle while they seek and stream. Loading checks the header against the page before
 * rebuilding its elements.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.paging;

import com.belvovio.metadata.internal.imaging.raster2.core.flatarray.exceptions.FlatArrayException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.IllegalStateException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.buffers.BufferPage;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.collections.Dictionary;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.delegates.actions.Action3;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.io.EmfPlusReader;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.io.LittleEndianWriter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.memory.MemoryBuffer;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.options.SerializationOptions;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.serialization.ContextProvider;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.serialization.ObjectFormatter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.serialization.SerializationSurrogate;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.serialization.SurrogateSelector;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.streams.BinaryUtils;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.types.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.TypeDefaults;
import com.belvovio.metadata.internal.imaging.raster2.core.system.Disposable;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.imaging.raster2.core.system.io.Stream2;

import java.lang.reflect.Array;
import java.util.Iterator;

public class SerializingPageAccessor<T> extends PageAccessor {

    private final Class elementType;
    private final ObjectFormatter formatter;
    /**
     * Extra bytes added beyond the needed amount each time an append grows the file.
     */
    private final long growthReserve;
    /**
     * End of the used region of the cache file; each append places a page here and advances it.
     */
    private long offset;

    public SerializingPageAccessor(Class elementType, PageCache cache, SerializationOptions serializationOptions, long growthReserve) {
        super(cache);

        this.elementType = elementType;
        // A formatter is required. Its surrogate selector is set below, so the change applies to
        // every user of that formatter instance.
        if (serializationOptions.getFormatter() == null) {
            throw new ArgumentNullException2("serializationOptions", "formatter is null in specified serialization options.");
        }

        this.growthReserve = growthReserve;
        this.formatter = serializationOptions.getFormatter();

        // Surrogates with a null value are skipped. Each key class is mapped through
        // ColorMath.getType before registration, and a Disposable iterator is disposed even if
        // registration fails.
        if (serializationOptions.getSurrogates() != null && serializationOptions.getSurrogates().size() > 0) {
            SurrogateSelector resolver = new SurrogateSelector();
            ContextProvider context = new ContextProvider((1 << 8) - 1);
            Iterator iterator = serializationOptions.getSurrogates().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair pair = (KeyValuePair) iterator.next();
                    if (pair.getValue() == null) {
                        continue;
                    }

                    resolver.addSurrogate(ColorMath.getType((Class) pair.getKey()), context, (SerializationSurrogate) pair.getValue());
                }
            } finally {
                if (ColorMath.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            this.formatter.setSurrogateSelector(resolver);
        } else {
            // Clears any selector left on the formatter by an earlier setup.
            this.formatter.setSurrogateSelector(null);
        }

        this.offset = 0L;
    }

    /**
     * The three callbacks are kept as fields so the SyncGuard can run them against the cache
     * without a new object per call.
     */
    private final Action3<PageCache, BufferPage, MemoryBuffer> writeCallback = new Action3<PageCache, BufferPage, MemoryBuffer>() {
        @Override
        public void invoke(PageCache cache, BufferPage page, MemoryBuffer buffer) {
            writePage(cache, page, buffer);
        }
    };

    private final Action3<PageCache, BufferPage, MemoryBuffer> appendCallback = new Action3<PageCache, BufferPage, MemoryBuffer>() {
        @Override
        public void invoke(PageCache arg1, BufferPage arg2, MemoryBuffer arg3) {
            appendBuffer(arg1, arg2, arg3);
        }
    };

    private final Action3<PageCache, Integer, BufferPage> readCallback = new Action3<PageCache, Integer, BufferPage>() {
        @Override
        public void invoke(PageCache cache, Integer pageIndex, BufferPage page) {
            readPage(cache, pageIndex, page);
        }
    };

    @Override
    public void savePage(int pageIndex, BufferPage page) {
        MemoryBuffer buffer = new MemoryBuffer();
        try {
            Object[] elements = (Object[])page.getData();
            // Presizes the buffer for the header and index table; the serialized values extend it
            // further.
            buffer.setLength(3 * 4 + 4L * elements.length);
            // Header: page index (int), total byte size (long, filled in last), element count (int)
            LittleEndianWriter writer = new LittleEndianWriter(buffer);
            writer.writeInt(pageIndex);
            // Skips the 8-byte size slot, which is filled once the record length is known.
            buffer.seek(8, 1);

            Object[] data = (Object[])page.getData();
            writer.writeInt(data.length);

            Object defaultValue = TypeDefaults.getDefault(this.elementType);

            // Each element is written as an index into the list of distinct values, or -1 for the default value
            Dictionary<Object, Integer> indexMap = new Dictionary<Object, Integer>();
            int count = 0, refIndex = 0;
            // The holder lets tryGetValue return the found index through an array slot.
            int[] refIndexHolder = new int[] { refIndex };

            ObjectList<Object> items = new ObjectList<Object>();
            for (int i = 0; i < elements.length; i++) {
                Object value = data[i];
                if (ObjectTypes.areEqual(value, defaultValue)) {
                    writer.writeInt(-1);
                } else {
                    refIndexHolder[0] = refIndex;
                    if (indexMap.tryGetValue(value, refIndexHolder)) {
                        refIndex = refIndexHolder[0];
                        writer.writeInt(refIndex);
                    } else {
                        writer.writeInt(count);

                        indexMap.add(value, count);
                        items.addItem(value);
                        count++;
                    }
                }
            }

            Iterator iterator = items.iterator();
            try {
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    this.formatter.serialize(buffer, item);
                }
            } finally {
                if (ColorMath.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Returns to offset 4 to store the final record length, header included, as a long.
            buffer.seek(4, 0);
            writer.writeLong(buffer.getLength());

            // A page with no slot yet, or whose recorded size is smaller than this record, gets a
            // new slot at the end offset; otherwise the record overwrites its current slot.
            if (!page.isAllocated() || page.getAllocatedSize() < buffer.getLength()) {
                pageCache.invokeExclusive(this.appendCallback, page, buffer);
            }

            // This size is what deserializePage later expects to find in the header.
            page.setAllocatedSize(buffer.getLength());

            pageCache.invoke(this.writeCallback, page, buffer);
        } finally {
            buffer.dispose();
        }
    }

    @Override
    public void loadPage(int index, BufferPage page) {
        // Runs readPage through the guard's plain invoke, the same path writePage takes.
        pageCache.invoke(this.readCallback, index, page);
    }

    @Override
    public void resize(long arraySize) {

    }

    /**
     * Places the page at the current end offset. If the bytes left between that offset and the
     * file length are fewer than the record needs, the file grows by the record plus the reserve.
     * Example: length 1000, offset 900, record 200 and reserve 500 give a new length of 1700, and
     * the offset moves to 1100.
     */
    private void appendBuffer(PageCache cache, BufferPage page, Stream2 buffer) {
        page.setOffset(this.offset);
        if (cache.getLength() - this.offset < buffer.getLength()) {
            cache.setLength(cache.getLength() + buffer.getLength() + this.growthReserve);
        }

        this.offset += buffer.getLength();
    }

    private void writePage(PageCache cache, BufferPage page, Stream2 buffer) {
        // Each call makes a fresh view at the page's slot. Holding the shared lock keeps the seek
        // and the copy from interleaving with other views on the same stream.
        PageHandle handle = createHandle(cache, page.getOffset());
        synchronized (handle.lock) {
            handle.seek();

            // Rewinds the memory buffer so the whole record, header included, is copied.
            buffer.setPosition(0L);
            BinaryUtils.copyStream(buffer, handle.getStream());
        }
    }

    private void readPage(PageCache cache, int pageIndex, BufferPage page) {
        PageHandle handle = createHandle(cache, page.getOffset());
        synchronized (handle.lock) {
            handle.seek();

            deserializePage(handle.getStream(), page, pageIndex);
        }
    }

    /**
     * Reads the layout written by savePage. It throws if the stored page index, byte size or
     * element count differ from what the page expects.
     */
    private void deserializePage(Stream2 buffer, BufferPage page, int pageIndex) {
        EmfPlusReader reader = new EmfPlusReader(buffer);
        if (reader.readInt() != pageIndex) {
            throw FlatArrayException.wrap(new IllegalStateException("Unexpected buffer page index was read from file storage. Maybe this storage was damaged."));
        }
        if (reader.readLong() != page.getAllocatedSize()) {
            throw FlatArrayException.wrap(new IllegalStateException("Unexpected buffer byte size was read from file storage. Maybe this storage was damaged."));
        }

        int count = reader.readInt();
        Object[] elements = (Object[]) page.getData();
        if (count != elements.length) {
            throw FlatArrayException.wrap(new IllegalStateException("Unexpected buffer size was read from file storage. Maybe this storage was damaged."));
        }

        // maxIndex tracks the highest table index. When every element is default it stays -1, so
        // the values array is empty and nothing is deserialized.
        int maxIndex = -1;
        int[] indices = new int[count];
        for (int i = 0; i < count; i++) {
            int index = reader.readInt();
            if (maxIndex < index) {
                maxIndex = index;
            }
            indices[i] = index;
        }

        Object[] values = (Object[]) Array.newInstance(this.elementType, maxIndex + 1);
        for (int i = 0; i < values.length; i++) {
            // Values are read in the order savePage serialized them, so table index i matches the
            // i-th value read.
            values[i] = this.formatter.deserialize(buffer);
        }

        Object defaultValue = TypeDefaults.getDefault(this.elementType);
        for (int i = 0; i < elements.length; i++) {
            int index = indices[i];
            if (index == -1) {
                elements[i] = defaultValue;
            } else {
                elements[i] = values[index];
            }
        }
    }

}
