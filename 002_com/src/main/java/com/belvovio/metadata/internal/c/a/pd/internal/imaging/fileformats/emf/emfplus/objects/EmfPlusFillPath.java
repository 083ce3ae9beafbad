package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Class for EMF+ Fill Path subtype
 */
public final class EmfPlusFillPath extends EmfPlusStructureObjectType
{
	/**
	 * Null until set. The path is shared with the caller.
	 */
	private EmfPlusPath fillPath;
	
	/**
	 * An EmfPlusPath object that defines the fill path or closed curve to be used by a cap
	 */
	public EmfPlusPath getFillPath() {return fillPath;}
	public void setFillPath(EmfPlusPath value) {this.fillPath = value;}
}
