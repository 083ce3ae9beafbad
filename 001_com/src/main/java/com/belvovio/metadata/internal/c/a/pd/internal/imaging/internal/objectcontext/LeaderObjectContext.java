/*
 * Adds a list of leader-line parameters to the object context data and sends visitors to the visit
 * overload for this type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectcontext;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.SimpleList;

public class LeaderObjectContext extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectcontext.ObjectContextData
{
	private SimpleList<ParameterBase> leaderLines;

	public final SimpleList<ParameterBase> getLeaderLines()
	{
		return leaderLines;
	}

	public final void setLeaderLines(SimpleList<ParameterBase> value)
	{
		leaderLines = value;
	}

	public LeaderObjectContext()
	{
		this.setObjectType(9);
		// The list starts empty, and this class has no count field, so the list's size is the only
		// record of how many leader lines it holds.
		leaderLines = new SimpleList<ParameterBase>();
	}

	/** 
	 Accepts the visitor.
	 
	 @param visitor The visitor.
	*/
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		// Java picks this overload at compile time from the type LeaderObjectContext, so a
		// subclass reaches it unless it overrides accept.
		visitor.visit(this);
	}
}
