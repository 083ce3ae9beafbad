/*
 * SystemException subtype for resources of a required culture that are missing from an assembly.
 * Its two-argument constructor types the cause as this package's Exception class, not Throwable.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions.Resources;

import com.belvovio.metadata.internal.c.a.n.s.exceptions.SystemException;

public class MissingManifestResourceException extends SystemException {
    public MissingManifestResourceException() {
        super("The assembly does not contain the resources for the required culture.");
    }

    public MissingManifestResourceException(String message) {
        super(message);
    }

    public MissingManifestResourceException(String message, com.belvovio.metadata.internal.c.a.n.s.exceptions.Exception inner) {
        super(message, inner);
    }
}
