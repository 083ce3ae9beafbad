/*
 * Turns a parsed formula token stream into formula text. formatInto asks the token reader to scan,
 * and the reader calls back one visitor method per token; each method writes into the shared
 * builder `out` and moves the reader past its token. Tokens arrive in postfix order, so every
 * operand first pushes its start offset onto `positions` and writes the inherited placeholder
 * character. Operators, parentheses and calls later use that stack to find an operand's start and
 * rewrite or insert text there. Whitespace gathered from attribute tokens waits in pendingLow and
 * pendingHigh until the next token that writes text, and sheet, book and name prefixes are cached
 * in sheetCache and nameCache until dispose.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.core.shapes.system.util.ByteConverter;
import com.belvovio.metadata.internal.cells.core.shapes.system.util.StringBuilderUtil;
import com.belvovio.metadata.internal.cells.core.shapes.system.util.StringHelper;
import com.belvovio.metadata.internal.cells.core.shapes.system.util.format.FormatStringUtils;
import com.belvovio.metadata.internal.security.streams.Diagnostics;
import com.belvovio.metadata.internal.cells.core.shapes.security.streams.FileNameUtils;
import com.belvovio.metadata.internal.security.streams.LicenseConstants;
import com.belvovio.metadata.internal.security.streams.NumberParser;
import com.belvovio.metadata.internal.security.streams.StringDecryptor;

import java.util.HashMap;
import java.util.Stack;

/**
 * A visitor method that returns false lets the scan go on. One that returns true stops it, and
 * formatInto then reports the current token as unsupported.
 */
class FormatSettings extends FormulaWriterBase implements TokenVisitor {



    /**
     * Chosen in the constructor by useNewReader. It holds the token bytes, the current index and
     * the array flag, and each visitor method advances it past the token it handles.
     */
    private final FormulaTokenReader tokens;
    /**
     * True only in mode 2 for the file formats listed in the constructor. Book numbers then come
     * from externalNumbers instead of bookIndex + 1.
     */
    private final boolean externalIndexed;
    /**
     * True only in mode 2 for formats 6 and 8. With formulaKind 1 and the owner setting, some
     * function codes are then written through openOrClose instead of by name.
     */
    private final boolean extendedFunctions;
    /**
     * Count of external sheet entries. Sheet-based keys in sheetCache are offset by it so they sit
     * above the book-index keys that sheetNameFor stores.
     */
    private final int nameBase;
    /**
     * Key for the current-file prefix in sheetCache, one past the last sheet key. Example: 3
     * external entries and 4 sheets give sheet keys 3 to 6 and this key 7.
     */
    private final int sheetCacheBase;
    /**
     * Holds a 1-based book number for each workbook name entry and is built once in the
     * constructor. Placeholder and blank entries keep 0 and do not use up a number.
     */
    private int[] externalNumbers;
    /**
     * Caches the display text of name tokens, with Integer keys for defined-name indices and long
     * keys for the book/name pairs from externalName. An Integer and a Long with the same value
     * are not equal in a HashMap, so the two kinds never share an entry.
     */
    private HashMap nameCache;
    /**
     * Caches sheet prefixes ending in '!' under three kinds of Integer key: the book index,
     * nameBase + sheet index, and sheetCacheBase.
     */
    private HashMap sheetCache;
    /**
     * Start offsets in `out` of the operands not yet consumed; each offset points at the
     * placeholder the operand wrote first. A complete formula leaves exactly one entry.
     */
    private final Stack positions = new Stack();
    /**
     * Buffer of the formula being built. formatInto sets it, and all visitor methods share it
     * during one scan.
     */
    private StringBuilder out;
    /**
     * Work area for whitespace plus operator or name text, written before a single insert. It is
     * allocated only when keepWhitespace is on, which is also the only case in which attribute()
     * makes pendingLow or pendingHigh non-zero, so the code that uses it runs only when it exists.
     */
    private char[] scratch;

    // Format-mode extras
    boolean keepSpaces;
    /**
     * Whitespace waiting to be written before the next operand or operator. Attribute types 0 and
     * 6 fill the low byte and type 1 fills the second byte; the value is cleared once written.
     */
    private int pendingLow = 0;
    /**
     * Whitespace waiting around parentheses. Attribute types 2 and 3 fill the low 16 bits, written
     * before '('; types 4 and 5 fill the high 16 bits, written before ')'.
     */
    private int pendingHigh = 0;
    /**
     * File-based prefix computed once by currentSheetPrefix. It is kept even when sheetCache is
     * cleared.
     */
    private String cachedFilePrefix = null;


    /**
     * Uses header false and sheetIndex 255, the value that makes mode 2 read the file format from
     * the context.
     */
    public FormatSettings(BiffVersion context, int mode) {
        this(context, mode, false, 255);
    }


    public FormatSettings(BiffVersion context, int mode, boolean header) {
        // Wide characters are chosen when the context is not extended.
        this(context, mode, header, 255, !context.isExtended());
    }


    public FormatSettings(BiffVersion context, int mode, boolean header, int sheetIndex) {
        this(context, mode, header, sheetIndex, !context.isExtended());
    }


    public FormatSettings(Worksheet3 worksheet, int mode) {
        this(worksheet, mode, false);
    }


    /**
     * Reads the version from the worksheet and binds the sheet only after the full constructor
     * chain has run.
     */
    public FormatSettings(Worksheet3 worksheet, int mode, boolean header) {
        this(worksheet.getVersion(), mode, header, 255);
        setSheet(worksheet);
    }


    /**
     * Sets up the token reader, the external numbering for mode 2 and whitespace keeping.
     * workbook, useNewReader and legacyLayout come from the base class.
     */
    public FormatSettings(BiffVersion context, int mode, boolean header, int sheetIndex, boolean isWideChar) {
        super(context, mode, header, sheetIndex, isWideChar);

        // Bases for the sheetCache keys; the fields above describe how they split the key space.
        nameBase = workbook.externalSheets().getCount();
        sheetCacheBase = nameBase + workbook.getCount();

        // Select token reader
        if (useNewReader) {
            // Both readers are used only through FormulaTokenReader, so the visitor code does not
            // depend on which one is picked.
            tokens = new FormulaTokenReader2();
        } else {
            tokens = new BiffTokenReader();
        }

        // External numbering setup
        if (mode == 2) {
            boolean useExternalNums = false;
            boolean extFuncs = false;

            // A sheetIndex other than 255 is used directly as the file format code; 255 means the
            // format is read from the context.
            int fmt = sheetIndex == 255 ? context.getFileFormat() : sheetIndex;
            switch (fmt) {
                case 7:
                case 9:
                case 10:
                    useExternalNums = true;
                    break;
                case 6:
                case 8:
                    useExternalNums = true;
                    extFuncs = true;
                    break;
                case 15:
                    // Format 15 only sets legacyLayout and turns on no external numbering.
                    legacyLayout = true;
                    break;
            }

            if (useExternalNums) {
                // Numbering starts with skipped at -1, so the first kept entry gets 1. For entries
                // kept, placeholder, kept the numbers are 1, 0, 2: the placeholder raises skipped
                // to 0, and the last entry gets 2 - 0.
                int skipped = -1;
                NameList names = workbook.names();
                if (names.getCount() > 0) {
                    externalNumbers = new int[names.getCount()];

                    for (int i = 0; i < externalNumbers.length; i++) {
                        NameEntry entry = names.get(i);
                        if (entry.isPlaceholder()) {
                            skipped++;
                        } else if (entry.getKind() != 0 && useNewReader || entry.getLiteral() != null && !"".equals(entry.getLiteral().trim())) {
                            // An entry is kept if it has a non-zero kind while the new reader is
                            // in use, or if its literal is non-blank after trimming. Because &&
                            // binds tighter than ||, either condition alone is enough.
                            externalNumbers[i] = i - skipped;
                        } else {
                            // Entries that fail both tests count as skipped, just like
                            // placeholders.
                            skipped++;
                        }
                    }
                }
            }

            externalIndexed = useExternalNums;
            extendedFunctions = extFuncs;
        } else {
            externalIndexed = false;
            extendedFunctions = false;
        }

        // Whitespace handling for format mode
        if (context.settings.options.keepWhitespace()) {
            // Keeping whitespace also reserves the 1024-character scratch buffer. A function name
            // plus its whitespace written through scratch must fit within that size.
            keepSpaces = true;
            scratch = new char[1024];
        } else {
            keepSpaces = false;
        }
    }

    // ------------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------------

    @Override
    public void dispose() {
        // Drops the name and sheet caches, the external numbers and the buffer reference.
        // externalNumbers is built only in the constructor and is not rebuilt after this.
        super.dispose();
        externalNumbers = null;
        if (nameCache != null) {
            nameCache.clear();
            nameCache = null;
        }

        if (sheetCache != null) {
            sheetCache.clear();
            sheetCache = null;
        }

        out = null;
    }

    @Override
    public int getKind() {
        // Kind code reported through the base class; this writer reports 2.
        return 2;
    }

    public boolean hasArrayFlag() {
        // The array flag lives in the reader. name, externalName, refDeref, areaDeref and the 3D
        // error tokens read it to choose between letting the reader write and doing the lookups
        // here.
        return tokens.getArrayFlag();
    }

    public void setArrayFlag(boolean flag) {
        tokens.setArrayFlag(flag);
    }

    // ------------------------------------------------------------------------
    // Public Formatting API
    // ------------------------------------------------------------------------

    /**
     * Parse and return the token reader
     */
    public FormulaTokenReader parseTokens(byte[] data, int offset, int length) {
        // Returns the shared reader itself, so a later parse through this instance replaces what
        // the caller holds.
        tokens.parseBytes(data, offset, length);
        return tokens;
    }

    /**
     * A null array gives an empty string. Otherwise the text is built in a new buffer sized to the
     * byte count and read back through the `out` field that formatInto set.
     */
    public String formatBytes(byte[] data, int offset, int length) {
        if (data == null) {
            return "";
        }

        tokens.parseBytes(data, offset, length);
        formatInto(new StringBuilder(data.length));
        return StringBuilderUtil.asString(out);
    }

    /**
     * Appends to the caller's builder. On a failed or incomplete scan, formatInto may leave
     * partial text or cut the builder back to its old length, so callers cannot assume text was
     * added.
     */
    public void appendBytes(byte[] data, int offset, int length, StringBuilder output) {
        if (data == null) {
            return;
        }

        tokens.parseBytes(data, offset, length);
        formatInto(output);
    }

    /**
     * Clears the operand stack and points `out` at the caller's builder. It also records the
     * builder's length so a failed scan can be judged or undone against it.
     */
    public void formatInto(StringBuilder output) {
        positions.clear();
        out = output;

        int savedLength = output.length();

        // scanTokens returns true when a visitor method stopped the scan. The diagnostic then
        // names the reader's current byte, and the first character written for this formula
        // becomes '=' so the partial text still begins like a formula.
        if (tokens.scanTokens(this)) {
            // Scanning stopped on an unsupported token
            StringBuilder diag = new StringBuilder();
            diag.append(StringDecryptor.decrypt(new byte[]{}));
            FormatStringUtils.append(diag, tokens.peekByte());
            diag.append("]");
            warn(diag);

            // Only when something was written; an empty result has no character to replace.
            if (out.length() > savedLength) {
                out.setCharAt(savedLength, '=');
            }
            return;
        }

        // Tokens left after a normal stop mean the stream was not fully read, so everything
        // written for this formula is discarded.
        if (tokens.hasMore()) {
            // Revert the output
            output.setLength(savedLength);
            return;
        }

        // One remaining offset means one complete expression. None means nothing usable was built,
        // and only a log line is written when diagnostics are on. More than one is reported, but
        // the text still gets its '='.
        if (positions.size() != 1) {
            if (positions.size() < 1) {
                if (Diagnostics.isEnabled()) {
                    StringBuilder diag = new StringBuilder();
                    diag.append(StringDecryptor.decrypt(new byte[]{}));
                    appendBuilderPlaceholder(diag);
                    Diagnostics.log(StringBuilderUtil.asString(diag));
                }
                return;
            }

            // More than one expression is left on the stack
            reportProblem(StringDecryptor.decrypt(new byte[]{}));
        }

        // Index 0 is used, not savedLength. With the fresh buffer from formatBytes, index 0 holds
        // the placeholder of the first operand written, which is the start of the whole
        // expression.
        out.setCharAt(0, '=');
    }

    // ------------------------------------------------------------------------
    // Internal Helpers
    // ------------------------------------------------------------------------

    private void appendOperand(CellReference operand) {
        // Shared start for operands: record where the operand begins, write its placeholder, then
        // any pending leading whitespace, then let the operand write itself with this writer as
        // context.
        positions.push(out.length());
        out.append(placeholder);

        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        operand.appendTo(out, this);
    }

    private void prefixOperator(char op) {
        // Pops the right operand and turns its placeholder into the operator. The left operand's
        // entry stays on the stack as the start of the combined expression. Example: with p as the
        // placeholder, "pApB" becomes "pA+B" with one entry left.
        int pos = (Integer) positions.pop();
        if (pendingLow != 0) {
            // Whitespace goes before the operator. scratch gets the whitespace characters and then
            // the operator; the first scratch character overwrites the placeholder and the rest is
            // inserted right after it.
            int count = FlagOps.writeFlags(pendingLow, scratch, 0);
            pendingLow = 0;
            scratch[count++] = op;
            out.setCharAt(pos, scratch[0]);
            out.insert(pos + 1, scratch, 1, count - 1);
        } else {
            out.setCharAt(pos, op);
        }

        // Operator tokens are one byte long.
        tokens.advanceBy(1);
    }

    private void prefixOperator(char a, char b) {
        // b overwrites the right operand's placeholder and a is inserted in front of it, so "pApB"
        // becomes "pA<=B".
        int pos = (Integer) positions.pop();
        if (pendingLow != 0) {
            int count = FlagOps.writeFlags(pendingLow, scratch, 0);
            pendingLow = 0;
            scratch[count++] = a;
            scratch[count++] = b;
            out.setCharAt(pos, scratch[0]);
            out.insert(pos + 1, scratch, 1, count - 1);
        } else {
            out.setCharAt(pos, b);
            out.insert(pos, a);
        }

        tokens.advanceBy(1);
    }


    /**
     * Localizes, in place, a function name already written to out between start and start +
     * length. varFunction uses it for names given as the first argument.
     */
    private void appendNameText(int start, int length) {
        StringBuilder sb = out;

        // Leading spaces and line breaks are stepped over, so the prefix test and the translated
        // range start at the name itself.
        if (keepSpaces) {
            char ch = sb.charAt(start);
            if (ch == ' ' || ch == '\n') {
                do {
                    start++;
                    length--;
                    ch = sb.charAt(start);
                } while (ch == ' ' || ch == '\n');
            }
        }

        // Localize only the part after an _xlfn. or _xll. prefix
        if (length > 5
                && sb.charAt(start) == '_'
                && (sb.charAt(start + 1) | 0x20) == 'x'
                && (sb.charAt(start + 2) | 0x20) == 'l') {

            // OR-ing 0x20 folds ASCII capitals to lower case, so the prefix test ignores case.
            // Only the text after the prefix is translated and replaced, so the prefix stays as
            // written.
            if (length > 6
                    && sb.charAt(start + 5) == '.'
                    && (sb.charAt(start + 3) | 0x20) == 'f'
                    && (sb.charAt(start + 4) | 0x20) == 'n') {
                // The translated range covers the length - 6 characters after the six-character
                // prefix.
                String original = sb.substring(start + 6, start + 6 + (length - 6));
                String localized = owner.settings().localizer().translate(original);
                if (!StringHelper.isEqual(original, localized)) {
                    LicenseConstants.replaceRange(sb, start + 6, original.length(), localized);
                }
                return;
            }

            // In the five-character form the dot is at offset 4. Reaching this test also means the
            // six-character test failed.
            if (sb.charAt(start + 4) == '.'
                    && (sb.charAt(start + 3) | 0x20) == 'l') {
                String original = sb.substring(start + 5, start + 5 + (length - 5));
                String localized = owner.settings().localizer().translate(original);
                if (!StringHelper.isEqual(original, localized)) {
                    LicenseConstants.replaceRange(sb, start + 5, original.length(), localized);
                }
                return;
            }
        }

        // A name without either prefix is translated whole. The buffer changes only when the
        // translation differs.
        String original = out.substring(start, start + length);
        String localized = owner.settings().localizer().translate(original);
        if (!StringHelper.isEqual(original, localized)) {
            LicenseConstants.replaceRange(out, start, original.length(), localized);
        }
    }

    /**
     * Writes a call as an empty operand. With no arguments it pushes a fresh placeholder;
     * otherwise it pops all but the first argument and deletes everything after that argument's
     * placeholder, so the call and its arguments leave the text. Pending leading whitespace is
     * dropped, not written.
     */
    private void openOrClose(int argCount) {
        if (argCount == 0) {
            positions.push(out.length());
            out.append(placeholder);
        } else {
            if (argCount > 1) {
                while (argCount > 1) {
                    positions.pop();
                    argCount--;
                }
            }
            int openPos = (Integer) positions.peek();
            // The end bound works out to out.length(), so the deletion runs to the end of the
            // buffer.
            out.delete(openPos + 1, openPos + (out.length() - openPos) - 1 + 1);
        }

        pendingLow = 0;
        out.append("");
    }

    /**
     * Writes a named call, translating the name first when localizedNames is on.
     */
    private void appendCall(String funcName, int argCount) {
        if (localizedNames) {
            funcName = owner.settings().localizer().translate(funcName);
        }

        // With no arguments the call is a new operand, written as the name followed by "()".
        // Whitespace from pendingHigh is placed around and inside the parentheses as described at
        // that field.
        if (argCount == 0) {
            positions.push(out.length());
            out.append(placeholder);
            if (pendingLow != 0) {
                FlagOps.appendFlags(pendingLow, out);
                pendingLow = 0;
            }

            out.append(funcName);

            if (pendingHigh == 0) {
                out.append("()");
                return;
            }

            int highWord = pendingHigh & 0xFFFF;
            if (highWord != 0) {
                FlagOps.appendFlags(highWord, out);
            }

            int argsPart;
            if (pendingHigh < 0) {
                // >> keeps the sign, so for a negative pendingHigh the upper half is rebuilt from
                // bits 16 to 30 plus 0x8000. Example: 0x80050000 gives 0x0005 | 0x8000 = 0x8005,
                // the unsigned upper half, where a plain >> 16 would give 0xFFFF8005.
                argsPart = 0x8000 | ((pendingHigh & 0x7FFF0000) >> 16);
            } else {
                argsPart = pendingHigh >> 16;
            }

            if (argsPart == 0) {
                out.append("()");
            } else {
                out.append('(');
                FlagOps.appendFlags(argsPart, out);
                out.append(')');
            }

            pendingHigh = 0;
        } else {
            // Pop (argCount - 1) positions
            if (argCount > 1) {
                // The first argument's entry remains and becomes the start of the call. The
                // placeholders written by later arguments stay between them in the text and act as
                // separators.
                while (argCount > 1) {
                    positions.pop();
                    argCount--;
                }
            }

            // Builds the leading whitespace, the name, the low-word whitespace and '(' in scratch,
            // and inserts them in one step right after the first argument's placeholder. The
            // upper-half whitespace and ')' then close the call.
            if (keepSpaces && (pendingLow != 0 || pendingHigh != 0)) {
                int pos = 0;
                if (pendingLow != 0) {
                    pos = FlagOps.writeFlags(pendingLow, scratch, pos);
                    pendingLow = 0;
                }

                funcName.getChars(0, funcName.length(), scratch, pos);
                pos += funcName.length();

                int highWord = pendingHigh & 0xFFFF;
                if (highWord != 0) {
                    pos = FlagOps.writeFlags(highWord, scratch, pos);
                }

                scratch[pos++] = '(';
                out.insert((Integer) positions.peek() + 1, scratch, 0, pos);

                int argsPart;
                if (pendingHigh < 0) {
                    argsPart = 0x8000 | ((pendingHigh & 0x7FFF0000) >> 16);
                } else {
                    argsPart = pendingHigh >> 16;
                }

                if (argsPart == 0) {
                    out.append(')');
                } else {
                    FlagOps.appendFlags(argsPart, out);
                    out.append(')');
                }

                pendingHigh = 0;
            } else {
                // Example: "pApB" with SUM and two arguments becomes "pSUM(ApB)", and the first
                // placeholder stays as the start of the whole call.
                out.insert((Integer) positions.peek() + 1, funcName + "(");
                out.append(')');
            }
        }
    }

    /**
     * Writes a structured-reference token from a 14-byte record at the reader's index, as a table
     * name followed by bracketed item and column parts. A failed lookup at any step writes a
     * localized "#REF!" and returns without writing the rest.
     */
    private void appendExternalRef() {
        byte[] rec = tokens.getData();
        int base = tokens.getIndex();

        // Flags at byte 5
        int flags = rec[base + 5] & 0xFF;
        // Bit 0x10 of the flags byte at offset 5 marks the reference as invalid.
        if ((flags & 0x10) != 0) {
            out.append(localize("#REF!"));
            return;
        }

        // External book index
        int bookIdx = (ByteConverter.readU16(rec, base + 2) & 0xFFFF);
        // The external entry index is an unsigned 16-bit value at offset 2 and must be below the
        // external sheet count.
        if (bookIdx >= workbook.externalSheets().getCount()) {
            out.append(localize("#REF!"));
            return;
        }

        CellInfo t = workbook.externalSheets().getExternal(bookIdx);
        if (t == null) {
            out.append(localize("#REF!"));
            return;
        }

        int sheetIdx = t.externIndex & 0xFFFF;
        int varType = 0; // 0=name, 1=column, 2=range
        String nameStr = null;
        String col1 = null;
        String col2 = null;
        boolean isLocalRef = true;
        byte retType;

        // The name text is read from the reader's extra data when the entry points to another book
        // and either flag bits 0x30 equal 0x20 or that book's name entry is an add-in. Otherwise
        // the table is looked up in this workbook.
        if (sheetIdx != workbook.selfIndex() && ((flags & 0x30) == 0x20 || workbook.names().get(sheetIdx).isAddIn())) {
            // External sheet name
            isLocalRef = false;
            // The other book's prefix comes first; passing 65534 for both sheets gives a prefix
            // with no sheet name.
            out.append(externalSheetRef(sheetIdx, 65534, 65534));

            // The extra data is read in this order: a has-range byte, a byte whose low 5 bits are
            // the return type, one more byte, then a 16-bit character count and text at two bytes
            // per character. For example, a count of 5 covers 10 bytes.
            int p = tokens.getDataOffset();
            boolean hasRange = rec[p] != 0;
            retType = (byte) (rec[p + 1] & 0xFF & 0x1F);
            p += 3;

            int nameLen = (ByteConverter.readU16(rec, p) & 0xFFFF) << 1;
            p += 2;

            nameStr = EncodingProvider.current().decode(rec, p, nameLen);
            p += nameLen;

            // With a range, the reader skips 2 bytes, reads the column kind from the next byte and
            // moves 4 bytes on from it, then reads the first column name the same way. Column kind
            // 2 adds a second name after 3 more bytes.
            if (hasRange) {
                p += 2;
                varType = rec[p] & 0xFF;
                p += 4;

                int colLen = (ByteConverter.readU16(rec, p) & 0xFFFF) << 1;
                p += 2;
                col1 = EncodingProvider.current().decode(rec, p, colLen);
                p += colLen;

                if (varType == 2) {
                    p += 3;
                    int col2Len = (ByteConverter.readU16(rec, p) & 0xFFFF) << 1;
                    p += 2;
                    col2 = EncodingProvider.current().decode(rec, p, col2Len);
                    p += col2Len;
                }
            }
            // Moves the reader's extra-data cursor past everything read, so later tokens that use
            // extra data start after this one.
            tokens.setDataOffset(p);
        } else {
            // Internal sheet name — get physical sheet index from external entry
            int physicalSheet = t.firstSheet & 0xFFFF;
            // The 16-bit mask means physicalSheet is never negative, so only the upper bound
            // matters.
            if (physicalSheet < 0 || physicalSheet >= workbook.getCount()) {
                out.append(localize("#REF!"));
                return;
            }

            // The table object is looked up on that sheet by the 32-bit id at offset 6. Flag bit
            // 0x20 also makes the reference invalid here.
            ObjectHolder v = workbook.getSheet(physicalSheet).definedNames().lookup(ByteConverter.readInt(rec, base + 6));
            if (v == null || (flags & 0x20) != 0) {
                out.append(localize("#REF!"));
                return;
            }

            nameStr = v.getDisplayName();

            // Byte 4 packs the column kind in bits 0 to 1 and the return type in bits 2 to 6.
            // Example: 0x06 gives column kind 2 and return type 1.
            byte retTypeByte = rec[base + 4];
            varType = (retTypeByte & 0xFF) & 3;
            retType = (byte) (((retTypeByte & 0xFF) >> 2) & 0x1F);

            // The reference counts as local when the formula's own cell lies inside the table on
            // the same sheet. A local single-column reference is then written without the table
            // name.
            isLocalRef = currentRef != null
                    && currentRef.getIndex() == physicalSheet
                    && currentRow >= v.firstRow()
                    && currentRow <= v.lastRow()
                    && currentCol >= v.firstCol()
                    && currentCol <= v.lastCol();

            if (varType == 1) {
                // Column kind 1 names one column, found by the 16-bit index at offset 10. Kind 2
                // names a span from offsets 10 and 12, and an out-of-range end index falls back to
                // the start column.
                int colIdx = ByteConverter.readU16(rec, base + 10) & 0xFFFF;
                if (colIdx >= v.columns().getCount()) {
                    out.append(localize("#REF!"));
                    return;
                }
                col1 = v.columns().get(colIdx).getName();
                col2 = col1;
            } else if (varType == 2) {
                int col1Idx = ByteConverter.readU16(rec, base + 10) & 0xFFFF;
                int col2Idx = ByteConverter.readU16(rec, base + 12) & 0xFFFF;
                if (col1Idx >= v.columns().getCount()) {
                    out.append(localize("#REF!"));
                    return;
                }
                if (col2Idx >= v.columns().getCount()) {
                    col2Idx = col1Idx;
                }
                col1 = v.columns().get(col1Idx).getName();
                col2 = v.columns().get(col2Idx).getName();
            }
        }

        // Build output based on return type
        switch (retType) {
            // Each return type takes its item text from the localizer when localizedNames is on.
            // Column kind 0 writes only the item, while kinds 1 and 2 add the column part after
            // it. Return type 1 with formulaKind 12 falls through to the generic form after the
            // switch.
            case 1:
                if (formulaKind == 12) {
                    break;
                }

                out.append(nameStr);
                if (varType == 0) {
                    if (localizedNames) {
                        out.append("[#").append(owner.settings().localizer().tableItem1()).append(']');
                    } else {
                        out.append(StringDecryptor.decrypt(new byte[]{}));
                    }
                } else {
                    if (localizedNames) {
                        out.append("[[#").append(owner.settings().localizer().tableItem1()).append("],[");
                    } else {
                        out.append(StringDecryptor.decrypt(new byte[]{}));
                    }
                    appendRefPart(col1, 0);
                    if (varType > 1) {
                        out.append("]:[");
                        appendRefPart(col2, 0);
                    }
                    out.append("]]");
                }
                return;

            case 2:
                out.append(nameStr);
                if (varType == 0) {
                    if (localizedNames) {
                        out.append("[#").append(owner.settings().localizer().tableItem2()).append(']');
                    } else {
                        out.append(StringDecryptor.decrypt(new byte[]{}));
                    }
                } else {
                    if (localizedNames) {
                        out.append("[[#").append(owner.settings().localizer().tableItem2()).append("],[");
                    } else {
                        out.append(StringDecryptor.decrypt(new byte[]{}));
                    }
                    appendRefPart(col1, 0);
                    if (varType > 1) {
                        out.append("]:[");
                        appendRefPart(col2, 0);
                    }
                    out.append("]]");
                }
                return;

            case 4:
                out.append(nameStr);
                if (varType == 0) {
                    if (localizedNames) {
                        out.append("[#").append(owner.settings().localizer().tableItem4()).append(']');
                    } else {
                        out.append(StringDecryptor.decrypt(new byte[]{}));
                    }
                } else {
                    if (localizedNames) {
                        out.append("[[#").append(owner.settings().localizer().tableItem4()).append("],[");
                    } else {
                        out.append(StringDecryptor.decrypt(new byte[]{}));
                    }
                    appendRefPart(col1, 0);
                    if (varType > 1) {
                        out.append("]:[");
                        appendRefPart(col2, 0);
                    }
                    out.append("]]");
                }
                return;

            case 6:
                // Return types 6 and 12 join two item texts, and the column part is added only for
                // column kinds 1 and 2.
                out.append(nameStr);
                if (localizedNames) {
                    out.append("[[#").append(owner.settings().localizer().tableItem2())
                            .append("").append(owner.settings().localizer().tableItem4());
                } else {
                    out.append(StringDecryptor.decrypt(new byte[]{}));
                }
                if (varType > 0) {
                    out.append("],[");
                    appendRefPart(col1, 0);
                    if (varType > 1) {
                        out.append("]:[");
                        appendRefPart(col2, 0);
                    }
                }
                out.append("]]");
                return;

            case 8:
                out.append(nameStr);
                if (varType == 0) {
                    if (localizedNames) {
                        out.append("[#").append(owner.settings().localizer().tableItem8()).append(']');
                    } else {
                        out.append(StringDecryptor.decrypt(new byte[]{}));
                    }
                } else {
                    if (localizedNames) {
                        out.append("[[#").append(owner.settings().localizer().tableItem8()).append("],[");
                    } else {
                        out.append(StringDecryptor.decrypt(new byte[]{}));
                    }
                    appendRefPart(col1, 0);
                    if (varType > 1) {
                        out.append("]:[");
                        appendRefPart(col2, 0);
                    }
                    out.append("]]");
                }
                return;

            case 12:
                out.append(nameStr);
                if (localizedNames) {
                    out.append("[[#").append(owner.settings().localizer().tableItem4())
                            .append("").append(owner.settings().localizer().tableItem8());
                } else {
                    out.append(StringDecryptor.decrypt(new byte[]{}));
                }
                if (varType > 0) {
                    out.append("],[");
                    appendRefPart(col1, 0);
                    if (varType > 1) {
                        out.append("]:[");
                        appendRefPart(col2, 0);
                    }
                }
                out.append("]]");
                return;

            case 16:
                // Under syntaxVersion 2 this return type uses its own fixed opening text. Column
                // kind 2 adds "]:[" and a second column.
                if (syntaxVersion == 2) {
                    out.append(nameStr);
                    if (varType == 0) {
                        out.append(StringDecryptor.decrypt(new byte[]{}));
                    } else {
                        out.append(StringDecryptor.decrypt(new byte[]{}));
                        appendRefPart(col1, 0);
                        if (varType != 1) {
                            out.append("]:[");
                            appendRefPart(col2, 0);
                        }
                        out.append("]]");
                    }
                    return;
                }

                // Otherwise the '@' form is used. A local single column gives "[@col]", with col
                // bracketed again only if it contains special characters (mode 2); column kind 2
                // gives "name[@[a]:[b]]".
                if (!isLocalRef || varType != 1) {
                    out.append(nameStr);
                }

                out.append('[');
                out.append('@');

                if (varType == 1) {
                    appendRefPart(col1, 2);
                } else if (varType > 1) {
                    out.append('[');
                    appendRefPart(col1, 0);
                    out.append(']');
                    out.append(':');
                    out.append('[');
                    appendRefPart(col2, 0);
                    out.append(']');
                }

                out.append(']');
                return;

            default:
                break;
        }

        // For the remaining return types, column kind 0 writes the bare name, plus "[]" under
        // syntaxVersion 2.
        if (varType == 0) {
            out.append(nameStr);
            if (syntaxVersion == 2) {
                out.append("[]");
            }
            return;
        }

        // Column kind 1 writes "name[col]", dropping the name for a local reference and bracketing
        // col again only for leading or trailing spaces (mode 1). Column kind 2 writes
        // "name[[a]:[b]]".
        if (!isLocalRef || varType != 1) {
            out.append(nameStr);
        }

        out.append('[');

        if (varType == 1) {
            appendRefPart(col1, 1);
        } else {
            out.append('[');
            appendRefPart(col1, 0);
            out.append("]:[");
            appendRefPart(col2, 0);
            out.append(']');
        }

        out.append(']');
    }

    /**
     * Copies a column name into out. The characters '#', apostrophe, '@', '[' and ']' each get an
     * apostrophe in front, so "a[b" is written as "a'[b". Mode 0 adds no brackets, while modes 1
     * and 2 may wrap the copied text as described below.
     */
    private void appendRefPart(String text, int mode) {
        char[] chars = text.toCharArray();
        int start = out.length();
        boolean needsQuotes = false;
        boolean hasSpecialChar = false;

        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];

            switch (ch) {
                case '!':
                case '"':
                case '$':
                case '%':
                case '&':
                case '(':
                case ')':
                case '+':
                case ',':
                case '-':
                case '.':
                case '/':
                case ';':
                case '<':
                case '=':
                case '>':
                case '\\':
                case '{':
                case '|':
                case '}':
                case '~':
                    needsQuotes = true;
                    hasSpecialChar = true;
                    out.append(ch);
                    break;

                case ' ':
                case ':':
                case '\u3000':
                    hasSpecialChar = true;
                    out.append(ch);
                    break;

                case '#':
                case '\'':
                case '@':
                case '[':
                case ']':
                    needsQuotes = true;
                    hasSpecialChar = true;
                    out.append('\'');
                    out.append(ch);
                    break;

                default:
                    out.append(ch);
                    break;
            }
        }

        // Mode 1 reads the first and last characters, so it expects non-empty text when no quoting
        // character was seen. It brackets only leading or trailing spaces, turning " x" into "[
        // x]".
        if (mode == 1) {
            // Bracket only when there is a leading or trailing space
            if (!needsQuotes && (chars[0] == ' ' || chars[chars.length - 1] == ' ')) {
                out.insert(start, '[');
                out.append(']');
            }
        } else if (mode == 2 && hasSpecialChar) {
            // Bracket when a special character is present
            out.insert(start, '[');
            // Mode 2 brackets when any listed character occurs, including space, ':' and the
            // ideographic space.
            out.append(']');
        }
    }


    /**
     * Formatting is left to DoubleChecks, with the given format character and 21 as its last
     * argument.
     */
    public static String formatNumber(double value, char format) {
        return DoubleChecks.format(value, format, 21);
    }

    public void appendNumber(double value, StringBuilder out) {
        // Uses the format character from the base class settings.
        out.append(formatNumber(value, numberFormatChar));
    }

    public String formatBool(boolean value) {
        if (localizedNames) {
            // Localized text comes from the owner's localizer; otherwise the result is TRUE or
            // FALSE.
            return owner.settings().localizer().translateBool(value);
        }

        return value ? "TRUE" : "FALSE";
    }

    public String localize(String text) {
        if (localizedNames) {
            // Passes text through the localizer only when localizedNames is on, so literals such
            // as "#REF!" come out in the target language.
            return owner.settings().localizer().translateText(text);
        }

        return text;
    }

    public String formatErrorCode(byte code) {
        if (localizedNames) {
            // Both branches take the error text from ErrorValues; only the localization step
            // differs.
            return owner.settings().localizer().translateText(ErrorValues.text(code));
        }

        return ErrorValues.text(code);
    }


    /**
     * Text for an external name. bookIndex selects the external entry, and sheetNum selects the
     * name either among this workbook's defined names or in the sheets list of the other book's
     * entry.
     */
    public String externalRefText(int bookIndex, int sheetNum) {
        CellInfo info = workbook.externalSheets().getExternal(bookIndex);
        // A missing entry is an error, and under syntaxVersion 2 so is an entry whose first sheet
        // is 65535.
        if (info == null || syntaxVersion == 2 && (info.firstSheet & 0xFFFF) == 65535) {
            return "#REF!";
        } else {
            NameEntry nameEntry = null;
            if ((info.externIndex & '\uffff') < workbook.names().getCount()) {
                nameEntry = workbook.names().get(info.externIndex & '\uffff');
                // Placeholder book entries are treated as absent, so the name is resolved in this
                // workbook.
                if (nameEntry.isPlaceholder()) {
                    nameEntry = null;
                }
            }

            if (nameEntry == null) {
                // sheetNum indexes this workbook's defined names. Scope 0 marks a workbook-level
                // name; any other scope is a 1-based sheet number, passed to sheetPrefix as scope
                // - 1.
                if (sheetNum >= 0 && sheetNum < workbook.definedNames().getCount()) {
                    SheetNameTable nameEntry2 = workbook.definedNames().get(sheetNum);
                    String sheetName;
                    if (nameEntry2.scope() == 0) {
                        // A workbook-level name gets no prefix when bracket indexes are off and
                        // formulaKind is 3. For a current-file entry (65534) it gets "[0]!" with
                        // bracket indexes or the file-name prefix without them; otherwise it gets
                        // the entry's sheet prefix.
                        if (!bracketIndex && formulaKind == 3) {
                            sheetName = "";
                        } else if ((info.firstSheet & 0xFFFF) == 65534) {
                            sheetName = bracketIndex ? "[0]!" : this.currentSheetPrefix();
                        } else {
                            sheetName = this.sheetNameFor(bookIndex);
                        }
                    } else if ((info.firstSheet & 0xFFFF) == 65534) {
                        sheetName = this.sheetPrefix(nameEntry2.scope() - 1);
                    } else {
                        sheetName = this.sheetNameFor(bookIndex);
                    }

                    // When localizing, kind 0 names are translated and returned without quoting.
                    // Other names are quoted, with apostrophes doubled, when quoteSheetNames is on
                    // and NameQuoting asks for it, so it's becomes 'it''s' after the prefix.
                    if (localizedNames && nameEntry2.kind() == 0) {
                        return sheetName + owner.settings().localizer().translateName(nameEntry2.target.text);
                    }

                    if (quoteSheetNames && NameQuoting.needsQuoteName(nameEntry2.target.text, this)) {
                        StringBuilder quoted = new StringBuilder(sheetName.length() + nameEntry2.target.text.length() + 8);
                        quoted.append(sheetName);
                        quoted.append('\'');
                        quoted.append(StringHelper.replace(nameEntry2.target.text, "'", "''"));
                        quoted.append('\'');
                        return StringBuilderUtil.asString(quoted);
                    } else {
                        return sheetName + nameEntry2.target.text;
                    }
                } else {
                    return "#REF!";
                }
            } else if (sheetNum >= nameEntry.sheets().size()) {
                // The name index into another book must fall inside that entry's sheets list.
                return "#REF!";
            } else {
                // Local items in that list are translated when localizing, and the text is then
                // qualified by the book entry's kind.
                if (localizedNames) {
                    ExternalSheet sheet = (ExternalSheet) nameEntry.sheets().get(sheetNum);
                    return this.qualifySheet(bookIndex, nameEntry.getKind(), sheet.isLocal() ? owner.settings().localizer().translateName(sheet.target.text) : sheet.target.text);
                } else {
                    return this.qualifySheet(bookIndex, nameEntry.getKind(), ((ExternalSheet) nameEntry.sheets().get(sheetNum)).target.text);
                }
            }
        }
    }

    /**
     * Qualifies text by the kind of the book entry behind bookIndex. Unlike externalRefText it
     * does no range or null checks, so both the entry and its name must exist.
     */
    public String qualifyRef(int bookIndex, String text) {
        CellInfo info = workbook.externalSheets().getExternal(bookIndex);
        NameEntry nameEntry = workbook.names().get(info.externIndex & '\uffff');
        return qualifySheet(bookIndex, nameEntry.getKind(), text);
    }

    /**
     * Behaviour depends on the entry kind. Kinds 0 and 4 put the book's sheet text first and quote
     * only when NameQuoting asks; kind 3 always quotes; kind 2 returns a function name with no
     * prefix; any other kind quotes, when needed, with no prefix. Quoting wraps the name in
     * apostrophes and doubles any inside it.
     */
    private String qualifySheet(int bookIndex, int entryKind, String name) {
        switch (entryKind) {
            case 0: {
                String prefix = sheetNameFor(bookIndex);

                // Strip a 6-character prefix unless syntaxVersion is 2
                if (syntaxVersion != 2 && name.startsWith("")) {
                    return prefix + name.substring(6);
                }

                // Quote if needed
                if (!NameQuoting.needsQuoteName(name, this)) {
                    return prefix + name;
                }

                StringBuilder qualified = new StringBuilder(prefix.length() + name.length() + 8);
                qualified.append(prefix);
                qualified.append('\'');
                qualified.append(StringHelper.replace(name, "'", "''"));
                qualified.append('\'');
                return StringBuilderUtil.asString(qualified);
            }

            case 2: {
                // Strip _xlfn. / _xll. prefixes unless syntaxVersion is 2
                if (name.length() > 5
                        && name.charAt(0) == '_'
                        && (name.charAt(1) | 0x20) == 'x'
                        && (name.charAt(2) | 0x20) == 'l') {

                    // _xlfn. prefix (6 chars)
                    if (name.length() > 6
                            && name.charAt(5) == '.'
                            && (name.charAt(3) | 0x20) == 'f'
                            && (name.charAt(4) | 0x20) == 'n') {
                        // Only the prefix is stripped; under syntaxVersion 2 the name keeps it.
                        if (syntaxVersion != 2) {
                            return name.substring(6);
                        }
                        return name;
                    }

                    // _xll. prefix (5 chars)
                    if (name.charAt(4) == '.'
                            && (name.charAt(3) | 0x20) == 'l') {
                        if (syntaxVersion != 2) {
                            return name.substring(5);
                        }
                        return name;
                    }
                }

                // Built-in function check
                if (syntaxVersion == 2) {
                    // Under syntaxVersion 2, a name matching a known function whose code is below
                    // 485 is returned unchanged.
                    FunctionDef def = FunctionDef.byName(name);
                    if (def != null && def.code() < 485) {
                        return name;
                    }

                    return "" + name;
                }

                return name;
            }

            case 3: {
                // Kind 3 quotes the name whatever it contains.
                String prefix = sheetNameFor(bookIndex);
                StringBuilder qualified = new StringBuilder(prefix.length() + name.length() + 8);
                qualified.append(prefix);
                qualified.append('\'');
                qualified.append(StringHelper.replace(name, "'", "''"));
                qualified.append('\'');
                return StringBuilderUtil.asString(qualified);
            }

            case 4: {
                String prefix = sheetNameFor(bookIndex);
                if (!NameQuoting.needsQuoteName(name, this)) {
                    return prefix + name;
                }

                StringBuilder qualified = new StringBuilder(prefix.length() + name.length() + 8);
                qualified.append(prefix);
                qualified.append('\'');
                qualified.append(StringHelper.replace(name, "'", "''"));
                qualified.append('\'');
                return StringBuilderUtil.asString(qualified);
            }

            default: {
                if (!NameQuoting.needsQuoteName(name, this)) {
                    return name;
                }

                StringBuilder qualified = new StringBuilder(name.length() + 8);
                qualified.append('\'');
                qualified.append(StringHelper.replace(name, "'", "''"));
                qualified.append('\'');
                return StringBuilderUtil.asString(qualified);
            }
        }
    }


    /**
     * Prefix for the file being written, stored under sheetCacheBase. cachedFilePrefix keeps the
     * computed text, so clearing sheetCache does not repeat the file-name work.
     */
    private String currentSheetPrefix() {
        if (sheetCache == null) {
            sheetCache = new HashMap();
        } else {
            Object cached = sheetCache.get(sheetCacheBase);
            if (cached != null) {
                return (String) cached;
            }
        }

        // Prefix built from the file name
        if (cachedFilePrefix == null) {
            // Built from the owner's file name after stripExtension. An empty result gives an
            // empty prefix with no '!'; otherwise '!' is added, with apostrophe quoting when
            // needed. Example: a stripped name O'Neil becomes 'O''Neil'! when NameQuoting asks for
            // quotes, otherwise O'Neil!.
            cachedFilePrefix = FileNameUtils.stripExtension(owner.getFileName());

            if (StringHelper.isEmpty(cachedFilePrefix)) {
                cachedFilePrefix = "";
            } else if (NameQuoting.needsQuoteName(cachedFilePrefix, this)) {
                StringBuilder quoted = new StringBuilder(cachedFilePrefix.length() + 8);
                quoted.append('\'');
                quoted.append(StringHelper.replace(cachedFilePrefix, "'", "''"));
                quoted.append("'!");
                cachedFilePrefix = StringBuilderUtil.asString(quoted);
            } else {
                cachedFilePrefix += "!";
            }
        }

        sheetCache.put(sheetCacheBase, cachedFilePrefix);
        return cachedFilePrefix;
    }


    /**
     * Cached prefix for one sheet of this workbook, keyed nameBase + sheetIndex. refText uses the
     * same keys, so either method can fill an entry the other reads.
     */
    public String sheetPrefix(int sheetIndex) {
        if (sheetCache == null) {
            sheetCache = new HashMap();
        } else {
            Object cached = sheetCache.get(nameBase + sheetIndex);
            if (cached != null) {
                return (String) cached;
            }
        }

        String prefix = rangeText(sheetIndex, sheetIndex);
        sheetCache.put(nameBase + sheetIndex, prefix);
        return prefix;
    }


    /**
     * Cached prefix for an external sheet entry, keyed by the entry index itself. A null entry
     * gives "#REF!", and that result is cached too.
     */
    public String sheetNameFor(int bookIndex) {
        if (sheetCache == null) {
            sheetCache = new HashMap();
        } else {
            Object cached = sheetCache.get(bookIndex);
            if (cached != null) {
                return (String) cached;
            }
        }

        CellInfo info = workbook.externalSheets().getExternal(bookIndex);
        String prefix = refText(info);
        sheetCache.put(bookIndex, prefix);
        return prefix;
    }


    public String refText(CellInfo t) {
        if (t == null) {
            return "#REF!";
        }

        // Entries that point to another book, unless their kind is 1
        int bookIdx = t.externIndex & 0xFFFF;
        // An entry pointing to another book goes to externalSheetRef unless that book's name entry
        // has kind 1; a kind 1 entry is handled like this workbook. An index beyond the name list
        // is an error.
        if (bookIdx != workbook.selfIndex()) {
            if (bookIdx >= workbook.names().getCount()) {
                return "#REF!";
            }

            if (workbook.names().get(bookIdx).getKind() != 1) {
                return externalSheetRef(bookIdx, t.firstSheet & 0xFFFF, t.lastSheet & 0xFFFF);
            }
        }

        int firstSheet = t.firstSheet & 0xFFFF;
        int lastSheet = t.lastSheet & 0xFFFF;

        // A sheet range is built on every call without caching, while a single sheet uses the
        // shared per-sheet cache.
        if (firstSheet != lastSheet) {
            return rangeText(firstSheet, lastSheet);
        }

        // Single sheet — try cache first
        Object cached = sheetCache != null ? sheetCache.get(nameBase + firstSheet) : null;
        if (cached != null) {
            return (String) cached;
        }

        String prefix = rangeText(firstSheet, firstSheet);

        if (sheetCache == null) {
            sheetCache = new HashMap();
        }

        sheetCache.put(nameBase + firstSheet, prefix);
        return prefix;
    }


    /**
     * Sheet prefix for one sheet or a sheet range, quoted when needed
     */
    private String rangeText(int firstSheet, int lastSheet) {
        // 65535 gives #REF!, 65534 gives the current-file prefix, and any other value past the
        // sheet count is an error. The local `out` below shadows the field, so this method never
        // touches formula output.
        if (firstSheet == 65535) {
            return "#REF!";
        }

        if (firstSheet == 65534) {
            return currentSheetPrefix();
        }

        if (firstSheet >= workbook.getCount()) {
            return "#REF!";
        }

        StringBuilder out = new StringBuilder();
        String firstName = workbook.getSheet(firstSheet).getName();
        boolean needsQuotes;

        // Under strict quoting with formulaKind 2, a '$' goes before the prefix, ahead of any
        // opening apostrophe.
        if (strictQuoting) {
            if (formulaKind == 2) {
                out.append('$');
            }
            needsQuotes = NameQuoting.needsQuoteStrict(firstName);
        } else {
            needsQuotes = NameQuoting.needsQuote(firstName, this);
        }

        // A range is quoted as one unit if either name needs it, so Sheet1 and My Sheet give
        // 'Sheet1:My Sheet'!. An end sheet past the sheet count is left out, and only the first
        // name is written.
        if (firstSheet != lastSheet && lastSheet < workbook.getCount()) {
            String lastName = workbook.getSheet(lastSheet).getName();
            if (!needsQuotes) {
                if (strictQuoting) {
                    needsQuotes = NameQuoting.needsQuoteStrict(lastName);
                } else {
                    needsQuotes = NameQuoting.needsQuote(lastName, this);
                }
            }
            firstName += ":" + lastName;
        }

        if (needsQuotes) {
            out.append('\'');
            out.append(StringHelper.replace(firstName, "'", "''"));
            out.append('\'');
        } else {
            out.append(firstName);
        }

        out.append('!');
        return StringBuilderUtil.asString(out);
    }


    /**
     * Sheet prefix for a sheet of another book
     */
    private String externalSheetRef(int bookIndex, int firstSheet, int lastSheet) {
        // Builds the prefix for sheets of another book, ending in '!'. The book part is a bracket
        // number, a path, or the getDdeItems pair, depending on the settings and the entry's kind;
        // the sheet part (suffix) follows it. The local `out` shadows the field.
        NameEntry nameEntry = workbook.names().get(bookIndex);
        String suffix = "";
        StringBuilder out = new StringBuilder();
        boolean needsQuote = false;

        // 65535 gives "#REF" as the sheet part and 65534 gives no sheet part. A sheet name is
        // taken only when external indexing is on or the entry is not external.
        if (firstSheet == 65535) {
            suffix = "#REF";
        } else if (firstSheet != 65534) {
            if (nameEntry.getSheetNames() != null && firstSheet >= 0 && firstSheet < nameEntry.getSheetNames().length) {
                if (externalIndexed || !nameEntry.isExternal()) {
                    suffix = nameEntry.getSheetNames()[firstSheet];

                    if (suffix == null) {
                        suffix = "";
                    } else {
                        // A valid end sheet that differs from the first turns the suffix into
                        // "first:last".
                        if (firstSheet != lastSheet && lastSheet > -1 && lastSheet < nameEntry.getSheetNames().length) {
                            StringBuilder rangeSuffix = new StringBuilder(suffix.length() << 1);
                            rangeSuffix.append(suffix);
                            rangeSuffix.append(':');
                            rangeSuffix.append(nameEntry.getSheetNames()[lastSheet]);
                            suffix = StringBuilderUtil.asString(rangeSuffix);
                        }

                        // Quoting is forced for external indexing with formulaKind 2 and a special
                        // context; otherwise the strict or normal rule decides. The opening
                        // apostrophe is written here, before the book part, so book and sheet
                        // share one pair of quotes.
                        if (externalIndexed && formulaKind == 2 && ((ContextFlags) context).isSpecial()) {
                            needsQuote = true;
                        } else if (strictQuoting) {
                            needsQuote = NameQuoting.needsQuoteStrict(suffix);
                        } else {
                            needsQuote = NameQuoting.needsQuote(suffix, this);
                        }

                        if (needsQuote) {
                            out.append('\'');
                            suffix = StringHelper.replace(suffix, "'", "''");
                        }
                    }
                }
            } else {
                suffix = "#REF";
            }
        }

        if (bracketIndex) {
            // Bracket index format [1], [2], etc.
            if (nameEntry.getKind() != 5) {
                // Uses the same numbering as appendExternalIndex, externalNumbers[bookIndex] or
                // bookIndex + 1, giving for example "[2]Sheet1!". Kind 5 entries get no bracket.
                out.append('[');
                if (externalIndexed) {
                    out.append(externalNumbers[bookIndex]);
                } else {
                    out.append(bookIndex + 1);
                }

                out.append(']');
            }
        } else if (nameEntry.getKind() != 3 && nameEntry.getKind() != 4) {
            if (nameEntry.getKind() != 5) {
                String path = nameEntry.getDisplayPath(owner);
                // With no path and no sheet part the method returns an empty string, not a lone
                // '!'.
                if (StringHelper.isEmpty(path)) {
                    if ("".equals(suffix)) {
                        return "";
                    }
                } else {
                    // If the sheet part already opened quotes, apostrophes are only doubled. An
                    // entry marked as a quoted path is checked with the strict context rule, and
                    // any other entry is always quoted.
                    if (needsQuote) {
                        path = StringHelper.replace(path, "'", "''");
                    } else if (nameEntry.isQuotedPath()) {
                        needsQuote = NameQuoting.needsQuoteStrictContext(path, this);
                        if (needsQuote) {
                            out.append('\'');
                            path = StringHelper.replace(path, "'", "''");
                        }
                    } else {
                        needsQuote = true;
                        out.append('\'');
                        path = StringHelper.replace(path, "'", "''");
                    }

                    // In relative paths, '/' is turned into a backslash.
                    if (!NameEntry.isAbsolutePath(path)) {
                        path = path.replace('/', '\\');
                    }

                    // For the current-file marker the whole path is written. Otherwise the path is
                    // split after its last backslash, ':' or '/', and the file part goes in
                    // brackets. Example: C:\dir\book.xls with sheet S1, on an entry not marked as
                    // a quoted path, gives 'C:\dir\[book.xls]S1'!.
                    if (firstSheet == 65534) {
                        out.append(path);
                    } else {
                        int slashPos = Math.max(path.lastIndexOf('\\'), path.lastIndexOf(':'));
                        slashPos = Math.max(path.lastIndexOf('/'), slashPos);
                        if (slashPos > -1) {
                            out.append(path, 0, slashPos++ + 1);
                            String filename = path.substring(slashPos);
                            out.append('[');
                            out.append(filename);
                            out.append(']');
                        } else if (StringHelper.isEmpty(suffix)) {
                            // With no directory and no sheet part, the path is written alone. For
                            // a non-external entry, the opening apostrophe at index 0 is removed
                            // again if the name needs no quotes.
                            out.append(path);
                            if (needsQuote && !nameEntry.isExternal()) {
                                needsQuote = NameQuoting.needsQuoteName(path, this);
                                if (!needsQuote) {
                                    out.delete(0, 1);
                                }
                            }
                        } else {
                            out.append('[');
                            out.append(path);
                            out.append(']');
                        }
                    }
                }
            }
        } else {
            // Kinds 3 and 4 write the first getDdeItems item, then '|', then the second item
            // quoted when needed.
            String[] ddeItems = nameEntry.getDdeItems();
            out.append(ddeItems[0]);
            out.append("|");
            if (NameQuoting.needsQuoteName(ddeItems[1], this)) {
                out.append('\'');
                out.append(StringHelper.replace(ddeItems[1], "'", "''"));
                out.append('\'');
            } else {
                out.append(ddeItems[1]);
            }
        }

        // The sheet part and any closing apostrophe follow the book part, then '!'.
        out.append(suffix);
        if (needsQuote) {
            out.append('\'');
        }

        out.append('!');
        return StringBuilderUtil.asString(out);
    }


    /**
     * Writes the same book number that bracketed prefixes use.
     */
    public void appendExternalIndex(StringBuilder out, int bookIndex) {
        if (externalIndexed) {
            out.append(externalNumbers[bookIndex]);
        } else {
            out.append(bookIndex + 1);
        }
    }


    /**
     * Appends a book path and sheet name as a sheet prefix ending in '!'
     */
    public void appendPath(String path, String sheet, StringBuilder out) {
        // Writes a prefix from a book path and sheet name. A non-empty path is always quoted, with
        // apostrophes doubled and '/' turned into backslashes; if both path and sheet are empty,
        // nothing is written.
        boolean needsQuotes = false;

        if (StringHelper.isEmpty(path)) {
            if (StringHelper.isEmpty(sheet)) {
                return;
            }
        } else {
            // Path is quoted
            needsQuotes = true;
            out.append('\'');
            path = StringHelper.replace(path, "'", "''").replace('/', '\\');

            if (StringHelper.isEmpty(sheet)) {
                // A path without a sheet gives 'path'!.
                out.append(path);
                out.append("'!");
                return;
            }

            // Check for drive letter
            int slashPos = path.lastIndexOf('\\');
            // With no backslash, a leading drive stays outside the brackets, so C:book.xls with
            // sheet S gives 'C:[book.xls]S'!.
            if (slashPos < 0) {
                if (path.length() > 2 && path.charAt(1) == ':') {
                    out.append(path, 0, 2);
                    path = path.substring(2);
                }
            } else {
                // slashPos + 1 = after the backslash
                out.append(path, 0, slashPos + 1);
                // With a backslash, the directory up to and including it stays outside the
                // brackets, so C:\a\b.xls with sheet S gives 'C:\a\[b.xls]S'!.
                path = path.substring(slashPos + 1);
            }

            // Filename in brackets
            out.append('[');
            out.append(path);
            out.append(']');
        }

        // Without a path, only the sheet name decides quoting, under the strict or normal rule.
        if (!needsQuotes) {
            if (strictQuoting) {
                needsQuotes = NameQuoting.needsQuoteStrict(sheet);
            } else {
                needsQuotes = NameQuoting.needsQuote(sheet, this);
            }

            if (needsQuotes) {
                out.append('\'');
            }
        }

        if (needsQuotes) {
            sheet = StringHelper.replace(sheet, "'", "''");
        }

        out.append(sheet);
        if (needsQuotes) {
            out.append('\'');
        }

        out.append('!');
    }

    // ========================================================================
    // TokenVisitor Implementation
    // ========================================================================

    @Override
    public boolean headerExp() {
        // Returning true stops the scan, so formatInto treats header tokens as unsupported.
        if (Diagnostics.isEnabled()) {
            Diagnostics.log("HeaderExp should not be used directly to build formula string");
        }
        return true;
    }

    @Override
    public boolean headerTbl() {
        if (Diagnostics.isEnabled()) {
            Diagnostics.log("HeaderTbl should not be used directly to build formula string");
        }
        return true;
    }

    // --- Binary arithmetic operators ---

    @Override
    public boolean plus() {
        // Binary operators share prefixOperator, which turns the right operand's placeholder into
        // the operator.
        prefixOperator('+');
        return false;
    }

    @Override
    public boolean minus() {
        prefixOperator('-');
        return false;
    }

    @Override
    public boolean multiply() {
        prefixOperator('*');
        return false;
    }

    @Override
    public boolean divide() {
        prefixOperator('/');
        return false;
    }

    @Override
    public boolean power() {
        prefixOperator('^');
        return false;
    }

    @Override
    public boolean concat() {
        prefixOperator('&');
        return false;
    }

    // --- Comparison operators ---

    @Override
    public boolean lessThan() {
        prefixOperator('<');
        return false;
    }

    @Override
    public boolean lessOrEqual() {
        // Two-character comparisons use the two-character form of prefixOperator.
        prefixOperator('<', '=');  // <=
        return false;
    }

    @Override
    public boolean equal() {
        prefixOperator('=');
        return false;
    }

    @Override
    public boolean greaterOrEqual() {
        prefixOperator('>', '=');  // >=
        return false;
    }

    @Override
    public boolean greaterThan() {
        prefixOperator('>');
        return false;
    }

    @Override
    public boolean notEqual() {
        prefixOperator('<', '>');  // <>
        return false;
    }

    // --- Range/union operators ---

    @Override
    public boolean intersect() {
        // Intersection is written as a space between the operands.
        prefixOperator(' ');
        return false;
    }

    @Override
    public boolean union() {
        // Union writes the placeholder character itself as the operator, except under strict
        // quoting with formulaKind 3, where it writes a space.
        if (strictQuoting && formulaKind == 3) {
            prefixOperator(' ');  // Strict mode emits space
        } else {
            prefixOperator(placeholder);
        }
        return false;
    }

    @Override
    public boolean range() {
        prefixOperator(':');
        return false;
    }

    // --- Unary operators ---

    @Override
    public boolean unaryPlus() {
        // Unary signs use peek, not pop. The sign is inserted after the operand's placeholder and
        // the operand stays on the stack, so "pA" becomes "p-A".
        if (pendingLow == 0) {
            out.insert((Integer) positions.peek() + 1, '+');
        } else {
            int count = FlagOps.writeFlags(pendingLow, scratch, 0);
            scratch[count++] = '+';  // 0x2B
            out.insert((Integer) positions.peek() + 1, scratch, 0, count);
            pendingLow = 0;
        }

        tokens.advanceBy(1);
        return false;
    }

    @Override
    public boolean unaryMinus() {
        if (pendingLow == 0) {
            out.insert((Integer) positions.peek() + 1, '-');
        } else {
            int count = FlagOps.writeFlags(pendingLow, scratch, 0);
            scratch[count++] = '-';  // 0x2D
            out.insert((Integer) positions.peek() + 1, scratch, 0, count);
            pendingLow = 0;
        }

        tokens.advanceBy(1);
        return false;
    }

    // --- Parentheses ---

    @Override
    public boolean parenthesize() {
        // Wraps the top operand: '(' goes after its placeholder and ')' at the end of the buffer.
        // The buffer's end is the operand's end because it was written last, and whitespace from
        // pendingHigh is split as described at that field.
        if (pendingHigh == 0) {
            out.insert((Integer) positions.peek() + 1, '(');  // 0x28
            out.append(')');  // 0x29
        } else {
            int highWord = pendingHigh & 0xFFFF;
            if (highWord != 0) {
                int count = FlagOps.writeFlags(highWord, scratch, 0);
                scratch[count++] = '(';  // 0x28
                out.insert((Integer) positions.peek() + 1, scratch, 0, count);
            } else {
                out.insert((Integer) positions.peek() + 1, '(');  // 0x28
            }

            int argsPart;
            if (pendingHigh < 0) {
                argsPart = 0x8000 | ((pendingHigh & 0x7FFF0000) >> 16);
            } else {
                argsPart = pendingHigh >> 16;
            }

            if (argsPart == 0) {
                out.append(')');  // 0x29
            } else {
                FlagOps.appendFlags(argsPart, out);
                out.append(')');  // 0x29
            }

            pendingHigh = 0;
        }

        tokens.advanceBy(1);
        return false;
    }

    @Override
    public boolean percent() {
        // The percent sign follows the operand directly, with any pending whitespace before it.
        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        out.append('%');
        tokens.advanceBy(1);
        return false;
    }

    // --- Operands ---

    @Override
    public boolean missingArg() {
        // A missing argument is an operand whose only text is its placeholder, so it leaves an
        // empty slot between separators.
        positions.push(out.length());
        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        out.append(placeholder);
        tokens.advanceBy(1);
        return false;
    }

    @Override
    public boolean stringLiteral() {
        // Quotes inside the string are doubled, so He said "hi" becomes "He said ""hi""".
        positions.push(out.length());
        out.append(placeholder);
        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        out.append('"');
        tokens.advanceBy(1);
        // The reader is moved past the one-byte token code before formatValue reads the string.
        String value = tokens.formatValue(false);
        value = StringHelper.replace(value, "\"", "\"\"");
        out.append(value);
        out.append('"');
        return false;
    }

    @Override
    public boolean extendedRef() {
        // The byte after the token code selects the record. Every kind except 25 takes 6 bytes;
        // kind 25 takes 14.
        int pos = tokens.getIndex();
        positions.push(out.length());
        out.append(placeholder);
        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        switch (tokens.getData()[pos + 1]) {
            // Kind 6 is a whole-column reference. The 0-based index at offset 2 is passed as index
            // + 1, and the resulting name is written on both sides of ':'.
            case 6: {
                int colIdx = ByteConverter.readU16(tokens.getData(), pos + 2) & 0xFFFF;
                String colName = NumberParser.columnName(colIdx + 1);
                out.append(colName);
                out.append(':');
                out.append(colName);
                tokens.advanceBy(6);
                break;
            }

            case 7: {
                // Kind 7 looks up a cached entry by the 16-bit key at offset 2 and the byte at
                // offset 4. Text is written only for the two value shapes checked; otherwise only
                // the placeholder remains.
                CellCopyData key = new CellCopyData(tokens.getData()[pos + 4] & 0xFF & 0xFF);
                CellCopyData result = currentRef.getWorkbook().getDataCache().entries
                        .lookup(ByteConverter.readU16(tokens.getData(), pos + 2) & 0xFFFF, key, 4);
                if (result != null) {
                    if (result.kind == 4) {
                        out.append(((ObjectValue) result.value).value);
                    } else if (result.kind == 5 && ((BasicBlock) result.value).kind == 4) {
                        out.append((String) ((BasicBlock) result.value).value);
                    }
                }
                tokens.advanceBy(6);
                break;
            }

            // --- 14-byte record ---
            case 25:
                // Kind 25 is the structured reference that appendExternalRef writes.
                appendExternalRef();
                tokens.advanceBy(14);
                break;

            case 29:
                // Kind 29 is written by the context object, cast by formulaKind 11 or 10. For any
                // other formulaKind only the placeholder remains.
                if (formulaKind == 11) {
                    int colRef = ByteConverter.readInt(tokens.getData(), pos + 2);
                    ((TableWriter) context).write(out, colRef, syntaxVersion == 2);
                } else if (formulaKind == 10) {
                    int colRef = ByteConverter.readInt(tokens.getData(), pos + 2);
                    ((ColumnWriter) context).write(out, colRef);
                }
                tokens.advanceBy(6);
                break;

            // --- Default: unknown scheme, skip 6 bytes ---
            default:
                // Unknown kinds are skipped as 6-byte records.
                tokens.advanceBy(6);
                break;
        }

        return false;
    }

    @Override
    public boolean attribute() {
        // The byte after the token code selects the attribute. Each branch leaves the reader after
        // the whole 4-byte token, except the 0x04 case, where skipExtPart moves the reader.
        tokens.advanceBy(1);
        byte flags = tokens.peekByte();
        if (flags == 0x10) {
            // Attribute 0x10 wraps the top operand in SUM(...) as a one-argument call.
            appendCall("SUM", 1);
            tokens.advanceBy(3);
        } else if (flags == 0x40 || flags == 0x41) {
            // Whitespace attributes are recorded only when keeping whitespace; otherwise they are
            // skipped.
            if (!keepSpaces) {
                tokens.advanceBy(3);
                return false;
            }

            // keepSpaces mode: parse whitespace info
            tokens.advanceBy(1);
            // A type byte comes first, then a count byte. The count is OR-ed into the byte of
            // pendingLow or pendingHigh that the type selects, so two attributes of the same type
            // before one operand combine bitwise.
            byte whitespaceType = tokens.peekByte();
            tokens.advanceBy(1);
            switch (whitespaceType) {
                case 0:
                case 6:
                    pendingLow |= tokens.peekByte();
                    break;
                case 1:
                    pendingLow |= ((tokens.peekByte() & 0xFF) << 8);
                    break;
                case 2:
                    pendingHigh |= tokens.peekByte();
                    break;
                case 3:
                    pendingHigh |= ((tokens.peekByte() & 0xFF) << 8);
                    break;
                case 4: {
                    pendingHigh |= ((tokens.peekByte() & 0xFF) << 16);
                    break;
                }

                case 5: {
                    pendingHigh |= ((tokens.peekByte() & 0xFF) << 24);
                    break;
                }
            }

            tokens.advanceBy(1);
        } else if (flags == 0x04) {
            // Steps back one byte so that skipExtPart starts at the attribute byte.
            tokens.advanceBy(-1);
            tokens.skipExtPart();
        } else {
            tokens.advanceBy(3);
        }

        return false;
    }

    @Override
    public boolean error() {
        // One code byte follows the token code and is written as the error text.
        positions.push(out.length());
        out.append(placeholder);
        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        tokens.advanceBy(1);
        byte code = tokens.peekByte();
        out.append(formatErrorCode(code));
        tokens.advanceBy(1);
        return false;
    }

    @Override
    public boolean boolLiteral() {
        positions.push(out.length());
        out.append(placeholder);
        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        tokens.advanceBy(1);
        // Any non-zero byte counts as true.
        boolean value = tokens.peekByte() != 0;
        out.append(formatBool(value));
        tokens.advanceBy(1);
        return false;
    }

    @Override
    public boolean intLiteral() {
        positions.push(out.length());
        out.append(placeholder);
        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        // A 16-bit value follows the token byte, 3 bytes in all.
        out.append(ByteConverter.readU16(tokens.getData(), tokens.getIndex() + 1));
        tokens.advanceBy(3);
        return false;
    }

    @Override
    public boolean doubleLiteral() {
        positions.push(out.length());
        out.append(placeholder);
        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        // An 8-byte double follows the token byte, 9 bytes in all.
        appendNumber(ByteConverter.readDouble(tokens.getData(), tokens.getIndex() + 1), out);
        tokens.advanceBy(9);
        return false;
    }

    @Override
    public boolean array() {
        // The array's values come from the reader after prepare. The row and column counts are
        // packed in one long, with rows in the upper 32 bits.
        positions.push(out.length());
        out.append(placeholder);
        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        tokens.prepare();

        long packed = tokens.getLongValue();
        int rowCount = (int) ((packed >> 32) & 0xFFFFFFFFL);
        int colCount = (int) (packed & 0xFFFFFFFFL);
        // A zero row count writes no braces, leaving only the placeholder.
        if (rowCount == 0) {
            out.append("");
            return false;
        }

        out.append('{');
        // Each value is followed by the column separator. At the end of a row the last separator
        // becomes the row separator, and after the last row it becomes '}'. A 1x2 array of 1 and 2
        // therefore ends as {1c2}, with c the column separator.
        for (; rowCount > 0; rowCount--) {
            for (int col = colCount; col > 0; col--) {
                Value val = tokens.getRefType();
                switch (val.type()) {
                    case 1:  // NUMERIC
                        appendNumber(((NumberValue) val).value(), out);
                        break;

                    case 2:  // STRING
                        out.append('"');
                        out.append(StringHelper.replace(((QName2) val).value(), "\"", "\"\""));
                        out.append('"');
                        break;

                    case 3:  // BOOLEAN
                        out.append(formatBool(((BooleanValue) val).booleanValue()));
                        break;

                    case 4:  // ERROR
                        out.append(localize(((ErrorValues) val).value()));
                        break;

                    // Empty values write nothing, so their separators end up next to each other.
                    case 5:  // EMPTY
                        break;

                    default: {
                        // Unknown/invalid — diagnostic
                        StringBuilder diag = new StringBuilder();
                        // Values of unknown type are logged and leave an empty slot.
                        diag.append("Invalid item of array[");
                        val.appendTo(diag, this);
                        diag.append(']');
                        log(diag);
                        break;
                    }
                }

                out.append(columnSeparator);
            }

            // Replace trailing column separator with row separator
            out.setCharAt(out.length() - 1, rowSeparator);
        }

        // Replace trailing row separator with closing brace
        out.setCharAt(out.length() - 1, '}');
        return false;
    }

    @Override
    public boolean function() {
        // Fixed-argument function. A 16-bit code follows the token byte, 3 bytes in all, and the
        // argument count comes from the signature's minimum.
        byte[] data = tokens.getData();
        int pos = tokens.getIndex() + 1;
        int code = ByteConverter.readU16(data, pos) & 0xFFFF;
        FunctionDef def = FunctionDef.byCode(code);

        // An unknown code stops the scan as unsupported.
        if (def == null) {
            // Unknown function code
            return true;
        }

        // This code is written as a one-argument call whose name depends on the settings; under
        // file format 5 it is WIDECHAR.
        if (def.code() == 0xD7) {  // 0xD7 = 215
            String funcName = "";
            if (strictQuoting && syntaxVersion == 2) {
                funcName = "";
            } else if (owner.getFileFormat() == 5) {
                funcName = "WIDECHAR";
            }

            appendCall(funcName, 1);
            tokens.advanceBy(3);
            return false;
        }

        int paramCount = def.signature().minArgs();
        // If the stack holds fewer operands than needed, the count is lowered to what is there so
        // later pops stay within the stack.
        if (positions.size() < paramCount) {
            StringBuilder diag = new StringBuilder();
            diag.append(StringDecryptor.decrypt(new byte[]{}));
            diag.append(def.name());
            diag.append(" function: expected ");
            diag.append(paramCount);
            diag.append(" but was ");
            diag.append(positions.size());
            warn(diag);
            paramCount = positions.size();
        }

        // With extended functions, codes with bit 0x8000 and the listed codes go through
        // openOrClose, which removes the call and its arguments from the text. Other codes are
        // written as named calls.
        if (extendedFunctions && formulaKind == 1 && owner.settings().hasExtendedFunctions()) {
            // Extended formula format
            if ((def.code() & 0x8000) != 0) {
                openOrClose(paramCount);
            } else {
                // These functions are written without their name
                switch (def.code()) {
                    case 53:
                    case 186:
                    case 223:
                    case 225:
                    case 254:
                    case 256:
                    case 257:
                    case 265:
                    case 266:
                        openOrClose(paramCount);
                        break;

                    default:
                        appendCall(def.name(), paramCount);
                        break;
                }
            }
        } else {
            appendCall(def.name(), paramCount);
        }

        tokens.advanceBy(3);
        return false;
    }

    @Override
    public boolean varFunction() {
        // Variable-argument function. The argument count byte is at offset 1 and the 16-bit
        // function id at offset 2, 4 bytes in all.
        byte[] data = tokens.getData();
        int funcIndex = tokens.getIndex();
        int paramCount = data[funcIndex + 1] & 0xFF;
        int funcID = ByteConverter.readU16(data, funcIndex + 2) & 0xFFFF;
        if (positions.size() < paramCount) {
            StringBuilder diag = new StringBuilder();
            diag.append(StringDecryptor.decrypt(new byte[]{}));
            diag.append(funcID);
            diag.append("]: expected ");
            diag.append(paramCount);
            diag.append(" but was ");
            diag.append(positions.size());
            warn(diag);
            paramCount = positions.size();
        }

        // Id 255 takes the function name from the text of its first argument, which is already in
        // out ahead of the other arguments.
        if (funcID == 255) {
            // The function name is the first argument
            if (paramCount == 1) {
                // With one argument, the name stands alone and is translated in place when
                // localizing; "(" is written here and ")" below.
                if (localizedNames) {
                    int startPos = (Integer) positions.peek() + 1;
                    int len = out.length() - startPos;
                    appendNameText(startPos, len);
                }

                out.append('(');
            } else {
                int parenPos;
                if (paramCount == 2) {
                    // Pop first position, check for special name patterns
                    parenPos = (Integer) positions.pop();
                    // With two arguments, parenPos is the second argument's placeholder, right
                    // after the name text.
                    if (syntaxVersion != 2) {
                        int startPos = (Integer) positions.peek() + 1;
                        int len = parenPos - startPos;

                        // Check for _xlfn.SINGLE prefix
                        if (len == 6 || len > 6 && out.charAt(parenPos - 6) == '.') {
                            // The name SINGLE and its following placeholder, len + 1 characters,
                            // are replaced by '@', so "pSINGLEpA1" becomes "p@A1". No ')' is
                            // added.
                            String name = FunctionDef.substringOf(out, startPos, len);
                            if (LicenseConstants.sameText(name, "SINGLE")) {
                                LicenseConstants.replaceRange(out, startPos, len + 1, "@");
                                tokens.advanceBy(4);
                                return false;
                            }
                        }

                        // Check for _xlfn.ANCHORARRAY prefix
                        if (len == 11 || len > 11 && out.charAt(parenPos - 11) == '.') {
                            // ANCHORARRAY and its placeholder are removed and '#' is added after
                            // the argument, so "pANCHORARRAYpA1" becomes "pA1#".
                            String name = FunctionDef.substringOf(out, startPos, len);
                            if (LicenseConstants.sameText(name, "ANCHORARRAY")) {
                                LicenseConstants.replaceRange(out, startPos, len + 1, "");
                                out.append('#');
                                tokens.advanceBy(4);
                                return false;
                            }
                        }

                        // A '?' right before the placeholder stops the scan as unsupported.
                        if (parenPos > 0 && out.charAt(parenPos - 1) == '?') {
                            return true;  // Signal unsupported
                        }
                    } else {
                        if (parenPos > 0 && out.charAt(parenPos - 1) == '?') {
                            return true;  // Signal unsupported
                        }
                    }
                } else {
                    // With more than two arguments, the stack is popped down to two entries and
                    // then once more for the second argument's placeholder. With 4 arguments that
                    // is two pops, then one more.
                    do {
                        positions.pop();
                    } while (--paramCount != 2);
                    parenPos = (Integer) positions.pop();
                    if (parenPos > 0 && syntaxVersion == 2 && out.charAt(parenPos - 1) == '?'
                            && bracketIndex && versionCode != 16) {
                        return true;  // Signal unsupported
                    }
                }

                // Replace the placeholder with '(' and localize the name
                out.setCharAt(parenPos, '(');

                // The name's placeholder at parenPos is now '(', so "pFpApB" reads "pF(ApB" and
                // gets its ')' below. The name lies between the start entry and parenPos, which is
                // the range passed for translation.
                if (localizedNames) {
                    int startPos = (Integer) positions.peek() + 1;
                    int len = parenPos - startPos;
                    appendNameText(startPos, len);
                }
            }

            // Flush pending flags and close
            if (pendingLow != 0) {
                // Leading whitespace goes right after the start placeholder, before the name.
                int count = FlagOps.writeFlags(pendingLow, scratch, 0);
                pendingLow = 0;
                out.insert((Integer) positions.peek() + 1, scratch, 0, count);
            }

            // Only the upper half of pendingHigh is used here, written before ')'.
            if ((pendingHigh & 0xFFFF0000) != 0) {
                int argsPart;
                if (pendingHigh < 0) {
                    argsPart = 0x8000 | ((pendingHigh & 0x7FFF0000) >> 16);
                } else {
                    argsPart = pendingHigh >> 16;
                }

                pendingHigh = 0;
                FlagOps.appendFlags(argsPart, out);
                out.append(')');
            } else {
                out.append(')');
            }
        } else if (extendedFunctions && formulaKind == 1 && owner.settings().hasExtendedFunctions()) {
            // The same extended-function rule as in function(), with a longer list of codes;
            // unknown codes also go to openOrClose.
            if ((funcID & 0x8000) != 0) {
                openOrClose(paramCount);
            } else {
                switch (funcID) {
                    case 54:
                    case 55:
                    case 84:
                    case 145:
                    case 146:
                    case 147:
                    case 149:
                    case 150:
                    case 151:
                    case 152:
                    case 153:
                    case 154:
                    case 155:
                    case 156:
                    case 157:
                    case 158:
                    case 159:
                    case 161:
                    case 185:
                    case 187:
                    case 188:
                    case 224:
                    case 226:
                    case 248:
                    case 251:
                    case 253:
                    case 258:
                    case 259:
                    case 260:
                    case 262:
                    case 263:
                    case 264:
                    case 267:
                        openOrClose(paramCount);
                        break;

                    default:
                        FunctionDef def = FunctionDef.byCode(funcID);
                        if (def == null) {
                            // Unknown function code
                            openOrClose(paramCount);
                            break;
                        }

                        appendCall(def.name(), paramCount);
                        break;
                }
            }
        } else {
            FunctionDef def = FunctionDef.byCode(funcID);
            if (def == null) {
                // Unknown function code
                if (syntaxVersion == 2) {
                    // An unknown id is removed from the text under syntaxVersion 2. Otherwise it
                    // is named MACRO when bit 0x8000 is set and UNKNOWN when it is not.
                    openOrClose(paramCount);
                } else {
                    if ((funcID & 0x8000) != 0) {
                        appendCall("MACRO", paramCount);
                    } else {
                        appendCall("UNKNOWN", paramCount);
                    }
                }
            } else {
                appendCall(def.name(), paramCount);
            }
        }

        tokens.advanceBy(4);
        return false;
    }

    @Override
    public boolean name() {
        // Defined-name token; when the array flag is set, the reader writes the name itself.
        positions.push(out.length());
        out.append(placeholder);
        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        if (tokens.getArrayFlag()) {
            tokens.appendReference(out, this);
            return false;
        }

        tokens.advanceIndex();
        int index = tokens.readRefIndex();

        // Check name cache
        if (nameCache == null) {
            // The cache is keyed by the index read from the token. A hit skips every lookup,
            // localization included.
            nameCache = new HashMap();
        } else {
            Object cached = nameCache.get(index);
            if (cached != null) {
                out.append(cached);
                return false;
            }
        }

        // Look up name entry
        String displayName;
        // An index past the defined names becomes a localized "#NAME?", which is cached like a
        // real name.
        if (index >= 0 && index < workbook.definedNames().getCount()) {
            SheetNameTable entry = workbook.definedNames().get(index);
            String entryName = entry.target.text;

            // Kind 0 names are translated when localizing. Others are quoted, with apostrophes
            // doubled, when quoteSheetNames is on and NameQuoting asks for it.
            if (entry.kind() == 0) {
                if (localizedNames) {
                    displayName = owner.settings().localizer().translateName(entryName);
                } else if (syntaxVersion == 2) {
                    displayName = "" + entryName;
                } else {
                    displayName = entryName;
                }
            } else {
                // Strip 6-character prefixes unless syntaxVersion is 2
                if (syntaxVersion != 2) {
                    if (entryName.startsWith("")) {
                        entryName = entryName.substring(6);
                        if (entryName.startsWith("")) {
                            entryName = entryName.substring(6);
                        }
                    } else if (entryName.startsWith("")) {
                        entryName = entryName.substring(6);
                    }
                }

                // Quote if needed
                if (quoteSheetNames && NameQuoting.needsQuoteName(entryName, this)) {
                    StringBuilder quoted = new StringBuilder(entryName.length() + 8);
                    quoted.append('\'');
                    quoted.append(StringHelper.replace(entryName, "'", "''"));
                    quoted.append('\'');
                    displayName = StringBuilderUtil.asString(quoted);
                } else {
                    displayName = entryName;
                }
            }
        } else {
            // Invalid index
            displayName = localize("#NAME?");
        }

        // The cache has no size bound and lasts until dispose.
        nameCache.put(index, displayName);
        out.append(displayName);
        return false;
    }

    @Override
    public boolean nameToken() {
        // Operand objects from the reader write their own text through appendOperand.
        appendOperand(tokens.peekNameToken());
        return false;
    }

    @Override
    public boolean refToken() {
        appendOperand(tokens.peekAreaToken());
        return false;
    }

    @Override
    public boolean memArea() {
        // Memory tokens push no operand and write nothing; only the reader's skip method runs.
        tokens.skipMemArea();
        return false;
    }

    @Override
    public boolean memError() {
        tokens.skipMemError();
        return false;
    }

    @Override
    public boolean memNoMem() {
        tokens.skipMemNoMem();
        return false;
    }

    @Override
    public boolean memFunc() {
        tokens.skipMemFunc();
        return false;
    }

    @Override
    public boolean refError() {
        // An invalid 2D reference writes a localized "#REF!" as its operand.
        positions.push(out.length());
        out.append(placeholder);
        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        out.append(localize("#REF!"));
        tokens.skipArea2d();
        return false;
    }

    @Override
    public boolean areaError() {
        positions.push(out.length());
        out.append(placeholder);
        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        out.append(localize("#REF!"));
        tokens.skipArea3dToken();
        return false;
    }


    @Override
    public boolean ref() {
        // References are built relative to the current row and column.
        appendOperand(tokens.makeRef(currentRow, currentCol));
        return false;
    }


    @Override
    public boolean area() {
        appendOperand(tokens.makeArea(currentRow, currentCol));
        return false;
    }


    @Override
    public boolean memAreaN() {
        tokens.skipMemAreaN();
        return false;
    }


    @Override
    public boolean memNoMemN() {
        tokens.skipMemNoMemN();
        return false;
    }

    @Override
    public boolean externalName() {
        positions.push(out.length());
        out.append(placeholder);
        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        // When the array flag is set, the reader writes the external name itself.
        if (tokens.getArrayFlag()) {
            tokens.appendExternalName(out, this);
            return false;
        }

        tokens.advanceIndex();
        int bookIdx = tokens.readU16();
        int nameIdx = tokens.readRefIndex();
        // The key packs the book index into the upper 32 bits and the name index into the lower
        // 32, so book 1 and name 3 give 0x100000003.
        long key = ((long) bookIdx << 32) | nameIdx;

        if (nameCache == null) {
            nameCache = new HashMap();
        } else {
            Object cached = nameCache.get(key);
            if (cached != null) {
                out.append(cached);
                return false;
            }
        }

        // The resolved text, including "#REF!", is cached under the pair key.
        String qualifiedName = externalRefText(bookIdx, nameIdx);
        nameCache.put(key, qualifiedName);
        out.append(qualifiedName);
        return false;
    }

    @Override
    public boolean refDeref() {
        // When the array flag is set, the reader writes the area prefix, moves 2 bytes, and the
        // reader's next operand then writes itself.
        if (tokens.getArrayFlag()) {
            positions.push(out.length());
            out.append(placeholder);
            if (pendingLow != 0) {
                FlagOps.appendFlags(pendingLow, out);
                pendingLow = 0;
            }

            tokens.appendAreaRef(out, this);
            tokens.advanceBy(2);
            tokens.peekNameToken().appendTo(out, this);
            return false;
        }

        // Otherwise the reader builds the operand from its buffer.
        appendOperand(tokens.readRefFromBuffer(this));
        return false;
    }

    @Override
    public boolean areaDeref() {
        if (tokens.getArrayFlag()) {
            positions.push(out.length());
            out.append(placeholder);
            if (pendingLow != 0) {
                FlagOps.appendFlags(pendingLow, out);
                pendingLow = 0;
            }

            tokens.appendAreaRef(out, this);
            tokens.advanceBy(2);
            tokens.peekAreaToken().appendTo(out, this);
            return false;
        }

        appendOperand(tokens.readAreaFromBuffer(this));
        return false;
    }


    @Override
    public boolean refError3d() {
        positions.push(out.length());
        out.append(placeholder);
        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        // The array flag is switched off for the skip and restored afterwards, so the skip runs in
        // its non-array form before the area text is written.
        if (tokens.getArrayFlag()) {
            tokens.setArrayFlag(false);
            tokens.skipRefAndFix2();
            tokens.setArrayFlag(true);
            tokens.appendAreaRef(out, this);
            out.append(localize("#REF!"));
            return false;
        } else {
            // Non-array: look up sheet name
            int bookIndex = ByteConverter.readU16(tokens.getData(), tokens.getIndex() + 1) & 0xFFFF;

            // The book index is read before the skip, which moves the reader's index. Under
            // syntaxVersion 2, a missing or deleted entry gives "#REF!" with no prefix.
            tokens.skipRefAndFix2();
            if (syntaxVersion == 2) {
                CellInfo info = workbook.externalSheets().getExternal(bookIndex);
                if (info == null || info.isDeleted(workbook)) {
                    out.append(localize("#REF!"));
                    return false;
                }
            }

            // Sheet name + #REF!
            out.append(sheetNameFor(bookIndex));
            out.append(localize("#REF!"));
            return false;
        }
    }

    @Override
    public boolean areaError3d() {
        positions.push(out.length());
        out.append(placeholder);
        if (pendingLow != 0) {
            FlagOps.appendFlags(pendingLow, out);
            pendingLow = 0;
        }

        if (tokens.getArrayFlag()) {
            tokens.skipAreaAndFix2();
            tokens.appendAreaRef(out, this);
            out.append(localize("#REF!"));
            return false;
        } else {
            // Non-array: look up sheet name
            int bookIndex = ByteConverter.readU16(tokens.getData(), tokens.getIndex() + 1) & 0xFFFF;

            // Works like refError3d, except that the syntaxVersion 2 check looks for a first sheet
            // of 65535.
            tokens.skipAreaAndFix2();
            if (syntaxVersion == 2) {
                CellInfo info = workbook.externalSheets().getExternal(bookIndex);
                if (info == null || (info.firstSheet & 0xFFFF) == 65535) {
                    out.append(localize("#REF!"));
                    return false;
                }
            }

            out.append(sheetNameFor(bookIndex));
            out.append(localize("#REF!"));
            return false;
        }
    }

    @Override
    public boolean unsupported() {
        // Stops the scan, and formatInto then writes the diagnostic.
        return true;
    }
}
