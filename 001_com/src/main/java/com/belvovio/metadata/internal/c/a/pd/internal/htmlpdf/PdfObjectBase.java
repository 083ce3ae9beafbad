/*
 * Base for objects written into a PDF. Each instance takes a fresh object id from the shared
 * AnnotationContext when it is built. If its resource type is nonzero, it also gets a resource
 * name made from a per-type prefix and a counter. Subclasses supply write and may override
 * getResourceType.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public abstract class PdfObjectBase
{
	private final int objectId;
	protected String resourceName;
	protected AnnotationContext context;

	protected PdfObjectBase(AnnotationContext context)
	{
		this.context = context;
		this.objectId = context.nextObjectId();	
		if (isResource())
		{
			this.resourceName = generateResourceName();
		}
	}

	public AnnotationContext getContext()
	{
		return this.context;
	}

	public int getObjectId()
	{
		return this.objectId;
	}

	public String getReference()
	{
		// Indirect reference with generation 0, so object id 7 gives "7 0 R".
		return StringHelper.format("{0} 0 R", new Object[]{Integer.valueOf(this.objectId)});
	}

	public boolean isResource()
	{
		return getResourceType() != 0;
	}

	public String getResourceName()
	{
		return resourceName;
	}

	public int getResourceType()
	{
		return 0;
	}

	public abstract void write(PdfObjectWriter writer);

	protected String generateResourceName()
	{
		if (!isResource())
		{
			throw new InvalidOperationException2("Tried to generate a resource name not being a resource.");
		}
		if (this.resourceName != null)
		{
			return this.resourceName;
		}
		// The counter is only read here, not advanced; if it reports 2 for this type, the name is
		// the type's prefix followed by 3.
		return StringHelper.format("{0}{1}", new Object[]{PdfResourceNames.getNamePrefix(this.getResourceType()), Integer.valueOf(this.context.getResourceCounter().getCount(this.getResourceType()) + 1)});
	}

	// Returns null when the document is not encrypted.
	protected com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.pdf.encryption.ObjectEncryptor getEncryptor()
	{
		// Keyed by this object's id and generation 0, the same pair that getReference uses.
		return context.getSettings().isEncryptionEnabled() ? context.getSecurityHandler().createEncryptor(this.getObjectId(), 0) : null;
	}
}
