/*
 * Abstract base for metadata that keeps a fixed integer type code and a change tracker, while each
 * subclass supplies the property dictionary through getProperties. Key listing, iteration, lookup
 * and array conversion all read that one dictionary. readByStringKey searches depth-first through
 * values that hold nested Metadata or Metadata arrays. The record methods pass a property name and
 * an action label to the instance's ChangeTracker. The static getByType picks one instance out of
 * an array by type code.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;

import java.util.Iterator;

/**
 * The base abstract class for all metadata types.
 */
@Deprecated
public abstract class Metadata implements Iterable<MetadataProperty>
{
    public final int getMetadataType()
    {
        return type;
    }

    /**
     * Set once in the constructor; getByType compares it exactly first and then through
     * MetadataTypes.covers.
     */
    private final int type;

    public String[] getKeys()
    {
        return LegacyHelpers.keysOf(this.getProperties());
    }

    abstract DictionaryBase<String, MetadataProperty> getProperties();

    /**
     * Searches in two passes. An exact type match anywhere in the array wins over the looser MetadataTypes.covers
     * match, even if the loose match comes earlier. Returns null when neither pass matches. A null
     * element in the array would throw when its type is read.
     */
    public static Metadata getByType(Metadata[] array, int type)
    {
        iK.g(array, "array");

        for (Metadata metadata : array)
        {
            if (metadata.type == type)
            {
                return metadata;
            }
        }

        for (Metadata metadata : array)
        {
            if (MetadataTypes.covers(type, metadata.type))
            {
                return metadata;
            }

        }

        return null;
    }

    public Iterator<MetadataProperty> iterator()
    {
        // Yields only this container's own properties; unlike readByStringKey, nested Metadata
        // values are not expanded.
        return this.getProperties().cFO().cFY();
    }

    public MetadataProperty readByStringKey(String key)
    {
        // Key matching follows each dictionary's comparer, so for a MetadataContainer "Title" and
        // "title" find the same top-level property.
        return findProperty(key, this.getProperties());
    }

    /// <summary>
    /// performs recursive search of metadata properties with specified key
    /// thru all properties and metadatas current metadata and tree of sub-metadatas
    /// </summary>
    private MetadataProperty findProperty(String key, DictionaryBase<String, MetadataProperty> properties)
    {
        MetadataProperty property;

        // A direct hit at this level wins before any descent, so a shallow property shadows a
        // nested one with the same key.
        if (properties.containsKey(key))
        {
            return properties.get_Item(key);
        }

        Iterator<MetadataProperty> props = properties.cFO().cFY();
        try
        {
            while(props.hasNext())
            {
                property = props.next();
                // Null or empty values are skipped because they cannot hold nested metadata.
                if (property.getValue() != null && !property.getValue().isEmpty())
                {
                    if (property.getValue().getType() == MetadataPropertyType.Metadata)
                    {
                        property = findProperty(key, property.getValue().toMetadata().getProperties());

                        // if we find it in subtree return it
                        if (property != null)
                        {
                            return property;
                        }
                    }
                    else if (property.getValue().getType() == MetadataPropertyType.MetadataArray)
                    {
                        // Array elements are searched in order and the first subtree that yields a
                        // match ends the whole search; null elements are skipped.
                        for (Metadata metadata : property.getValue().toMetadataArray())
                        {
                            if (metadata != null)
                            {
                                property = findProperty(key, metadata.getProperties());

                                // if we find it in subtree return it
                                if (property != null)
                                {
                                    return property;
                                }
                            }
                        }
                    }
                }
            }
        }
        finally
        {
            // Runs on both the early returns and the fall-through, so the iterator is disposed
            // whichever way the loop ends.
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(props, R.class))
            {
                ((R)props).dispose();
            }
        }

        // return nothing
        return null;
    }

    private final ChangeTracker changeTracker;

    protected Metadata(int metadataType)
    {
        this.type = metadataType;
        // Each instance owns its own tracker, so changes are recorded per metadata object, not
        // shared across nested ones.
        this.changeTracker = new ChangeTracker();
    }

    void startTracking()
    {
        this.changeTracker.start();
    }

    boolean hasChanges()
    {
        return this.changeTracker.isChanged();
    }

    final boolean isEnabled()
    {
        return this.changeTracker.getEnabled();
    }

    void record(String propertyName, String action)
    {
        this.changeTracker.recordAction(propertyName, action);
    }

    final void recordAdd(String propertyName)
    {
        this.record(propertyName, "Add");
    }

    final void recordAddOrUpdate(String propertyName)
    {
        this.record(propertyName, "AddOrUpdate");
    }

    final void recordRemove(String propertyName)
    {
        this.record(propertyName, "Remove");
    }

    final void recordUpdate(String propertyName)
    {
        this.record(propertyName, "Update");
    }

    final void recordClear()
    {
        this.recordAll("Clear");
    }

    final void recordReplace()
    {
        // Unlike the other record methods, a replace first makes sure tracking has started, so the
        // replace is always recorded.
        if (!this.changeTracker.getEnabled())
        {
            this.startTracking();
        }

        this.recordAll("Replace");
    }

    private void recordAll(String action)
    {
        // "All" takes the place of a property name for whole-container actions; clear() records
        // ("All", "Clear").
        this.record("All", action);
    }

    IMetadataProperty[] toPropertyArray()
    {
        ItemList property = new ItemList();

        Iterable propsIterable = this.getProperties();

        // A subclass returning null here gets an empty array rather than an exception.
        if (propsIterable != null)
        {
            for (KeyValuePair prop : (Iterable<KeyValuePair>)propsIterable)
            {
                // Entries with null values are dropped, so three entries with one null value give
                // an array of length 2.
                if (prop.getValue() != null)
                {
                    property.add(prop.getValue());
                }
            }
        }

        return (IMetadataProperty[]) property.toArrayOf(new IMetadataProperty[0]);
    }
}
