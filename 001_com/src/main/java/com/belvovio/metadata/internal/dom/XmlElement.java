/*
 * One element of a parsed tree: its name, attribute map, optional annotation handler and text, its
 * child elements, and EmfRecord nodes each tagged with a comment string. Children and nodes keep
 * insertion order. Name and comment lookups scan them in a line with StringConcat.isEqual and take
 * the first match. Every method that iterates disposes the iterator in a finally block when the
 * iterator is Disposable. dispose sets the children and node lists to null, so an element must not
 * be used after disposal.
 */
package com.belvovio.metadata.internal.dom;

import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.emf.EmfRecord;
import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.markup.AnnotationHandler;
import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.util.StringConcat;
import com.belvovio.metadata.internal.vendor.imaging.raster2.system.Disposable;
import com.belvovio.metadata.internal.vendor.imaging.raster2.system.collections.Generic.Iterable;
import com.belvovio.metadata.internal.vendor.imaging.raster2.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.runtime.ColorMath;

import java.util.Iterator;

public class XmlElement implements Disposable {

    private final String name;
    private AnnotationHandler value;
    private AttributeMap attributes;
    /**
     * Pairs of comment and record. Comments need not be unique; findNode returns the earliest
     * match.
     */
    private ObjectList<XmlElement.NodeEntry> nodes = new ObjectList<>();
    private ObjectList<XmlElement> children = new ObjectList<>();
    private String text;

    public XmlElement(String name, AnnotationHandler value, AttributeMap attributes) {
        this(name, attributes);
        this.value = value;
    }

    public XmlElement(String name, AttributeMap attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    public String getName() {
        return name;
    }

    public AnnotationHandler getValue() {
        return value;
    }

    public boolean hasValue() {
        return value != null;
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    /**
     * Needs a non-null attribute map, unlike hasAttributes, which checks for null.
     */
    public String getAttribute(String key) {
        return attributes.getValue(key);
    }

    public boolean hasAttributes() {
        return (attributes != null) && (attributes.size() != 0);
    }

    public void addChild(XmlElement e) {
        children.addItem(e);
    }

    public boolean hasChildren() {
        return (children != null) && !children.isEmpty();
    }

    public XmlElement getChild(int index) {
        // An index at or past the end gives null rather than throwing; with three children, index
        // 3 returns null.
        if (index >= children.size()) {
            return null;
        } else {
            return children.get_Item(index);
        }
    }

    public XmlElement findChild(String name) {
        Iterator iterator = children.iterator();
        try {
            XmlElement child;
            // The scan stops at the first child whose name matches, so with duplicate names the
            // earliest added child wins.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                child = (XmlElement) iterator.next();
            }
            while (!StringConcat.isEqual(child.name, name));

            return child;
        } finally {
            // The finally block runs on both the found and the not-found return, so the iterator
            // is released either way.
            if (ColorMath.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }
    }

    public Iterable<XmlElement> getChildren() {
        return children;
    }

    public Iterable<XmlElement> findChildren(String name) {
        // Builds a new list of every matching child in order, and returns an empty list rather
        // than null when none match.
        ObjectList list = new ObjectList();

        Iterator iterator = children.iterator();

        try {
            while (iterator.hasNext()) {
                XmlElement child = (XmlElement) iterator.next();
                if (StringConcat.isEqual(child.name, name)) {
                    list.add(child);
                }
            }
        } finally {
            if (ColorMath.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return list;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    /**
     * Appends without checking for an existing entry, so the same comment can appear more than
     * once.
     */
    public void addNode(String comment, EmfRecord node) {
        nodes.addItem(new NodeEntry(comment, node));
    }

    public EmfRecord findNode(String comment) {
        Iterator iterator = nodes.iterator();
        try {
            XmlElement.NodeEntry entry;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                entry = (XmlElement.NodeEntry) iterator.next();

            } while (!StringConcat.isEqual(comment, entry.getName()));

            return entry.getNode();
        } finally {
            if (ColorMath.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }
    }

    public boolean hasNodes() {
        return !nodes.isEmpty();
    }

    public Iterable<EmfRecord> getNodes() {
        // Returns a new list holding only the records, in insertion order, without their comments.
        ObjectList list = new ObjectList();

        Iterator iterator = nodes.iterator();

        try {
            while (iterator.hasNext()) {
                NodeEntry child = (NodeEntry) iterator.next();
                list.add(child.getNode());
            }
        } finally {
            if (ColorMath.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return list;
    }

    public EmfRecord getFirstNode() {
        // The earliest added record, or null when there are none.
        if (!nodes.isEmpty()) {
            return nodes.get_Item(0).getNode();
        } else {
            return null;
        }
    }

    @Override
    public void dispose() {
        // The null checks let dispose run a second time without throwing.
        if (children != null) {
            children.clear();
            children = null;
        }
        if (nodes != null) {
            nodes.clear();
            nodes = null;
        }

        value = null;
        attributes = null;
    }

    /**
     * Immutable pair of the comment passed to addNode and its record; name holds that comment.
     */
    public static class NodeEntry {

        private final String name;
        private final EmfRecord node;

        public NodeEntry(String name, EmfRecord node) {
            this.name = name;
            this.node = node;
        }

        public String getName() {
            return name;
        }

        public EmfRecord getNode() {
            return node;
        }
    }
}
