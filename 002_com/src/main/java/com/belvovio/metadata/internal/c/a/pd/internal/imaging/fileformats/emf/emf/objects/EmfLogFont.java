/*
 * Holds a logical font record: numeric size and angle fields, byte flags and precision codes, a
 * WmfPitchAndFamily, and a face name. Only the height and pitch-and-family setters contain logic;
 * the rest store what they are given. The constructor supplies the pitch-and-family target and the
 * initial face name, z49.m1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects.WmfPitchAndFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z49;

public class EmfLogFont extends EmfObject
{
	/**
	 * Stored by setHeight in place of 0.
	 */
	private static final int DEFAULT_HEIGHT = 12;

	/**
	 * The height.
	 */
	private int height;

	public int getHeight()
	{
		return height;
	}

	/**
	 * Zero maps to DEFAULT_HEIGHT: setHeight(0) stores 12, while setHeight(-16) or setHeight(20)
	 * is stored as given. A fresh object still reports 0 until this setter runs, since the field
	 * starts at the int default.
	 */
	public void setHeight(int value)
	{
		if (value != 0)
		{
			height = value;
		}
		else
		{
			height = DEFAULT_HEIGHT;
		}
	}

	/**
	 * The width.
	 */
	private int width;

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int value)
	{
		width = value;
	}

	/**
	 * The escapement.
	 */
	private int escapement;

	public int getEscapement()
	{
		return escapement;
	}

	public void setEscapement(int value)
	{
		escapement = value;
	}

	/**
	 * The orientation.
	 */
	private int orientation;

	public int getOrientation()
	{
		return orientation;
	}

	public void setOrientation(int value)
	{
		orientation = value;
	}

	/**
	 * The weight.
	 */
	private int weight;

	public int getWeight()
	{
		return weight;
	}

	public void setWeight(int value)
	{
		weight = value;
	}

	/**
	 * The italic.
	 */
	private byte italic;

	public byte getItalic()
	{
		return italic;
	}

	public void setItalic(byte value)
	{
		italic = value;
	}

	/**
	 * The underline.
	 */
	private byte underline;

	public byte getUnderline()
	{
		return underline;
	}

	public void setUnderline(byte value)
	{
		underline = value;
	}

	/**
	 * The strike out.
	 */
	private byte strikeout;

	public byte getStrikeout()
	{
		return strikeout;
	}

	public void setStrikeout(byte value)
	{
		strikeout = value;
	}

	/**
	 * The char set.
	 */
	private byte charSet;

	public byte getCharSet()
	{
		return charSet;
	}

	public void setCharSet(byte value)
	{
		charSet = value;
	}

	/**
	 * The out precision.
	 */
	private byte outPrecision;

	public byte getOutPrecision()
	{
		return outPrecision;
	}

	public void setOutPrecision(byte value)
	{
		outPrecision = value;
	}

	/**
	 * The clip precision.
	 */
	private byte clipPrecision;

	public byte getClipPrecision()
	{
		return clipPrecision;
	}

	public void setClipPrecision(byte value)
	{
		clipPrecision = value;
	}

	/**
	 * The quality.
	 */
	private byte quality;

	public byte getQuality()
	{
		return quality;
	}

	public void setQuality(byte value)
	{
		quality = value;
	}

	/**
	 * The pitch and family.
	 */
	private WmfPitchAndFamily pitchAndFamily;

	public WmfPitchAndFamily getPitchAndFamily()
	{
		return pitchAndFamily;
	}

	public void setPitchAndFamily(WmfPitchAndFamily value)
	{
		// Writes into the instance made in the constructor rather than replacing it, so the getter
		// keeps returning that same object; a null value throws NullPointerException.
		value.CloneTo(pitchAndFamily);
	}

	/**
	 * The facename.
	 */
	private String facename;

	public String getFacename()
	{
		return facename;
	}

	public void setFacename(String value)
	{
		facename = value;
	}

	public EmfLogFont()
	{
		pitchAndFamily = new WmfPitchAndFamily();
		facename = z49.m1;
	}

	/**
	 * Returns super.a() with nothing added; facename and pitchAndFamily get no separate handling
	 * here.
	 */
	@Override
	public MetaObject a()
	{
		return super.a();
	}
}
