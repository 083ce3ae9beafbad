/*
 * Exposes the metadata of a PDF document as a root package. The constructor wraps the source
 * stream in one document container and passes that container to the inspection registry, the
 * document-info accessor, the statistics calculator and the XMP handler. Inspection, statistics
 * and XMP packages are registered as lazy packages whose delegates call the private load methods,
 * and the public getters fetch them by the same keys. Saving either buffers the document in memory
 * and copies it over the target, or lets the container write directly, depending on a check of the
 * target against the source stream.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.pdf.aF;
import com.belvovio.metadata.internal.pdf.du;
import com.belvovio.metadata.options.LoadOptions;
import com.belvovio.metadata.options.PreviewOptions;

/// Represents root metadata package for portable document format (PDF) files.
public class PdfRootPackage extends DocumentRootPackage implements IXmp {

    /// Gets the type of the file.
    public final PdfTypePackage getPdfType() {
        return (PdfTypePackage) super.getFileType();
    }

    /// Gets the package containing inspection information of the PDF file.
    public final PdfInspectionPackage getInspectionPackage() {
        // Fails here when unlicensed, before the lazy package is read; the loader would otherwise
        // only yield null.
        Throw.ifFalse(this.isLicensed(), LicenseMessages.extendedInspectionException());
        return this.on("InspectionPackage").toClass(PdfInspectionPackage.class);
    }

    /// Gets the package containing calculated document statistics for the PDF file.
    public final DocumentStatistics getDocumentStatistics() {
        Throw.ifFalse(this.isLicensed(), LicenseMessages.extendedInspectionException());
        return (this.on("DocumentStatistics").toClass(DocumentStatistics.class));
    }

    /// Gets the XMP package.
    @Override
    public final XmpPacketWrapper getXmpPackage() {
        // The "Xmp" key must match the name registered in the constructor.
        return this.on("Xmp").toClass(XmpPacketWrapper.class);
    }
/// Sets the XMP package.
    @Override
    public final void setXmpPackage(XmpPacketWrapper value)
    {
        // Writes go to the registered XMP handler, and loadXmpPackage reads back through that same
        // handler.
        this.getHandlerRegistry().getHandler(XmpPacketWrapper.class).set(value);
    }
    private final boolean encrypted;
    /**
     * Shared by every helper built in the constructor, so they all read and write the same
     * in-memory document.
     */
    private final PdfDocumentWrapper documentContainer;
    private final InspectionPackageRegistry inspectionFactory;
    private final DocumentInfoAccessor pdfPackageFactory;
    private final StatisticsCalculator statisticsFactory;

    PdfRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, boolean isEncrypted, LoadOptions loadOptions) {
        super(stream);
        encrypted = isEncrypted;
        // Built before the helpers below, which all take it as their argument.
        documentContainer = new PdfDocumentWrapper(stream, loadOptions);
        inspectionFactory = new InspectionPackageRegistry(documentContainer);
        // The licence state is read once, at construction, and kept by the accessor.
        pdfPackageFactory = new DocumentInfoAccessor(documentContainer, this.isLicensed());
        statisticsFactory = new StatisticsCalculator(documentContainer);
        // Registered before the lazy XMP package so that loadXmpPackage can find the handler by
        // type.
        this.getHandlerRegistry().register(new XmpMetadataHandler(documentContainer));
        // The key must match the name getInspectionPackage looks up; invoke forwards to
        // getPackage, which calls the private loader.
        this.registerLazyPackage("InspectionPackage", new LazyPackageDelegate() {
            @Override
            public String getDelegateId()
            {
                return "BelvoVio.Metadata.Formats.Document.PdfRootPackage.InspectDocument()";
            }

            public MetadataPackage getPackage()
            {
                return PdfRootPackage.this.loadInspectionPackage();
            }

            @Override
            public Object invoke() {
                return this.getPackage();
            }
        }, true);
        this.registerLazyPackage("DocumentStatistics", new LazyPackageDelegate() {
            @Override
            public String getDelegateId()
            {
                return "BelvoVio.Metadata.Formats.Document.PdfRootPackage.LoadDocumentStatistics()";
            }

            public MetadataPackage getPackage()
            {
                return PdfRootPackage.this.loadDocumentStatistics();
            }

            @Override
            public Object invoke() {
                return this.getPackage();
            }
        }, true);
        this.registerLazyPackage("Xmp", new LazyPackageDelegate() {
            @Override
            public String getDelegateId()
            {
                return "BelvoVio.Metadata.Formats.Document.PdfRootPackage.LoadXmp()";
            }

            public MetadataPackage getPackage()
            {
                return PdfRootPackage.this.loadXmpPackage();
            }

            @Override
            public Object invoke() {
                return this.getPackage();
            }
        }, false);
    }

    @Override
    boolean isEncrypted() {
        return encrypted;
    }

    @Override
    FileTypePackage createFileTypePackage() {
        return new PdfTypePackage(((aF) documentContainer.getDocument()).getVersion(), getFileTypeInfo());
    }

    @Override
    void save3(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        // Base saving runs first, then the PDF body is written to the same stream.
        super.save3(stream);
        if (com.belvovio.metadata.internal.c.a.ms.e.ai.A(stream, getSourceStream())) {
            // The whole document is written to memory before the target is touched, so
            // setLength(0) clears the target only once the complete output exists.
            com.belvovio.metadata.internal.c.a.ms.e.g.m memoryStream = new com.belvovio.metadata.internal.c.a.ms.e.g.m();
            try {
                ((aF) documentContainer.getDocument()).save(StreamAdapter.wrap(memoryStream));
                stream.setLength(0);
                BinaryStreamHelper.copy(memoryStream, stream);
            } finally {
                if (memoryStream != null)
                    memoryStream.dispose();
            }
        }
        else {
            // When the check does not hold, the container writes straight into the target.
            documentContainer.saveTo(stream);
        }
    }

    PdfPackage createPdfPackage() {
        // acceptChanges runs on the freshly read package, so it starts from the values read from
        // the document.
        PdfPackage pp = pdfPackageFactory.readInfo();
        pp.acceptChanges();
        return pp;
    }

    void setPdfPackage(PdfPackage pp) {
        // Document package edits reach the PDF only through the document-info accessor.
        pdfPackageFactory.writeInfo(pp);
    }

    @Override
    Iterable<com.belvovio.metadata.internal.c.a.ms.e.R> getLoadedComponents() {
        // The document container is the one component reported as loaded.
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<com.belvovio.metadata.internal.c.a.ms.e.R>() {{ add(documentContainer); }};
    }

    @Override
    Preview createPreviewRenderer(PreviewOptions options) {
        return new PreviewPageProvider(options, (aF)documentContainer.getDocument());
    }

    private PdfInspectionPackage loadInspectionPackage() {
        if (this.isLicensed()) {
            // When unlicensed the loader yields null instead of throwing; the public getters check
            // the licence themselves.
            return this.inspectionFactory.getInspectionPackage((byte) 0);
        }
        return null;
    }

    private DocumentStatistics loadDocumentStatistics() {
        if (this.isLicensed()) {
            return this.statisticsFactory.calculate();
        }
        return null;
    }

    @Override
    ReadOnlyList<PageInfo> getPageInfos() {
        final ReadOnlyList pageList = new ReadOnlyList<PageInfo>();
        // page numbers are 1-based
        for (int i = 1; i <= ((aF)documentContainer.getDocument()).iil().size(); i++) {
            // Index i runs from 1 to the page count, so a 3-page document yields PageInfo entries
            // numbered 1, 2 and 3.
            final du page = ((aF) documentContainer.getDocument()).iil().aPV(i);
            // Width and height go through the same conversion, and i is stored as the page number.
            pageList.addItem2(new PageInfo(com.belvovio.metadata.internal.c.a.ms.lang.c.U(page.iiV().getWidth(), 14), com.belvovio.metadata.internal.c.a.ms.lang.c.U(page.iiV().getHeight(), 14), i));
        }
        return pageList;
    }

    /// Gets the lazy XMP package
    private XmpPacketWrapper loadXmpPackage() {
        return (XmpPacketWrapper) this.getHandlerRegistry().getHandler(XmpPacketWrapper.class).get();
    }

    @Override
    void attachPackage(DocumentPackage documentPackage) {
        // The cast assumes the package came from createDocumentPackage, which always returns a
        // PdfPackage here.
        setPdfPackage((PdfPackage) documentPackage);
    }

    @Override
    DocumentPackage createDocumentPackage() {
        return createPdfPackage();
    }
}
