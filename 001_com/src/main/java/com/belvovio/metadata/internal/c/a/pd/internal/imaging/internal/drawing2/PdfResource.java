/*
 * Base for every PDF object the writer emits: each instance takes the next object number from the
 * DocumentContext at construction, and a subclass whose getResourceKind is nonzero also gets a
 * generated resource name then. getReference formats the number as an indirect reference, e.g.
 * object 7 gives 7 0 R.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

public abstract class PdfResource {

    protected DocumentContext document;
    protected String resourceName;
    private final int objectNumber;

    protected PdfResource(DocumentContext document) {
        this.document = document;
        this.objectNumber = document.allocateObjectNumber();
        // isResource calls the overridable getResourceKind from this constructor, before subclass
        // fields are initialized, so overrides must not rely on those fields.
        if (this.isResource()) {
            this.resourceName = generateResourceName();
        }
    }

    DocumentContext getDocument() {
        return document;
    }

    int getObjectNumber() {
        return objectNumber;
    }

    String getReference() {
        return StringHelper.format("{0} 0 R", new Object[] { objectNumber });
    }

    boolean isResource() {
        return this.getResourceKind() != 0;
    }

    String getResourceName() {
        return this.resourceName;
    }

    int getResourceKind() {
        return 0;
    }

    public abstract void write(PdfWriter writer);

    protected String generateResourceName() {
        if (!this.isResource()) {
            throw new InvalidOperationException("Tried to generate a resource name not being a resource.");
        }
        if (this.resourceName != null) {
            return resourceName;
        }
        // The name is the kind's prefix followed by the current count for that kind plus one, e.g.
        // a count of 2 gives the prefix and 3.
        return StringHelper.format("{0}{1}", new Object[] { ResourcePrefixes.prefixFor(this.getResourceKind()),
                this.document.getResourceCounter().count(this.getResourceKind()) + 1 });
    }

    protected StreamFilterEncoder getResourceEntry() {
        return this.document.getContentOptions().isUseObjectStreams()
                ? this.document.getObjectStore().getEntry(this.objectNumber, 0)
                : null;
    }
}
