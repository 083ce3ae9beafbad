package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.support.ms.lang.StringIndexMap;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.Tags;

import java.util.Date;

/**
 * Represents the IPTC Extension Data Model.
 */
public final class XmpIptcExtensionPackage extends XmpPackage {
    /**
     * Names that need their own storage rule in the overrides of set below. The switch cases there
     * go by position in this list, so reordering or inserting entries changes which rule each name
     * gets.
     */
    private static final StringIndexMap extensionPropertyNames = new StringIndexMap(
            "Iptc4xmpExt:MaxAvailHeight",
            "Iptc4xmpExt:MaxAvailWidth",
            "Iptc4xmpExt:IptcLastEdited",
            "Iptc4xmpExt:ModelAge");

    /**
     * Binds the package to the "Iptc4xmpExt" prefix and its namespace URI; every property name
     * used here carries that prefix.
     */
    public XmpIptcExtensionPackage() {
        super("Iptc4xmpExt", "http://iptc.org/std/Iptc4xmpExt/2008-02-29/");
    }

    /**
     * Gets textual information additional to that provided by the Metadata Working Group Keywords re a model in an Asset.
     */
    public final String getAdditionalModelInformation() {
        return getText(IptcExtensionNames.ADDITIONAL_MODEL_INFORMATION);
    }

    /**
     * Sets textual information additional to that provided by the Metadata Working Group Keywords re a model in an Asset.
     */
    public final void setAdditionalModelInformation(String value) {
        set(IptcExtensionNames.ADDITIONAL_MODEL_INFORMATION, value);
    }

    /**
     * Gets an unordered array of organisation unique identifiers of organisations appearing in a Photo from a controlled vocabulary if present.
     */
    public final String[] getOrganisationInImageCodes() {
        // Reads the property as an array of strings.
        return getArray(IptcExtensionNames.ORGANISATION_IN_IMAGE_CODES, String.class);
    }

    /**
     * Sets an unordered array of organisation unique identifiers of organisations appearing in a Photo from a controlled vocabulary if present.
     */
    public final void setOrganisationInImageCodes(String[] value) {
        // Written as an unordered XMP array, matching the Unordered descriptor declared in
        // buildPropertyDescriptors.
        setArray(IptcExtensionNames.ORGANISATION_IN_IMAGE_CODES, value, XmpArrayType.Unordered);
    }

    /**
     * Gets an unordered array of names of organisations appearing in the image.
     * May be present when the "Organisation in Image Code" has values.
     */
    public final String[] getOrganisationInImageNames() {
        return getArray(IptcExtensionNames.ORGANISATION_IN_IMAGE_NAMES, String.class);
    }

    /**
     * Sets an unordered array of names of organisations appearing in the image.
     * May be present when the "Organisation in Image Code" has values.
     */
    public final void setOrganisationInImageNames(String[] value) {
        setArray(IptcExtensionNames.ORGANISATION_IN_IMAGE_NAMES, value, XmpArrayType.Unordered);
    }

    /**
     * Gets an unordered array of integer ages of one or more models at the time the Photo was taken that can be determined from the Model Birthdate and the Date Created of the Photo to support compliance with legislation governing the processing of person metadata by automated means.
     */
    public final int[] getAgesOfModels() {
        // Integers are read through getIntegers rather than getArray, so the items come back as
        // primitive ints.
        return getIntegers(IptcExtensionNames.AGES_OF_MODELS);
    }

    /**
     * Sets an unordered array of integer ages of one or more models at the time the Photo was taken that can be determined from the Model Birthdate and the Date Created of the Photo to support compliance with legislation governing the processing of person metadata by automated means.
     */
    public final void setAgesOfModels(int[] value) {
        // Stored as an unordered array of integers, matching the XmpInteger descriptor in
        // buildPropertyDescriptors.
        setIntegers(IptcExtensionNames.AGES_OF_MODELS, value, XmpArrayType.Unordered);
    }

    /**
     * Gets an unordered array of names of human beings or people (natural persons and fictional characters, pets, etc.) – showing a recognisable likeness, who are depicted (visible) in the image.
     */
    public final String[] getPersonsInImage() {
        return getArray(IptcExtensionNames.PERSONS_IN_IMAGE, String.class);
    }

    /**
     * Sets an unordered array of names of human beings or people (natural persons and fictional characters, pets, etc.) – showing a recognisable likeness, who are depicted (visible) in the image.
     */
    public final void setPersonsInImage(String[] value) {
        setArray(IptcExtensionNames.PERSONS_IN_IMAGE, value, XmpArrayType.Unordered);
    }

    /**
     * Gets a globally unique identifier for the digital image.
     * It should not be changed once it has been assigned to a particular image by a particular provider within a particular workflow.
     */
    public final String getDigitalImageGuid() {
        return getText(IptcExtensionNames.DIGITAL_IMAGE_GUID);
    }

    /**
     * Sets a globally unique identifier for the digital image.
     * It should not be changed once it has been assigned to a particular image by a particular provider within a particular workflow.
     */
    public final void setDigitalImageGuid(String value) {
        set(IptcExtensionNames.DIGITAL_IMAGE_GUID, value);
    }

    /**
     * Gets the type of source for the digital image.
     */
    public final String getDigitalSourceType() {
        return getText(IptcExtensionNames.DIGITAL_SOURCE_TYPE);
    }

    /**
     * Sets the type of source for the digital image.
     */
    public final void setDigitalSourceType(String value) {
        set(IptcExtensionNames.DIGITAL_SOURCE_TYPE, value);
    }

    /**
     * Gets the name given to the event at which the image was made.
     */
    public final XmpLangAlt getEvent() {
        // Returns the language alternative array, so one event name can be kept per language.
        return getLangAlt(IptcExtensionNames.EVENT);
    }

    /**
     * Sets the name given to the event at which the image was made.
     */
    public final void setEvent(XmpLangAlt value) {
        // Calls the inherited set for XmpLangAlt values directly; the string and XmpArray
        // overrides in this class are not involved.
        super.set(IptcExtensionNames.EVENT, value);
    }

    /**
     * Gets the date and time when any metadata for the image defined by the ASE_Properties category was last edited.
     */
    public final Date getIptcLastEdited() {
        return getDate(IptcExtensionNames.IPTC_LAST_EDITED);
    }

    /**
     * Sets the date and time when any metadata for the image defined by the ASE_Properties category was last edited.
     */
    public final void setIptcLastEdited(Date value) {
        // Writes the date using the given pattern, which has no time zone part.
        setDate(IptcExtensionNames.IPTC_LAST_EDITED, value, "yyyy-MM-ddTHH:mm:ss");
    }

    /**
     * Gets the maximum available height of the digital image, expressed as total pixels down the height of the image at 100% size.
     */
    public final Integer getMaxAvailableHeight() {
        // Returns a boxed Integer, so an unset property can be told apart from zero.
        return getInteger(IptcExtensionNames.MAX_AVAILABLE_HEIGHT);
    }

    /**
     * Sets the maximum available height of the digital image, expressed as total pixels down the height of the image at 100% size.
     */
    public final void setMaxAvailableHeight(Integer value) {
        // Goes through setValue rather than the string overload of set.
        setValue(IptcExtensionNames.MAX_AVAILABLE_HEIGHT, value);
    }

    /**
     * Gets the maximum available width of the digital image, expressed as total pixels across the width of the image at 100% size.
     */
    public final Integer getMaxAvailableWidth() {
        return getInteger(IptcExtensionNames.MAX_AVAILABLE_WIDTH);
    }

    /**
     * Sets the maximum available width of the digital image, expressed as total pixels across the width of the image at 100% size.
     */
    public final void setMaxAvailableWidth(Integer value) {
        setValue(IptcExtensionNames.MAX_AVAILABLE_WIDTH, value);
    }

    /**
     * Routes string writes by name. The first two entries of extensionPropertyNames are stored as
     * plain text, the third is stored encoded, and every other name falls through to the base
     * rule. A name missing from the map goes to the default branch.
     */
    @Override
    public void set(String name, String value) {
        switch (extensionPropertyNames.indexOf(name)) {
            // Index 0 in extensionPropertyNames: "Iptc4xmpExt:MaxAvailHeight".
            case 0: // IptcExtensionNames.MAX_AVAILABLE_HEIGHT
            case 1: // IptcExtensionNames.MAX_AVAILABLE_WIDTH
                setPlain(name, value);
                break;

            // Index 2: "Iptc4xmpExt:IptcLastEdited", stored through setEncoded.
            case 2: // IptcExtensionNames.IPTC_LAST_EDITED
                setEncoded(name, value);
                break;

            // Index 3 is not matched here, so "Iptc4xmpExt:ModelAge" uses the base string rule
            // when written as text.
            default:
                super.set(name, value);
                break;
        }
    }

    /**
     * Array writes for index 3 ("Iptc4xmpExt:ModelAge") bypass the base array handling and go to
     * setValue. Every other array is handled by the base class.
     */
    @Override
    public void set(String name, XmpArray value) {
        switch (extensionPropertyNames.indexOf(name)) {
            case 3: // IptcExtensionNames.AGES_OF_MODELS
                setValue(name, value);
                break;

            default:
                super.set(name, value);
                break;
        }
    }

    /**
     * Only the properties listed here get descriptors, with access level and tags. Properties such
     * as the height, width and event have accessors but no descriptor.
     */
    @Override
    Iterable<PropertyDescriptor> buildPropertyDescriptors() {
        return new l<PropertyDescriptor>() {{
            // An anonymous List subclass with an instance initializer builds the list when the
            // method is called.
            add(PropertyDescriptors.create(IptcExtensionNames.ADDITIONAL_MODEL_INFORMATION, c.getTypeInfo(XmpText.class),
                    PropertyAccessLevels.Full,
                    Tags.getPerson().getModel()));
            // Array properties repeat XmpArrayType.Unordered here so that the descriptor agrees
            // with what the setters write.
            add(PropertyDescriptors.create(IptcExtensionNames.ORGANISATION_IN_IMAGE_CODES, c.getTypeInfo(XmpText.class),
                    XmpArrayType.Unordered,
                    PropertyAccessLevels.Full,
                    Tags.getCorporate().getCompany()));
            add(PropertyDescriptors.create(IptcExtensionNames.ORGANISATION_IN_IMAGE_NAMES, c.getTypeInfo(XmpText.class),
                    XmpArrayType.Unordered,
                    PropertyAccessLevels.Full,
                    Tags.getCorporate().getCompany()));
            // Declared with item type XmpInteger, matching what setIntegers stores.
            add(PropertyDescriptors.create(IptcExtensionNames.AGES_OF_MODELS, c.getTypeInfo(XmpInteger.class),
                    XmpArrayType.Unordered, PropertyAccessLevels.Full,
                    Tags.getPerson().getModel()));
            add(PropertyDescriptors.create(IptcExtensionNames.PERSONS_IN_IMAGE, c.getTypeInfo(XmpText.class),
                    XmpArrayType.Unordered,
                    PropertyAccessLevels.Full,
                    Tags.getPerson().getModel()));
            add(PropertyDescriptors.create(IptcExtensionNames.DIGITAL_IMAGE_GUID, c.getTypeInfo(XmpText.class),
                    PropertyAccessLevels.Full,
                    Tags.getPropertyType().getIdentifier()));
        }};
    }
}
