/*
 * Stores attributes as values keyed by numeric id in a hash map. Key order in toString follows the
 * hash map, not the order of insertion. addAttribute and setAttribute both overwrite any value
 * already stored under the id.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.elements;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap
{
    private Map<Integer, Object> attributes = new HashMap<Integer, Object>();

    public void addAttribute(int id, Object value) {
        this.attributes.put(id, value);
    }

    public boolean hasAttribute(int id) {
        return this.attributes.containsKey(Integer.valueOf(id));
    }

    public Object getAttribute(int id) {
        // Returns null both for an id that is absent and for an id stored with a null value.
        if (this.attributes.containsKey(Integer.valueOf(id)))
            return this.attributes.get(Integer.valueOf(id));
        return null;
    }

    public void setAttribute(int id, Object value) {
        this.attributes.put(id, value);
    }

    public Object getAttributeValue(int id) {
        return this.getAttribute(id);
    }

    public int getAttributeCount() {
        return this.attributes.size();
    }

    /**
     * Removing an id that is not present does nothing.
     */
    public void removeAttribute(int attr) {
        if (this.hasAttribute(attr))
            this.attributes.remove(Integer.valueOf(attr));
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        java.util.Set<Integer> keys = attributes.keySet();
        for (Integer key : keys) {
            // Each entry is written as id=value followed by a space. For example, id 2 holding
            // 4.0f becomes "2=4.0 " before the trailing trim.
            stringBuilder.append(key.toString()).append("=").append(attributes.get(key).toString()).append(" ");
        }
        return StringHelper.trimEnd(stringBuilder.toString(), new char[0]);
    }

    /**
     * After dispose the map reference is null, so any later call on this object throws
     * NullPointerException. HyperlinkElement.release calls this method.
     */
    void dispose() {
        if (this.attributes != null) {
            this.attributes.clear();
        }
        this.attributes = null;
    }
}
