/*
 * Adds start point, radius and thickness accessors to an entity that has an insertion point.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public interface IExtrudedEntity extends IPointedEntity {
	Point3D2 getStartPoint();
	void setStartPoint(Point3D2 value);

	double getRadius();
	void setRadius(double value);

	double getThickness4();
	void setThickness(double value);
}
