/*
 * Turns formula text into a token tree and then into bytes, and resolves the sheet, external book,
 * defined-name and error-literal references that tree needs. parseFormula skips an optional
 * leading '=' and hands the characters to parseTokens, which runs parseExpression. That method
 * scans one character at a time and pushes operands and operators on operandStack, while
 * flushNumber, startText and appendEscapedChar turn the characters between tokenStart and scanPos
 * into number or name tokens. popOperand folds the stack into operator trees by precedence at each
 * closing character and at the end, and the finished tree is prepared and serialized into a
 * BasicHeaderSet whose bytes are returned, or null after an error message was recorded. Lazily
 * built maps cache sheet tokens, external book indexes, defined names and error codes until
 * dispose.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.engine.formula.runtime.util.StringBuilderUtil;
import com.belvovio.metadata.internal.cells.engine.formula.runtime.util.StringHelper;
import com.belvovio.metadata.internal.cells.engine.formula.runtime.util.collections.ListUtil;
import com.belvovio.metadata.internal.cells.engine.formula.system.util.ByteWriter;
import com.belvovio.metadata.internal.cells.engine.formula.system.util.Diagnostics;
import com.belvovio.metadata.internal.cells.engine.formula.system.util.HashMapFactory;
import com.belvovio.metadata.internal.cells.engine.formula.system.util.LicenseConstants;
import com.belvovio.metadata.internal.cells.engine.formula.system.util.PathUtil;
import com.belvovio.metadata.internal.cells.engine.formula.system.util.StringDecryptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * Scanner state lives in fields, so one instance scans one formula at a time; resetState must run
 * before each scan, and parseTokens and tokenize both call it first.
 */
class ErrorReporter extends FormulaTokenBase {
    byte kind = -1;
    /**
     * Limit set by the begin*Formula methods: 64 for cell, array and shared formulas, 32 for every
     * other kind; getEffectivePrecedence may raise 64 to 96.
     */
    int maxPrecedence = 64;
    /**
     * Cleared by resetState at the start of each scan and read by getEffectivePrecedence together
     * with isArrayFormula.
     */
    boolean hasReferenceResult = false;
    boolean isArrayFormula = false;
    boolean parsedArray = false;
    boolean parsedReference = false;
    boolean strictMode = false;
    boolean allowCrossSheet = true;
    boolean useRoundingPrecision;
    WorkbookContext workbookContext;
    /**
     * Maps a sheet name, the '#REF!' key or a resolved name text to its extern-sheet
     * ExpressionToken; null until initNameCache runs, and once it exists hasName answers from its
     * keys alone.
     */
    private HashMap nameCache;
    /**
     * Maps file names, paths relative to currentFilePath, encoded targets and, for fileFormat 1,
     * bracketed numbers such as "[2]" to positions in the external book list; filled on the first
     * resolveExternalIndex call.
     */
    private HashMap externalIndexCache;
    /**
     * Localized error text with a leading '#' mapped to its byte code; built by getErrorCode on
     * first use.
     */
    private HashMap errorCodeMap;
    /**
     * Defined-name tokens found by findDefinedName or stored by putDefinedName, keyed by the name
     * exactly as passed in.
     */
    private HashMap definedNameCache;
    /**
     * Upper-cased localized error texts for lenient syntax, built on the first '#' that is read; a
     * zero-length table is kept when every localized text equals its own spelling.
     */
    private char[][] errorLiterals;
    /**
     * Directory prefix, with backslashes and a trailing backslash, that resolveExternalIndex
     * removes from paths before a lookup; null when no directory is known.
     */
    private String currentFilePath;
    /**
     * True until a '#REF!' entry is placed in nameCache; it only turns false after nameCache
     * exists, so resolveName can use the map whenever it skips the lazy build.
     */
    private boolean resolveRefAsName = true;
    /**
     * Number of sheet entries added to nameCache; when it equals the sheet count, getNameRefByText
     * treats the cache as complete and skips the sheet search.
     */
    private int cachedNameCount = 0;
    /**
     * Infix sequence of operands and operators in the order they were read, the most recent on
     * top; popOperand folds it from the top down.
     */
    private final Stack operandStack = new Stack<>();
    /**
     * Saved outer values of pendingDepth while nested '@' markers are pending.
     */
    private final Stack depthStack = new Stack<>();
    /**
     * Characters being scanned; formulaEnd is the exclusive end, and scanning may begin after a
     * leading '='.
     */
    private char[] formulaChars;
    private int formulaEnd;
    /**
     * Index of the character being examined; handlers that read ahead move it forward and then
     * step it back where the loop's own increment must land on the next character.
     */
    private int scanPos;
    /**
     * Start of the pending token; the characters from tokenStart up to scanPos form the next name
     * or number unless text collection has copied them into tokenText.
     */
    private int tokenStart;
    /**
     * Builder reused from token to token; collectingText is set once a token's text differs from
     * its raw characters, for example after an escaped quote or a dropped carriage return.
     */
    private StringBuilder tokenText;
    private boolean collectingText;
    /**
     * True while digits and a decimal separator are read as a numeric literal; resetNumberState
     * clears it, after which the same characters are read as a name.
     */
    private boolean collectingNumber;
    /**
     * Significant digits kept in intPart and fracPart together; capped at 15, after which further
     * integer digits only raise exponentDigits and further fraction digits are dropped.
     */
    private int digitCount = 0;
    /**
     * Integer digits read so far; -1 before the first digit.
     */
    private long intPart = -1L;
    /**
     * Integer digits beyond the 15 kept ones, applied later as an extra power of ten.
     */
    private int exponentDigits = 0;
    /**
     * Fraction digits as an integer; -1 while no decimal separator has been read.
     */
    private long fracPart = -1L;
    /**
     * Positions after the separator, leading zeros included, so the fraction's value is fracPart /
     * 10^fracDigits.
     */
    private int fracDigits = 0;
    /**
     * Exponent magnitude; -1 until an 'E' is read inside a number.
     */
    private int exponentValue = -1;
    private boolean negativeExponent = false;
    /**
     * Operand stack size recorded at the latest '@'; the token whose removal brings the stack back
     * to this size is the one the '@' applies to; -1 when none is pending.
     */
    private int pendingDepth = -1;

    /**
     * Each constructor reads useRoundingPrecision from the context's formula options, which
     * decides whether whitespace is recorded on tokens.
     */
    public ErrorReporter(DocumentContext context, int type, boolean isShared, int baseRow, boolean rel) {
        super(context, type, isShared, baseRow, rel);
        useRoundingPrecision = context.options.formulaOptions.isUseRoundingPrecision();
    }

    public ErrorReporter(DocumentContext context, int type, boolean isShared, int baseRow) {
        // Without an explicit flag the last argument is true unless the context is in
        // compatibility mode.
        super(context, type, isShared, baseRow, !context.isCompatibilityMode());
        useRoundingPrecision = context.options.formulaOptions.isUseRoundingPrecision();
    }

    public ErrorReporter(DocumentContext context, int type, boolean isShared) {
        // The base row defaults to 255 here and in the sheet constructor.
        super(context, type, isShared, 255, !context.isCompatibilityMode());
        useRoundingPrecision = context.options.formulaOptions.isUseRoundingPrecision();
    }

    public ErrorReporter(HtmlEncoder sheet, int type, boolean isShared) {
        // Takes the document context from the sheet and, unlike the other constructors, makes that
        // sheet the current one.
        super(sheet.getDocumentContext(), type, isShared, 255, !sheet.getParentContext().isCompatibilityMode());
        useRoundingPrecision = sheet.getDocumentContext().options.formulaOptions.isUseRoundingPrecision();
        setSheet(sheet);
    }

    @Override
    public void dispose() {
        // Empties and drops every lazily built map; getErrorCode and resolveExternalIndex rebuild
        // theirs on the next call, and resolveExternalIndex recomputes currentFilePath at that
        // point.
        super.dispose();
        if (nameCache != null) {
            nameCache.clear();
            nameCache = null;
        }
        if (externalIndexCache != null) {
            externalIndexCache.clear();
            externalIndexCache = null;
        }
        if (errorCodeMap != null) {
            errorCodeMap.clear();
            errorCodeMap = null;
        }
        if (definedNameCache != null) {
            definedNameCache.clear();
            definedNameCache = null;
        }
        errorLiterals = null;
    }

    /**
     * Creates the token bytes that reference a cell.
     *
     * @param col     The column of the reference.
     * @param row     The row of the reference.
     * @param compact True for the short (7 byte) form.
     * @param flag    The byte stored in the token.
     * @return The token byte array.
     */
    public static byte[] encodeRefToken(int col, int row, boolean compact, byte flag) {
        // Short form: 7 bytes with 5 at index 0, the flag at 2, the column as a short at 3 and the
        // row cast to one byte at 5, so row 300 is stored as 44. Long form: 15 bytes with 7 at
        // index 0, the flag at 4, the column as an int at 5 and the row as a short at 9. Every
        // other byte stays zero.
        if (compact) {
            byte[] data = new byte[7];
            data[0] = 5;
            data[2] = flag;
            ByteWriter.writeShort(data, 3, (short) col);
            data[5] = (byte) row;
            return data;
        }
        byte[] data = new byte[15];
        data[0] = 7;
        data[4] = flag;
        ByteWriter.writeInt(data, 5, col);
        ByteWriter.writeShort(data, 9, (short) row);
        return data;
    }

    @Override
    public void beginCellFormula() {
        super.beginCellFormula();
        // Cell formulas use the 64 limit; beginArrayFormula and beginSharedFormula do the same,
        // while every other begin method sets 32.
        maxPrecedence = 64;
    }

    @Override
    public int getTokenClass() {
        return 1;
    }

    @Override
    public void beginArrayFormula() {
        super.beginArrayFormula();
        maxPrecedence = 64;
    }

    @Override
    public void beginNameFormula() {
        super.beginNameFormula();
        maxPrecedence = 32;
    }

    @Override
    public void beginValidationFormula() {
        super.beginValidationFormula();
        maxPrecedence = 32;
    }

    @Override
    public void beginChartFormula() {
        super.beginChartFormula();
        maxPrecedence = 32;
    }

    @Override
    public void beginTableFormula() {
        super.beginTableFormula();
        maxPrecedence = 32;
    }

    @Override
    public void beginControlFormula() {
        super.beginControlFormula();
        maxPrecedence = 32;
    }

    @Override
    public void beginSharedFormula() {
        super.beginSharedFormula();
        maxPrecedence = 64;
    }

    @Override
    public void beginConditionalFormula() {
        super.beginConditionalFormula();
        maxPrecedence = 32;
    }

    @Override
    public void beginExternalFormula() {
        super.beginExternalFormula();
        maxPrecedence = 32;
    }

    @Override
    public void beginPivotFormula() {
        super.beginPivotFormula();
        maxPrecedence = 32;
    }

    @Override
    public void beginHyperlinkFormula() {
        super.beginHyperlinkFormula();
        maxPrecedence = 32;
    }

    @Override
    public void beginDefaultFormula() {
        super.beginDefaultFormula();
        maxPrecedence = 32;
    }

    public int getEffectivePrecedence() {
        // 96 is returned only for an array formula with a reference result under the 64 limit;
        // with isArrayFormula and hasReferenceResult set but maxPrecedence 32 the result stays 32.
        return isArrayFormula && hasReferenceResult && maxPrecedence == 64 ? 96 : maxPrecedence;
    }

    public boolean hasName(String name) {
        // Once nameCache exists any key counts, including '#REF!' and names stored by resolveName
        // or putName; before that, each sheet name is compared through
        // LicenseConstants.equalsIgnoreCase, last sheet first.
        if (nameCache != null) {
            return nameCache.containsKey(name);
        }
        for (int i = document.getCount() - 1; i > -1; i--) {
            if (LicenseConstants.equalsIgnoreCase(document.getSheet(i).getName(), name)) {
                return true;
            }
        }
        return false;
    }

    public ExpressionToken getSelfRef() {
        // Extern-sheet index of the workbook itself, narrowed to a short for the token.
        return ExpressionToken.ofIndex((short) document.getExternSheets().getIndex(document.getSelfIndex(), true));
    }

    public ExpressionToken getCurrentNameRef() {
        // The token is cached under the current sheet's name and counted in cachedNameCount;
        // without a cache a new token is built on every call.
        if (nameCache != null) {
            Object rawNameRef = nameCache.get(currentSheet.getName());
            if (rawNameRef != null) {
                return (ExpressionToken) rawNameRef;
            }
            ExpressionToken expr = ExpressionToken.ofIndex((short) document.getExternSheets().getIndex(document.getSelfIndex(), currentSheet.getIndex(), currentSheet.getIndex(), true));
            nameCache.put(currentSheet.getName(), expr);
            cachedNameCount++;
            return expr;
        }
        return ExpressionToken.ofIndex((short) document.getExternSheets().getIndex(document.getSelfIndex(), currentSheet.getIndex(), currentSheet.getIndex(), true));
    }

    public ExpressionToken getRefAt(int sheetIndex) {
        // Same caching as getCurrentNameRef, keyed by the name of the sheet at sheetIndex.
        if (nameCache != null) {
            String sheetName = document.getSheet(sheetIndex).getName();
            Object rawNameRef = nameCache.get(sheetName);
            if (rawNameRef != null) {
                return (ExpressionToken) rawNameRef;
            }
            ExpressionToken expr = ExpressionToken.ofIndex((short) document.getExternSheets().getIndex(document.getSelfIndex(), sheetIndex, sheetIndex, true));
            nameCache.put(sheetName, expr);
            cachedNameCount++;
            return expr;
        }
        return ExpressionToken.ofIndex((short) document.getExternSheets().getIndex(document.getSelfIndex(), sheetIndex, sheetIndex, true));
    }

    public ExpressionToken resolveName(String name, int arg, boolean b) {
        // The lazy build runs only while resolveRefAsName is true; once it is false the map
        // already exists.
        if (resolveRefAsName && nameCache == null) {
            initNameCache();
        }
        Object rawNameRef = nameCache.get(name);
        if (rawNameRef != null) {
            return (ExpressionToken) rawNameRef;
        }
        // Only the first '#REF!' lookup gets here: getRefErrorRef caches the entry and clears
        // resolveRefAsName, so later lookups are answered by the map.
        if (resolveRefAsName && LicenseConstants.equalsIgnoreCase("#REF!", name)) {
            return getRefErrorRef();
        }
        // Any other name is parsed as a sheet-qualified reference; a null result is not cached, so
        // the same unresolved name is parsed again on the next call, and hits are not counted in
        // cachedNameCount.
        ExpressionToken expr = FormulaTokenFactory.parseSheetQualifiedRef(this, name, arg, b);
        if (expr == null) {
            return null;
        }
        nameCache.put(name, expr);
        return expr;
    }

    /**
     * Puts the name ref.
     *
     * @param name The defined name.
     * @param ref  The ref that returns the name.
     */
    public void putName(String name, ExpressionToken ref) {
        // Requires nameCache to exist already, for example after resolveName or getNameRefByText;
        // no lazy creation happens here.
        nameCache.put(name, ref);
    }

    /**
     * Initializes the name cache.
     */
    private void initNameCache() {
        // Pre-fills only for fileFormat 1 or fewer than 10 sheets; with 12 sheets in another
        // format the map starts empty and getNameRefByText or getRefAt add sheets as they are
        // asked for.
        nameCache = HashMapFactory.create();
        if (fileFormat == 1 || document.getCount() < 10) {
            for (int i = document.getCount() - 1; i > -1; i--) {
                nameCache.put(document.getSheet(i).getName(), ExpressionToken.ofIndex((short) document.getExternSheets().getIndex(document.getSelfIndex(), i, i, true)));
            }
            cachedNameCount = document.getCount();
            // Register the '#REF!' name, if it exists.
            int refIndex = document.getExternSheets().getRefIndex(document.getSelfIndex(), false);
            if (refIndex != -1) {
                // Clearing the flag keeps resolveName from asking getRefErrorRef for another
                // '#REF!' entry.
                resolveRefAsName = false;
                nameCache.put("#REF!", ExpressionToken.ofIndex((short) refIndex));
            }
        }
    }

    public ExpressionToken getNameRefByText(String name) {
        if (resolveRefAsName && nameCache == null) {
            initNameCache();
        }
        // When every sheet is cached, a lookup is enough
        if (cachedNameCount == document.getCount()) {
            return (ExpressionToken) nameCache.get(name);
        }
        Object rawNameRef = nameCache.get(name);
        if (rawNameRef != null) {
            return (ExpressionToken) rawNameRef;
        }
        // Falls back to a sheet search and caches the hit; an unknown name returns null and is not
        // cached.
        int index = document.indexOfSheet(name);
        if (index < 0) {
            return null;
        }
        ExpressionToken expr = ExpressionToken.ofIndex((short) document.getExternSheets().getIndex(document.getSelfIndex(), index, index, true));
        nameCache.put(name, expr);
        cachedNameCount++;
        return expr;
    }

    public int resolveExternalIndex(String path, boolean shouldCreate, String sheetName) {
        // The first call builds the lookup map: the current file's own names map to the self index
        // and each file-type external book maps by its target, so later calls are map reads.
        if (externalIndexCache == null) {
            externalIndexCache = new HashMap<>();
            currentFilePath = workbook.getFileName();
            if (currentFilePath != null) {
                // path of current file is known
                currentFilePath = currentFilePath.replace('/', '\\');
                String fileName = PathUtil.getFileName(currentFilePath);
                if (!StringHelper.areEqual(currentFilePath, fileName)) {
                    // there is a path to this file
                    externalIndexCache.put(fileName, document.getSelfIndex());
                    externalIndexCache.put(currentFilePath, document.getSelfIndex());
                    // cut the file name off the path
                    currentFilePath = currentFilePath.substring(0, 0 + (currentFilePath.length() - fileName.length()));
                    if (currentFilePath.length() == 0) {
                        currentFilePath = null;
                    }
                } else {
                    // file name without path, the working directory is assumed
                    externalIndexCache.put(fileName, document.getSelfIndex());
                    // With only a bare file name the working directory is used as the prefix; a
                    // trailing backslash is added so that removing it leaves no leading separator,
                    // and the joined path is also registered as the self index.
                    currentFilePath = document.getWorkingDirectory();
                    if (currentFilePath != null) {
                        if (currentFilePath.length() < 1) {
                            currentFilePath = null;
                        } else {
                            currentFilePath = currentFilePath.replace('/', '\\');
                            if (currentFilePath.charAt(currentFilePath.length() - 1) != '\\') {
                                currentFilePath = currentFilePath + "\\";
                            }
                            externalIndexCache.put(currentFilePath + fileName, document.getSelfIndex());
                        }
                    }
                }
            } else {
                // path of current file is unknown, assume the working directory
                currentFilePath = document.getWorkingDirectory();
                if (currentFilePath != null) {
                    if (currentFilePath.length() < 1) {
                        currentFilePath = null;
                    } else {
                        currentFilePath = currentFilePath.replace('/', '\\');
                        if (currentFilePath.charAt(currentFilePath.length() - 1) != '\\') {
                            currentFilePath = currentFilePath + "\\";
                        }
                    }
                }
            }
            ExternalBookList ownerList = document.getExternalBooks();
            // Books are walked from the last to the first and each put overwrites, so when two
            // books share a key the lower index is kept.
            for (int i = ownerList.getCount() - 1; i > -1; i--) {
                ExternalBook externalRef = ownerList.get(i);
                if (externalRef.isFileType()) {
                    String targetFileName = externalRef.getTargetFileName();
                    if (!StringHelper.isNullOrEmpty(targetFileName)) {
                        String urlPath = targetFileName.replace('/', '\\');
                        // Targets under currentFilePath are stored relative to it, e.g.
                        // 'C:\dir\sub\x' becomes 'sub\x' with prefix 'C:\dir\'.
                        if (currentFilePath != null && urlPath.startsWith(currentFilePath)) {
                            externalIndexCache.put(urlPath.substring(currentFilePath.length()), i);
                        } else {
                            externalIndexCache.put(urlPath, i);
                        }
                    }
                    // For fileFormat 1 a book is also found by its bracketed number; with
                    // formatVersion 16, books before the self index are numbered from one, so book
                    // 0 with self index 2 is '[1]', while the other cases use the index itself.
                    if (fileFormat == 1) {
                        if (formatVersion == 16 && i < document.getSelfIndex()) {
                            externalIndexCache.put("[" + (i + 1) + "]", i);
                        } else {
                            externalIndexCache.put("[" + i + "]", i);
                        }
                    }
                }
            }
        }
        if (path.startsWith("file:///") || path.startsWith("file:\\\\\\")) {
            path = path.substring(8);
        }
        // Lookups go from the least to the most transformed form: as given, with backslashes (URLs
        // keep their slashes), without the directory prefix, then in encoded form.
        Object rawExternalIndex = externalIndexCache.get(path);
        if (rawExternalIndex != null) {
            return (Integer) rawExternalIndex;
        }
        if (!ExternalBook.isUrl(path)) {
            path = path.replace('/', '\\');
        }
        Object normalizedIndex = externalIndexCache.get(path);
        if (normalizedIndex != null) {
            return (Integer) normalizedIndex;
        }
        if (currentFilePath != null && path.startsWith(currentFilePath)) {
            path = path.substring(currentFilePath.length());
            Object relativeIndex = externalIndexCache.get(path);
            if (relativeIndex != null) {
                return (Integer) relativeIndex;
            }
        }
        int i = 1;
        // pathMissing is true when the path holds no backslash (char 92); it is passed to the
        // encoding and chooses the relationship type of a book created below.
        boolean pathMissing = path.indexOf(92) == -1;
        String normalizedURLPath = ExternalBook.encodePath(path, 0, pathMissing);
        Object encodedIndex = externalIndexCache.get(normalizedURLPath);
        if (encodedIndex != null) {
            return (Integer) encodedIndex;
        }
        // -2 tells the caller that nothing was found and nothing was added.
        if (!shouldCreate) {
            return -2;
        }
        ExternalBookList ownerList = document.getExternalBooks();
        // A new book gets link type 0 and the encoded target; its index is the list size before
        // adding, and both the lookup form and the encoded form are cached so the next call finds
        // it at once.
        ExternalBook newBook = new ExternalBook();
        newBook.setLinkType(0);
        if (pathMissing) {
            newBook.relationshipType = "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlPathMissing";
        }
        newBook.setTarget(normalizedURLPath);
        int idx = ownerList.getCount();
        ownerList.add(newBook);
        externalIndexCache.put(path, idx);
        externalIndexCache.put(normalizedURLPath, idx);
        return idx;
    }

    public ExpressionToken getOrAddExternalName(String url, boolean allowCreation) {
        ExternalBookList ownerList = document.getExternalBooks();
        // Reuses the book of link type 3 or 4 with the highest index whose target equals url; with
        // creation allowed a type 3 book is appended and its extern entry found or added, else a
        // string token carries the url.
        for (int i = ownerList.getCount() - 1; i > -1; i--) {
            ExternalBook externalRef = ownerList.get(i);
            if ((externalRef.getLinkType() == 3 || externalRef.getLinkType() == 4) && StringHelper.areEqual(externalRef.getTarget(), url)) {
                return ExpressionToken.ofIndex((short) document.getExternSheets().getIndex(i, true));
            }
        }
        if (allowCreation) {
            ExternalBook externalRef = new ExternalBook(3);
            externalRef.setTarget(url);
            ownerList.add(externalRef);
            return ExpressionToken.ofIndex((short) document.getExternSheets().findOrAdd(ownerList.getCount() - 1, 65534, 65534));
        }
        return ExpressionToken.ofString(url);
    }

    public ExpressionToken getOrAddUnitRef(boolean allowAddIn) {
        ExternalBookList ownerList = document.getExternalBooks();
        // The link type 5 book with the highest index is reused; a new one gets an empty target,
        // and without creation ExpressionToken.ofSame is returned instead of an index.
        for (int i = ownerList.getCount() - 1; i > -1; i--) {
            if (ownerList.get(i).getLinkType() == 5) {
                return ExpressionToken.ofIndex((short) document.getExternSheets().getIndex(i, true));
            }
        }
        if (allowAddIn) {
            ExternalBook externalRef = new ExternalBook(5);
            externalRef.setTarget("");
            ownerList.add(externalRef);
            return ExpressionToken.ofIndex((short) document.getExternSheets().findOrAdd(ownerList.getCount() - 1, 65534, 65534));
        }
        return ExpressionToken.ofSame();
    }

    public Emitter findDefinedName(String name) {
        // A cached token is reused when cross-sheet references are allowed, when it has no extern
        // sheet, or when that extern sheet's book has an empty target; otherwise the books are
        // searched again under the stricter rule.
        if (definedNameCache != null) {
            Emitter refToken = (Emitter) definedNameCache.get(name);
            if (refToken != null) {
                if (allowCrossSheet) {
                    return refToken;
                }
                ExpressionToken externalSheetToken = FormulaTokenFactory.getExternSheet(refToken);
                if (externalSheetToken == null) {
                    return refToken;
                }
                ExternalSheetRef esRef = externalSheetToken.getTarget((EvalContext2) this);
                // The & 0xffff keeps only the low 16 bits of bookIndex before it indexes the book
                // list.
                if (esRef == null || StringHelper.isNullOrEmpty(document.getExternalBooks().get(esRef.bookIndex & 0xffff).getTarget())) {
                    return refToken;
                }
            }
        }
        ExternalBookList ownerList = document.getExternalBooks();
        int count = ownerList.getCount();
        // Forward scan: the first self or file book, and within it the first external name whose
        // decoded formula text matches, wins; with allowCrossSheet false only books with an empty
        // target qualify.
        for (int nIndex = 0; nIndex < count; nIndex++) {
            ExternalBook externalRef = ownerList.get(nIndex);
            if ((externalRef.isSelfReference() || externalRef.isFileType()) && (allowCrossSheet || StringHelper.isNullOrEmpty(externalRef.getTarget()))) {
                ArrayList definedNames = externalRef.getExternalNames();
                int definedNamesCount = definedNames.size();
                if (definedNamesCount >= 1) {
                    for (int i = 0; i < definedNamesCount; i++) {
                        if (LicenseConstants.equalsIgnoreCase(PartHeaders.decodeName(((ExternalSheet) definedNames.get(i)).getFormulaText()), name)) {
                            // The token points at the book's extern entry and carries i, the
                            // position of the name within that book's list.
                            Emitter refToken = FormulaTokenFactory.createExternalNameRef(ExpressionToken.ofIndex((short) document.getExternSheets().getIndex(nIndex, 65534, 65534, true)), i);
                            if (definedNameCache == null) {
                                definedNameCache = new HashMap<>(8);
                            }
                            definedNameCache.put(name, refToken);
                            return refToken;
                        }
                    }
                }
            }
        }
        // A miss is not cached, so every later call for the same name repeats the scan.
        return null;
    }

    /**
     * Puts the defined name ref.
     *
     * @param name The defined name.
     * @param ref  The ref that returns the name.
     */
    public void putDefinedName(String name, Emitter ref) {
        if (definedNameCache == null) {
            definedNameCache = new HashMap<>(8);
        }
        definedNameCache.put(name, ref);
    }

    public ExpressionToken getOrAddSelfRowRef(boolean allowCreation) {
        ExternalBookList ownerList = document.getExternalBooks();
        for (int i = ownerList.getCount() - 1; i > -1; i--) {
            if (ownerList.get(i).isSelfReference()) {
                return ExpressionToken.ofIndex((short) document.getExternSheets().getIndex(i, true));
            }
        }
        if (allowCreation) {
            ExternalBook externalRef = new ExternalBook();
            externalRef.setLinkType(2);
            ownerList.add(externalRef);
            return ExpressionToken.ofIndex((short) document.getExternSheets().findOrAdd(ownerList.getCount() - 1, 65534, 65534));
        }
        return ExpressionToken.ofAddin();
    }

    /**
     * Returns the reference to the '#REF!' name and caches it.
     */
    private ExpressionToken getRefErrorRef() {
        // Reached only from resolveName, after the map exists; getRefIndex is asked with true
        // here, unlike the false used in initNameCache, and clearing resolveRefAsName means this
        // runs once per cache.
        ExpressionToken n = ExpressionToken.ofIndex((short) document.getExternSheets().getRefIndex(document.getSelfIndex(), true));
        resolveRefAsName = false;
        nameCache.put("#REF!", n);
        return n;
    }

    byte getErrorCode(String errorString) {
        // Keys are '#' plus the localized texts from the namespace resolver, so exactly five error
        // kinds are mapped, with codes 1, 2, 4, 8 and 16.
        if (errorCodeMap == null) {
            errorCodeMap = HashMapFactory.create();
            NamespaceResolver resolver = workbook.getSettings().getNamespaceResolver();
            errorCodeMap.put("#" + resolver.getDivZeroText(), (byte) 1);
            errorCodeMap.put("#" + resolver.getNaText(), (byte) 2);
            errorCodeMap.put("#" + resolver.getNameText(), (byte) 4);
            errorCodeMap.put("#" + resolver.getNumText(), (byte) 8);
            errorCodeMap.put("#" + resolver.getRefText(), (byte) 16);
        }
        Object errorCode = errorCodeMap.get(errorString);
        // An unknown text records a message ending with that text and returns 17, a value outside
        // the five mapped codes.
        if (errorCode == null) {
            StringBuilder errorDescription = new StringBuilder();
            errorDescription.append(StringDecryptor.decrypt(new byte[]{}));
            errorDescription.append(errorString);
            setErrorText(errorDescription);
            return 17;
        }
        return (Byte) errorCode;
    }

    ObjectHolder findNamedObject(String name) {
        // Sheets are visited in document order and objects in collection order; the first object
        // whose name matches through LicenseConstants.equalsIgnoreCase is returned.
        Iterator it = document.iterator();
        while (it.hasNext()) {
            HyperlinkCollection objects = ((HtmlEncoder) it.next()).getObjects();
            if (objects != null && objects.getCount() > 0) {
                for (ObjectHolder obj : (Iterable<ObjectHolder>) objects) {
                    if (LicenseConstants.equalsIgnoreCase(obj.getName(), name)) {
                        return obj;
                    }
                }
            }
        }
        return null;
    }

    ObjectHolder findCellAt() {
        // Returns the first object whose rectangle holds the current cell, bounds inclusive: rows
        // 2 to 5 and columns 1 to 3 hold row 4, column 2 and also row 5, column 3.
        if (currentSheet == null) {
            return null;
        }
        HyperlinkCollection objects = currentSheet.getObjects();
        if (objects != null && objects.getCount() > 0) {
            for (ObjectHolder rule : (Iterable<ObjectHolder>) objects) {
                if (rule.getFirstRow() <= currentRow && rule.getFirstColumn() <= currentColumn
                        && rule.getLastRow() >= currentRow && rule.getLastColumn() >= currentColumn) {
                    return rule;
                }
            }
        }
        return null;
    }

    /**
     * Serializes the given formula tokens.
     *
     * @return Parsed formula, or null if an error occurred
     */
    byte[] evaluate(Emitter formulaTokens, char[] formula, boolean cachedResult) {
        // Starts from an already built token tree; prepare may return a different root, and
        // complete runs on the outline between prepare and serialize, the same order as in
        // parseTokens.
        BasicHeaderSet outline = new BasicHeaderSet();
        Emitter result = formulaTokens.prepare(formula, this, outline);
        if (result == null) {
            return null;
        }
        outline.complete(this, cachedResult);
        if (result.serialize(formula, this, outline) == null) {
            return null;
        }
        return outline.bytes;
    }

    byte[] parse(String formulaBody) {
        return parseFormula(formulaBody, false);
    }

    /**
     * Parses formula body.
     *
     * @param formulaBody  Formula body to parse.
     * @param cachedResult Is it formula with result.
     * @return Parsed formula, or null if an error occurred
     */
    byte[] parseFormula(String formulaBody, boolean cachedResult) {
        // Null or empty input is reported through setError instead of being scanned.
        if (StringHelper.isNullOrEmpty(formulaBody)) {
            setError(StringDecryptor.decrypt(new byte[]{}));
            return null;
        }
        char[] formula = formulaBody.toCharArray();
        // A leading '=' is skipped, so '=A1+1' and 'A1+1' scan the same characters.
        return parseTokens(formula, formula[0] == '=' ? 1 : 0, formula.length, cachedResult);
    }

    /**
     * Parses the given formula characters.
     *
     * @param formula      The formula.
     * @param start        Start of formula
     * @param end          End of formula
     * @param cachedResult True if formula contains cached value
     * @return Parsed formula, or null if an error occurred
     */
    byte[] parseTokens(char[] formula, int start, int end, boolean cachedResult) {
        // A null tree means parseExpression has already recorded the error, so nothing further is
        // prepared.
        resetState(formula, start, end);
        Emitter formulaTokens = parseExpression();
        if (formulaTokens == null) {
            return null;
        }
        BasicHeaderSet outline = new BasicHeaderSet();
        Emitter result = formulaTokens.prepare(formula, this, outline);
        if (result == null) {
            return null;
        }
        outline.complete(this, cachedResult);
        if (result.serialize(formula, this, outline) == null) {
            return null;
        }
        return outline.bytes;
    }

    Emitter tokenize(char[] formula, int start, int end) {
        // Runs only the scan and returns the token tree without preparing or serializing it.
        resetState(formula, start, end);
        return parseExpression();
    }

    private void resetState(char[] formula, int start, int end) {
        // Clears the flags of the previous scan, the operand stack and both collectors, and points
        // the scanner at the given range.
        hasReferenceResult = false;
        parsedArray = false;
        parsedReference = false;
        operandStack.clear();
        tokenText = null;
        collectingText = false;
        formulaChars = formula;
        formulaEnd = end;
        scanPos = start;
        tokenStart = start;
        resetNumberState();
    }

    private void resetNumberState() {
        // -1 in intPart, fracPart and exponentValue marks a part not yet read, which the digit,
        // separator and 'E' handlers test.
        collectingNumber = false;
        digitCount = 0;
        intPart = -1L;
        exponentDigits = 0;
        fracPart = -1L;
        fracDigits = 0;
        exponentValue = -1;
        negativeExponent = false;
    }

    private Emitter parseExpression() {
        boolean inString = false;
        boolean inQuotedName = false;
        boolean inBrackets = false;
        boolean inArrayLiteral = false;
        // Formula types 10, 11 and 12 accept a closing quote wherever it appears, without needing
        // '!' or a separator after it.
        boolean lenientQuotes = formulaType == 11 || formulaType == 12 || formulaType == 10;
        // Whitespace pending before the next token, packed by FlagOps; it is handed to the next
        // pushed token through withSpaces, and most handlers give it to the operand flushNumber
        // pushed, or else to their own operator.
        int spaceCount = 0;
        // The flags decide whether a character is syntax or text: inside a string, a quoted name
        // or brackets most characters are appended only while text is being collected and
        // otherwise stay in the raw range.
        while (scanPos < formulaEnd) {
            switch (formulaChars[scanPos]) {
                case '\n':
                    // Outside quotes and brackets a line break ends the current token and the
                    // whole run of '\n' and '\r' is consumed; newlines are recorded as whitespace
                    // only with useRoundingPrecision and outside an array literal.
                    if (!inQuotedName && !inString && !inBrackets) {
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        } else if (spaceCount != 0) {
                            spaceCount = FlagOps.normalize(spaceCount);
                        }
                        // Counts the current character too, so '\n\n' records two newlines, while
                        // a run beginning with '\r' counts only the '\n' characters after it.
                        int newlineCount = formulaChars[scanPos] == '\n' ? 1 : 0;
                        while (++scanPos < formulaEnd) {
                            if (formulaChars[scanPos] == '\n') {
                                newlineCount++;
                                continue;
                            }
                            if (formulaChars[scanPos] != '\r') {
                                tokenStart = scanPos;
                                // Steps back so the loop increment lands on the first character
                                // after the line breaks.
                                scanPos--;
                                break;
                            }
                        }
                        if (!inArrayLiteral && useRoundingPrecision && newlineCount > 0) {
                            spaceCount = spaceCount == 0 ? FlagOps.create(newlineCount, true) : FlagOps.append(spaceCount, newlineCount, true);
                        }
                        break;
                    }
                    // Inside quotes or brackets a newline is added only to collected text;
                    // otherwise it simply stays in the raw range.
                    if (collectingText && formulaChars[scanPos] == '\n') {
                        tokenText.append(formulaChars[scanPos]);
                    }
                    break;
                case '\r':
                    if (!inQuotedName && !inString && !inBrackets) {
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        } else if (spaceCount != 0) {
                            spaceCount = FlagOps.normalize(spaceCount);
                        }
                        // skip consecutive line breaks
                        int newlineCount = 0;
                        while (++scanPos < formulaEnd) {
                            if (formulaChars[scanPos] == '\n') {
                                newlineCount++;
                                continue;
                            }
                            if (formulaChars[scanPos] != '\r') {
                                tokenStart = scanPos;
                                scanPos--;
                                break;
                            }
                        }
                        if (!inArrayLiteral && useRoundingPrecision && newlineCount > 0) {
                            spaceCount = spaceCount == 0 ? FlagOps.create(newlineCount, true) : FlagOps.append(spaceCount, newlineCount, true);
                        }
                        break;
                    }
                    // A carriage return inside quotes or brackets is dropped: starting the
                    // collector copies the text before it, and the '\r' itself is never appended.
                    if (!collectingText) {
                        startText();
                    }
                    break;
                case ' ':
                    // Outside quotes and brackets a space ends the current token, then the whole
                    // run of spaces and line breaks is read to decide between an intersection
                    // operator and plain whitespace.
                    if (!inQuotedName && !inString && !inBrackets) {
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        } else if (spaceCount != 0) {
                            spaceCount = FlagOps.normalize(spaceCount);
                        }
                        scanPos++;
                        // Spaces at the very end of the text are ignored.
                        if (scanPos == formulaEnd) {
                            scanPos--;
                            break;
                        }
                        // decide whether the spaces form an intersection operator
                        boolean lastSpace = operandStack.size() == 0;
                        int newlineCount = 0;
                        int steps = 0;
                        while (true) {
                            switch (formulaChars[scanPos]) {
                                case '\n':
                                    newlineCount++;
                                    // Spaces before a newline are not counted; only those after
                                    // the last newline go into steps.
                                    steps = 0;
                                    scanPos++;
                                    if (scanPos == formulaEnd) {
                                        lastSpace = true;
                                        break;
                                    }
                                    continue;
                                case '\r':
                                    scanPos++;
                                    if (scanPos == formulaEnd) {
                                        lastSpace = true;
                                        break;
                                    }
                                    continue;
                                case ' ':
                                    steps++;
                                    scanPos++;
                                    if (scanPos == formulaEnd) {
                                        lastSpace = true;
                                        break;
                                    }
                                    continue;
                                // A following operator, separator, quote or brace means the spaces
                                // are plain whitespace before it.
                                case '"':
                                case '%':
                                case '&':
                                case ')':
                                case '*':
                                case '+':
                                case ',':
                                case '-':
                                case '/':
                                case ':':
                                case ';':
                                case '<':
                                case '=':
                                case '>':
                                case '@':
                                case '^':
                                case '{':
                                case '}':
                                    lastSpace = true;
                                    break;
                                case '.':
                                    // In r1c1Mode a '.' also ends the run as plain whitespace.
                                    if (r1c1Mode) {
                                        lastSpace = true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // For plain whitespace the first space, skipped before this loop, is
                            // counted as well; when the run reaches the end of the text nothing is
                            // recorded.
                            if (lastSpace) {
                                if (scanPos == formulaEnd) {
                                    scanPos--;
                                    break;
                                }
                                steps++;
                            } else {
                                // An intersection needs an operand on top whose value class is 32;
                                // an operator on top, or any other operand, makes the spaces plain
                                // whitespace.
                                Emitter precedingToken = (Emitter) operandStack.peek();
                                if (!precedingToken.isOperand()) {
                                    lastSpace = true;
                                } else if (precedingToken.getValueClass() != 32) {
                                    if (precedingToken.getTokenType() == 31) {
                                        if (operandStack.size() == 1) {
                                            int flag = 1;
                                            break;
                                        }
                                        operandStack.pop();
                                        if (((Emitter) operandStack.peek()).getTokenType() != 17) {
                                            int flag = 1;
                                        }
                                        operandStack.push(precedingToken);
                                        break;
                                    }
                                    lastSpace = true;
                                }
                                if (lastSpace) {
                                    steps++;
                                }
                            }
                            // Steps back so the first non-space character is handled by the next
                            // loop pass.
                            tokenStart = scanPos;
                            scanPos--;
                            // With useRoundingPrecision, 'A1 +1' records one space that is later
                            // attached to '+', while in 'A1  B1' the first space is the
                            // intersection itself and only the second is recorded.
                            if (!inArrayLiteral && useRoundingPrecision) {
                                if (steps != 0) {
                                    if (newlineCount != 0) {
                                        if (spaceCount == 0) {
                                            spaceCount = FlagOps.createMixed(newlineCount, steps);
                                        } else {
                                            spaceCount = FlagOps.append(FlagOps.append(spaceCount, steps, false), newlineCount, true);
                                        }
                                    } else {
                                        spaceCount = spaceCount == 0 ? FlagOps.create(steps, false) : FlagOps.append(spaceCount, steps, false);
                                    }
                                } else if (newlineCount != 0) {
                                    spaceCount = spaceCount == 0 ? FlagOps.create(newlineCount, true) : FlagOps.append(spaceCount, newlineCount, true);
                                }
                            }
                            // In r1c1Mode the intersection token carries no whitespace, and the
                            // pending whitespace waits for the next token.
                            if (!lastSpace) {
                                if (r1c1Mode) {
                                    operandStack.push(PictureShapeBase.dotIntersection());
                                } else {
                                    operandStack.push(PictureShapeBase.intersection().withSpaces(spaceCount));
                                    spaceCount = 0;
                                }
                            }
                            break;
                        }
                        break;
                    }
                    // Inside quotes or brackets a space is literal text.
                    if (collectingText) {
                        tokenText.append(' ');
                    }
                    break;
                case '!':
                case '\uff01':
                    // Outside quotes, brackets and r1c1Mode, '!' or its full-width form ends the
                    // sheet part of a reference, and a sheet separator is pushed.
                    if (!inQuotedName && !inString && !inBrackets && !r1c1Mode) {
                        flushNumber(spaceCount);
                        spaceCount = 0;
                        if (r1c1Mode) {
                            operandStack.push(PictureShapeBase.intersection());
                            break;
                        }
                        // With nothing before it only formula type 2 accepts the '!', using
                        // EmptyToken as the sheet; other types fail.
                        if (operandStack.size() < 1) {
                            if (formulaType != 2) {
                                setError(StringDecryptor.decrypt(new byte[]{}) + "!'");
                                return null;
                            }
                            operandStack.push(EmptyToken.INSTANCE);
                        }
                        operandStack.push(PictureShapeBase.sheetSeparator());
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('!');
                    }
                    break;
                case '"':
                    // Inside a string a doubled quote stands for one quote; any other character
                    // after a quote closes the string.
                    if (inString) {
                        scanPos++;
                        // A doubled quote switches to collected text: appendEscapedChar copies the
                        // text before the first quote and adds the second, so a""b yields a"b.
                        if (scanPos < formulaEnd && formulaChars[scanPos] == '"') {
                            // Escaped "
                            appendEscapedChar();
                            break;
                        }
                        inString = false;
                        Emitter stringToken;
                        // Collected and raw strings share one limit of 255 characters; for a raw
                        // string scanPos is one past the closing quote, so scanPos - tokenStart -
                        // 1 is its length, e.g. 3 for "abc".
                        if (collectingText) {
                            if (tokenText.length() > 255) {
                                setError(StringDecryptor.decrypt(new byte[]{}));
                                return null;
                            }
                            stringToken = NumericValue.ofText(StringBuilderUtil.asString(tokenText));
                            collectingText = false;
                        } else {
                            if (scanPos - tokenStart > 256) {
                                setError(StringDecryptor.decrypt(new byte[]{}));
                                return null;
                            }
                            stringToken = NumericValue.ofRange(tokenStart, scanPos - tokenStart - 1);
                        }
                        if (spaceCount != 0) {
                            stringToken = stringToken.withSpaces(spaceCount);
                            spaceCount = 0;
                        }
                        operandStack.push(stringToken);
                        // tokenStart moves past the closing quote and scanPos steps back, so the
                        // character after the string is handled next.
                        tokenStart = scanPos;
                        scanPos--;
                        break;
                    }
                    // A quote inside collected text, for example in a quoted sheet name, is
                    // literal.
                    if (collectingText) {
                        tokenText.append(formulaChars[scanPos]);
                        break;
                    }
                    // A string may only open at a token start; a quote after name characters, as
                    // in ab"c", fails.
                    if (!inQuotedName && !inBrackets) {
                        if (tokenStart != scanPos) {
                            setError(StringDecryptor.decrypt(new byte[]{}) + "\"'");
                            return null;
                        }
                        tokenStart++;
                        inString = true;
                    }
                    break;
                case '#':
                    // Outside quotes and brackets '#' either starts an error literal or applies to
                    // the operand before it.
                    if (!inQuotedName && !inString && !inBrackets) {
                        // In r1c1Mode only '$', '.' or '.$' may lie between the token start and
                        // '#'; a longer prefix fails, and an allowed prefix is dropped by moving
                        // tokenStart to the '#'.
                        if (r1c1Mode && tokenStart != scanPos) {
                            if (tokenStart < scanPos - 2) {
                                setError(StringDecryptor.decrypt(new byte[]{}) + "#'");
                                return null;
                            }
                            if (tokenStart == scanPos - 1) {
                                if (formulaChars[tokenStart] != '$' && formulaChars[tokenStart] != '.') {
                                    setError(StringDecryptor.decrypt(new byte[]{}) + "#'");
                                    return null;
                                }
                                if (collectingNumber) {
                                    resetNumberState();
                                }
                            } else if (formulaChars[tokenStart] != '.' || formulaChars[tokenStart + 1] != '$') {
                                setError(StringDecryptor.decrypt(new byte[]{}) + "#'");
                                return null;
                            }
                            tokenStart = scanPos;
                        }
                        int hashPos = scanPos;
                        // Lenient syntax builds the upper-cased localized table once per instance;
                        // a zero-length table is kept when every localized text equals its own
                        // spelling.
                        if (lenientSyntax) {
                            if (errorLiterals == null) {
                                NamespaceResolver resolver = workbook.getSettings().getNamespaceResolver();
                                if ("#DIV/0!".equals(resolver.localize("#DIV/0!")) && "#VALUE!".equals(resolver.localize("#VALUE!"))
                                        && "#NAME?".equals(resolver.localize("#NAME?")) && "#NULL!".equals(resolver.localize("#NULL!"))
                                        && "#NUM!".equals(resolver.localize("#NUM!")) && "".equals(resolver.localize(""))
                                        && "#REF!".equals(resolver.localize("#REF!"))) {
                                    errorLiterals = new char[0][];
                                } else {
                                    errorLiterals = new char[][]{resolver.localize("#DIV/0!").toUpperCase().toCharArray(),
                                            resolver.localize("").toUpperCase().toCharArray(),
                                            resolver.localize("#NAME?").toUpperCase().toCharArray(),
                                            resolver.localize("#NULL!").toUpperCase().toCharArray(),
                                            resolver.localize("#NUM!").toUpperCase().toCharArray(),
                                            resolver.localize("#REF!").toUpperCase().toCharArray(),
                                            resolver.localize("#VALUE!").toUpperCase().toCharArray()};
                                }
                            }
                            // The match runs first and moves scanPos past a matched literal; the
                            // whitespace test only decides whether the pushed error token gets the
                            // pending whitespace.
                            if (errorLiterals.length > 0 && matchErrorTable() && spaceCount != 0) {
                                Emitter error = (Emitter) operandStack.pop();
                                operandStack.push(error.withSpaces(spaceCount));
                                spaceCount = 0;
                            }
                        } else if (scanPos + 4 <= formulaEnd && matchErrorLiteral() && spaceCount != 0) {
                            Emitter error = (Emitter) operandStack.pop();
                            operandStack.push(error.withSpaces(spaceCount));
                            spaceCount = 0;
                        }
                        // scanPos moved only if a literal matched; that literal must start its own
                        // token, so name characters running into '#' fail.
                        if (scanPos != hashPos) {
                            // an error literal was consumed
                            if (tokenStart != hashPos) {
                                setError(StringDecryptor.decrypt(new byte[]{}) + "#'");
                                return null;
                            }
                            // tokenStart moves past the literal and scanPos steps back onto its
                            // last character.
                            tokenStart = scanPos;
                            scanPos--;
                            break;
                        }
                        // Otherwise '#' applies to the operand before it: popOperand(0) takes it
                        // together with operators of precedence 0 or less, and the result is
                        // wrapped in a one-argument FunctionToken for function 593.
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        }
                        Emitter operand = popOperand(0);
                        if (operand == null) {
                            setError(StringDecryptor.decrypt(new byte[]{}) + "#'");
                            return null;
                        }
                        Emitter[] arguments = {operand};
                        Emitter function = FunctionToken.create(PartHeaders.getFunction(593), arguments, this);
                        if (spaceCount != 0) {
                            function = function.withSpaces(spaceCount);
                            spaceCount = 0;
                        }
                        operandStack.push(function);
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('#');
                    }
                    break;
                case '%':
                    if (!inQuotedName && !inString && !inBrackets) {
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        }
                        // popOperand(3) leaves operators above precedence 3 on the stack, so the
                        // percent token takes the operand plus any operators of precedence up to 3
                        // before it; with no operand it fails.
                        Emitter precedingToken = popOperand(3);
                        if (precedingToken == null) {
                            setError(StringDecryptor.decrypt(new byte[]{}) + "%'");
                            return null;
                        }
                        PostfixToken percentPound = PostfixToken.percent();
                        percentPound.acceptArgument(precedingToken, this);
                        if (spaceCount != 0) {
                            operandStack.push(percentPound.withSpaces(spaceCount));
                            spaceCount = 0;
                            break;
                        }
                        operandStack.push(percentPound);
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('%');
                    }
                    break;
                case '&':
                    if (!inQuotedName && !inString && !inBrackets) {
                        // Binary operators are only pushed here and popOperand builds the tree
                        // later; the pending whitespace goes to the operand that flushNumber
                        // pushed, or else to the operator.
                        Emitter concatToken = PictureShapeBase.concat();
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        } else if (spaceCount != 0) {
                            concatToken = concatToken.withSpaces(spaceCount);
                            spaceCount = 0;
                        }
                        operandStack.push(concatToken);
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('&');
                    }
                    break;
                case '\'':
                    // Inside a quoted name a quote is either the first half of an escaped quote or
                    // the closing quote, whose meaning depends on the character after it.
                    if (inQuotedName) {
                        scanPos++;
                        // At the end of the text a closing quote is accepted only with lenient
                        // quotes or when the top token has type -4.
                        if (scanPos == formulaEnd) {
                            if (!lenientQuotes && (operandStack.size() <= 0 || ((Emitter) operandStack.peek()).getTokenType() != -4)) {
                                setError(StringDecryptor.decrypt(new byte[]{}) + " \"'\"");
                                return null;
                            }
                            scanPos--;
                            flushNumber(spaceCount);
                            spaceCount = 0;
                            inQuotedName = false;
                            break;
                        }
                        if (formulaChars[scanPos] == '\'') {
                            // Escaped '
                            appendEscapedChar();
                            break;
                        }
                        // With lenient quotes the name ends here and the following character is
                        // handled normally.
                        if (lenientQuotes) {
                            scanPos--;
                            if (flushNumber(spaceCount)) {
                                spaceCount = 0;
                            }
                            inQuotedName = false;
                            break;
                        }
                        // A closing quote followed by '!' (in r1c1Mode by '.') finishes a quoted
                        // sheet name: the name is flushed, the separator character is consumed
                        // here, and a sheet separator is pushed.
                        if (!r1c1Mode && FormulaHelper.isBang(formulaChars[scanPos]) || r1c1Mode && formulaChars[scanPos] == '.') {
                            // Sheet quote finished
                            scanPos--;
                            flushNumber(spaceCount);
                            spaceCount = 0;
                            inQuotedName = false;
                            scanPos++;
                            tokenStart++;
                            operandStack.push(PictureShapeBase.sheetSeparator());
                            break;
                        }
                        // In r1c1Mode a '#' after a quoted path marks an external document: the
                        // final file name gets brackets, e.g. C:/dir/book becomes C:/dir/[book], a
                        // path without separators becomes [book], and a path ending in a separator
                        // gains '[]'.
                        if (r1c1Mode && formulaChars[scanPos] == '#') {
                            if (!collectingText) {
                                scanPos--;
                                // An empty quoted path before '#' just closes the quote and skips
                                // the '#' and an optional '$'.
                                if (scanPos == tokenStart) {
                                    inQuotedName = false;
                                    scanPos++;
                                    tokenStart = scanPos + 1;
                                    if (tokenStart < formulaEnd && formulaChars[tokenStart] == '$') {
                                        scanPos++;
                                        tokenStart++;
                                    }
                                    break;
                                }
                                startText();
                                scanPos++;
                            }
                            // mark the external book name with brackets
                            char lastChar = tokenText.charAt(tokenText.length() - 1);
                            if (lastChar != '/' && lastChar != '\\') {
                                String tn = StringBuilderUtil.asString(tokenText);
                                int pp = tn.lastIndexOf(47);
                                if (pp < 0) {
                                    pp = tn.lastIndexOf(92);
                                } else {
                                    int ppp = tn.lastIndexOf(92);
                                    if (ppp > pp) {
                                        pp = ppp;
                                    }
                                }
                                tokenText.insert(pp + 1, '[');
                                tokenText.append(']');
                            } else {
                                tokenText.append("[]");
                            }
                            scanPos++;
                            if (scanPos == formulaEnd) {
                                setError(StringDecryptor.decrypt(new byte[]{}) + " \"'\"");
                                return null;
                            }
                            // A '$' after '#' is skipped; a quote after that keeps quoted-name
                            // mode for the sheet name, and any other character ends it.
                            if (formulaChars[scanPos] == '$') {
                                scanPos++;
                                if (scanPos == formulaEnd) {
                                    setError(StringDecryptor.decrypt(new byte[]{}) + " \"'\"");
                                    return null;
                                }
                            }
                            if (formulaChars[scanPos] == '\'') {
                                scanPos++;
                                break;
                            }
                            inQuotedName = false;
                            break;
                        }
                        // A closing quote after a type -4 token ends a quoted name that follows
                        // it.
                        if (operandStack.size() > 0 && ((Emitter) operandStack.peek()).getTokenType() == -4) {
                            scanPos--;
                            flushNumber(0);
                            spaceCount = 0;
                            inQuotedName = false;
                            break;
                        }
                        // A closing quote followed by any other character fails.
                        setError(StringDecryptor.decrypt(new byte[]{}));
                        return null;
                    }
                    // Inside brackets a quote escapes the next character: '#', a quote, '@', '['
                    // and ']' are kept without the quote, and a quote at the very end fails.
                    if (inBrackets && !lenientQuotes) {
                        scanPos++;
                        if (scanPos == formulaEnd) {
                            setError(StringDecryptor.decrypt(new byte[]{}) + "['");
                            return null;
                        }
                        switch (formulaChars[scanPos]) {
                            case '#':
                            case '\'':
                            case '@':
                            case '[':
                            case ']':
                                appendEscapedChar();
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('\'');
                        break;
                    }
                    // A quote inside a string is plain text in the raw range.
                    if (inString) {
                        break;
                    }
                    // Otherwise the quote opens a quoted name; at the token start it is skipped by
                    // moving tokenStart past it.
                    inQuotedName = true;
                    // In the middle of a token the quote must follow '|' (in r1c1Mode also '|$');
                    // the text is collected with the '|' kept and the quote dropped, and a lone
                    // '$' before the quote in r1c1Mode is skipped together with the quote.
                    if (tokenStart != scanPos) {
                        char tagEndChar = formulaChars[scanPos - 1];
                        if (r1c1Mode && tagEndChar == '$') {
                            if (tokenStart == scanPos - 1) {
                                tokenStart += 2;
                                break;
                            }
                            tagEndChar = formulaChars[scanPos - 2];
                        }
                        if (tagEndChar != '|') {
                            setError(StringDecryptor.decrypt(new byte[]{}));
                            return null;
                        }
                        appendEscapedChar();
                        tokenText.setCharAt(tokenText.length() - 1, '|');
                        break;
                    }
                    tokenStart++;
                    break;
                case '(':
                case '\uff08':
                    // The full-width parenthesis opens a group only with lenient syntax and
                    // fileFormat 3; otherwise it goes to handleOperatorChar like any other
                    // character.
                    if (lenientSyntax && fileFormat == 3 || formulaChars[scanPos] == '(') {
                        if (!inQuotedName && !inString && !inBrackets) {
                            // A pending name is flushed onto the stack; at a token start
                            // tokenStart just moves past the '('.
                            if (tokenStart < scanPos) {
                                if (flushNumber(spaceCount)) {
                                    spaceCount = 0;
                                }
                            } else {
                                tokenStart++;
                            }
                            // An operand right before '(' becomes the callee, normally through
                            // FunctionToken.begin; popDepth consumes its '@' marker here, and only
                            // the operator path below applies it.
                            if (operandStack.size() > 0) {
                                Emitter precedingToken = (Emitter) operandStack.peek();
                                if (precedingToken.isOperand()) {
                                    // the operand before '(' is a function or a bad token
                                    operandStack.pop();
                                    boolean shouldWrap = popDepth();
                                    if (operandStack.size() < 1) {
                                        spaceCount = 0;
                                        operandStack.push(FunctionToken.begin(precedingToken));
                                        break;
                                    }
                                    if (precedingToken.getTokenType() == -1) {
                                        NameToken nameToken = (NameToken) precedingToken;
                                        // A name whose kind equals the constant first absorbs a
                                        // type -4 operator before it through collapseBinary.
                                        if (nameToken.getKind(formulaChars, this) == 13510798882111488L) {
                                            if (r1c1Mode) {
                                                if (operandStack.size() < 1) {
                                                    spaceCount = 0;
                                                    operandStack.push(FunctionToken.begin(precedingToken));
                                                    break;
                                                }
                                                // In r1c1Mode a type -4 token before the name means
                                                // a dotted name: unwindToRef walks back over the
                                                // parts and the callee becomes the raw range from
                                                // the first part to the '('.
                                                if (((Emitter) operandStack.peek()).getTokenType() == -4) {
                                                    if (!unwindToRef()) {
                                                        return null;
                                                    }
                                                    spaceCount = 0;
                                                    operandStack.push(FunctionToken.begin(NameToken.fromRange(tokenStart, scanPos - tokenStart)));
                                                    tokenStart = scanPos + 1;
                                                    break;
                                                }
                                            }
                                            Emitter collapsed = collapseBinary(precedingToken);
                                            if (collapsed == null) {
                                                return null;
                                            }
                                            spaceCount = 0;
                                            operandStack.push(FunctionToken.begin(collapsed));
                                            break;
                                        }
                                        // A name found by PartHeaders.findFunction is a call.
                                        if (PartHeaders.findFunction(nameToken.getName(formulaChars)) != null) {
                                            spaceCount = 0;
                                            operandStack.push(FunctionToken.begin(precedingToken));
                                            break;
                                        }
                                    } else if (supportsStructuredRefs && precedingToken.getTokenType() == -3 && ((BracketToken) precedingToken).getKind(formulaChars, this) == 13510798882111488L) {
                                        spaceCount = 0;
                                        operandStack.push(FunctionToken.begin(precedingToken));
                                        break;
                                    }
                                    // Otherwise the token below decides: a non-operator, or an
                                    // operator above precedence 1, leaves the operand as the
                                    // callee on its own.
                                    Emitter lastParam = (Emitter) operandStack.peek();
                                    if (!lastParam.isOperator()) {
                                        spaceCount = 0;
                                        operandStack.push(FunctionToken.begin(precedingToken));
                                        break;
                                    }
                                    PictureShapeBase param = (PictureShapeBase) lastParam;
                                    if (param.getPrecedence() > 1) {
                                        spaceCount = 0;
                                        operandStack.push(FunctionToken.begin(precedingToken));
                                        break;
                                    }
                                    // For an operator of precedence 1 or less the binary
                                    // expression 'left op operand' becomes the callee; the operand
                                    // is its right side, with '@' applied before the whitespace.
                                    operandStack.pop();
                                    if (shouldWrap) {
                                        precedingToken = wrapImplicitIntersection(precedingToken);
                                        if (spaceCount != 0) {
                                            precedingToken = precedingToken.withSpaces(spaceCount);
                                            spaceCount = 0;
                                        }
                                    }
                                    if (!param.setRightOperand(precedingToken, this)) {
                                        return null;
                                    }
                                    if (operandStack.size() < 1) {
                                        StringBuilder errorDescription = new StringBuilder();
                                        errorDescription.append(StringDecryptor.decrypt(new byte[]{}));
                                        errorDescription.append(param.getSymbol());
                                        errorDescription.append('\'');
                                        setErrorText(errorDescription);
                                        return null;
                                    }
                                    Emitter leftOperand = (Emitter) operandStack.pop();
                                    boolean paramWasPopped = popDepth();
                                    if (!leftOperand.isOperand()) {
                                        StringBuilder errorDescription = new StringBuilder();
                                        errorDescription.append(StringDecryptor.decrypt(new byte[]{}));
                                        errorDescription.append(param.getSymbol());
                                        errorDescription.append('\'');
                                        setErrorText(errorDescription);
                                        return null;
                                    }
                                    // For precedence above 0 the left side first absorbs a type -4
                                    // operator before it through collapseBinary.
                                    if (param.getPrecedence() > 0) {
                                        leftOperand = collapseBinary(leftOperand);
                                        if (leftOperand == null) {
                                            return null;
                                        }
                                    }
                                    if (paramWasPopped) {
                                        leftOperand = wrapImplicitIntersection(leftOperand);
                                    }
                                    if (!param.setLeftOperand(leftOperand, this)) {
                                        return null;
                                    }
                                    operandStack.push(FunctionToken.begin(param));
                                    break;
                                }
                            }
                            // No operand before '(': a grouping parenthesis is pushed with the
                            // pending whitespace.
                            operandStack.push(PostfixToken.paren().withSpaces(spaceCount));
                            spaceCount = 0;
                            break;
                        }
                        if (collectingText) {
                            tokenText.append('(');
                        }
                        break;
                    }
                    if (!inQuotedName && !inString && !inBrackets) {
                        spaceCount = handleOperatorChar(inArrayLiteral, formulaChars[scanPos], spaceCount);
                        if (spaceCount < 0) {
                            return null;
                        }
                        break;
                    }
                    if (collectingText) {
                        tokenText.append(formulaChars[scanPos]);
                    }
                    break;
                case ')':
                case '\uff09':
                    // The full-width form follows the same rule as for '('.
                    if (lenientSyntax && fileFormat == 3 || formulaChars[scanPos] == ')') {
                        if (!inQuotedName && !inString && !inBrackets) {
                            if (flushNumber(spaceCount)) {
                                spaceCount = 0;
                            }
                            if (operandStack.size() < 1) {
                                setError(StringDecryptor.decrypt(new byte[]{}) + ")'");
                                return null;
                            }
                            // A type 15 token before ')' is removed; with useRoundingPrecision one
                            // space plus its own whitespace join the closing whitespace.
                            if (((Emitter) operandStack.peek()).getTokenType() == 15) {
                                Emitter mod = (Emitter) operandStack.pop();
                                if (useRoundingPrecision) {
                                    spaceCount = FlagOps.append(spaceCount, 1, false);
                                    if (mod.getSpaces() != 0) {
                                        spaceCount = FlagOps.merge(spaceCount, mod.getSpaces());
                                    }
                                }
                            }
                            // popOperand(100) folds everything back to the innermost opening token
                            // and hands it the folded argument; the result must be a group of type
                            // 21 or a call of type -7.
                            Emitter lastParam = popOperand(100);
                            if (lastParam == null) {
                                return null;
                            }
                            if (lastParam.getTokenType() == 21) {
                                if (spaceCount != 0) {
                                    ((GroupToken) lastParam).setClosingSpaces(spaceCount);
                                    spaceCount = 0;
                                }
                            } else {
                                if (lastParam.getTokenType() != -7) {
                                    setError(StringDecryptor.decrypt(new byte[]{}) + ")'");
                                    return null;
                                }
                                if (spaceCount != 0) {
                                    ((FunctionToken) lastParam).setClosingSpaces(spaceCount);
                                    spaceCount = 0;
                                }
                            }
                            operandStack.push(lastParam);
                            break;
                        }
                        if (collectingText) {
                            tokenText.append(')');
                        }
                        break;
                    }
                    if (!inQuotedName && !inString && !inBrackets) {
                        spaceCount = handleOperatorChar(inArrayLiteral, formulaChars[scanPos], spaceCount);
                        if (spaceCount < 0) {
                            return null;
                        }
                        break;
                    }
                    if (collectingText) {
                        tokenText.append(formulaChars[scanPos]);
                    }
                    break;
                case '*':
                    if (!inQuotedName && !inString && !inBrackets) {
                        Emitter multiplyToken = PictureShapeBase.multiply();
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        } else if (spaceCount != 0) {
                            multiplyToken = multiplyToken.withSpaces(spaceCount);
                            spaceCount = 0;
                        }
                        operandStack.push(multiplyToken);
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('*');
                    }
                    break;
                case '+':
                    if (!inQuotedName && !inString && !inBrackets) {
                        // No sign is decided here: popOperand treats an operator of type 3 or 4
                        // with no operand on its left as a unary sign.
                        Emitter addToken = PictureShapeBase.plus();
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        } else if (spaceCount != 0) {
                            addToken = addToken.withSpaces(spaceCount);
                            spaceCount = 0;
                        }
                        operandStack.push(addToken);
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('+');
                    }
                    break;
                case ',':
                    if (!inQuotedName && !inString && !inBrackets) {
                        // ',' goes to handleOperatorChar because the list separator is
                        // configurable and may or may not be ','.
                        spaceCount = handleOperatorChar(inArrayLiteral, ',', spaceCount);
                        if (spaceCount < 0) {
                            return null;
                        }
                        break;
                    }
                    if (collectingText) {
                        tokenText.append(',');
                    }
                    break;
                case '-':
                    if (!inQuotedName && !inString && !inBrackets) {
                        Emitter subtractToken = PictureShapeBase.minus();
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        } else if (spaceCount != 0) {
                            subtractToken = subtractToken.withSpaces(spaceCount);
                            spaceCount = 0;
                        }
                        operandStack.push(subtractToken);
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('-');
                    }
                    break;
                case '.':
                    if (!inQuotedName && !inString && !inBrackets) {
                        // When '.' is not the decimal separator it is handled as a configurable
                        // separator or a plain character.
                        if (decimalSeparator != '.') {
                            spaceCount = handleOperatorChar(inArrayLiteral, '.', spaceCount);
                            if (spaceCount < 0) {
                                return null;
                            }
                            break;
                        }
                        // In r1c1Mode a '.' after a name ends a sheet part only if the token
                        // starts with '$' or names a known sheet; a quoted start or an unknown
                        // name keeps the '.' inside the name.
                        if (r1c1Mode && !collectingNumber && tokenStart < scanPos) {
                            if (collectingText) {
                                if (tokenText.charAt(0) != '$' && !hasName(StringBuilderUtil.asString(tokenText))) {
                                    tokenText.append('.');
                                    break;
                                }
                            } else if (formulaChars[tokenStart] == '\'' || formulaChars[tokenStart] != '$' && !hasName(new String(formulaChars, tokenStart, scanPos - tokenStart))) {
                                break;
                            }
                            flushNumber(spaceCount);
                            spaceCount = 0;
                            operandStack.push(PictureShapeBase.sheetSeparator());
                            break;
                        }
                        // Otherwise '.' is the decimal separator.
                        startNumber();
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('.');
                    }
                    break;
                case '/':
                    if (!inQuotedName && !inString && !inBrackets) {
                        Emitter divideToken = PictureShapeBase.divide();
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        } else if (spaceCount != 0) {
                            divideToken = divideToken.withSpaces(spaceCount);
                            spaceCount = 0;
                        }
                        operandStack.push(divideToken);
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('/');
                    }
                    break;
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // Digits outside quotes feed the number collector; a digit after name
                    // characters, as in A1, stays part of the name.
                    if (!inQuotedName && !inString && !inBrackets) {
                        if (collectingText) {
                            tokenText.append(formulaChars[scanPos]);
                            break;
                        }
                        if (!collectingNumber) {
                            // a digit after a word is part of it
                            if (tokenStart < scanPos) {
                                break;
                            }
                            collectingNumber = true;
                        }
                        // After 'E' digits build the exponent, e.g. '1E12' ends with exponentValue
                        // 12.
                        if (exponentValue > -1) {
                            exponentValue = exponentValue * 10 + (formulaChars[scanPos] - 48);
                            break;
                        }
                        // Fraction digits: leading zeros only raise fracDigits, so '.05' ends with
                        // fracPart 5 and fracDigits 2, read as 0.05; after 15 significant digits
                        // the rest are dropped.
                        if (fracPart > -1L) {
                            if (digitCount < 15) {
                                if (fracPart > 0L) {
                                    fracPart = fracPart * 10L + (formulaChars[scanPos] - 48);
                                    digitCount++;
                                } else {
                                    fracPart = formulaChars[scanPos] - 48;
                                    if (fracPart > 0L || digitCount > 0) {
                                        digitCount++;
                                    }
                                }
                                fracDigits++;
                            }
                            break;
                        }
                        // Integer digits past the fifteenth only raise exponentDigits, so a
                        // 16-digit integer keeps its first 15 digits times 10.
                        if (intPart > 0L) {
                            if (digitCount < 15) {
                                intPart = intPart * 10L + (formulaChars[scanPos] - 48);
                                digitCount++;
                                break;
                            }
                            exponentDigits++;
                            break;
                        }
                        // The first digit, or any digit after leading zeros, replaces intPart, so
                        // '007' reads as 7 and zeros do not count toward the 15-digit limit.
                        intPart = formulaChars[scanPos] - 48;
                        if (intPart > 0L) {
                            digitCount++;
                        }
                        break;
                    }
                    if (collectingText) {
                        tokenText.append(formulaChars[scanPos]);
                    }
                    break;
                case ':':
                    if (!inQuotedName && !inString && !inBrackets) {
                        Emitter range = PictureShapeBase.range();
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        } else if (spaceCount != 0) {
                            range = range.withSpaces(spaceCount);
                            spaceCount = 0;
                        }
                        operandStack.push(range);
                        break;
                    }
                    if (collectingText) {
                        tokenText.append(':');
                    }
                    break;
                case ';':
                    if (!inQuotedName && !inString && !inBrackets) {
                        // In r1c1Mode ';' is the union operator; elsewhere it may be a configured
                        // separator.
                        if (r1c1Mode) {
                            flushNumber(spaceCount);
                            spaceCount = 0;
                            operandStack.push(PictureShapeBase.union());
                            break;
                        }
                        spaceCount = handleOperatorChar(inArrayLiteral, ';', spaceCount);
                        if (spaceCount < 0) {
                            return null;
                        }
                        break;
                    }
                    if (collectingText) {
                        tokenText.append(';');
                    }
                    break;
                case '<':
                    if (!inQuotedName && !inString && !inBrackets) {
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        }
                        // flushNumber always leaves tokenStart one past the '<', so
                        // formulaChars[tokenStart] is the next character: '<=' and '<>' consume
                        // it, and a '<' at the very end fails.
                        if (tokenStart < formulaEnd) {
                            Emitter comparisonToken;
                            if (formulaChars[tokenStart] == '=') {
                                comparisonToken = PictureShapeBase.lessOrEqual();
                                tokenStart++;
                                scanPos++;
                            } else if (formulaChars[tokenStart] == '>') {
                                comparisonToken = PictureShapeBase.notEqual();
                                tokenStart++;
                                scanPos++;
                            } else {
                                comparisonToken = PictureShapeBase.less();
                            }
                            if (spaceCount != 0) {
                                comparisonToken = comparisonToken.withSpaces(spaceCount);
                                spaceCount = 0;
                            }
                            operandStack.push(comparisonToken);
                            break;
                        }
                        setError(StringDecryptor.decrypt(new byte[]{}) + "<'");
                        return null;
                    }
                    if (collectingText) {
                        tokenText.append('<');
                    }
                    break;
                case '=':
                    if (!inQuotedName && !inString && !inBrackets) {
                        Emitter equalToken = PictureShapeBase.equal();
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        } else if (spaceCount != 0) {
                            equalToken = equalToken.withSpaces(spaceCount);
                            spaceCount = 0;
                        }
                        operandStack.push(equalToken);
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('=');
                    }
                    break;
                case '>':
                    if (!inQuotedName && !inString && !inBrackets) {
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        }
                        // '>=' is read the same way, and a '>' at the very end fails.
                        if (tokenStart < formulaEnd) {
                            Emitter comparisonToken;
                            if (formulaChars[tokenStart] == '=') {
                                comparisonToken = PictureShapeBase.greaterOrEqual();
                                tokenStart++;
                                scanPos++;
                            } else {
                                comparisonToken = PictureShapeBase.greater();
                            }
                            if (spaceCount != 0) {
                                comparisonToken = comparisonToken.withSpaces(spaceCount);
                                spaceCount = 0;
                            }
                            operandStack.push(comparisonToken);
                            break;
                        }
                        setError(StringDecryptor.decrypt(new byte[]{}) + ">'");
                        return null;
                    }
                    if (collectingText) {
                        tokenText.append('>');
                    }
                    break;
                case '@':
                    if (!inQuotedName && !inString && !inBrackets) {
                        // '@' counts only at a token start; elsewhere it stays in the name text.
                        if (inBrackets || scanPos != tokenStart) {
                            break;
                        }
                        spaceCount = 0;
                        // A type 15 token before '@' is dropped; pushDepth marks the next operand
                        // for wrapImplicitIntersection, and tokenStart skips the '@'.
                        if (operandStack.size() > 0 && ((Emitter) operandStack.peek()).getTokenType() == 15) {
                            operandStack.pop();
                        }
                        // the following operand gets an implicit intersection
                        pushDepth();
                        tokenStart++;
                        break;
                    }
                    if (collectingText) {
                        tokenText.append(formulaChars[scanPos]);
                    }
                    break;
                case 'E':
                case 'e':
                    if (!inQuotedName && !inString && !inBrackets) {
                        // 'E' starts the exponent once per number, not straight after a lone
                        // decimal separator; a following '-' or '+' is consumed, so '1E-3' reads
                        // exponentValue 3 with negativeExponent set, while an 'E' at the end or a
                        // second 'E' turns the characters back into a name.
                        if (collectingNumber) {
                            // scan the exponent
                            if (exponentValue <= -1 && (tokenStart != scanPos - 1 || formulaChars[tokenStart] != decimalSeparator)) {
                                exponentValue = 0;
                                scanPos++;
                                if (scanPos == formulaEnd) {
                                    resetNumberState();
                                    break;
                                }
                                if (formulaChars[scanPos] == '-') {
                                    negativeExponent = true;
                                    break;
                                }
                                negativeExponent = false;
                                if (formulaChars[scanPos] != '+') {
                                    scanPos--;
                                }
                                break;
                            }
                            resetNumberState();
                            break;
                        }
                        if (collectingText) {
                            tokenText.append(formulaChars[scanPos]);
                        }
                        break;
                    }
                    if (collectingText) {
                        tokenText.append(formulaChars[scanPos]);
                    }
                    break;
                case '[':
                    // '[' is checked inside brackets too, so bracket tokens can nest.
                    if (!inQuotedName && !inString) {
                        // In r1c1Mode brackets are left out of the token: at its start they are
                        // skipped, and inside it the collector is started without them.
                        if (r1c1Mode) {
                            if (tokenStart == scanPos) {
                                tokenStart++;
                                break;
                            }
                            if (!collectingText) {
                                startText();
                            }
                            break;
                        }
                        // Leading spaces of a nested bracket item are trimmed from the pending
                        // name.
                        if (inBrackets && tokenStart < scanPos && formulaChars[tokenStart] == ' ') {
                            tokenStart++;
                            while (tokenStart < scanPos && formulaChars[tokenStart] == ' ') {
                                tokenStart++;
                            }
                        }
                        flushNumber(spaceCount);
                        spaceCount = 0;
                        if (operandStack.size() > 0) {
                            Emitter lastToken = (Emitter) operandStack.peek();
                            // A name before '[' becomes the root of a new bracket token; if an
                            // open bracket without a root lies below, that one takes the name as
                            // root and is itself wrapped.
                            if (lastToken.getTokenType() == -1) {
                                operandStack.pop();
                                if (operandStack.size() > 0 && ((Emitter) operandStack.peek()).getTokenType() == -3) {
                                    BracketToken si = (BracketToken) operandStack.peek();
                                    if (si.isOperand() && si.getRoot() == null) {
                                        si.setRoot(lastToken);
                                        operandStack.push(new BracketToken((Emitter) operandStack.pop()));
                                        inBrackets = true;
                                        break;
                                    }
                                }
                                operandStack.push(new BracketToken(lastToken));
                                inBrackets = true;
                                break;
                            }
                            if (lastToken.isOperand() && lastToken.getTokenType() == -3) {
                                operandStack.push(new BracketToken((Emitter) operandStack.pop()));
                                inBrackets = true;
                                break;
                            }
                        }
                        // With no name or bracket before it the bracket token starts without a
                        // root; popOperand later gives it the operand on its right as root.
                        operandStack.push(new BracketToken(null));
                        inBrackets = true;
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('[');
                    }
                    break;
                case ']':
                    if (!inQuotedName && !inString) {
                        if (r1c1Mode) {
                            if (tokenStart == scanPos) {
                                tokenStart++;
                                break;
                            }
                            if (!collectingText) {
                                startText();
                            }
                            break;
                        }
                        flushNumber(spaceCount);
                        spaceCount = 0;
                        // popOperand(100) folds the content into the open bracket token; anything
                        // other than a bracket token on top fails.
                        Emitter lastToken = popOperand(100);
                        if (lastToken == null) {
                            return null;
                        }
                        if (lastToken.getTokenType() != -3) {
                            setError(StringDecryptor.decrypt(new byte[]{}) + "]'");
                            return null;
                        }
                        if (!lastToken.isOperand()) {
                            // missing root of the token list
                            ((BracketToken) lastToken).setSpecifier(EmptyToken.INSTANCE);
                        }
                        if (r1c1Mode) {
                            lastToken = ((BracketToken) lastToken).unwrap();
                        }
                        inBrackets = false;
                        operandStack.push(lastToken);
                        break;
                    }
                    if (collectingText) {
                        tokenText.append(']');
                    }
                    break;
                case '^':
                    if (!inQuotedName && !inString && !inBrackets) {
                        Emitter powerToken = PictureShapeBase.power();
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        } else if (spaceCount != 0) {
                            powerToken = powerToken.withSpaces(spaceCount);
                            spaceCount = 0;
                        }
                        operandStack.push(powerToken);
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('^');
                    }
                    break;
                case '{':
                    if (!inQuotedName && !inString && !inBrackets) {
                        // '{' opens an array literal; from here on handleOperatorChar reads the
                        // configured column and row separators.
                        Emitter arrayToken = new ArrayToken();
                        if (flushNumber(spaceCount)) {
                            spaceCount = 0;
                        } else if (spaceCount != 0) {
                            arrayToken = arrayToken.withSpaces(spaceCount);
                            spaceCount = 0;
                        }
                        operandStack.push(arrayToken);
                        inArrayLiteral = true;
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('{');
                    }
                    break;
                case '}':
                    if (!inQuotedName && !inString && !inBrackets) {
                        // Pending whitespace is dropped at '}', and the current row must fold into
                        // an array token of type 32.
                        flushNumber(0);
                        spaceCount = 0;
                        Emitter arrayValues = popOperand(100);
                        if (arrayValues == null) {
                            return null;
                        }
                        if (arrayValues.getTokenType() != 32) {
                            setError(StringDecryptor.decrypt(new byte[]{}) + "}'");
                            return null;
                        }
                        inArrayLiteral = false;
                        if (operandStack.size() < 1) {
                            operandStack.push(arrayValues);
                            break;
                        }
                        // A type 15 token before the array is removed; with useRoundingPrecision
                        // its whitespace and the parentheses flags move to the array.
                        if (((Emitter) operandStack.peek()).getTokenType() == 15) {
                            Emitter extraMod = (Emitter) operandStack.pop();
                            if (useRoundingPrecision) {
                                arrayValues = arrayValues.withSpaces(FlagOps.PARENTHESES).withSpaces(extraMod.getSpaces());
                            }
                            if (operandStack.size() < 0) {
                                operandStack.push(arrayValues);
                                break;
                            }
                        }
                        ArrayToken arrayLeft = (ArrayToken) arrayValues;
                        // Rows closed by the row separator lie below as separate array tokens;
                        // they are popped while they keep coming, each must have as many columns
                        // as the last row, and type 15 tokens between them are skipped.
                        if (((Emitter) operandStack.peek()).getTokenType() == 32) {
                            // consecutive row arrays are merged into one array
                            ArrayList arrayList = new ArrayList<>(Math.min(16, operandStack.size()));
                            ListUtil.add(arrayList, arrayLeft);
                            int lastArrayColCount = arrayLeft.getRows()[0].length;
                            ArrayToken arrayRight = (ArrayToken) operandStack.pop();
                            while (true) {
                                if (arrayRight.getRows()[0].length != lastArrayColCount) {
                                    setError(StringDecryptor.decrypt(new byte[]{}));
                                    return null;
                                }
                                ListUtil.add(arrayList, arrayRight);
                                if (operandStack.size() < 1) {
                                    break;
                                }
                                Emitter nextArray = (Emitter) operandStack.pop();
                                if (nextArray.getTokenType() == 15) {
                                    if (operandStack.size() < 1) {
                                        break;
                                    }
                                    nextArray = (Emitter) operandStack.pop();
                                }
                                if (nextArray.getTokenType() != 32) {
                                    operandStack.push(nextArray);
                                    break;
                                }
                                arrayRight = (ArrayToken) nextArray;
                            }
                            // For {1,2;3,4} the list holds [3,4] then [1,2]; [1,2] becomes row 0
                            // and the list is read backwards for rows 1 onward.
                            Emitter[][] arrayData = new Emitter[arrayList.size()][];
                            // rows were collected in reverse order
                            arrayData[0] = arrayRight.getRows()[0];
                            for (int i = arrayData.length - 1; i > 0; i--) {
                                arrayData[i] = ((ArrayToken) arrayList.get(arrayData.length - i - 1)).getRows()[0];
                            }
                            arrayValues = new ArrayToken(arrayData);
                            if (arrayRight.getSpaces() != 0) {
                                arrayValues.withSpaces(arrayRight.getSpaces());
                            }
                        }
                        operandStack.push(arrayValues);
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('}');
                    }
                    break;
                case '~':
                    if (!inQuotedName && !inString && !inBrackets) {
                        // '~' is the union operator only in r1c1Mode with fileFormat 1 outside an
                        // array.
                        if (!inArrayLiteral && r1c1Mode && fileFormat == 1) {
                            flushNumber(0);
                            spaceCount = 0;
                            operandStack.push(PictureShapeBase.union());
                            break;
                        }
                        spaceCount = handleOperatorChar(inArrayLiteral, '~', spaceCount);
                        if (spaceCount < 0) {
                            return null;
                        }
                        break;
                    }
                    if (collectingText) {
                        tokenText.append('~');
                    }
                    break;
                default:
                    // Letters and other characters go to handleOperatorChar, which checks the
                    // configured separators first.
                    if (!inQuotedName && !inString && !inBrackets) {
                        spaceCount = handleOperatorChar(inArrayLiteral, formulaChars[scanPos], spaceCount);
                        if (spaceCount < 0) {
                            return null;
                        }
                        break;
                    }
                    if (collectingText) {
                        tokenText.append(formulaChars[scanPos]);
                    }
                    break;
            }
            // Each case leaves scanPos on the last character it consumed, because this increment
            // moves to the next one; that is why read-ahead handlers step back by one.
            scanPos++;
        }
        // At the end an open bracket fails, the last token is flushed, and popOperand(111) folds
        // the whole stack, failing on any opening token still open.
        if (!inString && !inQuotedName) {
            if (inBrackets) {
                setError(StringDecryptor.decrypt(new byte[]{}) + "['");
                return null;
            }
            flushNumber(spaceCount);
            Emitter root = popOperand(111);
            // A stack still holding more than one token after the root is popped fails.
            if (operandStack.size() > 1) {
                setError(StringDecryptor.decrypt(new byte[]{}));
                return null;
            }
            return root;
        }
        // An unterminated string or quoted name fails.
        setError(StringDecryptor.decrypt(new byte[]{}));
        return null;
    }

    /**
     * Returns the whitespace still pending, 0 once it was used, or -1 after an error was recorded;
     * separators are compared in a fixed order, so a character equal to two of them takes the
     * first match.
     */
    private int handleOperatorChar(boolean inArrayLiteral, char c, int spaceCount) {
        if (inArrayLiteral) {
            // In an array the column separator joins values with a union token, the row separator
            // closes the row, the decimal separator starts a fraction, and the list separator
            // fails.
            if (arrayColumnSeparator == c) {
                flushNumber(0);
                operandStack.push(PictureShapeBase.union());
                return 0;
            }
            if (arrayRowSeparator == c) {
                return handleArrayOpen() ? 0 : -1;
            }
            if (decimalSeparator == c) {
                startNumber();
                return spaceCount;
            }
            if (listSeparator == c) {
                setError(StringDecryptor.decrypt(new byte[]{}) + c + "' in array");
                return -1;
            }
        } else {
            // Outside arrays the list separator pushes a union token; the whitespace stays pending
            // unless flushNumber used it.
            if (listSeparator == c) {
                boolean flushed = flushNumber(spaceCount);
                operandStack.push(PictureShapeBase.union());
                return flushed ? 0 : spaceCount;
            }
            if (decimalSeparator == c) {
                startNumber();
                return spaceCount;
            }
            // Array separators outside an array fail.
            if (arrayColumnSeparator == c || arrayRowSeparator == c) {
                reportBadChar();
                return -1;
            }
        }
        // Any other character ends a number, after which the characters from tokenStart read as a
        // name, as in '12a'; with collected text it is appended, and otherwise it stays in the raw
        // range.
        if (collectingNumber) {
            resetNumberState();
        } else if (collectingText) {
            tokenText.append(c);
        }
        return spaceCount;
    }

    /**
     * Handles a decimal separator: starts or ends the fractional part of a number.
     */
    private void startNumber() {
        // A separator after name characters stays in the name; at a token start it begins a number
        // with intPart 0, so '.5' reads as 0.5.
        if (!collectingNumber) {
            // a separator after a word is part of it
            if (tokenStart < scanPos) {
                return;
            }
            collectingNumber = true;
            intPart = 0L;
        }
        if (fracPart > -1L) {
            // second separator in the number, end it
            resetNumberState();
            return;
        }
        fracPart = 0L;
        fracDigits = 0;
    }

    private void reportBadChar() {
        // Builds the message around the current character and records it through setErrorText.
        StringBuilder errorDescription = new StringBuilder();
        errorDescription.append(StringDecryptor.decrypt(new byte[]{}));
        errorDescription.append(formulaChars[scanPos]);
        errorDescription.append(StringDecryptor.decrypt(new byte[]{}));
        setErrorText(errorDescription);
    }

    /**
     * Closes the current array row and starts a new one.
     */
    private boolean handleArrayOpen() {
        // Folds the current row into its array token, pushes it back and opens a fresh ArrayToken
        // for the next row; '}' later merges these rows into one array.
        flushNumber(0);
        Emitter ap = popOperand(100);
        if (ap == null) {
            return false;
        }
        if (ap.getTokenType() != 32) {
            StringBuilder errorDescription = new StringBuilder();
            errorDescription.append(StringDecryptor.decrypt(new byte[]{}));
            errorDescription.append(arrayRowSeparator);
            errorDescription.append(StringDecryptor.decrypt(new byte[]{}));
            setErrorText(errorDescription);
            return false;
        }
        operandStack.push(ap);
        operandStack.push(new ArrayToken());
        return true;
    }

    /**
     * Starts the text collector.
     */
    private void startText() {
        // Copies the pending raw range into tokenText and switches to collected text, so later
        // characters can be dropped or changed; the starting capacity is at most 16.
        if (collectingNumber) {
            resetNumberState();
        }
        if (tokenText == null) {
            tokenText = new StringBuilder(Math.min(16, formulaEnd - tokenStart));
        } else {
            tokenText.setLength(0);
        }
        collectingText = true;
        tokenText.append(formulaChars, tokenStart, scanPos - tokenStart);
    }

    /**
     * Appends the escaped character.
     */
    private void appendEscapedChar() {
        // While collecting, only the current character is added; otherwise the raw range is copied
        // without its last character, the first half of the doubled quote, and the current one is
        // added, so 'It''s' gives It' and then s follows.
        if (collectingText) {
            tokenText.append(formulaChars[scanPos]);
            return;
        }
        if (collectingNumber) {
            resetNumberState();
        }
        if (tokenText == null) {
            tokenText = new StringBuilder(Math.min(16, formulaEnd - tokenStart - 2));
        } else {
            tokenText.setLength(0);
        }
        collectingText = true;
        tokenText.append(formulaChars, tokenStart, scanPos - tokenStart - 1);
        tokenText.append(formulaChars[scanPos]);
    }

    private boolean unwindToRef() {
        // Each pass removes the type -4 token on top and the name before it, moving tokenStart
        // back to that name's start so the caller's range covers the whole dotted name; it stops
        // at a non-name, an empty stack or a top of another type.
        do {
            operandStack.pop();
            Emitter precedingToken = (Emitter) operandStack.peek();
            if (precedingToken.getTokenType() != -1) {
                return true;
            }
            NameToken nameToken = (NameToken) precedingToken;
            int fp = nameToken.getStart();
            // A part that was quoted cannot join a dotted function name.
            if (fp > 0 && formulaChars[fp - 1] == '\'') {
                setError(StringDecryptor.decrypt(new byte[]{}) + ".'");
                return false;
            }
            // For a name without its own text, the raw characters from index 1 on must equal its
            // name, so the range spells the same name.
            if (!nameToken.hasOwnText()) {
                if (fp < 0) {
                    setError(StringDecryptor.decrypt(new byte[]{}) + ".'");
                    return false;
                }
                String functionName = nameToken.getName(formulaChars);
                if (fp + functionName.length() >= formulaEnd && formulaChars[fp] != functionName.charAt(0)) {
                    setError(StringDecryptor.decrypt(new byte[]{}) + ".'");
                    return false;
                }
                for (int i = 1; i < functionName.length(); i++) {
                    if (formulaChars[fp + i] != functionName.charAt(i)) {
                        setError(StringDecryptor.decrypt(new byte[]{}) + ".'");
                        return false;
                    }
                }
            }
            tokenStart = fp;
            operandStack.pop();
            if (operandStack.size() < 1) {
                return true;
            }
        } while (((Emitter) operandStack.peek()).getTokenType() == -4);
        return true;
    }

    /**
     * Collapses the binary operator.
     *
     * @param operand Second operand of the binary operator.
     * @return The binary token or null if an error occurs.
     */
    private Emitter collapseBinary(Emitter operand) {
        // Only a type -4 token directly below the operand is combined, taking the operand as its
        // right side and the token beneath as its left; with fewer than two tokens or any other
        // type the operand comes back unchanged.
        if (operandStack.size() < 2) {
            return operand;
        }
        Emitter binaryOp = (Emitter) operandStack.peek();
        if (binaryOp.getTokenType() != -4) {
            return operand;
        }
        operandStack.pop();
        PictureShapeBase binaryOpImpl = (PictureShapeBase) binaryOp;
        if (!binaryOpImpl.setRightOperand(operand, this)) {
            return null;
        }
        Emitter leftOperand = (Emitter) operandStack.pop();
        if (!leftOperand.isOperand()) {
            setError(StringDecryptor.decrypt(new byte[]{}) + "!'");
            return null;
        }
        if (!binaryOpImpl.setLeftOperand(leftOperand, this)) {
            return null;
        }
        return binaryOpImpl;
    }

    /**
     * Remembers the stack depth at which an implicit intersection applies.
     */
    private void pushDepth() {
        // Nested '@' markers stack: an outer pending depth is saved before the new one is set; for
        // '@A1' on an empty stack the depth is 0, the index A1 will take.
        if (pendingDepth > -1) {
            depthStack.push(pendingDepth);
        }
        pendingDepth = operandStack.size();
    }

    /**
     * Pops the remembered depth.
     *
     * @return true if the current operand has an implicit intersection
     */
    private boolean popDepth() {
        // Called right after each pop: the popped token was the marked one exactly when the stack
        // is back at the recorded size, and then the outer depth is restored.
        if (pendingDepth < 0) {
            return false;
        }
        if (pendingDepth == operandStack.size()) {
            pendingDepth = depthStack.size() > 0 ? ((Integer) depthStack.pop()).intValue() : -1;
            return true;
        }
        // A stack smaller than the recorded size means the marked token went elsewhere; saved
        // depths are discarded until one equals the current size or lies below it.
        if (pendingDepth > operandStack.size()) {
            Diagnostics.trace(StringDecryptor.decrypt(new byte[]{}));
            while (depthStack.size() > 0) {
                pendingDepth = (Integer) depthStack.pop();
                if (pendingDepth == operandStack.size()) {
                    pendingDepth = depthStack.size() > 0 ? ((Integer) depthStack.pop()).intValue() : -1;
                    return true;
                }
                if (pendingDepth < operandStack.size()) {
                    return false;
                }
            }
            pendingDepth = -1;
        }
        return false;
    }

    private Emitter wrapImplicitIntersection(Emitter operand) {
        // Wraps the operand in a one-argument FunctionToken for function 592.
        return FunctionToken.create(PartHeaders.getFunction(592), new Emitter[]{operand}, this);
    }

    /**
     * Pops the operand and combines it with the operators on its left side.
     *
     * @param minPrecedence Precedence limit for the operators to combine.
     * @return The combined operand or null if an error occurs.
     */
    private Emitter popOperand(int minPrecedence) {
        // The limit keeps each operator above it on the stack: '#' passes 0, '%' passes 3, closing
        // characters pass 100 so the fold stops at the opening token and hands it the result, and
        // the end of the text passes 111, where an opening token is an error.
        if (operandStack.size() < 1) {
            StringBuilder errorDescription = new StringBuilder();
            // With nothing to pop the message names the current character, except at the end of
            // the text.
            if (minPrecedence <= 100) {
                errorDescription.append(StringDecryptor.decrypt(new byte[]{}));
                errorDescription.append(formulaChars[scanPos]);
                errorDescription.append('\'');
            } else {
                errorDescription.append(StringDecryptor.decrypt(new byte[]{}));
            }
            setErrorText(errorDescription);
            return null;
        }
        Emitter operand = (Emitter) operandStack.pop();
        boolean operandWasPopped = popDepth();
        // A type 15 token on top is skipped and the operand below it is used; an '@' marker on
        // either one counts.
        if (operand.getTokenType() == 15) {
            if (operandStack.size() < 1) {
                setError(StringDecryptor.decrypt(new byte[]{}));
                return null;
            }
            operand = (Emitter) operandStack.pop();
            if (popDepth()) {
                operandWasPopped = true;
            }
        }
        // A non-operand on top means the slot before the current character is empty.
        if (!operand.isOperand()) {
            if (operand.getTokenType() != 16) {
                if (minPrecedence > 100) {
                    StringBuilder errorDescription = new StringBuilder();
                    errorDescription.append(StringDecryptor.decrypt(new byte[]{}));
                    operand.appendText(formulaChars, this, errorDescription);
                    setErrorText(errorDescription);
                    return null;
                }
                // For a closing character an opening token with nothing after it, such as a call
                // closed right after its '(', takes no argument through acceptArgument(null).
                if (minPrecedence == 100 && operand.acceptArgument((Emitter) null, this)) {
                    return operandWasPopped ? wrapImplicitIntersection(operand) : operand;
                }
                return null;
            }
            // A type 16 operator on top stays on the stack and EmptyToken fills the empty slot
            // after it, unless that operator exceeds the limit.
            if (operandWasPopped) {
                pushDepth();
            }
            operandStack.push(operand);
            if (((PictureShapeBase) operand).getPrecedence() > minPrecedence) {
                return null;
            }
            operand = EmptyToken.INSTANCE;
            operandWasPopped = false;
        }
        if (operandWasPopped) {
            operand = wrapImplicitIntersection(operand);
        }
        // A single operand with nothing below is the result, except for closing characters, which
        // need an opening token below.
        if (operandStack.size() < 1) {
            if (minPrecedence == 100) {
                StringBuilder errorDescription = new StringBuilder();
                errorDescription.append(StringDecryptor.decrypt(new byte[]{}));
                errorDescription.append(formulaChars[scanPos]);
                errorDescription.append('\'');
                setErrorText(errorDescription);
                return null;
            }
            return operand;
        }
        Emitter newOperand = (Emitter) operandStack.pop();
        boolean newOperandWasPopped = popDepth();
        // firstPart is the operator holding the leftmost operand so far, linked upward to the root
        // through next; operand is that leftmost operand, or the whole result while no operator is
        // involved.
        ChainNode firstPart = null;
        chainLoop:
        while (true) {
            // In r1c1Mode a type -4 token before a name of the constant kind merges into one
            // NameToken with text 'left.name', or '.name' when nothing or a non-operand lies left;
            // it replaces the chain's leftmost operand.
            if (r1c1Mode && newOperand.getTokenType() == -4) {
                if (firstPart != null) {
                    operand = firstPart.node.getLeftOperand();
                }
                if (operand.getTokenType() == -1 && ((NameToken) operand).getKind(formulaChars, this) == 13510798882111488L) {
                    StringBuilder tmp = new StringBuilder();
                    if (operandStack.size() > 0) {
                        newOperand = (Emitter) operandStack.pop();
                        newOperandWasPopped = popDepth();
                        if (!newOperand.isOperand()) {
                            tmp.append('.');
                            ((NameToken) operand).appendName(formulaChars, tmp);
                            operand = NameToken.fromText(0, StringBuilderUtil.asString(tmp)).withSpaces(operand.getSpaces());
                            if (firstPart != null && !firstPart.node.setLeftOperand(operand, this)) {
                                return null;
                            }
                            continue;
                        }
                        newOperand.appendText(formulaChars, this, tmp);
                    }
                    tmp.append('.');
                    ((NameToken) operand).appendName(formulaChars, tmp);
                    operand = NameToken.fromText(0, StringBuilderUtil.asString(tmp)).withSpaces(operand.getSpaces());
                    if (firstPart != null) {
                        if (!firstPart.node.setLeftOperand(operand, this)) {
                            return null;
                        }
                        if (operandStack.size() < 1) {
                            return firstPart.getHead();
                        }
                    } else if (operandStack.size() < 1) {
                        return operand;
                    }
                    newOperand = (Emitter) operandStack.pop();
                    newOperandWasPopped = popDepth();
                    continue;
                }
            }
            // An operator above the limit ends the fold: it goes back on the stack with its '@'
            // marker, and the tree built so far is returned.
            if (newOperand.isOperator()) {
                PictureShapeBase newPart = (PictureShapeBase) newOperand;
                if (newPart.getPrecedence() > minPrecedence) {
                    if (newOperandWasPopped) {
                        pushDepth();
                    }
                    operandStack.push(newOperand);
                    if (firstPart != null) {
                        return firstPart.getHead();
                    }
                    return operand;
                }
                if (operandStack.size() < 1) {
                    newOperand = null;
                } else {
                    newOperand = (Emitter) operandStack.pop();
                    newOperandWasPopped = popDepth();
                    // The operand left of the operator becomes its left side; with '@' on it and
                    // precedence above 2 only that operand is wrapped, while at precedence 2 or
                    // less the wrap covers the binary result: the new operator when it is the
                    // first, else the root's left side.
                    if (newOperand.isOperand()) {
                        if (newOperandWasPopped && newPart.getPrecedence() > 2) {
                            newOperand = wrapImplicitIntersection(newOperand);
                            newOperandWasPopped = false;
                        }
                        if (!newPart.setLeftOperand(newOperand, this)) {
                            return null;
                        }
                        // The first operator takes the folded operand as its right side and starts
                        // the chain; later operators are placed by extendChain.
                        if (firstPart == null) {
                            if (!newPart.setRightOperand(operand, this)) {
                                return null;
                            }
                            if (newOperandWasPopped) {
                                operand = wrapImplicitIntersection(newPart);
                            } else {
                                firstPart = new ChainNode(null, newPart);
                                operand = newOperand;
                            }
                        } else {
                            firstPart = extendChain(newPart, firstPart);
                            if (firstPart == null) {
                                return null;
                            }
                            if (newOperandWasPopped) {
                                PictureShapeBase head = firstPart.getHead();
                                operand = wrapImplicitIntersection(head.getLeftOperand());
                                if (!head.setLeftOperand(operand, this)) {
                                    return null;
                                }
                            } else {
                                operand = newOperand;
                            }
                        }
                        if (operandStack.size() < 1) {
                            return firstPart == null ? operand : firstPart.getHead();
                        }
                        newOperand = (Emitter) operandStack.pop();
                        newOperandWasPopped = popDepth();
                        continue;
                    }
                    // A type 15 token between an operator and its left operand is skipped, and the
                    // operator is retried, with the parentheses flags when useRoundingPrecision is
                    // set.
                    if (newOperand.getTokenType() == 15) {
                        if (useRoundingPrecision) {
                            newOperand = newPart.withSpaces(FlagOps.PARENTHESES).withSpaces(newOperand.getSpaces());
                            continue;
                        }
                        newOperand = newPart;
                        continue;
                    }
                }
                // Nothing usable on the left, a non-operand token or the bottom of the stack: the
                // operator type decides whether it may stand as a prefix.
                switch (newPart.getTokenType()) {
                    case -4:
                        // A type -4 operator without a left side is accepted only in formula type
                        // 2, with EmptyToken as its left.
                        if (formulaType != 2) {
                            StringBuilder errorDescription = new StringBuilder();
                            errorDescription.append(StringDecryptor.decrypt(new byte[]{}));
                            newPart.appendText(formulaChars, this, errorDescription);
                            setErrorText(errorDescription);
                            return null;
                        }
                        if (!newPart.setLeftOperand(EmptyToken.INSTANCE, this)) {
                            return null;
                        }
                        if (firstPart == null) {
                            if (!newPart.setRightOperand(operand, this)) {
                                return null;
                            }
                            if (newOperand == null) {
                                return newPart;
                            }
                            firstPart = new ChainNode(null, newPart);
                            continue;
                        }
                        firstPart = extendChain(newPart, firstPart);
                        if (firstPart == null) {
                            return null;
                        }
                        if (newOperand == null) {
                            return firstPart.getHead();
                        }
                        continue;
                    // Types 3 and 4 become a sign, 4 negating through wrapOperand; against a chain
                    // whose leftmost operator has precedence below 3 the sign goes to the left
                    // side of the first ancestor above 2, otherwise it covers only the leftmost
                    // operand.
                    case 3:
                    case 4:
                        if (firstPart != null) {
                            if (firstPart.node.getPrecedence() < 3) {
                                while (firstPart.next != null) {
                                    firstPart = firstPart.next;
                                    if (firstPart.node.getPrecedence() > 2) {
                                        if (!firstPart.node.setLeftOperand(wrapOperand(firstPart.node.getLeftOperand(), newPart.getTokenType() == 4).withSpaces(newPart.getSpaces()), this)) {
                                            return null;
                                        }
                                        if (newOperand == null) {
                                            return firstPart.getHead();
                                        }
                                        continue chainLoop;
                                    }
                                }
                                // With no ancestor above precedence 2 the sign wraps the root and
                                // the chain is dropped, so the signed tree becomes the plain
                                // operand.
                                PostfixToken unary = newPart.getTokenType() == 3 ? PostfixToken.unaryPlus() : PostfixToken.unaryMinus();
                                unary.setArgument(firstPart.node);
                                if (newOperand == null) {
                                    return unary.withSpaces(newPart.getSpaces());
                                }
                                firstPart = null;
                                operand = unary.withSpaces(newPart.getSpaces());
                                continue;
                            }
                            if (!firstPart.node.setLeftOperand(wrapOperand(firstPart.node.getLeftOperand(), newPart.getTokenType() == 4).withSpaces(newPart.getSpaces()), this)) {
                                return null;
                            }
                            if (newOperand == null) {
                                return firstPart.getHead();
                            }
                            continue;
                        }
                        operand = wrapOperand(operand, newPart.getTokenType() == 4).withSpaces(newPart.getSpaces());
                        if (newOperand == null) {
                            return operand;
                        }
                        continue;
                    // A type 15 prefix marks the tree with the parentheses flags when
                    // useRoundingPrecision is set.
                    case 15:
                        if (useRoundingPrecision) {
                            operand = operand.withSpaces(FlagOps.PARENTHESES).withSpaces(newPart.getSpaces());
                        }
                        if (newOperand == null) {
                            if (firstPart != null) {
                                return firstPart.getHead();
                            }
                            return operand;
                        }
                        continue;
                    // A type 16 operator without a left operand takes EmptyToken, the same as a
                    // type -4 operator in formula type 2.
                    case 16:
                        if (!newPart.setLeftOperand(EmptyToken.INSTANCE, this)) {
                            return null;
                        }
                        if (firstPart == null) {
                            if (!newPart.setRightOperand(operand, this)) {
                                return null;
                            }
                            if (newOperand == null) {
                                return newPart;
                            }
                            firstPart = new ChainNode(null, newPart);
                            continue;
                        }
                        firstPart = extendChain(newPart, firstPart);
                        if (firstPart == null) {
                            return null;
                        }
                        if (newOperand == null) {
                            return firstPart.getHead();
                        }
                        continue;
                    default:
                        setError(StringDecryptor.decrypt(new byte[]{}) + newPart.getSymbol() + "'");
                        return null;
                }
            }
            // A non-operand left of the operand is an opening token: below 100 it stays for its
            // closing character, at 100 it takes the folded tree as its argument, and at 111 it is
            // an error.
            if (!newOperand.isOperand()) {
                if (minPrecedence < 100) {
                    operandStack.push(newOperand);
                    if (newOperandWasPopped) {
                        pushDepth();
                    }
                    if (firstPart != null) {
                        return firstPart.getHead();
                    }
                    return operand;
                }
                if (minPrecedence == 100) {
                    if (newOperand.acceptArgument(firstPart == null ? operand : firstPart.getHead(), this)) {
                        return newOperand;
                    }
                    return null;
                }
                StringBuilder errorDescription = new StringBuilder();
                errorDescription.append(StringDecryptor.decrypt(new byte[]{}));
                newOperand.appendText(formulaChars, this, errorDescription);
                setErrorText(errorDescription);
                return null;
            }
            // A bracket token without a root adopts the operand to its right as root and takes
            // that operand's place in the tree.
            if (newOperand.getTokenType() == -3) {
                BracketToken bracket = (BracketToken) newOperand;
                if (bracket.getRoot() == null) {
                    if (firstPart != null) {
                        bracket.setRoot(firstPart.node.getLeftOperand());
                        if (newOperandWasPopped) {
                            newOperand = wrapImplicitIntersection(newOperand);
                        }
                        if (!firstPart.node.setLeftOperand(newOperand, this)) {
                            return null;
                        }
                        if (operandStack.size() < 1) {
                            return firstPart.getHead();
                        }
                    } else {
                        bracket.setRoot(operand);
                        if (newOperandWasPopped) {
                            newOperand = wrapImplicitIntersection(newOperand);
                        }
                        if (operandStack.size() < 1) {
                            return newOperand;
                        }
                        operand = newOperand;
                    }
                    newOperand = (Emitter) operandStack.pop();
                    newOperandWasPopped = popDepth();
                    continue;
                }
            } else if (newOperand == ErrorValues.refError) {
                PictureShapeBase separator = PictureShapeBase.sheetSeparator();
                if (newOperandWasPopped) {
                    newOperand = wrapImplicitIntersection(newOperand);
                }
                if (!separator.setLeftOperand(newOperand, this)) {
                    return null;
                }
                if (firstPart != null) {
                    if (!separator.setRightOperand(firstPart.node.getLeftOperand(), this)) {
                        return null;
                    }
                    if (!firstPart.node.setLeftOperand(separator, this)) {
                        return null;
                    }
                    if (operandStack.size() < 1) {
                        return firstPart.getHead();
                    }
                } else {
                    if (!separator.setRightOperand(operand, this)) {
                        return null;
                    }
                    if (operandStack.size() < 1) {
                        return separator;
                    }
                    operand = separator;
                }
                newOperand = (Emitter) operandStack.pop();
                newOperandWasPopped = popDepth();
                continue;
            }
            // Any other operand directly left of the folded one fails, with a message naming the
            // folded operand.
            break;
        }
        StringBuilder errorDescription = new StringBuilder();
        errorDescription.append(StringDecryptor.decrypt(new byte[]{}));
        operand.appendText(formulaChars, this, errorDescription);
        setErrorText(errorDescription);
        return null;
    }

    private Emitter wrapOperand(Emitter operand, boolean negative) {
        // Numeric tokens of type 30 or 31 are replaced by TextParagraph.negate when it gives a
        // result, so '-5' becomes one literal; other operands get a unary minus, and '+' always
        // adds a unary plus token.
        if (negative) {
            if (operand.getTokenType() == 31 || operand.getTokenType() == 30) {
                TextParagraph negated = ((TextParagraph) operand).negate();
                if (negated != null) {
                    return negated;
                }
            }
            PostfixToken part = PostfixToken.unaryMinus();
            part.setArgument(operand);
            return part;
        }
        PostfixToken part = PostfixToken.unaryPlus();
        part.setArgument(operand);
        return part;
    }

    private ChainNode extendChain(PictureShapeBase newPart, ChainNode firstPart) {
        // Places newPart, whose left side is already set, at the left of the chain and returns its
        // node; a smaller or equal precedence number than the current node's makes newPart that
        // node's left child, taking the node's left side as its right, so a-b-c groups as (a-b)-c,
        // while a larger number climbs toward the root and past the root newPart becomes the root.
        while (true) {
            if (newPart.getPrecedence() < firstPart.node.getPrecedence()) {
                if (!newPart.setRightOperand(firstPart.node.getLeftOperand(), this)) {
                    return null;
                }
                if (!firstPart.node.setLeftOperand(newPart, this)) {
                    return null;
                }
                return new ChainNode(firstPart, newPart);
            }
            if (newPart.getPrecedence() == firstPart.node.getPrecedence()) {
                // Two type 16 operators of equal precedence group to the right instead: newPart
                // takes the whole current node as its right side and is inserted between that node
                // and its parent.
                if (newPart.getTokenType() == firstPart.node.getTokenType() && newPart.getTokenType() == 16) {
                    if (!newPart.setRightOperand(firstPart.node, this)) {
                        return null;
                    }
                    ChainNode newFirst = new ChainNode(firstPart.next, newPart);
                    if (firstPart.next != null && !firstPart.next.node.setLeftOperand(newPart, this)) {
                        return null;
                    }
                    firstPart.next = newFirst;
                    return newFirst;
                }
                if (!newPart.setRightOperand(firstPart.node.getLeftOperand(), this)) {
                    return null;
                }
                if (!firstPart.node.setLeftOperand(newPart, this)) {
                    return null;
                }
                return new ChainNode(firstPart, newPart);
            }
            if (firstPart.next == null) {
                if (!newPart.setRightOperand(firstPart.node, this)) {
                    return null;
                }
                ChainNode newFirst = new ChainNode(null, newPart);
                firstPart.next = newFirst;
                return newFirst;
            }
            firstPart = firstPart.next;
        }
    }

    /**
     * Flushes the number or text collector.
     *
     * @param spaceCount space flags for the pushed token.
     * @return True if a token was pushed.
     */
    private boolean flushNumber(int spaceCount) {
        // Rebuilds the double from its parts, exponentDigits adding the dropped integer digits to
        // the power of ten; for '1.5E2' intPart 1, fracPart 5, fracDigits 1 and exponentValue 2
        // give (1*10^1 + 5)*10^1 = 150.
        if (collectingNumber) {
            Emitter tmpToken;
            if (fracPart > 0L) {
                if (exponentValue > 0) {
                    // Negative exponent, e.g. '2.5E-1': 2/10^1 + 5/10^(1+1) = 0.25; when exponent
                    // and fraction digits together exceed 308 the fraction is divided in two
                    // steps, so neither power of ten overflows a double.
                    if (negativeExponent) {
                        if (exponentValue + fracDigits > 308) {
                            tmpToken = TextParagraph.ofNumber(intPart / Math.pow(10.0, exponentValue - exponentDigits) + fracPart / Math.pow(10.0, fracDigits) / Math.pow(10.0, exponentValue));
                        } else {
                            tmpToken = TextParagraph.ofNumber(intPart / Math.pow(10.0, exponentValue - exponentDigits) + fracPart / Math.pow(10.0, exponentValue + fracDigits));
                        }
                    } else if (exponentValue > fracDigits) {
                        if (intPart > 0L) {
                            tmpToken = TextParagraph.ofNumber((intPart * Math.pow(10.0, fracDigits + exponentDigits) + fracPart) * Math.pow(10.0, exponentValue - fracDigits));
                        } else {
                            tmpToken = TextParagraph.ofNumber(fracPart * Math.pow(10.0, exponentValue - fracDigits));
                        }
                    } else if (exponentValue < fracDigits) {
                        tmpToken = TextParagraph.ofNumber(intPart * Math.pow(10.0, exponentValue + exponentDigits) + fracPart / Math.pow(10.0, fracDigits - exponentValue));
                    } else {
                        tmpToken = TextParagraph.ofNumber(intPart * Math.pow(10.0, exponentValue + exponentDigits) + fracPart);
                    }
                } else if (exponentDigits > 0) {
                    tmpToken = TextParagraph.ofNumber(intPart * Math.pow(10.0, exponentDigits) + fracPart / Math.pow(10.0, fracDigits));
                } else {
                    tmpToken = TextParagraph.ofNumber(intPart + fracPart / Math.pow(10.0, fracDigits));
                }
            } else if (exponentValue > 0) {
                if (negativeExponent) {
                    if (exponentDigits < exponentValue) {
                        tmpToken = TextParagraph.ofNumber(intPart / Math.pow(10.0, exponentValue - exponentDigits));
                    } else if (exponentDigits > exponentValue) {
                        tmpToken = TextParagraph.ofNumber(intPart * Math.pow(10.0, exponentDigits - exponentValue));
                    } else {
                        tmpToken = TextParagraph.ofNumber(intPart);
                    }
                } else {
                    tmpToken = TextParagraph.ofNumber(intPart * Math.pow(10.0, exponentValue + exponentDigits));
                }
            } else if (exponentDigits > 0) {
                tmpToken = TextParagraph.ofNumber(intPart * Math.pow(10.0, exponentDigits));
            } else {
                tmpToken = TextParagraph.ofNumber(intPart);
            }
            if (spaceCount != 0) {
                tmpToken = tmpToken.withSpaces(spaceCount);
            }
            operandStack.push(tmpToken);
            resetNumberState();
            // tokenStart skips the current character, the delimiter that ended the number.
            tokenStart = scanPos + 1;
            return true;
        }
        // Collected text becomes a NameToken with its own text; otherwise a non-empty raw range
        // becomes a NameToken over those characters.
        if (collectingText) {
            operandStack.push(NameToken.fromText(tokenStart, StringBuilderUtil.asString(tokenText)).withSpaces(spaceCount));
            collectingText = false;
            tokenStart = scanPos + 1;
            return true;
        }
        if (tokenStart < scanPos) {
            operandStack.push(NameToken.fromRange(tokenStart, scanPos - tokenStart).withSpaces(spaceCount));
            tokenStart = scanPos + 1;
            return true;
        }
        // Even when nothing is pushed the delimiter is skipped, so callers can rely on tokenStart
        // being scanPos + 1 afterwards.
        tokenStart = scanPos + 1;
        return false;
    }

    /**
     * Matches an error literal at the current position.
     *
     * @return True if an error literal was found.
     */
    private boolean matchErrorLiteral() {
        // Reads the character after '#' and checks the rest of one literal; ORing with 0x20 folds
        // ASCII capitals to lower case, so '#div/0!' and '#DIV/0!' both match, and on success
        // scanPos moves past the literal and the error value is pushed.
        switch (formulaChars[scanPos + 1]) {
            case 'D':
            case 'd':
                if (scanPos + 6 < formulaEnd && (formulaChars[scanPos + 2] | 0x20) == 105 && (formulaChars[scanPos + 3] | 0x20) == 118 && formulaChars[scanPos + 4] == '/'
                        && formulaChars[scanPos + 5] == '0' && formulaChars[scanPos + 6] == '!') {
                    scanPos += 7;
                    operandStack.push(ErrorValues.divZeroError);
                    return true;
                }
                break;
            case 'N':
            case 'n':
                // After 'N': '/' and 'A' give #N/A, 'A' starts #NAME?, and 'U' starts #NULL! or
                // #NUM!.
                switch (formulaChars[scanPos + 2]) {
                    case '/':
                        if ((formulaChars[scanPos + 3] | 0x20) == 97) {
                            scanPos += 4;
                            operandStack.push(ErrorValues.naError);
                            return true;
                        }
                        return false;
                    case 'A':
                    case 'a':
                        if (scanPos + 5 < formulaEnd && (formulaChars[scanPos + 3] | 0x20) == 109 && (formulaChars[scanPos + 4] | 0x20) == 101 && formulaChars[scanPos + 5] == '?') {
                            scanPos += 6;
                            operandStack.push(ErrorValues.nameError);
                            return true;
                        }
                        return false;
                    case 'U':
                    case 'u':
                        if (scanPos + 5 < formulaEnd && (formulaChars[scanPos + 3] | 0x20) == 108 && (formulaChars[scanPos + 4] | 0x20) == 108 && formulaChars[scanPos + 5] == '!') {
                            scanPos += 6;
                            operandStack.push(ErrorValues.nullError);
                            return true;
                        }
                        if (scanPos + 4 < formulaEnd && (formulaChars[scanPos + 3] | 0x20) == 109 && formulaChars[scanPos + 4] == '!') {
                            scanPos += 5;
                            operandStack.push(ErrorValues.numError);
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }
            case 'R':
            case 'r':
                // #REF! and #VALUE! are checked the same way, each with its own bounds test.
                if (scanPos + 4 < formulaEnd && (formulaChars[scanPos + 2] | 0x20) == 101 && (formulaChars[scanPos + 3] | 0x20) == 102 && formulaChars[scanPos + 4] == '!') {
                    scanPos += 5;
                    operandStack.push(ErrorValues.refError);
                    return true;
                }
                break;
            case 'V':
            case 'v':
                if (scanPos + 6 < formulaEnd && (formulaChars[scanPos + 2] | 0x20) == 97 && (formulaChars[scanPos + 3] | 0x20) == 108 && (formulaChars[scanPos + 4] | 0x20) == 117
                        && (formulaChars[scanPos + 5] | 0x20) == 101 && formulaChars[scanPos + 6] == '!') {
                    scanPos += 7;
                    operandStack.push(ErrorValues.valueError);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Matches a localized error literal at the current position.
     *
     * @return True if an error literal was found.
     */
    private boolean matchErrorTable() {
        // Tries the localized texts in table order and pushes the first match, so a text that is a
        // prefix of a later one wins.
        if (matchChars(errorLiterals[0])) {
            operandStack.push(ErrorValues.divZeroError);
            return true;
        }
        if (matchChars(errorLiterals[1])) {
            operandStack.push(ErrorValues.naError);
            return true;
        }
        if (matchChars(errorLiterals[2])) {
            operandStack.push(ErrorValues.nameError);
            return true;
        }
        if (matchChars(errorLiterals[3])) {
            operandStack.push(ErrorValues.nullError);
            return true;
        }
        if (matchChars(errorLiterals[4])) {
            operandStack.push(ErrorValues.numError);
            return true;
        }
        if (matchChars(errorLiterals[5])) {
            operandStack.push(ErrorValues.refError);
            return true;
        }
        if (matchChars(errorLiterals[6])) {
            operandStack.push(ErrorValues.valueError);
            return true;
        }
        return false;
    }

    private boolean matchChars(char[] errorLiteral) {
        // Index 0 is not compared, as the caller is on the '#'; the formula side is not
        // case-folded, so only upper-case spellings match the upper-cased table, and a match moves
        // scanPos past the whole literal.
        if (formulaEnd - scanPos < errorLiteral.length) {
            return false;
        }
        for (int errorIndex = 1; errorIndex < errorLiteral.length; errorIndex++) {
            if (Character.toUpperCase(errorLiteral[errorIndex]) != formulaChars[scanPos + errorIndex]) {
                return false;
            }
        }
        scanPos += errorLiteral.length;
        return true;
    }

    /**
     * A node in the chain of operators combined while popping operands.
     */
    private class ChainNode {
        /**
         * Link to the node of the parent operator, whose left side is this node's operator; null
         * at the root.
         */
        ChainNode next;
        PictureShapeBase node;

        ChainNode(ChainNode next, PictureShapeBase node) {
            this.next = next;
            this.node = node;
        }

        /**
         * Gets the operator at the end of the chain.
         */
        PictureShapeBase getHead() {
            // Follows next links to the root; the chain runs from the leftmost operator upward.
            if (this.next == null) {
                return node;
            }
            ChainNode cn;
            for (cn = this.next; cn.next != null; cn = cn.next) {}
            return cn.node;
        }
    }
}
