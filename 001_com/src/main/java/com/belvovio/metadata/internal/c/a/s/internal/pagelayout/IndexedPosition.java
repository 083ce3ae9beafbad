/*
 * Holds a fixed position record of a text offset, a line index, an owning Canvas2 and an integer
 * kind, all set once in the constructor and read through the LayoutHelper getters. getType returns
 * the kind, and construction also attaches a new StyleContext built from the given LayoutHost.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pagelayout;

import com.belvovio.metadata.internal.core.runtime.system.internal.hosting.LayoutHost;

public class IndexedPosition extends LayoutHelper
{
	private int lineIndex;
	private int offset;
	private Canvas2 owner;
	private int kind;
	
	@Override
	public int getOffset()
	{
		return offset;
	}
	
	@Override
	public int getLineIndex()
	{
		return lineIndex;
	}
	
	@Override
	public Canvas2 getOwner()
	{
		return owner;
	}
	
	public IndexedPosition(int offset, int lineIndex, Canvas2 owner, int kind, LayoutHost management)
	{
		this.offset = offset;
		this.lineIndex = lineIndex;
		this.owner = owner;
		this.kind = kind;
		this.setStyleContext(new StyleContext(management));
	}
	
	@Override
	public int getType()
	{
		return kind;
	}
}
