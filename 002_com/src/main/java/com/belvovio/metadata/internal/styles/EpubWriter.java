/*
 * Writes an ePub package from an export context. write prepares the context, picks a base name and
 * renders the document body to XHTML, then adds the table of contents, content and auxiliary
 * documents and a mime entry to the package. Items collected during rendering, the optional cover
 * image and cover page, and the single-stream body all go into allItems. XHTML items are also put
 * in spine order, and other items are indexed by href. All of this is per-call state held in
 * fields, so the steps must run in the order write calls them.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;

import com.belvovio.metadata.internal.arabic.internal.ByteStream;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.CssPattern;
import com.belvovio.metadata.internal.styles.internal.Encodings;
import com.belvovio.metadata.internal.styles.internal.ImageCheck;
import com.belvovio.metadata.internal.styles.internal.ImageFormatNames;
import com.belvovio.metadata.internal.arabic.internal.ImageUtils;
import com.belvovio.metadata.internal.styles.internal.KeyedMap;
import com.belvovio.metadata.internal.arabic.internal.NumberFormatter;
import com.belvovio.metadata.internal.styles.internal.PathUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.WriterOption;

final class EpubWriter implements DocumentWriter
{
	private ExportContext sourceDocument;
	private EpubPackage epubPackage;
	private FontRequest xhtmlSettings;
	
	private String baseName;
	private ArrayList<ManifestItem> allItems = new ArrayList<ManifestItem>();
	private ArrayList<ManifestItem> spineItems = new ArrayList<ManifestItem>();
	private KeyedMap<ManifestItem> itemsByHref = new KeyedMap<ManifestItem>();
	private ArrayList<ExtraPart> extraParts;
	private boolean hasCover;
	
	private static CssPattern unsafeNameChars = new CssPattern("[^-_a-zA-Z0-9 ]*", 0);
	private String bookId;
	
	@Override
	public final WriteResult write(ExportContext context) throws Exception
	{
		this.sourceDocument = context;
		this.sourceDocument.prepare();
		
		this.epubPackage = new EpubPackage();
		// A fresh identifier from newGuid, shared by the content document and the auxiliary
		// document so both refer to the same book.
		this.bookId = "urn:uuid:".concat(NumberFormatter.newGuid());
		
		this.resolveTitle();
		
		// buildContent must run before the three add calls, because it fills spineItems,
		// itemsByHref, extraParts and hasCover, which those documents read.
		this.buildContent();
		
		this.addTocDocument();
		this.addContentDocument();
		this.addAuxiliaryDocument();
		this.epubPackage.addEntry(this.sourceDocument.mimeEntry, "application/epub+zip", null);
		
		return new WriteResult("application/epub+zip");
	}
	
	private void resolveTitle() throws Exception
	{
		// The sanitized title has every character matched by the pattern (anything but letters,
		// digits, space, hyphen and underscore) replaced with nothing. If the result is empty, the
		// file name of the source path is used, and without a source name the literal "document"
		// is used.
		String title = EpubWriter.unsafeNameChars.replaceUnsafe(StringUtils2.sanitize(this.sourceDocument.document.getProperties().getTitle()), "");
		if (StringUtils.isNotEmpty(title))
		{
			this.baseName = title;
		}
		else if (StringUtils.isNotEmpty(sourceDocument.getSourceName()))
		{
			this.baseName = PathUtils.getFileName(sourceDocument.getSourceName());
		}
		else
		{
			this.baseName = "document";
		}
	}
	
	private void addTocDocument() throws Exception
	{
		TocDocument tocDocument = new TocDocument(this.baseName, this.sourceDocument);
		tocDocument.build();
		this.epubPackage.getArchive().add(tocDocument.getItem());
	}
	
	private void addContentDocument() throws Exception
	{
		ContentDocument contentDocument = new ContentDocument(this.baseName, this.sourceDocument, this.spineItems, this.itemsByHref.toList(), this.hasCover, this.bookId);
		contentDocument.build();
		this.epubPackage.getArchive().add(contentDocument.getItem());
	}
	
	private void addAuxiliaryDocument() throws Exception
	{
		AuxiliaryDocument auxiliaryDocument = new AuxiliaryDocument(this.baseName, this.sourceDocument, this.extraParts, this.bookId);
		auxiliaryDocument.build();
		this.epubPackage.getArchive().add(auxiliaryDocument.getItem());
	}
	
	private void buildContent() throws Exception
	{
		// Settings are derived from the export options and then forced to indented, wrapped,
		// compact XHTML with preserved space and no byte order mark.
		this.xhtmlSettings = ((FontRequest)this.sourceDocument.options).createXhtmlSettings();
		this.xhtmlSettings.setIndent(true);
		this.xhtmlSettings.setWrapped(true);
		this.xhtmlSettings.setMimeType("application/xhtml+xml");
		this.xhtmlSettings.setCompact(true);
		this.xhtmlSettings.setPreserveSpace(true);
		this.xhtmlSettings.setAddBom(false);
		
		// Any encoding other than UTF-8, Unicode or big-endian Unicode gets an extra
		// WriterOption(false) added to the settings.
		int encodingCode = this.xhtmlSettings.getEncoding().getCode();
		if (encodingCode != Encodings.getUtf8().getCode()
				&& encodingCode != Encodings.getUnicode().getCode()
				&& encodingCode != Encodings.getBigEndianUnicode().getCode())
		{
			this.xhtmlSettings.addOption(new WriterOption(false));
		}
		// With split mode 0 the whole body is rendered into one stream that later becomes a single
		// content item. Otherwise no stream is made and addContentItem adds nothing, so the spine
		// holds only the collected and cover XHTML items.
		ByteStream output = (this.xhtmlSettings.getSplitMode() == 0) ? new ByteStream() : null;
		
		ExtraPartCollector extraPartCollector = new ExtraPartCollector(this.xhtmlSettings.getLinkPolicy());
		ItemCollector itemCollector = new ItemCollector();
		
		HtmlDocumentVisitor visitor = new HtmlDocumentVisitor(this.sourceDocument.document, output, null, this.xhtmlSettings, this.sourceDocument, itemCollector, extraPartCollector);
		// The collector receives the visitor before writeDocument runs, so the visitor is in place
		// while the document is written.
		extraPartCollector.setVisitor(visitor);
		visitor.writeDocument();
		
		// The cover is added before the collected items and the body, so the cover page comes
		// first in spineItems.
		this.addThumbnailCover();
		registerItems(itemCollector.getItems());
		this.addContentItem(output);
		
		this.extraParts = extraPartCollector.getExtraParts();
		// Runs only after every item is registered, since it writes each entry of allItems into
		// the archive under the OEBPS/ prefix.
		this.addItemFiles();
	}
	
	private void addThumbnailCover() throws Exception
	{
		byte[] thumbnailData = this.sourceDocument.document.getProperties().getThumbnail();
		
		// hasCover is handed on to ContentDocument; when the thumbnail is not an image, no cover
		// image or cover page is made.
		this.hasCover = ImageCheck.isImage(thumbnailData);
		if (this.hasCover)
		{
			int imageFormat = ImageUtils.detectFormat(thumbnailData);
			EpubWriter.validateThumbnailFormat(imageFormat);
			
			String imageExtension = ImageFormatNames.extensionOf(imageFormat);
			// If the extension were png, the image would be cover/cover-image.png, and the cover
			// page in the same cover/ folder refers to it by the bare name.
			String imageName = "cover-image.".concat(imageExtension);
			this.addCoverImage(imageName, imageExtension, thumbnailData);
			this.addCoverPage(imageName);
		}
	}
	
	private void registerItems(ArrayList<ManifestItem> items)
	{
		for (ManifestItem item : items)
		{
			CollectionUtil.add(this.allItems, item);
			
			if ("application/xhtml+xml".equals(item.getMediaType()))
			{
				CollectionUtil.add(this.spineItems, item);
			}
			else
			{
				// Only non-XHTML items are looked up by href; they are passed to ContentDocument
				// through toList.
				this.itemsByHref.put(item.getHref(), item);
			}
		}
	}
	
	private void addContentItem(ByteStream output) throws Exception
	{
		if (output != null)
		{
			ContentFile item = new ContentFile(this.xhtmlSettings.getEncoding(), this.xhtmlSettings.getBaseUrl(), PathBuilder.toHref(this.baseName, true), output);
			CollectionUtil.add(this.allItems, item);
			CollectionUtil.add(this.spineItems, item);
		}
	}
	
	private void addItemFiles() throws Exception
	{
		for (ManifestItem item : this.allItems)
		{
			PackageEntry entry = new PackageEntry("OEBPS/".concat(item.getHref()), item.getBytes());
			this.epubPackage.getArchive().add(entry);
		}
	}
	
	private void addCoverImage(String imageName, String extension, byte[] bytes)
	{
		String imageHref = "cover/".concat(imageName);
		
		ContentFile item = new ContentFile(
				"image/".concat(extension), imageHref, bytes);
		
		CollectionUtil.add(this.allItems, item);
		this.itemsByHref.put(imageHref, item);
	}
	
	private void addCoverPage(String imageName) throws Exception
	{
		// The stream is closed once the page item has been built from it, and also when writing
		// throws.
		ByteStream stream = new ByteStream();
		try
		{
			XhtmlWriter writerX = new XhtmlWriter(stream, this.xhtmlSettings);
			
			writerX.beginDocument("html");
			
			writerX.startElement("head", 0);
			{
				writerX.writeElement("title", "Cover");
				
				writerX.startElement("style", 0);
				{
					writerX.writeAttribute("type", "text/css");
					writerX.writeText("body { text-align: center; padding:0pt; margin: 0pt; }");
				}
				writerX.endElement("style");
			}
			writerX.endElement("head");
			
			writerX.startElement("body", 0);
			{
				writerX.startElement("img", 1);
				{
					writerX.writeAttribute("src", imageName);
					writerX.writeAttribute("alt", "Cover Image");
					writerX.writeAttribute("style", "height: 100%");
				}
				writerX.endElement("img");
			}
			writerX.endElement("body");
			
			writerX.finish();
			
			ContentFile item = new ContentFile(this.xhtmlSettings.getEncoding(), this.xhtmlSettings.getBaseUrl(), "cover/cover-page.html", stream);
			CollectionUtil.add(this.allItems, item);
			CollectionUtil.add(this.spineItems, item);
		}
		finally
		{
			stream.close();
		}
	}
	
	private static void validateThumbnailFormat(int thumbnailFormat)
	{
		// Format codes 6, 9 and 5 pass. Code 0 raises IllegalStateException, and any other code
		// raises UnsupportedOperationException.
		switch (thumbnailFormat)
		{
			case 6:
			case 9:
			case 5:
				break;
			case 0:
				throw new IllegalStateException("Thumbnail data is in unknown format.");
			default:
				throw new UnsupportedOperationException("Only Gif, Jpeg and Png thumbnails are supported for ePub.");
		}
	}
}
