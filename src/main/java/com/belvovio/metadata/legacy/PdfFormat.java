package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.ag;
import com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.pd.Document;

import java.io.InputStream;

/**
 Represents PDF metadata processor.
 Supports PDF (extension .pdf)
*/
@Deprecated
public final class PdfFormat extends DocumentFormat implements IInspectable<PdfInspectionResult, PdfInspectionOptions>, IProtectableFormat, ISignedFormat, IXmp {
    /**
     * pdfDocument, metadataHandler and inspector are created in loadFormat and are null before it
     * runs.
     */
    private PdfDocument pdfDocument;
    private PdfMetadataHandler metadataHandler;
    private PdfInspector inspector;
    /**
     * Caches the signature check. Once a check succeeds, later calls skip inspection; a failed
     * check leaves the cache empty, so the next call tries again.
     */
    private ag<Boolean> digitalSignaturesCache = new ag<>();
    /**
     * Set by isFormatValid from the open-password state.
     */
    private boolean protectedFlag;

    /**
     Initializes a new instance of the {@link PdfFormat} class.
     @param filePath   The path to file.
    */
    public PdfFormat(String filePath) {
        super(filePath);
    }

    /**
     Initializes a new instance of the {@link PdfFormat} class.
     @param filePath   The path to file.
     @param loadOptions The {@link LoadOptions} instance containing format-specific load options.
    */
    public PdfFormat(String filePath, LoadOptions loadOptions) {
        super(filePath, loadOptions);
    }

    /**
     Initializes a new instance of the {@link PdfFormat} class.
     @param inputStream   The input stream.
    */
    public PdfFormat(InputStream inputStream) {
        super(inputStream);
    }

    /**
     Initializes a new instance of the {@link PdfFormat} class.
     @param inputStream   The input stream.
     @param loadOptions The {@link LoadOptions} instance containing format-specific load options.
    */
    public PdfFormat(InputStream inputStream, LoadOptions loadOptions) {
        super(inputStream, loadOptions);
    }

    /**
     Gets the type of the file format.
     @return The file type.
    */
    @Override
    public int getType() {
        return DocumentType.Pdf;
    }

    /**
     Gets the PDF version.
     @return The PDF version.
    */
    public final String getVersion() {
        // Needs loadFormat to have run first, otherwise pdfDocument is null.
        return ((Document) pdfDocument.getInstance()).getVersion();
    }

    /**
     Gets the PDF document metadata.
    */
    @Override
    public PdfMetadata getDocumentProperties() {
        return (PdfMetadata) super.getDocumentProperties();
    }

    /**
     Return a value indicating is digital signed.
    */
    @Override
    public final boolean hasDigitalSignatures() {
        if (!digitalSignaturesCache.hasValue()) {
            inspector.setDocument(pdfDocument);
            try {
                PdfInspectionResult inspectorOutput = inspector.inspect(PdfInspectorOptionsEnum.DigitalSignatures);
                // True when the inspection found at least one signature.
                digitalSignaturesCache = new ag<>(inspectorOutput.getDigitalSignatures().length > 0);
            } catch (RuntimeException e) {
                // The failure is logged and replaced with BelvoVioMetadataException; the original
                // exception is not chained.
                TraceLog.write(e.getMessage());
                throw new BelvoVioMetadataException("Could not read digital signatures");
            }
        }
        return digitalSignaturesCache.getValue();
    }

    /**
     Gets file type.
     @return The file type.
    */
    @Override
    public int getFileType() {
        return FileType.Pdf;
    }

    /**
     Gets the flag showing document protection.
     @return Protection state flag.
    */
    @Override
    public final boolean isProtected() {
        return protectedFlag;
    }
	
	private void setProtected(boolean value) {
        protectedFlag = value;
    }

    /**
     Returns a value indicating is xmp data exists.
     @return A value indicating is xmp data exists.
    */
    @Override
    public final boolean hasXmp() {
		return metadataStore.getEntry(XmpPacketWrapper.class).hasData();
    }

    /**
     Gets the xmp values.
     @return XmpEditableCollection.
    */
    @Override
    public final XmpEditableCollection getXmpValues() {
		return getSession().a(
				((XmpStoreEntry) metadataStore.getEntry(XmpPacketWrapper.class)).getEditablePackages());
    }

    @Override
    /*internal*/ boolean isSourcePreserved() {
		return false;
    }

    /**
     Gets the xmp data.
     @return The package.
    */
    @Override
    public final XmpPacketWrapper getXmpData() {
        try {
			// Failures are logged and turned into a null return instead of being thrown, so
			// callers must handle null.
			return getSession().c((XmpPacketWrapper) metadataStore.getEntry(XmpPacketWrapper.class).get());
        } catch (RuntimeException e) {
            TraceLog.write(e.getMessage());
        }
        return null;
    }

    /**
     Gets the xmp properties.
     @return Xmp properties dictionary.
    */
    @Override
    public final XmpProperties getXmpProperties() {
        try {
			// Same contract as getXmpData: a logged failure gives null.
			return getSession().a(
					((XmpStoreEntry) metadataStore.getEntry(XmpPacketWrapper.class)).getXmpProperties());
        } catch (RuntimeException e) {
            TraceLog.write(e.getMessage());
        }
        return null;
    }

    /**
     Sets the xmp data.
     @param xmp The packet.
     @return A value indicating is data succesfully set.
    */
    @Override
    public final boolean setXmpData(XmpPacketWrapper xmp) {
		iK.checkNotNull(xmp, "package", "Xmp packet could not be null");
		iK.a(isLicensed(), com.belvovio.metadata.core.LicenseMessages.couldNotUpdateXmpException());
		metadataStore.getEntry(XmpPacketWrapper.class).set(xmp);

        // Always returns true; failures surface only as exceptions.
        return true;
    }

    /**
     Removes the xmp data.
    */
    @Override
    public final void removeXmpData() {
	
		// The license is checked first. When there is no XMP, nothing is removed and the call does
		// nothing.
		if (!isLicensed())
			throw com.belvovio.metadata.core.LicenseMessages.couldNotUpdateXmpException();

		if (hasXmp())
			metadataStore.getEntry(XmpPacketWrapper.class).remove();
    }

    /**
     Gets the DublinCore document properties.
     @return The document properties.
    */
    @Override
    public final DublinCoreMetadata getDublinCore() {
        iK.a(isLicensed(), com.belvovio.metadata.core.LicenseMessages.extendedInspectionException());
        return getDublinCoreMetadata();
    }

    /**
     Removes all metadata.
    */
    @Override
    public void cleanMetadata() {
        // XMP is removed before the document properties are cleared; removeXmpData checks the
        // license again with com.belvovio.metadata.core.LicenseMessages.couldNotUpdateXmpException().
        if (!isLicensed())
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        // common metadata cleaning
        removeXmpData();
        ((PdfMetadata) loadDocumentMetadata()).clear();
    }

    /**
     Inspects the document for hidden data and return inspection result.
     @return The inspection result.
    */
    @Override
    public final PdfInspectionResult inspectDocument() {
        if (!isLicensed())
            throw com.belvovio.metadata.core.LicenseMessages.extendedInspectionException();
        inspector.setDocument(pdfDocument);
        // All runs every inspection category in one pass.
        PdfInspectionResult inspectorOutput = inspector.inspect(PdfInspectorOptionsEnum.All);
		getSession().n((short) -3);
        return inspectorOutput;
    }

    /**
     Removes hidden data from the document according to the specified options.
     @param options The remove options.
    */
    public final void removeHiddenData(PdfInspectionOptions options) {
        if (!isLicensed())
            throw com.belvovio.metadata.core.LicenseMessages.extendedInspectionException();
        iK.g(options, "options");
        inspector.setDocument(pdfDocument);

        // The options byte is forwarded as given, with no range check here.
        inspector.clean(options.getOptions());
    }
	
	@Override
	boolean isFormatValid() {
        PdfDetector pdfDocInfo = new PdfDetector();
        // When P returns false, this returns false and protectedFlag keeps its earlier value.
        if (!pdfDocInfo.detect(getSourceStream()))
            return false;
        // Protection here means the document has an open password.
        setProtected(pdfDocInfo.hasOpenPassword());
        return true;
    }

    @Override
    /*internal*/ void loadFormat() {
        // pdfDocument must be created first because the handler, PdfXmpSource, and the objects returned by
        // loadDocumentInfo and createThumbnailSource are all built from it.
        pdfDocument = new PdfDocument(getSourceStream(), getLoadOptions());
        metadataHandler = new PdfMetadataHandler(pdfDocument);
        inspector = new PdfInspector();
        metadataStore.register(new PdfXmpSource(pdfDocument));
        setFileTypeInfo(new PdfFileTypeInfo());
    }

    @Override
    /*internal*/ void onSave(p stream) {
        super.onSave(stream);
        // when saving into the source stream, write to a memory stream first, then copy it back
        if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.referenceEquals(stream, getSourceStream())) {
            MemoryStream memoryStream = new MemoryStream();
            try {
                ((Document) pdfDocument.getInstance()).save(memoryStream.toOutputStream());

                // Truncation happens only after the in-memory save succeeds, so a failed save
                // leaves the source stream intact.
                stream.setLength(0);
                LegacyHelpers.copyStream(memoryStream, stream);
            } finally {
                if (memoryStream != null)
                    memoryStream.dispose();
            }
        } else {
            pdfDocument.save(stream);
        }
    }

    @Override
    /*internal*/ Metadata[] getMetadataItems() {
        // Order of the result: base metadata, then XMP when present, then Dublin Core when not
        // null.
        ItemList result = new ItemList();
        result.addRange(super.getMetadataItems());

        // add XMP metadata
        if (hasXmp()) {
            result.add(new XmpMetadata(getXmpData()));
        }
        // add DublinCore metadata
        DublinCoreMetadata dublinMetadata = getDublinCoreMetadata();
        if (dublinMetadata != null)
            result.add(dublinMetadata);

        return (Metadata[]) result.toArrayOf(new Metadata[0]);
    }

    /*internal*/ PdfMetadata loadMetadata() {
        PdfMetadata metadata = metadataHandler.read();
        PdfMetadataProperty[] filtered =
                xiT.a(metadata.getPropertiesArray(new PdfMetadataProperty[0]), isLicensed(), new PdfMetadataProperty[0]);
		PdfMetadata result = new PdfMetadata(filtered);

		// The version property is added only for licensed use.
		if (isLicensed())
			result.assignVersion(getVersion());
		result.startTracking();

        return result;
    }

    /*internal*/ boolean b(PdfMetadata properties) {
        iK.g(properties, "properties");
        // The argument is checked before the license; the write always returns true, and failures
        // come only as exceptions.
        if (!isLicensed())
            throw com.belvovio.metadata.core.LicenseMessages.couldNotSaveException();

        metadataHandler.write(properties);
        return true;
    }

    @Override
    /*internal*/ DocumentInfoReader loadDocumentInfo() {
        return new PdfDocumentInfoReader(pdfDocument, getFileTypeInfo());
    }

    @Override
    /*internal*/ MimeTypeInfo createMimeTypeInfo() {
        return new FixedMimeType("application/pdf");
    }

    @Override
    /*internal*/ ThumbnailSource createThumbnailSource() {
        return new PdfThumbnailReader(pdfDocument);
    }

    @Override
    protected void dispose(boolean disposing) {
        // pdfDocument is released only on explicit disposal; the base class dispose always runs.
        if (disposing) {
            if (pdfDocument != null) {
                pdfDocument.dispose();
            }
        }

        super.dispose(disposing);
    }

    @Override
    boolean saveDocumentMetadata(DocumentMetadata properties) {
        // An argument that is not a PdfMetadata throws ClassCastException.
        return b((PdfMetadata) properties);
    }

    @Override
    /*internal*/ DocumentMetadata createDocumentMetadata() {
        return loadMetadata();
    }
}
