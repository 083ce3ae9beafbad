/*
 * Builds and caches a PdfInspectionPackage for a PDF, one per package type byte. Type 0 combines
 * every inspector, and types 1 to 5 each use one inspector: 1 for document properties, 2 for page
 * properties, 3 for XMP metadata, 4 for form fields and 5 for digital signatures. The inspectors
 * are created lazily on first use and are shared by reads and clears. Any clear drops every cached
 * package, so later reads see the changed document.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

/**
 * An extended properties inspector
 */
final class InspectionPackageRegistry {
    private final PdfDocumentWrapper document;
    /**
     * Keyed by package type; a package is built once and returned again by later calls until
     * clearPackage empties the cache.
     */
    private final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Byte, PdfInspectionPackage> inspectionCache;
    /**
     * Null until ensureInitialized runs, and both public methods call it before touching the map.
     */
    private com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Byte, PdfInspectorBase> packageMap;

    /**
     * Initializes a new instance of the <see cref="InspectionPackageRegistry"/> class.
     * @param document Indicates PDF document
     */
    public InspectionPackageRegistry(PdfDocumentWrapper document) {
        this.document = document;
        inspectionCache = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Byte, PdfInspectionPackage>();
    }

    /**
     * Generates inspection packages from different constituents: XMP metadata, document and page properties.
     * @param packageType Indicates inspection package to generate.
     * @return Inspection packages for different sources
     */
    public final PdfInspectionPackage getInspectionPackage(byte packageType) {
        // On a cache hit the inspectors are not consulted at all, so the returned package reflects
        // the document as it was when the package was first built.
        if (!inspectionCache.containsKey(packageType)) {
            ensureInitialized();

            // The package receives a reference to this registry.
            PdfInspectionPackage inspectionPackage = new PdfInspectionPackage(this);
            switch (packageType) {
                case 0: {
                    // Type 0 feeds every registered inspector into one package, so it holds the
                    // combined results of types 1 to 5.
                    Iterator iterator = packageMap.hEH().hES();
                    try {
                        while (iterator.hasNext()) {
                            fillPackage(inspectionPackage, (PdfInspectorBase) iterator.next());
                        }
                    } finally {
                        // The iterator is disposed only when it is an instance of R.
                        if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                                com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                            ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
                        }
                    }
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    fillPackage(inspectionPackage, packageMap.get_Item(packageType));
                    break;
                default:
                    // Any type outside 0 to 5 throws, and nothing is cached for it.
                    throw new com.belvovio.metadata.internal.c.a.ms.e.aa();
            }
            // Example: two calls with type 3 build the XMP package once, and the second call
            // returns the same object from the cache.
            inspectionCache.addItem(Byte.valueOf(packageType), inspectionPackage);
        }
        return (PdfInspectionPackage) this.inspectionCache.get_Item(packageType);
    }

    /**
     * Erases metadata
     * @param packageType Indicates inspection package to generate.
     */
    public final void clearPackage(byte packageType) {
        // Clearing also creates the inspectors if no read has happened yet.
        ensureInitialized();
        switch (packageType) {
            case 0: {
                Iterator iterator = packageMap.hEH().hES();
                try {
                    while (iterator.hasNext()) {
                        ((PdfInspectorBase) iterator.next()).clear();
                    }
                } finally {
                    if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                            com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                        ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
                    }
                }
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                packageMap.get_Item(packageType).clear();
                break;
            default:
                throw new com.belvovio.metadata.internal.c.a.ms.e.aa();
        }
        // The whole cache is dropped, not just the cleared type, because clearing type 4 changes
        // data that a cached type 0 package also holds, and clearing type 0 changes every other
        // type.
        clearCache();
    }

    private void ensureInitialized() {
        if (packageMap != null)
            return;
        packageMap = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Byte, PdfInspectorBase>();
        // These byte keys must match the case labels in getInspectionPackage and clearPackage.
        packageMap.addItem(Byte.valueOf((byte) 1), new DocumentPropertiesInspector(this.document));
        packageMap.addItem(Byte.valueOf((byte) 2), new PagePropertiesInspector(this.document));
        packageMap.addItem(Byte.valueOf((byte) 3), new XmpMetadataInspector(this.document));
        packageMap.addItem(Byte.valueOf((byte) 4), new FormFieldsInspector(this.document));
        packageMap.addItem(Byte.valueOf((byte) 5), new DigitalSignatureInspector(this.document));
    }

    private void fillPackage(PdfInspectionPackage inspectionPackage, PdfInspectorBase pkgInspector) {
        // Each check tests the given inspector against one inspector class and adds that
        // inspector's result only when the check returns non-null, so an inspector contributes one
        // result per matching class.
        DocumentPropertiesInspector documentInspector = com.belvovio.metadata.internal.c.a.ms.lang.c.k(pkgInspector, DocumentPropertiesInspector.class);
        if (documentInspector != null) {
            inspectionPackage.add(documentInspector.getDocumentProperties());
        }
        PagePropertiesInspector pageInspector = com.belvovio.metadata.internal.c.a.ms.lang.c.k(pkgInspector, PagePropertiesInspector.class);
        if (pageInspector != null) {
            inspectionPackage.add(pageInspector.getPageProperties());
        }
        XmpMetadataInspector xmpMetadataInspector = com.belvovio.metadata.internal.c.a.ms.lang.c.k(pkgInspector, XmpMetadataInspector.class);
        if (xmpMetadataInspector != null) {
            inspectionPackage.add(xmpMetadataInspector.getXmpPackage());
        }
        FormFieldsInspector formFieldsInspector = com.belvovio.metadata.internal.c.a.ms.lang.c.k(pkgInspector, FormFieldsInspector.class);
        if (formFieldsInspector != null) {
            inspectionPackage.add(formFieldsInspector.getFormFields());
        }
        DigitalSignatureInspector digitalSignatureInspector = com.belvovio.metadata.internal.c.a.ms.lang.c.k(pkgInspector, DigitalSignatureInspector.class);
        if (digitalSignatureInspector != null) {
            inspectionPackage.add(digitalSignatureInspector.getDigitalSignatures());
        }
    }

    private void clearCache(){
        inspectionCache.clear();
    }
}
