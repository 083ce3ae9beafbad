/*
 * Stores a rectangle as left, top, right and bottom coordinates, plus a stroke style held by the
 * parent.
 */
package com.belvovio.metadata.internal.pcl.document;

public class Rectangle2 extends PclPathElement{

    private float left;
    private float top;
    private float right;
    private float bottom;

    /**
     * Values are kept as given; nothing requires left to be below right or top below bottom.
     */
    public Rectangle2(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public Object clone() {
        // The copy is rebuilt from the four coordinates and gets a cloned stroke style instead of
        // sharing the source's one.
        Rectangle2 rectangle = new Rectangle2(this.left, this.top, this.right, this.bottom);
        rectangle.setStrokeStyle((StrokeStyle) this.getStrokeStyle().clone());

        return rectangle;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
}
