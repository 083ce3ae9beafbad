/*
 * A shape whose position, size, four corners and two adjustments all read and write through one
 * ShapeBounds object that it creates itself. Its container and root are found by asking the parent
 * SeriesGroup. Each accessor forwards straight to the bounds or the parent and adds no checks of
 * its own.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.model.Adjustment;
import com.belvovio.metadata.internal.tablestyles.internal.model.ShapePoint;

class PositionedShape extends PresetBase implements PositionedElement {

    public float getX() {
        return bounds.getX();
    }

    public void setX(float value) {
        bounds.setX(value);
    }

    public float getY() {
        return bounds.getY();
    }

    public void setY(float value) {
        bounds.setY(value);
    }

    public float getWidth() {
        return bounds.getWidth();
    }

    public void setWidth(float value) {
        bounds.setWidth(value);
    }

    public float getHeight() {
        return bounds.getHeight();
    }

    public void setHeight(float value) {
        bounds.setHeight(value);
    }

    /**
     * Right and bottom have getters only; their values come from the bounds.
     */
    public float getRight() {
        return bounds.getRight();
    }

    public float getBottom() {
        return bounds.getBottom();
    }

    public ShapePoint getCorner1() {
        return bounds.getCorner1();
    }

    public void setCorner1(ShapePoint value) {
        bounds.setCorner1(value);
    }

    public ShapePoint getCorner2() {
        return bounds.getCorner2();
    }

    public void setCorner2(ShapePoint value) {
        bounds.setCorner2(value);
    }

    public ShapePoint getCorner3() {
        return bounds.getCorner3();
    }

    public void setCorner3(ShapePoint value) {
        bounds.setCorner3(value);
    }

    public ShapePoint getCorner4() {
        return bounds.getCorner4();
    }

    public void setCorner4(ShapePoint value) {
        bounds.setCorner4(value);
    }

    public Adjustment getAdjust1() {
        return bounds.getAdjust1();
    }

    public void setAdjust1(Adjustment value) {
        bounds.setAdjust1(value);
    }

    public Adjustment getAdjust2() {
        return bounds.getAdjust2();
    }

    public void setAdjust2(Adjustment value) {
        bounds.setAdjust2(value);
    }

    public SeriesGroup getParentGroup() {
        return parent;
    }

    /**
     * With no parent, both the container and the root come back null instead of throwing.
     */
    public NamedRangeEntry getParentContainer() {
        return parent != null ? parent.getParentContainer() : null;
    }

    public Presentation getParentRoot() {
        return parent != null ? parent.getParentRoot() : null;
    }


    /**
     * Created with the shape, so the bounds accessors never meet null.
     */
    private ShapeBounds bounds = new ShapeBounds();
    private SeriesGroup parent;

    /**
     * parent is not checked and may be null, which the two parent lookups allow for.
     */
    public PositionedShape(SeriesGroup parent) {
        this.parent = parent;
    }


}
