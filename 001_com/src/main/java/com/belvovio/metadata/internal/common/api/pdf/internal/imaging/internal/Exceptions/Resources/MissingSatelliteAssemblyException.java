/*
 * Signals that resources for a required culture could not be found, and can record that culture's
 * name. Only the two-string constructor sets the name; every other constructor leaves it null. The
 * no-argument constructor supplies a fixed default message.
 */
package com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Resources;

import com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.common.api.pdf.internal.runtime.ApiAttribute;

@ApiAttribute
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
			com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Exception inner) {
		// Wraps a cause; no culture name is recorded, so getCultureName returns null.
		super(message, inner);
	}

	public String getCultureName() {
		return this.cultureName;
	}
}
