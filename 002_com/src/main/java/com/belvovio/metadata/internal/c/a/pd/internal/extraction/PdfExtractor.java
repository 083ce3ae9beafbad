/*
 * Extracts either text or images from PDF documents given as data sources, choosing the path by
 * the runtime type of the options object. process sends TextExtractorOptions to extractText and
 * ImageExtractorOptions to extractImages, and both read their source list from the same options
 * object cast to DataSourceHolder. Each path opens documents through openDocument, passes them to
 * ObjectBridge.lockDocument before reading, and disposes them in finally blocks. Text extraction
 * yields one stream result per opened document. Image extraction visits the pages with an
 * AnnotationCollector and emits each collected item either as an in-memory resource or as a
 * numbered PNG file.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.extraction;

import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.processing.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.processing.DataSourceHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.processing.DocumentProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.processing.ProcessOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.processing.ProcessResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathChars;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathFileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.UnsupportedOptionsException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.external.engine.pd.plugins.implementations.StringDataSource;
import com.belvovio.metadata.internal.external.engine.pd.plugins.implementations.FilePathDataSource;
import com.belvovio.metadata.internal.external.engine.pd.plugins.implementations.FileSource;
import com.belvovio.metadata.internal.external.engine.pd.plugins.implementations.StreamDataSource;
import com.belvovio.metadata.internal.external.engine.pd.plugins.implementations.ResourceDataSource;
import com.belvovio.metadata.internal.pdf.AnnotationCollector;
import com.belvovio.metadata.internal.pdf.EffectProvider;
import com.belvovio.metadata.internal.pdf.FilterOptions;
import com.belvovio.metadata.internal.pdf.Node2;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.PdfPage;

import java.util.Iterator;
import java.util.List;

/**
 * Has no instance fields, so one instance can serve repeated process calls and dispose has nothing
 * to release.
 */
public final class PdfExtractor implements DocumentProcessor, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable
{
    private static final String invalidOptionsMessage = "PdfExtractor processing expects the PdfExtractorOptions object as a parameter. But it was {0}.";
    private static final String pngExtension = ".png";
    private static final String extractedImageSuffix = "_PEImage";
    
    /**
     * Text options are tested first, so an object that casts to both option types takes the text
     * path; if neither cast yields a non-null object, UnsupportedOptionsException is thrown.
     */
    @Override
    public ProcessResult process(ProcessOptions options) {
        final ProcessResult result = new ProcessResult();
        // Проверить на тип входящих опций
        final TextExtractorOptions textExtractorOptions = CastHelper.<TextExtractorOptions>cast(options, TextExtractorOptions.class);
        if (textExtractorOptions != null)
        {
            // Метод извлечения текста
            this.extractText(((DataSourceHolder)CastHelper.<DataSourceHolder>cast((ProcessOptions)options, DataSourceHolder.class)).getDataCollection(), textExtractorOptions, result);
        }
        else
        {
            final ImageExtractorOptions imageExtractorOptions = CastHelper.<ImageExtractorOptions>cast(options, ImageExtractorOptions.class);
            if (imageExtractorOptions == null)
            {
                throw new UnsupportedOptionsException("Processing PdfExtractor assumes an options object of TextExtractorOptions or ImageExtractorOptions type.");
            }
            // Метод извлечения изображений
            this.extractImages(CastHelper.<DataSourceHolder>cast((ProcessOptions)options, DataSourceHolder.class).getDataCollection(), imageExtractorOptions, result);
        }
        return result;
    }

    /**
     * Maps a source to a PdfDocument by its data type: type 0 passes the StringDataSource value to
     * the PdfDocument constructor, type 1 passes the FileSource stream, and any other type returns
     * null, which each caller handles in its own way.
     */
    private PdfDocument openDocument(DataSource data) {
        PdfDocument res = null;
        // Определение типа источника и его обработка
        switch (data.getDataType())
        {
            case 0:
                final StringDataSource stringDataSource = CastHelper.<StringDataSource>cast(data, StringDataSource.class);
                res = new PdfDocument(stringDataSource.getValue());
                break;
            case 1:
                final FileSource fileSource = CastHelper.<FileSource>cast(data, FileSource.class);
                res = new PdfDocument(fileSource.getStream());
                break;
        }
        return res;
    }

    /**
     * Handles every source on its own: a source that openDocument maps to null is skipped without
     * a result, so the result list can be shorter than the input.
     */
    private void extractText(final List<DataSource> collection, final TextExtractorOptions options, final ProcessResult result) {
        final Iterator<DataSource> iterator = collection.iterator();
        try {
            while (iterator.hasNext())
            {
                PdfDocument stDoc = this.openDocument(iterator.next());
                if (stDoc == null)
                {
                    continue;
                }
                try
                {
                    ObjectBridge.lockDocument(stDoc, 4);
                    final Integer pagenumber = options.getPageNumber();
                    // The page number from the options goes into the EffectProvider, and the Node2
                    // bound to the document produces the text stored as this document's result.
                    final Node2 node = new Node2(new EffectProvider(pagenumber));
                    node.setDocument(stDoc);
                    result.getResults().add((DataSource)new StreamDataSource(node.getText()));
                }
                finally
                {
                    // Runs even when text extraction throws, so the current document is disposed
                    // before the exception leaves the loop.
                    if (stDoc != null)
                    {
                        stDoc.dispose();
                    }
                }
            }
        }
        finally
        {
            // The iterator is disposed only when it implements Disposable; ordinary Java iterators
            // skip this step.
            if (CastHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }
    
    /**
     * Pads the number to at least three digits after the suffix: "out/report", 7, ".png" gives
     * "out/report_PEImage007.png", 42 gives "_PEImage042", and 1234 gives "_PEImage1234" with no
     * padding.
     */
    private String buildImageFileName(final String fileName, final int number, final String extension) {
        return StringUtils.concat(StringUtils.concat(StringUtils.concat(new String[] { fileName, "_PEImage" }), (number < 10) ? "00" : ((number < 100) ? "0" : "")), StringUtils.concat(new String[] { Convert.toString(number), extension }));
    }

    private void extractImages(final List<DataSource> collection, final ImageExtractorOptions options, final ProcessResult result) {
        // Zero sources, or more than two, raise FontLoadException naming dataCollection.
        if (collection.size() < 1 || collection.size() > 2)
        {
            throw new FontLoadException("For ImageExtractor you can only set 1 or 2 options!", "dataCollection");
        }
        if (collection.size() == 2)
        {
            if (collection.get(1).getDataType() == 0)
            {
                final StringDataSource stringDataSource = CastHelper.<StringDataSource>cast(collection.get(1), StringDataSource.class);
                if (stringDataSource != null) {
                    if (!PathUtils.exists(stringDataSource.getValue()))
                      PathUtils.delete(stringDataSource.getValue());
                }
            }
            // Any call with two sources ends with this exception once the check on the second
            // source has run.
            throw new FontLoadException("In the current version of ImageExtractor, only one document is processed at a time.", "dataCollection");
        }
        final boolean inScope = (collection.size() == 1);
        // Only the first source is opened, and a null document, such as from an unsupported data
        // type, stops the call instead of being skipped as in text extraction.
        final PdfDocument stDoc = this.openDocument(collection.get(0));
        if (stDoc == null)
        {
            throw new FontLoadException("The original document could not be opened.");
        }
        try
        {
            ObjectBridge.lockDocument(stDoc, 4);
            final AnnotationCollector visitor = new AnnotationCollector();
            // The collector walks the page collection, and its collected items are the ones
            // exported below.
            stDoc.getPages().accept(visitor);
            if (visitor.getCollected().size() == 0)
            {
                // With nothing collected, the result holds a single message stream instead of
                // images, so callers cannot tell success from an empty result by the count alone.
                result.getResults().add((DataSource)new StreamDataSource("Images not found"));
            }
            else if (inScope)
            {
                final Iterator<PdfPage> iterator = visitor.getCollected().iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        final PdfPage page = iterator.next();
                        final ResourceStream stream = new ResourceStream();
                        try
                        {
                            // A fresh default FilterOptions is taken for every item before its
                            // content is written.
                            final FilterOptions fo = FilterOptions.defaultOptions();
                            page.getContent().writeTo(stream, fo);
                            // Each item gets its own ResourceDataSource, so results keep the order
                            // in which the collector gathered the items.
                            result.getResults().add((DataSource)new ResourceDataSource(stream));
                        }
                        finally
                        {
                            if (stream != null)
                            {
                                stream.dispose();
                            }
                        }
                    }
                }
                finally
                {
                    if (CastHelper.isInstanceOf(iterator, Disposable.class))
                    {
                        ((Disposable)iterator).dispose();
                    }
                }
            }
            else
            {
                // Writes each collected item to a file whose path starts with the second source's
                // string value followed by the document's name without its extension.
                final StringDataSource folder = CastHelper.<StringDataSource>cast(collection.get(1), StringDataSource.class);
                int imgPrefix = 0;
                // No separator is inserted, so the folder value must end with one: "out/" and
                // "report.pdf" give "out/report", while "out" would give "outreport".
                final String fileName = StringUtils.concat(new String[] { folder.getValue(), PathChars.getFileNameWithoutExtension(stDoc.getFileName()) });
                final Iterator<PdfPage> iterator = visitor.getCollected().iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        final PdfPage page = iterator.next();
                        // The counter starts at zero and grows by one per file, so the first three
                        // files end in "_PEImage000.png", "_PEImage001.png" and "_PEImage002.png".
                        final String fn = this.buildImageFileName(fileName, imgPrefix, ".png");
                        final PathFileStream stream = new PathFileStream(fn, 2);
                        try
                        {
                            final FilterOptions fo = FilterOptions.defaultOptions();
                            page.getContent().writeTo(stream, fo);
                        }
                        finally
                        {
                            if (stream != null)
                            {
                                stream.dispose();
                            }
                        }
                        // The path is added to the results only after its stream has been
                        // disposed, and a failed write leaves this item out of the results.
                        result.getResults().add((DataSource)new FilePathDataSource(fn));
                        ++imgPrefix;
                    }
                }
                finally
                {
                    if (CastHelper.isInstanceOf(iterator, Disposable.class))
                    {
                        ((Disposable)iterator).dispose();
                    }
                }
            }
        }
        finally
        {
            // Runs on every exit from the try block, including the exceptions thrown while writing
            // images.
            if (stDoc != null)
            {
                stDoc.dispose();
            }
        }
    }
    
    @Override
    public final void dispose() {
    }
}
