/*
 * Stores byte resources with integer ids and writes them into a "Resources" dictionary.
 * addResource reuses the id of an entry whose bytes equal the new data, comparing a cached hash
 * first and then the full byte contents; otherwise it assigns the next id, starting from 1.
 * addEntry stores an entry under a caller-chosen key without touching the id counter, and
 * getResource looks an id up by scanning entries in insertion order. writeResources emits every
 * entry, Base64 encoded, only when the registry given to the constructor is a
 * SerializationContext.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hashing.HashHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Arrays;
import java.util.Iterator;

public class ResourceTable
{
    /**
     * Entries are kept in insertion order; lookups are linear scans over this list.
     */
    private final ObjectList<ResourceEntry> entries = new ObjectList<ResourceEntry>();
    private final AnnotationHandlerRegistry writer;
    /**
     * Ids handed out by addResource: the first new resource gets 1, the next 2, and so on.
     */
    private int nextId = 1;

    public ResourceTable(AnnotationHandlerRegistry writer)
    {
        this.writer = writer;
    }

    /**
     * The key is stored as given; nextId is not advanced and no check is made for an existing
     * entry with the same id.
     */
    public void addEntry(int key, byte[] value)
    {
        entries.addItem(new ResourceEntry(key, value));
    }

    public int addResource(byte[] data)
    {
        ResourceEntry[] found = {null};
        boolean exists = tryFindByData(data, found);
        ResourceEntry entry = found[0];
        // Data equal to a stored entry's data reuses that entry's id. Different data with the
        // same hash gets a new id.
        if (exists)
        {
            return entry.getId();
        }
        // Example: adding bytes A returns 1, bytes B returns 2, and adding bytes equal to A again
        // returns 1 without adding an entry.
        entry = new ResourceEntry(nextId++, data);
        entries.addItem(entry);
        return entry.getId();
    }

    public byte[] getResource(int key)
    {
        ResourceEntry[] found = {null};
        if (tryFindById(key, found))
        {
            return found[0].getData();
        }
        // An unknown id fails with ArgumentException instead of returning null.
        throw new ArgumentException(StringHelper.format("Key '{0}' is not found.", new Object[]{Integer.valueOf(key)}));
    }

    // entries are matched by the hash of their data, then by the bytes
    private boolean tryFindByData(byte[] data, ResourceEntry[] result)
    {
        // The hash is compared first, then the bytes.
        int hash = hashOf(data);
        Iterator iterator = entries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ResourceEntry entry = (ResourceEntry) iterator.next();
                if (entry.getHash() == hash && Arrays.equals(entry.getData(), data))
                {
                    result[0] = entry;
                    return true;
                }
            }
        }
        finally
        {
            if (ValueConverter.isOfType(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        // The out slot is cleared on a miss, so callers never see a stale entry from an earlier
        // call.
        result[0] = null;
        return false;
    }

    /**
     * Returns the first entry with a matching id; if two entries share an id, the one added
     * earlier wins.
     */
    private boolean tryFindById(int key, ResourceEntry[] result)
    {
        Iterator iterator = entries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ResourceEntry entry = (ResourceEntry) iterator.next();
                if (entry.getId() == key)
                {
                    result[0] = entry;
                    return true;
                }
            }
        }
        finally
        {
            if (ValueConverter.isOfType(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        result[0] = null;
        return false;
    }

    private static int hashOf(byte[] data)
    {
        // The same function hashes the stored data in ResourceEntry and the lookup data in
        // tryFindByData, so the cached hash and the probe hash are always comparable.
        return HashHelper.hash(data).hashCode();
    }

    void writeResources()
    {
        // An empty table writes nothing, not even an empty Resources dictionary.
        if (entries.size() != 0)
        {
            // If the registry is not a SerializationContext, the cast yields null and nothing is
            // written.
            SerializationContext context = ValueConverter.tryCast(writer, SerializationContext.class);
            if (context != null)
            {
                AnnotationWriter root = context.getWriterNode();
                root.beginDictionary("Resources");
                Iterator iterator = entries.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        ResourceEntry entry = (ResourceEntry) iterator.next();
                        // Each entry becomes a nested Resource dictionary holding its Id and the
                        // Base64 text of its bytes; begin and end calls must stay paired so the
                        // outer Resources dictionary closes correctly.
                        root.beginDictionary("Resource");
                        root.putInt("Id", entry.getId());
                        root.writeRaw(TypeConverter.toBase64String(entry.getData()));
                        root.endDictionary();
                    }
                }
                finally
                {
                    if (ValueConverter.isOfType(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }
                root.endDictionary();
            }
        }
    }

    /**
     * Holds an id, its bytes and the hash of those bytes, computed once at construction.
     */
    private static class ResourceEntry
    {
        private final int id;
        private final byte[] data;
        private int hash;

        public ResourceEntry(int id, byte[] data)
        {
            this.id = id;
            this.data = data;
            // Null data is not hashed, so its hash stays 0.
            if (data != null)
            {
                hash = hashOf(data);
            }
        }

        public int getHash()
        {
            return hash;
        }

        public int getId()
        {
            return id;
        }

        public byte[] getData()
        {
            return data;
        }
    }
}
