/*
 * Writes an object graph to a BinaryWriter as a stream of tagged records. writeRoot queues the
 * optional extra value ahead of the root, then writePendingObjects drains the queue, sending each
 * value to a string, array or generic-object record. References met inside fields or array
 * elements are queued rather than written inline, so each such object gets its own later record
 * and a reference byte where it was met. One IdGenerator numbers both objects and interned
 * assembly strings. typeEntries lets later objects reuse the first layout written for their type.
 * The static sharedCaches map holds per-context record caches that all writers share. The stream
 * ends with byte 11, then the serialization callbacks are finished.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.RuntimeAssembly;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ObjectQueue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.ByteBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.CustomSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.IdGenerator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.ISerializable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.ObjectStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializationCallbacks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializationInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ArrayCopy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Number;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PropertyCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;

import java.util.Iterator;

class ObjectWriter {
    /**
     * Supplies every id in the stream. next() always yields a new id, while getId returns the id
     * already bound to a value or binds a new one and reports that through its flag.
     */
    private IdGenerator idGenerator = new IdGenerator();
    /**
     * Maps a record's type to the ReferenceEntry of the first object written with that type, so
     * later objects of that type can emit the short code-1 form.
     */
    private ObjectMap typeEntries = new ObjectMap();
    /**
     * Objects seen as references but not yet written. writeTypedValue adds to it only when an id
     * is newly created, so each object is queued at most once.
     */
    private ObjectQueue pendingObjects = new ObjectQueue();
    /**
     * Interned assembly strings mapped to their ids. getStringId and getTypeId expect the string
     * to be here already.
     */
    private ObjectMap stringIds = new ObjectMap();

    /**
     * Static, so it outlives any one writer. It maps a streaming-context key to an ObjectMap from
     * TypeDescriptor to ObjectRecord. It is locked while a key's cache is looked up or created,
     * and each inner cache is locked on its own.
     */
    static final ObjectMap sharedCaches = new ObjectMap();

    /**
     * Assembly of String. getTypeCategory uses it to place any type from that assembly in category
     * 3, which needs no assembly id.
     */
    static RuntimeAssembly stringTypeHandle = ValueConverter.getTypeDescriptor(String.class).getAssembly();
    /**
     * Format name of String's assembly. writeStringHandle returns -1 for this name and writes no
     * handle record, and writeGenericObject uses it to choose codes 2 and 4.
     */
    static String stringTypeName = ValueConverter.getTypeDescriptor(String.class).getAssembly().getFormatName();

    private SerializationContext surrogateSelector;
    private ByteBuilder streamingContext = new ByteBuilder();
    /**
     * When 1, assembly strings are written in full. Any other value truncates them at the first
     * comma.
     */
    private int writeMode;
    /**
     * When 1, every generic object uses the simple record codes 4 and 5, even if its record is not
     * simple.
     */
    private int embedMode;
    /**
     * Scratch buffer for writeChunkedBytes. It is created lazily and kept for reuse across calls.
     */
    private byte[] buffer;
    /**
     * Upper limit on the scratch buffer, so large arrays are copied in chunks of this many units.
     */
    private int bufferSize = 4096;
    private SerializationCallbacks callbacks;

    /**
     * Copies the formatter's settings. It installs this writer's ByteBuilder into the formatter's
     * stream, so the stream and resolveObjectRecord work through the same builder.
     */
    public ObjectWriter(BinaryFormatter formatter) {
        surrogateSelector = formatter.getSurrogateSelector();
        formatter.getStream().setBuilder(streamingContext);
        writeMode = formatter.getWriteMode();
        embedMode = formatter.getEmbedMode();
        callbacks = new SerializationCallbacks(formatter.getStream().getStreamingContext());
    }

    /**
     * Only the queue is cleared. Ids, interned strings and type entries persist, so a second call
     * on the same writer refers back to records from the first.
     */
    public void writeRoot(BinaryWriter writer, Object root, Object[] extra) {
        pendingObjects.clear();

        if (extra != null) {
            // The extra array is queued as one value ahead of the root, so it is written first.
            enqueueObject(extra);
        }

        enqueueObject(root);
        writePendingObjects(writer);
        // Byte 11 follows the last record and marks the end of the records.
        writeNull(writer);
        // Runs only after every queued object is written. onSerializing was called earlier for
        // each generic object resolved without a surrogate.
        callbacks.finish();
    }

    public void enqueueObject(Object value) {
        pendingObjects.add(value);
    }

    public void writePendingObjects(BinaryWriter writer) {
        // Writing an object can queue new ones, so the loop keeps going until no new references
        // turn up.
        while (pendingObjects.size() > 0) {
            writeObjectEntry(writer, pendingObjects.dequeue(), false);
        }
    }

    /**
     * With fresh true, each call takes a brand-new id, so the same value written twice gets two
     * separate records. Otherwise getId returns the id already given when the value was queued or
     * referenced. That keeps the record id equal to the id used in earlier reference bytes.
     */
    public void writeObjectEntry(BinaryWriter writer, Object value, boolean fresh) {
        long id;

        if (fresh) {
            id = idGenerator.next();
        }
        else {
            boolean[] m_created = { false };
            id = idGenerator.getId(value, m_created);
            boolean created = m_created[0];
        }

        if (value instanceof String) {
            writeStringRecord(writer, id, (String)value);
        }
        else if (value instanceof SystemArray) {
            writeArrayObject(writer, id, (SystemArray)value);
        }
        else {
            writeGenericObject(writer, id, value);
        }
    }

    /**
     * Writes the single terminator byte 11. writeRoot calls it once, after all pending objects.
     */
    public static void writeNull(BinaryWriter writer) {
        writer.write((byte)11);
    }

    /**
     * First resolves the record describing the value's layout and the object actually written (the
     * value itself, or an ObjectStore filled by a surrogate or ISerializable). A layout already
     * emitted for the same type lets the object write only a code-1 header and its content.
     */
    private void writeGenericObject(BinaryWriter writer, long id, Object value) {
        Object actual = null;
        ObjectRecord[] m_record = { null };
        Object[] m_actual = { actual };
        resolveObjectRecord(value, m_record, m_actual);
        ObjectRecord record = m_record[0];
        actual = m_actual[0];
        ReferenceEntry entry = (ReferenceEntry)typeEntries.get(record.type);

        // The same type was already written: emit a reference to its earlier layout
        if (entry != null && record.matches(entry.entryType)) {
            writer.write((byte)1);
            writer.writeInt((int)id);
            writer.writeInt((int)entry.objectId);
            record.writeContent(this, writer, actual);
            return;
        }

        // When an entry exists but does not match, the full layout is written below, yet the
        // stored entry keeps pointing at the first object.
        if (entry == null) {
            ReferenceEntry newEntry = new ReferenceEntry(record, id);
            typeEntries.put(record.type, newEntry);
        }

        boolean simple = record.isSimple() || embedMode == 1;
        int code;
        int index;
        // Types from String's assembly need no assembly index. Others first intern their assembly
        // string, which may emit a 12 handle record ahead of this object's record. For example, a
        // non-simple user type gets 12, handle id, name, then code 3 and the handle index at the
        // end of the header.
        if (StringHelper.equalsNullSafe(record.typeName, stringTypeName)) {
            code = simple ? 4 : 2;
            index = -1;
        }
        else {
            code = simple ? 5 : 3;
            index = writeStringHandle(writer, record.typeName);
        }

        // Order matters: prefix, code byte, id, type, header, then the assembly index if any, then
        // content. The -1 index from the String-assembly branch is never written.
        record.writePrefix(this, writer);
        writer.write((byte)code);
        writer.writeInt((int)id);
        writer.write(record.type);
        record.writeHeader(this, writer, simple);
        if (index != -1) {
            writer.writeInt(index);
        }

        record.writeContent(this, writer, actual);
    }

    /**
     * Returns two values through one-element arrays: the record and the object to write. A
     * surrogate found by surrogateSelector wins and skips checkSerializable and onSerializing.
     * Next comes ISerializable, which fills an ObjectStore. Anything else uses a
     * DefaultObjectRecord, cached unless the builder has a custom serializer.
     */
    private void resolveObjectRecord(Object value, ObjectRecord[] m_record, Object[] m_actual) {
        TypeDescriptor type = ObjectUtils.typeOf(value);

        if (surrogateSelector != null) {
            SerializationContext[] m_surrogateContext = { null };
            CustomSerializer serializer = surrogateSelector.getSurrogate(type, streamingContext.getContext(), m_surrogateContext);
            SerializationContext context = m_surrogateContext[0];

            if (serializer != null) {
                ObjectStore store = new ObjectStore(type, new SerializationInfo());
                serializer.writeObject(value, store, streamingContext.getContext());
                m_record[0] = new ObjectStoreRecord(type, store);
                m_actual[0] = store;
                return;
            }
        }

        // Runs only on the non-surrogate path, so a type served by a surrogate is not checked
        // here.
        TypeRules.checkSerializable(type, surrogateSelector, streamingContext);
        callbacks.onSerializing(value);
        ISerializable serializable = value instanceof ISerializable ? (ISerializable)value : null;

        if (serializable != null) {
            ObjectStore store = new ObjectStore(type, new SerializationInfo());
            serializable.getObjectData(store, streamingContext.getContext());
            m_record[0] = new ObjectStoreRecord(type, store);
            m_actual[0] = store;
        }
        else {
            m_actual[0] = value;

            // With a custom serializer on the builder, a fresh record is built each time and the
            // shared cache is bypassed.
            if (streamingContext.getCustomSerializer() != null) {
                m_record[0] = new DefaultObjectRecord(type, streamingContext);
                return;
            }

            // Records are cached per context key and shared between writers
            int i = 0;
            ObjectMap cache;
            synchronized (sharedCaches) {
                cache = (ObjectMap)sharedCaches.get(streamingContext.getKey());

                if (cache == null) {
                    cache = new ObjectMap();
                    sharedCaches.put(streamingContext.getKey(), cache);
                    // A cache created just now is empty, so the lookup below is skipped.
                    i = 1;
                }
            }

            m_record[0] = null;
            synchronized (cache) {
                if (i == 0) {
                    m_record[0] = (ObjectRecord)cache.get(type);
                }
                if (m_record[0] == null) {
                    m_record[0] = createFallbackRecord(type);
                }

                // Stores the record even on a hit, so the cache holds the record used for this
                // type under this key from then on.
                cache.put(type, m_record[0]);
            }
        }
    }

    /**
     * Throws NotImplementedException when TypeRules.fallbackAllowed is false. Otherwise builds a
     * DefaultObjectRecord for the type.
     */
    private ObjectRecord createFallbackRecord(TypeDescriptor type) {
        if (!TypeRules.fallbackAllowed) {
            throw new NotImplementedException();
        }

        return new DefaultObjectRecord(type, streamingContext);
    }

    /**
     * Picks a record by element type, and only rank-1 arrays get the compact forms: object → 16,
     * string → 17, primitive → 15. Multi-dimensional, jagged and other element types fall through
     * to the general record 7.
     */
    private void writeArrayObject(BinaryWriter writer, long id, SystemArray array) {
        TypeDescriptor elementType = ObjectUtils.typeOf(SystemArray.unwrap(array)).getElementType();
        if (elementType == ValueConverter.getTypeDescriptor(Object.class) && array.getRank() == 1) {
            writeObjectTypedArray(writer, id, array);
        }
        else if (elementType == ValueConverter.getTypeDescriptor(String.class) && array.getRank() == 1) {
            writeStringArray(writer, id, array);
        }
        else if (TypeRules.isPrimitive(elementType) && array.getRank() == 1) {
            writePrimitiveArray(writer, id, array);
        }
        else {
            writeArrayElements(writer, id, array);
        }
    }

    private void writeArrayElements(BinaryWriter writer, long id, SystemArray array) {
        TypeDescriptor type = ObjectUtils.typeOf(SystemArray.unwrap(array)).getElementType();

        // writeTypeInfo for category 4 reads the assembly id through getTypeId, so the assembly
        // string must be interned (and its 12 record written) before this record starts.
        if (!type.isArray()) {
            writeTypeHandle(writer, type.getAssembly());
        }

        writer.write((byte)7);
        writer.writeInt((int)id);

        // Array kind byte: 1 when the elements are themselves arrays, 0 for a single dimension, 2
        // for several.
        if (type.isArray()) {
            writer.write((byte)1);
        }
        else if (array.getRank() == 1) {
            writer.write((byte)0);
        }
        else {
            writer.write((byte)2);
        }

        writer.writeInt(array.getRank());

        for (int i = 0; i < array.getRank(); i++) {
            // Each dimension length is written as upper bound plus one. An upper bound of 4 gives
            // 5.
            writer.writeInt(array.getUpperBound(i) + 1);
        }

        writeTypeCode(writer, type);
        writeTypeInfo(writer, type);

        // Only rank-1 arrays of reference elements get null-run compression. Value-type or
        // multi-dimensional elements are written one by one, with each null as a single 10.
        if (array.getRank() == 1 && !type.isValueType()) {
            writeArrayValues(writer, array, type);
        }
        else {
            Iterator iterator = array.iterator();

            while (iterator.hasNext()) {
                Object value = iterator.next();
                writeTypedValue(writer, type, value);
            }
        }
    }

    /**
     * Record 16: id, element count, then the elements with runs of nulls compressed.
     */
    private void writeObjectTypedArray(BinaryWriter writer, long id, SystemArray array) {
        writer.write((byte)16);
        writer.writeInt((int)id);
        writer.writeInt(array.getLength());
        writeArrayValues(writer, array, ValueConverter.getTypeDescriptor(Object.class));
    }

    /**
     * Record 17: the same layout as record 16, with String as the declared element type. A
     * repeated string becomes a 9 reference through writeTypedValue.
     */
    private void writeStringArray(BinaryWriter writer, long id, SystemArray array) {
        writer.write((byte)17);
        writer.writeInt((int)id);
        writer.writeInt(array.getLength());
        writeArrayValues(writer, array, ValueConverter.getTypeDescriptor(String.class));
    }

    /**
     * Record 15: id, length of the single dimension, primitive code, then raw element values
     * chosen by type code. For most numeric codes, arrays longer than two elements are copied in
     * bulk through writeChunkedBytes, and shorter ones are written element by element.
     */
    private void writePrimitiveArray(BinaryWriter writer, long id, SystemArray array) {
        writer.write((byte)15);
        writer.writeInt((int)id);
        writer.writeInt(array.getDimensionLength(0));
        TypeDescriptor type = ObjectUtils.typeOf(SystemArray.unwrap(array)).getElementType();
        writeTypeInfo(writer, type);
        switch (TypeDescriptor.getTypeCode(type)) {
            case 3: {
                boolean[] booleans = (boolean[])SystemArray.unwrap(array);
                for (boolean value : booleans) {
                    writer.writeInt(value);
                }

                break;
            }

            case 4: {
                writer.write((char[])SystemArray.unwrap(array));
                break;
            }

            // Codes 5 and 6 both cast to byte[]. Code 6 is always written in one call, while code
            // 5 uses chunked copying above two elements.
            case 5: {
                if (array.getLength() > 2) {
                    writeChunkedBytes(writer, array, 1);
                }
                else {
                    byte[] bytes = (byte[])SystemArray.unwrap(array);
                    for (byte value2 : bytes) {
                        writer.write(value2);
                    }
                }

                break;
            }

            case 6: {
                writer.write((byte[])SystemArray.unwrap(array));
                break;
            }

            case 7: {
                if (array.getLength() > 2) {
                    writeChunkedBytes(writer, array, 2);
                }
                else {
                    short[] shorts = (short[])SystemArray.unwrap(array);
                    for (short value3 : shorts) {
                        writer.write(value3);
                    }
                }

                break;
            }

            case 8: {
                if (array.getLength() > 2) {
                    writeChunkedBytes(writer, array, 2);
                }
                else {
                    int[] ints = (int[])SystemArray.unwrap(array);
                    for (int value4 : ints) {
                        writer.write(value4);
                    }
                }

                break;
            }

            case 9: {
                if (array.getLength() > 2) {
                    writeChunkedBytes(writer, array, 4);
                }
                else {
                    int[] ints2 = (int[])SystemArray.unwrap(array);
                    for (int value5 : ints2) {
                        writer.writeInt(value5);
                    }
                }

                break;
            }

            case 10: {
                if (array.getLength() > 2) {
                    writeChunkedBytes(writer, array, 4);
                }
                else {
                    long[] longs = (long[])SystemArray.unwrap(array);
                    for (long value6 : longs) {
                        writer.write(value6);
                    }
                }

                break;
            }

            case 11: {
                if (array.getLength() > 2) {
                    writeChunkedBytes(writer, array, 8);
                }
                else {
                    long[] longs2 = (long[])SystemArray.unwrap(array);
                    for (long value7 : longs2) {
                        writer.writeInt(value7);
                    }
                }

                break;
            }

            case 12: {
                if (array.getLength() > 2) {
                    writeChunkedBytes(writer, array, 8);
                }
                else {
                    long[] longs3 = (long[])SystemArray.unwrap(array);
                    for (long value8 : longs3) {
                        writer.writeUInt64(value8);
                    }
                }

                break;
            }

            case 13: {
                if (array.getLength() > 2) {
                    writeChunkedBytes(writer, array, 4);
                }
                else {
                    float[] floats = (float[])SystemArray.unwrap(array);
                    for (float value9 : floats) {
                        writer.write(value9);
                    }
                }

                break;
            }

            case 14: {
                if (array.getLength() > 2) {
                    writeChunkedBytes(writer, array, 8);
                }
                else {
                    double[] doubles = (double[])SystemArray.unwrap(array);
                    for (double value10 : doubles) {
                        writer.write(value10);
                    }
                }

                break;
            }

            case 15: {
                Number[] numbers = (Number[])SystemArray.unwrap(array);
                for (Number value11 : numbers) {
                    writer.write(value11);
                }

                break;
            }

            // Each date is written as its tick count, not as a formatted value.
            case 16: {
                DateTimeValue[] dates = (DateTimeValue[])SystemArray.unwrap(array);
                for (DateTimeValue value12 : dates) {
                    writer.writeInt(value12.getTicks());
                }

                break;
            }

            case 18: {
                String[] strings = (String[])SystemArray.unwrap(array);
                for (String value13 : strings) {
                    writer.write(value13);
                }

                break;
            }

            // PropertyCollection is matched by descriptor identity and written as its id. Any
            // other type code throws NotSupportedException naming the type.
            default:
                if (type == ValueConverter.getTypeDescriptor(PropertyCollection.class)) {
                    PropertyCollection[] collections = (PropertyCollection[])SystemArray.unwrap(array);
                    for (PropertyCollection value14 : collections) {
                        writer.writeInt(value14.getId());
                    }

                    break;
                }

                throw new NotSupportedException(StringHelper.concat(new String[]{"Unsupported primitive type: ", type.getFullName()}));
        }
    }

    // Copies the raw bytes of the array to the writer through a reusable buffer
    private void writeChunkedBytes(BinaryWriter writer, SystemArray array, int elementSize) {
        // The length comes from ArrayCopy, and offsets and counts below are in the same units.
        int length = ArrayCopy.getLength(array);

        // A new buffer is made only when none exists, or when this array is larger and the buffer
        // is not yet at full size. Example: lengths 100, then 10000, allocate 100 and then 4096.
        // The 10000 is sent as 4096, 4096 and 1808. After that the 4096 buffer is kept for every
        // later call.
        if (buffer == null || length > buffer.length && buffer.length != bufferSize) {
            buffer = new byte[length <= bufferSize ? length : bufferSize];
        }

        int offset = 0;
        while (length > 0) {
            int count = length < buffer.length ? length : buffer.length;
            ArrayCopy.copy(array, offset, SystemArray.wrap(buffer), 0, count);
            writer.write(buffer, 0, count);
            length -= count;
            offset += count;
        }
    }

    /**
     * Counts consecutive nulls and flushes the run just before the next non-null value and once
     * more at the end. Example: [a, null, null, null, b] becomes a, 13 3, b.
     */
    private void writeArrayValues(BinaryWriter writer, SystemArray array, TypeDescriptor type) {
        int nulls = 0;

        Iterator iterator = array.iterator();
        while (iterator.hasNext()) {
            Object value = iterator.next();
            if (value != null && nulls > 0) {
                writeNullRun(writer, nulls);
                writeTypedValue(writer, type, value);
                nulls = 0;
            }
            else if (value == null) {
                nulls++;
            }
            else {
                writeTypedValue(writer, type, value);
            }
        }

        if (nulls > 0) {
            writeNullRun(writer, nulls);
        }
    }

    // Consecutive nulls are written as single markers or as a counted run
    private void writeNullRun(BinaryWriter writer, int count) {
        // Runs of one or two use the bare 10 marker, since two markers take no more bytes than 13
        // and a count. Up to 255 fits in one count byte after 13. Longer runs use 14 and an int,
        // so 300 becomes 14 then 300.
        if (count == 1) {
            writer.write((byte)10);
        }
        else if (count == 2) {
            writer.write((byte)10);
            writer.write((byte)10);
        }
        else if (count <= 255) {
            writer.write((byte)13);
            writer.write((byte)count);
        }
        else {
            writer.write((byte)14);
            writer.writeInt(count);
        }
    }

    /**
     * Record 9 carries only the id of an object whose record is written elsewhere in the stream.
     */
    private void writeReference(BinaryWriter writer, long id) {
        writer.write((byte)9);
        writer.writeInt((int)id);
    }

    /**
     * Chooses the form of one element or field by its runtime value and its declared type. It
     * writes 10 for null and raw bytes for a primitive, prefixed by 8 and type info when the
     * declared type is not primitive. A value-type declaration gets an inline record with a fresh
     * id, and a string is written inline the first time and as a 9 reference after that. Any other
     * object is queued once and referred to by 9.
     */
    public void writeTypedValue(BinaryWriter writer, TypeDescriptor type, Object value) {
        if (value == null) {
            writer.write((byte)10);
        }
        else if (TypeRules.isPrimitive(ObjectUtils.typeOf(value))) {
            if (!TypeRules.isPrimitive(type)) {
                writer.write((byte)8);
                writeTypeInfo(writer, ObjectUtils.typeOf(value));
            }

            writePrimitive(writer, value);
        }
        else if (type.isValueType()) {
            writeObjectEntry(writer, value, true);
        }
        else if (value instanceof String) {
            int i = 0;
            long id;
            boolean[] m_created = { false };
            id = idGenerator.getId(value, m_created);

            if (m_created[0]) {
                // The id was just created by getId, and writeObjectEntry's own getId returns that
                // same id for the record.
                writeObjectEntry(writer, value, false);
            }
            else {
                writeReference(writer, id);
            }
        }
        else {
            // A raw Java array is wrapped first so writeObjectEntry later sees a SystemArray and
            // routes it to the array writers.
            if (value.getClass().isArray()) {
                value = SystemArray.wrapRankFlag(value, 1, true);
            }

            int i = 0;
            long id;
            boolean[] m_created = { false };
            id = idGenerator.getId(value, m_created);

            if (m_created[0]) {
                pendingObjects.add(value);
            }

            writeReference(writer, id);
        }
    }

    /**
     * Record 6: id followed by the string itself.
     */
    private void writeStringRecord(BinaryWriter writer, long id, String s) {
        writer.write((byte)6);
        writer.writeInt((int)id);
        writer.write(s);
    }

    /**
     * Returns -1 for String's assembly name without writing anything. A string already interned
     * returns its id with no output. A new one emits record 12 with the id and the name, and that
     * id is what callers write into later records.
     */
    public int writeStringHandle(BinaryWriter writer, String s) {
        if (StringHelper.equalsNullSafe(s, stringTypeName)) {
            return -1;
        }

        int i = 0;
        boolean[] m_created = { false };
        // Interning uses the full string before any truncation, so two names sharing text before
        // the comma still get separate ids.
        int id = internString(s, m_created);

        if (!m_created[0]) {
            return id;
        }

        writer.write((byte)12);
        writer.writeInt(id);

        if (writeMode == 1) {
            writer.write(s);
        }
        else {
            // Outside mode 1 only the text before the first comma is written. "Lib,
            // Culture=neutral" becomes "Lib".
            int comma = StringHelper.indexOfChar(s, (char)44);

            if (comma != -1) {
                s = StringHelper.substring(s, 0, comma);
            }

            writer.write(s);
        }

        return id;
    }

    public int writeTypeHandle(BinaryWriter writer, RuntimeAssembly assembly) {
        return writeStringHandle(writer, assembly.getFormatName());
    }

    /**
     * Looks up the assembly string's id without writing anything. writeTypeHandle must have
     * interned it first.
     */
    public int getTypeId(RuntimeAssembly assembly) {
        return getStringId(assembly.getFormatName());
    }

    public int getStringId(String s) {
        return (Integer)stringIds.get(s);
    }

    private int internString(String s, boolean[] m_created) {
        if (stringIds.containsKey(s)) {
            m_created[0] = false;
            return (Integer)stringIds.get(s);
        }

        m_created[0] = true;
        // String handles draw from the same sequence as object ids, so a handle id and an object
        // id never share a number.
        int id = (int)idGenerator.next();
        stringIds.putValue(s, Integer.valueOf(id));
        return id;
    }

    /**
     * Writes one primitive value chosen by type code, without any tag byte. Callers add 8 and type
     * info when the reader cannot infer the type. Code 15 is written as invariant-culture text,
     * and code 16 as ticks.
     */
    public static void writePrimitive(BinaryWriter writer, Object value) {
        TypeDescriptor type = ObjectUtils.typeOf(value);
        switch (TypeDescriptor.getTypeCode(type)) {
            case 3:
                writer.writeInt((Boolean)value);
                break;

            case 4:
                writer.write((char)(Character)value);
                break;

            case 5:
                writer.write((byte)(Byte)value);
                break;

            case 6:
                writer.write((byte)(Byte)value);
                break;

            case 7:
                writer.write((short)(Short)value);
                break;

            case 8:
                writer.write((int)(Integer)value);
                break;

            case 9:
                writer.writeInt((int)(Integer)value);
                break;

            case 10:
                writer.write((long)(Long)value);
                break;

            case 11:
                writer.writeInt((long)(Long)value);
                break;

            case 12:
                writer.writeUInt64((Long)value);
                break;

            case 13:
                writer.write((Float)value);
                break;

            case 14:
                writer.write((Double)value);
                break;

            case 15:
                writer.write(((Number)value).toStringProvider(CultureInfo.getInvariant()));
                break;

            case 16:
                writer.writeInt(((DateTimeValue)value).getTicks());
                break;

            case 18:
                writer.write((String)value);
                break;

            default:
                if (type == ValueConverter.getTypeDescriptor(PropertyCollection.class)) {
                    writer.writeInt(((PropertyCollection)value).getId());
                    break;
                }

                throw new NotSupportedException(StringHelper.concat(new String[]{"Unsupported primitive type: ", ObjectUtils.typeOf(value).getFullName()}));
        }
    }

    public static void writeTypeCode(BinaryWriter writer, TypeDescriptor type) {
        writer.write(getTypeCategory(type));
    }

    // Category of a type as stored in the stream: primitive, string, object, arrays, system or user class
    public static byte getTypeCategory(TypeDescriptor type) {
        if (type == ValueConverter.getTypeDescriptor(String.class)) {
            return 1;
        }

        if (TypeRules.isPrimitive(type)) {
            return 0;
        }

        if (type == ValueConverter.getTypeDescriptor(Object.class)) {
            return 2;
        }

        if (type.isArray() && type.getArrayRank() == 1 && type.getElementType() == ValueConverter.getTypeDescriptor(Object.class)) {
            return 5;
        }

        if (type.isArray() && type.getArrayRank() == 1 && type.getElementType() == ValueConverter.getTypeDescriptor(String.class)) {
            return 6;
        }

        if (type.isArray() && type.getArrayRank() == 1 && TypeRules.isPrimitive(type.getElementType())) {
            return 7;
        }

        if (type.getAssembly() == stringTypeHandle) {
            return 3;
        }

        return 4;
    }

    /**
     * Writes the extra type data each category needs: a primitive code for 0, the full name for 3,
     * the full name plus assembly id for 4, and the element's primitive code for 7. Categories 1,
     * 2, 5 and 6 add nothing.
     */
    public void writeTypeInfo(BinaryWriter writer, TypeDescriptor type) {
        switch (getTypeCategory(type)) {
            case 0:
                writer.write(TypeRules.primitiveCode(type));
                break;

            case 3:
                writer.write(type.getFullName());
                break;

            case 4:
                writer.write(type.getFullName());
                writer.writeInt(getTypeId(type.getAssembly()));
                break;

            case 7:
                writer.write(TypeRules.primitiveCode(type.getElementType()));
                break;
        }
    }

    /**
     * The first record written for a type together with the id of the object that wrote it.
     * writeGenericObject uses that id in code-1 records.
     */
    private static class ReferenceEntry {
        public ObjectRecord entryType;
        public long objectId;

        public ReferenceEntry(ObjectRecord entryType, long objectId) {
            this.entryType = entryType;
            this.objectId = objectId;
        }
    }
}
