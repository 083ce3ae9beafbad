/*
 * Holds three vertices of a triangle and derives scene-space copies of their points, a unit normal
 * and the depth range. The vertices are set only in the constructor and the setters are private,
 * so the triangle never switches vertices after construction. The Vertex references passed in are
 * stored as given.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.geometry.contour.Point2;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.Vector3;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

class TriangleBounds {
    private Vertex firstVertex;
    private Vertex secondVertex;
    private Vertex thirdVertex;

    public TriangleBounds(Vertex points1, Vertex points2, Vertex points3) {
        setFirstVertex(points1);
        setSecondVertex(points2);
        setThirdVertex(points3);
    }

    public final Vector3[] getTransformedVertices(Point2 size) {
        // Transform coordinates to scene
        // X -> X - size.X
        // Y -> size.Y - Y
        Vector3 v0 = getFirstVertex().getPoint().copy();
        Vector3 v1 = getSecondVertex().getPoint().copy();
        Vector3 v2 = getThirdVertex().getPoint().copy();

        // For a point (10, 5, 2) and a size (100, 40) the result is (-90, 35, 2), and the vertices
        // keep their first, second, third order.
        return new Vector3[]{new Vector3(v0.getX() - size.getX(), size.getY() - v0.getY(), v0.getZ()),
                new Vector3(v1.getX() - size.getX(), size.getY() - v1.getY(), v1.getZ()),
                new Vector3(v2.getX() - size.getX(), size.getY() - v2.getY(), v2.getZ())};
    }

    public final Vertex getFirstVertex() {
        return firstVertex;
    }

    private void setFirstVertex(Vertex value) {
        firstVertex = value;
    }

    public final Vertex getSecondVertex() {
        return secondVertex;
    }

    private void setSecondVertex(Vertex value) {
        secondVertex = value;
    }

    public final Vertex getThirdVertex() {
        return thirdVertex;
    }

    private void setThirdVertex(Vertex value) {
        thirdVertex = value;
    }

    /**
     * The depth accessors, and getMinZ and getMaxZ built on them, use each vertex's getDepth
     * rather than the z of its point. They can therefore differ from the z values that
     * getTransformedVertices returns.
     */
    public final float getFirstZ() {
        return getFirstVertex().getDepth();
    }

    public final float getSecondZ() {
        return getSecondVertex().getDepth();
    }

    public final float getThirdZ() {
        return getThirdVertex().getDepth();
    }

    /**
     * Always returns a new array in construction order, so a caller can modify it without
     * affecting other callers.
     */
    public final int[] getVertexOrder() {
        return new int[]{0, 1, 2};
    }

    public final Vector3 getNormal() {
        Vector3 v0 = getFirstVertex().getPoint().copy();
        Vector3 v1 = getSecondVertex().getPoint().copy();
        Vector3 v2 = getThirdVertex().getPoint().copy();
        // The normal is cross(v2 - v0, v2 - v1), which equals v0×v1 + v1×v2 + v2×v0. Swapping any
        // two vertices therefore reverses its direction.
        return Vector3.cross(Vector3.subtract(v2, v0).copy(),
                Vector3.subtract(v2, v1).copy())
                .normalize();
    }

    public final float getMinZ() {
        return MathHelper.min(getFirstZ(), MathHelper.min(getSecondZ(), getThirdZ()));
    }

    public final float getMaxZ() {
        return MathHelper.max(getFirstZ(), MathHelper.max(getSecondZ(), getThirdZ()));
    }
}
