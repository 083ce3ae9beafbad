/*
 * Collects page canvases, lays them out into a style sheet and exports that sheet as bytes, as zip
 * entries or to a visitor, depending on the requested format. Pages are appended to inputPages.
 * processDocument then builds a fresh StyleSheet from them with LineLayout and keeps it in
 * document. saveDocument or saveDocumentToEntryList pick an exporter by options.format and feed it
 * that sheet. The doConvert methods run layout and save in that order; calling a save method alone
 * needs document to have been built or assigned first. The named-member overrides expose fields
 * and methods by string name, and two static helpers compute a mean and a standard deviation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.converter;

import com.belvovio.metadata.internal.c.a.pd.internal.core.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.core.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.Container2.StyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.Container2.Table;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.docx.DocxExporter;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ExceptionWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HtmlDebugExporter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HtmlExporter;
import com.belvovio.metadata.internal.c.a.pd.internal.io.BinaryContent;
import com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.Drawable;
import com.belvovio.metadata.internal.c.a.pd.internal.labelCounters.PageCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LineLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.ods.OdsExporter;
import com.belvovio.metadata.internal.c.a.pd.internal.output.CsvExporter;
import com.belvovio.metadata.internal.c.a.pd.internal.output.DocumentVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.output.ZipArchive;
import com.belvovio.metadata.internal.c.a.pd.internal.output.environment;
import com.belvovio.metadata.internal.c.a.pd.internal.spreadsheetml.XmlSpreadsheetExporter;
import com.belvovio.metadata.internal.c.a.pd.internal.xlsx.XlsxWorkbook;

public class ExportOptions extends LayoutBase implements DxfHeaderKey {
    /**
     * Unlike the no-argument constructor, this one does not create inputPages, so the list stays
     * null until it is assigned, for example through setNamedMember.
     */
    public ExportOptions(Context context) {
    }

    public ExportOptions() {
        initPages(this);
    }

    /**
     * Starts the instance with an empty page list so addPage can append right away.
     */
    protected static void initPages(ExportOptions exportOptions) {
        exportOptions.inputPages = new ObjectList<PageCanvas>();
    }

    /**
     * Computes the population standard deviation: the square root of the mean squared distance
     * from the mean, dividing by the count rather than count minus one. For 2 and 4 the mean is 3,
     * the squared deviations are 1 and 1, their mean is 1, and the result is 1.
     */
    public static <T> double stdDeviation(ObjectList<T> values) {
        ObjectList dis;
        dis = new ObjectList(new Object[0]);
        // The mean is computed once, before the loop, and reused for every element.
        double a = ExportOptions.mean(values);
        int index = 0;
        while (index < values.size) {
            Object obj = values.get(index);
            index++;
            dis.add((Object) (Double.valueOf((ObjectHelper.toDouble(obj) - a) * (ObjectHelper.toDouble(obj) - a))));
        }
        // Reusing mean on the squared deviations gives the variance, and the square root turns it
        // into the deviation.
        return Math.sqrt(ExportOptions.mean(dis));
    }

    public static <T> double mean(ObjectList<T> values) {
        // Folds the values with SumAccumulator from a starting value of 0, converts the total to
        // double and divides by the element count; for 1, 2 and 3 the sum is 6 and the result is
        // 2.
        return (ObjectHelper.toDouble((Object) spaceMode.aggregate(values, new SumAccumulator(), Integer.valueOf(0)))) / (values.size);
    }

    /**
     * These static flags and producer strings are shared by every instance of the class.
     */
    public static boolean licensed = false;
    public static boolean evaluationOnly = false;
    public static boolean trialRestricted = false;
    public static String producerName = "Sample Vendor Inc";
    /**
     * Pages in the order they were added; processDocument lays them out in this list's order.
     */
    public ObjectList<PageCanvas> inputPages;
    public static String producerVersion = "24.3";
    /**
     * Result of the most recent processDocument; each call replaces it, and the save methods and
     * layout accessors read it.
     */
    public StyleSheet document;

    /**
     * Takes the page held by the drawable and appends it like addPage.
     */
    public void addPageFromLayout(Drawable drawable) {
        this.addPage(drawable.getPage());
    }

    public void addPage(PageCanvas page) {
        inputPages.add((Object) (page));
    }
    /**
     * Lays out the pages and saves with the same options, so the save always sees a freshly built
     * document.
     */
    public BinaryContent doConvertToBytes(LayoutOptions options) {
        this.processDocument(options);
        return this.saveDocument(options);
    }

    /**
     * Same as doConvertToBytes, with the options taken from the linker for both steps.
     */
    public BinaryContent doConvertToBytesInterface(LineLinker media1) {
        this.processDocument(media1.getOptions());
        return this.saveDocument(media1.getOptions());
    }

    /**
     * Instead of producing bytes, lays out the pages and streams the resulting sheet to the given
     * visitor through an environment converter.
     */
    public void doConvertToVisitor(LayoutOptions options, DocumentVisitor visitor) {
        this.processDocument(options);
        environment visitorConverter = new environment();
        visitorConverter.setVisitor(visitor);
        visitorConverter.convert(this.document, true, false);
    }
    /**
     * A new StyleSheet is created on every call, so earlier layout results and any blank columns
     * added while saving are discarded.
     */
    public void processDocument(LayoutOptions options) {
        StyleSheet dis;
        dis = new StyleSheet();
        this.document = dis;
        // Fills the new sheet from inputPages according to the options.
        LineLayout.layoutParagraphs(this.inputPages, options, dis);
    }

    public void processDocumentInterface(LineLinker media) {
        this.processDocument(media.getOptions());
    }

    /**
     * Concatenates each page's XML in list order; with no pages the result is the empty string.
     */
    public String toIntermediateText() {
        String result = "";
        int index = 0;
        ObjectList pages = this.inputPages;
        while (index < pages.size) {
            PageCanvas page = (PageCanvas) pages.get(index);
            index++;
            result += page.toXML();
        }
        return result;
    }
    /**
     * Chooses an exporter by options.format and returns its bytes. Formats without a case return
     * null, whereas saveDocumentToEntryList throws for them.
     */
    public BinaryContent saveDocument(LayoutOptions options) {
        switch (options.format) {
            case XMLSpreadSheet2003:
                XmlSpreadsheetExporter exporter_1 = new XmlSpreadsheetExporter();
                // The blank column is added to the shared document itself, so saving twice without
                // running processDocument again would add a second column.
                if (options.insertBlankColumn) {
                    this.document.addBlankColumntAtFirst();
                }
                exporter_1.convert(this.document, true, true);
                return exporter_1.saveToBytes();

            case XLSX:
            case XLSM:
                // XLSX and XLSM share one exporter that receives the format, the single-sheet
                // option and the blank-column option.
                XlsxWorkbook exporter_3 = new XlsxWorkbook(ObjectHelper.castToString((Object) null), (BinaryContent) null, (ZipArchive) null, options.useSingleSheet, options.insertBlankColumn, options.format);
                // The saved position is copied only for the XLSX, XLSM, ODS and DOCX exporters
                // here; the other exporters never receive it.
                exporter_3.savedPosition = options.savedPosition;
                if (options.insertBlankColumn) {
                    this.document.addBlankColumntAtFirst();
                }
                exporter_3.convert(this.document, true, true);
                return exporter_3.saveToBytesAndClose();

            case ODS:
                OdsExporter exporter_2 = new OdsExporter(ObjectHelper.castToString((Object) null), (BinaryContent) null, (ZipArchive) null);
                exporter_2.savedPosition = options.savedPosition;
                if (options.insertBlankColumn) {
                    this.document.addBlankColumntAtFirst();
                }
                exporter_2.convert(this.document, true, true);
                return exporter_2.saveToBytes();

            // CSV output ignores insertBlankColumn, as do DOCX and both HTML variants.
            case CSV:
                CsvExporter exporter_4 = new CsvExporter();
                exporter_4.convert(this.document, true, false);
                return exporter_4.saveToBytes();

            case DOCX:
                DocxExporter exporter = new DocxExporter(ObjectHelper.castToString((Object) null), (BinaryContent) null, (ZipArchive) null);
                exporter.savedPosition = options.savedPosition;
                exporter.convert(this.document, true, false);
                // The DOCX exporter receives the options again when writing bytes, unlike the
                // other exporters.
                return exporter.saveToBytes(options);

            case HTML:
                HtmlExporter presentationExport = new HtmlExporter();
                presentationExport.convert(this.document, true, false);
                return presentationExport.saveToBytes();

            case HTMLDEBUG:
                HtmlDebugExporter htmlExport = new HtmlDebugExporter();
                htmlExport.convert(this.document, true, false);
                return htmlExport.saveToBytes();

            // Returning null means callers must check the result for formats without a case.
            default:
                return null;
        }
    }
    /**
     * Lays out the pages, then returns the output as zip entries instead of a byte array.
     */
    public ZipArchive doConvertToEntryList(LayoutOptions options) {
        this.processDocument(options);
        return this.saveDocumentToEntryList(options);
    }

    /**
     * Only XLSX, XLSM, ODS and DOCX can produce entry lists, and savedPosition is not passed to
     * any exporter in this path.
     */
    public ZipArchive saveDocumentToEntryList(LayoutOptions options) {
        switch (options.format) {
            case XLSX:
            case XLSM:
                XlsxWorkbook exporter_2 = new XlsxWorkbook(ObjectHelper.castToString((Object) null), (BinaryContent) null, (ZipArchive) null, options.useSingleSheet, options.insertBlankColumn, options.format);
                if (options.insertBlankColumn) {
                    this.document.addBlankColumntAtFirst();
                }
                exporter_2.convert(this.document, true, true);
                return exporter_2.getFlowEntryList();

            case ODS:
                OdsExporter exporter_1 = new OdsExporter(ObjectHelper.castToString((Object) null), (BinaryContent) null, (ZipArchive) null);
                if (options.insertBlankColumn) {
                    this.document.addBlankColumntAtFirst();
                }
                exporter_1.convert(this.document, true, true);
                return exporter_1.getEntryList();

            case DOCX:
                DocxExporter exporter = new DocxExporter(ObjectHelper.castToString((Object) null), (BinaryContent) null, (ZipArchive) null);
                exporter.convert(this.document, true, false);
                return exporter.getEntryList(options);

            default:
                // The message names the rejected format, converted to text by NumberParser.
                throw (RuntimeException) ExceptionWrapper.create(NumberParser.valueToString(options.format) + " format is not supported yet");
        }
    }

    /**
     * Needs document to be set; it counts the layouts the last layout pass produced.
     */
    public int getDocumentLayoutsLength() {
        return this.document.getLayouts().size;
    }

    /**
     * The index goes straight to the list, and the element is cast to Table.
     */
    public Table getDocumentLayoutByIndex(int index) {
        return (Table) this.document.getLayouts().get(index);
    }

    /**
     * Assigns the two fields of this class by name and returns the assigned value; any other name,
     * and null, is passed on to LayoutBase.
     */
    @Override
    public Object setNamedMember(String name, Object value, boolean noCheck) {
        if (name != null) {
            switch (name) {
                case "document":
                    this.document = (StyleSheet)value;
                    return value;
                case "inputPages":
                    this.inputPages = (ObjectList<PageCanvas>)value;
                    return value;
                default:
                    break;
            }
        }
        return super.setNamedMember(name, value, noCheck);
    }

    /**
     * Returns field values directly and wraps method names in a MemberAccessor bound to this
     * instance; unknown names fall through to LayoutBase.
     */
    @Override
    public Object getNamedMember(String name, boolean hasParams, boolean hasTypeParams, boolean noCheck) {
        if (name != null) {
            switch (name) {
                case "document":
                    return this.document;
                case "inputPages":
                    return this.inputPages;
                case "doConvertToBytesInterface":
                    return new MemberAccessor(this, "doConvertToBytesInterface");
                case "processDocument":
                    return new MemberAccessor(this, "processDocument");
                case "processDocumentInterface":
                    return new MemberAccessor(this, "processDocumentInterface");
                case "addPage":
                    return new MemberAccessor(this, "addPage");
                case "doConvertToVisitor":
                    return new MemberAccessor(this, "doConvertToVisitor");
                case "toIntermediateText":
                    return new MemberAccessor(this, "toIntermediateText");
                case "saveDocumentToEntryList":
                    return new MemberAccessor(this, "saveDocumentToEntryList");
                case "addPageInterface":
                    return new MemberAccessor(this, "addPageInterface");
                case "doConvertToBytes":
                    return new MemberAccessor(this, "doConvertToBytes");
                case "saveDocument":
                    return new MemberAccessor(this, "saveDocument");
                case "getDocumentLayoutsLength":
                    return new MemberAccessor(this, "getDocumentLayoutsLength");
                case "doConvertToEntryList":
                    return new MemberAccessor(this, "doConvertToEntryList");
                case "getDocumentLayoutByIndex":
                    return new MemberAccessor(this, "getDocumentLayoutByIndex");
                default:
                    break;
            }
        }
        return super.getNamedMember(name, hasParams, hasTypeParams, noCheck);
    }

    // Calls a method of this class by its name; methods without a result return null.
    @Override
    public Object invokeNamedMethod(String name, Object[] args) {
        // Arguments are cast by position with no count or type checks, so a wrong argument array
        // fails with a cast or index exception.
        if (name != null) {
            switch (name) {
                case "doConvertToBytesInterface":
                    return this.doConvertToBytesInterface((LineLinker)args[0]);
                case "processDocument":
                    this.processDocument((LayoutOptions)args[0]);
                    return null;
                case "processDocumentInterface":
                    this.processDocumentInterface((LineLinker)args[0]);
                    return null;
                case "addPage":
                    this.addPage((PageCanvas)args[0]);
                    return null;
                case "doConvertToVisitor":
                    this.doConvertToVisitor((LayoutOptions)args[0], (DocumentVisitor)args[1]);
                    return null;
                case "toIntermediateText":
                    return this.toIntermediateText();
                case "saveDocumentToEntryList":
                    return this.saveDocumentToEntryList((LayoutOptions)args[0]);
                // The public name addPageInterface maps to addPageFromLayout.
                case "addPageInterface":
                    this.addPageFromLayout((Drawable)args[0]);
                    return null;
                case "doConvertToBytes":
                    return this.doConvertToBytes((LayoutOptions)args[0]);
                case "saveDocument":
                    return this.saveDocument((LayoutOptions)args[0]);
                case "getDocumentLayoutsLength":
                    return this.getDocumentLayoutsLength();
                case "doConvertToEntryList":
                    return this.doConvertToEntryList((LayoutOptions)args[0]);
                case "getDocumentLayoutByIndex":
                    // The index argument is converted with ObjectHelper.toInt, so non-Integer
                    // numeric values are accepted.
                    return this.getDocumentLayoutByIndex(ObjectHelper.toInt(args[0]));
                default:
                    break;
            }
        }
        return super.invokeNamedMethod(name, args);
    }

    /**
     * Registers this class's two field names before the base class adds its own.
     */
    @Override
    public void initNamedMembers(ObjectList<String> namedMembers) {
        ((ObjectList) namedMembers).add((Object) ("document"));
        ((ObjectList) namedMembers).add((Object) ("inputPages"));
        super.initNamedMembers(namedMembers);
    }

}
