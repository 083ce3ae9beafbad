package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/**
 * Represents a point with 3 coordinates: X, Y and Z.
 */
public class Point3D2 extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point2d {
    /**
     * The Z value is stored in one of two places. When zBinding is null, zCoordinate holds it.
     * Otherwise the binding holds it, and zCoordinate is ignored.
     */
    private double zCoordinate;
    private com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter zBinding;

    /**
     * Leaves zBinding null, so Z is stored in the plain field and starts at 0.
     */
    public Point3D2() {
    }

    public Point3D2(double x, double y, double z) {
        super(x, y);
        zCoordinate = z;
        zBinding = null;
    }

    /**
     * Binds only Z to a parameter, and X and Y are left to the base class. zCoordinate is reset
     * because reads go through the binding.
     */
    public Point3D2(int zCode) {
        zBinding = new com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter(zCode);
        zCoordinate = 0;
    }

    Point3D2(int xCode, int yCode, int zCode) {
        super(xCode, yCode);
        zBinding = new com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter(zCode);
        zCoordinate = 0;
    }

    /**
     * Creates the parameter to hold a Point3d value.
     *
     * @param xCode The X coordinate code.
     * @param yCode The Y coordinate code.
     * @param zCode The Z coordinate code.
     * @return The created parameter.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 of(int xCode, int yCode, int zCode) {
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2(xCode, yCode, zCode);
    }

    /**
     * Leaves Z unset, so it is 0, and zBinding stays null.
     */
    public Point3D2(double x, double y) {
        setX(x);
        setY(y);
    }

    /**
     * Gets or sets the Point's Z Coordinate.
     */
    public final double getZCoordinate() {
        // If a binding is present it takes priority over the plain field.
        if (zBinding == null)
            return zCoordinate;
        return zBinding.getValue();
    }

    public final void setZCoordinate(double value) {
        if (zBinding == null)
            zCoordinate = value;
        else
            zBinding.setValue((Double) value);
    }

    /**
     * @return Gets the Z coordinate binding.
     */
    public final com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter getZBinding() {
        return zBinding;
    }

    /**
     * @param value Sets the Z coordinate binding.
     */
    public final void setZBinding(com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter value) {
        zBinding = value;
        // The value must not be null, because getValue is called on it. The call re-stores the
        // binding's own value and has no other effect.
        setZCoordinate(zBinding.getValue());
    }

    /**
     * Determines the angle between two vectors given by points and their common initial point.
     *
     * @param point1 The first point.
     * @param origin The origin point.
     * @param point2 The second point.
     */
    public static double cosineBetween(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 point1, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 origin, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 point2) {
       // Only X and Y are used, so Z is ignored. Despite the method name, it returns an angle in
       // radians from acos and not the cosine. For example, (1,0) and (0,1) about the origin give
       // pi/2.
       double xDiff1 = point1.getX() - origin.getX(),
                xDiff2 = point2.getX() - origin.getX(),
                yDiff1 = point1.getY() - origin.getY(),
                yDiff2 = point2.getY() - origin.getY();

        // If either point equals origin, the division is 0/0 and the result is NaN.
        double angle = (xDiff1 * xDiff2 + yDiff1 * yDiff2) /
                (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.sqrt(xDiff1 * xDiff1 + yDiff1 * yDiff1) *
                        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.sqrt(xDiff2 * xDiff2 + yDiff2 * yDiff2));
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.acos(angle);
    }

    /**
     * Rotates the point around axis located in origin by given angle (in radians).
     *
     * @param p       The point to rotate.
     * @param origin  The origin point.
     * @param radians The rotation angle.
     * @return The new point.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 rotate(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 p, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 origin, double radians) {
        double cos = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.cos(radians);
        double sin = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.sin(radians);

        // Rotates in the XY plane about origin's Z axis. The result is unbound and has Z equal to
        // 0, so the input's Z is dropped.
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2(
                cos * (p.getX() - origin.getX()) - sin * (p.getY() - origin.getY()) + origin.getX(),
                sin * (p.getX() - origin.getX()) + cos * (p.getY() - origin.getY()) + origin.getY());
    }

    /**
     * Calculates the distance between this and other point.
     */
    public final double distanceTo(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 point) {
        double dx = getX() - point.getX();
        double dy = getY() - point.getY();
        // Reads Z through the getter, so bound and unbound points are compared correctly.
        double dz = getZCoordinate() - point.getZCoordinate();
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Gets the length of the vector represented by this point.
     */
    public final double getLength() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.sqrt(getX() * getX() + getY() * getY() + getZCoordinate() * getZCoordinate());
    }

    /**
     * Determines outer product of two vectors, given by 3D points.
     *
     * @param point1 The first point (vector).
     * @param point2 The second point (vector).
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 cross(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 point1, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 point2) {
        // Standard right-handed cross product. For example, (1,0,0) × (0,1,0) gives (0,0,1).
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2(point1.getY() * point2.getZCoordinate() - point1.getZCoordinate() * point2.getY(),
                point1.getZCoordinate() * point2.getX() - point1.getX() * point2.getZCoordinate(),
                point1.getX() * point2.getY() - point1.getY() * point2.getX());
    }

    /**
     * Determines inner product of two vectors, given by 3D points.
     *
     * @param point1 The first point (vector).
     * @param point2 The second point (vector).
     */
    public static double dot(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 point1, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 point2) {
        return point1.getX() * point2.getX() +
                point1.getY() * point2.getY() +
                point1.getZCoordinate() * point2.getZCoordinate();
    }

    /**
     * Multiplies component by component. This is not a dot product or a cross product.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 multiply(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 point1, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 point2) {
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2(
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.multiply(point1.getX(), point2.getX()),
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.multiply(point1.getY(), point2.getY()),
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.multiply(point1.getZCoordinate(), point2.getZCoordinate()));
    }

    /**
     * Divides component by component. How a zero divisor behaves depends on MathUtils.divide.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 divide(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 point1, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 point2) {
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2(
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.divide(point1.getX(), point2.getX()),
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.divide(point1.getY(), point2.getY()),
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.divide(point1.getZCoordinate(), point2.getZCoordinate()));
    }

    /**
     * Reverses the direction of a given vector.
     */
    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 negate() {
        // Returns a new unbound point and leaves this point unchanged. The same holds for add,
        // subtract and scale.
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2(-getX(), -getY(), -getZCoordinate());
    }

    /**
     * Adds two vectors.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 add(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 p1, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 p2) {
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2(p1.getX() + p2.getX(),
                p1.getY() + p2.getY(),
                p1.getZCoordinate() + p2.getZCoordinate());
    }

    /**
     * Subtracts two vectors.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 subtract(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 p1, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 p2) {
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2(p1.getX() - p2.getX(),
                p1.getY() - p2.getY(),
                p1.getZCoordinate() - p2.getZCoordinate());
    }

    /**
     * Scales the point/vector coordinates by a value.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 scale(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2 p, double value) {
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D2(p.getX() * value, p.getY() * value, p.getZCoordinate() * value);
    }

    /**
     * Writes the Z binding after the base X and Y. After saving, the plain zCoordinate is cleared
     * only when a binding holds Z.
     */
    @Override
    public void saveTo(String nameSpace, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer container) {
        super.saveTo(nameSpace, container);
        // The point must have been created with codes, because zBinding is passed as is and is
        // null for value-constructed points.
        container.saveParameter(nameSpace, zBinding);
        if (zBinding != null)
            zCoordinate = 0;
    }

    @Override
    public void loadFrom(String nameSpace, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityContainer container) {
        // Must load in the same order that saveTo wrote.
        super.loadFrom(nameSpace, container);
        container.loadParameter(nameSpace, zBinding);
    }
}
