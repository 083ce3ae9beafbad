/*
 * Encodes table-row formatting as tagged property records ("sprms") into a TagStream for the row
 * set through setRow. Each writer method reads cell attributes from the current TableRow and emits
 * a 16-bit sprm id, usually a length byte, a cell range and a payload. writeSprm and
 * lookupPropertyId implement SprmWriter, which CellRunWriter calls back with cell runs. setStream
 * and setRow must be called before any writer, since every method uses both fields without null
 * checks on the stream.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StringUtils2;

final class TableSprmWriter implements SprmWriter
{
  /**
   * Shared fallback written for cells whose shading is absent or has a parent; it is static, so
   * all instances share it.
   */
  private static StyleAttributes defaultShading = new StyleAttributes();
  /**
   * Shared fallback border used when a cell has no direct border or the border is empty.
   */
  private static BorderDescriptor defaultBorder = new BorderDescriptor();
  private TagStream stream;
  private TableRow row;
  
  /**
   * Maps a side bit to an attribute key: for 54834 it goes through shadingBitToSprm, for 54831
   * through borderBitToSprm; any other propId, or an unknown bit, throws IllegalStateException.
   */
  @Override
  public final int lookupPropertyId(int propId, int keyValue) {
    switch (propId)
    {
    case 54834: 
      return shadingBitToSprm(keyValue);
    case 54831: 
      return borderBitToSprm(keyValue);
    }
    
    throw new IllegalStateException(StringUtils2.format("Not implemented for {0} value.", new Object[] { Integer.valueOf(propId) }));
  }
  

  /**
   * Dispatches on the sprm id and casts value to the type that id expects (Integer, Boolean or
   * BorderDescriptor), so a mismatched value throws ClassCastException. Several cases write
   * nothing for their default value: zero for 30249 and 54828, false for 54850 and 63030, true for
   * 54841.
   */
  @Override
  public final void writeSprm(int id, int firstCell, int lastCell, int sides, Object value)
    throws Exception
  {
    switch (id)
    {
    case 30249: 
      int num = ((Integer)value).intValue();
      if (num != 0)
      {
        stream.writeUInt16((short)30249);
        stream.writeByte((byte)firstCell);
        stream.writeByte((byte)lastCell);
        stream.writeUInt16((short)num);
      }
      break;
    case 30243: 
      num = ((Integer)value).intValue();
      stream.writeUInt16((short)30243);
      stream.writeByte((byte)firstCell);
      stream.writeByte((byte)lastCell);
      // Unlike 30249, this case writes even a zero value, as a signed 16-bit number.
      stream.writeInt16((short)num);
      break;
    case 54828: 
      num = ((Integer)value).intValue();
      if (num != 0)
      {
        stream.writeUInt16((short)54828);
        stream.writeByte((byte)3);
        stream.writeByte((byte)firstCell);
        stream.writeByte((byte)lastCell);
        stream.writeByte((byte)num);
      }
      break;
    case 54850: 
      boolean bool = ((Boolean)value).booleanValue();
      if (bool)
      {
        stream.writeUInt16((short)54850);
        stream.writeByte((byte)3);
        stream.writeByte((byte)firstCell);
        stream.writeByte((byte)lastCell);
        stream.writeByte((byte)1);
      }
      break;
    case 54841: 
      bool = ((Boolean)value).booleanValue();
      if (!bool)
      {
        stream.writeUInt16((short)54841);
        stream.writeByte((byte)3);
        stream.writeByte((byte)firstCell);
        stream.writeByte((byte)lastCell);
        stream.writeByte((byte)1);
      }
      break;
    case 63030: 
      bool = ((Boolean)value).booleanValue();
      if (bool)
      {
        stream.writeUInt16((short)63030);
        stream.writeByte((byte)firstCell);
        stream.writeByte((byte)lastCell);
        stream.writeByte((byte)1);
      }
      break;
    case 54831: 
      writeBorderSprm(firstCell, lastCell, (BorderDescriptor)value, sides, 54831);
      break;
    case 54834: 
      writePaddingSprm(54834, firstCell, lastCell, sides, (Integer)value);
      break;
    case 54837: 
      // Uses the preferred width of firstCell alone for the whole firstCell..lastCell range.
      writeCellWidth(firstCell, lastCell, row.getCell(firstCell).getPreferredWidth().getType(), row.getCell(firstCell).getPreferredWidth().getValue());
      break;
    
    default: 
      throw new IllegalStateException(StringUtils2.format("Not implemented for {0} value.", new Object[] { Integer.valueOf(id) }));
    }
  }
  
  /**
   * Writes five payload bytes after the length: first cell, last cell, width type and a signed
   * 16-bit width; lastCell is exclusive, as the per-cell caller passes i and i + 1.
   */
  private void writeCellWidth(int firstCell, int lastCell, int widthType, int width) throws Exception
  {
    stream.writeUInt16((short)54837);
    stream.writeByte((byte)5);
    stream.writeByte((byte)firstCell);
    stream.writeByte((byte)lastCell);
    stream.writeByte((byte)widthType);
    stream.writeInt16((short)width);
  }
  
  final void writeCellCountSprm(boolean skip) throws Exception {
    if (!skip)
    {

      // The cell count is shifted into the second byte and added to a fixed base; for 3 cells the
      // dword is 23592960 + 768.
      stream.writeTagDword(30241, 23592960 + (row.getCellCount() << 8));
    }
  }
  
  /**
   * Scans merge flags, where 1 starts a horizontal range, 0 is a plain cell and other values
   * continue a range. For flags 1, 2, 2, 0 the range opens at 0 and closes at cell 3, giving
   * writeMerge(0, 3); a range still open at the end is closed at the cell count.
   */
  final void writeHorizontalMerges() throws Exception {
    int i = -1;
    for (int j = 0; j < row.getCellCount(); j++) {
      int k = row.getCell(j).getHorizontalMerge();
      if ((k == 1) || (k == 0))
      {
        // Close the pending merged range before a new one starts or a plain cell follows
        if (i >= 0)
        {
          writeMerge(i, j);
        }
        i = k == 1 ? j : -1;
      }
    }
    
    if (i >= 0)
    {
      writeMerge(i, row.getCellCount());
    }
  }
  
  private void writeMerge(int firstCell, int lastCell) throws Exception {
    stream.writeUInt16((short)22052);
    stream.writeByte((byte)firstCell);
    stream.writeByte((byte)lastCell);
  }
  
  /**
   * With preferred widths, cells are grouped into runs by CellRunWriter, which calls back into
   * this writer; otherwise each cell that has attribute 3020 gets its own width record with type 3
   * and its plain width.
   */
  final void writeCellWidths(boolean usePreferredWidths) throws Exception
  {
    if (usePreferredWidths)
    {
      CellRunWriter.writeRuns(row, 3020, 54837, this);
      return;
    }
    
    for (int i = 0; i < row.getCellCount(); i++)
    {
      if (row.getCell(i).hasAttr(3020))
      {
        writeCellWidth(i, i + 1, 3, row.getCell(i).getWidth());
      }
    }
  }
  
  final void writeVerticalMerges() throws Exception
  {
    // Vertical merge 1 is written with value 3 and merge 2 with value 1; other values write
    // nothing.
    for (int i = 0; i < row.getCellCount(); i++)
    {
      if (row.getCell(i).getVerticalMerge() == 1)
      {
        writeVerticalMerge(i, 3);
      }
      else if (row.getCell(i).getVerticalMerge() == 2)
      {
        writeVerticalMerge(i, 1);
      }
    }
  }
  
  /**
   * Swaps in another row so writeShading reads its cells, then puts the current row back.
   */
  final void writeShadingForRow(TableRow otherRow, int sprm)
    throws Exception
  {
    TableRow previousRow = row;
    row = otherRow;
    writeShading(sprm);
    row = previousRow;
  }
  
  /**
   * Writes nothing when no cell in the sprm's group has direct shading. For a group sprm, group i
   * covers cells i*22 up to (i+1)*22; with 30 cells, group 1 covers cells 22..29, so 8 entries. A
   * group starting past the last cell writes nothing.
   */
  final void writeShading(int sprm) throws Exception {
    if (!hasShading(sprm))
    {
      return;
    }
    
    int i = ColumnIndexHelper.getGroupIndex(sprm);
    
    // Cells are written in groups of 22, except for sprm 54793 which covers the whole row
    int j;
    int k;
    boolean bool;
    if (bool = sprm != 54793)
    {
      j = i * 22;
      if (j >= row.getCellCount())
      {
        return;
      }
      
      k = Math.min(row.getCellCount(), (i + 1) * 22);
    }
    else
    {
      j = 0;
      k = row.getCellCount();
    }
    
    int m = k - j;
    // The payload length is the entry count times the per-entry size, and must fit within 220
    // bytes or the method throws before writing anything.
    int n = m * ShadingSprmWriter.getShadingSize(bool);
    if (n > 220)
    {
      throw new IllegalStateException("Cell shading sprm is too long.");
    }
    
    stream.writeUInt16((short)sprm);
    stream.writeByte((byte)n);
    
    for (int ii = j; ii < k; ii++)
    {
      StyleAttributes shading = (StyleAttributes)row.getCell(ii).getDirectAttr(3170);
      // Shading that has a parent is treated as not set on the cell and replaced by the default.
      if ((shading == null) || (shading.hasParent())) {
        shading = defaultShading;
      }
      ShadingSprmWriter.write(shading, stream, bool);
    }
  }
  
  /**
   * Only the 22-cell range of the sprm's group index is scanned for direct shading attribute 3170.
   */
  private boolean hasShading(int sprm) { int i = ColumnIndexHelper.getGroupIndex(sprm);
    

    int j = i * 22;
    
    int k = Math.min(row.getCellCount(), (i + 1) * 22);
    for (int m = j; m < k; m++)
    {
      if (row.getCell(m).hasDirectAttr(3170))
      {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Writes the cell count, then n + 1 cumulative 16-bit positions starting at start or
   * alternateStart plus offset, then one descriptor per cell. For 2 cells the length field is 1 +
   * 6 + 40 + 1 = 48; each descriptor takes 20 bytes (two 16-bit values and four 32-bit borders).
   */
  final void writeTableDefinition(boolean useAlternateStart, int start, int alternateStart, int offset)
    throws Exception
  {
    stream.writeUInt16((short)54792);
    int i = 1 + (2 * (row.getCellCount() + 1));
    i += 20 * row.getCellCount();
    i++;
    stream.writeInt16((short)i);
    
    stream.writeByte((byte)row.getCellCount());
    
    start = (useAlternateStart ? alternateStart : start) + offset;
    
    stream.writeInt16((short)start);
    for (int j = 0; j < row.getCellCount(); j++)
    {
      start += row.getCell(j).getWidth();
      stream.writeInt16((short)start);
    }
    
    for (int j = 0; j < row.getCellCount(); j++) {
      writeCellDescriptor(row.getCell(j));
    }
  }
  
  final void writeBorderColors()
    throws Exception
  {
    writeBorderColor(54810, 3110);
    writeBorderColor(54811, 3120);
    writeBorderColor(54812, 3130);
    writeBorderColor(54813, 3140);
  }
  
  /**
   * Length byte is four times the cell count, e.g. 5 cells give 20, followed by one color per
   * cell; a null row writes nothing at all.
   */
  private void writeBorderColor(int sprm, int key)
    throws Exception
  {
    if (row == null)
    {
      return;
    }
    
    stream.writeUInt16((short)sprm);
    
    stream.writeByte((byte)(row.getCellCount() << 2));
    
    for (int i = 0; i < row.getCellCount(); i++)
    {
      BorderDescriptor border = (BorderDescriptor)row.getCell(i).getDirectAttr(key);
      if ((border == null) || (border.isEmpty())) {
        border = defaultBorder;
      }
      stream.writeColor(ColorConverter.toColorRef(border.getColor()));
    }
  }
  
  /**
   * Maps single side bits 1, 2, 4, 8, 16 and 32 to border keys 3110 to 3160; any other value,
   * including combined bits, throws.
   */
  private static int borderBitToSprm(int bit)
  {
    switch (bit)
    {
    case 1: 
      return 3110;
    case 2: 
      return 3120;
    case 4: 
      return 3130;
    case 8: 
      return 3140;
    case 16: 
      return 3150;
    case 32: 
      return 3160;
    }
    
    throw new IllegalStateException();
  }
  
  /**
   * For each cell, the borders under keys 3150 and 3160 are each written twice, once with sprm
   * 54816 and once with 54831, using side bits 16 and 32 that borderBitToSprm maps back to those
   * keys.
   */
  final void writeCellBorderSprms() throws Exception
  {
    if (row == null)
    {
      return;
    }
    
    for (int i = 0; i < row.getCellCount(); i++)
    {

      TableCell cell = row.getCell(i);
      writeBorderSprm(i, i + 1, (BorderDescriptor)cell
        .get(3150), 16, 54816);
      


      writeBorderSprm(i, i + 1, (BorderDescriptor)cell
        .get(3150), 16, 54831);
      


      writeBorderSprm(i, i + 1, (BorderDescriptor)cell
        .get(3160), 32, 54816);
      


      writeBorderSprm(i, i + 1, (BorderDescriptor)cell
        .get(3160), 32, 54831);
    }
  }
  
  /**
   * Length is three bytes for first cell, last cell and sides plus the border size, which depends
   * on whether the sprm is 54831; a null border writes nothing.
   */
  private void writeBorderSprm(int firstCell, int lastCell, BorderDescriptor border, int sides, int sprm)
    throws Exception
  {
    if (border == null)
    {
      return;
    }
    
    stream.writeUInt16((short)sprm);
    
    boolean bool = sprm == 54831;
    int i = 3 + BorderSprmWriter.getBorderSize(bool);
    stream.writeByte((byte)i);
    
    stream.writeByte((byte)firstCell);
    stream.writeByte((byte)lastCell);
    stream.writeByte((byte)sides);
    

    BorderSprmWriter.write(border, stream, false, bool);
  }
  
  /**
   * Bits 16 and 32 map to key 0 rather than throwing; unknown bits throw.
   */
  private static int shadingBitToSprm(int bit)
  {
    switch (bit)
    {
    case 1: 
      return 3070;
    case 2: 
      return 3090;
    case 4: 
      return 3080;
    case 8: 
      return 3100;
    case 16: 
      return 0;
    case 32: 
      return 0;
    }
    
    throw new IllegalStateException();
  }
  
  /**
   * Horizontal merge 1 sets bit 0 and merge 2 sets bit 1; text flow starts at bit 2; any vertical
   * merge sets 32, and merge 1 adds 64, so merge 1 alone yields 96. Alignment starts at bit 7,
   * width type at bit 9, fit text sets 4096 and no wrap sets 8192.
   */
  private void writeCellDescriptor(TableCell cell) throws Exception
  {
    // Packs the cell flags into a single 16-bit value
    int i = 0;
    i |= (cell.getHorizontalMerge() == 1 ? 1 : 0);
    i |= (cell.getHorizontalMerge() == 2 ? 2 : 0);
    i |= cell.getTextFlow() << 2;
    i |= (cell.getVerticalMerge() != 0 ? 32 : 0);
    i |= (cell.getVerticalMerge() == 1 ? 64 : 0);
    i |= cell.getVerticalAlignment() << 7;
    i |= cell.getPreferredWidth().getType() << 9;
    i |= (cell.isFitText() ? 4096 : 0);
    i |= (!cell.isWrapText() ? 8192 : 0);
    stream.writeInt16((short)i);
    stream.writeInt16((short)cell.getPreferredWidth().getValue());
    
    writeCellBorder(cell, 3110);
    writeCellBorder(cell, 3120);
    writeCellBorder(cell, 3130);
    writeCellBorder(cell, 3140);
  }
  
  /**
   * Ignores propId and always targets cell range 0..1 with sprm 54836.
   */
  final void writeDefaultPadding(int propId, int sides, Object value) throws Exception
  {
    writePaddingSprm(54836, 0, 1, sides, value);
  }
  
  /**
   * Writes six payload bytes: first cell, last cell, sides, the fixed byte 3 and a signed 16-bit
   * padding; a null value writes nothing.
   */
  private void writePaddingSprm(int sprm, int firstCell, int lastCell, int sides, Object value)
    throws Exception
  {
    if (value == null)
    {
      return;
    }
    stream.writeUInt16((short)sprm);
    stream.writeByte((byte)6);
    stream.writeByte((byte)firstCell);
    stream.writeByte((byte)lastCell);
    stream.writeByte((byte)sides);
    stream.writeByte((byte)3);
    
    int i = ((Integer)value).intValue();
    stream.writeInt16((short)i);
  }
  
  /**
   * Each border slot is always four bytes when absent (0) or when explicit with line style 0 (-1);
   * otherwise BorderSprmWriter writes the border itself.
   */
  private void writeCellBorder(TableCell cell, int key) throws Exception
  {
    BorderDescriptor border = (BorderDescriptor)cell.getDirectAttr(key);
    if ((border == null) || (border.isEmpty()))
    {
      stream.writeInt32(0);


    }
    else if ((border.getLineStyle() == 0) && (border.isExplicit()))
    {
      stream.writeInt32(-1);

    }
    else
    {

      BorderSprmWriter.write(border, stream, false);
    }
  }
  
  final void setRow(TableRow newRow) {
    row = newRow;
  }
  
  final void setStream(TagStream newStream) {
    stream = newStream;
  }
}
