/*
 * Works out where one chart text element sits and how large it is, and converts that box into a
 * fixed unit scale. The element pairs a paragraph painter with an outline, and both receive the
 * final bounds. calculateBounds starts from originalBounds. It may swap in the preferred size,
 * then offsets X and Y through computeX/computeY according to kind and the stale flags, keeping
 * the box inside the owner's width and height. getLayoutBounds and getOriginalBounds rescale
 * pixels into getLimit() units over getMaxWidth()/getMaxHeight(). Font and color are derived from
 * the owner on first use until set explicitly, and dispose frees the font and painter once.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.ported.system.DisposeHelper;
import com.belvovio.metadata.internal.shapes.ported.system.drawing.Font2;
import com.belvovio.metadata.internal.shapes.ported.system.drawing.PlotArea;
import com.belvovio.metadata.internal.shapes.ported.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.ported.system.drawing.Size;

/**
 * The inherited kind field, copied from textColorKind, selects the font, the sizing, the
 * positioning branch and the scaling limits throughout the class.
 */
class ShapeLayout2 extends LayoutBase
{
	// Owner chart object
	private ChartContext3 owner;
	// Text layout
	private BorderPainter2 textLayout;
	// Border layout
	private ShapeOutline borderLayout;
	// Bounds without padding
	PlotArea originalBounds = PlotArea.empty();

	private Object source = null; // Source object
	/**
	 * Starts true; when cleared, a kind-12 label whose font size is 6 subtracts computeX from X
	 * instead of adding it.
	 */
	private boolean flagged = true;
	private boolean released = false;
	/**
	 * Stays true until setColor runs; while true, getColor derives the color from the owner and
	 * ignores the color field.
	 */
	private boolean defaultColor;

	ShapeLayout2(ChartContext3 owner, Object source, int textColorKind, int layoutKind)
	{
		super();

		this.owner = owner;
		// textColorKind reaches the painter and also becomes kind; layoutKind is only handed to
		// the outline.
		this.textLayout = new BorderPainter2(owner, source, textColorKind);
		this.borderLayout = new ShapeOutline(owner, layoutKind);
		this.defaultColor = true;
		// Assigned directly rather than through setColor, so defaultColor stays true and getColor
		// keeps deriving the color.
		this.color = owner.getTheme().getColorScheme().getColor("dk1");

		this.bounds = PlotArea.empty();
		this.originalBounds = PlotArea.empty();

		this.source = source; ;
		this.kind = textColorKind;

		this.cache = new ObjectCache();
	}

	ChartContext3 getOwner()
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

	BorderPainter2 getParagraphLayout()
	{
		return textLayout;
	}

	@Override
	public GraphicsResource getGraphicsResource()
	{
		return textLayout;
	}

	ShapeOutline getBorderLayout()
	{
		return borderLayout;
	}

	@Override
	public ShapeStyle2 getShapeStyle()
	{
		return borderLayout;
	}

	@Override
	public Font2 getFont()
	{
		// The font is created once and cached in the field; ensureFont uses the same creation
		// rules, so whichever runs first fills it.
		if (font == null)
		{
			// Kind 0 gets a fixed 10-point font with style 0; every other kind builds on the
			// owner's default font.
			if (kind == 0)
			{
				font = MathUtil.createFont("Calibri", 10.0f, 0);
			}
			else
			{
				Font2 ftb = getOwner().getDefaultFont();

				switch (kind)
				{
					case 8:
					{
						// OR-ing in 1 adds that style bit to the default style, and kind 8 also
						// scales the size by 1.2, so a 10-point default becomes 12.
						int style = ftb.getStyle() | 1;
						font = MathUtil.createFont(ftb.getName(), ftb.getSize() * 1.2f, style);
						break;
					}
					case 9:
					{
						int style = ftb.getStyle() | 1;
						font = MathUtil.createFont(ftb.getName(), ftb.getSize(), style);
						break;
					}
					default:
					{
						font = MathUtil.createFont(ftb.getName(), ftb.getSize(), ftb.getStyle());
						break;
					}
				}
				// For unstyled owners the owner's text color is applied through setColor, which
				// also clears defaultColor, so that color sticks from then on.
				if (!owner.isStyled())
				{
					this.setColor(getOwner().getTextProperties().getColor());
				}
			}
		}

		// Superscript or subscript returns a fresh 70% copy on every call, for example 10 points
		// becomes 7, and leaves the cached font full size.
		return getStyleState().isSuperscript() || getStyleState().isSubscript() ?
			new Font2(font.getFontFamily(), 0.7f * font.getSize(), font.getStyle()) :
			font;
	}

	@Override
	public void applyFont(Font2 font)
	{
		this.font = font;
	}

	@Override
	Font2 ensureFont()
	{
		// Same lazy creation as getFont, but it returns the cached font without the superscript or
		// subscript scaling.
		if (font == null)
		{
			if (kind == 0)
			{
				font = MathUtil.createFont("Calibri", 10.0f, 0);
			}
			else
			{
				Font2 ftb = getOwner().getDefaultFont();

				switch (kind)
				{
					case 8:
					{
						int style = ftb.getStyle() | 1;
						font = MathUtil.createFont(ftb.getName(), ftb.getSize() * 1.2f, style);
						break;
					}
					case 9:
					{
						int style = ftb.getStyle() | 1;
						font = MathUtil.createFont(ftb.getName(), ftb.getSize(), style);
						break;
					}
					default:
					{
						font = MathUtil.createFont(ftb.getName(), ftb.getSize(), ftb.getStyle());
						break;
					}
				}
				if (!owner.isStyled())
				{
					this.setColor(getOwner().getTextProperties().getColor());
				}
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
		if (defaultColor)
		{
			// Styled owners first try FaceGeometry.resolve; an empty result falls through to the
			// theme colors below.
			if (owner.isStyled())
			{
				DrawingColor tmp = FaceGeometry.resolve(owner, this);

				if (!tmp.isEmpty())
				{
					return tmp;
				}
			}
			// Chart styles above 0x28 use the scheme's "lt1" entry; any lower style uses "dk1".
			if (this.getOwner().getChartStyle() > 0x28)
			{
				return this.getOwner().getTheme().getColorScheme().getColor("lt1");
			}
			else
			{
				return this.getOwner().getTheme().getColorScheme().getColor("dk1");
			}
		}

		return color;
	}

	@Override
	public void setColor(DrawingColor color)
	{
		// Any explicit color, even one equal to the derived default, turns derivation off for
		// good.
		this.defaultColor = false;
		this.color = color;
	}

	int getDefaultFontSize()
	{
		// Kinds other than 12 always get 14. For kind 12 the size comes from a Shape2 source, and
		// any other source is cast to SeriesPoint2 to read its series' size.
		int fontSize = 14;

		if (kind == 12)
		{
			if (source instanceof Shape2)
			{
				fontSize = ((Shape2) source).getFontSize();
			}
			else
			{
				fontSize = ((SeriesPoint2) source).getCollection().getSeries().getFontSize();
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

		// The font size read here picks the kind-12 special cases in both position passes below.
		int fontSize = getDefaultFontSize();

		// automatic size
		if (!positionStale)
		{
			if (kind == 10)
			{
				Size size = getPreferredSize();
				bounds.setWidth(size.getWidth());
				bounds.setHeight(size.getHeight());
			}
			else if (kind == 12)
			{
				Size size = getPreferredSize();
				bounds.setWidth(size.getWidth());
				bounds.setHeight(size.getHeight());
				// Kind 12 reads the point format only when the source is a SeriesPoint2.
				if (source instanceof SeriesPoint2)
				{
					PointFormat sa = ((SeriesPoint2) source).getFormat();
					// Shape type 2 shrinks the box to 72%, so 100x50 becomes 72x36. The resulting
					// size is then written back into the point format's labelSize.
					if (sa.getShapeType() == 2)
					{
						bounds.setWidth((int) (bounds.getWidth() * 0.72d));
						bounds.setHeight((int) (bounds.getHeight() * 0.72d));
					}
					sa.labelSize.setWidth(bounds.getWidth());
					sa.labelSize.setHeight(bounds.getHeight());
				}
			}
		}

		// Horizontal position
		if (!widthStale)
		{
			// Kinds 12, 16, 8 and 9, when not fixed, offset the original X by computeX. Kind 1
			// keeps the original X, and all other kinds take computeX as an absolute X.
			if (this.kind == 12 && !isFixed() ||
					this.kind == 16 && !isFixed() ||
					this.kind == 8 && !isFixed() ||
					this.kind == 9 && !isFixed())
			{
				boolean apply = true;
				SeriesFormat2 sa = null;

				if (this.kind == 12)
				{
					sa = this.getSource() instanceof SeriesPoint2 ? ((SeriesPoint2) this.getSource()).getFormat().getLabelFormat() : null;

					// For kind 12 at font sizes 6, 7 or 9, positioning happens only with a label
					// format whose version is not 2007. Otherwise X stays at the original value.
					if (fontSize == 6 || fontSize == 7 || fontSize == 9)
					{
						apply = sa != null && sa.getVersion() != 2007;
					}
				}

				if (apply)
				{
					int x = bounds.getX();

					// A custom X replaces the position outright instead of offsetting the
					// original.
					if (sa != null && sa.hasCustomX())
					{
						x = this.computeX();
					}
					else
					{
						if (fontSize == 6 && this.kind == 12 && !isFlagged())
						{
							x -= this.computeX();
						}
						else
						{
							x += this.computeX();
						}

						if (sa != null && !sa.isAutomatic() && sa.getArrowStyle() == 2)
						{
							// Adds 16% of the width, so a 50-wide label moves 8 to the right.
							x += (int) (bounds.getWidth() * 0.16d);
						}
					}

					// Negative X is clamped to 0, then the box is shifted left so its right edge
					// fits the owner. With owner width 400, width 100 and x 350, X becomes 300.
					bounds.setX(x >= 0 ? x : 0);

					if (bounds.getRight() > owner.getWidth())
					{
						bounds.setX(owner.getWidth() - bounds.getWidth());
					}

					// Set only in this branch, so later calculateBounds calls skip the automatic
					// resize above.
					positionStale = true;
				}
			}
			else if (kind == 1)
			{
				// Ignore layout
			}
			else
			{
				int x = this.computeX();
				bounds.setX(x >= 0 ? x : 0);

				if (bounds.getRight() > owner.getWidth())
				{
					bounds.setX(owner.getWidth() - bounds.getWidth());
				}
			}
		}

		// Vertical position
		if (!heightStale)
		{
			if (this.kind == 12 && !isFixed() ||
					this.kind == 16 && !isFixed() ||
					this.kind == 8 && !isFixed() ||
					this.kind == 9 && !isFixed())
			{
				boolean apply = true;
				SeriesFormat2 sa = null;

				if (this.kind == 12)
				{
					sa = this.getSource() instanceof SeriesPoint2 ? ((SeriesPoint2) this.getSource()).getFormat().getLabelFormat() : null;

					if (fontSize == 6 || fontSize == 7 || fontSize == 9)
					{
						// Same gate as the horizontal pass, so both axes move together or both
						// stay at the original values.
						apply = sa != null && sa.getVersion() != 2007;
					}
				}

				if (apply)
				{
					int y = bounds.getY();

					if (sa != null && sa.hasCustomY())
					{
						y = this.computeY();
					}
					else
					{
						y += this.computeY();

						if (sa != null && !sa.isAutomatic() && sa.getArrowStyle() == 2)
						{
							// Moves the label up by 38% of its height, so a height of 50 shifts Y
							// by 19.
							y -= (int) (bounds.getHeight() * 0.38d);
						}
					}

					bounds.setY(y >= 0 ? y : 0);

					// For layout target 40 with a box wider than 300, the box is pushed below the
					// frame's title area plus 4. This happens before the bottom clamp, so the
					// clamp can still pull it back up.
					if (owner.getLayoutTarget() == 40 && bounds.getWidth() > 300)
					{
						bounds.setY(bounds.getY() + ((ChartFrame) owner.getFrame()).titleArea.getExtent() + 4);
					}

					if (bounds.getBottom() > owner.getHeight())
					{
						bounds.setY(owner.getHeight() - bounds.getHeight());
					}
				}
			}
			else if (kind == 1)
			{
				// Ignore layout
			}
			else
			{
				int y = this.computeY();
				bounds.setY(y >= 0 ? y : 0);

				if (bounds.getBottom() > owner.getHeight())
				{
					bounds.setY(owner.getHeight() - bounds.getHeight());
				}
			}
		}
	}

	/**
	 * Places the box around an anchor point. Position 1 centers it, 5 puts it above, 6 below, 7 to
	 * the left, and any other value to the right, with paddingX and DataLabelPlacer.offset as
	 * gaps. For point (100,50) with a 40x20 box, position 1 gives (80,40).
	 */
	void positionLabel(PointF point, int labelPosition, float paddingX, boolean arrowed)
	{
		float offsetX, offsetY;

		float width = bounds.getWidth();
		float height = bounds.getHeight();

		switch (labelPosition)
		{
			case 1:
			{
				offsetX = point.getX() - width / 2;
				offsetY = point.getY() - height / 2;
				break;
			}
			case 5:
			{
				offsetX = point.getX() - width / 2;
				offsetY = point.getY() - height - paddingX - DataLabelPlacer.offset;
				break;
			}
			case 6:
			{
				offsetX = point.getX() - width / 2;
				offsetY = point.getY() + paddingX + DataLabelPlacer.offset;
				break;
			}
			case 7:
			{
				offsetX = point.getX() - width - paddingX;
				offsetY = point.getY() - height / 2;

				if (arrowed)
				{
					offsetX -= (float) DataLabelPlacer.offset;
				}

				break;
			}
			default:
			{
				offsetX = point.getX() + paddingX;
				offsetY = point.getY() - height / 2;

				if (arrowed)
				{
					offsetX += (float) DataLabelPlacer.offset;
				}

				break;
			}
		}

		// X is written only while widthStale is set and Y only while heightStale is set; otherwise
		// the existing coordinate is kept.
		if (widthStale)
		{
			bounds.setX(MathUtil.toInt(offsetX));
		}

		if (heightStale)
		{
			bounds.setY(MathUtil.toInt(offsetY));
		}
	}

	@Override
	protected int getMaxWidth() throws Exception
	{
		// The listed kinds measure against the chart bounds; every other kind uses the inherited
		// maxWidth.
		switch (kind)
		{
			case 1:
			{
				return owner.getChartBounds().getWidth();
			}
			case 8:
			{
				return owner.getChartBounds().getWidth();
			}
			case 9:
			{
				return owner.getChartBounds().getWidth();
			}
			case 10:
			{
				return owner.getChartBounds().getWidth();
			}
			case 12:
			{
				return owner.getChartBounds().getWidth();
			}
			case 13:
			{
				return owner.getChartBounds().getWidth();
			}
			case 16:
			{
				return owner.getChartBounds().getWidth();
			}
			default:
			{
				return maxWidth;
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
				return owner.getChartBounds().getHeight();
			}
			case 8:
			{
				return owner.getChartBounds().getHeight();
			}
			case 9:
			{
				return owner.getChartBounds().getHeight();
			}
			case 10:
			{
				return owner.getChartBounds().getHeight();
			}
			case 12:
			{
				return owner.getChartBounds().getHeight();
			}
			case 13:
			{
				return owner.getChartBounds().getHeight();
			}
			case 16:
			{
				return owner.getChartBounds().getHeight();
			}
			default:
			{
				return maxHeight;
			}
		}
	}

	@Override
	protected int getLimit()
	{
		// Kinds that measure against the chart bounds use a 4000-unit scale; every other kind uses
		// defaultLimit.
		switch (kind)
		{
			case 1:
			case 8:
			case 9:
			case 10:
			case 12:
			case 13:
			case 16:
			{
				return 4000;
			}

			default:
			{
				return defaultLimit;
			}
		}
	}

	PlotArea getLayoutBounds() throws Exception
	{
		// Only elements with a layout, or kind 1, are recomputed and rescaled; all others return
		// getDefaultBounds unchanged.
		if (hasLayout() || this.kind == 1)
		{
			calculateBounds();

			PlotArea layoutBounds = new PlotArea(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

			// Repeats the getDefaultFontSize lookup to choose the kind-12 mapping below.
			int fontSize = 14;

			if (kind == 12)
			{
				if (source instanceof Shape2)
				{
					fontSize = ((Shape2) source).getFontSize();
				}
				else
				{
					fontSize = ((SeriesPoint2) source).getCollection().getSeries().getFontSize();
				}
			}

			if (kind == 12)
			{
				// For kind 12 at font size 6, the axes are mapped crosswise: X comes from Y over
				// the maximum height, and Y comes from the X just computed over the maximum width.
				if (fontSize == 6)
				{
					layoutBounds.setX(MathUtil.toInt((double) getLimit() * layoutBounds.getY() / getMaxHeight()));
				}
				else
				{
					layoutBounds.setX(MathUtil.toInt((double) getLimit() * layoutBounds.getX() / getMaxWidth()));
				}
			}
			else
			{
				// Each value maps as value * limit / max. With limit 4000, x 100 and maximum width
				// 800, X becomes 500.
				layoutBounds.setX(MathUtil.toInt((double) getLimit() * layoutBounds.getX() / getMaxWidth()));
			}

			if (kind == 12)
			{
				if (fontSize == 6)
				{
					layoutBounds.setY(MathUtil.toInt((double) getLimit() * layoutBounds.getX() / getMaxWidth()));
				}
				else
				{
					layoutBounds.setY(MathUtil.toInt((double) getLimit() * layoutBounds.getY() / getMaxHeight()));
				}
			}
			else
			{
				layoutBounds.setY(MathUtil.toInt((double) getLimit() * layoutBounds.getY() / getMaxHeight()));
			}

			layoutBounds.setWidth(MathUtil.toInt((double) getLimit() * layoutBounds.getWidth() / getMaxWidth()));
			layoutBounds.setHeight(MathUtil.toInt((double) getLimit() * layoutBounds.getHeight() / getMaxHeight()));

			return layoutBounds;
		}
		else
		{
			return getDefaultBounds();
		}
	}

	PlotArea getOriginalBounds() throws Exception
	{
		// Scales the stored originalBounds without recalculating them, with no kind-12 axis swap
		// and no hasLayout check.
		PlotArea layoutBounds = new PlotArea(
			originalBounds.getX(),
			originalBounds.getY(),
			originalBounds.getWidth(),
			originalBounds.getHeight());

		layoutBounds.setWidth(MathUtil.toInt((double) getLimit() * layoutBounds.getWidth() / getMaxWidth()));
		layoutBounds.setHeight(MathUtil.toInt((double) getLimit() * layoutBounds.getHeight() / getMaxHeight()));
		layoutBounds.setX(MathUtil.toInt((double) getLimit() * layoutBounds.getX() / getMaxWidth()));
		layoutBounds.setY(MathUtil.toInt((double) getLimit() * layoutBounds.getY() / getMaxHeight()));

		return layoutBounds;
	}

	int getKind()
	{
		return kind;
	}

	boolean isFlagged()
	{
		return flagged;
	}
	void setFlagged(boolean value)
	{
		this.flagged = value;
	}

	/**
	 * Applies layout to text layout and border layout.
	 */
	void applyLayout() throws Exception
	{
		// Hands the current bounds to both the painter and the outline, so it should follow
		// calculateBounds; skipped elements are left untouched.
		if (!isSkipped())
		{
			getParagraphLayout().setBounds(bounds);
			getBorderLayout().setBounds(bounds);
		}
	}

	@Override
	protected void finalize() throws Exception
	{
		// Passes false, so finalization only marks the object released and never touches the font
		// or the painter.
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
			// Only the disposing path releases the font and disposes the paragraph painter; the
			// outline is not disposed here.
			if (disposing)
			{
				if (font != null)
				{
					// release managed resources here
					font.release();
				}

				if (textLayout != null)
				{
					textLayout.dispose();
				}
			}

			released = true;
		}
	}
}
