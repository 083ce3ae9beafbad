/*
 * Collects character and paragraph formatting for a piece of rich text as mutable fields with
 * plain getters and setters. The two nullable integers, rgbColor and colorIndex, pass through
 * copy() on every get and set, so callers hold their own wrapper rather than the stored one.
 * Setting a palette clears rgbColor, and getColor then resolves a color from either the RGB value
 * or the palette. copy() makes a shallow field-by-field clone, so the palette, tabStops and info
 * objects are shared with the original.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rtf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NullableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;

public class TextProperties implements Cloneable {
	
	/**
	 * Font Name
	 */
	private String fontName;
	
	/**
	 * Font Size
	 */
	private float fontSize;
	
	/**
	 * Character Spacing
	 */
	private float characterSpacing;
	
	/**
	 * True if bold text.
	 */
	private boolean bold;
	/**
	 * True if italic.
	 */
	private boolean italic;
	/**
	 * True if underlined.
	 */
	private boolean underline;

	/**
	 * Font family
	 */
	private int fontFamily;
	/**
	 * Font style
	 */
	private int fontStyle;
	
	private Palette palette;
	
	
	/**
	 * Starts as an empty wrapper so getRgbColor and getColor can call copy() and hasValue()
	 * without a null check. Passing null to setRgbColor would throw a NullPointerException at
	 * value.copy().
	 */
	private NullableValue<Integer> rgbColor = new NullableValue<Integer>();
	
	
	private String name;
	
	
	private boolean hidden;
	
	
	private float indent;
	
	
	private float spaceBefore;
	
	
	/**
	 * Starts empty like rgbColor; getColor does not read it.
	 */
	private NullableValue<Integer> colorIndex = new NullableValue<Integer>();
	
	
	private TextInfo info;
	
	
	private boolean keepNext;
	
	
	private float lineSpacing;
	
	
	private FloatList tabStops;
	
	
	private float leftMargin;
	
	
	private float rightMargin;
	
	private boolean wordWrap;
	
	
	private boolean allCaps;
	
	
	/**
	 * Defaults to 0 until set, as do the float sizes, spacings and margins; visible likewise
	 * starts false.
	 */
	private double opacity;
	
	
	private String language;
	
	
	private int outlineLevel;
	
	
	private boolean visible;
	
	
	private float width;
	
	
	private float height;

	public final String getFontName() {
		return fontName;
	}
	public final void setFontName(String value) {
		fontName = value;
	}

	public final float getFontSize() {
		return fontSize;
	}
	public final void setFontSize(float value) {
		fontSize = value;
	}

	public final float getCharacterSpacing() {
		return characterSpacing;
	}
	public final void setCharacterSpacing(float value) {
		characterSpacing = value;
	}

	public final boolean isBold() {
		return bold;
	}
	public final void setBold(boolean value) {
		bold = value;
	}

	public final boolean isItalic() {
		return italic;
	}
	public final void setItalic(boolean value) {
		italic = value;
	}

	public final boolean isUnderline() {
		return underline;
	}
	public final void setUnderline(boolean value) {
		underline = value;
	}

	public final int getFontFamily() {
		return fontFamily;
	}
	public final void setFontFamily(int value) {
		fontFamily = value;
	}

	public final int getFontStyle() {
		return fontStyle;
	}
	public final void setFontStyle(int value) {
		fontStyle = value;
	}

	public final Palette getPalette() {
		return palette;
	}
	public final void setPalette(Palette value) {
		palette = value;
		// Drops any earlier RGB value, so getColor falls back to the new palette's color until
		// setRgbColor is called again after this.
		setRgbColor(new NullableValue<Integer>());
	}

	public final NullableValue<Integer> getRgbColor() {
		return rgbColor.copy();
	}
	public final void setRgbColor(NullableValue<Integer> value) {
		rgbColor = value.copy();
	}

	public final String getName() {
		return name;
	}
	public final void setName(String value) {
		name = value;
	}

	public final boolean isHidden() {
		return hidden;
	}
	public final void setHidden(boolean value) {
		hidden = value;
	}

	public final float getIndent() {
		return indent;
	}
	public final void setIndent(float value) {
		indent = value;
	}

	public final float getSpaceBefore() {
		return spaceBefore;
	}
	public final void setSpaceBefore(float value) {
		spaceBefore = value;
	}

	public final NullableValue<Integer> getColorIndex() {
		return colorIndex.copy();
	}
	public final void setColorIndex(NullableValue<Integer> value) {
		colorIndex = value.copy();
	}

	public final TextInfo getInfo() {
		return info;
	}
	public final void setInfo(TextInfo value) {
		info = value;
	}

	public final boolean isKeepNext() {
		return keepNext;
	}
	public final void setKeepNext(boolean value) {
		keepNext = value;
	}

	public final float getLineSpacing() {
		return lineSpacing;
	}
	public final void setLineSpacing(float value) {
		lineSpacing = value;
	}

	public final FloatList getTabStops() {
		return tabStops;
	}
	public final void setTabStops(FloatList value) {
		tabStops = value;
	}

	public final float getLeftMargin() {
		return leftMargin;
	}
	public final void setLeftMargin(float value) {
		leftMargin = value;
	}

	public final float getRightMargin() {
		return rightMargin;
	}
	public final void setRightMargin(float value) {
		rightMargin = value;
	}

	public final boolean isWordWrap() {
		return wordWrap;
	}
	public final void setWordWrap(boolean value) {
		wordWrap = value;
	}

	public final boolean isAllCaps() {
		return allCaps;
	}
	public final void setAllCaps(boolean value) {
		allCaps = value;
	}

	public final double getOpacity() {
		return opacity;
	}
	public final void setOpacity(double value) {
		opacity = value;
	}

	public final String getLanguage() {
		return language;
	}
	public final void setLanguage(String value) {
		language = value;
	}

	public final int getOutlineLevel() {
		return outlineLevel;
	}
	public final void setOutlineLevel(int value) {
		outlineLevel = value;
	}

	public final boolean isVisible() {
		return visible;
	}
	public final void setVisible(boolean value) {
		visible = value;
	}

	public final float getWidth() {
		return width;
	}
	public final void setWidth(float value) {
		width = value;
	}

	public final float getHeight() {
		return height;
	}
	public final void setHeight(float value) {
		height = value;
	}

	/**
	 * Returns a shallow clone: primitives and strings are independent, but palette, tabStops, info
	 * and the two NullableValue wrappers are the same objects. The wrappers are only replaced by
	 * the setters, never changed in place, so a later set on either object does not affect the
	 * other.
	 */
	public final TextProperties copy() {
		return (TextProperties)cloneObject();
	}
	
	/**
	 * Returns null when there is no palette or the palette reports exactly 256 colors. Otherwise a
	 * stored RGB value wins: its bytes are read lowest first, so 0x00336699 becomes fromRgb(0x99,
	 * 0x66, 0x33). Without one, the palette's own color is converted through fromNativeColor.
	 */
	public final Color2 getColor() {
		Color2 result = null;
		
		if (palette != null && palette.getColorCount() != 256) {
			if (getRgbColor().hasValue()) {
				// Each getRgbColor() call makes a fresh copy, and the Integer is unboxed to an int
				// before shifting.
				int colorValue = (int)getRgbColor().getValue();
				return Color2.fromRgb((colorValue >> 0) & 0xFF,
									  (colorValue >> 8) & 0xFF,
									  (colorValue >> 16) & 0xFF);
			}
			else {
				result = Color2.fromNativeColor(palette.getColor());
			}
		}
		
		return result;
	}
	
	/**
	 * Object.clone cannot throw here because the class implements Cloneable. The checked exception
	 * is wrapped as IllegalStateException so that copy() needs no throws clause.
	 */
	protected Object cloneObject() {
		try	{
			return this.clone();
		}
		catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Delegates to Object.clone, which copies each field by value, so reference fields end up
	 * shared.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
