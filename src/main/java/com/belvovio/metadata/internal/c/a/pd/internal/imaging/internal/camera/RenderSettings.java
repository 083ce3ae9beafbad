/*
 * Holds a source rectangle, a target rectangle and a zoom factor as independent mutable fields.
 * Nothing ties the zoom to the two sizes or checks that widths and heights are positive.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

public class RenderSettings {
    /**
     * Source and target each take an x, y, width and height, and all of them start at 0 until set.
     */
    private int sourceX;
    private int sourceY;
    private int sourceWidth;
    private int sourceHeight;
    private int targetX;
    private int targetY;
    private int targetWidth;
    private int targetHeight;
    /**
     * Defaults to 0.0f rather than 1, so an instance whose zoom was never set carries a zoom of
     * zero.
     */
    private float zoom;

    public int getSourceX() {
        return sourceX;
    }

    public void setSourceX(int sourceX) {
        this.sourceX = sourceX;
    }

    public int getSourceY() {
        return sourceY;
    }

    public void setSourceY(int sourceY) {
        this.sourceY = sourceY;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public void setSourceWidth(int sourceWidth) {
        this.sourceWidth = sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public void setSourceHeight(int sourceHeight) {
        this.sourceHeight = sourceHeight;
    }

    public int getTargetX() {
        return targetX;
    }

    public void setTargetX(int targetX) {
        this.targetX = targetX;
    }

    public int getTargetY() {
        return targetY;
    }

    public void setTargetY(int targetY) {
        this.targetY = targetY;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        // Any float is stored, including zero, negative and NaN values.
        this.zoom = zoom;
    }
}
