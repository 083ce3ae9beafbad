/*
 * Caches AWT fonts by family name for lookups against the fonts installed on the system. A static
 * map filled from the local GraphicsEnvironment is passed by reference to every instance. getFont
 * and hasFont fall back to building a font by name, and any hit is added to that same shared map.
 */
package com.belvovio.metadata.internal.fontcache;

import com.belvovio.metadata.internal.compat.api.port.internal.util.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringComparerBase;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.TreeMap;

/**
 * Provides user-defined font collections with symbolizing all installed into system fonts. This class cannot be inherited.
 */
@SuppressWarnings("WeakerAccess")
public final class SystemFontCollection extends FontCollection {
	/**
	 * Every instance built with the default constructor shares this map, and loadFont adds to it,
	 * so a lookup through one instance is visible to the others.
	 */
	static TreeMap<String, java.awt.Font> systemFonts = new TreeMap<>(StringComparerBase.getCurrentIgnoreCase());

	static {
		// Only the first font returned for each family is kept; later faces of the same family are
		// skipped.
		for (Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
			String familyName = font.getFamily();
			if (!systemFonts.containsKey(familyName)) {
				systemFonts.put(familyName, font);
			}
		}
		defaultFont = new Font("", Font.PLAIN, 1);
	}

	private static java.awt.Font defaultFont;

	/**
	 * Initializes new instance of SystemFontCollection
	 */
	public SystemFontCollection() {
		super(systemFonts);
	}

	/**
	 * Re-load the system fonts list
	 */
	@SuppressWarnings("unused")
	public static void reloadSystemFonts() {
		// Instances created earlier keep the previous map, because each one holds its own
		// reference.
		systemFonts = new TreeMap<>(StringComparerBase.getCurrentIgnoreCase());
		for (Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
			String familyName = font.getFamily();
			if (!systemFonts.containsKey(familyName)) {
				systemFonts.put(familyName, font);
			}
		}
		defaultFont = new Font("", Font.PLAIN, 1);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Font getFont(String familyName) {
		Font font = super.getFont(familyName);
		if (font == null) {
			font = loadFont(familyName);
		}
		return font;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasFont(String name) {
		boolean hasFont = super.hasFont(name);
		if (!hasFont) {
			java.awt.Font font = loadFont(name);
			hasFont = (font != null);
		}
		return hasFont;
	}

	private java.awt.Font loadFont(String familyName)
	{
		java.awt.Font font = new Font(familyName, Font.PLAIN, 1);
		// A requested name that resolves to the same family as the empty-name font counts as
		// missing and is not cached.
		if (!ObjectUtils.areEqual(font.getFamily(), defaultFont.getFamily()))
		{
			fonts.put(familyName, font);
			return font;
		}
		return null;
	}

}
