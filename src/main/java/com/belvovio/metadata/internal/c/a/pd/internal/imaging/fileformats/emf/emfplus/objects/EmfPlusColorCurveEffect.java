package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * EMF+ Color Curve Effect structure
 */
public final class EmfPlusColorCurveEffect extends EmfPlusImageEffectsObjectType
{
	/**
	 * Raw int code for the adjustment kind, not validated here.
	 */
	private int curveAdjustment;
	
	/**
	 * 4-byte INT that specifies what type of image curve adjustment to perform
	 */
	public int getCurveAdjustment() {return curveAdjustment;}
	public void setCurveAdjustment(int value) {this.curveAdjustment = value;}
	
	/**
	 * Raw int code, and it may select more than one channel.
	 */
	private int curveChannel;
	
	/**
	 * 4-byte INT that specifies the color channel or channels to be modified
	 */
	public int getCurveChannel() {return curveChannel;}
	public void setCurveChannel(int value) {this.curveChannel = value;}
	
	/**
	 * Signed intensity value, stored without clamping.
	 */
	private int adjustmentIntensity;
	
	/**
	 * 4-byte INT that specifies the adjustment intensity.
	 */
	public int getAdjustmentIntensity() {return adjustmentIntensity;}
	public void setAdjustmentIntensity(int value) {this.adjustmentIntensity = value;}
}
