/*
 * Holds character formatting: font name, an optional size, bold, italic, underline and
 * strikethrough flags, superscript or subscript, and font and highlight colours. Setters return
 * the self-typed T so calls can be chained on subclasses. Colours are kept as Color2 and passed
 * through copy() on every internal read and write. getFontStyle and getOriginPosition fold the
 * flags into small codes, which hashCode combines with the other fields.
 */
package com.belvovio.metadata.internal.c.a.n;

import java.awt.Color;

/** 
 Defines the style which can be applied to document elements. 
*/
public class Style<T extends Style>
{
	private String fontName;

	/**
	 * Both limits come from DisplayUnitsConverter.halfPointToPoint applied to 12 and 288;
	 * setFontSize rejects sizes outside them, ends included.
	 */
	static final int MinFontSize = DisplayUnitsConverter.halfPointToPoint(12);
	static final int MaxFontSize = DisplayUnitsConverter.halfPointToPoint(288);

	/**
	 * null means no size was set; getActualFontSize then falls back to the system default font
	 * size.
	 */
	private Integer fontSize;
	private boolean italic;
	private boolean bold;
	private boolean underline;
	private boolean strikethrough;
	private boolean superscript;
	private boolean subscript;
	private com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 fontColorInternal = new com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2();
	private com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 highlightInternal = new com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2();

	static float getDefaultFontSize()
	{
		return com.belvovio.metadata.internal.c.a.n.internal.drawing.SystemFonts.getDefaultFont().getSize();
	}

	/** 
	 Gets/sets a value indicating whether the font is bold. 
	*/
	public final boolean isBold()
	{
		return bold;
	}

	public final T setBold(boolean value)
	{
		this.bold = value;
		// The cast is unchecked, so chaining yields the subclass type only when a subclass names
		// itself as T; every setter ends this way.
		return (T)this;
	}

	/** 
	 Gets/sets a value indicating whether the font is italic. 
	*/
	public final boolean isItalic()
	{
		return italic;
	}

	public final T setItalic(boolean value)
	{
		this.italic = value;
		return (T)this;
	}

	/** 
	 Gets/sets a value indicating whether the font is underlined. 
	*/
	public final boolean isUnderline()
	{
		return underline;
	}

	public final T setUnderline(boolean value)
	{
		this.underline = value;
		return (T)this;
	}

	/** 
	 Gets/sets a value indicating whether the font is strikethrough.

	 <value>
	  <c>true</c> if strikethrough font; otherwise, <c>false</c>.
	 </value>
	*/
	public final boolean isStrikethrough()
	{
		return strikethrough;
	}

	public final T setStrikethrough(boolean value)
	{
		this.strikethrough = value;
		return (T)this;
	}

	/** 
	 Gets/sets a value indicating whether the font is superscript.
	*/
	public final boolean isSuperscript()
	{
		return superscript;
	}

	public final T setSuperscript(boolean value)
	{
		// Turning one of superscript or subscript on turns the other off, so at most one is true.
		// The nested call passes false, which does not call back, so the two setters cannot
		// recurse endlessly.
		if (value == true)
		{
			setSubscript(false);
		}

		superscript = value;

		return (T)this;
	}

	/** 
	 Gets/sets a value indicating whether the font is subscript.
	*/
	public final boolean isSubscript()
	{
		return subscript;
	}

	public final T setSubscript(boolean value)
	{
		if (value == true)
		{
			setSuperscript(false);
		}
		subscript = value;
		return (T)this;
	}

	/** 
	 Gets/sets the name of the font.
	*/
	public final String getFontName()
	{
		return fontName;
	}

	public final T setFontName(String value)
	{
		fontName = value;
		return (T)this;
	}

	/** 
	 Gets/sets the size of the font. If not set, the system default size is used.
	*/
	public final Integer getFontSize()
	{
		return getInternalFontSize();
	}

	public final T setFontSize(Integer value)
	{
		// null skips both checks and clears the size.
		if (value != null && (int)value < MinFontSize)
		{
			throw new IllegalArgumentException(String.format("FontSize MUST BE greater or equal to %d", MinFontSize));
		}

		if (value != null && MaxFontSize < (int)value)
		{
			throw new IllegalArgumentException(String.format("FontSize MUST BE less or equal to %d", MaxFontSize));
		}

		setInternalFontSize(value);
		return (T)this;
	}

	final Integer getInternalFontSize()
	{
		return fontSize;
	}

	final void setInternalFontSize(Integer value)
	{
		fontSize = value;
	}

	final float getActualFontSize()
	{
		if (getFontSize() != null)
		{
			return (float)(int)getFontSize();
		}
		return getDefaultFontSize();
	}

	/** 
	 Gets/sets the color of the font. 
	*/
	public final Color getFontColor()
	{
		return com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2.toColor(getFontColorInternal());
	}

	com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 getFontColorInternal()
	{
		// Hands out a copy, and the setter stores a copy, so a caller changing the returned Color2
		// leaves this style as it is.
		return fontColorInternal.copy();
	}

	public final T setFontColor(Color value)
	{
		setFontColorInternal(com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2.fromColor(value));
		return (T)this;
	}

	void setFontColorInternal(com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 value)
	{
		fontColorInternal = value.copy();
	}

	/** 
	 Gets/sets highlight color of the character.
	*/
	public final Color getHighlight()
	{
		return com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2.toColor(getHighlightInternal());
	}

	com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 getHighlightInternal()
	{
		return highlightInternal.copy();
	}

	public final T setHighlight(Color value)
	{
		setHighlightInternal(com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2.fromColor(value));
		return (T)this;
	}

	void setHighlightInternal(com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 value)
	{
		highlightInternal = value.copy();
	}

	public final int getFontStyle()
	{
		// Packs the four flags into bits 1, 2, 4 and 8; bold with underline, for example, gives 1
		// | 4 = 5.
		int sFontStyle = 0;
		if (isBold())
		{
			sFontStyle |= 1;
		}
		if (isItalic())
		{
			sFontStyle |= 2;
		}
		if (isUnderline())
		{
			sFontStyle |= 4;
		}
		if (isStrikethrough())
		{
			sFontStyle |= 8;
		}

		return sFontStyle;
	}

	final int getOriginPosition()
	{
		int position = 0; // rtfOriginNormal;
		// Subscript is checked first, though the setters already keep both from being true at
		// once.
		if (isSubscript())
		{
			position = 1; // rtfOriginSubscript;
		}
		else if (isSuperscript())
		{
			position = 2; // rtfOriginSuperscript;
		}

		return position;
	}

	@Override
	public int hashCode()
	{
		// Each component is folded in by multiplying the running value by 397 and XOR-ing the next
		// hash, letting int overflow wrap. A null name or size adds 0, and the boolean flags enter
		// through getFontStyle and getOriginPosition.
		int temp = (getHighlightInternal().hashCode() * 397);
		temp = temp ^ getFontColorInternal().hashCode();
		temp = temp * 397;
		temp = temp ^ (getFontName() != null ? getFontName().hashCode() : 0);
		temp = temp * 397;
		temp = temp ^ (getFontSize() != null ? getFontSize().hashCode() : 0);
		temp = temp * 397;
		temp = temp ^ com.belvovio.metadata.internal.c.a.n.internal.core.Equality.hash(getFontStyle());
		temp = temp * 397;
		temp = temp ^ com.belvovio.metadata.internal.c.a.n.internal.core.Equality.hash(getOriginPosition());

		return temp;
	}
}
