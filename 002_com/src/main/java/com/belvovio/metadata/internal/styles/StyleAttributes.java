/*
 * Holds one style entry's colour and font attributes, which may either carry their own values or
 * read colour values through a parent entry in a StyleCollection2 at a fixed index. The colour
 * index, foreground and background getters defer to that parent while one is set. The matching
 * setters first detach, copying the parent's values in, so that a later write changes only this
 * entry. The scheme and font strings are always local and never detach. Equality and hashing read
 * colours through the getters, so an inheriting entry compares by its resolved values.
 */
package com.belvovio.metadata.internal.styles;

import java.awt.Color;
import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

public class StyleAttributes extends BaseStyle implements IStyleCopyable, Cloneable {

	/**
	 * While non-null, colour reads are delegated to the item at parentIndex in this collection.
	 */
	private StyleCollection2 parent;
	private int parentIndex;
	private int colorIndex;
	private ColorValue foregroundColor;
	private ColorValue backgroundColor;
	private String schemeName;
	private String schemeColorName;
	private String schemeTint;

	private String fontName;
	private String fontFamily;
	private String fontCharset;

	StyleAttributes() {
		reset();
	}

	/**
	 * Leaves the local colour fields null; they are not read while the parent is set.
	 */
	StyleAttributes(StyleCollection2 styleCollection, int index) {
		parent = styleCollection;
		parentIndex = index;
	}

	/**
	 * Does not touch parentIndex, which is only used while a parent is set.
	 */
	public void reset() {
		parent = null;
		colorIndex = 0;
		foregroundColor = ColorValue.EMPTY;
		backgroundColor = ColorValue.EMPTY;

		schemeName = null;
		schemeColorName = null;
		schemeTint = null;

		fontName = null;
		fontFamily = null;
		fontCharset = null;
	}

	public boolean equalsAttributes(StyleAttributes other) {
		try {
			if (TypeCaster.referenceEquals(null, other)) {
				return false;
			}

			if (TypeCaster.referenceEquals(this, other)) {
				return true;
			}

			// Colours are compared through the getters and strings through the fields, matching
			// hashCode field for field.
			return (getColorIndex() == other.getColorIndex() &&
				ColorValue.areEqual(getForegroundColor(), other.getForegroundColor()) && ColorValue.areEqual(getBackgroundColor(), other.getBackgroundColor()) &&
				StringUtils2.areEqual(schemeName, other.schemeName) && StringUtils2.areEqual(schemeColorName, other.schemeColorName) && StringUtils2.areEqual(schemeTint, other.schemeTint) &&
				StringUtils2.areEqual(fontName, other.fontName) &&
				StringUtils2.areEqual(fontFamily, other.fontFamily) &&
				StringUtils2.areEqual(fontCharset, other.fontCharset));
		} catch (Exception e) {
			// Any exception from a comparison helper is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {

		if (TypeCaster.referenceEquals(null, obj)) {
			return false;
		}

		if (TypeCaster.referenceEquals(this, obj)) {
			return true;
		}

		// An exact class check, so an instance of any subclass is never equal to a
		// StyleAttributes.
		if (obj.getClass() != StyleAttributes.class) {
			return false;
		}

		return equalsAttributes((StyleAttributes) obj);
	}

	@Override
	public int hashCode() {
		// Colour values go through the getters, as in equalsAttributes, so two attributes that are
		// equal through a parent hash the same.
		ColorValue fg = getForegroundColor();
		ColorValue bg = getBackgroundColor();
		// Folds each field with a multiply by 397 and XOR, with null strings or colours counting
		// as 0.
		return (((((((getColorIndex() * 397 ^ (fg != null ? fg.hashCode() : 0)) * 397 ^
			(bg != null ? bg.hashCode() : 0)) * 397 ^ (schemeName != null ? schemeName.hashCode() : 0)) * 397 ^
			(schemeColorName != null ? schemeColorName.hashCode() : 0)) * 397 ^ (schemeTint != null ? schemeTint.hashCode() : 0)) * 397 ^
			(fontName != null ? fontName.hashCode() : 0)) * 397 ^ (fontFamily != null ? fontFamily.hashCode() : 0)) * 397 ^
			(fontCharset != null ? fontCharset.hashCode() : 0);
	}

	// Copies the inherited values locally so the attribute can be changed on its own
	private void detachFromParent() {
		beforeChange();

		if (hasParent()) {
			// copyFrom reads the colours through the getters, so values inherited along a chain of
			// parents are resolved. It also overwrites the local scheme and font strings with the
			// parent's.
			copyFrom(getParent());
			// Cleared after copyFrom, because copyFrom sets parent to the parent's own parent.
			parent = null;
		}
	}

	private void copyFrom(StyleAttributes src) {
		if (src == null) {
			throw new NullPointerException("Value cannot be null.\r\nParameter name: src");
		}

		this.parent = src.parent;
		this.parentIndex = src.parentIndex;

		this.colorIndex = src.getColorIndex();
		this.foregroundColor = src.getForegroundColor();
		this.backgroundColor = src.getBackgroundColor();

		this.schemeName = src.schemeName;
		this.schemeColorName = src.schemeColorName;
		this.schemeTint = src.schemeTint;

		this.fontName = src.fontName;
		this.fontFamily = src.fontFamily;
		this.fontCharset = src.fontCharset;
	}

	@Deprecated
	@Override
	public boolean isInherited() {
		return hasParent();
	}

	@Deprecated
	@Override
	public IStyleCopyable deepClone() {
		if (hasParent()) {
			throw new IllegalStateException("Cannot clone an inherited attribute.");
		}

		// Refused while inherited, since the copy would share the same parent link instead of
		// holding values.
		return (StyleAttributes) memberwiseClone();
	}

	final boolean hasParent() {
		if (parent != null) {
			return true;
		} else {
			return false;
		}
	}

	final ColorValue getBackgroundColor() {
		if (hasParent()) {
			return getParent().getBackgroundColor();
		}

		return backgroundColor;
	}

	final void setBackgroundColor(ColorValue av) {
		detachFromParent();
		backgroundColor = av;
	}

	public void setColor(Color color) {
		// The scheme fields are cleared after the setter, because detaching copies in the parent's
		// scheme strings.
		setForegroundColor(ColorValue.fromColor(color));

		schemeName = null;
		schemeColorName = null;
		schemeTint = null;
	}

	final ColorValue getForegroundColor() {
		if (hasParent()) {
			return getParent().getForegroundColor();
		}
		return foregroundColor;
	}

	final void setForegroundColor(ColorValue av) {
		detachFromParent();
		foregroundColor = av;
	}

	public int getColorIndex() {
		if (hasParent()) {
			return getParent().getColorIndex();
		}

		return colorIndex;
	}

	public void setColorIndex(int i) {
		detachFromParent();
		colorIndex = i;
	}

	final String getSchemeName() {
		return schemeName;
	}

	final void setSchemeName(String s) {
		schemeName = s;
	}

	final String getSchemeColorName() {
		return schemeColorName;
	}

	final void setSchemeColorName(String s) {
		schemeColorName = s;
	}

	final String getSchemeTint() {
		return schemeTint;
	}

	final void setSchemeTint(String s) {
		schemeTint = s;
	}

	final String getFontName() {
		return fontName;
	}

	final void setFontName(String s) {
		fontName = s;
	}

	final String getFontFamily() {
		return fontFamily;
	}

	final void setFontFamily(String s) {
		fontFamily = s;
	}

	final String getFontCharset() {
		return fontCharset;
	}

	final void setFontCharset(String s) {
		fontCharset = s;
	}

	final boolean hasColor() {
		// Index 65535 gives false, and so does index 0 with an empty background. For example,
		// index 0 with a non-empty background gives true, and index 5 gives true regardless of
		// background.
		if (getColorIndex() != 65535 && !(getColorIndex() == 0 && getBackgroundColor().isEmpty())) {
			return true;
		}
		return false;
	}

	final StyleAttributes cloneStandalone() {
		if (hasParent()) {
			throw new IllegalStateException("Cannot clone an inherited attribute.");
		}

		return (StyleAttributes) memberwiseClone();
	}

	private StyleAttributes getParent() {
		// Looks up the item on each call, so reads follow whatever the collection currently holds
		// at parentIndex.
		return (StyleAttributes) parent.getItem(parentIndex);
	}

	protected Object memberwiseClone() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			// Wraps the checked exception so that callers of both clone methods need not handle
			// it.
			throw new IllegalStateException(e);
		}
	}

}
