/*
 * Wraps a concrete dictionary so that callers reach it only through the untyped dictionary
 * interface, with each call passed straight to the wrapped instance. Object-typed collection
 * members cast their argument to a key-value pair and route it through the typed entry methods.
 * Those entry methods hand the wrapped dictionary a copy of each pair rather than the caller's
 * instance. The wrapped dictionary is set once at construction and never replaced, so all calls
 * share that one instance's state.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.compat.net.system.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.compat.net.system.Collections.Generic.IGenericCollection;
import com.belvovio.metadata.internal.compat.net.system.Collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.compat.net.system.Collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.compat.net.system.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.compat.net.system.Collections.IEnumerator;
import com.belvovio.metadata.internal.compat.net.system.exceptions.ArgumentNullException;

import java.util.Iterator;

// Exposes a dictionary through the dictionary interface, forwarding every call to it.
final class DictionaryAdapter<TKey, TValue>
        implements IGenericDictionary {
    private final Dictionary<TKey, TValue> implementation;

    /**
     * Views the field through the interface, so each forwarding call binds to the interface's
     * members, including the pair-based add, contains and remove overloads.
     */
    private IGenericDictionary<TKey, TValue> getImplementation() {
        return implementation;
    }

    public DictionaryAdapter(Dictionary<TKey, TValue> implementation) {
        // A null argument fails here with an argument exception instead of at the first forwarded
        // call.
        if (implementation == null) {
            throw new ArgumentNullException("implementation");
        }
        this.implementation = implementation;
    }

    @Override
    public final IGenericEnumerator<KeyValuePair<TKey, TValue>> getGenericEnumerator() {
        return getImplementation().getGenericEnumerator();
    }

    public final void addEntry(KeyValuePair<TKey, TValue> item) {
        // The pair is copied before it is stored, so later changes to the caller's pair do not
        // reach the wrapped dictionary; a null item fails on the copy call.
        getImplementation().addItem(item.copy());
    }

    @Override
    public final void clear() {
        getImplementation().clear();
    }

    public final boolean containsEntry(KeyValuePair<TKey, TValue> item) {
        return getImplementation().containsItem(item.copy());
    }

    public final void copyEntriesTo(KeyValuePair<TKey, TValue>[] array, int index) {
        getImplementation().copyToTArray(array, index);
    }

    public final boolean removeEntry(KeyValuePair<TKey, TValue> item) {
        return getImplementation().removeItem(item.copy());
    }

    @Override
    public final int size() {
        return getImplementation().size();
    }

    @Override
    public final boolean containsKey(Object key) {
        // A null key reports absent without being forwarded, while the other key-based methods
        // pass null on unchanged.
        if (key == null) {
            return false;
        }

        return getImplementation().containsKey(key);
    }

    @Override
    public final void addItem(Object key, Object value) {
        getImplementation().addItem(key, value);
    }

    @Override
    public final boolean removeItemByKey(Object key) {
        return getImplementation().removeItemByKey(key);
    }

    @Override
    public final boolean tryGetValue(Object key, Object[] value) {
        return getImplementation().tryGetValue(key, value);
    }

    @Override
    public final Object get_Item(Object key) {
        return getImplementation().get_Item(key);
    }

    @Override
    public final void set_Item(Object key, Object value) {
        getImplementation().set_Item(key, value);
    }

    @Override
    public final IGenericCollection<TKey> getKeys() {
        return getImplementation().getKeys();
    }

    @Override
    public final IGenericCollection<TValue> getValues() {
        return getImplementation().getValues();
    }

    @Override
    public boolean removeItem(Object item) {
        // An argument that is not a key-value pair fails with a class cast exception before it
        // reaches the wrapped dictionary.
        return removeEntry(((KeyValuePair<TKey, TValue>) item));
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // The array's runtime type must be a pair array; a plain Object array fails the cast even
        // if it holds only pairs.
        copyEntriesTo(((KeyValuePair<TKey, TValue>[]) array), arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsEntry((KeyValuePair<TKey, TValue>) item);
    }

    @Override
    public void addItem(Object item) {
        addEntry((KeyValuePair<TKey, TValue>) item);
    }

    @Override
    public IEnumerator getEnumerator() {
        // Both this and the Java iterator ask the wrapped dictionary for its generic enumerator on
        // each call.
        return getGenericEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getGenericEnumerator();
    }
}
