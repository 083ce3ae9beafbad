/*
 * Wraps a dictionary so that reading a missing key creates, stores and returns a value from a
 * factory instead of failing. Other operations forward straight to the inner Dictionary, so only
 * get_Item adds values on its own. The factory is either supplied by the caller or, with the Class
 * constructor, builds a new instance of the value type through its parameterless constructor for
 * each missing key.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.shaded.lib.documents.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shaded.lib.documents.system.collections.Generic.IGenericCollection;
import com.belvovio.metadata.internal.shaded.lib.documents.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.shaded.lib.documents.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.shaded.lib.documents.system.collections.Generic.KeyValuePair;

import java.lang.reflect.Constructor;
import java.util.Arrays;

public class LazyDictionary<TKey, TValue> implements IGenericDictionary
{
    private final Dictionary<TKey, TValue> entries;
    /**
     * Called once per missing key, on the first read. Its result is stored, so later reads of that
     * key return the same object.
     */
    private final EnumerableHelper.UnaryFunction<TKey, TValue> factory;

    public LazyDictionary(EnumerableHelper.UnaryFunction<TKey, TValue> factory)
    {
        this.factory = factory;
        this.entries = new Dictionary();
    }

    public LazyDictionary(final Class<TValue> type)
    {
        this(new EnumerableHelper.UnaryFunction<TKey, TValue>() {
            @Override
            public TValue invoke(TKey key) {
                // The key is ignored here. The first declared constructor without parameters is
                // picked, whatever its visibility.
                Constructor constructor = EnumerableHelper.first(Arrays.asList(type.getDeclaredConstructors()), new NoArgConstructorFilter(this));
                try {
                    // Needed so that private or package-private parameterless constructors can be
                    // invoked.
                    constructor.setAccessible(true);
                    return (TValue) constructor.newInstance();
                }
                catch (Exception e) {
                    // Reflection failures and exceptions thrown by the constructor surface as an
                    // unchecked RuntimeException.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public final boolean containsKey(Object key)
    {
        return this.entries.containsKey(key);
    }

    @Override
    public final void addItem(Object key, Object value)
    {
        this.entries.addItem(key, value);
    }

    @Override
    public final boolean removeItemByKey(Object key)
    {
        return this.entries.removeItemByKey(key);
    }

    @Override
    public final boolean tryGetValue(Object key, Object[] value)
    {
        return this.entries.tryGetValue(key, value);
    }

    // Creates and stores a value through the factory when the key is missing.
    @Override
    public final Object get_Item(Object key)
    {
        // tryGetValue writes the found value into slot 0 of this one-element array.
        Object[] value = new Object[1];
        boolean valueExists = tryGetValue(key, value);
        TValue current = (TValue)value[0];
        if (valueExists) {
            return current;
        }
        // Example: on an empty map, get_Item("a") calls the factory with "a", stores the result
        // and returns it. A second get_Item("a") finds the entry and skips the factory.
        TValue newValue = (TValue)this.factory.invoke((TKey) key);
        addItem(key, newValue);
        return newValue;
    }

    @Override
    public final void set_Item(Object key, Object value)
    {
        // Adds or overwrites directly and never consults the factory.
        this.entries.set_Item(key, value);
    }

    @Override
    public final IGenericCollection<TKey> getKeys()
    {
        return this.entries.getKeys();
    }

    @Override
    public final IGenericCollection<TValue> getValues()
    {
        return this.entries.getValues();
    }

    @Override
    public final IGenericEnumerator<KeyValuePair<TKey, TValue>> iterator()
    {
        return this.entries.iterator();
    }

    @Override
    public final void clear()
    {
        this.entries.clear();
    }

    public boolean containsEntry(KeyValuePair<TKey, TValue> item)
    {
        return this.entries.containsItem(item);
    }

    public void copyEntries(KeyValuePair<TKey, TValue>[] array, int arrayIndex)
    {
        this.entries.copyToTArray(array, arrayIndex);
    }

    public boolean removeEntry(KeyValuePair<TKey, TValue> item)
    {
        return this.entries.removeItem(item);
    }

    @Override
    public final int size()
    {
        return this.entries.size();
    }

    @Override
    public final boolean isReadOnly()
    {
        return this.entries.isReadOnly();
    }

    public void addEntry(KeyValuePair<TKey, TValue> item)
    {
        this.entries.addItem(item);
    }

    /**
     * The untyped members below cast their arguments to KeyValuePair, so any other object fails
     * with ClassCastException.
     */
    @Override
    public boolean removeItem(Object item) {
        return removeEntry((KeyValuePair)item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // The array must really be a KeyValuePair array; a plain Object array fails the cast.
        copyEntries((KeyValuePair[])(KeyValuePair[])array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsEntry((KeyValuePair)item);
    }

    @Override
    public void addItem(Object item) {
        addEntry((KeyValuePair)item);
    }
}
