/*
 * Holds child text nodes in insertion order and acts as a single node. Painting, bounds and
 * character lists all come from walking the children in that order. Bounds are the union of the
 * children's bounds, and character infos are joined into one list. Each walk disposes its
 * iterator, if it is Disposable, even when a child throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerable2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.svglayout.GraphicsContext;

import java.util.Iterator;

/**
 * Group of text nodes that are painted and measured together.
 */
public class NodeGroup<T extends TextNode> extends TextNode implements IEnumerable2<T> {
    private final GenericList<T> children = new GenericList<T>();

    /**
     * 
     * @param node
     */
    public void add(T node) {
        this.children.addItem(node);
    }

    /**
     * 
     * @param index
     * @return
     */
    public T getChild(int index) {
        return this.children.get_Item(index);
    }

    /**
     * 
     * @return
     */
    public int getCount() {
        return this.children.size();
    }

    @Override
    public void paint(GraphicsContext r) {
        // Children paint in insertion order, so a later child draws over an earlier one.
        Iterator iterator = iterator();
        try {
            while (iterator.hasNext()) {
                ((TextNode) iterator.next()).paint(r);
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public RectangleF2 getTransformedBounds(GraphicsContext r) {
        // The result starts as the empty rectangle, and a child's bounds are copied in directly
        // while the result is still empty, so the empty start value never takes part in a union.
        // For example, children at (10,10,5,5) and (30,10,5,5) give (10,10,5,5) and then the union
        // (10,10,25,5). A group with no children returns the empty rectangle.
        RectangleF2 ttl = RectangleF2.EMPTY.copy();
        Iterator iterator = iterator();
        try {
            while (iterator.hasNext()) {
                TextNode item = (TextNode) iterator.next();
                (RectangleF2.isNotEqual(ttl, RectangleF2.EMPTY) ? RectangleF2.union(ttl.copy(),
                        item.getTransformedBounds(r).copy()) : item.getTransformedBounds(r)).copyTo(ttl);
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return ttl;
    }

    @Override
    public RectangleF2 getBounds() {
        // Same accumulation as getTransformedBounds, but using each child's untransformed bounds.
        RectangleF2 ttl = RectangleF2.EMPTY.copy();
        Iterator iterator = iterator();
        try {
            while (iterator.hasNext()) {
                TextNode item = (TextNode) iterator.next();
                (RectangleF2.isNotEqual(ttl, RectangleF2.EMPTY) ? RectangleF2.union(ttl.copy(),
                        item.getBounds().copy()) : item.getBounds()).copyTo(ttl);
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return ttl;
    }

    @Override
    public GenericList<CharInfo> getCharInfos() {
        // Children that return null are skipped, as the base TextNode does. An empty group yields
        // an empty list, not null, and the characters keep child order.
        GenericList res = new GenericList<>();
        Iterator iterator = iterator();
        try {
            while (iterator.hasNext()) {
                GenericList chars = ((TextNode) iterator.next()).getCharInfos();
                if (chars != null) {
                    res.addRange(chars);
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return res;
    }

    @Override
    public IEnumerator2<T> iterator() {
        // The returned iterator walks the children list directly.
        return children.iterator();
    }
}
