/*
 * Exception with a fixed message for an encrypted document whose password was missing or wrong.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public final class PreviewInvalidPasswordException extends BelvoVioMetadataException {
    public PreviewInvalidPasswordException() {
        super("The document is encrypted and requires the password to open. The password was not supplied or incorrect");
    }
}
