package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Class for EMF+ Custom End Cap Data subtype
 */
public final class EmfPlusCustomEndCapData extends EmfPlusStructureObjectType
{
	/**
	 * Null until set. The cap object is shared, not copied.
	 */
	private EmfPlusCustomLineCap customEndCap;
	
	/**
	 * EmfPlusCustomLineCap object class. Specifies the custom end cap data.
	 */
	public EmfPlusCustomLineCap getCustomEndCap() {return customEndCap;}
	public void setCustomEndCap(EmfPlusCustomLineCap value) {this.customEndCap = value;}
}
