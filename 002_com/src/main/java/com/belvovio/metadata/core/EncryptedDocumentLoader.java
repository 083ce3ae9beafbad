/*
 * Opens a document from a stream, passing a password when one is set, and hands it out as the
 * instance the holder base class manages. createInstance delegates to createDocument and
 * disposeInstance delegates to closeDocument, so creation and release stay paired. Any runtime
 * failure during opening is reported as DocumentProtectedException.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;

class EncryptedDocumentLoader extends DocumentHolderBase {
    static {
        long[] parts = {2522746156415688249L, 1816775215151515208L, 1194390178138567694L, 1949294049965887765L,
                1199224809583125364L, 744267696994582605L, 1227567664727280197L, 591696920362965636L};
        Object[] arguments = {parts[0] + parts[1], parts[2] + parts[3], parts[4] + parts[5], parts[6] + parts[7]};
        com.belvovio.metadata.internal.c.a.ms.e.ay[] argumentTypes = {com.belvovio.metadata.internal.c.a.ms.lang.c.bm(long.class),
                com.belvovio.metadata.internal.c.a.ms.lang.c.bm(long.class),
                com.belvovio.metadata.internal.c.a.ms.lang.c.bm(long.class),
                com.belvovio.metadata.internal.c.a.ms.lang.c.bm(long.class)};
        // Resolves the archive document type when the class is loaded
        com.belvovio.metadata.internal.c.a.ms.lang.c.bm(com.belvovio.metadata.internal.c.a.z.b.class).hJw();
    }

    public EncryptedDocumentLoader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, LoadOptions options) {
        super(stream, options);
    }

    protected com.belvovio.metadata.internal.c.a.z.b createDocument() {
        try {
            final com.belvovio.metadata.internal.c.a.z.g options = new com.belvovio.metadata.internal.c.a.z.g();
            if (hasPassword()) {
                // The password from the load options is applied only when hasPassword reports one;
                // otherwise the options object is used as constructed.
                options.bKY(getLoadOptions().getPassword());
            }
            return new com.belvovio.metadata.internal.c.a.z.b(getStream().toInputStream(), options);
        } catch (RuntimeException e) {
            // Any RuntimeException from building the options or constructing the document,
            // whatever its cause, is replaced by DocumentProtectedException, and the original
            // exception is not attached.
            throw new DocumentProtectedException();
        }
    }

    protected void closeDocument(com.belvovio.metadata.internal.c.a.z.b document) {
        document.dispose();
    }

    @Override
    protected void disposeInstance(Object obj) {
        // The cast assumes obj was produced by createInstance; an object of any other type throws
        // ClassCastException here.
        closeDocument((com.belvovio.metadata.internal.c.a.z.b) obj);
    }

    @Override
    protected Object createInstance() {
        return createDocument();
    }
}
