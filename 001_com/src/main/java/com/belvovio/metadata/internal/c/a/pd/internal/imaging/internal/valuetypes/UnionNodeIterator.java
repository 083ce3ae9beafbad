/*
 * Merges two node iterators into one sequence, taking one node at a time from the side that the
 * position comparison selects. leftReady and rightReady mark a node that a side has already
 * fetched but not yet emitted, so each side is advanced only after its node is used. The emitted
 * node is kept in current, which getCurrent exposes once iteration has begun.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;

class UnionNodeIterator extends BaseNodeIterator {
    private BaseNodeIterator left;
    private BaseNodeIterator right;
    private boolean leftReady;
    private boolean rightReady;
    private NodeNavigator current;

    public UnionNodeIterator(BaseNodeIterator iter, BaseNodeIterator left, BaseNodeIterator right) {
        super(iter.getNamespaceContext());
        this.left = left;
        this.right = right;
    }

    /**
     * Takes copies of both inner iterators and of current through cloneIterator and
     * cloneNavigator, plus the ready flags, so the clone resumes with the same pending nodes.
     */
    private UnionNodeIterator(UnionNodeIterator other) {
        super(other);
        this.left = (BaseNodeIterator)other.left.cloneIterator();
        this.right = (BaseNodeIterator)other.right.cloneIterator();
        this.leftReady = other.leftReady;
        this.rightReady = other.rightReady;
        if (other.current != null) {
            this.current = other.current.cloneNavigator();
        }

    }

    @Override
    public NodeIterator cloneIterator() {
        return new UnionNodeIterator(this);
    }

    @Override
    public boolean moveNextCore() {
        if (!this.leftReady) {
            this.leftReady = this.left.moveNext();
        }

        if (!this.rightReady) {
            this.rightReady = this.right.moveNext();
        }

        // When one side is exhausted, the other side's pending node is emitted and its flag is
        // cleared so the next call fetches again; for example, left at its end and right holding B
        // emits B.
        if (!this.leftReady && !this.rightReady) {
            return false;
        } else if (!this.rightReady) {
            this.leftReady = false;
            this.updateCurrent(this.left);
            return true;
        } else {
            if (!this.leftReady) {
                this.rightReady = false;
                this.updateCurrent(this.right);
            } else {
                // Take whichever node comes first in document order; equal nodes are emitted once.
                switch(this.left.getCurrent().comparePosition(this.right.getCurrent())) {
                    // Cases 0 and 3 emit and consume the left node, and case 1 the right node.
                    // Case 2 consumes both but emits the right one, and any other result throws.
                    case 0:
                        this.leftReady = false;
                        this.updateCurrent(this.left);
                        break;
                    case 1:
                        this.rightReady = false;
                        this.updateCurrent(this.right);
                        break;
                    case 2:
                        this.rightReady = false;
                        this.leftReady = false;
                        this.updateCurrent(this.right);
                        break;
                    case 3:
                        this.leftReady = false;
                        this.updateCurrent(this.left);
                        break;
                    default:
                        throw new InvalidOperationException("Should not happen.");
                }
            }

            return true;
        }
    }

    /**
     * Moves the existing navigator onto the source's node to reuse it, and clones a fresh one when
     * there is none yet or moveTo returns false.
     */
    private void updateCurrent(NodeIterator source) {
        if (this.current == null) {
            this.current = source.getCurrent().cloneNavigator();
        } else if (!this.current.moveTo(source.getCurrent())) {
            this.current = source.getCurrent().cloneNavigator();
        }

    }

    @Override
    public NodeNavigator getCurrent() {
        // Returns null until getCurrentPosition is above zero.
        return this.getCurrentPosition() > 0 ? this.current : null;
    }

    @Override
    public Object deepClone() {
        return this.cloneIterator();
    }
}
