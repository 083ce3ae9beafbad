/*
 * Walks a binary formula held in one byte array using two cursors. index steps through the token
 * stream up to limit, while dataOffset steps through a trailing area of variable-length extra data
 * such as length-prefixed strings and sheet operands. scanTokens reads the code byte at index and
 * dispatches it to the matching visit method of a TokenVisitor, which must advance index past the
 * token itself. The default visit methods only skip each token's bytes, and some also consume
 * extra data, so both cursors must move in the same token order or dataOffset falls out of step.
 * Subclasses supply parsing, reference building and value state through the abstract methods.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.spreadsheet.engine.model.common.util.ByteConverter;
import com.belvovio.metadata.internal.spreadsheet.engine.model.common.util.StringHelper;

/**
 * Reads the tokens of a binary formula and dispatches each one, by its token code,
 * to a {@link TokenVisitor}. The default visit methods skip over the token.
 */
abstract class FormulaTokenReader implements TokenVisitor {
  /**
   * Position of the current token's code byte in data; every visit and read helper advances it,
   * and scanning stops once it reaches limit.
   */
  protected int index;
  /**
   * Exclusive end of the token stream for scanTokens and hasMore; dataOffset is never checked
   * against it.
   */
  protected int limit;
  /**
   * Cursor into the extra-data area; the helpers here only move it forward, so string and operand
   * skips must run in the same order as the tokens that own them.
   */
  protected int dataOffset;
  protected byte[] data;
  /**
   * When set, visitName and visitNameX also consume that token's extra data from dataOffset
   * instead of only skipping fixed token bytes.
   */
  protected boolean arrayFlag;

  public abstract boolean parseBytes(byte[] data, int index, int limit);

  public boolean getArrayFlag() {
    return arrayFlag;
  }

  public void setArrayFlag(boolean value) {
    this.arrayFlag = value;
  }

  public abstract int readRowIndex();

  public abstract int readColIndex();

  public abstract int readFlags16();

  public abstract int readFlags8();

  public abstract byte readByteA();

  public abstract byte readByteB();

  public abstract byte readByte();

  public abstract CellReference peekRefToken();

  public abstract CellReference peekAreaToken();

  public abstract CellReference makeRef(int rowIndex, int colIndex);

  public abstract CellReference readRefFromBuffer(BinaryBuffer streamData);

  public abstract CellReference peekNameToken();

  public abstract CellReference makeArea(int rowIndex, int colIndex);

  public abstract CellReference readAreaFromBuffer(BinaryBuffer streamData);

  public abstract void pushToken(CellReference reference);

  public abstract void setRowCol(int rowIndex, int colIndex);

  public abstract void pushTokenRef(CellReference reference);

  public abstract void setRange(int packedHighLow, int packedLowHigh, int packedHighHigh, int packedLowLow);

  public abstract void setSizes(int widthMinus1, int heightMinus1);

  public abstract void setOffsets(int startIndex, int endIndex);

  public abstract void setBox(int packedLowHigh, int offsetStart, int operand3, int operand4);

  /**
   * Skips a 5-byte token, then 3 extra-data bytes and one length-prefixed string; visitName uses
   * it when arrayFlag is set.
   */
  public void skipAttrPtg() {
    index += 5;
    dataOffset += 3;
    skipString();
  }

  /**
   * Moves index past a 5-byte token and writes text from extra data. A 16-bit sheet index adds a
   * sheet prefix, except when it is 0xFFFF or no sheet matches it. A byte follows which, when
   * nonzero, adds the built-in name at that value minus one, so 3 selects getBuiltInName(2). A
   * trailing string is then appended as it stands.
   */
  public void appendReference(StringBuilder buffer, FormatSettings formatSettings) {
    index += 5;
    int sheetIndex = ByteConverter.toInt16(data, dataOffset) & 0xFFFF;
    dataOffset += 2;
    Worksheet3 sheet = null;
    if (sheetIndex != 0xFFFF && (sheet = formatSettings.worksheets.getSheet(sheetIndex)) != null) {
      buffer.append(formatSettings.getSheetPrefix(sheet.getIndex()));
    }

    if (data[dataOffset] != 0) {
      buffer.append(SheetNameTable.getBuiltInName((byte) ((data[dataOffset] & 0xFF) - 1)));
    }

    // The built-in name byte is consumed whether or not it was zero, so the string read starts
    // right after it.
    ++dataOffset;
    String code = readString();
    buffer.append(code);
  }

  /**
   * Skips a 7-byte token plus its extra data. A leading 1 means six bytes and then one string. Any
   * other leading byte is read as the start of three strings, with a single byte skipped before
   * each of the last two.
   */
  public void skipAttrIf() {
    index += 7;
    if (data[dataOffset] == 1) {
      dataOffset += 6;
      skipString();
    } else {
      skipString();
      ++dataOffset;
      skipString();
      ++dataOffset;
      skipString();
    }
  }

  /**
   * Writes a name held in extra data. A leading 1 skips three bytes and adds 2 to index, and
   * appendReference then adds 5, so both branches move index by 7 in total. Otherwise a normalized
   * first string and a second string go to formatSettings.appendName. As in appendReference, an
   * optional built-in name and a final string follow.
   */
  public void appendExternalName(StringBuilder buffer, FormatSettings formatSettings) {
    if (data[dataOffset] == 1) {
      dataOffset += 3;
      index += 2;
      appendReference(buffer, formatSettings);
    } else {
      index += 7;
      String name = NameEntry.normalizeName(this.readString());
      ++dataOffset;
      formatSettings.appendName(name, this.readString(), buffer);
      if (data[dataOffset] != 0) {
        buffer.append(SheetNameTable.getBuiltInName((byte) ((data[dataOffset] & 0xFF) - 1)));
      }

      ++dataOffset;
      String code = readString();
      buffer.append(code);
    }
  }

  /**
   * Skips a pair that never moves index: a leading 1 consumes two bytes, otherwise a string, and
   * then two tagged operands through skipOperand.
   */
  public void skipRefPair() {
    if (data[dataOffset] == 1) {
      dataOffset += 2;
    } else {
      skipString();
    }
    skipOperand();
    skipOperand();
  }

  /**
   * Operand tag 0 is followed by two more bytes (3 in all), tag 1 by a string, and any other tag
   * stands alone.
   */
  public void skipOperand() {
    if (data[dataOffset] == 0) {
      dataOffset += 3;
    } else if (data[dataOffset] == 1) {
      ++dataOffset;
      skipString();
    } else {
      ++dataOffset;
    }
  }

  /**
   * Builds a qualified name from extra data without moving index. It reads a name part and two
   * tagged sheet operands, joins the sheets with a colon, and passes both to
   * formatSettings.appendName.
   */
  public void appendAreaRef(StringBuilder buffer, FormatSettings formatSettings) {
    String str;
    // A leading 1 means there is no name part and consumes two bytes; otherwise the bytes at
    // dataOffset are read as a string and normalized.
    if (data[dataOffset] == 1) {
      dataOffset += 2;
      str = "";
    } else {
      str = NameEntry.normalizeName(this.readString());
    }

    String code;
    // First sheet: tag 0 looks up a sheet by 16-bit index and gives empty text if none matches.
    // Tag 1 reads the name as a string. Any other tag appends error text 23 and leaves the code
    // empty.
    if (data[dataOffset] == 0) {
      ++dataOffset;
      Worksheet3 sheet = formatSettings.worksheets.getSheet(ByteConverter.toInt16(data, dataOffset) & 0xFFFF);
      code = sheet != null ? sheet.getName() : "";
      dataOffset += 2;
    } else if (data[dataOffset] == 1) {
      ++dataOffset;
      code = this.readString();
    } else {
      ++dataOffset;
      buffer.append(formatSettings.getErrorText((byte) 23));
      code = "";
    }

    // Second sheet: tag 0 adds ":" and the sheet name only if the sheet exists. Tag 1 reads a
    // string and joins it with a colon unless the first part is empty, so "S1" and "S2" give
    // "S1:S2" while "" and "S2" give "S2".
    if (data[dataOffset] == 0) {
      ++dataOffset;
      Worksheet3 sheet = formatSettings.worksheets.getSheet(ByteConverter.toInt16(data, dataOffset) & 0xFFFF);
      if (sheet != null) {
        code = code + ":" + sheet.getName();
      }
      dataOffset += 2;
    } else if (data[dataOffset] == 1) {
      ++dataOffset;
      code = StringHelper.isNullOrEmpty(code) ? this.readString() : code + ":" + this.readString();
    } else if (data[dataOffset] == 3) {
      ++dataOffset;
      buffer.append(formatSettings.getErrorText((byte) 23));
      return;
    } else {
      ++dataOffset;
    }

    formatSettings.appendName(str, code, buffer);
  }

  public abstract String formatValue(boolean forFormatting);

  public abstract void setBoolValue(boolean value);

  public abstract void resetState();

  public abstract long getLongValue();

  public abstract CalcValue getRefType();

  public abstract int getRefCount();

  /**
   * Length-prefixed string layout: a 16-bit unsigned character count, a flag byte, then the
   * characters. Each character takes one byte when the flag is 0 and two bytes otherwise. A count
   * of 3 with flag 1 moves dataOffset by 2 + 1 + 6 = 9.
   */
  public void skipString() {
    int length = ByteConverter.toInt16(data, dataOffset) & 0xFFFF;
    dataOffset += 2;
    if (data[dataOffset] != 0) {
      length <<= 1;
    }
    dataOffset += length + 1;
  }

  /**
   * Reads the same layout as skipString. Single-byte characters are decoded with
   * StringDecoder.decodeCompressed and two-byte ones with the Unicode encoding from
   * EncodingProvider. Because the length is doubled for two-byte text, the final advance matches
   * skipString.
   */
  public String readString() {
    try {
      int length = ByteConverter.toInt16(data, dataOffset) & 0xFFFF;
      dataOffset += 2;
      String text = "";
      if (data[dataOffset] == 0) {
        text = StringDecoder.decodeCompressed(data, dataOffset + 1, length);
      } else {
        length <<= 1;
        text = EncodingProvider.getUnicode().getString(data, dataOffset + 1, length);
      }

      dataOffset += length + 1;
      return text;
    } catch (Exception ex) {
      throw new FormulaException(5, "Invalid formula[string value in additional part]");
    }
  }

  /**
   * Reads the signed 16-bit operand right after the code byte without moving index.
   */
  public int readIntArg() {
    return ByteConverter.toInt16(data, index + 1);
  }

  /**
   * Reads the 16-bit value two bytes past index and clears its top bit, giving 0 to 32767, so
   * 0xFFFF becomes 0x7FFF; index is not moved.
   */
  public int readColumnMask() {
    return ((ByteConverter.toInt16(data, index + 2) & 0xFFFF) & 0x7FFF);
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int value) {
    this.index = value;
  }

  public int getDataOffset() {
    return dataOffset;
  }

  public void setDataOffset(int value) {
    this.dataOffset = value;
  }

  public void advanceIndex() {
    index += 1;
  }

  public void advanceBy(int delta) {
    index += delta;
  }

  public int getLimit() {
    return limit;
  }

  public void setLimit(int value) {
    this.limit = value;
  }

  public boolean hasMore() {
    return index < limit;
  }

  public byte[] getData() {
    return data;
  }

  public byte peekByte() {
    return data[index];
  }

  /**
   * Always moves index by 14. Extra data is consumed only when bits 0x30 of the byte at index + 5
   * equal 0x20. In that case the block is 5 bytes plus two per unit of the 16-bit count at
   * dataOffset + 3, so a count of 4 skips 13 bytes.
   */
  public void skipArrayPart() {
    int token = data[index + 5] & 0xFF;
    boolean countInStr;
    if ((token & 0x30) == 0x20) {
      countInStr = (data[dataOffset] != 0);
      dataOffset += 5 + (((ByteConverter.toInt16(data, dataOffset + 3) & 0xFFFF) << 1));
      // A nonzero first byte means two more bytes, then a second block of 6 plus twice the count
      // at its offset 4. A third block follows only when the second one began with 2.
      if (countInStr) {
        dataOffset += 2;

        boolean cstr = (data[dataOffset] == 2);
        dataOffset += 6 + (((ByteConverter.toInt16(data, dataOffset + 4) & 0xFFFF) << 1));

        if (cstr) {
          dataOffset += 5 + (((ByteConverter.toInt16(data, dataOffset + 3) & 0xFFFF) << 1));
        }
      }
    }

    index += 14;
  }

  public void skipFixed6() {
    index += 6;
  }

  /**
   * Token length is 6 plus two bytes per unit of the 16-bit count at index + 2, so a count of 3
   * advances index by 12.
   */
  public void skipExtPart() {
    index += 6 + (((ByteConverter.toInt16(data, index + 2) & 0xFFFF) << 1));
  }

  /**
   * Dispatches on the code byte at index until index reaches limit. The loop never moves index
   * itself, so a visit method returning false must advance it or the same token repeats forever. A
   * visit returning true ends the scan: for every listed code scanTokens then returns false. When
   * visitUnknown returns true, scanTokens returns true with index left on that code. Running off
   * the end returns false.
   */
  public boolean scanTokens(TokenVisitor visitor) {
    while (index < limit) {
      TokenVisitor delegate = visitor;
      // The byte is signed, so codes from 128 up are negative and reach default, as do unlisted
      // codes such as 26 or 48.
      switch (data[index]) {
        case 1:
          if (delegate.visitExp()) {
            return false;
          }
          break;
        case 2:
          if (delegate.visitTbl()) {
            return false;
          }
          break;
        case 3:
          if (delegate.visitAdd()) {
            return false;
          }
          break;
        case 4:
          if (delegate.visitSub()) {
            return false;
          }
          break;
        case 5:
          if (delegate.visitMul()) {
            return false;
          }
          break;
        case 6:
          if (delegate.visitDiv()) {
            return false;
          }
          break;
        case 7:
          if (delegate.visitPower()) {
            return false;
          }
          break;
        case 8:
          if (delegate.visitConcat()) {
            return false;
          }
          break;
        case 9:
          if (delegate.visitLessThan()) {
            return false;
          }
          break;
        case 10:
          if (delegate.visitLessEqual()) {
            return false;
          }
          break;
        case 11:
          if (delegate.visitEqual()) {
            return false;
          }
          break;
        case 12:
          if (delegate.visitGreaterEqual()) {
            return false;
          }
          break;
        case 13:
          if (delegate.visitGreaterThan()) {
            return false;
          }
          break;
        case 14:
          if (delegate.visitNotEqual()) {
            return false;
          }
          break;
        case 15:
          if (delegate.visitIntersect()) {
            return false;
          }
          break;
        case 16:
          if (delegate.visitUnion()) {
            return false;
          }
          break;
        case 17:
          if (delegate.visitRange()) {
            return false;
          }
          break;
        case 18:
          if (delegate.visitUnaryPlus()) {
            return false;
          }
          break;
        case 19:
          if (delegate.visitUnaryMinus()) {
            return false;
          }
          break;
        case 20:
          if (delegate.visitPercent()) {
            return false;
          }
          break;
        case 21:
          if (delegate.visitParen()) {
            return false;
          }
          break;
        case 22:
          if (delegate.visitMissingArg()) {
            return false;
          }
          break;
        case 23:
          if (delegate.visitStr()) {
            return false;
          }
          break;
        case 24:
          if (delegate.visitExtended()) {
            return false;
          }
          break;
        case 25:
          if (delegate.visitAttr()) {
            return false;
          }
          break;
        case 28:
          if (delegate.visitErr()) {
            return false;
          }
          break;
        case 29:
          if (delegate.visitBool()) {
            return false;
          }
          break;
        case 30:
          if (delegate.visitInt()) {
            return false;
          }
          break;
        case 31:
          if (delegate.visitNum()) {
            return false;
          }
          break;
        // Codes like 32, 64 and 96 differ only in bits 0x60, which getTokenClass extracts, so each
        // variant reaches the same visit method.
        case 32:
        case 64:
        case 96:
          if (delegate.visitArray()) {
            return false;
          }
          break;
        case 33:
        case 65:
        case 97:
          if (delegate.visitFunc()) {
            return false;
          }
          break;
        case 34:
        case 66:
        case 98:
          if (delegate.visitFuncVar()) {
            return false;
          }
          break;
        case 35:
        case 67:
        case 99:
          if (delegate.visitName()) {
            return false;
          }
          break;
        case 36:
        case 68:
        case 100:
          if (delegate.visitRef()) {
            return false;
          }
          break;
        case 37:
        case 69:
        case 101:
          if (delegate.visitArea()) {
            return false;
          }
          break;
        case 38:
        case 70:
        case 102:
          if (delegate.visitMemArea()) {
            return false;
          }
          break;
        case 39:
        case 71:
        case 103:
          if (delegate.visitMemErr()) {
            return false;
          }
          break;
        case 40:
        case 72:
        case 104:
          if (delegate.visitMemNoMem()) {
            return false;
          }
          break;
        case 41:
        case 73:
        case 105:
          if (delegate.visitMemFunc()) {
            return false;
          }
          break;
        case 42:
        case 74:
        case 106:
          if (delegate.visitRefErr()) {
            return false;
          }
          break;
        case 43:
        case 75:
        case 107:
          if (delegate.visitAreaErr()) {
            return false;
          }
          break;
        case 44:
        case 76:
        case 108:
          if (delegate.visitRefN()) {
            return false;
          }
          break;
        case 45:
        case 77:
        case 109:
          if (delegate.visitAreaN()) {
            return false;
          }
          break;
        case 46:
        case 78:
        case 110:
          if (delegate.visitMemAreaN()) {
            return false;
          }
          break;
        case 47:
        case 79:
        case 111:
          if (delegate.visitMemNoMemN()) {
            return false;
          }
          break;
        case 57:
        case 89:
        case 121:
          if (delegate.visitNameX()) {
            return false;
          }
          break;
        case 58:
        case 90:
        case 122:
          if (delegate.visitRef3d()) {
            return false;
          }
          break;
        case 59:
        case 91:
        case 123:
          if (delegate.visitArea3d()) {
            return false;
          }
          break;
        case 60:
        case 92:
        case 124:
          if (delegate.visitRefErr3d()) {
            return false;
          }
          break;
        case 61:
        case 93:
        case 125:
          if (delegate.visitAreaErr3d()) {
            return false;
          }
          break;
        default:
          if (delegate.visitUnknown()) {
            return true;
          }
          break;
      }
    }
    return false;
  }

  /**
   * Runs scanTokens with this reader as its own visitor and negates the result. It is true when
   * the scan ended on a listed code or at limit, and false when it ended on an unknown code.
   */
  public boolean isScanFailed() {
    return !scanTokens(this);
  }

  /**
   * Reads the unsigned 16-bit value after the code byte and steps past both, 3 bytes in all.
   */
  public int readUint16Token() {
    int value = ByteConverter.toInt16(data, index + 1) & 0xFFFF;
    index += 3;
    return value;
  }

  /**
   * Reads the 8-byte double after the code byte and advances index by 9.
   */
  public double readDoubleToken() {
    double v = ByteConverter.toDouble(data, index + 1);
    index += 9;
    return v;
  }

  /**
   * Keeps only bits 0x60 of the code byte, so the result is 0, 32, 64 or 96; code 68 gives 64.
   */
  public int getTokenClass() {
    return data[index] & 0xFF & 0x60;
  }

  /**
   * Unlike readUint16Token, reads at index itself with no code byte in front, and advances by 2.
   */
  public int readU16() {
    int value = ByteConverter.toInt16(data, index) & 0xFFFF;
    index += 2;
    return value;
  }

  /**
   * Turns a stored 1-based 32-bit value into a 0-based one, so a stored 0 yields -1; advances by
   * 4.
   */
  public int readRefIndex() {
    int value = ByteConverter.toInt32(data, index) - 1;
    index += 4;
    return value;
  }

  /**
   * Looks up a workbook name by the 32-bit value after the code byte, minus one. It builds the
   * token with the current token class and -1 as its third argument, then advances index by 5.
   */
  public FormulaToken createRefToken(BiffVersion bv) {
    FormulaToken token = new FormulaToken(getTokenClass(), bv.getWorkbook().getNames().getByIndex(ByteConverter.toInt32(data, index + 1) - 1), -1);
    index += 5;
    return token;
  }

  /**
   * The 16-bit value after the code byte is mapped through the extern sheets to a book index. If
   * that index lies within the external books and the book is not internal, the 32-bit value at
   * index + 3, minus one, selects from that book's external names. Otherwise it selects from the
   * workbook's own names. Either way index moves by 7.
   */
  public FormulaToken createNameToken(BiffVersion bv) {
    int nameIdx = ByteConverter.toInt16(data, index + 1) & 0xFFFF;
    Workbook wb = bv.getWorkbook();
    int externIdx = wb.getExternSheets().getBookIndex(nameIdx);
    NameEntry nameEntry = null;
    if (externIdx < wb.getExternalBooks().getCount()) {
      nameEntry = wb.getExternalBooks().getBook(externIdx);
      if (nameEntry.isInternal()) {
        nameEntry = null;
      }
    }

    FormulaToken token;
    if (nameEntry == null) {
      SheetNameTable sheetName = wb.getNames().getByIndex(ByteConverter.toInt32(data, index + 3) - 1);
      token = new FormulaToken(getTokenClass(), sheetName, nameIdx);
    } else {
      ExternalSheet externSheet = (ExternalSheet) nameEntry.getExternalNames().get(ByteConverter.toInt32(data, index + 3) - 1);
      token = new FormulaToken(getTokenClass(), externSheet, nameIdx);
    }
    index += 7;
    return token;
  }

  @Override
  public abstract boolean visitExp();

  @Override
  public abstract boolean visitTbl();

  /**
   * Operator tokens from here down to visitMissingArg are a single code byte. Each default moves
   * index by 1 and returns true, which ends a scanTokens loop at that token.
   */
  @Override
  public boolean visitAdd() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitSub() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitMul() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitDiv() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitPower() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitConcat() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitLessThan() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitLessEqual() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitEqual() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitGreaterEqual() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitGreaterThan() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitNotEqual() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitIntersect() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitUnion() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitRange() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitUnaryPlus() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitUnaryMinus() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitPercent() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitParen() {
    index += 1;
    return true;
  }

  @Override
  public boolean visitMissingArg() {
    index += 1;
    return true;
  }

  /**
   * Moves only past the code byte and resets the bool value state through setBoolValue(false).
   */
  @Override
  public boolean visitStr() {
    index += 1;
    setBoolValue(false);
    return true;
  }

  /**
   * A second byte of 0x19 hands off to skipArrayPart, which advances 14 and may consume extra
   * data; any other value is a fixed 6-byte token.
   */
  @Override
  public boolean visitExtended() {
    if (data[index + 1] == 0x19) {
      skipArrayPart();
    } else {
      index += 6;
    }
    return true;
  }

  /**
   * A second byte of 0x04 gets a variable length from skipExtPart; any other value is a fixed 4
   * bytes.
   */
  @Override
  public boolean visitAttr() {
    if (data[index + 1] == 0x04) {
      skipExtPart();
    } else {
      index += 4;
    }
    return true;
  }

  /**
   * Error and bool tokens carry one payload byte, 2 bytes in all. visitInt takes 3 and visitNum 9,
   * matching readUint16Token and readDoubleToken.
   */
  @Override
  public boolean visitErr() {
    index += 2;
    return true;
  }

  @Override
  public boolean visitBool() {
    index += 2;
    return true;
  }

  @Override
  public boolean visitInt() {
    index += 3;
    return true;
  }

  @Override
  public boolean visitNum() {
    index += 9;
    return true;
  }

  @Override
  public abstract boolean visitArray();

  @Override
  public boolean visitFunc() {
    index += 3;
    return true;
  }

  @Override
  public boolean visitFuncVar() {
    index += 4;
    return true;
  }

  /**
   * With arrayFlag clear, only the 5 token bytes are skipped; with it set, skipAttrPtg also
   * consumes 3 extra-data bytes and a string.
   */
  @Override
  public boolean visitName() {
    if (arrayFlag) {
      skipAttrPtg();
    } else {
      index += 5;
    }
    return true;
  }

  @Override
  public abstract boolean visitRef();

  @Override
  public abstract boolean visitArea();

  /**
   * Besides the 7 token bytes, reads a 32-bit count at dataOffset and skips 4 bytes plus 16 per
   * entry, so a count of 2 skips 36. This happens only when at least 20 bytes remain from
   * dataOffset; otherwise dataOffset stays put.
   */
  @Override
  public boolean visitMemArea() {
    index += 7;
    if (dataOffset + 20 <= data.length) {
      int count = ByteConverter.toInt32(data, dataOffset);
      dataOffset += 4 + (count << 4);
    }
    return true;
  }

  @Override
  public boolean visitMemErr() {
    index += 7;
    return true;
  }

  @Override
  public boolean visitMemNoMem() {
    index += 7;
    return true;
  }

  /**
   * visitMemFunc, visitMemAreaN and visitMemNoMemN all skip 3 token bytes and touch no extra data.
   */
  @Override
  public boolean visitMemFunc() {
    index += 3;
    return true;
  }

  @Override
  public abstract boolean visitRefErr();

  @Override
  public abstract boolean visitAreaErr();

  @Override
  public abstract boolean visitRefN();

  @Override
  public abstract boolean visitAreaN();

  @Override
  public boolean visitMemAreaN() {
    index += 3;
    return true;
  }

  @Override
  public boolean visitMemNoMemN() {
    index += 3;
    return true;
  }

  /**
   * With arrayFlag clear, only the 7 token bytes are skipped; with it set, skipAttrIf moves index
   * by the same 7 and also consumes the extra data.
   */
  @Override
  public boolean visitNameX() {
    if (arrayFlag) {
      skipAttrIf();
    } else {
      index += 7;
    }
    return true;
  }

  @Override
  public abstract boolean visitRef3d();

  @Override
  public abstract boolean visitArea3d();

  @Override
  public abstract boolean visitRefErr3d();

  @Override
  public abstract boolean visitAreaErr3d();

  /**
   * Leaves index on the unknown code and returns true, so scanTokens stops there and returns true.
   */
  @Override
  public boolean visitUnknown() {
    return true;
  }
}
