/*
 * Stores the process an assignment points to and a quantity with unit for it, each as a mutable
 * field read and written through a getter and setter pair.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcRelAssignsToProcess extends IfcRelAssigns implements b
{
	private IfcProcess relatingProcess;
	/**
	 * Stays null until its setter is called; nothing in this class fills it in.
	 */
	private IfcMeasureWithUnit quantityInProcess;
	
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcProcess getRelatingProcess() 
			{
				return this.relatingProcess;
			}
			
			@com.aspose.cad.internal.hk.b(a = 1)
			public void setRelatingProcess(IfcProcess value) 
			{
				this.relatingProcess = value;
			}
	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcMeasureWithUnit getQuantityInProcess() 
			{
				return this.quantityInProcess;
			}
			
			@com.aspose.cad.internal.hk.b(a = 3)
			public void setQuantityInProcess(IfcMeasureWithUnit value) 
			{
				this.quantityInProcess = value;
			}
	
}
