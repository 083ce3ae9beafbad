/*
 * Converts vectors and points into rounded Point3D values, and rotates, thins and bounds 2D point
 * sets. pointFromVector, pointFromMatrix and transformWithMatrices all end in roundPoint, which
 * rounds according to a precision mode and negates Y, so every point they return has Y flipped
 * relative to its input. The rotation methods compute a 2D rotation about a given centre from an
 * angle or a sine and cosine. simplifyPolyline and getBounds work on whole point lists.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public final class PointTransforms {
    /**
     * The FloatPoint is treated as lying at Z = 0.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D pointFromVector(FloatPoint floatPoint, int i) {
        return roundPoint(floatPoint.getX(), floatPoint.getY(), 0.0d, i);
    }

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D pointFromMatrix(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector3, int i) {
        // With no matrices this only rounds and flips Y.
        return transformWithMatrices(vector3, null, null, i);
    }

    /**
     * matrix4x42 is applied first with transform, then matrix4x4 with transformHomogeneous, and
     * either may be null to skip it. The coordinates read afterwards come from the passed vector3
     * object the transforms were called on.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D transformWithMatrices(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3 vector3, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4 matrix4x4, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Matrix4x4 matrix4x42, int i) {
        if (matrix4x42 != null) {
            vector3.transform(matrix4x42);
        }
        if (matrix4x4 != null) {
            vector3.transformHomogeneous(matrix4x4);
        }
        return roundPoint(vector3.getX(), vector3.getY(), vector3.getZ(), i);
    }

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D rotatePointByAngle(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D point3D, double d, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D point3D2, boolean z) {
        // z selects the unit of d: true means degrees, converted to radians here, and false means
        // d is already in radians.
        double radians = z ? GeometryUtils.toRadians(d) : d;
        return rotatePointBySinCos(point3D, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.sin(radians), com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.cos(radians), point3D2);
    }

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D rotatePointBySinCos(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D point3D, double d, double d2, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D point3D2) {
        return rotatePointAroundCenter(point3D.getX(), point3D.getY(), d, d2, point3D2);
    }

    /**
     * Rotates (d, d2) about point3D using sine d3 and cosine d4: x' = cos·dx - sin·dy + cx and y'
     * = sin·dx + cos·dy + cy. For example, (1, 0) about (0, 0) with sin 1 and cos 0 gives (0, 1),
     * a quarter turn counter-clockwise with Y up. Z is not set.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D rotatePointAroundCenter(double d, double d2, double d3, double d4, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D point3D) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D point3D2 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D();
        point3D2.setX(d4 * (d - point3D.getX()) - d3 * (d2 - point3D.getY()) + point3D.getX());
        point3D2.setY(d3 * (d - point3D.getX()) + d4 * (d2 - point3D.getY()) + point3D.getY());
        return point3D2;
    }

    /**
     * Same formula as rotatePointAroundCenter, with the centre given as (d5, d6).
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D rotatePointAroundOrigin(double d, double d2, double d3, double d4, double d5, double d6) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D point3D = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D();
        point3D.setX(d4 * (d - d5) - d3 * (d2 - d6) + d5);
        point3D.setY(d3 * (d - d5) + d4 * (d2 - d6) + d6);
        return point3D;
    }

    /**
     * Mode 2 keeps full precision, mode 0 rounds all three coordinates to 3 decimal places and any
     * other mode rounds them to 6. Y is negated in every mode.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D roundPoint(double d, double d2, double d3, int i) {
        if (i != 2) {
            int i2 = 6;
            if (i == 0) {
                i2 = 3;
            }
            d = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.round(d, i2);
            d2 = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.round(d2, i2);
            d3 = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.round(d3, i2);
        }
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D(d, -d2, d3);
    }

    /**
     * Keeps every n-th point, starting with the first, where n grows with the list size: 1 up to 5
     * points, 2 above 5, 4 above 10, 6 above 45, 8 above 90 and 10 above 180.
     */
    public static ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D> simplifyPolyline(ObjectList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D> objectList) {
        int i = 1;
        if (objectList.size() > 5) {
            i = 2;
        }
        if (objectList.size() > 10) {
            i = 4;
        }
        if (objectList.size() > 45) {
            i = 6;
        }
        if (objectList.size() > 90) {
            i = 8;
        }
        if (objectList.size() > 180) {
            i = 10;
        }
        ObjectList objectList2 = new ObjectList();
        int i2 = 0;
        while (i2 < objectList.size()) {
            objectList2.addItem(objectList.get_Item(i2));
            i2 += i;
        }
        // i2 - i is the last index taken. If it isn't the final index, the final point is appended
        // so the line keeps its end; for example, 12 points with n = 4 take 0, 4 and 8 and then
        // add 11. An empty list gives -1 on both sides, so nothing is appended.
        if (i2 - i != objectList.size() - 1) {
            objectList2.addItem(objectList.get_Item(objectList.size() - 1));
        }
        return objectList2;
    }

    /**
     * Returns {minX, minY, maxX, maxY}. The scan starts from ±Float.MAX_VALUE, so an empty array
     * returns minimums of Float.MAX_VALUE and maximums of its negation.
     */
    public static double[] getBounds(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D[] point3DArr) {
        double d = Float.MAX_VALUE;
        double d2 = -3.4028234663852886E38d;
        double d3 = Float.MAX_VALUE;
        double d4 = -3.4028234663852886E38d;
        for (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point3D point3D : point3DArr) {
            d = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.min(d, point3D.getX());
            d2 = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.max(d2, point3D.getX());
            d3 = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.min(d3, point3D.getY());
            d4 = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.max(d4, point3D.getY());
        }
        return new double[]{d, d3, d2, d4};
    }

    private PointTransforms() {
    }
}
