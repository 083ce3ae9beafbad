/*
 * Models a helix entity as typed parameters registered in the constructor under the "AcDbHelix"
 * group, each tied to the DXF group code it is written with. The scalar accessors read and write
 * those final parameter objects directly, so values set through them are the ones writeBody emits.
 * The three points, the 2D point list and the extension data are plain fields that their setters
 * replace. writeBody writes the shared entity data, then the extension data, a 100 marker line
 * naming the group, each helix value in a fixed code order, and finally the child entities.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;

/// <summary>
/// Class to hold HELIX object.
/// </summary>
public class HelixEntity extends CadEntity {

    /**
     * Registered under codes 10/20/30 in the constructor and written with those codes; setOrigin
     * swaps in a new object, and writeBody then reads that one.
     */
    private Point3D2 origin;

    /**
     * The constructor does not set this, so it stays null until setEntityList is called; writeBody
     * does not write it.
     */
    private ObjectList<PointF2> entityList;
    private Point3D2 startPoint;
    /// 280
    private final ShortParameter dataShort;
    /// 290
    private final BooleanParameter closedFlag;
    /// 40
    private final DoubleParameter radius;
    /**
     * Created in the constructor and written right after the common entity data; passing null to
     * setExtensionData makes writeBody fail with a NullPointerException.
     */
    private ExtensionData extensionData;
    private Point3D2 axisVector;
    /// 42
    private final DoubleParameter turnHeight;
    /// 41
    private final DoubleParameter turns;
    /// 91
    private final IntegerParameter revision;
    /// 90
    private final IntegerParameter version;

    /// <summary>
    /// Initializes a new instance of the <see cref="HelixEntity"/> class.
    /// </summary>
    ///
    public HelixEntity() {
        super();
        setOwnerIndex(12);

        // Each scalar parameter is made from its group code and cast to the class its accessor
        // needs; if the factory returns another class for that code, the cast throws
        // ClassCastException.
        version = (IntegerParameter) ParameterFactory.create(90);
        addParameter("AcDbHelix", version);

        revision = (IntegerParameter) ParameterFactory.create(91);
        addParameter("AcDbHelix", revision);

        // The numbers are the X, Y and Z group codes, the same 10/20/30 that writeBody uses for
        // the origin; the start point and axis vector follow the same pattern with 12/22/32 and
        // 11/21/31.
        origin = Point3D2.of(10, 20, 30);
        origin.saveTo("AcDbHelix", this);

        startPoint = Point3D2.of(12, 22, 32);
        startPoint.saveTo("AcDbHelix", this);

        // The axis vector's three components are added one at a time instead of through saveTo,
        // with the Z component added through getZBinding.
        axisVector = Point3D2.of(11, 21, 31);
        addParameter("AcDbHelix", axisVector.getXProperty());
        addParameter("AcDbHelix", axisVector.getYProperty());
        addParameter("AcDbHelix", axisVector.getZBinding());

        radius = (DoubleParameter) ParameterFactory.create(40);
        addParameter("AcDbHelix", radius);

        turns = (DoubleParameter) ParameterFactory.create(41);
        addParameter("AcDbHelix", turns);

        turnHeight = (DoubleParameter) ParameterFactory.create(42);
        addParameter("AcDbHelix", turnHeight);

        closedFlag = (BooleanParameter) ParameterFactory.create(290);
        addParameter("AcDbHelix", closedFlag);

        dataShort = (ShortParameter) ParameterFactory.create(280);
        addParameter("AcDbHelix", dataShort);

        this.extensionData = new ExtensionData();
    }

    /// <summary>
    /// Gets or sets the points list.
    /// </summary>
    /// <value>
    /// Set of 2D points.
    /// </value>
    public final ObjectList<PointF2> getEntityList() {
        return entityList;
    }

    public final void setEntityList(ObjectList<PointF2> value) {
        entityList = value;
    }

    public final Point3D2 getStartPoint() {
        return startPoint;
    }

    public final void setStartPoint(Point3D2 value) {
        startPoint = value;
    }

    public final int getDataShort() {
        return dataShort.getValue();
    }

    public final void setDataShort(int value) {
        // The int is narrowed to short, so values outside -32768..32767 wrap: 70000 is stored as
        // 4464.
        dataShort.setValue((short) value);
    }

    public final int getClosedFlag() {
        if (!closedFlag.getValue()) {
            return 0;
        } else {
            return 1;
        }

    }

    public final void setClosedFlag(int value) {
        // Only 0 clears the flag; any other value, such as 5 or -1, sets it, and getClosedFlag
        // then reports 1, which writeBody turns back into true for code 290.
        if (value == 0) {
            closedFlag.setValue(false);
        } else {
            closedFlag.setValue(true);
        }

    }

    /// <summary>
    /// Gets or sets the radius.
    /// </summary>
    ///
    public final double getRadius() {
        return radius.getValue();
    }

    public final void setRadius(double value) {
        radius.setValue(value);
    }

    public final ExtensionData getExtensionData() {
        return extensionData;
    }

    public final void setExtensionData(ExtensionData value) {
        extensionData = value;
    }

    public final Point3D2 getAxisVector() {
        return axisVector;
    }

    /**
     * writeBody reads the components from whichever point this field holds at write time.
     */
    public final void setAxisVector(Point3D2 value) {
        axisVector = value;
    }

    public final double getTurnHeight() {
        return turnHeight.getValue();
    }

    public final void setTurnHeight(double value) {
        turnHeight.setValue(value);
    }

    public final double getTurns() {
        return turns.getValue();
    }

    public final void setTurns(double value) {
        turns.setValue(value);
    }

    public final int getRevision() {
        return revision.getValue();
    }

    public final void setRevision(int value) {
        revision.setValue(value);
    }

    public final int getVersion() {
        return version.getValue();
    }

    public final void setVersion(int value) {
        version.setValue(value);
    }

    public final Point3D2 getOrigin() {
        return origin;
    }

    public final void setOrigin(Point3D2 value) {
        origin = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Double dispatch: the visitor overload for HelixEntity is chosen at compile time from the
        // static type of this.
        visitor.visit(this);
    }

    /**
     * Writes the helix through writerObj into stream; each helix value goes through a writeMapped
     * call with groupCodes, its code and the AcDbHelix group name, using the current getter or
     * field values.
     */
    @Override
    public void writeBody(DwgObjectWriter writerObj, DataStream stream) {
        // Common entity data comes first, then the extension data and the 100 marker line naming
        // AcDbHelix, before any helix-specific code.
        writeEntity(writerObj, stream);

        // ExtensionData
        extensionData.write(writerObj, stream);

        // 100
        writerObj.writeTagLine(stream, "100", "AcDbHelix");

        // 90
        writerObj.writeMappedInt(groupCodes, stream, 90, getVersion(), "AcDbHelix");
        // 91
        writerObj.writeMappedInt(groupCodes, stream, 91, getRevision(), "AcDbHelix");
        // 10 20 30
        writerObj.writeMappedDouble(groupCodes, stream, 10, origin.getX(), "AcDbHelix");
        writerObj.writeMappedDouble(groupCodes, stream, 20, origin.getY(), "AcDbHelix");
        writerObj.writeMappedDouble(groupCodes, stream, 30, origin.getZCoordinate(),
                "AcDbHelix");
        // 11 21 31
        writerObj.writeMappedDouble(groupCodes, stream, 11, axisVector.getX(), "AcDbHelix");
        // Codes 11/21/31 are written before the start point's 12/22/32, although the constructor
        // registers the start point first.
        writerObj.writeMappedDouble(groupCodes, stream, 21, axisVector.getY(), "AcDbHelix");
        writerObj.writeMappedDouble(groupCodes, stream, 31, axisVector.getZCoordinate(),
                "AcDbHelix");
        // 12 22 32
        writerObj.writeMappedDouble(groupCodes, stream, 12, startPoint.getX(), "AcDbHelix");
        writerObj.writeMappedDouble(groupCodes, stream, 22, startPoint.getY(), "AcDbHelix");
        writerObj.writeMappedDouble(groupCodes, stream, 32, startPoint.getZCoordinate(),
                "AcDbHelix");
        // 40
        writerObj.writeMappedDouble(groupCodes, stream, 40, getRadius(), "AcDbHelix");
        // 41
        writerObj.writeMappedDouble(groupCodes, stream, 41, getTurns(), "AcDbHelix");
        // 42
        writerObj.writeMappedDouble(groupCodes, stream, 42, getTurnHeight(), "AcDbHelix");
        // 290
        writerObj.writeMappedBoolean(groupCodes, stream, 290, getClosedFlag() == 1,
                "AcDbHelix");
        // 280
        writerObj.writeMappedShort(groupCodes, stream, 280, (short) getDataShort(), "AcDbHelix");

        // Children
        writerObj.writeEntitiesSection(stream, getChildren());
    }
}
