/*
 * Runs form-level operations on PDF files and saves the result, with process choosing a handler by
 * the options' runtime type. The save, remove, flatten and apply handlers share one path: they
 * require a string source as the first input and take the output path from the first save target,
 * or else reuse the input path. Each then opens the document, changes its AcroForm fields, saves,
 * and reports the output path as a FileDataSource. The export handler instead reads every input
 * and writes the selected field values as text lines to the first save target.
 */
package com.belvovio.metadata.internal.saving.processing;

import com.belvovio.metadata.internal.pdf.DateValue;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.api.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.api.DocumentProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.api.FieldAction;
import com.belvovio.metadata.internal.c.a.pd.internal.api.ProcessOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.api.ProcessResult;
import com.belvovio.metadata.internal.saving.elements.ElementWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.FormElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ProcessingException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ApplyOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.options.FlattenOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.options.RemoveItemsOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.options.SaveOptions;
import com.belvovio.metadata.internal.external.engine.pd.plugins.implementations.FileDataSource;
import com.belvovio.metadata.internal.external.engine.pd.plugins.implementations.StringDataSource;

import java.util.HashSet;
import java.util.Iterator;

public final class SaveOperationProcessor implements DocumentProcessor {
    @Override
    public final ProcessResult process(ProcessOptions options) {
        // A null options object is refused before any type test; the second argument names the
        // offending parameter.
        if (options == null) {
            throw new FontLoadException("Must not be null.", "options");
        }


        // Option types are tested in this fixed order and the first match wins, so an object that
        // is an instance of several of these types is handled by the earliest one.
        SaveOptions saveOptions = CastHelper.cast(options, SaveOptions.class);
        if (saveOptions != null) {
            return saveDocument(saveOptions);
        }
        RemoveItemsOptions removeItemsOptions = CastHelper.cast(options, RemoveItemsOptions.class);
        if (removeItemsOptions != null) {
            return saveWithRemovedItems(removeItemsOptions);
        }
        FlattenOptions flattenOptions = CastHelper.cast(options, FlattenOptions.class);
        if (flattenOptions != null) {
            return flattenAndSave(flattenOptions);
        }
        ApplyOptions applyOptions = CastHelper.cast(options, ApplyOptions.class);
        if (applyOptions != null) {
            return applyAndSave(applyOptions);
        }
        ExportOptions exportOptions = CastHelper.cast(options, ExportOptions.class);
        if (exportOptions != null) {
            return saveSingleSource(exportOptions);
        }


        // Reached only when options matches none of the five types.
        throw new ProcessingException("Unknown option type on call Process method.");
    }

    private ProcessResult saveDocument(SaveOptions saveOptions) {
        // The first input must be a string source because its value is used as the file path to
        // open.
        if (saveOptions.hasFileSourceFirst()) {
            String filePath = saveOptions.firstFilePath();
            String outputFilePath;
            // With no save target the document is saved back to its own input path.
            if (saveOptions.getSaveTargets().size() < 1) {
                outputFilePath = filePath;
            } else {
                StringDataSource firstTargetDataSource = CastHelper.cast(saveOptions.getSaveTargets().get_Item
                        (0), StringDataSource.class);
                // A target of any other type is refused before the document is opened, so no work
                // is done.
                if (firstTargetDataSource == null) {
                    throw new FontLoadException("For this operation, the first parameter in the " +
                            "SaveTargetsCollection (if given) must be of type FileDataSource.");
                }
                outputFilePath = firstTargetDataSource.getValue();
            }

            PdfDocument pdf = new PdfDocument(filePath);
            ObjectBridge.setIndex(pdf, 7);

            // All elements are written, in iteration order, into the same open document before
            // anything is saved.
            Iterator<FormElement> iterator = saveOptions.getElements().iterator();
            try {
                while (iterator.hasNext()) {
                    FormElement element = iterator.next();
                    ElementWriter.writeElement(pdf, element);
                }
            } finally {
                // Disposal sits in finally so the iterator is released even when writing an
                // element throws; iterators that are not Disposable are left alone.
                if (CastHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // The result lists only this one output path, whether or not it equals the input path.
            pdf.save(outputFilePath);
            ProcessResult processResult = new ProcessResult();
            processResult.getOutputs().add(new FileDataSource(outputFilePath));
            return processResult;
        } else {
            throw new FontLoadException("For this operation, the first parameter in the DataCollection " +
                    "must be present and must be of type FileDataSource.");
        }
    }

    private ProcessResult saveWithRemovedItems(RemoveItemsOptions removeItemsOptions) {
        if (removeItemsOptions.hasFileSourceFirst()) {
            String filePath = removeItemsOptions.firstFilePath();
            String outputFilePath;
            if (removeItemsOptions.getSaveTargets().size() < 1) {
                outputFilePath = filePath;
            } else {
                StringDataSource firstTargetDataSource = CastHelper.cast(removeItemsOptions.getSaveTargets().get_Item
                        (0), StringDataSource.class);
                if (firstTargetDataSource == null) {
                    throw new FontLoadException("For this operation, the first parameter in the " +
                            "SaveTargetsCollection must be of type FileDataSource.");
                }
                outputFilePath = firstTargetDataSource.getValue();
            }

            PdfDocument pdf = new PdfDocument(filePath);
            ObjectBridge.setIndex(pdf, 7);
            // A filter, when present, decides alone; the names set is consulted only when there is
            // no filter.
            ItemFilter filter = removeItemsOptions.getFilter();
            if (filter != null) {
                for (DateValue formField : pdf.getAcroForm().getFields()) {
                    if (filter.matches(formField)) {
                        pdf.getAcroForm().removeField(formField);
                    }
                }
            } else {
                // A field is removed when the integer returned by its getPageIndex is in the set
                // from getNames; with the set {0, 2}, fields whose getPageIndex is 0 or 2 are
                // removed and the rest stay.
                HashSet<Integer> names = removeItemsOptions.getNames();
                for (DateValue formField : pdf.getAcroForm().getFields()) {
                    if (names.contains(formField.getPageIndex())) {
                        pdf.getAcroForm().removeField(formField);
                    }
                }
            }
            pdf.save(outputFilePath);
            ProcessResult result = new ProcessResult();
            result.getOutputs().add(new FileDataSource(outputFilePath));
            return result;
        } else {
            throw new FontLoadException("For this operation, the first parameter in the DataCollection " +
                    "must be present and must be of type FileDataSource.");
        }
    }

    private ProcessResult flattenAndSave(FlattenOptions flattenOptions) {
        if (flattenOptions.hasFileSourceFirst()) {
            String filePath = flattenOptions.firstFilePath();
            String outputFilePath;
            if (flattenOptions.getSaveTargets().size() < 1) {
                outputFilePath = filePath;
            } else {
                StringDataSource firstTargetDataSource = CastHelper.cast(flattenOptions.getSaveTargets().get_Item
                        (0), StringDataSource.class);
                if (firstTargetDataSource == null) {
                    throw new FontLoadException("For this operation, the first parameter in the " +
                            "SaveTargetsCollection (if given) must be of type FileDataSource.");
                }
                outputFilePath = firstTargetDataSource.getValue();
            }

            PdfDocument pdf = new PdfDocument(filePath);
            ObjectBridge.setFlags(pdf, 7);
            // Selection works as in the remove operation, filter if set and otherwise getPageIndex
            // membership in getNames, but matching fields are flattened in place instead of
            // removed.
            ItemFilter filter = flattenOptions.getFilter();
            if (filter != null) {
                for (DateValue formField : pdf.getAcroForm().getFields()) {
                    if (filter.matches(formField)) {
                        formField.flatten();
                    }
                }
            } else {
                HashSet<Integer> namesSet = flattenOptions.getNames();
                for (DateValue formField : pdf.getAcroForm().getFields()) {
                    if (namesSet.contains(formField.getPageIndex())) {
                        formField.flatten();
                    }
                }
            }
            // Runs on the form after all selected fields are flattened and before the document is
            // saved.
            ObjectBridge.getCurrentItem(pdf.getAcroForm());
            pdf.save(outputFilePath);
            ProcessResult result = new ProcessResult();
            result.getOutputs().add(new FileDataSource(outputFilePath));
            return result;
        } else {
            throw new FontLoadException("For this operation, the first parameter in the DataCollection " +
                    "must be present and must be of type FileDataSource.");
        }
    }

    private ProcessResult applyAndSave(ApplyOptions applyOptions) {
        if (applyOptions.hasFileSourceFirst()) {
            String filePath = applyOptions.firstFilePath();
            String outputFilePath;
            if (applyOptions.getSaveTargets().size() < 1) {
                outputFilePath = filePath;
            } else {
                StringDataSource firstTargetDataSource = CastHelper.cast(applyOptions.getSaveTargets().get_Item
                        (0), StringDataSource.class);
                if (firstTargetDataSource == null) {
                    throw new FontLoadException("For this operation, the first parameter in the " +
                            "SaveTargetsCollection (if given) must be of type FileDataSource.");
                }
                outputFilePath = firstTargetDataSource.getValue();
            }

            PdfDocument pdf = new PdfDocument(filePath);
            ObjectBridge.setFlags(pdf, 7);
            ItemFilter filter = applyOptions.getFilter();
            FieldAction action = applyOptions.getAction();
            // Every field is tested against the filter with no names fallback, unlike remove and
            // flatten, so ApplyOptions must carry a filter; the same action object is applied to
            // each match.
            for (DateValue formField : pdf.getAcroForm().getFields()) {
                if (filter.matches(formField)) {
                    action.apply(formField);
                }
            }
            pdf.save(outputFilePath);
            ProcessResult result = new ProcessResult();
            result.getOutputs().add(new FileDataSource(outputFilePath));
            return result;
        } else {
            throw new FontLoadException("For this operation, the first parameter in the DataCollection " +
                    "must be present and must be of type FileDataSource.");
        }
    }

    private ProcessResult saveSingleSource(ExportOptions exportOptions) {
        // All inputs are checked before anything is opened, and an empty input list fails this
        // check too.
        if (!exportOptions.allFileSources()) {
            throw new FontLoadException("For this operation, all parameters in the DataCollection must be " +
                    "must be of type FileDataSource.");
        }

        // The first save target is the export file; unlike the other handlers there is no fallback
        // to an input path, so a target is required.
        StringDataSource stringDataSource = CastHelper.cast(exportOptions.getSaveTargets().get_Item(0),
                StringDataSource.class);

        if (stringDataSource != null) {
            String filePath = stringDataSource.getValue();
            exportSources(exportOptions, filePath);
            ProcessResult result = new ProcessResult();
            // The reported output is the text file, not any of the PDFs that were read.
            result.getOutputs().add(new FileDataSource(filePath));
            return result;
        } else {
            throw new FontLoadException("For this operation, the first parameter in the SaveTargetsCollection " +
                    "must be of type FileDataSource.");
        }
    }

    // Appends one line per data source with the values of the matching fields, each followed by the separator.
    private static void exportSources(ExportOptions exportOptions, String outPath) {
        // The file is opened once for all sources and disposed in finally, so it is closed even
        // when opening or reading a PDF throws.
        TextWriter writer = new TextWriter(outPath, true);
        try {
            for (DataSource dataSource : exportOptions.getDataCollection())
            {
                // One line is written per data source, even when no field matches, which gives an
                // empty line.
                TextLine line = new TextLine();
                // The cast holds because saveSingleSource checked every entry with allFileSources
                // before calling this method.
                PdfDocument pdf = new PdfDocument(CastHelper.cast(dataSource, StringDataSource.class).getValue());
                ObjectBridge.setFlags(pdf, 7);
                ItemFilter filter = exportOptions.getFilter();
                char separator = exportOptions.getSeparator();
                for (DateValue formField : pdf.getAcroForm().getFields()) {
                    // Matching values are appended in the AcroForm's field order, so columns line
                    // up across lines only when each document yields the same matching fields in
                    // the same order.
                    if (filter.matches(formField)) {
                        line.append(StringUtils.format(formField.getValue(), separator));
                    }
                }
                // drop the trailing separator
                if (line.getLength() > 1)
                {
                    // Only a line longer than one character loses its last character; a line
                    // "a,b," of length 4 becomes "a,b", while a one-character line is written
                    // unchanged.
                    line.setLength(line.getLength() - 1);
                }
                writer.writeLine(line);
            }
        }
        finally
        {
            if (writer != null)
            {
                writer.dispose();
            }
        }
    }
}
