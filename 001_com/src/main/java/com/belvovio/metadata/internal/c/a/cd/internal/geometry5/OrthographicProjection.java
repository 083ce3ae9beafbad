/*
 * Holds the box size and depth limits of an orthographic camera on top of the eye, center and up
 * vectors passed to Effect, and rebuilds its matrix from the current fields on each matrix() call.
 * fitBounds places such a camera to frame a model's bounds.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry5;

import com.belvovio.metadata.internal.arrays.ApiMarker;

@ApiMarker
public class OrthographicProjection extends Effect {
    public float near;
    public float far;
    public float width;
    public float height;

    @Override
    public Matrix4x4 matrix() {
        return Matrix4x4.orthographic(width, height, near, far);
    }

    public OrthographicProjection(Vector3 eye, Vector3 center, Vector3 up, float width, float height, float near, float far) {
        super(eye.copy(), center.copy(), up.copy());
        this.width = width;
        this.height = height;
        this.near = near;
        this.far = far;
    }

    public static OrthographicProjection fitBounds(Model3D model, float ratio) {
        float len = model.getBounds().getRadius();

        // A radius below Float.MIN_VALUE, meaning zero or less, is replaced by 1.
        if (len < Float.MIN_VALUE) {
            len = 1.0f;
        }

        Vector3 eye = Vector3.add(model.getBounds().getCenter(), Vector3.scale(1.01f * len, Vector3.unitZ())).copy();
        Vector3 center = model.getBounds().getCenter().copy();
        Vector3 up = Vector3.unitY().copy();

        float width;
        float height;

        // Keeps the side that is wider relative to ratio: bounds 4 wide and 2 high with ratio 1
        // give width 4 and height 4.
        if (model.getBounds().getWidth() / model.getBounds().getHeight() > ratio) {
            width = model.getBounds().getWidth();
            height = model.getBounds().getWidth() / ratio;
        } else {
            height = model.getBounds().getHeight();
            width = model.getBounds().getHeight() * ratio;
        }

        // near = dist − len and far = dist + len put the clip range len before and after the
        // center along the view.
        float dist = Vector3.subtract(eye, center).length();
        return new OrthographicProjection(eye.copy(), center.copy(), up.copy(), width, height, dist - len, dist + len);
    }
}
