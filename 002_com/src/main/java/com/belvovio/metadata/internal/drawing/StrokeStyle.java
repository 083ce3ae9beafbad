package com.belvovio.metadata.internal.drawing;

import com.belvovio.metadata.internal.imaging.core.drawing.Image2;
import com.belvovio.metadata.internal.imaging.core.drawing.platform.awt.graphics.brushes.Dimensions;
import com.belvovio.metadata.internal.imaging.core.drawing.platform.awt.graphics.brushes.currentColor;
import com.belvovio.metadata.internal.imaging.core.drawing.platform.awt.graphics.brushes.MathUtil2;
import com.belvovio.metadata.internal.imaging.core.drawing.system.exceptions.NotSupportedException;

import java.awt.BasicStroke;
import java.awt.Stroke;

public class StrokeStyle
{
	
	private Watch brush;
	private float	dashPhase;
	private float[]	dashArray;
	private int alignment;
	private int dashStyle;
	private MathUtil2 strokeAttributes;
	private int capStyle;
	private int joinStyle;
	private int brushType;
	private float miterLimit;
	private int renderHint;
	private float width;
	static private float[] emptyDash = {};
	static private float[] dash31 = { 3f, 1f };
	static private float[] dash11 = { 1f, 1f };
	static private float[] dash3111 = { 3f, 1f, 1f, 1f };
	static private float[] dash311111 = { 3f, 1f, 1f, 1f, 1f, 1f };

	
	
	/**
	 * Initializes a new instance of the <see cref="StrokeStyle"/> class.
	 * 
	 * @param brush
	 *            The brush used to render the stroked path.
	 */
	public StrokeStyle(Watch brush)
	{
		this(brush, 1f);
	}

	/**
	 * Initializes a new instance of the <see cref="StrokeStyle"/> class.
	 * 
	 * @param c
	 *            The color of the stroke.
	 */
	public StrokeStyle(Image2 c)
	{
		this(c, 1f);
	}

	
	
	/**
	 * Initializes a new instance of the <see cref="StrokeStyle"/> class.
	 * 
	 * @param c
	 *            The color of the stroke.
	 * @param width
	 *            The width of the stroke.
	 */
	public StrokeStyle(Image2 c, float width)
	{
		this (new DecodeResult(c), width);
	}
	
	/**
	 * Initializes a new instance of the <see cref="StrokeStyle"/> class.
	 * 
	 * @param brush
	 *            The brush used to render the stroked path.
	 * @param width
	 *            The width of the stroke.
	 */
	public StrokeStyle(Watch brush, float width)
	{
		// The brush is deep-cloned, so later changes to the caller's brush do not affect this
		// stroke.
		this.brush = (Watch) brush.deepClone();
		this.width = width;
		this.dashStyle = 0;
		this.renderHint = 0;
		this.alignment = 0;
		this.capStyle = 0;
		this.brushType = 0;
		this.joinStyle = 0;
		// The miter limit starts at 10, matching the default that BasicStroke uses.
		this.miterLimit = 10f;
		this.strokeAttributes = new MathUtil2();
		// A new stroke is solid: dash style 0 with the shared empty dash array.
		this.dashArray = emptyDash;
	}

	/**
	 * Gets or sets the type of the brush.
	 * 
	 * @return The type of the brush.
	 */
	public int getBrushType()
	{
		return brushType;
	}

	public void setBrushType(int value)
	{
		brushType = value;
	}

	/**
	 * Gets the brush used to render the stroked path.
	 * 
	 * @return The brush used to render the stroked path.
	 */
	public Watch getBrush()
	{
		return brush;
	}

	/**
	 * Gets the color used for a stroke pen.
	 * 
	 * @return The color.
	 */
	public Image2 getColor()
	{
		// Only solid and Dimensions brushes carry a single color; other brushes yield the empty
		// color.
		if (brush instanceof DecodeResult)
		{
			return ((DecodeResult) brush).getColor();
		}
		if (brush instanceof Dimensions)
		{
			return ((Dimensions) brush).getColor();
		}
		return Image2.empty();
		
	}

	/**
	 * Gets or sets the alignment of a stroke on the outline of the path.
	 * 
	 * @return The alignment of a stroke on the outline of the path.
	 */
	public int getAlignment()
	{
		return alignment;
	}

	public void setAlignment(int value)
	{
		alignment = value;
	}

	/**
	 * Gets or sets the distance into the dash pattern to start the dash.
	 * 
	 * @return The offset from the start of the dash line to the start of the
	 *         pattern.
	 */
	public float getDashPhase()
	{
		return dashPhase;
	}

	public void setDashPhase(float value)
	{
		dashPhase = value;
	}

	/**
	 * Gets or sets the array of custom dash values.
	 * 
	 * @return The array of floats that specify the lengths of alternating dashes
	 *         and spaces in a dash pattern.
	 */
	public float[] getDashArray()
	{
		return dashArray;
	}

	public void setDashArray(float[] value)
	{
		dashArray = value;
		// 0 = solid, 5 = user-defined pattern
		dashStyle = (dashArray == null) ? 0 : 5;
	}

	/**
	 * Ignores the given array; the dash array is left unchanged.
	 * @param arr The dash array.
	 */
	public void resetDashArray(float[] arr)
	{
	}

	/**
	 * Sets dash style.
	 * @param value The dash style.
	 */
	public void setDashStyle(int value)
	{
		dashStyle = value;
		
		// Styles 1 to 4 select shared preset arrays, which callers must not modify; unknown values
		// keep the given style code but get no dashes.
		switch (value)
		{
			case 0:
				dashArray = emptyDash;
				break;
			case 1:
				dashArray = dash31;
				break;
			case 2:
				dashArray = dash11;
				break;
			case 3:
				dashArray = dash3111;
				break;
			case 4:
				dashArray = dash311111;
				break;
			default:
				dashArray = emptyDash;
				break;
		}
	}

	/**
	 * Gets or sets the rendering hint of the current stroke.
	 * 
	 * @return The rendering hint for the current stroke. #Defauls to 0.
	 */
	public int getRenderHint()
	{
		return renderHint;
	}

	/**
	 * 
	 * @param value
	 *            SetsThe rendering hint for this stroke.
	 */
	public void setRenderHint(int value)
	{
		renderHint = value;
	}

	/**
	 * Gets or sets the cap style for both ends of dashes in the stroke.
	 * 
	 * @return The cap style for both ends of dashes in the stroke.
	 */
	public int getCapStyle()
	{
		return capStyle;
	}

	public void setCapStyle(int value)
	{
		capStyle = value;
	}

	/**
	 * Gets or sets the line join style.
	 * 
	 * @return The line join style.
	 */
	public int getJoinStyle()
	{
		return joinStyle;
	}

	public void setJoinStyle(int value)
	{
		joinStyle = value;
	}

	/**
	 * Gets or sets the value that specifies the miter limit of stroke.
	 * 
	 * @return The scalar value associated with the limit of the join. #Defauls
	 *         to 10.0.
	 */
	public float getMiterLimit()
	{
		return miterLimit;
	}

	public void setMiterLimit(float value)
	{
		miterLimit = value;
	}

	/**
	 * Not supported; always throws.
	 * @return never returns
	 */
	public float[] getDashPatternUnsupported()
	{
		throw new NotSupportedException("");
	}

	/**
	 * Gets the type code of the brush.
	 * @return Returns the brushtype.
	 */
	public int computeBrushType()
	{
		// Maps the brush class to a type code; any other brush class throws instead of returning a
		// default.
		if (brush instanceof DecodeResult)
			return 0;

		if (brush instanceof Dimensions)
		{
			return 4;
		}

		if (brush instanceof MemoryStream)
		{
			return 2;
		}

		if (brush instanceof currentColor)
		{
			return 1;
		}

		throw new IllegalArgumentException("invalid brush");

	}

	public float getWidth()
	{
		return width;
	}
	
	public void setWidth(float w)
	{
		this.width = w;
	}

	public Stroke createStroke()
	{
		float[] dashes = null;
		
		switch (dashStyle)
		{
			case 0:
				dashes = emptyDash;
				break;
			case 1:
				dashes = dash31;
				break;
			case 2:
				dashes = dash11;
				break;
			case 3:
				dashes = dash3111;
				break;
			case 4:
				dashes = dash311111;
				break;
			case 5:
				// user-defined pattern, scaled by the stroke width
				if (dashArray != null)
				{
					dashes = new float[dashArray.length];
					for (int indexer = 0; indexer < (dashArray.length); ++indexer)
					{
						if (capStyle == 0)
						{
							dashes[indexer] = dashArray[indexer] * width;
						}
						else
						{
							// With other caps, each cap extends a dash by half the width at both
							// ends, so even (dash) entries lose one width and odd (gap) entries
							// gain one. For example, {3, 1} at width 2 becomes {4, 4}.
							if ((indexer & 1) == 0)
							{
								// A zero width would make every length zero, so the pattern is
								// scaled down by 100 instead.
								if (width == 0)
									dashes[indexer] = dashArray[indexer] / 100f;
								else
									dashes[indexer] = (dashArray[indexer] * width - width);

								// do not go below 0
								if (dashes[indexer] < 0)
									dashes[indexer] = 0;
							}
							else
							{
								if (width == 0)
								{
									dashes[indexer] = dashArray[indexer] / 100f;
								}
								else
								{
									dashes[indexer] = (dashArray[indexer] * width + width);
								}
							}
						}
					}
				}

				break;
			default:
				dashes = emptyDash;
				break;
		}
		
		int joint  = BasicStroke.JOIN_MITER;
		// Join style 3 also maps to miter, and unknown values keep the miter default.
		switch (joinStyle)
		{
			case 0:
			case 3:
				joint  = BasicStroke.JOIN_MITER;
				break;
			case 1:
				joint  = BasicStroke.JOIN_BEVEL;
				break;
			case 2:
				joint  = BasicStroke.JOIN_ROUND;
				break;
		}
		
		// Cap codes 20 and 18 are aliases for square and round; unknown codes keep round.
		int cap  = BasicStroke.CAP_ROUND;
		
		switch (capStyle)
		{
			case 0:
				cap = BasicStroke.CAP_BUTT;
				break;
			case 1:
			case 20:
				cap = BasicStroke.CAP_SQUARE;
				break;
			case 2:
			case 18:
				cap = BasicStroke.CAP_ROUND;
				break;
		}
		
		// The dashed constructor is used only when a dash style is set and there are dashes,
		// because BasicStroke rejects an empty dash array.
		if (dashStyle != 0 && dashes != null && dashes.length > 0)
		{
			return new BasicStroke(width, cap, joint, miterLimit,dashes,0);
		}
		else
		{
			return new BasicStroke(width, cap, joint, miterLimit);
		}
	}
}
