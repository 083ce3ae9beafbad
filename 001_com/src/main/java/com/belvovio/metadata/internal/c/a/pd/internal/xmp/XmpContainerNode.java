package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**

 Base class of all complex xmp nodes
 */
abstract class XmpContainerNode extends XmpPropertyBase implements XmpNodeCollection {
    /**
     * Created lazily by getChildList; code that reads the field directly sees null until the first
     * access.
     */
    private ArrayList<XmpNodeEntry> children;

    private List<XmpNodeEntry> getChildList() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    protected XmpContainerNode(XmpQualifiedName field, XmpNodeOptions type, XmpParseOptions data, boolean autoDispose) {
        super(field, type, data, autoDispose);
    }

    protected XmpContainerNode(XmpQualifiedName field, XmpNodeOptions type, XmpParseOptions data) {
        this(field, type, data, false);
    }

    protected XmpContainerNode(XmpNodeOptions type, XmpParseOptions data, boolean autoDispose) {
        super(type, data, autoDispose);
    }

    protected XmpContainerNode(XmpNodeOptions type, XmpParseOptions data) {
        this(type, data, false);
    }

    protected XmpContainerNode(XmlElement elem, XmpNodeOptions type, XmpParseOptions data, boolean autoDispose) {
        super(elem, type, data, autoDispose);
    }

    protected XmpContainerNode(XmlElement elem, XmpNodeOptions type, XmpParseOptions data) {
        this(elem, type, data, false);
    }

    /**

     Count of fields. Returns a count of contained XMP properties.
     */
    @Override
    public int size() {
        return getChildList().size();
    }

    /**

     Return a instance of the XmpNodeEntry at the specified index.
     
     @param index Item index
     @return Named XmpNode.
     */
    @Override
    public XmpNodeEntry getChild(int index) {
        return getChildList().get(index);
    }

    /**

     Gets the index of the entry with given name.
     
     @param prefix XmpNode entry name
     @return XmpNode index
     */
    public int indexOfName(String prefix) {
        // Matches the first child whose qualified name is equal; a null name or no match gives -1.
        if (prefix == null) {
            return -1;
        }

        int i = 0;
        for (XmpNodeEntry current : getChildList()) {
            if (current.getName().getQualifiedName().equals(prefix)) {
                return i;
            }
            i++;
        }

        return -1;
    }

    /**

     Returns the child entries as an array.
     
     @return Array of XMP nodes.
     */
    @Override
    public XmpNodeEntry[] getEntries() {
        return getChildList().toArray(new XmpNodeEntry[0]);
    }

    /**

     Adds a child to the internal node list; a child that is not accepted as new
     replaces the entry with the same name.
     
     @param child Added node.
     */
    @Override
    public void addEntry(XmpNodeEntry child) {
        // With the default isValidChild, every non-null child is appended, duplicates included.
        // Replacement by name applies only to children a subclass rejects. A rejected child with
        // no same-named entry is dropped without notice.
        synchronized (super.getLock()) {
            if (isValidChild(child)) {
                getChildList().add(child);
            } else {
                int index = indexOfName(child.getName().getQualifiedName());
                if (index > -1) {
                    getChildList().set(index, child);
                }
            }
        }
    }

    /**

     Removes the child from the list.
     
     @param child Child to remove.
     */
    @Override
    public void removeEntry(XmpNodeEntry child) {
        synchronized (super.getLock()) {
            // Removes the first element equal to child.
            getChildList().remove(child);
        }
    }

    /**

     Removes the child at the given position.
     
     @param position Position of removed element.
     */
    @Override
    public void removeAt(int position) {
        synchronized (super.getLock()) {
            // The int overload removes by position and shifts later children down by one.
            getChildList().remove(position);
        }
    }

    protected boolean isValidChild(XmpNodeEntry node) {
        return node != null;
    }

    /**

     Iterator for interaction through xmp nodes
     
     @return Iterator of the xmp nodes
     */
    @Override
    public Iterator<XmpNodeEntry> iterator() {
        // Live iterator without locking; changing children during iteration throws
        // ConcurrentModificationException.
        return getChildList().iterator();
    }
}
