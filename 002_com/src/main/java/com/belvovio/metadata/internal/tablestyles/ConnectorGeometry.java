/*
 * Builds the outline mesh and 3D vertex positions of an extruded connector path, choosing a layout
 * by whether the winding is left or top. createOutline turns a rectangle into a mesh, and
 * frontVertexAt and backVertexAt place 2D points in 3D. All three use the first vertex together
 * with offsetX and offsetY from ExtrudedPathBase.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.geometry.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.meshes.GraphicsPathConverter;
import com.belvovio.metadata.internal.tablestyles.internal.meshes.Mesh2;
import com.belvovio.metadata.internal.geometry.contour.Point2;
import com.belvovio.metadata.internal.tablestyles.internal.meshes.Vector3;
import com.belvovio.metadata.internal.tablestyles.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;

class ConnectorGeometry extends ExtrudedPathBase {


    public ConnectorGeometry(GraphicsPath graphicsPath, float first, float second, int winding,
                             GeometryType geometryType, NullableValue<Point2> formula) {

        super(graphicsPath, first, second, winding, geometryType, formula);
    }

    /**
     * A left winding with vertices returns a rectangle from getLeft() with width getWidth() and
     * height offsetY rounded, anchored at the first vertex's X and offsetX. A top winding builds
     * the same shape from getTop() and getHeight(), anchored at the first vertex's Y. Otherwise
     * the path is converted with no anchor and is empty, unless a left winding without vertices
     * has already added its rectangle.
     */
    @Override
    protected Mesh2 createOutline() {
        GraphicsPath graphicsStyle = new GraphicsPath();
        if (ShapeTypeChecker.isLeftWinding(winding)) {
            graphicsStyle.addRectangleRectF(new RectF(getLeft(), 0.0f, getWidth(),
                    MathHelper.roundValue(offsetY)));

            if (vertexList.hasVertices()) {
                Point2 point2 = new Point2(vertexList.getFirst().getX(), offsetX);

                return GraphicsPathConverter.convert(graphicsStyle, isHollow, new NullableValue<Point2>(point2));
            }

        }
        if (ShapeTypeChecker.isTopWinding(winding)) {
            graphicsStyle.addRectangleRectF(new RectF(getTop(), 0.0f, getHeight(),
                    MathHelper.roundValue(offsetY)));
            Point2 point2 = new Point2(vertexList.getFirst().getY(), offsetX);

            return GraphicsPathConverter.convert(graphicsStyle, isHollow, new NullableValue<Point2>(point2));
        }

        NullableValue<Point2> nullPoint2 = new NullableValue<Point2>();
        return GraphicsPathConverter.convert(graphicsStyle, isHollow, nullPoint2);
    }

    /**
     * A top winding puts x on negative Y and derives Z as 2·offsetX − offsetY − y, so offsetX 10,
     * offsetY 4 and y 1 give 15. Other windings keep x as X and y as Z.
     */
    @Override
    protected Vector3 frontVertexAt(float x, float y) {
        if (ShapeTypeChecker.isTopWinding(winding)) {
            return new Vector3((getLeft() - vertexList.getFirst().getX()), -x,
                    ((2.0f * offsetX) - offsetY) - y);
        }

        return new Vector3(x, vertexList.getFirst().getY() - getRight(), y);
    }

    /**
     * Works like frontVertexAt but measures from getBottom() or getTop() instead of getLeft() or
     * getRight().
     */
    @Override
    protected Vector3 backVertexAt(float x, float y) {
        if (ShapeTypeChecker.isTopWinding(winding)) {
            return new Vector3((getBottom() - vertexList.getFirst().getX()), -x,
                    ((2.0f * offsetX) - offsetY) - y);
        }

        return new Vector3(x, vertexList.getFirst().getY() - getTop(), y);
    }
}
