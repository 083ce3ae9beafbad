/*
 * Builds, encodes and prints the formula operand tokens that point at cells, ranges and defined
 * names. parseCellReference and parseRangeReference read A1 and R1C1 text into a packed long laid
 * out as in the class comment. The factory methods wrap such values, or names, in private token
 * classes, and the resolve methods map sheet and book qualifiers to extern-sheet tokens, adding
 * entries to the workbook's name, external-book and extern-sheet tables when asked. Each token
 * serves two passes over an OutputBuffer: advance only moves os.pos (and os.extraPos for trailing
 * data) by the token's size, and encode writes the bytes, matching those sizes in the cases worked
 * through below. Several tokens overwrite their own fields while encoding to cache resolved
 * indices or sheet tokens, and the ctx fields mode, encoding, oldFormat and relativeRefs choose
 * the branch each method takes.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import com.belvovio.metadata.internal.shapes.compat.lang.StringHelper;
import com.belvovio.metadata.internal.shapes.compat.lang.collections.ListUtil;
import com.belvovio.metadata.internal.security.streams.ByteWriter;
import com.belvovio.metadata.internal.security.streams.LicenseConstants;
import com.belvovio.metadata.internal.shapes.util.io.PathHelper;

/**
 * Holds only static members and private nested token classes. The factories hand tokens back typed
 * as Emitter, and the static helpers below tell them apart again through the kind() codes -6, -5,
 * -8 and -9.
 */
class FormulaTokenFactory {

	// Packed reference layout: row in the low 32 bits, column shifted left by 32,
	// 0x800000000000 = relative row, 0x400000000000 = relative column,
	// 0x10000000000000 = whole row, 0x20000000000000 = whole column.
	// Both whole-row and whole-column bits (0x30000000000000) mark an invalid reference.

	public static long rowRefBits(int row, boolean rowRelative) {
		// Builds a whole-row value: the row sits in the low bits and no column is stored. Example:
		// row 4 relative gives 0x10800000000004, and absolute gives 0x10000000000004. The row must
		// be non-negative, since a negative int is sign-extended across the column and flag bits
		// when widened to long.
		return rowRelative ? 0x10800000000000L | row : 0x10000000000000L | row;
	}

	/**
	 * Builds a whole-column value with no row. The int column is widened before the shift, so
	 * column 2 absolute gives 0x20000200000000; relative adds 0x400000000000.
	 */
	public static long columnRefBits(int col, boolean colRelative) {
		return colRelative ? 0x20400000000000L | ((long) col << 32) : 0x20000000000000L | ((long) col << 32);
	}

	/**
	 * Builds a single-cell value with neither the whole-row nor the whole-column bit. Example: row
	 * 0, column 1, both relative: 0x100000000 | 0x800000000000 | 0x400000000000 = 0xC00100000000.
	 * As in rowRefBits, a negative row would be sign-extended over the column.
	 */
	public static long packCellRef(int row, boolean rowRelative, int col, boolean colRelative) {
		final long packed = ((long) col << 32) | row;
		return packed | (rowRelative ? 0x800000000000L : 0) | (colRelative ? 0x400000000000L : 0);
	}

	static Emitter newRefToken(long packedPos) {
		return new RefToken(packedPos);
	}

	/**
	 * The sheet token is stored as given; Ref3dToken converts it only while encoding or when
	 * building a cell reference.
	 */
	static Emitter newRef3dToken(ExpressionToken sheetRef, long packedPos) {
		return new Ref3dToken(sheetRef, packedPos);
	}

	static Emitter newAreaToken(long packedFirst, long packedLast) {
		return new AreaToken(packedFirst, packedLast);
	}

	static Emitter newArea3dToken(ExpressionToken sheetRef, long packedFirst, long packedLast) {
		return new Area3dToken(sheetRef, packedFirst, packedLast);
	}

	/**
	 * Chooses the token shape. External references keep their extern index as a sheet token,
	 * ranges become AreaToken and single cells RefToken. The raw column is shifted above bit 32
	 * unchanged, so whatever bits getFirstColumnRaw returns land in the column field; none of the
	 * relative, whole-row or whole-column constants are added here.
	 */
	static Emitter parseAreaOrRef(CellReference area) {
		if (area.isExternal()) {
			return newSheetRefFromCell(ExpressionToken.ofIndex((short) area.externIndex()), area);
		} else if (area.isArea()) {
			final long packedFirst = area.getFirstRow() | ((long) area.getFirstColumnRaw() << 32);
			final long packedLast = area.getLastRow() | ((long) area.getLastColumnRaw() << 32);
			return newAreaToken(packedFirst, packedLast);
		} else {
			final long packedPos = area.getFirstRow() | ((long) area.getFirstColumnRaw() << 32);
			return newRefToken(packedPos);
		}
	}

	/**
	 * Same split as the local case of parseAreaOrRef, but both results keep the given sheet token.
	 */
	static Emitter newSheetRefFromCell(ExpressionToken sheetRef, CellReference area) {
		if (area.isArea()) {
			final long packedFirst = area.getFirstRow() | ((long) area.getFirstColumnRaw() << 32);
			final long packedLast = area.getLastRow() | ((long) area.getLastColumnRaw() << 32);
			return newArea3dToken(sheetRef, packedFirst, packedLast);
		} else {
			final long packedPos = area.getFirstRow() | ((long) area.getFirstColumnRaw() << 32);
			return newRef3dToken(sheetRef, packedPos);
		}
	}

	/**
	 * The token's packed value is the invalid marker 0x30000000000000; see ExternErrRefToken.
	 */
	static Emitter newExternErrRefToken(ExpressionToken externSheet) {
		return new ExternErrRefToken(externSheet);
	}

	static Emitter newNameToken(String name) {
		return new NameToken(name);
	}

	/**
	 * NameToken stores the index one-based, so a zero-based table position of 0 is held as 1.
	 */
	static Emitter newNameTokenByIndex(int nameIndex) {
		return new NameToken(nameIndex);
	}

	static Emitter newExternalNameRefToken(ExpressionToken externSheet, String name) {
		return new ExternalNameRefToken(externSheet, name);
	}

	static Emitter newExternalNameRefTokenByIndex(ExpressionToken externSheet, int nameIndex) {
		return new ExternalNameRefToken(externSheet, nameIndex);
	}

	static Emitter newExternalNameDefinition(String bookName, String name) {
		return new ExternalNameDefinitionToken(bookName, name);
	}

	static Emitter newLocalNameToken(String name) {
		return new LocalNameToken(name);
	}

	static Emitter newLocalNameTokenByIndex(int nameIndex) {
		return new LocalNameToken(nameIndex);
	}

	/**
	 * Resolves a name that may be sheet-qualified. A null extern token, or one spanning a single
	 * sheet, goes through local names and then the defined-name table. A token spanning more
	 * sheets skips every lookup and keeps the name as text. The only null return comes after an
	 * error has been stored on ctx, so callers must test for it.
	 */
	static Emitter resolveNameRef(ExpressionToken externSheet, String name, ErrorReporter ctx) {
		if (externSheet == null || externSheet.getSize(ctx) == 1) {
			Emitter localToken = resolveLocalName(name, ctx);
			if (localToken != null) {
				return localToken;
			}
			String lookupName = name;
			// Localized names are mapped to their standard spelling before the table lookup, and
			// that spelling is also what an unresolved token keeps.
			if (ctx.transformNames) {
				lookupName = ctx.workbook.getSettings().getGlobalizationSettings().getStandardName(name);
			}
			// The sheet filter scopes the lookup, with -1 meaning workbook level. An extern target
			// whose first sheet is 0xFFFE maps to -1, and with no extern token the current sheet's
			// index is used when there is a current sheet.
			int sheetFilter = -1;
			if (externSheet != null) {
				sheetFilter = externSheet.getTarget(ctx).first & 0xFFFF;
				if (sheetFilter == 0xFFFE) {
					sheetFilter = -1;
				}
			} else if (ctx.currentSheet != null) {
				sheetFilter = ctx.currentSheet.getIndex();
			}
			int nameIdx = ctx.book.getDefinedNames().indexOf(lookupName, sheetFilter, true);
			// A name carrying the _xlnm. prefix is retried without it, so "_xlnm.X" is looked up
			// again as "X".
			if (nameIdx < 0 && lookupName.startsWith("_xlnm.")) {
				nameIdx = ctx.book.getDefinedNames().indexOf(lookupName.substring("_xlnm.".length()), sheetFilter, true);
			}
			// A found index yields an index-valued token, sheet-qualified when an extern token was
			// given.
			if (nameIdx > -1) {
				if (externSheet != null) {
					return newExternalNameRefTokenByIndex(externSheet, nameIdx);
				}
				return newNameTokenByIndex(nameIdx);
			} else if (!ctx.skipSheetLookup) {
				String error = SheetNameTable.validateName(lookupName, ctx.book);
				if (error != null) {
					ctx.setError(error);
					return null;
				}
			}
			// A valid but unknown name stays as text; NameToken.encode or
			// ExternalNameRefToken.encode adds it to the relevant table later.
			if (externSheet != null) {
				return newExternalNameRefToken(externSheet, lookupName);
			}
			return newNameToken(lookupName);
		} else {
			// Several sheets: the name is kept as text beside the extern token, without the
			// standard-name mapping.
			return newExternalNameRefToken(externSheet, name);
		}
	}

	/**
	 * In modes 10 and 11 the name must match a field or item of the pivot object held in
	 * ctx.context. A miss stores an error message and returns null. In other modes the workbook's
	 * named objects are searched by the upper-cased name, and null means no match.
	 */
	static Emitter resolveLocalName(String name, ErrorReporter ctx) {
		// Mode 10 resolves against the fields of a pivot cache; the found index becomes a
		// PivotTableRefToken.
		if (ctx.mode == 10) {
			PivotCache pivotCache = (PivotCache) ctx.context;
			int idx = pivotCache.indexOfField(name);
			if (idx < 0) {
				ctx.setError("References, names and arrays are not supported in the PivotTable formulas.");
				return null;
			}
			return new PivotTableRefToken(idx);
		}
		// Mode 11 resolves against calculated items and yields the same token type.
		if (ctx.mode == 11) {
			CalculatedItems calculatedItems = (CalculatedItems) ctx.context;
			int idx = calculatedItems.indexOfItem(name);
			if (idx < 0) {
				ctx.setError("Pivot table can only refer to items in the same field as calculated item");
				return null;
			}
			return new PivotTableRefToken(idx);
		}
		// A holder whose type is -1 is treated as no match.
		final ObjectHolder holder = (ObjectHolder) ctx.book.namedObjects.get(name.toUpperCase());
		if (holder != null && holder.getType() != -1) {
			return ObjectRefs.toToken(holder);
		}
		return null;
	}

	/**
	 * Kinds -6, -5 and -8 cover both the plain and the 3-D reference, area and name tokens,
	 * because the 3-D classes inherit kind(). The plain classes, LocalNameToken and
	 * ExternErrRefToken all return null from sheet(), and any other kind yields null here.
	 */
	static ExpressionToken getExternSheet(Emitter opToken) {
		if (opToken.kind() == -6) {
			RefToken refToken = (RefToken) opToken;
			return refToken.sheet();
		}
		if (opToken.kind() == -5) {
			AreaToken areaToken = (AreaToken) opToken;
			return areaToken.sheet();
		}
		if (opToken.kind() == -8) {
			NameToken nameToken = (NameToken) opToken;
			return nameToken.sheet();
		}
		return null;
	}

	/**
	 * Only reference and area tokens convert. toArea never attaches a sheet, even for 3-D tokens,
	 * and every other kind gives null.
	 */
	static CellReference getAreaOperand(Emitter opToken, ErrorReporter ctx) {
		if (opToken.kind() == -6) {
			RefToken refToken = (RefToken) opToken;
			return refToken.toArea(ctx);
		}
		if (opToken.kind() == -5) {
			AreaToken areaToken = (AreaToken) opToken;
			return areaToken.toArea(ctx);
		}
		return null;
	}

	/**
	 * Rewraps a reference, area or name token under the given sheet token. For references and
	 * areas only the packed values move across, so the new token starts with flags 0. The name
	 * case uses the copy constructor, which carries both the value and the flags. Other kinds give
	 * null.
	 */
	static Emitter toExternalRef(ExpressionToken externSheetRef, Emitter opToken) {
		switch (opToken.kind()) {
			case -6: {
				final RefToken refToken = (RefToken) opToken;
				return newRef3dToken(externSheetRef, refToken.packed);
			}
			case -5: {
				final AreaToken areaToken = (AreaToken) opToken;
				return newArea3dToken(externSheetRef, areaToken.first, areaToken.last);
			}
			case -8: {
				final NameToken nameToken = (NameToken) opToken;
				return new ExternalNameRefToken(externSheetRef, nameToken);
			}
			default:
				return null;
		}
	}

	/**
	 * Parses A1 text in chars[idx..pEnd) into the packed layout, returning 0x30000000000000 for
	 * any text it rejects. It expects idx < pEnd, because the first character is read unchecked.
	 * Letters alone give a whole column, digits alone a whole row, letters then digits a cell,
	 * each part absolute when preceded by '$'. Example: "$B12" yields column 1 absolute and row 11
	 * relative, i.e. 0x80010000000B.
	 */
	public static long parseCellReference(char[] chars, int idx, int pEnd, int maxRowIndex, int maxColIndex) {
		boolean colRelative;
		if (chars[idx] == '$') {
			colRelative = false;
			if (++idx >= pEnd)
				return 0x30000000000000L;
		} else {
			colRelative = true;
		}
		int number = 0;
		// OR with 0x20 lower-cases ASCII letters. Digits and '$' already have that bit set, so
		// they stay outside a-z and end the loop.
		char s = (char) (chars[idx] | 0x20);
		while (s >= 'a' && s <= 'z') {
			// Column letters are read as a one-based base-26 number: A is 1, Z is 26, AA is 27.
			// The limit check compares this one-based value with maxColIndex.
			number = (number * 26) + s - ('a' - 1);
			if (number > maxColIndex) {
				return 0x30000000000000L;
			}
			// Text that ends after the letters is a whole column. For example, "C" gives column 2
			// with the whole-column bit, plus the relative bit unless the text began with '$'.
			if (++idx >= pEnd) {
				long packed = ((long) number - 1) << 32 | 0x20000000000000L;
				if (colRelative) {
					packed |= 0x400000000000L;
				}
				return packed;
			}
			s = (char) (chars[idx] | 0x20);
		}
		boolean rowRelative;
		// Converts the column to zero-based; a result below zero means no letters were read.
		if (--number < 0) {
			// no column letters: a leading '$' belongs to the row
			rowRelative = colRelative;
			colRelative = false;
		} else if (chars[idx] == '$') {
			rowRelative = false;
			if (++idx >= pEnd)
				return 0x30000000000000L;
		} else {
			rowRelative = true;
		}
		int row = 0;
		s = chars[idx];
		// The row must run to pEnd in digits only; any other character leaves the loop and reaches
		// the invalid return below.
		while (s >= '0' && s <= '9') {
			row = row * 10 + (s - '0');
			// As with columns, the limit is checked on the one-based row.
			if (row > maxRowIndex) {
				return 0x30000000000000L;
			}
			if (++idx < pEnd) {
				s = chars[idx];
			} else {
				// Row 0, as in "A0" or "$0", is rejected; otherwise the row is stored zero-based.
				if (row < 1) {
					return 0x30000000000000L;
				}
				long packed = row - 1;
				// Digits without letters form a whole row: "5" gives 0x10800000000004 and "$5"
				// gives 0x10000000000004.
				if (number < 0) {
					packed |= 0x10000000000000L;
				} else {
					packed |= ((long) number) << 32;
					if (colRelative) {
						packed |= 0x400000000000L;
					}
				}
				if (rowRelative) {
					packed |= 0x800000000000L;
				}
				return packed;
			}
		}
		return 0x30000000000000L;
	}

	/**
	 * Parses R1C1-style text in chars[idx..pEnd) into the same packed layout, with
	 * 0x30000000000000 for rejected text. The row and column letters are 'z' and 's' when
	 * parseCtx.r1c1 is set, and 'r' and 'c' otherwise, in either case. A bare number is an
	 * absolute one-based index, while [n], [+n] or [-n] is an offset from parseCtx.baseRow or
	 * baseColumn. The text may give a row, a column, or a row followed by a column, and idx must
	 * be below pEnd on entry.
	 */
	public static long parseRangeReference(RefParseContext parseCtx, final char[] chars, int idx, int pEnd) {
		boolean colRef = false;
		boolean absRow = false;
		char r1c1Axis = (char) (chars[idx] | 0x20);
		if (parseCtx.r1c1) {
			if (r1c1Axis == 's') {
				colRef = true;
			} else if (r1c1Axis != 'z') {
				return 0x30000000000000L;
			}
		} else {
			if (r1c1Axis == 'c') {
				colRef = true;
			} else if (r1c1Axis != 'r') {
				return 0x30000000000000L;
			}
		}
		// A lone row or column letter means the whole row or column of the base cell, marked
		// relative. For example, "C" with baseColumn 3 gives columnRefBits(3, true).
		if (++idx == pEnd) {
			return colRef ? columnRefBits(parseCtx.baseColumn, true) : rowRefBits(parseCtx.baseRow, true);
		}
		boolean insideBraces = false;
		char s;
		boolean withSign = false;
		s = chars[idx];
		// An opening bracket starts a relative offset with an optional sign; text ending anywhere
		// inside the brackets is rejected.
		if (s == '[') {
			insideBraces = true;
			if (++idx == pEnd) {
				return 0x30000000000000L;
			}
			s = chars[idx];
			if (s == '-') {
				withSign = true;
				if (++idx == pEnd) {
					return 0x30000000000000L;
				}
				s = chars[idx];
			} else if (s == '+') {
				if (++idx == pEnd) {
					return 0x30000000000000L;
				}
				s = chars[idx];
			}
		}
		int r1Number = 0;
		int absOffset = 0;
		// No digit after the row letter, as in "RC2", means the base row itself, marked relative;
		// absRow is the flag later passed as the row-relative argument. A column letter must be
		// followed by a number here, so "C" followed by any other character is rejected.
		if (s < '0' || s > '9') {
			if (colRef) {
				return 0x30000000000000L;
			}
			absRow = true;
			r1Number = parseCtx.baseRow;
		} else {
			r1Number = s - '0';
			// absOffset is the largest typed number accepted. In the old format, unless
			// formatVersion is 2, it is 0xFF for columns and 0xFFFF for rows; otherwise it is
			// 0x3FFF and 0xFFFFF. An absolute number is one-based, so its bound is one higher than
			// a bracketed offset's.
			if (parseCtx.oldFormat && parseCtx.formatVersion != 2) {
				absOffset = colRef ? 0xFF : 0xFFFF;
			} else {
				absOffset = colRef ? 0x3FFF : 0xFFFFF;
			}
			if (!insideBraces) {
				absOffset += 1;
			}
			while (true) {
				// Text that ends in the digits is valid only for an absolute number, which becomes
				// a zero-based whole row or column. For example, "R5" gives rowRefBits(4, false),
				// and "R0" is rejected.
				if (++idx == pEnd) {
					if (insideBraces) {
						return 0x30000000000000L;
					}
					if (--r1Number < 0) {
						return 0x30000000000000L;
					}
					return colRef ? columnRefBits(r1Number, false) : rowRefBits(r1Number, false);
				}
				s = chars[idx];
				if (s < '0' || s > '9') {
					break;
				}
				r1Number = (r1Number * 10) + (s - '0');
				if (r1Number > absOffset) {
					return 0x30000000000000L;
				}
			}
			// A bracketed offset must be closed by ']', and the index then steps past it.
			if (insideBraces) {
				if (s != ']') {
					return 0x30000000000000L;
				}
				++idx;
			}
			// A column part must end the text. A bracketed offset is added to baseColumn and wraps
			// around the grid: with baseColumn 0 and maxColumnIndex 16383, "C[-1]" gives 0 - 1 + 1
			// + 16383 = 16383, and with baseColumn 16383, "C[1]" gives 16384 - 1 - 16383 = 0. An
			// absolute column is converted from one-based.
			if (colRef) {
				if (idx != pEnd) {
					return 0x30000000000000L;
				}
				if (insideBraces) {
					if (withSign) {
						r1Number = parseCtx.baseColumn - r1Number;
					} else {
						r1Number = parseCtx.baseColumn + r1Number;
					}
					if (r1Number < 0) {
						r1Number += 1;
						r1Number += parseCtx.maxColumnIndex;
					} else if (r1Number > parseCtx.maxColumnIndex) {
						r1Number -= 1;
						r1Number -= parseCtx.maxColumnIndex;
					}
				} else if (r1Number == 0) {
					return 0x30000000000000L;
				} else {
					r1Number -= 1;
				}
				return columnRefBits(r1Number, insideBraces);
			} else if (insideBraces) {
				if (withSign) {
					r1Number = parseCtx.baseRow - r1Number;
				} else {
					r1Number = parseCtx.baseRow + r1Number;
				}
				if (r1Number < 0) {
					r1Number += 1;
					r1Number += parseCtx.maxRowIndex;
				} else if (r1Number > parseCtx.maxRowIndex) {
					r1Number -= 1;
					r1Number -= parseCtx.maxRowIndex;
				}
			} else if (--r1Number < 0) {
				return 0x30000000000000L;
			}
			// In this branch absRow ends up true only for a bracketed offset; the branch for an
			// omitted number has already set it true.
			absRow = insideBraces;
		}
		// Nothing follows the row, so the result is a whole row.
		if (idx == pEnd) {
			return rowRefBits(r1Number, absRow);
		}
		// Anything after the row must start with the column letter.
		r1c1Axis = (char) (chars[idx] | 0x20);
		if (parseCtx.r1c1) {
			if (r1c1Axis != 's') {
				return 0x30000000000000L;
			}
		} else {
			if (r1c1Axis != 'c') {
				return 0x30000000000000L;
			}
		}
		// A column letter with nothing after it means the base column, relative. For example,
		// "R2C" gives row 1 absolute in column baseColumn.
		if (++idx == pEnd) {
			return packCellRef(r1Number, absRow, parseCtx.baseColumn, true);
		}
		// Both flags are reused from here on. colRef now carries the row's relative flag into
		// packCellRef, and absRow now records whether the column is bracketed, which makes it
		// relative.
		colRef = absRow;
		absRow = false;
		withSign = false;
		s = chars[idx];
		if (s == '[') {
			absRow = true;
			if (++idx == pEnd) {
				return 0x30000000000000L;
			}
			s = chars[idx];
			if (s == '-') {
				withSign = true;
				if (++idx == pEnd) {
					return 0x30000000000000L;
				}
				s = chars[idx];
			} else if (s == '+') {
				if (++idx == pEnd) {
					return 0x30000000000000L;
				}
				s = chars[idx];
			}
			// Empty brackets after the column letter, as in "R1C[]", return the base column with
			// the column-relative argument false.
			if (s == ']') {
				if (idx + 1 != pEnd) {
					return 0x30000000000000L;
				}
				return packCellRef(r1Number, colRef, parseCtx.baseColumn, false);
			}
		}
		int r2Number = 0;
		absOffset = 0;
		if (s < '0' || s > '9') {
			return 0x30000000000000L;
		} else {
			r2Number = s - '0';
			// The column bounds match the first part: 0xFF or 0x3FFF, plus one for an absolute
			// column.
			if (parseCtx.oldFormat && parseCtx.formatVersion != 2) {
				absOffset = 0xFF;
			} else {
				absOffset = 0x3FFF;
			}
			if (!absRow) {
				absOffset += 1;
			}
			while (true) {
				// Text that ends in the digits is valid only for an absolute column, converted
				// from one-based. "R2C3" gives packCellRef(1, false, 2, false), and "R2C0" is
				// rejected.
				if (++idx == pEnd) {
					if (absRow) {
						return 0x30000000000000L;
					}
					if (--r2Number < 0) {
						return 0x30000000000000L;
					}
					return packCellRef(r1Number, colRef, r2Number, false);
				}
				s = chars[idx];
				if (s < '0' || s > '9') {
					break;
				}
				r2Number = (r2Number * 10) + (s - '0');
				if (r2Number > absOffset) {
					return 0x30000000000000L;
				}
			}
			// A bracketed column must close with ']' as the last character. Its offset is applied
			// to baseColumn and wrapped exactly as in the column-only case above.
			if (absRow) {
				if (s != ']' || idx + 1 != pEnd) {
					return 0x30000000000000L;
				}
				if (withSign) {
					r2Number = parseCtx.baseColumn - r2Number;
				} else {
					r2Number = parseCtx.baseColumn + r2Number;
				}
				if (r2Number < 0) {
					r2Number += 1;
					r2Number += parseCtx.maxColumnIndex;
				} else if (r2Number > parseCtx.maxColumnIndex) {
					r2Number -= 1;
					r2Number -= parseCtx.maxColumnIndex;
				}
				return packCellRef(r1Number, colRef, r2Number, true);
			} else {
				return 0x30000000000000L;
			}
		}
	}

	/**
	 * Turns sheet-qualifier text into an extern-sheet token. cutIdx splits the text into a first
	 * and last sheet name, dropping the character at cutIdx, or is -1 for a single name; the two
	 * parts reach the resolvers as lead1 and lead2. With onlyExisting set, the resolvers below may
	 * add unknown sheet names and extern entries instead of returning a token that keeps the text.
	 */
	public static ExpressionToken parseSheetQualifiedRef(ErrorReporter ctx, String text, int cutIdx, boolean onlyExisting) {
		ExpressionToken result;
		String sheetRef, nameRef;
		int openBracketIdx, closeBracketIdx;
		// a leading "[n]" selects an external workbook by its index
		if (ctx.hasExternRefs && text.charAt(0) == '[') {
			// Tried only when at least one external book exists and the first ']' lies past
			// position 1 with no cut, or before the cut.
			int cEntries = ctx.book.getExternalBooks().getCount();
			if (cEntries > 0) {
				closeBracketIdx = text.indexOf(']');
				if ((closeBracketIdx > 1 && cutIdx < 0) || (closeBracketIdx < cutIdx)) {
					int idx = 1, useIdx = 0;
					char s;
					// The bracket must hold only digits. A value above the external-book count is
					// rejected, and one equal to it passes only for bookType 16. Any rejection
					// falls through to the general parsing below.
					while (idx < closeBracketIdx) {
						s = text.charAt(idx);
						if (s >= '0' && s <= '9') {
							useIdx = useIdx * 10 + (s - '0');
							if (useIdx > cEntries) {
								useIdx = -1;
								break;
							}
							if (useIdx == cEntries) {
								if (ctx.bookType != 16) {
									useIdx = -1;
									break;
								}
							}
							idx++;
						} else {
							useIdx = -1;
							break;
						}
					}
					if (useIdx > -1) {
						// For bookType 16 the number is one-based, so "[2]" selects external book
						// 1; other book types use it directly as the index.
						if (useIdx > 0) {
							if (ctx.bookType == 16) useIdx -= 1;
						}
						// The text after ']' is the sheet part, split at cutIdx when there is one.
						if (cutIdx < 0) {
							return resolveExternalSheetRef(ctx, text, useIdx, text.substring(closeBracketIdx + 1), null, onlyExisting);
						} else {
							return resolveExternalSheetRef(ctx, text, useIdx, text.substring(closeBracketIdx + 1, cutIdx), text.substring(cutIdx + 1), onlyExisting);
						}
					}
				}
			}
		}
		// With a cut, a "[...]" before it names a book: the brackets are removed and any path
		// before them kept. "dir/[Book.xlsx]S1:S3" thus resolves book "dir/Book.xlsx" with sheets
		// S1 to S3. The '[' search starts two characters before ']', so the brackets must enclose
		// at least one character.
		if (cutIdx > -1) {
			closeBracketIdx = text.lastIndexOf(']', cutIdx - 1);
			if (closeBracketIdx > 1) {
				openBracketIdx = text.lastIndexOf('[', closeBracketIdx - 2);
				if (openBracketIdx > -1) {
					if (openBracketIdx != 0) {
						sheetRef = text.substring(0, openBracketIdx) + text.substring(openBracketIdx + 1, closeBracketIdx);
					} else {
						sheetRef = text.substring(1, closeBracketIdx);
					}
					return resolveSheetRef(ctx, text, sheetRef, text.substring(closeBracketIdx + 1, cutIdx), text.substring(cutIdx + 1), onlyExisting);
				}
			}
			// Without brackets, both parts are first tried as sheets of this workbook.
			result = resolveExternalSheetRef(ctx, text, ctx.book.getSelfBookIndex(), text.substring(0, cutIdx), text.substring(cutIdx + 1), onlyExisting);
			if (result != null) {
				return result;
			}
			// If that fails, the whole text becomes the book name and the part after the cut a
			// sheet name. That part is cut at its last '.' (when past position 0) and to at most
			// 31 characters, so "x:data.csv" looks up sheet "data" in book "x:data.csv".
			nameRef = text.substring(cutIdx + 1);
			closeBracketIdx = nameRef.lastIndexOf('.');
			if (closeBracketIdx > 0) {
				nameRef = nameRef.substring(0, Math.min(closeBracketIdx, 31));
			} else if (nameRef.length() > 31) {
				nameRef = nameRef.substring(0, 31);
			}
			return resolveSheetRef(ctx, text, text, nameRef, null, onlyExisting);
		} else {
			// With no cut, the same bracket split applies to the whole text. Without brackets, the
			// whole text goes to resolveSheetRef as the book or sheet text, with no sheet part.
			closeBracketIdx = text.lastIndexOf(']');
			if (closeBracketIdx > 1) {
				openBracketIdx = text.lastIndexOf('[', closeBracketIdx - 2);
				if (openBracketIdx > -1) {
					if (openBracketIdx != 0) {
						sheetRef = text.substring(0, openBracketIdx) + text.substring(openBracketIdx + 1, closeBracketIdx);
					} else {
						sheetRef = text.substring(1, closeBracketIdx);
					}
					return resolveSheetRef(ctx, text, sheetRef, text.substring(closeBracketIdx + 1), null, onlyExisting);
				}
			}
			return resolveSheetRef(ctx, text, text, null, null, onlyExisting);
		}
	}

	/**
	 * A result of -2 from ctx.findSheet yields a token that keeps the texts instead of an index.
	 * An empty sheet part refers to the book as a whole through getExternSheets().findBook. For
	 * this workbook, a two-sheet qualifier is first looked up whole as "lead1:lead2" via
	 * ctx.lookupSheetRef, before resolveExternalSheetRef is used.
	 */
	public static ExpressionToken resolveSheetRef(ErrorReporter ctx, String text, String sheetNameRef, String lead1, String lead2, boolean onlyExisting) {
		int sheetIdx = ctx.findSheet(sheetNameRef, onlyExisting, lead1);
		if (sheetIdx == -2) {
			return ExpressionToken.ofDefinedName(text, sheetNameRef, lead1, lead2);
		}
		if (sheetIdx == ctx.book.getSelfBookIndex()) {
			if (StringHelper.isNullOrEmpty(lead1)) {
				return ExpressionToken.ofIndex((short) ctx.book.getExternSheets().findBook(sheetIdx, true));
			}
			if (!StringHelper.isNullOrEmpty(lead2)) {
				ExpressionToken namedRef = ctx.lookupSheetRef(lead1 + ":" + lead2);
				if (namedRef != null) {
					return namedRef;
				}
			}
			return resolveExternalSheetRef(ctx, text, sheetIdx, lead1, lead2, onlyExisting);
		} else if (StringHelper.isNullOrEmpty(lead1)) {
			return ExpressionToken.ofIndex((short) ctx.book.getExternSheets().findBook(sheetIdx, true));
		} else {
			return resolveExternalSheetRef(ctx, text, sheetIdx, lead1, lead2, onlyExisting);
		}
	}

	/**
	 * Resolves sheet names within external book nameIdx. There are three cases: a single sheet
	 * (lead2 empty or naming the same sheet), a sheet range in a self-reference book, and a sheet
	 * range in another book. Extern-table indices are narrowed to short for
	 * ExpressionToken.ofIndex.
	 */
	public static ExpressionToken resolveExternalSheetRef(ErrorReporter ctx, String text, int nameIdx, String lead1, String lead2, boolean onlyExisting) {
		if (StringHelper.isNullOrEmpty(lead1)) {
			return ExpressionToken.ofIndex((short) ctx.book.getExternSheets().findBook(nameIdx, true));
		}
		NameEntry ne = ctx.book.getExternalBooks().get(nameIdx);
		if (StringHelper.isNullOrEmpty(lead2) || LicenseConstants.namesEqual(lead1, lead2)) {
			// For a self-reference book, the sheet is looked up among this workbook's sheets. In
			// encoding mode a miss becomes an external-name token keeping the text; in other modes
			// the lookup result is returned as is, null included.
			if (ne.isSelfReference()) {
				if (ctx.encoding) {
					final ExpressionToken namedRef = ctx.lookupSheetRef(lead1);
					if (namedRef != null) {
						return namedRef;
					}
					return ExpressionToken.ofExternalName(text, ctx.book.getSelfBookIndex(), lead1, lead2);
				}
				return ctx.lookupSheetRef(lead1);
			} else {
				// For another book, the sheet is matched against the book's stored sheet names in
				// order, and the first match wins. Without onlyExisting, find is called with
				// false, and a negative result yields a token that keeps the text.
				if (ne.getSheetNames() != null && ne.getSheetNames().length > 0) {
					for (int idx = 0; idx < ne.getSheetNames().length; idx++) {
						if (LicenseConstants.namesEqual(ne.getSheetNames()[idx], lead1)) {
							if (onlyExisting) {
								return ExpressionToken.ofIndex((short) ctx.book.getExternSheets().find(nameIdx, idx, idx, true));
							}
							int sheetRefIdx = ctx.book.getExternSheets().find(nameIdx, idx, idx, false);
							if (sheetRefIdx < 0) {
								return ExpressionToken.ofExternalName(text, nameIdx, lead1, lead2);
							}
							return ExpressionToken.ofIndex((short) sheetRefIdx);
						}
					}
				}
				// An unknown sheet with onlyExisting set is appended to the book's list, and a new
				// extern entry covers just that position. For example, a book with sheets [A, B]
				// gains C at index 2 and an entry (nameIdx, 2, 2).
				if (onlyExisting) {
					ne.addSheetName(lead1);
					int t = ne.getSheetNames().length - 1;
					return ExpressionToken.ofIndex((short) ctx.book.getExternSheets().add(nameIdx, t, t));
				}
				return ExpressionToken.ofExternalName(text, nameIdx, lead1, lead2);
			}
		} else if (ne.isSelfReference()) {
			final ExpressionToken namedRef = ctx.lookupSheetRef(lead1);
			if (namedRef != null && !namedRef.isCacheable()) {
				final ExternalSheetTable xt = ctx.book.getExternSheets();
				final CellInfo xi = xt.get(namedRef.getIndex() & 0xFFFF);
				if (((xi.sheet & 0xFFFF) == ctx.book.getSelfBookIndex() || ctx.book.getExternalBooks().get(xi.sheet & 0xFFFF).isSelfReference()) == false
						|| (xi.first & 0xFFFF) != (xi.last & 0xFFFF)) {
					return null;
				}
				final int start = (xi.first & 0xFFFF);
				final ExpressionToken namedRef1 = ctx.lookupSheetRef(lead2);
				if (namedRef1 != null && !namedRef1.isCacheable()) {
					final CellInfo xi1 = xt.get(namedRef1.getIndex() & 0xFFFF);
					if (((xi1.sheet & 0xFFFF) == ctx.book.getSelfBookIndex() || ctx.book.getExternalBooks().get(xi1.sheet & 0xFFFF).isSelfReference()) == false
							|| (xi1.first & 0xFFFF) != (xi1.last & 0xFFFF)) {
						return null;
					}
					final int end = (xi1.first & 0xFFFF);
					if (onlyExisting) {
						return ExpressionToken.ofIndex((short) xt.find(nameIdx, start, end, true));
					} else {
						final int ixti = ctx.book.getExternSheets().find(nameIdx, start, end, false);
						if (ixti < 0) {
							return ExpressionToken.ofExternalRef(text, nameIdx, start, end);
						}
						return ExpressionToken.ofIndex((short) ixti);
					}
				} else {
					// Only the first end resolved: encoding mode keeps the texts, and other modes
					// give null.
					if (ctx.encoding) {
						return ExpressionToken.ofExternalName(text, ctx.book.getSelfBookIndex(), lead1, lead2);
					}
					return null;
				}
			}
			// The first end did not resolve to an extern entry, so the outcome is the same as
			// above.
			if (ctx.encoding) {
				return ExpressionToken.ofExternalName(text, ctx.book.getSelfBookIndex(), lead1, lead2);
			}
			return null;
		} else {
			// Range in another book: one pass over the stored sheet names records where lead1 and
			// lead2 sit and returns as soon as both are found, in either order. When lead2 is seen
			// first, its position is passed as the last position once lead1 turns up.
			int startIdx = -1, endIdx = -1;
			if (ne.getSheetNames() != null && ne.getSheetNames().length > 0) {
				for (int idx = 0; idx < ne.getSheetNames().length; idx++) {
					if (startIdx < 0) {
						if (LicenseConstants.namesEqual(ne.getSheetNames()[idx], lead1)) {
							if (endIdx > -1) {
								if (onlyExisting) {
									return ExpressionToken.ofIndex((short) ctx.book.getExternSheets().find(nameIdx, idx, endIdx, true));
								}
								int sheetRefIdx = ctx.book.getExternSheets().find(nameIdx, idx, endIdx, false);
								if (sheetRefIdx < 0) {
									return ExpressionToken.ofExternalRef(text, nameIdx, idx, endIdx);
								}
								return ExpressionToken.ofIndex((short) sheetRefIdx);
							}
							startIdx = idx;
						} else if (endIdx < 0 && LicenseConstants.namesEqual(ne.getSheetNames()[idx], lead2)) {
							endIdx = idx;
						}
					} else {
						if (LicenseConstants.namesEqual(ne.getSheetNames()[idx], lead2)) {
							if (onlyExisting) {
								return ExpressionToken.ofIndex((short) ctx.book.getExternSheets().find(nameIdx, startIdx, idx, true));
							}
							int sheetRefIdx = ctx.book.getExternSheets().find(nameIdx, startIdx, idx, false);
							if (sheetRefIdx < 0) {
								return ExpressionToken.ofExternalRef(text, nameIdx, startIdx, idx);
							}
							return ExpressionToken.ofIndex((short) sheetRefIdx);
						}
					}
				}
			}
			// If not both ends were found and onlyExisting is clear, the texts are kept. With
			// onlyExisting set, each missing end is appended and a new entry added. For example,
			// with sheets [A, B], lead1 B and lead2 D, D is appended at 2 and the entry spans
			// (nameIdx, 1, 2).
			if (!onlyExisting) {
				return ExpressionToken.ofExternalName(text, nameIdx, lead1, lead2);
			}
			if (startIdx < 0) {
				ne.addSheetName(lead1);
				startIdx = ne.getSheetNames().length - 1;
			}
			if (endIdx < 0) {
				ne.addSheetName(lead2);
				endIdx = ne.getSheetNames().length - 1;
			}
			return ExpressionToken.ofIndex((short) ctx.book.getExternSheets().add(nameIdx, startIdx, endIdx));
		}
	}

	/**
	 * Writes the row field of a packed value. When ctx.relativeRefs is set and the row is marked
	 * relative, the field holds the row minus ctx.baseRow, and a negative difference is wrapped by
	 * adding maxRowIndex + 1. For example, row 3 from base 5 with maxRowIndex 1048575 writes
	 * 1048574. Otherwise the row is written as is. The field is 2 bytes in the old format and 4
	 * otherwise; the relative flags go into the column field.
	 */
	public static void writeRowBits(long packed, ErrorReporter ctx, OutputBuffer os) {
		if (ctx.relativeRefs && (packed & 0x800000000000L) != 0) {
			int delta = (int) (packed & 0xFFFFFFFFL) - ctx.baseRow;
			if (delta < 0) {
				delta += 1;
				delta += ctx.maxRowIndex;
			}
			if (ctx.oldFormat) {
				os.pos += ByteWriter.writeShort(os.data, os.pos, (short) delta);
			} else {
				os.pos += ByteWriter.writeInt(os.data, os.pos, delta);
			}
		} else {
			if (ctx.oldFormat) {
				os.pos += ByteWriter.writeShort(os.data, os.pos, (short) (packed & 0xFFFFL));
			} else {
				os.pos += ByteWriter.writeInt(os.data, os.pos, (int) (packed & 0xFFFFFFFFL));
			}
		}
	}

	/**
	 * Writes the 2-byte column field, whose top two bits carry the relative flags from bits 47 and
	 * 46 of the packed value. A relative column in relativeRefs mode is written as its wrapped
	 * difference from ctx.baseColumn, as rows are in writeRowBits.
	 */
	public static void writeColumnBits(long packed, ErrorReporter ctx, OutputBuffer os) {
		if (ctx.relativeRefs && (packed & 0x400000000000L) != 0) {
			int delta = (int) ((packed >> 32) & 0x3FFF) - ctx.baseColumn;
			if (delta < 0) {
				delta += 1;
				delta += ctx.maxColumnIndex;
			}
			// In the old format there is one byte for the difference, then a byte holding only the
			// two flags, moved from bits 46 and 47 to bits 6 and 7.
			if (ctx.oldFormat) {
				os.data[os.pos++] = (byte) delta;
				os.data[os.pos++] = (byte) ((packed >> 40) & 0xC0);
			} else {
				os.pos += ByteWriter.writeShort(os.data, os.pos, (short) (delta | ((packed >> 32) & 0xC000)));
			}
		} else {
			// Outside relativeRefs mode, or for an absolute column, bits 32-47 are written, so the
			// flags come along; modes 3 and 12 mask to 0x3FFF and drop them. For example, a
			// relative B2 holds 0xC001 there and is written unchanged outside those modes.
			if (ctx.mode != 3 && ctx.mode != 12) {
				os.pos += ByteWriter.writeShort(os.data, os.pos, (short) ((packed >> 32) & 0xFFFF));
			} else {
				os.pos += ByteWriter.writeShort(os.data, os.pos, (short) ((packed >> 32) & 0x3FFF));
			}
		}
	}

	static ExpressionToken resolveExternSheet(ExpressionToken externSheet, char[] chars, ErrorReporter ctx) {
		ExpressionToken resolved = externSheet.resolve(ctx);
		if (ctx.mode == 2) {
			return resolved;
		}
		// The resolved index is read as an unsigned 16-bit position in the extern table, and a
		// null entry leaves the token as resolved.
		CellInfo xi = ctx.book.getExternSheets().get(resolved.getIndex() & 0xFFFF);
		if (xi != null && (xi.first & 0xFFFF) == 65534) {
			// a reference to a whole external book is bound to a sheet named after the book file
			NameEntry ne = ctx.book.getExternalBooks().get(xi.sheet & 0xFFFF);
			// Only external books of type 0 are rebound. The sheet name is the file name up to its
			// first '.', or "Sheet1" when that is 32 characters or longer, so "Data.2.xlsx" gives
			// "Data". The sheet is reused if the book already lists it, and otherwise appended
			// with a new extern entry.
			if (ne.getType() != 0) {
				return resolved;
			}
			String sheetName = PathHelper.getFileName(ne.getFullName());
			int dotIdx = sheetName.indexOf('.');
			if (dotIdx != -1) {
				sheetName = sheetName.substring(0, dotIdx);
			}
			if (sheetName.length() >= 32) {
				sheetName = "Sheet1";
			}
			if (ne.getSheetNames() != null && ne.getSheetNames().length > 0) {
				for (int idx = 0; idx < ne.getSheetNames().length; idx++) {
					if (LicenseConstants.namesEqual(ne.getSheetNames()[idx], sheetName)) {
						return ExpressionToken.ofIndex((short) ctx.book.getExternSheets().find(xi.sheet & 0xFFFF, idx, idx, true));
					}
				}
			}
			ne.addSheetName(sheetName);
			int lastIdx = ne.getSheetNames().length - 1;
			return ExpressionToken.ofIndex((short) ctx.book.getExternSheets().add(xi.sheet & 0xFFFF, lastIdx, lastIdx));
		}
		return resolved;
	}

	/**
	 * Single-cell, whole-row or whole-column reference held as one packed value. flags holds
	 * prefix data merged through FlagOps; getIndex reports it, encode writes it before the token,
	 * and the text methods print it before the reference.
	 */
	private static class RefToken extends SimpleFormatOperand {
		long packed;
		int flags = 0;

		RefToken(long packedPos) {
			this.packed = packedPos;
		}

		/**
		 * Renders A1 text from a packed value. The column is omitted for whole rows and the row
		 * for whole columns, '$' marks a clear relative bit, and the row is printed one-based.
		 * Example: 0x80010000000B prints "$B12", and 0x10800000000004 prints "5".
		 */
		static void appendRefBits(long packed, StringBuilder target) {
			if ((packed & 0x10000000000000L) == 0) {
				if ((packed & 0x400000000000L) == 0) {
					target.append('$');
				}
				CellAddress.appendColumnName(target, (int) ((packed >> 32) & 0x3FFF));
			}
			if ((packed & 0x20000000000000L) == 0) {
				if ((packed & 0x800000000000L) == 0) {
					target.append('$');
				}
				target.append((packed & 0xFFFFFFFFL) + 1);
			}
		}

		@Override
		public int width() {
			return 32;
		}

		@Override
		public int getIndex() {
			return flags;
		}

		/**
		 * A zero offset leaves flags unchanged; any other offset is merged with the flags already
		 * present.
		 */
		@Override
		public Emitter withOffset(int offset) {
			if (offset != 0) {
				flags = FlagOps.merge(flags, offset);
			}
			return this;
		}

		@Override
		public Emitter clearOffset() {
			flags = 0;
			return this;
		}

		@Override
		public byte kind() {
			return -6;
		}

		public ExpressionToken sheet() {
			return null;
		}

		/**
		 * Reserves space without writing. Modes 2, 3 and 12 hand off to a Ref3dToken for the self
		 * or current sheet, copying the flags, and return that token in place of this one.
		 * Otherwise a cell takes 5 bytes in the old format and 7 in the new: a token byte plus row
		 * and column fields. Whole rows and columns take 9 or 13, because encode writes them as
		 * areas.
		 */
		@Override
		public Emitter advance(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (ctx.mode == 2) {
				Emitter nested = newRef3dToken(ctx.getSelfSheetRef(false), packed);
				if (flags != 0) {
					nested = nested.withOffset(flags);
				}
				return nested.advance(chars, ctx, os);
			}
			// In modes 3 and 12 the self sheet is used only for formatVersion 1 with no current
			// sheet; otherwise the current sheet is used.
			if (ctx.mode == 3 || ctx.mode == 12) {
				Emitter nested = ctx.formatVersion == 1 && ctx.currentSheet == null ?
						newRef3dToken(ctx.getSelfSheetRef(false), packed) :
						newRef3dToken(ctx.getCurrentSheetRef(), packed);
				if (flags != 0) {
					nested = nested.withOffset(flags);
				}
				return nested.advance(chars, ctx, os);
			}
			if (flags != 0) {
				FlagOps.reserve(flags, os);
			}
			if ((packed & 0x30000000000000L) != 0) {
				os.pos += ctx.oldFormat ? 9 : 13;
			} else {
				os.pos += ctx.oldFormat ? 5 : 7;
			}
			return this;
		}

		/**
		 * Writes a whole row as an area body. The row field is written once and its bytes copied
		 * for the last row, then first column 0 and last column maxColumnIndex follow, with 0x80
		 * or 0x8000 added when the row is relative. The old format takes 2 + 2 + 2 + 2 bytes and
		 * the new one 4 + 4 + 2 + 2.
		 */
		protected void writeAreaTail(ErrorReporter ctx, OutputBuffer os) {
			int pPos = os.pos;
			writeRowBits(packed, ctx, os);
			System.arraycopy(os.data, pPos, os.data, os.pos, os.pos - pPos);
			os.pos += (os.pos - pPos);
			os.data[os.pos++] = 0;
			if ((packed & 0x800000000000L) != 0) {
				os.data[os.pos++] = (byte) 0x80;
				os.pos += ByteWriter.writeShort(os.data, os.pos, (short) (0x8000 | ctx.maxColumnIndex));
			} else {
				os.data[os.pos++] = 0;
				os.pos += ByteWriter.writeShort(os.data, os.pos, (short) ctx.maxColumnIndex);
			}
		}

		/**
		 * Writes a whole column as an area body: first row 0 and last row maxRowIndex (2 bytes
		 * each in the old format, 4 otherwise), then the column field written once and copied for
		 * the last column.
		 */
		protected void writeAreaHead(ErrorReporter ctx, OutputBuffer os) {
			os.data[os.pos++] = 0;
			os.data[os.pos++] = 0;
			if (ctx.oldFormat) {
				os.pos += ByteWriter.writeShort(os.data, os.pos, (short) ctx.maxRowIndex);
			} else {
				os.data[os.pos++] = 0;
				os.data[os.pos++] = 0;
				os.pos += ByteWriter.writeInt(os.data, os.pos, ctx.maxRowIndex);
			}
			int pPos = os.pos;
			writeColumnBits(packed, ctx, os);
			System.arraycopy(os.data, pPos, os.data, os.pos, os.pos - pPos);
			os.pos += (os.pos - pPos);
		}

		/**
		 * Writes the bytes that advance reserved. The token byte comes from ctx.tokenClass when
		 * its low nibble matches the values used for this shape (5 or 13 for whole rows and
		 * columns, 4 or 12 for cells). Otherwise it is built from relativeRefs and ctx.width(),
		 * and a cell uses 12 only when relativeRefs is set and either relative bit is on.
		 */
		@Override
		public Emitter encode(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (ctx.mode == 2) {
				Emitter nested = new Ref3dToken(ctx.getSelfSheetRef(true), packed);
				if (flags != 0) {
					nested = nested.withOffset(flags);
				}
				return nested.encode(chars, ctx, os);
			}
			if (ctx.mode == 3 || ctx.mode == 12) {
				Emitter nested = ctx.formatVersion == 1 && ctx.currentSheet == null ?
						newRef3dToken(ctx.getSelfSheetRef(true), packed) :
						newRef3dToken(ctx.getCurrentSheetRef(), packed);
				if (flags != 0) {
					nested = nested.withOffset(flags);
				}
				return nested.encode(chars, ctx, os);
			}
			if (flags != 0) {
				FlagOps.write(flags, os, 0);
			}
			if ((packed & 0x20000000000000L) != 0) {
				if (ctx.tokenClass != -1 &&
						(ctx.tokenClass & 0xFF & 0xF) == 5 ||
						(ctx.tokenClass & 0xFF & 0xF) == 13) {
					os.data[os.pos++] = ctx.tokenClass;
				} else {
					os.data[os.pos++] = (byte) ((ctx.relativeRefs ? 13 : 5) | ctx.width());
				}
				writeAreaHead(ctx, os);
			} else if ((packed & 0x10000000000000L) != 0) {
				if (ctx.tokenClass != -1 &&
						(ctx.tokenClass & 0xFF & 0xF) == 5 ||
						(ctx.tokenClass & 0xFF & 0xF) == 13) {
					os.data[os.pos++] = ctx.tokenClass;
				} else {
					os.data[os.pos++] = (byte) ((ctx.relativeRefs ? 13 : 5) | ctx.width());
				}
				writeAreaTail(ctx, os);
			} else {
				if (ctx.tokenClass != -1 &&
						(ctx.tokenClass & 0xFF & 0xF) == 4 ||
						(ctx.tokenClass & 0xFF & 0xF) == 12) {
					os.data[os.pos++] = ctx.tokenClass;
				} else {
					os.data[os.pos++] = (byte) ((ctx.relativeRefs && (packed & 0xC00000000000L) != 0 ? 12 : 4) | ctx.width());
				}
				writeRowBits(packed, ctx, os);
				writeColumnBits(packed, ctx, os);
			}
			return this;
		}

		/**
		 * Whole columns span rows 0 to maxRowIndex. Whole rows span columns 0 to maxColumnIndex,
		 * both carrying 0x8000 when the row is relative (32768 is 0x8000 | 0). A single cell
		 * passes the high 32 bits as its column, relative flags included.
		 */
		public CellReference toArea(ErrorReporter ctx) {
			if ((packed & 0x20000000000000L) != 0) {
				int col = (int) (packed >> 32);
				return CellReference.areaReference(0, col, ctx.maxRowIndex, col);
			}
			if ((packed & 0x10000000000000L) != 0) {
				int row = (int) (packed & 0xFFFFFFFFL);
				if ((packed & 0x800000000000L) != 0) {
					return CellReference.areaReference(row, 32768, row, (0x8000 | ctx.maxColumnIndex));
				} else {
					return CellReference.areaReference(row, 0, row, ctx.maxColumnIndex);
				}
			}
			return CellReference.singleCell((int) (packed & 0xFFFFFFFFL), (int) (packed >> 32));
		}

		/**
		 * Plain tokens carry no sheet, so this equals toArea; Ref3dToken overrides it to attach
		 * the extern-sheet entry.
		 */
		public CellReference toCellRef(ErrorReporter ctx) {
			return toArea(ctx);
		}

		/**
		 * Wraps the reference with ctx.width(); 3-D subclasses reach here too and contribute their
		 * sheet through toCellRef.
		 */
		@Override
		public CalcValue evaluate(char[] chars, ErrorReporter ctx) {
			return new ArrayValue(ctx.width(), toCellRef(ctx));
		}

		@Override
		public void parse(char[] chars, ErrorReporter ctx, StringBuilder target) {
			if (flags != 0) {
				FlagOps.append(flags, target);
			}
			appendRefBits(packed, target);
		}

		@Override
		public void appendTo(StringBuilder text) {
			if (flags != 0) {
				FlagOps.append(flags, text);
			}
			appendRefBits(packed, text);
		}
	}

	/**
	 * Reference qualified by an extern-sheet token. advance and encode replace that field with its
	 * array form or its resolved form, so later calls see the converted token.
	 */
	private static class Ref3dToken extends RefToken {
		private ExpressionToken externSheet;

		public Ref3dToken(ExpressionToken externSheet, long packedPos) {
			super(packedPos);
			this.externSheet = externSheet;
		}

		@Override
		public ExpressionToken sheet() {
			return externSheet;
		}

		/**
		 * Takes the same sizes as RefToken plus two bytes for the sheet index: 7 or 9 for a cell,
		 * and 11 or 15 for whole rows and columns. In encoding mode the sheet's array form also
		 * runs its own advance first.
		 */
		@Override
		public Emitter advance(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (flags != 0) {
				FlagOps.reserve(flags, os);
			}
			if (ctx.encoding) {
				externSheet = externSheet.toArrayForm(ctx);
				externSheet.advance(ctx, os);
			}
			if ((packed & 0x30000000000000L) != 0) {
				os.pos += ctx.oldFormat ? 11 : 15;
			} else {
				os.pos += ctx.oldFormat ? 7 : 9;
			}
			return this;
		}

		/**
		 * In encoding mode the sheet's array form is written first, then byte 90 (cell) or 91
		 * (whole row or column) is stored and two more bytes are skipped. In other modes the token
		 * byte is 0x1a or 0x1b, keeping only the class bits (0x60) of tokenClass, followed by the
		 * resolved sheet and the same bodies as RefToken.
		 */
		@Override
		public Emitter encode(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (flags != 0) {
				FlagOps.write(flags, os, 0);
			}
			if (ctx.encoding) {
				externSheet = externSheet.toArrayForm(ctx);
				externSheet.encode(ctx, os);
			} else {
				externSheet = resolveExternSheet(externSheet, chars, ctx);
			}
			if ((packed & 0x20000000000000L) != 0) {
				if (ctx.encoding) {
					os.data[os.pos] = 91;
					os.pos += 3;
				} else {
					if (ctx.tokenClass != -1) {
						os.data[os.pos++] = (byte) ((ctx.tokenClass & 0xFF & 0x60) | 0x1b);
					} else {
						os.data[os.pos++] = (byte) (0x1b | ctx.width());
					}
					externSheet = externSheet.encode(ctx, os);
				}
				writeAreaHead(ctx, os);
			} else if ((packed & 0x10000000000000L) != 0) {
				if (ctx.encoding) {
					os.data[os.pos] = 91;
					os.pos += 3;
				} else {
					if (ctx.tokenClass != -1) {
						os.data[os.pos++] = (byte) ((ctx.tokenClass & 0xFF & 0x60) | 0x1b);
					} else {
						os.data[os.pos++] = (byte) (0x1b | ctx.width());
					}
					externSheet = externSheet.encode(ctx, os);
				}
				writeAreaTail(ctx, os);
			} else {
				if (ctx.encoding) {
					os.data[os.pos] = 90;
					os.pos += 3;
				} else {
					if (ctx.tokenClass != -1) {
						os.data[os.pos++] = (byte) ((ctx.tokenClass & 0xFF & 0x60) | 0x1a);
					} else {
						os.data[os.pos++] = (byte) (0x1a | ctx.width());
					}
					externSheet = externSheet.encode(ctx, os);
				}
				writeRowBits(packed, ctx, os);
				writeColumnBits(packed, ctx, os);
			}
			return this;
		}

		/**
		 * Resolves the sheet token, keeps the resolved form, and attaches the extern-table entry
		 * at its unsigned 16-bit index.
		 */
		@Override
		public CellReference toCellRef(ErrorReporter ctx) {
			CellReference range = toArea(ctx);
			externSheet = externSheet.resolve(ctx);
			return range.withExternalSheet(ctx.book.getExternSheets().get(externSheet.getIndex() & 0xFFFF));
		}

		@Override
		public void parse(char[] chars, ErrorReporter ctx, StringBuilder target) {
			if (flags != 0) {
				FlagOps.append(flags, target);
			}
			externSheet.appendTo(ctx, target);
			target.append('!');
			appendRefBits(packed, target);
		}

		/**
		 * Prints the sheet token through its toString inside "ExternSheet[...]", whereas parse
		 * renders formula text through the sheet's appendTo.
		 */
		@Override
		public void appendTo(StringBuilder text) {
			if (flags != 0) {
				FlagOps.append(flags, text);
			}
			text.append("ExternSheet");
			text.append('[');
			text.append(externSheet);
			text.append(']');
			text.append('!');
			appendRefBits(packed, text);
		}
	}

	/**
	 * Rectangular range held as two packed values. The whole-row and whole-column bits are read
	 * from first only, and last is read in the same shape.
	 */
	private static class AreaToken extends SimpleFormatOperand {
		public final long first;
		public final long last;

		int flags = 0;

		AreaToken(long packedFirst, long packedLast) {
			this.first = packedFirst;
			this.last = packedLast;
		}

		@Override
		public int width() {
			return 32;
		}

		/**
		 * Operands take no children, so any attempt records an error and fails.
		 */
		@Override
		public boolean addChild(Emitter emitter, ErrorReporter ctx) {
			ctx.setError("Simple operand should not have child.");
			return false;
		}

		@Override
		public int getIndex() {
			return flags;
		}

		@Override
		public Emitter withOffset(int offset) {
			if (offset != 0) {
				flags = FlagOps.merge(flags, offset);
			}
			return this;
		}

		@Override
		public Emitter clearOffset() {
			flags = 0;
			return this;
		}

		@Override
		public byte kind() {
			return -5;
		}

		public ExpressionToken sheet() {
			return null;
		}

		/**
		 * Modes 2, 3 and 12 delegate to Area3dToken exactly as RefToken.advance does. Otherwise
		 * every area shape reserves 9 bytes in the old format and 13 in the new one.
		 */
		@Override
		public Emitter advance(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			switch (ctx.mode) {
				case 2: {
					Emitter delegate = newArea3dToken(ctx.getSelfSheetRef(false), first, last);
					if (flags != 0) {
						delegate = delegate.withOffset(flags);
					}
					return delegate.advance(chars, ctx, os);
				}
				case 3:
				case 12: {
					Emitter delegate = newArea3dToken(ctx.formatVersion == 1 && ctx.currentSheet == null ? ctx.getSelfSheetRef(false) : ctx.getCurrentSheetRef(), first, last);
					if (flags != 0) {
						delegate = delegate.withOffset(flags);
					}
					return delegate.advance(chars, ctx, os);
				}
				default: {
					if (flags != 0) {
						FlagOps.reserve(flags, os);
					}
					os.pos += ctx.oldFormat ? 9 : 13;
					return this;
				}
			}
		}

		@Override
		public Emitter encode(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			switch (ctx.mode) {
				case 2: {
					Emitter delegate = newArea3dToken(ctx.getSelfSheetRef(false), first, last);
					if (flags != 0) {
						delegate = delegate.withOffset(flags);
					}
					return delegate.encode(chars, ctx, os);
				}
				case 3:
				case 12: {
					Emitter delegate = newArea3dToken(ctx.formatVersion == 1 && ctx.currentSheet == null ? ctx.getSelfSheetRef(false) : ctx.getCurrentSheetRef(), first, last);
					if (flags != 0) {
						delegate = delegate.withOffset(flags);
					}
					return delegate.encode(chars, ctx, os);
				}
				default: {
					if (flags != 0) {
						FlagOps.write(flags, os, 0);
					}
					writeAreaPayload(ctx, os);
					return this;
				}
			}
		}

		/**
		 * Writes the token byte, chosen as in RefToken.encode for areas, and then the body. Every
		 * shape totals 9 bytes in the old format and 13 otherwise, matching advance. For example,
		 * a whole-column area takes 1 + 4 + 2 + 2 or 1 + 8 + 2 + 2, and a plain area 1 + 2 + 2 + 2
		 * + 2 or 1 + 4 + 4 + 2 + 2.
		 */
		protected void writeAreaPayload(ErrorReporter ctx, OutputBuffer os) {
			if (ctx.tokenClass != -1 && (ctx.tokenClass & 0xFF & 0xF) == 5 ||
					(ctx.tokenClass & 0xFF & 0xF) == 13) {
				os.data[os.pos++] = ctx.tokenClass;
			} else {
				os.data[os.pos++] = (byte) ((ctx.relativeRefs ? 13 : 5) | ctx.width());
			}

			if ((first & 0x20000000000000L) != 0) {
				if (ctx.oldFormat) {
					os.data[os.pos++] = 0;
					os.data[os.pos++] = 0;
					os.data[os.pos++] = (byte) 0xff;
					os.data[os.pos++] = (byte) 0xff;
				} else {
					os.data[os.pos++] = 0;
					os.data[os.pos++] = 0;
					os.data[os.pos++] = 0;
					os.data[os.pos++] = 0;
					os.data[os.pos++] = (byte) 0xff;
					os.data[os.pos++] = (byte) 0xff;
					os.data[os.pos++] = (byte) 0x0f;
					os.data[os.pos++] = (byte) 0x00;
				}
				writeColumnBits(first, ctx, os);
				writeColumnBits(last, ctx, os);
			} else if ((first & 0x10000000000000L) != 0) {
				writeRowBits(first, ctx, os);
				writeRowBits(last, ctx, os);
				// The first column's second byte is 0x80 when the first row is relative. The last
				// column's second byte gains 0x80 in the same way, giving 0x80 or 0xBF rather than
				// 0 or 0x3F.
				if ((first & 0x800000000000L) != 0) {
					os.data[os.pos++] = 0;
					os.data[os.pos++] = (byte) 0x80;
				} else {
					os.data[os.pos++] = 0;
					os.data[os.pos++] = 0;
				}
				os.data[os.pos++] = (byte) 0xFF;
				if ((last & 0x800000000000L) != 0) {
					if (ctx.oldFormat) {
						os.data[os.pos++] = (byte) 0x80;
					} else {
						os.data[os.pos++] = (byte) 0xBF;
					}
				} else {
					if (ctx.oldFormat) {
						os.data[os.pos++] = 0;
					} else {
						os.data[os.pos++] = (byte) 0x3F;
					}
				}
			} else {
				writeRowBits(first, ctx, os);
				writeRowBits(last, ctx, os);
				writeColumnBits(first, ctx, os);
				writeColumnBits(last, ctx, os);
			}
		}

		/**
		 * Whole-column and whole-row shapes expand to full-grid spans as in RefToken.toArea, with
		 * each end taking its own relative flag. Other areas pass all four fields, the columns
		 * with their flag bits.
		 */
		public CellReference toArea(ErrorReporter ctx) {
			if ((first & 0x20000000000000L) != 0) {
				return CellReference.areaReference(0, (int) (first >> 32), ctx.maxRowIndex, (int) (last >> 32));
			}
			if ((first & 0x10000000000000L) != 0) {
				return CellReference.areaReference((int) (first & 0xFFFFFFFFL),
						(first & 0x800000000000L) != 0 ? 32768 : 0,
						(int) (last & 0xFFFFFFFFL),
						(last & 0x800000000000L) != 0 ? (0x8000 | ctx.maxColumnIndex) : ctx.maxColumnIndex

				);
			}
			return CellReference.areaReference((int) (first & 0xFFFFFFFFL), (int) (first >> 32), (int) (last & 0xFFFFFFFFL), (int) (last >> 32));
		}

		public CellReference toCellRef(ErrorReporter ctx) {
			return toArea(ctx);
		}

		@Override
		public CalcValue evaluate(char[] chars, ErrorReporter ctx) {
			return new ArrayValue(ctx.width(), toCellRef(ctx));
		}

		/**
		 * Ignores ctx and delegates to appendTo, so the formula text is the plain A1 form, such as
		 * "$A$1:B2", after any flags.
		 */
		@Override
		public void parse(char[] chars, ErrorReporter ctx, StringBuilder target) {
			appendTo(target);
		}

		@Override
		public void appendTo(StringBuilder text) {
			if (flags != 0) {
				FlagOps.append(flags, text);
			}
			RefToken.appendRefBits(first, text);
			text.append(':');
			RefToken.appendRefBits(last, text);
		}
	}

	/**
	 * Area qualified by an extern-sheet token. Like Ref3dToken, it replaces that token with its
	 * converted form while advancing or encoding.
	 */
	private static class Area3dToken extends AreaToken {
		private ExpressionToken externSheet;

		public Area3dToken(ExpressionToken externSheet, long packedFirst, long packedLast) {
			super(packedFirst, packedLast);
			this.externSheet = externSheet;
		}

		@Override
		public ExpressionToken sheet() {
			return externSheet;
		}

		/**
		 * Takes 11 bytes in the old format and 15 otherwise: AreaToken's 9 or 13 plus two for the
		 * sheet index.
		 */
		@Override
		public Emitter advance(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (flags != 0) {
				FlagOps.reserve(flags, os);
			}
			if (ctx.encoding) {
				externSheet = externSheet.toArrayForm(ctx);
				externSheet.advance(ctx, os);
			}
			os.pos += (ctx.oldFormat ? 11 : 15);
			return this;
		}

		/**
		 * Encoding mode writes byte 91, skips one byte and writes the sheet's array form. Other
		 * modes write token byte 0x1b, keeping only the class bits of tokenClass, and then the
		 * resolved sheet.
		 */
		@Override
		public Emitter encode(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (flags != 0) {
				FlagOps.write(flags, os, 0);
			}
			if (ctx.encoding) {
				os.data[os.pos++] = 91;
				os.pos++;
				externSheet = externSheet.toArrayForm(ctx);
				externSheet.encode(ctx, os);
			} else {
				externSheet = resolveExternSheet(externSheet, chars, ctx);
				if (ctx.tokenClass != -1) {
					os.data[os.pos++] = (byte) ((ctx.tokenClass & 0xFF & 0x60) | 0x1b);
				} else {
					os.data[os.pos++] = (byte) (0x1b | ctx.width());
				}
				externSheet = externSheet.encode(ctx, os);

				// Steps back onto the last byte the sheet wrote, so the token byte written by
				// writeAreaPayload lands there and is then put back. With a two-byte sheet index
				// this gives 1 + 2 - 1 + 1 + 8 = 11 bytes in the old format and 15 otherwise,
				// matching advance.
				os.pos--;
			}

			// writeAreaPayload writes its own token byte here; keep the byte already stored there
			final int typePos = os.pos;
			final byte type = os.data[typePos];
			writeAreaPayload(ctx, os);
			os.data[typePos] = type;
			return this;
		}

		/**
		 * Resolves the sheet as Ref3dToken.toCellRef does and attaches it to the whole area.
		 */
		@Override
		public CellReference toCellRef(ErrorReporter ctx) {
			CellReference range = toArea(ctx);
			externSheet = externSheet.resolve(ctx);
			return range.withExternalSheet(ctx.book.getExternSheets().get(externSheet.getIndex() & 0xFFFF));
		}

		@Override
		public void parse(char[] chars, ErrorReporter ctx, StringBuilder target) {
			if (flags != 0) {
				FlagOps.append(flags, target);
			}
			externSheet.appendTo(ctx, target);
			target.append('!');
			RefToken.appendRefBits(first, target);
			target.append(':');
			RefToken.appendRefBits(last, target);
		}

		@Override
		public void appendTo(StringBuilder text) {
			if (flags != 0) {
				FlagOps.append(flags, text);
			}
			text.append("ExternSheet");
			text.append('[');
			text.append(externSheet);
			text.append(']');
			text.append('!');
			RefToken.appendRefBits(first, text);
			text.append(':');
			RefToken.appendRefBits(last, text);
		}
	}

	/**
	 * Defined-name operand. value holds a String name until it is resolved, then an Integer with
	 * the one-based table index, and in encoding mode the byte[] built for it. The methods below
	 * branch on which of these it holds and overwrite it as they resolve.
	 */
	private static class NameToken extends SimpleFormatOperand {
		int flags = 0;
		protected Object value;

		public NameToken(String name) {
			value = name;
		}

		/**
		 * Stored one-based, so a value of 0 stands for index -1, and parse prints "#NAME?" for it.
		 */
		public NameToken(int nameIndex) {
			value = nameIndex + 1;
		}

		/**
		 * Copies value and flags; used when a name is rewrapped under a sheet token.
		 */
		public NameToken(NameToken nameToken) {
			value = nameToken.value;
			flags = nameToken.flags;
		}

		@Override
		public int width() {
			return 32;
		}

		@Override
		public int getIndex() {
			return flags;
		}

		@Override
		public Emitter withOffset(int offset) {
			if (offset != 0) {
				flags = FlagOps.merge(flags, offset);
			}
			return this;
		}

		@Override
		public Emitter clearOffset() {
			flags = 0;
			return this;
		}

		@Override
		public byte kind() {
			return -8;
		}

		public ExpressionToken sheet() {
			return null;
		}

		/**
		 * Used in mode 3 to turn the name into a sheet-qualified token. A string name is looked up
		 * in the current sheet's scope or at workbook level, and the found index is cached in
		 * value. When the table entry has a sheet index above 0, the sheet at that index minus one
		 * qualifies the name; otherwise, including when no name was found,
		 * ctx.getDefaultSheetRef() is used.
		 */
		private ExternalNameRefToken resolveNameToken(ErrorReporter ctx) {
			int nameIdx;
			if (value instanceof String) {
				String name = (String) value;
				if (ctx.transformNames) {
					name = ctx.workbook.getSettings().getGlobalizationSettings().getStandardName(name);
				}
				nameIdx = ctx.book.getDefinedNames().indexOf(name, ctx.currentSheet == null ? -1 : ctx.currentSheet.getIndex(), true);
				if (nameIdx > -1) {
					value = nameIdx + 1;
				}
			} else {
				nameIdx = (Integer) value - 1;
			}
			if (nameIdx > -1) {
				SheetNameTable sn = ctx.book.getDefinedNames().get(nameIdx);
				if (sn.getSheetIndex() > 0) {
					ExpressionToken externSheet = ctx.getSheetRefAt(sn.getSheetIndex() - 1);
					return new ExternalNameRefToken(externSheet, this);
				}
			}
			return new ExternalNameRefToken(ctx.getDefaultSheetRef(), this);
		}

		/**
		 * Builds the encoding-mode bytes for a name. StringBytes.toBytes is given offset + 3; the
		 * code then writes a two-byte sheet id at offset (0xFFFF when ixals is negative) and, for
		 * built-in names, a number at offset + 2. A built-in name gets an empty string and its
		 * built-in index plus one, so built-in 0 is stored as 1.
		 */
		protected byte[] buildNameBytes(ErrorReporter ctx, int ixals, int offset) {
			String name;
			if (value instanceof String) {
				name = (String) value;
			} else {
				name = ctx.book.getDefinedNames().get((Integer) value - 1).info.text;
			}
			if (ctx.transformNames) {
				name = ctx.workbook.getSettings().getGlobalizationSettings().getStandardName(name);
			}
			int builtInIdx = SheetNameTable.getBuiltInIndex(name);
			byte[] data;
			if (builtInIdx > -1) {
				data = StringBytes.toBytes("", true, offset + 3, 0);
				data[(offset + 2)] = (byte) (builtInIdx + 1);
			} else {
				data = StringBytes.toBytes(name, true, offset + 3, 0);
			}
			ByteWriter.writeShort(data, offset, (short) ((ixals < 0) ? 0xffff : ctx.book.getSheet(ixals).getSheetId()));
			return data;
		}

		/**
		 * Mode 3 delegates to the sheet-qualified form. In encoding mode the bytes are built once,
		 * cached in value, and counted in os.extraPos beside 5 in-line bytes. Otherwise 5 bytes
		 * are reserved, and while no volatile name has been seen and no token class is forced, the
		 * name is resolved so a volatile one sets ctx.sawName.
		 */
		@Override
		public Emitter advance(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (ctx.mode == 3) {
				Emitter nestedName = resolveNameToken(ctx);
				if (flags != 0) {
					nestedName = nestedName.withOffset(flags);
				}
				return nestedName.advance(chars, ctx, os);
			}
			if (flags != 0) {
				FlagOps.reserve(flags, os);
			}
			if (ctx.encoding) {
				byte[] data;
				if (value instanceof byte[]) {
					data = (byte[]) value;
				} else {
					data = buildNameBytes(ctx, ctx.currentSheet == null ? -1 : ctx.currentSheet.getIndex(), 0);
					value = data;
				}
				os.pos += 5;
				os.extraPos += data.length;
				return this;
			}
			if (!ctx.sawName && ctx.tokenClass == -1) {
				if (value instanceof String) {
					String lookupName = (String) value;
					if (ctx.transformNames) {
						lookupName = ctx.workbook.getSettings().getGlobalizationSettings().getStandardName(lookupName);
					}
					int nameIdx = ctx.book.getDefinedNames().indexOf(lookupName, ctx.currentSheet == null ? -1 : ctx.currentSheet.getIndex(), true);
					if (nameIdx > -1) {
						if (ctx.book.getDefinedNames().get(nameIdx).info.isVolatile(ctx.oldFormat)) {
							ctx.sawName = true;
						}
						value = nameIdx + 1;
					}
				} else if (ctx.book.getDefinedNames().get((Integer) value - 1).info.isVolatile(ctx.oldFormat)) {
					ctx.sawName = true;
				}
			}
			os.pos += 5;
			return this;
		}

		/**
		 * Non-encoding output is a token byte (3 with the class bits) and a four-byte one-based
		 * index. A string name missing from the table is added as a new entry, and the index
		 * returned by add, plus one, is written and cached. Encoding mode writes byte 67 and
		 * copies the cached name bytes to os.extraPos.
		 */
		@Override
		public Emitter encode(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (ctx.mode == 3) {
				Emitter nestedName = resolveNameToken(ctx);
				if (flags != 0) {
					nestedName = nestedName.withOffset(flags);
				}
				return nestedName.encode(chars, ctx, os);
			}
			if (flags != 0) {
				FlagOps.write(flags, os, 0);
			}
			if (ctx.encoding) {
				byte[] data;
				if (value instanceof byte[]) {
					data = (byte[]) value;
				} else {
					data = buildNameBytes(ctx, ctx.currentSheet == null ? -1 : ctx.currentSheet.getIndex(), 0);
					value = data;
				}
				os.data[os.pos++] = 67;
				os.pos += 5;
				System.arraycopy(data, 0, os.data, os.extraPos, data.length);
				os.extraPos += data.length;
				return this;
			} else {
				if (ctx.tokenClass != -1) {
					os.data[os.pos++] = (byte) ((ctx.tokenClass & 0xFF & 0x60) | 3);
				} else {
					os.data[os.pos++] = (byte) (3 | ctx.defaultClass);
				}
				if (value instanceof String) {
					String name = (String) value;
					if (ctx.transformNames) {
						name = ctx.workbook.getSettings().getGlobalizationSettings().getStandardName(name);
					}
					int nameIdx = ctx.book.getDefinedNames().indexOf(name, ctx.currentSheet == null ? -1 : ctx.currentSheet.getIndex(), true);
					if (nameIdx < 0) {
						SheetNameTable nt = new SheetNameTable(ctx.book);
						nt.info.text = name;
						nameIdx = ctx.book.getDefinedNames().add(nt, true);
					} else if (!ctx.sawName && ctx.tokenClass == -1 && ctx.book.getDefinedNames().get(nameIdx).info.isVolatile(ctx.oldFormat)) {
						ctx.sawName = true;
					}
					nameIdx += 1;
					value = nameIdx;
					os.pos += ByteWriter.writeInt(os.data, os.pos, nameIdx);
				} else {
					int nameIdx = (Integer) value;
					if (!ctx.sawName && ctx.tokenClass == -1 && ctx.book.getDefinedNames().get(nameIdx - 1).info.isVolatile(ctx.oldFormat)) {
						ctx.sawName = true;
					}
					os.pos += ByteWriter.writeInt(os.data, os.pos, nameIdx);
				}
			}
			return this;
		}

		/**
		 * A string name is looked up in the current scope. A miss evaluates to the #NAME? error
		 * value, and a hit is cached as its one-based index.
		 */
		@Override
		public CalcValue evaluate(char[] chars, ErrorReporter ctx) {
			if (value instanceof String) {
				String name = (String) value;
				if (ctx.transformNames) {
					name = ctx.workbook.getSettings().getGlobalizationSettings().getStandardName(name);
				}
				int nameIdx = ctx.book.getDefinedNames().indexOf(name, ctx.currentSheet == null ? -1 : ctx.currentSheet.getIndex(), true);
				if (nameIdx < 0) {
					return ErrorValues.NAME_ERROR;
				}
				value = nameIdx + 1;
				return new FormulaToken(ctx.defaultClass, ctx.book.getDefinedNames().get(nameIdx), -1);
			} else {
				return new FormulaToken(ctx.defaultClass, ctx.book.getDefinedNames().get((Integer) value - 1), -1);
			}
		}

		/**
		 * Index values print the table entry's text, and index value 0 prints "#NAME?".
		 */
		@Override
		public void parse(char[] chars, ErrorReporter ctx, StringBuilder target) {
			if (flags != 0) {
				FlagOps.append(flags, target);
			}
			if (value instanceof String) {
				target.append(value);
			} else {
				int nameIdx = (Integer) value - 1;
				if (nameIdx < 0) {
					target.append("#NAME?");
				} else {
					target.append(ctx.book.getDefinedNames().get(nameIdx).getText());
				}
			}
		}

		/**
		 * Prints the raw value inside "Name[...]", so the output shows a name, an index or an
		 * array object depending on the state reached.
		 */
		@Override
		public void appendTo(StringBuilder text) {
			if (flags != 0) {
				FlagOps.append(flags, text);
			}
			text.append("Name");
			text.append('[');
			text.append(value);
			text.append(']');
		}
	}

	/**
	 * Name operand qualified by an extern-sheet token that may point at this workbook or at an
	 * external book. An index in value then refers to the defined-name table or to that book's own
	 * name list.
	 */
	private static class ExternalNameRefToken extends NameToken {
		private ExpressionToken externSheet;

		public ExternalNameRefToken(ExpressionToken externSheet, String name) {
			super(name);
			this.externSheet = externSheet;
		}

		public ExternalNameRefToken(ExpressionToken externSheet, int nameIndex) {
			super(nameIndex);
			this.externSheet = externSheet;
		}

		public ExternalNameRefToken(ExpressionToken externSheet, NameToken nameToken) {
			super(nameToken);
			this.externSheet = externSheet;
		}

		@Override
		public ExpressionToken sheet() {
			return externSheet;
		}

		/**
		 * Builds the encoding-mode bytes. A one-sheet qualifier reuses buildNameBytes at offset 3
		 * with that sheet (or -1 for a cacheable token) and puts 1 and 2 in the first two bytes. A
		 * wider qualifier is advanced into a scratch buffer to learn its extra size, the name
		 * array is allocated past it, and the qualifier is then encoded into the front of that
		 * array.
		 */
		private byte[] buildExternNameBytes(ErrorReporter ctx) {
			String name = value instanceof String ? (String) value : null;
			if (ctx.transformNames && name != null) {
				name = ctx.workbook.getSettings().getGlobalizationSettings().getStandardName(name);
			}

			if (externSheet.getSize(ctx) == 1) {
				int sheetIndex = -1;
				if (!externSheet.isCacheable()) {
					sheetIndex = ctx.book.getExternSheets().get(externSheet.getIndex() & 0xFFFF).first & 0xFFFF;
				}
				byte[] data = buildNameBytes(ctx, sheetIndex, 3);
				data[0] = 1;
				data[1] = 2;
				return data;
			} else {
				externSheet = externSheet.toValueForm(ctx);
				OutputBuffer os = new OutputBuffer();
				externSheet.advance(ctx, os);
				os.data = StringBytes.toBytes(name, true, os.extraPos + 1, 0);
				os.extraPos = 0;
				externSheet.encode(ctx, os);
				return os.data;
			}
		}

		/**
		 * Reserves 7 in-line bytes, two more than NameToken, for the sheet index. As in
		 * NameToken.advance, a name in this workbook is resolved against names scoped to the
		 * qualifier's first sheet so that a volatile one sets ctx.sawName; names in external books
		 * are not checked.
		 */
		@Override
		public Emitter advance(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (flags != 0) {
				FlagOps.reserve(flags, os);
			}
			if (ctx.encoding) {
				byte[] data;
				if (value instanceof byte[]) {
					data = (byte[]) value;
				} else {
					data = buildExternNameBytes(ctx);
					value = data;
				}
				os.pos += 7;
				os.extraPos += data.length;
				return this;
			}
			if (!ctx.sawName && !externSheet.isCacheable() && ctx.tokenClass == -1) {
				CellInfo xi = ctx.book.getExternSheets().get(externSheet.getIndex() & 0xFFFF);
				if ((xi.sheet & 0xFFFF) == ctx.book.getSelfBookIndex() || ctx.book.getExternalBooks().get(xi.sheet & 0xFFFF).isSelfReference()) {
					if (value instanceof String) {
						String lookupName = (String) value;
						if (ctx.transformNames) {
							lookupName = ctx.workbook.getSettings().getGlobalizationSettings().getStandardName(lookupName);
						}
						int nameIdx = ctx.book.getDefinedNames().indexOf(lookupName, xi.first & 0xFFFF, true);
						if (nameIdx > -1) {
							if (ctx.book.getDefinedNames().get(nameIdx).info.isVolatile(ctx.oldFormat)) {
								ctx.sawName = true;
							}
							value = nameIdx + 1;
						}
					} else if (ctx.book.getDefinedNames().get((Integer) value - 1).info.isVolatile(ctx.oldFormat)) {
						ctx.sawName = true;
					}
				}
			}
			os.pos += 7;
			return this;
		}

		/**
		 * Non-encoding output is token byte 0x19 with the class bits, the encoded sheet, and a
		 * four-byte one-based index. The sheet is encoded first, and the index lookup then reads
		 * the extern entry it resolved to.
		 */
		@Override
		public Emitter encode(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (flags != 0) {
				FlagOps.write(flags, os, 0);
			}
			if (ctx.encoding) {
				byte[] data;
				if (value instanceof byte[]) {
					data = (byte[]) value;
				} else {
					data = buildExternNameBytes(ctx);
					value = data;
				}
				os.data[os.pos++] = 89;
				os.pos += 7;
				System.arraycopy(data, 0, os.data, os.extraPos, data.length);
				os.extraPos += data.length;
				return this;
			} else {
				if (ctx.tokenClass != -1) {
					os.data[os.pos++] = (byte) ((ctx.tokenClass & 0xFF & 0x60) | 0x19);
				} else {
					os.data[os.pos++] = (byte) (0x19 | ctx.defaultClass);
				}
				externSheet = externSheet.encode(ctx, os);
				if (value instanceof String) {
					CellInfo xi = ctx.book.getExternSheets().get(externSheet.getIndex() & 0xFFFF);
					int sheetRef;
					// In this workbook, the name is sought among those scoped to the first sheet.
					// A missing one is added, and it is scoped to that sheet only when the entry
					// covers a single sheet below 65534.
					if ((xi.sheet & 0xFFFF) == ctx.book.getSelfBookIndex() || ctx.book.getExternalBooks().get(xi.sheet & 0xFFFF).isSelfReference()) {
						String lookupName = (String) value;
						if (ctx.transformNames) {
							lookupName = ctx.workbook.getSettings().getGlobalizationSettings().getStandardName(lookupName);
						}
						sheetRef = ctx.book.getDefinedNames().indexOf(lookupName, xi.first & 0xFFFF, true);
						if (sheetRef < 0) {
							SheetNameTable nt = new SheetNameTable(ctx.book);
							nt.info.text = lookupName;
							if (xi.first == xi.last && (xi.first & 0xFFFF) < 65534) {
								nt.info.sheetIndex = xi.first & 0xFFFF;
							}
							sheetRef = ctx.book.getDefinedNames().add(nt, true);
						} else if (!ctx.sawName && ctx.tokenClass == -1 && ctx.book.getDefinedNames().get(sheetRef).info.isVolatile(ctx.oldFormat)) {
							ctx.sawName = true;
						}
					} else {
						NameEntry ne = ctx.book.getExternalBooks().get(xi.sheet & 0xFFFF);
						int kind = ne.getType();
						// Books of type 3 or 4 keep a name list searched from the end, ignoring
						// case. The first name added gets a trailing "StdDocumentName" entry after
						// it, and later names are inserted before that trailing entry when
						// present. For example, [X, StdDocumentName] plus Y becomes [X, Y,
						// StdDocumentName], with index 1.
						if (kind == 3 || kind == 4) {
							String name = (String) value;
							ArrayList<ExternalSheet> sheetNames = ne.getNames();
							sheetRef = -1;
							for (int idx = sheetNames.size() - 1; idx > -1; idx--) {
								if (StringHelper.equalsIgnoreCase(sheetNames.get(idx).getName(), name)) {
									sheetRef = idx;
									break;
								}
							}
							if (sheetRef < 0) {
								if (sheetNames.size() == 0) {
									sheetRef = 0;
									ExternalSheet sheetId = new ExternalSheet(ne);
									sheetId.setName(name);
									ListUtil.add(sheetNames, sheetId);
									sheetId = new ExternalSheet(ne);
									sheetId.setName("StdDocumentName");
									ListUtil.add(sheetNames, sheetId);
								} else {
									ExternalSheet sheetId = new ExternalSheet(ne);
									sheetId.setName(name);
									if ("StdDocumentName".equals(sheetNames.get(sheetNames.size() - 1).getName())) {
										sheetRef = sheetNames.size() - 1;
										sheetNames.add(sheetRef, sheetId);
									} else {
										ListUtil.add(sheetNames, sheetId);
										sheetRef = sheetNames.size() - 1;
									}
								}
							}
						} else {
							// Other books look the name up scoped to the entry's first sheet. A
							// new name records that sheet's position plus one, or 0 when the first
							// sheet is 65534.
							sheetRef = ne.indexOfName((String) value, xi.first & 0xFFFF, true);
							if (sheetRef < 0) {
								ExternalSheet sheetId = new ExternalSheet(ne);
								sheetId.setName((String) value);
								sheetId.setSheetIndex(((xi.first & 0xFFFF) == 65534 ? 0 : (xi.first & 0xFFFF) + 1));
								sheetRef = ListUtil.add(ne.getNames(), sheetId);
							}
						}
					}
					// Every path stores the index one-based in value, so later calls take the
					// Integer branch.
					sheetRef += 1;
					value = sheetRef;
					os.pos += ByteWriter.writeInt(os.data, os.pos, sheetRef);
				} else {
					int nameIdx = (Integer) value;
					// Index values check volatility only for names of this workbook.
					if (!ctx.sawName && ctx.tokenClass == -1) {
						CellInfo xi = ctx.book.getExternSheets().get(externSheet.getIndex() & 0xFFFF);
						if (((xi.sheet & 0xFFFF) == ctx.book.getSelfBookIndex() || ctx.book.getExternalBooks().get(xi.sheet & 0xFFFF).isSelfReference())
								&& ctx.book.getDefinedNames().get(nameIdx - 1).info.isVolatile(ctx.oldFormat)) {
							ctx.sawName = true;
						}
					}
					os.pos += ByteWriter.writeInt(os.data, os.pos, nameIdx);
				}
			}
			return this;
		}

		/**
		 * Evaluates against the resolved entry. In an external book, a string name in a type 3 or
		 * 4 book gives #REF!, and in other books a missing name is wrapped in a fresh
		 * ExternalSheet that is not added to the book. In this workbook, a missing string name
		 * gives #NAME?.
		 */
		@Override
		public CalcValue evaluate(char[] chars, ErrorReporter ctx) {
			externSheet = externSheet.resolve(ctx);
			int cIdx = externSheet.getIndex() & 0xFFFF;
			CellInfo xi = ctx.book.getExternSheets().get(cIdx);
			if ((xi.sheet & 0xFFFF) != ctx.book.getSelfBookIndex() && !ctx.book.getExternalBooks().get(xi.sheet & 0xFFFF).isSelfReference()) {
				NameEntry ne = ctx.book.getExternalBooks().get(xi.sheet & 0xFFFF);
				if (value instanceof String) {
					int kind = ne.getType();
					if (kind != 3 && kind != 4) {
						int sheetRef = ne.indexOfName((String) value, xi.first & 0xFFFF, true);
						if (sheetRef > -1) {
							return new FormulaToken(ctx.defaultClass, (ExternalSheet) ne.getNames().get(sheetRef), cIdx);
						}
						ExternalSheet sheetId = new ExternalSheet(ne);
						sheetId.setName((String) value);
						sheetId.setSheetIndex(((xi.first & 0xFFFF) == 65534 ? 0 : (xi.first & 0xFFFF) + 1));
						return new FormulaToken(ctx.defaultClass, sheetId, cIdx);
					}
					return ErrorValues.REF_ERROR;
				}
				return new FormulaToken(ctx.defaultClass, (ExternalSheet) ne.getNames().get((Integer) value - 1), cIdx);
			}
			if (value instanceof String) {
				int nameIdx = ctx.book.getDefinedNames().indexOf((String) value, xi.first & 0xFFFF, true);
				if (nameIdx < 0) {
					return ErrorValues.NAME_ERROR;
				}
				return new FormulaToken(ctx.defaultClass, ctx.book.getDefinedNames().get(nameIdx), cIdx);
			}
			return new FormulaToken(ctx.defaultClass, ctx.book.getDefinedNames().get((Integer) value - 1), cIdx);
		}

		/**
		 * The '!' is added only when the sheet's appendTo returns true. For index values in this
		 * workbook, an out-of-range index prints no name. A book of type 1 takes the text from
		 * this workbook's defined-name table, and other books print the entry from their own list.
		 */
		@Override
		public void parse(char[] chars, ErrorReporter ctx, StringBuilder target) {
			if (flags != 0) {
				FlagOps.append(flags, target);
			}
			if (externSheet.appendTo(ctx, target)) {
				target.append('!');
			}
			if (value instanceof String) {
				target.append(value);
			} else {
				externSheet = externSheet.resolve(ctx);
				CellInfo xi = ctx.book.getExternSheets().get(externSheet.getIndex() & 0xFFFF);
				if ((xi.sheet & 0xFFFF) == ctx.book.getSelfBookIndex()) {
					int nameIdx = (Integer) value - 1;
					if (nameIdx >= 0 && nameIdx < ctx.book.getDefinedNames().getCount()) {
						target.append(ctx.book.getDefinedNames().get(nameIdx).getText());
					}
					return;
				} else {
					NameEntry ne = ctx.book.getExternalBooks().get(xi.sheet & 0xFFFF);
					if (ne.getType() == 1) {
						int nameIdx = (Integer) value - 1;
						target.append(ctx.book.getDefinedNames().get(nameIdx).getText());
						return;
					}
					ExternalSheet extSheet = (ExternalSheet) ne.getNames().get((Integer) value - 1);
					target.append(extSheet.getName());
				}
			}
		}

		@Override
		public void appendTo(StringBuilder text) {
			if (flags != 0) {
				FlagOps.append(flags, text);
			}
			text.append("ExternName");
			text.append('[');
			text.append(externSheet);
			text.append(']');
			text.append('!');
			text.append(value);
		}
	}

	/**
	 * Add-in name given with its book text. Encoding turns it into an ExternalNameRefToken on an
	 * add-in entry of the external-book list.
	 */
	private static class ExternalNameDefinitionToken extends NameToken {
		private String externalBookName;

		public ExternalNameDefinitionToken(String externalBook, String name) {
			super(name);
			this.externalBookName = externalBook;
		}

		@Override
		public ExpressionToken sheet() {
			return ExpressionToken.ofAddin();
		}

		/**
		 * Encoding mode wraps this token under ExpressionToken.ofAddin(). Other modes reserve the
		 * 7 bytes that the ExternalNameRefToken built by encode writes.
		 */
		@Override
		public Emitter advance(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (ctx.encoding) {
				Emitter name = new ExternalNameRefToken(ExpressionToken.ofAddin(), this);
				if (flags != 0) {
					name = name.withOffset(flags);
				}
				return name.advance(chars, ctx, os);
			}
			if (flags != 0) {
				FlagOps.reserve(flags, os);
			}
			os.pos += 7;
			return this;
		}

		/**
		 * Outside encoding mode, the first use of a name registers it and caches the resulting
		 * token through ctx.cacheName, so later uses of the same text reuse one registration. The
		 * search runs from the last external book down to find an add-in entry with no book name.
		 * If there is none, a type-2 entry is appended with an extern entry (count, 65534, 65534).
		 * The new name goes at the end of that entry's list.
		 */
		@Override
		public Emitter encode(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (ctx.encoding) {
				Emitter name = new ExternalNameRefToken(ExpressionToken.ofAddin(), this);
				if (flags != 0) {
					name = name.withOffset(flags);
				}
				return name.encode(chars, ctx, os);
			}
			String name = (String) value;
			Emitter nameToken = ctx.findCachedName(name);
			if (nameToken != null && nameToken != this) {
				if (flags != 0) {
					nameToken = nameToken.withOffset(flags);
				}
				return nameToken.encode(chars, ctx, os);
			}
			Emitter nestedName;
			int sheetRef;
			int nameIndex;

			// add-in names live in an external book entry that has no book name
			NameCollection nec = ctx.book.getExternalBooks();
			int idx;
			for (idx = nec.getCount() - 1; idx > -1; idx--) {
				NameEntry candidate = nec.get(idx);
				if (candidate.isAddin() && StringHelper.isNullOrEmpty(candidate.getBookName())) {
					break;
				}
			}
			NameEntry ne;
			if (idx < 0) {
				ne = new NameEntry();
				int count = nec.getCount();
				nec.add(ne);
				ne.setType(2);
				sheetRef = ctx.book.getExternSheets().add(count, 65534, 65534);
				nameIndex = 0;
			} else {
				ne = nec.get(idx);
				sheetRef = ctx.book.getExternSheets().find(idx, 65534, 65534, true);
				// nameIndex is the list size before the add, which is the zero-based slot of the
				// name appended next. The int constructor stores it plus one, so with 3 names
				// already present the token holds 4.
				nameIndex = ne.getNames().size();
			}
			ExternalSheet sheetId = new ExternalSheet(ne);
			sheetId.setAddinName(externalBookName, ctx.workbook.getLocale());
			ListUtil.add(ne.getNames(), sheetId);
			nestedName = new ExternalNameRefToken(ExpressionToken.ofIndex((short) sheetRef), nameIndex);
			ctx.cacheName(name, nestedName);
			if (flags != 0) {
				nestedName = nestedName.withOffset(flags);
			}
			return nestedName.encode(chars, ctx, os);
		}

		@Override
		public CalcValue evaluate(char[] chars, ErrorReporter ctx) {
			return ErrorValues.NAME_ERROR;
		}

		@Override
		public void appendTo(StringBuilder text) {
			if (flags != 0) {
				FlagOps.append(flags, text);
			}
			text.append(value);
		}
	}

	/**
	 * Name resolved at workbook level only (sheet -1). Outside encoding mode it is added as a
	 * type-14 entry when missing. It always evaluates to #NAME?, and appendTo prints the value
	 * without flags.
	 */
	private static class LocalNameToken extends NameToken {
		public LocalNameToken(String name) {
			super(name);
		}

		public LocalNameToken(int nameIndex) {
			super(nameIndex);
		}

		/**
		 * Unlike NameToken.encode, the lookup ignores the current sheet and skips the
		 * standard-name mapping, and volatile names do not set ctx.sawName.
		 */
		@Override
		public Emitter encode(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (ctx.encoding) {
				return super.encode(chars, ctx, os);
			} else {
				if (ctx.tokenClass != -1) {
					os.data[os.pos++] = (byte) (3 | (ctx.tokenClass & 0xFF & 0x60));
				} else {
					os.data[os.pos++] = (byte) (3 | ctx.defaultClass);
				}
				if (value instanceof String) {
					int lIndex = ctx.book.getDefinedNames().indexOf(((String) value), -1, true);
					if (lIndex < 0) {
						SheetNameTable nt = new SheetNameTable(ctx.book);
						nt.info.text = (String) value;
						nt.setType(14);
						lIndex = ctx.book.getDefinedNames().add(nt, true);
					}
					lIndex += 1;
					value = lIndex;
					os.pos += ByteWriter.writeInt(os.data, os.pos, lIndex);
				} else {
					os.pos += ByteWriter.writeInt(os.data, os.pos, (int) value);
				}
			}
			return this;
		}

		@Override
		public CalcValue evaluate(char[] chars, ErrorReporter ctx) {
			return ErrorValues.NAME_ERROR;
		}

		@Override
		public void appendTo(StringBuilder text) {
			text.append(value);
		}
	}

	/**
	 * Sheet-qualified #REF! operand. Its packed value is the invalid marker, so it carries no
	 * cell.
	 */
	private static class ExternErrRefToken extends RefToken {
		private ExpressionToken externSheet;

		ExternErrRefToken(ExpressionToken externSheet) {
			super(0x30000000000000L);
			this.externSheet = externSheet;
		}

		/**
		 * Takes 7 bytes in the old format and 9 otherwise. encode writes the token byte and the
		 * sheet and then skips 4 or 6 body bytes without writing them.
		 */
		@Override
		public Emitter advance(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (this.flags != 0) {
				FlagOps.reserve(this.flags, os);
			}
			os.pos += ctx.oldFormat ? 7 : 9;
			if (ctx.encoding) {
				externSheet = externSheet.toArrayForm(ctx);
				externSheet.advance(ctx, os);
			}
			return this;
		}

		@Override
		public Emitter encode(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (this.flags != 0) {
				FlagOps.write(this.flags, os, 0);
			}
			if (ctx.encoding) {
				os.data[os.pos++] = 92;
				externSheet = externSheet.toArrayForm(ctx);
				externSheet.encode(ctx, os);
			} else {
				if (ctx.tokenClass != -1) {
					os.data[os.pos++] = (byte) ((ctx.tokenClass & 0xFF & 0x60) | 0x1c);
				} else {
					os.data[os.pos++] = (byte) (0x1c | ctx.defaultClass);
				}
				externSheet = externSheet.encode(ctx, os);
			}
			os.pos += ctx.oldFormat ? 4 : 6;
			return this;
		}

		/**
		 * There is no range: an internal error is reported and null is returned, which callers of
		 * toCellRef must allow for.
		 */
		@Override
		public CellReference toCellRef(ErrorReporter ctx) {
			ctx.reportInternalError("RefErr3d to range");
			return null;
		}

		@Override
		public CalcValue evaluate(char[] chars, ErrorReporter ctx) {
			return ErrorValues.REF_ERROR;
		}

		@Override
		public void parse(char[] chars, ErrorReporter ctx, StringBuilder target) {
			if (flags != 0) {
				FlagOps.append(flags, target);
			}
			externSheet.appendTo(ctx, target);
			target.append("!#REF!");
		}

		@Override
		public void appendTo(StringBuilder text) {
			if (flags != 0) {
				FlagOps.append(flags, text);
			}
			text.append("ExternErrRef");
			text.append('[');
			text.append(externSheet);
			text.append(']');
			text.append('!');
			text.append("#REF!");
		}
	}

	/**
	 * Reference to a pivot field or item by index, created by resolveLocalName in modes 10 and 11,
	 * with kind -9.
	 */
	private static class PivotTableRefToken extends SimpleFormatOperand {
		private int flags = 0;
		private int pivotIndex;

		public PivotTableRefToken(int idx) {
			this.pivotIndex = idx;
		}

		@Override
		public int width() {
			return 32;
		}

		@Override
		public boolean addChild(Emitter emitter, ErrorReporter ctx) {
			ctx.setError("Simple operand should not have child.");
			return false;
		}

		@Override
		public int getIndex() {
			return flags;
		}

		@Override
		public Emitter withOffset(int offset) {
			if (offset != 0) {
				flags = FlagOps.merge(flags, offset);
			}
			return this;
		}

		@Override
		public Emitter clearOffset() {
			flags = 0;
			return this;
		}

		@Override
		public byte kind() {
			return -9;
		}

		/**
		 * Reserves 6 bytes, the two fixed bytes plus the four-byte index that encode writes.
		 */
		@Override
		public Emitter advance(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (this.flags != 0) {
				FlagOps.reserve(this.flags, os);
			}
			os.pos += 6;
			return this;
		}

		@Override
		public Emitter encode(char[] chars, ErrorReporter ctx, OutputBuffer os) {
			if (this.flags != 0) {
				FlagOps.write(this.flags, os, 0);
			}
			os.data[os.pos++] = 24;
			os.data[os.pos++] = 29;
			os.pos += ByteWriter.writeInt(os.data, os.pos, pivotIndex);
			return this;
		}

		/**
		 * Encodes into its own 6-byte buffer and wraps those bytes as a SlideMaster value.
		 */
		@Override
		public CalcValue evaluate(char[] chars, ErrorReporter ctx) {
			byte[] data = new byte[6];
			OutputBuffer os = new OutputBuffer(data);
			encode(chars, ctx, os);
			return new SlideMaster(os.data, 0);
		}

		@Override
		public void parse(char[] chars, ErrorReporter ctx, StringBuilder target) {
			appendTo(target);
		}

		@Override
		public void appendTo(StringBuilder text) {
			if (this.flags != 0) {
				FlagOps.append(this.flags, text);
			}
			text.append("PivotTableRef");
			text.append('[');
			text.append(pivotIndex);
			text.append(']');
		}
	}
}
