package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;

/// <summary>
/// Represents a 3DFACE DXF entity.
/// </summary>
public class Face3D extends CadEntity {
    /**
     * The four corners are separate fields but written in the order corner1, corner2, corner3,
     * corner4 with DXF group codes 10-33; field order here has no effect on output.
     */
    private Point3D2 corner1;

    private Point3D2 corner4;
    /**
     * Held as a parameter registered under "AcDbFace", so its value lives in the parameter object
     * rather than in a plain short field.
     */
    private ShortParameter edgeFlags;

    private Point3D2 corner2;

    private Point3D2 corner3;

    /// <summary>
    /// Gets or sets the edge flags.
    /// </summary>
    public final short getEdgeFlags() {
        return edgeFlags.getValue();
    }

    public final void setEdgeFlags(short value) {
        edgeFlags.setValue(value);
    }

    /// <summary>
    /// Gets or sets the 3D coordinates of the first corner that define the face.
    /// </summary>
    public final Point3D2 getCorner1() {
        return corner1;
    }

    public final void setCorner1(Point3D2 value) {
        corner1 = value;
    }

    /// <summary>
    /// Gets or sets the 3D coordinates of the forth corner that defines the face.
    /// </summary>
    public final Point3D2 getCorner4() {
        return corner4;
    }

    public final void setCorner4(Point3D2 value) {
        corner4 = value;
    }

    /// <summary>
    /// Gets or sets the 3D coordinates of the second corner that defines the face.
    /// </summary>
    public final Point3D2 getCorner2() {
        return corner2;
    }

    public final void setCorner2(Point3D2 value) {
        corner2 = value;
    }

    /// <summary>
    /// Gets or sets the 3D coordinates of the third corner that defines the face
    /// </summary>
    public final Point3D2 getCorner3() {
        return corner3;
    }

    public final void setCorner3(Point3D2 value) {
        corner3 = value;
    }

    /// <summary>
    /// Gets a value that indicates the type of this entity.
    /// </summary>
    @Override
    public int getTypeCode() {
        return 28;
    }

    @Override
    public void copyFrom(EntityContainer source) {
        super.copyFrom(source);
        // A source of another type still gets the base-class copy; only the face-specific fields
        // are skipped.
        Face3D otherTyped = (Face3D) ((source instanceof Face3D) ? source : null);
        if (otherTyped != null) {
            // Corner points and the flag parameter are shared with the source, not duplicated, so
            // later edits through either face reach both.
            corner1 = otherTyped.corner1;
            corner4 = otherTyped.corner4;
            edgeFlags = otherTyped.edgeFlags;
            corner2 = otherTyped.corner2;
            corner3 = otherTyped.corner3;
        }
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        // Order matters: the entity header and the "AcDbFace" subclass marker must precede the
        // corner groups.
        writeEntityWithName(writer, stream, "3DFACE");
        writer.writeSubclass(stream, "100", "AcDbFace");
        //First point X-value in 3D
        writer.writeTaggedDouble(stream, IntFormatter.format(10), getCorner1().getX());

        //First point Y-value in 3D
        writer.writeTaggedDouble(stream, IntFormatter.format(20), getCorner1().getY());

        //First point Z-value in 3D
        writer.writeTaggedDouble(stream, IntFormatter.format(30), getCorner1().getZCoordinate());

        //Second point X-value in 3D
        writer.writeTaggedDouble(stream, IntFormatter.format(11), getCorner2().getX());

        //Second point Y-value in 3D
        writer.writeTaggedDouble(stream, IntFormatter.format(21), getCorner2().getY());

        //Second point Z-value in 3D
        writer.writeTaggedDouble(stream, IntFormatter.format(31), getCorner2().getZCoordinate());

        //Third point X-value in 3D
        writer.writeTaggedDouble(stream, IntFormatter.format(12), getCorner3().getX());

        //Third point Y-value in 3D
        writer.writeTaggedDouble(stream, IntFormatter.format(22), getCorner3().getY());

        //Third point Z-value in 3D
        writer.writeTaggedDouble(stream, IntFormatter.format(32), getCorner3().getZCoordinate());

        //Forth point X-value in 3D
        writer.writeTaggedDouble(stream, IntFormatter.format(13), getCorner4().getX());

        //Forth point Y-value in 3D
        writer.writeTaggedDouble(stream, IntFormatter.format(23), getCorner4().getY());

        //Forth point Z-value in 3D
        writer.writeTaggedDouble(stream, IntFormatter.format(33), getCorner4().getZCoordinate());
        //Edge flags
        writer.writeMappedShort(groupCodeMap, stream, 70, getEdgeFlags(), "AcDbFace");

        // Children are written last, after all face data.
        writer.writeValue(stream, getChildren());
    }

    public Face3D() {
        // Each corner is created with the group codes it is written under, e.g. corner1 carries
        // 10, 20 and 30.
        corner1 = Point3D2.of(10, 20, 30);
        corner2 = Point3D2.of(11, 21, 31);
        corner3 = Point3D2.of(12, 22, 32);
        corner4 = Point3D2.of(13, 23, 33);
        // Registers each corner under the "AcDbFace" subclass so it is tracked with this entity's
        // parameters.
        corner1.saveTo("AcDbFace", this);
        corner2.saveTo("AcDbFace", this);
        corner3.saveTo("AcDbFace", this);
        corner4.saveTo("AcDbFace", this);
        // Edge flags default to 0 under group code 70.
        edgeFlags = new ShortParameter(70, 1, (short) 0);
        addParameter("AcDbFace", edgeFlags);
        setOwnerIndex(1);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Face3D"/> class.
    /// </summary>
    /// <param name="firstCorner">The 3D coordinates of the first corner that define the face.</param>
    /// <param name="secondCorner">The 3D coordinates of the second corner that defines the face.</param>
    /// <param name="thirdCorner">The 3D coordinates of the third corner that defines the face.</param>
    /// <param name="fourthCorner">The 3D coordinates of the forth corner that defines the face.</param>
    public Face3D(Point3D2 firstCorner, Point3D2 secondCorner, Point3D2 thirdCorner, Point3D2 fourthCorner) {
        // Default construction runs first so the corner objects exist before the null checks and
        // value copies.
        this();
        if (firstCorner == null) {
            throw new ArgumentNullException("firstCorner");
        }
        if (secondCorner == null) {
            throw new ArgumentNullException("secondCorner");
        }
        if (thirdCorner == null) {
            throw new ArgumentNullException("thirdCorner");
        }
        if (fourthCorner == null) {
            throw new ArgumentNullException("fourthCorner");
        }
        // Coordinates are copied into the existing corners instead of replacing them, keeping
        // their group codes and registration; the passed points are not kept.
        getCorner1().getXProperty().setValue(firstCorner.getX());
        getCorner1().getYProperty().setValue(firstCorner.getY());
        getCorner1().getZBinding().setValue(firstCorner.getZCoordinate());
        getCorner2().getXProperty().setValue(secondCorner.getX());
        getCorner2().getYProperty().setValue(secondCorner.getY());
        getCorner2().getZBinding().setValue(secondCorner.getZCoordinate());
        getCorner3().getXProperty().setValue(thirdCorner.getX());
        getCorner3().getYProperty().setValue(thirdCorner.getY());
        getCorner3().getZBinding().setValue(thirdCorner.getZCoordinate());
        getCorner4().getXProperty().setValue(fourthCorner.getX());
        getCorner4().getYProperty().setValue(fourthCorner.getY());
        getCorner4().getZBinding().setValue(fourthCorner.getZCoordinate());
    }
}
