/*
 * Presents the elements under a root as an indexed, iterable collection. A TreeWalkerNodeList
 * restricted to elements and the given filter does the traversal. Item lookup and iteration both
 * delegate to it, turning each node into an Element.
 */
package com.belvovio.metadata.internal.html.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;

public class ElementCollection extends HTMLCollection {
    private NodeList nodes;

    public ElementCollection(Node root, NodeFilter filter) {
        // 1: show elements only
        this.nodes = new TreeWalkerNodeList(root, 1L, filter);
    }

    @Override
    public Element get_Item(int i) {
        // ValueConverter.castTo converts the node at index i to Element; the walker is built to
        // show only elements, so index i counts elements, not all nodes.
        return ValueConverter.castTo(this.nodes.get_Item(i), Element.class);
    }

    @Override
    public int getLength() {
        return this.nodes.getLength();
    }

    @Override
    public IEnumerator2<Element> iterator() {
        return new ElementCollection.ElementIterator(this.nodes.iterator());
    }

    /**
     * Wraps the node iterator, passing dispose, hasNext and reset straight through and casting
     * each node to Element on next; removal is not supported.
     */
    private static class ElementIterator implements IEnumerator2 {
        private IEnumerator2<Node> nodeIterator;

        public ElementIterator(IEnumerator2<Node> iterator) {
            this.nodeIterator = iterator;
        }

        @Override
        public void dispose() {
            this.nodeIterator.dispose();
        }

        @Override
        public boolean hasNext() {
            return this.nodeIterator.hasNext();
        }

        @Override
        public void reset() {
            this.nodeIterator.reset();
        }

        public Element nextElement() {
            return (Element) this.nodeIterator.next();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextElement();
        }
    }
}
