package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.support.ms.lang.StringIndexMap;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.Tags;

/**
 * Provides information defined in the XMP Media Management basics.
 */
public final class XmpMediaManagementPackage extends XmpPackage{
    /**
     * Names of complex-typed properties. createComplexType maps them by position, so the order of
     * this list and its case labels must change together.
     */
    private static final StringIndexMap mediaManagementPropertyNames = new StringIndexMap(
            "xmpMM:History",
            "xmpMM:DerivedFrom",
            "xmpMM:ManagedFrom",
            "xmpMM:Ingredients",
            "xmpMM:Versions");

    /**
     * Binds the package to the "xmpMM" prefix and its namespace URI.
     */
    public XmpMediaManagementPackage() {
        super("xmpMM", "http://ns.adobe.com/xap/1.0/mm/");
    }

    /**
     * Gets a reference to the resource from which this document
     * was derived (i.e. the parent resource).
     * Useful for tracking to an original master-resource.
     */
    public final XmpResourceRef getDerivedFrom() {
        // Read as a resource reference; createComplexType supplies XmpResourceRef for this name.
        return getComplex(MediaManagementNames.DERIVED_FROM, XmpResourceRef.class);
    }

    /**
     * Sets a reference to the resource from which this document
     * was derived (i.e. the parent resource).
     * Useful for tracking to an original master-resource.
     */
    public final void setDerivedFrom(XmpResourceRef value) {
        set(MediaManagementNames.DERIVED_FROM, value);
    }

    /**
     * Gets the common identifier for all versions and renditions.
     */
    public final String getDocumentID() {
        // Read as plain text.
        return getText(MediaManagementNames.DOCUMENT_ID);
    }

    /**
     * Sets the common identifier for all versions and renditions.
     */
    public final void setDocumentID(String value) {
        set(MediaManagementNames.DOCUMENT_ID, value);
    }

    /**
     * Gets the history of the resource.
     */
    public final XmpResourceEvent[] getHistory() {
        // The items are read as XmpResourceEvent, the type createComplexType builds for
        // "xmpMM:History".
        return getArray(MediaManagementNames.HISTORY, XmpResourceEvent.class);
    }

    /**
     * Sets the history of the resource.
     */
    public final void setHistory(XmpResourceEvent[] value) {
        // The history is written as an ordered array, so the sequence of events is kept.
        XmpArray array = XmpArray.from(value, XmpArrayType.Ordered);
        set(MediaManagementNames.HISTORY, array);
    }

    /**
     * Gets an array of references to the resources from which this
     * document was derived (i.e. the parent resource) and
     * incorporated or used to create this document.
     * Useful for tracking to an original master-resource.
     */
    public final XmpResourceRef[] getIngredients() {
        // The items are read as XmpResourceRef, which createComplexType supplies for
        // "xmpMM:Ingredients".
        return getArray(MediaManagementNames.INGREDIENTS, XmpResourceRef.class);
    }

    /**
     * Sets an array of references to the resources from which this
     * document was derived (i.e. the parent resource) and
     * incorporated or used to create this document.
     * Useful for tracking to an original master-resource.
     */
    public final void setIngredients(XmpResourceRef[] value) {
        // The ingredients are written as an unordered array, unlike the history and versions.
        XmpArray array = XmpArray.from(value, XmpArrayType.Unordered);
        set(MediaManagementNames.INGREDIENTS, array);
    }
    /**
     * Gets an identifier for a specific incarnation of a document,
     * updated each time a file is saved.
     */
    public final String getInstanceID() {
        // Read as plain text.
        return getText(MediaManagementNames.INSTANCE_ID);
    }

    /**
     * Sets an identifier for a specific incarnation of a document,
     * updated each time a file is saved.
     */
    public final void setInstanceID(String value) {
        set(MediaManagementNames.INSTANCE_ID, value);
    }

    /**
     * Gets a reference to the resource from which this document is managed.
     */
    public final XmpResourceRef getManagedFrom() {
        // Read as a resource reference.
        return getComplex(MediaManagementNames.MANAGED_FROM, XmpResourceRef.class);
    }

    /**
     * Sets a reference to the resource from which this document is managed.
     */
    public final void setManagedFrom(XmpResourceRef value) {
        set(MediaManagementNames.MANAGED_FROM, value);
    }

    /**
     * Gets the name of the asset management system that manages the resource.
     */
    public final String getManager() {
        // Read as plain text.
        return getText(MediaManagementNames.MANAGER);
    }

    /**
     * Sets the name of the asset management system that manages the resource.
     */
    public final void setManager(String value) {
        set(MediaManagementNames.MANAGER, value);
    }

    /**
     * Gets a URI identifying the managed resource to the asset management system;
     * the ManagerVariant property must be present when ManageTo is present.
     */
    public final String getManageTo() {
        // Read as plain text.
        return getText(MediaManagementNames.MANAGE_TO);
    }

    /**
     * Sets a URI identifying the managed resource to the asset management system;
     * the ManagerVariant property must be present when ManageTo is present.
     */
    public final void setManageTo(String value) {
        set(MediaManagementNames.MANAGE_TO, value);
    }

    /**
     * Gets a URI that can be used to access information about the managed resource through a web browser.
     */
    public final String getManageUI() {
        // Read as plain text.
        return getText(MediaManagementNames.MANAGE_UI);
    }

    /**
     * Sets a URI that can be used to access information about the managed resource through a web browser.
     */
    public final void setManageUI(String value) {
        set(MediaManagementNames.MANAGE_UI, value);
    }

    /**
     * Gets a variant interface ID.
     */
    public final String getManagerVariant() {
        // Read as plain text.
        return getText(MediaManagementNames.MANAGER_VARIANT);
    }

    /**
     * Sets a variant interface ID.
     */
    public final void setManagerVariant(String value) {
        set(MediaManagementNames.MANAGER_VARIANT, value);
    }

    /**
     * Gets the common identifier of the original resource from which
     * the current resource is derived.
     * For example, if an InDesign file becomes a JPEG, then a JPEG
     * rendition of that JPEG, the original document ID of each of
     * the JPEGs is the document ID of the InDesign file.
     */
    public final String getOriginalDocumentID() {
        // Read as plain text.
        return getText(MediaManagementNames.ORIGINAL_DOCUMENT_ID);
    }

    /**
     * Sets the common identifier of the original resource from which
     * the current resource is derived.
     * For example, if an InDesign file becomes a JPEG, then a JPEG
     * rendition of that JPEG, the original document ID of each of
     * the JPEGs is the document ID of the InDesign file.
     */
    public final void setOriginalDocumentID(String value) {
        set(MediaManagementNames.ORIGINAL_DOCUMENT_ID, value);
    }

    /**
     * Gets the rendition class name for this resource.
     */
    public final String getRenditionClass() {
        // Read as plain text.
        return getText(MediaManagementNames.RENDITION_CLASS);
    }

    /**
     * Sets the rendition class name for this resource.
     */
    public final void setRenditionClass(String value) {
        set(MediaManagementNames.RENDITION_CLASS, value);
    }

    /**
     * Gets the parameters related to {@link #getRenditionClass}
     * used to create this resource.
     */
    public final String getRenditionParams() {
        // Read as plain text.
        return getText(MediaManagementNames.RENDITION_PARAMS);
    }

    /**
     * Sets the parameters related to {@link #getRenditionClass}
     * used to create this resource.
     */
    public final void setRenditionParams(String value) {
        set(MediaManagementNames.RENDITION_PARAMS, value);
    }

    /**
     * Gets an identifier for the version of this resource;
     */
    public final String getVersionID() {
        // Read as plain text.
        return getText(MediaManagementNames.VERSION_ID);
    }

    /**
     * Sets an identifier for the version of this resource;
     */
    public final void setVersionID(String value) {
        set(MediaManagementNames.VERSION_ID, value);
    }

    /**
     * Gets the version history associated with the resource.
     */
    public final XmpVersion[] getVersions() {
        // The items are read as XmpVersion.
        return getArray(MediaManagementNames.VERSIONS, XmpVersion.class);
    }

    /**
     * Sets the version history associated with the resource.
     */
    public final void setVersions(XmpVersion[] value) {
        // The versions are written as an ordered array, matching the Ordered descriptor.
        XmpArray array = XmpArray.from(value, XmpArrayType.Ordered);
        set(MediaManagementNames.VERSIONS, array);
    }

    /**
     * Creates a complex property.
     *
     * @param typeName A property name.
     */
    @Override
    XmpComplexType createComplexType(String typeName) {
        // Picks the concrete class used to hold a complex property by its name. Names not in the
        // map fall back to the base implementation.
        switch (mediaManagementPropertyNames.indexOf(typeName)) {
            // Index 0 is "xmpMM:History".
            case 0: // MediaManagementNames.HISTORY:
                return new XmpResourceEvent();
            // Indices 1 to 3 ("xmpMM:DerivedFrom", "xmpMM:ManagedFrom" and "xmpMM:Ingredients")
            // all hold resource references.
            case 1: // MediaManagementNames.DERIVED_FROM:
            case 2: // MediaManagementNames.MANAGED_FROM:
            case 3: // MediaManagementNames.INGREDIENTS:
                return new XmpResourceRef();
            // Index 4 is "xmpMM:Versions".
            case 4: // MediaManagementNames.VERSIONS:
                return new XmpVersion();
            default:
                return super.createComplexType(typeName);
        }
    }

    /**
     * Only the properties listed here have descriptors. DerivedFrom and Versions get
     * PropertyAccessLevels.Remove, while the text identifiers get Full.
     */
    @Override
    Iterable<PropertyDescriptor> buildPropertyDescriptors() {
        return new l<PropertyDescriptor>() {{
            // The descriptor type is XmpResourceRef, matching what createComplexType builds for
            // this name.
            add(PropertyDescriptors.create(MediaManagementNames.DERIVED_FROM, c.getTypeInfo(XmpResourceRef.class),
                    PropertyAccessLevels.Remove,
                    Tags.getOrigin().getSource()));
            add(PropertyDescriptors.create(MediaManagementNames.DOCUMENT_ID, c.getTypeInfo(XmpText.class),
                    PropertyAccessLevels.Full,
                    Tags.getPropertyType().getIdentifier()));
            add(PropertyDescriptors.create(MediaManagementNames.ORIGINAL_DOCUMENT_ID, c.getTypeInfo(XmpText.class),
                    PropertyAccessLevels.Full,
                    Tags.getOrigin().getSource()));
            add(PropertyDescriptors.create(MediaManagementNames.VERSION_ID, c.getTypeInfo(XmpText.class),
                    PropertyAccessLevels.Full,
                    Tags.getContent().getVersion()));
            // Declared as an ordered array, matching setVersions.
            add(PropertyDescriptors.create(MediaManagementNames.VERSIONS, c.getTypeInfo(XmpVersion.class),
                    XmpArrayType.Ordered, PropertyAccessLevels.Remove,
                    Tags.getContent().getVersion()));
        }};
    }
}
