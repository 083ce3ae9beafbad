/*
 * Holds parsed header fields for a record: type and subtype bytes, two reserved bytes, three short
 * offsets, two tag bytes, a ColorSpec and a nested Palette. Bits 0 and 1 of the inherited flags
 * word can only be read here, through two tests that have no setters. Every other field is plain
 * storage with no validation, so any byte or short value, and null objects, are accepted.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ColorSpec;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Palette;

/**
 * Header record.
 */
public class HeaderRecord extends ExtendedRecordBase
{


	/**
	 * Constructor for HeaderRecord.
	 * @param source Source value.
	 */
	public HeaderRecord(ImageHeaderBase source)
	{
		super(source);
	}
	
	public final boolean isFlag1Set()
        {
            // The mask is 1 << 1 = 0x0002, so a word of 0x0003 reports both this flag and flag 0
            // as set.
            return this.isBitSet(1);
        }
        
	public final boolean isFlag0Set()
        {
            // Tests the lowest bit, mask 0x0001, so any odd flags word reports true.
            return this.isBitSet(0);
        }

	/**
	 * Type code.
	 * 
	 */
	private byte typeCode;

	public final byte getTypeCode()
	{
		return this.typeCode;
	}

	public final void setTypeCode(byte value)
	{
		this.typeCode = value;
	}

	/**
	 * Sub type.
	 * 
	 */
	private byte subType;

	public final byte getSubType()
	{
		return this.subType;
	}

	public final void setSubType(byte value)
	{
		this.subType = value;
	}

	/**
	 * Reserved.
	 * 
	 */
	private byte reserved1;

	public final byte getReserved1()
	{
		return this.reserved1;
	}

	public final void setReserved1(byte value)
	{
		this.reserved1 = value;
	}
	
	/**
	 * Reserved.
	 * 
	 */
	private byte reserved2;

	public final byte getReserved2() {
		return this.reserved2;
	}

	public final void setReserved2(byte value) {
		this.reserved2 = value;
	}

	/**
	 * Offset a.
	 * 
	 */
	private short offsetA;

	/**
	 * Stored as a signed short, so the range is -32768 to 32767.
	 */
	public final short getOffsetA() {
		return this.offsetA;
	}

	public final void setOffsetA(short value) {
		this.offsetA = value;
	}

	/**
	 * Offset b.
	 * 
	 */
	private short offsetB;

	public final short getOffsetB() {
		return this.offsetB;
	}

	public final void setOffsetB(short value) {
		this.offsetB = value;
	}

	/**
	 * Offset c.
	 * 
	 */
	private short offsetC;

	public final short getOffsetC() {
		return this.offsetC;
	}

	public final void setOffsetC(short value) {
		this.offsetC = value;
	}

	/**
	 * Tag a.
	 * 
	 */
	private byte tagA;

	public final byte getTagA() {
		return this.tagA;
	}

	public final void setTagA(byte value) {
		this.tagA = value;
	}

	/**
	 * Tag b.
	 * 
	 */
	private byte tagB;

	public final byte getTagB() {
		return this.tagB;
	}

	public final void setTagB(byte value) {
		this.tagB = value;
	}

	/**
	 * Header color specification.
	 * 
	 */
	private ColorSpec headerObject;

	public final ColorSpec getHeaderObject() {
		return this.headerObject;
	}

	public final void setHeaderObject(ColorSpec value) {
		this.headerObject = value;
	}

	/**
	 * Nested palette block.
	 * 
	 */
	private Palette nestedBlock;

	/**
	 * Returns the stored palette reference as it is, so changes made through it show in this
	 * record.
	 */
	public final Palette getNestedBlock() {
		return nestedBlock;
	}

	public final void setNestedBlock(Palette value) {
		this.nestedBlock = value;
	}
}
