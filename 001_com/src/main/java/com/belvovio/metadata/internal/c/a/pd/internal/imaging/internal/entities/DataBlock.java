/*
 * Spline-style entity whose scalar settings live in typed parameters registered under the
 * "AcDbSpline" marker, while points, weights and double lists are held as plain fields. Getters
 * unwrap parameter values to primitives, setters store into those parameters, and a few setters
 * also resize a list as a side effect. writeBody emits the shared entity data, then
 * writeSplineData, then extension data. writeSplineData walks every written field in a fixed
 * group-code order, so moving a call changes the layout of the output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * Most accessors override the spline interface; the weights, flags, color, linetype and extrusion
 * normal accessors are additions of this class.
 */
public class DataBlock extends CadEntity implements ISplineEntity {

  private final DoubleParameter knotTolerance;
  private ObjectList<Point3D2> controlPoints;
  private final ShortParameter degree;
  private final ShortParameter closeFlag;
  private final IntegerParameter knotCount;
  private Point3D2 basePoint;
  private ObjectList<Point3D2> fitPoints;
  private final ShortParameter rationalFlag;
  private final DoubleParameter weightFactor;
  private final DoubleParameter fitTolerance;
  private DoubleList transform;
  private DoubleList weights;
  private final ShortParameter curveFlags;
  private final ShortParameter periodicFlag;
  private final ShortParameter planarFlag;
  private final ShortParameter flags;
  private Point3D2 normalVector;
  private DoubleList extrusionTransform;
  private ShortParameter colorIndex;
  private StringParameter linetypeName;
  private Point3D2 extrusionNormal;

  /**
   * Owner index 37 is set before anything else. Each point is built from its three coordinate
   * codes and passed to this entity with saveTo under "AcDbSpline", and each scalar is built with
   * its group code and registered under the same marker.
   */
  public DataBlock() {
    setOwnerIndex(37);
    extrusionNormal = Point3D2.create(210, 220, 230);
    extrusionNormal.saveTo("AcDbSpline", this);
    // createRegistered builds and registers in one call, and the result is cast to the expected
    // parameter type; a mismatch would throw ClassCastException here.
    colorIndex = (ShortParameter) ParameterFactory.createRegistered(62, this, "AcDbSpline");
    linetypeName = (StringParameter) ParameterFactory.createRegistered(6, this, "AcDbSpline");
    // Codes 70 to 74 are created through the factory and registered in a separate step, in
    // ascending order.
    flags = (ShortParameter) ParameterFactory.create(70);
    registerParameter("AcDbSpline", flags);
    closeFlag = (ShortParameter) ParameterFactory.create(71);
    registerParameter("AcDbSpline", closeFlag);
    curveFlags = (ShortParameter) ParameterFactory.create(72);
    registerParameter("AcDbSpline", curveFlags);
    degree = (ShortParameter) ParameterFactory.create(73);
    registerParameter("AcDbSpline", degree);
    rationalFlag = (ShortParameter) ParameterFactory.create(74);
    registerParameter("AcDbSpline", rationalFlag);
    // The three tolerance-style doubles use the DoubleParameter constructor directly with codes
    // 42, 44 and 43. This registration order differs from the write order 42, 43, 44 in
    // writeSplineData.
    fitTolerance = new DoubleParameter(42, 0, 0.0000001);
    registerParameter("AcDbSpline", fitTolerance);
    weightFactor = new DoubleParameter(44, 0, 0.0000001);
    registerParameter("AcDbSpline", weightFactor);
    knotTolerance = new DoubleParameter(43, 0, 0.0000001);
    registerParameter("AcDbSpline", knotTolerance);
    normalVector = Point3D2.create(12, 22, 32);
    normalVector.saveTo("AcDbSpline", this);
    basePoint = Point3D2.create(13, 23, 33);
    basePoint.saveTo("AcDbSpline", this);
    // Every list starts empty, so a fresh entity writes no code 40 values, no control point groups
    // and no fit point groups.
    transform = new DoubleList();
    weights = new DoubleList();
    controlPoints = new ObjectList<Point3D2>();
    fitPoints = new ObjectList<Point3D2>();
    extrusionTransform = new DoubleList();
    // knotCount, periodicFlag and planarFlag come from plain constructors and are not registered,
    // and writeSplineData emits none of them; their values exist only through these accessors.
    knotCount = new IntegerParameter();
    periodicFlag = new ShortParameter();
    planarFlag = new ShortParameter();
  }

  @Override
  public final short getDegree() {
    return degree.getValue().shortValue();
  }


  @Override
  public final void setDegree(short value) {
    degree.setValue(value);

    // Setting the degree also sets the control point list capacity to the same number, so degree 3
    // gives capacity 3.
    controlPoints.setCapacity(value);
  }

  @Override
  public final short getCurveFlags() {
    return curveFlags.getValue().shortValue();
  }


  @Override
  public final void setCurveFlags(short value) {
    curveFlags.setValue(value);
  }


  /**
   * Color and linetype are exposed as the parameter objects themselves, not as unwrapped values.
   * writeSplineData writes whichever object the field holds at that moment.
   */
  public final ShortParameter getColorIndex() {
    return colorIndex;
  }

  public final void setColorIndex(ShortParameter value) {
    colorIndex = value;
  }

  public final StringParameter getLinetypeName() {
    return linetypeName;
  }

  public final void setLinetypeName(StringParameter value) {
    linetypeName = value;
  }

  @Override
  public final double getFitTolerance() {
    return fitTolerance.getValue().doubleValue();
  }

  @Override
  public final void setFitTolerance(double value) {
    fitTolerance.setValue(value);
  }

  @Override
  public final double getKnotTolerance() {
    return knotTolerance.getValue().doubleValue();
  }

  @Override
  public final void setKnotTolerance(double value) {
    knotTolerance.setValue(value);
  }

  @Override
  public final ObjectList<Point3D2> getControlPoints() {
    return controlPoints;
  }

  @Override
  public final void setControlPoints(ObjectList<Point3D2> value) {
    controlPoints = value;
    // Replacing the control points sets the degree to the new list's size, and through setDegree
    // that list's capacity is set to the same number. For example, a list of 5 points yields
    // degree 5 and capacity 5.
    setDegree(value == null ? (short) 0 : (short) this.controlPoints.size());
  }

  @Override
  public final short getCloseFlag() {
    return closeFlag.getValue().shortValue();
  }


  @Override
  public final void setCloseFlag(short value) {
    closeFlag.setValue(value);
  }

  @Override
  public final int getKnotCount() {
    return knotCount.getValue().intValue();
  }


  @Override
  public final void setKnotCount(int value) {
    knotCount.setValue(value);
  }

  @Override
  public final Point3D2 getBasePoint() {
    return basePoint;
  }

  @Override
  public final void setBasePoint(Point3D2 value) {
    basePoint = value;
  }

  @Override
  public final ObjectList<Point3D2> getFitPoints() {
    return fitPoints;
  }

  @Override
  public final void setFitPoints(ObjectList<Point3D2> value) {
    fitPoints = value;
  }

  @Override
  public final short getRationalFlag() {
    return rationalFlag.getValue().shortValue();
  }


  @Override
  public final void setRationalFlag(short value) {
    rationalFlag.setValue(value);
    // Also sets the fit point list capacity to the flag value, so a flag of 1 gives capacity 1.
    fitPoints.setCapacity(value);
  }

  @Override
  public final double getWeightFactor() {
    return weightFactor.getValue().doubleValue();
  }

  @Override
  public final void setWeightFactor(double value) {
    weightFactor.setValue(value);
  }

  @Override
  public final DoubleList getTransform() {
    return transform;
  }

  @Override
  public final void setTransform(DoubleList value) {
    transform = value;
  }

  public final DoubleList getWeights() {
    return weights;
  }

  public final void setWeights(DoubleList value) {
    weights = value;
  }

  @Override
  public final short getPeriodicFlag() {
    return periodicFlag.getValue().shortValue();
  }


  @Override
  public final void setPeriodicFlag(short value) {
    periodicFlag.setValue(value);
  }

  @Override
  public final short getPlanarFlag() {
    return planarFlag.getValue().shortValue();
  }


  @Override
  public final void setPlanarFlag(short value) {
    planarFlag.setValue(value);
  }

  public final short getFlags() {
    return flags.getValue().shortValue();
  }

  public final void setFlags(short value) {
    flags.setValue(value);
  }

  @Override
  public final Point3D2 getNormalVector() {
    return normalVector;
  }

  @Override
  public final void setNormalVector(Point3D2 value) {
    normalVector = value;
  }

  @Override
  public final DoubleList getExtrusionTransform() {
    return extrusionTransform;
  }

  @Override
  public final void setExtrusionTransform(DoubleList value) {
    extrusionTransform = value;
  }

  public final Point3D2 getExtrusionNormal() {
    return extrusionNormal;
  }

  public final void setExtrusionNormal(Point3D2 value) {
    extrusionNormal = value;
  }

  @Override
  public void accept(DxfEntityVisitor visitor) {
    visitor.visitDataBlock(this);
  }

  @Override
  public void writeBody(DwgObjectWriter writer, DataStream stream) {
    writeEntity(writer, stream);
    writeSplineData(writer, stream);
    writer.writeExtensionData(stream, getExtensionData());
  }

  public final void writeSplineData(DwgObjectWriter writer, DataStream stream) {
    // The subclass marker goes out under code 100 before any spline value.
    writer.writeString(stream, "100", "AcDbSpline");

    // Color and linetype are written from their parameter objects, ahead of all mapped values.
    writer.writeShortParameter(stream, colorIndex);
    writer.writeStringParameter(stream, linetypeName);
    // Each coordinate goes through writeMappedDouble with the parameter type map and the marker,
    // in X, Y, Z order under 210, 220, 230.
    writer.writeMappedDouble(parameterTypeMap, stream, 210, extrusionNormal.getX(), "AcDbSpline"); // X
    writer.writeMappedDouble(parameterTypeMap, stream, 220, extrusionNormal.getY(), "AcDbSpline"); // Y
    writer.writeMappedDouble(parameterTypeMap, stream, 230, extrusionNormal.getZ(), "AcDbSpline"); // Z


    // The short values use codes 70 through 74 in ascending order, read through the getters from
    // their registered parameters.
    writer.writeMappedShort(parameterTypeMap, stream, 70, getFlags(), "AcDbSpline");
    writer.writeMappedShort(parameterTypeMap, stream, 71, getCloseFlag(), "AcDbSpline");
    writer.writeMappedShort(parameterTypeMap, stream, 72, getCurveFlags(), "AcDbSpline");
    writer.writeMappedShort(parameterTypeMap, stream, 73, getDegree(), "AcDbSpline");
    writer.writeMappedShort(parameterTypeMap, stream, 74, getRationalFlag(), "AcDbSpline");
    // Written as 42, 43, 44, which is not the order these parameters were registered in.
    writer.writeMappedDouble(parameterTypeMap, stream, 42, getFitTolerance(), "AcDbSpline");
    writer.writeMappedDouble(parameterTypeMap, stream, 43, getKnotTolerance(), "AcDbSpline");
    writer.writeMappedDouble(parameterTypeMap, stream, 44, getWeightFactor(), "AcDbSpline");

    // The normal vector and then the base point follow, each as three coordinates under codes
    // 12/22/32 and 13/23/33.
    writer.writeMappedDouble(parameterTypeMap, stream, 12, normalVector.getX(), "AcDbSpline"); // X
    writer.writeMappedDouble(parameterTypeMap, stream, 22, normalVector.getY(), "AcDbSpline"); // Y
    writer.writeMappedDouble(parameterTypeMap, stream, 32, normalVector.getZ(), "AcDbSpline"); // Z

    writer.writeMappedDouble(parameterTypeMap, stream, 13, basePoint.getX(), "AcDbSpline"); // X
    writer.writeMappedDouble(parameterTypeMap, stream, 23, basePoint.getY(), "AcDbSpline"); // Y
    writer.writeMappedDouble(parameterTypeMap, stream, 33, basePoint.getZ(), "AcDbSpline"); // Z

    // Each value in transform is written under code 40, one entry per value in list order; an
    // empty list writes nothing here.
    DoubleList.DoubleCursor cursor = transform.cursor();
    // The invariant culture keeps the formatted group-code strings independent of the current
    // locale, and the same converter is reused for the code 10, 20, 30, 41, 11, 21 and 31 strings
    // below.
    CultureInfo format40Converter = CultureInfo.getInvariant();
    try {
      while (cursor.advance()) {
        double value = cursor.current();
        writer.writeDouble(stream, IntFormatter.format(40, format40Converter), value);
      }
    } finally {
      // The cursor is released in finally, and only when the check finds it Disposable, so an
      // exception while writing values still reaches this step.
      if (ValueConverter.isInstanceOf(cursor, Disposable.class)) {
        ((Disposable) cursor).dispose();
      }
    }

    // Each control point writes X, Y, Z under 10, 20, 30 and then its weight under 41 when weights
    // has an entry at that index. With 4 points and 2 weights, points 0 and 1 get a 41 value and
    // points 2 and 3 do not.
    for (int i = 0; i < controlPoints.size(); i++) {
      writer.writeDouble(stream, IntFormatter.format(10, format40Converter), controlPoints.get_Item(i).getX());
      writer.writeDouble(stream, IntFormatter.format(20, format40Converter), controlPoints.get_Item(i).getY());
      writer.writeDouble(stream, IntFormatter.format(30, format40Converter), controlPoints.get_Item(i).getZ());
      if (weights.size() > i) {
        writer.writeDouble(stream, IntFormatter.format(41, format40Converter), weights.elementAt(i));
      }
    }

    // Fit points come after all control points, each as codes 11, 21, 31; an empty list writes
    // nothing.
    Iterator iterator = fitPoints.iterator();
    try {
      while (iterator.hasNext()) {
        Point3D2 point = (Point3D2) iterator.next();
        writer.writeDouble(stream, IntFormatter.format(11, format40Converter), point.getX());
        writer.writeDouble(stream, IntFormatter.format(21, format40Converter), point.getY());
        writer.writeDouble(stream, IntFormatter.format(31, format40Converter), point.getZ());
      }
    } finally {
      // As with the cursor above, the iterator is released in finally only when it passes the
      // Disposable check.
      if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }
}
