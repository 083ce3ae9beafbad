/*
 * Works out and rescales the placement of a chart text element for a different owner type,
 * building one paragraph layout and one line layout per instance. calculateBounds starts from
 * originalBounds, records kind-12 label sizes on the data label, and offsets X and Y with
 * computeX/computeY by kind. It keeps a 5-pixel margin from the owner's edges. The overridden
 * position and size accessors clamp kinds 1 and 10, and their setters clear the stale flags that
 * calculateBounds checks. getLayoutBounds maps onto a 4000-unit grid, while getOriginalBounds uses
 * getLimit, which may be 1000 unless the element is fixed or autoPositioned.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.ported.system.DisposeHelper;
import com.belvovio.metadata.internal.shapes.ported.system.drawing.Font2;
import com.belvovio.metadata.internal.shapes.ported.system.drawing.PlotArea;
import com.belvovio.metadata.internal.shapes.ported.system.drawing.Size;

class TextLayout3 extends LayoutBase
{
	// Owner chart object
	private ChartContext2 owner;
	// Object layout
	private SeriesFormat paragraphLayout;
	// Line layout
	private PathStyle lineLayout;
	// Bounds without padding
	PlotArea originalBounds = PlotArea.empty();
	
	private Object source = null; // Source object
	/**
	 * When set, it raises the limit to 4000, widens the default maximum width, and stops font size
	 * 7 from taking the subtracting branch.
	 */
	private boolean autoPositioned = false;
	private boolean released = false;

	TextLayout3(ChartContext2 owner, Object source, int kind)
	{
		super();

		this.owner = owner;
		this.paragraphLayout = new SeriesFormat(owner);
		this.lineLayout = new PathStyle(owner);

		// Unlike the color-deriving variant, getColor just returns this field, so black stands
		// until setColor or font creation replaces it.
		this.color = DrawingColor.getBlack();

		this.bounds = PlotArea.empty();
		this.originalBounds = PlotArea.empty();

		this.source = source;
		this.kind = kind;

		this.cache = new ObjectCache();
	}
	
	ChartContext2 getOwner()
	{
		return owner;
	}
	
	@Override
	public ImageSource getImageSource()
	{
		return owner;
	}
	
	Object getSource()
	{
		return source;
	}
	
	SeriesFormat getParagraphLayout()
	{
		return paragraphLayout;
	}
	
	@Override
	public GraphicsResource getGraphicsResource()
	{
		return paragraphLayout;
	}
	
	PathStyle getLineLayout()
	{
		return lineLayout;
	}
	
	@Override
	public ShapeStyle2 getShapeStyle()
	{
		return lineLayout;
	}
		
	@Override
	public Font2 getFont()
	{
		// Kind 0 creates a fixed 10-point font with style 0 and sets black; other kinds copy the
		// owner's text font and color.
		if (font == null)
		{
			if (kind == 0)
			{
				font = MathUtil.createFont("Arial", 10.0f, 0);

				setColor(DrawingColor.getBlack());
			}
			else
			{
				font = MathUtil.createFontFor(owner.getTextFont());

				setColor(owner.getTextColor());
			}
		}
		else if (getStyleState().isSuperscript() || getStyleState().isSubscript())
		{
			return new Font2(font.getFontFamily(), 0.7f * font.getSize(), font.getStyle());
		}

		return font;
	}
	
	@Override
	public void applyFont(Font2 font)
	{
		this.font = font;
	}
	
	@Override
	Font2 ensureFont()
	{
		// Same creation as getFont, without the superscript or subscript scaling.
		if (font == null)
		{
			if (kind == 0)
			{
				font = MathUtil.createFont("Arial", 10.0f, 0);

				setColor(DrawingColor.getBlack());
			}
			else
			{
				font = MathUtil.createFontFor(owner.getTextFont());

				setColor(owner.getTextColor());
			}
		}

		return font;
	}
	
	void setFont(Font2 font)
	{
		this.font = font;
	}
	
	@Override
	public DrawingColor getColor()
	{
		return color;
	}
	@Override
	public void setColor(DrawingColor color)
	{
		this.color = color;
	}
	
	@Override
	public int getLeft() throws Exception
	{
		switch (kind)
		{
			case 1:
			case 10:
			{
				// For kinds 1 and 10, unless unbounded, the right edge is kept within 4000, so
				// left 3900 with width 200 reports 3800.
				if (!isUnbounded() && (this.left + this.getWidth()) > 4000)
				{
					return 4000 - this.getWidth();
				}

				return this.left;
			}

			default:
			{
				return this.left;
			}
		}
	}
	@Override
	public void setLeft(int left)
	{
		this.left = left;
		// Clearing positionStale makes calculateBounds resize kind 10 to its preferred size.
		this.positionStale = false;
	}
	
	@Override
	public int getTop() throws Exception
	{
		switch (kind)
		{
			case 1:
			case 10:
			{
				if (!isUnbounded() && (this.top + this.getHeight()) > 4000)
				{
					return 4000 - this.getHeight();
				}

				return this.top;
			}

			default:
			{
				return this.top;
			}
		}
	}
	@Override
	public void setTop(int top)
	{
		this.top = top;
		this.positionStale = false;
	}
	
	@Override
	public int getWidth()
	{
		switch (kind)
		{
			case 1:
			case 10:
			{
				// Kinds 1 and 10 report negative sizes as 0.
				return this.width < 0 ? 0 : this.width;
			}

			default:
			{
				return this.width;
			}
		}
	}
	@Override
	public void setWidth(int width)
	{
		this.width = width;
		// Clearing widthStale lets calculateBounds run its horizontal positioning pass.
		this.widthStale = false;
	}
	@Override
	public int getHeight()
	{
		switch (kind)
		{
			case 1:
			case 10:
			{
				return this.height < 0 ? 0 : this.height;
			}

			default:
			{
				return this.height;
			}
		}
	}
	@Override
	public void setHeight(int height)
	{
		this.height = height;
		// Clearing heightStale lets calculateBounds run its vertical positioning pass.
		this.heightStale = false;
	}
	
	int getDefaultFontSize()
	{
		// Kinds other than 12 always get 14; for kind 12 the size comes from a ChartSeries source,
		// and any other source is cast to DataPoint3.
		int fontSize = 14;

		if (kind == 12)
		{
			if (source instanceof ChartSeries)
			{
				fontSize = ((ChartSeries) source).getFontSize();
			}
			else
			{
				fontSize = ((DataPoint3) source).getCollection().getSeries().getFontSize();
			}
		}

		return fontSize;
	}
	
	@Override
	void calculateBounds() throws Exception
	{
		// X and Y
		bounds.setX(originalBounds.getX());
		bounds.setY(originalBounds.getY());

		// Width and Height
		bounds.setWidth(originalBounds.getWidth());
		bounds.setHeight(originalBounds.getHeight());

		int fontSize = getDefaultFontSize();

		// For kind 12 the original size is stored on the source's data label. Sources that are
		// neither points nor series return at once, with bounds equal to originalBounds.
		if (kind == 12)
		{
			DataLabel label = null;

			if (getSource() instanceof DataPoint3)
			{
				label = ((DataPoint3) getSource()).getDataLabel();
			}
			else if (getSource() instanceof ChartSeries)
			{
				label = ((ChartSeries) getSource()).getDataLabel();
			}
			else
			{
				return;
			}

			label.labelSize.setWidth(this.bounds.getWidth());
			label.labelSize.setHeight(this.bounds.getHeight());

			// Font sizes 44 and 35 stop after recording the label size, leaving the original
			// position unchanged.
			if (fontSize == 44 || fontSize == 35)
			{
				return;
			}
		}

		if (!positionStale && kind == 10)
		{
			Size size = getPreferredSize();

			bounds.setWidth(size.getWidth());
			bounds.setHeight(size.getHeight());
		}

		// Horizontal position
		if (!widthStale)
		{
			if (this.kind == 12 && !isFixed() ||
				this.kind == 16 && !isFixed())
			{
				int x = bounds.getX();

				// Font sizes 6 and 8, and 7 when not autoPositioned, run computeX with height
				// standing in for width and subtract the result. The width is restored right after
				// so the substitution does not leak into later reads.
				if (fontSize == 6 || (fontSize == 7 && !autoPositioned) || fontSize == 8)
				{
					int tmp = this.width;
					this.width = this.height;
					x -= this.computeX();
					this.width = tmp;
				}
				else
				{
					x += this.computeX();
				}

				// Keeps a 5-pixel margin: X is at least 5, and the right edge stays 5 inside the
				// owner. With owner width 500, width 100 and x 420, X becomes 395.
				bounds.setX(x >= 5 ? x : 5);

				if (bounds.getRight() + 5 > owner.getWidth())
				{
					bounds.setX(owner.getWidth() - 5 - bounds.getWidth());
				}
			}
			else if (kind == 8 && !isFixed() ||
				kind == 9 && !isFixed() ||
				kind == 13 && !isFixed())
			{
				int x = bounds.getX();

				// Kind 9 with an axis source: positions 1 and 2 add or subtract by the reversed
				// flag; positions 0 and 3 add with height used as width.
				if (getSource() instanceof ChartAxis && kind == 9)
				{
					ChartAxis axis = (ChartAxis) getSource();
					if (axis.getPosition() == 1 ||
						axis.getPosition() == 2)
					{
						if (axis.reversed)
						{
							x += this.computeX();
						}
						else
						{
							x -= this.computeX();
						}
					}
					// Used height as width
					else if (axis.getPosition() == 0 ||
						axis.getPosition() == 3)
					{
						int tmp = this.width;
						this.width = this.height;
						x += this.computeX();
						this.width = tmp;
					}
					else
					{
						x += this.computeX();
					}
				}
				else
				{
					x += this.computeX();
				}

				bounds.setX(x >= 5 ? x : 5);

				if (bounds.getRight() + 5 > owner.getWidth())
				{
					bounds.setX(owner.getWidth() - 5 - bounds.getWidth());
				}
			}
			else if (kind == 1)
			{
				// Ignore layout
			}
			else if (kind == 10)
			{
				bounds.setX(this.computeX());
				// Kind 10 adds a 5-pixel offset to computeX, which getLayoutBounds removes again
				// before scaling.
				bounds.setX(bounds.getX() + 5); // offsetX
			}
			else
			{
				// The remaining kinds take computeX as-is, without the margin clamp.
				bounds.setX(this.computeX());
			}
		}
		// Vertical position
		if (!heightStale)
		{
			if (this.kind == 12 && !isFixed() ||
				this.kind == 16 && !isFixed())
			{
				int y = bounds.getY();

				// Mirrors the horizontal rule, with width standing in for height during computeY.
				if (fontSize == 6 || (fontSize == 7 && !autoPositioned) || fontSize == 8)
				{
					int tmp = this.height;
					this.height = this.width;
					y -= this.computeY();
					this.height = tmp;
				}
				else
				{
					y += this.computeY();
				}

				bounds.setY(y >= 5 ? y : 5);

				if (bounds.getBottom() + 5 > owner.getHeight())
				{
					bounds.setY(owner.getHeight() - 5 - bounds.getHeight());
				}
			}
			else if (kind == 8 && !isFixed() ||
				kind == 9 && !isFixed() ||
				kind == 13 && !isFixed())
			{
				int y = bounds.getY();

				if (getSource() instanceof ChartAxis && kind == 9)
				{
					ChartAxis axis = (ChartAxis) getSource();
					if (axis.getPosition() == 1 ||
						axis.getPosition() == 2)
					{
						y -= this.computeY();
					}
					// Used width as height
					else if (axis.getPosition() == 0 ||
						axis.getPosition() == 3)
					{
						// For axis positions 0 and 3 the width stands in for height, and the
						// reversed flag picks the sign.
						int tmp = this.height;
						this.height = this.width;
						if (axis.reversed)
						{
							y -= this.computeY();
						}
						else
						{
							y += this.computeY();
						}

						this.height = tmp;
					}
					else
					{
						y += this.computeY();
					}
				}
				else
				{
					y += this.computeY();
				}

				bounds.setY(y >= 5 ? y : 5);

				if (bounds.getBottom() + 5 > owner.getHeight())
				{
					bounds.setY(owner.getHeight() - 5 - bounds.getHeight());
				}
			}
			else if (kind == 1)
			{
				// Ignore layout
			}
			else if (kind == 10)
			{
				bounds.setY(this.computeY());
				// Matches the horizontal 5-pixel offset for kind 10.
				bounds.setY(bounds.getY() + 5); // offsetY
			}
			else
			{
				bounds.setY(this.computeY());
			}
		}
	}
	
	@Override
	protected int getMaxWidth() throws Exception
	{
		switch (kind)
		{
			case 1:
			{
				// Subtracting 10 removes the 5-pixel margin on each side.
				return owner.getWidth() - 10;
			}
			case 8:
			{
				return owner.getWidth() - 10;
			}
			case 10:
			{
				return owner.getWidth() - 10;
			}
			default:
			{
				// The default width uses the owner only when fixed or autoPositioned, while the
				// default height below checks isFixed alone.
				return (isFixed() || autoPositioned) ? owner.getWidth() - 10 : maxWidth;
			}
		}
	}
	@Override
	protected int getMaxHeight() throws Exception
	{
		switch (kind)
		{
			case 1:
			{
				return owner.getHeight() - 10;
			}
			case 8:
			{
				return owner.getHeight() - 10;
			}
			case 10:
			{
				return owner.getHeight() - 10;
			}
			default:
			{
				return isFixed() ? owner.getHeight() - 10 : maxHeight;
			}
		}
	}
	
	@Override
	protected int getLimit()
	{
		switch (kind)
		{
			case 1:
			case 8:
			case 10:
			{
				return 4000;
			}
			case 9:
			case 12:
			case 13:
			case 16:
			{
				// These kinds use 4000 units when fixed or autoPositioned, and 1000 otherwise.
				return (isFixed() || autoPositioned) ? 4000 : 1000;
			}

			default:
			{
				return defaultLimit;
			}
		}
	}
	
	PlotArea getLayoutBounds() throws Exception
	{
		// Always recomputes, strips the 5-pixel offset from coordinates above 5, then scales with
		// a fixed 4000 and the owner size minus 10, regardless of getLimit. With x 105 and owner
		// width 810, X becomes 100 * 4000 / 800 = 500.
		calculateBounds();

		PlotArea layoutBounds = new PlotArea(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

		int offset = 5;
		if (layoutBounds.getX() > offset)
		{
			layoutBounds.setX(layoutBounds.getX() - offset);
		}
		if (layoutBounds.getY() > offset)
		{
			layoutBounds.setY(layoutBounds.getY() - offset);
		}

		int factor = 4000;

		int maxHeight = owner.getHeight() - 10;
		int maxWidth = owner.getWidth() - 10;

		int fontSize = 14;

		if (kind == 12)
		{
			if (source instanceof ChartSeries)
			{
				fontSize = ((ChartSeries) source).getFontSize();
			}
			else
			{
				fontSize = ((DataPoint3) source).getCollection().getSeries().getFontSize();
			}
		}

		// For kind 12 at font size 6, X and Y are mapped crosswise, with Y computed from the
		// already rescaled X.
		if (kind == 12)
		{
			if (fontSize == 6)
			{
				layoutBounds.setX(MathUtil.toInt(((double) factor * layoutBounds.getY() / maxHeight)));
			}
			else
			{
				layoutBounds.setX(MathUtil.toInt(((double) factor * layoutBounds.getX() / maxWidth)));
			}
		}
		else
		{
			layoutBounds.setX(MathUtil.toInt(((double) factor * layoutBounds.getX() / maxWidth)));
		}

		if (kind == 12)
		{
			if (fontSize == 6)
			{
				layoutBounds.setY(MathUtil.toInt(((double) factor * layoutBounds.getX() / maxWidth)));
			}
			else
			{
				layoutBounds.setY(MathUtil.toInt(((double) factor * layoutBounds.getY() / maxHeight)));
			}
		}
		else
		{
			layoutBounds.setY(MathUtil.toInt(((double) factor * layoutBounds.getY() / maxHeight)));
		}

		layoutBounds.setWidth(MathUtil.toInt(((double) factor * layoutBounds.getWidth() / maxWidth)));
		layoutBounds.setHeight(MathUtil.toInt(((double) factor * layoutBounds.getHeight() / maxHeight)));

		return layoutBounds;
	}
	
	PlotArea getOriginalBounds() throws Exception
	{
		PlotArea layoutBounds = new PlotArea(
			originalBounds.getX(),
			originalBounds.getY(),
			originalBounds.getWidth(),
			originalBounds.getHeight());

		int offset = 5;
		if (layoutBounds.getX() > offset)
		{
			layoutBounds.setX(layoutBounds.getX() - offset);
		}
		if (layoutBounds.getY() > offset)
		{
			layoutBounds.setY(layoutBounds.getY() - offset);
		}

		// Uses getLimit and getMaxWidth/getMaxHeight, so when the limit is 1000 these values come
		// out on a different scale than getLayoutBounds.
		layoutBounds.setX(MathUtil.toInt(((double) getLimit() * layoutBounds.getX() / getMaxWidth())));
		layoutBounds.setY(MathUtil.toInt(((double) getLimit() * layoutBounds.getY() / getMaxHeight())));

		layoutBounds.setWidth(MathUtil.toInt(((double) getLimit() * layoutBounds.getWidth() / getMaxWidth())));
		layoutBounds.setHeight(MathUtil.toInt(((double) getLimit() * layoutBounds.getHeight() / getMaxHeight())));

		return layoutBounds;
	}
	
	void setAutoPositioned(boolean value)
	{
		this.autoPositioned = value;
	}
	
	@Override
	protected void finalize() throws Exception
	{
		releaseResources(false);
	}

	/**
	 * Releases the graphics library resources.
	 */
	@Override
	public void dispose()
	{
		// The released flag makes resource release happen once, but register is still called on
		// every dispose.
		releaseResources(true);
		DisposeHelper.register(this);
	}

	/**
	 * Releases the graphics library resources.
	 * @param disposing If true, is called from Dispose() method.
	 */
	protected void releaseResources(boolean disposing)
	{
		if (!released)
		{
			// Only the disposing path releases the font and disposes the paragraph layout; the
			// line layout is not disposed here.
			if (disposing)
			{
				if (font != null)
				{
					// release managed resources here
					font.release();
				}

				if (paragraphLayout != null)
				{
					paragraphLayout.dispose();
				}
			}

			released = true;
		}
	}
}
