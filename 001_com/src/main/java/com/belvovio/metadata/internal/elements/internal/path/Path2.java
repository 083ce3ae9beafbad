/*
 * Keeps an ordered list of path segments that can grow at either end and be walked forward or
 * backward. reverse() builds a separate path that traces the same geometry in the opposite
 * direction and leaves this one unchanged.
 */
package com.belvovio.metadata.internal.elements.internal.path;

import java.util.Iterator;
import java.util.LinkedList;

public class Path2 {
    private LinkedList<PathItem> items;

    public Path2(){
        this.items = new LinkedList<>();
    }

    public int size(){
        return items.size();
    }

    public void clear(){
        items.clear();
    }

    public void addFirst(PathItem item){
        items.addFirst(item);
    }

    public void addLast(PathItem item){
        items.addLast(item);
    }

    public Iterator<PathItem> iterator(){
        return items.iterator();
    }

    public Iterator<PathItem> reverseIterator (){
        return items.descendingIterator();
    }

    /**
     * Walks the segments in order, keeping the end point of the previous segment in
     * currentX/currentY, and puts each segment at the front redrawn toward that point, so the last
     * segment ends up first. Example: moveTo(0,0), lineTo(1,0), lineTo(1,1) becomes moveTo(1,1),
     * lineTo(1,0), lineTo(0,0). Close segments (type 10) match no case and are dropped, and an
     * empty path gives just moveTo(0,0).
     */
    public Path2 reverse(){
        Path2 result = new Path2();
        float currentX = 0.0F;
        float currentY = 0.0F;

        for(PathItem item : items){
            float[] values = item.getValues();
            switch(item.getType()) {
                case 2:
                    // The end of the previous subpath becomes the start of its reversed copy, so
                    // each later moveTo emits a moveTo for the subpath before it.
                    if (result.size() > 0) {
                        result.addFirst(PathItem.moveTo(currentX, currentY));
                    }
                    currentX = values[0];
                    currentY = values[1];
                    break;
                case 4:
                    result.addFirst(PathItem.lineTo(currentX, currentY));
                    currentX = values[0];
                    currentY = values[1];
                    break;
                case 6:
                    result.addFirst(PathItem.quadTo(values[0], values[1], currentX, currentY));
                    currentX = values[2];
                    currentY = values[3];
                    break;
                case 8:
                    result.addFirst(PathItem.cubicTo(values[2], values[3], values[0], values[1], currentX, currentY));
                    currentX = values[4];
                    currentY = values[5];
            }
        }

        result.addFirst(PathItem.moveTo(currentX, currentY));

        return result;
    }
}
