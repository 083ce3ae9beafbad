/*
 * Fills a HeaderFooter from the binary child records of a diagram record. Type 205 records supply
 * the top and bottom margins and the font description from fixed byte offsets. Type 204 records
 * supply six strings laid out one after another. Every string read uses ANSI text when the diagram
 * version is "6" and Unicode text otherwise. Both record types update the HeaderFooter taken from
 * the diagram at construction.
 */
package com.belvovio.metadata.internal.visio;

class HeaderFooterSection extends QrSymbol
{
	private HeaderFooter headerFooter;

	private Diagram diagram;

	public HeaderFooterSection(Diagram p, RecordNode rec) throws Exception
	{
		super(p.getHeaderFooter().getNode(), rec);

		this.diagram = p;
		// Kept with the diagram so every read writes into the diagram's own HeaderFooter.
		this.headerFooter = p.getHeaderFooter();
	}

	@Override protected void readRecords() throws Exception
	{
		// Each child is checked against both types; records of any other type are ignored.
		for (RecordNode rec: (Iterable<RecordNode>)getRecord().getChildren())
		{
			byte[] data = rec.getContent().getBytes();

			if (rec.getType() == 205)
			{
				readFirstText(data);
				readSecondText(data);

				readFontInfo(data);
			}

			if (rec.getType() == 204)
			{
				// Type 204 holds six strings back to back, starting at byte 2. Each step advances
				// by (length + 1) * 2, or by (length + 1) for version "6" ANSI text. For example, a
				// Unicode header of "Page" moves the offset from 2 to
				// 12. Each step uses the text just read, so the read order must stay as it is.
				int charSize = "6".equals(this.diagram.getVersion()) ? 1 : 2;
				int offset = 2;
				readOffset1(data, offset);

				offset += (this.headerFooter.getHeaderText().length() + 1) * charSize;
				readOffset2(data, offset);

				offset += (this.headerFooter.getCenterText().length() + 1) * charSize;
				readOffset3(data, offset);

				offset += (this.headerFooter.getFooterText().length() + 1) * charSize;
				readOffset4(data, offset);

				offset += (this.headerFooter.getLeftText().length() + 1) * charSize;
				readOffset5(data, offset);

				offset += (this.headerFooter.getRightText().length() + 1) * charSize;
				readOffset6(data, offset);
			}
		}
	}

	private void readFirstText(byte[] data) throws Exception
	{
		// The margin is a double starting at byte 123, with its unit code in the byte just before
		// it. The mask makes the code unsigned, so a stored -1 gives 255.
		this.headerFooter.getMarginTop().setValue(TabMath.readDouble(data, 123));

		this.headerFooter.getMarginTop().setUnitCode(data[122] & 0xFF);
	}

	private void readSecondText(byte[] data) throws Exception
	{
		// Same layout as the top margin, with the double at 132 and the unit code at 131.
		this.headerFooter.getMarginBottom().setValue(TabMath.readDouble(data, 132));

		this.headerFooter.getMarginBottom().setUnitCode(data[131] & 0xFF);
	}

	private void readOffset1(byte[] data, int offset)
	{
		if ("6".equals(this.diagram.getVersion()))
		{
			// This version test must stay the same as the one that sets charSize in readRecords;
			// otherwise the next string's offset is computed with the wrong width.
			this.headerFooter.setHeaderText(TabMath.readAnsiString(data, offset));
		}
		else
		{
			this.headerFooter.setHeaderText(TabMath.readUnicodeString(data, offset));
		}
	}

	private void readOffset2(byte[] data, int offset)
	{
		if ("6".equals(this.diagram.getVersion()))
		{
			this.headerFooter.setCenterText(TabMath.readAnsiString(data, offset));
		}
		else
		{
			this.headerFooter.setCenterText(TabMath.readUnicodeString(data, offset));
		}
	}

	private void readOffset3(byte[] data, int offset)
	{
		if ("6".equals(this.diagram.getVersion()))
		{
			this.headerFooter.setFooterText(TabMath.readAnsiString(data, offset));
		}
		else
		{
			this.headerFooter.setFooterText(TabMath.readUnicodeString(data, offset));
		}
	}

	private void readOffset4(byte[] data, int offset)
	{
		if ("6".equals(this.diagram.getVersion()))
		{
			this.headerFooter.setLeftText(TabMath.readAnsiString(data, offset));
		}
		else
		{
			this.headerFooter.setLeftText(TabMath.readUnicodeString(data, offset));
		}
	}

	private void readOffset5(byte[] data, int offset)
	{
		if ("6".equals(this.diagram.getVersion()))
		{
			this.headerFooter.setRightText(TabMath.readAnsiString(data, offset));
		}
		else
		{
			this.headerFooter.setRightText(TabMath.readUnicodeString(data, offset));
		}
	}

	private void readOffset6(byte[] data, int offset)
	{
		if ("6".equals(this.diagram.getVersion()))
		{
			this.headerFooter.setDateText(TabMath.readAnsiString(data, offset));
		}
		else
		{
			this.headerFooter.setDateText(TabMath.readUnicodeString(data, offset));
		}
	}

	private void readFontInfo(byte[] data)
	{
		HeaderFooterFont font = this.headerFooter.getFont();

		// Five 32-bit integers occupy bytes 140 to 159, four bytes each.
		font.setHeight(TabMath.readInt32(data, 140));

		font.setWidth(TabMath.readInt32(data, 144));

		font.setTop(TabMath.readInt32(data, 148));

		font.setOrientation(TabMath.readInt32(data, 152));

		font.setLeft(TabMath.readInt32(data, 156));

		// Bytes 160 to 162 are flags stored as 1 when the byte is zero and 2 for any other value,
		// so a raw 0 gives 1 and a raw 5 gives 2.
		font.setItalic(data[160] == 0 ? 1 : 2);

		font.setUnderline(data[161] == 0 ? 1 : 2);

		font.setStrikethrough(data[162] == 0 ? 1 : 2);

		// Bytes 163 to 167 are passed without masking, so a raw 0xFF arrives as -1.
		font.setOffsetStart(data[163]);

		font.setOffsetEnd(data[164]);

		font.setSequence(data[165]);

		font.setSize(data[166]);

		font.setPosition(data[167]);

		// The font text starts at byte 168 and follows the same version rule as the header and
		// footer strings.
		if ("6".equals(this.diagram.getVersion()))
		{
			font.setText(TabMath.readAnsiString(data, 168));
		}
		else
		{
			font.setText(TabMath.readUnicodeString(data, 168));
		}
	}
}
