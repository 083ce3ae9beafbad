package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.ResourceRefProperties;

/**
 * The structure is used to reference a resource.
 */
@Deprecated
public final class ResourceRef extends XmpComplexType {
    public ResourceRef() {
        // Sets the "stRef" prefix and the ResourceRef namespace used to serialize these fields.
        super("stRef", "http://ns.adobe.com/xap/1.0/sType/ResourceRef#");
    }

    /**
     * Gets or sets an array of alternative file paths for managed file.
     */
    public final String[] getAlternatePaths() {
        // The alternate paths are stored as a string array, not as a single string.
        return this.getStringArray(ResourceRefProperties.alternatePaths);
    }

    public final void setAlternatePaths(String[] value) {
        this.setArray(ResourceRefProperties.alternatePaths, value);
    }

    /**
     * Gets or sets a URI identifying the managed resource with a type of filePath from  that best matches the name and location of the referencing document at the time that this reference is updated.
     * If the best matching document is not the current document, then this property may be the empty string. The URI is always an absolute URI, which locates the document and network node when
     * possible. A URI is a rather long string, limited to the Portable Character Set
     */
    public final String getDocumentUri() {
        // May be empty when the best-matching document is not the current one.
        return this.getString(ResourceRefProperties.documentId);
    }

    public final void setDocumentUri(String value) {
        this.set(ResourceRefProperties.documentId, value);
    }

    /**
     * Gets or sets a URI identifying the managed resource with a type of filePath from  that best matches the location of the referencing document at the time that this reference is updated.
     * The URI is always an absolute URI, which locates the document or node when possible. A URI is a rather long string, limited to the Portable Character Set.
     */
    public final String getFilePathUri() {
        return this.getString(ResourceRefProperties.filePath);
    }

    public final void setFilePathUri(String value) {
        this.set(ResourceRefProperties.filePath, value);
    }

    /**
     * Gets or sets a reference to the instanceID from thumbnail  of the referenced resource.
     */
    public final String getInstanceId() {
        return this.getString(ResourceRefProperties.instanceId);
    }

    public final void setInstanceId(String value) {
        this.set(ResourceRefProperties.instanceId, value);
    }

    /**
     * Returns XMP representation of element.
     */
    @Override
    public String getXmpRepresentation() {
        // Adds nothing of its own; serialization comes entirely from the base type.
        return super.getXmpRepresentation();
    }
}
