/*
 * Abstract base for layout nodes. It joins geometry accessors, a parent link and an iterator
 * contract. invalidate walks the parent chain so each ancestor's cached layout is marked stale;
 * subclasses set their own dirty flag before calling it. next delegates to nextElement, and remove
 * is unsupported.
 */
package com.aspose.tasks.private_.layout;

import com.aspose.tasks.private_.collections.ElementIterator;
import com.aspose.tasks.private_.config.Config;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.IntSize;
import com.aspose.tasks.private_.font2.PointF2;

public abstract class TextGroupingBase implements ElementIterator {
    private PointF2 defaultOrigin = PointF2.ZERO.copy();
    private float rotation;

    /**
     * Set by a composite when it adopts this node; null for a root, where invalidation stops.
     */
    private TextGroupingBase parent = null;

    public void invalidate() {
        if (this.parent != null) this.parent.invalidate();
    }

    public abstract PointF2 getOrigin();

    public abstract void setOrigin(PointF2 point);

    public PointF2 getDefaultOrigin() {
        return defaultOrigin.copy();
    }

    public void copyOriginTo(PointF2 target) {
        target.assign(this.defaultOrigin);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public abstract Bounds getBounds();

    public abstract String getText();

    public abstract PointF2 getCenterPoint();

    /**
     * Midpoint of the bounds, never cached: x 10, y 20, width 4, height 6 give (12, 23).
     */
    public PointF2 getCenter() {
        return new PointF2(getBounds().getWidth() / 2 + getBounds().getX(),
                getBounds().getHeight() / 2 + getBounds().getY());
    }

    public abstract float getWidth();

    public abstract int getLevel();

    public abstract String getFontName();

    public abstract float getHeight();

    public TextGroupingBase getParent() {
        return this.parent;
    }

    public void setParent(TextGroupingBase parent) {
        this.parent = parent;
    }

    public abstract boolean isDisplayable();

    /**
     * In layout mode 1 the x offset is measured from the bounds' right edge; in any other mode
     * both coordinates are shifted by getHalfSize.
     */
    public PointF2 offsetPoint(PointF2 point, float f) {
        if (Config.current().getLayout().getMode() == 1)
            return new PointF2(point.getX() - this.getBounds().getRight(), point.getY() - this.getHalfSize().getHeight());
        else
            return new PointF2(point.getX() - this.getHalfSize().getWidth(), point.getY() - this.getHalfSize().getHeight());
    }

    private IntSize getHalfSize() {
        return new IntSize(getBounds().getX(),
                getBounds().getY());
    }

    public abstract Cell nextElement();

    public abstract float getMetric();

    void reset() {
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextElement();
    }
}
