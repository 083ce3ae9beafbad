/*
 * Stores AttributeEntry objects in a Dictionary2 keyed by each entry's name; lookups check
 * containsKey first, so an absent name yields null rather than reaching get_Item.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmltree;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

///
/// Attribute map keyed by attribute name.
/// 
public class AttributeMap {
    private final Dictionary2<String, AttributeEntry> entries;

    ///
    /// Attribute map keyed by attribute name.
    /// 
    public AttributeMap() {
        entries = new Dictionary2<String, AttributeEntry>();
    }

    ///
    /// Number of attributes in map
    /// 
    public int size() {
        return entries.size();
    }

    /**
     * Behaves exactly like getValueOrNull: null when the key is absent.
     */
    public String getValue(String key) {
        if (entries.containsKey(key))
            return entries.get_Item(key).getValue();
        else
            return null;
    }

    public void add(AttributeEntry value) {
        // What happens for a name already present is left to Dictionary2.addItem.
        entries.addItem(value.getName(), value);
    }

    public String getValueOrNull(String key) {
        if (entries.containsKey(key))
            return entries.get_Item(key).getValue();
        else
            return null;
    }

    public boolean containsAttribute(String key) {
        return entries.containsKey(key);
    }
}
