package com.belvovio.metadata.legacy;

import java.io.InputStream;

import com.belvovio.metadata.internal.c.a.ms.e.ag;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

/**
 * Represents XLS file format.
 *
 */
@Deprecated
public final class XlsFormat extends DocumentFormat implements IInspectable<XlsInspectionResult, XlsInspectionOptions>, IProtectableFormat, ISignedFormat
{
    private XlsWorkbookLoader loader;
    private com.belvovio.metadata.core.SpreadsheetFormatInfo fileInfo;
    private XlsMetadataAccess metadataAccess;
    private XlsInspector inspector;
    /**
     * The cache stays empty until hasDigitalSignatures first runs the inspection.
     */
    private ag<Boolean> digitalSignaturesCache = new ag<Boolean>();

    /**
     * Initializes a new instance of the {@link XlsFormat} class.
     *
     * @param fileName The file name.
     */
    public XlsFormat(String fileName)
    {
        super(fileName);
    }

    /**
     * Initializes a new instance of the {@link XlsFormat} class.
     *
     * @param fileName The file name.
     * @param loadOptions The document load options.
     */
    public XlsFormat(String fileName, LoadOptions loadOptions)
    {
        super(fileName, loadOptions);
    }

    /**
     * Initializes a new instance of the {@link XlsFormat} class.
     *
     * @param stream The input stream.
     */
    public XlsFormat(InputStream stream)
    {
        super(stream);
    }

    /**
     * Initializes a new instance of the {@link XlsFormat} class.
     *
     * @param stream The input stream.
     * @param loadOptions The document load options.
     */
    public XlsFormat(InputStream stream, LoadOptions loadOptions)
    {
        super(stream, loadOptions);
    }

    @Override
    public int getType()
    {
        return DocumentType.Xls;
    }

    /**
     * Gets the Microsoft Excel document metadata.
     *
     * @return The Microsoft Excel document metadata.
     */
    @Override
    public XlsMetadata getDocumentProperties()
    {
        return (XlsMetadata) super.getDocumentProperties();
    }

    /**
     * Gets a value indicating whether the document is protected.
     *
     * @return <c>true</c> if the document is protected; otherwise, <c>false</c>.
     */
    @Override
    public final boolean isProtected()
    {
        // fileInfo is assigned only in isFormatValid, so this depends on isFormatValid having run.
        return fileInfo.isEncrypted();
    }

    /**
     * Determines whether the document contains digital signatures
     *
     * @return <c>true</c> if the document contains digital signatures; otherwise, <c>false</c>.
     */
    @Override
    public final boolean hasDigitalSignatures()
    {
        // After the first call, the cached answer is returned and no further inspection runs.
        if (digitalSignaturesCache.hasValue())
            return digitalSignaturesCache.getValue();

        // The inspector is given the loader before every inspection call in this class.
        inspector.setLoader(loader);
        XlsInspectionResult result = inspector.inspect(XlsInspectorOptionsEnum.DigitalSignatures);
        // The result is true when the inspection found at least one signature.
        digitalSignaturesCache = new ag<Boolean>(result.getDigitalSignatures().length > 0);
        return digitalSignaturesCache.getValue();
    }

    @Override
    boolean isSourcePreserved()
    {
        return false;
    }

    @Override
    public void cleanMetadata()
    {
        // Nothing is changed unless the licence check passes.
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        }
        ((XlsMetadata) loadDocumentMetadata()).clearContentTypeProperties();
        ((XlsMetadata) loadDocumentMetadata()).clear();
    }

    /**
     * Adds a sequence of custom content-type document properties to the document.
     *
     * @param properties A sequence of custom content-type document properties to add to the document.
     */
    public final void addContentTypeProperties(XlsContentProperty[] properties)
    {
        // Null is checked before the licence, so a null array fails even for an unlicensed caller.
        // Elements are not checked for null here.
        iK.g(properties, "properties");
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotSaveException();
        }

        for (XlsContentProperty property : properties)
        {
            ((XlsMetadata) loadDocumentMetadata()).addContentTypeProperty(property);
        }
    }

    /**
     * Adds custom content-type document property to the document.
     *
     * @param property A custom content-type document property to add to the document.
     */
    public final void addContentTypeProperty(XlsContentProperty property)
    {
        // The single property is checked here because the array path checks only the array, not
        // its elements.
        iK.g(property, "property");
        addContentTypeProperties(new XlsContentProperty[]
        {
            property
        });
    }

    /**
     * Clears all custom content-type properties.
     *
     */
    public final void clearContentTypeProperties()
    {
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        }
        ((XlsMetadata) loadDocumentMetadata()).clearContentTypeProperties();
    }

    /**
     * Performs inspection of the document under the specified configuration.
     *
     * @return Inspection result containing inspector's findings.
     */
    @Override
    public final XlsInspectionResult inspectDocument()
    {
        // The licence is checked before the inspector touches the loader.
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.extendedInspectionException();
        }
        inspector.setLoader(loader);
        XlsInspectionResult result = inspector.inspect(XlsInspectorOptionsEnum.All);
        getSession().n((short) -3);
        return result;
    }

    /**
     * Removes hidden data under the specified configuration.
     *
     * @param options Options under which to perform inspection.
     */
    public final void removeHiddenData(XlsInspectionOptions options)
    {
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.extendedInspectionException();
        }
        // Here the licence is checked before the null check, so an unlicensed caller passing null
        // gets the licence error.
        iK.g(options, "options");
        inspector.setLoader(loader);
        try
        {
            inspector.removeHidden(options.getOptions());
        }
        catch (RuntimeException ex)
        {
            // Only the message of the original failure is kept, through this log call. The caller
            // sees a fixed message.
            TraceLog.write(ex.getMessage());
            throw new BelvoVioMetadataException("Could not remove hidden data");
        }
    }

    @Override
    boolean isFormatValid()
    {
        // The format is validated before anything else. An unrecognised file stops here with
        // InvalidFormatException.
        XlsFormatDetector formatLoader = new XlsFormatDetector();
        if (!formatLoader.detect(getSourceStream()))
        {
            throw new InvalidFormatException("Invalid xls format");
        }
        // fileInfo is built from what the format loader found. loadFormat and isProtected depend
        // on it.
        boolean encrypted = formatLoader.isEncrypted();
        // An encrypted package opened with its password has the format of the package inside.
        if (encrypted && formatLoader.getFileFormat() == 0)
        {
            formatLoader.detect(WordFormatDetector.decryptPackage(getSourceStream(), getLoadOptions()));
        }
        fileInfo = new com.belvovio.metadata.core.SpreadsheetFormatInfo(formatLoader.getLoadFormat(), formatLoader.getFileFormat(), encrypted);
        setFileTypeInfo(new XlsFileTypeInfo(fileInfo));
        return getFileTypeInfo().getFileType() != FileType.Unknown;
    }

    @Override
    void loadFormat()
    {
        // This uses fileInfo, so isFormatValid must run first.
        loader = new XlsWorkbookLoader(getSourceStream(), fileInfo, getLoadOptions());
        metadataAccess = new XlsMetadataAccess(loader);
        inspector = new XlsInspector();
    }

    @Override
    void onSave(p stream)
    {
        super.onSave(stream);
        // The stream is cut to zero length before the loader writes. Otherwise, when the new
        // content is shorter than the old, trailing old bytes would stay in the file.
        stream.setLength(0L);
        loader.save(stream);
    }

    XlsMetadata createMetadata()
    {
        XlsMetadata builtInMetadata = metadataAccess.readMetadata();
        // Built-in properties are passed through xiT.a together with the licence flag.
        XlsMetadataProperty[] properties = xiT.a(builtInMetadata.getPropertiesArray(new XlsMetadataProperty[0]), isLicensed(), new XlsMetadataProperty[0]);
        XlsMetadata result = new XlsMetadata(properties);
        // Content-type properties are copied only when licensed. An unlicensed result has none.
        if (isLicensed())
        {
            result.setContentTypeProperties(builtInMetadata.getContentTypeProperties());
        }
        result.startTracking();
        return result;
    }

    boolean applyMetadata(XlsMetadata metadata)
    {
        iK.g(metadata, "properties");
        // When this method returns, it always returns true. An unlicensed call throws instead.
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotSaveException();
        }
        metadataAccess.writeMetadata(metadata);
        return true;
    }

    @Override
    DocumentInfoReader loadDocumentInfo()
    {
        return new XlsDocumentInfoReader(loader, getFileTypeInfo());
    }

    @Override
    MimeTypeInfo createMimeTypeInfo()
    {
        return new FixedMimeType(new com.belvovio.metadata.core.SpreadsheetMimeTypeResolver(fileInfo).getMimeType());
    }

    @Override
    ThumbnailSource createThumbnailSource()
    {
        return new XlsThumbnailSource(loader);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        // The loader exists only after loadFormat ran, and it is released only on explicit
        // disposal.
        if (disposing && (loader != null))
        {
            loader.dispose();
        }
        super.dispose(disposing);
    }

    @Override
    boolean saveDocumentMetadata(DocumentMetadata metadata)
    {
        // A DocumentMetadata that is not XlsMetadata fails this cast with ClassCastException.
        return applyMetadata((XlsMetadata) metadata);
    }

    @Override
    DocumentMetadata createDocumentMetadata()
    {
        return createMetadata();
    }
}
