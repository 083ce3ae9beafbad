package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.PropertyTag;
import com.belvovio.metadata.tagging.Tags;

import java.util.Date;

/**
 * Represents a metadata package of the CAD document.
 */
public final class CadPackage extends CustomPackage {
    /**
     * Decides whether the standard CAD properties are writable; it is passed to both the
     * descriptor list and the custom-property package.
     */
    private final PropertyAccessLevels accessLevel;

    CadPackage(PropertyAccessLevels accessLevel) {
        super(MetadataType.Cad);
        this.accessLevel = accessLevel;

        // The custom-property package is created up front, so getCustomProperties has a value even
        // when the header has no custom properties.
        setCustomProperties(new CadCustomPropertyPackage(accessLevel));
    }

    /**
     * Gets the version of AutoCAD the drawing was created in.
     *
     * @return the version of AutoCAD the drawing was created in..
     */
    public final CadAcadVersion getAcadVersion() {
        // If AcadVersion was never set, the raw value of CadAcadVersion.None is used, so this
        // returns None instead of failing.
        return CadAcadVersion.getByRawValue(this.getProperty("AcadVersion").getValueOrDefault(CadAcadVersion.None.getRawValue()).intValue());
    }

    final void setAcadVersion(CadAcadVersion value) {
        // Stored as the raw integer, to match the Integer type declared for "AcadVersion" in
        // getPropertyDescriptors.
        this.setProperty("AcadVersion", value.getRawValue());
    }

    /**
     * Gets the height of the image.
     *
     * @return the height of the image.
     */
    public final int getHeight() {
        // Returns 0 when no height was set.
        return this.getProperty("Height").getValueOrDefault(0).intValue();
    }

    final void setHeight(int value) {
        this.setProperty("Height", value);
    }

    /**
     * Gets the Width of the image.
     *
     * @return the Width of the image.
     */
    public final int getWidth() {
        // Returns 0 when no width was set.
        return this.getProperty("Width").getValueOrDefault(0).intValue();
    }

    final void setWidth(int value) {
        this.setProperty("Width", value);
    }

    /**
     * Gets the name of the creator of the CAD document.
     *
     * @return the name of the creator of the CAD document.
     */
    public final String getAuthor() {
        // The key string must match the "Author" descriptor name; the same holds for every getter
        // and setter pair below.
        return this.getProperty("Author").toClass(String.class);
    }

    final void setAuthor(String value) {
        this.setProperty("Author", value);
    }

    /**
     * Gets the comment entered when the document was created.
     *
     * @return the comment entered when the document was created.
     */
    public final String getComments() {
        return this.getProperty("Comments").toClass(String.class);
    }

    final void setComments(String value) {
        this.setProperty("Comments", value);
    }

    /**
     * Gets the hyperlink base of the CAD document.
     *
     * @return the hyperlink base of the CAD document.
     */
    public final String getHyperlinkBase() {
        return this.getProperty("HyperlinkBase").toClass(String.class);
    }

    final void setHyperlinkBase(String value) {
        this.setProperty("HyperlinkBase", value);
    }

    /**
     * Gets the keywords of the CAD document.
     *
     * @return the keywords of the CAD document.
     */
    public final String getKeywords() {
        return this.getProperty("Keywords").toClass(String.class);
    }

    final void setKeywords(String value) {
        this.setProperty("Keywords", value);
    }

    /**
     * Gets the name of the user who last modified the drawing.
     *
     * @return the name of the user who last modified the drawing.
     */
    public final String getLastSavedBy() {
        return this.getProperty("LastSavedBy").toClass(String.class);
    }

    final void setLastSavedBy(String value) {
        this.setProperty("LastSavedBy", value);
    }

    /**
     * Gets the version number of the drawing. Typically, this is the number of times it has been saved.
     *
     * @return the version number of the drawing.
     */
    public final String getRevisionNumber() {
        return this.getProperty("RevisionNumber").toClass(String.class);
    }

    final void setRevisionNumber(String value) {
        this.setProperty("RevisionNumber", value);
    }

    /**
     * Gets the subject of the CAD document.
     *
     * @return the subject of the CAD document.
     */
    public final String getSubject() {
        return this.getProperty("Subject").toClass(String.class);
    }

    final void setSubject(String value) {
        this.setProperty("Subject", value);
    }

    /**
     * Gets the title of the CAD document.
     *
     * @return The title of the CAD document.
     */
    public final String getTitle() {
        return this.getProperty("Title").toClass(String.class);
    }

    final void setTitle(String value) {
        this.setProperty("Title", value);
    }

    /**
     * Gets the date and time when the drawing the drawing was created.
     *
     * @return the date and time when the drawing the drawing was created.
     */
    public final Date getCreatedDateTime() {
        // Dates are stored as java.util.Date, matching the DateTime type in the descriptors.
        return this.getProperty("CreatedDateTime").toClass(Date.class);
    }

    final void setCreatedDateTime(Date value) {
        this.setProperty("CreatedDateTime", value);
    }

    /**
     * Gets time and date when the drawing was last saved.
     *
     * @return the date and time when the drawing was last saved.
     */
    public final Date getModifiedDateTime() {
        return this.getProperty("ModifiedDateTime").toClass(Date.class);
    }

    final void setModifiedDateTime(Date value) {
        this.setProperty("ModifiedDateTime", value);
    }

    /**
     * Gets the custom document properties.
     *
     * @return the custom document properties.
     */
    public final CadCustomPropertyPackage getCustomProperties() {
        // This key has no descriptor in getPropertyDescriptors; it is filled only by the
        // constructor.
        return this.getProperty("CustomProperties").toClass(CadCustomPropertyPackage.class);
    }

    private void setCustomProperties(CadCustomPropertyPackage value) {
        this.setProperty("CustomProperties", value);
    }

    /**
     * Declares the name, type, access level and tags of each property; these names must stay in
     * step with the getter and setter keys.
     */
    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        // AcadVersion is always read-only, whatever access level the package was given.
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor>() {{
            //cad specific
            add(new PropertyDescriptor("AcadVersion", MetadataPropertyType.Integer, PropertyAccessLevels.Read, new PlatformEnumValueInterpreter(c.getTypeInfo(CadAcadVersion.class)), new PropertyTag[]{Tags.getTool().getSoftwareVersion()}));

            //common
            add(new PropertyDescriptor("Height", MetadataPropertyType.Integer, PropertyAccessLevels.Read, Tags.getPropertyType().getMeasure()));
            // Height and Width are always read-only, whatever access level the package was given.
            add(new PropertyDescriptor("Width", MetadataPropertyType.Integer, PropertyAccessLevels.Read, Tags.getPropertyType().getMeasure()));

            //standard
            add(new PropertyDescriptor("Author", MetadataPropertyType.String, accessLevel, Tags.getPerson().getCreator()));
            // The standard properties below take the package's own access level, so they are
            // writable only when the root package allows it.
            add(new PropertyDescriptor("Comments", MetadataPropertyType.String, accessLevel, Tags.getContent().getComment()));
            add(new PropertyDescriptor("HyperlinkBase", MetadataPropertyType.String, accessLevel, Tags.getPropertyType().getLink()));
            add(new PropertyDescriptor("Keywords", MetadataPropertyType.String, accessLevel, Tags.getContent().getKeywords()));
            add(new PropertyDescriptor("LastSavedBy", MetadataPropertyType.String, accessLevel, Tags.getPerson().getEditor()));
            add(new PropertyDescriptor("RevisionNumber", MetadataPropertyType.String, accessLevel, Tags.getContent().getVersion()));
            add(new PropertyDescriptor("Subject", MetadataPropertyType.String, accessLevel, Tags.getContent().getSubject()));
            add(new PropertyDescriptor("Title", MetadataPropertyType.String, accessLevel, Tags.getContent().getTitle()));
            add(new PropertyDescriptor("CreatedDateTime", MetadataPropertyType.DateTime, accessLevel, Tags.getTime().getCreated()));
            add(new PropertyDescriptor("ModifiedDateTime", MetadataPropertyType.DateTime, accessLevel, Tags.getTime().getModified()));
        }};
    }
}
