/*
 * 3D polyline variant. It registers AcDb3dPolyline with the extrusion and adds the ten base tags
 * under that name, in the same order as the other variants. It is the first class tested when
 * PolylineBase.writeEntity picks the subclass marker.
 */
package com.belvovio.metadata.internal.cad.polyline;

public class Polyline3d extends PolylineBase {

    public Polyline3d()
    {
		getExtrusion().registerSubclass("AcDb3dPolyline", this);
        addField("AcDb3dPolyline", elevation);
        addField("AcDb3dPolyline", thickness);
        addField("AcDb3dPolyline", flags);
        addField("AcDb3dPolyline", startWidth);
        addField("AcDb3dPolyline", endWidth);
        addField("AcDb3dPolyline", smoothType);
        addField("AcDb3dPolyline", smoothSurfaceM);
        addField("AcDb3dPolyline", smoothSurfaceN);
        addField("AcDb3dPolyline", surfaceMDensity);
        addField("AcDb3dPolyline", surfaceNDensity);
		setEntityType(30);
	}
}
