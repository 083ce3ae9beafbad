package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.d.CustomPropCollection;
import com.belvovio.metadata.internal.c.a.d.Diagram;
import com.belvovio.metadata.internal.c.a.d.DocumentProperties;
import com.belvovio.metadata.internal.c.a.d.CustomProp;
import com.belvovio.metadata.internal.c.a.d.DateTimeValue;
import com.belvovio.metadata.internal.c.a.d.PropType;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.D;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.DateTime;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.io.InputStream;
import java.util.Iterator;

/**
 * WARNING! THIS CLASS IS PART OF LEGACY API AND IS DEPRECATED!
 * Metadata processing and manipulating class for Visio documents.
 */
@Deprecated
public final class VisioFormat extends DocumentFormat {

    /**
     * Null until jYN succeeds; dispose checks for that.
     */
    private VisioDocument document;

    /**
     * Initializes a new instance of the {@link VisioFormat} class.
     * @param filePath Path to document.
     */
    public VisioFormat(String filePath) {
        super(filePath);
    }

    /**
     * Initializes a new instance of the {@link VisioFormat} class.
     * @param stream Stream for document data.
     */
    public VisioFormat(InputStream stream) {
        super(stream);
    }

    /**
     * Returns the type of format.  Read-only.
     */
    public int getType() {
        return DocumentType.Visio;
    }

    boolean isSourcePreserved() { return false; }

    /**
     * Removes all metadata properties from document.
     */
    public void cleanMetadata() {
        // Requires a license. Unlicensed callers get the exception from com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException(), and nothing is
        // cleared.
        if (!isLicensed())
            throw com.belvovio.metadata.core.LicenseMessages.couldNotRemoveException();

        ((VisioMetadata) loadDocumentMetadata()).clear();
    }

    /**
     * The format check runs before the document is built. A stream the detector rejects throws
     * InvalidFormatException and leaves document null. The detector's getFileType() result is passed both
     * to VisioFileTypeInfo and to the VisioDocument document.
     */
    boolean isFormatValid() {
        // Detect file format using common container detector
        VisioContainerDetector containerDetector = new VisioContainerDetector();
        if (!containerDetector.detect(getSourceStream()))
            throw new InvalidFormatException("Invalid Visio format");
        setFileTypeInfo(new VisioFileTypeInfo(containerDetector.getFileType()));

        document = new VisioDocument(getSourceStream(), containerDetector.getFileType());
        return true;
    }

    /**
     * Core properties are read first, then custom ones. Without a license, at most five properties
     * are taken.
     */
    VisioMetadata buildMetadata() {
        DocumentProperties coreProperties =
                ((Diagram) document.getInstance()).getDocumentProperties();
        CustomPropCollection customProperties =
                ((Diagram) document.getInstance()).getDocumentProperties().getCustomProps();
        VisioMetadata metadata = new VisioMetadata();

        byte[] previewPicture = coreProperties.getPreviewPicture();

        // Entries are added even when their value is null. Only the four time values below are
        // skipped when absent.
        b<String, Object> namedProperties = new b<String, Object>();
        namedProperties.addItem("AlternateNames", coreProperties.getAlternateNames());
        namedProperties.addItem("BuildNumberCreated", coreProperties.getBuildNumberCreated());
        namedProperties.addItem("BuildNumberEdited", coreProperties.getBuildNumberEdited());
        namedProperties.addItem("Category", coreProperties.getCategory());
        namedProperties.addItem("Company", coreProperties.getCompany());
        namedProperties.addItem("Creator", coreProperties.getCreator());
        namedProperties.addItem("Desc", coreProperties.getDesc());
        namedProperties.addItem("Hyperlinkbase", coreProperties.getHyperlinkBase());
        namedProperties.addItem("Keywords", coreProperties.getKeywords());
        namedProperties.addItem("Language", coreProperties.getLanguage());
        namedProperties.addItem("Manager", coreProperties.getManager());
        namedProperties.addItem("PreviewPicture", previewPicture);
        namedProperties.addItem("Subject", coreProperties.getSubject());
        namedProperties.addItem("Template", coreProperties.getTemplate());

        if (coreProperties.getTimeCreated() != null)
            namedProperties.addItem("TimeCreated",
                    coreProperties.getTimeCreated().toDate());
        if (coreProperties.getTimeEdited() != null)
            namedProperties.addItem("TimeEdited",
                    coreProperties.getTimeEdited().toDate());
        if (coreProperties.getTimePrinted() != null)
                namedProperties.addItem("TimePrinted",
                        coreProperties.getTimePrinted().toDate());
        if (coreProperties.getTimeSaved() != null)
                namedProperties.addItem("TimeSaved",
                        coreProperties.getTimeSaved().toDate());
        namedProperties.addItem("Title", coreProperties.getTitle());

        // This counter is shared by both loops, but only the core loop increments it. Once the
        // core loop stops at five without a license, no custom properties are read.
        int propertyCount = 0;
        Iterator iterator = namedProperties.cFP();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, Object> item = (KeyValuePair<String, Object>) iterator.next();
                metadata.addProperty(item.getKey(), item.getValue(), true);

                // unlicensed mode reads only the first five properties
                if (!isLicensed() && ++propertyCount >= 5)
                    break;
            }
        } finally {
            // Disposed even if adding a property throws.
            if (c.is(iterator, R.class))
                ((R) iterator).dispose();
        }

        for (int i = 0; i < customProperties.getCount() && (isLicensed() || propertyCount < 5); i++) {
            CustomProp property = customProperties.get(i);

            // Property type codes are 0 string, 1 boolean, 2 date and 3 number. A date with no
            // value is skipped. Any other code adds nothing and is only passed to TraceLog.write with the
            // type name.
            switch (property.getPropType()) {
                case 0:
                    metadata.add(property.getName(), property.getValue().getValueString());
                    break;
                case 1:
                    metadata.add(property.getName(), property.getValue().getValueBool());
                    break;
                case 2:
                    if (property.getValue().getValueDate() != null)
                        metadata.addPropertyByKey(property.getName(), property.getValue().getValueDate().toDate());
                    break;
                case 3:
                    metadata.add(property.getName(), property.getValue().getValueNumber());
                    break;
                default:
                    TraceLog.write(StringHelper.concat(new String[]{"Property type is not processed",
                            D.getName(PropType.class, property.getPropType())}));
            }
        }

        metadata.startTracking();

        return metadata;
    }

    /**
     * Updates the metadata and documents content with specified properties.
     */
    boolean updateMetadata(VisioMetadata properties) {
        iK.g(properties, "properties");

        // The license check comes before any change to the document.
        if (!isLicensed())
            throw com.belvovio.metadata.core.LicenseMessages.couldNotSaveException();

        // Any RuntimeException while applying is passed to TraceLog.write and rethrown as
        // BelvoVioMetadataException. Properties set before the failure stay set.
        try {
            applyMetadata(properties);
            return true;
        } catch (RuntimeException exc) {
            TraceLog.write(exc.getMessage());
            throw new BelvoVioMetadataException("Could not update metadata properties");
        }
    }

    DocumentInfoReader loadDocumentInfo() {
        return new VisioDocumentInfoReader(document, getFileTypeInfo());
    }

    MimeTypeInfo createMimeTypeInfo() {
        return new FixedMimeType("application/vnd.visio");
    }

    ThumbnailSource createThumbnailSource() {
        return null;
    }

    /**
     * Order matters: super.d runs first, then the length is set to 0 and document.e writes. The
     * output therefore holds only what document.e wrote.
     */
    void onSave(p outputStream) {
        super.onSave(outputStream);

        outputStream.setLength(0);
        document.save(outputStream);
    }

    /**
     * document is null if jYN never ran, hence the check.
     */
    protected void dispose(boolean disposing) {
        if (disposing && document != null)
            document.dispose();

        super.dispose(disposing);
    }

    /**
     * Core string setters never receive null; a missing value is written as StringHelper.Empty.
     */
    private String nullToEmpty(String value) {
        return value == null ? StringHelper.Empty : value;
    }

    private DateTime asDate(DateTime value) {
        return value;
    }

    /**
     * Overwrites every core property, so one missing from properties is blanked rather than kept.
     * The preview picture is passed without null substitution.
     */
    private void applyMetadata(VisioMetadata properties) {
        DocumentProperties coreProperties = ((Diagram) document.getInstance()).getDocumentProperties();
        CustomPropCollection customProperties = ((Diagram) document.getInstance()).getDocumentProperties().getCustomProps();
        coreProperties.setCategory(nullToEmpty(properties.getCategory()));
        coreProperties.setCompany(nullToEmpty(properties.getCompany()));
        coreProperties.setCreator(nullToEmpty(properties.getCreator()));
        coreProperties.setHyperlinkBase(nullToEmpty(properties.getHyperlinkBase()));
        coreProperties.setManager(nullToEmpty(properties.getManager()));
        coreProperties.setPreviewPicture(properties.getPreviewPicture());
        coreProperties.setSubject(nullToEmpty(properties.getSubject()));
        coreProperties.setTemplate(nullToEmpty(properties.getTemplate()));
        coreProperties.setTitle(nullToEmpty(properties.getTitle()));
        coreProperties.setBuildNumberCreated(nullToEmpty(properties.getBuildNumberCreated()));
        coreProperties.setBuildNumberEdited(nullToEmpty(properties.getBuildNumberEdited()));
        coreProperties.setDesc(nullToEmpty(properties.getDescription()));
        coreProperties.setKeywords(nullToEmpty(properties.getKeywords()));
        coreProperties.setTimeCreated(new DateTimeValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(asDate(properties.getTimeCreatedValue()))));
        coreProperties.setTimeEdited(new DateTimeValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(asDate(properties.getTimeEditedValue()))));
        coreProperties.setTimePrinted(new DateTimeValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(asDate(properties.getTimePrintedValue()))));
        coreProperties.setTimeSaved(new DateTimeValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(asDate(properties.getTimeSavedValue()))));
        coreProperties.setLanguage(nullToEmpty(properties.getLanguage()));
        coreProperties.setAlternateNames(nullToEmpty(properties.getAlternateNames()));

        String[] keys = properties.getCustomKeys();
        // Cleared first, so custom properties absent from properties.jZj() are removed from the
        // document.
        customProperties.clear();
        for (String key : keys) {
            MetadataProperty item = properties.readByStringKey(key);
            // Entries with a null value are skipped entirely.
            if (item.getValue() != null)
            {
                CustomProp prop = new CustomProp();
                prop.setValue(new com.belvovio.metadata.internal.c.a.d.CustomPropValue());
                prop.setName(item.getName());
                // Value type codes 1, 2, 3 and 7 map to Visio types 0, 1, 2 and 3. A boolean, date
                // or number without a value, or any other code, still adds the property, with type
                // and value left as a new CustomProp has them.
                switch (item.getValue().getType())  {
                    case 1:
                        prop.setPropType(0);
                        prop.getValue().setValueString(item.getValue().toString());
                        break;
                    case 2:
                        BooleanValue boolValue = item.getValue().asBool();
                        if (boolValue != null && boolValue.hasValue()) {
                            prop.setPropType(1);
                            prop.getValue().setValueBool(boolValue.getValue());
                        }
                        break;
                    case 3:
                        DateValue dateValue = item.getValue().asDateTime();
                        if (dateValue != null) {
                            prop.setPropType(2);
                            prop.getValue().setValueDate(new DateTimeValue(dateValue.getValue()));
                        }
                        break;
                    case 7:
                        DoubleValue numberValue = item.getValue().asDouble();
                        if (numberValue != null && numberValue.hasValue()) {
                            prop.setPropType(3);
                            prop.getValue().setValueNumber(numberValue.getValue());
                        }
                        break;
                }
                customProperties.add(prop);
            }
        }
    }

    /**
     * Saves the metadata and documents content with specified properties.
     * @param properties Visio metadata properties.
     * @return Returns true, if performed successfully.
     */
    boolean saveDocumentMetadata(DocumentMetadata properties) {
        return updateMetadata((VisioMetadata) properties);
    }

    DocumentMetadata createDocumentMetadata() {
        return buildMetadata();
    }
}
