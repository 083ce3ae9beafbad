/*
 * Builds the mesh for an extruded arrow-like shape. createOutline turns a rectangle into a mesh,
 * sized from the base class bounds with a height of |offsetY|, and adds an apex point at offsetX
 * when a vertex is present. The two vertex methods place front and back points by blending between
 * a fixed point derived from the vertex and the incoming (x, y) coordinates. All three overrides
 * read the winding, offsets, vertexList and lighting held by ExtrudedPathBase.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.mesh.GraphicsPathConverter;
import com.belvovio.metadata.internal.tablestyles.internal.mesh.Mesh2;
import com.belvovio.metadata.internal.geometry.contour.Point2;
import com.belvovio.metadata.internal.tablestyles.internal.mesh.Vector3;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;

class ArrowGeometry extends ExtrudedPathBase {

    /**
     * Adds no state of its own; every field used below comes from the base constructor.
     */
    public ArrowGeometry(com.belvovio.metadata.internal.tablestyles.internal.paths.GraphicsPath path, float otY, float otX, int otB, LightingSettings lighting,
            com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue<Point2> ser) {
        super(path, otY, otX, otB, lighting, ser);
    }

    @Override
    protected Mesh2 createOutline() {
        com.belvovio.metadata.internal.tablestyles.internal.paths.GraphicsPath baseContour = new com.belvovio.metadata.internal.tablestyles.internal.paths.GraphicsPath();
        // For vertical windings the rectangle starts at getLeft(), spans getWidth() and has height
        // |offsetY|, so a negative offsetY still gives a positive height. The apex takes the
        // vertex x and sits at offsetX.
        if (ShapeTypeChecker.isVertical(winding)) {
            baseContour
                    .addRectangle(new com.belvovio.metadata.internal.tablestyles.internal.geometry.RectF(getLeft(), 0, getWidth(), MathHelper.abs(offsetY)));
            if (vertexList.hasValue()) {
                NullableValue<Point2> arrowUp = new NullableValue<Point2>(
                        new Point2(vertexList.getValue().getX(), offsetX));
                return GraphicsPathConverter.toMesh(baseContour, isHollow, arrowUp);
            }
        }
        // This is not an else branch: a vertical winding without a vertex also reaches this test.
        if (ShapeTypeChecker.isHorizontal(winding)) {
            baseContour.addRectangle(new com.belvovio.metadata.internal.tablestyles.internal.geometry.RectF(getTop(), 0, getHeight(), MathHelper.abs(offsetY)));
            if (vertexList.hasValue()) {
                NullableValue<Point2> arrowLeft = new NullableValue<Point2>(
                        new Point2(vertexList.getValue().getY(), offsetX));
                return GraphicsPathConverter.toMesh(baseContour, isHollow, arrowLeft);
            }
        }
        // Reached for windings that are neither vertical nor horizontal, or have no vertex. The empty NullableValue
        // means no apex point is added.
        return GraphicsPathConverter.toMesh(baseContour, isHollow, new NullableValue<Point2>());
    }

    @Override
    protected Vector3 frontVertexAt(float x, float y) {
        // The blend h moves each point from a fixed position at h = 0 to one following the inputs
        // at h = 1. For example, with offsetX 10, offsetY 4, y 3 and h 0.5, the horizontal zt is
        // (10 - 2) * 0.5 + (20 - 4 - 3) * 0.5 = 10.5. Both branches read vertexList.getValue()
        // without checking hasValue, so a vertex must be set first.
        float h = lighting.getFrontBlend();
        if (ShapeTypeChecker.isHorizontal(winding)) {
            float xt = getLeft() - vertexList.getValue().getX(), yt = -(getCenterX() - vertexList.getValue().getY()) * (1 - h) - x * h,
                    zt = (offsetX - offsetY / 2) * (1 - h) + (2.f * offsetX - offsetY - y) * h;
            return new Vector3(xt, yt, zt);
        } else {
            float xt = x * h + (getCenterY() - vertexList.getValue().getX()) * (1 - h),
                    yt = vertexList.getValue().getY() - getRight(),
                    zt = y * h + (offsetX - offsetY / 2) * (1 - h);
            return new Vector3(xt, yt, zt);
        }
    }

    @Override
    protected Vector3 backVertexAt(float x, float y) {
        // Mirrors frontVertexAt with the back blend factor. It uses getBottom() instead of
        // getLeft() in the horizontal case and getTop() instead of getRight() otherwise, so the
        // back face sits at a different fixed coordinate from the front.
        float h = lighting.getBackBlend();
        if (ShapeTypeChecker.isHorizontal(winding)) {
            float xt = getBottom() - vertexList.getValue().getX(), yt = -(getCenterX() - vertexList.getValue().getY()) * (1 - h) - x * h,
                    zt = (offsetX - offsetY / 2) * (1 - h) + (2.f * offsetX - offsetY - y) * h;
            return new Vector3(xt, yt, zt);
        } else {
            float xt = x * h + (getCenterY() - vertexList.getValue().getX()) * (1 - h),
                    yt = vertexList.getValue().getY() - getTop(),
                    zt = y * h + (offsetX - offsetY / 2) * (1 - h);
            return new Vector3(xt, yt, zt);
        }
    }
}
