/*
 * Writes a PDF file to a stream in one forward pass. The constructor emits the header, pages are
 * then written one at a time between beginPage and endPage, and finish appends the cross-reference
 * table, document info, catalog and trailer. initialize creates the writer, cross-reference table,
 * info dictionary, catalog and context together, and the context shares them with the objects that
 * write themselves. Only one page may be open at a time. When encryption is on, the security
 * handler is built and written as the first page starts. A file id hashed from the document info
 * is computed once and reused for both the encryption key and the trailer /ID.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.internal.raster.ColorConverter;
import com.belvovio.metadata.internal.c.a.i.internal.crypto.Md5Hash;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.i.internal.util.ByteArrays;
import com.belvovio.metadata.internal.c.a.i.internal.util.PdfDocumentInfo;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream;

public class PdfDocumentWriter
  implements Disposable
{
  private boolean finished;
  private PdfDictionary writer;
  private boolean closeStreamOnEnd;
  /**
   * Only computeFileId reads this. Because the id is cached on first use, later changes made
   * through getIdSource no longer affect it.
   */
  private PdfDocumentInfo idSource = new PdfDocumentInfo();
  private byte[] fileId;
  private DocumentInfo infoDict;
  private DocumentCatalog catalog;
  private PdfPage currentPage;
  private PdfDocumentContext context;
  private XrefTable2 xref;
  private StandardSecurityHandler encryption;
  
  public PdfDocumentWriter(Stream stream, PdfWriterOptions options)
  {
    // This is the only constructor and it passes false, so finish never closes the caller's
    // stream.
    initialize(stream, options, false);
  }
  
  public void finish()
  {
    // Repeat calls do nothing, so the trailer is written only once.
    if (this.finished) {
      return;
    }
    this.xref.write(this.writer);
    this.infoDict.write(this.writer);
    this.catalog.write(this.writer);
    // The position after the catalog is the value the trailer writes after startxref.
    int position = this.writer.getPosition();
    writeTrailer(position);
    this.writer.writeLine("%%EOF");
    if (this.closeStreamOnEnd) {
      this.writer.close();
    }
    this.finished = true;
  }
  
  public void beginPage(float width, float height)
  {
    if (this.currentPage != null) {
      throw new ArgumentException3("Cannot start a new page while another page is not finished.");
    }
    this.currentPage = new PdfPage(this.context, width, height);
    // The page is added to the page tree before encryption is considered, so the page count is
    // already 1 when the first page starts.
    this.catalog.getPages().addPage(this.currentPage.getReference());
    createEncryptionIfNeeded();
    onPageStarted();
  }
  
  public void beginPageOfSize(PointF size)
  {
    beginPage(size.getX(), size.getY());
  }
  
  public void endPage()
  {
    if (this.currentPage == null) {
      throw new ArgumentException3("No page to end.");
    }
    this.currentPage.finish();
    this.currentPage.write(this.writer);
    this.currentPage = null;
  }
  
  private void createEncryptionIfNeeded()
  {
    if (!this.context.getOptions().isEncryptionEnabled()) {
      return;
    }
    // Only the first page passes this check, so the handler is built and written once per
    // document.
    if (this.catalog.getPages().getPageCount() != 1) {
      return;
    }
    this.encryption = new StandardSecurityHandler(this.context, computeFileId());
    this.encryption.write(this.writer);
  }
  
  private void onPageStarted() {}
  
  private void initialize(Stream stream, PdfWriterOptions options, boolean closeStream)
  {
    if (stream == null) {
      throw new ArgumentNullException("stream");
    }
    if (options == null) {
      throw new ArgumentNullException("options");
    }
    // Options are validated before any bytes reach the stream.
    options.validate();
    this.closeStreamOnEnd = closeStream;
    this.context = new PdfDocumentContext(this, options);
    this.writer = new PdfDictionary(stream);
    this.xref = new XrefTable2();
    this.infoDict = new DocumentInfo(this.context);
    this.catalog = new DocumentCatalog(this.context);
    if (this.context.isPdfA())
    {
      this.writer.writeLine("%PDF-1.4");
      // comment line of high bytes marking the file as binary
      this.writer.writeByte((byte)37);
      this.writer.writeByte((byte)200);
      this.writer.writeByte((byte)201);
      this.writer.writeByte((byte)202);
      this.writer.writeByte((byte)203);
      this.writer.writeLine(StringHelper.empty);
    }
    else
    {
      this.writer.writeLine("%PDF-1.5");
    }
  }
  
  private void writeTrailer(int startXref)
  {
    this.writer.writeLine("trailer");
    this.writer.beginDictionary();
    this.writer.writeEntry("/Size", this.writer.getObjectCount());
    this.writer.writeEntry("/Info", this.infoDict.getReference());
    this.writer.writeEntry("/Root", this.catalog.getReference());
    if (this.context.getOptions().isEncryptionEnabled()) {
      this.writer.writeEntry("/Encrypt", this.encryption.getReference());
    }
    if ((this.context.isPdfA()) || (this.context.getOptions().isEncryptionEnabled())) {
      // The same 16-byte hash is written twice as hex, once for each part of the id pair.
      this.writer.writeEntry("/ID", StringHelper.format("[<{0}><{0}>]", new Object[] { ByteArrays.toHex(computeFileId()) }));
    }
    this.writer.endDictionary();
    this.writer.writeLineBreak();
    this.writer.writeLine("startxref");
    this.writer.writeLine(ColorConverter.toDecimalString(startXref));
  }
  
  private byte[] computeFileId()
  {
    // The cache makes the security handler and the trailer see identical bytes.
    if (this.fileId != null) {
      return this.fileId;
    }
    // Eight info fields are joined by slashes, with the dates formatted through ColorConverter,
    // and MD5 is then taken over the UTF-8 bytes.
    String seed = StringHelper.format("{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}", new Object[] { this.idSource.getTitle(), this.idSource.getSubject(), this.idSource.getKeywords(), this.idSource.getAuthor(), this.idSource.getCreator(), this.idSource.getProducer(), ColorConverter.toDateString(this.idSource.getCreationDate()), ColorConverter.toDateString(this.idSource.getModificationDate()) });
    this.fileId = new Md5Hash().computeHash(Encoding.getUtf8().getBytes(seed));
    return this.fileId;
  }
  
  public PdfDocumentInfo getIdSource()
  {
    return this.idSource;
  }
  
  public StandardSecurityHandler getEncryption()
  {
    return this.encryption;
  }
  
  PdfDocumentContext getContext()
  {
    return this.context;
  }
  
  AcroForm getAcroForm()
  {
    return this.catalog.getAcroForm();
  }
  
  public PdfPage getCurrentPage()
  {
    return this.currentPage;
  }
  
  PageResources getPageResources()
  {
    return getPageTree().getResources();
  }
  
  XrefTable2 getXref()
  {
    return this.xref;
  }
  
  PdfOutlines getOutlines()
  {
    return this.catalog.getOutlines();
  }
  
  PdfPageTree getPageTree()
  {
    return this.catalog.getPages();
  }
  
  @Override
  public final void dispose()
  {
    // Clearing the context makes a second dispose a no-op.
    if (this.context != null)
    {
      this.context.dispose();
      this.context = null;
    }
  }
}
