package com.belvovio.metadata.internal.pdfconvert.process;

import com.belvovio.metadata.internal.core.engine.pd.PdfDocument;
import com.belvovio.metadata.internal.core.engine.pd.ExcelSaveOptions;
import com.belvovio.metadata.internal.core.engine.pd.DocumentLoadOptions;
import com.belvovio.metadata.internal.core.engine.pd.SpreadsheetExporter;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.core.engine.pd.internal.utils.CastHelper;
import com.belvovio.metadata.internal.core.engine.pd.internal.processing.DataSource;
import com.belvovio.metadata.internal.core.engine.pd.internal.processing.DocumentProcessor;
import com.belvovio.metadata.internal.core.engine.pd.internal.processing.ProcessOptions;
import com.belvovio.metadata.internal.core.engine.pd.internal.processing.ProcessResult;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.EnumNames;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.Enums;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.ProcessingException;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.core.engine.pd.plugins.implementations.AngleRange;
import com.belvovio.metadata.internal.core.engine.pd.plugins.implementations.compositingMode;
import com.belvovio.metadata.internal.core.engine.pd.plugins.implementations.TableReader;
import com.belvovio.metadata.internal.core.engine.pd.plugins.implementations.OutputStreamData;

import java.util.Iterator;
import java.util.List;

/**
 * <p>Converts Documents using plugins.</p>
 */
public class PdfConverter implements DocumentProcessor, Disposable {
    /**
     * Nothing to release; each conversion disposes its own documents.
     */
    @Override
    public final void dispose() {
    }

    /**
     * Executes conversion.
     */
    @Override
    public final ProcessResult process(ProcessOptions options) {
        // Null is rejected before any type test, so the casts below always receive an object.
        if (options == null) {
            throw new FontLoadException("Must not be null.", "options");
        }
        ToDocOptions saveOptions = null;

        // Spreadsheet options are tested first. An object that matches several option types is
        // handled by the first match in this order.
        ToExcelOptions saveExcelOptions = CastHelper.tryCast(options, ToExcelOptions.class);
        if (saveExcelOptions != null) {
            return saveSpreadsheets(saveExcelOptions);
        }

        saveOptions = CastHelper.tryCast(options, ToDocOptions.class);
        if (saveOptions != null) {
            // Type 2 goes through the HTML path, which saves a stream target under a fixed name and
            // hands its stream over a static field; every other type saves directly to the target.
            return saveOptions.getOutputType() == 2 ? saveHtml(saveOptions) : saveDocument(saveOptions);
        }

        ToTargetsOptions saveToTargetsOptions = CastHelper.tryCast(options, ToTargetsOptions.class);
        if (saveToTargetsOptions != null) {
            return saveToTargets(saveToTargetsOptions);
        }

        HtmlToPdfOptions saveStreamOptions = CastHelper.tryCast(options, HtmlToPdfOptions.class);
        if (saveStreamOptions != null) {
            return convertStreams(saveStreamOptions);
        }

        // Reached only when options is none of the four types tested above.
        throw new ProcessingException("Processing PdfConverter assumes an options object of PdfConverterToDocOptions or PdfConverterHtmlToPdfOptions orPdfConverterToHtmlOptions or PdfConverterToExcelOptions type.");
    }

    /**
     * Converts only data source 0 and writes only to save target 0; any further targets in the
     * list are not used.
     */
    private ProcessResult saveDocument(ToDocOptions htmlToPdfOptions) {
        ProcessResult processResult = new ProcessResult();
        PdfDocument doc = null;
        String saveFName = StringUtils.Empty;

        doc = this.openDocument(htmlToPdfOptions.getDataSourceStream(0));
        if (doc == null) {
            return processResult;
        }

        // The target is read once here and its data type decides both the saved path and which
        // save overload runs.
        DataSource docSaveOption = (DataSource) htmlToPdfOptions.getSaveTargets().get_Item(0);

        if (docSaveOption.getDataType() == 0) {
            AngleRange docSaveFilePath = CastHelper.tryCast(docSaveOption, AngleRange.class);

            // For a file target the saved path is that file; for any other data type saveFName
            // stays empty.
            saveFName = docSaveFilePath.getFilePath();
        }

        PdfDocument tmpDoc = doc;
        try {
            // A type 1 target receives the document through its TableReader stream; every other
            // type goes to the path overload.
            if (docSaveOption.getDataType() == 1) {
                tmpDoc.save(CastHelper.tryCast(docSaveOption, TableReader.class).getStream().toOutputStream(), htmlToPdfOptions.getSaveFormat());
            } else {
                tmpDoc.save(saveFName, htmlToPdfOptions.getSaveFormat());
            }
        } finally {
            // The document is released even when save throws.
            if (tmpDoc != null) {
                tmpDoc.dispose();
            }
        }

        // The result always records saveFName, whatever the target type.
        processResult.getResults().add(new compositingMode(saveFName));
        return processResult;
    }

    private ProcessResult saveHtml(ToDocOptions toHtmlOptions) {
        ProcessResult processResult = new ProcessResult();
        PdfDocument doc = null;
        new ResourceStream();

        doc = this.openDocument(toHtmlOptions.getDataSourceStream(0));
        if (doc == null) {
            return processResult;
        }

        // Used as the save path whenever the target is not type 0.
        String fPath = "fake_path_out" + ".html";
        DataSource docSaveOption = (DataSource) toHtmlOptions.getSaveTargets().get_Item(0);
        if (docSaveOption.getDataType() == 0) {
            fPath = CastHelper.tryCast(docSaveOption, AngleRange.class).getFilePath();
        }
        if (docSaveOption.getDataType() == 1) {
            ToDocOptions.htmlOutputStream = CastHelper.tryCast(docSaveOption, TableReader.class).getStream();
        }

        PdfDocument tmpDoc = doc;
        try {
            // Saves by fPath for every target type. A stream target is reached only through the
            // static field set above.
            tmpDoc.save(fPath, toHtmlOptions.getSaveFormat());
        } finally {
            if (tmpDoc != null) {
                tmpDoc.dispose();
            }
        }

        // A file target is reported by its path; any other target is opened again to report it.
        if (docSaveOption.getDataType() == 0) {
            processResult.getResults().add(new compositingMode(fPath));
        } else {
            // For a type 1 target this returns the TableReader's stream. A type other than 0 or 1
            // makes getSaveTargetStream throw FontLoadException here.
            processResult.getResults().add(new OutputStreamData(toHtmlOptions.getSaveTargetStream(0)));
        }
        return processResult;
    }

    /**
     * Builds a document from the stream and applies ObjectBridge mode 5 before returning it.
     * saveDocument, saveHtml and saveToTargets all load through here.
     */
    private PdfDocument openDocument(Stream inputStream) {
        PdfDocument pdfDocument = new PdfDocument(inputStream);
        ObjectBridge.applyMode(pdfDocument, 5);
        return pdfDocument;
    }

    private ProcessResult convertStreams(HtmlToPdfOptions saveOptions) {
        ProcessResult processResult = new ProcessResult();

        // A base path is passed to DocumentLoadOptions only when one is set; otherwise the default
        // constructor is used.
        DocumentLoadOptions loadOptions = saveOptions.getBasePath() != null ? new DocumentLoadOptions(saveOptions.getBasePath()) : new DocumentLoadOptions();
        loadOptions.setLayoutOption(saveOptions.getLayoutOption());
        loadOptions.setPageSettings(saveOptions.getPageSettings());
        loadOptions.setMediaOption(saveOptions.getMediaOption());
        loadOptions.setResourceOption(saveOptions.getResourceOption());

        Stream loadStream = null;
        Stream saveStream = null;

        loadStream = saveOptions.getDataSourceStream(0);
        // Loads data source 0 as a Java InputStream, together with the layout, page, media and
        // resource settings copied above.
        PdfDocument tmpDoc = new PdfDocument(loadStream.toInputStream(), loadOptions);
        try {
            int i = 5;
            // This path uses applyModeAfterLoad on the already constructed document, where the
            // other paths call applyMode.
            ObjectBridge.applyModeAfterLoad(tmpDoc, i);

            // saving
            saveStream = saveOptions.getSaveTargetStream(0);
            // Writes to save target 0. For type 0 that is a newly created file; for type 1 it is
            // the TableReader's stream.
            tmpDoc.save(saveStream);

            // The output stream is disposed right after a successful save, before the document is
            // released in finally.
            disposeStream(saveStream);
        } finally {
            if (tmpDoc != null) {
                tmpDoc.dispose();
            }
        }

        Object docSaveData = null;

        // The result is built from the same target that was saved to above.
        DataSource option = (DataSource) saveOptions.getSaveTargets().get_Item(0);

        // Describe the saved output in the result.
        switch (option.getDataType()) {
            case 0: {
                docSaveData = new compositingMode(CastHelper.tryCast(option, AngleRange.class).getFilePath());

                break;
            }

            case 1: {
                // Wraps the same saveStream object that was passed to save.
                docSaveData = new OutputStreamData(saveStream);

                break;
            }

            default:
                break;
        }

        ((List) processResult.getResults()).add(docSaveData);
        return processResult;
    }

    /**
     * Maps the numeric format to a file extension. For example, 3 gives "xlsm", while 1 or any
     * unlisted value gives "xlsx".
     */
    private String getExtension(int documentType) {
        switch (documentType) {
            case 0:
                return "xls";

            case 2:
                return "csv";

            case 3:
                return "xlsm";

            case 4:
                return "ods";

            default:
                return "xlsx";
        }
    }

    private ProcessResult saveSpreadsheets(ToExcelOptions excelSaveOptions) {
        ProcessResult processResult = new ProcessResult();
        ExcelSaveOptions excelOptions = new ExcelSaveOptions();
        excelOptions.setSheetOption(excelSaveOptions.getSheetOption());
        excelOptions.setColumnOption(excelSaveOptions.getColumnOption());

        // Converts the format through its constant name: the ToExcelOptions.Format name of the
        // value is parsed as an ExcelSaveOptions.ExcelFormat. Both enums must therefore share
        // constant names.
        int format = (int) Enums.parse(CastHelper.typeOf(ExcelSaveOptions.ExcelFormat.class), EnumNames.nameOf(ToExcelOptions.Format.class, excelSaveOptions.getFormat()));
        excelOptions.setFormat(format);

        Stream[] saveStream = new Stream[excelSaveOptions.getDataSources().size()];

        // Opening every source up front means an unsupported data type throws before any output
        // file is created.
        for (int i = 0; i < excelSaveOptions.getDataSources().size(); i++) {
            saveStream[i] = excelSaveOptions.getDataSourceStream(i);
        }

        String docExtension = this.getExtension(excelSaveOptions.getFormat());

        // add extension if not present
        for (int i = 0; i < excelSaveOptions.getDataSources().size(); i++) {
            // The loop counts data sources but indexes save targets, so there must be at least as
            // many targets as sources.
            if (((DataSource) excelSaveOptions.getSaveTargets().get_Item(i)).getDataType() == 0) {
                AngleRange saveDocs = (AngleRange) excelSaveOptions.getSaveTargets().get_Item(i);
                // Compares the last docExtension.length() characters of the path with the
                // extension. For example, "report" with "xlsx" checks "port", which does not
                // match, so the path becomes "report.xlsx"; "out.xlsx" is left unchanged.
                if (!StringUtils.endsWith(StringUtils.substring(saveDocs.getFilePath(), (saveDocs.getFilePath().length() - docExtension.length())), docExtension)) {
                    String fName = StringUtils.concat(new String[]{saveDocs.getFilePath(), ".", docExtension});
                    // Replacing the target in the list means getSaveTargetStream(i) later creates
                    // the amended file and the result reports the amended path.
                    excelSaveOptions.getSaveTargets().set_Item(i, new AngleRange(fName));
                }
            }
        }

        for (int i = 0; i < excelSaveOptions.getDataSources().size(); i++) {
            DataSource s = (DataSource) excelSaveOptions.getDataSources().get_Item(i);

            PdfDocument doc = null;

            // Documents here are built directly from the path or the stream rather than through
            // openDocument. A source of any other type leaves doc null, so that index gets no
            // output and no result.
            switch (s.getDataType()) {
                case 0: {
                    AngleRange docSaveFileOption = CastHelper.tryCast(s, AngleRange.class);
                    doc = new PdfDocument(docSaveFileOption.getFilePath());
                    break;
                }

                case 1: {
                    TableReader docSaveStream = CastHelper.tryCast(s, TableReader.class);
                    doc = new PdfDocument(docSaveStream.getStream());
                    break;
                }

                default:
                    break;
            }

            if (doc != null) {
                PdfDocument tmpDoc = doc;
                try {
                    int documentType = 5;
                    ObjectBridge.applyMode(tmpDoc, documentType);
                    // Target i is opened only after the mode is applied. It is disposed in the
                    // inner finally, before the document in the outer one.
                    Stream nextStream = excelSaveOptions.getSaveTargetStream(i);

                    try {
                        SpreadsheetExporter.export(tmpDoc, nextStream.toOutputStream(), excelOptions);

                        Object docSaveData = null;

                        DataSource option = (DataSource) excelSaveOptions.getSaveTargets().get_Item(i);

                        switch (option.getDataType()) {
                            case 0: {
                                docSaveData = new compositingMode(CastHelper.tryCast(excelSaveOptions.getSaveTargets().get_Item(i), AngleRange.class).getFilePath());
                                break;
                            }

                            case 1: {
                                // Wraps nextStream, which the finally below disposes once this
                                // entry has been added.
                                docSaveData = new OutputStreamData(nextStream);
                                break;
                            }

                            default:
                                break;
                        }

                        ((List) processResult.getResults()).add(docSaveData);
                    } finally {
                        if (nextStream != null) {
                            nextStream.dispose();
                        }
                    }
                } finally {
                    if (tmpDoc != null) {
                        tmpDoc.dispose();
                    }
                }
            }
        }

        return processResult;
    }

    /**
     * Saves the single source document to every save target, in list order, and adds one result
     * for each type 0 or type 1 target.
     */
    private ProcessResult saveToTargets(ToTargetsOptions saveOptions) {
        ProcessResult processResult = new ProcessResult();
        PdfDocument doc = null;
        Stream saveStream = null;
        String saveFName = StringUtils.Empty;
        doc = this.openDocument(saveOptions.getDataSourceStream(0));
        if (doc == null) {
            return processResult;
        }

        Iterator docSaveOptions = saveOptions.getSaveTargets().iterator();
        while (docSaveOptions.hasNext()) {
            DataSource docSaveOption = (DataSource) docSaveOptions.next();
            switch (docSaveOption.getDataType()) {
                case 0: {
                    if (CastHelper.isInstance(docSaveOption, AngleRange.class)) {
                        // If the target is not an AngleRange, saveFName keeps whatever value it
                        // had before, which may come from an earlier target.
                        saveFName = CastHelper.tryCast(docSaveOption, AngleRange.class).getFilePath();
                    }

                    // The same open document is saved once for each target, so later saves reuse
                    // the state left by earlier ones.
                    doc.save(saveFName, saveOptions.getSaveFormat());

                    compositingMode cv = new compositingMode(CastHelper.tryCast(docSaveOption, AngleRange.class).getFilePath());
                    processResult.getResults().add(cv);
                    break;
                }

                case 1: {
                    if (CastHelper.isInstance(docSaveOption, TableReader.class)) {
                        saveStream = CastHelper.tryCast(docSaveOption, TableReader.class).getStream();
                    }

                    // The TableReader's stream is written but not closed here; the caller receives
                    // it inside the OutputStreamData.
                    doc.save(saveStream.toOutputStream(), saveOptions.getSaveFormat());
                    OutputStreamData html = new OutputStreamData(saveStream);
                    processResult.getResults().add(html);
                    break;
                }

                default:
                    // Targets of any other type are skipped and produce no result.
                    break;
            }
        }

        // The document is released once, after all targets have been written.
        doc.dispose();
        return processResult;
    }

    /**
     * Disposes the stream only when it is not null.
     */
    private void disposeStream(Stream stream) {
        if (stream != null) {
            stream.dispose();
        }
    }
}
