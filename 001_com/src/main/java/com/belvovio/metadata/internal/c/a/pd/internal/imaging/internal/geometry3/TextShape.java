package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.ApiAttribute;

/**
 * Coloured, rotated bit of text.
 * 
 */
@ApiAttribute
public class TextShape extends DrawingElement implements IStyledShape
{
	private final TrueTypeFontMetrics font;
	/**
	 * Color of text.
	 * 
	 */
	private Color2 brush;
	private Brush fill;
	/**
	 * Color of outline of text.
	 * 
	 */
	private Color2 outlineBrush;
	private Pen stroke;
	/**
	 * The starting point of the text strip.
	 * 
	 */
	private final FloatPoint origin = FloatPoint.Zero.copy();
	private SizeF2 size = SizeF2.EMPTY.copy();
	private byte priority = 1;
	/**
	 * The text to be shown at the origin.
	 * 
	 */
	private String text;
	private Matrix2 transform;
	private GraphicsPath effect;
	private TextStyleKey link;
	private final float kerning;
	private PathGeometry action;
	private float outlineWidth;
	private boolean selected = false;
	private Object tag;
	private static final float DEFAULT_OFFSET = 0.5f;

	/**
	 * Initializes a new instance of the TextShape class.
	 * 
	 * @param font The font.
	 * @param color The color of text.
	 * @param outlineColor The color of text outline.
	 * @param origin The start of the baseline,
	 * @param text The text string.
	 * @param size The size of the text.
	 * @param kerning The extra spacing between characters of text.
	 * @param priority The priority used to show text.
	 */
	public TextShape(TrueTypeFontMetrics font, Color2 color, Color2 outlineColor, FloatPoint origin, String text, SizeF2 size, float kerning, byte priority)
	{
		this(font, color, outlineColor, DEFAULT_OFFSET, origin, text, size, kerning, priority);
	}

	/**
	 * Initializes a new instance of the TextShape class.
	 * 
	 * @param font The font.
	 * @param color The color of text.
	 * @param outlineColor The color of text outline.
	 * @param origin The start of the baseline,
	 * @param text The text string.
	 * @param size The size of the text.
	 * @param kerning The extra spacing between characters of text.
	 */
	public TextShape(TrueTypeFontMetrics font, Color2 color, Color2 outlineColor, FloatPoint origin, String text, SizeF2 size, float kerning)
	{
		this(font, color, outlineColor, DEFAULT_OFFSET, origin, text, size, kerning);
	}

	public TextShape(TrueTypeFontMetrics font, Brush fill, Pen stroke, FloatPoint origin, String text, SizeF2 size, float kerning)
	{
		this(font, fill, stroke, DEFAULT_OFFSET, origin, text, size, kerning);
	}

	public TextShape(TrueTypeFontMetrics font, Brush fill, Pen stroke, float outlineWidth, FloatPoint origin, String text, SizeF2 size, float kerning)
	{
		// Font and text are checked before any field is set. Origin and size are copied, and a
		// null origin or size throws while copying.
		if (font == null)
		{
			throw new ArgumentNullException("font");
		}

		if (text == null)
		{
			throw new ArgumentNullException("text");
		}

		this.font = font;
		setFill(fill);
		setStroke(stroke);
		this.outlineWidth = outlineWidth;
		origin.copyTo(this.origin);
		this.text = text;
		size.copyTo(this.size);
		this.kerning = kerning;
	}

	/**
	 * Initializes a new instance of the TextShape class.
	 * 
	 * @param font The font.
	 * @param color The color of text.
	 * @param outlineColor The color of text outline.
	 * @param outlineWidth Width of text outline.
	 * @param origin The start of the baseline.
	 * @param text The text string.
	 * @param size The size of the text.
	 * @param kerning The extra spacing between characters of text.
	 */
	public TextShape(TrueTypeFontMetrics font, Color2 color, Color2 outlineColor, float outlineWidth, FloatPoint origin, String text, SizeF2 size, float kerning)
	{
		// Colour arguments are wrapped in a solid brush and a pen with the same width, so getBrush
		// and getOutlineBrush return those colours.
		this(font, new SolidBrush(color), new Pen(outlineColor, outlineWidth), outlineWidth, origin, text, size, kerning);
	}

	/**
	 * Initializes a new instance of the TextShape class.
	 * 
	 * @param font The font.
	 * @param color The color of text.
	 * @param outlineColor The color of text outline.
	 * @param outlineWidth Width of text outline.
	 * @param origin The start of the baseline.
	 * @param text The text string.
	 * @param size The size of the text.
	 * @param kerning The extra spacing between characters of text.
	 * @param priority The priority used to show text.
	 */
	public TextShape(TrueTypeFontMetrics font, Color2 color, Color2 outlineColor, float outlineWidth, FloatPoint origin, String text, SizeF2 size, float kerning, byte priority)
	{
		// Priority is set after delegation; the chained constructors never set it, so they keep
		// the default of 1.
		this(font, new SolidBrush(color), new Pen(outlineColor, outlineWidth), outlineWidth, origin, text, size, kerning);
		this.priority = priority;
	}

	@Override
	public void accept(ShapeVisitor visitor)
	{
		if (isVisible())
		{
		    visitor.visitTextShape(this);
		}
	}

	/**
	 * Gets or sets the priority used to show text.
	 * 
	 */
	public byte getPriority()
	{
		return this.priority;
	}

	public void setPriority(byte value)
	{
		this.priority = value;
	}

	public TrueTypeFontMetrics getFont()
	{
		return this.font;
	}

	/**
	 * Gets the color of text.
	 * 
	 */
	public Color2 getBrush()
	{
		return this.brush;
	}

	public Brush getFill()
	{
		return this.fill;
	}

	public void setFill(Brush value)
	{
		this.fill = value;
		if (this.fill != null)
		{
			// Brush type 0 is treated as a solid brush and its colour is cached; any other type
			// caches a fully transparent colour, so getBrush does not reflect non-solid fills.
			this.brush = this.fill.getBrushType() == 0 ? ((SolidBrush)this.fill).getColor() : Color2.ARGB_00000000;
		}
		else
		{
			this.brush = Color2.ARGB_00000000;
		}
	}

	/**
	 * Gets the color of the outline of the text.
	 * 
	 */
	public Color2 getOutlineBrush()
	{
		return this.outlineBrush;
	}

	public Pen getStroke()
	{
		return this.stroke;
	}
	public void setStroke(Pen value)
	{
		this.stroke = value;
		if (this.stroke == null)
		{
			this.outlineBrush = Color2.ARGB_00000000;
		}
		else if (this.stroke.getBrush() != null)
		{
			// A pen with a null brush leaves outlineBrush unchanged from its earlier value, which
			// is null for a newly built shape.
			this.outlineBrush = this.stroke.getBrush().getBrushType() == 0 ? ((SolidBrush)this.stroke.getBrush()).getColor() : Color2.ARGB_00000000;
		}
	}

	/**
	 * Gets the outline width of the shape.
	 * 
	 */
	public float getOutlineWidth()
	{
		return this.outlineWidth;
	}

	float getRawOutlineWidth()
	{
		return this.outlineWidth;
	}

	void setOutlineWidth(float value)
	{
		if (value < 0)
		{
			// Only this setter checks for negative widths; constructors store the outline width
			// without checking it.
			throw new ArgumentOutOfRangeException("value", StringHelper.format("Invalid value of outline stroke width {0}. A negative value is an error.", new Object[] { Float.valueOf(value) }));
		}

		this.outlineWidth = value;
	}

	/**
	 * Gets the origin, the left end of the baseline.
	 * 
	 */
	public FloatPoint getOrigin()
	{
		return origin;
	}

	public void setOrigin(FloatPoint pt)
	{
		pt.copyTo(origin);
	}

	/**
	 * Gets text.
	 * 
	 */
	public String getText()
	{
		return this.text;
	}

	/**
	 * Gets transform matrix.
	 * 
	 */
	@Override
	public Matrix2 getTransform()
	{
		return this.transform;
	}

	public void setTransform(Matrix2 value)
	{
		this.transform = value;
	}

	/**
	 * Gets the effect.
	 * 
	 */
	@Override
	public GraphicsPath getEffect()
	{
		return this.effect;
	}

	public void setEffect(GraphicsPath value)
	{
		this.effect = value;
	}

	/**
	 * Gets the bottom-left corner of the text bounds.
	 * 
	 */
	public FloatPoint getAnchor()
	{
		// Returns a new point, so changing it does not move the text.
		return new FloatPoint(getX(), getBottom());
	}

	/**
	 * Gets the size of the text.
	 * 
	 */
	public SizeF2 getSize()
	{
		return this.size;
	}

	public void setSize(SizeF2 sz)
	{
		sz.copyTo(size);
	}

	/**
	 * Gets or sets the underlying style element.
	 * 
	 */
	public TextStyleKey getLink()
	{
		return this.link;
	}
	public void setLink(TextStyleKey value)
	{
		this.link = value;
	}

	/**
	 * Gets the extra spacing between characters of text.
	 * 
	 */
	public float getKerning()
	{
		return this.kerning;
	}

	/**
	 * Appends the specified text and updates the text size.
	 * 
	 * @param text The text to append.
	 * @param width The new text phrase width.
	 */
	public void appendText(String text, float width)
	{
		this.text = StringHelper.concat2(this.text, text);
		// A new size object replaces the old one, so references taken earlier from getSize do not
		// see appended width. Height stays the same.
		this.size = new SizeF2(this.size.getWidth() + width, this.size.getHeight());
	}

	/**
	 * Clears the text.
	 * 
	 */
	public void clearText()
	{
		this.text = StringHelper.empty;
		// Unlike appendText, this copies into the existing size object, so earlier references to
		// getSize will show the empty size.
		SizeF2.EMPTY.copyTo(this.size);
	}

	/**
	 * Gets the bounds rect.
	 * 
	 */
	public RectangleF2 getBoundsRect()
	{
		// The rectangle starts at getBottom, origin.y minus ascent, which is the smaller y. Width
		// and height come from the stored size, not the font.
		return new RectangleF2(getX(), getBottom(), this.size.getWidth(), this.size.getHeight());
	}

	/**
	 * Tag object to allocate arbitrary data.
	 * 
	 */
	public Object getTag()
	{
		return this.tag;
	}
	public void setTag(Object value)
	{
		this.tag = value;
	}

	/**
	 * Associate an action with the element.
	 * 
	 */
	public PathGeometry getAction()
	{
		return this.action;
	}
	public void setAction(PathGeometry value)
	{
		this.action = value;
	}

	/**
	 * Gets or sets a value indicating whether this text is selected.
	 * 
	 */
	public boolean isSelected()
	{
		return this.selected;
	}
	public void setSelected(boolean value)
	{
		this.selected = value;
	}

	public float getBottom()
	{
		// The ascent is subtracted and the descent added, so getBottom is always less than or
		// equal to getTop for non-negative metrics. For example, origin y 100, ascent 9 and
		// descent 3 give a bottom of 91 and a top of 103.
		return origin.getY() - font.getAscent();
	}

	public float getTop()
	{
		return origin.getY() + font.getDescent();
	}

	public float getX()
	{
		return origin.getX();
	}
}
