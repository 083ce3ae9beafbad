/*
 * Holds a node's name and value properties keyed by name and answers lookups and counts over them.
 */
package com.belvovio.metadata.internal.psd.internal.imageresources;

import com.belvovio.metadata.internal.codecs.imaging.psd.system.collections.Generic.ItemMap;

public class PropertyMap {
    private final ItemMap<String, PropertyPair> entries;

    public PropertyMap() {
        entries = new ItemMap<String, PropertyPair>();
    }

    public int getCount() {
        return entries.size();
    }

    public void add(PropertyPair entry) {
        entries.addItem(entry.getName(), entry);
    }

    public String getValue(String key) {
        if (entries.containsKey(key)) {
            // A missing key yields null, so a stored null value can only be told apart from a
            // missing key by using hasKey.
            return entries.get_Item(key).getValue();
        }
        return null;
    }

    public boolean hasKey(String key) {
        return entries.containsKey(key);
    }
}
