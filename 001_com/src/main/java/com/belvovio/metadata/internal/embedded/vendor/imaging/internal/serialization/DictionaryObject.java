/*
 * Wraps a string-keyed dictionary as a change-raising object. Reads fall back from the entries to
 * a replaceable defaults dictionary and then to the type's default value. Writes go through
 * setValue, which adds or replaces the entry and then raises a change. Serialization hands the raw
 * entries to ObjectSerializer.
 */
package com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization;

import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.embedded.vendor.imaging.system.collections.Generic.Dictionary;

public abstract class DictionaryObject extends ChangeNotifier {
    /**
     * Held by reference: getEntries returns this same dictionary, so edits made through it do not
     * raise a change event.
     */
    private final Dictionary<String, Object> entries;
    private Dictionary<String, Object> defaults = new Dictionary<>();

    protected DictionaryObject(Dictionary<String, Object> dictionary) {
        this.entries = dictionary;
    }

    protected DictionaryObject() {
        this.entries = new Dictionary<>();
    }

    public final int getCount() {
        // Guards the case where the protected constructor was given null.
        if (this.entries == null) {
            return 0;
        }
        return this.entries.size();
    }

    public final Dictionary<String, Object> getDefaults() {
        return this.defaults;
    }

    public final void setDefaults(Dictionary<String, Object> value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.defaults = value;
    }

    public byte[] toBytes(int i) {
        return ObjectSerializer.writeObject(this.entries, i);
    }

    public Dictionary<String, Object> getEntries() {
        return this.entries;
    }

    // Looks the key up in the entries, then in the defaults, else returns the type's default value
    public final <T> T getValue(Class<T> type, String key) {
        Object obj;
        if (this.entries.containsKey(key)) {
            obj = this.entries.get_Item(key);
        } else if (this.defaults.containsKey(key)) {
            obj = this.defaults.get_Item(key);
        } else {
            return TypeConverter.defaultBoxed(type);
        }

        // When the requested type matches ObjectSerializer.doubleType, a stored value of another
        // type is converted, so a value kept as an integer still reads back as a double. Any other
        // value is cast unchecked to T.
        if (TypeConverter.getTypeInfo(type) == ObjectSerializer.doubleType && !TypeConverter.isInstanceOf(obj, Double.class)) {
            obj = ObjectSerializer.toDouble(obj);
        }

        return (T) obj;
    }

    protected final void setValue(String key, Object value) {
        if (this.entries.containsKey(key)) {
            this.entries.set_Item(key, value);
        } else {
            this.entries.addItem(key, value);
        }
        // Raises a change on every call, even when the new value equals the old one.
        notifyChanged();
    }
}
