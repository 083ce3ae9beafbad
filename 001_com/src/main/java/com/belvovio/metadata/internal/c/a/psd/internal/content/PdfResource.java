/*
 * Base for the PDF objects written here: each instance takes the next object number from its
 * context at construction and, when its resource type is not 0, a name from a type prefix and a
 * per-type count.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.content;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.PsdNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.text.MessageFormatter;

public abstract class PdfResource {
	protected PdfContext document;
	protected String resourceName;
	private final int objectNumber;

	protected PdfResource(PdfContext context) {
		this.document = context;
		// Numbers follow construction order, so a resource takes its number when created.
		this.objectNumber = context.nextObjectNumber();
		// Runs before subclass constructors, so getResourceType overrides see unset subclass
		// fields.
		if (this.isResource()) {
			this.resourceName = this.generateResourceName();
		}
	}

	PdfContext getSettings() {
		return this.document;
	}

	int getObjectNumber() {
		return this.objectNumber;
	}

	String getReference() {
		// Object 12 gives "12 0 R"; the generation is always 0.
		return MessageFormatter.format("{0} 0 R",
				new Object[]{this.objectNumber});
	}

	boolean isResource() {
		return this.getResourceType() != 0;
	}

	String getResourceName() {
		return this.resourceName;
	}

	int getResourceType() {
		return 0;
	}

	public abstract void write(PdfWriter writer);

	protected String generateResourceName() {
		if (!this.isResource()) {
			throw new PsdNullException("Tried to generate a resource name not being a resource.");
		} else {
			// A per-type count of 2 gives the prefix followed by 3.
			return this.resourceName != null ? this.resourceName
					: MessageFormatter.format("{0}{1}", new Object[]{ResourceTypes.getPrefix(this.getResourceType()),
							this.document.getResourceCounter().count(this.getResourceType()) + 1});
		}
	}

	protected LayoutOptions getEncryptionRef() {
		return this.document.getPdfSettings().hasEncryption()
				? this.document.getEncryptor().forObject(this.objectNumber, 0)
				: null;
	}
}
