/*
 * Runs one PDF form operation, chosen by the runtime type of the options object: update field
 * properties, remove fields, flatten fields, apply a handler to fields, or export field values.
 * The four document-changing handlers follow one path. They require the first input to be a file,
 * pick the save path (the first save target, or the input file itself), open and prepare the
 * document, change its fields, save it and return a ResultContainer holding one FileResult for the
 * saved path. Export instead reads every input file and writes one text line of field values per
 * document to the first save target.
 */
package com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.forms;

import com.belvovio.metadata.internal.shaded.thirdparty.pdf.DocumentPreparer;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.FormField;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.PdfDocument;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.contracts.DataSource;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.contracts.FieldHandler;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.contracts.Plugin;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.contracts.PluginOptions;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.contracts.ResultContainer;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.fields.FormFieldOptions;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.fields.FormFieldUpdater;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.ms.System.IO.StreamWriter2;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.options.FormApplyOptions;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.options.FormExportOptions;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.options.FormFlattenOptions;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.options.FormRemoveOptions;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.options.FormUpdateOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.util.ValueConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.plugins.implementations.FileDataSource;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.plugins.implementations.FileResult;

import java.util.HashSet;
import java.util.Iterator;

/**
 The document plugin for update PDF form file operation
 */
public final class DocumentOperationProcessor implements Plugin {
    /**
     * Entry point for the plugin contract; each non-null cast result selects its handler, and the
     * handler's ResultContainer is returned unchanged.
     */
    @Override
    public final ResultContainer process(PluginOptions options) {
        // Null is rejected before any type test, so a null argument never reaches the final
        // unknown-type exception.
        if (options == null) {
            throw new ArgumentException2("Must not be null.", "options");
        }

        // The types are tried in a fixed order (update, remove, flatten, apply, export), so an
        // options object that casts to more than one of them is handled by the earliest match.
        FormUpdateOptions uwo = ValueConverter.castTo(options, FormUpdateOptions.class);
        if (uwo != null) {
            return processPropertyUpdate(uwo);
        }

        FormRemoveOptions flo = ValueConverter.castTo(options, FormRemoveOptions.class);
        if (flo != null) {
            return processRemove(flo);
        }

        FormFlattenOptions flat = ValueConverter.castTo(options, FormFlattenOptions.class);
        if (flat != null) {
            return processFlatten(flat);
        }

        FormApplyOptions fflds = ValueConverter.castTo(options, FormApplyOptions.class);
        if (fflds != null) {
            return processApply(fflds);
        }

        FormExportOptions exp = ValueConverter.castTo(options, FormExportOptions.class);
        if (exp != null) {
            return processExport(exp);
        }

        throw new InvalidOperationException2("Unknown option type on call Process method.");
    }

    /**
     * Opens the first input file, applies each FormFieldOptions from getFieldUpdates in turn
     * through FormFieldUpdater, and saves only after every update has run, so an update that
     * throws leaves nothing saved.
     */
    private ResultContainer processPropertyUpdate(FormUpdateOptions options) {
        if (options.isFirstFileSource()) {
            String firstFileName = options.getFirstFilePath();
            String saveFileName;
            // With no save targets the input is overwritten: data [a.pdf] and no targets saves to
            // a.pdf, while a target [b.pdf] reads a.pdf and writes b.pdf; only the first target is
            // used.
            if (options.getSaveDataSources().size() < 1) {
                saveFileName = firstFileName;
            } else {
                FileDataSource saveSource = ValueConverter.castTo(
                        options.getSaveDataSources().get_Item(0), FileDataSource.class);
                // A first save target of any other kind ends the operation here, before the input
                // document is opened.
                if (saveSource == null) {
                    throw new ArgumentException2(
                            "For this operation, the first parameter in the SaveTargetsCollection (if given) must be of type FileDataSource.");
                }
                saveFileName = saveSource.getFilePath();
            }
            PdfDocument pdfDocument = new PdfDocument(firstFileName);
            DocumentPreparer.prepare(pdfDocument, 7);

            Iterator fieldIterator = (options.getFieldUpdates()).iterator();
            // The finally block disposes the iterator when it implements Disposable, even if an
            // update throws.
            try {
                while (fieldIterator.hasNext()) {
                    FormFieldOptions formFieldOptions = (FormFieldOptions) fieldIterator.next();
                    FormFieldUpdater.update(pdfDocument, formFieldOptions);
                }
            } finally {
                if (ValueConverter.isInstanceOf(fieldIterator, Disposable.class)) {
                    ((Disposable) fieldIterator).dispose();
                }
            }

            // The result names the path actually written, which is the input path itself when no
            // save target was given.
            pdfDocument.save(saveFileName);
            ResultContainer result = new ResultContainer();
            (result.getResultCollection()).add(new FileResult(saveFileName));

            return result;
        } else {
            throw new ArgumentException2(
                    "For this operation, the first parameter in the DataCollection must be present and must be of type FileDataSource.");
        }
    }

    /**
     * Deletes matching form fields from the first input file and saves the document. A filter from
     * getFilter, when present, decides which fields go; otherwise fields are picked by full name
     * from getFieldNames.
     */
    private ResultContainer processRemove(FormRemoveOptions options) {
        if (options.isFirstFileSource()) {
            String firstFileName = options.getFirstFilePath();
            String saveFileName;
            if (options.getSaveDataSources().size() < 1) {
                saveFileName = firstFileName;
            } else {
                FileDataSource saveSource = ValueConverter.castTo(
                        options.getSaveDataSources().get_Item(0), FileDataSource.class);
                if (saveSource == null) {
                    throw new ArgumentException2(
                            "For this operation, the first parameter in the SaveTargetsCollection must be of type FileDataSource.");
                }
                saveFileName = saveSource.getFilePath();
            }
            PdfDocument pdfDocument = new PdfDocument(firstFileName);
            DocumentPreparer.prepare(pdfDocument, 7);

            ItemFilter rf = options.getFilter();
            // The filter takes precedence; the name set is consulted only when no filter is set.
            if (rf != null) {
                for (FormField f : pdfDocument.getForm().getFields()) {
                    if (rf.matches(f)) {
                        pdfDocument.getForm().delete(f);
                    }
                }
            } else {
                HashSet fnc = options.getFieldNames();
                for (FormField f : pdfDocument.getForm().getFields()) {
                    // Matching uses getFullName, so a name in the set must be a field's full name
                    // to select it.
                    if (fnc.contains(f.getFullName())) {
                        pdfDocument.getForm().delete(f);
                    }
                }
            }

            pdfDocument.save(saveFileName);
            ResultContainer result = new ResultContainer();
            (result.getResultCollection()).add(new FileResult(saveFileName));

            return result;
        } else {
            throw new ArgumentException2(
                    "For this operation, the first parameter in the DataCollection must be present and must be of type FileDataSource.");
        }
    }

    /**
     * Flattens the chosen fields using the same filter-first, then full-name selection as removal.
     * The document is prepared with prepareFields instead of prepare, and completeFields runs
     * after flattening.
     */
    private ResultContainer processFlatten(FormFlattenOptions options) {
        if (options.isFirstFileSource()) {
            String firstFileName = options.getFirstFilePath();
            String saveFileName;
            if (options.getSaveDataSources().size() < 1) {
                saveFileName = firstFileName;
            } else {
                FileDataSource saveSource = ValueConverter.castTo(
                        options.getSaveDataSources().get_Item(0), FileDataSource.class);
                if (saveSource == null) {
                    throw new ArgumentException2(
                            "For this operation, the first parameter in the SaveTargetsCollection (if given) must be of type FileDataSource.");
                }
                saveFileName = saveSource.getFilePath();
            }
            PdfDocument pdfDocument = new PdfDocument(firstFileName);
            DocumentPreparer.prepareFields(pdfDocument, 7);

            ItemFilter rf = options.getFilter();
            if (rf != null) {
                for (FormField f : pdfDocument.getForm().getFields()) {
                    if (rf.matches(f)) {
                        f.flatten();
                    }
                }
            } else {
                HashSet fnc = options.getFieldNames();
                for (FormField f : pdfDocument.getForm().getFields()) {
                    if (fnc.contains(f.getFullName())) {
                        f.flatten();
                    }
                }
            }

            // completeFields runs after all flattening and before the save, so the saved file
            // reflects the finished field set.
            DocumentPreparer.completeFields(pdfDocument.getForm());
            pdfDocument.save(saveFileName);
            ResultContainer result = new ResultContainer();
            (result.getResultCollection()).add(new FileResult(saveFileName));
            return result;
        } else {
            throw new ArgumentException2(
                    "For this operation, the first parameter in the DataCollection must be present and must be of type FileDataSource.");
        }
    }

    /**
     * Passes every field accepted by the filter from getFilter to the field handler from
     * getFieldHandler, then saves. There is no field-name fallback here: the filter alone selects
     * the fields.
     */
    private ResultContainer processApply(FormApplyOptions options) {
        if (options.isFirstFileSource()) {
            String firstFileName = options.getFirstFilePath();
            String saveFileName;
            if (options.getSaveDataSources().size() < 1) {
                saveFileName = firstFileName;
            } else {
                FileDataSource saveSource = ValueConverter.castTo(
                        options.getSaveDataSources().get_Item(0), FileDataSource.class);
                if (saveSource == null) {
                    throw new ArgumentException2(
                            "For this operation, the first parameter in the SaveTargetsCollection (if given) must be of type FileDataSource.");
                }
                saveFileName = saveSource.getFilePath();
            }
            PdfDocument pdfDocument = new PdfDocument(firstFileName);
            DocumentPreparer.prepareFields(pdfDocument, 7);

            ItemFilter rf = options.getFilter();
            FieldHandler ta = options.getFieldHandler();
            // Fields are handed to the handler one at a time in the order getFields returns them.
            for (FormField fi : pdfDocument.getForm().getFields()) {
                if (rf.matches(fi)) {
                    ta.handle(fi);
                }
            }

            pdfDocument.save(saveFileName);
            ResultContainer result = new ResultContainer();
            (result.getResultCollection()).add(new FileResult(saveFileName));
            return result;
        } else {
            throw new ArgumentException2(
                    "For this operation, the first parameter in the DataCollection must be present and must be of type FileDataSource.");
        }
    }

    /**
     * Needs at least one input, and every input must be a FileDataSource; the first save target
     * must be a file too. Its path becomes the text file that writeCollection writes, and that
     * path is returned as the single FileResult.
     */
    private ResultContainer processExport(FormExportOptions options) {
        if (options.areAllFileSources()) {
            // Only the first save target is read; a target of another kind leads to the exception
            // below.
            FileDataSource saveSource = ValueConverter.castTo(
                    options.getSaveDataSources().get_Item(0), FileDataSource.class);
            if (saveSource != null) {
                String saveFileName = saveSource.getFilePath();

                writeCollection(options, saveFileName);
                ResultContainer result = new ResultContainer();
                (result.getResultCollection()).add(new FileResult(saveFileName));
                return result;
            }
            throw new ArgumentException2(
                    "For this operation, the first parameter in the SaveTargetsCollection must be of type FileDataSource.");
        } else {
            throw new ArgumentException2(
                    "For this operation, all parameters in the DataCollection must be must be of type FileDataSource.");
        }
    }

    /**
     * Each input document is opened in turn and its filtered field values are joined with the
     * separator into one line.
     */
    private static void writeCollection(FormExportOptions options, String saveFileName) {
        // Appends one line of separated field values per source document.
        StreamWriter2 fs = new StreamWriter2(saveFileName, true);
        try {
            Iterator dataSourceIterator = (options.getDataCollection()).iterator();

            while (dataSourceIterator.hasNext()) {
                DataSource dataSource = (DataSource) dataSourceIterator.next();
                TextBuilder textBuilder = new TextBuilder();
                PdfDocument pdfDocument = new PdfDocument(
                        ValueConverter.castTo(dataSource, FileDataSource.class).getFilePath());
                DocumentPreparer.prepareFields(pdfDocument, 7);
                // The filter and separator are read again for each document, and the same filter
                // applies to all inputs.
                ItemFilter rf = options.getFilter();
                char separator = options.getSeparator();

                // Every matched field adds its value followed by the separator, so the text built
                // always ends in a separator when at least one field matched.
                for (FormField f : pdfDocument.getForm().getFields()) {
                    if (rf.matches(f)) {
                        textBuilder.append(StringHelper
                                .concat(new Object[]{f.getValue(), Character.valueOf(separator)}));
                    }
                }

                // Trims the trailing separator: values "a" and "b" with ',' build "a,b," of length
                // 4, which becomes "a,b" of length 3.
                if (textBuilder.getLength() > 1) {
                    textBuilder.setLength(textBuilder.getLength() - 1);
                }

                // One line is written per input document, even when no field matched, which keeps
                // line n tied to input n.
                fs.writeLine(textBuilder);
            }
        } finally {
            // The writer is disposed in the finally block, so it is released even when opening or
            // reading a document throws.
            if (fs != null) {
                fs.dispose();
            }

        }
    }
}
