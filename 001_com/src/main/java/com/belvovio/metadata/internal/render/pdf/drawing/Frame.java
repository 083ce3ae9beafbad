/*
 * Models a drawing frame attached to a Group, holding a bounds rectangle, an order value, start
 * and end offsets and a closed flag, and optionally clipping to its own size. Its fill comes from
 * the parent group's paint when that is non-empty, and falls back to the base element's fill only
 * when getCount is positive.
 */
package com.belvovio.metadata.internal.render.pdf.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.layout3.Boundable;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.Group;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

public class Frame extends BaseElement implements Boundable {
    private Group parent;
    private boolean clipEnabled = false;
    /**
     * Starts as a default RectangleF2 and is only grown through the caller-visible reference from
     * getBounds.
     */
    private RectangleF2 bounds = new RectangleF2();
    private int order = 0;

    private int startOffset;

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    private int endOffset;

    public int getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    private boolean closed;

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public Frame(Group parent) {
        // Delegates with index -1 so both constructors share one initialisation path.
        this(parent, -1);
    }

    public Frame(Group parent, int index) {
        super(0, index);
        this.parent = parent;
    }


    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
    
    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    public boolean isClipEnabled() {
        return this.clipEnabled;
    }

    /**
     * When clipping is on, the clip is a rectangle anchored at the origin with the frame's width
     * and height, for example 0,0,200,100 for a 200 by 100 frame; otherwise RectangleF2.EMPTY.
     */
    public RectangleF2 getClipBounds() {
        if (clipEnabled) {
            return new RectangleF2(0.0F, 0.0F, getWidth(), getHeight());
        }

        return RectangleF2.EMPTY;
    }

    public void mergeBoundsInto(RectangleF2 bounds2) {
        // Mutates the argument, not this frame, so callers can accumulate several frames' bounds
        // into one rectangle.
        bounds2.union(bounds);
    }

    public RectangleF2 getBounds() {
        // Returns the stored instance itself, so changes made by a caller alter this frame's
        // bounds.
        return bounds;
    }

    public void setParent(Group parent) {
        this.parent = parent;
    }

    public Group getParent() {
        return parent;
    }

    private void readFromStream(Stream stream) {
        throw new NotSupportedException3();
    }

    private void writeToStream(Stream stream) {
        throw new NotSupportedException3();
    }

    // The parent's fill wins when it is not empty; otherwise fall back to this element's own.
    @Override
    public Size2 getFill(boolean stroke) {
        Group parentGroup = getParent();
        if (parentGroup != null) {
            Size2 pcs = parentGroup.getPaint(stroke).getFill();

            if (!pcs.isEmpty()) {
                return pcs;
            }
        }

        // With no usable parent fill and a zero count, this returns Size2.EMPTY without consulting
        // the base class.
        return getCount() > 0 ? super.getFill(stroke) : Size2.EMPTY;
    }
}
