/*
 * Mutable style and layout record for a ShapeOptions owner. It holds visibility, line join, fill
 * and outline colours, scale, edges, size and three paddings. Besides these, it keeps a clip flag,
 * a nesting level starting at 1 and a PathCache that is created on first request. isVisible
 * applies the same empty-fill override as the stored flag.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.common.ColorHelper;

class ShapeFormatExt {
    private ShapeOptions owner;

    private boolean visible = false;
    private int lineJoin = 6;
    private DrawingColor fill = DrawingColor.getBlack();
    private DrawingColor outline = DrawingColor.getWhite();
    /**
     * state has no setter here, so isVisible's state test sees 0 unless code elsewhere in the
     * package writes the field.
     */
    private int state = 0;
    private float scale;
    /**
     * left, top and right rely on Java's default of 0, matching the explicit zeros on the other
     * edges.
     */
    private int left;
    private int top;
    private int right;
    private int bottom = 0;
    private int width = 0;
    private int height = 0;
    /**
     * There is no bottom padding field, only left, top and right.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    /**
     * Package-visible with no accessor; callers in the package read and write it directly.
     */
    boolean clipped = false;
    /**
     * Stays null until getCache is first called.
     */
    private PathCache cache = null;
    /**
     * Starts at 1, not 0.
     */
    private int level = 1;


    ShapeFormatExt(ShapeOptions owner){
        this.owner = owner;
    }

    public boolean isVisible() {
        // An empty fill with state 0 reports visible regardless of setVisible; otherwise the
        // stored flag decides.
        if (ColorHelper.isEmpty(fill) && getState() == 0)
            return true;

        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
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

    public int getState(){
        return state;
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

    /**
     * Gets the scale.
     *
     * @return A float value with the scale.
     */
    public float getScale() {
        return scale;
    }

    /**
     * Sets the scale.
     *
     * @param value A float value that specifies the scale.
     */
    public void setScale(float value) {
        this.scale = value;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int value) {
        bottom = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    PathCache getCache() {
        // The cache is created on the first call and the same instance is returned afterwards.
        if (this.cache == null)
            this.cache = new PathCache();
        return this.cache;
    }

    int getLevel() {
        return this.level;
    }

    void setLevel(int value) {
        this.level = value;
    }
}
