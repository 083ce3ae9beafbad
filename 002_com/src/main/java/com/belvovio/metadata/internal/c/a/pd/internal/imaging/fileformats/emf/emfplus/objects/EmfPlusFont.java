package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * EMF+ FONT object class.
 */
public final class EmfPlusFont extends EmfPlusGraphicsObjectType
{
	/**
	 * Null until set, and the string is stored as given.
	 */
	private String familyName;
	
	/**
	 * The font family name
	 */
	public String getFamilyName() {return familyName;}
	public void setFamilyName(String value) {this.familyName = value;}
	
	/**
	 * A bit field, so several style bits can be set together.
	 */
	private int fontStyleFlags;
	
	/**
	 * 4-byte BitField that specifies the style of a font
	 */
	public int getFontStyleFlags() {return fontStyleFlags;}
	public void setFontStyleFlags(int value) {this.fontStyleFlags = value;}
	
	private int sizeUnit;
	
	/**
	 * The unit of measure for the font size
	 */
	public int getSizeUnit() {return sizeUnit;}
	public void setSizeUnit(int value) {this.sizeUnit = value;}
	
	/**
	 * Meaningful only together with the size unit, and nothing is converted here.
	 */
	private float emSize;
	
	/**
	 * The em size of the font in units given by the size unit
	 */
	public float getEmSize() {return emSize;}
	public void setEmSize(float value) {this.emSize = value;}
}
