/*
 * Base class for numbered PDF objects that subclasses write through accept2 with a
 * PdfObjectWriter. Its constructor fixes the object number, and if getResourceType returns a
 * nonzero type, it also assigns a resource name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.security.ObjectCipher;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public abstract class PdfResourceObject {

    protected PdfDocument document;
    protected String resourceName;
    private final int objectNumber;

    protected PdfResourceObject(PdfDocument document) {
        this(document, 0);
    }

    protected PdfResourceObject(PdfDocument document, int number) {
        this.document = document;
        // 0 means: take the next free object number from the document
        this.objectNumber = (number == 0) ? document.nextObjectNumber() : number;
        if (isResource()) {
            this.resourceName = generateResourceName();
        }
    }

    public PdfDocument getDocument() {
        return document;
    }

    public int getObjectNumber() {
        return this.objectNumber;
    }

    /**
     * Generation is always 0; object 12 gives "12 0 R".
     */
    public String getReference() {
        return StringHelper.format("{0} 0 R", this.objectNumber);
    }

    public boolean isResource() {
        return getResourceType() != 0;
    }

    public String getResourceName() {
        return resourceName;
    }

    public int getResourceType() {
        return 0;
    }

    public abstract void accept2(PdfObjectWriter writer);

    /**
     * Builds the type prefix plus the document's current count for that type plus one; a count of
     * 2 gives the prefix followed by 3. This method does not advance the counter.
     */
    protected String generateResourceName() {
        if (!isResource()) {
            throw new InvalidOperationException2("Tried to generate a resource name not being a resource.");
        }

        if (resourceName != null) {
            return resourceName;
        }

        return StringHelper.format("{0}{1}",
                PageResources.getTypePrefix(this.getResourceType()),
                document.getResourceCounter().getCount(getResourceType()) + 1);
    }

    /**
     * Returns a cipher for this object number with generation 0 only when encryption is enabled,
     * otherwise null, so callers must handle null.
     */
    protected ObjectCipher getObjectCache() {
        return (document.getSecurityOptions().isEncryptionEnabled()) ? document.getCipherFactory().createCipher(this.getObjectNumber(), 0) : null;
    }

}
