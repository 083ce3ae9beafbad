/*
 * Holds the drawing state for one ChartContext2 owner: a lazily built font, a text color, a
 * PathStyle renderer exposed as the canvas, four flags that start true, a child list, a size, a
 * depth and a color index. The font getter also resets the color from the owner, and refreshTheme
 * derives the index from the current color. dispose releases the font and disposes every child
 * once.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Iterator;
import com.belvovio.metadata.internal.shapes.runtime.system.DisposeHelper;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.Font2;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.PlotArea;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.Size;

class RenderState implements ContextOwner
{
	private ChartContext2 owner;
	private Font2 cachedFont;
	private DrawingColor theme;
	private PathStyle renderer;
	private boolean enabledA;
	private boolean enabledB;
	private boolean enabledC;
	private boolean enabledD;
	PlotArea stateFlags;

	ChartContext2 getOwner()
	{
		return this.owner;
	}

	private ItemList2 children;

	public Font2 getCachedFont()
	{
		// On the first call, or after setCachedFont(null), the font is built from the owner and
		// the color is set to the owner's font color, replacing any earlier setTheme value.
		if (cachedFont == null)
		{
			this.cachedFont = MathUtil.createFont(this.owner.getFontSource());
			this.setTheme(this.owner.getFontColor());
		}

		return this.cachedFont;
	}

	@Override
	public void setCachedFont(Font2 value)
	{
		this.cachedFont = value;
	}

	public DrawingColor getTheme()
	{
		return this.theme;
	}

	@Override
	public void setTheme(DrawingColor value)
	{
		this.theme = value;
	}

	PathStyle getRenderer()
	{
		return this.renderer;
	}

 
	@Override
	public ClippedGraphics getCanvas()
	{
		return this.getRenderer();
	}

 
	public boolean isEnabledA()
	{
		return this.enabledA;
	}

	@Override
	public void setEnabledA(boolean value)
	{
		this.enabledA = value;
	}
 
	@Override
	public boolean isEnabledB()
	{
		return this.enabledB;
	}

	@Override
	public void setEnabledB(boolean value)
	{
		this.enabledB = value;
	}
 
	public boolean isEnabledC()
	{
		return this.enabledC;
	}

	@Override
	public void setEnabledC(boolean value)
	{
		this.enabledC = value;
	}

 
	public boolean isEnabledD()
	{
		return this.enabledD;
	}

	@Override
	public void setEnabledD(boolean value)
	{
		this.enabledD = value;
	}

	ItemList2 getChildren()
	{
		return this.children;
	}

	private Size colorMap = Size.empty();

	Size getColorMap()
	{
		return this.colorMap;
	}

	void setColorMap(Size value)
	{
		this.colorMap = value;
	}

	private int depth = 0;

	int getDepth()
	{
		return this.depth;
	}

	void setDepth(int value)
	{
		this.depth = value;
	}

	private int index = 0;

	int getIndex()
	{
		return this.index;
	}

	void setIndex(int value)
	{
		this.index = value;
	}

	RenderState(ChartContext2 owner)
	{
		this.owner = owner;
		this.theme = DrawingColor.empty();
		this.renderer = new PathStyle(this.owner);
		this.enabledA = true;
		this.enabledB = true;
		this.enabledC = true;
		this.enabledD = true;
		stateFlags = PlotArea.empty();
		this.children = new ItemList2(this.owner);
	}

	void refreshTheme()
	{
		// The index is read from the color at call time, so call this again after setTheme to keep
		// the two in step.
		this.getRenderer().refresh();
		this.setIndex(LayoutUtils.getColorIndex(this.getTheme()));
	}

	@Override
	protected void finalize() throws Exception
	{
		this.disposeChildren(false);
	}

	private boolean disposed = false;

	@Override
	public void dispose()
	{
		this.disposeChildren(true);
		DisposeHelper.suppressFinalize(this);
	}

	/**
	 * The disposed flag turns repeat calls into no-ops. Only the explicit path (disposing true)
	 * releases the font and disposes each child; the finalizer path just marks the object
	 * disposed.
	 */
	protected void disposeChildren(boolean disposing)
	{
		if (!this.disposed)
		{
			if (disposing)
			{
				if (this.cachedFont != null)
					this.cachedFont.release();

				if (this.children != null)
				{
					Iterator iterator = this.children.iterator();
					while (iterator.hasNext())
					{
						((ListItem)iterator.next()).dispose();
					}
				}
			}

			this.disposed = true;
		}
	}
}
