/*
 * Root package for Word Processing documents. The constructor builds one WordProcessingContext
 * from the stream, document info and load options, and gives it to a package factory, an inspector
 * and a statistics builder. Dublin Core, inspection and statistics packages are registered as lazy
 * delegates under string keys, and on(key) resolves them later. Public getters run the license
 * check first, and the private create methods return null when unlicensed. Saving pushes edited
 * inspection comments back into the inspector, commits the context, then rewrites the output from
 * the context.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;
import com.belvovio.metadata.options.PreviewOptions;

import java.awt.geom.Point2D;

/**
 * Represents root package for Word Processing files.
 */
public class WordProcessingRootPackage extends DocumentRootPackage implements IDublinCore
{
	/**
	 * Shared state for every helper below; the document, its info and the pending changes are all
	 * reached through it.
	 */
	private final WordProcessingContext context;
	private final WordProcessingPackageFactory packageFactory;
	private final WordProcessingInspector inspectionHolder;
	private final WordProcessingStatisticsBuilder statisticsBuilder;
	
	WordProcessingRootPackage (com.belvovio.metadata.internal.c.a.ms.e.g.p stream, WordProcessingDocumentInfo documentInfo, LoadOptions loadOptions)
	{
        super(stream);
        // The context has to exist before the next three helpers, because each one takes it in its
        // constructor.
        context = new WordProcessingContext(stream, documentInfo, loadOptions);
        // The license flag is read once here, so the factory keeps the state it had at
        // construction time.
        packageFactory = new WordProcessingPackageFactory(context, isLicensed());
        inspectionHolder = new WordProcessingInspector(context);
        statisticsBuilder = new WordProcessingStatisticsBuilder(context);
        // Each delegate's invoke() forwards to createPackage(), which calls the matching private
        // create method; the key string is what on(...) and isLoaded(...) use later.
        addLazyPackage("DublinCore", new LazyPackageDelegate()
        {
            @Override
            public String getDelegateId()
            {
                return "BelvoVio.Metadata.Formats.Document.WordProcessingRootPackage.LoadDublinCore()";
            }

            public MetadataPackage createPackage()
            {
                return createDublinCorePackage();
            }

            @Override
            public Object invoke()
            {
                return createPackage();
            }
        }, true);
        addLazyPackage("InspectionPackage", new LazyPackageDelegate()
        {
            @Override
            public String getDelegateId()
            {
                return "BelvoVio.Metadata.Formats.Document.WordProcessingRootPackage.InspectDocument()";
            }

            public MetadataPackage createPackage()
            {
                return createInspectionPackage();
            }

            @Override
            public Object invoke()
            {
                return createPackage();
            }
        }, true);
        addLazyPackage("DocumentStatistics", new LazyPackageDelegate()
        {
            @Override
            public String getDelegateId()
            {
                return "BelvoVio.Metadata.Formats.Document.WordProcessingRootPackage.LoadDocumentStatistics()";
            }

            public MetadataPackage createPackage()
            {
                return createDocumentStatistics();
            }

            @Override
            public Object invoke()
            {
                return createPackage();
            }
        }, true);
	}
	
    /**
     * Returns package that specifies file type information of supported Word Processing formats.
     * 
     * @return Returns package that specifies file type information of supported Word Processing formats.
     */
    public final WordProcessingTypePackage getWordProcessingType()
    {
        return (WordProcessingTypePackage)super.getFileType();
    }

    /**
     * Returns package that allows to access original Dublin Core metadata.
     * 
     * @return Returns package that allows to access original Dublin Core metadata.
     */
    @Override
    public final DublinCorePackage getDublinCorePackage()
    {
        // Throw.ifFalse runs before on("DublinCore") resolves the lazy delegate, and toClass casts
        // the result to the requested package type.
        Throw.ifFalse(isLicensed(), LicenseErrors.notLicensed());
        return (DublinCorePackage)on("DublinCore").toClass(DublinCorePackage.class);
    }

    /**
     * Returns package that allows to access original document inspection metadata.
     * 
     * @return Returns package that allows to access original document inspection metadata.
     */
    public final WordProcessingInspectionPackage getInspectionPackage()
    {
        Throw.ifFalse(isLicensed(), LicenseErrors.notLicensed());
        return (WordProcessingInspectionPackage)((WordProcessingInspectionPackage)on("InspectionPackage").toClass(WordProcessingInspectionPackage.class));
    }

    /**
     * Returns package that allows to access original document statistics metadata.
     * 
     * @return Returns package that allows to access original document statistics metadata.
     */
    public final DocumentStatistics getDocumentStatistics()
    {
        Throw.ifFalse(isLicensed(), LicenseErrors.notLicensed());
        return (DocumentStatistics)((DocumentStatistics)on("DocumentStatistics").toClass(DocumentStatistics.class));
    }

    /**
     * Synchronize document property metadata with document statistics metadata.
     */
    public final void updateDocumentStatistics()
    {
        // A package that has not been loaded yet is passed as null, so synchronising statistics
        // never forces either package to be built.
        statisticsBuilder.updateStatistics((this.getPackageRegistry().isLoaded("DocumentProperties") ? (WordProcessingPackage)getDocumentProperties() : null), (this.getPackageRegistry().isLoaded("DocumentStatistics") ? getDocumentStatistics() : null));
    }

    @Override
    boolean isEncrypted()
    {
        return context.getDocumentInfo().isEncrypted();
    }
    
    @Override
    FileTypePackage createFileTypePackage()
    {
        // The file type package combines the MIME type and format detected from the document info
        // with the file extension.
        WordProcessingFormatDetector wordInfo = new WordProcessingFormatDetector(context.getDocumentInfo());
        WordProcessingMimeTypeDetector wordProperties = new WordProcessingMimeTypeDetector(context.getDocumentInfo());
        return new WordProcessingTypePackage(wordProperties.getMimeType(), wordInfo.detectFormat(), getFileExtension());
    }

    @Override
    void save(com.belvovio.metadata.internal.c.a.ms.e.g.p output)
    {
        // Base state is saved first. Inspection comments are copied back only if that package was
        // loaded; otherwise it would be built just to be saved. The context then commits before it
        // writes.
        super.save(output);
        if (this.getPackageRegistry().isLoaded("InspectionPackage"))
            inspectionHolder.updateComments(getInspectionPackage().getComments());
        context.commitChanges();
        // The output length is reset to zero before the context writes into it, so the context's
        // serialised document is what the output holds.
        output.setLength(0);
        context.writeTo(output);
    }

    WordProcessingPackage createWordProcessingPackage()
    {
        // prepare() runs on every freshly built package before callers see it.
        WordProcessingPackage wpp = packageFactory.buildPackage();
        wpp.prepare();
        return wpp;
    }

    void storePackage(WordProcessingPackage wpp)
    {
        packageFactory.applyPackage(wpp);
    }

    @Override
    Iterable<com.belvovio.metadata.internal.c.a.ms.e.R> getChildren()
    {
        // The child list holds only the context, added in the anonymous subclass's instance
        // initialiser.
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<com.belvovio.metadata.internal.c.a.ms.e.R>(){{ add(context); }};
    }

    @Override
    PreviewGenerator createPreviewer(PreviewOptions options)
    {
        return new WordProcessingPreviewGenerator(options, (com.belvovio.metadata.internal.c.a.w.az)context.getDocument());
    }

    @Override
    ReadOnlyList<PageInfo> getPages()
    {
        try{
            ReadOnlyList<PageInfo> pages = new ReadOnlyList<>();
            // A document with zero pages gives an empty list. Each point's X and Y are truncated
            // by intValue, so 612.7 becomes 612. Page numbers are 1-based (i + 1).
            for (int i = 0; i < ((com.belvovio.metadata.internal.c.a.w.az)context.getDocument()).getPageCount(); i++)
            {
                Point2D point = ((com.belvovio.metadata.internal.c.a.w.az)context.getDocument()).cbs(i).skg();
                pages.addItem(new PageInfo(Double.valueOf(point.getX()).intValue(), Double.valueOf(point.getY()).intValue(), i + 1));
            }
            return pages;
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    private DublinCorePackage createDublinCorePackage()
    {
        // Returns null when unlicensed, so the lazy entry resolves to null instead of a Dublin
        // Core package.
        if (!isLicensed())
            return null;
        return new WordProcessingDublinCoreReader().read(this);
    }

    private WordProcessingInspectionPackage createInspectionPackage()
    {
        if (isLicensed())
            return inspectionHolder.inspect((byte)0);
        return null;
    }

    private DocumentStatistics createDocumentStatistics()
    {
        if (isLicensed())
            return statisticsBuilder.build();
        return null;
    }

	@Override
	void setPackage(DocumentPackage value) {
		// Any DocumentPackage that is not a WordProcessingPackage fails here with a
		// ClassCastException before reaching the factory.
		WordProcessingPackage pp = (WordProcessingPackage)value;
		storePackage(pp);
	}

	@Override
	DocumentPackage createDocumentPackage() {
        return createWordProcessingPackage();
	}
    
}
