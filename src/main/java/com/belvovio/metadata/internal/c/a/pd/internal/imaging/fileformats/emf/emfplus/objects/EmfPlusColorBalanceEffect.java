package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * EMF+ Color Balance Effect structure
 */
public final class EmfPlusColorBalanceEffect extends EmfPlusImageEffectsObjectType
{
	/**
	 * Signed change in balance, stored as given with no range check.
	 */
	private int cyanRed;
	
	/**
	 * A 4-byte INT that specifies the change in balance of the cyan and red channels.
	 */
	public int getCyanRed() {return cyanRed;}
	public void setCyanRed(int value) {this.cyanRed = value;}
	
	/**
	 * Signed change in balance, stored as given with no range check.
	 */
	private int magentaGreen;
	
	/**
	 * A 4-byte INT that specifies the change in balance of the magenta and green channels.
	 */
	public int getMagentaGreen() {return magentaGreen;}
	public void setMagentaGreen(int value) {this.magentaGreen = value;}
	
	/**
	 * Signed change in balance, stored as given with no range check.
	 */
	private int yellowBlue;
	
	/**
	 * A 4-byte INT that specifies the change in balance of the yellow and blue channels.
	 */
	public int getYellowBlue() {return yellowBlue;}
	public void setYellowBlue(int value) {this.yellowBlue = value;}
}
