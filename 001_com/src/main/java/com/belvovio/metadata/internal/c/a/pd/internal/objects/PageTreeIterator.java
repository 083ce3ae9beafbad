/*
 * Walks a page tree depth first from a root EnginePage without recursion, giving results through
 * hasNext and getCurrent. A list of frames serves as the explicit stack, each frame remembering a
 * node and its index among its parent's children so the walk can resume at the next sibling; a
 * separate stack holds the result to hand out. Each hasNext call first discards the previous
 * result, so it must be called exactly once before each getCurrent or next, and a second call
 * skips an item.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.EnginePage;

public final class PageTreeIterator implements IEnumerator2 {
    private final GenericList2<Frame> stack;
    private final GenericStack<EnginePage> pending;
    private EnginePage current;
    private final EnginePage root;
    /**
     * Index of current among its parent's children; it goes into the frame pushed when current is
     * entered, then resets to 0 for that node's children.
     */
    private int childIndex = 0;

    public PageTreeIterator(EnginePage root) {
        this.current = root;
        this.stack = new GenericList2<>();
        this.pending = new GenericStack<>();
        this.root = root;
    }

    // A node that fails to load or has type 3 is not descended into.
    private boolean isTerminal() {
        try {
            this.current.load();
        } catch (RuntimeException e) {
            return true;
        }

        return this.current.getType() == 3;
    }

    // Depth-first walk of the page tree; pages are collected when their frame is left.
    @Override
    public final boolean hasNext() {
        // Drops the result handed out by the previous call; on the first call the stack is still
        // empty.
        if (this.pending.size() > 0) {
            this.pending.pop();
        }

        if (this.pending.size() > 0) {
            return true;
        } else {
            while ((this.current != null || this.stack.size() != 0)) {
                if (this.current != null) {
                    if (this.isTerminal()) {
                        this.stack.add(new Frame(null, childIndex));
                        this.current = null;
                        childIndex = 0;
                    } else {
                        this.stack.add(new Frame(this.current, childIndex));
                        childIndex = 0;
                        if (!this.current.load() && this.current.getType() != 3 && this.current.getChildren().size() >= 1) {
                            this.current = (EnginePage) this.current.getChildren().get_Item(0);
                        } else {
                            this.current = null;
                        }
                    }
                } else {
                    // Leaves the node just finished; the loop below then drops each frame that was
                    // the last child of its parent, and the walk moves to the next sibling.
                    // Finishing child 1 of a node with three children makes child 2 current with
                    // childIndex 2.
                    Frame f = this.stack.removeLast();
                    if (f.node == null || f.node.load()) {
                        this.pending.push(f.node);
                    }

                    while (this.stack.size() != 0 && f.index == this.stack.last().node.getChildren().size() - 1) {
                        f = this.stack.removeLast();
                    }

                    if (this.stack.size() != 0) {
                        this.current = (EnginePage) this.stack.last().node.getChildren().get_Item(f.index + 1);
                        this.childIndex = f.index + 1;
                    }
                }

                if (this.pending.size() > 0) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public final void reset() {
        // Returns to the state of a fresh iterator on the same root.
        this.current = this.root;
        this.childIndex = 0;
        this.stack.clear();
        this.pending.clear();
    }

    public final EnginePage getCurrent() {
        return this.pending.peekNode() != null ? (EnginePage) this.pending.peekNode().getValue() : null;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return this.getCurrent();
    }

    private static class Frame {
        public EnginePage node;
        public int index;

        public Frame(EnginePage node, int index) {
            this.node = node;
            this.index = index;
        }
    }
}
