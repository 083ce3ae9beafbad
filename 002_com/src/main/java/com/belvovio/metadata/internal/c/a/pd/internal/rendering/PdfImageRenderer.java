/*
 * Renders pages of one PDF document into images, leaving the output device and file extension to
 * subclasses. process accepts only PdfToImageOptions and hands them to renderPages, which opens
 * the single data source, checks or fills in the list of 1-based page numbers, and builds a
 * renderer from the DPI and a fixed quality. Each page is rendered either into an in-memory
 * ResourceStream or into a file in the output folder, and the document is disposed when rendering
 * finishes or fails. The class holds no state of its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.rendering;

import com.belvovio.metadata.internal.c.a.pd.devices.DeviceCapabilities;
import com.belvovio.metadata.internal.c.a.pd.devices.Watch;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.processing.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.processing.DocumentProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.processing.ProcessOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.processing.ProcessResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathChars;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathFileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.UnsupportedOptionsException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.external.engine.pd.plugins.implementations.StringDataSource;
import com.belvovio.metadata.internal.external.engine.pd.plugins.implementations.FileSource;
import com.belvovio.metadata.internal.external.engine.pd.plugins.implementations.FilePathDataSource;
import com.belvovio.metadata.internal.external.engine.pd.plugins.implementations.ResourceDataSource;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.PdfDocument;

import java.io.File;
import java.util.Iterator;

/**
 * Subclasses supply the device through createRenderer and the file extension through
 * getImageExtension; process and dispose are final and cannot be overridden.
 */
public abstract class PdfImageRenderer implements DocumentProcessor, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable
{
    private static final String imageFileSuffix = "_ImageP";
    private static final int defaultDpi = 300;
    private static final int defaultQuality = 100;
    
    /**
     * Any options object that does not cast to PdfToImageOptions ends in
     * UnsupportedOptionsException, and no result is returned.
     */
    @Override
    public final ProcessResult process(final ProcessOptions options) {
        final ProcessResult result = new ProcessResult();
        final PdfToImageOptions imageOptions = CastHelper.<PdfToImageOptions>cast(options, PdfToImageOptions.class);
        if (imageOptions != null)
        {
            this.renderPages(imageOptions, result);
            return result;
        }
        throw new UnsupportedOptionsException("Processing PdfImage assumes an options object of PdfToImageOptions type.");
    }
    
    /**
     * Same mapping as in the text and image extractor: type 0 reads a string value, type 1 a file
     * stream, and any other type returns null.
     */
    private PdfDocument openDocument(final DataSource data) {
        PdfDocument res = null;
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
     * Pads the page number to three digits: parent "out/report", page 5 and extension ".png" give
     * "out/report_ImageP005.png", and page 120 gives "_ImageP120".
     */
    private static String buildImageFileName(final String parent, final int number, final String extension) {
        return new TextLine(parent).append("_ImageP").append((number < 10) ? "00" : ((number < 100) ? "0" : "")).appendInt(number).append(extension).toString();
    }
    
    private void renderPages(final PdfToImageOptions options, final ProcessResult result) {
        final GenericList<DataSource> dataSources = options.getDataSources();
        // Exactly one data source is allowed; an empty list or several sources raise
        // FontLoadException.
        if (dataSources.size() != 1)
        {
            throw new FontLoadException("For PdfImage plugins you can only set 1 data source!");
        }
        if (options.getOutputFolder() != null && !PathUtils.exists(options.getOutputFolder().getValue())) {
            // The output folder is created, including missing parent folders, before the document
            // is opened, so the files written later have a place to go.
            new File(options.getOutputFolder().getValue()).mkdirs();
        }
        final PdfDocument stDoc = this.openDocument((DataSource)dataSources.get(0));
        if (stDoc == null)
        {
            throw new FontLoadException("The original document could not be opened.");
        }
        try
        {
            // The document is prepared through ObjectBridge before its pages are counted or
            // rendered.
            ObjectBridge.prepareDocument(stDoc, 4);
            GenericList<Integer> pageNumbers = options.getPageNumbers();
            // Every requested page is checked before rendering starts, so an out-of-range page
            // such as 0 or size+1 stops the call before any image is produced or written.
            if (pageNumbers != null && pageNumbers.size() != 0)
            {
                final Iterator<Integer> iterator = pageNumbers.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        final int page = CastHelper.<Integer>unbox((Object)iterator.next(), int.class);
                        if (page < 1 || page > stDoc.getPages().size())
                        {
                            throw new FontLoadException("The document to be processed does not contain the page specified in the options.");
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
                // With no page numbers given, every page is rendered: a 3-page document yields the
                // list 1, 2, 3.
                pageNumbers = new GenericList<Integer>();
                for (int i = 1; i <= stDoc.getPages().size(); ++i)
                {
                    pageNumbers.addItem(i);
                }
            }
            // A DPI of zero or less falls back to 300, and the quality is always 100, for example
            // a DPI of -1 renders at 300.
            final DeviceCapabilities renderer = this.createRenderer(new Watch((options.getDpi() <= 0) ? 300 : options.getDpi()), 100);
            if (options.getOutputFolder() == null)
            {
                // Without an output folder, every page is rendered into its own in-memory stream
                // and returned as a ResourceDataSource, in the order of the page list.
                for (final Integer pagenumber : pageNumbers)
                {
                    int pnum = CastHelper.<Integer>unbox((Object)pagenumber, int.class);
                    ResourceStream resource = new ResourceStream();
                    renderer.render(stDoc.getPages().getPage(pnum),resource);
                    result.getResults().add((DataSource)new ResourceDataSource(resource));
                }
            }
            else
            {
                // The result is a path prefix rather than a folder: output folder "out" and
                // document "report.pdf" give "out/report", to which each image suffix is appended.
                final String folder = PathChars.combine(options.getOutputFolder().getValue(), PathChars.getFileNameWithoutExtension(stDoc.getFileName()));
                for (final Integer pagenumber : pageNumbers)
                {
                    final int pnum = CastHelper.<Integer>unbox((Object)pagenumber, int.class);        
                    // Files are named by page number rather than by position, so rendering pages 2
                    // and 9 gives "_ImageP002" and "_ImageP009".
                    String filename = buildImageFileName(folder, pnum, this.getImageExtension());
                    PathFileStream resource = new PathFileStream(filename, 2);
                    try
                    {
                        renderer.render(stDoc.getPages().getPage(pnum), resource);
                    }
                    finally
                    {
                        // Runs even when rendering throws, so the file stream is disposed before
                        // the exception reaches the outer finally.
                        if (resource != null)
                        {
                            resource.dispose();
                        }
                    }
                    // The file path is added only after rendering and disposal succeed, so results
                    // list only completed pages.
                    result.getResults().add((DataSource)new FilePathDataSource(filename));
                }
            }
        }
        finally
        {
            if (stDoc != null)
            {
                stDoc.dispose();
            }
        }
    }
    
    /**
     * Returns the device used to render each page, built from the resolved DPI and the quality
     * value.
     */
    abstract DeviceCapabilities createRenderer(final Watch resolution, final int quality);
    
    /**
     * Returns the extension that buildImageFileName appends to every output file name.
     */
    abstract String getImageExtension();
    
    /**
     * Nothing to release, since each call to process disposes its own documents and streams.
     */
    @Override
    public final void dispose() { }
}
