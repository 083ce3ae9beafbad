/*
 * Describes a spline entity as getter and setter pairs: degree, control and fit points as
 * ObjectLists of Point3D2, tolerances, knot count, weight factor, normal vector and two DoubleList
 * transforms. Several flags are kept as shorts. The general entity properties are inherited from
 * IEntityProperties.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public interface ISplineEntity extends IEntityProperties {
	short getDegree();
	void setDegree(short value);

	ObjectList<Point3D2> getControlPoints();
	void setControlPoints(ObjectList<Point3D2> value);

	short getCurveFlags();
	void setCurveFlags(short value);

	DoubleList getTransform();
	void setTransform(DoubleList value);

	double getFitTolerance();
	void setFitTolerance(double value);

	double getKnotTolerance();
	void setKnotTolerance(double value);

	short getCloseFlag();
	void setCloseFlag(short value);

	/**
	 * Knot count is a separate int, and the interface holds no knot list to derive it from.
	 */
	int getKnotCount();
	void setKnotCount(int value);

	Point3D2 getBasePoint();
	void setBasePoint(Point3D2 value);

	ObjectList<Point3D2> getFitPoints();
	void setFitPoints(ObjectList<Point3D2> value);

	short getRationalFlag();
	void setRationalFlag(short value);

	double getWeightFactor();
	void setWeightFactor(double value);

	short getPeriodicFlag();
	void setPeriodicFlag(short value);

	short getPlanarFlag();
	void setPlanarFlag(short value);

	Point3D2 getNormalVector();
	void setNormalVector(Point3D2 value);

	DoubleList getExtrusionTransform();
	void setExtrusionTransform(DoubleList value);
}
