/*
 * Describes a page by id, name, width, height and an enabled flag; Pcl6PageState reads the width
 * and height to set its bounds and page height. Width and height are the only geometry that its
 * setters change. scale returns a new model and leaves this one unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.page;

/**
 * PCL6 page model
 */
public class Pcl6PageModel implements Pcl6Object {
    private int id;
    private String name;
    private float width;
    private float height;
    private boolean enabled;

    public Pcl6PageModel(int id, String name, float width, float height, boolean enabled) {
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
        this.enabled = enabled;
    }

    @Override
    public Pcl6Object scale(float factor) {
        return scaledCopy(factor);
    }

    /**
     * Width and height are multiplied by 0.24, for example 1000 becomes 240, while id, name and
     * the enabled flag are copied unchanged.
     */
    public Pcl6PageModel scaledCopy(float scale) {
        return new Pcl6PageModel(this.id, this.name, this.width * 0.24f, this.height * 0.24f, this.enabled);
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getLeft() {
        return 0.0f;
    }

    public float getTop() {
        return this.height;
    }

    public float getRight() {
        return 0.0f;
    }

    public float getBottom() {
        return 0.0f;
    }

    public float getLineWidth() {
        return 0.0f;
    }

    public float getDashLength() {
        return 0.0f;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setLeft(float left) {
    }

    public void setTop(float top) {
    }

    public void setRight(float right) {
    }

    public void setBottom(float bottom) {
    }

    public void setLineWidth(float lineWidth) {
    }

    public void setDashLength(float dashLength) {
    }
}
