package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Class for EMF+ Focus Scale Data subtype
 */
public final class EmfPlusFocusScaleData extends EmfPlusStructureObjectType
{
	/**
	 * A scale factor, not a length. No range is enforced.
	 */
	private float focusScaleX;
	
	/**
	 * A 4-byte IEEE single-precision floating point value that specifies the scale factor in the horizontal direction
	 */
	public float getFocusScaleX() {return focusScaleX;}
	public void setFocusScaleX(float value) {this.focusScaleX = value;}
	
	private float focusScaleY;
	
	/**
	 * A 4-byte IEEE single-precision floating point value that specifies the scale factor in the vertical direction
	 */
	public float getFocusScaleY() {return focusScaleY;}
	public void setFocusScaleY(float value) {this.focusScaleY = value;}
	
	/**
	 * Kept independently of the two scale fields, so nothing ties this count to them.
	 */
	private int focusScaleCount;
	
	/**
	 * A 4-byte INT value that defines the number of focus scales
	 */
	public int getFocusScaleCount() {return focusScaleCount;}
	public void setFocusScaleCount(int value) {this.focusScaleCount = value;}
}
