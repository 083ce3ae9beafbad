package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * EMF+ Blur Effect structure
 */
public final class EmfPlusBlurEffect extends EmfPlusImageEffectsObjectType
{
	/**
	 * Expressed in pixels, as a float, so fractional radii are kept exactly as given.
	 */
	private float blurRadius;
	
	/**
	 * This value specifies the blur amount in pixels
	 */
	public float getBlurRadius() {return blurRadius;}
	public void setBlurRadius(float value) {this.blurRadius = value;}
	
	/**
	 * Defaults to false until set.
	 */
	private boolean expandEdge;
	
	/**
	 * Whether the bitmap is expanded at its edges by the blur
	 */
	public boolean getExpandEdge() {return expandEdge;}
	public void setExpandEdge(boolean value) {this.expandEdge = value;}
}
