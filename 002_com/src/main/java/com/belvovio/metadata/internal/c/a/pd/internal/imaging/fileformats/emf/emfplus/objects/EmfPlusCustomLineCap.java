package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * EMF+ Custom Line Cap structure
 */
public final class EmfPlusCustomLineCap extends EmfPlusGraphicsObjectType
{
	/**
	 * Should agree with the subclass of the cap data, but nothing here enforces it.
	 */
	private int type;
	
	/**
	 * The type of the custom line cap
	 */
	public int getType() {return type;}
	public void setType(int value) {this.type = value;}
	
	/**
	 * Either arrow data or regular cap data. Callers must test the subclass.
	 */
	private EmfPlusCustomBaseLineCap customLineCapData;
	
	/**
	 * CustomLineCapData class object is either CustomLineCapArrowData or CustomLineCapData
	 */
	public EmfPlusCustomBaseLineCap getCustomLineCapData() {return customLineCapData;}
	public void setCustomLineCapData(EmfPlusCustomBaseLineCap value) {this.customLineCapData = value;}
}
