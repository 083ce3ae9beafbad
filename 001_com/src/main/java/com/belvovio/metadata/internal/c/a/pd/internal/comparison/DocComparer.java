/*
 * Compares a produced office or text document against a reference copy and reports whether they
 * match, with a list of readable deviation messages. `compare` (by file paths) and
 * `compareEntries` (by `TextFragment` entries) pick a per-format routine from the
 * `DocumentFormat`, build matching gold and output document objects, and hand them to
 * `compareXLSX`, `compareODS`, `compareDOCX` or `compareText`. Each routine compares serialized
 * XML or text through `textEquals` and returns a record keyed "Deviations" and "IsEqual". The
 * `isEqual` overloads reduce that record to a boolean, and `getMember`/`invokeMethod` expose the
 * same operations by string name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.comparison;

import com.belvovio.metadata.internal.c.a.pd.internal.archive.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.xlsx.XlsxWorkbook;
import com.belvovio.metadata.internal.c.a.pd.internal.FontFileStreams.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.StringCompare;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.DebugInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.base.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.binary.BinaryContent;
import com.belvovio.metadata.internal.c.a.pd.internal.format.DocumentFormat;

/**
 * Holds no fields, so every comparison depends only on its arguments, and one instance can be
 * reused across calls.
 */
public class DocComparer extends com.belvovio.metadata.internal.c.a.pd.internal.lang.LayoutBase {
    /**
     * Ignores the `Context` argument and, unlike the no-argument constructor, does not call
     * `initialize`.
     */
    public DocComparer(Context empty) {
    }

    public DocComparer() {
        com.belvovio.metadata.internal.c.a.pd.internal.comparison.DocComparer.initialize(this);
    }

    /**
     * Empty hook called from the no-argument constructor; any setup added here runs only for
     * instances built that way.
     */
    protected static void initialize(DocComparer instance) {
    }

    /**
     * Compares two texts after removing every carriage return, so Windows and Unix line endings
     * compare equal: "a\r\nb" and "a\nb" both reduce to "a\nb".
     */
    public static boolean textEquals(String text1, String text2) {
        // Null is rejected with an exception rather than being treated as unequal, so a missing
        // part in either document aborts the whole comparison.
        if (text1 == null || text2 == null) {
            throw (RuntimeException) (RuntimeException) com.belvovio.metadata.internal.c.a.pd.internal.runtime.ExceptionWrapper.create("Text is absent");
        }
        // Splitting on "\r" and joining with an empty separator drops each '\r' character while
        // keeping all other characters in order.
        return ObjectHelper.areEqual(((com.belvovio.metadata.internal.c.a.pd.internal.base.ObjectList) StringCompare.split(text1.toString(), "\r")).join(""),
                                     ((com.belvovio.metadata.internal.c.a.pd.internal.base.ObjectList) StringCompare.split(text2.toString(), "\r")).join(""));
    }

    /**
     * Fails before reading if the path is missing, so callers get the path and its absolute form
     * in the error instead of a lower-level read failure.
     */
    public static BinaryContent loadDocument(String path) {
        checkFileExists(path);
        return com.belvovio.metadata.internal.c.a.pd.internal.fileio.FileContent.getBytes(path);
    }

    public static void checkFileExists(String path) {
        if (!com.belvovio.metadata.internal.c.a.pd.internal.filesystem.FileSystem.exists(path)) {
            // The absolute path is included because relative paths resolve against the working
            // directory, which is often what differs when a file is not found.
            throw (RuntimeException) (RuntimeException) com.belvovio.metadata.internal.c.a.pd.internal.runtime.ExceptionWrapper.create(
                "File " + path + " NOT EXISTS (absolute path: " + com.belvovio.metadata.internal.c.a.pd.internal.filesystem.FileSystem.absolutePath(path) +
                ")");
        }
    }

    /**
     * Runs the full path-based comparison and keeps only its "IsEqual" value, discarding the
     * deviation messages.
     */
    public boolean isEqual(String goldFilePath, String resultFilePath, DocumentFormat docType) {
        return ObjectHelper.toBoolean((Boolean) (Boolean) ObjectHelper.getProperty(compare(goldFilePath, resultFilePath, docType), "IsEqual", true));
    }

    /**
     * Entry-based counterpart of the path overload; `invokeMethod` reaches it under the name
     * "isEqualEntities".
     */
    public boolean isEqual(TextFragment goldEntry, TextFragment resultEntry, DocumentFormat docType) {
        return ObjectHelper.toBoolean(
            (Boolean) (Boolean) ObjectHelper.getProperty(compareEntries(goldEntry, resultEntry, docType), "IsEqual", true));
    }

    /**
     * Builds documents from in-memory entries, passing null binary content, whereas `compare`
     * passes loaded bytes and a null entry. There is no case for HTML, CSV or XMLSpreadSheet2003
     * here, so those formats reach the default branch.
     */
    public Object compareEntries(TextFragment goldEntry, TextFragment resultEntry, DocumentFormat docType) {
        switch (docType) {
            case XLSX:
            case XLSM:
                // XLSX and XLSM share one routine because both are parsed by the same workbook
                // type.
                return compareXLSX(new XlsxWorkbook(ObjectHelper.wrap((Object) null), (BinaryContent) null, goldEntry, null, null,
                                                    (DocumentFormat) null),
                                   new XlsxWorkbook(ObjectHelper.wrap((Object) null), (BinaryContent) null, resultEntry, null, null,
                                                    (DocumentFormat) null));
            case ODS:
                return compareODS(new Disposable(ObjectHelper.wrap((Object) null), (BinaryContent) null, goldEntry),
                                  new Disposable(ObjectHelper.wrap((Object) null), (BinaryContent) null, resultEntry));
            case DOCX:
                return compareDOCX(
                    new com.belvovio.metadata.internal.c.a.pd.internal.docx.DocxDocument(ObjectHelper.wrap((Object) null), (BinaryContent) null,
                                                               goldEntry),
                    new com.belvovio.metadata.internal.c.a.pd.internal.docx.DocxDocument(ObjectHelper.wrap((Object) null), (BinaryContent) null,
                                                               resultEntry));
            // An unsupported format is only logged; the returned record has no deviations and
            // IsEqual true, so callers see such a comparison as a match.
            default:
                com.belvovio.metadata.internal.c.a.pd.internal.runtime.ErrorLogger.trace.log(
                    0.0,
                    "Compare entries for format " + com.belvovio.metadata.internal.c.a.pd.internal.base.NumberParser.formatName(docType) +
                    " is not implemented",
                    0.0,
                    new DebugInfo(new String[]{"className", "fileName",
                                               "methodName"},
                                  new Object[]{
                                      "com.belvovio.metadata.internal.c.a.pd.flow.comparer.DocComparer",
                                      "src/flow/src/com/aspose/pdf/flow/comparer/DocComparer.hx", "compareEntries"
                                  },
                                  new String[]{"lineNumber"}, new double[]{42}));
                return new DebugInfo(
                    new String[]{"Deviations", "IsEqual"},
                    new Object[]{new com.belvovio.metadata.internal.c.a.pd.internal.base.ObjectList(new String[0]), true},
                    new String[0], new double[0]);
        }
    }

    /**
     * Compares workbooks in stages: shared strings, sheet count and styles first, then sheet and
     * drawing XML only when count and styles agree. All mismatches found are collected, not just
     * the first.
     */
    public Object compareXLSX(XlsxWorkbook docGold, XlsxWorkbook docOutput) {
        boolean isEqual = true;
        ObjectList deviations = new ObjectList();
        // A shared-strings mismatch is recorded as a deviation and makes IsEqual false, but does
        // not skip the per-sheet and drawing checks.
        boolean sharedStringsEqual = textEquals(docOutput.getSharedStringsXML().toString(), docGold.getSharedStringsXML().toString());
        if (sharedStringsEqual == false) {
            deviations.add((Object) "SharedStrings.xml is not equal to etalon");
        }
        // A count mismatch blocks the per-sheet loop below, which indexes both workbooks by the
        // same position.
        if (docOutput.sheets.count != docGold.sheets.count) {
            deviations.add((Object) "Count of sheets is not the same");
            isEqual = false;
        }
        // Styles are serialized against their own workbook, while sheets and drawings below are
        // serialized with a null workbook argument.
        boolean stylesEqual = textEquals(docOutput.styles.toXml(docOutput).toString(),
                                         docGold.styles.toXml(docGold).toString());
        if (stylesEqual == false) {
            deviations.add((Object) "Styles.xml is not equal to etalon");
        }
        // Sheets and drawings are compared only when both sheet count and styles match. For
        // example, with 3 sheets on each side but different styles, only the styles deviation is
        // reported.
        isEqual = isEqual && stylesEqual;
        if (isEqual) {
            // Positions are matched one to one; with 3 sheets where the second differs, the
            // message reads "Page 2 ..." because the index is shown 1-based.
            for (int i = 0; i < docOutput.sheets.count; i++) {
                if (textEquals(docOutput.sheets.get(i).toXml((XlsxWorkbook) null).toString(),
                               docGold.sheets.get(i).toXml((XlsxWorkbook) null).toString()) == false) {
                    deviations.add((Object) ("Page " + (i + 1) + " not equal to etalon"));
                    isEqual = false;
                }
            }
            // The loop bound is the output workbook's drawing count, and the gold drawing at the
            // same index is read.
            for (int i = 0; i < docOutput.drawings.count; i++) {
                if (textEquals(docOutput.drawings.get(i).toXml((XlsxWorkbook) null).toString(),
                               docGold.drawings.get(i).toXml((XlsxWorkbook) null).toString()) == false) {
                    deviations.add((Object) ("Drawings " + (i + 1) + " not equal to etalon"));
                    isEqual = false;
                }
                // Drawing relationships are checked separately from the drawing XML, so one
                // drawing can add up to two deviations.
                if (textEquals(docOutput.drawings.get(i).relationships.toXml((XlsxWorkbook) null).toString(),
                               docGold.drawings.get(i).relationships.toXml((XlsxWorkbook) null).toString()) == false) {
                    deviations.add((Object) ("Drawing Rels " + (i + 1) + " not equal to etalon"));
                    isEqual = false;
                }
            }
        }
        // The shared-strings result is folded in only here, so it never gates the sheet and
        // drawing checks but still makes the final result false.
        isEqual = isEqual && sharedStringsEqual;
        return new DebugInfo(new String[]{"Deviations", "IsEqual"}, new Object[]{
            deviations, isEqual
        }, new String[0], new double[0]);
    }

    /**
     * Checks the main document part, then styles, then numbering. Every check runs whatever the
     * earlier results, and each mismatch adds its own deviation.
     */
    public Object compareDOCX(com.belvovio.metadata.internal.c.a.pd.internal.docx.DocxDocument docGold,
                              com.belvovio.metadata.internal.c.a.pd.internal.docx.DocxDocument docOutput) {
        boolean isEqual = true;
        ObjectList deviations = new ObjectList();
        if (textEquals(docGold.getDocumentXml().toString(), docOutput.getDocumentXml().toString()) == false) {
            isEqual = false;
            deviations.add((Object) ("word/document.xml is not equal to etalon"));
        }
        if (textEquals(docGold.getStyles().toXml().toString(), docOutput.getStyles().toXml().toString()) == false) {
            isEqual = false;
            deviations.add((Object) ("word/styles.xml is not equal to etalon"));
        }
        if (textEquals(docGold.getNumberingXml().toString(), docOutput.getNumberingXml().toString()) == false) {
            isEqual = false;
            deviations.add((Object) ("word/numbering.xml is not equal to etalon"));
        }
        return new DebugInfo(new String[]{"Deviations", "IsEqual"}, new Object[]{
            deviations, isEqual
        }, new String[0], new double[0]);
    }

    /**
     * Only the content XML is compared; other parts of the ODS package do not affect the result.
     */
    public Object compareODS(Disposable docGold, Disposable docOutput) {
        ObjectList deviations = new ObjectList();
        boolean isEqual = textEquals(docGold.getContentXml().toString(), docOutput.getContentXml().toString());
        if (isEqual == false) {
            deviations.add((Object) ("Content.xml is not equal to etalon"));
        }
        return new DebugInfo(new String[]{"Deviations", "IsEqual"}, new Object[]{
            deviations, isEqual
        }, new String[0], new double[0]);
    }

    /**
     * Compares whole texts with line endings normalized, and on a mismatch reports a single
     * deviation with no position detail.
     */
    public Object compareText(String docGold, String docOutput) {
        ObjectList deviations = new ObjectList();
        // The output text is passed first; the gold text is second.
        boolean isEqual = textEquals(docOutput, docGold);
        if (isEqual == false) {
            deviations.add((Object) ("Output document is not equal to etalon"));
        }
        return new DebugInfo(new String[]{"Deviations", "IsEqual"}, new Object[]{
            deviations, isEqual
        }, new String[0], new double[0]);
    }

    /**
     * Path-based entry point. For the package formats both files are loaded through
     * `loadDocument`, so a missing gold or result file throws before any comparison starts.
     */
    public Object compare(String goldFilePath, String resultFilePath, DocumentFormat docType) {
        ObjectList deviations = new ObjectList();
        switch (docType) {
            case XLSX:
            case XLSM:
                // The gold file is loaded before the result file, so when both are missing the
                // error names the gold path.
                return compareXLSX(new XlsxWorkbook(ObjectHelper.wrap((Object) null), loadDocument(goldFilePath),
                                                    (TextFragment) null, null, null, (DocumentFormat) null),
                                   new XlsxWorkbook(ObjectHelper.wrap((Object) null), loadDocument(resultFilePath),
                                                    (TextFragment) null, null, null, (DocumentFormat) null));
            case ODS:
                return compareODS(new Disposable(ObjectHelper.wrap((Object) null), loadDocument(goldFilePath), (TextFragment) null),
                                  new Disposable(ObjectHelper.wrap((Object) null), loadDocument(resultFilePath),
                                                           (TextFragment) null));
            case DOCX:
                return compareDOCX(
                    new com.belvovio.metadata.internal.c.a.pd.internal.docx.DocxDocument(ObjectHelper.wrap((Object) null), loadDocument(goldFilePath),
                                                               (TextFragment) null),
                    new com.belvovio.metadata.internal.c.a.pd.internal.docx.DocxDocument(ObjectHelper.wrap((Object) null),
                                                               loadDocument(resultFilePath), (TextFragment) null));
            // These formats are compared as plain text read with `FileContent.getText`, skipping
            // `checkFileExists` and any format-specific parsing.
            case HTML:
            case XMLSpreadSheet2003:
            case CSV:
                return compareText(com.belvovio.metadata.internal.c.a.pd.internal.fileio.FileContent.getText(goldFilePath),
                                   com.belvovio.metadata.internal.c.a.pd.internal.fileio.FileContent.getText(resultFilePath));
            // As in `compareEntries`, an unsupported format is logged and then reported as equal
            // with no deviations.
            default:
                com.belvovio.metadata.internal.c.a.pd.internal.runtime.ErrorLogger.trace.log(
                    0.0, "Compare for format " + com.belvovio.metadata.internal.c.a.pd.internal.base.NumberParser.formatName(docType) + " is not implemented", 0.0,
                    new DebugInfo(new String[]{"className", "fileName", "methodName"},
                                                 new Object[]{
                                                     "com.belvovio.metadata.internal.c.a.pd.flow.comparer.DocComparer",
                                                     "src/flow/src/com/aspose/pdf/flow/comparer/DocComparer.hx", "compare"
                                                 },
                                                 new String[]{"lineNumber"}, new double[]{179}));
                return new DebugInfo(
                    new String[]{"Deviations", "IsEqual"},
                    new Object[]{new com.belvovio.metadata.internal.c.a.pd.internal.base.ObjectList(new String[0]), true},
                    new String[0], new double[0]);
        }
    }

    // Resolves the comparer's methods by name for dynamic access.
    @Override
    public Object getMember(String name, boolean bIndex, boolean existing, boolean anything) {
        // A null name skips the switch and goes straight to the base class lookup.
        if (name != null) {
            switch (name) {
                // "isEqualEntities" is an alias that `invokeMethod` routes to the `TextFragment`
                // overload of `isEqual`.
                case "isEqualEntities":
                    return new com.belvovio.metadata.internal.c.a.pd.internal.lang.MemberAccessor(this, "isEqualEntities");
                case "compareEntries":
                    return new com.belvovio.metadata.internal.c.a.pd.internal.lang.MemberAccessor(this, "compareEntries");
                case "compareODS":
                    return new com.belvovio.metadata.internal.c.a.pd.internal.lang.MemberAccessor(this, "compareODS");
                case "compareDOCX":
                    return new com.belvovio.metadata.internal.c.a.pd.internal.lang.MemberAccessor(this, "compareDOCX");
                case "compareText":
                    return new com.belvovio.metadata.internal.c.a.pd.internal.lang.MemberAccessor(this, "compareText");
                case "compareXLSX":
                    return new com.belvovio.metadata.internal.c.a.pd.internal.lang.MemberAccessor(this, "compareXLSX");
                case "compare":
                    return new com.belvovio.metadata.internal.c.a.pd.internal.lang.MemberAccessor(this, "compare");
                case "isEqual":
                    return new com.belvovio.metadata.internal.c.a.pd.internal.lang.MemberAccessor(this, "isEqual");
                default:
                    break;
            }
        }
        // Names not listed above are resolved by the base class.
        return super.getMember(name, bIndex, existing, anything);
    }

    // Invokes the comparer's methods by name with untyped arguments.
    @Override
    public Object invokeMethod(String name, Object[] args) {
        // Arguments are cast by position with no count check, so too few arguments throw
        // `ArrayIndexOutOfBoundsException` and wrong types throw `ClassCastException`.
        if (name != null) {
            switch (name) {
                case "isEqualEntities":
                    return isEqual((TextFragment) (TextFragment) args[0], (TextFragment) (TextFragment) args[1],
                                   (DocumentFormat) (DocumentFormat) args[2]);
                case "compareEntries":
                    return compareEntries((TextFragment) (TextFragment) args[0],
                                          (TextFragment) (TextFragment) args[1], (DocumentFormat) (DocumentFormat) args[2]);
                case "compareODS":
                    return compareODS((Disposable) (Disposable) args[0], (Disposable) (Disposable) args[1]);
                case "compareDOCX":
                    return compareDOCX(
                        (com.belvovio.metadata.internal.c.a.pd.internal.docx.DocxDocument) (com.belvovio.metadata.internal.c.a.pd.internal.docx.DocxDocument) args[0],
                        (com.belvovio.metadata.internal.c.a.pd.internal.docx.DocxDocument) (com.belvovio.metadata.internal.c.a.pd.internal.docx.DocxDocument) args[1]);
                case "compareText":
                    // String arguments go through `ObjectHelper.wrap` instead of a cast, while
                    // documents, entries and formats are cast directly.
                    return compareText(ObjectHelper.wrap(args[0]), ObjectHelper.wrap(args[1]));
                case "compareXLSX":
                    return compareXLSX((XlsxWorkbook) (XlsxWorkbook) args[0], (XlsxWorkbook) (XlsxWorkbook) args[1]);
                case "compare":
                    return compare(ObjectHelper.wrap(args[0]), ObjectHelper.wrap(args[1]), (DocumentFormat) (DocumentFormat) args[2]);
                // "isEqual" always selects the path overload; entry-based equality must be invoked
                // as "isEqualEntities".
                case "isEqual":
                    return isEqual(ObjectHelper.wrap(args[0]), ObjectHelper.wrap(args[1]),
                                   (DocumentFormat) (DocumentFormat) args[2]);
                default:
                    break;
            }
        }
        // Unknown names fall back to the base class dispatch.
        return super.invokeMethod(name, args);
    }

}
