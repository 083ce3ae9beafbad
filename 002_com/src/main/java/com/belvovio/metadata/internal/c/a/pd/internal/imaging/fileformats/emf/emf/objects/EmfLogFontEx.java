/*
 * Extends the logical font with full name, style and script strings. It is built from an existing
 * EmfLogFont whose fields are copied one by one through this class's setters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;

public class EmfLogFontEx extends EmfLogFont
{
	/**
	 * The full name.
	 */
	private String fullName;

	public String getFullName()
	{
		return fullName;
	}

	public void setFullName(String value)
	{
		fullName = value;
	}

	/**
	 * The style.
	 */
	private String style;

	public String getStyle()
	{
		return style;
	}

	public void setStyle(String value)
	{
		style = value;
	}

	/**
	 * The script.
	 */
	private String script;

	public String getScript()
	{
		return script;
	}

	public void setScript(String value)
	{
		script = value;
	}

	public EmfLogFontEx(EmfLogFont logFont)
	{
		super();

		// Copying through setHeight means a source height of 0 arrives as 12. The face name and
		// pitch-and-family overwrite the defaults set by super(), while fullName, style and script
		// stay null for the caller to set.
		this.setHeight(logFont.getHeight());
		this.setWidth(logFont.getWidth());
		this.setEscapement(logFont.getEscapement());
		this.setOrientation(logFont.getOrientation());
		this.setWeight(logFont.getWeight());
		this.setItalic(logFont.getItalic());
		this.setUnderline(logFont.getUnderline());
		this.setStrikeout(logFont.getStrikeout());
		this.setCharSet(logFont.getCharSet());
		this.setOutPrecision(logFont.getOutPrecision());
		this.setClipPrecision(logFont.getClipPrecision());
		this.setQuality(logFont.getQuality());
		this.setPitchAndFamily(logFont.getPitchAndFamily());
		this.setFacename(logFont.getFacename());
	}

	@Override
	public MetaObject a()
	{
		return super.a();
	}
}
