/*
 * Adds three references to an association: the profile properties it links to, the shape aspect
 * locating the profile section, and the profile's orientation. Each is an independent mutable
 * field, so setting one never touches the others, and none is required to be set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcOrientationSelect;

public class IfcRelAssociatesProfileProperties extends IfcRelAssociates implements b
{
	private IfcProfileProperties relatingProfileProperties;
	private IfcShapeAspect profileSectionLocation;
	private IfcOrientationSelect profileOrientation;
	
	/**
	 * The annotation a values run 0 to 5, one getter and one setter per field in declaration
	 * order.
	 */
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcProfileProperties getRelatingProfileProperties() 
			{
				return this.relatingProfileProperties;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatingProfileProperties(IfcProfileProperties value) 
			{
				this.relatingProfileProperties = value;
			}
	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcShapeAspect getProfileSectionLocation() 
			{
				return this.profileSectionLocation;
			}
			
			@com.aspose.cad.internal.hk.b(a = 3)
			public void setProfileSectionLocation(IfcShapeAspect value) 
			{
				this.profileSectionLocation = value;
			}
	@com.aspose.cad.internal.hk.b(a = 4)
	public IfcOrientationSelect getProfileOrientation() 
			{
				return this.profileOrientation;
			}
			
			@com.aspose.cad.internal.hk.b(a = 5)
			public void setProfileOrientation(IfcOrientationSelect value) 
			{
				this.profileOrientation = value;
			}
	
}
