package com.belvovio.metadata.internal.psd.internal.serialization2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.TimeSpan;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.SystemType;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.SystemArray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.ArrayAccess;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.ObjectUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.Decimal;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.DateTime;
import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.ObjectMap;
import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.imaging.core.psd.internal.reflection.ClassName;
import com.belvovio.metadata.internal.imaging.core.psd.internal.serialization.HandleTable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.serialization.WriteState;
import com.belvovio.metadata.internal.imaging.core.psd.internal.serialization.Options;
import com.belvovio.metadata.internal.imaging.core.psd.internal.serialization.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.serialization.CustomWritable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.serialization.Handler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.serialization.Context;
import com.belvovio.metadata.internal.imaging.core.psd.internal.serialization.Archive;
import com.belvovio.metadata.internal.libs.core.psd.internal.fileio.StreamWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.globalization.Culture;

import java.util.Iterator;

/**
 * Writes an object graph as a stream of tagged records. Each object gets a handle, and strings and
 * class names are written once and then referenced by id. Objects found while writing others wait
 * on a stack until writePending reaches them. An instance keeps its handles, interned names and
 * first records per type across writeRoot calls.
 */
class ObjectGraphWriter {
    
    // Assigns handles to the written objects.
    private HandleTable handleTable = new HandleTable();

    // Map of type names to the first record written for them.
    private ObjectMap valueEntries = new ObjectMap();

    // Stack of objects to be written.
    private ObjectStack pending = new ObjectStack();

    // Map of strings to their handle value.
    private ObjectMap stringIndices = new ObjectMap();

    // Shared per-options caches of the values used to write each type.
    static final ObjectMap classCache = new ObjectMap();

    // Types
    static ClassName stringType = TypeUtils.getTypeInfo(String.class).getScope();
    static String stringTypeName = TypeUtils.getTypeInfo(String.class).getScope().getName();

    // Repository of external type serializers
    private Context serializers;
    private Options options = new Options();
    private int formatVersion;
    private int compatLevel;
    /**
     * Scratch buffer for raw array copies, kept between calls to writeArrayBytes.
     */
    private byte[] buffer;
    /**
     * Upper limit, in bytes, on the scratch buffer that writeArrayBytes allocates.
     */
    private int bufferSize = 4 * 1024;
    private WriteState writeState;

    /**
     * Initializes a new instance of the ObjectGraphWriter class.
     * @param writer The source of the writer settings.
     */
    public ObjectGraphWriter(TableReader writer) {
        this.serializers = writer.getSerializers();
        // The options are copied into this instance's own Options object.
        writer.getOptions().copyTo(this.options);
        this.formatVersion = writer.getFormatVersion();
        this.compatLevel = writer.getCompatLevel();
        // writeState is built from the source writer's options context, not from the copy.
        this.writeState = new WriteState(writer.getOptions().getContext());
    }

    /**
     * Emit the record for the root object and all objects that it references.
     * @param writer The stream to write to.
     * @param rootObject The root object to be written.
     * @param rootRefs Array of object references.
     */
    public void writeRoot(StreamWriter writer, Object rootObject, Object[] rootRefs) {
        // Add the root object to a pending list of objects to encode;
        this.pending.clear();
        if (rootRefs != null) {
            this.enqueue(rootRefs);
        }

        // pending is a stack, so the root object, pushed last, is written first. Objects it
        // references are pushed on top and written before the rootRefs item, which is pushed as a
        // single object.
        this.enqueue(rootObject);
        this.writePending(writer);
        // tag the end of the object graph:
        writeEndMarker(writer);
        // Only pending and writeState are reset per call. handleTable, stringIndices and
        // valueEntries keep their contents, so a later call on the same instance refers back to
        // handles, class names and first records from earlier calls.
        writeState.reset();
    }
    
    /**
     * Enqueue an object for writing.
     * @param obj The object to queue.
     */
    public void enqueue(Object obj) {
        this.pending.push(obj);
    }
    
    /**
     * Write records for all enqueued objects
     * @param writer The stream to write to.
     */
    public void writePending(StreamWriter writer) {
        while (this.pending.size() > 0) {
            // Writing one object can push more objects, so the loop runs until everything
            // reachable has been written.
            writeValue(writer, this.pending.pop(), false);
        }
    }
    
    /**
     * Emit the record for the specified object.
     * @param writer The stream to write to.
     * @param value The object to be encoded.
     * @param forceAssignedId
     * True if the object must be assigned a new ID. Otherwise the ID already
     * assigned to the object is used, or a new one if it has none yet.
     */
    public void writeValue(StreamWriter writer, Object value, boolean forceAssignedId) {
        long handle;
        // A forced id is taken fresh, without looking up any id the object already has.
        if (forceAssignedId) {
            handle = this.handleTable.nextId();
        }
        else {
            // see if object has been serialized already
            boolean[] out0 = { false };
            handle = this.handleTable.getId(value, out0);
            boolean isNew = out0[0];
        }

        if (value instanceof String)
        {
            String text = (String) value;
            writeString(writer, handle, text);
        }
        else if (value instanceof SystemArray)
        {
            SystemArray array = (SystemArray) value;
            writeArray(writer, handle, array);
        }
        else
        {
            writeObject(writer, handle, value);
        }
    }
    
    /**
     * Writes out a stream terminator code.
     * @param writer
     * The stream to write to.
     */
    public static void writeEndMarker(StreamWriter writer)
    {
        writer.writeByte((byte) 11);
    }
    
    /**
     * Emit the record for the specified object.
     * @param writer The stream to write to.
     * @param handle The object instance handle.
     * @param value The object to be encoded.
     */
    private void writeObject(StreamWriter writer, long handle, Object value)
    {
        // Get the object's format value.
        WritableValue[] outEntry = { null };

        Object[] outObj = { null };

        resolveObject(value, outEntry, outObj);

        WritableValue entry = outEntry[0];

        Object obj = outObj[0];

        // see if a record for this type has already been written; if so, emit
        // a record that refers to it.
        Reference reference = (Reference) this.valueEntries.getItem(entry.typeName);
        if (reference != null)
        {
            // Only a matching entry may reuse the earlier record's layout. A non-matching one
            // falls through and writes a full record, while the map keeps the first record for the
            // type.
            if (entry.matches(reference.valueRef))
            {
                // Refer to the handle of the first record and write the members only.
                writer.writeByte((byte) 1);
                // Handles are written as 32-bit ints, so a handle above Integer.MAX_VALUE is
                // truncated by the cast.
                writer.writeInt((int) handle);
                writer.writeInt((int) reference.handle);
                entry.writeMembers(this, writer, obj);
                return;
            }
        }
        else
        {
            // First record of this type: remember it together with its handle.
            reference = new Reference(entry, handle);
            this.valueEntries.setItem(entry.typeName, reference);
        }

        // what record type is emitted depends on many factors
        int recordType;
        int stringIndex = -1;
        // starts with the users value:
        boolean useWide = entry.needsMemberTypes() || compatLevel == 1;

        // types from the String type's scope need no class index
        if (StringFormatter.areEqual(entry.scopeName, ObjectGraphWriter.stringTypeName))
        {
            // Types in the String type's scope use tag 2 or 4 and carry no class index; other
            // types use tag 3 or 5. The wide tags 4 and 5 are chosen when the entry needs member
            // types or compatLevel is 1.
            recordType = useWide ? 4 : 2;
        }
        else
        {
            // Figure out what record should frame this instance.
            recordType = useWide ? 5 : 3;
            // Add the object's class to the list of discovered classes.
            stringIndex = writeStringIndex(writer, entry.scopeName);
        }

        entry.writePrelude(this, writer);
        // Write the object's header.
        writer.writeByte((byte) recordType);
        // Write the handle.
        writer.writeInt((int) handle);
        // Write type information.
        writer.writeString(entry.typeName);
        entry.writeMemberInfo(this, writer, useWide);
        // if this is not a string instance, write the type instance index.

        if (stringIndex != -1)
        {
            writer.writeInt(stringIndex);
        }

        // Write the object.
        entry.writeMembers(this, writer, obj);
    }

    private void resolveObject(Object value, WritableValue[] outval, Object[] outobj) {
        // determine the Value's class; this will be exactly the type in the
        // final object record
        SystemType objectType = ObjectUtils.getType(value);
        ReplacedValue replaced;
        // An external handler takes precedence. Its objects skip checkSerializable,
        // writeState.record and the CustomWritable path, and are written from the Archive the
        // handler fills.
        if (this.serializers != null) {
            Context out0[] = new Context[] { null };
            Handler handler = this.serializers.getHandler(objectType, this.options.getContext(), out0);
            Context selector = out0[0];
            if (handler != null) {
                Archive air = new Archive(objectType, new ByteBuffer2());
                handler.serialize(value, air, this.options.getContext());
                outval[0] = new ObjectValue(objectType, air);
                outobj[0] = air;
                return;
            }
        }
        PrimitiveHelpers.checkSerializable(objectType, serializers, options);
        writeState.record(value);

        CustomWritable replacement = value instanceof CustomWritable ? (CustomWritable) value
                : null;
        if (replacement != null) {
            Archive air = new Archive(objectType, new ByteBuffer2());
            replacement.writeTo(air, this.options.getContext());
            outval[0] = new ObjectValue(objectType, air);
            outobj[0] = air;
        } else {
            outobj[0] = value;
            // When a selector is set, a fresh ReplacedValue is made for each object and the shared
            // cache is bypassed.
            if (this.options.getSelector() != null) {
                replaced = new ReplacedValue(objectType, this.options);
                outval[0] = replaced;
                return;
            }
            // Get the object's format information. If this is a type that has
            // never been encountered before, then use a generic value.
            boolean justCreated = false;
            ObjectMap cache;
            // The global lock is held only to find or create the map for this cache key. Lookups
            // and inserts then lock just that map, so writers with different cache keys do not
            // contend on each other's entries. The cache is static, so writers with the same key
            // share values.
            synchronized (ObjectGraphWriter.classCache) {
                cache = (ObjectMap) ObjectGraphWriter.classCache.getItem(this.options.getCacheKey());
                if (cache == null) {
                    cache = new ObjectMap();
                    ObjectGraphWriter.classCache.setItem(this.options.getCacheKey(), cache);
                    justCreated = true;
                }
            }
            outval[0] = null;

            synchronized (cache) {
                // A map created just now is empty, so the lookup is skipped.
                if (!justCreated) {
                    outval[0] = (WritableValue) cache.getItem(objectType);
                }
                if (outval[0] == null) {
                    outval[0] = createFallbackValue(objectType);
                }
                // The value is stored even when it came from the cache. If createFallbackValue
                // throws, nothing is stored for the type.
                cache.setItem(objectType, outval[0]);
            }
        }
    }

    private WritableValue createFallbackValue(SystemType objectType) {
        if (PrimitiveHelpers.fallbackEnabled) {
            return new ReplacedValue(objectType, this.options);
        }
        else {
            throw new UnsupportedFeatureException();
        }
    }

    /**
     * Emit the encoded elements from the specified array.
     * @param writer The stream to write to.
     * @param handle The object instance handle.
     * @param array The array to be encoded.
     * 
     */
    private void writeArray(StreamWriter writer, long handle, SystemArray array) {
        // obtain the element type of the array
        SystemType valueType = ObjectUtils.getType(SystemArray.unwrap(array)).getUnderlyingType();

        // determine the type of record to emit.
        if (valueType == TypeUtils.getTypeInfo(Object.class) && (array.getRank() == 1)) {
            // Rank-1 arrays of Object, String or a primitive get the compact tags 16, 17 or 15.
            // Everything else takes the generic tag 7 record in writeArrayBody.
            writeObjectArray(writer, handle, array);
        }
        else if (valueType == TypeUtils.getTypeInfo(String.class) && (array.getRank() == 1)) {
            writeStringArray(writer, handle, array);
        }
        else if (PrimitiveHelpers.isPrimitive(valueType) && (array.getRank() == 1)) {
            writePrimitiveArray(writer, handle, array);
        }
        else {
            // slow array serialization
            writeArrayBody(writer, handle, array);
        }
    }

    private void writeArrayBody(StreamWriter writer, long handle,
            SystemArray array) {
        SystemType elementType = ObjectUtils.getType(SystemArray.unwrap(array)).getUnderlyingType();
        byte recordType;

        // Get the proper class index for the array if the element type isn't
        // constructed.
        if (!elementType.isConstructedGeneric()) {
            // This must come before the array header. It may emit a class name record (tag 12),
            // and the type header written later refers to that record by index through classIndex,
            // which requires it to exist.
            writeClassIndex(writer, elementType.getScope());
        }

        // Emit the array header.
        writer.writeByte((byte) 7);

        writer.writeInt((int) handle);

        // Array kind: 1 for constructed element types, 0 for single dimension,
        // 2 for multi-dimensional arrays.
        if (elementType.isConstructedGeneric()) {
            recordType = 1;
            writer.writeByte((byte)recordType);
        }
        else if (array.getRank() == 1) {
            recordType = 0;
            writer.writeByte((byte)recordType);
        }
        else {
            // all other multi-dimension arrays.
            recordType = 2;
            writer.writeByte((byte)recordType);
        }

        // Record the Rank
        writer.writeInt(array.getRank());

        // Write the length of each dimension.
        for (int i = 0; i < array.getRank(); i++) {
            // Each length is written as the upper bound plus one; for example, an upper bound of 4
            // gives 5.
            writer.writeInt(array.getUpperBound(i) + 1);
        }

        writeTypeCode(writer, elementType);

        writeTypeHeader(writer, elementType);

        // Rank-1 arrays of non-primitive elements get null-run compression. All other arrays write
        // every element, each null as its own tag 10.
        if ((array.getRank() == 1) && !elementType.isPrimitive())
        {
            writeArrayElements(writer, array, elementType);
        }
        else
        {
            // write the contents of the array.
            for (Iterator enumerator = array.getEnumerator(); enumerator.hasNext();) {
                Object current = enumerator.next();

                // ensure we use a matching type
                writeElement(writer, elementType, current);
            }
        }
    }
    
    /**
     * Emit the object array values.
     * 
     * @param writer The stream to write to.
     * @param handle The object instance handle.
     * @param value The object value array.
     */
    private void writeObjectArray(StreamWriter writer, long handle, SystemArray value) {
        writer.writeByte((byte) 16);
        writer.writeInt((int) handle);
        writer.writeInt(value.getLength());
        writeArrayElements(writer, value, TypeUtils.getTypeInfo(Object.class));
    }
    
    /**
     * Emit the string array values.
     * @param writer The stream to write to.
     * @param handle The object instance handle.
     * @param value The string array.
     */
    private void writeStringArray(StreamWriter writer, long handle, SystemArray value) {
        writer.writeByte((byte) 17);
        writer.writeInt((int) handle);
        writer.writeInt(value.getLength());
        writeArrayElements(writer, value, TypeUtils.getTypeInfo(String.class));
    }
    
    /**
     * Writes an array of primitives to the stream. Arrays of more than two
     * numeric elements are copied as raw bytes.
     * @param writer The stream to write to.
     * @param handle The object instance handle.
     * @param array The array object.
     */
    private void writePrimitiveArray(StreamWriter writer, long handle, SystemArray array) {
        // Write the header.
        writer.writeByte((byte) 15);
        writer.writeInt((int) handle);
        // Only the length of dimension 0 is written, because this path is reached only for rank-1
        // arrays.
        writer.writeInt(array.getDimensionLength(0));
        // Record the primitive type
        SystemType primitiveType = ObjectUtils.getType(SystemArray.unwrap(array)).getUnderlyingType();
        writeTypeHeader(writer, primitiveType);
        // Write the array in a type-specific manner.
        switch (SystemType.getTypeCode(primitiveType)) {
            // Only the fixed-size numeric types with more than two elements take the raw byte
            // copy; one or two elements are written one at a time. Booleans, chars, decimals,
            // dates and strings always go element by element, and unsigned bytes always go as one
            // block.
            case 3: // Boolean
                for (boolean item : (boolean[]) SystemArray.unwrap(array)) {
                    writer.writeBoolean(item);
                }
                break;
            case 4: // Char
                char[] chars = (char[]) SystemArray.unwrap(array);
                writer.writeChars(chars);
                break;
            case 5: // SByte
                if (array.getLength() > 2) {
                    writeArrayBytes(writer, array, 1);
                }
                else {
                    for (byte item : (byte[]) SystemArray.unwrap(array)) {
                        writer.writeByte(item);
                    }
                }
                break;
            case 6: // Byte
                byte[] buffer = (byte[]) SystemArray.unwrap(array);
                writer.writeBytes(buffer);
                break;
            case 7: // Int16
                if (array.getLength() > 2) {
                    writeArrayBytes(writer, array, 2);
                }
                else {
                    for (short item : (short[]) SystemArray.unwrap(array)) {
                        writer.writeShort(item);
                    }
                }
                break;
            case 8: // UInt16
                if (array.getLength() > 2) {
                    writeArrayBytes(writer, array, 2);
                }
                else {
                    for (int item : (int[]) SystemArray.unwrap(array)) {
                        writer.writeTruncatedShort(item);
                    }
                }
                break;
            case 9: // Int32
                if (array.getLength() > 2) {
                    writeArrayBytes(writer, array, 4);
                }
                else {
                    for (int item : (int[]) SystemArray.unwrap(array)) {
                        writer.writeInt(item);
                    }
                }
                break;
            case 10: // UInt32
                if (array.getLength() > 2) {
                    writeArrayBytes(writer, array, 4);
                }
                else {
                    for (long item : (long[]) SystemArray.unwrap(array)) {
                        writer.writeTruncatedInt(item);
                    }
                }
                break;
            case 11: // Int64
                if (array.getLength() > 2) {
                    writeArrayBytes(writer, array, 8);
                }
                else {
                    for (long item : (long[]) SystemArray.unwrap(array)) {
                        writer.writeLong(item);
                    }
                }
                break;
            case 12: // UInt64
                if (array.getLength() > 2) {
                    writeArrayBytes(writer, array, 8);
                }
                else {
                    for (long item : (long[]) SystemArray.unwrap(array)) {
                        writer.writeUnsignedLong(item);
                    }
                }
                break;
            case 13: // Single
                if (array.getLength() > 2) {
                    writeArrayBytes(writer, array, 4);
                }
                else {
                    for (float item : (float[]) SystemArray.unwrap(array)) {
                        writer.writeFloat(item);
                    }
                }
                break;
            case 14: // Double
                if (array.getLength() > 2) {
                    writeArrayBytes(writer, array, 8);
                }
                else {
                    for (double item : (double[]) SystemArray.unwrap(array)) {
                        writer.writeDouble(item);
                    }
                }
                break;
            case 15: // Decimal
                Decimal[] values = (Decimal[]) SystemArray.unwrap(array);
                for (Decimal item : values) {
                    writer.writeGuid(item);
                }
                break;
            case 16: // DateTime
                DateTime[] dates = (DateTime[]) SystemArray.unwrap(array);
                for (DateTime d : dates) {
                    writer.writeLong(d.toBinary());
                }
                break;
            case 18: // String
                String[] text = (String[]) SystemArray.unwrap(array);
                for (String item : text) {
                    writer.writeString(item);
                }
                break;
            default:
                if (primitiveType == TypeUtils.getTypeInfo(TimeSpan.class)) {
                    TimeSpan[] spans = (TimeSpan[]) SystemArray.unwrap(array);
                    for (TimeSpan timeSpan : spans) {
                        writer.writeLong(timeSpan.getTicks());
                    }
                }
                else {
                    // something outside of the type codes is handled here
                    throw new NotSupportedException(StringFormatter.concat(new String[]{"Unsupported primitive type: ",
                            primitiveType.getFullName()}));
                }
                break;
        }
    }
    
    /**
     * Writes out the raw memory bytes of the array to the stream.
     *
     * @param writer The stream to write to.
     * @param array The source array.
     * @param valueSize size of a single element, in bytes
     */
    private void writeArrayBytes(StreamWriter writer, SystemArray array, int valueSize) {
        // --- get a buffer for reading
        int remaining = ArrayAccess.byteLength(array);
        int index = 0;
        // The scratch buffer is reused across calls and replaced only when it is missing, or when
        // it is smaller than this array and not yet at the bufferSize cap. A buffer already at the
        // cap is kept, and the data goes out in blocks. For example, a first 100-byte array
        // allocates 100 bytes. A later 10000-byte array then allocates 4096 and is written as
        // blocks of 4096, 4096 and 1808 bytes.
        if ((this.buffer == null) || ((remaining > buffer.length) && (this.buffer.length != this.bufferSize)))
        {
            this.buffer = new byte[(remaining <= this.bufferSize) ? remaining : this.bufferSize];
        }

        while (remaining > 0)
        {
            int blockSize = (remaining < buffer.length) ? remaining : buffer.length;
            // --- copy to the buffer
            ArrayAccess.blockCopy(array, index, SystemArray.wrap(this.buffer), 0, blockSize);
            writer.writeBytesRange(this.buffer, 0, blockSize);
            remaining -= blockSize;
            // index counts bytes, like remaining, so the source offset advances by exactly the
            // block just copied.
            index += blockSize;
        }
    }

    // Writes the elements of a single-dimension array; runs of nulls are
    // written as null run records.
    private void writeArrayElements(StreamWriter writer, SystemArray data, SystemType valueType)
    {
        int nullCount = 0;
        Iterator enumerator = data.getEnumerator();
        Object value;
        while (enumerator.hasNext())
        {
            value = enumerator.next();
            // A pending run of nulls is flushed before the next non-null element, so element order
            // is kept. For [a, null, null, null, b] this writes a, then tag 13 with count 3, then
            // b.
            if ((value != null) && (nullCount > 0))
            {
                writeNullRun(writer, nullCount);
                writeElement(writer, valueType, value);
                nullCount = 0;
            }
            else if (value == null)
            {
                nullCount++;
            }
            else
            {
                writeElement(writer, valueType, value);
            }
        }
        // A run at the end of the array has no following element to flush it, so it is written
        // here.
        if (nullCount > 0)
        {
            writeNullRun(writer, nullCount);
        }
    }

    private void writeNullRun(StreamWriter writer, int nullCount) {
        if (nullCount == 1) {
            // a single null value in the list
            writer.writeByte((byte) 10);
        }
        else if (nullCount == 2) {
            // two nulls in the list
            writer.writeByte((byte) 10);
            writer.writeByte((byte) 10);
        }
        else if (nullCount <= Byte.MAX_VALUE - Byte.MIN_VALUE) {
            // a sequence of null references in the list
            writer.writeByte((byte) 13);
            writer.writeByte((byte)nullCount);
        }
        else {
            // a very long sequence of nulls in the list
            writer.writeByte((byte) 14);
            writer.writeInt(nullCount);
        }
    }
    
    /**
     * Emits a reference to the object with the specified handle.
     * @param writer The stream.
     * @param handle The object instance handle.
     */
    private void writeReference(StreamWriter writer, long handle) {
        writer.writeByte((byte) 9);
        writer.writeInt((int) handle);
    }
    
    /**
     * Writes an array element to the stream: nulls and primitives inline,
     * strings and other objects as a record or a reference to one.
     * 
     * @param writer The stream.
     * @param valueType The element type.
     * @param value The element value to write.
     */
    public void writeElement(StreamWriter writer, SystemType valueType, Object value) {
        // if the value is null then write a null value and stop
        if (value == null) {
            writer.writeByte((byte) 10);
            return;
        }
        SystemType t = ObjectUtils.getType(value);
        // check if the type is primitive:
        if (PrimitiveHelpers.isPrimitive(t) == true) {
            // A primitive in a slot whose declared type is not primitive is prefixed with tag 8
            // and its type header, so the reader knows how to decode it. In a primitive slot, the
            // value is written bare.
            if (PrimitiveHelpers.isPrimitive(valueType) != true) {
                writer.writeByte((byte) 8);
                writeTypeHeader(writer, ObjectUtils.getType(value));
            }
            writePrimitive(writer, value);
        }
        else {
            if (valueType.isPrimitive()) {
                // A non-primitive value in a primitive-typed slot is written inline as a full
                // record under a freshly assigned id instead of being queued.
                writeValue(writer, value, true);
            }
            else if (value instanceof String) {
                long handle;
                // See if this element has already been written.
                boolean[] out0 = { false };
                handle = this.handleTable.getId(value, out0);
                boolean newRecord = out0[0];
                // The first occurrence of a string is written inline where it appears. Later
                // occurrences become tag 9 references to its handle.
                if (newRecord) {
                    // Encode the entire object.
                    writeValue(writer, value, false);
                }
                else {
                    writeReference(writer, handle);
                }
            }
            else {
                // Other objects are queued for writing and referenced here;
                // plain arrays are wrapped first.
                if (value.getClass().isArray()) {
                    // Plain Java arrays are wrapped so that writeValue sees a SystemArray and
                    // writes an array record rather than an object record.
                    value = SystemArray.wrapRanked(value, 1, true);
                }
                long handle;
                boolean[] out1 = { false };
                // getId registers the object, so it is pushed only when it is new. Every
                // occurrence, including the first, is written here as a reference.
                handle = handleTable.getId(value, out1);
                boolean newRecord = out1[0];
                // determine if the object has already been written.
                if (newRecord) {
                    // No - add the object to the list of objects to write.
                    this.pending.push(value);
                }
                // write the reference:
                writeReference(writer, handle);
            }
        }
    }
    
    /**
     * Write the specified string value to the stream.
     * @param writer The stream.
     * @param value The string to write.
     * @param handle The handle of the string's instance.
     */
    private void writeString(StreamWriter writer, long handle, String value) {
        writer.writeByte((byte) 6);
        writer.writeInt((int) handle);
        writer.writeString(value);
    }
    
    /**
     * Emits the index of the specified type.
     * @param writer The stream to write to.
     * @param type The type reference to emit.
     * @return The assigned class ID.
     */
    public int writeClassIndex(StreamWriter writer, ClassName type)
    {
        return writeStringIndex(writer, type.getName());
    }
    
    /**
     * Returns the index of the specified type.
     * @param type The type reference to look up.
     * @return The index assigned to the type.
     */
    public int classIndex(ClassName type)
    {
        return stringIndex(type.getName());
    }
    
    /**
     * Emits the index of the specified type name.
     * @param writer The stream to write to.
     * @param name The type name to emit.
     * @return The assigned class ID, or -1 for the String type's name.
     */
    public int writeStringIndex(StreamWriter writer, String name) {
        // The String type's name is never interned or written. The -1 tells callers there is no
        // class index.
        if (StringFormatter.areEqual(name, stringTypeName)) {
            // special case; this is always string
            return -1;
        }
        else {
            int stringId;
            boolean[] out0 = { false };
            stringId = internString(name, out0);
            boolean added = out0[0];
            // A name is written as a tag 12 record only the first time it is seen. Later calls
            // just return its id.
            if (!added) {
                return stringId;
            }

            // the name has not been written yet; write it now
            writer.writeByte((byte) 12);
            writer.writeInt(stringId);
            switch (formatVersion) {
                case 1:
                    writer.writeString(name);
                    break;
                default:
                    // For format versions other than 1, the name is cut at its first comma, so
                    // "Foo, Bar" is written as "Foo". Version 1 keeps the full name.
                    int index = StringFormatter.indexOf(name, ',');
                    if (index != -1) {
                        name = StringFormatter.substring(name, 0, index);
                    }
                    writer.writeString(name);
                    break;
            }
            return stringId;
        }
    }
    
    /**
     * Returns the index of the specified type name.
     * @param name The type name to lookup.
     * @return The assigned class ID.
     */
    public int stringIndex(String name) {
        // Precondition: the name must already have been interned by writeStringIndex. Otherwise
        // getItem yields null, and unboxing it throws NullPointerException.
        return (Integer) this.stringIndices.getItem(name);
    }
    
    /**
     * Returns the ID associated with the string, assigning a new one if needed.
     * @param value The string to intern.
     * @param added Set to true only when a new ID was assigned.
     * @return The string's identity.
     */
    private int internString(String value, boolean[] added) {
        if (this.stringIndices.containsKey(value)) {
            added[0] = false;
            return (Integer) this.stringIndices.getItem(value);
        }
        // String ids are drawn from the same handle table as object handles.
        added[0] = true;
        int tag = (int)this.handleTable.nextId();
        this.stringIndices.addItem(value, tag);
        return tag;
    }
    
    /**
     * Write a primitive object to a stream.
     * @param writer The stream to write to.
     * @param value The value to write.
     */
    public static void writePrimitive(StreamWriter writer, Object value) {
        SystemType objectType = ObjectUtils.getType(value);

        switch (SystemType.getTypeCode(objectType)) {
            case 3: // Boolean
                writer.writeBoolean(((Boolean) value).booleanValue());
                break;
            case 4: // Char
                writer.writeChar(((Character) value).charValue());
                break;
            case 5: // SByte
                writer.writeByte(((Byte) value).byteValue());
                break;
            case 6: // Byte
                writer.writeByte(((Byte) value).byteValue());
                break;
            case 7: // Int16
                writer.writeShort(((Short) value).shortValue());
                break;
            case 8: // UInt16
                writer.writeTruncatedShort((Integer) value);
                break;
            case 9: // Int32
                writer.writeInt(((Integer) value).intValue());
                break;
            case 10: // UInt32
                writer.writeTruncatedInt((Long) value);
                break;
            case 11: // Int64
                writer.writeLong(((Long) value).longValue());
                break;
            case 12: // UInt64
                writer.writeUnsignedLong((Long) value);
                break;
            case 13: // Single
                writer.writeFloat(((Float) value).floatValue());
                break;
            case 14: // Double
                writer.writeDouble(((Double) value).doubleValue());
                break;
            case 15: // Decimal
                // Decimals are written as text in the invariant culture, so the output does not
                // depend on the current locale.
                writer.writeString(((Decimal) value).format(Culture.getInvariantCulture()));
                break;
            case 16: // DateTime
                writer.writeLong(((DateTime) value).toBinary());
                break;
            case 18: // String
                writer.writeString((String) value);
                break;
            default:
                if (objectType == TypeUtils.getTypeInfo(TimeSpan.class)) {
                    writer.writeLong(((TimeSpan) value).getTicks());
                }
                else {
                    throw new NotSupportedException(StringFormatter.concat(new String[]{"Unsupported primitive type: ",
                            ObjectUtils.getType(value).getFullName()}));
                }
                break;
        }
    }

    /**
     * Write a type code to the stream.
     * @param writer The stream to write to.
     * @param type The type whose code to emit.
     */
    public static void writeTypeCode(StreamWriter writer, SystemType type)
    {
        writer.writeByte(typeCodeOf(type));
    }

    /**
     * Determine the type code of the specified type.
     * @param type The type whose code to return.
     * @return The binfmt type code.
     */
    public static byte typeCodeOf(SystemType type)
    {
        // The checks run in order and the first match wins. Codes 5 to 7 cover size-1 constructed
        // generics over Object, String or a primitive. Code 3 is for other types in the String
        // type's scope, and code 4 for everything left.
        if (type == TypeUtils.getTypeInfo(String.class))
        {
            return 1;
        }
        else if (PrimitiveHelpers.isPrimitive(type))
        {
            return 0;
        }
        else if (type == TypeUtils.getTypeInfo(Object.class))
        {
            return 2;
        }
        else if (type.isConstructedGeneric() && (type.getSize() == 1)
                && (type.getUnderlyingType() == TypeUtils.getTypeInfo(Object.class)))
        {
            return 5;
        }
        else if (type.isConstructedGeneric() && (type.getSize() == 1)
                && (type.getUnderlyingType() == TypeUtils.getTypeInfo(String.class)))
        {
            return 6;
        }
        else if (type.isConstructedGeneric() && (type.getSize() == 1)
                && PrimitiveHelpers.isPrimitive(type.getUnderlyingType()))
        {
            return 7;
        }
        else if (type.getScope() == stringType)
        {
            // a type from the String type's scope
            return 3;
        }
        else
        {
            return 4;
        }
    }

    /**
     * Write the type reference for the specified type.
     * @param writer The stream to write to.
     * @param type The type of whose reference to emit.
     */
    public void writeTypeHeader(StreamWriter writer, SystemType type)
    {
        final byte tag = typeCodeOf(type);
        switch (tag)
        {
            case 0:
                // Record the primitive type code
                writer.writeByte(PrimitiveHelpers.getPrimitiveCode(type));
                break;
            case 3:
                // write the full name for a type from the String type's scope
                writer.writeString(type.getFullName());
                break;
            case 4:
                // write the full name and the index of the type's scope
                writer.writeString(type.getFullName());
                // classIndex requires the scope name to have been written first. writeArrayBody
                // ensures this by calling writeClassIndex before it writes the type header.
                writer.writeInt(classIndex(type.getScope()));
                break;
            case 7:
                // Record the element's primitive type code
                writer.writeByte(PrimitiveHelpers.getPrimitiveCode(type.getUnderlyingType()));
                break;
            // Codes 1, 2, 5 and 6 need no data beyond the code byte.
            default:
                break;
        }
    }
    
    // A Reference object holds the Value and the handle of the first record written for its type.
    private static class Reference {
        public WritableValue valueRef;
        public long handle;
        
        public Reference(WritableValue value, long handle) {
            this.valueRef = value;
            this.handle = handle;
        }
    }
}
