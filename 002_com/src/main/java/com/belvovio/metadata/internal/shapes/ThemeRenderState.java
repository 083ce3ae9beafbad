/*
 * Holds the drawing state for one ChartContext3 owner: a lazily built font, a text color, a
 * ShapeOutline renderer exposed as the canvas, four flags that start true, a child list, a size, a
 * depth and a color index. The color starts in a default mode, in which getTheme picks a
 * color-scheme entry from the owner's style index. The mode lasts until a color is assigned,
 * either by setTheme or by the first font creation. dispose releases the font and disposes every
 * child once.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Iterator;
import com.belvovio.metadata.internal.shapes.runtime.system.DisposeHelper;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.Font2;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.PlotArea;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.Size;

class ThemeRenderState implements ContextOwner
{
	private ChartContext3 owner;
	private Font2 cachedFont;
	/**
	 * True until setTheme runs; while it is true, getTheme ignores the stored theme field.
	 */
	private boolean useDefaultTheme;
	private DrawingColor theme;
	private ShapeOutline renderer;
	private boolean enabledA;
	private boolean enabledB;
	private boolean enabledC;
	private boolean enabledD;
	PlotArea stateFlags;

	ChartContext3 getOwner()
	{
		return this.owner;
	}

	private ItemList3 children;

	public Font2 getCachedFont()
	{
		if (cachedFont == null)
		{
			// The first font creation also sets the color from the owner's text format, which ends
			// default mode for good.
			this.cachedFont = MathUtil.createFont(this.owner.getFontSource());
			this.setTheme(this.getOwner().getTextFormat().getColor());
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
		if (this.useDefaultTheme)
		{
			// Style index 41 gives "lt1" and 40 gives "dk1"; the choice is made on every call, so
			// it follows later changes to the style index.
			if (this.getOwner().getStyleIndex() > 40)
				return this.getOwner().getDocument().getColorScheme().getColor("lt1");
			else
				return this.getOwner().getDocument().getColorScheme().getColor("dk1");
		}
		else return this.theme;
	}

	@Override
	public void setTheme(DrawingColor value)
	{
		// Any assignment, including the one inside getCachedFont, leaves default mode permanently.
		this.useDefaultTheme = false;
		this.theme = value;
	}

	ShapeOutline getRenderer()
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

	ItemList3 getChildren()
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

	ThemeRenderState(ChartContext3 owner)
	{
		this.owner = owner;
		this.useDefaultTheme = true;
		// Only a starting value: getTheme does not return it while default mode is on.
		this.theme = owner.getDocument().getColorScheme().getColor("dk1");
		this.renderer = new ShapeOutline(this.owner, 13);
		this.enabledA = true;
		this.enabledB = true;
		this.enabledC = true;
		this.enabledD = true;
		stateFlags = PlotArea.empty();
		this.children = new ItemList3(this.owner);
	}

	void refreshTheme()
	{
		this.getRenderer().refresh();
		// Goes through getTheme, so in default mode the index comes from the scheme color chosen
		// by the style index.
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
						((ListItem3)iterator.next()).dispose();
					}
				}
			}

			this.disposed = true;
		}
	}
}
