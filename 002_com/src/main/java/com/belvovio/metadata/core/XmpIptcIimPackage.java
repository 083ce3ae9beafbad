package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.support.ms.lang.StringIndexMap;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.Tags;

import java.util.Date;

/**
 * Represents the IPTC-IIM namespace.
 */
public final class XmpIptcIimPackage extends XmpPackage {
    /**
     * Positions 0 to 4 are the plain-text names and positions 5 to 9 are the encoded-text names.
     * The switch in set depends on this split, so new entries must keep both groups contiguous and
     * the case labels must be updated with them.
     */
    private static final StringIndexMap iimPropertyNames = new StringIndexMap(
            // Plain texts
            "Iptc4xmpIIM:IIM1-000",
            "Iptc4xmpIIM:IIM1-020",
            "Iptc4xmpIIM:IIM1-022",
            "Iptc4xmpIIM:IIM1-060",
            "Iptc4xmpIIM:IIM2-010",
            // Encoded texts
            "Iptc4xmpIIM:IIM1-070",
            "Iptc4xmpIIM:IIM2-030",
            "Iptc4xmpIIM:IIM2-037",
            "Iptc4xmpIIM:IIM2-047",
            "Iptc4xmpIIM:IIM2-062"
    );

    /**
     * Binds the package to the "Iptc4xmpIIM" prefix and its namespace URI.
     */
    public XmpIptcIimPackage() {
        super("Iptc4xmpIIM", "http://iptc.org/std/Iptc4xmpIIM/1.0/xmlns/");
    }

    /**
     * Gets the IIM model version.
     */
    public final Integer getModelVersion() {
        // Returns null rather than zero when the value is absent, because the result is boxed.
        return getInteger(IptcIimNames.MODEL_VERSION);
    }

    /**
     * Sets the IIM model version.
     */
    public final void setModelVersion(Integer value) {
        // Integers go through setValue; only string values are routed by the switch in set.
        setValue(IptcIimNames.MODEL_VERSION, value);
    }

    /**
     * Gets the destination.
     */
    public final String[] getDestination() {
        // Reads the property as an array of strings.
        return getArray(IptcIimNames.DESTINATION, String.class);
    }

    /**
     * Sets the destination.
     */
    public final void setDestination(String[] value) {
        // Written as an unordered array.
        setArray(IptcIimNames.DESTINATION, value, XmpArrayType.Unordered);
    }

    /**
     * Gets the file format.
     */
    public final Integer getFileFormat() {
        // Returns null when the value is absent.
        return getInteger(IptcIimNames.FILE_FORMAT);
    }

    /**
     * Sets the file format.
     */
    public final void setFileFormat(Integer value) {
        // Stored through setValue rather than the string overload of set.
        setValue(IptcIimNames.FILE_FORMAT, value);
    }

    /**
     * Gets the file format version.
     */
    public final Integer getFileFormatVersion() {
        // Returns null when the value is absent.
        return getInteger(IptcIimNames.FILE_FORMAT_VERSION);
    }

    /**
     * Sets the file format version.
     */
    public final void setFileFormatVersion(Integer value) {
        // Stored through setValue.
        setValue(IptcIimNames.FILE_FORMAT_VERSION, value);
    }

    /**
     * Gets the service identifier.
     */
    public final String getServiceIdentifier() {
        return getText(IptcIimNames.SERVICE_IDENTIFIER);
    }

    /**
     * Sets the service identifier.
     */
    public final void setServiceIdentifier(String value) {
        set(IptcIimNames.SERVICE_IDENTIFIER, value);
    }

    /**
     * Gets the envelope number.
     */
    public final String getEnvelopeNumber() {
        return getText(IptcIimNames.ENVELOPE_NUMBER);
    }

    /**
     * Sets the envelope number.
     */
    public final void setEnvelopeNumber(String value) {
        set(IptcIimNames.ENVELOPE_NUMBER, value);
    }

    /**
     * Gets the product identifiers.
     */
    public final String[] getProductIDs() {
        // Reads the property as an array of strings.
        return getArray(IptcIimNames.PRODUCT_IDS, String.class);
    }

    /**
     * Sets the product identifiers.
     */
    public final void setProductIDs(String[] value) {
        // Written as an unordered array.
        setArray(IptcIimNames.PRODUCT_IDS, value, XmpArrayType.Unordered);
    }

    /**
     * Gets the envelope priority.
     */
    public final Integer getEnvelopePriority() {
        // Returns null when the value is absent.
        return getInteger(IptcIimNames.ENVELOPE_PRIORITY);
    }

    /**
     * Sets the envelope priority.
     */
    public final void setEnvelopePriority(Integer value) {
        // Stored through setValue.
        setValue(IptcIimNames.ENVELOPE_PRIORITY, value);
    }

    /**
     * Gets the date sent.
     */
    public final Date getDateSent() {
        // Returns null when the date is absent.
        return getDate(IptcIimNames.DATE_SENT);
    }

    /**
     * Sets the date sent.
     */
    public final void setDateSent(Date value) {
        // Dates here go through setValue with no explicit format, unlike setIptcLastEdited in the
        // extension package.
        setValue(IptcIimNames.DATE_SENT, value);
    }

    /**
     * Gets the unique name of object.
     */
    public final String getUniqueNameOfObject() {
        // Read as plain text.
        return getText(IptcIimNames.UNIQUE_NAME_OF_OBJECT);
    }

    /**
     * Sets unique name of object.
     */
    public final void setUniqueNameOfObject(String value) {
        set(IptcIimNames.UNIQUE_NAME_OF_OBJECT, value);
    }

    /**
     * Gets the object type reference.
     */
    public final String getObjectTypeReference() {
        // Read as plain text.
        return getText(IptcIimNames.OBJECT_TYPE_REFERENCE);
    }

    /**
     * Sets the object type reference.
     */
    public final void setObjectTypeReference(String value) {
        set(IptcIimNames.OBJECT_TYPE_REFERENCE, value);
    }

    /**
     * Gets the edit status.
     */
    public final String getEditStatus() {
        // Read as plain text.
        return getText(IptcIimNames.EDIT_STATUS);
    }

    /**
     * Sets the edit status.
     */
    public final void setEditStatus(String value) {
        set(IptcIimNames.EDIT_STATUS, value);
    }

    /**
     * Gets the value of a code indicating the editorial urgency of the content.
     */
    public final Integer getUrgency() {
        // Returns null when the value is absent.
        return getInteger(IptcIimNames.URGENCY);
    }

    /**
     * Sets the value of a code indicating the editorial urgency of the content.
     */
    public final void setUrgency(Integer value) {
        // Stored through setValue.
        setValue(IptcIimNames.URGENCY, value);
    }

    /**
     * Gets the category.
     */
    public final String getCategory() {
        // Read as plain text.
        return getText(IptcIimNames.CATEGORY);
    }

    /**
     * Sets the category.
     */
    public final void setCategory(String value) {
        set(IptcIimNames.CATEGORY, value);
    }

    /**
     * Gets the supplemental categories.
     */
    public final String[] getSupplementalCategories() {
        // Reads the property as an array of strings.
        return getArray(IptcIimNames.SUPPLEMENTAL_CATEGORIES, String.class);
    }

    /**
     * Sets the supplemental categories.
     */
    public final void setSupplementalCategories(String[] value) {
        // Written as an unordered array, matching its descriptor.
        setArray(IptcIimNames.SUPPLEMENTAL_CATEGORIES, value, XmpArrayType.Unordered);
    }

    /**
     * Gets the "fixture identifier".
     */
    public final String getFixtureIdentifier() {
        // Read as plain text.
        return getText(IptcIimNames.FIXTURE_IDENTIFIER);
    }

    /**
     * Sets the "fixture identifier".
     */
    public final void setFixtureIdentifier(String value) {
        set(IptcIimNames.FIXTURE_IDENTIFIER, value);
    }

    /**
     * Gets the "content location code".
     */
    public final String[] getContentLocationCodes() {
        // Reads the property as an array of strings.
        return getArray(IptcIimNames.CONTENT_LOCATION_CODES, String.class);
    }

    /**
     * Sets the "content location code".
     */
    public final void setContentLocationCodes(String[] value) {
        // Written as an unordered array, matching its descriptor.
        setArray(IptcIimNames.CONTENT_LOCATION_CODES, value, XmpArrayType.Unordered);
    }

    /**
     * Gets the "content location name".
     */
    public final String[] getContentLocationNames() {
        // Reads the property as an array of strings.
        return getArray(IptcIimNames.CONTENT_LOCATION_NAMES, String.class);
    }

    /**
     * Sets the "content location name".
     */
    public final void setContentLocationNames(String[] value) {
        // Written as an unordered array, matching its descriptor.
        setArray(IptcIimNames.CONTENT_LOCATION_NAMES, value, XmpArrayType.Unordered);
    }

    /**
     * Gets the release date.
     */
    public final Date getReleaseDate() {
        // Returns null when the date is absent.
        return getDate(IptcIimNames.RELEASE_DATE);
    }

    /**
     * Sets the release date.
     */
    public final void setReleaseDate(Date value) {
        // Stored through setValue.
        setValue(IptcIimNames.RELEASE_DATE, value);
    }

    /**
     * Gets the external expiration date.
     */
    public final Date getExpirationDate() {
        // Returns null when the date is absent.
        return getDate(IptcIimNames.EXPIRATION_DATE);
    }

    /**
     * Sets the external expiration date.
     */
    public final void setExpirationDate(Date value) {
        // Stored through setValue.
        setValue(IptcIimNames.EXPIRATION_DATE, value);
    }

    /**
     * Gets the action advised.
     */
    public final String getActionAdvised() {
        // Read as plain text.
        return getText(IptcIimNames.ACTION_ADVISED);
    }

    /**
     * Sets the action advised.
     */
    public final void setActionAdvised(String value) {
        set(IptcIimNames.ACTION_ADVISED, value);
    }

    /**
     * Gets the reference service.
     */
    public final String getReferenceService() {
        // Read as plain text.
        return getText(IptcIimNames.REFERENCE_SERVICE);
    }

    /**
     * Sets the reference service.
     */
    public final void setReferenceService(String value) {
        set(IptcIimNames.REFERENCE_SERVICE, value);
    }

    /**
     * Gets the reference date.
     */
    public final Date getReferenceDate() {
        // Returns null when the date is absent.
        return getDate(IptcIimNames.REFERENCE_DATE);
    }

    /**
     * Sets the reference date.
     */
    public final void setReferenceDate(Date value) {
        // Stored through setValue.
        setValue(IptcIimNames.REFERENCE_DATE, value);
    }

    /**
     * Gets the reference number.
     */
    public final String getReferenceNumber() {
        // Read as plain text.
        return getText(IptcIimNames.REFERENCE_NUMBER);
    }

    /**
     * Sets the reference number.
     */
    public final void setReferenceNumber(String value) {
        set(IptcIimNames.REFERENCE_NUMBER, value);
    }

    /**
     * Gets the digital creation date.
     */
    public final Date getDigitalCreationDate() {
        // Returns null when the date is absent.
        return getDate(IptcIimNames.DIGITAL_CREATION_DATE);
    }

    /**
     * Sets the digital creation date.
     */
    public final void setDigitalCreationDate(Date value) {
        // Stored through setValue.
        setValue(IptcIimNames.DIGITAL_CREATION_DATE, value);
    }

    /**
     * Gets the originating program used to create the digital image.
     */
    public final String getOriginatingProgram() {
        // Read as plain text.
        return getText(IptcIimNames.ORIGINATING_PROGRAM);
    }

    /**
     * Sets the originating program used to create the digital image.
     */
    public final void setOriginatingProgram(String value) {
        set(IptcIimNames.ORIGINATING_PROGRAM, value);
    }

    /**
     * Gets version of the program used to create the digital image.
     */
    public final String getProgramVersion() {
        // Read as plain text.
        return getText(IptcIimNames.PROGRAM_VERSION);
    }

    /**
     * Sets version of the program used to create the digital image.
     */
    public final void setProgramVersion(String value) {
        set(IptcIimNames.PROGRAM_VERSION, value);
    }

    /**
     * Gets the image type.
     */
    public final String getImageType() {
        // Read as plain text.
        return getText(IptcIimNames.IMAGE_TYPE);
    }

    /**
     * Sets the image type.
     */
    public final void setImageType(String value) {
        set(IptcIimNames.IMAGE_TYPE, value);
    }

    /**
     * Gets the image orientation.
     */
    public final String getImageOrientation() {
        // Read as plain text.
        return getText(IptcIimNames.IMAGE_ORIENTATION);
    }

    /**
     * Sets the image orientation.
     */
    public final void setImageOrientation(String value) {
        set(IptcIimNames.IMAGE_ORIENTATION, value);
    }

    /**
     * Gets the Language Identifier of language in Iptc Text Fields of the provided (Photo)Metadata.
     */
    public final String getLanguageIdentifier() {
        // Read as plain text.
        return getText(IptcIimNames.LANGUAGE_IDENTIFIER);
    }

    /**
     * Sets the Language Identifier of language in Iptc Text Fields of the provided (Photo)Metadata.
     */
    public final void setLanguageIdentifier(String value) {
        set(IptcIimNames.LANGUAGE_IDENTIFIER, value);
    }

    /**
     * Chooses the storage rule for a string by its position in iimPropertyNames. For example,
     * "Iptc4xmpIIM:IIM2-010" is at index 4 and is stored as plain text, while
     * "Iptc4xmpIIM:IIM2-030" is at index 6 and is stored encoded.
     */
    @Override
    public void set(String name, String value) {
        switch (iimPropertyNames.indexOf(name)) {
            // Indices 0 to 4 are the "Plain texts" group in iimPropertyNames.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                setPlain(name, value);
                break;

            // Indices 5 to 9 are the "Encoded texts" group.
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                setEncoded(name, value);
                break;

            // Any name not in the map, including names from other namespaces, uses the base rule.
            default:
                super.set(name, value);
                break;
        }
    }

    /**
     * Only the properties listed here are described and tagged. The rest are still reachable
     * through their accessors.
     */
    @Override
    Iterable<PropertyDescriptor> buildPropertyDescriptors() {
        return new l<PropertyDescriptor>() {{
            add(PropertyDescriptors.create(IptcIimNames.CATEGORY, c.getTypeInfo(XmpText.class),
                            PropertyAccessLevels.Full,
                            Tags.getContent().getSubject()));
            add(PropertyDescriptors.create(IptcIimNames.SUPPLEMENTAL_CATEGORIES, c.getTypeInfo(XmpText.class),
                    XmpArrayType.Unordered,
                    PropertyAccessLevels.Full,
                    Tags.getContent().getSubject()));
            // Date descriptors use XmpDate as the item type, while the setters store Date objects
            // through setValue.
            add(PropertyDescriptors.create(IptcIimNames.RELEASE_DATE, c.getTypeInfo(XmpDate.class),
                    PropertyAccessLevels.Full,
                    Tags.getTime().getPublished()));
            add(PropertyDescriptors.create(IptcIimNames.EXPIRATION_DATE, c.getTypeInfo(XmpDate.class),
                    PropertyAccessLevels.Full,
                    Tags.getTime().getExpired()));
            add(PropertyDescriptors.create(IptcIimNames.DIGITAL_CREATION_DATE, c.getTypeInfo(XmpDate.class),
                    PropertyAccessLevels.Full,
                    Tags.getTime().getCreated()));
            add(PropertyDescriptors.create(IptcIimNames.ORIGINATING_PROGRAM, c.getTypeInfo(XmpText.class),
                    PropertyAccessLevels.Full,
                    Tags.getTool().getSoftware()));
            add(PropertyDescriptors.create(IptcIimNames.PROGRAM_VERSION, c.getTypeInfo(XmpText.class),
                    PropertyAccessLevels.Full,
                    Tags.getTool().getSoftwareVersion()));
            add(PropertyDescriptors.create(IptcIimNames.LANGUAGE_IDENTIFIER, c.getTypeInfo(XmpText.class),
                    PropertyAccessLevels.Full,
                    Tags.getContent().getLanguage()));
            // Location names and codes share the same location tag.
            add(PropertyDescriptors.create(IptcIimNames.CONTENT_LOCATION_NAMES, c.getTypeInfo(XmpText.class),
                    XmpArrayType.Unordered,
                    PropertyAccessLevels.Full,
                    Tags.getPropertyType().getLocation()));
            add(PropertyDescriptors.create(IptcIimNames.CONTENT_LOCATION_CODES, c.getTypeInfo(XmpText.class),
                    XmpArrayType.Unordered,
                    PropertyAccessLevels.Full,
                    Tags.getPropertyType().getLocation()));
        }};
    }
}
