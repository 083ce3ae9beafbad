/*
 * Fans out four kinds of state event (enter, leave, update, reset) to registered StateNode
 * listeners. Listeners sit in a singly linked chain of NodeLink cells, with new cells appended at
 * the tail. Each event walks the chain from head in insertion order and then goes to singleNode if
 * it is set. The four notify methods pass codes 0 to 3, and dispatchToNode turns each code back
 * into a call.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class StateNotifier {
    private StateNode singleNode;
    private NodeLink head;

    final void notifyOnEnter(NodeState nodeState) throws Exception {
        dispatchState(0, nodeState);
    }

    final void notifyOnLeave(NodeState nodeState) throws Exception {
        dispatchState(1, nodeState);
    }

    final void notifyOnUpdate(NodeState nodeState) throws Exception {
        dispatchState(2, nodeState);
    }

    final void notifyOnReset(NodeState nodeState) throws Exception {
        dispatchState(3, nodeState);
    }

    /**
     * The walk saves each cell's successor before calling its node. A node that unlinks itself
     * during the callback has its next cleared by removeNode, and saving the successor first keeps
     * that from ending the walk early. singleNode gets the event after the whole chain.
     */
    private void dispatchState(int nodeState, NodeState s) throws Exception {
        NodeLink nextNode;
        for (NodeLink node = head; node != null; node = nextNode) {
            nextNode = node.getNext();
            dispatchToNode(node.getNode(), nodeState, s);
        }

        if (singleNode != null) {
            dispatchToNode(singleNode, nodeState, s);
        }
    }

    /**
     * Code 0 calls enter, 1 leave, 2 update and 3 reset; any other code throws, and the four
     * notify methods only ever pass 0 to 3.
     */
    private static void dispatchToNode(StateNode stateNode, int nodeState, NodeState s) throws Exception {
        switch (nodeState) {
            case 0:
                stateNode.enter(s);
                break;
            case 1:
                stateNode.leave(s);
                break;
            case 2:
                stateNode.update(s);
                break;
            case 3:
                stateNode.reset(s);
                break;
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: nodeState");
        }
    }

    /**
     * Adding walks to the tail each time, so its cost grows with chain length and listeners are
     * notified in the order they were added. Adding the same node twice creates two cells, and it
     * is then notified twice per event.
     */
    final void addNode(StateNode stateNode) {
        NodeLink newNode = new NodeLink(stateNode);
        if (head == null) {
            head = newNode;
        } else {
            NodeLink current = head;
            while (current.getNext() != null) {
                current = current.getNext();
            }

            current.setNext(newNode);
        }
    }

    /**
     * Unlinks only the first cell whose node matches by TypeCaster.isSame and returns true, or
     * returns false when no cell matches.
     */
    final boolean removeNode(StateNode stateNode) {
        NodeLink previous = null;
        for (NodeLink current = head; current != null; current = current.getNext()) {
            if (TypeCaster.isSame(current.getNode(), stateNode)) {
                if (current == head) {
                    head = current.getNext();
                } else {
                    previous.setNext(current.getNext());
                }

                // Clearing the removed cell's link cuts it off from the chain, while a dispatch
                // already holding the saved successor carries on from that cell.
                current.setNext(null);
                return true;
            }

            previous = current;
        }

        return false;
    }

    /**
     * True only when the chain and singleNode are both unset.
     */
    final boolean isEmpty() {
        if (head == null && singleNode == null) {
            return true;
        }

        return false;
    }

    static final class NodeLink {
        private StateNode node;
        private NodeLink next;

        NodeLink(StateNode target) {
            node = target;
        }

        final StateNode getNode() {
            return node;
        }

        final NodeLink getNext() {
            return next;
        }

        final void setNext(NodeLink value) {
            next = value;
        }
    }
}
