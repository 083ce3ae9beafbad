package com.belvovio.metadata.internal.pdf.serialization;

import com.belvovio.metadata.internal.core.formats.graphics.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.formats.graphics.system.collections.Generic.ItemMap;

/**
 * Wraps a string-keyed map as a dictionary whose writes raise change events. get reads typed
 * values with a fallback chain, put writes through to the map and notifies listeners, and toBytes
 * hands the map to PdfSerializer.
 */
public abstract class DictObject extends ChangeNotifier {
    private final ItemMap<String, Object> data;
    /**
     * toBytes serializes only data, so entries put here can be read through get but are not
     * written out.
     */
    private ItemMap<String, Object> extra = new ItemMap<String, Object>();

    public final ItemMap<String, Object> getExtra() {
        return extra;
    }


    protected DictObject(ItemMap<String, Object> data) {
        this.data = data;
    }

    protected DictObject() {
        data = new ItemMap<String, Object>();
    }

    public byte[] toBytes(int indent) {
        return PdfSerializer.serializeObject(data, indent);
    }

    public ItemMap<String, Object> getData() {
        return data;
    }

    /**
     * The lookup order is data, then extra, and only if both lack the key the type's default from
     * ObjectConverter.
     */
    public final <T> T get(Class<T> type, String key) {

        Object value = null;

        // Looks in the data first, then in the extra entries, else returns the type's default
        if (data.containsKey(key)) {
            value = data.get_Item(key);
        } else {
            if (extra.containsKey(key)) {
                value = extra.get_Item(key);
            } else {
                return ObjectConverter.defaultValue(type);
            }
        }

        if (ObjectConverter.getTypeInfo(type) == PdfSerializer.DOUBLE_TYPE && !ObjectConverter.isInstanceOf(value, Double.class)) {
            value = PdfSerializer.toDouble(value);
        }

        // An unchecked cast: a stored value of another type shows up as ClassCastException where
        // the caller uses the result, not here.
        return (T) value;
    }

    protected final void put(String key, Object value) {
        if (data.containsKey(key)) {
            data.set_Item(key, value);
        } else {
            data.addItem(key, value);
        }

        // Raises a change event on every call, even when the new value equals the old one.
        notifyChanged();
    }
}
