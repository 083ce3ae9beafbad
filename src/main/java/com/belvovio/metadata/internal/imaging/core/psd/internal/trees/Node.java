/*
 * One node of Tree's pyramid. next points to the parent and is null at the root, index is lowered
 * by setRange, and level and visited record how far traverse has written.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.trees;

class Node {
    private Node next;
    private int index;
    private int level;
    private boolean visited;

    public Node getNext() {
        return next;
    }

    public void setNext(Node next) {
        this.next = next;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }
}
