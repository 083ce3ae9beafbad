/*
 * Decodes a fill record from a raw byte buffer into a Fill and links each of its cells to a parent
 * fill for inheritance. readCells pulls fifteen cells from fixed offsets, choosing between
 * palette-index and value decoding by file version. It reads the later cells only when the buffer
 * is long enough. resolveInheritance reads a 16-bit mask near the end of the buffer and finds the
 * parent fill through the shape or the sheet context. It then hands every cell, its parent
 * counterpart and its mask bit to inheritFormula. The version is captured once at construction and
 * drives every version branch.
 */
package com.belvovio.metadata.internal.visio;

class FillSection extends BaseShapeLoader
{
	private Fill fill;

	/**
	 * Raw record bytes; every offset used below indexes directly into this array.
	 */
	private byte[] data19;

	/**
	 * Version taken from the context at construction; values of 6 and below select the
	 * palette-index colour path.
	 */
	private int version;

	public FillSection(SerialContext priem, Fill fill, byte[] data19)
	{
		super(priem, data19, fill.getSectionInfo(), 61);
		this.fill = fill;
		this.data19 = data19;
		this.version = priem.getVersion();
	}

	@Override protected void resolveInheritance() throws Exception
	{
		// The mask is two bytes at offset 59, so a buffer shorter than 61 bytes cannot hold it and
		// inheritance is skipped entirely.
		if (this.data19.length < 61)
		{
			return;
		}

		short mask = TabMath.readInt16(this.data19, 59);

		// Null when no parent fill is found; every call below then passes null as the parent info.
		Fill teckFill = initEvaluator();

		// The arguments are the cell's own info, the parent's info, the cell position from 0 to
		// 14, the mask, and that cell's mask bit. The bit is always 2 to the power of the
		// position; for example, position 6 pairs with 64 and position 14 with 16384.
		inheritFormula(this.fill.getFillForeground().getInfo(), teckFill == null ? null : teckFill.getFillForeground().getInfo(), 0, mask, 1);

		inheritFormula(this.fill.getFillBackground().getInfo(), teckFill == null ? null : teckFill.getFillBackground().getInfo(), 1, mask, 2);

		inheritFormula(this.fill.getFillPattern().getInfo(), teckFill == null ? null : teckFill.getFillPattern().getInfo(), 2, mask, 4);

		inheritFormula(this.fill.getShadowForeground().getInfo(), teckFill == null ? null : teckFill.getShadowForeground().getInfo(), 3, mask, 8);

		inheritFormula(this.fill.getShadowBackground().getInfo(), teckFill == null ? null : teckFill.getShadowBackground().getInfo(), 4, mask, 16);

		inheritFormula(this.fill.getShadowPattern().getInfo(), teckFill == null ? null : teckFill.getShadowPattern().getInfo(), 5, mask, 32);

		inheritFormula(this.fill.getFillForegroundTransparency().getInfo(), teckFill == null ? null : teckFill.getFillForegroundTransparency().getInfo(), 6, mask, 64);

		inheritFormula(this.fill.getFillBackgroundTransparency().getInfo(), teckFill == null ? null : teckFill.getFillBackgroundTransparency().getInfo(), 7, mask, 128);

		inheritFormula(this.fill.getShadowForegroundTransparency().getInfo(), teckFill == null ? null : teckFill.getShadowForegroundTransparency().getInfo(), 8, mask, 256);

		inheritFormula(this.fill.getShadowBackgroundTransparency().getInfo(), teckFill == null ? null : teckFill.getShadowBackgroundTransparency().getInfo(), 9, mask, 512);

		inheritFormula(this.fill.getShadowType().getInfo(), teckFill == null ? null : teckFill.getShadowType().getInfo(), 10, mask, 1024);

		inheritFormula(this.fill.getShadowOffsetX().getInfo(), teckFill == null ? null : teckFill.getShadowOffsetX().getInfo(), 11, mask, 2048);

		inheritFormula(this.fill.getShadowOffsetY().getInfo(), teckFill == null ? null : teckFill.getShadowOffsetY().getInfo(), 12, mask, 4096);

		inheritFormula(this.fill.getShadowObliqueAngle().getInfo(), teckFill == null ? null : teckFill.getShadowObliqueAngle().getInfo(), 13, mask, 8192);

		inheritFormula(this.fill.getShadowScaleFactor().getInfo(), teckFill == null ? null : teckFill.getShadowScaleFactor().getInfo(), 14, mask, 16384);
	}

	@Override protected void readCells() throws Exception
	{
		// The first three cells are read unconditionally and the rest are gated by buffer length.
		// A short record leaves the later cells at whatever values they already hold.
		readFillForeground();

		readFillForegroundTransparency();

		readFillBackground();

		if (this.data19.length > 9)
		{
			readFillBackgroundTransparency();

			readFillPattern();

			readShadowForeground();

			readShadowForegroundTransparency();

			readShadowBackground();

			readShadowBackgroundTransparency();

			readShadowPattern();

			readShadowType();
		}

		if (this.data19.length > 32)
		{
			readShadowOffsetX();
		}

		if (this.data19.length > 41)
		{
			readShadowOffsetY();
		}

		if (this.data19.length > 50)
		{
			readShadowObliqueAngle();
		}

		if (this.data19.length > 58)
		{
			readShadowScaleFactor();
		}
	}

	/**
	 * Picks the parent fill in priority order. If there is a shape, it uses the shape's own fill
	 * when that fill is not inherited, and otherwise the shape's fill style chain. Without a
	 * shape, it uses the style sheet's fill style chain, then the document sheet's. It returns
	 * null when none of these exist.
	 */
	private Fill initEvaluator()
	{
		Fill styleFill = null;

		if (getShape() != null)
		{
			if (getShape().getFill().isInherited())
			{
				styleFill = resolveFillFromSheet(getShape().getFillStyle());
			}
			else
			{
				styleFill = getShape().getFill();
			}
		}
		else if (getSheetContext().getStyleSheet() != null)
		{
			styleFill = resolveFillFromSheet(getSheetContext().getStyleSheet().getFillStyle());
		}
		else if (getSheetContext().getDocumentSheet() != null)
		{
			styleFill = resolveFillFromSheet(getSheetContext().getDocumentSheet().getFillStyle());
		}

		return styleFill;
	}

	/**
	 * Follows the fill style chain until it meets a fill that is not inherited. If every fill on
	 * the chain is inherited, the last one seen is returned, and a null starting sheet gives null.
	 */
	private Fill resolveFillFromSheet(StyleSheet styleSheet)
	{
		Fill styleFill = null;

		while (styleSheet != null)
		{
			styleFill = styleSheet.getFill();

			if (!styleFill.isInherited())
			{
				break;
			}

			styleSheet = styleSheet.getFillStyle();
		}

		return styleFill;
	}

	private void readFillForeground()
	{
		if (this.version <= 6)
		{
			// Versions 6 and below store a single palette index at byte 0, which ColorTable
			// converts; later versions store a value read from offset 1.
			this.fill.getFillForeground().setValue(com.belvovio.metadata.internal.visio.core.convert.ColorTable.fromIndex(this.data19[0]));
		}
		else
		{
			readValue(this.fill.getFillForeground(), 1);
		}
	}

	private void readFillForegroundTransparency()
	{
		// The transparency byte at offset 4 goes through byteToUnitRange rather than being stored
		// raw.
		this.fill.getFillForegroundTransparency().setValue(FormulaText.byteToUnitRange(this.data19[4]));
	}

	private void readFillBackground()
	{
		if (this.version <= 6)
		{
			this.fill.getFillBackground().setValue(com.belvovio.metadata.internal.visio.core.convert.ColorTable.fromIndex(this.data19[5]));
		}
		else
		{
			readValue(this.fill.getFillBackground(), 6);
		}
	}

	private void readFillBackgroundTransparency()
	{
		this.fill.getFillBackgroundTransparency().setValue(FormulaText.byteToUnitRange(this.data19[9]));
	}

	private void readFillPattern()
	{
		// This branch uses a strict less-than, so version 6 reads the pattern from offset 10 like
		// later versions. In the colour readers, by contrast, version 6 takes the palette path.
		if (this.version < 6)
		{
			readEnumValue(this.fill.getFillPattern(), 9);
		}
		else
		{
			readEnumValue(this.fill.getFillPattern(), 10);
		}
	}

	private void readShadowForeground()
	{
		if (this.version <= 6)
		{
			this.fill.getShadowForeground().setValue(com.belvovio.metadata.internal.visio.core.convert.ColorTable.fromIndex(this.data19[11]));
		}
		else
		{
			readValue(this.fill.getShadowForeground(), 12);
		}
	}

	private void readShadowForegroundTransparency()
	{
		this.fill.getShadowForegroundTransparency().setValue(FormulaText.byteToUnitRange(this.data19[15]));
	}

	private void readShadowBackground()
	{
		readValue(this.fill.getShadowBackground(), 17);
	}

	private void readShadowBackgroundTransparency()
	{
		this.fill.getShadowBackgroundTransparency().setValue(FormulaText.byteToUnitRange(this.data19[20]));
	}

	private void readShadowPattern()
	{
		readEnumValue(this.fill.getShadowPattern(), 21);
	}

	private void readShadowType()
	{
		// Masking with 0xFF reads the byte as unsigned, so a stored -1 becomes 255.
		this.fill.getShadowType().setValue(this.data19[22] & 0xFF);
	}

	private void readShadowOffsetX() throws Exception
	{
		// These cells store a formula at the first offset and the value one byte after it.
		readFormula(this.fill.getShadowOffsetX().getInfo(), 23);

		readValue(this.fill.getShadowOffsetX(), 24);
	}

	private void readShadowOffsetY() throws Exception
	{
		readFormula(this.fill.getShadowOffsetY().getInfo(), 32);

		readValue(this.fill.getShadowOffsetY(), 33);
	}

	private void readShadowObliqueAngle() throws Exception
	{
		readFormula(this.fill.getShadowObliqueAngle().getInfo(), 41);

		readValue(this.fill.getShadowObliqueAngle(), 42);
	}

	private void readShadowScaleFactor() throws Exception
	{
		// This cell has only a value read, with no formula.
		readValue(this.fill.getShadowScaleFactor(), 50);
	}
}
