/*
 * Adds to a structural member connection a connection constraint typed as IfcConnectionGeometry;
 * its annotation a values restart at 0 even though the superclass already uses 0 to 11.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcRelConnectsWithEccentricity extends IfcRelConnectsStructuralMember implements b
{
	private IfcConnectionGeometry connectionConstraint;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcConnectionGeometry getConnectionConstraint() 
			{
				return this.connectionConstraint;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setConnectionConstraint(IfcConnectionGeometry value) 
			{
				this.connectionConstraint = value;
			}
	
}
