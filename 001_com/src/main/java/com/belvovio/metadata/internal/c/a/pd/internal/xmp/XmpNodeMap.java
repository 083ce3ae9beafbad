/*
 * Exposes an XmpMap of XMP properties through java.util.Map and adds property-level edits on top
 * of it. Plain reads and writes pass straight through to the wrapped map. The array and qualifier
 * methods read a node, build a new XmpValue holding the change, and store that value back with
 * setNode. getLock hands out the lock object, but the methods of this class do not synchronize on
 * it themselves.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class XmpNodeMap implements Map {

    private Object syncRoot = new Object();
    private XmpMap map = null;

    private static final String XMP_NAME ="xmp";
    private static final String XAP_NAMESPACE ="http://ns.adobe.com/xap/1.0/";

    XmpNodeMap() {
        map = new XmpMap();
    }

    XmpNodeMap(Stream is) {
        map = new XmpMap(is);
    }

    XmpNodeMap(XmpMap xmpMap) {
        map = xmpMap;
    }

    XmpMap getMap() {
        return map;
    }

    /**
     * Writes only when getValue returns null for the key, so any existing value is kept.
     */
    public void setIfAbsent(String key, String value) {
        if (map.getValue(key) == null) {
            map.setValue(key, value);
        }
    }

    /**
     * Makes the same check as setIfAbsent, but writes the value through setValueInNamespace with
     * the given prefix.
     */
    private void setQualifiedIfAbsent(String key, String value, String prefix) {
        if (map.getValue(key) == null) {
            map.setValueInNamespace(key, value, prefix);
        }
    }

    public String getString(String key) {
        return map.getValue(key);
    }

    public String getStringValue(String key) {
        return map.getRawValue(key);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    public XmpValue putNode(String key, XmpValue val) {
        return map.setNode(key, val);
    }

    /**
     * Bulk insertion always throws NotSupportedException3, so entries must be added one at a time
     * with put or putNode.
     */
    @Override
    public void putAll(Map m) {
        throw new NotSupportedException3();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Set<Entry<String, XmpValue>> entrySet() {
        return map.entrySet();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    public XmpValue removeNode(Object key) {
        return map.removeNode((Object)key);
    }

    @Override
    public Collection<XmpValue> values() {
        return map.values();
    }

    public XmpValue getNode(Object key) {
        return map.getNode(key);
    }

    /**
     * Copies the entries into the array, starting at the given index.
     */
    public void copyTo(Entry<String, XmpValue>[] array, int index) {
        map.copyTo(array, index);
    }

    @Override
    public int size() {
        return map.size();
    }

    public Object getLock() {
        return syncRoot;
    }

    public boolean hasKey(String key) {
        return this.map.containsKey(key);
    }

    public boolean setValues(String key, Object[] value) {
        return this.map.setValues(key, value);
    }

    public void addEntry(Map.Entry<String, XmpValue> entry) {

        // The entry is rewrapped in a new SimpleEntry with the same key and value reference, so
        // the map does not hold the caller's entry object.
        map.addEntry(new AbstractMap.SimpleEntry<String, XmpValue>(entry.getKey(), entry.getValue()));
    }

    /**
     * For a non-array node the value replaces it; for an array node the value is appended, because
     * the insertion index is the current length. A missing key throws.
     */
    public void setValue(String key, XmpValue value) {

        XmpValue xmpValue = map.getNode(key);
        if (xmpValue == null) {
            throw new RuntimeException("No field with key " + key + "is found in XMP metata.");
        }
        if (!xmpValue.isArray()) {
            map.setNode(key, value);
            return;
        }
        XmpValue[] arr = xmpValue.getArray();
        insertIntoArray(arr, key, arr.length, value);
    }

    /**
     * Works like setValue but inserts at index; insertIntoArray clamps out-of-range indexes, so -5
     * inserts first and 99 appends.
     */
    public void insertAt(String key, int index, XmpValue value) {
        XmpValue xmpValue = map.getNode(key);
        if (xmpValue == null) {
            throw new RuntimeException("No field with key " + key + "is found in XMP metata.");
        }
        if (!xmpValue.isArray()) {
            map.setNode(key, value);
            return;
        }

        XmpValue[] arr = xmpValue.getArray();
        insertIntoArray(arr, key, index, value);
    }

    public void setAt(String key, int index, XmpValue value) {
        XmpValue xmpValue = map.getNode(key);
        if (xmpValue == null) {
            throw new RuntimeException("No field with key " + key + "is found in XMP metata.");
        }
        if (!xmpValue.isArray()) {
            map.setNode(key, value);
            return;
        }

        XmpValue[] arr = xmpValue.getArray();
        // The index is clamped to the range 0..length, the element there is overwritten, and the
        // same array is then wrapped in a new XmpValue and stored.
        if (index < 0) {
            index = 0;
        }
        if (index > arr.length) {
            index = arr.length;
        }
        arr[index] = value;
        XmpValue newValue = new XmpValue(arr);
        map.setNode(key, newValue);
    }

    // Builds a one-longer array with the value inserted at the clamped index and stores it under the key.
    private void insertIntoArray(XmpValue[] arr, String key, int index, XmpValue value) {
        // With arr [a, b, c], index 1 gives [a, v, b, c], index 3 appends to give [a, b, c, v],
        // and an empty arr gives [v].
        XmpValue[] xmpValues = new XmpValue[arr.length + 1];
        if (index < 0) {
            index = 0;
        }
        if (index > arr.length) {
            index = arr.length;
        }
        int count = 0;
        for (int j = 0; j < index; j++) {
            xmpValues[j] = arr[j];
        }
        xmpValues[index] = value;
        // When the value goes just before the last element, that element is copied over directly;
        // otherwise the loop shifts arr[index..] one place to the right.
        if (index + 1 == arr.length) {
            xmpValues[index + 1] = arr[arr.length - 1];
        } else {
            for (int j = index + 1; j < xmpValues.length; j++) {
                xmpValues[j] = arr[j - 1];
            }
        }
        XmpValue newNode = new XmpValue(xmpValues);
        map.setNode(key, newNode);
    }

    /**
     * Appends (uri, value) as the new last named value in a copied array; it does not check for an
     * existing entry with that key, which setQualifier does.
     */
    public void addQualifier(String key, String uri, XmpValue value) {
        XmpValue xmpValue = map.getNode(key);
        if (xmpValue == null) {
            throw new RuntimeException("No field with key " + key+ " is found in XMP metata.");
        }
        if (!xmpValue.isNamedValues()) {

            throw new RuntimeException("Element with key " + key+ " is not NamedValues.");
        }
        Map.Entry<String, XmpValue>[] nodes = xmpValue.getNamedValues();
        Map.Entry<String, XmpValue>[] newNodes =
                new Map.Entry[nodes.length + 1];
        System.arraycopy(nodes, 0, newNodes, 0, nodes.length);
        newNodes[newNodes.length - 1] = new AbstractMap.SimpleEntry<String, XmpValue>(uri, value);
        map.setNode(key, new XmpValue(newNodes));
    }

    public void setQualifier(String key, String uri, XmpValue value) {

        XmpValue xmpValue = map.getNode(key);
        if (xmpValue == null) {
            throw new RuntimeException("No field with key " + key+ " is found in XMP metata.");
        }
        if (!xmpValue.isNamedValues()) {

            throw new RuntimeException("Element with key " + key+ " is not NamedValues.");
        }
        Map.Entry<String, XmpValue>[] nodes = xmpValue.getNamedValues();
        int index = 0;
        // Finds the first entry whose key equals uri; index ends at nodes.length when no entry
        // matches.
        for (Map.Entry<String, XmpValue> item : nodes) {
            if (item.getKey().equals(uri)) { break; }
            index++;
        }
        // When nothing matches, this falls back to addQualifier; a match is replaced at its
        // position, so entry order is kept.
        if ((index == nodes.length) || (!nodes[index].getKey().equals(uri))) {
            addQualifier(key, uri, value);
        } else {
            nodes[index] = new AbstractMap.SimpleEntry<String, XmpValue>(uri, value);
            map.setNode(key, new XmpValue(nodes));
        }
    }


    public XmpValue removeNodeEntry(Entry<String, XmpValue> entry) {
        return map.removeNode(entry);
    }

    @Override
    public Object remove(Object o) {
        return removeNode(o);
    }

    /**
     * Keys must be Strings and values XmpValues; anything else fails the casts with a
     * ClassCastException.
     */
    @Override
    public Object put(Object k, Object v) {
        return putNode((String) k, (XmpValue) v);
    }

    @Override
    public Object get(Object o) {
        return getNode(o);
    }
}
