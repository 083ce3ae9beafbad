/*
 * Stores key/value pairs in a private ObjectMap and routes each change through overridable hooks
 * that run before and after the map is touched. setValue, add and remove call onKeyChecking first,
 * then the before-hook, change the map, then call the after-hook. When the after-hook throws a
 * RuntimeException, the map change is undone and the exception rethrown. clear runs onClearing and
 * onClearComplete around clearing the map. copyTo checks the target array, then copies only the
 * values in the map's iteration order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

import java.util.Iterator;

@ApiAttribute
public abstract class DictionaryBase implements ObjectCollection, ConverterMap, IIterable {

    /**
     * Created with the object and never replaced, so getStorage gives subclasses the same map that
     * every method here reads and writes.
     */
    private final ObjectMap storage = new ObjectMap();

    protected DictionaryBase() {
    }

    @Override
    public void clear() {
        onClearing();
        storage.clear();
        onClearComplete();
    }

    @Override
    public int size() {
        return storage.size();
    }

    protected ConverterMap asInterface() {
        return this;
    }

    protected ObjectMap getStorage() {
        return storage;
    }

    @Override
    public void copyTo(SystemArray array, int index) {

        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index must be possitive");
        }
        if (array.getRank() > 1) {
            throw new ArgumentException("array is multidimensional");
        }
        int arraySize = array.getLength();
        // An index equal to the array length passes this check; the next check then rejects it
        // unless the map is empty.
        if (index > arraySize) {
            throw new ArgumentException("index is larger than array size");
        }
        // Example: an array of length 10 holding room for 4 entries accepts index 6 (6 + 4 = 10)
        // but rejects index 7.
        if (index + size() > arraySize) {
            throw new ArgumentException("Copy will overlflow array");
        }

        copyItemsTo(array, index);
    }

    private void copyItemsTo(SystemArray array, int index) {
        Iterator enumerator = storage.iterator();

        while (enumerator.hasNext()) {
            // Only each DictionaryEntry's value is written; keys are not copied.
            array.setValueAt(((DictionaryEntry) enumerator.next()).getValue(), index++);
        }
    }

    @Override
    public DictionaryEnumerator iterator() {
        return storage.iterator();
    }

    protected void onClearing() {
    }

    protected void onClearComplete() {
    }

    protected Object transformValue(Object key, Object defaultValue) {
        return defaultValue;
    }

    protected void onSetting(Object key, Object newValue) {
    }
    
    protected void onSet(Object key, Object newValue) {
    }
    
    protected void onUpdating(Object key, Object oldValue,
            Object newValue) {
    }

    protected void onUpdated(Object key, Object oldValue, Object newValue) {
    }
    
    protected void onRemoving(Object key, Object value) {
    }
    
    protected void onRemoved(Object key, Object value) {
    }
    
    protected void onKeyChecking(Object key, Object value) {
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public Object getValue(Object key) {
        Object defaultValue = storage.get(key);
        // the hook is notified, but the stored value is returned as is
        transformValue(key, defaultValue);
        return defaultValue;
    }

    @Override
    public void setValue(Object key, Object value) {
        // Checked before the map is read, so a rejected key or value leaves the map unchanged.
        onKeyChecking(key, value);
        // A key not present yields whatever storage.get returns for it; the rollback removes such a key.
        boolean existed = storage.containsKey(key);
        Object previousValue = storage.get(key);
        onUpdating(key, previousValue, value);
        storage.put(key, value);
        // On failure the old value is restored with put, and a key that was absent is removed.
        try {
            onUpdated(key, previousValue, value);
        } catch (RuntimeException e) {
            if (existed) {
                storage.put(key, previousValue);
            } else {
                storage.remove(key);
            }
            throw e;
        }
    }

    @Override
    public ObjectCollection getKeys() {
        return storage.getKeys();
    }

    @Override
    public ObjectCollection getValues() {
        return storage.getValues();
    }

    @Override
    public void add(Object key, Object value) {
        // All three checks run before storage.add, so a throw from onKeyChecking or onSetting
        // leaves the map untouched.
        onKeyChecking(key, value);
        onSetting(key, value);
        storage.add(key, value);
        try {
            onSet(key, value);
        } catch (RuntimeException e) {
            // Removing the key just added means a failing onSet leaves no entry behind.
            storage.remove(key);
            throw e;
        }
    }

    @Override
    public void remove(Object key) {
        // A missing key is ignored: no hook runs and no exception is thrown.
        if (!storage.containsKey(key))
        {
            return;
        }

        Object value = storage.get(key);
        onKeyChecking(key, value);

        onRemoving(key, value);
        storage.remove(key);

        try
        {
            onRemoved(key, value);
        }
        catch (RuntimeException e)
        {
            // The removed pair is put back under the same key if onRemoved fails.
            storage.put(key, value);
            throw e;
        }
    }

    @Override
    public boolean containsKey(Object key) {
        return storage.containsKey(key);
    }

    @Override
    public boolean isReadOnly() {
        return storage.isReadOnly();
    }

    @Override
    public Object getSyncRoot() {
        return storage.getSyncRoot();
    }
}
