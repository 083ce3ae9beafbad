/*
 * Wraps a LinkedList of PathItem entries with add-to-either-end operations, forward and reverse
 * iterators, and toRelative, which rebuilds the outline in reverse.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.pathdata;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Ordered list of path items.
 */
public class PathData {

    private LinkedList<PathItem> items;

    public PathData() {
        items = new LinkedList<>();
    }

    /**
     * Shares the other instance's list rather than copying it, so edits made through either object
     * show in both.
     */
    public PathData(PathData pd) {
        items = pd.items;
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public void prepend(PathItem item) {
        items.addFirst(item);
    }

    /**
     * Walking the source from its tail keeps its order: prepending [A, B] to [C] gives [A, B, C].
     */
    public void prependAll(PathData pd) {
        Iterator<PathItem> it = pd.items.descendingIterator();
        while (it.hasNext()) {
            prepend(it.next());
        }
    }

    public void append(PathItem item) {
        items.addLast(item);
    }

    public void appendAll(PathData pd) {
        for (PathItem i : pd.items) {
            append(i);
        }
    }

    public Iterator<PathItem> iterator() {
        return items.iterator();
    }

    public Iterator<PathItem> descendingIterator() {
        return items.descendingIterator();
    }

    // Builds the same outline traversed in reverse order.
    public PathData toRelative() {
        // Each item is emitted running from its end back to the previous point and is prepended;
        // the move is added last, at the final end point. Example: move (0,0) with lines to (5,0)
        // and (5,5) gives move (5,5), line (5,0), line (0,0). Close items match no case and are
        // dropped, and an empty list yields a single move to (0,0).
        float x = 0, y = 0;
        PathData pd = new PathData();
        for (PathItem item : items) {
            float[] coords = item.getCoords();
            switch (item.getType()) {
                case PathItem.MOVE_TO:
                    x = coords[0];
                    y = coords[1];
                    break;
                case PathItem.LINE_TO:
                    pd.prepend(PathItem.lineTo(x, y));
                    x = coords[0];
                    y = coords[1];
                    break;
                case PathItem.CURVE_TO:
                    pd.prepend(PathItem.cubicTo(coords[0], coords[1], x, y));
                    x = coords[2];
                    y = coords[3];
                    break;
                case PathItem.QUAD_TO:
                    // Six-value items swap their two control points so the curve runs from the
                    // other end.
                    pd.prepend(PathItem.quadTo(coords[2], coords[3], coords[0], coords[1], x, y));
                    x = coords[4];
                    y = coords[5];
                    break;
            }
        }
        pd.prepend(PathItem.moveTo(x, y));
        return pd;
    }


}
