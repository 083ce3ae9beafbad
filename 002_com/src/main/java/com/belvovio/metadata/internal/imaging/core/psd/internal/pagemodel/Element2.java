/*
 * Abstract base for positioned page elements that keeps opacity, location, name, visibility, label
 * and an optional canvas, and leaves getBounds to subclasses that build it from the stored
 * location. setCanvas keeps a flag in step with the canvas reference, so hasCanvas can answer
 * without a null check.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.imaging.core.psd.system.ApiMirror;

@ApiMirror
public abstract class Element2 extends AttributeNode {

    private float opacity;
    private PointF location;
    private String name;
    private boolean visible;
    private String label;
    private Canvas canvas;
    private boolean canvasSet;

    protected Element2() {
        // Each element gets its own copy of the empty point, so later in-place changes to its
        // location never touch the shared EMPTY constant; opacity starts at 0 and name at null
        // because neither is set here.
        this.location = PointF.EMPTY.copy();
        this.visible = true;
        this.label = StringFormatter.EMPTY;
        this.canvas = null;
        this.canvasSet = false;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public void setOpacity(float value) {
        this.opacity = value;
    }

    public PointF getLocation() {
        return this.location;
    }

    /**
     * Copies the given point into this element's stored location, in the copyTo direction
     * TextRun's constructor uses to fill its own fields; getLocation then returns that same
     * updated instance.
     */
    public void copyLocationTo(PointF pointOut) {
        pointOut.copyTo(this.location);
    }

    public abstract RectangleF getBounds();

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public boolean hasCanvas() {
        return this.canvasSet;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public Canvas getCanvas() {
        return this.canvas;
    }

    public void setCanvas(Canvas value) {
        this.canvas = value;
        // hasCanvas is derived on every call, so assigning null clears it and any non-null canvas
        // sets it.
        this.canvasSet = this.canvas != null;
    }
}
