/*
 * Holds a boolean operation's two operands and its operator, and turns a chain of nested results
 * into one drawable figure. getDrawFigure starts collectFigure with an empty set. collectFigure
 * follows the first operands down to an IfcExtrudedAreaSolid and gathers the second operands' draw
 * items along the way. It then attaches those items to the figure built from that solid.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hl.a_2;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcBooleanOperator;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcBooleanOperand;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

//SUPERTYPE OF (IfcBooleanClippingResult)
public class IfcBooleanResult extends IfcGeometricRepresentationItem implements b {
	
	private IfcBooleanOperand firstOperand;
	private IfcBooleanOperator operator;
	private IfcBooleanOperand secondOperand;

	@com.aspose.cad.internal.hk.b(a=0)
	public final com.aspose.cad.internal.hl.b getDrawFigure()
	{
		return collectFigure(this, new i<com.aspose.cad.internal.hl.b>());
	}

	/**
	 * Recurses through first operands, each of which must be an IfcExtrudedAreaSolid or another
	 * IfcBooleanResult or the cast fails. Second operands whose draw items are null or empty add
	 * nothing. Example: if A has first operand B and second operand Y, and B has first operand S
	 * and second operand X, the set gets Y then X, and the figure comes from S.
	 */
	@com.aspose.cad.internal.hk.b(a=1)
	private com.aspose.cad.internal.hl.b collectFigure(IfcBooleanResult bres, i<com.aspose.cad.internal.hl.b> set)
	{
		if(bres.getSecondOperand() != null)
		{
			i<com.aspose.cad.internal.hn.d> drawItems = ((IfcRepresentationItem) bres.getSecondOperand().getValue()).getDrawItems();
			if(drawItems != null && drawItems.size() > 0)
			{
				set.addItem(new a_2(drawItems));
			}
		}
		if(d.b(bres.getFirstOperand().getValue(), IfcExtrudedAreaSolid.class))
		{
			com.aspose.cad.internal.hl.b figure = new a_2(((IfcExtrudedAreaSolid) bres.getFirstOperand().getValue()).getDrawItems());
			figure.c(set);
			return figure;
		}
		else
		{
			return collectFigure((IfcBooleanResult) bres.getFirstOperand().getValue(), set);
		}
	}

	@com.aspose.cad.internal.hk.b(a=2)
	public final IfcBooleanOperator getOperator()
	{
		return operator;
	}
	@com.aspose.cad.internal.hk.b(a=3)
	public final void setOperator(IfcBooleanOperator value)
	{
		operator = value;
	}

	@com.aspose.cad.internal.hk.b(a=4)
	public final IfcBooleanOperand getFirstOperand()
	{
		return firstOperand;
	}
	@com.aspose.cad.internal.hk.b(a=5)
	public final void setFirstOperand(IfcBooleanOperand value)
	{
		firstOperand = value;
	}

	@com.aspose.cad.internal.hk.b(a=6)
	public final IfcBooleanOperand getSecondOperand()
	{
		return secondOperand;
	}
	@com.aspose.cad.internal.hk.b(a=7)
	public final void setSecondOperand(IfcBooleanOperand value)
	{
		secondOperand = value;
	}
}
