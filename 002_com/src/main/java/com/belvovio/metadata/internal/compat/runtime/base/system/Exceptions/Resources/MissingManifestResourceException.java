/*
 * Signals that the resources for a required culture are missing, as a serializable
 * SystemException. The no-argument constructor supplies a standard message; the others forward the
 * caller's message and, where given, an inner exception of this runtime's own Exception type.
 */
package com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Resources;

import com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.SystemException;
import com.belvovio.metadata.internal.compat.runtime.base.types.SerializableType;

@SerializableType
public class MissingManifestResourceException extends SystemException {
    public MissingManifestResourceException() {
        super("The assembly does not contain the resources for the required culture.");
    }

    public MissingManifestResourceException(String message) {
        super(message);
    }

    public MissingManifestResourceException(String message,
            com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Exception inner) {
        super(message, inner);
    }
}
