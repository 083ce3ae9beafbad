/*
 * Base for PDF objects: each one takes its object number from the document in its constructor, so
 * numbers follow creation order, and resource objects also get their name at that point.
 * Subclasses supply writeTo.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pattern;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.Marker;
import com.belvovio.metadata.internal.arrays.StringHelper;

public abstract class PdfObject {
    private final int objectNumber;
    protected PdfDocument document;
    protected String resourceName;

    protected PdfObject(PdfDocument document) {
        this.document = document;
        objectNumber = document.allocateObjectNumber();

        // getResourceType can be overridden and is called here during construction, so an override
        // cannot rely on the subclass's own fields.
        if (isResource()) {
            resourceName = generateResourceName();
        }

    }

    PdfDocument getDocument() {
        return this.document;
    }

    int getObjectNumber() {
        return objectNumber;
    }

    /**
     * The generation number is always 0; for example, object 7 gives "7 0 R".
     */
    String getReference() {
        return StringHelper.format("{0} 0 R", new Object[]{objectNumber});
    }

    boolean isResource() {
        return getResourceType() != 0;
    }

    String getResourceName() {
        return resourceName;
    }

    int getResourceType() {
        return 0;
    }

    @Marker(value = true)
    public abstract void writeTo(PdfWriter writer);

    /**
     * Builds the name from the type's prefix plus the document's count for that type plus one, so
     * a count of 2 gives the prefix followed by 3. A name that is already set is returned as it
     * is.
     */
    protected String generateResourceName() {
        if (!isResource()) {
            throw new InvalidOperationException("Tried to generate a resource name not being a resource.");
        }

        if (resourceName != null) {
            return resourceName;
        }

        return StringHelper.format("{0}{1}", new Object[]{ResourceTypes.getPrefix(getResourceType()), document.getResourceCounts().getCount(getResourceType()) + 1});
    }

    protected EncryptionDictionary getEncryptionDictionary() {
        // Looked up by this object's number with generation 0; returns null when the options have
        // no encryption.
        return document.getOptions().hasEncryption() ? document.getEncryptionTable().get(objectNumber, 0) : null;
    }
}
