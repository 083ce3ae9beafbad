package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/// <summary>
/// Represents a ray DXF entity.
/// </summary>
public class Ray extends VectorDataRecord {
    /// <summary>
    /// Gets or sets a distance from vector base point to ray actual base point in WCS coordinates.
    /// </summary>
    private double scale;

    /// <summary>
    /// Gets or sets the number of points of line or polygon.
    /// </summary>
    private int count;

    /// <summary>
    /// Gets or sets the 3D points of line.
    /// </summary>
    private Point3D2 normal;

    /**
     * Distance from the vector base point to the ray's base point in WCS units.
     */
    public final double getScale() {

        return this.scale;

    }

    public final void setScale(double value) {

        this.scale = value;

    }

    public final int getCount() {

        return this.count;

    }

    public final void setCount(int value) {

        this.count = value;

    }

    public final Point3D2 getNormal() {

        return this.normal;

    }

    public final void setNormal(Point3D2 value) {

        this.normal = value;

    }

    /**
     * Record type is 4; the normal is created with group codes 10/20/30 before any data is read.
     */
    public Ray(byte[] source) {

        super(source);
        this.setRecordType(4);
        this.normal = Point3D2.of(10, 20, 30);

    }

    @Override
    public void readBody() {
        // The base record is read first; the fields below follow it in the stream.
        super.readBody();

        // Read order is fixed: normal X, Y, Z, then scale as a double, then count as an int.
        this.getNormal().getXProperty().setValue(this.readDouble());
        this.getNormal().getYProperty().setValue(this.readDouble());
        this.getNormal().getZBinding().setValue(this.readDouble());
        this.setScale(this.readDouble());
        this.setCount(this.readInt());

    }
}
