package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.TimeSpan;
import com.belvovio.metadata.internal.c.a.s.DocumentProperties;
import com.belvovio.metadata.internal.c.a.s.Presentation;

import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;

/**
 * <summary>Represents PPT format.</summary>
 */
@Deprecated
public final class PptFormat 
	extends DocumentFormat 
	implements IInspectable<PptInspectionResult, PptInspectionOptions>, IProtectableFormat
{
	/**
	 * These stay null until isFormatValid and loadFormat run, and isProtected, the inspection methods, loadDocumentInfo,
	 * createMimeTypeInfo and dispose all read them.
	 */
	private PptDocument pptDocument;
	private com.belvovio.metadata.core.PresentationFormatInfo formatInfo;
	private PptInspector inspector;

    public PptFormat(String filePath)
    {
        super(filePath);
    }

    public PptFormat(String filePath, LoadOptions loadOptions)
    {
        super(filePath, loadOptions);
    }

    public PptFormat(InputStream stream)
    {
        super(stream);
    }

    public PptFormat(InputStream stream, LoadOptions loadOptions)
    {
        super(stream, loadOptions);
    }

    /**
     * <summary>Gets the type of the format.</summary>
     * 
     * @return a value of type DocumentType from {@link DocumentType} enumeration.
     */
    @Override
	public int getType()
    {
        return DocumentType.Ppt;
    }

    /** 
     Gets a value indicating whether this {@link IProtectableFormat} is encrypted.
    */
    @Override
	public final boolean isProtected()
    {
        // formatInfo is only assigned in isFormatValid, so this works only on a loaded document.
        return this.formatInfo.isEncrypted();
    }

    /**
     * <summary>Gets a value indicating whether this instance determines the format by file loaded is trusted.</summary>
     * 
     * @return true if instance is trusted, otherwise false.
     */
    @Override
	boolean isSourcePreserved()
    {
        return false;
    }

    /**
     * <summary>Clears the metadata.</summary>
     */
    @Override
	public void cleanMetadata()
    {
        // check whether we has license or not
        if (!isLicensed()) 
        {
            // Throws before anything is cleared, so an unlicensed call leaves the metadata as it
            // was.
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();
        }

        ((PptMetadata) this.loadDocumentMetadata()).clear();
    }

    /**
     * <summary>Inspects the document and tries to gather hidden data.</summary>
     * 
     * @return a result of inspection of type PptInspectionResult.
     */
    @Override
	public final PptInspectionResult inspectDocument()
    {
        // check whether we has license or not
        if (!isLicensed()) 
        {
            throw com.belvovio.metadata.core.LicenseMessages.extendedInspectionException();
        }

        // This always inspects with All, whatever options exist elsewhere; only removeHiddenData
        // takes a caller's choice.
        PptInspectionResult result = this.inspector.inspect(PptInspectorOptionsEnum.All);
        this.getSession().n((short) -3);

        return result;
    }

    /**
     * <summary>Removes hidden data from document.</summary>
     * 
     * @param options a set of inspection options of type PptInspectionOptions.
     */
    public final void removeHiddenData(PptInspectionOptions options)
    {
        // The licence is checked before the argument, so an unlicensed call with null options
        // still fails on the licence.
        if (!isLicensed()) 
        {
            throw com.belvovio.metadata.core.LicenseMessages.extendedInspectionException();
        }

        iK.g(options, "options");
        try
        {
            this.inspector.clean(options.getOptions());
        }
        catch (RuntimeException ex)
        {
            // Only the message is passed on here. Callers get a BelvoVioMetadataException with a
            // fixed message, and the original exception is not attached as its cause.
            TraceLog.write(ex.getMessage());

            throw new BelvoVioMetadataException("Could not remove hidden data");
        }
    }

    /**
     * <summary>Loads document.</summary>
     */
    @Override
	boolean isFormatValid()
    {
        PptDetector formatDetector = new PptDetector();
        // Detection must pass first. On failure no field is assigned and InvalidFormatException is
        // thrown.
        if (!formatDetector.detect(this.getSourceStream()))
        {
            throw new InvalidFormatException("Invalid PowerPoint format");
        }

        boolean encrypted = formatDetector.isEncrypted();
        // An encrypted package opened with its password has the format of the package inside.
        if (encrypted && formatDetector.getLoadFormat() == 0)
        {
            formatDetector.detect(WordFormatDetector.decryptPackage(this.getSourceStream(), this.getLoadOptions()));
        }
        // formatInfo is built first because PptFileTypeInfo and PptDocument below both take it. Its encryption flag is
        // what isProtected reports later.
        this.formatInfo = new com.belvovio.metadata.core.PresentationFormatInfo(formatDetector.getLoadFormat(), encrypted);
        this.setFileTypeInfo(new PptFileTypeInfo(formatInfo));

        this.pptDocument = new PptDocument(this.getSourceStream(), this.formatInfo, this.getLoadOptions());
        return true;
    }

    /**
    Makes additional initialization after document has been loaded.
    */
    @Override
	void loadFormat()
    {
        // This depends on pptDocument from isFormatValid; if it ran earlier, the inspector would be handed
        // null.
        this.inspector = new PptInspector();
        this.inspector.setDocument(this.pptDocument);
    }

    /**
     * <summary>Saves the document into specified stream.</summary>
     * 
     * @param stream the stream which document will be saved to.
     */
    @Override
	void onSave(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
    {
        super.onSave(stream);

        // The base call runs first. The length is then reset to 0, so the document is written into
        // an emptied stream and not after bytes already in it.
        stream.setLength(0);
        this.pptDocument.save(stream);
    }

    /**
     * <summary>Creates document metadata.</summary>
     * 
     * @return a list of extracted metadata properties.
     */
    PptMetadata createMetadata()
    {
        // Built-in entries are added in the order below, and unlicensed output keeps only the
        // first five of them.
        DocumentProperties docInfo = pptDocument.getDocumentProperties();

        // build all metadata properties
        b properties = new b();
        properties.addItem("author", docInfo.getAuthor());
        properties.addItem("appversion", docInfo.getAppVersion());
        properties.addItem("applicationtemplate", docInfo.getApplicationTemplate());
        properties.addItem("category", docInfo.getCategory());
        properties.addItem("comments", docInfo.getComments());
        properties.addItem("company", docInfo.getCompany());
        properties.addItem("contentstatus", docInfo.getContentStatus());
        properties.addItem("contenttype", docInfo.getContentType());
        properties.addItem("hyperlinkbase", docInfo.getHyperlinkBase());
        properties.addItem("keywords", docInfo.getKeywords());
        properties.addItem("lastsavedby", docInfo.getLastSavedBy());
        properties.addItem("lastsavedtime", com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(docInfo.getLastSavedTime()));
        properties.addItem("manager", docInfo.getManager());
        properties.addItem("nameofapplication", docInfo.getNameOfApplication());
        properties.addItem("presentationformat", docInfo.getPresentationFormat());
        properties.addItem("revisionnumber", docInfo.getRevisionNumber());
        properties.addItem("shareddoc", docInfo.getSharedDoc());
        properties.addItem("subject", docInfo.getSubject());
        properties.addItem("title", docInfo.getTitle());
        properties.addItem("createdtime", com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(docInfo.getCreatedTime()));
        properties.addItem("lastprinted", com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(docInfo.getLastPrinted()));
        properties.addItem("totaleditingtime", TimeSpan.fromMilliseconds(docInfo.getTotalEditingTime()));

        // create library metadata list
        PptMetadata metadata = new PptMetadata();

        // make library metadata list
        int count = 0;
        KeyValuePair<String, Object> item;
        Iterator<KeyValuePair<String, Object>> iterator = properties.cFP();
        try
        {
            while (iterator.hasNext())
            {
                item = iterator.next();
                // The unlicensed cap is five entries in total. All 22 built-ins are always added
                // above, so count reaches 5 here and the custom-property loop below never runs
                // without a licence.
                if (isLicensed() || count < 5)
                {
                    metadata.addProperty(item.getKey(), item.getValue(), true);
                }
                else
                {
                    // get out of loop
                    break;
                }
                count++;
            }
        }
        finally
        {
            // The iterator is released on every exit, including the early break and any exception.
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class))
            {
                ((com.belvovio.metadata.internal.c.a.ms.e.R)iterator).dispose();
            }
        }

        // go through document custom properties
        for (int i = 0; i < docInfo.getCountOfCustomProperties() && (isLicensed() || count < 5); i++, count++)
        {
            // get property name
            String name = docInfo.getCustomPropertyName(i);

            // check if metadata already has such property
            if (metadata.readPropertyValue(name) != null)
            {
                // A name already present, built-in or custom, is skipped so the first value wins.
                // The skip still advances count through the loop update.
                continue;
            }

            // get property value
            Object value = readCustomPropertyValue(docInfo, name);

            // add metadata property to metadata list
            if (value != null)
            {
                // Null means readCustomPropertyValue could not read the type, so that property is
                // left out of the result.
                metadata.addProperty(name, value, false);
            }
        }

        metadata.startTracking();

        return metadata;
    }

    /**
     * <summary>Applies metadata for document.</summary>
     * 
     * @param metadata the properties to apply.
     */
    boolean applyMetadata(PptMetadata metadata)
    {
        // Here the argument is checked before the licence, the reverse of removeHiddenData.
        iK.g(metadata, "properties");

        // check whether we has license or not
        if (!isLicensed())
        {
            throw com.belvovio.metadata.core.LicenseMessages.couldNotSaveException();
        }

        // get document properties object
        DocumentProperties docInfo = ((Presentation)this.pptDocument.getInstance()).getDocumentProperties();

        // remove all custom properties
        docInfo.clearCustomProperties();

        // go through all metadata properties
        docInfo.setAuthor(toNonNull(metadata.getAuthor()));
        docInfo.setApplicationTemplate(toNonNull(metadata.getApplicationTemplate()));
        docInfo.setCategory(toNonNull(metadata.getCategory()));
        docInfo.setComments(toNonNull(metadata.getComments()));
        docInfo.setCompany(toNonNull(metadata.getCompany()));
        docInfo.setContentStatus(toNonNull(metadata.getContentStatus()));
        docInfo.setContentType(toNonNull(metadata.getContentType()));
        docInfo.setHyperlinkBase(toNonNull(metadata.getHyperlinkBase()));
        docInfo.setKeywords(toNonNull(metadata.getKeywords()));
        docInfo.setLastSavedBy(toNonNull(metadata.getLastSavedBy()));
        docInfo.setManager(toNonNull(metadata.getManager()));
        // Revision number, shared flag and editing time are primitives passed through unchanged.
        // The string fields are mapped from null to empty by toNonNull.
        docInfo.setRevisionNumber(metadata.getRevisionNumber());
        docInfo.setSharedDoc(metadata.getSharedDoc());
        docInfo.setSubject(toNonNull(metadata.getSubject()));
        docInfo.setTitle(toNonNull(metadata.getTitle()));
        docInfo.setCreatedTime(com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(metadata.getCreatedTimeValue()));
        docInfo.setLastPrinted(com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(metadata.getLastPrintedValue()));
        // appversion, nameofapplication, presentationformat and lastsavedtime are read in
        // createMetadata but not written back here.
        docInfo.setTotalEditingTime(metadata.getTotalEditingTime());

        // get collection of document properties with all changes
        Iterator iterator = metadata.iterator();
        try
        {
            // Custom properties were cleared above, so any custom name missing from metadata is
            // gone from the document after this loop.
            while (iterator.hasNext())
            {
                MetadataProperty item = (MetadataProperty) iterator.next();

                // skip built in properties according to request
                if (metadata.isBuiltIn(item.getName()))
                {
                    // Built-ins were already written above and must not be added again as custom
                    // properties.
                    continue;
                }

                // get property value
                PropertyValue value = item.getValue();
                if (value == null)
                {
                    // A null value becomes an empty string, takes the default branch and is stored
                    // as an empty string property.
                    value = new PropertyValue(StringHelper.Empty);
                }

                // find such property
                switch (value.getType())
                {
                    case MetadataPropertyType.Integer:
                        IntegerValue intHolder = value.asInt();
                        // An empty typed holder writes nothing, and because of the earlier clear
                        // the property ends up removed. The same holds for the double, date and
                        // boolean cases.
                        if (intHolder.hasValue())
                        {
                            docInfo.setCustomPropertyValue(item.getName(), intHolder.getValue());
                        }
                        break;
                    case MetadataPropertyType.Double:
                        DoubleValue dblHolder = value.asDouble();
                        if (dblHolder.hasValue())
                        {
                            docInfo.setCustomPropertyValue(item.getName(), dblHolder.getValue());
                        }
                        break;
                    case MetadataPropertyType.DateTime:
                        DateValue dateHolder = value.asDateTime();
                        if (dateHolder.hasValue())
                        {
                            docInfo.setCustomPropertyValue(item.getName(), dateHolder.getValue());
                        }
                        break;
                    case MetadataPropertyType.Boolean:
                        BooleanValue boolHolder = value.asBool();
                        if (boolHolder.hasValue())
                        {
                            docInfo.setCustomPropertyValue(item.getName(), boolHolder.getValue());
                        }
                        break;
                    case MetadataPropertyType.String:
                    // Type 1 and any type not listed above are written through the string path.
                    default:
                        docInfo.setCustomPropertyValue(item.getName(), value.toStringOrNull());
                        break;
                }
            }
        }
        finally
        {
            // This releases the iterator on every exit, as in createMetadata.
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class))
            {
                ((com.belvovio.metadata.internal.c.a.ms.e.R)iterator).dispose();
            }
        }

        // all the properties have been successfully updated
        return true;
    }

    /**
     * <summary>Gets objects kit appropriate for specified document.</summary>
     * 
     * @return a DocumentKit instance.
     */
    @Override
	DocumentInfoReader loadDocumentInfo()
    {
        return new PptDocumentInfoReader(this.pptDocument, this.getFileTypeInfo());
    }

    /**
     * <summary>Gets thumbnails generator creator for specified document.</summary>
     * 
     * @return a IThumbnailGeneratorCreator instance.
     */
    @Override
	ThumbnailSource createThumbnailSource()
    {
        // No thumbnail generator is offered for this format, so callers must handle null.
        return null;
    }

    /**
     * <summary>Gets the metadata packager.</summary>
     * 
     * @return a IMetadataPackager instance.
     */
    @Override
	MimeTypeInfo createMimeTypeInfo()
    {
        return new FixedMimeType(this.formatInfo.getMimeType());
    }

    /**
     * <summary>Read a document property in object format.</summary>
     * <param name="documentInfo">The document information object.</param>
     * <param name="propertyName">The property name string.</param>
     * 
     * @return an object that represents document property.
     */
    private Object readCustomPropertyValue(DocumentProperties documentInfo, String propertyName)
    {
        iK.checkNotNullOrEmpty(propertyName, "propertyName");

        Object value = documentInfo.get_Item(propertyName);

        // Each branch checks the runtime type of the stored value and reads it back through a
        // one-element out-array.
        if (com.belvovio.metadata.internal.c.a.ms.c.c.is(value, String.class))
        {
            String[] outval = new String[] { null };
            documentInfo.getCustomPropertyValue(propertyName, outval);
            return outval[0];
        }
        else if (com.belvovio.metadata.internal.c.a.ms.c.c.is(value, Integer.class))
        {
            int[] outval = new int[] { 0 };
            documentInfo.getCustomPropertyValue(propertyName, outval);
            return outval[0];
        }
        else if (com.belvovio.metadata.internal.c.a.ms.c.c.is(value, Double.class))
        {
            double[] outval = new double[] { 0L };
            documentInfo.getCustomPropertyValue(propertyName, outval);
            return outval[0];
        }
        else if (com.belvovio.metadata.internal.c.a.ms.c.c.is(value, Float.class))
        {
            float[] outval = new float[] { 0 };
            documentInfo.getCustomPropertyValue(propertyName, outval);
            // Floats are widened, so callers only ever receive Double for float-valued properties.
            return (double)outval[0];
        }
        else if (com.belvovio.metadata.internal.c.a.ms.c.c.is(value, Boolean.class))
        {
            boolean[] outval = new boolean[] { false };
            documentInfo.getCustomPropertyValue(propertyName, outval);
            return outval[0];
        }
        else
        {
            // Any other type is tried as a date. If that read throws, null is returned and
            // createMetadata drops the property.
            try
            {
                Date[] date = new Date[] { new Date() };
                documentInfo.getCustomPropertyValue(propertyName, date);
                return date[0];
            }
            catch (Exception e)
            {
                return null;
            }
        }
    }

    /**
     * <summary>Releases the unmanaged resources used by this document and optionally releases the managed resources.</summary>
     * <param name="disposing">Indicates whether to release the managed resources.</param>
     */
    @Override
	protected void dispose(boolean disposing)
    {
        if (disposing)
        {
            // This is null when the document never loaded.
            if (this.pptDocument != null)
            {
                this.pptDocument.dispose();
            }
        }
        // The base dispose runs for both values of disposing, after the document has been
        // released.
        super.dispose(disposing);
    }

    // returns an empty string in place of null
    private String toNonNull(String str)
    {
        String outString = str;
		if (outString == null)
        {
            outString = StringHelper.Empty;
        }
        return outString;
    }

    /**
     * <summary>Applies the metadata for document.</summary>
     * <param name="metadata">The metadata.</param>
     * 
     * @return true if metadata was successfully applied, otherwise false.
     */
    @Override
    boolean saveDocumentMetadata(DocumentMetadata metadata)
    {
        // This throws ClassCastException for metadata that is not a PptMetadata.
        return applyMetadata((PptMetadata)metadata);
    }

    /**
     * <summary>Generates the metadata for document.</summary>
     * 
     * @return extracted metadata.
     */
    @Override
    DocumentMetadata createDocumentMetadata()
    {
        return this.createMetadata();
    }
}
