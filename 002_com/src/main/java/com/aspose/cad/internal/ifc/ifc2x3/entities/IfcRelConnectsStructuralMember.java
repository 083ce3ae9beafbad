/*
 * Links a structural member to a structural connection and carries the conditions of that link: a
 * boundary condition, an additional connection condition, a supported length and a coordinate
 * system for the conditions. All six are independent mutable fields with getter and setter pairs
 * and no checks across fields, so any subset may be left null. IfcRelConnectsWithEccentricity
 * builds on this class.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

public class IfcRelConnectsStructuralMember extends IfcRelConnects implements b
{
	private IfcStructuralMember relatingStructuralMember;
	private IfcStructuralConnection relatedStructuralConnection;
	private IfcBoundaryCondition appliedCondition;
	private IfcStructuralConnectionCondition additionalConditions;
	/**
	 * Held as an IfcLengthMeasure object, not a primitive, so an unset length is null rather than
	 * zero.
	 */
	private IfcLengthMeasure supportedLength;
	/**
	 * Stays null unless set; nothing in this class falls back to another placement when it is
	 * missing.
	 */
	private IfcAxis2Placement3D conditionCoordinateSystem;
	
	/**
	 * The annotation a values run 0 to 11, a getter then a setter for each field in declaration
	 * order.
	 */
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcStructuralMember getRelatingStructuralMember() 
			{
				return this.relatingStructuralMember;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatingStructuralMember(IfcStructuralMember value) 
			{
				this.relatingStructuralMember = value;
			}
	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcStructuralConnection getRelatedStructuralConnection() 
			{
				return this.relatedStructuralConnection;
			}
			
			@com.aspose.cad.internal.hk.b(a = 3)
			public void setRelatedStructuralConnection(IfcStructuralConnection value) 
			{
				this.relatedStructuralConnection = value;
			}
	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcBoundaryCondition getAppliedCondition() 
			{
				return this.appliedCondition;
			}
			
			@com.aspose.cad.internal.hk.b(a = 5)
			public void setAppliedCondition(IfcBoundaryCondition value) 
			{
				this.appliedCondition = value;
			}
	@com.aspose.cad.internal.hk.b(a = 6)
	public IfcStructuralConnectionCondition getAdditionalConditions() 
			{
				return this.additionalConditions;
			}
			
			@com.aspose.cad.internal.hk.b(a = 7)
			public void setAdditionalConditions(IfcStructuralConnectionCondition value) 
			{
				this.additionalConditions = value;
			}
	@com.aspose.cad.internal.hk.b(a = 8)
	public IfcLengthMeasure getSupportedLength() 
			{
				return this.supportedLength;
			}
			
			@com.aspose.cad.internal.hk.b(a = 9)
			public void setSupportedLength(IfcLengthMeasure value) 
			{
				this.supportedLength = value;
			}
	@com.aspose.cad.internal.hk.b(a = 10)
	public IfcAxis2Placement3D getConditionCoordinateSystem() 
			{
				return this.conditionCoordinateSystem;
			}
			
			@com.aspose.cad.internal.hk.b(a = 11)
			public void setConditionCoordinateSystem(IfcAxis2Placement3D value) 
			{
				this.conditionCoordinateSystem = value;
			}
	
}
