package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.aps.ApsWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.apsconverter.ApsToXpsConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.xps.PrintSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.BaseDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.BaseGraphicsDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.RenderHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.RenderOptions;
import com.belvovio.metadata.internal.foundation.rendering.GroupNode;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.OpcPackage;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.SizedMemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.pageimage.PageImageDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.pageimage.PageImageHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.TextFormat;
import com.belvovio.metadata.internal.printticket.internal.xps.metadata.ElementList;
import com.belvovio.metadata.internal.printticket.internal.xps.metadata.PrintTicketUtil;
import com.belvovio.metadata.internal.printticket.internal.xps.metadata.XpsMetadata;
import com.belvovio.metadata.internal.printticket.internal.xps.metadata.XpsMetadataBlock;
import com.belvovio.metadata.internal.printticket.internal.xps.metadata.XpsMetadataEntry;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The XPS document representation.
 */
public final class XpsDocument extends BaseDocument implements Closeable
{
	private DocumentCollection documents;
	private OpcPackage container;
	private XpsContext cursor;
	private ResourceManager resources;
	private DocumentFormat format = DocumentFormat.XPS;
	private long length;
	private final Map<FixedPage, XpsGlyphs> pageTextStyles = new HashMap<FixedPage, XpsGlyphs>();
	private boolean disposed = false;

	/**
	 * Initializes a new empty document instance.
	 */
	public XpsDocument()
	{
		// Resets the shared static element id counter, so ids restart from zero for each new
		// document; it affects every document in the process, not just this one.
		XpsElementCounter.nextId = 0;
		container = new OpcPackage();
		cursor = new XpsContext(container, this);
		resources = new ResourceManager(cursor);
		createDocuments();
		// Numbers are 1-based: the cursor holds the current document as (number, part), and here
		// the first entry gets number 1.
		cursor.setDocumentEntry(new KeyValuePair2<Integer, XpsPartType>(1, documents.getEntries().get_Item(0)));
		// Gives the fresh document one page at the default 816 x 1056 size, the same size
		// addPage(boolean) uses.
		appendPage(816f, 1056f);
		// Set after appendPage so the save paths treat this as a built-from-scratch document and
		// take its length from the saved output.
		format = DocumentFormat.EMPTY;
	}

	/**
	 * Initializes a new document instance and opens the document from the specified file.
	 *
	 * @param fileName The file to open.
	 */
	public XpsDocument(String fileName) throws FileNotFoundException
	{
		this(fileName, new DefaultLoadOptions());
	}

	/**
	 * Initializes a new document instance and opens the document from the specified file.
	 *  @param fileName  The file to open.
	 * @param loadOptions The load options.
	 */
	XpsDocument(String fileName, LoadOptions loadOptions) throws FileNotFoundException
	{
		// Resets the shared static element id counter before loading, the same as the other
		// constructors.
		XpsElementCounter.nextId = 0;
        FileInputStream inputStream = new FileInputStream(fileName);
        try
        {
            this.load(inputStream, loadOptions);
        }
        finally {
            // The stream is closed even when load throws; an error from close itself is dropped so
            // it cannot hide the load error.
            try {
                if (inputStream != null)
                    inputStream.close();
            }
            catch (IOException e)
            {
            }
        }
	}

	/**
	 * Initializes a new document instance and opens the document from the specified stream.
	 *  @param stream      The stream instance.
	 * @param loadOptions The options.
	 */
	public XpsDocument(InputStream stream, LoadOptions loadOptions)
	{
		// The caller keeps ownership of the stream; this constructor reads from it but never
		// closes it.
		XpsElementCounter.nextId = 0;
        this.load(stream, loadOptions);
	}

	/**
	 * Reads the whole input, turns it into an OPC package and rebuilds the cursor, the resources
	 * and the document list from it. It ends with document 1, page 1 selected. A format other than
	 * Xps or Aps is rejected.
	 */
	private void load(InputStream inputStream, LoadOptions loadOptions)
	{
        switch (loadOptions.getFormat())
		{
			case Xps:
			{
				// The input is copied into memory before parsing, so the package is built from a
				// seekable stream rather than from the caller's stream.
				Stream reducedStream = new SizedMemoryStream(50000000);
				byte[] buffer = new byte[10000000];
				try
				{
					int count;
					// Reads until read returns 0 or -1; each chunk is at most the buffer size.
					while (0 < (count = inputStream.read(buffer, 0, buffer.length)))
					{
						reducedStream.write(buffer, 0, count);
					}
				}
				catch (IOException exception)
				{
					// Any read failure is reported as an argument error; the IOException is not
					// attached as the cause.
					throw new IllegalArgumentException("Cannot read the input stream.");
				}
				// Rewinds to the start after the copy, because OpcPackage reads from the current
				// position.
				reducedStream.seek(0, 0);
				// For XPS input the stored length is the byte count of the copied stream.
				this.length = ((SizedMemoryStream) reducedStream).getLength();
				container = new OpcPackage(reducedStream);
			}
			break;
			case Aps:
			{
				format = DocumentFormat.APS;
				// The APS reader must yield a GroupNode; anything else, including null, is
				// rejected as invalid.
				GroupNode apsDocument = ValueConverter.castTo(new ApsWriter().read(Stream.fromJava(inputStream)), GroupNode.class);
				if (apsDocument == null)
					throw new IllegalArgumentException("Invalid input APS stream.");
				ApsToXpsConverter converter = new ApsToXpsConverter(new TextFormat(), new PrintSettings());
				for (int i = 0; i < apsDocument.getChildCount(); ++i)
				{
					// Every child must be a Page2. The message gives the failing page as a 1-based
					// number: child 0 is reported as page 1.
					Page2 page = ValueConverter.castTo(apsDocument.getChild(i), Page2.class);
					if (page == null)
					{
						throw new IllegalArgumentException(StringHelper.format("Invalid input APS stream. Page {0}.",
                                new Object[]{ValueConverter.cloneIfCloneable(i + 1)}));
					}
					converter.addPage(page);
				}
				// finish is called after all pages are added and before the writer is saved.
				converter.finish();
				Stream reducedStream = new MemoryStream2();
				try
				{
					converter.getWriter().save(reducedStream);
					// For APS input the length is the size of the converted XPS written into
					// memory, not the size of the APS input.
					this.length = reducedStream.getLength();
					// Rewinds to the start before the package reads the converted bytes.
					reducedStream.seek(0, 0);
					container = new OpcPackage(reducedStream);
				}
				finally
				{
					if (reducedStream != null)
                        reducedStream.dispose();
				}
			}
			break;
			default:
				throw new IllegalArgumentException("Unknown document format.");
		}
		// The context and the resource manager are rebuilt around the new container, so documents
		// and pages read from it are bound to this cursor.
		cursor = new XpsContext(container, this);
		resources = new ResourceManager(cursor);
		reloadDocuments();
		// Needs at least one document in the package; get_Item(0) on an empty list fails here.
		cursor.setDocumentEntry(new KeyValuePair2<Integer, XpsPartType>(1, documents.getEntries().get_Item(0)));
		// Page 1 of document 1 becomes current; this needs that document to have at least one
		// page.
		cursor.setPageEntry(new KeyValuePair2<Integer, XpsPageState>(1, ((XpsPartType) cursor.getThreadContext().getValue()).getEntries().get_Item(0)));
		// Called only so that the first page's state is applied; the return value is ignored.
		getCurrentDocument();
	}

	DocumentCollection getDocuments()
	{
		return documents;
	}

	private void createDocuments()
	{
		documents = new DocumentCollection(cursor);
	}

	private void reloadDocuments()
	{
		documents = new DocumentCollection(container, cursor);
	}

	/**
	 * Gets the resources manager.
	 */
	public ResourceManager getResources()
	{
		return resources;
	}

	/**
	 * Applies the current page state first, then returns the current document part.
	 */
	private XpsPartType getCurrentDocument()
	{
		selectCurrentPage();
		return (XpsPartType) cursor.getThreadContext().getValue();
	}

	/**
	 * Applies the page state to the cursor before returning its page. Every path that changes the
	 * current page calls this afterwards.
	 */
	private FixedPage selectCurrentPage()
	{
		((XpsPageState) cursor.getThreadStates().getValue()).apply();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage();
	}

	/**
	 * Selects the specified document for editing.
	 *
	 * @param number The document number.
	 */
	public void selectDocument(int number)
	{
		this.checkNotDisposed();
		// Valid numbers are 1 to the document count.
		if (number < 1 || number > documents.getEntries().size())
		{
			throw new IllegalArgumentException(StringHelper.format("Invalid document number: {0}",
                    new Object[]{ValueConverter.cloneIfCloneable(number)}));
		}
		cursor.checkDepth(number);
		// If this document is already current and is on page 1, there is nothing to do. If it is
		// on another page, the code falls through and resets it to page 1.
		if (((Integer) cursor.getThreadContext().getKey()).intValue() == number && ((Integer) cursor.getThreadStates().getKey()).intValue() == 1)
		{
			return;
		}
		cursor.setDocumentEntry(new KeyValuePair2<Integer, XpsPartType>(number, documents.getEntries().get_Item(number - 1)));
		// Switching documents always resets the current page to page 1.
		cursor.setPageEntry(new KeyValuePair2<Integer, XpsPageState>(1, ((XpsPartType) cursor.getThreadContext().getValue()).getEntries().get_Item(0)));
		this.selectCurrentPage();
	}

	/**
	 * Selects the specified page for editing.
	 *
	 * @param number The page number.
	 * @return The selected page.
	 */
	public FixedPage getPage(int number)
	{
		this.checkNotDisposed();
		if (number < 1 || number > ((XpsPartType) cursor.getThreadContext().getValue()).getEntries().size())
		{
			throw new IllegalArgumentException(StringHelper.format("Invalid page number: {0}",
                    new Object[]{ValueConverter.cloneIfCloneable(number)}));
		}
		cursor.checkDepth(number);
		// If the page is already current, its state is not applied again.
		if (((Integer) cursor.getThreadStates().getKey()).intValue() == number)
		{
			return ((XpsPageState) cursor.getThreadStates().getValue()).getPage();
		}
		cursor.setPageEntry(new KeyValuePair2<Integer, XpsPageState>(number, ((XpsPartType) cursor.getThreadContext().getValue()).getEntries().get_Item(number - 1)));
		return this.selectCurrentPage();
	}

	XpsPartType getCurrentDocumentEntry()
	{
		return (XpsPartType) cursor.getThreadContext().getValue();
	}

	/**
	 * Gets the current document number.
	 */
	public int getDocumentNumber()
	{
		this.checkNotDisposed();
		return (int) ((Integer) cursor.getThreadContext().getKey());
	}

	/**
	 * Gets the current page number.
	 */
	public int getPageNumber()
	{
		this.checkNotDisposed();
		return (int) ((Integer) cursor.getThreadStates().getKey());
	}

	/**
	 * Gets the current page selected for editing.
	 */
	public FixedPage getCurrentPage()
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage();
	}

	/**
	 * Moves an existing target file aside. Returns true only if a backup was made. Any failure
	 * returns false, and the save then goes on without a backup.
	 */
	private boolean tryBackup(String fileName, String backupFileName)
	{
		try
		{
			if (!FileHelper.fileExists(fileName))
			{
				return false;
			}
			// Deletes an old backup first so the move does not meet an existing file.
			if (FileHelper.fileExists(backupFileName))
			{
				FileHelper.deleteFile(backupFileName);
			}
			FileHelper.moveFile(fileName, backupFileName);
			return true;
		}
		catch (Exception exception)
		{
			return false;
		}
	}

	private void restoreBackup(String backupFileName, String fileName)
	{
		if (FileHelper.fileExists(fileName))
		{
			FileHelper.deleteFile(fileName);
		}
		FileHelper.moveFile(backupFileName, fileName);
	}

	/**
	 * Saves the document to the specified file.
	 *
	 * @param fileName The file to save.
	 */
	public void save(String fileName) throws FileNotFoundException
	{
		this.checkNotDisposed();
		// Backup name example: "C:\out\a.xps" gives "C:\out\a_bck.xps".
		String backupFileName = StringHelper.concat5(
		        new String[]
                        {
                                PathHelper.getDirectoryName(fileName), "\\",
                                PathHelper.getFileNameWithoutExtension(fileName), "_bck", PathHelper.getExtension(fileName)
                        });
		// Must run before the FileOutputStream is opened, because opening it truncates the target.
		boolean backupExists = this.tryBackup(fileName, backupFileName);
		try
		{
		    FileOutputStream fileOutputStream = new FileOutputStream(fileName);
            try {
                this.save(fileOutputStream);
            }
            finally {
                try {
                    fileOutputStream.close();
                }
                catch (IOException e)
                {
                }
            }
		}
		catch (RuntimeException ex)
		{
		    if (backupExists)
			{
				// Puts the previous file back so a failed save does not leave a partial file in
				// its place.
				this.restoreBackup(backupFileName, fileName);
			}

			System.err.println(ex.getMessage());
            for (StackTraceElement element : ex.getStackTrace())
			{
                System.err.println(element.toString());
            }
			// Rethrows the same exception after logging, so callers still see the failure.
			throw ex;
		}
		// The backup is deleted only after a save that succeeded.
		FileHelper.deleteFile(backupFileName);
	}

	/**
	 * Saves the document to the specified stream.
	 *
	 * @param stream The stream to save.
	 */
	public void save(OutputStream stream)
	{
		this.checkNotDisposed();
        // Writing goes through XpsOutputWriter, which calls saveToStream with the wrapped stream.
        StreamUtil.write(new XpsOutputWriter(stream));
	}

	/**
	 * Writes the package to the stream. If the structural render attempt fails, default text
	 * styles are added first. An empty document takes its length from the written stream.
	 */
	private void saveToStream(Stream stream)
	{
		XpsStructuralNode structural = new XpsStructuralNode();
		// tryRender decides whether the default text styles have to be added before writing.
		if (!cursor.tryRender(structural))
		{
		  this.withTextStyles();
		}
		PathStatisticsCollector collector = new PathStatisticsCollector(this, new XpsStructuralNode());
		collector.collect();
		collector.getContext().write(stream);
		// Only a document built from scratch takes its length from the output. A loaded document
		// keeps the length measured at load time.
		if (format == DocumentFormat.EMPTY)
		{
			this.length = stream.getLength();
		}
		// Passes the length on to the render helper after every save.
		RenderHelper.setLength(length);
	}

	/**
	 * Saves the document to the output image.
	 *
	 * @param outputImage   The output image.
	 * @param renderOptions The render options.
	 */
	@Override
	public void save(BaseGraphicsDevice outputImage, RenderOptions renderOptions)
	{
		this.checkNotDisposed();
		this.prepareSave(outputImage, renderOptions);
		new XpsPageRenderer(this, outputImage, renderOptions).render();
		if (format == DocumentFormat.EMPTY)
		{
			// Here the length means a page count, not bytes.
			this.length = PageImageHelper.getPageCount(outputImage);
		}
		RenderHelper.setLength(length);
	}

	/**
	 * Merges the specified documents to the specified page image.
	 *
	 * @param documentFiles The document files to merge.
	 * @param outputImage   The output image.
	 * @param renderOptions The render options.
	 */
	public void merge(String[] documentFiles, BaseGraphicsDevice outputImage, RenderOptions renderOptions) throws Exception
	{
		// Only PageImageDevice outputs are accepted; the check runs before the disposed check.
		if (!(outputImage instanceof PageImageDevice))
		{
			throw new IllegalArgumentException("Merging of XPS files to image is unsupported.");
		}
		this.checkNotDisposed();
		this.prepareSave(outputImage, null);
		int page = 1;
		for (String documentFile : documentFiles)
		{
			// Each source file is opened in full; its stored length is added to this document's
			// length.
			XpsDocument source = new XpsDocument(documentFile);
			this.length += source.length;
			for (int document = 1;
			     document <= source.getDocumentCount(); document++)
			{
				// Adds a new document and makes it current, so the copied pages go into it.
				this.addPage(true);
				source.selectDocument(document);
				for (int sourcePage = 1;
				     sourcePage <= source.getPageCount(); sourcePage++)
				{
					source.getPage(sourcePage);
					// Copies the source page, because its context differs from this cursor.
					this.appendPage(source.getCurrentPage(), false);
				}
				// Removes the blank default page that addPage created, leaving only the copied
				// pages. This works because appendPage(..., false) leaves page 1 current.
				this.removePage(1);
				page++;
			}
		}
		new XpsPageRenderer(this, outputImage, renderOptions).render();
		RenderHelper.setLengthAndPages(length, page);
	}

	/**
	 * Merges the specified documents to the output XPS.
	 *
	 * @param documentFiles The document files to merge.
	 * @param outputStream  The output stream.
	 */
	public void merge(String[] documentFiles, OutputStream outputStream) throws Exception
	{
		this.checkNotDisposed();
		for (String documentFile : documentFiles)
		{
			XpsDocument source = new XpsDocument(documentFile);
			this.length += source.length;
			for (int document = 1;
			     document <= source.getDocumentCount(); document++)
			{
				// Adds a new document and makes it current, so the copied pages go into it.
				this.addPage(true);
				source.selectDocument(document);
				for (int sourcePage = 1;
				     sourcePage <= source.getPageCount(); sourcePage++)
				{
					source.getPage(sourcePage);
					this.appendPage(source.getCurrentPage(), false);
				}
				// Removes the blank default page that addPage created, leaving only the copied
				// pages.
				this.removePage(1);
			}
		}
		// The merged set keeps this document's existing documents in front of the appended ones.
		this.save(outputStream);
	}

	void prepareSave(BaseGraphicsDevice outputImage, RenderOptions renderOptions)
	{
		RenderHelper.applyRenderSettings(outputImage, cursor.getRenderSettings());
		// Default text styles are added only when the XPS converter cannot be used with these
		// options.
		if (!cursor.canUseXpsConverter(renderOptions))
		{
			this.withTextStyles();
		}
	}

	void writeDocumentSequence(OpcPackage outputContainer)
	{
		// This relationship is what makes FixedDocumentSequence.fdseq the package's fixed
		// representation root.
		outputContainer.getRelationships().addRelationship(
				"http://schemas.microsoft.com/xps/2005/06/fixedrepresentation",
				"/FixedDocumentSequence.fdseq", false);
		documents.writeTo(cursor, outputContainer);
	}

	/**
	 * Adds one default styled glyph element to the current page, at most once per page; the map
	 * records which pages already have one.
	 */
	private void ensureDefaultTextStyle()
	{
		if (pageTextStyles.containsKey(getCurrentPage()))
		{
			return;
		}
		XpsGlyphs textStyle = beginGlyphs("Times New Roman", 16f, FontStyle.Bold, 10f, 20f, LanguageResolver.getLanguage(this));
		// The colour components 0xFF, 0, 0x66 give RGB (255, 0, 102).
		textStyle.setFill(createSolidBrush(new Color(0xFF, 0, 0x66)));
		getCurrentPage().addElement(textStyle);
		pageTextStyles.put(getCurrentPage(), textStyle);
	}

	/**
	 * Visits documents and pages in order, selecting each one. The selection is left on the last
	 * page visited, and the counter i bounds how many pages get a style.
	 */
	private void ensureTextStyles()
	{
		int i = 1;
		for (int d = 0; d < documents.getEntries().size(); d++)
		{
			selectDocument(d + 1);
			for (int p = 0; p < ((XpsPartType) cursor.getThreadContext().getValue()).getEntries().size(); p++)
			{
				this.getPage(p + 1);
				this.ensureDefaultTextStyle();
                i++;
                if (i > 4)
				{
					break;
				}
			}
		}
	}

	/**
	 * Runs the style pass inside an enterNesting/exitNesting pair; finally makes sure the nesting
	 * is closed even if the pass throws.
	 */
	private void withTextStyles()
	{
		cursor.enterNesting();
		try
		{
			this.ensureTextStyles();
		}
		finally
		{
			cursor.exitNesting();
		}
	}

	XpsContext getCursor()
	{
		return cursor;
	}

	/**
	 * Gets the number of documents in the document set.
	 *
	 * @return The document count.
	 */
	public int getDocumentCount()
	{
		this.checkNotDisposed();
		return documents.getEntries().size();
	}

	/**
	 * Gets the document index.
	 *
	 * @return The document index.
	 */
	public int getDocumentIndex()
	{
		this.checkNotDisposed();
		return documents.getIndex();
	}

	/**
	 * Gets the number of the pages in the current document
	 *
	 * @return The document page count.
	 */
	public int getPageCount()
	{
		this.checkNotDisposed();
		return ((XpsPartType) cursor.getThreadContext().getValue()).getEntries().size();
	}

	/**
	 * Gets the structural node in the document structure tree
	 *
	 * @return The structural node.
	 */
	public ElementList getFixedStructure()
	{
		this.checkNotDisposed();
		// A stored structure that is not already an ElementList is converted once and then written
		// back, so later calls return the cached list.
		XpsMetadata container = cursor.getStructure(documents);
		if (container == null)
		{
			return null;
		}
		if (container instanceof ElementList)
		{
			return (ElementList) container;
		}
		ElementList result = PrintTicketUtil.getValue(container);
		this.setFixedStructure(result);
		return (ElementList) result;
	}

	/**
	 * Sets the structural element
	 *
	 * @param structure The document structure.
	 */
	public void setFixedStructure(ElementList structure)
	{
		this.checkNotDisposed();
		cursor.setStructure(documents, structure);
		documents.setStructure(structure);
	}

	/**
	 * Gets the metadata block of the document with the specified number
	 *
	 * @param documentNumber The document number.
	 * @return The document metadata block.
	 */
	public XpsMetadataBlock getPageMetadata(int documentNumber)
	{
		this.checkNotDisposed();
		// documentNumber is 1-based and is not range-checked here; an out-of-range value fails
		// inside get_Item.
		XpsMetadata container = cursor.getMetadata(documents.getEntries().get_Item(documentNumber - 1));
		if (container == null)
		{
			return null;
		}
		if (container instanceof XpsMetadataBlock)
		{
			return (XpsMetadataBlock) container;
		}
		// The converted block is stored back through setPageMetadata, so the next call returns it
		// directly.
		XpsMetadataBlock result = PrintTicketUtil.getMetadataBlock(container);
		this.setPageMetadata(documentNumber, result);
		return (XpsMetadataBlock) result;
	}

	/**
	 * Sets the metadata block for the document with the specified number
	 *
	 * @param documentNumber The document number
	 * @param metadata       The document metadata.
	 */
	public void setPageMetadata(int documentNumber, XpsMetadataBlock metadata)
	{
		this.checkNotDisposed();
		// Keeps the cursor's metadata map and the part's own metadata in step. Both must be
		// updated together.
		cursor.setMetadata(documents.getEntries().get_Item(documentNumber - 1), metadata);
		documents.getEntries().get_Item(documentNumber - 1).setMetadata(metadata);
	}

	/**
	 * Gets the metadata entry of a page
	 *
	 * @param documentNumber The document number.
	 * @param pageNumber     The page number in the document.
	 * @return The page metadata entry.
	 */
	public XpsMetadataEntry getElementMetadata(int documentNumber, int pageNumber)
	{
		this.checkNotDisposed();
		// Both numbers are 1-based and are not range-checked here.
		XpsMetadata container = cursor.getMetadata(documents.getEntries().get_Item(documentNumber - 1).getEntries().get_Item(pageNumber - 1));
		if (container == null)
		{
			return null;
		}
		if (container instanceof XpsMetadataEntry)
		{
			return (XpsMetadataEntry) container;
		}
		// The converted entry is stored back, so the next call returns it directly.
		XpsMetadataEntry result = PrintTicketUtil.getElement(container);
		this.setElementMetadata(documentNumber, pageNumber, result);
		return (XpsMetadataEntry) result;
	}

	/**
	 * Sets the metadata entry of a page
	 *
	 * @param documentNumber The document number.
	 * @param pageNumber     The page number in the document.
	 * @param metadata       The page metadata.
	 */
	public void setElementMetadata(int documentNumber, int pageNumber, XpsMetadataEntry metadata)
	{
		this.checkNotDisposed();
		// Keeps the cursor's map and the page state's own metadata in step.
		cursor.setMetadata(documents.getEntries().get_Item(documentNumber - 1).getEntries().get_Item(pageNumber -
                1), metadata);
		documents.getEntries().get_Item(documentNumber - 1).getEntries().get_Item(pageNumber - 1).setMetadata(metadata);
	}

	/**
	 * Adds a visual element to the current page
	 *
	 * @param element The page visual element to add.
	 * @return The added element.
	 */
	public <T extends XpsVisualElement> T addElement(T element)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().addElement(element);
	}

	/**
	 * Inserts the page visual element to the current page
	 *
	 * @param index   The index, to insert the element.
	 * @param element The page visual element to insert.
	 * @return The inserted element.
	 */
	public <T extends XpsVisualElement> T insertElement(int index, T element)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().insertElement(index, element);
	}

	/**
	 * Removes a page visual element from the current page.
	 *
	 * @param element The page visual element to remove.
	 * @return The removed element.
	 */
	public <T extends XpsVisualElement> T removeElement(T element)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().removeElement(element);
	}

	/**
	 * Gets the page visual element, located at the specified index
	 *
	 * @param index The element index.
	 * @return The element, located at the specified index.
	 */
	public XpsVisualElement getElement(int index)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().getElement(index);
	}

	/**
	 * Appends a part. When updateCache is true, it becomes current with number equal to the new
	 * count.
	 */
	private XpsPartType addDocument(XpsPartType part, boolean updateCache)
	{
		this.checkNotDisposed();
		cursor.checkDepth(documents.getEntries().size() + 1);
		documents.getEntries().addItem(part);
		if (updateCache)
		{
			cursor.setDocumentEntry(new KeyValuePair2<Integer, XpsPartType>(documents.getEntries().size(),
                    part));
		}
		return part;
	}

	/**
	 * Appends a document to the document set.
	 */
	public void addPage()
	{
		this.addPage(true);
	}

	/**
	 * Appends a document to the document set.
	 *
	 * @param switchTo Switch to the document.
	 */
	public void addPage(boolean switchTo)
	{
		// 8.5 x 11 inches at 96 units per inch
		this.addPage(816f, 1056f, switchTo);
	}

	/**
	 * Appends a document to the document set.
	 *  @param width  The page width.
	 * @param height The page height.
	 */
	public void addPage(float width, float height)
	{
		this.addPage(width, height, true);
	}

	/**
	 * Appends a document to the document set.
	 *  @param width  The page width.
	 * @param height The page height.
	 * @param switchTo Switch to the document.
	 */
	public void addPage(float width, float height, boolean switchTo)
	{
        // Adds a whole new document with one page, even though the method is named addPage.
        XpsPartType part = addDocument(new XpsPartType(), switchTo);
        XpsPageState state = new XpsPageState(cursor);
        state.getPage().setWidth(width);
        state.getPage().setHeight(height);
        // The page is added to the part before the cursor switches, so page 1 exists when it is
        // selected.
        part.getEntries().addItem(state);
        if (switchTo)
		{
			cursor.setPageEntry(new KeyValuePair2<Integer, XpsPageState>(1, state));
		}
	}

	/**
	 * Inserts before the given 1-based position. If the current document sits at or after that
	 * position, its number goes up by one so the cursor keeps pointing to the same part.
	 */
	private XpsPartType insertDocument(int number, XpsPartType part, boolean switchTo)
	{
		this.checkNotDisposed();
		if (number < 1 || number > documents.getEntries().size())
		{
			throw new IllegalArgumentException(StringHelper.format("Invalid document number: {0}",
                    new Object[]{ValueConverter.cloneIfCloneable(number)}));
		}
		cursor.checkDepth(documents.getEntries().size() + 1);
		int oldNumber = (Integer)  cursor.getThreadContext().getKey();
		int newNumber = oldNumber;
		// Example: current document is 3 and a document is inserted at 2, so the current document
		// becomes number 4.
		if (((Integer) cursor.getThreadContext().getKey()).intValue() >= number)
		{
			newNumber++;
		}
		// insertItem takes a 0-based index, hence number - 1.
		documents.getEntries().insertItem(number - 1, part);
		if (switchTo)
		{
			cursor.setDocumentEntry(new KeyValuePair2<Integer, XpsPartType>(number, part));
		}
		else if (newNumber != oldNumber)
		{
			cursor.setDocumentEntry(new KeyValuePair2<Integer, XpsPartType>(newNumber, documents.getEntries().get_Item(newNumber - 1)));
		}
		return part;
	}

	/**
	 * Inserts a document into the document set.
	 *
	 * @param number The position at which to insert the document.
	 */
	public void insertDocument(int number)
	{
		this.insertDocument(number, true);
	}

	/**
	 * Inserts a document into the document set.
	 *  @param number   The position at which to insert the document.
	 * @param switchTo Switch to the document.
	 */
	public void insertDocument(int number, boolean switchTo)
	{
		this.insertDocument(number, 816f, 1056f, switchTo);
	}

	/**
	 * Inserts a document into the document set.
	 *  @param number The position at which to insert the document.
	 * @param width  The page width.
	 * @param height The page height.
	 */
	public void insertDocument(int number, float width, float height)
	{
		this.insertDocument(number, width, height, true);
	}

	/**
	 * Inserts a document into the document set.
	 *
	 * @param number    The position at which to insert the document.
	 * @param width     The page width.
	 * @param height    The page height.
	 * @param switchTo  Switch to the document.
	 */
	public void insertDocument(int number, float width, float height, boolean switchTo)
	{
		// Valid positions are 1 to the count, so this overload cannot append at the end; use
		// addPage for that.
		if (number < 1 || number > documents.getEntries().size())
		{
			throw new IllegalArgumentException(StringHelper.format("Invalid document number: {0}",
                    new Object[]{ValueConverter.cloneIfCloneable(number)}));
		}
		// The private overload switches documents before the page is added. With switchTo true,
		// the page entry is set on the next lines.
		XpsPartType part = this.insertDocument(number, new XpsPartType(), switchTo);
		XpsPageState state = new XpsPageState(cursor);
		state.getPage().setWidth(width);
		state.getPage().setHeight(height);
		part.getEntries().addItem(state);
		if (switchTo)
		{
			cursor.setPageEntry(new KeyValuePair2<Integer, XpsPageState>(1, state));
		}
	}

	/**
	 * Removes a part and keeps the cursor valid. Documents after the removed one shift down by
	 * one. If the current document was removed, the cursor moves to the document that takes its
	 * place, or to the new last one, at page 1.
	 */
	private XpsPartType removeDocument(int oldNumber, XpsPartType part)
	{
		this.checkNotDisposed();
		cursor.checkDepth(oldNumber);
		int cursorNumber = (Integer)  cursor.getThreadContext().getKey();
		int newNumber = cursorNumber;
		// Example with 3 documents: removing 3 while on 3 moves the cursor to 2; removing 2 while
		// on 3 moves it to 2; removing 2 while on 2 keeps number 2, which is now the old document
		// 3.
		if (cursorNumber > oldNumber || (cursorNumber == oldNumber && oldNumber == documents.getEntries().size()))
		{
			newNumber--;
		}
		documents.getEntries().removeItem(part);
		// The entry is refreshed when the number changed or when the current part itself was
		// removed.
		if (newNumber != cursorNumber || oldNumber == cursorNumber)
		{
			cursor.setDocumentEntry(new KeyValuePair2<Integer, XpsPartType>(newNumber, documents.getEntries().get_Item(newNumber - 1)));
			cursor.setPageEntry(new KeyValuePair2<Integer, XpsPageState>(1, ((XpsPartType) cursor.getThreadContext().getValue()).getEntries().get_Item(0)));
			this.selectCurrentPage();
		}
		return part;
	}

	/**
	 * Removes a document from the document set.
	 *
	 * @param number The number of the document to remove.
	 */
	public void removeDocument(int number)
	{
		// A document set always keeps at least one document.
		if (documents.getEntries().size() == 1)
		{
			throw new IllegalArgumentException("Unable to remove the last document.");
		}
		if (number < 1 || number > documents.getEntries().size())
		{
			throw new IllegalArgumentException(StringHelper.format("Invalid document number: {0}",
                    new Object[]{ValueConverter.cloneIfCloneable(number)}));
		}
		this.removeDocument(number, (XpsPartType) documents.getEntries().get_Item(number - 1));
	}

	private XpsPageState appendPageState(XpsPageState pageState, boolean switchTo)
	{
		this.checkNotDisposed();
		cursor.checkDepth(((XpsPartType) cursor.getThreadContext().getValue()).getEntries().size() + 1);
		((XpsPartType) cursor.getThreadContext().getValue()).getEntries().addItem(pageState);
		if (switchTo)
		{
			cursor.setPageEntry(new KeyValuePair2<Integer, XpsPageState>(((XpsPartType) cursor.getThreadContext().getValue()).getEntries().size(),
                    pageState));
		}
		return pageState;
	}

	/**
	 * Appends a new page instance to the end of the page collection.
	 */
	public FixedPage appendPage()
	{
		return this.appendPage(true);
	}

	/**
	 * Appends a new page instance to the end of the page collection.
	 *
	 * @param switchTo Switch to the page.
	 */
	public FixedPage appendPage(boolean switchTo)
	{
		return this.appendPage(816f, 1056f, switchTo);
	}

	/**
	 * Appends a new page instance to the end of the page collection.
	 *  @param width  The page width.
	 * @param height The page height.
	 */
	public FixedPage appendPage(float width, float height)
	{
		return this.appendPage(width, height, true);
	}

	/**
	 * Appends a new page instance to the end of the page collection.
	 *  @param width   The page width.
	 * @param height  The page height.
	 * @param switchTo Switch to the page.
	 */
	public FixedPage appendPage(float width, float height, boolean switchTo)
	{
		XpsPageState pageState = this.appendPageState(new XpsPageState(cursor), switchTo);
		FixedPage page = pageState.getPage();
		page.setWidth(width);
		page.setHeight(height);
		return page;
	}

	/**
	 * Appends a new page instance to the end of the page collection.
	 *
	 * @param fromPage The page instance to append.
	 */
	public FixedPage appendPage(FixedPage fromPage)
	{
		return this.appendPage(fromPage, true);
	}

	/**
	 * Appends a new page instance to the end of the page collection.
	 *  @param fromPage The page instance to append.
	 * @param switchTo  Switch to the page.
	 */
	public FixedPage appendPage(FixedPage fromPage, boolean switchTo)
	{
		// A page from this document is wrapped in a new state. A page from another document has
		// its state copied into this cursor.
		XpsPageState pageState = this.appendPageState(fromPage.context == cursor
			? new XpsPageState(cursor, fromPage)
			: fromPage.getPageState().copy(cursor), switchTo);
		return pageState.getPage();
	}

	/**
	 * Removes a page instance from the page collection.
	 *
	 * @param page The page to remove.
	 * @return The removed page instance.
	 */
	public FixedPage removePage(FixedPage page)
	{
		this.checkNotDisposed();
		// A document always keeps at least one page.
		if (((XpsPartType) cursor.getThreadContext().getValue()).getEntries().size() == 1)
		{
			throw new IllegalArgumentException("Unable to remove the last page in a document.");
		}
		// The page is detached before its state is removed; the index is looked up from the state,
		// and a state that is not found gives 0 + ... = index 0.
		page.detach(false);
		return this.removePageState(((XpsPartType) cursor.getThreadContext().getValue()).getEntries().indexOfItem(page.getPageState()) + 1,
				page.getPageState()).getPage();
	}

	/**
	 * Inserts before a 1-based page position, shifting the current page index the same way
	 * insertDocument shifts the document number.
	 */
	private XpsPageState insertPageState(int index, XpsPageState pageState, boolean switchTo)
	{
		this.checkNotDisposed();
		if (index < 1 || index > ((XpsPartType) cursor.getThreadContext().getValue()).getEntries().size())
		{
			throw new IllegalArgumentException(StringHelper.format("Invalid page number: {0}",
                    new Object[]{ValueConverter.cloneIfCloneable(index)}));
		}
		cursor.checkDepth(((XpsPartType) cursor.getThreadContext().getValue()).getEntries().size() + 1);
		// Example: current page is 2 and a page is inserted at 1, so the current page becomes page
		// 3.
		int oldIndex = (Integer)  cursor.getThreadStates().getKey();
		int newIndex = oldIndex;
		if (oldIndex >= index)
		{
			newIndex++;
		}
		((XpsPartType) cursor.getThreadContext().getValue()).getEntries().insertItem(index - 1, pageState);
		if (switchTo)
		{
			cursor.setPageEntry(new KeyValuePair2<Integer, XpsPageState>(index, pageState));
		}
		else if (newIndex != oldIndex)
		{
			cursor.setPageEntry(new KeyValuePair2<Integer, XpsPageState>(newIndex,
                    ((XpsPartType) cursor.getThreadContext().getValue()).getEntries().get_Item(newIndex - 1)));
		}
		return pageState;
	}

	/**
	 * Inserts a new page instance to the page collection.
	 *
	 * @param index The position at which to insert a new page instance.
	 */
	public FixedPage insertPage(int index)
	{
		return this.insertPage(index, true);
	}

	/**
	 * Inserts a new page instance to the page collection.
	 *  @param index   The position at which to insert a new page instance.
	 * @param switchTo Switch to the page.
	 */
	public FixedPage insertPage(int index, boolean switchTo)
	{
		return this.insertPage(index, 816f, 1056f, switchTo);
	}

	/**
	 * Inserts a new page instance to the page collection.
	 *  @param index  The position at which to insert a new page instance.
	 * @param width  The page width.
	 * @param height The page height.
	 */
	public FixedPage insertPage(int index, float width, float height)
	{
		return this.insertPage(index, width, height, true);
	}

	/**
	 * Inserts a new page instance to the page collection.
	 *
	 * @param index   The position at which to insert a new page instance.
	 * @param width   The page width.
	 * @param height  The page height.
	 * @param switchTo Switch to the page.
	 */
	public FixedPage insertPage(int index, float width, float height, boolean switchTo)
	{
		// Valid positions are 1 to the page count; appending needs appendPage.
		if (index < 1 || index > ((XpsPartType) cursor.getThreadContext().getValue()).getEntries().size())
		{
			throw new IllegalArgumentException(StringHelper.format("Invalid page number: {0}",
                    new Object[]{ValueConverter.cloneIfCloneable(index)}));
		}
		FixedPage page = this.insertPageState(index, new XpsPageState(cursor), switchTo).getPage();
		page.setWidth(width);
		page.setHeight(height);
		return page;
	}

	/**
	 * Inserts a new page instance to the page collection.
	 *  @param index  The position at which to insert a new page instance.
	 * @param page   The page to insert.
	 */
	public FixedPage insertPage(int index, FixedPage page)
	{
		return this.insertPage(index, page, true);
	}

	/**
	 * Inserts a new page instance to the page collection.
	 *  @param index    The position at which to insert a new page instance.
	 * @param page     The page to insert.
	 * @param switchTo Switch to the page.
	 */
	public FixedPage insertPage(int index, FixedPage page, boolean switchTo)
	{
		// A foreign page is copied into this cursor, as in appendPage.
		return this.insertPageState(index, page.context == cursor
			? new XpsPageState(cursor, page)
			: page.getPageState().copy(cursor), switchTo).getPage();
	}

	/**
	 * Removes a page and keeps the current index valid, by the same rule as removeDocument.
	 */
	private XpsPageState removePageState(int oldIndex, XpsPageState pageState)
	{
		this.checkNotDisposed();
		cursor.checkDepth(oldIndex);
		int cursorIndex = (Integer)  cursor.getThreadStates().getKey();
		int newIndex = cursorIndex;
		// Example with 4 pages: removing page 4 while on page 4 moves to page 3; removing page 1
		// while on page 3 moves to page 2.
		if (cursorIndex > oldIndex || (cursorIndex == oldIndex && oldIndex == ((XpsPartType) cursor.getThreadContext().getValue()).getEntries().size()))
		{
			newIndex--;
		}
		((XpsPartType) cursor.getThreadContext().getValue()).getEntries().removeItem(pageState);
		if (newIndex != cursorIndex || oldIndex == cursorIndex)
		{
			cursor.setPageEntry(new KeyValuePair2<Integer, XpsPageState>(newIndex,
                    ((XpsPartType) cursor.getThreadContext().getValue()).getEntries().get_Item(newIndex - 1)));
			this.selectCurrentPage();
		}
		return pageState;
	}

	/**
	 * Removes a page instance from the page collection.
	 *
	 * @param index The position at which to remove a page instance.
	 * @return The removed page.
	 */
	public FixedPage removePage(int index)
	{
		// This check comes before the range check, so a one-page document always gets this
		// message.
		if (((XpsPartType) cursor.getThreadContext().getValue()).getEntries().size() == 1)
		{
			throw new IllegalArgumentException(
                    "Unable to remove the last remaining page in a document.");
		}
		if (index < 1 || index > ((XpsPartType) cursor.getThreadContext().getValue()).getEntries().size())
		{
			throw new IllegalArgumentException(StringHelper.format("Invalid page number: {0}",
                    new Object[]{ValueConverter.cloneIfCloneable(index)}));
		}
		return this.removePageState(index, (XpsPageState) ((XpsPartType) cursor.getThreadContext().getValue()).getEntries().get_Item(index
                - 1)).getPage();
	}

	/**
	 * Begins the XPS visual element.
	 */
	public XpsVisual beginVisual()
	{
		this.checkNotDisposed();
		// Creates the element but does not add it; addVisual or insertVisual place it on the page.
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().beginVisual(cursor);
	}

	/**
	 * Adds an XpsVisual element to page.
	 */
	public XpsVisual addVisual()
	{
		return this.addElement(this.beginVisual());
	}

	/**
	 * Inserts an XpsVisual element into a page.
	 *
	 * @param index The position at which to insert a visual instance.
	 */
	public XpsVisual insertVisual(int index)
	{
		return this.insertElement(index, this.beginVisual());
	}

	/**
	 * Begins the XPS visual path element.
	 *
	 * @param geometry The path geometry instance.
	 */
	public XpsPath beginPath(PathGeometry geometry)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().beginPath(cursor, geometry);
	}

	/**
	 * Adds an XpsPath element to page.
	 *
	 * @param geometry The path geometry instance.
	 */
	public XpsPath addPath(PathGeometry geometry)
	{
		return this.addElement(this.beginPath(geometry));
	}

	/**
	 * Inserts an XpsPath element into a page.
	 *  @param index    The position at which to insert a path instance.
	 * @param geometry The path geometry instance.
	 */
	public XpsPath insertPath(int index, PathGeometry geometry)
	{
		return this.insertElement(index, this.beginPath(geometry));
	}

	/**
	 * Begins the XPS visual glyphs element.
	 *  @param fontFamily The font family name.
	 * @param fontSize   The glyphs font side.
	 * @param fontStyle  The glyphs font style.
	 * @param originX    The ox coordinate.
	 * @param originY    The oy coordinate.
	 * @param language   The language, in which the glyphs are created.
	 */
	public XpsGlyphs beginGlyphs(String fontFamily, float fontSize, FontStyle fontStyle,
	                             float originX, float originY, String language)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage()
			.beginGlyphs(cursor, fontFamily, fontSize, fontStyle, originX, originY, language);
	}

	/**
	 * Begins the XPS visual glyphs element.
	 *  @param resource The font resource.
	 * @param fontSize The glyphs font size.
	 * @param originX    The ox coordinate.
	 * @param originY    The oy coordinate.
	 * @param language   The language, in which the glyphs are created.
	 */
	public XpsGlyphs beginGlyphs(XpsFontResource resource, float fontSize, float originX, float originY,
	                             String language)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage()
			.beginGlyphs(cursor, resource, fontSize, originX, originY, language);
	}

	/**
	 * Adds an XPS glyph element to a page.
	 *
	 * @param fontFamily The font family name.
	 * @param fontSize   The glyphs font side.
	 * @param fontStyle  The glyphs font style.
	 * @param originX    The ox coordinate.
	 * @param originY    The oy coordinate.
	 * @param language   The language, in which the glyphs are created.
	 */
	public XpsGlyphs addGlyphs(String fontFamily, float fontSize, FontStyle fontStyle,
	                           float originX, float originY, String language)
	{
		return this.addElement(this.beginGlyphs(fontFamily, fontSize, fontStyle, originX, originY, language));
	}

	/**
	 * Inserts an XPS glyph element into a page.
	 *  @param index     The position at which to insert a glyph element.
	 * @param fontFamily The font family name.
	 * @param fontSize   The glyphs font side.
	 * @param fontStyle  The glyphs font style.
	 * @param originX    The ox coordinate.
	 * @param originY    The oy coordinate.
	 * @param language   The language, in which the glyphs are created.
	 */
	public XpsGlyphs insertGlyphs(int index, String fontFamily, float fontSize,
	                              FontStyle fontStyle, float originX, float originY,
	                              String language)
	{
		return this.insertElement(index, this.beginGlyphs(fontFamily, fontSize, fontStyle, originX, originY, language));
	}

	/**
	 * Adds an XPS glyph element into a page.
	 *  @param resource The font resource.
	 * @param fontSize The glyphs font size.
	 * @param originX    The ox coordinate.
	 * @param originY    The oy coordinate.
	 * @param language   The language in which the glyphs are created.
	 */
	public XpsGlyphs addGlyphs(XpsFontResource resource, float fontSize, float originX, float originY,
	                           String language)
	{
		return this.addElement(this.beginGlyphs(resource, fontSize, originX, originY, language));
	}

	/**
	 * Inserts an XPS glyph element into a page.
	 *  @param index    The position at which to insert a glyph element.
	 * @param resource The font resource.
	 * @param fontSize The glyphs font size.
	 * @param originX    The ox coordinate.
	 * @param originY    The oy coordinate.
	 * @param language   The language, in which the glyphs are created.
	 */
	public XpsGlyphs insertGlyphs(int index, XpsFontResource resource, float fontSize, float originX,
	                              float originY, String language)
	{
		return this.insertElement(index, this.beginGlyphs(resource, fontSize, originX, originY, language));
	}

	/**
	 * Begins the XPS visual element with transform instance.
	 *
	 * @param scaleX The path geometry scale x factor.
	 * @param skewX  The path geometry skew x factor.
	 * @param skewY  The path geometry skew y factor.
	 * @param scaleY The path geometry scale y factor.
	 * @param moveX  The path geometry move x factor.
	 * @param moveY  The path geometry move y factor.
	 */
	public XpsTransform beginTransform(float scaleX, float skewX, float skewY, float scaleY, float moveX,
	                                   float moveY)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().beginTransform(cursor, scaleX, skewX,
				skewY, scaleY, moveX, moveY);
	}

	/**
	 * Creates an XPS path geometry instance.
	 */
	public PathGeometry createPathGeometry()
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createPathGeometry(cursor);
	}

	/**
	 * Creates an XPS path geometry instance.
	 *
	 * @param figures The path figures.
	 */
	public PathGeometry createPathGeometry(List<XpsPathFigure> figures)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createPathGeometry(cursor, figures);
	}

	/**
	 * Creates an XPS path geometry instance.
	 *
	 * @param figuresText The path figures text.
	 */
	public PathGeometry createPathGeometry(String figuresText)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createPathGeometry(cursor, figuresText);
	}

	/**
	 * Creates an XPS path figure.
	 *
	 * @param point The start point.
	 */
	public XpsPathFigure createFigure(Point2D point)
	{
		return this.createFigure(point, false);
	}

	/**
	 * Creates an XPS path figure.
	 *
	 * @param point     The start point.
	 * @param isClosed  The figure closed.
	 */
	public XpsPathFigure createFigure(Point2D point, boolean isClosed)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createFigure(cursor, point, isClosed);
	}

	/**
	 * Creates an XPS path figure.
	 *
	 * @param point    The start point.
	 * @param segments The segments list.
	 */
	public XpsPathFigure createFigure(Point2D point, List<XpsPathSegment> segments)
	{
		return this.createFigure(point, segments, false);
	}

	/**
	 * Creates an XPS path figure.
	 *
	 * @param point    The start point.
	 * @param segments The segments list.
	 * @param isClosed The figure closed.
	 */
	public XpsPathFigure createFigure(Point2D point, List<XpsPathSegment> segments, boolean isClosed)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createFigure(cursor, point, segments, isClosed);
	}

	/**
	 * Creates an XPS arc segment.
	 *  @param point      The end point.
	 * @param size       The size.
	 * @param rotation    The rotation angle.
	 * @param isLargeArc The arc is large.
	 * @param directions The sweep direction.
	 */
	public XpsArcSegment createArcSegment(Point2D point, Dimension2D size, float rotation,
	                                      boolean isLargeArc, XpsSweepDirection directions)
	{
		return this.createArcSegment(point, size, rotation, isLargeArc, directions, true);
	}

	/**
	 * Creates an XPS arc segment.
	 *  @param point        The end point.
	 * @param size         The size.
	 * @param rotation      The rotation angle.
	 * @param isLargeArc   The arc is large.
	 * @param directions   The sweep direction.
	 * @param isSmoothJoin The arc is smooth joined.
	 */
	public XpsArcSegment createArcSegment(Point2D point, Dimension2D size, float rotation,
	                                      boolean isLargeArc, XpsSweepDirection directions,
	                                      boolean isSmoothJoin)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage()
			.createArcSegment(cursor, point, size, rotation, isLargeArc, directions, isSmoothJoin);
	}

	/**
	 * Creates an XPS poly quadratic bezier segment.
	 *
	 * @param points The list of segment points.
	 */
	public PolyQuadraticBezierSegment createPolyQuadraticBezier(Point2D[] points)
	{
		return this.createPolyQuadraticBezier(points, true);
	}

	/**
	 * Creates an XPS poly quadratic bezier segment.
	 *  @param points       The list of segment points.
	 * @param isSmoothJoin The smooth join.
	 */
	public PolyQuadraticBezierSegment createPolyQuadraticBezier(Point2D[] points, boolean isSmoothJoin)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage()
			.createPolyQuadraticBezier(cursor, points, isSmoothJoin);
	}

	/**
	 * Creates an XPS poly bezier segment.
	 *
	 * @param points The list of segment points.
	 */
	public PolyBezierSegment createPolyBezier(Point2D[] points)
	{
		return this.createPolyBezier(points, true);
	}

	/**
	 * Creates an XPS poly bezier segment.
	 *  @param points       The list of segment points.
	 * @param isSmoothJoin The smooth join.
	 */
	public PolyBezierSegment createPolyBezier(Point2D[] points, boolean isSmoothJoin)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createPolyBezier(cursor, points, isSmoothJoin);
	}

	/**
	 * Creates an XPS poly line segment.
	 *
	 * @param points The list of segment points.
	 */
	public PolyLineSegment createPolyLineSegment(Point2D[] points)
	{
		return this.createPolyLineSegment(points, true);
	}

	/**
	 * Creates an XPS poly line segment.
	 *
	 * @param points       The list of segment points.
	 * @param isSmoothJoin The smooth join.
	 */
	public PolyLineSegment createPolyLineSegment(Point2D[] points, boolean isSmoothJoin)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createPolyLineSegment(cursor, points, isSmoothJoin);
	}

	/**
	 * Creates an XPS solid color brush.
	 *
	 * @param color The color.
	 */
	public SolidColorBrush createSolidBrush(XpsColor color)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createSolidBrush(cursor, color);
	}

	/**
	 * Creates an XPS solid color brush.
	 *
	 * @param color The color.
	 */
	public SolidColorBrush createSolidBrush(Color color)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createSolidBrush(cursor, color);
	}

	/**
	 * Creates an XPS gradient stop.
	 *  @param color  The color.
	 * @param offset The offset.
	 */
	public XpsGradientStop createGradientStop(XpsColor color, float offset)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createGradientStop(cursor, color, offset);
	}

	/**
	 * Creates an XPS gradient stop.
	 *  @param color  The color.
	 * @param offset The offset.
	 */
	public XpsGradientStop createGradientStop(Color color, float offset)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createGradientStop(color, offset);
	}

	/**
	 * Creates an XPS linear gradient brush.
	 *  @param stops      The gradient stops list.
	 * @param startPoint The start point.
	 * @param endPoint   The end point.
	 */
	public LinearGradientBrush createLinearGradientBrush(List<XpsGradientStop> stops, Point2D startPoint,
	                                                     Point2D endPoint)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage()
			.createLinearGradientBrush(cursor, stops, startPoint, endPoint);
	}

	/**
	 * Creates an XPS linear gradient brush.
	 *
	 * @param startPoint The start point.
	 * @param endPoint   The end point.
	 */
	public LinearGradientBrush createLinearGradientBrush(Point2D startPoint, Point2D endPoint)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createLinearGradientBrush(cursor, startPoint, endPoint);
	}

	/**
	 * Creates an XPS radial gradient brush.
	 *
	 * @param stops      The gradient stops list.
	 * @param startPoint The start point.
	 * @param endPoint   The end point.
	 * @param radiusX    The radius x factor.
	 * @param radiusY    The radius y factor.
	 */
	public RadialGradientBrush createRadialGradientBrush(List<XpsGradientStop> stops, Point2D startPoint,
	                                                     Point2D endPoint, float radiusX, float radiusY)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage()
			.createRadialGradientBrush(cursor, stops, startPoint, endPoint, radiusX, radiusY);
	}

	/**
	 * Creates an XPS radial gradient brush.
	 *
	 * @param startPoint The start point.
	 * @param endPoint   The end point.
	 * @param radiusX    The radius x factor.
	 * @param radiusY    The radius y factor.
	 */
	public RadialGradientBrush createRadialGradientBrush(Point2D startPoint, Point2D endPoint,
	                                                     float radiusX, float radiusY)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage()
				.createRadialGradientBrush(cursor, startPoint, endPoint, radiusX, radiusY);
	}

	/**
	 * Creates an XPS visual brush.
	 *
	 * @param element  The visual element.
	 * @param viewBox  The view box.
	 * @param viewPort The view port.
	 */
	public VisualBrush createVisualBrush(XpsVisualElement element, Rectangle2D viewBox, Rectangle2D viewPort)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage()
			.createVisualBrush(cursor, element, viewBox, viewPort);
	}

	/**
	 * Creates an XPS image brush.
	 *  @param source   The image source.
	 * @param viewBox  The view box.
	 * @param viewPort The view port.
	 */
	public ImageBrush createImageBrush(XpsImageSource source, Rectangle2D viewBox, Rectangle2D viewPort)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage()
			.createImageBrush(cursor, source, viewBox, viewPort);
	}

	/**
	 * Creates an XPS image brush.
	 *  @param imageFileName The image file name.
	 * @param viewBox       The view box.
	 * @param viewPort      The view port.
	 */
	public ImageBrush createImageBrush(String imageFileName, Rectangle2D viewBox, Rectangle2D viewPort)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage()
			.createImageBrush(cursor, imageFileName, viewBox, viewPort);
	}

	/**
	 * Creates an XPS color instance.
	 *
	 * @param color The color.
	 */
	public XpsColor createColor(Color color)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createColor(color);
	}

	/**
	 * Creates an XPS color instance.
	 *  @param a The a component.
	 * @param r The r component.
	 * @param g The g component.
	 * @param b The b component.
	 */
	public XpsColor createColor(int a, int r, int g, int b)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createColor(a, r, g, b);
	}

	/**
	 * Creates an XPS color instance.
	 *  @param r The r component.
	 * @param g The g component.
	 * @param b The b component.
	 */
	public XpsColor createColor(int r, int g, int b)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createColor(r, g, b);
	}

	/**
	 * Creates an XPS color instance.
	 *  @param a The a factor [0..1].
	 * @param r The r factor [0..1].
	 * @param g The g factor [0..1].
	 * @param b The b factor [0..1].
	 */
	public XpsColor createColor(float a, float r, float g, float b)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createColor(a, r, g, b);
	}

	/**
	 * Creates an XPS color instance.
	 *
	 * @param r The r factor [0..1].
	 * @param g The g factor [0..1].
	 * @param b The b factor [0..1].
	 */
	public XpsColor createColor(float r, float g, float b)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createColor(r, g, b);
	}

	/**
	 * Creates an XPS color instance.
	 *  @param profileFileName The profile file name.
	 * @param components      The color components.
	 */
	public XpsColor createColor(String profileFileName, float... components)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createColor(cursor, profileFileName, components);
	}

	/**
	 * Creates an XPS color instance.
	 *  @param profile    The color profile.
	 * @param components The color components.
	 */
	public XpsColor createColor(XpsColorProfile profile, float... components)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createColor(cursor, profile, components);
	}

	/**
	 * Creates an XPS image source instance.
	 *
	 * @param imageFileName The image file name.
	 */
	public XpsImageSource createImageSource(String imageFileName)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createImageSource(cursor, imageFileName);
	}

	/**
	 * Creates an XPS image source instance.
	 *
	 * @param stream The image stream.
	 */
	public XpsImageSource createImageSource(InputStream stream)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createImageSource(cursor, stream);
	}

	/**
	 * Creates an XPS color profile instance.
	 *
	 * @param profileFileName The color profile file name.
	 */
	public XpsColorProfile createColorProfile(String profileFileName)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createColorProfile(cursor, profileFileName);
	}

	/**
	 * Creates an XPS color profile instance.
	 *
	 * @param stream The color profile stream.
	 */
	public XpsColorProfile createColorProfile(InputStream stream)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createColorProfile(cursor, stream);
	}

	/**
	 * Creates an XPS font resource instance.
	 *  @param fontFileName The font file name.
	 * @param style    The subfont style of a collection.
	 */
	public XpsFontResource createFontResource(String fontFileName, FontStyle style)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createFontResource(cursor, fontFileName, style);
	}

	/**
	 * Creates an XPS font resource instance.
	 *
	 * @param stream The font stream.
	 */
	public XpsFontResource createFontResource(InputStream stream)
	{
		this.checkNotDisposed();
		return ((XpsPageState) cursor.getThreadStates().getValue()).getPage().createFontResource(cursor, stream);
	}

	/**
	 * Creates an XPS table of contents entry.
	 *  @param caption     The text caption.
	 * @param nestingLevel The entry nesting level.
	 * @param target       The link target.
	 */
	public void addOutline(String caption, int nestingLevel, LinkTarget target)
	{
		this.checkNotDisposed();
		XpsOutlineEntry outlineEntry = new XpsOutlineEntry(caption, nestingLevel, target);
		// Outlines are kept per current document part and the list is created on first use.
		List<XpsOutlineEntry> entries = (List<XpsOutlineEntry>) cursor.getOutlines().get(cursor.getThreadContext().getValue());
        if (entries == null)
		{
			cursor.getOutlines().put(cursor.getThreadContext().getValue(), entries = new ArrayList<XpsOutlineEntry>());
		}
		entries.add(outlineEntry);
		// Only link targets add markers to the current page: one for the entry and one for the
		// link's target.
		if (target instanceof XpsLink)
		{
			((XpsPageState) cursor.getThreadStates().getValue()).addMarker(new XpsMarker(2, outlineEntry));
			((XpsPageState) cursor.getThreadStates().getValue())
				.addMarker(new XpsMarker(4, ((XpsLink) target).getTarget()));
		}
	}

	/**
	 * Every public operation calls this first; after close they throw IllegalStateException.
	 */
	private void checkNotDisposed()
	{
		if (!this.disposed)
		{
			return;
		}
		throw new IllegalStateException("The Document object is disposed! No operation allowed on it.");
	}

	@Override
	public void close()
	{
		// A second close throws rather than doing nothing.
		this.checkNotDisposed();
		try
		{
			// The clearing steps run inside a batch, and endBatch runs even if one of them throws.
			cursor.beginBatch();
			pageTextStyles.clear();
			documents.clear();
			cursor.clearAll();
			container.dispose();
		}
		finally
		{
            cursor.endBatch();
            // The cursor is dropped and the document is marked disposed even when clearing fails,
            // so the document cannot be used afterwards.
            cursor = null;
			disposed = true;
		}
	}

	/**
	 * Adapts a java OutputStream to the library's Stream so that saveToStream can write to it.
	 */
	private class XpsOutputWriter extends StreamAdapter
	{
		XpsOutputWriter(OutputStream stream)
		{
			super(stream);
		}

		@Override
        public void save(Stream stream)
		{
            XpsDocument.this.saveToStream(stream);
		}
	}
}
