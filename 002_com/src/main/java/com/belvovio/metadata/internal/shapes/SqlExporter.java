/*
 * Turns a range of worksheet cells into SQL text: an optional CREATE TABLE, then INSERT, UPDATE or
 * DELETE statements chosen by the options' operator type. exportTable picks the sheets and one
 * cell rectangle for all of them, either the export area or the union of their used ranges. It
 * then sets the table name, takes column names from a header row or uses Column_N defaults, and
 * marks columns numeric or text. Last it builds statement templates and calls one writer method
 * per sheet. Bounds, names, types, the running row id and the writer are fields that exportTable
 * fills in before the writer helpers read them.
 */
package com.belvovio.metadata.internal.shapes;

class SqlExporter implements PresetBase
{
  /**
   * If any header text contains one of these characters, every header name is dropped and all
   * columns get default Column_N names.
   */
  private final char[] nameDelimiters = new char[] { ':', '.', '@' };

  private final DocumentContext source;
  private final GradientStop2 options;
  /**
   * 1 when an id column name is configured, else 0. It is added to every sheet-column-to-array
   * index, so slot 0 of columnNames and columnTypes belongs to the generated id column.
   */
  private final int rowIdOffset;

  private String tableName;
  /**
   * Both arrays have one slot per exported column plus the id slot. A type of 2 is written as a
   * number and given the numeric SQL type, while 8 is quoted text.
   */
  private String[] columnNames;
  private int[] columnTypes;

  /**
   * Starts at the configured idStart and grows by one for each row given an id. The count carries
   * over from one sheet to the next.
   */
  private int nextRowId;
  /**
   * One rectangle, in sheet coordinates, is shared by every exported sheet. Each per-sheet
   * iterator is built from these four bounds.
   */
  private int minRow;
  private int minColumn;
  private int maxRow;
  private int maxColumn;
  /**
   * Created in exportTable and closed there. The write helpers depend on it being open.
   */
  private com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.io.TableWriter writer;


  SqlExporter(DocumentContext source, WriteOptions writeOptions)
  {
    this.source = source;
    this.options = resolveOptions(writeOptions);
    // An empty or missing id column name means no id column, so every index shift below is zero.
    this.rowIdOffset = !com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.StringHelper.isNullOrEmpty(this.options.idColumnName) ? 1 : 0;
    this.nextRowId = this.options.idStart;
  }

  private GradientStop2 resolveOptions(WriteOptions writeOptions)
  {
    // Options that are already of the richer type are used as they are. Otherwise a new instance
    // copies the plain write options.
    GradientStop2 result = com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.TypeCast.castOrNull(writeOptions, GradientStop2.class);
    if (result == null)
    {
      result = new GradientStop2();
      result.copyFrom(writeOptions);
    }
    return result;
  }


  @Override
  public void begin()
  {
  }

  @Override
  public void dispose()
  {
  }

  @Override
  public void exportTable(com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.io.SeekableStream stream) throws Exception
  {
    // With no explicit selection, every worksheet is exported in index order.
    int[] sheets = this.options.getSheetIndexes();
    if (sheets == null)
    {
      sheets = new int[this.source.getWorksheets().getCount()];
      for (int i = 0; i < sheets.length; i++)
        sheets[i] = i;
    }

    int sheetPos = -1;
    RowCursor rowCursor = null;
    // With an export area, the first sheet holding a non-blank cell inside it becomes sheetPos,
    // and its cursor is left on that cell. The header and type scans below start there.
    if (!this.options.getExportArea().isEmpty())
    {
      boolean dataAvailable = false;
      for (sheetPos = 0; sheetPos < sheets.length; sheetPos++)
      {
        rowCursor = new RowCursor(this.source.getWorksheets().get(sheets[sheetPos]).getWorksheet(), this.options.getExportArea(), true, 7);
        while (rowCursor.moveNext())
          if (!rowCursor.getCurrent().isBlank())
          {
            dataAvailable = true;
            break;
          }
        if (dataAvailable)
          break;
      }
      // No sheet has data in the area, so nothing is written at all, not even CREATE TABLE.
      if (!dataAvailable)
        return;

      this.minRow = this.options.getExportArea().startRow;
      this.minColumn = this.options.getExportArea().startColumn;

      this.maxRow = this.options.getExportArea().endRow;
      this.maxColumn = this.options.getExportArea().endColumn;
    }
    else
    {
      // Without an area, the bounds grow to cover the used range of every sheet that has data. For
      // example, rows 2..10 on one sheet and 0..5 on another give minRow 0 and maxRow 10.
      for (int i = 0; i < sheets.length; i++)
      {
        Worksheet sheet = this.source.getWorksheets().get(sheets[i]).getWorksheet();
        int sheetMinRow = sheet.getMinDataRow();
        // A negative minimum data row means the sheet has no data, so it adds nothing to the
        // bounds and cannot become sheetPos.
        if (sheetMinRow < 0)
          continue;

        if (sheetPos < 0)
        {
          sheetPos = i;
          this.minRow = sheetMinRow;
          this.minColumn = sheet.getMinDataColumn();
          this.maxRow = sheet.getMaxDataRow();
          this.maxColumn = sheet.getMaxDataColumn();
        }
        else
        {
          if (this.minRow > sheetMinRow)
            this.minRow = sheetMinRow;
          int sheetMinColumn = sheet.getMinDataColumn();
          if (this.minColumn > sheetMinColumn)
            this.minColumn = sheetMinColumn;
          int sheetMaxRow = sheet.getMaxDataRow();
          if (this.maxRow < sheetMaxRow)
            this.maxRow = sheetMaxRow;
          int sheetMaxColumn = sheet.getMaxDataColumn();
          if (this.maxColumn < sheetMaxColumn)
            this.maxColumn = sheetMaxColumn;
        }
      }
      // No selected sheet has any data, so the export produces no output.
      if (sheetPos == -1)
        return;

      // The cursor walks the shared rectangle on the first sheet with data and is moved onto its
      // first cell, ready for the header scan.
      rowCursor = new RowCursor(this.source.getWorksheets().get(sheets[sheetPos]).getWorksheet(), this.minRow, (short)this.minColumn, this.maxRow, (short)this.maxColumn, true, 7);
      rowCursor.moveNext();
    }

    // With no configured table name, the first data sheet's name is normalized and used instead.
    this.tableName = com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.StringHelper.isNullOrEmpty(this.options.tableName) ? normalizeTableName(this.source.getWorksheets().get(sheets[sheetPos]).getName()) : this.options.getTableName();
    // For example, columns 2..4 with an id column give 4 - 2 + 1 + 1 = 4 names, and slot 0 holds
    // the id name.
    this.columnNames = new String[this.maxColumn - this.minColumn + 1 + this.rowIdOffset];
    if (this.rowIdOffset != 0)
      this.columnNames[0] = this.options.getIdColumnName();

    this.columnTypes = null;

    int columnNumber = this.minColumn;
    boolean takeColumnNames = false;
    // The cursor's current row is read as a header. Names are taken only while every non-empty
    // cell holds plain text without a delimiter. Any other cell gives up on header names for all
    // columns.
    if (this.options.hasHeaderRow() && !this.options.ignoreHeaderNames)
    {
      takeColumnNames = true;
      int rowIndex = rowCursor.getRow();
      while (rowCursor.getRow() == rowIndex)
      {
        CellCopyData cell = rowCursor.getCurrent();
        // Cells with type 0 are passed over, so their columns later get a default name.
        if (cell.type != 0)
        {
          String columnName = null;
          if (cell.type == 4)
          {
            columnName = ((ObjectValue)cell.value).text;
          }
          else if (cell.type == 5)
          {
            BasicBlock stringHolder = (BasicBlock)cell.value;
            if (stringHolder.type == 4)
              columnName = (String)stringHolder.value;
            else
            {
              takeColumnNames = false;
              break;
            }
          }
          else
          {
            takeColumnNames = false;
            break;
          }
          // An empty text neither names its column nor advances columnNumber. The next named cell
          // or the final loop gives it a default name.
          if (columnName.length() > 0)
          {
            if (com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.StringHelper.indexOfAny(columnName, this.nameDelimiters) != -1)
            {
              takeColumnNames = false;
              break;
            }
            // Columns skipped between named headers get defaults numbered from 1 within the range.
            // With minColumn 2, column 4 becomes Column_3.
            if (cell.column > columnNumber)
            {
              for (; columnNumber < cell.column; columnNumber++)
                this.columnNames[columnNumber - this.minColumn + this.rowIdOffset] = "Column_" + (columnNumber - this.minColumn + 1);
            }
            this.columnNames[cell.column - this.minColumn + this.rowIdOffset] = toColumnName(columnName, cell.column - this.minColumn + 1);
            columnNumber++;
          }
        }
        // When the header row was the last row of this sheet, the cursor moves to the first later
        // sheet with cells in the rectangle. If there is none it becomes null, which means there
        // are no data rows.
        if (!rowCursor.moveNext())
        {
          int i;
          for (i = sheetPos + 1; i < sheets.length; i++)
          {
            rowCursor = new RowCursor(this.source.getWorksheets().get(sheets[i]).getWorksheet(), this.minRow, (short)this.minColumn, this.maxRow, (short)this.maxColumn, true, 7);
            if (rowCursor.moveNext())
              break;
          }
          if (i == sheets.length)
            rowCursor = null;

          break;
        }
      }
      // Resetting to minColumn lets the loop below overwrite any names already written, so a
      // rejected header leaves only Column_N names.
      if (!takeColumnNames)
        columnNumber = this.minColumn;
    }

    // Fills every column not named from the header, counting from 1 within the range. With
    // minColumn 3, column 5 is named Column_3.
    for (; columnNumber <= this.maxColumn; columnNumber++)
      this.columnNames[columnNumber - this.minColumn + this.rowIdOffset] = "Column_" + (columnNumber - this.minColumn + 1);

    // Every column starts as text and only the id column starts as numeric. Detection below can
    // only turn text columns into numeric ones from the first data row.
    this.columnTypes = new int[this.columnNames.length];
    if (this.rowIdOffset != 0)
      this.columnTypes[0] = 2;
    for (int i = this.rowIdOffset; i < this.columnNames.length; i++)
      this.columnTypes[i] = 8;

    // Only a header existed, so at most an empty CREATE TABLE is written.
    if (rowCursor == null)
    {
      if (this.options.isCreateTable())
      {
        this.writer = new com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.io.TableWriter(stream, Encoding.getDefault());
        writeCreateTable();
        this.writer.close();
      }
      return;
    }

    if (!this.options.isSkipTypeDetection())
    {
      // Numeric cells of the first row mark their columns as numeric; later text cells revert them
      Worksheet sheet = this.source.getWorksheets().get(sheets[sheetPos]).getWorksheet();
      CellCopyData cell = rowCursor.getCurrent();
      int rowIndex = rowCursor.getRow();
      boolean firstRow = true;
      int numericColumns = 0;
      for(;;)
      {
        if (firstRow)
        {
          if (rowCursor.getRow() == rowIndex)
          {
            if (cell.isNumeric() && !Cell.getStyle(sheet, rowCursor.getCurrentRow(), cell).isTextFormat())
            {
              this.columnTypes[cell.column - this.minColumn + this.rowIdOffset] = 2;
              numericColumns++;
            }
            if (!rowCursor.moveNext())
              break;
            cell = rowCursor.getCurrent();
            continue;
          }
          // After the first row, scanning goes on only when checkAllRows is set and some column
          // was marked numeric. Otherwise the first row's result is final.
          if (!this.options.checkAllRows || numericColumns == 0)
            break;

          firstRow = false;
        }

        // From the second row on, a numeric column turns back to text at the first cell that is
        // not a number or that has text formatting. The scan stops once no numeric columns remain.
        if (this.columnTypes[cell.column - this.minColumn + this.rowIdOffset] != 8 && (!cell.isNumeric() || Cell.getStyle(sheet, rowCursor.getCurrentRow(), cell).isTextFormat()))
        {
          this.columnTypes[cell.column - this.minColumn + this.rowIdOffset] = 8;
          if (--numericColumns == 0)
            break;
        }
        if (!rowCursor.moveNext())
          break;
        cell = rowCursor.getCurrent();
      }

      // The other selected sheets are checked too, over the same rectangle, only while numeric
      // columns are left to disprove.
      if (this.options.checkAllRows && numericColumns > 0)
      {
        for (int i = sheetPos + 1; i < sheets.length; i++)
        {
          RowCursor sheetCursor = new RowCursor(this.source.getWorksheets().get(sheets[i]).getWorksheet(), this.minRow, (short)this.minColumn, this.maxRow, (short)this.maxColumn, true, 7);
          while (sheetCursor.moveNext())
          {
            CellCopyData sheetCell = sheetCursor.getCurrent();
            if (this.columnTypes[sheetCell.column - this.minColumn + this.rowIdOffset] == 8 || sheetCell.isNumeric() && !Cell.getStyle(sheet, sheetCursor.getCurrentRow(), sheetCell).isTextFormat())
              continue;

            this.columnTypes[sheetCell.column - this.minColumn + this.rowIdOffset] = 8;
            if (--numericColumns == 0)
              break;
          }
          if (numericColumns == 0)
            break;
        }
      }
    }

    // The writer uses the platform's default encoding, and CREATE TABLE comes before any data
    // statement.
    this.writer = new com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.io.TableWriter(stream, Encoding.getDefault());
    if (this.options.isCreateTable())
      writeCreateTable();

    // Prepare selected queries templates
    String insertSqlPattern = null;
    String updateSqlPattern = null;
    String deleteSqlPattern = null;
    // Operator 0 is INSERT, 1 is UPDATE and 2 is DELETE. For operator 1, deleteSqlPattern holds
    // the WHERE tail that each UPDATE ends with.
    switch (this.options.operatorType)
    {
      // With separator '\n', table T and columns A,B, the result is "INSERT INTO T
      // (A,B)\nVALUES\n", and each row's tuple is appended after it.
      case 0:
        {
          StringBuilder sb = new StringBuilder(512);
          sb.append("INSERT INTO ");
          sb.append(this.tableName);
          sb.append(" (");
          for (int i = 0; i < this.columnNames.length; i++)
          {
            sb.append(this.columnNames[i]);
            if (i != this.columnNames.length - 1)
              sb.append(',');
          }
          sb.append(")");
          sb.append(this.options.separator);
          sb.append("VALUES");
          sb.append(this.options.separator);

          insertSqlPattern = com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.StringBuilderUtil.asString(sb);
        }
        break;
      case 1:
        {
          StringBuilder sb = new StringBuilder(128);
          sb.append("UPDATE");
          sb.append(this.options.separator);
          sb.append(this.tableName);
          sb.append(this.options.separator);
          sb.append("SET");
          sb.append(this.options.separator);

          updateSqlPattern = com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.StringBuilderUtil.asString(sb);
          // A space separator would otherwise stick WHERE to the last assignment, because
          // writeUpdates adds no separator before this tail in that case.
          sb.setLength(0);
          if (this.options.separator == ' ')
            sb.append(' ');
          sb.append("WHERE");
          sb.append(this.options.separator);
          // The primary key index counts the id column, so with an id column present index 0 is
          // the generated id.
          sb.append(this.columnNames[this.options.getPrimaryKeyColumn()]);
          sb.append(" = ");

          deleteSqlPattern = com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.StringBuilderUtil.asString(sb);
        }
        break;
      case 2:
        {
          StringBuilder sb = new StringBuilder(128);
          sb.append("DELETE FROM");
          sb.append(this.options.separator);
          sb.append(this.tableName);
          sb.append(this.options.separator);
          sb.append("WHERE");
          sb.append(this.options.separator);
          sb.append(this.columnNames[this.options.getPrimaryKeyColumn()]);
          sb.append(" = ");

          deleteSqlPattern = com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.StringBuilderUtil.asString(sb);
        }
        break;
    }

    // Export to sql
    switch (this.options.operatorType)
    {
      // Only the first sheet skips the header row. Later sheets start at minRow, since a header
      // exists only once. Other operator values build and write no statements.
      case 0:
        writeInserts(this.source.getWorksheets().get(sheets[sheetPos]), insertSqlPattern, takeColumnNames);
        sheetPos++;
        if (sheetPos < sheets.length)
        {
          for (; sheetPos < sheets.length; sheetPos++)
            writeInserts(this.source.getWorksheets().get(sheets[sheetPos]), insertSqlPattern, false);
        }
        break;
      case 1:
        writeUpdates(this.source.getWorksheets().get(sheets[sheetPos]), updateSqlPattern, deleteSqlPattern, takeColumnNames);
        sheetPos++;
        if (sheetPos < sheets.length)
        {
          for (; sheetPos < sheets.length; sheetPos++)
            writeUpdates(this.source.getWorksheets().get(sheets[sheetPos]), updateSqlPattern, deleteSqlPattern, false);
        }
        break;
      case 2:
        writeDeletes(this.source.getWorksheets().get(sheets[sheetPos]), deleteSqlPattern, takeColumnNames);
        sheetPos++;
        if (sheetPos < sheets.length)
        {
          for (; sheetPos < sheets.length; sheetPos++)
            writeDeletes(this.source.getWorksheets().get(sheets[sheetPos]), deleteSqlPattern, false);
        }
        break;
    }

    this.writer.close();
  }

  /**
   * Writes one multi-row INSERT per sheet: the template once, then "(v1,v2,...)" tuples joined by
   * commas, ending with ';'. Blank cells and missing cells are written as '' for text columns and
   * 0 for numeric ones.
   */
  private void writeInserts(Worksheet3 sheet, String insertSqlPattern, boolean takeColumnNames) throws Exception
  {
    StringBuilder sb = new StringBuilder(1024);
    FilteredCellIterator iterator = new FilteredCellIterator(sheet, takeColumnNames ? this.minRow + 1 : this.minRow, this.minColumn, this.maxRow, this.maxColumn);
    boolean isFirstItem = true;
    Worksheet worksheet = sheet.getWorksheet();
    for(;;)
    {
      CellBlock row = iterator.nextRow();
      if (row == null)
        break;

      // The comma that joins this tuple to the one before goes straight to the writer before the
      // new tuple, optionally followed by a line break.
      if (!isFirstItem)
      {
        this.writer.appendChar(',');
        if (this.options.isAddBlankLine())
          this.writer.newLine();
      }
      sb.append('(');

      int columnIndex = this.minColumn;
      CellCopyData cell;
      // Blank cells are skipped, so the gap fill writes empty values for their columns.
      while ((cell = iterator.nextCell()) != null)
      {
        if (cell.isBlank())
          continue;

        // columnIndex still equals minColumn only before the first non-blank cell of the row is
        // handled, so the id is written once per row, before any value.
        if (columnIndex == this.minColumn && this.rowIdOffset != 0)
        {
          sb.append(this.nextRowId++);
          sb.append(',');
        }

        // For example, with minColumn 0, maxColumn 2, types text, numeric, text, and only column 1
        // holding 5, the tuple becomes "''," then "5," then "''," at the end. After trimming it
        // reads ('',5,'').
        if (columnIndex < cell.column)
        {
          appendEmptyValues(sb, columnIndex, cell.column);
          columnIndex = cell.column + 1;
        }
        else
        {
          columnIndex++;
        }
        int actualColumnIndex = cell.column - this.minColumn + this.rowIdOffset;
        // A number is written bare only when the column is numeric and the cell is numeric.
        // Everything else uses the cell's displayed text as a quoted literal.
        if (this.columnTypes[actualColumnIndex] == 2 && cell.isNumeric())
          sb.append(com.belvovio.metadata.internal.spreadsheet.engine.core.formats.numeric.NumberParser.format(cell.getNumber()));
        else
          appendQuoted(sb, Cell.getText(worksheet, row, cell));
        sb.append(',');
      }

      if (columnIndex <= this.maxColumn)
        appendEmptyValues(sb, columnIndex, this.maxColumn + 1);
      // Drops the trailing comma that every value adds.
      sb.setLength(sb.length() - 1);
      if (this.options.separator != ' ')
        sb.append(this.options.separator);

      sb.append(")");

      // The template is written just before the first tuple, so a sheet without rows writes no
      // INSERT header.
      if (isFirstItem)
      {
        this.writer.writeLine(insertSqlPattern);
        isFirstItem = false;
      }
      this.writer.write(com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.StringBuilderUtil.asString(sb));
      sb.setLength(0);
    }
    this.writer.writeChar(';');
  }

  /**
   * Writes one empty literal per sheet column in [columnIndex, nextColumnIndex): '' for text
   * columns and 0 for numeric ones, each followed by a comma.
   */
  private void appendEmptyValues(StringBuilder sb, int columnIndex, int nextColumnIndex)
  {
    for (; columnIndex < nextColumnIndex; columnIndex++)
    {
      int actualColumnIndex = columnIndex - this.minColumn + this.rowIdOffset;
      if (this.columnTypes[actualColumnIndex] != 2)
        sb.append("'',");
      else
        sb.append("0,");
    }
  }

  /**
   * Writes one UPDATE per row. Every non-key column gets an assignment, and the key column's value
   * goes into the WHERE tail. The writer receives the SET prefix and then the rest as one line.
   */
  private void writeUpdates(Worksheet3 sheet, String updateSqlPattern, String deleteSqlPattern, boolean takeColumnNames) throws Exception
  {
    StringBuilder sb = new StringBuilder(1024);
    FilteredCellIterator iterator = new FilteredCellIterator(sheet, takeColumnNames ? this.minRow + 1 : this.minRow, this.minColumn, this.maxRow, this.maxColumn);
    Worksheet worksheet = sheet.getWorksheet();
    for(;;)
    {
      CellBlock row = iterator.nextRow();
      if (row == null)
        break;

      CellCopyData cell;
      CellCopyData key = null;
      int columnIndex = this.minColumn;
      while ((cell = iterator.nextCell()) != null)
      {
        if (cell.isBlank())
          continue;

        // When the key is a data column, the generated id is also assigned, before the first real
        // value. When the id itself is the key, it appears only in WHERE.
        if (columnIndex == this.minColumn && this.rowIdOffset != 0 && this.options.primaryKeyColumn != 0)
        {
          sb.append(this.columnNames[0]);
          sb.append(" = ");
          sb.append(this.nextRowId++);
          sb.append(",");
          sb.append(this.options.separator);
        }

        if (columnIndex < cell.column)
        {
          appendNullAssignments(sb, columnIndex, cell.column);
          columnIndex = cell.column + 1;
        }
        else
        {
          columnIndex++;
        }

        int actualColumnIndex = cell.column - this.minColumn + this.rowIdOffset;
        // The key cell is copied for WHERE and left out of the SET list.
        if (actualColumnIndex == this.options.primaryKeyColumn)
        {
          key = new CellCopyData(cell);
          continue;
        }

        sb.append(this.columnNames[actualColumnIndex]);
        sb.append(" = ");

        if (this.columnTypes[actualColumnIndex] == 2 && cell.isNumeric())
          sb.append(com.belvovio.metadata.internal.spreadsheet.engine.core.formats.numeric.NumberParser.format(cell.getNumber()));
        else
          appendQuoted(sb, Cell.getText(worksheet, row, cell));
        sb.append(",");
        sb.append(this.options.separator);
      }

      if (columnIndex <= this.maxColumn)
        appendNullAssignments(sb, columnIndex, this.maxColumn + 1);

      // A row that produced no assignments ends the whole method, not just this row, so later rows
      // of the sheet are not written.
      if (sb.length() == 0)
        // Key only
        return;

      // Removes the final comma and the separator after it.
      sb.setLength(sb.length() - 2);
      if (this.options.separator != ' ')
        sb.append(this.options.separator);

      sb.append(deleteSqlPattern);

      // For example, with separator ' ', key column K, and a row K=7, A=x, B blank, the line is
      // "UPDATE T SET A = 'x', B = '' WHERE K = 7;".
      if (this.rowIdOffset != 0 && this.options.primaryKeyColumn == 0)
        sb.append(this.nextRowId++);
      else if (key == null)
      {
        // With no key cell in the row, the WHERE value is '' or 0, depending on the key column's
        // type.
        if (this.columnTypes[this.options.primaryKeyColumn] != 2)
          sb.append("''");
        else
          sb.append("0");
      }
      else
      {
        if (this.columnTypes[this.options.primaryKeyColumn] == 2 && key.isNumeric())
          sb.append(com.belvovio.metadata.internal.spreadsheet.engine.core.formats.numeric.NumberParser.format(key.getNumber()));
        else
          appendQuoted(sb, Cell.getText(worksheet, row, key));
      }
      sb.append(";");
      this.writer.write(updateSqlPattern);
      this.writer.writeLine(com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.StringBuilderUtil.asString(sb));
      sb.setLength(0);
      if (this.options.isAddBlankLine())
        this.writer.newLine();
    }
  }

  /**
   * Writes one DELETE per row, matched on the key column only.
   */
  private void writeDeletes(Worksheet3 sheet, String deleteSqlPattern, boolean takeColumnNames) throws Exception
  {
    // When the generated id is the key, every row from the iterator gets a statement with the next
    // id, whatever its cells contain.
    if (this.rowIdOffset != 0 && this.options.primaryKeyColumn == 0)
    {
      FilteredCellIterator iterator = new FilteredCellIterator(sheet, takeColumnNames ? this.minRow + 1 : this.minRow, this.minColumn, this.maxRow, this.maxColumn);
      while (iterator.nextRow() != null)
      {
        this.writer.write(deleteSqlPattern);
        this.writer.writeLine(this.nextRowId + ";");
        this.nextRowId++;

        if (this.options.isAddBlankLine())
          this.writer.newLine();
      }
      return;
    }

    StringBuilder sb = new StringBuilder(128);
    // Maps the key back to a sheet column. For example, minColumn 2, key 1 and an id column give
    // column 2 + 1 - 1 = 2, so the iterator reads just that one column.
    int columnIndex = this.minColumn + this.options.primaryKeyColumn - this.rowIdOffset;
    FilteredCellIterator iterator = new FilteredCellIterator(sheet, takeColumnNames ? this.minRow + 1 : this.minRow, columnIndex, this.maxRow, columnIndex);
    Worksheet worksheet = sheet.getWorksheet();
    boolean isNumber = this.columnTypes[this.options.primaryKeyColumn] == 2;
    for(;;)
    {
      CellBlock row = iterator.nextRow();
      if (row == null)
        break;

      CellCopyData cell = iterator.nextCell();
      // Rows whose key cell is missing or blank produce no statement.
      if (cell == null || cell.isBlank())
        continue;

      if (isNumber && cell.isNumeric())
        sb.append(com.belvovio.metadata.internal.spreadsheet.engine.core.formats.numeric.NumberParser.format(cell.getNumber()));
      else
        appendQuoted(sb, Cell.getText(worksheet, row, cell));
      sb.append(";");

      this.writer.write(deleteSqlPattern);
      this.writer.writeLine(com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.StringBuilderUtil.asString(sb));
      sb.setLength(0);

      if (this.options.isAddBlankLine())
        this.writer.newLine();
    }
  }

  /**
   * Same job as appendEmptyValues but writes "name = '',"- or "name = 0,"-style assignments
   * followed by the separator. The key column is always skipped.
   */
  private void appendNullAssignments(StringBuilder sb, int columnIndex, int nextColumnIndex)
  {
    int actualColumnIndex = columnIndex - this.minColumn + this.rowIdOffset;
    // Shifts the end bound by the same offset as the start. For example, minColumn 2 with an id
    // column maps sheet columns 3..5 to slots 2..4, ending at 5.
    int endColumnIndex = nextColumnIndex + (actualColumnIndex - columnIndex);
    if (actualColumnIndex != this.options.primaryKeyColumn)
    {
      sb.append(this.columnNames[actualColumnIndex]);
      if (this.columnTypes[actualColumnIndex] != 2)
        sb.append(" = '',");
      else
        sb.append(" = 0,");
      sb.append(this.options.separator);
    }
    if (++actualColumnIndex == endColumnIndex)
      return;

    for (; actualColumnIndex < endColumnIndex; actualColumnIndex++)
    {
      if (actualColumnIndex == this.options.primaryKeyColumn)
        continue;

      sb.append(this.columnNames[actualColumnIndex]);
      if (this.columnTypes[actualColumnIndex] != 2)
        sb.append(" = '',");
      else
        sb.append(" = 0,");
      sb.append(this.options.separator);
    }
  }

  /**
   * For example, it's becomes 'it''s'.
   */
  private static void appendQuoted(StringBuilder sb, String s)
  {
    sb.append('\'');
    // Embedded quotes are doubled so that the value stays one SQL string literal
    sb.append(s != null ? s.replace("'", "''") : s);
    sb.append('\'');
  }

  /**
   * Writes "CREATE TABLE [IF NOT EXISTS ]name(" and then one "name type" entry per column. A
   * definition separator other than space goes after the opening parenthesis and after each entry.
   * The statement ends with ");".
   */
  private void writeCreateTable() throws Exception
  {
    this.writer.write("CREATE TABLE " + (this.options.isCheckIfNotExists() ? "IF NOT EXISTS " : "") + this.tableName + "(");
    if (this.options.getDefinitionSeparator() != ' ')
      this.writer.writeChar(this.options.getDefinitionSeparator());

    for (int i = 0; i < this.columnNames.length; i++)
    {
      StringBuilder sb = new StringBuilder();
      sb.append(this.columnNames[i]);
      sb.append(' ');
      // The generated id column is always declared int. Other columns use the configured numeric
      // type for code 2 and the text type otherwise.
      if (this.rowIdOffset != 0 && i == 0)
        sb.append("int");
      else
      {
        switch (this.columnTypes[i])
        {
          case 2:
            sb.append(this.options.getSqlTypes().getNumericType());
            break;
          default:
            sb.append(this.options.getSqlTypes().getTextType());
            break;
        }
      }
      if (i != this.columnNames.length - 1)
        sb.append(',');
      if (this.options.getDefinitionSeparator() != ' ')
        sb.append(this.options.getDefinitionSeparator());
      this.writer.write(com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.StringBuilderUtil.asString(sb));
    }
    this.writer.writeLine(");");
    if (this.options.isAddBlankLine())
      this.writer.newLine();
  }

  /**
   * Turns a sheet name into a table name. Spaces, quotes, parentheses and brackets become one '_'.
   * They are dropped at the first or last position and after another '_'. For example, "My Sheet
   * (1)" becomes My_Sheet_1.
   */
  private static String normalizeTableName(String s)
  {
    StringBuilder sb = new StringBuilder();
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      switch (chars[i])
      {
        case ' ':
        case '\'':
        case '(':
        case ')':
        case '[':
        case ']':
          if (i > 0 && i != chars.length - 1 && (sb.length() == 0 || sb.charAt(sb.length() - 1) != '_'))
            sb.append('_');
          break;
        default:
          // Any character above 256 replaces the whole name with the fixed name table_name.
          if (chars[i] > 256)
            return "table_name";
          sb.append(chars[i]);
          break;
      }
    }

    return com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.StringBuilderUtil.asString(sb);
  }

  /**
   * Builds a column name from header text. For example, "Net Sales" becomes Net_Sales. The
   * fallback Column_N uses the 1-based position given by the caller.
   */
  private static String toColumnName(String s, int columnNumber)
  {
    StringBuilder sb = new StringBuilder();
    char[] chars = s.toCharArray();
    int spaceCount = 0;
    for (int i = 0; i < chars.length; i++)
    {
      switch (chars[i])
      {
        case ' ':
        case '#':
        case '\'':
        case '(':
        case ')':
        case '[':
        case ']':
          // A separator character becomes '_' only after some text, never as the last character
          // and never right after another '_'. This keeps leading and doubled underscores out.
          if (i != chars.length - 1 && sb.length() > 0 && sb.charAt(sb.length() - 1) != '_')
          {
            sb.append('_');
            spaceCount++;
          }
          break;
        // Underscores in the text follow the same rule: leading ones and repeats are dropped.
        case '_':
          if (sb.length() == 0 || sb.charAt(sb.length() - 1) == '_')
            break;
          sb.append('_');
          spaceCount++;
          break;
        default:
          if (chars[i] > 256)
            return "Column_" + columnNumber;
          sb.append(chars[i]);
          break;
      }
    }
    // A result made only of underscores, or an empty one, gives no usable name, so the default is
    // returned.
    if (spaceCount == sb.length())
      return "Column_" + columnNumber;
    if (sb.length() == 0)
      return "Column_" + columnNumber;
    return com.belvovio.metadata.internal.spreadsheet.engine.core.runtime.system.StringBuilderUtil.asString(sb);
  }
}
