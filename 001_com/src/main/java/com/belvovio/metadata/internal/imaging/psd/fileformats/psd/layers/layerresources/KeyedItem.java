/*
 * Base for named items that are looked up by string key: each item holds a non-null UnicodeString
 * key, and subclasses supply their length and body bytes. writeTo emits the key and then the body,
 * while writeValue emits only the body. The static helpers search, replace, remove and flatten
 * collections by comparing key values as strings, and searching and removal act on the first match
 * only.
 */
package com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.smartobjectresources.SmartObjectCollection;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.TypeToolInfoContainer;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.TypeToolInfoGroup;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.IntFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.MessageFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.ItemList;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.KeyedDictionary;

import java.util.Iterator;

public abstract class KeyedItem {
    private UnicodeString keyName;

    public KeyedItem(UnicodeString keyName) {
        if (keyName == null) throw new ArgumentNullException2("keyName");
        this.keyName = keyName;
    }

    public final UnicodeString getKeyName() {
        return this.keyName;
    }

    public final void setKeyName(UnicodeString value) {
        if (value == null) throw new ArgumentNullException2("value");

        this.keyName = value;
    }

    public abstract int getLength();

    public final void writeTo(ByteStream stream) {
        this.keyName.writeTo(stream);
        this.writeData(stream);
    }

    public final void writeValue(ByteStream stream) {
        this.writeData(stream);
    }

    protected abstract void writeData(ByteStream stream);

    /**
     * Counts 4 bytes plus the key's byte length; a key of 8 bytes gives 12.
     */
    public int getNameLength() {
        int length = 4;
        if (this.keyName != null) {
            length += this.keyName.getByteLength();
        }

        return length;
    }

    /**
     * Walks the enumerator and returns the first item whose key value equals key, or null when
     * none does. The finally block disposes the enumerator when it is Disposable, including on the
     * early return after a match.
     */
    public static <TItem extends KeyedItem> TItem findByKey(String key, Enumerable<TItem> collection) {
        Iterator en1 = collection.getEnumerator();
        try {
            while (en1.hasNext()) {
                TItem item = (TItem) en1.next();
                if (MessageFormatter.equals(item.getKeyName().getValue(), key)) {
                    return item;
                }
            }
        } finally {
            if (ByteRounder.isAssignable(en1, Disposable.class)) {
                ((Disposable) en1).dispose();
            }
        }
        return null;
    }

    /**
     * Runs the same first-match search over the collection's items; the cast to TItem is
     * unchecked, so a wrong target type fails only where the caller uses the result.
     */
    public static <TItem extends KeyedItem> TItem findByKeyInList(String key, SmartObjectCollection childrens) {
        for (KeyedItem item : childrens.getItems()) {
            if (MessageFormatter.equals(item.getKeyName().getValue(), key)) {
                return (TItem) item;
            }
        }
        return null;
    }

    /**
     * Replaces the first item that has the same key value, keeping its position; with no match the
     * item is appended.
     */
    public static void putItem(KeyedItem item, ItemList<KeyedItem> collection) {

        for (int i = 0; i < collection.size(); i++) {
            if (MessageFormatter.equals(collection.get_Item(i).getKeyName().getValue(), item.getKeyName().getValue())) {
                collection.set_Item(i, item);
                return;
            }
        }
        collection.addItem(item);
    }

    /**
     * Builds dotted path keys into one dictionary and reuses current when it is given, so
     * recursive calls fill the same map. An item with an empty key name gets its index in brackets
     * instead. Example: with an empty qualifier, a group named "Txt" whose children are "A" and an
     * unnamed item yields the keys "Txt", "Txt.A" and "Txt.[1]".
     */
    public static KeyedDictionary<String, KeyedItem> flattenItems(KeyedItem[] items, KeyedDictionary<String, KeyedItem> current, String qualifier) {
        KeyedDictionary<String, KeyedItem> flatten = (current == null) ? new KeyedDictionary<String, KeyedItem>() : current;
        String prefix = MessageFormatter.isNullOrEmpty(qualifier) ? MessageFormatter.EMPTY : MessageFormatter.concat(new String[]{qualifier, "."});

        for (int i = 0; i < items.length; i++) {
            KeyedItem item = items[i];
            String key = MessageFormatter.isNullOrEmpty(item.getKeyName().getValue())
                    ? MessageFormatter.concat(new String[]{prefix, "[", IntFormatter.format(i), "]"})
                    : MessageFormatter.concat(new String[]{prefix, item.getKeyName().getValue()});
            flatten.addItem(key, item);
            // Only groups and containers recurse, each passing its own key as the next qualifier.
            if (ByteRounder.isInstance(item, TypeToolInfoGroup.class)) {
                flattenItems(((TypeToolInfoGroup) item).getChildren(), flatten, key);
            } else {
                if (ByteRounder.isInstance(item, TypeToolInfoContainer.class)) {
                    flattenItems(((TypeToolInfoContainer) item).getChildren(), flatten, key);
                }
            }
        }
        return flatten;
    }

    /**
     * Removes only the first matching item and stops; later items with the same key stay.
     */
    public static void removeByKey(String key, ItemList<KeyedItem> collection) {
        for (int i = 0; i < collection.size(); i++) {
            if (MessageFormatter.equals(collection.get_Item(i).getKeyName().getValue(), key)) {
                collection.removeAt(i);
                return;
            }
        }
    }
}
