/*
 * Builds lazily evaluated node lists rooted at a node. createNodeList packs the root, a
 * NodeScopedFilter for it and a factory that makes a NodeIterator into one tuple, hands the tuple
 * to a handler resolved from TypeRegistry, and wraps it in a FilteredNodeList. That list keeps no
 * nodes. Each call to item, length or iteration creates a FilteredNodeIterator, which builds a
 * fresh NodeIterator from the tuple on first advance, so every access walks the tree again from
 * the start.
 */
package com.belvovio.metadata.internal.html.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.INodeIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.NodeIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.NodeScopedFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.common.EditableTuple3;
import com.belvovio.metadata.internal.c.a.pd.internal.common.TypeRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.IndexerAlias;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.MethodAlias;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.Func2;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.Func3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

public class NodeListFactory {
    public final NodeList createNodeList(Node node) {
        // The tuple is kept by reference, and its three items are read each time an iterator first
        // advances, not copied here.
        EditableTuple3 source = new EditableTuple3<>(node, new NodeScopedFilter(node),
                new Func3<Node, NodeFilter, INodeIterator>() {
                    @Override
                    public INodeIterator invoke(Node node, NodeFilter filter) {
                        return new NodeIterator(node, 4294967295L, filter);
                    }
                });
        // the registered handler for the source tuple yields a scope that is released once the list is built
        Disposable using = (Disposable) ((Func2) TypeRegistry.resolve(
                "<Func2<EditableTuple3<Node, NodeFilter, Func3<Node, NodeFilter, INodeIterator>>, IDisposable>"))
                .invoke(source);
        try {
            return new FilteredNodeList(source);
        } finally {
            // The handler may return null, in which case there is nothing to release.
            if (using != null) {
                using.dispose();
            }
        }
    }

    private static class FilteredNodeList extends NodeList {
        /**
         * Shared with every iterator this list creates.
         */
        private EditableTuple3<Node, NodeFilter, Func3<Node, NodeFilter, INodeIterator>> nodeSource;

        public FilteredNodeList(EditableTuple3<Node, NodeFilter, Func3<Node, NodeFilter, INodeIterator>> nodeSource) {
            this.nodeSource = nodeSource;
        }

        @Override
        @IndexerAlias(name = "Item")
        public Node get_Item(int index) {
            // Each hasNext advances, so the empty loop steps index+1 times and next then returns
            // the node reached. Index 2 steps three times and returns the third node. If the walk
            // ends early, or the index is negative so it never steps, current is null and null is
            // returned.
            IEnumerator2 iter = iterator();
            try {
                for (int i = 0; i <= index && iter.hasNext(); i++) {
                }
                return (Node) iter.next();
            } finally {
                if (iter != null) {
                    iter.dispose();
                }
            }
        }

        @Override
        @MethodAlias(name = "Length")
        public int getLength() {
            // Counts by walking the whole traversal, so the cost grows with the subtree and the
            // result reflects the tree at call time.
            IEnumerator2 iter = iterator();
            try {
                int result = 0;
                while (iter.hasNext()) {
                    result++;
                }

                return result;
            } finally {
                if (iter != null) {
                    iter.dispose();
                }
            }
        }

        @Override
        public IEnumerator2<Node> iterator() {
            // A new iterator on every call, so callers' traversals never share a position.
            return new FilteredNodeIterator(nodeSource);
        }

        private static class FilteredNodeIterator implements IEnumerator2 {
            private final EditableTuple3<Node, NodeFilter, Func3<Node, NodeFilter, INodeIterator>> source;

            /**
             * Created on the first hasNext and discarded by dispose or reset.
             */
            private INodeIterator nodeIterator;

            /**
             * The node reached by the last hasNext; null before the first call and after the end.
             */
            private Node current;

            public FilteredNodeIterator(EditableTuple3<Node, NodeFilter, Func3<Node, NodeFilter, INodeIterator>> source) {
                this.source = source;
            }

            @MethodAlias(name = "Current")
            public final Node getCurrent() {
                return current;
            }

            @MethodAlias(name = "Current")
            private void setCurrent(Node current) {
                this.current = current;
            }

            @MethodAlias(name = "Iterator")
            private INodeIterator getNodeIterator() {
                INodeIterator i = nodeIterator;
                // Lazy creation: the factory in the tuple's third item is called with the root and
                // filter only when traversal begins.
                if (i == null) {
                    i = nodeIterator = this.source.getItem3().invoke(this.source.getItem1(),
                            source.getItem2());
                }

                return nodeIterator;
            }

            @Override
            public final void dispose() {
                releaseIterator();
            }

            @Override
            public final boolean hasNext() {
                // Advancing happens here, not in next. Each hasNext moves one node forward and
                // stores it, so calling it twice skips a node.
                setCurrent(getNodeIterator().nextNode());
                return getCurrent() != null;
            }

            @Override
            public final void reset() {
                // Reset only drops the underlying iterator, so the next hasNext creates a new one
                // and starts over; current keeps its last value until then.
                releaseIterator();
            }

            private void releaseIterator() {
                if (nodeIterator != null) {
                    nodeIterator.dispose();
                    nodeIterator = null;
                }
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            @MethodAlias(name = "Current")
            public Object next() {
                // Returns the node stored by the last hasNext without advancing.
                return getCurrent();
            }
        }
    }
}
