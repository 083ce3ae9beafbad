package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.util.ByteWriter;
import com.belvovio.metadata.internal.shapes.common.util.Dimensions;
import com.belvovio.metadata.internal.shapes.common.util.ToObject;
import com.belvovio.metadata.internal.shapes.system.text.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.system.text.StringHelper;
import com.belvovio.metadata.internal.shapes.system.text.io.AngleRange;

import java.util.HashMap;

class DelimitedTextImporter
{
	private final Workbook workbook;
	private final WorksheetCollection worksheets;
	private final IZipFile calcChain;
	private final StyleTable styles;
	private final GroupItemsCollection options;
	private final HashMap ignoredValues;
	private final CellEvaluator evaluator;
	private final NumberFormatParser numberParser;
	private final DateTimeFormatParser dateParser;
	private final ValueParser[] formatters;
	private final ConstantResult constantResult;
	private final HashMap valueCache;
	private final HashMap seenValues;
	private final boolean date1904;
	private final boolean checkLimits;
	private ErrorReporter formulaParser;

	private DelimitedTextImporter(Cells cells, GroupItemsCollection options) {
		this.worksheets = cells.getWorksheets();
		this.workbook = this.worksheets.getWorkbook();
		DocumentSettings settings = this.workbook.getSettings();
		this.date1904 = settings.isDate1904();
		this.checkLimits = settings.isCheckLimits();
		this.calcChain = (IZipFile)this.worksheets.calcChain;
		this.ignoredValues = this.calcChain.getIgnoredValues().size() > 0?this.calcChain.getIgnoredValues():null;
		this.styles = (StyleTable)this.worksheets.getCellXfs();
		this.options = options;
		this.formatters = options.getFormatters();
		ConstantResult constant = null;
		if(this.formatters != null) {
			constant = new ConstantResult();
			if(options.useFirstParser || options.useSecondParser) {
				this.seenValues = new HashMap();
			} else {
				this.seenValues = null;
			}
		} else {
			this.seenValues = null;
		}

		HashMap cache = null;
		CellEvaluator cellEvaluator = null;
		if(options.useFirstParser) {
			cellEvaluator = resolveEvaluator(settings, options);
			this.numberParser = cellEvaluator.getParserD();
			if(constant == null) {
				constant = new ConstantResult();
			}

			if(options.cacheValues) {
				cache = new HashMap();
			}
		} else {
			this.numberParser = null;
		}

		if(options.useSecondParser) {
			if(!options.hasPrimaryFormatter()) {
				cellEvaluator = resolveEvaluator(settings, options);
				if(constant == null) {
					constant = new ConstantResult();
				}

				if(options.cacheValues) {
					cache = new HashMap();
				}
			}

			this.dateParser = cellEvaluator == null?null:cellEvaluator.getParserE();
		} else {
			this.dateParser = null;
		}

		this.evaluator = cellEvaluator;
		this.constantResult = constant;
		this.valueCache = cache;
		if(options.useFileNameAsTitle && !StringHelper.isNullOrEmpty(this.workbook.getFileName())) {
			String title = Dimensions.getFileBaseName(this.workbook.getFileName());
			int dotIndex = title.indexOf(46);
			if(dotIndex != -1) {
				title = title.substring(0, 0 + (dotIndex < 32?dotIndex:31));
			}

			String sheetName = title.replace('[', '(').replace(']', ')');
			this.workbook.getWorksheets().getWorksheet(0).setNameDirect(sheetName);
		}

	}

	private static CellEvaluator resolveEvaluator(DocumentSettings settings, GroupItemsCollection options) {
		if(options.formatterOverride != null && options.formatterOverride.getKey() != settings.getDefaultFormatter().getKey() || options.parserOverride != null && !options.parserOverride.matches(settings.getFormatter().parser)) {
			return new CellEvaluator(options.formatterOverride == null?settings.getDefaultFormatter():options.formatterOverride, options.parserOverride == null?settings.getFormatter().parser:new ParserAdapter(options.parserOverride));
		}
		return settings.getFormatter();
	}

	static void importRange(AngleRange stream, Cells cells, int destRow, int destCol, GroupItemsCollection preferences) throws Exception {
		DelimitedTextImporter populator = new DelimitedTextImporter(cells, preferences);
		populator.importRows(cells, destRow, destCol, stream);
	}

	private ParsedValue lookupConstant(String input) {
		if(StringHelper.isNullOrEmpty(input)) {
			return null;
		} else if(ToObject.equalsIgnoreCase(input, "TRUE")) {
			this.constantResult.setKind(16);
			this.constantResult.setValue(AlignmentKind.TRUE_VALUE);
			this.constantResult.setFormat(null);
			return this.constantResult;
		} else if(ToObject.equalsIgnoreCase(input, "FALSE")) {
			this.constantResult.setKind(16);
			this.constantResult.setValue(AlignmentKind.FALSE_VALUE);
			this.constantResult.setFormat(null);
			return this.constantResult;
		} else if(this.ignoredValues != null && this.ignoredValues.containsKey(input) && (this.seenValues == null || !this.seenValues.containsKey(input))) {
			return null;
		} else if(this.options.hasPrimaryFormatter() && this.numberParser.parse(input) != null) {
			return this.numberParser.getParseResult();
		} else if(this.options.hasSecondaryFormatter() && this.dateParser.parse(input) != null) {
			return this.dateParser.getResult();
		} else {
			return null;
		}
	}

	private void storeBuffer(CellCursor writer, StringBuilder contentBuffer) {
		Cells owner = writer.cells;
		CellCopyData cell = writer.currentCell;
		if(cell.kind == 4) {
			writer.cells.getWorksheets().calcChain.release((ObjectValue)cell.value);
		} else if(cell.kind == 5) {
			writer.cells.formulaReferences.unregister(((BasicBlock)cell.value).id);
		}

		if(contentBuffer.length() == 0) {
			cell.kind = 0;
			cell.value = null;
			writer.commitCell();
			return;
		}

		// A leading apostrophe forces the rest of the field to be stored as text
		if(!this.options.ignoreQuotePrefix && contentBuffer.charAt(0) == '\'') {
			if(this.checkLimits && contentBuffer.length() - 1 > 32767) {
				CellValues.throwTooLong(CellAddressFormatter.formatAddress(writer.currentKey.row, cell.column));
			}

			CellStyle style = new CellStyle(this.worksheets);
			if(!writer.skipExisting) {
				int styleIndex = writer.currentColumn();
				if(styleIndex > -1) {
					style.setNumberAndFormat(this.styles.getXf(styleIndex), null);
				}
			}

			style.setOverflow(true);
			writer.setString(this.styles.addXf(style), contentBuffer.substring(1, 1 + (contentBuffer.length() - 1)));
			return;
		}

		String txt = StringBuilderUtil.toText(contentBuffer);
		if(this.options.isFormulaEnabled() && txt.startsWith("=")) {
			if(this.formulaParser == null) {
				this.formulaParser = new ErrorReporter(owner.worksheet, 0, false);
				this.formulaParser.resetMaxPrecedenceWide2();
				this.formulaParser.allowNames = false;
			}

			this.formulaParser.row = writer.currentKey.row;
			this.formulaParser.col = cell.column;
			byte[] tokens = this.formulaParser.parse(txt);
			if(tokens != null) {
				BasicBlock formula = new BasicBlock(this.formulaParser.row, this.formulaParser.col);
				formula.tokens = tokens;
				formula.setNameIndex(this.formulaParser.inErrorLiteral);
				writer.setRichCell(formula);
			} else {
				writer.setCurrentString(txt);
			}

			return;
		}

		ParsedValue result = null;
		boolean useCache = this.options.cacheValues;
		if(this.formatters != null) {
			ValueParser formatter = this.formatters[cell.column < this.formatters.length?(int)cell.column:this.formatters.length - 1];
			if(formatter != null) {
				Object value = formatter.parse(txt);
				if(value != null) {
					this.constantResult.setKind(0);
					this.constantResult.setValue(value);
					this.constantResult.setFormat(formatter.getFormat());
					result = this.constantResult;
					useCache = false;
					if(this.seenValues != null && !this.seenValues.containsKey(value) && value instanceof String) {
						this.seenValues.put(value, "");
					}
				}
			}
		}

		if(result == null) {
			if(!this.options.useFirstParser && !this.options.useSecondParser) {
				this.storeText(writer, txt);
				return;
			}

			// Long inputs are only parsed when they look like a number with a short integer part
			if(txt.length() > 30) {
				int separatorIndex = txt.indexOf(46);
				if(separatorIndex < 0 && '.' != this.evaluator.getSeparatorInfo().getChar()) {
					separatorIndex = txt.indexOf(this.evaluator.getSeparatorInfo().getChar());
				}

				if(separatorIndex > 30) {
					separatorIndex = -1;
				} else if(separatorIndex > -1) {
					separatorIndex++;
					for(; separatorIndex < txt.length(); separatorIndex++) {
						char ch = txt.charAt(separatorIndex);
						if(ch < '0' || ch > '9') {
							separatorIndex = -1;
							break;
						}
					}
				}

				if(separatorIndex < 0) {
					this.storeText(writer, txt);
					return;
				}
			}

			CellCopyData possibleResult = this.options.cacheValues?(CellCopyData)this.valueCache.get(txt):null;
			if(possibleResult != null) {
				if(!writer.skipExisting && possibleResult.kind == 0) {
					int styleIndex = writer.currentColumn();
					Object[] cached = (Object[])possibleResult.value;
					cell.copyFrom((CellCopyData)cached[0], 6);
					if(styleIndex > -1) {
						cell.styleIndex = this.styles.addFormat(possibleResult.styleIndex, (String)cached[1], styleIndex);
					} else if(cell.styleIndex < 0) {
						cell.styleIndex = this.styles.addFormat(possibleResult.styleIndex, (String)cached[1], -1);
						((CellCopyData)cached[0]).styleIndex = cell.styleIndex;
					}
				} else {
					cell.copyFrom(possibleResult, 6);
				}

				if(cell.kind == 4) {
					writer.setCurrentString((String)cell.value);
				} else {
					writer.commitCell();
				}

				return;
			}

			result = this.lookupConstant(txt);
			if(result == null) {
				this.storeText(writer, txt);
				return;
			}
		}

		String txtFormat = result.getFormat();
		int index = -1;
		switch(result.getKind()) {
			case 2:
				if(result instanceof ParseResult) {
					RkNumberCodec.encodeLong(((ParseResult)result).getNumber(), cell);
				} else {
					RkNumberCodec.encodeDouble(((Double)result.getValue()).doubleValue(), cell);
				}

				if(txtFormat != null) {
					if(this.options.numberFormatMode == 1) {
						index = result.getFormatIndex();
						break;
					}

					if(this.options.numberFormatMode == 0) {
						txtFormat = null;
					}
				}
				break;
			case 4:
			{
				DateValue date = (DateValue)result.getValue();
				if(!((BaseRecordContext)result).isValid(this.date1904)) {
					cell.kind = 4;
					cell.value = txt;
					txtFormat = null;
					break;
				}

				if(this.options.numberFormatMode == 1) {
					index = result.getFormatIndex();
				} else if(this.options.numberFormatMode == 0) {
					txtFormat = null;
				}

				RkNumberCodec.encodeDouble(SerialDateConverter.toSerial(date, this.date1904), cell);
				break;
			}
			case 16:
				cell.kind = 2;
				cell.value = result.getValue();
				break;
			default:
				if(!cell.trySetValue(result.getValue(), true)) {
					if(cell.kind == 1) {
						double serialDate = SerialDateConverter.toSerial((DateValue)cell.value, this.date1904);
						if(serialDate < 0.0D) {
							cell.kind = 4;
							cell.value = txt;
							txtFormat = null;
							break;
						}

						if(this.options.numberFormatMode == 1) {
							index = result.getFormatIndex();
						} else if(this.options.numberFormatMode == 0) {
							txtFormat = null;
						}

						RkNumberCodec.encodeDouble(serialDate, cell);
						break;
					}

					cell.kind = 4;
					String valueString = StringBuilderUtil.toText(cell.value);
					if(this.checkLimits && valueString.length() > 32767) {
						CellValues.throwTooLong(CellAddressFormatter.formatAddress(writer.currentKey.row, cell.column));
					}

					cell.value = valueString;
				}
				break;
		}

		if(index <= -1 && txtFormat == null) {
			if(useCache) {
				this.valueCache.put(txt, new CellCopyData(cell));
			}
		} else if(writer.skipExisting) {
			cell.styleIndex = this.styles.addFormat(index, txtFormat, -1);
			if(useCache) {
				this.valueCache.put(txt, new CellCopyData(cell));
			}
		} else {
			int styleIndex = writer.currentColumn();
			int cachedStyleIndex;
			if(styleIndex < 0) {
				cachedStyleIndex = this.styles.addFormat(index, txtFormat, -1);
				cell.styleIndex = cachedStyleIndex;
			} else {
				cell.styleIndex = this.styles.addFormat(index, txtFormat, styleIndex);
				cachedStyleIndex = -1;
			}

			if(useCache) {
				CellCopyData entry = new CellCopyData();
				entry.styleIndex = index;
				entry.kind = 0;
				CellCopyData cellCopy = new CellCopyData(cell);
				cellCopy.styleIndex = cachedStyleIndex;
				entry.value = new Object[]{cellCopy, txtFormat};
				this.valueCache.put(txt, entry);
			}
		}

		if(cell.kind == 4) {
			writer.setCurrentString((String)cell.value);
		} else {
			writer.commitCell();
		}
	}

	private void storeText(CellCursor writer, String txt) {
		if(this.checkLimits && txt.length() > 32767) {
			CellValues.throwTooLong(CellAddressFormatter.formatAddress(writer.currentKey.row, writer.currentCell.column));
		}

		ErrorValues code = ErrorValues.parse(txt);
		if(code != null) {
			writer.currentCell.kind = 3;
			writer.currentCell.value = ByteWriter.wrap(code.getCode());
			writer.commitCell();
		} else {
			writer.setCurrentString(txt);
		}

	}

	private static boolean isRegionBlank(Cells cells, int startRow, int startCol) {
		for(MarkerHandler column : (Iterable<MarkerHandler>)cells.getColumns()) {
			if(column.getIndex() < startCol || (!column.isVisible() || column.getCode() == 15)) {
				continue;
			}
			return false;
		}

		RowStore table = cells.getCellTable();
		if(table.size() < 1) {
			return true;
		}

		Enumerator enumerator = table.openRange(startRow, -1, false);
		if(enumerator != null) {
			rows:
			while(true) {
				int rowIndex = enumerator.next();
				if(rowIndex < 0) {
					return true;
				}

				CellBlock block = table.getBlock(rowIndex);
				if(CacheEntry.getFirstIndex(block) > -1) {
					return false;
				}

				Enumerator cellEnumerator = block.openRange(startCol, -1, false);
				if(cellEnumerator != null) {
					int kind;
					do {
						int cellIndex = cellEnumerator.next();
						if(cellIndex < 0) {
							continue rows;
						}
						kind = block.getCellKind(cellIndex);
					} while(kind == -1 || kind == 15);
					return false;
				}
			}
		}

		return true;
	}

	private String readCellText(AngleRange stream) throws Exception {
		String txt = stream.readText();
		if(this.options.isNullStripping() && this.options.checkNullChars) {
			if(txt != null && txt.length() > 0) {
				if(txt.length() == 1 && txt.charAt(0) == '\0') {
					return this.readCellText(stream);
				}

				// Text with a NUL in every other character is stripped of them, otherwise kept as read
				char[] chars = txt.toCharArray();
				for(int i = chars[0] == '\0'?0:1; i < chars.length; i += 2) {
					if(chars[i] != '\0') {
						return txt;
					}
				}

				if(stream.peekChar() == 0) {
					stream.advance();
					if(stream.peekChar() == 10) {
						stream.advance();
						if(stream.peekChar() == 0) {
							stream.advance();
						}
					}
				}

				return StringHelper.replace(txt, "\u0000", "");
			}
			return txt;
		}
		return txt;
	}

	private void importRows(Cells cells, int startRow, int startCol, AngleRange reader) throws Exception {
		if(startRow >= 0 && startCol >= 0) {
			int lastRow = cells.worksheet.getWorkbookState().getMaxRow();
			if(this.options.rowCountLimit > 0) {
				lastRow = Math.min(startRow + this.options.rowCountLimit - 1, lastRow);
			}

			int lastColumn = cells.worksheet.getWorkbookState().getMaxColumn();
			if(this.options.columnCountLimit > 0) {
				lastColumn = Math.min(startCol + this.options.columnCountLimit - 1, lastColumn);
			}

			if(this.options.headerRowCount > lastRow - startRow + 1) {
				throw new FormulaException(10, "User specified header row count exceeds limit.");
			}

			if(this.options.headerColumnCount > lastColumn - startCol + 1) {
				throw new FormulaException(10, "User specified header column count exceeds limit.");
			}

			CellCursor cursor = new CellCursor(cells, this.options);
			cursor.beginSheet(cells.worksheet);
			reader.getStream().seek(0L, 0);
			EvaluationUtils.recordFileOpen(cells.getWorksheets().getWorkbook());
			RowWindow rowWindow = null;
			char separator = this.options.getSeparatorChar();
			int multiCharDelimiter;
			char[] delimiter;
			if(this.options.isPlainDelimiter()) {
				multiCharDelimiter = 0;
				delimiter = null;
			} else {
				multiCharDelimiter = 1;
				delimiter = this.options.getDelimiterText().toCharArray();
			}

			int row = startRow - 1;
			StringBuilder buffer = new StringBuilder();
			boolean inQuotes = false;
			boolean hasContent = false;
			int firstColumn = startCol;
			int column = firstColumn - 1;

			while(reader.peekChar() != -1) {
				String line = this.readCellText(reader);
				if(line == null) {
					continue;
				}

				if(inQuotes) {
					if(!cursor.rowSkipped) {
						buffer.append('\n');
					}
				} else {
					if(++row > lastRow) {
						if(!this.options.continueOnNewSheet) {
							break;
						}

						if(rowWindow == null) {
							rowWindow = new RowWindow(cursor, startRow, startCol, this.options, lastColumn);
						}

						if(!rowWindow.isExhausted()) {
							if(startRow > 0 && this.options.rowCountLimit > 0) {
								lastRow = Math.min(this.options.getRowLimit() - 1, cells.worksheet.getWorkbookState().getMaxRow());
							}

							if(startCol > 0 && this.options.getColumnLimit() > 0) {
								lastColumn = rowWindow.rowLimit - 1;
							}
						}

						cursor = rowWindow.advanceWindow();
						row = this.options.headerRowCount;
						firstColumn = 0;
					} else if(rowWindow != null) {
						if(startCol > 0 && !rowWindow.isExhausted()) {
							lastColumn = startCol + rowWindow.headerSpan - 1;
						}

						cursor = rowWindow.resetToFirstCursor();
					} else {
						cursor.seekRow(row);
					}

					column = firstColumn - 1;
				}

				for(int pos = 0; pos < line.length(); pos++) {
					if(this.options.useTextQualifier && line.charAt(pos) == this.options.textQualifier) {
						if(inQuotes) {
							pos++;
							if(pos == line.length()) {
								inQuotes = false;
								break;
							}

							if(this.options.textQualifier == '"' && line.charAt(pos) == this.options.textQualifier) {
								if(!cursor.rowSkipped) {
									buffer.append(this.options.textQualifier);
								}
							} else {
								pos--;
								inQuotes = false;
							}
						} else if(hasContent) {
							if(!cursor.rowSkipped) {
								buffer.append(line.charAt(pos));
							}
						} else {
							inQuotes = true;
							hasContent = true;
						}
					} else if(inQuotes) {
						if(!cursor.rowSkipped) {
							buffer.append(line.charAt(pos));
						}
					} else if(line.charAt(pos) != separator) {
						hasContent = true;
						if(!cursor.rowSkipped) {
							buffer.append(line.charAt(pos));
						}
					} else {
						if(!hasContent && pos == 0) {
							hasContent = true;
						}

						if(multiCharDelimiter != 0) {
							if(pos + delimiter.length <= line.length()) {
								boolean matched = true;
								for(int k = 1; k < delimiter.length; k++) {
									if(line.charAt(pos + k) != delimiter[k]) {
										matched = false;
										break;
									}
								}

								if(!matched) {
									hasContent = true;
									if(!cursor.rowSkipped) {
										buffer.append(line.charAt(pos));
									}
									continue;
								}

								pos += delimiter.length - 1;
							} else {
								hasContent = true;
								if(!cursor.rowSkipped) {
									buffer.append(line.charAt(pos));
								}
								continue;
							}
						}

						if(hasContent || !this.options.skipEmptyFields) {
							if(++column > lastColumn) {
								if(!this.options.continueOnNewSheet) {
									buffer.setLength(0);
									hasContent = false;
									break;
								}

								if(rowWindow == null) {
									rowWindow = new RowWindow(cursor, startRow, startCol, this.options, lastColumn);
								}

								lastColumn = rowWindow.rowLimit - 1;
								cursor = rowWindow.nextCursor();
								column = this.options.headerColumnCount;
							}

							if(!cursor.rowSkipped && cursor.seekCell(column)) {
								this.storeBuffer(cursor, buffer);
							}

							buffer.setLength(0);
							hasContent = false;
						}
					}
				}

				if(inQuotes || !hasContent) {
					continue;
				}

				if(++column > lastColumn) {
					if(!this.options.continueOnNewSheet) {
						buffer.setLength(0);
						hasContent = false;
						continue;
					}

					if(rowWindow == null) {
						rowWindow = new RowWindow(cursor, startRow, startCol, this.options, lastColumn);
					}

					lastColumn = rowWindow.rowLimit - 1;
					cursor = rowWindow.nextCursor();
					column = this.options.headerColumnCount;
				}

				if(!cursor.rowSkipped && cursor.seekCell(column)) {
					this.storeBuffer(cursor, buffer);
				}

				buffer.setLength(0);
				hasContent = false;
			}

			if(hasContent) {
				if(++column > lastColumn) {
					if(this.options.continueOnNewSheet) {
						if(rowWindow == null) {
							rowWindow = new RowWindow(cursor, startRow, startCol, this.options, lastColumn);
						}

						int limit = rowWindow.rowLimit - 1;
						cursor = rowWindow.nextCursor();
						column = this.options.headerColumnCount;
					} else {
						hasContent = false;
					}
				}

				if(hasContent && !cursor.rowSkipped && cursor.seekCell(column)) {
					this.storeBuffer(cursor, buffer);
				}
			}

			if(rowWindow != null) {
				rowWindow.finish();
			} else {
				cursor.commitRow();
				cursor.finishSheet();
				cursor.finishImport();
			}

			return;
		}

		throw new FormulaException(10, "User specified range for importing data exceeds limit.");
	}

	private class CellCursor extends CellWriterBase
	{
		final boolean skipExisting;

		CellCursor(Cells cells, GroupItemsCollection options) {
			super(cells.getWorksheets(), options, true, true);
			options.getTokenCache().setSheet(cells.worksheet);
			this.skipExisting = DelimitedTextImporter.isRegionBlank(cells, 0, 0);
			this.begin(cells, options.getTokenCache().getFlags());
		}

		@Override
		void begin(Cells cells, int flags) {
			super.begin(cells, flags);
			if((flags & 0x400003f) == 0) {
				this.valuesOnly = true;
			}
		}

		int currentColumn() {
			if(!this.skipExisting && this.currentCell.styleIndex <= -1) {
				if(this.currentKey.hasIndex() && this.currentKey.index > -1) {
					return this.currentKey.index;
				}
				return this.cells.getDefaultColumnStyleIndex(this.currentCell.column);
			}
			return this.currentCell.styleIndex;
		}

		@Override
		protected void writeBytes(byte[] data, int offset, int length) {
			throw new FormulaException(20, "RangeFormula");
		}

		@Override
		protected void copyRow(CellBlock source, CellBlock target) {
			if(!this.skipExisting && target.getCount() >= 1) {
				if(source.getCount() == 1) {
					CellCopyData copy = source.getCellCopy(source.findIndex(-1, false), this.scratchCell, 7);
					int position = target.indexOf(copy.column);
					if(position < 0) {
						position = -position - 1;
					} else {
						target.removeAt(position, 1);
					}

					target.insertAt(position, copy);
					return;
				}

				int first = source.findIndex(-1, false);
				int last = source.findIndex(-1, true);
				int from = target.indexOf(source.getColumnAt(first));
				if(from < 0) {
					from = -from - 1;
				}

				int to = target.findColumn(source.getColumnAt(last), from);
				if(to < 0) {
					to = -to - 2;
				}

				if(to >= from) {
					CellValues.computeExtent(this.cells, target, from, to);
				}

				target.copyRange(from, source, first, source.getCount(), 2);
				return;
			}

			target.copyFrom(source, 2);
		}
	}

	private class RowWindow
	{
		final int headerSpan;
		final int rowLimit;
		private final int startRow;
		private final int startColumn;
		private final int sheetIndex;
		private final GroupItemsCollection windowOptions;
		private CellCursor[] cursors;
		private int cursorCount;
		private int cursorIndex;
		private int lastCursorCount = -1;

		RowWindow(CellCursor cursor, int startRow, int startColumn, GroupItemsCollection windowOptions, int lastColumn) {
			this.startRow = startRow;
			this.startColumn = startColumn;
			this.sheetIndex = cursor.cells.worksheet.getIndex();
			this.windowOptions = windowOptions;
			this.cursors = new CellCursor[4];
			this.cursors[0] = cursor;
			this.cursorCount = 1;
			this.cursorIndex = 0;
			this.headerSpan = lastColumn - startColumn + 1;
			if(windowOptions.columnCountLimit > 0) {
				this.rowLimit = Math.min(windowOptions.columnCountLimit, cursor.cells.worksheet.getDimension().getMaxColumn() + 1);
			} else {
				this.rowLimit = cursor.cells.worksheet.getDimension().getMaxColumn() + 1;
			}

		}

		boolean isExhausted() {
			return this.lastCursorCount > -1;
		}

		CellCursor nextCursor() {
			CellCursor previous = this.cursors[this.cursorIndex];
			previous.commitRow();
			this.cursorIndex++;
			CellCursor next;
			if(this.cursorIndex == this.cursorCount) {
				this.cursorCount++;
				if(this.cursorCount == this.cursors.length) {
					CellCursor[] grown = new CellCursor[this.cursorCount << 1];
					System.arraycopy(this.cursors, 0, grown, 0, this.cursorCount);
					this.cursors = grown;
				}

				Worksheet sheet = previous.cells.worksheet;
				WorksheetCollection sheets = sheet.worksheets;
				Worksheet nextSheet;
				if(sheet.getIndex() == sheets.getCount() - 1) {
					nextSheet = sheets.getWorksheet(sheets.appendWorksheet());
				} else {
					nextSheet = sheets.getWorksheet(sheet.getIndex() + 1);
				}

				next = new CellCursor(nextSheet.getCells(), this.windowOptions);
				this.cursors[this.cursorIndex] = next;
				if(next.beginSheet(nextSheet) && this.lastCursorCount > -1 && this.windowOptions.headerRowCount > 0) {
					this.finishRow();
				}
			} else {
				next = this.cursors[this.cursorIndex];
			}

			if(next.seekRow(this.lastCursorCount < 0 && this.cursorIndex == 1?previous.cellTable.getRow() - this.startRow:previous.cellTable.getRow()) && this.windowOptions.headerColumnCount > 0) {
				int firstColumn = this.lastCursorCount < 0?this.startColumn:0;
				this.copyRange(this.cursors[0].cellTable, firstColumn, firstColumn + this.windowOptions.headerColumnCount - 1, next.cellTable, -firstColumn);
			}

			return next;
		}

		private void resolveReference(CellCopyData cell) {
			if(cell.kind == 4) {
				ObjectValue value = (ObjectValue)cell.value;
				if(value.isUnique()) {
					cell.value = value.duplicate();
				} else {
					value.refCount++;
				}
			} else if(cell.kind == 5) {
				BasicBlock formula = ((BasicBlock)cell.value).copy();
				cell.value = formula;
				this.cursors[this.cursorIndex].cells.formulaReferences.register(formula);
			}

		}

		private void copyRange(CellBlock source, int fromColumn, int toColumn, CellBlock target, int shift) {
			Enumerator enumerator = source.openRange(fromColumn, toColumn, false);
			if(enumerator == null) {
				return;
			}

			CellCopyData scratch = new CellCopyData();
			while(true) {
				int index = enumerator.next();
				if(index < 0) {
					return;
				}

				CellCopyData copy = source.getCellCopy(index, scratch, 7);
				if(copy != scratch) {
					copy = new CellCopyData(copy);
				}

				copy.column += shift;
				this.resolveReference(copy);
				int position = target.indexOf(copy.column);
				if(position < 0) {
					target.insertAt(-position - 1, copy);
					continue;
				}

				target.setCell(position, copy, 6);
			}
		}

		// Copies the header rows of the source sheet into the current cursor's sheet
		private void finishRow() {
			CellCursor cursor = this.cursors[this.cursorIndex];
			RowStore table = cursor.cells.getWorksheets().getWorksheet(this.sheetIndex + this.cursorIndex).getCells().getCellTable();
			cursor.cells.worksheet.getDimension().getMaxColumn();
			int firstRow;
			int firstColumn;
			int lastColumn;
			if(this.cursorIndex == 0) {
				firstRow = this.startRow;
				firstColumn = this.startColumn;
				lastColumn = firstColumn + this.headerSpan - 1;
			} else {
				firstRow = 0;
				firstColumn = this.windowOptions.headerColumnCount + this.rowLimit - this.headerSpan;
				lastColumn = this.rowLimit - 1;
			}

			Enumerator enumerator = table.openRange(firstRow, firstRow + this.windowOptions.headerRowCount - 1, false);
			RowStore nextTable = firstColumn > 0?cursor.cells.getWorksheets().getWorksheet(this.sheetIndex + this.cursorIndex + 1).getCells().getCellTable():null;
			while(true) {
				int rowIndex = enumerator.next();
				if(rowIndex < 0) {
					return;
				}

				CellBlock block = table.getBlock(rowIndex);
				if(!cursor.seekRow(block.getRow() - firstRow)) {
					continue;
				}

				if(firstColumn > 0) {
					if(this.windowOptions.headerColumnCount > 0 && this.cursorIndex > 0) {
						this.copyRange(block, 0, this.windowOptions.headerColumnCount - 1, cursor.cellTable, 0);
						this.copyRange(block, firstColumn, lastColumn, cursor.cellTable, this.windowOptions.headerColumnCount - firstColumn);
					} else {
						this.copyRange(block, firstColumn, lastColumn, cursor.cellTable, -firstColumn);
					}

					int nextIndex = nextTable.indexOf(cursor.cellTable.getRow());
					if(nextIndex > -1) {
						this.copyRange(nextTable.getBlock(nextIndex), this.windowOptions.headerColumnCount, this.windowOptions.headerColumnCount + this.rowLimit - this.headerSpan - 1, cursor.cellTable, this.rowLimit - this.headerSpan - this.windowOptions.headerColumnCount);
					}
					continue;
				}

				this.copyRange(block, firstColumn, lastColumn, cursor.cellTable, -firstColumn);
			}
		}

		CellCursor resetToFirstCursor() {
			this.cursors[this.cursorIndex].commitRow();
			this.cursorIndex = 0;
			CellCursor cursor = this.cursors[0];
			if(cursor.beginSheet(cursor.cells.worksheet)) {
				cursor.seekRow(cursor.cellTable.getRow() + 1);
			}

			return cursor;
		}

		CellCursor advanceWindow() {
			if(this.lastCursorCount < 0) {
				this.lastCursorCount = this.cursorCount;
			}

			this.cursors[this.cursorIndex].commitRow();
			for(int i = this.cursorCount - 1; i > -1; i--) {
				this.cursors[i].finishSheet();
			}

			Worksheet sheet = this.cursors[this.cursorCount - 1].cells.worksheet;
			WorksheetCollection sheets = sheet.worksheets;
			Worksheet nextSheet;
			if(sheet.getIndex() == sheets.getCount() - 1) {
				nextSheet = sheets.getWorksheet(sheets.appendWorksheet());
			} else {
				nextSheet = sheets.getWorksheet(sheet.getIndex() + 1);
			}

			CellCursor cursor = new CellCursor(nextSheet.getCells(), this.windowOptions);
			this.cursors[0] = cursor;
			this.cursorCount = 1;
			this.cursorIndex = 0;
			if(cursor.beginSheet(nextSheet)) {
				if(this.windowOptions.headerRowCount > 0) {
					this.finishRow();
					cursor.seekRow(this.windowOptions.headerRowCount);
				} else {
					cursor.seekRow(0);
				}
			}

			return cursor;
		}

		void finish() {
			this.cursors[this.cursorIndex].commitRow();
			for(int i = this.cursorCount - 1; i > -1; i--) {
				this.cursors[i].finishSheet();
			}

			this.cursors[0].finishImport();
		}
	}
}
