package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.support.ms.lang.StringIndexMap;

/**
 * Represents the XMP Basic Job Ticket package.
 * 
 */
public final class XmpBasicJobTicketPackage extends XmpPackage
{
	private static final StringIndexMap jobRefNames =
		new StringIndexMap(
			"xmpBJ:JobRef");

	/**
	 * Initializes a new instance of the XmpBasicJobTicketPackage class.
	 */
	public XmpBasicJobTicketPackage()
	{
		super("xmpBJ", "http://ns.adobe.com/xap/1.0/bj/");
	}

	/**
	 * Gets or sets the job metadata items.
	 * 
	 * @return Job metadata items.
	 */
	public final XmpJob[] getJobs()
	{
		return this.getArrayItems(XmpJobTicketPropertyNames.jobs, XmpJob.class);
	}

	public final void setJobs(XmpJob[] value)
	{
		// Jobs are kept as an unordered XMP array of complex job items.
		this.set(XmpJobTicketPropertyNames.jobs, XmpArray.from(value, XmpArrayType.Unordered));
	}

	@Override
	XmpComplexType createComplexType(String propertyName)
	{
		// Only the job reference name creates a job item; any other name is passed to the base.
		switch (jobRefNames.indexOf(propertyName))
		{
			case 0: // JobRef
				return new XmpJob();
			default: // Unknown property
				return super.createComplexType(propertyName);
		}
	}
}
