/*
 * Keeps a keyed map of engine objects, stamps stored values with this dictionary's indirect
 * object, and reads and writes the "<<" … ">>" text form. When a delegate is set, most accessors
 * hand off to it, so a wrapper shares the delegate's entries, indirect object and read-only flag.
 * The nested serializer writes each key as a name followed by its value through the default
 * serializer, while a pushed tracker records the keys. Reading parses name/value pairs into
 * setItem2 with the serializing flag raised, absorbs comments, and swaps in a stream object when
 * the keyword "stream" follows. Path helpers walk nested dictionaries by key.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.streams;

import com.belvovio.metadata.internal.c.a.pd.internal.logging.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.ObjectTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.PrimitiveSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.SerializablePrimitive;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.SerializationException;
import com.belvovio.metadata.internal.c.a.pd.internal.serialization.SerializerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.PdfItemMap;
import com.belvovio.metadata.internal.c.a.pd.internal.iteration.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ICollection2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PdfDictionary extends PdfObject implements SerializablePrimitive, IPdfDictionary {

    /**
     * Used only to log a ClassCastException before it is rethrown as a SerializationException.
     */
    private static final Logger LOGGER = ExceptionLogger.getLogger(PdfDictionary.class.getName());
    /**
     * This object's own store. While a delegate is set it sits unused, because the accessors read
     * the delegate's map instead. Deserializing clears it, and setEntries refuses null.
     */
    private PdfItemMap entries;
    // When set, all entry access is forwarded to this dictionary.
    private IPdfDictionary delegate;
    /**
     * Checked by setItem2, which skips the check while serializing. isReadOnly gives precedence to
     * the delegate's flag.
     */
    private boolean readOnly;

    /**
     * The argument must be both an IPdfDictionary and an EngineContext. The base constructor and
     * the null check run before delegate is set, so a fresh entries map is created but bypassed.
     * setIndirect runs after the delegate is set, so it hands the delegate's own indirect object
     * back to the delegate.
     */
    public PdfDictionary(IPdfDictionary trailer) {
        this((EngineContext) trailer);
        this.delegate = trailer;
        setIndirect(trailer.getIndirect());
    }

    public PdfDictionary(EngineContext trailerable) {
        // The base constructor receives the argument before the null check runs.
        super(trailerable);
        if (trailerable == null) {
            throw new ArgumentNullException3("trailerable");
        }
        this.entries = new PdfItemMap();
    }

    public PdfDictionary(EngineContext trailerable, boolean lock) {
        this(trailerable);
        // Locking here affects only setItem2; setItem and removeItem do not consult the flag.
        this.setReadOnly(lock);
    }

    @Override
    public PdfIndirectObject getIndirect() {
        if (hasDelegate()) {
            return delegate.getIndirect();
        }
        return super.getIndirect();
    }

    @Override
    public void setIndirect(PdfIndirectObject pdfIndirectObject) {
        if (hasDelegate()) {
            delegate.setIndirect(pdfIndirectObject);
            return;
        }
        // Pushes the new indirect object down to each stored value. References are skipped, and so
        // is this dictionary, which would otherwise recurse into itself if it were stored in its
        // own map.
        for (KeyValuePair2<String, EngineObject> mapItem : this) {
            if (mapItem.getValue() instanceof EngineObject) {
                EngineObject value = ValueConverter.castTo(mapItem.getValue(), EngineObject.class);
                if (!value.isReference() && value != this) {
                    value.setIndirect(pdfIndirectObject);
                }
            }
        }
        super.setIndirect(pdfIndirectObject);
    }

    @Override
    public int getPrimitiveType() {
        // The same code is returned by getPdfType and given to the tracker the serializer pushes.
        return 7;
    }

    @Override
    public boolean isDictionary() {
        return true;
    }

    @Override
    public IPdfDictionary asDictionary() {
        return this;
    }

    @Override
    protected EngineObject createDefault() {
        return ObjectResolver.createDictionary((EngineContext) this);
    }

    public PdfItemMap getEntries() {
        if (hasDelegate()) {
            // Requires the delegate to be a PdfDictionary; any other IPdfDictionary fails the
            // cast.
            return ((PdfDictionary) delegate).getEntries();
        }
        return entries;
    }

    public void setEntries(PdfItemMap value) {
        if (hasDelegate()) {
            ((PdfDictionary) delegate).setEntries(value);
            return;
        }
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        entries = value;
        // Replacing the whole map marks the object modified, just like single-entry writes.
        setModified(true);
    }

    @Override
    public EngineObject getItem2(String key) {
        if (hasDelegate()) {
            return delegate.getItem2(key);
        }
        return entries.get(key);
    }

    @Override
    public EngineObject getItem(PdfName key) {
        return getItem2(key.getName());
    }

    @Override
    public EngineObject getItemOrDefault(PdfName key, EngineObject defaultValue, boolean mandatory) {
        return getItemOrDefault(key.getName(), defaultValue, mandatory);
    }

    @Override
    public EngineObject getItemOrDefault(String key, EngineObject defaultValue, boolean mandatory) {
        // Presence is decided by hasItem, not by the value. An absent key returns defaultValue, or
        // throws when mandatory is true.
        if (hasItem(key)) {
            return getItem2(key);
        } else {
            if (mandatory) {
                throw new ArgumentNullException2("Required object absent.");
            } else {
                return defaultValue;
            }
        }
    }

    @Override
    public EngineObject getItem(String key) {
        return getItem2(key);
    }

    @Override
    public EngineObject getItem2(PdfName key) {
        return getItem2(key.getName());
    }

    @Override
    public void setItem(String key, EngineObject val) {
        if (hasDelegate()) {
            delegate.setItem(key, val);
            return;
        }
        // Removing before putting replaces any existing entry for the key.
        entries.remove(key);
        entries.put(key, val);
        // A value with no raw indirect object yet takes this dictionary's. A value that already
        // has one keeps it.
        if (val.getRawIndirect() == null) {
            val.setIndirect(getIndirect());
        }
        // Every value must cast to PdfObject. A value whose wrapped context is a
        // PlaceholderContext is re-pointed at this dictionary.
        if (ValueConverter.castTo(val, PdfObject.class).getWrapped() instanceof PlaceholderContext) {
            ValueConverter.castTo(val, PdfObject.class).setWrapped(this);
        }
        setModified(true);
    }

    @Override
    public void setItem(PdfName key, EngineObject val) {
        setItem(key.getName(), val);
    }

    @Override
    public boolean hasItem(String key) {
        if (hasDelegate()) {
            return delegate.hasItem(key);
        }
        return entries.containsKey(key);
    }

    @Override
    public boolean hasItem(PdfName key) {
        return hasItem(key.getName());
    }

    @Override
    public ICollection2<EngineObject> getValues() {
        if (hasDelegate()) {
            return delegate.getValues();
        }
        return entries.values();
    }

    @Override
    public Dictionary2.KeyCollection getKeys() {
        if (hasDelegate()) {
            return delegate.getKeys();
        }
        return entries.keys();
    }

    @Override
    public boolean isReadOnly() {
        if (hasDelegate()) {
            return delegate.isReadOnly();
        }
        return readOnly;
    }

    /**
     * Package-private, and it sets only this object's flag, even when a delegate is present.
     */
    void setReadOnly(boolean isReadOnly) {
        readOnly = isReadOnly;
    }

    @Override
    public void setItem2(PdfName key, EngineObject val) {
        setItem2(key.getName(), val);
    }

    /**
     * While deserializing, the read-only check is skipped. A direct value other than an array takes
     * this dictionary's indirect object. An array is stored through its indirect object, and one with
     * the next id and generation 0 is created when the array has none or only this dictionary's.
     */
    @Override
    public void setItem2(String key, EngineObject val) {
        // isReadOnly consults the delegate first, so a wrapper over a locked dictionary is locked
        // too.
        if (isReadOnly() && !isSerializing()) {
            throw new ReadOnlyException("This object is read only.");
        }
        if (hasDelegate()) {
            delegate.setItem2(key, val);
            return;
        }
        if (!val.isReference() && !val.isArray()) {
            val.setIndirect(getIndirect());
        }
        if (val.isArray()) {
            PdfIndirectObject indirectObject = val.getIndirect();
            if (indirectObject == null || indirectObject == getIndirect()) {
                // The map then holds the indirect object rather than the array, so getItem2 on
                // this key returns that wrapper.
                indirectObject = ObjectResolver.createValue(this, getStructure().nextId(), 0, val);
            }
            entries.put(key, indirectObject);
        } else {
            entries.put(key, val);
        }
        setModified(true);
    }

    @Override
    public void removeItem(String key) {
        if (hasDelegate()) {
            delegate.removeItem(key);
            return;
        }
        // The null check comes after delegation, so with a delegate a null key is passed on
        // unchecked.
        if (key == null) {
            throw new ArgumentNullException3("key");
        }
        entries.remove(key);
        setModified(true);
    }

    @Override
    public void removeItem(PdfName key) {
        this.removeItem(key.getName());
    }

    @Override
    public PdfStream getMetadata() {
        if (hasDelegate()) {
            return delegate.getMetadata();
        }
        // Returns null when the key is absent; otherwise it returns whatever the stored value's
        // asStream gives.
        if (hasItem("Metadata")) {
            return getItem2("Metadata").asStream();
        }
        return null;
    }

    private boolean hasDelegate() {
        return delegate != null;
    }

    @Override
    public boolean canRead(SeekableStream reader) {
        // Only the first two bytes read decide the result.
        return isValidHeader(reader.readBytes(2));
    }

    // A dictionary starts with "<<".
    @Override
    public boolean isValidHeader(byte[] trailer) {
        // Masking with 0xFF compares each byte as an unsigned value.
        return (trailer[0] & 0xFF) == 60 && (trailer[1] & 0xFF) == 60;
    }

    @Override
    public boolean canWrite(StreamWriter2 writer) {
        return true;
    }

    @Override
    public int getPdfType() {
        return (int) 7;
    }

    @Override
    public IEnumerator2<KeyValuePair2<String, EngineObject>> iterator() {
        // Iterates this object's own field, not a delegate's entries.
        return entries.iterator();
    }

    @Override
    public PrimitiveSerializer getSerializer() {
        // A new serializer is made on each call; it holds no state between calls.
        return new DictionarySerializer();
    }

    public EnumerableSource iterateEntries() {
        return iterator();
    }

    @Override
    public String toString() {
        // Shows only the values, not the keys. getValues follows the delegate.
        if (getValues() != null) {
            return getValues().toString();
        } else {
            return "PdfDictionary:null";
        }
    }

    /**
     * Converts between a PdfDictionary and its text form through the shared default serializer.
     */
    private static class DictionarySerializer implements PrimitiveSerializer {

        @Override
        public final long serialize(StreamWriter2 writer, EngineObject o) {
            // With useOffset true, the result is the writer position just before "<<".
            return serializeDictionary(writer, o, true);
        }

        public long serializeDictionary(StreamWriter2 writer, EngineObject o, boolean useOffset) {
            // Stays 0 when useOffset is false.
            long offset = 0;
            boolean finallyCalled = false;
            try {
                PrimitiveSerializer defaultSerializer = ObjectResolver.getDefaultSerializer();
                PdfDictionary dictItem = (PdfDictionary) o;
                if (dictItem.hasDelegate()) {
                    // No tracker is pushed on the delegate path, so the flag stops the finally
                    // block from popping one that belongs to an outer object.
                    finallyCalled = true;
                    return (useOffset) ? defaultSerializer.serialize(writer, dictItem.delegate) : defaultSerializer.serialize(writer, dictItem.delegate);
                }

                ObjectTracker tracker = ObjectResolver.createTracker((int) 7);
                // The tracker is pushed before any output, so nested values are written while it
                // is current. The finally block pops it even when a cast fails.
                writer.getTracker().push(tracker);

                if (useOffset) {
                    offset = writer.getPosition();
                }
                writer.writeText("<<");
                // Reads the field directly. Each key becomes a name object followed by its value,
                // and no separator is written between pairs here.
                for (KeyValuePair2<String, EngineObject> mapItem : dictItem.entries) {
                    String key = mapItem.getKey();
                    defaultSerializer.serialize(writer, new PdfNameObject(key));
                    // The key is recorded after its name is written and before its value is
                    // serialized.
                    tracker.add(key);
                    defaultSerializer.serialize(writer, mapItem.getValue());
                }
                writer.writeText(">>");
            } catch (ClassCastException e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
                // A failed cast, such as o not being a PdfDictionary, becomes a
                // SerializationException without the cause attached.
                throw new SerializationException();
            } finally {
                if (!finallyCalled) {
                    writer.getTracker().pop();
                }
            }
            return offset;
        }

        @Override
        public void deserialize(SeekableStream reader, EngineObject[] outObject) {
            try {
                ObjectTracker tracker = ObjectResolver.createTracker((int) 7);
                reader.getTracker().push(tracker);

                reader.skipWhitespace();
                byte[] s = new byte[2];
                // The two opening bytes are consumed without being checked; isValidHeader is where
                // "<<" is verified.
                reader.readFully(s, 0, 2);

                PdfDictionary dictValue = (PdfDictionary) outObject[0];
                // Clearing the delegate and the entries makes the result standalone and drops
                // earlier content.
                dictValue.delegate = null;
                dictValue.entries.clear();
                boolean endDic = false;
                PrimitiveSerializer defaultSerializer = SerializerRegistry.getDefault();
                // One comment object is reused for every comment in this dictionary, so each
                // comment parse receives the previous result.
                EngineObject comment = null;

                reader.skipWhitespace();
                try {
                    // The flag lets setItem2 store entries in a read-only dictionary. The finally
                    // block resets it even when parsing fails.
                    dictValue.setSerializing(true);
                    while (!endDic) {
                        if (reader.matchesToken(">>")) {
                            endDic = true;
                        } else {
                            int typeCode = reader.getObjectReader().readTypeCode();
                            if (4 == typeCode) {
                                // comment
                                comment = (comment != null) ? comment : new PdfComment();
                                EngineObject[] parsingStarted = new EngineObject[]{comment};
                                defaultSerializer.deserialize(reader, parsingStarted);
                                comment = parsingStarted[0];
                            } else if (3 != typeCode && 0 != typeCode) {
                                // a key is expected but this is no name: the object is read and dropped
                                reader.skipWhitespace();
                                // The stray object is parsed with its own type so its text is
                                // consumed before the loop continues.
                                EngineObject value = ObjectResolver.createObject(typeCode, ValueConverter.castTo(dictValue, EngineContext.class));
                                EngineObject[] outObjects = new EngineObject[]{value};
                                defaultSerializer.deserialize(reader, outObjects);
                                value = outObjects[0];
                            } else {
                                if (3 != typeCode) {
                                    // A null code where a key is expected ends parsing at once.
                                    // The closing bytes are not read and no stream check is made,
                                    // but both finally blocks still reset the flag and pop the
                                    // tracker.
                                    return;
                                }

                                reader.skipWhitespace();
                                // An empty name is filled in by the default serializer, and the
                                // slot may come back holding a different object.
                                PdfName keyItem = ObjectResolver.createName((String) null);
                                EngineObject[] outObjects = new EngineObject[]{keyItem};
                                defaultSerializer.deserialize(reader, outObjects);
                                EngineObject key = outObjects[0];
                                reader.skipWhitespace();

                                // Skip comments
                                while ((typeCode = reader.getObjectReader().readTypeCode()) == 4) {
                                    comment = (comment != null) ? comment : new PdfComment();
                                    EngineObject[] parsingStarted = new EngineObject[]{comment};
                                    defaultSerializer.deserialize(reader, parsingStarted);
                                    comment = parsingStarted[0];

                                    reader.skipWhitespace();
                                }

                                EngineObject value;
                                //null object found
                                if (typeCode == 0) {
                                    // A null value bypasses tracker.add, so its key is not
                                    // recorded in the tracker.
                                    value = new PdfNull();
                                } else {
                                    value = ObjectResolver.createObject(reader.getObjectReader().readTypeCode(), ValueConverter.castTo(dictValue, EngineContext.class));
                                    // A non-reference value takes this dictionary's indirect
                                    // object before its content is parsed.
                                    if (!value.isReference()) {
                                        value.setIndirect(dictValue.getIndirect());
                                    }

                                    // The key is recorded before the value is parsed, so nested
                                    // parsing runs with it already in the tracker.
                                    tracker.add(key.asName().getName());
                                    outObjects = new EngineObject[]{value};
                                    defaultSerializer.deserialize(reader, outObjects);
                                    value = outObjects[0];
                                    if (value.isReference()) {
                                        // reuse an object already registered under the same number and generation
                                        PdfReference reference = ValueConverter.castTo(value, PdfReference.class);

                                        // Example: for a reference numbered 12 with generation 0,
                                        // if that pair is already registered, the registered
                                        // object replaces the reference. Otherwise the reference
                                        // is registered under 12 0, so a later reference with that
                                        // pair reuses it.
                                        EngineObject existing = reference.getStructure().lookup(reference.getObjectNumber(), reference.getGeneration());

                                        if (null != existing) {
                                            value = existing;
                                        } else {
                                            reference.getStructure().register(reference.getObjectNumber(), reference.getGeneration(), value);
                                        }
                                    }
                                }
                                // Stored through setItem2, so a non-array value is stamped again
                                // with the indirect object, while an array is wrapped in an
                                // indirect object as that method describes.
                                dictValue.setItem2(key.asName(), value);
                            }
                        }
                        reader.skipWhitespace();

                    }
                } finally {
                    dictValue.setSerializing(false);
                }
                // The two bytes after the loop are read into s and not checked.
                reader.readFully(s, 0, 2);

                reader.skipWhitespace();
                // Comments after the dictionary are absorbed before the check for the stream
                // keyword.
                while (!reader.isEof() && reader.peekChar() == '%') {
                    comment = (comment != null) ? comment : new PdfComment();
                    EngineObject[] parsingStarted = new EngineObject[]{comment};
                    defaultSerializer.deserialize(reader, parsingStarted);
                    comment = parsingStarted[0];
                }

                if (reader.matchesToken("stream")) {
                    // The dictionary becomes the header of a new object created with this code and
                    // filled by readStreamObject. That object replaces the dictionary in
                    // outObject[0], so callers must read the slot again.
                    EngineObject stream = ObjectResolver.createObject((int) 9, ValueConverter.castTo(dictValue, EngineContext.class));
                    stream.setIndirect(dictValue.getIndirect());

                    EngineObject stream1 = stream;

                    EngineObject[] outObjects = new EngineObject[]{stream1};
                    new StreamFilter.StreamSerializer().readStreamObject(reader, outObjects, dictValue);
                    stream1 = outObjects[0];

                    // Set again after reading, since readStreamObject may have put a different
                    // object in the slot.
                    stream1.setIndirect(dictValue.getIndirect());
                    outObject[0] = stream1;
                }
            } catch (ClassCastException e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
                throw new SerializationException(e.getMessage());
            } finally {
                // Popped on every exit, including the early return and failures.
                reader.getTracker().pop();
            }
        }
    }

    @Override
    public final EngineObject getItemByPath(String... keys) {
        // Wraps the varargs keys as an enumerable for resolvePath.
        return this.resolvePath(ValueConverter.castTo(ManagedArray.asGenericList(keys), IEnumerable.class));
    }

    @Override
    public final EngineObject resolvePath(IEnumerable<String> keys) {
        // Starts at this dictionary and steps down one key at a time. A missing key, a step that
        // is not a dictionary, or a null item yields null. Example: keys ("Root", "Pages") return
        // the Pages entry of the Root entry, and an empty key list returns this.
        EngineObject value = this;
        for (String key : keys) {
            IPdfDictionary dictionary = value.asDictionary();
            if (dictionary != null && value.asDictionary().hasItem(key)) {
                EngineObject item = dictionary.getItem(key);
                if (item == null) {
                    value = null;
                    break;
                }
                value = item;
            } else {
                value = null;
                break;
            }
        }
        return value;
    }

    @Override
    public final GenericList<GenericList<String>> getPaths(String key) {
        // Searches depth-first and collects the key path to each dictionary that directly holds a
        // non-null item for key.
        GenericList<GenericList<String>> result = new GenericList<>();
        collectPaths(key, this, new GenericList<String>(), result);
        return result;
    }

    private void collectPaths(String searchKey, IPdfDictionary dict, GenericList<String> currentPath, GenericList<GenericList<String>> result) {
        // A match records the current path plus searchKey and returns without scanning that
        // dictionary's children, so occurrences below a match are not reported. Example: if this
        // dictionary holds "Type", the result is [["Type"]].
        if (dict.getItem(searchKey) != null) {
            // Copied because currentPath keeps changing as the search moves on.
            GenericList<String> path = new GenericList<>(currentPath);
            path.addItem(searchKey);
            result.addItem(path);
            return;
        }

        for (KeyValuePair2<String, EngineObject> entry : dict) {
            IPdfDictionary childDict = entry.getValue().asDictionary();
            if (childDict != null) {
                currentPath.addItem(entry.getKey());
                collectPaths(searchKey, childDict, currentPath, result);
                // Drops the key just added, so currentPath again matches this level before the
                // next sibling is tried.
                currentPath.removeAt(currentPath.size() - 1);
            }
        }
    }
}
