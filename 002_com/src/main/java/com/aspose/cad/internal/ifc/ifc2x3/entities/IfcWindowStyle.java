/*
 * Window style template holding a construction type, an operation type and two flags, each kept in
 * its own field and exposed through a getter and setter that store and return it with no checks.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcWindowStyleConstructionEnum;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcWindowStyleOperationEnum;

/**
* <p>The IfcWindowStyle defines a template that is used to further characterize a window or door occurrences. Subtypes apply to specific characteristic use cases of the corresponding window or door.</p>
*/
public class IfcWindowStyle extends IfcTypeProduct implements b
{
	/**
	 * The two enum fields stay null until their setters run.
	 */
	private IfcWindowStyleConstructionEnum constructionType;
	private IfcWindowStyleOperationEnum operationType;
	/**
	 * Both flags are primitives, so they default to false until set; their getters use a get
	 * prefix rather than is.
	 */
	private boolean parameterTakesPrecedence;
	private boolean sizeable;

	/**
	 * The annotation values run 0 to 7 across the accessors in declaration order.
	 */
	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcWindowStyleConstructionEnum getConstructionType()
	{
		return this.constructionType;
	}
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setConstructionType(IfcWindowStyleConstructionEnum value)
	{
		this.constructionType = value;
	}

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcWindowStyleOperationEnum getOperationType()
	{
		return this.operationType;
	}
	@com.aspose.cad.internal.hk.b(a = 3)
	public void setOperationType(IfcWindowStyleOperationEnum value)
	{
		this.operationType = value;
	}

	@com.aspose.cad.internal.hk.b(a = 4)
	public boolean getParameterTakesPrecedence()
	{
		return this.parameterTakesPrecedence;
	}
	@com.aspose.cad.internal.hk.b(a = 5)
	public void setParameterTakesPrecedence(boolean value)
	{
		this.parameterTakesPrecedence = value;
	}

	@com.aspose.cad.internal.hk.b(a = 6)
	public boolean getSizeable()
	{
		return this.sizeable;
	}
	@com.aspose.cad.internal.hk.b(a = 7)
	public void setSizeable(boolean value)
	{
		this.sizeable = value;
	}
}
