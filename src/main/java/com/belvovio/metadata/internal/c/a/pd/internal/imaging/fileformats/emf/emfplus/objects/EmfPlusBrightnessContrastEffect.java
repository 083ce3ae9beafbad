package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * EMF+ Brightness Contrast Effect structure
 */
public final class EmfPlusBrightnessContrastEffect extends EmfPlusImageEffectsObjectType
{
	/**
	 * Signed, so negative values lower brightness. No range is enforced here.
	 */
	private int brightnessLevel;
	
	/**
	 * 4-byte INT that specifies the change in brightness. A positive value increases brightness, and a negative value decreases brightness.
	 */
	public int getBrightnessLevel() {return brightnessLevel;}
	public void setBrightnessLevel(int value) {this.brightnessLevel = value;}
	
	/**
	 * Signed, so negative values lower contrast. No range is enforced here.
	 */
	private int contrastLevel;
	
	/**
	 * 4-byte INT that specifies the change in contrast. A positive value increases contrast, and a negative value decreases contrast.
	 */
	public int getContrastLevel() {return contrastLevel;}
	public void setContrastLevel(int value) {this.contrastLevel = value;}
}
