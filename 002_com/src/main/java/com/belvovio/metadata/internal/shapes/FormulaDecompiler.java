/*
 * Rebuilds spreadsheet formula text from a compact postfix byte stream by walking the tokens in
 * order and writing each operand's text into one shared StringBuilder. The position where each
 * operand's text starts is pushed onto a stack. Operator and function tokens later take those
 * positions and splice signs, separators, function names and parentheses into text already
 * written, so the infix string grows by insertion instead of through a tree. Reference tokens are
 * formatted by small reader helpers, names and sheets are resolved through the DocumentContext,
 * and array constants are read from a data area that follows the tokens. The builder and the
 * array-data cursor are instance state reset by each parse, so one instance serves one parse at a
 * time.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.spreadsheet.engine.core.system.runtime.ByteConverter;
import com.belvovio.metadata.internal.spreadsheet.engine.core.system.runtime.StringBuilderUtil;
import com.belvovio.metadata.internal.spreadsheet.engine.core.system.runtime.StringHelper;
import com.belvovio.metadata.internal.spreadsheet.engine.core.system.runtime.collections.ListUtil;
import com.belvovio.metadata.internal.security.streams.NumberParser;

import java.util.ArrayList;

/**
 * Turns a binary formula token stream into formula text with bracketed cell references.
 * The offsets stack holds the start position of each operand already written to the formula.
 */
class FormulaDecompiler {
    /**
     * Supplies the name table, the sheet-index mapping, the sheet count and the external books
     * that name and sheet tokens are resolved against; it is set once in the constructor.
     */
    private final DocumentContext context;
    /**
     * Shared output buffer for parse and every append helper. Positions held on the operand stack
     * are indexes into it, and inserting text at a position shifts every later character, which is
     * why the code always inserts at the highest affected position first and drops stack entries
     * that lie above an insertion point.
     */
    private StringBuilder formula = new StringBuilder();
    /**
     * When true each reference is wrapped as "[." + reference + "]" and sheet-qualified references
     * as "[" + sheet + "." + reference + "]"; when false the bare text is written. It is
     * package-visible, so a caller can choose the form before calling parse.
     */
    boolean bracketed = true;
    private int formulaLength;
    /**
     * Read cursor into the data that follows the token bytes. appendArrayConstant takes each
     * array's size and values from here and leaves the cursor past what it read, so successive
     * array tokens consume successive blocks.
     */
    private int endOffset;

    FormulaDecompiler(DocumentContext context) {
        this.context = context;
    }

    /**
     * Writes a name operand; the caller has already pushed its start. The 16-bit index after the
     * opcode is 1-based, so a stored 1 selects entry 0 of the name table. The entry's text is
     * written after a "$$" prefix.
     */
    private void appendNameRef(byte[] buffer, int offset) {
        int index = ByteConverter.readUInt16(buffer, offset) & 0xFFFF;
        index = index - 1;
        formula.append("$$");
        formula.append(context.getNames().getEntry(index).getText());
    }

    /**
     * Returns the formula text, or null when the stream holds a token that is not supported.
     */
    String parse(int formulaOffset, int formulaSize, byte[] buffer, int rows, int cols, boolean isSpreadsheet) {
        // Picks the end of the token range and the start of the array data in one of three ways,
        // chosen by which arguments are -1.
        int endIndex = buffer.length;
        // With an explicit size the tokens run from formulaOffset for formulaSize bytes, and the
        // array data begins four bytes past their end: offset 10 with size 20 gives tokens at
        // 10..29 and endOffset 34.
        if(formulaSize != -1) {
            formulaLength = formulaSize;
            endOffset = formulaOffset + formulaSize + 4;

            endIndex = formulaOffset + formulaSize;
        } else if(formulaOffset == -1) {
            // With both arguments -1 the buffer carries its own 32-bit token length at byte 0 and
            // the tokens start at byte 4. A stored length of 12 gives tokens at 4..15 and array
            // data from byte 20.
            formulaOffset = 4;
            formulaLength = ByteConverter.readInt32(buffer, 0);
            endOffset = formulaOffset + formulaLength + 4;
            endIndex = formulaOffset + formulaLength;
        } else {
            // With only an offset given, the tokens run to the end of the buffer. endOffset stays
            // 0 until the first array token sets it relative to its own position.
            formulaLength = 0;
            endOffset = 0;
        }
        // Drops the text of a previous call on this instance, since the builder is a field and not
        // a local.
        formula.delete(0, 0 + formula.length());
        int tokenOffset = 0;
        byte[] data = null;
        String str = null;
        boolean hasError = false;
        // Holds the start position in formula of every operand not yet consumed. Operators take
        // one entry off the top, functions take several, and a surviving entry marks where the
        // combined expression begins. An operator or function that arrives with too few entries on
        // the stack makes get throw IndexOutOfBoundsException out of parse, except where a guard
        // in appendFixedFunction ignores the token.
        ArrayList<Integer> offsetsStack = new ArrayList<Integer>();
        // Each case consumes its token's bytes and continues the loop. An opcode without a case
        // returns null, as do 0x01 and 0x02, so text is produced only when every token in the
        // range is handled.
        while(formulaOffset < endIndex) {
            switch(buffer[formulaOffset]) {
                case (byte) 0x01:
                case (byte) 0x02:
                    return null;
                // Binary operators insert their sign at the start of the top operand, which puts
                // it between the two operands, and then pop that entry so the left operand's start
                // now marks the whole expression. Example: after the constants 1 and 2 the text is
                // "12" with stack [0,1]; 0x03 inserts '+' at 1, giving "1+2" and stack [0].
                case (byte) 0x03:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, '+');
                    offsetsStack.remove(offsetsStack.size() - 1);
                    formulaOffset++;
                    continue;
                case (byte) 0x04:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, '-');
                    offsetsStack.remove(offsetsStack.size() - 1);
                    formulaOffset++;
                    continue;
                case (byte) 0x05:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, '*');
                    offsetsStack.remove(offsetsStack.size() - 1);
                    formulaOffset++;
                    continue;
                case (byte) 0x06:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, '/');
                    offsetsStack.remove(offsetsStack.size() - 1);
                    formulaOffset++;
                    continue;
                case (byte) 0x07:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, '^');
                    offsetsStack.remove(offsetsStack.size() - 1);
                    formulaOffset++;
                    continue;
                case (byte) 0x08:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, '&');
                    offsetsStack.remove(offsetsStack.size() - 1);
                    formulaOffset++;
                    continue;
                case (byte) 0x09:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, '<');
                    offsetsStack.remove(offsetsStack.size() - 1);
                    formulaOffset++;
                    continue;
                // Two-character operators are spliced in the same way as strings, so the operands
                // 1 and 2 become "1<=2" with only the left operand's entry left on the stack.
                case (byte) 0x0A:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, "<=");
                    offsetsStack.remove(offsetsStack.size() - 1);
                    formulaOffset++;
                    continue;
                case (byte) 0x0B:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, '=');
                    offsetsStack.remove(offsetsStack.size() - 1);
                    formulaOffset++;
                    continue;
                case (byte) 0x0C:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, ">=");
                    offsetsStack.remove(offsetsStack.size() - 1);
                    formulaOffset++;
                    continue;
                case (byte) 0x0D:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, '>');
                    offsetsStack.remove(offsetsStack.size() - 1);
                    formulaOffset++;
                    continue;
                case (byte) 0x0E:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, "<>");
                    offsetsStack.remove(offsetsStack.size() - 1);
                    formulaOffset++;
                    continue;
                // The same splice writes a space, '~' or ':' between the two operands, so 0x0F
                // turns the operands 1 and 2 into "1 2" and leaves one entry.
                case (byte) 0x0F:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, " ");
                    offsetsStack.remove(offsetsStack.size() - 1);
                    formulaOffset++;
                    continue;
                case (byte) 0x10:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, "~");
                    offsetsStack.remove(offsetsStack.size() - 1);
                    formulaOffset++;
                    continue;
                case (byte) 0x11:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, ":");
                    offsetsStack.remove(offsetsStack.size() - 1);
                    formulaOffset++;
                    continue;
                // Unary signs go in front of the top operand without popping it, so that entry now
                // marks the start of the signed expression: "5" starting at 3 becomes "-5", still
                // starting at 3.
                case (byte) 0x12:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, "+");
                    formulaOffset++;
                    continue;
                case (byte) 0x13:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, "-");
                    formulaOffset++;
                    continue;
                // The percent sign is appended at the end of the text and the stack is left alone,
                // relying on the operand it applies to being the last text written.
                case (byte) 0x14:
                    formula.append("%");
                    formulaOffset++;
                    continue;
                // Wraps the top operand: '(' goes at its start and ')' at the end of the buffer.
                // That end is the operand's end because operands are always appended at the tail,
                // and the entry now points at the '(' so the group counts as one operand.
                case (byte) 0x15:
                    tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                    formula.insert(tokenOffset, "(");
                    formula.append(")");
                    formulaOffset++;
                    continue;
                // Pushes an operand with no text, so a following operator or function sees an
                // empty argument at the current end. For example, an empty operand then x under a
                // two-argument ROUND gives "ROUND(;x)".
                case (byte) 0x16:
                    ListUtil.add(offsetsStack, formula.length());
                    formulaOffset++;
                    continue;
                // String constant: a 16-bit character count follows the opcode, then count
                // two-byte units decoded by the shared encoding. Embedded double quotes are
                // doubled so the text can sit inside the quotes written below: He"y becomes
                // "He""y".
                case (byte) 0x17:
                    formulaOffset++;
                    int len = ByteConverter.readUInt16(buffer, formulaOffset) & 0xFFFF;
                    if(len != 0) {
                        str = StringHelper.replace(EncodingProvider.getEncoding().decode(buffer, formulaOffset + 2, len * 2), "\"", "\"\"");
                    }
                    // Moves past the count and the characters, so a count of 3 puts the cursor
                    // nine bytes past the opcode (1 + 2 + 6).
                    formulaOffset += (2 + 2 * len);
                    ListUtil.add(offsetsStack, formula.length());
                    formula.append("\"");
                    if(len != 0)
                        formula.append(str);
                    formula.append("\"");
                    continue;
                // Attribute token. appendAttr needs to move the cursor by an amount it reads from
                // the stream, so the position travels in a one-element array and is copied back
                // afterwards.
                case (byte) 0x19:
                    formulaOffset++;
                    final int[] tempIndex = new int[] { formulaOffset };
                    appendAttr(buffer, tempIndex, offsetsStack);
                    formulaOffset = tempIndex[0];
                    continue;
                // Error constant: the byte after the opcode selects the text from ErrorValues. The
                // token is two bytes long.
                case (byte) 0x1C:
                    ListUtil.add(offsetsStack, formula.length());
                    formulaOffset++;
                    formula.append(ErrorValues.getErrorText(buffer[formulaOffset]));
                    formulaOffset++;
                    continue;
                // Boolean constant: a zero byte writes FALSE and any other value writes TRUE. The
                // token is two bytes long.
                case (byte) 0x1D:
                    formulaOffset++;
                    ListUtil.add(offsetsStack, formula.length());
                    if(buffer[formulaOffset] == 0)
                        formula.append("FALSE");
                    else
                        formula.append("TRUE");
                    formulaOffset++;
                    continue;
                // Integer constant: the 16 bits after the opcode are shown unsigned, so a stored
                // 0xFFFF prints as 65535. The token is three bytes long.
                case (byte) 0x1E:
                    int temp = ByteConverter.readUInt16(buffer, formulaOffset + 1);
                    ListUtil.add(offsetsStack, formula.length());
                    formula.append(NumberParser.formatInt(temp & 0xFFFF));
                    formulaOffset += 3;
                    continue;
                // Number constant of eight bytes, nine with the opcode. Values at or above 1E21,
                // and values whose magnitude is at most 1E-21 (0.0 included), are formatted by
                // NumberParser.formatDouble. Other values, such as 2.5, go through
                // DoubleChecks.format.
                case (byte) 0x1F:
                    double tempResult = ByteConverter.readDouble(buffer, formulaOffset + 1);
                    ListUtil.add(offsetsStack, formula.length());
                    if(tempResult >= 1E21 || Math.abs(tempResult) <= 1E-21)
                        formula.append(NumberParser.formatDouble(tempResult));
                    else
                        formula.append(DoubleChecks.format(tempResult));
                    formulaOffset += 9;
                    continue;
                // The three opcodes share one handler. The token is eight bytes and carries no
                // values itself; appendArrayConstant reads them from the data area at endOffset.
                case (byte) 0x20:
                case (byte) 0x40:
                case (byte) 0x60:
                    // When the arguments gave no data start, the first array token sets it four
                    // bytes past its own position: a token at 40 reads its size from 44. Later
                    // array tokens continue from wherever the previous one stopped.
                    if(this.endOffset == 0) {
                        this.endOffset = formulaOffset + 4;
                    }
                    appendArrayConstant(buffer, offsetsStack);
                    formulaOffset += 8;
                    continue;
                // Fixed-argument function: the 16-bit function index follows the opcode and the
                // number of arguments is implied by the index. The token is three bytes long.
                case (byte) 0x21:
                case (byte) 0x41:
                case (byte) 0x61:
                    formulaOffset++;
                    appendFixedFunction(buffer, formulaOffset, offsetsStack);
                    formulaOffset += 2;
                    continue;
                // Variable-argument function: an argument-count byte and then a 16-bit index
                // follow the opcode, four bytes in all. appendFuncWithCount reads both from the
                // position just past the opcode.
                case (byte) 0x22:
                case (byte) 0x42:
                case (byte) 0x62:
                    formulaOffset++;
                    appendFuncWithCount(buffer, formulaOffset, offsetsStack);
                    formulaOffset += 3;
                    continue;
                // Name operand: its start is pushed before the text so that a later operator or
                // function can splice in front of the "$$" prefix. The cursor skips four payload
                // bytes, of which appendNameRef reads the first two.
                case (byte) 0x23:
                case (byte) 0x43:
                case (byte) 0x63:
                    ListUtil.add(offsetsStack, formula.length());
                    formulaOffset++;
                    appendNameRef(buffer, formulaOffset);
                    formulaOffset += 4;
                    continue;
                // Cell reference with a six-byte payload: a 32-bit row and a 16-bit column field
                // whose high byte carries the relative flags.
                case (byte) 0x24:
                case (byte) 0x44:
                case (byte) 0x64:
                    ListUtil.add(offsetsStack, formula.length());
                    formulaOffset++;
                    // readCellRef only reads the payload and does not move the cursor, so the
                    // fixed advance below must match the payload size.
                    if(this.bracketed)
                        formula.append("[." + readCellRef(buffer, formulaOffset) + "]");
                    else
                        formula.append(readCellRef(buffer, formulaOffset));
                    formulaOffset += 6;
                    continue;
                // Area reference with a 12-byte payload: two 32-bit rows and then two column
                // fields. readArea returns text of the form first:.last, and the prefix added here
                // gives the bracketed form [.first:.last].
                case (byte) 0x25:
                case (byte) 0x45:
                case (byte) 0x65:
                    ListUtil.add(offsetsStack, formula.length());
                    formulaOffset++;
                    if(this.bracketed)
                        formula.append("[." + readArea(buffer, formulaOffset, rows, cols) + "]");
                    else
                        formula.append(readArea(buffer, formulaOffset, rows, cols));
                    formulaOffset += 12;
                    continue;
                // These opcodes write nothing and push no operand. The cursor jumps seven bytes,
                // opcode included, and the operand stack is left as it was.
                case (byte) 0x26:
                case (byte) 0x27:
                case (byte) 0x28:
                case (byte) 0x46:
                case (byte) 0x47:
                case (byte) 0x48:
                case (byte) 0x66:
                case (byte) 0x67:
                case (byte) 0x68:
                    formulaOffset += 7;
                    continue;
                // Skipped in the same way over three bytes, opcode included, with no operand
                // pushed.
                case (byte) 0x29:
                case (byte) 0x49:
                case (byte) 0x69:
                    formulaOffset += 3;
                    continue;
                // A #REF! placeholder operand is pushed in place of a cell reference. The seven
                // bytes, opcode included, are skipped without being read.
                case (byte) 0x2A:
                case (byte) 0x4A:
                case (byte) 0x6A:
                    ListUtil.add(offsetsStack, formula.length());
                    if(this.bracketed)
                        formula.append("[.#REF!]");
                    else
                        formula.append(".#REF!");
                    formulaOffset += 7;
                    continue;
                // Area-sized counterpart of the previous case: the same #REF! operand, with 13
                // bytes skipped.
                case (byte) 0x2B:
                case (byte) 0x4B:
                case (byte) 0x6B:
                    ListUtil.add(offsetsStack, formula.length());
                    if(this.bracketed)
                        formula.append("[.#REF!]");
                    else
                        formula.append(".#REF!");
                    formulaOffset += 13;
                    continue;
                // Cell reference whose row and column come from RefCodec, using the rows and cols
                // passed to parse and the flag byte at payload offset 5. It has the same
                // seven-byte size as 0x24.
                case (byte) 0x2C:
                case (byte) 0x4C:
                case (byte) 0x6C:
                    ListUtil.add(offsetsStack, formula.length());
                    formulaOffset++;
                    if(this.bracketed)
                        formula.append("[." + readColumnRef(buffer, formulaOffset, rows, cols) + "]");
                    else
                        formula.append(readColumnRef(buffer, formulaOffset, rows, cols));
                    formulaOffset += 6;
                    continue;
                // Area counterpart of the previous case: both corners are decoded through RefCodec
                // against rows and cols, 13 bytes in all.
                case (byte) 0x2D:
                case (byte) 0x4D:
                case (byte) 0x6D:
                    ListUtil.add(offsetsStack, formula.length());
                    formulaOffset++;
                    if(this.bracketed)
                        formula.append("[." + readRelativeArea(buffer, formulaOffset, rows, cols) + "]");
                    else
                        formula.append(readRelativeArea(buffer, formulaOffset, rows, cols));
                    formulaOffset += 12;
                    continue;
                // Name qualified by a book: the first 16-bit value is translated through the
                // sheet-index table to a slot in the external book list.
                case (byte) 0x39:
                case (byte) 0x59:
                case (byte) 0x79:
                    ListUtil.add(offsetsStack, formula.length());
                    formulaOffset++;
                    int externId = ByteConverter.readUInt16(buffer, formulaOffset) & 0xFFFF;
                    externId = context.getSheetIndexes().toExternIndex(externId);
                    ExternalBook book = null;
                    // A book is used only when the list exists, the slot lies inside it and the
                    // book is not marked invalid. In every other case book stays null and the
                    // local name table is used.
                    if(context.getExternalBooks() != null && externId < context.getExternalBooks().getCount()) {
                        book = context.getExternalBooks().get(externId);
                        if(book.isInvalid()) {
                            book = null;
                        }
                    }
                    formulaOffset += 2;
                    // The second 16-bit value is a 1-based index, into the local name table when
                    // there is no book and into the book's sheet list otherwise.
                    externId = ByteConverter.readUInt16(buffer, formulaOffset) & 0xFFFF;
                    if(book == null) {
                        SheetNameTable e = context.getNames().getEntry(externId - 1);
                        formula.append(e.getText());
                    } else {
                        // A chosen book that has no sheets makes the whole formula unsupported,
                        // and parse returns null.
                        if(!book.hasSheets()) {
                            return null;
                        }
                        ExternalSheet sheet = (ExternalSheet) book.getSheets().get(externId - 1);
                        formula.append(sheet.getName().toUpperCase());
                    }
                    // Skips the remaining four bytes, so the token is seven bytes in all: the
                    // opcode, two 16-bit indexes and two bytes not read.
                    formulaOffset += 4;
                    continue;
                // Sheet-qualified cell. resolveSheet maps the 16-bit sheet index and reports
                // failure through a one-element array, because it returns the sheet text as its
                // result. On success the text is sheet + '.' + cell; on failure ".#REF!" replaces
                // both the sheet and the cell.
                case (byte) 0x3A:
                case (byte) 0x5A:
                case (byte) 0x7A:
                    ListUtil.add(offsetsStack, formula.length());
                    formulaOffset++;
                    if(this.bracketed)
                        formula.append("[");
                    final boolean[] tempHasError = new boolean[] { hasError };
                    String sheetName = resolveSheet(buffer, formulaOffset, tempHasError);
                    hasError = tempHasError[0];
                    // Both branches step over the two index bytes so that the shared advance of
                    // six lands on the next token: nine bytes in all, including the opcode.
                    if(hasError) {
                        formulaOffset += 2;
                        formula.append(".#REF!");
                    }
                    else {
                        formula.append(sheetName);
                        formula.append('.');
                        formulaOffset += 2;
                        formula.append(readCellRef(buffer, formulaOffset));
                    }
                    if(this.bracketed)
                        formula.append(']');
                    formulaOffset += 6;
                    continue;
                // Same handling as the sheet-qualified cell, but with a 12-byte area payload, 15
                // bytes in all. The reused hasError is cleared inside resolveSheet, so a failure
                // in an earlier token does not carry over.
                case (byte) 0x3B:
                case (byte) 0x5B:
                case (byte) 0x7B:
                    ListUtil.add(offsetsStack, formula.length());
                    formulaOffset++;
                    if(this.bracketed)
                        formula.append('[');
                    // A new holder is made from the current hasError. Its value does not matter,
                    // because resolveSheet overwrites it before reading anything.
                    final boolean[] tempHasNextError = new boolean[] { hasError };
                    String sheetRef = resolveSheet(buffer, formulaOffset, tempHasNextError);
                    hasError = tempHasNextError[0];
                    if(hasError) {
                        formulaOffset += 2;
                        formula.append(".#REF!");
                    }
                    else {
                        formula.append(sheetRef);
                        formula.append('.');
                        formulaOffset += 2;
                        formula.append(readArea(buffer, formulaOffset, rows, cols));
                    }
                    if(this.bracketed)
                        formula.append(']');
                    formulaOffset += 12;
                    continue;
                // Sheet-qualified cell that resolves to no target: a #REF! operand is written and
                // nine bytes are skipped without being read.
                case (byte) 0x3C:
                case (byte) 0x5C:
                case (byte) 0x7C:
                    ListUtil.add(offsetsStack, formula.length());
                    formulaOffset++;
                    if(this.bracketed)
                        formula.append('[');
                    formula.append(".#REF!");
                    if(this.bracketed)
                        formula.append(']');
                    formulaOffset += 8;
                    continue;
                // Area form of the previous case: the same #REF! operand, with 15 bytes skipped.
                case (byte) 0x3D:
                case (byte) 0x5D:
                case (byte) 0x7D:
                    ListUtil.add(offsetsStack, formula.length());
                    formulaOffset++;
                    if(this.bracketed)
                        formula.append('[');
                    formula.append(".#REF!");
                    if(this.bracketed)
                        formula.append(']');
                    formulaOffset += 14;
                    continue;
                default: return null;
            }
        }
        // The '=' is added only after all tokens are handled, because every stored operand
        // position counts from the text without it; inserting it first would shift them all by
        // one.
        formula.insert(0, '=');
        data = null;
        return StringBuilderUtil.build(formula);
    }

    /**
     * Writes one array constant such as {1.0,2.0;3.0,4.0}: values within a row are separated by
     * ',' and rows by ';'. It pushes its own operand start, reads a 32-bit column count and then a
     * 32-bit row count at endOffset, and reads the values that follow. endOffset is left just past
     * the last value read.
     */
    private void appendArrayConstant(byte[] buffer, ArrayList<Integer> offsetsStack) {
        ListUtil.add(offsetsStack, formula.length());
        formula.append('{');
        int columns = ByteConverter.readInt32(buffer, endOffset);
        endOffset += 4;
        int rows = ByteConverter.readInt32(buffer, endOffset);
        endOffset += 4;
        // Every value occupies at least two bytes, so a size that claims more cells than half the
        // remaining bytes cannot fit, and only "{}" is written. Zero counts are treated as one for
        // this test, and the product is taken as a long so that large counts cannot overflow.
        // Example: 3 columns by 2 rows with 10 bytes left gives 6 > 5, and nothing is read.
        long available = Math.max(0, buffer.length - endOffset);
        if(columns < 0 || rows < 0 || (long) Math.max(columns, 1) * Math.max(rows, 1) > available / 2) {
            formula.append('}');
            return;
        }
        // Values are read in row-major order. The inner loop stops early if the data runs out,
        // which leaves that row shorter.
        for(int r = 0; r < rows; r++) {
            for(int c = 0; c < columns; c++) {
                if(endOffset >= buffer.length)
                    break;
                switch(buffer[endOffset]) {
                    // Type 0 is an eight-byte number written in StringBuilder's double form, so 1
                    // appears as 1.0; the value takes nine bytes with its type byte.
                    case 0:
                        endOffset++;
                        formula.append(ByteConverter.readDouble(buffer, endOffset));
                        endOffset += 8;
                        if(c != columns - 1)
                            formula.append(',');
                        break;
                    // Type 1 is a 16-bit character count followed by two bytes per character,
                    // written between double quotes. A count of zero writes nothing and only skips
                    // the two count bytes.
                    case 1:
                        endOffset++;
                        int len = ByteConverter.readUInt16(buffer, endOffset) & 0xFFFF;
                        if(len != 0) {
                            formula.append("\"");
                            String str = EncodingProvider.getEncoding().decode(buffer, endOffset + 2, len * 2);
                            endOffset += (2 + len * 2);
                            formula.append(str);
                            formula.append("\"");
                        }
                        else
                            endOffset += 2;
                        if(c != columns - 1)
                            formula.append(',');
                        break;
                    // Type 2 is true when the byte after the type is 1. StringBuilder writes the
                    // boolean as lowercase true or false, and the value takes two bytes.
                    case 2:
                        formula.append((buffer[endOffset + 1] == 1));
                        if(c != columns - 1)
                            formula.append(',');
                        endOffset += 2;
                        break;
                    // Type 4 takes its error text from the byte after the type. The value occupies
                    // five bytes, of which only the first two are read.
                    case 4:
                        formula.append(ErrorValues.getErrorText(buffer[endOffset + 1]));
                        if(c != columns - 1)
                            formula.append(',');
                        endOffset += 5;
                        break;
                }
            }
            // The ';' goes between rows only, so a 1 by 3 array has none and reads {a,b,c}.
            if(r != rows - 1)
                formula.append(';');
        }
        formula.append('}');
    }

    /**
     * Handles the attribute subtype at i[0], the byte after the 0x19 opcode, and advances i[0]
     * past the attribute so parse can continue from there.
     */
    private void appendAttr(byte[] buffer, int[] i, ArrayList<Integer> offsetsStack) {

        switch(buffer[i[0]]) {
            // Subtype 0x10 wraps the top operand as SUM(...) and leaves the stack alone, since the
            // name is inserted at that operand's start. The appended ')' closes it only because
            // that operand is the tail of the buffer.
            case (byte) 0x10:
                int offset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(offset, "SUM(");
                formula.append(")");
                i[0] += 3;
                break;
            // Subtype 0x04 moves past its three-byte header and then forward by the 16-bit count
            // found at that position. A count of 6 leaves the cursor nine bytes past the subtype
            // byte.
            case (byte) 0x04:
                i[0] += 3;
                int jumpCount = ByteConverter.readUInt16(buffer, i[0]) & 0xFFFF;
                i[0] += jumpCount;
                break;
            // Other subtypes take three bytes and produce no text.
            default:
                i[0] += 3;
                break;
        }
    }

    /**
     * Translates a stored 16-bit sheet index through the context's sheet-index table and accepts
     * it only when the result is at least 0 and below context.getCount(). On success the text
     * comes from SheetRefFormatter, given the stored index and not the translated one.
     */
    private String resolveSheet(byte[] buffer, int formulaOffset, boolean[] hasError) {
        hasError[0] = false;
        int sheetIndex = ByteConverter.readUInt16(buffer, formulaOffset) & 0xFFFF;
        int index = context.getSheetIndexes().getSheetIndex(sheetIndex);
        if(index >= 0 && index < context.getCount()) {
            return SheetRefFormatter.format(sheetIndex, context, 0, null);
        }
        // On failure the flag is raised and "#REF!" is returned, though both callers write their
        // own ".#REF!" text and ignore this result.
        hasError[0] = true;
        return "#REF!";
    }

    /**
     * Formats a 12-byte area payload. The 0-based 32-bit rows are at offsets 0 and 4 and the
     * column fields at 8 and 10, whose high bytes (9 and 11) carry each corner's flags. The second
     * corner follows ":." so the result reads first:.last.
     */
    private String readArea(byte[] buffer, int offset, int rows, int columns) {
        int firstRow = ByteConverter.readInt32(buffer, offset);
        int lastRow = ByteConverter.readInt32(buffer, offset + 4);
        int firstColumn = RefCodec.readColumn(buffer, offset + 8);
        int lastColumn = RefCodec.readColumn(buffer, offset + 10);
        StringBuilder str = new StringBuilder();
        boolean firstFixRow = true;
        boolean firstFixCol = true;
        boolean lastFixRow = true;
        boolean lastFixCol = true;
        // A set 0x80 bit makes that corner's row relative and a set 0x40 bit its column relative.
        // Relative parts are written without '$'.
        if((buffer[offset + 9] & 0xFF & 0x80) != 0) 
            firstFixRow = false;
        if((buffer[offset + 9] & 0xFF & 0x40) != 0) 
            firstFixCol = false;
        if((buffer[offset + 11] & 0xFF & 0x80) != 0) 
            lastFixRow = false;
        if((buffer[offset + 11] & 0xFF & 0x40) != 0) 
            lastFixCol = false;
        // Rows 0 through 1048575 collapse to a range of columns only, written as $c1:.$c2 with c1
        // and c2 the column texts when both columns are fixed.
        if(firstRow == 0 && lastRow == 1048575) {
            if(firstFixCol)
                str.append("$");
            CellAddressFormatter.appendColumn(str, firstColumn);
            str.append(':');
            str.append('.');
            if(lastFixCol)
                str.append("$");
            CellAddressFormatter.appendColumn(str, lastColumn);
            return StringBuilderUtil.build(str);
        }
        // Columns 0 through 16383 collapse to a range of rows only. Rows print 1-based, so stored
        // rows 0 and 4 with both rows fixed print as $1:.$5.
        if(firstColumn == 0 && lastColumn == 16383) {
            if(firstFixRow)
                str.append("$");
            str.append(firstRow + 1);
            str.append(':');
            str.append('.');
            if(lastFixRow)
                str.append("$");
            str.append(lastRow + 1);
            return StringBuilderUtil.build(str);
        }
        if(firstRow == 0 && lastRow == 1048575) {
            if(firstFixCol)
                str.append("$");
            CellAddressFormatter.appendColumn(str, firstColumn);
            str.append(':');
            str.append('.');
            if(lastFixCol)
                str.append('$');
            CellAddressFormatter.appendColumn(str, lastColumn);
            return StringBuilderUtil.build(str);
        }
        // Otherwise both corners are written in full, column before row. Stored rows 0 and 4 with
        // all four flags clear give $c1$1:.$c2$5.
        if(firstFixCol)
            str.append('$');
        CellAddressFormatter.appendColumn(str, firstColumn);
        if(firstFixRow)
            str.append('$');
        str.append(firstRow + 1);
        str.append(':');
        str.append('.');
        if(lastFixCol)
            str.append('$');
        CellAddressFormatter.appendColumn(str, lastColumn);
        if(lastFixRow)
            str.append('$');
        str.append(lastRow + 1);
        return StringBuilderUtil.build(str);
    }

    /**
     * Produces the same layout as readArea, but each row and column is obtained from
     * RefCodec.decodeRow or decodeColumn, which receive rows, columns and that corner's flag byte,
     * instead of being read directly. The '$' markers still follow the stored flags.
     */
    private String readRelativeArea(byte[] buffer, int offset, int rows, int columns) {
        int firstRow = RefCodec.decodeRow(buffer, offset, rows, buffer[offset + 9]);
        int firstColumn = RefCodec.decodeColumn(buffer, offset + 8, columns, buffer[offset + 9]);
        int lastRow = RefCodec.decodeRow(buffer, offset + 4, rows, buffer[offset + 11]);
        int lastColumn = RefCodec.decodeColumn(buffer, offset + 10, columns, buffer[offset + 11]);
        StringBuilder str = new StringBuilder();
        boolean firstFixRow = true;
        boolean firstFixCol = true;
        boolean lastFixRow = true;
        boolean lastFixCol = true;
        if((buffer[offset + 9] & 0xFF & 0x80) != 0) 
            firstFixRow = false;
        if((buffer[offset + 9] & 0xFF & 0x40) != 0) 
            firstFixCol = false;
        if((buffer[offset + 11] & 0xFF & 0x80) != 0) 
            lastFixRow = false;
        if((buffer[offset + 11] & 0xFF & 0x40) != 0) 
            lastFixCol = false;
        // The whole-column and whole-row collapses test the decoded values, so they apply only
        // when decoding yields exactly these bounds.
        if(firstRow == 0 && lastRow == 1048575) {
            if(firstFixCol)
                str.append("$");
            CellAddressFormatter.appendColumn(str, firstColumn);
            str.append(':');
            str.append('.');
            if(lastFixCol)
                str.append("$");
            CellAddressFormatter.appendColumn(str, lastColumn);
            return StringBuilderUtil.build(str);
        }
        if(firstColumn == 0 && lastColumn == 16383) {
            if(firstFixRow)
                str.append("$");
            str.append(firstRow + 1);
            str.append(':');
            str.append('.');
            if(lastFixRow)
                str.append("$");
            str.append(lastRow + 1);
            return StringBuilderUtil.build(str);
        }
        if(firstFixCol)
            str.append('$');
        CellAddressFormatter.appendColumn(str, firstColumn);
        if(firstFixRow)
            str.append('$');
        str.append(firstRow + 1);
        str.append(':');
        str.append('.');
        if(lastFixCol)
            str.append('$');
        CellAddressFormatter.appendColumn(str, lastColumn);
        if(lastFixRow)
            str.append('$');
        str.append(lastRow + 1);
        return StringBuilderUtil.build(str);
    }

    /**
     * Formats a six-byte cell payload whose row and column come from RefCodec, using rows, columns
     * and the flag byte at offset 5.
     */
    private String readColumnRef(byte[] buffer, int offset, int rows, int columns) {
        int row = RefCodec.decodeRow(buffer, offset, rows, buffer[offset + 5]);
        int column = RefCodec.decodeColumn(buffer, offset + 4, columns, buffer[offset + 5]);
        byte flags = buffer[offset + 5];
        StringBuilder str = new StringBuilder();
        // A clear 0x40 bit puts '$' before the column and a clear 0x80 bit puts it before the row.
        // The row text comes from CellAddressFormatter.rowText.
        if((flags & 0xFF & 0x40) == 0)
            str.append('$');
        CellAddressFormatter.appendColumn(str, column);
        if((flags & 0xFF & 0x80) == 0)
            str.append('$');
        str.append(CellAddressFormatter.rowText(row));
        return StringBuilderUtil.build(str);
    }

    /**
     * Reads a 32-bit row at offset and the column field at offset 4. The fixed flags come from the
     * high byte at offset 5: a set 0x40 makes the column relative and a set 0x80 the row. The
     * layout is left to CellAddressFormatter.formatCell, and no cursor is advanced; callers add
     * the six bytes themselves.
     */
    private String readCellRef(byte[] buffer, int offset) {
        int row = ByteConverter.readInt32(buffer, offset);
        int column = RefCodec.readColumn(buffer, offset + 4);
        boolean rowFixed = true;
        boolean columnFixed = true;
        byte flags = buffer[offset + 5];
        if((flags & 0xFF & 0x40) != 0) 
            columnFixed = false;
        if((flags & 0xFF & 0x80) != 0) 
            rowFixed = false;
        return CellAddressFormatter.formatCell(row, column, rowFixed, columnFixed);
    }

    /**
     * Builds a call whose callee is the operand lying below its arguments. A count byte n means n
     * − 1 arguments: ';' goes before each argument after the first, '(' before the first, and the
     * argument entries are dropped so the callee's entry marks the whole call. Example: "$$F12"
     * with stack [0,3,4] and n = 3 becomes "$$F(1;2)" with stack [0].
     */
    private void appendFunctionCall(byte[] buffer, int formulaOffset, ArrayList<Integer> offsetsStack) {
        int argIndex;
        int argCount = (buffer[formulaOffset] & 0xFF) - 1;
        // Separators are inserted from the top entry downward, because each insertion shifts only
        // text at or after its own position and so leaves the lower positions still valid.
        for(argIndex = 1; argIndex < argCount; argIndex++) {
            int offset = offsetsStack.get(offsetsStack.size() - argIndex);
            formula.insert(offset, ';');
        }
        argIndex = offsetsStack.size() - argCount;
        int tokenOffset = 0;
        // When there are no arguments the call opens at the current end and a new entry is pushed
        // for it, so n = 1 turns "$$F" into "$$F()" with stack [0,3].
        if(argIndex < offsetsStack.size()) {
            tokenOffset = offsetsStack.get(argIndex);
        } else {
            tokenOffset = formula.length();
            ListUtil.add(offsetsStack, tokenOffset);
        }
        formula.insert(tokenOffset, "(");
        // Removes the n − 1 argument entries starting at size − n + 1, leaving the callee's entry
        // on top.
        if((buffer[formulaOffset] & 0xFF) - 1 > 0)
            ListUtil.removeRange(offsetsStack, offsetsStack.size() - (buffer[formulaOffset] & 0xFF) + 1, ((buffer[formulaOffset] & 0xFF) - 1));
        formula.append(")");
    }

    /**
     * Writes a function call with an explicit argument count n, read from the byte at
     * formulaOffset. Separators go before arguments 2 to n, the name and '(' before the first, and
     * the later argument entries are dropped. Example: stack [0,1] over "12" with n = 2 and index
     * 4 becomes "1;2", then "SUM(1;2", then stack [0], and finally "SUM(1;2)".
     */
    private void appendFuncWithCount(byte[] buffer, int formulaOffset, ArrayList<Integer> offsetsStack) {
        int tokenOffset = 0;
        // The index is read from the two bytes after the count byte. The value 0xFF routes to
        // appendFunctionCall, whose callee is an operand already on the stack and not a name
        // chosen here.
        int funcIndex = ByteConverter.readUInt16(buffer, formulaOffset + 1);
        if((funcIndex & 0xFFFF) == 0xFF) {
            appendFunctionCall(buffer, formulaOffset, offsetsStack);
            return;
        } else {
            // Inserts from the top downward so that earlier insertions do not shift the positions
            // still to be used.
            for(int u = 1; u < (buffer[formulaOffset] & 0xFF); u++) {
                int offset = offsetsStack.get(offsetsStack.size() - u);
                formula.insert(offset, ';');
            }
            // The first argument's start becomes the call's start. With a count of 0 the index
            // equals the stack size, so the call opens at the current end and a new entry is
            // pushed, giving, for example, "SUM()".
            int offsetIndex = offsetsStack.size() - (buffer[formulaOffset] & 0xFF);
            tokenOffset = 0;
            if(offsetIndex < offsetsStack.size()) {
                tokenOffset = offsetsStack.get(offsetIndex);
            } else {
                tokenOffset = formula.length();
                ListUtil.add(offsetsStack, tokenOffset);
            }
        }
        // Known indexes map directly to names. An index outside the list is looked up in
        // FunctionInfo and, if FunctionInfo knows it, written with the name it supplies.
        switch(funcIndex) {
            case 0: 
                formula.insert(tokenOffset, "COUNT(");
                break;
            case 1: 
                formula.insert(tokenOffset, "IF(");
                break;
            case 4: 
                formula.insert(tokenOffset, "SUM(");
                break;
            case 5: 
                formula.insert(tokenOffset, "AVERAGE(");
                break;
            case 6: 
                formula.insert(tokenOffset, "MIN(");
                break;
            case 7: 
                formula.insert(tokenOffset, "MAX(");
                break;
            case 8: 
                formula.insert(tokenOffset, "ROW(");
                break;
            case 9: 
                formula.insert(tokenOffset, "COLUMN(");
                break;
            case 11: 
                formula.insert(tokenOffset, "NPV(");
                break;
            case 12: 
                formula.insert(tokenOffset, "STDEV(");
                break;
            case 13: 
                formula.insert(tokenOffset, "DOLLAR(");
                break;
            case 14: 
                formula.insert(tokenOffset, "FIXED(");
                break;
            case 28: 
                formula.insert(tokenOffset, "LOOKUP(");
                break;
            case 29: 
                formula.insert(tokenOffset, "INDEX(");
                break;
            case 36: 
                formula.insert(tokenOffset, "AND(");
                break;
            case 37: 
                formula.insert(tokenOffset, "OR(");
                break;
            case 46: 
                formula.insert(tokenOffset, "VAR(");
                break;
            case 49: 
                formula.insert(tokenOffset, "LINEST(");
                break;
            case 50: 
                formula.insert(tokenOffset, "TREND(");
                break;
            case 51: 
                formula.insert(tokenOffset, "LOGEST(");
                break;
            case 52: 
                formula.insert(tokenOffset, "GROWTH(");
                break;
            case 56: 
                formula.insert(tokenOffset, "PV(");
                break;
            case 57: 
                formula.insert(tokenOffset, "FV(");
                break;
            case 59: 
                formula.insert(tokenOffset, "PMT(");
                break;
            case 62: 
                formula.insert(tokenOffset, "IRR(");
                break;
            case 64: 
                formula.insert(tokenOffset, "MATCH(");
                break;
            case 70: 
                formula.insert(tokenOffset, "WEEKDAY(");
                break;
            case 78: 
                formula.insert(tokenOffset, "OFFSET(");
                break;
            case 82: 
                formula.insert(tokenOffset, "SEARCH(");
                break;
            case 100: 
                formula.insert(tokenOffset, "CHOOSE(");
                break;
            case 101: 
                formula.insert(tokenOffset, "HLOOKUP(");
                break;
            case 102: 
                formula.insert(tokenOffset, "VLOOKUP(");
                break;
            case 109: 
                formula.insert(tokenOffset, "LOG(");
                break;
            case 115: 
                formula.insert(tokenOffset, "LEFT(");
                break;
            case 116: 
                formula.insert(tokenOffset, "RIGHT(");
                break;
            case 120: 
                formula.insert(tokenOffset, "SUBSTITUTE(");
                break;
            case 124: 
                formula.insert(tokenOffset, "FIND(");
                break;
            case 125: 
                formula.insert(tokenOffset, "CELL(");
                break;
            case 144: 
                formula.insert(tokenOffset, "DDB(");
                break;
            case 148: 
                formula.insert(tokenOffset, "INDIRECT(");
                break;
            case 169: 
                formula.insert(tokenOffset, "COUNTA(");
                break;
            case 183: 
                formula.insert(tokenOffset, "PRODUCT(");
                break;
            case 193: 
                formula.insert(tokenOffset, "STDEVP(");
                break;
            case 194: 
                formula.insert(tokenOffset, "VARP(");
                break;
            case 197: 
                formula.insert(tokenOffset, "TRUNC(");
                break;
            case 204: 
                formula.insert(tokenOffset, "DOLLAR(");
                break;
            case 216: 
                formula.insert(tokenOffset, "RANK(");
                break;
            case 219: 
                formula.insert(tokenOffset, "ADDRESS(");
                break;
            case 220: 
                formula.insert(tokenOffset, "DAYS360(");
                break;
            case 227: 
                formula.insert(tokenOffset, "MEDIAN(");
                break;
            case 228: 
                formula.insert(tokenOffset, "SUMPRODUCT(");
                break;
            case 269: 
                formula.insert(tokenOffset, "AVEDEV(");
                break;
            case 270: 
                formula.insert(tokenOffset, "BETADIST(");
                break;
            case 272: 
                formula.insert(tokenOffset, "BETAINV(");
                break;
            case 317: 
                formula.insert(tokenOffset, "PROB(");
                break;
            case 318: 
                formula.insert(tokenOffset, "DEVSQ(");
                break;
            case 319: 
                formula.insert(tokenOffset, "GEOMEAN(");
                break;
            case 320: 
                formula.insert(tokenOffset, "HARMEAN(");
                break;
            case 321: 
                formula.insert(tokenOffset, "SUMSQ(");
                break;
            case 322: 
                formula.insert(tokenOffset, "KURT(");
                break;
            case 323: 
                formula.insert(tokenOffset, "SKEW(");
                break;
            case 324: 
                formula.insert(tokenOffset, "ZTEST(");
                break;
            case 329: 
                formula.insert(tokenOffset, "PERCENTRANK(");
                break;
            case 330: 
                formula.insert(tokenOffset, "MODE(");
                break;
            case 336: 
                formula.insert(tokenOffset, "CONCATENATE(");
                break;
            case 344: 
                formula.insert(tokenOffset, "SUBTOTAL(");
                break;
            case 345: 
                formula.insert(tokenOffset, "SUMIF(");
                break;
            case 354: 
                formula.insert(tokenOffset, "ROMAN(");
                break;
            case 358: 
                formula.insert(tokenOffset, "GETPIVOTDATA(");
                break;
            case 359: 
                formula.insert(tokenOffset, "HYPERLINK(");
                break;
            case 361: 
                formula.insert(tokenOffset, "AVERAGEA(");
                break;
            case 363: 
                formula.insert(tokenOffset, "MINA(");
                break;
            case 364: 
                formula.insert(tokenOffset, "STDEVPA(");
                break;
            case 366: 
                formula.insert(tokenOffset, "STDEVA(");
                break;
            case 367: 
                formula.insert(tokenOffset, "VARA(");
                break;
                // An index that FunctionInfo does not know returns before any name or ')' is
                // written.
                default:
                    FunctionInfo functionInfo = FunctionInfo.find(funcIndex & 0xFFFF);
                    if(functionInfo != null) {
                        formula.insert(tokenOffset, functionInfo.name + "(");
                    } else
                        return;
                    break;
        }
        // Drops the entries of arguments 2 to n, leaving the first argument's entry, which now
        // points at the inserted name and so marks the call as one operand.
        if((buffer[formulaOffset] & 0xFF) - 1 > 0)
            ListUtil.removeRange(offsetsStack, offsetsStack.size() - (buffer[formulaOffset] & 0xFF) + 1, ((buffer[formulaOffset] & 0xFF) - 1));
        formula.append(")");
    }

    /**
     * Writes a fixed-argument function chosen by the 16-bit index at formulaOffset. The argument
     * count is implied by the case, and each case follows one of a few patterns: no arguments, one
     * argument, or two to four arguments spliced with separators. Every case that reaches the end
     * of the switch is closed by one appended ')'.
     */
    private void appendFixedFunction(byte[] buffer, int formulaOffset, ArrayList<Integer> offsetsStack) {
        int tokenOffset = 0;
        int funcIndex = ByteConverter.readUInt16(buffer, formulaOffset);
        switch(funcIndex) {
            // One-argument pattern: the name goes in at the top operand's start, and the entry
            // stays as it is, now marking the call; "x" becomes "ISNA(x)".
            case 2: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ISNA(");
                break;
            case 3: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ISERROR(");
                break;
            // No-argument pattern: the current end is pushed as a new operand and the name is
            // written there, so the closing ')' gives "NA()".
            case 10: 
                ListUtil.add(offsetsStack, formula.length());
                formula.append("NA(");
                break;
            case 15: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "SIN(");
                break;
            case 16: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "COS(");
                break;
            case 17: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "TAN(");
                break;
            case 18: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ATAN(");
                break;
            case 19: 
                ListUtil.add(offsetsStack, formula.length());
                formula.append("PI(");
                break;
            case 20: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "SQRT(");
                break;
            case 21: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "EXP(");
                break;
            case 22: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "LN(");
                break;
            case 23: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "LOG10(");
                break;
            case 24: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ABS(");
                break;
            case 25: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "INT(");
                break;
            case 26: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "SIGN(");
                break;
            // Two-argument pattern. With fewer than two operands the token is ignored and nothing
            // is written. Otherwise ';' goes in at the top operand's start before the name goes in
            // at the one below; reversing the order would shift the first position by the name's
            // length. Example: "2.53" with stack [0,3] becomes "2.5;3", then "ROUND(2.5;3", and
            // after the pop the stack is [0].
            case 27: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                int secondInsert = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(secondInsert, "ROUND(");
                offsetsStack.remove(offsetsStack.size() - 1);
                // The guard leaves at least one entry after the pop, and it is set to the call's
                // start, the value it already holds.
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, secondInsert);
                }
                break;
            case 30: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                int insertIndex5 = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(insertIndex5, "REPT(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, insertIndex5);
                }
                break;
            // Three-argument pattern: separators go before the top two operands, top first, then
            // the name before the third from the top. Removing two entries from size − 2 leaves
            // the first argument's entry, which now points at the name. Example: "abc" with stack
            // [0,1,2] becomes "MID(a;b;c)" with stack [0].
            case 31: 
                if(offsetsStack.size() < 3)
                    return;
                for(int i24 = 1; i24 < 3; i24++) {
                    int insertIndex = offsetsStack.get(offsetsStack.size() - i24);
                    formula.insert(insertIndex, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "MID(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                break;
            case 32: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "LEN(");
                break;
            case 33: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "VALUE(");
                break;
            case 34: 
                ListUtil.add(offsetsStack, formula.length());
                formula.append("TRUE(");
                break;
            case 35: 
                ListUtil.add(offsetsStack, formula.length());
                formula.append("FALSE(");
                break;
            case 38: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "NOT(");
                break;
            case 39: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                int f16 = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(f16, "MOD(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, f16);
                }
                break;
            // Variant of the three-argument pattern that removes the two entries from size − 3
            // instead. This leaves the last argument's entry on top, so the set below overwrites
            // it with the call's start, and the stack ends the same as for MID.
            case 40: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "DCOUNT(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 41: 
                if(offsetsStack.size() < 3)
                    return;
                for(int i = 1; i < 3; i++) {
                    int offset = offsetsStack.get(offsetsStack.size() - i);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "DSUM(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 42: 
                if(offsetsStack.size() < 3)
                    return;
                for(int i23 = 1; i23 < 3; i23++) {
                    int insertIndex = offsetsStack.get(offsetsStack.size() - i23);
                    formula.insert(insertIndex, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "DAVERAGE(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 43: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "DMIN(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                break;
            case 44: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "DMAX(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                } else
                    ListUtil.add(offsetsStack, tokenOffset);
                break;
            case 45: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "DSTDEV(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 47: 
                if(offsetsStack.size() < 3)
                    return;
                for(int i6 = 1; i6 < 3; i6++) {
                    int insertIndex = offsetsStack.get(offsetsStack.size() - i6);
                    formula.insert(insertIndex, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "DVAR(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 48: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "TEXT(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 63: 
                ListUtil.add(offsetsStack, formula.length());
                formula.append("RAND(");
                break;
            case 65: 
                if(offsetsStack.size() < 3)
                    return;
                for(int i4 = 1; i4 < 3; i4++) {
                    int offset = offsetsStack.get(offsetsStack.size() - i4);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "DATE(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                } else
                    ListUtil.add(offsetsStack, tokenOffset);
                break;
            case 66: 
                if(offsetsStack.size() < 3)
                    return;
                for(int i3 = 1; i3 < 3; i3++) {
                    int offset = offsetsStack.get(offsetsStack.size() - i3);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "TIME(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 67: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "DAY(");
                break;
            case 68: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "MONTH(");
                break;
            case 69: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "YEAR(");
                break;
            case 71: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "HOUR(");
                break;
            case 72: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "MINUTE(");
                break;
            case 73: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "SECOND(");
                break;
            case 74: 
                ListUtil.add(offsetsStack, formula.length());
                formula.append("NOW(");
                break;
            case 75: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "AREAS(");
                break;
            case 76: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ROWS(");
                break;
            case 77: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "COLUMNS(");
                break;
            case 83: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "TRANSPOSE(");
                break;
            case 97: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                int insertIndex6 = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(insertIndex6, "ATAN2(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, insertIndex6);
                }
                break;
            case 98: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ASIN(");
                break;
            case 99: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ACOS(");
                break;
            case 105: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ISREF(");
                break;
            case 111: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "CHAR(");
                break;
            case 112: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "LOWER(");
                break;
            case 113: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "UPPER(");
                break;
            case 114: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "PROPER(");
                break;
            case 117: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "EXACT(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 118: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "TRIM(");
                break;
            // Four-argument pattern: three separators from the top down, then the name before the
            // fourth from the top. Removing three entries from size − 3 leaves the first
            // argument's entry as the call's start. Example: "abcd" with stack [0,1,2,3] becomes
            // "REPLACE(a;b;c;d)" with stack [0].
            case 119: 
                if(offsetsStack.size() < 4)
                    return;
                for(int i28 = 1; i28 < 4; i28++) {
                    int insertIndex = offsetsStack.get(offsetsStack.size() - i28);
                    formula.insert(insertIndex, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 4);
                formula.insert(tokenOffset, "REPLACE(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 3);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 121: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "CODE(");
                break;
            case 127: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ISTEXT(");
                break;
            case 128: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ISNUMBER(");
                break;
            case 129: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ISBLANK(");
                break;
            case 130: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "T(");
                break;
            case 131: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "N(");
                break;
            case 140: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "DATEVALUE(");
                break;
            case 141: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "TIMEVALUE(");
                break;
            case 142: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "SLN(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 143: 
                if(offsetsStack.size() < 4)
                    return;
                for(int f = 1; f < 4; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 4);
                formula.insert(tokenOffset, "SYD(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 3);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 163: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "MDETERM(");
                break;
            case 164: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "MINVERSE(");
                break;
            case 165: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                int secondInsert4 = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(secondInsert4, "MMULT(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, secondInsert4);
                }
                break;
            case 184: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "FACT(");
                break;
            case 189: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "DPRODUCT(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 190: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ISNONTEXT(");
                break;
            case 195: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "DSTDEVP(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 196: 
                if(offsetsStack.size() < 3)
                    return;
                for(int i8 = 1; i8 < 3; i8++) {
                    int insertIndex = offsetsStack.get(offsetsStack.size() - i8);
                    formula.insert(insertIndex, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "DVARP(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 198: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ISLOGICAL(");
                break;
            case 199: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "DCOUNTA(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 212: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                int secondInsert2 = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(secondInsert2, "ROUNDUP(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, secondInsert2);
                }
                break;
            case 213: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                int secondInsert3 = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(secondInsert3, "ROUNDDOWN(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, secondInsert3);
                }
                break;
            case 214: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ASC(");
                break;
            case 215: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "WIDECHAR(");
                break;
            // The start is taken before the name is appended, which records the same position as
            // pushing the length first.
            case 221: 
                tokenOffset = formula.length();
                formula.append("TODAY(");
                ListUtil.add(offsetsStack, tokenOffset);
                break;
            case 229: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "SINH(");
                break;
            case 230: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "COSH(");
                break;
            case 231: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "TANH(");
                break;
            case 232: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ASINH(");
                break;
            case 233: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ACOSH(");
                break;
            case 234: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ATANH(");
                break;
            case 235: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "DGET(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 252: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "FREQUENCY(");
                offsetsStack.remove(offsetsStack.size() - 1);
                break;
            case 273: 
                if(offsetsStack.size() < 4)
                    return;
                for(int i12 = 1; i12 < 4; i12++) {
                    int insertIndex = offsetsStack.get(offsetsStack.size() - i12);
                    formula.insert(insertIndex, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 4);
                formula.insert(tokenOffset, "BINOMDIST(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 3);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 274: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "CHIDIST(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 275: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "CHIINV(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 276: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "COMBIN(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 277: 
                if(offsetsStack.size() < 3)
                    return;
                for(int i17 = 1; i17 < 3; i17++) {
                    int insertIndex = offsetsStack.get(offsetsStack.size() - i17);
                    formula.insert(insertIndex, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "CONFIDENCE(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 278: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "CRITBINOM(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 279: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "EVEN(");
                break;
            case 280: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "EXPONDIST(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                break;
            case 281: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "FDIST(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                break;
            case 282: 
                if(offsetsStack.size() < 3)
                    return;
                for(int i2 = 1; i2 < 3; i2++) {
                    int offset = offsetsStack.get(offsetsStack.size() - i2);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "FINV(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                break;
            case 283: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "FISHER(");
                break;
            case 284: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "FISHERINV(");
                break;
            case 285: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "FLOOR(");
                offsetsStack.remove(offsetsStack.size() - 1);
                break;
            case 286: 
                if(offsetsStack.size() < 4)
                    return;
                for(int i5 = 1; i5 < 4; i5++) {
                    int insertIndex = offsetsStack.get(offsetsStack.size() - i5);
                    formula.insert(insertIndex, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 4);
                formula.insert(tokenOffset, "GAMMADIST(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 3);
                break;
            case 287: 
                if(offsetsStack.size() < 3)
                    return;
                for(int i18 = 1; i18 < 3; i18++) {
                    int insertIndex = offsetsStack.get(offsetsStack.size() - i18);
                    formula.insert(insertIndex, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "GAMMAINV(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                break;
            case 288: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "CEILING(");
                offsetsStack.remove(offsetsStack.size() - 1);
                break;
            case 289: 
                if(offsetsStack.size() < 4)
                    return;
                for(int i13 = 1; i13 < 4; i13++) {
                    int insertIndex = offsetsStack.get(offsetsStack.size() - i13);
                    formula.insert(insertIndex, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 4);
                formula.insert(tokenOffset, "HYPGEOMDIST(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 3);
                break;
            case 290: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "LOGNORMDIST(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                break;
            case 291: 
                if(offsetsStack.size() < 3)
                    return;
                for(int i19 = 1; i19 < 3; i19++) {
                    int insertIndex = offsetsStack.get(offsetsStack.size() - i19);
                    formula.insert(insertIndex, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "LOGINV(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                break;
            case 292: 
                if(offsetsStack.size() < 3)
                    return;
                for(int i20 = 1; i20 < 3; i20++) {
                    int insertIndex = offsetsStack.get(offsetsStack.size() - i20);
                    formula.insert(insertIndex, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "NEGBINOMDIST(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                break;
            case 293: 
                if(offsetsStack.size() < 4)
                    return;
                for(int f = 1; f < 4; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 4);
                formula.insert(tokenOffset, "NORMDIST(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 3);
                break;
            case 294: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "NORMSDIST(");
                break;
            case 295: 
                if(offsetsStack.size() < 3)
                    return;
                for(int i21 = 1; i21 < 3; i21++) {
                    int insertIndex = offsetsStack.get(offsetsStack.size() - i21);
                    formula.insert(insertIndex, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "NORMINV(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 296: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "NORMSINV(");
                break;
            case 297: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "STANDARDIZE(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 298: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "ODD(");
                break;
            case 299: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "PERMUT(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 300: 
                if(offsetsStack.size() < 3)
                    return;
                for(int i15 = 1; i15 < 3; i15++) {
                    int insertIndex = offsetsStack.get(offsetsStack.size() - i15);
                    formula.insert(insertIndex, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "POISSON(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 301: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "TDIST(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 302: 
                if(offsetsStack.size() < 4)
                    return;
                for(int f = 1; f < 4; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 4);
                formula.insert(tokenOffset, "WEIBULL(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 3);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 303: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "SUMXMY2(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 304: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "SUMX2MY2(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 305: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "SUMX2PY2(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 306: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "CHITEST(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 307: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "CORREL(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 308: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "COVAR(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 309: 
                if(offsetsStack.size() < 3)
                    return;
                for(int f = 1; f < 3; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 3);
                formula.insert(tokenOffset, "FORECAST(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 2, 2);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 310: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "FTEST(");
                offsetsStack.remove(offsetsStack.size() - 1);
                break;
            case 311: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "INTERCEPT(");
                offsetsStack.remove(offsetsStack.size() - 1);
                break;
            case 312: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "PEARSON(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 313: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "RSQ(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 314: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "STEYX(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 315: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "SLOPE(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 316: 
                if(offsetsStack.size() < 4)
                    return;
                for(int f = 1; f < 4; f++) {
                    int offset = offsetsStack.get(offsetsStack.size() - f);
                    formula.insert(offset, ';');
                }
                tokenOffset = offsetsStack.get(offsetsStack.size() - 4);
                formula.insert(tokenOffset, "TTEST(");
                ListUtil.removeRange(offsetsStack, offsetsStack.size() - 3, 3);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 325: 
                if(offsetsStack.size() < 2)
                    return;
                int large1 = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(large1, ';');
                int large2 = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(large2, "LARGE(");
                offsetsStack.remove(offsetsStack.size() - 1);
                break;
            case 326: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "SMALL(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 327: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "QUARTILE(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 328: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                int insertIndex4 = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(insertIndex4, "PERCENTILE(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, insertIndex4);
                }
                break;
            case 331: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "TRIMMEAN(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 332: 
                if(offsetsStack.size() < 2)
                    return;
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, ';');
                tokenOffset = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(tokenOffset, "TINV(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                }
                break;
            case 337: 
                if(offsetsStack.size() < 2)
                    return;
                int power1 = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(power1, ';');
                int power2 = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(power2, "POWER(");
                offsetsStack.remove(offsetsStack.size() - 1);
                break;
            case 342: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "RADIANS(");
                break;
            case 343: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "DEGREES(");
                break;
            case 346: 
                if(offsetsStack.size() < 2)
                    return;
                int countIf1 = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(countIf1, ';');
                int countIf2 = offsetsStack.get(offsetsStack.size() - 2);
                formula.insert(countIf2, "COUNTIF(");
                offsetsStack.remove(offsetsStack.size() - 1);
                if(offsetsStack.size() > 0) {
                    offsetsStack.set(offsetsStack.size() - 1, countIf2);
                }
                break;
            case 347: 
                tokenOffset = offsetsStack.get(offsetsStack.size() - 1);
                formula.insert(tokenOffset, "COUNTBLANK(");
                break;
            // Any other index is looked up in FunctionInfo and handled with its argument count,
            // read as 0 to 255, in the general form of the cases above. Separators go before the
            // top count − 1 operands, and the name goes before the operand count places from the
            // top. The later argument entries are dropped and the remaining top entry is set to
            // the call's start.
            default: {
                FunctionInfo functionInfo = FunctionInfo.find(funcIndex & 0xFFFF);
                if(functionInfo != null) {
                    // With fewer operands than the count, or with an index FunctionInfo does not
                    // know, the method returns before inserting anything, so the token leaves the
                    // text unchanged.
                    if(offsetsStack.size() < (functionInfo.argCount & 0xFF)) return;
                    for(int i = 1; i < (functionInfo.argCount & 0xFF); i++) {
                        int insertIndex = offsetsStack.get(offsetsStack.size() - i);
                        formula.insert(insertIndex, ';');
                    }
                    tokenOffset = offsetsStack.get(offsetsStack.size() - (functionInfo.argCount&0xFF));
                    formula.insert(tokenOffset, functionInfo.name + "(");
                    if((functionInfo.argCount&0xFF) > 1){
                        ListUtil.removeRange(offsetsStack, offsetsStack.size() - (functionInfo.argCount&0xFF) + 1, (functionInfo.argCount&0xFF) - 1);
                    }
                    if(offsetsStack.size() > 0){
                        offsetsStack.set(offsetsStack.size() - 1, tokenOffset);
                    }
                } else {
                    return;
                }
            }
        }
        // Closes whichever call reached the end of the switch. The early returns skip this line
        // together with the name, so an ignored token writes no stray parenthesis.
        formula.append(")");
    }
}
