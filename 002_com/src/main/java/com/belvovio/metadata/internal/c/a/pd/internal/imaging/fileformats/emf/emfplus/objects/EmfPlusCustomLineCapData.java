package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;

/**
 * EMF+ Custom Line Cap Data structure
 */
public final class EmfPlusCustomLineCapData extends EmfPlusCustomBaseLineCap
{
	/**
	 * Flag bits, kept raw. They are not checked against whether optional data is present.
	 */
	private int customLineCapDataFlags;
	
	/**
	 * A 4-byte bit field that describes aspects of the custom line cap data
	 */
	public int getCustomLineCapDataFlags() {return customLineCapDataFlags;}
	public void setCustomLineCapDataFlags(int value) {this.customLineCapDataFlags = value;}
	
	private int baseCap;
	
	/**
	 * A 4-byte INT that specifies the style of the base cap
	 */
	public int getBaseCap() {return baseCap;}
	public void setBaseCap(int value) {this.baseCap = value;}
	
	private float baseInset;
	
	/**
	 * A 4-byte IEEE single precision floating-point value that specifies the number of units between the end of the line and the beginning of the base of the cap
	 */
	public float getBaseInset() {return baseInset;}
	public void setBaseInset(float value) {this.baseInset = value;}
	
	private int strokeStartCap;
	
	/**
	 * A 4-byte INT that specifies the line cap style used as the start cap for the line list
	 */
	public int getStrokeStartCap() {return strokeStartCap;}
	public void setStrokeStartCap(int value) {this.strokeStartCap = value;}
	
	private int strokeEndCap;
	
	/**
	 * A 4-byte INT that specifies the line cap style used as the end cap for the line list
	 */
	public int getStrokeEndCap() {return strokeEndCap;}
	public void setStrokeEndCap(int value) {this.strokeEndCap = value;}
	
	private int strokeJoin;
	
	/**
	 * A 4-byte INT that specifies the line join style
	 */
	public int getStrokeJoin() {return strokeJoin;}
	public void setStrokeJoin(int value) {this.strokeJoin = value;}
	
	private float strokeMiterLimit;
	
	/**
	 * A 4-byte IEEE single-precision floating-point value that specifies the miter limit
	 */
	public float getStrokeMiterLimit() {return strokeMiterLimit;}
	public void setStrokeMiterLimit(float value) {this.strokeMiterLimit = value;}
	
	private float widthScale;
	
	/**
	 * A 4-byte IEEE single-precision floating-point value that specifies a scale value for the stroke width that contains the custom line cap
	 */
	public float getWidthScale() {return widthScale;}
	public void setWidthScale(float value) {this.widthScale = value;}
	
	/**
	 * Starts as a fresh point, so the getter never returns null.
	 */
	private PointF fillHotSpot = new PointF();
	
	/**
	 * A point that specifies the offset between origin of the cap and the beginning of a start cap
	 */
	public PointF getFillHotSpot() {return fillHotSpot;}
	/**
	 * Copies the value into the owned point, so the caller keeps its own object. A null argument
	 * throws NullPointerException.
	 */
	public void setFillHotSpot(PointF value) {value.CloneTo(this.fillHotSpot);}
	
	/**
	 * Starts as a fresh point, so the getter never returns null.
	 */
	private PointF strokeHotSpot = new PointF();
	
	/**
	 * A point that specifies the offset between origin of the cap and the beginning of an end cap
	 */
	public PointF getStrokeHotSpot() {return strokeHotSpot;}
	/**
	 * Copies the value into the owned point. A null argument throws NullPointerException.
	 */
	public void setStrokeHotSpot(PointF value) {value.CloneTo(this.strokeHotSpot);}
	
	/**
	 * May stay null when the cap has no optional data.
	 */
	private EmfPlusCustomLineCapOptionalData optionalData;
	
	/**
	 * A CustomLineCapOptionalData object
	 */
	public EmfPlusCustomLineCapOptionalData getOptionalData() {return optionalData;}
	public void setOptionalData(EmfPlusCustomLineCapOptionalData value) {this.optionalData = value;}
}
