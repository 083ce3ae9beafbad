/*
 * Holds one external name or sheet-level formula tied to a NameEntry link, and turns its formula
 * into binary token bytes and back. Text formulas go through parseFormula and references copied
 * from another workbook go through writeReference. Both end in writeRefRecord, which lays out a 3D
 * ref or area token in tokens.data, or fall back to the single 0x17 token when any step fails.
 * decodeValue reads those bytes back into a Value, so the short-header flag must agree between
 * writing and reading. Row, column, text, flag bits and bytes all live in the shared FormulaTokens
 * object.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.core.ByteWriter;
import com.belvovio.metadata.internal.shapes.common.core.IntFormat;
import com.belvovio.metadata.internal.shapes.common.core.StringOps;
import com.belvovio.metadata.internal.shapes.runtime.core.ByteConverter;
import com.belvovio.metadata.internal.shapes.runtime.core.Strings;

class ExternalSheet
{
	/**
	 * Raw flag word used by getFlags and setFlags; FormulaRecordWriter writes its low byte as the
	 * record text when isRecalcAlways holds.
	 */
	int options = 0;
	
	private int xfIndex;
	
	/**
	 * Shared store for row, column, text, flag bits and token bytes; it is created once in the
	 * constructor and never replaced, so every setter mutates it in place.
	 */
	FormulaTokens tokens;
	private NameEntry externSheet; 

	NameEntry getExternSheet()
	{
		return this.externSheet;
	}

	/**
	 * Copies xf index, row, column, text and token bytes from sh but not options; when the cache
	 * slot's source and target formats differ, it rewrites the length header, with source format 1
	 * meaning a 4-byte header.
	 */
	void copyFrom(ExternalSheet sh, CacheSlot cs)
	{
		this.xfIndex = sh.xfIndex;
		tokens.column = sh.tokens.column;
		tokens.formulaText = sh.tokens.formulaText;
		tokens.row = sh.tokens.row;
		byte[] src = sh.tokens.data;
		if (null != src)
			// convert the formula length header between the 4-byte and 2-byte forms
			if (cs.getSourceFormat() != cs.getTargetFormat())
				if (1 == cs.getSourceFormat())
				{
					// Example: a 4-byte header holding 5 gives a 7-byte array; the first two
					// header bytes are kept and the 5 body bytes at offset 4 move to offset 2.
					byte[] bs = new byte[2 + ByteConverter.toInt32(src, 0)];
					bs[0] = src[0];
					bs[1] = src[1];
					System.arraycopy(src, 4, bs, 2, bs.length - 2);
					tokens.data = bs;
				}
				else
				{
					// The 2-byte length is read unsigned, so 0xFFFF gives 65535 rather than -1;
					// bytes 2 and 3 of the new header stay zero.
					byte[] bs = new byte[4 + (ByteConverter.toInt16(src, 0) & 0xFFFF)];
					bs[0] = src[0];
					bs[1] = src[1];
					System.arraycopy(src, 2, bs, 4, bs.length - 4);
					tokens.data = bs;
				}
			else
			{
				// With the same format, a fresh copy is made, so later edits to either object's
				// bytes do not reach the other.
				byte[] bs = new byte[src.length];
				System.arraycopy(src, 0, bs, 0, src.length);
				tokens.data = bs;
			}
	}

	ExternalSheet(NameEntry externSheet)
	{
		this.externSheet = externSheet;
		tokens = new FormulaTokens(true);
	}

	int getXfIndex()
	{
		return xfIndex;
	}

	void setXfIndex(int xfIndex)
	{
		this.xfIndex = xfIndex;
	}

	int getFlags()
	{
		return options;
	}

	void setFlags(int flags)
	{
		this.options = flags;
	}

	int getRow()
	{
		return tokens.row;
	}

	void setRow(int row)
	{
		tokens.row = row;
	}

	String getFormulaText()
	{
		return tokens.formulaText;
	}

	void setFormulaText(String text)
	{
		tokens.formulaText = text;
	}

	/**
	 * Parses text into tokens.data: null, empty or a lone '=' clears the bytes, and every failure
	 * path stores the 0x17 token instead of throwing.
	 */
	void parseFormula(ErrorReporter reporter, String s)
	{
		if (Strings.isNullOrEmpty(s))
		{
			tokens.data = null;
			return;
		}

		if (s.charAt(0) == '=')
		{
			s = s.substring(1);
			if (Strings.isNullOrEmpty(s))
			{
				tokens.data = null;
				return;
			}
		}

		// check that external sheet target not point to deleted sheet
		if (reporter.localized)
		{
			// In localized mode only the localized spelling of #REF! is recognised; otherwise only
			// the plain one is.
			if (StringOps.areEqual(s, reporter.document.getSettings().getGlobalization().localizeError("#REF!")))
			{
				tokens.setSingleToken((byte)0x17, reporter.shortHeader);
				return;
			}
		}
		else
		if (StringOps.areEqual(s, "#REF!"))
		{
			tokens.setSingleToken((byte)0x17, reporter.shortHeader);
			return;
		}

		String targetFileName = null;
		char[] data = null;
		// Text that already starts with a bracketed book part, quoted or not, is tokenized as it
		// stands.
		if ((s.charAt(0) == '[') ||
			((s.charAt(0) == '\'') && (s.charAt(1) == '[')))
			data = s.toCharArray();
		else
		{
			boolean hasApostroph = (s.charAt(0) == '\'');
			// With no '!' a separator is added after the book part, which is why the array then
			// needs one more char.
			boolean addExclamation = s.indexOf('!') < 0;

			if (reporter.version != 1)
				targetFileName = externSheet.getTargetFileName();
			else
			{
				// For version 1 the book part is this link's position in the external link list
				// when it is found, and the file name otherwise.
				int sheetIndex = externSheet.findIndex(reporter.workbook.getExternalLinks());
				if (sheetIndex > -1)
					targetFileName = IntFormat.format(sheetIndex);
				else
					targetFileName = externSheet.getTargetFileName();
			}

			// Example: book part "1" and s "Sheet1!A1" give 2+9+1=12 chars, "[1]Sheet1!A1"; a
			// leading quote moves in front of the bracket, so "'My Sheet'!A1" becomes "'[1]My
			// Sheet'!A1" (16 chars).
			data = new char[(addExclamation ? 3 : 2) + s.length() + targetFileName.length()];

			if (hasApostroph)
			{
				data[0] = '\'';
				// The body is copied to its final offset first and the prefix fills the front
				// afterwards; skipping the source's own quote keeps the length equal to the
				// allocation.
				s.getChars(1, 1 + (s.length() - 1), data, (addExclamation ? 4 : 3) + targetFileName.length());
			}
			else
				s.getChars(0, 0 + s.length(), data, (addExclamation ? 3 : 2) + targetFileName.length());

			int index = hasApostroph ? 1 : 0;
			data[index++] = '[';
			targetFileName.getChars(0, 0 + targetFileName.length(), data, index);
			index += targetFileName.length();
			data[index++] = ']';
			if (addExclamation)
				data[index++] = '!';
		}

		// Both tokenizing and parsing must return an expression; a null from either means 0x17.
		Emitter t = reporter.tokenize(data, 0, data.length);
		if (t == null)
		{
			tokens.setSingleToken((byte)0x17, reporter.shortHeader);
			return;
		}
		t = t.parse(data, reporter);
		if (t == null)
		{
			tokens.setSingleToken((byte)0x17, reporter.shortHeader);
			return;
		}

		ExpressionToken tk = null;
		// Only 3D refs and areas (kinds -6 and -5) and error constants produce a token; any other
		// expression kind becomes 0x17.
		switch (t.getKind())
		{
			case -6: //AreaRef3D
			case -5: //RefRef3D
				tk = FormulaTokenFactory.createToken(t);
				if (tk == null)
				{
					tokens.setSingleToken((byte)0x17, reporter.shortHeader);
					return;
				}

				ExternalSheetRef r = tk.getRange(reporter).getSheetRef((EvalContext2)reporter);
				// The reference must point at this object's own link, so a formula that names
				// another workbook is rejected.
				if (r == null || reporter.workbook.getExternalLinks().getLink(r.bookIndex & 0xffff) != externSheet)
				{
					tokens.setSingleToken((byte)0x17, reporter.shortHeader);
					return;
				}

				ArrayRange aref = null;
				aref = FormulaTokenFactory.createRange(t, reporter);
				if (aref == null)
				{
					tokens.setSingleToken((byte)0x17, reporter.shortHeader);
					return;
				}
				writeRefRecord(aref, r, reporter.shortHeader, reporter.tokenClass);
				break;
			// An error constant keeps its own code instead of the generic 0x17.
			case 0x1c: // error
				{
					tokens.setSingleToken(((ErrorValues)t).getCode(), reporter.shortHeader);
				}
				break;
			default:
				tokens.setSingleToken((byte)0x17, reporter.shortHeader);
				break;
		}
	}

	/**
	 * Rebuilds a reference taken from another workbook's shape so that it points into this link.
	 * The source must be that workbook itself or one of its links of type 1, each sheet is found
	 * by name in externSheet, and extRow becomes the book index.
	 */
	void writeReference(int extRow, OleShape shape, EvalContext2 externalContext, EvalContext2 destinationContext)
	{
		if (!shape.isValid())
		{
			tokens.setSingleToken((byte)0x17, destinationContext.isShortHeader());
			return;
		}

		ArrayRange ref = null;
		int srcBaseClass = shape.getTokenClass();
		// Only the ref and area token ids are accepted, each in its three class variants.
		switch (shape.getTokenType())
		{
			case 0x3a: // #PtgRef
			case 0x5a: // #PtgRef
			case 0x7a: // #PtgRef
				ref = shape.toRef(externalContext);
				break;
			case 0x3b: // #PtgArea
			case 0x5b: // #PtgArea
			case 0x7b: // #PtgArea
				ref = shape.toArea(externalContext);
				break;
			default:
				tokens.setSingleToken((byte)0x17, destinationContext.isShortHeader());
				return;
		}
		if (ref == null)
		{
			tokens.setSingleToken((byte)0x17, destinationContext.isShortHeader());
			return;
		}

		ExternalSheetRef eref = ref.getSheetRef(externalContext);
		if ((eref.bookIndex & 0xffff) == externalContext.getWorkbook().getSelfLinkIndex())
		{
		}
		else
			if (externalContext.getWorkbook().getExternalLinks().getLink(eref.bookIndex & 0xffff).getLinkType() != 1)
			{
				tokens.setSingleToken((byte)0x17, destinationContext.isShortHeader());
				return;
			}

		int firstSheetIndex = eref.firstSheet & 0xffff;
		// A sheet index of 0xFFFF has no worksheet to look up, so it yields 0x17.
		if (firstSheetIndex == 0xffff)
		{
			tokens.setSingleToken((byte)0x17, destinationContext.isShortHeader());
			return;
		}

		int fs = externSheet.indexOfSheet(externalContext.getWorkbook().getWorksheet(firstSheetIndex).getName());
		if (fs < 0)
		{
			tokens.setSingleToken((byte)0x17, destinationContext.isShortHeader());
			return;
		}

		// Compares the raw fields, so when the first and last sheets are equal, fs is reused
		// without a second lookup.
		if (eref.firstSheet == eref.lastSheet)
		{
			// single sheet reference
			writeRefRecord(ref, new ExternalSheetRef(extRow, fs, fs), destinationContext.isShortHeader(), srcBaseClass);
			return;
		}
		int lastSheetIndex = eref.lastSheet & 0xffff;
		if (lastSheetIndex == 0xffff)
		{
			tokens.setSingleToken((byte)0x17, destinationContext.isShortHeader());
			return;
		}

		int ls = externSheet.indexOfSheet(externalContext.getWorkbook().getWorksheet(lastSheetIndex).getName());
		if (ls < 0)
		{
			tokens.setSingleToken((byte)0x17, destinationContext.isShortHeader());
			return;
		}

		writeRefRecord(ref, new ExternalSheetRef(extRow, fs, ls), destinationContext.isShortHeader(), srcBaseClass);
	}

	/**
	 * Writes one ref or area token after a 2- or 4-byte header whose first byte is the body
	 * length, then caches the range as an ArrayValue unless the range is empty.
	 */
	private void writeRefRecord(ArrayRange range, ExternalSheetRef eref, boolean is2Byte, int srcBaseClass)
	{
		if (range.isSingleCell())
		{
			if (range.getFirstRow() > 0xffff)
			{
				tokens.setSingleToken((byte)0x17, is2Byte);
				return;
			}

			// A single-cell body holds an id byte, two sheet indices, a row and a column, 2 bytes
			// each, 9 in all; with srcBaseClass 0x20 the id is 0x1a|0x20 = 0x3a, which decodeValue
			// matches as a ref.
			int index = is2Byte ? 2 : 4;
			tokens.data = new byte[9 + index];
			tokens.data[0] = 9;
			tokens.data[index] = (byte)(0x1a | srcBaseClass);
			ByteWriter.writeInt16(tokens.data, index + 1, (short)(eref.firstSheet & 0xffff));
			ByteWriter.writeInt16(tokens.data, index + 3, (short)(eref.lastSheet & 0xffff));
			ByteWriter.writeInt16(tokens.data, index + 5, (short)range.getFirstRow());
			ByteWriter.writeInt16(tokens.data, index + 7, (short)range.getFirstColumn());
		}
		else
		{
			// Rows must fit in 16 bits, except a whole-column area from row 0 to 0xfffff, whose
			// last row is then cast to 16 bits.
			if ((range.getFirstRow() > 0xffff)
				|| (range.getLastRow() > 0xffff) && ((range.getLastRow() != 0xfffff) || (range.getFirstRow() != 0)))
			{
				tokens.setSingleToken((byte)0x17, is2Byte);
				return;
			}

			int index = is2Byte ? 2 : 4;
			// An area body adds a last row and a last column, giving 13 bytes.
			tokens.data = new byte[13 + index];
			tokens.data[0] = 13;
			tokens.data[index] = (byte)(0x1b | srcBaseClass);
			ByteWriter.writeInt16(tokens.data, index + 1, (short)(eref.firstSheet & 0xffff));
			ByteWriter.writeInt16(tokens.data, index + 3, (short)(eref.lastSheet & 0xffff));
			ByteWriter.writeInt16(tokens.data, index + 5, (short)range.getFirstRow());
			ByteWriter.writeInt16(tokens.data, index + 7, (short)range.getLastRow());
			ByteWriter.writeInt16(tokens.data, index + 9, (short)range.getFirstColumn());
			ByteWriter.writeInt16(tokens.data, index + 11, (short)range.getLastColumn());
		}

		if (range.isEmpty())
		{
			tokens.arrayValue = null;
		}
		else
			tokens.arrayValue = new ArrayValue(srcBaseClass, range.withExternalSheet(eref));
	}

	/**
	 * Looks up this link's position in the workbook's external links on every call; getValueAt
	 * takes that position from the caller instead.
	 */
	Value getValue(EvalContext2 ctx)
	{
		return decodeValue(tokens.data, ctx, externSheet.findIndex(ctx.getWorkbook().getExternalLinks()));
	}

	Value getValueAt(EvalContext2 ctx, int externSheetIndex)
	{
		return decodeValue(tokens.data, ctx, externSheetIndex);
	}

	/**
	 * Returns nameError when the bytes are missing or end at the header, so the id byte at index
	 * always exists before the switch.
	 */
	static Value decodeValue(byte[] formulaData, EvalContext2 dataContext, int externSheetIndex)
	{
		int index = (dataContext.isShortHeader() ? 2 : 4);

		if (formulaData == null || formulaData.length <= index)
			return ErrorValues.nameError;

		switch (formulaData[index])
		{
			default:
				return ErrorValues.nameError;

			case (byte)0x3a:    // #PtgRef
			case (byte)0x5a:    // #PtgRef
			case (byte)0x7a:    // #PtgRef
			{
				FormulaTokenReader2 tr = new FormulaTokenReader2();
				tr.parseBytes(formulaData, index + 4, index + 9);
				ArrayRange aref = tr.makeRef(dataContext.baseRow, dataContext.baseColumn);
				// Sheet indices are read unsigned. If the workbook's extern sheet table has a
				// matching entry, mode 3 attaches its sheet ref and other modes attach its index;
				// otherwise a ref is built from the raw values.
				int xsi1 = ByteConverter.toInt16(formulaData, index + 1) & 0xffff;
				int xsi2 = ByteConverter.toInt16(formulaData, index + 3) & 0xffff;
				int xIdx = dataContext.getWorkbook().getExternSheets().find(externSheetIndex, xsi1, xsi2, false);
				if (xIdx > -1)
				{
					if (dataContext.getMode() != 3)
						return new ArrayValue(ValueResolver.classOf(formulaData[index]), aref.withExternIndex(xIdx));
					else
						return new ArrayValue(ValueResolver.classOf(formulaData[index]), aref.withExternalSheet(dataContext.getWorkbook().getExternSheets().getRef(xIdx)));
				}
				else
					return new ArrayValue(ValueResolver.classOf(formulaData[index]), aref.withExternalSheet(new ExternalSheetRef(externSheetIndex, xsi1, xsi2)));
			}

			case (byte)0x3b:    // #PtgArea
			case (byte)0x5b:    // #PtgArea
			case (byte)0x7b:    // #PtgArea
			{
				FormulaTokenReader2 tr = new FormulaTokenReader2();
				tr.parseBytes(formulaData, index + 4, index + 13);
				ArrayRange aref = tr.makeArea(dataContext.baseRow, dataContext.baseColumn).toRange();
				int xsi1 = ByteConverter.toInt16(formulaData, index + 1) & 0xffff;
				int xsi2 = ByteConverter.toInt16(formulaData, index + 3) & 0xffff;
				int xIdx = dataContext.getWorkbook().getExternSheets().find(externSheetIndex, xsi1, xsi2, false);
				if (xIdx > -1)
				{
					if (dataContext.getMode() != 3)
						return new ArrayValue(ValueResolver.classOf(formulaData[index]), aref.withExternIndex(xIdx));
					else
						return new ArrayValue(ValueResolver.classOf(formulaData[index]), aref.withExternalSheet(dataContext.getWorkbook().getExternSheets().getRef(xIdx)));
				}
				else
					return new ArrayValue(ValueResolver.classOf(formulaData[index]), aref.withExternalSheet(new ExternalSheetRef(externSheetIndex, xsi1, xsi2)));
			}

			case (byte)0x3c:    // #PtgRefErr
			case (byte)0x5c:    // #PtgRefErr
			case (byte)0x7c:    // #PtgRefErr
			case (byte)0x3d:    // #PtgAreaErr
			case (byte)0x5d:    // #PtgAreaErr
			case (byte)0x7d:    // #PtgAreaErr
				return ErrorValues.refError;

			// The byte after the error id is the error code, as setStringValue writes it.
			case (byte)0x1c:    // error
				return ErrorValues.forCode(formulaData[index + 1]);
		}
	}
	
	int getColumn()
	{
		// Only the low 16 bits hold the column, and setColumn keeps the upper bits of the stored
		// value.
		return tokens.column & 0xffff;
	}

	void setColumn(int column)
	{
		tokens.column &= ~0xffff;
		tokens.column |= column;
	}

	byte[] getData()
	{
		return tokens.data;
	}

	void setData(byte[] data)
	{
		tokens.data = data;
	}

	/**
	 * The flag bits live in tokens: 1, 2, 4, 8 and 0x10 back the recalc, calc-on-load, shared,
	 * string-result and locked queries.
	 */
	boolean isRecalcAlways()
	{
		return tokens.hasFlag(1);
	}

	boolean isCalcOnLoad()
	{
		return tokens.hasFlag(2);
	}

	void setCalcOnLoad(boolean value)
	{
		tokens.setFlag(2, value);
	}

	boolean isSharedFormula()
	{
		return tokens.hasFlag(4);
	}

	void setSharedFormula(boolean value)
	{
		tokens.setFlag(4, value);
	}

	boolean hasStringResult()
	{
		return tokens.hasFlag(8);
	}

	void setStringResult(boolean value)
	{
		tokens.setFlag(8, value);
	}

	boolean isLocked()
	{
		return tokens.hasFlag(0x10);
	}

	/**
	 * Stores the text and a two-byte body, 0x1c then 0x1d, behind a 4-byte header when
	 * isPutFormula is set and a 2-byte one otherwise; decodeValue reads it as the error case with
	 * 0x1d as the code.
	 */
	void setStringValue(String s, boolean isPutFormula)
	{
		tokens.formulaText = s;
		if (isPutFormula)
			tokens.data = new byte[]{2, 0, 0, 0, 0x1c, 0x1d};
		else
			tokens.data = new byte[]{2, 0, 0x1c, 0x1d};
	}
}
