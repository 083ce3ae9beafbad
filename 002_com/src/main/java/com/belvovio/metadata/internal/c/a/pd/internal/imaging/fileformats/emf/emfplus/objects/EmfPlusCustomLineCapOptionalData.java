package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Class for EMF+ EmfPlusCustomLineCapOptionalData structure
 */
public final class EmfPlusCustomLineCapOptionalData extends EmfPlusStructureObjectType
{
	/**
	 * Null when there is no filled cap path.
	 */
	private EmfPlusFillPath fillData;
	
	/**
	 * The path data which defines the filled line cap
	 */
	public EmfPlusFillPath getFillData() {return fillData;}
	public void setFillData(EmfPlusFillPath value) {this.fillData = value;}
	
	/**
	 * Null when there is no outline path.
	 */
	private EmfPlusLinePath outlineData;
	
	/**
	 * The path data necessary to draw an open line cap
	 */
	public EmfPlusLinePath getOutlineData() {return outlineData;}
	public void setOutlineData(EmfPlusLinePath value) {this.outlineData = value;}
}
