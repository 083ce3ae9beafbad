/*
 * Wraps a linked list of PathItems with insertion at both ends, forward and backward iteration,
 * and reversed, which builds a new list tracing the same segments from the last point back to the
 * first.
 */
package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.path;

import java.util.Iterator;
import java.util.LinkedList;

public class PathItemList {
    private LinkedList<PathItem> items = new LinkedList<>();

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public void addFirst(PathItem item) {
        items.addFirst(item);
    }

    public void addLast(PathItem item) {
        items.addLast(item);
    }


    public Iterator<PathItem> iterator() {
        return items.iterator();
    }

    /**
     * Walks from last item to first; like iterator it is a live view, and remove deletes from this
     * list.
     */
    public Iterator<PathItem> reverseIterator() {
        return items.descendingIterator();
    }

    public PathItemList reversed() {
        PathItemList reversed = new PathItemList();
        // Starting at (0, 0) means an empty list yields a single moveTo(0, 0).
        float lastX = 0;
        float lastY = 0;
        // Each segment is prepended as a segment back to the previous point, so M(0,0) L(1,0)
        // L(1,1) becomes M(1,1) L(1,0) L(0,0); cubic control points swap order. Close items match
        // no case and are dropped.
        for (PathItem item : items) {
            float[] coords = item.getCoords();

            switch (item.getType()) {
                case 2:
                    // A later move prepends a move to the end of the sub-path just finished, which
                    // then starts that sub-path in the result.
                    if (reversed.size() > 0) {
                        reversed.addFirst(PathItem.moveTo(lastX, lastY));
                    }
                    lastX = coords[0];
                    lastY = coords[1];
                    break;
                case 4:
                    reversed.addFirst(PathItem.lineTo(lastX, lastY));
                    lastX = coords[0];
                    lastY = coords[1];
                    break;
                case 6:
                    reversed.addFirst(PathItem.quadTo(coords[0], coords[1], lastX, lastY));
                    lastX = coords[2];
                    lastY = coords[3];
                    break;
                case 8:
                    reversed.addFirst(PathItem.cubicTo(coords[2], coords[3], coords[0], coords[1], lastX, lastY));
                    lastX = coords[4];
                    lastY = coords[5];
                    break;
            }
        }
        reversed.addFirst(PathItem.moveTo(lastX, lastY));
        return reversed;
    }
}
