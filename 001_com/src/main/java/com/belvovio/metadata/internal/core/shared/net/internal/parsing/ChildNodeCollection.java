/*
 * Exposes the children of a NodeOwner as an indexable, enumerable collection without storing them.
 * Every call walks the ring of LinkedNode objects reached from the owner's last child, whose next
 * node is the first child. Count, index lookup and the enumerator all read the owner live, so
 * changes to the children show up at once.
 */
package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.core.shared.net.internal.runtime.ObjectUtils;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.NotSupportedException;

class ChildNodeCollection extends NodeCollection {
    private NodeOwner owner;

    public ChildNodeCollection(NodeOwner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int getCount() {
        int count = 0;
        LinkedNode last = this.owner.getLastChild();
        if (last != null) {
            // The children form a ring that starts and ends at the last child.
            LinkedNode node = last.previous;
            // For example, with children A, B and C the walk from C visits B and A before getting
            // back to C, giving 3.
            count = 1;
            while (node != last) {
                node = node.previous;
                count++;
            }
        }
        return count;
    }

    @Override
    public IEnumerator iterator() {
        return new ChildNodeEnumerator(this.owner);
    }

    @Override
    public XmlNode getNodeAt(int index) {
        LinkedNode result = null;
        // Indexes at or past the count return null. Negative indexes skip the walk and also return
        // null.
        if (this.getCount() <= index) {

            return null;
        }

        if (index >= 0 && this.owner.getLastChild() != null) {
            // Starts at the first child and steps forward; index 2 of A, B and C moves from A to B
            // to C and returns C.
            LinkedNode node = this.owner.getLastChild().getNext();
            int i = 0;
            while (i < index && !ObjectUtils.referenceEquals(node, this.owner.getLastChild())) {
                node = node.getNext();
                i++;
            }

            if (i == index) {
                result = node;
            }
        }
        return result;
    }

    private static class ChildNodeEnumerator implements IEnumerator {
        private LinkedNode current;
        private NodeOwner owner;
        private boolean finished;

        ChildNodeEnumerator(NodeOwner owner) {
            this.current = null;
            this.owner = owner;
            this.finished = false;
        }

        @Override
        public Object next() {
            // next() only returns the node that hasNext() moved to. It throws before the first
            // hasNext(), after the end has been reached, or when the owner has no children.
            if (this.current != null && this.owner.getLastChild() != null && !this.finished) {

                return this.current;
            }
            throw new InvalidOperationException();

        }

        @Override
        public boolean hasNext() {
            boolean flag = true;
            if (this.owner.getLastChild() == null) {
                flag = false;
                return flag;
            } else if (this.current == null) {
                // The first hasNext() positions on the first child. Later calls step forward until
                // the last child has been returned, then answer false and set finished.
                this.current = this.owner.getLastChild().getNext();
            } else if (ObjectUtils.referenceEquals(this.current, this.owner.getLastChild())) {
                flag = false;
                this.finished = true;
            } else {
                this.current = this.current.getNext();
            }

            return flag;
        }

        @Override
        public void reset() {
            this.current = null;
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }
    }
}
