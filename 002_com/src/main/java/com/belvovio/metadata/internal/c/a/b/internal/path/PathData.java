/*
 * Holds a path as an ordered linked list of PathItem values, which the converters fill at either
 * end and walk in either direction. The iterators are live views of that list, so removing through
 * one changes the path. toAbsolute builds a new, reversed path and leaves this one unchanged.
 */
package com.belvovio.metadata.internal.c.a.b.internal.path;

import java.util.Iterator;
import java.util.LinkedList;

public class PathData {
    private LinkedList<PathItem> items = new LinkedList<>();

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    /**
     * getFirstItem, getLastItem and removeLastItem throw NoSuchElementException on an empty path.
     */
    public PathItem getFirstItem() {
        return items.getFirst();
    }

    public PathItem getLastItem() {
        return items.getLast();
    }

    public void prepend(PathItem item) {
        items.addFirst(item);
    }

    public void append(PathItem item) {
        items.addLast(item);
    }

    public PathItem removeLastItem() {
        return items.removeLast();
    }

    public Iterator<PathItem> iterator() {
        return items.iterator();
    }

    public Iterator<PathItem> descendingIterator() {
        return items.descendingIterator();
    }

    // Rebuilds the items back to front, so the result runs along the path in reverse.
    public PathData toAbsolute() {
        PathData absolute = new PathData();

        float currentX = 0;
        float currentY = 0;

        // Each segment is re-emitted from its start point, the end of the previous item; a path
        // beginning without a move starts from (0,0), and close items are skipped.
        for (PathItem item : items) {
            float[] values = item.getValues();
            switch (item.getType()) {
                case 2:
                    // A move after earlier items places a move at the previous subpath's end,
                    // which starts that subpath's reversed copy.
                    if (absolute.size() > 0) {
                        absolute.prepend(PathItem.moveTo(currentX, currentY));
                    }
                    currentX = values[0];
                    currentY = values[1];
                    break;
                case 4:
                    absolute.prepend(PathItem.lineTo(currentX, currentY));
                    currentX = values[0];
                    currentY = values[1];
                    break;
                case 6:
                    absolute.prepend(PathItem.quadTo(values[0], values[1], currentX, currentY));
                    currentX = values[2];
                    currentY = values[3];
                    break;
                case 8:
                    // The two control points are swapped so the reversed cubic keeps its shape.
                    absolute.prepend(PathItem.cubicTo(values[2], values[3], values[0], values[1], currentX, currentY));
                    currentX = values[4];
                    currentY = values[5];
                    break;
            }

        }

        // Example: move (0,0), line (5,0), line (5,5) becomes move (5,5), line (5,0), line (0,0).
        absolute.prepend(PathItem.moveTo(currentX, currentY));

        return absolute;
    }
}
