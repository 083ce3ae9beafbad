/*
 * Root metadata package for a word-processing document, built around one shared document wrapper
 * that the package factory, inspection cache and statistics provider all receive. Dublin Core,
 * inspection and statistics packages are registered as lazy delegates in the constructor and are
 * built only when first fetched through on(name). Licensing gates both layers: the public getters
 * throw when unlicensed, and the create methods behind the delegates return null. Saving runs the
 * base save, copies edited inspection comments back to the cache, flushes the wrapper, empties the
 * stream and then writes the document into it.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.external.runtime.words.LayoutDocument;
import com.belvovio.metadata.options.LoadOptions;
import com.belvovio.metadata.options.PreviewOptions;

import java.awt.geom.Point2D;

public class WordProcessingRootPackage extends DocumentRootPackage implements IDublinCore
{
	private final WordDocumentWrapper wordDocument;
	private final PackageFactory packageFactory;
	private final InspectionPackageCache inspectionHelper;
	private final DocumentStatisticsProvider statisticsHelper;

	WordProcessingRootPackage(p stream, WordDocumentInfo documentInfo, LoadOptions loadOptions)
	{
		super(stream);

		// The wrapper must be assigned first, because each of the three helpers below is
		// constructed with it.
		this.wordDocument = new WordDocumentWrapper(stream, documentInfo, loadOptions);
		this.packageFactory = new PackageFactory(this.wordDocument, this.isLicensed());
		this.inspectionHelper = new InspectionPackageCache(this.wordDocument);
		this.statisticsHelper = new DocumentStatisticsProvider(this.wordDocument);

		// The packages are created lazily on first access.
		registerLazyPackage(
			"DublinCore",
			new LazyPackageDelegate()
			{
				@Override
				public String getDelegateId()
				{
					return "BelvoVio.Metadata.Formats.Document.WordProcessingRootPackage.LoadDublinCore()";
				}

				public MetadataPackage loadDublinCore()
				{
					return createDublinCorePackage();
				}

				@Override
				public Object invoke()
				{
					return loadDublinCore();
				}
			}, true);

		// The "InspectionPackage" key must stay identical to the one used by getInspectionPackage
		// and by the loaded-package check in saveToStream.
		registerLazyPackage(
			"InspectionPackage",
			new LazyPackageDelegate()
			{
				@Override
				public String getDelegateId()
				{
					return "BelvoVio.Metadata.Formats.Document.WordProcessingRootPackage.InspectDocument()";
				}

				public MetadataPackage inspectDocument()
				{
					return createInspectionPackage();
				}

				@Override
				public Object invoke()
				{
					return inspectDocument();
				}
			}, true);

		// The "DocumentStatistics" key is also checked by updateDocumentStatistics to decide
		// whether the package has already been built.
		registerLazyPackage(
			"DocumentStatistics",
			new LazyPackageDelegate()
			{
				@Override
				public String getDelegateId()
				{
					return "BelvoVio.Metadata.Formats.Document.WordProcessingRootPackage.LoadDocumentStatistics()";
				}

				public MetadataPackage loadDocumentStatistics()
				{
					return createDocumentStatistics();
				}

				@Override
				public Object invoke()
				{
					return loadDocumentStatistics();
				}
			}, true);
	}

	public final WordProcessingTypePackage getWordProcessingType()
	{
		return (WordProcessingTypePackage) super.getFileType();
	}

	@Override
	public final DublinCorePackage getDublinCorePackage()
	{
		// The license check throws before the lazy registry is touched, so this getter never
		// reaches the null that createDublinCorePackage returns when unlicensed.
		Throw.ifFalse(this.isLicensed(), LicenseMessages.getNotLicensedMessage());

		return this.on("DublinCore").toClass(DublinCorePackage.class);
	}

	public final WordProcessingInspectionPackage getInspectionPackage()
	{
		Throw.ifFalse(this.isLicensed(), LicenseMessages.getNotLicensedMessage());

		return this.on("InspectionPackage").toClass(WordProcessingInspectionPackage.class);
	}

	public final DocumentStatistics getDocumentStatistics()
	{
		Throw.ifFalse(this.isLicensed(), LicenseMessages.getNotLicensedMessage());

		return this.on("DocumentStatistics").toClass(DocumentStatistics.class);
	}

	public final void updateDocumentStatistics()
	{
		// Only packages already in the loaded set are passed; a package that was never loaded goes
		// in as null, so reporting does not trigger a lazy load of the statistics package.
		this.statisticsHelper.reportStatistics(
			this.getLoadedPackages().contains("DocumentProperties") ? (WordProcessingPackage) this.getDocumentProperties() : null,
			this.getLoadedPackages().contains("DocumentStatistics") ? this.getDocumentStatistics() : null);
	}

	@Override
	boolean isEncrypted()
	{
		return this.wordDocument.getInfo().isEncrypted();
	}

	@Override
	FileTypePackage createFileTypePackage()
	{
		TypeInfoReader typeInfoReader = new TypeInfoReader(this.wordDocument.getInfo());
		WordMimeTypeResolver mimeTypeResolver = new WordMimeTypeResolver(this.wordDocument.getInfo());

		return new WordProcessingTypePackage(mimeTypeResolver.getMimeType(), typeInfoReader.readFormat(), this.getFormatInfo());
	}

	@Override
	void saveToStream(p stream)
	{
		// The base class saves its part first; the document-specific steps below follow it.
		super.saveToStream(stream);

		// Comments edited through the inspection package are copied to the cache before the flush.
		// If that package was never loaded, nothing is copied.
		if (this.getLoadedPackages().contains("InspectionPackage"))
		{
			this.inspectionHelper.setComments(this.getInspectionPackage().getComments());
		}

		this.wordDocument.flush();
		// The stream is emptied before the save so that the saved document starts at position zero
		// with no earlier content left behind it.
		stream.setLength(0L);
		this.wordDocument.save(stream);
	}

	WordProcessingPackage createWordProcessingPackage()
	{
		// The factory builds the package and initialize() runs before the caller sees it.
		WordProcessingPackage wordProcessingPackage = this.packageFactory.createPackage();
		wordProcessingPackage.initialize();

		return wordProcessingPackage;
	}

	void storePackage(WordProcessingPackage wordProcessingPackage)
	{
		this.packageFactory.applyPackage(wordProcessingPackage);
	}

	@Override
	Iterable<R> getRelatedRoots()
	{
		// The anonymous subclass adds only the document wrapper, in its instance initializer.
		return new l<R>()
		{{
			this.add(WordProcessingRootPackage.this.wordDocument);
		}};
	}

	@Override
	Preview createPreview(PreviewOptions previewOptions)
	{
		return new PreviewPageRenderer(previewOptions, (LayoutDocument) wordDocument.getDocument());
	}

	@Override
	ReadOnlyList<PageInfo> getPages()
	{
		try
		{
			ReadOnlyList<PageInfo> pages = new ReadOnlyList<>();

			// getPageInfo takes a 0-based index, while PageInfo receives i + 1 as a 1-based page
			// number. Sizes are truncated by intValue, so a page of 612.9 by 792.4 points is
			// recorded as 612 by 792.
			for (int i = 0; i < ((LayoutDocument) this.wordDocument.getDocument()).getPageCount(); i++)
			{
				Point2D pageSize = ((LayoutDocument) this.wordDocument.getDocument()).getPageInfo(i).getSizeInPoints();
				pages.addItem(new PageInfo(Double.valueOf(pageSize.getX()).intValue(), Double.valueOf(pageSize.getY()).intValue(), i + 1));
			}
			return pages;
		}
		catch (Exception e)
		{
			// Any exception from the layout calls is rethrown wrapped in an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	private DublinCorePackage createDublinCorePackage()
	{
		return !this.isLicensed()
					   ? null
					   : new DublinCorePackageBuilder().build(this);
	}

	private WordProcessingInspectionPackage createInspectionPackage()
	{
		return this.isLicensed()
					   ? this.inspectionHelper.getPackage((byte) 0)
					   : null;
	}

	private DocumentStatistics createDocumentStatistics()
	{
		return this.isLicensed()
					   ? this.statisticsHelper.loadStatistics()
					   : null;
	}

	@Override
	void setDocumentPackage(DocumentPackage documentPackage)
	{
		// The cast requires a WordProcessingPackage, such as one from createDocumentPackage; any
		// other DocumentPackage throws ClassCastException.
		this.storePackage((WordProcessingPackage) documentPackage);
	}

	@Override
	DocumentPackage createDocumentPackage()
	{
		return this.createWordProcessingPackage();
	}
}
