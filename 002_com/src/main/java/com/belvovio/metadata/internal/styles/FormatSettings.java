/*
 * Holds a set of text layout values (font size, scale, indent, spacing, line count, flags and five
 * font slots) that the package-private constructor fills with fixed defaults. Callers read these
 * values through getters, and only consumePending changes state afterwards. copy produces a
 * shallow duplicate through Object.clone.
 */
package com.belvovio.metadata.internal.styles;

public class FormatSettings implements Cloneable
{
	private int fontSize;
	private float scale;
	private int indent;
	private boolean keepFlag;
	private boolean wrapFlag;
	private boolean hiddenFlag;
	private int spacingBefore;
	private int spacingAfter;
	private int lineCount;
	private FontCode latinFont;
	private FontCode eastAsiaFont;
	private FontCode complexFont;
	private FontCode symbolFont;
	private FontCode hintFont;
	private boolean pendingFlag;
	
	FormatSettings()
	{
		fontSize = 13;
		scale = 0.576f;
		indent = 5;
		keepFlag = true;
		wrapFlag = true;
		spacingBefore = 0;
		spacingAfter = 1;
		lineCount = 13;
		latinFont = FontCode.LATIN;
		eastAsiaFont = FontCode.EAST_ASIA;
		complexFont = FontCode.COMPLEX;
		symbolFont = FontCode.SYMBOL;
		hintFont = FontCode.HINT;
	}
	
	/**
	 * This is a shallow copy: primitive fields are duplicated, but each FontCode reference still
	 * points at the same object as the source.
	 */
	final FormatSettings copy() {
		return (FormatSettings)memberwiseClone();
	}
	
	public boolean isKeep() {
		return keepFlag;
	}
	
	public boolean isWrap() {
		return wrapFlag;
	}
	
	public boolean isHidden() {
		return hiddenFlag;
	}
	
	public int getLatinFontIndex() {
		return latinFont.getIndex();
	}
	
	/**
	 * Passes the latin font's code through PropertyHelper.mapFontCode, whereas getLatinFontIndex
	 * returns the index without any mapping.
	 */
	public int getLatinFontCode() {
		return PropertyHelper.mapFontCode(latinFont.getCode());
	}
	
	public int getEastAsiaFontIndex() {
		return eastAsiaFont.getIndex();
	}
	
	public int getEastAsiaFontCode() {
		return PropertyHelper.mapFontCode(eastAsiaFont.getCode());
	}
	
	public int getFontSize() {
		return fontSize;
	}
	
	public float getScale() {
		return scale;
	}
	
	public int getIndent() {
		return indent;
	}
	
	public int getLineCount() {
		return lineCount;
	}
	
	public int getSpacingBefore() {
		return spacingBefore;
	}
	
	public int getSpacingAfter() {
		return spacingAfter;
	}
	
	final FontCode getLatinFont() {
		return latinFont;
	}
	
	final FontCode getEastAsiaFont() {
		return eastAsiaFont;
	}
	
	final FontCode getComplexFont() {
		return complexFont;
	}
	
	final FontCode getSymbolFont() {
		return symbolFont;
	}
	
	final FontCode getHintFont() {
		return hintFont;
	}
	
	/**
	 * Returns the pending flag and clears it only when consume is true, so passing false just
	 * peeks; any call after a consuming one returns false.
	 */
	final boolean consumePending(boolean consume)
	{
		boolean pending = pendingFlag;
		if (consume)
			pendingFlag = false;
		return pending;
	}
	
	/**
	 * Object.clone works here because the class implements Cloneable; the checked exception is
	 * rewrapped as an unchecked IllegalStateException so callers need no throws clause.
	 */
	protected Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
