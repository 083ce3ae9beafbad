/*
 * 2D polyline variant. It registers AcDb2dPolyline with the extrusion and files the base class's
 * ten tags under that name. The vertices-follow flag is not among those tags, and the entity type
 * stays 30.
 */
package com.belvovio.metadata.internal.cad.polyline;

public class Polyline2d extends PolylineBase {

	public Polyline2d(){
		getExtrusion().registerSubclass("AcDb2dPolyline", this);
		addField("AcDb2dPolyline", elevation);
		addField("AcDb2dPolyline", thickness);
		addField("AcDb2dPolyline", flags);
		addField("AcDb2dPolyline", startWidth);
		addField("AcDb2dPolyline", endWidth);
		addField("AcDb2dPolyline", smoothType);
		addField("AcDb2dPolyline", smoothSurfaceM);
		addField("AcDb2dPolyline", smoothSurfaceN);
		addField("AcDb2dPolyline", surfaceMDensity);
		addField("AcDb2dPolyline", surfaceNDensity);
		setEntityType(30);
	}
}
