/*
 * Stands for an element with no content: it reports an empty shared span and bounds, empty text
 * and label, width 1 and zero order, offset and gap, and every enumeration call throws
 * InvalidOperationException.
 */
package com.aspose.tasks.private_.layout;

import com.aspose.tasks.exceptions.InvalidOperationException;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.PointF2;

public class EmptyPageElement extends TextGroupingBase {
    /**
     * One span object and one bounds object are shared by every instance and returned as they are,
     * including from getSpanCopy.
     */
    private static final PointF2 emptySpan = new PointF2();
    private static final Bounds emptyBounds = new Bounds();

    @Override
    public PointF2 getSpan() {
        return emptySpan;
    }

    /**
     * Ignores the value, so the span stays the shared empty one.
     */
    @Override
    public void setSpan(PointF2 value) {
    }

    @Override
    public Bounds getBounds() {
        return emptyBounds;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public PointF2 getSpanCopy() {
        return emptySpan;
    }

    @Override
    public float getWidth() {
        return 1;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public float getOffset() {
        return 0;
    }

    /**
     * Throws rather than reporting that no items remain, so callers must not enumerate this
     * element; next() fails the same way through getNode.
     */
    @Override
    public boolean hasNext() {
        throw new InvalidOperationException(StringFormatter.concat(new String[]{
                "Please report exception. Can not enumerate",
                toString()}));
    }

    @Override
    public void advance() {
        throw new InvalidOperationException(StringFormatter.concat(new String[]{
                "Please report exception. Can not enumerate",
                toString()}));
    }

    @Override
    public Cell getNode() {
        throw new InvalidOperationException(StringFormatter.concat(new String[]{
                "Please report exception. Can not enumerate",
                toString()}));
    }

    @Override
    public float getGap() {
        return 0;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public Object next() {
        return getNode();
    }
}
