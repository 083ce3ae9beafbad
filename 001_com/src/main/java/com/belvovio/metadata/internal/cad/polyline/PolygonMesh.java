/*
 * Polygon-mesh variant of the polyline. It registers AcDbPolygonMesh with the extrusion, adds
 * under that name the ten tags the base constructor created, and keeps entity type 30.
 */
package com.belvovio.metadata.internal.cad.polyline;

public class PolygonMesh extends PolylineBase {

	public PolygonMesh(){
		getExtrusion().registerSubclass("AcDbPolygonMesh", this);
		addField("AcDbPolygonMesh", elevation);
		addField("AcDbPolygonMesh", thickness);
		addField("AcDbPolygonMesh", flags);
		addField("AcDbPolygonMesh", startWidth);
		addField("AcDbPolygonMesh", endWidth);
		addField("AcDbPolygonMesh", smoothType);
		addField("AcDbPolygonMesh", smoothSurfaceM);
		addField("AcDbPolygonMesh", smoothSurfaceN);
		addField("AcDbPolygonMesh", surfaceMDensity);
		addField("AcDbPolygonMesh", surfaceNDensity);
		setEntityType(30);
	}
}
