/*
 * Keeps an ordered list of name/value attributes for a scene node and finds entries by a linear
 * scan through indexOf. setAttribute, and its alias putAttribute, update the first entry whose
 * name matches or else append a new one, so names added through them stay unique. getAttribute
 * throws IndexOutOfRangeException for an absent name, while removeAttribute silently ignores one.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.library.imaging.engine.system.exceptions.IndexOutOfRangeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttributeCollection implements Iterable<Attribute2> {

    private SceneNode owner;
    private List<Attribute2> attributes;

    public AttributeCollection(SceneNode owner) {
        this.owner = owner;
        this.attributes = new ArrayList<Attribute2>();
    }

    public boolean hasAttribute(String name) {
        return indexOf(name) != -1;
    }

    public void setAttribute(String name, String value) {
        int index = indexOf(name);
        if (index == -1) {
            this.attributes.add(new Attribute2(name, value));
        } else {
            // An existing entry keeps its list position, so iteration order follows the order in
            // which names were first added.
            this.attributes.get(index).setValue(value);
        }
    }

    public String getAttribute(String name) {
        int index = indexOf(name);
        if (index == -1) {
            throw new IndexOutOfRangeException(name);
        }
        return this.attributes.get(index).getValue();
    }

    public void putAttribute(String name, String value) {
        setAttribute(name, value);
    }

    public void removeAttribute(String name) {
        int index = indexOf(name);
        if (index != -1) {
            this.attributes.remove(index);
        }
    }

    public int size() {
        return this.attributes.size();
    }

    @Override
    public Iterator<Attribute2> iterator() {
        return this.attributes.iterator();
    }

    /**
     * Returns the position of the first entry whose name matches under StringUtils.equals with the
     * option 5 passed through, or -1 when none does; cost grows with the number of entries.
     */
    private int indexOf(String name) {
        int count = size();
        for (int index = 0; index < count; index++) {
            if (StringUtils.equals(this.attributes.get(index).getName(), name, (short) 5)) {
                return index;
            }
        }
        return -1;
    }

    public void clear() {
        this.attributes.clear();
    }
}
