package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * Class for EMF+ BRUSH object
 */
public final class EmfPlusBrush extends EmfPlusGraphicsObjectType
{
	/**
	 * The concrete subclass must match the type value, but nothing here enforces that pairing.
	 */
	private EmfPlusBaseBrushData brushData;
	
	/**
	 * The brush data object, whose class depends on the Type member
	 */
	public EmfPlusBaseBrushData getBrushData() {return brushData;}
	public void setBrushData(EmfPlusBaseBrushData value) {this.brushData = value;}
	
	/**
	 * Setting this does not replace the brush data, so the two fields can disagree.
	 */
	private int type;
	
	/**
	 * A value that describes the type of brush this object defines
	 */
	public int getType() {return type;}
	public void setType(int value) {this.type = value;}
}
