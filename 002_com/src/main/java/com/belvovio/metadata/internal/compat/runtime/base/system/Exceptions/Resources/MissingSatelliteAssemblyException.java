/*
 * Signals that no satellite assembly was found for a culture, and can record that culture's name.
 * Only the (message, cultureName) constructor sets the name; every other constructor leaves it
 * null, so callers of getCultureName must expect null.
 */
package com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Resources;

import com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.SystemException;
import com.belvovio.metadata.internal.compat.runtime.base.types.SerializableType;

@SerializableType
public class MissingSatelliteAssemblyException extends SystemException {
    private String cultureName;

    public MissingSatelliteAssemblyException() {
        super("The satellite assembly was not found for the required culture.");
    }

    public MissingSatelliteAssemblyException(String message) {
        super(message);
    }

    public MissingSatelliteAssemblyException(String message, String cultureName) {
        super(message);
        this.cultureName = cultureName;
    }

    public MissingSatelliteAssemblyException(String message,
            com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Exception inner) {
        super(message, inner);
    }

    public String getCultureName() {
        return cultureName;
    }
}
