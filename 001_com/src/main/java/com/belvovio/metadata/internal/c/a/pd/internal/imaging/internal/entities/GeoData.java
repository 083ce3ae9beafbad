/*
 * Holds geographic positioning data for a DWG entity with type code 49, as typed parameters, 3D
 * and 2D points and lists. The constructor builds each parameter with ParameterFactory and each
 * point from its own group codes, passing this entity and the subclass name "AcDbGeoData" every
 * time. It then starts the point and value lists empty. Getters and setters hand out and replace
 * the stored objects directly, and accept routes a DxfEntityVisitor to visitGeoData.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/// <summary>
/// Represents geographic positioning data.
/// </summary>
public class GeoData extends DxfEntity {
    /**
     * The constructor fills every parameter field, so none is null unless a setter stores null.
     * Callers read or change a value through the returned parameter object.
     */
    private IntegerParameter version;
    private ShortParameter coordinateType;
    private StringParameter ownerHandle;
    /**
     * Each point field groups several group codes into one object: origin uses 10, 20 and 30,
     * target 11, 21 and 31, extrusion 210, 220 and 230, and offset 12 and 22.
     */
    private Point3D2 origin;
    private Point3D2 target;
    private Point2d offset;
    private DoubleParameter scaleFactorX;
    private DoubleParameter scaleFactorY;
    /**
     * pointCount and fitPointCount are parameters separate from the points and fitPoints lists.
     * Nothing here keeps either count equal to the size of its list.
     */
    private IntegerParameter pointCount;
    private IntegerParameter fitPointCount;
    private Point3D2 extrusion;
    private IntegerParameter kind;
    private BooleanParameter enabled;
    private DoubleParameter minimumValue;
    private DoubleParameter maximumValue;
    private DoubleParameter tolerance;
    private StringParameter parentHandle;
    private StringParameter childHandle;
    private StringParameter nextHandle;
    private StringParameter previousHandle;
    private StringParameter extraHandle;
    private IntegerParameter numberOfWidths;
    /**
     * The five lists start empty and are not null after construction unless a setter replaces one
     * with null.
     */
    private ObjectList<Point2d> points;
    private ObjectList<Point2d> fitPoints;
    private IntegerParameter colorIndex;
    private ObjectList<IntegerParameter> intValues;
    private ObjectList<IntegerParameter> secondaryValues;
    private ObjectList<IntegerParameter> tertiaryValues;

    /// <summary>
    /// Initializes a new instance of the <see cref="GeoData"/> class.
    /// </summary>
    public GeoData() {
        // The type code is set before any parameter is created, so it is already in place when
        // each create call receives this entity.
        this.setTypeCode(49);

        // Each cast relies on ParameterFactory returning the matching parameter type for the code.
        // A mismatch throws ClassCastException here, and the entity is never built.
        this.version = (IntegerParameter) ParameterFactory.create(90, this, "AcDbGeoData");
        this.coordinateType = (ShortParameter) ParameterFactory.create(70, this, "AcDbGeoData");
        this.ownerHandle = (StringParameter) ParameterFactory.create(330, this, "AcDbGeoData");
        // Creating the point from its three codes does not involve this entity. The point is
        // passed to the entity only through the separate saveTo call, so a new point field needs
        // both steps as shown here.
        this.origin = Point3D2.create(10, 20, 30);
        this.origin.saveTo("AcDbGeoData", this);
        this.target = Point3D2.create(11, 21, 31);
        this.target.saveTo("AcDbGeoData", this);
        // Point2d.of takes two codes instead of three but is saved the same way as the 3D points.
        this.offset = Point2d.of(12, 22);
        this.offset.saveTo("AcDbGeoData", this);
        this.scaleFactorX = (DoubleParameter) ParameterFactory.create(40, this, "AcDbGeoData");
        this.scaleFactorY = (DoubleParameter) ParameterFactory.create(41, this, "AcDbGeoData");
        this.pointCount = (IntegerParameter) ParameterFactory.create(91, this, "AcDbGeoData");
        this.fitPointCount = (IntegerParameter) ParameterFactory.create(92, this, "AcDbGeoData");
        this.extrusion = Point3D2.create(210, 220, 230);
        this.extrusion.saveTo("AcDbGeoData", this);
        this.kind = (IntegerParameter) ParameterFactory.create(95, this, "AcDbGeoData");
        this.enabled = (BooleanParameter) ParameterFactory.create(294, this, "AcDbGeoData");
        this.minimumValue = (DoubleParameter) ParameterFactory.create(141, this, "AcDbGeoData");
        this.maximumValue = (DoubleParameter) ParameterFactory.create(142, this, "AcDbGeoData");
        this.tolerance = (DoubleParameter) ParameterFactory.create(143, this, "AcDbGeoData");
        this.parentHandle = (StringParameter) ParameterFactory.create(301, this, "AcDbGeoData");
        this.childHandle = (StringParameter) ParameterFactory.create(302, this, "AcDbGeoData");
        this.nextHandle = (StringParameter) ParameterFactory.create(305, this, "AcDbGeoData");
        this.previousHandle = (StringParameter) ParameterFactory.create(306, this, "AcDbGeoData");
        this.extraHandle = (StringParameter) ParameterFactory.create(307, this, "AcDbGeoData");
        this.numberOfWidths = (IntegerParameter) ParameterFactory.create(93, this, "AcDbGeoData");
        // Unlike the scalar fields, the lists are created directly and are not passed to this
        // entity at construction.
        this.points = new ObjectList<>();
        this.fitPoints = new ObjectList<>();
        this.colorIndex = (IntegerParameter) ParameterFactory.create(96, this, "AcDbGeoData");
        this.intValues = new ObjectList<>();
        this.secondaryValues = new ObjectList<>();
        this.tertiaryValues = new ObjectList<>();
    }

    public final IntegerParameter getVersion() {
        return version;
    }

    /**
     * Each setter swaps the stored reference, so the getter no longer returns the object the
     * constructor created for that field.
     */
    public final void setVersion(IntegerParameter value) {
        version = value;
    }

    public final ShortParameter getCoordinateType() {
        return coordinateType;
    }

    public final void setCoordinateType(ShortParameter value) {
        coordinateType = value;
    }

    public final StringParameter getOwnerHandle() {
        return ownerHandle;
    }

    public final void setOwnerHandle(StringParameter value) {
        ownerHandle = value;
    }

    /**
     * Getters return the live object, so changing a returned point or parameter changes this
     * entity without a setter call.
     */
    public final Point3D2 getOrigin() {
        return origin;
    }

    public final void setOrigin(Point3D2 value) {
        origin = value;
    }

    public final Point3D2 getTarget() {
        return target;
    }

    public final void setTarget(Point3D2 value) {
        target = value;
    }

    public final Point2d getOffset() {
        return offset;
    }

    public final void setOffset(Point2d value) {
        offset = value;
    }

    public final DoubleParameter getScaleFactorX() {
        return scaleFactorX;
    }

    public final void setScaleFactorX(DoubleParameter value) {
        scaleFactorX = value;
    }

    public final DoubleParameter getScaleFactorY() {
        return scaleFactorY;
    }

    public final void setScaleFactorY(DoubleParameter value) {
        scaleFactorY = value;
    }

    public final IntegerParameter getPointCount() {
        return pointCount;
    }

    public final void setPointCount(IntegerParameter value) {
        pointCount = value;
    }

    public final IntegerParameter getFitPointCount() {
        return fitPointCount;
    }

    public final void setFitPointCount(IntegerParameter value) {
        fitPointCount = value;
    }

    public final Point3D2 getExtrusion() {
        return extrusion;
    }

    public final void setExtrusion(Point3D2 value) {
        extrusion = value;
    }

    public final IntegerParameter getKind() {
        return kind;
    }

    public final void setKind(IntegerParameter value) {
        kind = value;
    }

    public final BooleanParameter getEnabled() {
        return enabled;
    }

    public final void setEnabled(BooleanParameter value) {
        enabled = value;
    }

    public final DoubleParameter getMinimumValue() {
        return minimumValue;
    }

    public final void setMinimumValue(DoubleParameter value) {
        minimumValue = value;
    }

    public final DoubleParameter getMaximumValue() {
        return maximumValue;
    }

    public final void setMaximumValue(DoubleParameter value) {
        maximumValue = value;
    }

    public final DoubleParameter getTolerance() {
        return tolerance;
    }

    public final void setTolerance(DoubleParameter value) {
        tolerance = value;
    }

    public final StringParameter getParentHandle() {
        return parentHandle;
    }

    public final void setParentHandle(StringParameter value) {
        parentHandle = value;
    }

    public final StringParameter getChildHandle() {
        return childHandle;
    }

    public final void setChildHandle(StringParameter value) {
        childHandle = value;
    }

    public final StringParameter getNextHandle() {
        return nextHandle;
    }

    public final void setNextHandle(StringParameter value) {
        nextHandle = value;
    }

    public final StringParameter getPreviousHandle() {
        return previousHandle;
    }

    public final void setPreviousHandle(StringParameter value) {
        previousHandle = value;
    }

    public final StringParameter getExtraHandle() {
        return extraHandle;
    }

    public final void setExtraHandle(StringParameter value) {
        extraHandle = value;
    }

    public final IntegerParameter getNumberOfWidths() {
        return numberOfWidths;
    }

    public final void setNumberOfWidths(IntegerParameter value) {
        numberOfWidths = value;
    }

    /**
     * The returned list is the one held here, so adding to it changes this entity's points
     * directly.
     */
    public final ObjectList<Point2d> getPoints() {
        return points;
    }

    /**
     * A replacement list is stored as given, and no check compares its size with pointCount.
     */
    public final void setPoints(ObjectList<Point2d> value) {
        points = value;
    }

    public final ObjectList<Point2d> getFitPoints() {
        return fitPoints;
    }

    public final void setFitPoints(ObjectList<Point2d> value) {
        fitPoints = value;
    }

    public final IntegerParameter getColorIndex() {
        return colorIndex;
    }

    public final void setColorIndex(IntegerParameter value) {
        colorIndex = value;
    }

    /**
     * The three integer lists hold IntegerParameter objects, not plain ints, so each element's
     * number is read through getValue on the parameter.
     */
    public final ObjectList<IntegerParameter> getIntValues() {
        return intValues;
    }

    public final void setIntValues(ObjectList<IntegerParameter> value) {
        intValues = value;
    }

    public final ObjectList<IntegerParameter> getSecondaryValues() {
        return secondaryValues;
    }

    public final void setSecondaryValues(ObjectList<IntegerParameter> value) {
        secondaryValues = value;
    }

    public final ObjectList<IntegerParameter> getTertiaryValues() {
        return tertiaryValues;
    }

    public final void setTertiaryValues(ObjectList<IntegerParameter> value) {
        tertiaryValues = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor)
    {
        // Double dispatch: the visitor receives this object typed as GeoData, so a visitor handles
        // it through visitGeoData.
        visitor.visitGeoData(this);
    }
}
