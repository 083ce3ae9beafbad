package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/**
 * Circle view that exposes both a centre and a normal, plus a diameter.
 */
public interface ICircleEntity extends IPointedEntity {
	/// <summary>
	/// Gets or sets center of circle.
	/// </summary>
	Point3D2 getCenter();
	void setCenter(Point3D2 value);

	/// <summary>
	/// Gets or sets normal for circle.
	/// </summary>
	Point3D2 getNormal();
	void setNormal(Point3D2 value);

	double getDiameter();
	void setDiameter(double value);
}
