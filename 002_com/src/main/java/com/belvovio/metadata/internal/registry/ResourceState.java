/*
 * Holds a RenderSettings reference together with path, pen, stroke and fill state objects and a
 * matrix taken from Rectangle2.IDENTITY.identity(). pathState, penState, strokeState and fillState
 * start as new instances and resources starts null; each setter replaces a whole instance without
 * copying it.
 */
package com.belvovio.metadata.internal.registry;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.RenderSettings;

public class ResourceState {
    private RenderSettings resources;
    /**
     * pathState and strokeState have setters but no getter in this class, so nothing stored in
     * them is read back through it.
     */
    private Matrix pathState = new Matrix();
    private PathData penState = new PathData();
    private Matrix strokeState = new Matrix();
    private PathData fillState = new PathData();
    /**
     * Set once when the object is created, with no setter. getIdentityMatrix returns this stored
     * instance, while copyIdentityMatrixTo copies its values into the caller's object.
     */
    private Rectangle2 identityMatrix = Rectangle2.IDENTITY.identity();

    public final RenderSettings getResources() {
        return resources;
    }

    public final void setResources(RenderSettings value) {
        resources = value;
    }

    public final PathData getFillState() {
        return this.fillState;
    }

    public final void setFillState(PathData value) {
        this.fillState = value;
    }

    public final Rectangle2 getIdentityMatrix() {
        return this.identityMatrix;
    }

    public final void copyIdentityMatrixTo(Rectangle2 value) {
        value.copyFrom(this.identityMatrix);
    }

    public final void setPathState(Matrix value) {
        this.pathState = value;
    }

    public final void setStrokeState(Matrix value) {
        this.strokeState = value;
    }

    public final PathData getPenState() {
        return this.penState;
    }

    public final void setPenState(PathData value) {
        this.penState = value;
    }
}
