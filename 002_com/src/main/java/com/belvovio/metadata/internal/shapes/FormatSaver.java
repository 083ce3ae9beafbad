/*
 * Picks the exporter for a save format and renders the page-based formats that it handles itself.
 * create switches on the options' save format, and only Format6Exporter also receives the
 * fileFormat argument. For the rendered codes, create returns a FormatSaver, whose save stores the
 * context's render state, sets a fixed render state and writes through DocumentExporter or
 * PageRenderer. dispose and release both reset the render state from the stored value and drop
 * their references, so a second call of either does nothing.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.base.StringHelper;
import com.belvovio.metadata.internal.shapes.system.base.io.PathHelper;
import com.belvovio.metadata.internal.shapes.system.base.io.SeekableStream;

/**
 * Saves rendered page formats and creates the saver for a save format.
 */
class FormatSaver implements PresetBase {
    private DocumentContext context;
    private WriteOptions saveOptions;
    /**
     * Render state captured by save before it changes the state. It stays 0 if save never ran, and
     * dispose and release pass its complement to reset.
     */
    private int savedState;

    FormatSaver(DocumentContext context, WriteOptions saveOptions) {
        this.context = context;
        this.saveOptions = saveOptions;
    }

    @Override
    public void dispose() {
        if (context != null) {
            // The null check together with clearing context means the reset runs at most once
            // across dispose and release.
            context.renderState.reset(~savedState, true);
            context = null;
        }
        saveOptions = null;
    }

    @Override
    public void release() {
        if (context != null) {
            context.renderState.reset(~savedState, true);
            context = null;
        }
        saveOptions = null;
    }

    static PresetBase create(DocumentContext context, int fileFormat, WriteOptions options) throws Exception {
        PresetBase exporter = null;
        // The switch uses the options' save format, not fileFormat. Codes that are not listed get
        // a DefaultExporter.
        switch (options.getSaveFormat()) {
            case 1:
            case 11:
                exporter = new CellTextWriter(context, options);
                break;

            case 12:
                exporter = new TableShape(context, options);
                break;
            case 771:
                exporter = new TableShape(context, options);
                break;
            case 13:
            case 20:
            case 21:
            case 28:
            case 258:
            case 261:
            case 262:
            case 263:
            case 322:
                exporter = new FormatSaver(context, options);
                break;
            case 17:
                exporter = new Format17Exporter(context, options);
                break;
            case 61:
                exporter = new SlideDeckExporter(context, options);
                break;

            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                exporter = new Format6Exporter(context, fileFormat, options);
                break;

            case 14:
            case 60:
            case 31:
                exporter = new OdsExporter(context, options);
                break;

            case 16:
                exporter = new GlowRenderer(context, context.getOutputSettings(), options);
                break;

            case 15:
                exporter = new Format15Exporter(context, options);
                break;
            case 51:
                exporter = new XmlReader(context,options);
                break;

            case 59:
                exporter = new Format59Exporter(context, options);
                break;

            case 513:
                exporter = new SlideRecord(context, options);
                break;
            case 62:
                exporter = new WordDocumentWriter(context, options);
                break;
            case 514:
                exporter = new SqlExporter(context, options);
                break;
            case 772:
                exporter = new Format772Exporter(context, options);
                break;
            case 30:
                exporter = new Format30Exporter(context);
                break;
            case 57:
                exporter = new Format57Exporter(context, options);
                break;

            default:
                exporter = new DefaultExporter(context, options);
                break;
        }

        return exporter;
    }

    @Override
    public void save(SeekableStream output) throws Exception {
        switch (saveOptions.getSaveFormat()) {
            case 13:
                // The state is captured before the fixed state is set, so dispose or release can
                // reset it. Each rendered case repeats this pair of steps.
                savedState = context.renderState.get();
                context.renderState.set(StateFlags.make(0x01100001, 0), 2);
                new DocumentExporter(context).exportWithSaveOptions(output, saveOptions);

                break;
            case 20:
                savedState = context.renderState.get();
                context.renderState.set(StateFlags.make(0x01100001, 0), 2);
                new DocumentExporter(context).exportWithPrintOptions(output, saveOptions);

                break;
            case 21: {
                savedState = context.renderState.get();
                context.renderState.set(StateFlags.make(0x01100001, 0), 2);
                PageOutputSettings headerFooter = PageOutputSettings.from(saveOptions);
                new PageRenderer(context, headerFooter.getRenderOptions()).render(output);
                break;
            }
            case 28:
            case 258:
            case 261:
            case 262:
            case 322:
            case 263:
            {
                savedState = context.renderState.get();
                context.renderState.set(StateFlags.make(0x01100001, 0), 2);

                PageOutputSettings headerFooter = PageOutputSettings.from(saveOptions);

                //the first page goes to the given output
                PageRenderer exporter = new PageRenderer(context, headerFooter.getRenderOptions());
                // With zero pages nothing is written to the output, and the loop below does not
                // run.
                int pages = exporter.getPageCount();
                if (pages > 0)
                    exporter.renderPage(0, output);

                //following pages go to streams named by page number and extension
                if (headerFooter.getStreamProvider() != null) {
                    String ext = FileFormats.getSaveExtension(saveOptions.getSaveFormat());

                    //page names start with the output directory, or the context's base path
                    String pageName = StringHelper.isNullOrEmpty(saveOptions.filePath) ?
                            context.getBasePath() : PathHelper.getDirectoryName(saveOptions.filePath) + "/";

                    // Page 0 already went to the main output, so numbering starts at 1. For
                    // example, page 2 under filePath "out/doc" is requested as the directory plus
                    // "2" followed by the format's extension.
                    for (int i = 1; i < pages; i++) {
                        String fileName = i + ext;
                        PageStreamRequest stream = new PageStreamRequest();
                        stream.name = pageName == null ? fileName : pageName + fileName;

                        //ask the stream provider for the output stream, if
                        // one is given, render the page into it
                        headerFooter.getStreamProvider().initStream(stream);
                        SeekableStream pageStream = stream.outputStream;
                        // A provider that returns no stream skips that page; the remaining pages
                        // are still requested.
                        if (pageStream != null) {
                            exporter.renderPage(i, pageStream);
                            stream.closeStream();
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }
}
