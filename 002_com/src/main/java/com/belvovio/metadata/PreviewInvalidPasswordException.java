package com.belvovio.metadata;

/**
 * The preview invalid password exception.
 */
public final class PreviewInvalidPasswordException extends BelvoVioException
{
    /**
     * Initializes a new instance of the {@link PreviewInvalidPasswordException} class.
     */
    public PreviewInvalidPasswordException()
    {
        // One exception covers both a missing and a wrong password.
        super("The document is encrypted and requires the password to open. The password was not supplied or incorrect");
    }
}
