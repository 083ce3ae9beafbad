package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.ApiAttribute;

/**
 * A block of lines of text.
 * 
 */
@ApiAttribute
public class TextBlock extends ShapeBase
{
	private TrueTypeFontMetrics font = DEFAULT_FONT;
	private SizeF2 margin = SizeF2.EMPTY.copy();
	/**
	 * Position lines of text aligned this way.
	 * 
	 */
	private int lineAlignment;
	/**
	 * Lines of text.
	 * 
	 */
	private ObjectList<String> lines;
	/**
	 * The default font is built once and shared by every block that never calls setFont.
	 */
	private static final TrueTypeFontMetrics DEFAULT_FONT = FontFactory.getInstance().createFont("Times New Roman", 12f, 0);

	/**
	 * Initializes a new instance of the TextBlock class.
	 * 
	 * @param location The location of the block.
	 * @param name The shape name.
	 * @param lines The text lines.
	 * @param lineAlignment The alignment of the lines.
	 */
	public TextBlock(FloatPoint location, String name, ObjectList<String> lines, int lineAlignment)
	{
		// The block starts DEFAULT_LINE_GAP left of the given location, so the gap added on both
		// sides in getBounds stays centred on the requested point.
		super(new FloatPoint(location.getX() - DEFAULT_LINE_GAP, location.getY()), name);
		this.lines = lines;
		this.lineAlignment = lineAlignment;
	}

	public TextBlock()
	{
	}

	@Override
	public void accept(ShapeVisitor visitor)
	{
		if (isVisible())
		{
		    visitor.visitTextBlock(this);
		}
	}

	public TrueTypeFontMetrics getFont()
	{
		return this.font;
	}
	public void setFont(TrueTypeFontMetrics value)
	{
		this.font = value;
	}

	/**
	 * Gets or sets the lines of text.
	 * 
	 */
	public ObjectList<String> getLines()
	{
		return this.lines;
	}
	public void setLines(ObjectList<String> value)
	{
		this.lines = value;
	}

	/**
	 * Gets or sets a value indicating how text should be aligned
	 * inside the block.
	 * 
	 */
	public int getAlignment()
	{
		return this.lineAlignment;
	}
	public void setAlignment(int value)
	{
		this.lineAlignment = value;
	}

    @Override
	public RectangleF2 getBounds()
	{
		// A non-empty margin is used as the block size instead of measuring the lines.
		if (!this.margin.isEmpty())
		{
			return new RectangleF2(getLocation(), this.margin);
		}
		else
		{
			// The font size is the floor for both dimensions, so an empty line list still yields a
			// font-size square plus gaps. For example, size 12 with no lines gives width 12 + 1.75
			// * 2 = 15.5 and height 12.
			float maxWidth = this.font.getFontSize();
			float maxHeight = this.font.getFontSize();

			int size = this.lines.size();
			for (int i = 0; i < size; i++)
			{
				String line = this.lines.get_Item(i);
				SizeF2 lineSize = this.font.getStringSize(line);
				if (lineSize.getWidth() > maxWidth)
				{
					maxWidth = lineSize.getWidth();
				}
				if (lineSize.getHeight() > maxHeight)
				{
					maxHeight = lineSize.getHeight();
				}
			}

			// Width takes one DEFAULT_LINE_GAP on each side; height is the tallest single line,
			// not the sum of all lines.
			return new RectangleF2(getLocation(), new SizeF2(maxWidth + DEFAULT_LINE_GAP * 2, maxHeight));
		}
	}

	public SizeF2 getMargin()
	{
		return this.margin;
	}

	public void setMargin(SizeF2 value)
	{
		// The value is copied into the existing margin object, so later changes to the argument do
		// not affect this block; a null argument throws.
		value.copyTo(this.margin);
	}
}
