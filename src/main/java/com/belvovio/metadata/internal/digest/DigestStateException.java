/*
 * An IllegalStateException subtype that passes only its message to the parent.
 */
package com.belvovio.metadata.internal.digest;

public class DigestStateException extends IllegalStateException
{
    public DigestStateException(final String s) {
        super(s);
    }
}
