/*
 * Extends PatternFill with a width (default 50) and a blur (default 0.1) and offers two copy
 * paths. copy and copyTo go through the parent's copyFieldsTo, while deepClone and copyDeep go
 * through deepCopyFieldsTo. In all four, width and blur are copied by value and settings is
 * assigned directly rather than through the parent helpers.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.font;

public class RotatedShape extends PatternFill {
     
    float width = 50;
    		
    float blur=0.1f;

    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }

    public float getBlur() {
        return blur;
    }

    public void setBlur(float value) {
        blur = value;
    }

    public RotatedShape() {
    }

    public RotatedShape(float width) {
        this.width = width;
    }

    /**
     * Height goes into the inherited field h, and blur keeps its default of 0.1.
     */
    public RotatedShape(float width, float height) {
        this.width = width;
        this.h = height;
    }

    public RotatedShape(float width, float height, float blur) {
        this.width = width;
        this.blur = blur;
        this.h = height;
    }

    void copyTo(RotatedShape res) {
        super.copyFieldsTo(res);
        res.width = this.width;
        res.blur = this.blur;
        res.settings = this.settings;
    }

    void copyDeep(RotatedShape res) {
        super.deepCopyFieldsTo(res);
        res.width = this.width;
        res.blur = this.blur;
        res.settings = this.settings;
    }

    @Override
    public PatternFill copy() {
        RotatedShape pr = new RotatedShape();
        super.copyFieldsTo(pr);
        pr.width = this.width;
        pr.blur = this.blur;
        pr.settings = this.settings;
        return pr;
    }

    @Override
    public Object deepClone() {
        RotatedShape pr = new RotatedShape();
        super.deepCopyFieldsTo(pr);
        pr.width = this.width;
        pr.blur = this.blur;
        pr.settings = this.settings;
        return pr;
    }
}
