package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringHelper;

/**
 * Defines an object used to draw lines and curves.
 */
public class Pen
{
	/**
	 * These presets are shared by every Pen, so any array returned by getDashPattern must be
	 * treated as read-only.
	 */
	private static final float[] dashPatternDash = {3.0f, 1.0f};
	private static final float[] dashDotPattern = {3.0f, 1.0f, 1.0f, 1.0f};
	private static final float[] dashDotDotPattern = {3.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
	private static final float[] dotPattern = {1.0f, 1.0f};
	private static final float[] emptyPattern = new float[0];

	/**
	 * Defaults to 0, which is the value of TextAlignment.CENTER.
	 */
	private int alignment;
	private Brush brush;
	private float[] compoundArray = emptyPattern;
	private int startCap = 0;
	private float dashOffset;
	private float[] dashPattern = emptyPattern;
	private int dashStyle = 0;
	private int endCap = 0;
	private int lineJoin = 0;
	private float miterLimit = 10f;
	private int dashCap = 0;
	private float width = 1.0F;
	private float compoundOffset = 0.0F;

	/**
	 * Only clone uses this constructor, and clone assigns each field it copies itself.
	 */
	private Pen()
	{
		super();
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="Pen"/> class with the specified <see cref="TypeCast "/>.
	/// </summary>
	/// <param name="color">The color of this <see cref="Pen"/>.</param>
	public Pen(TypeCast color)
	{
		this(color, 1f);
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="Pen"/> class with the specified <see cref="TypeCast "/>
	/// and width.
	/// </summary>
	/// <param name="color">The color of this <see cref="Pen"/>.</param>
	/// <param name="width">The width of this <see cref="Pen"/>.</param>
	public Pen(TypeCast color, float width)
	{
		// Every color overload wraps the color in a new SolidBrush and ends in Pen(Brush, float).
		this(new SolidBrush(color), width);
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="Pen"/> class with the specified <see cref="TypeCast "/>,
	/// width and line join.
	/// </summary>
	/// <param name="color">The color of this <see cref="Pen"/>.</param>
	/// <param name="width">The width of this <see cref="Pen"/>.</param>
	/// <param name="lineJoin">The line join of this <see cref="Pen"/>.</param>
	public Pen(TypeCast color, float width, int lineJoin)
	{
		this(new SolidBrush(color), width);
		this.lineJoin = lineJoin;
	}

	public Pen(TypeCast color, float width, int dashCap, int endCap)
	{
		this(new SolidBrush(color), width);
		this.dashCap = dashCap;
		this.endCap = endCap;
	}

	public Pen(TypeCast color, float width, int dashCap, int endCap, int lineJoin)
	{
		this(new SolidBrush(color), width);
		this.dashCap = dashCap;
		this.endCap = endCap;
		this.lineJoin = lineJoin;
	}

	public Pen(Brush brush)
	{
		this(brush, 1f);
	}

	public Pen(Brush brush, int dashCap, int endCap)
	{
		this(brush, 1f);
		this.dashCap = dashCap;
		this.endCap = endCap;
	}

	public Pen(Brush brush, float width)
	{
		super();

		// A null brush is rejected before any field is assigned.
		if (brush == null)
		{
			throw new ArgumentNullException("brush");
		}

		this.brush = brush;
		this.width = width;
	}

	public int getAlignment()
	{
		return alignment;
	}

	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

	/// <summary>
	/// Gets or sets the width of this <see cref="Pen"/>.
	/// </summary>
	public float getWidth()
	{
		return this.width;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	public float getCompoundOffset()
	{
		return this.compoundOffset;
	}

	public void setCompoundOffset(float value)
	{
		this.compoundOffset = value;
	}

	/// <summary>
	/// Gets or sets the cap style used at the ends of the dashes drawn with this
	/// <see cref="Pen"/>.
	/// </summary>
	public int getDashCap()
	{
		return this.dashCap;
	}

	public void setDashCap(int value)
	{
		this.dashCap = value;
	}

	public int getEndCap()
	{
		return this.endCap;
	}

	public void setEndCap(int endCap)
	{
		this.endCap = endCap;
	}

	/// <summary>
	/// Gets or sets the join style used where two lines drawn with this
	/// <see cref="Pen"/> meet.
	/// </summary>
	public int getLineJoin()
	{
		return lineJoin;
	}

	public void setLineJoin(int value)
	{
		lineJoin = value;
	}

	/// <summary>
	/// Gets or sets the <see cref="Brush"/> that determines attributes of this
	/// <see cref="Pen"/>.
	/// </summary>
	public Brush getBrush()
	{
		return brush;
	}

	public void setBrush(Brush value)
	{
		brush = value;
	}

	/// <summary>
	/// Gets or sets the limit of the thickness of the join on a mitered corner.
	/// </summary>
	public float getMiterLimit()
	{
		return miterLimit;
	}

	public void setMiterLimit(float value)
	{
		miterLimit = value;
	}

	/// <summary>
	/// Gets or sets a value that specifies how to compute a starting location on a dash pattern.
	/// </summary>
	public float getDashOffset()
	{
		return dashOffset;
	}

	public void setDashOffset(float value)
	{
		dashOffset = value;
	}

	/// <summary>
	/// Gets or sets the cap style to use at the beginning of lines drawn with this
	/// <see cref="Pen"/>.
	/// </summary>
	public int getStartCap()
	{
		return startCap;
	}

	public void setStartCap(int value)
	{
		startCap = value;
	}

	/// <summary>
	/// Gets or sets the style used for dashed lines drawn with this
	/// <see cref="Pen"/>.
	/// </summary>
	public int getDashStyle()
	{
		return dashStyle;
	}

	public void setDashStyle(int value)
	{
		dashStyle = value;

		// Styles 0 to 4 swap in a shared preset pattern. Style 5 keeps whatever pattern is
		// current, so calling it after setDashPattern keeps the custom array.
		switch (dashStyle)
		{
			case 0: // solid
				dashPattern = emptyPattern;
				break;
			case 1: // dash
				dashPattern = dashPatternDash;
				break;
			case 2: // dot
				dashPattern = dotPattern;
				break;
			case 3: // dash-dot
				dashPattern = dashDotPattern;
				break;
			case 4: // dash-dot-dot
				dashPattern = dashDotDotPattern;
				break;
			case 5: // custom
				break;
			default:
				// Any value outside 0 to 5 fails here.
				throw new ArgumentException("Unknown dash style.");
		}
	}

	public float[] getDashPattern()
	{
		return dashPattern;
	}

	/**
	 * Replaces the pattern by reference and marks the style as custom. A later setDashStyle with 0
	 * to 4 drops this array.
	 */
	public void setDashPattern(float[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		// An empty array is accepted; only null is rejected.
		dashPattern = value;
		// custom dash style
		dashStyle = 5;
	}

	public float[] getCompoundArray()
	{
		return compoundArray;
	}

	public void setCompoundArray(float[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		compoundArray = value;
	}

	@Override
	public String toString()
	{
		return StringHelper.format("DrPen, Brush = \"{0}\", width = \"{1}\"", brush, width);
	}

	/**
	 * This is a shallow copy. The brush, the compound array and the dash pattern are shared with
	 * the new pen, not duplicated.
	 */
	protected Object clone()
	{
		Pen pen = new Pen();

		pen.alignment = alignment;
		pen.brush = brush;
		pen.compoundArray = compoundArray;
		pen.startCap = startCap;
		pen.dashOffset = dashOffset;
		pen.dashPattern = dashPattern;
		pen.dashStyle = dashStyle;
		pen.endCap = endCap;
		pen.lineJoin = lineJoin;
		pen.miterLimit = miterLimit;
		pen.dashCap = dashCap;
		pen.width = width;

		return pen;
	}
}
