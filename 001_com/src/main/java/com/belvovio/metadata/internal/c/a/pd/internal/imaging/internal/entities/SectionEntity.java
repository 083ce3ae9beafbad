/*
 * Holds the data of an AcDbSection entity and writes it out in a fixed group-code order. Scalar
 * values live in parameter objects created through ParameterFactory with this entity and the
 * AcDbSection name, and the getters and setters read and write the values of those objects rather
 * than fields of their own. Two point lists carry the boundary geometry (codes 11/21/31) and the
 * back geometry (codes 12/22/32), and on output each is preceded by a count that is stored
 * separately. writeBody emits the base entity, the subclass marker, the scalar values, the two
 * lists, the owner handle and finally the children.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class SectionEntity extends CadEntity {
    /*
    *     AcDbSection Class
    *     Specifies the geometry of a live section object for floating plane. 
    *     This entity is not used for a section object specified on the paper space.
    */

    private final IntegerParameter sectionCenter = (IntegerParameter) ParameterFactory.create(90, this, "AcDbSection");

    /**
     * Field initializers like this one run before the constructor body, so codes 90, 91 and 1 are
     * created ahead of the normal and ahead of every parameter the constructor makes.
     */
    private final IntegerParameter sectionFlags = (IntegerParameter) ParameterFactory.create(91, this, "AcDbSection");

    private final StringParameter sectionName = (StringParameter) ParameterFactory.create(1, this, "AcDbSection");

    /**
     * Not final: setSectionNormal can replace this point, and writeBody reads whichever object is
     * current; the constructor's saveTo call applies to the initial point only.
     */
    private Point3D2 sectionNormal = Point3D2.of(10, 20, 30);

    private final DoubleParameter sectionWidth;

    private final DoubleParameter sectionHeight;

    private final ShortParameter stateFlags;

    private final ShortParameter sectionColor;

    private final StringParameter indicatorName;

    private final IntegerParameter vertexCount;

    /**
     * writeBody writes vertexCount as stored, not the size of this list, so a caller that changes
     * the list must update the count to match.
     */
    private ObjectList<Point3D2> boundaryPoints;

    private final IntegerParameter pointCount;

    /**
     * The same rule holds here: pointCount is written as stored, separately from these points
     * (codes 12, 22 and 32).
     */
    private ObjectList<Point3D2> backPoints;

    private final StringParameter hardOwnerHandle;

    /// Initializes a new instance of the <see cref="SectionEntity"/> class.
    public SectionEntity() {
        // AcDbSection Class
        sectionNormal.saveTo("AcDbSection", this);
        // Each remaining parameter is created with this entity and the AcDbSection name; the casts
        // rely on ParameterFactory returning the matching type for each code, or construction
        // fails with ClassCastException.
        sectionWidth = (DoubleParameter) ParameterFactory.create(40, this, "AcDbSection");
        sectionHeight = (DoubleParameter) ParameterFactory.create(41, this, "AcDbSection");
        stateFlags = (ShortParameter) ParameterFactory.create(70, this, "AcDbSection");
        sectionColor = (ShortParameter) ParameterFactory.create(63, this, "AcDbSection");
        indicatorName = (StringParameter) ParameterFactory.create(411, this, "AcDbSection");

        // AcDbSection Boundary sub-entity
        vertexCount = (IntegerParameter) ParameterFactory.create(92, this, "AcDbSection");
        // Starts empty, so writeBody writes no point groups after codes 92 and 93 until points are
        // added.
        boundaryPoints = new ObjectList<Point3D2>();

        // AcDbSection Back sub-entity
        pointCount = (IntegerParameter) ParameterFactory.create(93, this, "AcDbSection");
        backPoints = new ObjectList<Point3D2>();

        hardOwnerHandle = (StringParameter) ParameterFactory.create(360, this, "AcDbSection");

        setOwnerIndex(33);
    }

    /**
     * Section values stored under group codes 90 and 91.
     */

    public final int getSectionCenter() {
        // Unwraps the int held by the code-90 parameter; the setter below writes into the same
        // object.
        return sectionCenter.getValue();
    }

    public final void setSectionCenter(int value) {
        sectionCenter.setValue(value);
    }

    public final int getSectionFlags() {
        return sectionFlags.getValue();
    }

    public final void setSectionFlags(int value) {
        sectionFlags.setValue(value);
    }

    public final String getSectionName() {
        return sectionName.getValue();
    }

    public final void setSectionName(String value) {
        sectionName.setValue(value);
    }

    /*
    *   Code     Hierarchy      Comments
    *   10       Section Entity Normal vector to the section plane.(WCS)
    */
    public final Point3D2 getSectionNormal() {
        // Returns the stored point object itself; writeBody reads its X, Y and Z when writing
        // codes 10, 20 and 30.
        return sectionNormal;
    }

    public final void setSectionNormal(Point3D2 value) {
        sectionNormal = value;
    }

    /*
    *   Code     Hierarchy      Comments
    *   40       Section Entity The width of the section object when the entity on the paper-space is displayed.
    */
    public final double getSectionWidth() {
        return sectionWidth.getValue();
    }

    public final void setSectionWidth(double value) {
        sectionWidth.setValue(value);
    }

    /*
    *   Code     Hierarchy      Comments
    *   41       Section Entity The height of the section object when the entity on the paper-space is displayed.
    */
    public final double getSectionHeight() {
        return sectionHeight.getValue();
    }

    public final void setSectionHeight(double value) {
        sectionHeight.setValue(value);
    }

    /*
    *   Code      Hierarchy      Comments
    *   70        Section Entity Type of section object state.
    *                            0 = Creatable/Updatable; 1 = No Updates; 
    *                            2 = No Live Section/No Updates
    */
    public final short getStateFlags() {
        return stateFlags.getValue();
    }

    public final void setStateFlags(short value) {
        stateFlags.setValue(value);
    }

    /*
    *   Code      Hierarchy      Comments
    *   63        Section Entity Color to apply to the section in the indicator symbol. 
    */
    public final short getSectionColor() {
        return sectionColor.getValue();
    }

    public final void setSectionColor(short value) {
        sectionColor.setValue(value);
    }

    /*
    *   Code      Heirarchy      Comments
    *   411       Section Entity Section indicator block name for the indicator symbol, must start with an underscore(_)
    */
    public final String getIndicatorName() {
        return indicatorName.getValue();
    }

    public final void setIndicatorName(String value) {
        indicatorName.setValue(value);
    }

    /// <summary>
    /// Gets vertexCount of boundary point.
    /// <code>92</code>
    /// </summary>
    public final int getVertexCount() {
        // The stored count, independent of the size of boundaryPoints.
        return vertexCount.getValue();
    }

    public final void setVertexCount(int value) {
        vertexCount.setValue(value);
    }

    /// 11, 21, 31
    public final ObjectList<Point3D2> getBoundaryPoints() {
        // Returns the list itself, so points added through it are written by the next writeBody.
        return boundaryPoints;
    }

    public final void setBoundaryPoints(ObjectList<Point3D2> value) {
        boundaryPoints = value;
    }

    /// <summary>Number of points.
    /// <code>93</code></summary>
    public final int getPointCount() {
        return pointCount.getValue();
    }

    public final void setPointCount(int value) {
        pointCount.setValue(value);
    }

    /// 12, 22, 32
    public final ObjectList<Point3D2> getBackPoints() {
        return backPoints;
    }

    public final void setBackPoints(ObjectList<Point3D2> value) {
        backPoints = value;
    }

    /// 360
    public final String getHardOwnerHandle() {
        return hardOwnerHandle.getValue();
    }

    public final void setHardOwnerHandle(String value) {
        hardOwnerHandle.setValue(value);
    }

    /**
     * Hands this object to the visitor, which picks its visit method by the static type
     * SectionEntity.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DxfTextSink textSink) {
        // Base entity data goes first, then the AcDbSection marker, then the mapped values; each
        // mapped write passes codeMap and the subclass name along with the group code.
        writeEntity(writer, textSink); /*AcDbEntity Class*/
        writer.writeSubclassMarker(textSink, "100", "AcDbSection");
        writer.writeMappedInt(codeMap, textSink, 90, getSectionCenter(), "AcDbSection");
        writer.writeMappedInt(codeMap, textSink, 91, getSectionFlags(), "AcDbSection");
        writer.writeMappedString(codeMap, textSink, 1, getSectionName(), "AcDbSection");
        // The normal goes out as codes 10, 20 and 30, taken from the X, Y and Z of the current
        // sectionNormal.
        writer.writeMappedDouble(codeMap, textSink, 10, sectionNormal.getX(), "AcDbSection");
        writer.writeMappedDouble(codeMap, textSink, 20, sectionNormal.getY(), "AcDbSection");
        writer.writeMappedDouble(codeMap, textSink, 30, sectionNormal.getZCoordinate(), "AcDbSection");
        writer.writeMappedDouble(codeMap, textSink, 40, getSectionWidth(), "AcDbSection");
        writer.writeMappedDouble(codeMap, textSink, 41, getSectionHeight(), "AcDbSection");
        writer.writeMappedShort(codeMap, textSink, 70, getStateFlags(), "AcDbSection");
        writer.writeMappedShort(codeMap, textSink, 63, getSectionColor(), "AcDbSection");
        writer.writeMappedString(codeMap, textSink, 411, getIndicatorName(), "AcDbSection");
        // Code 92 carries the stored vertex count, not the number of boundary points written just
        // after it.
        writer.writeMappedInt(codeMap, textSink, 92, getVertexCount(), "AcDbSection");

        // Each boundary point produces three doubles; for two points the output is codes 11, 21,
        // 31, 11, 21, 31 with their coordinates, and an empty list produces nothing.
        Iterator<Point3D2> en = boundaryPoints.iterator();
        try {
            while (en.hasNext()) {
                Point3D2 pair = (Point3D2) en.next();
                writer.writeMappedDouble(codeMap, textSink, 11, pair.getX(), "AcDbSection");
                writer.writeMappedDouble(codeMap, textSink, 21, pair.getY(), "AcDbSection");
                writer.writeMappedDouble(codeMap, textSink, 31, pair.getZCoordinate(), "AcDbSection");
            }
        } finally {
            // Runs even when a write throws, and disposes of the iterator only when it is
            // Disposable.
            if (ValueConverter.isEnumeratorOf(en, Disposable.class)) {
                ((Disposable) en).dispose();
            }
        }

        // Code 93 likewise carries the stored pointCount, followed by each back point as codes 12,
        // 22 and 32.
        writer.writeMappedInt(codeMap, textSink, 93, getPointCount(), "AcDbSection");

        Iterator<Point3D2> en2 = backPoints.iterator();
        try {
            while (en2.hasNext()) {
                Point3D2 pair2 = (Point3D2) en2.next();
                writer.writeMappedDouble(codeMap, textSink, 12, pair2.getX(), "AcDbSection");
                writer.writeMappedDouble(codeMap, textSink, 22, pair2.getY(), "AcDbSection");
                writer.writeMappedDouble(codeMap, textSink, 32, pair2.getZCoordinate(), "AcDbSection");
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(en2, Disposable.class)) {
                ((Disposable) en2).dispose();
            }
        }
        // The owner handle string comes after both point lists, and the children are written last.
        writer.writeMappedString(codeMap, textSink, 360, getHardOwnerHandle(), "AcDbSection");
        writer.writeValue(textSink, getChildren());
    }
}
