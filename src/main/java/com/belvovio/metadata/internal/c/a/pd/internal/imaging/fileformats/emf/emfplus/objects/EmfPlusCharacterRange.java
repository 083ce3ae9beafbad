package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * EMF+ CharacterRange structure
 */
public final class EmfPlusCharacterRange extends EmfPlusStructureObjectType
{
	/**
	 * Zero-based start index. No bounds check is made against any string.
	 */
	private int first;
	
	/**
	 * An index that defines the starting position of a sequence of character positions
	 */
	public int getFirst() {return first;}
	public void setFirst(int value) {this.first = value;}
	
	/**
	 * No check is made for negative values or for first plus length overflowing.
	 */
	private int length;
	
	/**
	 * The number of character positions in the sequence of characters defined in the First member
	 */
	public int getLength() {return length;}
	public void setLength(int value) {this.length = value;}
}
