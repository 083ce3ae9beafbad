/*
 * Provides the shared machinery for rendering devices: subclasses supply drawing primitives, the
 * graphic context type and the file extension, while this base manages rendering options, a stack
 * of graphic contexts and the output streams. Callers are expected to go through beginDocument,
 * beginPage and endPage for each page, endDocument, and finally flush. In SINGLE_STREAM mode the
 * first beginDocument after a flush opens one stream and flush writes every document collected
 * since; in MULTIPLE_STREAMS mode each beginPage opens a stream tied to the page index and endPage
 * writes and releases it. Streams come from an ICreateStreamProvider, are wrapped in a
 * MeteredStreamCounter while in use and are handed back unwrapped on release.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.html.MeteredStreamCounter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.ICreateStreamProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l13h;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l14p;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l2t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l2l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l1y;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l4v;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5f;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5p;

import java.io.InputStream;
import java.io.OutputStream;

/**
 Base class for the output devices.
 */
public abstract class Device<TGraphicContext extends GraphicContext, TRenderingOptions extends RenderingOptions> implements IDevice {

    /**
     * Holds the result of options.deepClone() made by the constructor, not the caller's instance.
     */
    private TRenderingOptions auto_Options;

    /**
     Gets the rendering options.
     @return RenderingOptions
     */
    @Override
    public TRenderingOptions getOptions() {
        return auto_Options;
    }



    private void setOptions(TRenderingOptions value) {
        auto_Options = value;
    }

    /**
     Creates the configuration of the device. Override to create a device specific configuration.
     @return the created configuration.
     */
    protected Configuration getConfiguration() {
		// A new Configuration is built on every call and the stream methods query it repeatedly,
		// so an override must return the same mode each time or opening and releasing streams
		// would follow different modes.
		Configuration configuration = new Configuration();
        configuration.setMode(OutputMode.SINGLE_STREAM);

        return configuration;

    }

    /**
     * Graphic context stack: initialize seeds it with one new context, saveGraphicContext adds
     * deep clones, and restoreGraphicContext leaves it alone once a single entry remains.
     */
    private final l2l<TGraphicContext> _contextStack;

    private ICreateStreamProvider auto_StreamProvider;

    /**
     * Either null or a MeteredStreamCounter, because setOutputStream is its only writer and wraps
     * any non-null value.
     */
    private Stream _outputStream;

    /**
     Gets the drawing context.
     @return GraphicContext
     */
    @Override
    public TGraphicContext getGraphicContext() {
        return _contextStack.lt();
    }

    /**
     Gets the stream provider to get the output streams.
     @return ICreateStreamProvider
     */
    protected ICreateStreamProvider getStreamProvider() {
        return auto_StreamProvider;
    }


    private void setStreamProvider(ICreateStreamProvider value) {
        auto_StreamProvider = value;
    }

    /**
     Gets the current output stream.
     @return Stream
     */
    protected Stream getOutputStream() {
        return _outputStream;
    }


    private void setOutputStream(Stream value) {
        _outputStream = value == null ? null : new MeteredStreamCounter(value);
    }

    public Stream getOriginalOutputStream() {
        // Unwraps the counter so the provider receives the same stream object its getStream
        // returned; if the lookup yields no counter, the stored value, possibly null, is returned.
        MeteredStreamCounter counter = com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lI(_outputStream, MeteredStreamCounter.class);
        if (counter != null) {
            return counter.getWrappedStream();
        }
        return _outputStream;
    }

    /**
     * Adds a deepClone of the current context; pair each call with restoreGraphicContext, as
     * initPageBackground does.
     */
    @Override
    public void saveGraphicContext() {
        ((l2l) _contextStack).lf(_contextStack.lt().deepClone());
    }

    @Override
    public void restoreGraphicContext() {
        // Does nothing when one or no context is on the stack, so an unmatched restore cannot
        // remove the context initialize created.
        if (_contextStack.size() > 1)
            _contextStack.lb();
    }

    /**
     * Set to 0 by initialize, which beginDocument calls for every document, so numbering restarts
     * per document; beginPage increments before use, so the first page is 1.
     */
    private int auto_PageIndex;

    public int getPageIndex() {
        return auto_PageIndex;
    }

    public void setPageIndex(int value) {
        auto_PageIndex = value;
    }

    private Document auto_CurrentDocument;

    public Document getCurrentDocument() {
        return auto_CurrentDocument;
    }

    public void setCurrentDocument(Document value) {
        auto_CurrentDocument = value;
    }

    /**
     * True from the first beginDocument until flush; while set, further beginDocument calls do not
     * open another stream in SINGLE_STREAM mode.
     */
    private boolean auto_RenderingStarted;

    /**
     * Must name a class with an accessible no-argument constructor, since initialize creates the
     * first context through newInstance.
     */
    protected abstract Class<TGraphicContext> getGraphicContextCalss();

    protected abstract String getExtension();

    public boolean getRenderingStarted() {
        return auto_RenderingStarted;
    }

    private void setRenderingStarted(boolean value) {
        auto_RenderingStarted = value;
    }

    /**
     * Documents added by beginDocument since the last flush, duplicates included; flush passes the
     * whole list (single stream) or its last entry (multiple streams) to the output function, then
     * clears it.
     */
    private final com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<Document> documents = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<Document>();


    /**
     Creates the new output device with the specified rendering options.
     @param options A RenderingOptions object that contains the configuration.
     @param streamProvider A ICreateStreamProvider object that provides the stream where to write the content.
     */
    protected Device(TRenderingOptions options, ICreateStreamProvider streamProvider) {
        _contextStack = new l2l<TGraphicContext>();
        // The cast relies on deepClone returning the same options subtype that was passed in.
        setOptions((TRenderingOptions)options.deepClone());
        setStreamProvider(streamProvider);
    }


    /**
     Creates the new output device with the specified rendering options.
     @param options A RenderingOptions object that contains the configuration.
     @param outputFile path of the file where to write the content.
     */
    protected Device(TRenderingOptions options, String outputFile) {
        // FileStreamProvider splits this path into directory, base name and extension once, when
        // it is constructed.
        this(options, new FileStreamProvider(outputFile));
    }


    /**
     Creates the new output device with the specified rendering options.
     @param options A RenderingOptions object that contains the configuration.
     @param outputStream Stream  object where to write the content.
     */
    protected Device(TRenderingOptions options, Stream outputStream) {
        // Every stream request returns this one stream and releasing it does nothing, so the
        // device never disposes the caller's stream through the provider.
        this(options, new SingleStreamProvider(outputStream));
    }

    /**
     Creates the new output device with the specified rendering options.
     @param options A RenderingOptions object that contains the configuration.
     @param stream java based Stream object where to write the content.
     */
    public Device(TRenderingOptions options, InputStream stream) {
        this(options, new SingleStreamProvider(Stream.fromJava(stream)));
    }

    /**
     Creates the new output device with the specified rendering options.
     @param options A RenderingOptions object that contains the configuration.
     @param stream java based Stream object where to write the content.
     */
    public Device(TRenderingOptions options, OutputStream stream) {
        // The adapter goes through the Stream constructor into a SingleStreamProvider, whose
        // releaseStream leaves it open.
        this(options, new OutputStreamAdapter(stream));
    }

    /**
     * Write-only bridge to a java.io.OutputStream: length and position report 0, their setters and
     * seek are ignored, and read returns 0 without filling the buffer.
     */
    private static class OutputStreamAdapter extends Stream {
        private OutputStream stream;


        public OutputStreamAdapter(OutputStream outputStream) {
            stream = outputStream;
        }

        @Override
        public boolean canRead() {
            return false;
        }

        @Override
        public boolean canSeek() {
            return false;
        }

        @Override
        public boolean canWrite() {
            return true;
        }

        @Override
        protected void dispose(boolean disposing) {
            // The field is cleared and the base dispose runs in the finally block, so both happen
            // even when close throws; a second dispose skips close because the field is then null.
            try {
                if (stream != null)
                    stream.close();
            } catch (java.io.IOException e) {
                // Checked IOExceptions are rethrown as unchecked RuntimeExceptions carrying only
                // the message text, the same way flush and write do.
                throw new RuntimeException(e.getMessage());
            } finally {
                stream = null;
                super.dispose(disposing);
            }
        }

        @Override
        public void flush() {
            try {
                stream.flush();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e.getMessage());
            }
        }

        @Override
        public long getLength() {
            return 0;
        }

        @Override
        public void setLength(long value) {
        }

        @Override
        public long getPosition() {
            return 0;
        }

        @Override
        public void setPosition(long value) {
        }

        @Override
        public int read(@com.belvovio.metadata.internal.c.a.pd.internal.l157p.lt @com.belvovio.metadata.internal.c.a.pd.internal.l157p.le byte[] buffer, int offset, int count) {
            return 0;
        }

        @Override
        public long seek(long offset, int origin) {
            return 0;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            try {
            stream.write(buffer, offset, count);
             } catch (java.io.IOException e) {
            throw new RuntimeException(e.getMessage());
        }
        }
    }

    /**
     Initializes the output device.
     */
    protected void initialize() {
        // Starts the stack over from a new context of the subclass's type; any failure of
        // newInstance, such as a missing or inaccessible constructor, is rethrown as a
        // RuntimeException.
        try {
            this._contextStack.lj();
            this._contextStack.lf(getGraphicContextCalss().newInstance());
            setPageIndex(0);
        } catch (Exception e) {
            throw new RuntimeException("Exception caught: ", e);
        }
    }

    @Override
    public void beginDocument(Document document) {
        // initialize runs for every document, so contexts saved during an earlier document are
        // discarded and page numbering starts again.
        initialize();
        setCurrentDocument(document);
        this.documents.addItem(this.getCurrentDocument());

        // Only the first document of a run opens the single stream; later documents before flush
        // share it because RenderingStarted is already true.
        if (getConfiguration().getMode() == OutputMode.SINGLE_STREAM && !getRenderingStarted()) {
            // A window location with the about protocol gets the fixed name document; other
            // documents pass their document URI through l1y.lf.
            String fileName = !"about".equals(this.getCurrentDocument().getContext().getWindow().getLocation().getProtocol())
                    ? l1y.lf(this.getCurrentDocument().getDocumentURI())
                    : "document";
            setOutputStream(getStreamProvider().getStream(fileName, getExtension()));
        }

        if (!getRenderingStarted()) {
            setPageIndex(0);
            setRenderingStarted(true);
        }
    }

    @Override
    public void endDocument() {
        // Leaves the documents list and any open stream untouched, so in SINGLE_STREAM mode
        // nothing is written until flush.
        setCurrentDocument(null);
    }

    @Override
    public void beginPage(l14p size) {
        // Incremented first, so the stream opened below for the first page gets index 1.
        setPageIndex(getPageIndex() + 1);

        if (getConfiguration().getMode() == OutputMode.MULTIPLE_STREAMS) {
            String fileName = !"about".equals(this.getCurrentDocument().getContext().getWindow().getLocation().getProtocol())
                    ? l1y.lf(this.getCurrentDocument().getDocumentURI())
                    : "document";
            // Needs beginDocument to have run, since the name is taken from the current document.
            setOutputStream(getStreamProvider().getStream(fileName, getExtension(), getPageIndex()));
        }
    }

    @Override
    public void endPage() {
        if (getConfiguration().getMode() == OutputMode.MULTIPLE_STREAMS) {
            l5f disposable;
            // The function under this key receives the current document, the output stream as a
            // MeteredStreamCounter and this device; any disposable it returns is disposed
            // immediately.
            disposable = (l5f) ((com.belvovio.metadata.internal.c.a.pd.internal.l39j.lu) com.belvovio.metadata.internal.c.a.pd.internal.l29v.l0n.lI("Func4<Document, Stream, IDevice, IDisposable>"))
                    .lI(getCurrentDocument(), com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lI(getOutputStream(), MeteredStreamCounter.class), this);
            if (disposable != null)
                disposable.dispose();
            // Releases the unwrapped stream so the provider sees its own object;
            // FileStreamProvider disposes it, SingleStreamProvider leaves it open.
            getStreamProvider().releaseStream(getOriginalOutputStream());
            setOutputStream(null);
        }
    }

    @Override
    public void flush() {
        // Cleared first so the next beginDocument opens a new stream and starts a new run.
        setRenderingStarted(false);

        if (getConfiguration().getMode() == OutputMode.SINGLE_STREAM) {
            l5f disposable;
            // Single-stream output is produced here, once, for all documents collected since the
            // last flush.
            disposable = (l5f) ((com.belvovio.metadata.internal.c.a.pd.internal.l39j.lu) com.belvovio.metadata.internal.c.a.pd.internal.l29v.l0n.lI("Func4<List<Document>, Stream, IDevice, IDisposable>"))
                    .lI(this.documents, com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lI(getOutputStream(), MeteredStreamCounter.class), this);
            if (disposable != null)
                disposable.dispose();
            getStreamProvider().releaseStream(getOriginalOutputStream());
            setOutputStream(null);
        } else {
            // Handles a page whose stream is still open because endPage was not called; a null
            // output stream here means every page was already released.
            if (getOutputStream() != null && (getConfiguration().getMode() == OutputMode.MULTIPLE_STREAMS)) {
                l5f disposable;
                disposable = (l5f) ((com.belvovio.metadata.internal.c.a.pd.internal.l39j.lu) com.belvovio.metadata.internal.c.a.pd.internal.l29v.l0n.lI("Func4<Document, Stream, IDevice, IDisposable>"))
                        .lI(this.documents.get_Item(this.documents.size() - 1), com.belvovio.metadata.internal.c.a.pd.internal.l196j.lb.lI(getOutputStream(), MeteredStreamCounter.class), this);
                if (disposable != null)
                    disposable.dispose();

                getStreamProvider().releaseStream(getOriginalOutputStream());
                setOutputStream(null);
            }
        }

        // Cleared in both modes, so each collected document reaches at most one flush.
        this.documents.clear();
    }

    @Override
    public abstract boolean beginElement(Element element, l13h rectangle);

    @Override
    public abstract void endElement(Element element);

    @Override
    public abstract void closePath();

    @Override
    public abstract void moveTo(l2t point);

    @Override
    public abstract void lineTo(l2t point);

    @Override
    public abstract void addRect(l13h rectangle);

    @Override
    public abstract void cubicBezierTo(l2t controlPoint1, l2t controlPoint2, l2t point);

    @Override
    public abstract void stroke();

    @Override
    public abstract void fill(int fillRule);

    @Override
    public abstract void clip(int fillRule);

    @Override
    public abstract void strokeAndFill(int fillRule);

    @Override
    public abstract void fillText(String text, l2t point);

    @Override
    public abstract void strokeText(String text, l2t point);

    @Override
    public abstract void drawImage(byte[] imageData, int index, l13h rectangle);

    @Override
    public void dispose() {
        // Subclasses release their own resources by overriding dispose(boolean); the base version
        // does nothing.
        dispose(true);
        l5p.lI(this);
    }

    protected void dispose(boolean disposing) {
    }

    /**
     Initializes the background of the page with the color specified in the rendering options.
     @param pageSize Size of the page.
     */
    public void initPageBackground(l14p pageSize) {
        // Bracketed by save and restore so the fill brush set here is meant to apply only to this
        // rectangle, not to later drawing.
        saveGraphicContext();
        getGraphicContext().setFillBrush(new ld(new com.belvovio.metadata.internal.c.a.pd.internal.l29k.l0t(com.belvovio.metadata.internal.c.a.pd.internal.l30t.lb.lI(getOptions().getBackgroundColor().l12if()))));
        // Covers the whole page from the origin, using the two dimensions of pageSize.
        addRect(new l13h(0, 0, pageSize.lf(), pageSize.lj()));
        fill(1);
        restoreGraphicContext();
    }


    public static final class OutputMode extends l4v {
        private OutputMode() {
        }

        ;

        static {
            // Registers the display names with the same values as the int constants below:
            // SingleStream is 0 and MultipleStreams is 1.
            l4v.register(new l4v.lb(OutputMode.class, Integer.class) {
                { this.lI("SingleStream", 0L);
                    this.lI("MultipleStreams", 1L); }
            });
        }

        public static final int SINGLE_STREAM = 0;

        public static final int MULTIPLE_STREAMS = 1;
    }


    /**
     Represents the configuration of the device.
     */
    public static class Configuration {
        /**
         * Defaults to 0, equal to SINGLE_STREAM, when setMode is never called.
         */
        private int mode;

        /**
         Gets the output mode. See OutputMode for possible values.
         @return int
         */
        public int getMode() {
            return mode;
        }

        /**
         Sets the output mode. See OutputMode for possible values.
         @param value int
         */
        public void setMode(int value) {
            mode = value;
        }
    }

    private static class FileStreamProvider implements ICreateStreamProvider {
        private final String directory;
        private final String baseName;
        private final String baseExtension;

        /**
         * Each part is computed once here; a non-null base name or extension later overrides the
         * one the device asks for, while the directory is used for every stream.
         */
        public FileStreamProvider(String baseFileName) {
            this.directory = l1y.ld(baseFileName);
            this.baseName = l1y.lf(baseFileName);
            this.baseExtension = l1y.lb(baseFileName);
        }

        @Override
        public Stream getStream(String fileName, String extension) {
            // With both base parts non-null, the device's name and extension are ignored, so every
            // single-stream request opens the same path.
            if ((this.baseName != null))
                fileName = this.baseName;
            if ((this.baseExtension != null))
                extension = this.baseExtension;

            fileName = l10l.lI("{0}{1}", new Object[]{fileName, extension});
            return com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l0if.lf(l1y.lf(this.directory, fileName));
        }

        @Override
        public Stream getStream(String fileName, String extension,int page) {
            if ((this.baseName != null))
                fileName = this.baseName;
            if ((this.baseExtension != null))
                extension = this.baseExtension;

            // The page number follows the name after an underscore, so each page index of a run
            // gets its own file; with base name out and extension .png, page 2 becomes out_2.png.
            fileName = l10l.lI("{0}_{1}{2}", new Object[]{fileName, Integer.valueOf(page), extension});
            return com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.l0if.lf(l1y.lf(this.directory, fileName));
        }

        @Override
        public void releaseStream(Stream stream) {
            // Disposes the stream it opened; a null argument is ignored, which covers releases
            // when no stream was open.
            if (stream != null) {
                stream.dispose();
            }
        }

        @Override
        public void dispose() {
        }
    }

    private static class SingleStreamProvider implements ICreateStreamProvider {

        private Stream stream;

        public SingleStreamProvider(Stream outputStream) {
            this.stream = outputStream;
        }

        @Override
        public Stream getStream(String fileName, String extension) {
            // Name, extension and page are ignored, so in MULTIPLE_STREAMS mode every page goes to
            // this one stream.
            return this.stream;
        }

        @Override
        public Stream getStream(String fileName, String extension,int page) {
            return this.stream;
        }

        /**
         * Leaves the stream open so it stays usable for later pages and later runs.
         */
        @Override
        public void releaseStream(Stream stream) {
        }

        @Override
        public void dispose() {
            // Only drops the reference; the stream itself is not disposed here.
            stream = null;
        }
    }
}
