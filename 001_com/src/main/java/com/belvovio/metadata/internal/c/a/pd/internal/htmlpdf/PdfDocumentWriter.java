/*
 * Writes a PDF document to a stream one object at a time. The constructor writes the header and
 * prepares the info object and the page tree root. Each startPage and endPage pair writes one
 * page. close writes the remaining objects, the cross reference table and the trailer. Encryption
 * and a signature field are set up once, when the first page starts, if the options ask for them.
 * The shared PdfObjectWriter collects every object's offset for the cross reference table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf;

import com.belvovio.metadata.internal.c.a.pd.internal.common.DocumentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.common.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.crypto.Md5Hash;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.forms3.AcroForm;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.LocaleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.pdf.encryption.StandardSecurityHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.signing.SignatureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.signing.SignatureSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.signing.SignatureWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.CodePageEncoding;

/**
 * Save PDF in stream
 */
public class PdfDocumentWriter
{
    /**
     * Set at the end of close, so a second call to close returns at once and writes nothing.
     */
    private boolean closed;
    private PdfObjectWriter writer;
    /**
     * Only init sets this, and the public constructor passes false, so writers built that way
     * never call closeStream in close.
     */
    private boolean compressed;
    private DocumentInfo documentInfo = new DocumentInfo();
    /**
     * MD5 digest of the document info, computed on first use and cached by getDocumentId.
     */
    private byte[] documentId;
    private DocumentInfoObject infoObject;
    private DictionaryEntry2 pageTreeRoot;
    private PdfPage currentPage;
    private AnnotationContext context;
    private commands objectIndex;
    /**
     * Stays null unless encryption is enabled and a first page has been started.
     */
    private StandardSecurityHandler encryption;
    /**
     * Stays null unless signature settings with a certificate exist and a first page has been
     * started; close signs the stream only when this is set.
     */
    private SignatureInfo signature;

    public PdfDocumentWriter(Stream stream,
                             aborted options,
                             PdfRenderer pdfRenderer)
    {
        // A null stream or null options make init throw ArgumentNullException3.
        init(stream, options, false, pdfRenderer);
    }

    /// Writes the remaining objects, the cross reference table and the trailer
    public void close()
    {
        if (closed) return;

        // These objects must be written before writeXrefTable, because the table lists only the
        // offsets recorded so far.
        objectIndex.write(writer);
        infoObject.write(writer);
        pageTreeRoot.write(writer);

        // writeXrefTable returns the byte offset where the table starts, and the trailer writes
        // that offset after startxref.
        writeTrailer(writer.writeXrefTable());

        writer.writeLine("%%EOF");
        // Signing runs after %%EOF, so it works on the complete written stream, with the
        // certificate and hash algorithm from the signature settings.
        if (signature != null)
        {
            SignatureWriter.sign(
                    getStream(),
                    signature.getSignature().getContents(),
                    context.getOptions().getSignatureSettings().getCertificate(),
                    context.getOptions().getSignatureSettings().getHashAlgorithm()
            );
        }
        if (compressed)
        {
            writer.closeStream();
        }
        closed = true;
    }

    public void startPage(float width, float height)
    {
        // A page must be finished with endPage before the next one starts.
        if (currentPage != null)
            throw new InvalidOperationException2("Cannot start a new page while another page is not finished.");

        currentPage = new PdfPage(context, width, height);

        // The page is added before initEncryption and addSignature, so their count == 1 checks
        // hold only for the first page. Starting page one gives a count of 1 and sets both up;
        // page two gives 2 and skips them.
        pageTreeRoot.getPages().addPage(currentPage.getReference(), new SizeF2(width, height));
        initEncryption();
        // addSignature uses currentPage, so it must run after currentPage is assigned.
        addSignature();
    }

    public void startPage(SizeF2 size)
    {
        startPage(size.getWidth(), size.getHeight());
    }

    public void endPage()
    {
        if (currentPage == null)
            throw new InvalidOperationException2("No page to end.");

        // Writes the page dictionary and its content stream, then clears currentPage so startPage
        // can be called again.
        currentPage.finish();
        currentPage.write(writer);
        currentPage = null;
    }

    private void initEncryption()
    {
        if (!context.getOptions().isEncryptionEnabled())
            return;

        if (pageTreeRoot.getPages().getCount() != 1)
            return;

        // The handler receives the document ID, which is computed and cached at this point; later
        // changes to documentInfo no longer alter it.
        encryption = new StandardSecurityHandler(context, getDocumentId());
        encryption.write(writer);

    }

    private void addSignature()
    {
        SignatureSettings encryptionSettings = context.getOptions().getSignatureSettings();
        // Without signature settings or a certificate, no signature field is created.
        if (encryptionSettings == null || encryptionSettings.getCertificate() == null)
            return;
        if (pageTreeRoot.getPages().getCount() !=1)
            return;

        signature = new SignatureInfo(getContext(), RectangleF2.EMPTY.copy(), currentPage);
        currentPage.addSignatureAnnotation(signature);
        // Placeholder contents, replaced when the document is signed on close
        signature.getSignature().setContents(StringHelper.repeat('0', 32000));
        signature.getSignature().setFilter("Adobe.PPKMS");
        signature.getSignature().setSubFilter("adbe.pkcs7.sha1");
        signature.getSignature().setByteRange("[0 0 0 0]");
        signature.getSignature().setName(encryptionSettings.getCertificate().getNameInfo(0, false));
        signature.getSignature().setContactInfo(encryptionSettings.getCertificate().getNameInfo(1, false));
        signature.getSignature().setReason(encryptionSettings.getReason());
        signature.getSignature().setLocation(encryptionSettings.getLocation());
        signature.getSignature().setSigningTime(encryptionSettings.getSigningTime().copy());
        // The signature is added to the object index written in close, and it becomes a field of
        // the page tree root's AcroForm.
        getPageTree().add(signature);
        getPageTreeRef().addField(signature);
    }

    private void init(Stream stream, aborted options, boolean compress, PdfRenderer pdfRenderer)
    {
        if (stream == null)
            throw new ArgumentNullException3("stream");

        if (options == null)
            throw new ArgumentNullException3("options");

        // Options are validated before any state is built or any byte is written.
        options.validate();

        compressed = compress;
        // The context is built around this writer and is passed to every object created after it.
        context = new AnnotationContext(this, options, pdfRenderer);
        writer = new PdfObjectWriter(stream);
        objectIndex = new commands();

        infoObject = new DocumentInfoObject(context);
        
        // Defaults go into the context's document info, which the info object reads when close
        // writes it. One timestamp is used for both dates, so creation and modification dates are
        // equal.
        DocumentInfo docInfo = infoObject.getContext().getDocumentInfo();
        ByteArrayBox dateTime = ByteArrayBox.now().copy();
        docInfo.setCreationDate(dateTime.copy());
        docInfo.setModificationDate(dateTime.copy());
        docInfo.setProducer(StringHelper.format("Aspose.Html for Java {0}", new Object[]{"22.9"}));
        docInfo.setCreator("Example Software Pty Ltd.");
        docInfo.setTitle("Example Software");
        docInfo.setAuthor("Example Software");
        docInfo.setSubject("Example Software");

        pageTreeRoot = new DictionaryEntry2(context);
        // The header is written before any object, so every recorded object offset lies after it.
        if (context.isPdfA())
        {
            // Binary marker line: '%' followed by four bytes above 127
            writer.writeLine("%PDF-1.4");
            writer.writeByte((byte)0x25);
            writer.writeByte((byte)0xC8);
            writer.writeByte((byte)0xC9);
            writer.writeByte((byte)0xCA);
            writer.writeByte((byte)0xCB);
            // Ends the binary marker line.
            writer.writeLine(StringHelper.EMPTY);
        }
        else
        {
            writer.writeLine("%PDF-1.5");
        }
    }

    private void writeTrailer(int startXref)
    {
        writer.writeLine("trailer");
        writer.beginDictionary();
        // /Size counts the free entry 0 as well, so objects 1 to 4 give 5.
        writer.writeIntEntry("/Size", writer.getObjectCount());
        writer.writeEntry("/Info", infoObject.getReference());
        writer.writeEntry("/Root", pageTreeRoot.getReference());
        if (context.getOptions().isEncryptionEnabled())
        {
            // Uses the handler that initEncryption created when the first page was started.
            writer.writeEntry("/Encrypt", encryption.getReference());
        }
        if (context.isPdfA() || context.getOptions().isEncryptionEnabled())
        {
            // The same digest appears twice in /ID, written as hex.
            writer.writeEntry("/ID", StringHelper.format("[<{0}><{0}>]", new Object[]{MathUtil.toHexString(getDocumentId())}));
        }
        writer.endDictionary();
        writer.writeNewLine();
        writer.writeLine("startxref");
        writer.writeLine(LocaleFormatter.formatIntInvariant(startXref));
    }

    private byte[] getDocumentId()
    {
        // The ID is cached after the first call, so the encryption handler and the trailer use the
        // same value.
        if (documentId != null)
            return documentId;

        // Joins author, creator, keywords, producer, subject, title and both dates in UTC ISO form
        // with slashes. The values are read from this writer's documentInfo field.
        String documentIdHelper = StringHelper.format("{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}",
                new Object[]{
                documentInfo.getAuthor(),
                documentInfo.getCreator(),
                documentInfo.getKeywords(),
                documentInfo.getProducer(),
                documentInfo.getSubject(),
                documentInfo.getTitle(),
                LocaleFormatter.formatUtcIso(documentInfo.getCreationDate().copy()),
                LocaleFormatter.formatUtcIso(documentInfo.getModificationDate().copy())});
        byte[] documentIdBytes = CodePageEncoding.getUtf8().getBytes(documentIdHelper);

        Md5Hash md5 = new Md5Hash();
        // MD5 yields a 16-byte digest.
        documentId = md5.computeHash(documentIdBytes);
        return documentId;
    }
    
    public Stream getStream()
    {
        return writer.getStream();
    }

    public DocumentInfo getDocumentInfo()
    {
        return documentInfo;
    }

    public void setDocumentInfo(DocumentInfo documentInfo)
    {
        this.documentInfo = documentInfo;
    }

    public StandardSecurityHandler getEncryption()
    {
        return encryption;
    }

    public AnnotationContext getContext()
    {
        return context;
    }

    public int getPageCount()
    {
        return pageTreeRoot.getPageCount();
    }

    public void setPageCount(int pageCount)
    {
        pageTreeRoot.setPageCount(pageCount);
    }

    public int getPageIndex()
    {
        return pageTreeRoot.getPageIndex();
    }

    public void setPageIndex(int pageIndex)
    {
        pageTreeRoot.setPageIndex(pageIndex);
    }

    public AcroForm getPageTreeRef()
    {
        return pageTreeRoot.getAcroForm();
    }

    public PdfPage getCurrentPage()
    {
        return currentPage;
    }

    public PageSettings getEncryptionSettings()
    {
        // getSecurity returns the page collection, and this returns that collection's settings.
        return getSecurity().getSettings();
    }

    public commands getPageTree()
    {
        // Returns objectIndex, the first object that close writes.
        return objectIndex;
    }

    public inEnvironment getResources()
    {
        return pageTreeRoot.getResources();
    }

    public PageCollection getSecurity()
    {
        return pageTreeRoot.getPages();
    }

    public PdfStructure getStructure()
    {
        return pageTreeRoot.getStructure();
    }
}
