package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Class for EMF+ Custom Start Cap Data subtype
 */
public final class EmfPlusCustomStartCapData extends EmfPlusStructureObjectType
{
	/**
	 * Null until set. The cap object is shared, not copied.
	 */
	private EmfPlusCustomLineCap customStartCap;
	
	/**
	 * EmfPlusCustomLineCap object class. Specifies the custom start cap data.
	 */
	public EmfPlusCustomLineCap getCustomStartCap() {return customStartCap;}
	public void setCustomStartCap(EmfPlusCustomLineCap value) {this.customStartCap = value;}
}
