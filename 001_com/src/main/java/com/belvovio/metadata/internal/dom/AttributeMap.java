/*
 * Stores attributes keyed by each attribute's own name, for presence checks and value lookups by
 * key.
 */
package com.belvovio.metadata.internal.dom;

import com.belvovio.metadata.internal.vendor.imaging.raster2.system.collections.Generic.ItemMap;

public class AttributeMap {

    private final ItemMap<String, Attribute> attributes = new ItemMap<>();

    public int size() {
        return attributes.size();
    }

    public void add(Attribute value) {
        attributes.addItem(value.getName(), value);
    }

    public String getValue(String key) {
        // The presence check comes first, so an absent key returns null instead of reaching
        // get_Item.
        if (attributes.containsKey(key)) {
            return attributes.get_Item(key).getValue();
        } else {
            return null;
        }
    }

    public boolean hasAttribute(String id) {
        return attributes.containsKey(id);
    }
}
