/*
 * Fills a Group's two byte cells and four flag cells from a binary block. Values come from fixed
 * byte positions, and formulas are read against a base style found through the style sheet, shape
 * or master shape. Which formulas apply is decided by a mask stored in the block.
 */
package com.belvovio.metadata.internal.core.diagram.digest;

class GroupRecordWriter extends BinaryRecordWriter
{

	public GroupRecordWriter(RecordStream stream, Group group, BlockData blockData)
	{
		super(stream, blockData.getData(), group.getSection(), 25);
		this.group = group;
		this.blockData = blockData;
		this.bytes = blockData.getData();
	}
	
	private Group group;
	private BlockData blockData;
	private byte[] bytes;
	
	@Override
	protected void loadFormulas() throws Exception
	{
		// A 32-bit mask read at byte 21, whose bits select the cells that carry formulas.
		int formulasMask = BinaryReader.readInt32(bytes, 21);

		// Base style order: the style sheet's own group if it is non-empty, otherwise its nearest
		// ancestor's. Without a style sheet, the parent chain of the owner's shape is used, then
		// that of its master shape. baseStyle stays null when none of these exist.
		Group baseStyle = null;
		if (getStyleSheet() != null)
		{
			if (getStyleSheet().getGroup().isEmpty())
			{
				baseStyle = findGroup(getStyleSheet().getParentStyle());
			}
			else
			{
				baseStyle = getStyleSheet().getGroup();
			}
		}
		else if (getOwner().getShape() != null)
		{
			baseStyle = findGroup(getOwner().getShape().getParentStyle());
		}
		else if (getOwner().getMasterShape() != null)
		{
			baseStyle = findGroup(getOwner().getMasterShape().getParentStyle());
		}

		// Each call pairs a cell's formula with its base-style counterpart, or null. Cell index n
		// uses mask bit 1<<n, so indexes 0 through 5 use bits 1, 2, 4, 8, 16 and 32.
		readFormula(group.getFirstByteCell().getFormula(), baseStyle != null ? baseStyle.getFirstByteCell().getFormula() : null, 0, formulasMask, 1);
		readFormula(group.getSecondByteCell().getFormula(), baseStyle != null ? baseStyle.getSecondByteCell().getFormula() : null, 1, formulasMask, 2);
		readFormula(group.getFirstFlagCell().getFormula(), baseStyle != null ? baseStyle.getFirstFlagCell().getFormula() : null, 2, formulasMask, 4);
		readFormula(group.getSecondFlagCell().getFormula(), baseStyle != null ? baseStyle.getSecondFlagCell().getFormula() : null, 3, formulasMask, 8);
		readFormula(group.getThirdFlagCell().getFormula(), baseStyle != null ? baseStyle.getThirdFlagCell().getFormula() : null, 4, formulasMask, 16);
		readFormula(group.getFourthFlagCell().getFormula(), baseStyle != null ? baseStyle.getFourthFlagCell().getFormula() : null, 5, formulasMask, 32);
	}

	@Override
	protected void loadValues()
	{
		readFirstByte();
		readSecondByte();
		readFlag0();
		readFlag1();
		readFlag2();
		readFlag3();
	}	
	
	/**
	 * Walks up the parent chain and returns the first non-empty group. If every group is empty it
	 * returns the last one seen, and it returns null only when style is null from the start.
	 */
	private Group findGroup(StyleSheet style)
	{
		Group result = null;
		while (style != null)
		{
			result = style.getGroup();
			if (!result.isEmpty())
			{
				break;
			}
			style = style.getParentStyle();
		}
		return result;
	}
	
	private void readFirstByte()
	{
		// Bytes 0 and 1 are stored as unsigned values from 0 to 255.
		group.getFirstByteCell().setValue(bytes[0] & 0xff);
	}
	
	private void readSecondByte()
	{
		group.getSecondByteCell().setValue(bytes[1] & 0xff);
	}
	
	private void readFlag0()
	{
		int value = bytes[2] & 0xff;
		// Byte 2 holds one bit per flag cell, mapped to 1 when the bit is clear and 2 when it is
		// set. For example, a byte value of 0x05 gives first 2, second 1, third 2 and fourth 1.
		group.getFirstFlagCell().setValue((value & 0x1) == 0 ? 1 : 2);
	}
	
	private void readFlag1()
	{
		int value = bytes[2] & 0xff;
		group.getSecondFlagCell().setValue((value & 0x2) == 0 ? 1 : 2);
	}	

	private void readFlag2()
	{
		int value = bytes[2] & 0xff;
		group.getThirdFlagCell().setValue((value & 0x4) == 0 ? 1 : 2);
	}		
	
	private void readFlag3()
	{
		int value = bytes[2] & 0xff;
		group.getFourthFlagCell().setValue((value & 0x8) == 0 ? 1 : 2);
	}
}
