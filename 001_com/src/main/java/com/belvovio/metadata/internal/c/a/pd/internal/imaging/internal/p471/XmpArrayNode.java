package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p471;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;

/**
 * XMP array node
 */
public class XmpArrayNode extends XmpNode {
    /**
     * Keeps insertion order and allows duplicates and repeated references to the same node.
     */
    private final ObjectList<XmpNode> items = new ObjectList<XmpNode>();

    public XmpArrayNode() {
        super(XmpNodeKind.arrayKind);
    }

    /**
     * Adds element to the array node
     *
     * @param element the element to add
     */
    public void addItem(XmpNode element) {
        if (element == null)
            throw new ArgumentNullException("element");

        items.addItem(element);
    }

    /**
     * Removes element from the array node
     *
     * @param element the element to remove
     */
    public boolean removeItem(XmpNode element) {
        // Removes only one occurrence of the element. Returns false, not an exception, when the
        // element is absent or null.
        if (items.containsItem(element))
            return items.removeItem(element);
        return false;
    }

    /**
     * Clear the array node
     */
    public void clear() {
        items.clear();
    }

    /**
     * Gets the array node items
     * @return the array node items
     */
    public XmpNode[] toArray() {
        // Returns a new array, so changing it does not alter the node's items.
        return items.toArray(new XmpNode[0]);
    }

    /**
     * Get the array node size
     * @return the array node size
     */
    public int size() {
        return items.size();
    }
}
