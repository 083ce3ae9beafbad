/*
 * Keeps an ordered sequence of PathItem commands in a LinkedList, with adds at both ends, bulk
 * prepend and append that keep the other list's order, forward and reverse iterators, and reverse,
 * which builds a new list describing the same segments traversed backwards. Bulk operations insert
 * the same PathItem objects, not copies.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3;

import java.util.Iterator;
import java.util.LinkedList;

public class PathItemList {

    private LinkedList<PathItem> items;

    public PathItemList() {
        this.items = new LinkedList<PathItem>();
    }

    /**
     * The new list shares p's LinkedList, so additions or removals through either are seen by
     * both.
     */
    public PathItemList(final PathItemList p) {
        this.items = p.items;
    }

    public int size() {
        return this.items.size();
    }

    public void clear() {
        this.items.clear();
    }

    public void addFirst(final PathItem item) {
        this.items.addFirst(item);
    }

    public void prependAll(final PathItemList other) {
        // Walking other from its tail and adding each item at the front keeps its order:
        // prepending [a, b] to [c] gives [a, b, c].
        final Iterator<PathItem> ii = other.items.descendingIterator();
        while (ii.hasNext()) {
            this.addFirst(ii.next());
        }
    }

    public void addLast(final PathItem item) {
        this.items.addLast(item);
    }

    public void appendAll(final PathItemList other) {
        for (final PathItem s : other.items) {
            this.addLast(s);
        }
    }

    public Iterator<PathItem> iterator() {
        return this.items.iterator();
    }

    public Iterator<PathItem> reverseIterator() {
        return this.items.descendingIterator();
    }

    /**
     * Rebuilds the path end to start. Each segment is prepended, starting at the previous current
     * point, with its control points swapped. Each inner MOVE_TO starts a new subpath; CLOSE is
     * not emitted. An empty list gives a single moveTo(0,0).
     */
    public PathItemList reverse() {
        // Example: moveTo(0,0), lineTo(10,0), quadTo(15,5,10,10) yields moveTo(10,10),
        // quadTo(15,5,10,0), lineTo(0,0); curX and curY hold the end of the last segment seen.
        final PathItemList result = new PathItemList();
        float curX = 0.0f;
        float curY = 0.0f;
        for (final PathItem item : this.items) {
            final float[] points = item.getPoints();
            switch (item.getType()) {
                case 2: {
                    // Emitted only once segments exist, so a leading moveTo adds nothing; the last
                    // subpath's new start comes from the moveTo added after the loop.
                    if (result.size() > 0) {
                        result.addFirst(PathItem.moveTo(curX, curY));
                    }
                    curX = points[0];
                    curY = points[1];
                    break;
                }
                case 4: {
                    result.addFirst(PathItem.lineTo(curX, curY));
                    curX = points[0];
                    curY = points[1];
                    break;
                }
                case 6: {
                    result.addFirst(PathItem.quadTo(points[0], points[1], curX, curY));
                    curX = points[2];
                    curY = points[3];
                    break;
                }
                case 8: {
                    result.addFirst(PathItem.cubicTo(points[2], points[3], points[0], points[1], curX, curY));
                    curX = points[4];
                    curY = points[5];
                    break;
                }
            }
        }
        result.addFirst(PathItem.moveTo(curX, curY));
        return result;
    }
}
