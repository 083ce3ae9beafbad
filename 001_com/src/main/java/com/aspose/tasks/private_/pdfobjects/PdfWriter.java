/*
 * Produces a PDF byte stream in order. The constructor validates options and writes the header.
 * Each beginPage/endPage pair adds one page to the catalog's page tree and writes that page's
 * content when it ends. close appends the collected resources, the info dictionary, the catalog
 * and the trailer. Only one page can be open at a time, and close does nothing after its first
 * call. The file ID is a hash of the document info, computed once and reused for encryption and
 * the trailer.
 */
package com.aspose.tasks.private_.pdfobjects;

import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.exceptions.InvalidOperationException;
import com.aspose.tasks.private_.cryptography.HashAlgorithm;
import com.aspose.tasks.private_.encryption.EncryptionDictionary;
import com.aspose.tasks.private_.font2.IntSize;
import com.aspose.tasks.private_.imaging.Conversions;
import com.aspose.tasks.private_.io.ColorProfile;
import com.aspose.tasks.private_.ms.System.Text.TextEncoding;
import com.aspose.tasks.private_.pdfcore.DocumentInfo;
import com.aspose.tasks.private_.pdfcore.HexEncoder;
import com.aspose.tasks.private_.convert.StringFormatter;

public class PdfWriter
{
	/**
	 * Set by close so a second call writes nothing.
	 */
	private boolean finished;
	private PdfStreamWriter output;
	private boolean needsFlush;
	private DocumentInfo documentInfo = new DocumentInfo();
	/**
	 * Cached hash from computeFileId; once set, later changes to documentInfo do not alter it.
	 */
	private byte[] fileId;
	private InfoDictionary infoDictionary;
	private CatalogDictionary catalog;
	private PageContentWriter currentPage;
	private PdfContext context;
	private ResourceCollection xrefTable;
	private EncryptionDictionary encryption;

	public PdfWriter(ColorProfile stream, PdfWriterOptions options)
	{
		this(stream, options, 0);
	}

	public PdfWriter(ColorProfile stream, PdfWriterOptions options, int startId)
	{
		initialize(stream, options, false, startId);
	}

	public void close()
	{
		if (finished)
		{
			return;
		}

		xrefTable.writeResources(output);
		infoDictionary.writeContent(output);
		catalog.writeContent(output);
		writeTrailer(output.getPosition());
		output.writeLine("%%EOF");

		if (needsFlush)
		{
			output.flush();
		}

		finished = true;
	}

	public void beginPage(float width, float height, int pageNumber)
	{
		if (currentPage != null)
		{
			throw new InvalidOperationException("Cannot start a new page while another page is not finished.");
		}

		// The page's object number comes from context.getObjectNumbers() keyed by pageNumber - 1,
		// so page 1 looks up key 0; a missing key passes 0.
		currentPage = new PageContentWriter(context, width, height,
			context.getObjectNumbers().containsKey(pageNumber - 1)
				? (int)context.getObjectNumbers().get(pageNumber - 1)
				: 0);
		// The page is registered in the page tree before addEncryption, which depends on the kid
		// count reaching 1 for the first page.
		catalog.getPages().addKid(currentPage.getReference());

		addEncryption();

		onPageStarted();
	}

	public void beginPageWithSize(IntSize size, int pageNumber)
	{
		beginPage(size.getWidth(), size.getHeight(), pageNumber);
	}

	public void endPage()
	{
		if (currentPage == null)
		{
			throw new InvalidOperationException("No page to end.");
		}

		// The page is finished and written out immediately, then cleared so beginPage can open the
		// next one.
		currentPage.finish();
		currentPage.writeContent(output);
		currentPage = null;
	}

	// The encryption dictionary is written once, together with the first page.
	private void addEncryption()
	{
		if (!context.getOptions().isEncrypted())
		{
			return;
		}

		// The kid count is 1 right after the first page is added; other counts return, so the
		// dictionary is written before the first page's content and not again.
		if (catalog.getPages().getKidCount() != 1)
		{
			return;
		}

		encryption = new EncryptionDictionary(context, computeFileId());
		encryption.writeContent(output);
	}

	private void onPageStarted()
	{
	}

	private void initialize(ColorProfile stream, PdfWriterOptions options, boolean needsFlush, int startId)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}

		if (options == null)
		{
			throw new ArgumentNullException("options");
		}

		options.validate();

		// Both public constructors pass false here, so close does not flush.
		this.needsFlush = needsFlush;
		context = new PdfContext(this, options, startId);
		output = new PdfStreamWriter(stream);
		xrefTable = new ResourceCollection();
		infoDictionary = new InfoDictionary(context);
		catalog = new CatalogDictionary(context);

		// Compressed output uses the 1.4 header followed by a comment line of four fixed bytes;
		// uncompressed output uses the 1.5 header alone.
		if (context.isCompressionEnabled())
		{
			output.writeLine("%PDF-1.4");
			output.writeByte((byte)'%');
			output.writeByte((byte)0xc8);
			output.writeByte((byte)0xc9);
			output.writeByte((byte)0xca);
			output.writeByte((byte)0xcb);
			output.writeLine("");
		}
		else
		{
			output.writeLine("%PDF-1.5");
		}
	}

	private void writeTrailer(int offset)
	{
		output.writeLine("trailer");
		output.beginDictionary();

		output.writeIntEntry("/Size", output.getObjectCount());
		output.writeEntry("/Info", infoDictionary.getReference());
		output.writeEntry("/Root", catalog.getReference());

		if (context.getOptions().isEncrypted())
		{
			output.writeEntry("/Encrypt", encryption.getReference());
		}

		// /ID repeats the same hex file ID twice and is present only when compression or
		// encryption is on.
		if (context.isCompressionEnabled() || context.getOptions().isEncrypted())
		{
			output.writeEntry(
				"/ID",
				StringFormatter.format(
					"[<{0}><{0}>]",
					new Object[] { HexEncoder.toHexString(computeFileId()) }));
		}

		output.endDictionary();
		output.newLine();
		output.writeLine("startxref");
		// The offset is the stream position taken in close after the catalog is written, just
		// before the trailer.
		output.writeLine(Conversions.intToString(offset));
	}

	private byte[] computeFileId()
	{
		if (fileId != null)
		{
			return fileId;
		}

		// The ID source joins the six text fields and the creation and modification ticks with
		// '/', then hashes the default-encoded bytes with the default hash algorithm.
		String idSource = StringFormatter.format(
			"{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}",
			new Object[] {
				documentInfo.getTitle(),
				documentInfo.getAuthor(),
				documentInfo.getSubject(),
				documentInfo.getKeywords(),
				documentInfo.getCreator(),
				documentInfo.getProducer(),
				Conversions.longToString(documentInfo.getCreationDate().getTicks()),
				Conversions.longToString(documentInfo.getModificationDate().getTicks()) });

		fileId = HashAlgorithm.createDefault().computeHash(TextEncoding.getDefault().getBytes(idSource));
		return fileId;
	}

	public DocumentInfo getDocumentInfo()
	{
		return documentInfo;
	}

	public EncryptionDictionary getEncryption()
	{
		return encryption;
	}

	public PdfContext getContext()
	{
		return context;
	}

	public PageContentWriter getCurrentPage()
	{
		return currentPage;
	}


	public ResourceDictionary getResources()
	{
		return getPageTree().getResources();
	}

	public ResourceCollection getXrefTable()
	{
		return xrefTable;
	}

	public PageTree getPageTree()
	{
		return catalog.getPages();
	}
}
