package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;

/**
 * EMF+ Custom Line Cap Arrow Data structure
 */
public final class EmfPlusCustomLineCapArrowData extends EmfPlusCustomBaseLineCap
{
	private float width;
	
	/**
	 * 4-byte IEEE floating-point value that specifies the width of the arrow cap in its native coordinate system
	 */
	public float getWidth() {return width;}
	public void setWidth(float value) {this.width = value;}
	
	private float height;
	
	/**
	 * 4-byte IEEE floating-point value that specifies the vertical distance from the centerline of the arrowhead to the peak point of the arrowhead in its native coordinate system
	 */
	public float getHeight() {return height;}
	public void setHeight(float value) {this.height = value;}
	
	private float middleInset;
	
	/**
	 * 4-byte IEEE floating-point value that specifies the number of units from the end of the line to the point of attachment of the custom line cap
	 */
	public float getMiddleInset() {return middleInset;}
	public void setMiddleInset(float value) {this.middleInset = value;}
	
	/**
	 * True fills the cap and false outlines it. Defaults to false.
	 */
	private boolean fillState;
	
	/**
	 * Indicates how to fill the cap. The cap is filled if this field is set to TRUE; and it is outlined if this field is set to FALSE
	 */
	public boolean getFillState() {return fillState;}
	public void setFillState(boolean value) {this.fillState = value;}
	
	private int lineStartCap;
	
	/**
	 * Specifies the line cap at the beginning of the line list
	 */
	public int getLineStartCap() {return lineStartCap;}
	public void setLineStartCap(int value) {this.lineStartCap = value;}
	
	private int lineEndCap;
	
	/**
	 * Specifies the line cap at the end of the line list
	 */
	public int getLineEndCap() {return lineEndCap;}
	public void setLineEndCap(int value) {this.lineEndCap = value;}
	
	private int lineJoin;
	
	/**
	 * Specifies the line join used with this custom cap
	 */
	public int getLineJoin() {return lineJoin;}
	public void setLineJoin(int value) {this.lineJoin = value;}
	
	private float lineMiterLimit;
	
	/**
	 * 4-byte IEEE floating-point value that specifies the line miter limit of the custom line cap in its native coordinate system
	 */
	public float getLineMiterLimit() {return lineMiterLimit;}
	public void setLineMiterLimit(float value) {this.lineMiterLimit = value;}
	
	private float widthScale;
	
	/**
	 * 4-byte IEEE floating-point scale factor used to modify the stroke width
	 */
	public float getWidthScale() {return widthScale;}
	public void setWidthScale(float value) {this.widthScale = value;}
	
	/**
	 * Starts as a fresh point, so the getter never returns null here.
	 */
	private PointF fillHotSpot = new PointF();
	
	/**
	 * A point that indicates the offset of the filled cap from the beginning of the line
	 */
	public PointF getFillHotSpot() {return fillHotSpot;}
	/**
	 * Copies the value into the existing point rather than keeping the reference. A null argument
	 * throws NullPointerException.
	 */
	public void setFillHotSpot(PointF value) {value.CloneTo(this.fillHotSpot);}
	
	/**
	 * Starts as a fresh point, so the getter never returns null here.
	 */
	private PointF lineHotSpot = new PointF();
	
	/**
	 * A point that indicates the offset of the outlined cap from the beginning of the line
	 */
	public PointF getLineHotSpot() {return lineHotSpot;}
	/**
	 * Copies the value into the existing point. A null argument throws NullPointerException.
	 */
	public void setLineHotSpot(PointF value) {value.CloneTo(this.lineHotSpot);}
}
