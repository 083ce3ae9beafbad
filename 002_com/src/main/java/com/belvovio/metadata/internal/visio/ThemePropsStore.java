package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.text.support.DeepCopyable;

/**
 * Represents the theme properties.
 */
class ThemePropsStore implements DeepCopyable, Cloneable
{
	/**
	 * Scope of the theme properties.
	*/
	class ThemePropsScope extends NamedScope
	{
		private ThemePropsStore store;
		
		/**
		 * Creates an instance of the <see cref="ThemePropsScope"/> class.
		 * @param owner The owner store.
		 * @param parent The parent scope.
		 */
		ThemePropsScope(ThemePropsStore owner, NamedScope parent)
		{
			super(owner.getName(), parent);
			this.store = owner;
		}
		
		/**
		 * Determines whether all the properties are unset.
		 */
		@Override
		boolean isUnset()
		{
			// A scope counts as unset only when every property tracked by isAllUnset is unset.
			return store.isAllUnset();
		}
	}

	/**
	 * The flags.
	 */
	private int flags = 0;

	/**
	 * The scope of these properties.
	 */
	private NamedScope parent;
	
	/**
	 * The line color.
	 */
	private IntProp lineColor = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);

	/**
	 * The fill foreground color.
	 */
	private IntProp fillForeground = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The fill background color.
	 */
	private IntProp fillBackground = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The shadow color.
	 */
	private IntProp shadowColor = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The line width.
	 */
	private IntProp lineWeight = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The line style reference.
	 */
	private IntProp lineStyle = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The fill style reference.
	 */
	private IntProp fillStyle = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The font size.
	 */
	private IntProp fontSize = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The font weight.
	 */
	private IntProp fontWeight = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The font style.
	 */
	private IntProp fontStyle = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The text alignment.
	 */
	private IntProp textAlign = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The vertical alignment.
	 */
	private IntProp verticalAlign = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The text block margins.
	 */
	private IntProp marginLeft = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The text block margins.
	 */
	private IntProp marginRight = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The text block margins.
	 */
	private IntProp marginTop = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The text block margins.
	 */
	private IntProp marginBottom = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The line cap.
	 */
	private IntProp lineCap = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The text style.
	 */
	private IntProp textStyle = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The page offset.
	 */
	private LongProp pageOffset = new LongProp(0, Integer.MIN_VALUE);
	
	/**
	 * The shadow offset.
	 */
	private IntProp shadowOffset = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The opacity.
	 */
	private DoubleMeasure opacity = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
	
	/**
	 * The shape bounding box size.
	 */
	private LongProp shapeSize = new LongProp(0, Integer.MIN_VALUE);
	
	/**
	 * The page size.
	 */
	private LongProp pageSize = new LongProp(0, Integer.MIN_VALUE);

	/**
	 * Creates an instance of the <see cref="ThemePropsStore"/> class.
	 *
	 * @param parent The parent scope.
	 */
	ThemePropsStore(NamedScope parent)
	{
		// The scope holds a reference back to this store, so its unset test always reflects the
		// store's current values.
		this.parent = new ThemePropsScope(this, parent);
	}
	
	/**
	 * Gets the scope of these properties.
	 */
	NamedScope getParent()
	{
		return parent;
	}
		
	/**
	 * Gets the name of this property set.
	 */
	String getName()
	{
		return "ThemeProps";
	}
	
	/**
	 * Determines whether all the properties are unset.
	 */
	boolean isAllUnset()
	{
		// Only flags and the style, colour, font, alignment, margin and line cap values are
		// checked; textStyle, the offsets, opacity and the size values do not affect this result.
		return (flags == 0) && lineColor.isUnset() && fillForeground.isUnset() && fillBackground.isUnset() && shadowColor.isUnset()
			&& lineWeight.isUnset() && lineStyle.isUnset() && fillStyle.isUnset() && fontSize.isUnset() && fontWeight.isUnset() && fontStyle
				.isUnset() && textAlign.isUnset() && verticalAlign.isUnset() && marginLeft.isUnset() && marginRight.isUnset() && marginTop
					.isUnset() && marginBottom.isUnset() && lineCap.isUnset();
	}

	/**
	 * Gets the line color.
	 */
	public IntProp getLineColor()
	{
		return lineColor;
	}

	/**
	 * Sets theme line color.
	 */
	public void setLineColor(IntProp value)
	{
		lineColor = value;
	}

	/**
	 * Gets the fill foreground color
	 */
	public IntProp getFillForeground()
	{
		return fillForeground;
	}

	/**
	 * Sets the fill foreground color
	 */
	public void setFillForeground(IntProp fillForeground)
	{
		this.fillForeground = fillForeground;
	}


	/**
	 * Gets the shadow color;
	 */
	public IntProp getShadowColor()
	{
		return shadowColor;
	}
	
	/**
	 * Sets the shadow color.
	 */
	public void setShadowColor(IntProp shadowColor)
	{
		this.shadowColor = shadowColor;
	}


	/**
	 * Gets the fill background color.
	 */
	public IntProp getFillBackground()
	{
		return fillBackground;
	}
	
	/**
	 * Sets the fill background color.
	 */
	public void setFillBackground(IntProp fillBackground)
	{
		this.fillBackground = fillBackground;
	}

	
	/**
	 * Gets the LineWeight property.
	 */
	public IntProp getLineWeight()
	{
		return lineWeight;
	}
	
	/**
	 * Sets the LineWeight property.
	 */
	public void setLineWeight(IntProp lineWeight)
	{
		this.lineWeight = lineWeight;
	}

	
	/**
	 * Gets the FontSize property.
	 */
	public IntProp getFontSize()
	{
		return fontSize;
	}
	
	/**
	 * Sets the FontSize property.
	 */
	public void setFontSize(IntProp fontSize)
	{
		this.fontSize = fontSize;
	}

	
	/**
	 * Gets the FontWeight property.
	 */
	public IntProp getFontWeight()
	{
		return fontWeight;
	}
	
	/**
	 * Sets the FontWeight property.
	 */
	public void setFontWeight(IntProp fontWeight)
	{
		this.fontWeight = fontWeight;
	}

	
	/**
	 * Gets the FontStyle property.
	 */
	public IntProp getFontStyle()
	{
		return fontStyle;
	}
	
	/**
	 * Sets the FontStyle property.
	 */
	public void setFontStyle(IntProp fontStyle)
	{
		this.fontStyle = fontStyle;
	}

	
	/**
	 * Gets the TextAlign property.
	 */
	public IntProp getTextAlign()
	{
		return textAlign;
	}
	
	/**
	 * Sets the TextAlign property.
	 */
	public void setTextAlign(IntProp textAlign)
	{
		this.textAlign = textAlign;
	}

	
	/**
	 * Gets the VerticalAlign property.
	 */
	public IntProp getVerticalAlign()
	{
		return verticalAlign;
	}
	
	/**
	 * Sets the VerticalAlign property.
	 */
	public void setVerticalAlign(IntProp verticalAlign)
	{
		this.verticalAlign = verticalAlign;
	}

	
	/**
	 * Gets the MarginLeft property.
	 */
	public IntProp getMarginLeft()
	{
		return marginLeft;
	}
	
	/**
	 * Sets the MarginLeft property.
	 */
	public void setMarginLeft(IntProp marginLeft)
	{
		this.marginLeft = marginLeft;
	}

	
	/**
	 * Gets the MarginRight property.
	 */
	public IntProp getMarginRight()
	{
		return marginRight;
	}
	
	/**
	 * Sets the MarginRight property.
	 */
	public void setMarginRight(IntProp marginRight)
	{
		this.marginRight = marginRight;
	}

	
	/**
	 * Gets the MarginTop property.
	 */
	public IntProp getMarginTop()
	{
		return marginTop;
	}
	
	/**
	 * Sets the MarginTop property.
	 */
	public void setMarginTop(IntProp marginTop)
	{
		this.marginTop = marginTop;
	}

	
	/**
	 * Gets the MarginBottom property
	 */
	public IntProp getMarginBottom()
	{
		return marginBottom;
	}
	
	/**
	 * Sets the MarginBottom property
	 */
	public void setMarginBottom(IntProp marginBottom)
	{
		this.marginBottom = marginBottom;
	}

	
	/**
	 * Gets the LineCap property
	 */
	public IntProp getLineCap()
	{
		return lineCap;
	}
	
	/**
	 * Sets the LineCap property
	 */
	public void setLineCap(IntProp lineCap)
	{
		this.lineCap = lineCap;
	}
	
	/**
	 * Gets the LineStyle property
	 */
	public IntProp getLineStyle()
	{
		return lineStyle;
	}
	
	/**
	 * Sets the LineStyle property
	 */
	public void setLineStyle(IntProp lineStyle)
	{
		this.lineStyle = lineStyle;
	}
	
	/**
	 * Gets the FillStyle property
	 */
	public IntProp getFillStyle()
	{
		return fillStyle;
	}
	
	/**
	 * Sets the FillStyle property
	 */
	public void setFillStyle(IntProp fillStyle)
	{
		this.fillStyle = fillStyle;
	}

	
	/**
	 * Gets the text style.
	 */
	public IntProp getTextStyle()
	{
		return textStyle;
	}
	
	/**
	 * Gets the PageOffset.
	 */
	public LongProp getPageOffset()
	{
		return pageOffset;
	}

	
	/**
	 * Gets the ShadowOffset.
	 */
	public IntProp getShadowOffset()
	{
		return shadowOffset;
	}

	
	/**
	 * Gets the opacity.
	 */
	public DoubleMeasure getOpacity()
	{
		return opacity;
	}

	
	/**
	 * Gets the ShapeSize property.
	 */
	public LongProp getShapeSize()
	{
		return shapeSize;
	}

	
	/**
	 * Gets the PageSize property.
	 */
	public LongProp getPageSize()
	{
		return pageSize;
	}

	/**
	 * Deep clone of the object.
	 */
	@Override
	public Object deepClone() throws Exception
	{
		// The shallow clone shares the property objects with the original; deepCloneFields must
		// run before the clone is handed out, or edits to one would change the other.
		Object clone = cloneObject();
		ObjectCloner.deepCloneFields(clone);
		return clone;		
	}

	protected Object cloneObject()
	{
		try 
		{ 
			return clone(); 
		}
		catch (CloneNotSupportedException e) 
		{
		    // The class implements Cloneable, so this exception is not expected; it is turned into
		    // an unchecked error rather than declared.
		    throw new IllegalStateException(e);
		}		
	}
}
