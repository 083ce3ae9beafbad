package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.InvalidOperationException;

/** Represents an indirect object. */
public abstract class PdfObject {
    /** The PDF indirect object number. */
    private final int objectNumber;

    /** The PDF context. */
    protected PdfContext context;

    protected String resourceName;

    /**
     * Constructs a PDF object with a new object number.
     * @param context The PDF context.
     */
    protected PdfObject(PdfContext context) {
        this.context = context;
        // Each object takes the next number from the shared context when it is constructed, so
        // numbering follows creation order, not write order.
        objectNumber = context.nextObjectNumber();
        // Only subclasses with a nonzero getResourceKind get a name. That override runs before
        // subclass fields are set, so it must not depend on them.
        if (hasResourceName())
            resourceName = generateResourceName();
    }

    /** Gets the context. */
    PdfContext getContext() {
        return context;
    }

    /** Gets the object number. */
    int getObjectNumber() {
        return objectNumber;
    }

    /**
     * Gets a reference expression for the object.
     */
    String getReference() {
        // The generation is always 0, e.g. object 12 gives "12 0 R".
        return com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat.format("{0} 0 R", new Object[]{Integer.valueOf(objectNumber)});
    }

    /** Does the object have a resource name. */
    boolean hasResourceName() {
        return PdfObject.this.getResourceKind() != 0;
    }

    /** Gets the resource name of the object. */
    String getResourceName() {
        return resourceName;
    }

    int getResourceKind() {
        return 0;
    }

    public abstract void writeTo(PdfWriter pw);

    /** Generates a resource name. */
    protected String generateResourceName() {
        if (!hasResourceName())
            throw new InvalidOperationException(
                    "Tried to generate a resource name not being a resource.");

        if (resourceName != null)
            return resourceName;

        // Kind prefix plus the registry's count for that kind plus one: with 2 registered, the
        // number part is 3.
        return com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat.format("{0}{1}", new Object[]{PdfResourceRegistry.getResourcePrefix(getResourceKind()),
                                    Integer.valueOf(this.context.getCache().getCount(getResourceKind()) + 1)});
    }

    /** Gets the encryption for this object if encryption is enabled. */
    protected ObjectEncryption getEncryptionInfo() {
        // Generation 0 matches the references written by getReference.
        return context.getSettings().isEncryptionEnabled()
                ? context.getEncryptor().createObjectEncryption(objectNumber, 0)
                : null;
    }
}
