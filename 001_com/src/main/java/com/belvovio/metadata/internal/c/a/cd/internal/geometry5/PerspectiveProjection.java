/*
 * Holds the field of view, aspect ratio and depth limits of a perspective camera on top of the
 * vectors passed to Effect, and rebuilds its matrix from these fields on each matrix() call.
 * fitPerspective places the camera so a model's bounding sphere fits the view.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry5;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.MathUtils;

@ApiMarker
public class PerspectiveProjection extends Effect {
    public float fieldOfView;
    public float aspectRatio;
    public float near;
    public float far;

    public PerspectiveProjection(Vector3 eye, Vector3 center, Vector3 up, float fieldOfView, float aspectRatio, float near, float far) {
        super(eye.copy(), center.copy(), up.copy());
        this.fieldOfView = fieldOfView;
        this.aspectRatio = aspectRatio;
        this.near = near;
        this.far = far;
    }

    @Override
    public Matrix4x4 matrix() {
        return Matrix4x4.perspective(fieldOfView, aspectRatio, near, far);
    }

    public static PerspectiveProjection fitPerspective(Model3D model, float ratio, float fieldOfView) {
        float len = model.getBounds().getRadius();

        if (len < Float.MIN_VALUE) {
            len = 1.0f;
        }

        float androidFOV = fieldOfView * 0.5f;

        // Below a ratio of 1, the horizontal half-angle atan(ratio · tan(half)) is narrower than
        // the vertical one, so that angle is used for the fit.
        if (ratio < 1.0f) {
            androidFOV = (float) MathUtils.atan(ratio * MathUtils.tan(androidFOV));
        }

        // len / sin(half-angle) is the distance at which a sphere of radius len just touches the
        // view cone; for example, len 2 and a half-angle with sine 0.5 give 4, and the eye is
        // placed 1.01 times that along unitZ.
        float dist = MathUtils.abs(len / (float) MathUtils.sin(androidFOV));
        Vector3 eye = Vector3.add(model.getBounds().getCenter(), Vector3.multiply(Vector3.scale(1.01f, Vector3.unitZ()), dist)).copy();
        Vector3 center = model.getBounds().getCenter().copy();
        Vector3 up = Vector3.unitY().copy();

        dist = Vector3.subtract(eye, center).length();
        return new PerspectiveProjection(eye.copy(), center.copy(), up.copy(), fieldOfView, ratio, dist - len, dist + len);
    }
}
