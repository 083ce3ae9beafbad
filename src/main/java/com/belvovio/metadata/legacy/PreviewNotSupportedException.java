/*
 * Exception with a fixed message; createHandlerOfType throws it when no matching handler
 * constructor is found.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public final class PreviewNotSupportedException extends BelvoVioMetadataException {
    public PreviewNotSupportedException() {
        super("Generating preview images is not supported for the specified format");
    }
}
