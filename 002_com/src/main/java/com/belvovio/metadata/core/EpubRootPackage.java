/*
 * Exposes an EPUB file's metadata as two lazily loaded packages, "Epub" and "DublinCore", each
 * parsed from the source stream by a fresh EpubMetadataReader the first time getEpubPackage or
 * getDublinCorePackage reads its property. When saving, writePackages writes back only the
 * packages that were loaded. Previews and page info share one document that ensureDocumentLoaded
 * builds on demand from the source stream, and getDisposables hands that document over for
 * disposal.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.PreviewOptions;

/**
 * The Epub root metadata package class
 */
public class EpubRootPackage extends RootMetadataPackage implements IDublinCore {

    /**
     * Stays null until a preview or page info is first requested, then is reused by every later
     * call.
     */
    private com.belvovio.metadata.internal.c.a.pd.aF document;

    EpubRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
        // The delegate's loadPackage runs only when the "DublinCore" property is first read, so
        // constructing the root package parses no metadata.
        registerPackage("DublinCore", new LazyPackageDelegate() {
            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Ebook.EpubRootPackage.LoadDublinCorePackage()";
            }

            public MetadataPackage loadPackage() {
                return loadDublinCorePackage();
            }

            @Override
            public Object invoke() {
                return loadPackage();
            }
        }, true);

        registerPackage("Epub", new LazyPackageDelegate() {
            @Override
            public String getDelegateId() {
                return "BelvoVio.Metadata.Formats.Ebook.EpubRootPackage.LoadEpubPackage()";
            }

            public MetadataPackage loadPackage() {
                return loadEpubPackage();
            }

            @Override
            public Object invoke() {
                return loadPackage();
            }
        }, true);
    }
    /// <summary>
    /// Returns EpubPackage object with all EPUB related metadata.
    /// </summary>
    /// <value>Object with all EPUB related metadata.</value>
    public final EpubPackage getEpubPackage() {
        // The first read of "Epub" triggers the delegate registered in the constructor, which runs
        // loadEpubPackage; later reads return the loaded package.
        return this.getPropertyValue("Epub").toClass(EpubPackage.class);
    }
    /// <summary>
    /// Returns DublinCorePackage object with all Dublin Core related metadata.
    /// </summary>
    /// <value>Object with all Dublin Core related metadata.</value>
    @Override
    public final DublinCorePackage getDublinCorePackage() {
        return this.getPropertyValue("DublinCore").toClass(DublinCorePackage.class);
    }

    @Override
    void writePackages(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        // One reader over the target stream writes both packages, Epub first and then Dublin Core.
        EpubMetadataReader reader = new EpubMetadataReader(stream);
        // A package that was never loaded could not have been changed by a caller, so only loaded
        // packages are written.
        if (this.getLazyPackages().isLoaded("Epub")) {
            reader.writePackage(this.getEpubPackage());
        }
        if (this.getLazyPackages().isLoaded("DublinCore")) {
            reader.writeDublinCore(this.getDublinCorePackage());
        }
    }

    @Override
    Preview createPreviewer(PreviewOptions options) {
        ensureDocumentLoaded();
        return new PreviewPageProvider(options, document);
    }

    @Override
    ReadOnlyList<PageInfo> getPageInfos() {
        ensureDocumentLoaded();

        ReadOnlyList<PageInfo> list = new ReadOnlyList<>();
        // Page numbers start at 1, and the same number is stored in each PageInfo, so the first
        // page is recorded as page 1.
        for (int i = 1; i <= document.iil().size(); i++) {
            com.belvovio.metadata.internal.c.a.pd.du page = document.iil().aPV(i);
            list.addInternal(new PageInfo(com.belvovio.metadata.internal.c.a.ms.lang.c.U(page.iiV().getWidth(), 14),
                    com.belvovio.metadata.internal.c.a.ms.lang.c.U(page.iiV().getHeight(), 14), i));
        }

        return list;
    }


    @Override
    FileTypePackage getFileTypePackage() {
        return new FileTypePackage(FileFormat.Epub, "application/epub+zip", this.getFileExtension());
    }

    @Override
    Iterable<com.belvovio.metadata.internal.c.a.ms.e.R> getDisposables() {
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<com.belvovio.metadata.internal.c.a.ms.e.R>() {
            {
                // Wraps the document field so that it is released through its own dispose method.
                this.add(new DisposableWrapper(EpubRootPackage.this.document) {

                    @Override
                    protected void disposeInstance(Object instance) {
                        ((com.belvovio.metadata.internal.c.a.pd.aF) instance).dispose();

                    }
                });
            }
        };
    }

    private EpubPackage loadEpubPackage() {
        EpubPackage ep = new EpubMetadataReader(this.getSourceStream()).readPackage();
        // When the package is unlicensed, the cover image is removed right after reading, so an
        // unlicensed EpubPackage never carries the cover bytes.
        if (!this.isLicensed() && ep.contains("cover-image")) {
            ep.removeProperty("cover-image");
        }

        return ep;
    }

    private DublinCorePackage loadDublinCorePackage() {
        return new EpubMetadataReader(this.getSourceStream()).readDublinCore();
    }

    private void ensureDocumentLoaded() {
        // The null check makes the document get created only once, and createPreviewer and
        // getPageInfos both call this method before they use it.
        if (document == null) {
            document = PdfDocumentWrapper.createDocument(getSourceStream());
        }
    }

}
