/*
 * Defines the inherited cursor property: its name, numeric id, an AUTO default and a table of
 * seventeen cursor keywords that getKeywords exposes. Only data is added here; everything else is
 * inherited from CssDisplayBaseProperty.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssDisplayBaseProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValues;

public class CursorProperty extends CssDisplayBaseProperty
{
	/**
	 * One static table serves every CursorProperty. Java runs the static block below before any
	 * instance exists, so the table is already filled by then.
	 */
	private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

	@Override
	public String getPropertyName()
	{
		return "cursor";
	}

	@Override
	public int getPropertyId()
	{
		return 90;
	}

	@Override
	public boolean isInherited()
	{
		// Returns true, unlike the border-left-width, position and top properties in this package,
		// which return false.
		return true;
	}

	@Override
	public CssValue getDefaultValue()
	{
		return CssValues.CssKeywords.AUTO;
	}

	@Override
	public KeywordMap<CssValue> getKeywords()
	{
		return keywords;
	}

	static
	{
		// Each put binds the lowercase CSS spelling to its shared constant. The eight resize
		// entries follow compass points; for example, ne-resize maps to NE_RESIZE.
		keywords.put("auto", CssValues.CssKeywords.AUTO);
		keywords.put("crosshair", CssValues.CssKeywords.CROSSHAIR);
		keywords.put("default", CssValues.CssKeywords.DEFAULT);
		keywords.put("pointer", CssValues.CssKeywords.POINTER);
		keywords.put("move", CssValues.CssKeywords.MOVE);
		keywords.put("e-resize", CssValues.CssKeywords.E_RESIZE);
		keywords.put("ne-resize", CssValues.CssKeywords.NE_RESIZE);
		keywords.put("nw-resize", CssValues.CssKeywords.NW_RESIZE);
		keywords.put("n-resize", CssValues.CssKeywords.N_RESIZE);
		keywords.put("se-resize", CssValues.CssKeywords.SE_RESIZE);
		keywords.put("sw-resize", CssValues.CssKeywords.SW_RESIZE);
		keywords.put("s-resize", CssValues.CssKeywords.S_RESIZE);
		keywords.put("w-resize", CssValues.CssKeywords.W_RESIZE);
		keywords.put("text", CssValues.CssKeywords.TEXT);
		keywords.put("wait", CssValues.CssKeywords.WAIT);
		keywords.put("help", CssValues.CssKeywords.HELP);
		keywords.put("progress", CssValues.CssKeywords.PROGRESS);
	}
}
