/*
 * Base for preview handlers of password-protected documents. The constructor hands the stream and
 * dispose flag to PreviewHandler and stores the password for subclasses.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public abstract class ProtectableDocumentPreviewHandler
        extends PreviewHandler {

    ProtectableDocumentPreviewHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, boolean disposeStream, String password) {
        super(stream, disposeStream);
        setPassword(password);
    }

    private String password;

    protected final String getPassword() {
        return password;
    }

    private void setPassword(String value) {
        password = value;
    }

    protected final boolean isPasswordProvided() {
        // An empty string counts as no password, the same as null.
        return !com.belvovio.metadata.internal.c.a.ms.e.StringHelper.isNullOrEmpty(getPassword());
    }
}
