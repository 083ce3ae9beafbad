/*
 * Stores four IfcColourRgb references: the diffuse transmission, diffuse reflection, transmission
 * and reflectance colours, each with its own getter and setter. It extends no class. Unlike
 * IfcSurfaceStyleRendering, it has no SurfaceColour, and its colour fields are typed IfcColourRgb
 * rather than IfcColourOrFactor.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

public class IfcSurfaceStyleLighting implements com.aspose.cad.internal.hp.b {

	private IfcColourRgb DiffuseTransmissionColour;
	private IfcColourRgb DiffuseReflectionColour;
	private IfcColourRgb TransmissionColour;
	private IfcColourRgb ReflectanceColour;
	
	/**
	 * The annotation indexes run from 0 to 7, with each getter followed by its setter in field
	 * order.
	 */
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcColourRgb getDiffuseTransmissionColour() {
		return DiffuseTransmissionColour;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setDiffuseTransmissionColour(IfcColourRgb value) {
		DiffuseTransmissionColour = value;
	}
	
	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcColourRgb getDiffuseReflectionColour() {
		return DiffuseReflectionColour;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setDiffuseReflectionColour(IfcColourRgb value) {
		DiffuseReflectionColour = value;
	}
	
	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcColourRgb getTransmissionColour() {
		return TransmissionColour;
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public void setTransmissionColour(IfcColourRgb value) {
		TransmissionColour = value;
	}
	
	@com.aspose.cad.internal.hk.b(a = 6)
	public IfcColourRgb getReflectanceColour() {
		return ReflectanceColour;
	}

	@com.aspose.cad.internal.hk.b(a = 7)
	public void setReflectanceColour(IfcColourRgb value) {
		ReflectanceColour = value;
	}
	
}
