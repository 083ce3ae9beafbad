package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.common.DocumentMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.common.Utilities;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.AcroForm;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.SizeF;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.security.StandardSecurityHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.text.CodePageEncoding;

/// <summary>
/// Handles low level PDF document generation.
/// </summary>
public class PdfDocumentWriter {
    private DocumentMetadata metadata = new
            DocumentMetadata();
    private PdfObjectWriter output;
    private PdfObjectTable pageState;
    private DocumentInfoWriter infoDict;
    private PdfCatalog catalog;
    private PdfDocument context;
    private StandardSecurityHandler encryption;
    private Page2 currentPage;
    private boolean closeStream;
    private boolean finished;
    private byte[] fileId;

    /// <summary>
    /// Creates an instance as an output to a file.
    /// </summary>
    public PdfDocumentWriter(String fileName, PdfSaveOptions options) {
        Utilities.requireNonNull(fileName, "fileName");

        // Only the file constructor passes closeStream as true, so a caller-supplied
        // stream is never closed by finish.
        initialize(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper.createFileStream(fileName), options, true);
    }

    /// <summary>
    /// Creates an instance as an output to a stream.
    /// </summary>
    public PdfDocumentWriter(Stream stream, PdfSaveOptions options) {
        this(stream, options, 0);
    }

    /// <summary>
    /// Creates an instance as an output to a stream.
    /// </summary>
    public PdfDocumentWriter(Stream stream, PdfSaveOptions options, int objectId) {
        initializeWithIndex(stream, options, false, objectId);
    }

    /// <summary>
    /// Creates an instance as an output to a memory stream.
    /// </summary>
    public PdfDocumentWriter(PdfSaveOptions options) {
        this(new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream(), options);
    }

    /// <summary>
    /// Finishes the document by writing the trailer of the PDF document.
    /// </summary>
    public void finish() {
        // Repeated calls are no-ops, so the trailer is written once.
        if (finished) {
            return;
        }

        // These objects must all be written before the trailer, whose /Size and references cover
        // them.
        pageState.writeTo(output);
        infoDict.writeTo(output);
        catalog.writeTo(output);

        // The offset taken here, after the catalog, is the number printed after startxref.
        writeTrailer(output.getPosition());

        output.writeLine("%%EOF");

        if (closeStream) {
            output.close();
        }

        finished = true;
    }

    /// <summary>
    /// Starts a page with the specified size.
    /// </summary>
    public void startPage(float width, float height) {
        startNumberedPage(width, height, 0);
    }

    /// <summary>
    /// Starts a page with the specified size and the specified page number.
    /// </summary>
    public void startNumberedPage(float width, float height, int pageId) {
        // Only one page may be open at a time; endPage must run before the next start.
        if (currentPage != null) {
            throw new InvalidOperationException("Cannot start a new page while another page is not finished.");
        }

        // pageId is treated as one-based: the id stored under pageId - 1 is used, else 0. For
        // example, pageId 0 looks up key -1.
        currentPage = new Page2(context, width, height,
                (context.getPageObjectIds().containsKey(pageId - 1) ?
                        context.getPageObjectIds().get(pageId - 1)
                        : 0));

        // The page is built before it is added to the tree, which is what its constructor's count
        // + 1 relies on.
        catalog.getPageTree().addPage(currentPage.getReference());

        initEncryption();
        onPageStart();
    }

    /// <summary>
    /// Starts a page with the specified page size and page number.
    /// </summary>
    public void startPageFrom(SizeF pageSize, int objectId) {
        startNumberedPage(pageSize.getWidth(), pageSize.getHeight(), objectId);
    }

    /// <summary>
    /// Finishes the current page.
    /// </summary>
    public void endPage() {
        if (currentPage == null) {
            throw new InvalidOperationException("No page to end.");
        }

        currentPage.flush();

        currentPage.writeTo(output);

        currentPage = null;
    }

    private void initEncryption() {
        if (!context.getSettings().hasEncryption()) {
            return;
        }

        // The security handler is created and written only when the first page starts.
        if (catalog.getPageTree().getCount() != 1) {
            return;
        }

        encryption = new StandardSecurityHandler(context, computeFileId());
        encryption.writeTo(output);
    }

    private void onPageStart() {
    }

    /// <summary>
    /// Initializes the writer from the output stream with specified options.
    /// </summary>
    private void initialize(Stream stream, PdfSaveOptions options, boolean closeStream) {
        initializeWithIndex(stream, options, closeStream, 0);
    }

    /// <summary>
    /// Initializes the writer from the output stream with specified options and start PageIndex.
    /// </summary>
    private void initializeWithIndex(Stream stream, PdfSaveOptions options, boolean closeStream, int pageStart) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // The options are checked before any state is built or any byte is written.
        options.validate();

        this.closeStream = closeStream;

        context = new PdfDocument(this, options, pageStart);

        output = new PdfObjectWriter(stream);
        pageState = new PdfObjectTable();
        infoDict = new DocumentInfoWriter(context);
        catalog = new PdfCatalog(context);

        if (context.isPdfa()) {
            // The header goes first in the stream; PDF/A output is marked 1.4, and any other
            // output 1.5.
            output.writeLine("%PDF-1.4");
            // comment line of non-ASCII bytes marking the file as binary
            output.writeByte((byte) '%');
            output.writeByte((byte) 0xc8);
            output.writeByte((byte) 0xc9);
            output.writeByte((byte) 0xca);
            output.writeByte((byte) 0xcb);
            output.writeLine("");
        } else {
            output.writeLine("%PDF-1.5");
        }
    }

    /// <summary>
    /// Writes the trailer of the PDF document.
    /// </summary>
    private void writeTrailer(int xref) {
        output.writeLine("trailer");

        output.beginDictionary();
        output.writeValue("/Size", output.getCount());
        output.writeEntry("/Info", infoDict.getReference());
        output.writeEntry("/Root", catalog.getReference());

        if (context.getSettings().hasEncryption()) {
            output.writeEntry("/Encrypt", encryption.getReference());
        }

        // trailer id required for encryption or PDF/A
        if (context.isPdfa() || context.getSettings().hasEncryption()) {
            // Both entries of the ID array are the same hash.
            output.writeEntry("/ID", StringHelper.format("[<{0}><{0}>]", new Object[]{Utilities.toHexString(computeFileId())}));
        }

        output.endDictionary();

        output.flush();

        output.writeLine("startxref");
        output.writeLine(ValueFormatter.formatInt32(xref));
    }

    private byte[] computeFileId() {
        // Cached so the trailer ID matches the one the security handler was built with. Metadata
        // changed after the first call does not alter it.
        if (fileId != null) {
            return fileId;
        }

        // The eight metadata values are joined with "/" and hashed as UTF-8 bytes.
        String fileIdKey = StringHelper.format("{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}",
                new Object[]{metadata.getAuthor(),
                        metadata.getCreator(),
                        metadata.getKeywords(),
                        metadata.getProducer(),
                        metadata.getSubject(),
                        metadata.getTitle(),
                        ValueFormatter.formatDateTime(metadata.getCreated().copy()),
                        ValueFormatter.formatDateTime(metadata.getModified().copy())});

        fileId = HashProvider.getInstance().computeHash(CodePageEncoding.getUtf8Unmarked().getBytes(fileIdKey));

        return fileId;
    }

    /// <summary>
    /// Gets the stream assigned to the writer.
    /// </summary>

    public Stream getStream() {
        return output.getStream();
    }

    /// <summary>
    /// Gets or sets the metadata associated with the document.
    /// </summary>

    public DocumentMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(DocumentMetadata value) {
        metadata = value;
    }

    /// <summary>
    /// Gets the object that handles the document encryption and encryptor creation.
    /// </summary>

    public StandardSecurityHandler getEncryption() {
        return encryption;
    }

    public PdfDocument getContext() {
        return context;
    }

    public int getObjectCount() {
        return this.catalog.getPageCount();
    }

    public void setObjectCount(int value) {
        this.catalog.setPageCount(value);
    }

    public int getXrefSize() {
        return this.catalog.getXrefSize();
    }

    public void setXrefSize(int value) {
        this.catalog.setXrefSize(value);
    }

    public AcroForm getAcroForm() {
        return this.catalog.getAcroForm();
    }

    public Page2 getCurrentPage() {
        return currentPage;
    }

    public PdfObjectTable getPageState() {
        return pageState;
    }

    public PageTree getPages() {
        return this.catalog.getPageTree();
    }

    public PageResources getResources() {
        return this.getPages().getResources();
    }

    public CatalogEntries getCatalog() {
        return this.catalog.getEntries();
    }


    public ViewerPreferences getViewerPreferences() {
        return this.catalog.getViewerPreferences();
    }
}
