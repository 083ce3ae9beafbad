/*
 * Mutable style and box record for a FreeformOptions owner. It holds visibility, opacity, line
 * join, fill and outline colours, scale, and the four edges plus width and height. Every field is
 * a plain getter/setter pair except state, which has no setter. isVisible overrides the stored
 * flag when the fill counts as empty.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.common.ColorHelper;

class ShapeFormat2 {
    //~ Instance fields ──────────────────────────────────────────────────────────────────────────────

    private FreeformOptions owner;
    private boolean visible = false;
    private int opacity = 0;
    /**
     * New instances start with line join 6, black fill, white outline, opacity 0 and scale 0.
     */
    private int lineJoin = 6;
    private DrawingColor fill = DrawingColor.getBlack();
    private DrawingColor outline = DrawingColor.getWhite();

    /**
     * No method here changes state, so within this class it stays 0.
     */
    private int state = 0;
    private float scale;

    /**
     * The edges and the width/height are set separately; nothing here keeps width equal to right
     * minus left or height equal to bottom minus top.
     */
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;
    private int width = 0;
    private int height = 0;

    //~ Constructors ─────────────────────────────────────────────────────────────────────────────────

    ShapeFormat2(FreeformOptions owner) {
        this.owner = owner;
    }

    //~ Methods ──────────────────────────────────────────────────────────────────────────────────────

    public boolean isVisible() {
        // An empty fill, as judged by ColorHelper.isEmpty, with state 0 reports visible even after
        // setVisible(false); otherwise the stored flag decides.
        if ((ColorHelper.isEmpty(fill)) && getState() == 0) {
            return true;
        }

        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public DrawingColor getFill() {
        return fill;
    }

    public void setFill(DrawingColor fill) {
        this.fill = fill;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    public int getState() {
        return state;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
