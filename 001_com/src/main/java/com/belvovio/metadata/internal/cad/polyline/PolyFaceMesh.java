/*
 * Polyface-mesh variant of the polyline. It registers AcDbPolyFaceMesh with the extrusion and adds
 * the ten base-class tags under that subclass name. The base constructor has already created those
 * tags, so the fields passed to addField are set, and entity type 30 is set again here.
 */
package com.belvovio.metadata.internal.cad.polyline;

public class PolyFaceMesh extends PolylineBase {

    public PolyFaceMesh()
    {
		getExtrusion().registerSubclass("AcDbPolyFaceMesh", this);
        addField("AcDbPolyFaceMesh", elevation);
        addField("AcDbPolyFaceMesh", thickness);
        addField("AcDbPolyFaceMesh", flags);
        addField("AcDbPolyFaceMesh", startWidth);
        addField("AcDbPolyFaceMesh", endWidth);
        addField("AcDbPolyFaceMesh", smoothType);
        addField("AcDbPolyFaceMesh", smoothSurfaceM);
        addField("AcDbPolyFaceMesh", smoothSurfaceN);
        addField("AcDbPolyFaceMesh", surfaceMDensity);
        addField("AcDbPolyFaceMesh", surfaceNDensity);
		setEntityType(30);
	}

}
