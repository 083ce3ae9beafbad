package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;

/**
 * Base of the shape tree: each element has an optional parent, a name, a visibility flag and a
 * name-value accessor bound to itself.
 */
public abstract class DrawingElement {
    private DrawingElement parent;
    private NameValueCollection accessor;
    private boolean visible;
    /**
     * Starts as the empty string, not null; setName can still store null.
     */
    private String name = StringHelper.empty;

    protected DrawingElement() {
        // The accessor is created once per element and given this element, so each element has its
        // own.
        this.accessor = new NameValueCollection(this);
        // Elements are visible unless hidden; hidden elements can be skipped by accept in
        // subclasses.
        this.visible = true;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    /**
     * Gets the name of this element.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name of this element.
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Accepts visitor.
     *
     * @param visitor
     */
    public abstract void accept(ShapeVisitor visitor);

    /**
     * Gets parent leaf.
     */
    public DrawingElement getParent() {
        return this.parent;
    }

    /**
     * Sets parent leaf.
     */
    public void setParent(DrawingElement value) {
        this.parent = value;
    }

    /**
     * Gets accessor to a Name collection of values.
     */
    public NameValueCollection getAccessor() {
        return this.accessor;
    }

    /**
     * Hook for applying a transform; does nothing by default.
     *
     * @param corners The corners.
     * @param scaledCorners The scaled corners.
     * @param matrix The matrix.
     */
    public void applyTransform(FloatPoint[] corners, FloatPoint[] scaledCorners, Matrix2 matrix) {

    }

}
